/*
 * Checks where the splash screen sends the user. It goes to the privacy terms until "p" is 2, then
 * to sign-in until a key is stored, then home. A refused storage permission ends it with a toast.
 * route grants storage, fails the ad load by hand and advances the clock so the splash makes its
 * choice.
 */
package com.zentelin.lockscreen.com;

import static android.Manifest.permission.READ_EXTERNAL_STORAGE;
import static android.Manifest.permission.WRITE_EXTERNAL_STORAGE;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.pm.PackageManager;
import android.os.Looper;

import com.google.android.gms.ads.InterstitialAd;
import com.zentelin.lockscreen.com.Utils.prefloader;

import java.time.Duration;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.util.ReflectionHelpers;

@RunWith(RobolectricTestRunner.class)
public class SplashActivityTest {

    /** With storage granted, fails the ad as it fails here with no network, before the first check runs. */
    static String route() {
        // With storage granted, the splash goes on to route instead of asking for permission.
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(READ_EXTERNAL_STORAGE, WRITE_EXTERNAL_STORAGE);
        SplashActivity splash = Robolectric.buildActivity(SplashActivity.class).setup().get();
        // Reads the private interstitial field by reflection and reports a failed load to its
        // listener directly.
        ReflectionHelpers.<InterstitialAd>getField(splash, "mInterstitialAd").getAdListener().onAdFailedToLoad(2);
        // Moves the main looper's clock 1.5 seconds ahead so delayed work posted by the splash
        // runs.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(1500));
        assertTrue(splash.isFinishing());
        String next = shadowOf(splash).getNextStartedActivity().getComponent().getClassName();
        // Exactly one activity must have been started.
        assertNull(shadowOf(splash).getNextStartedActivity());
        return next;
    }

    @Test
    public void routesToPrivacyTermsFirst() {
        assertEquals(PrivacyActivity.class.getName(), route());
    }

    @Test
    public void routesBySignInAndRefusedPermission() {
        // Terms accepted but no key stored, so the next stop is sign-in.
        prefloader.SavePref("p", 2);
        assertEquals(loginPage.class.getName(), route());
        // Any non-empty key is enough for the splash to go home.
        prefloader.SavePrefString("key", "k");
        assertEquals(MainActivity.class.getName(), route());

        // With permissions denied, the splash asks for them, which shows up as a permission
        // request intent.
        shadowOf(RuntimeEnvironment.getApplication()).denyPermissions(READ_EXTERNAL_STORAGE, WRITE_EXTERNAL_STORAGE);
        SplashActivity splash = Robolectric.buildActivity(SplashActivity.class).setup().get();
        assertEquals(PackageManager.ACTION_REQUEST_PERMISSIONS, shadowOf(splash).getNextStartedActivity().getAction());
        // Simulates the user refusing both permissions.
        splash.onRequestPermissionsResult(SplashActivity.REQUEST_STORAGE_PERMISSION, new String[2],
                new int[] {PackageManager.PERMISSION_DENIED, PackageManager.PERMISSION_DENIED});
        assertEquals("Please accept permisions to use this app", ShadowToast.getTextOfLatestToast());
        // After the refusal nothing else is started and the splash closes.
        assertNull(shadowOf(splash).getNextStartedActivity());
        assertTrue(splash.isFinishing());
    }
}
