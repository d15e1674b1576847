package com.zentelin.lockscreen.com;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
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

    /** Starts the splash with storage granted and the ad failed, as it fails here with no network. */
    static SplashActivity startGranted() {
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(
                Manifest.permission.READ_EXTERNAL_STORAGE, Manifest.permission.WRITE_EXTERNAL_STORAGE);
        SplashActivity splash = Robolectric.buildActivity(SplashActivity.class).setup().get();
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(1500));
        InterstitialAd ad = ReflectionHelpers.getField(splash, "mInterstitialAd");
        ad.getAdListener().onAdFailedToLoad(2);
        return splash;
    }

    static String next(SplashActivity splash) {
        return shadowOf(splash).getNextStartedActivity().getComponent().getClassName();
    }

    @Test
    public void routesToPrivacyTermsFirst() {
        SplashActivity splash = startGranted();
        assertEquals(PrivacyActivity.class.getName(), next(splash));
        assertTrue(splash.isFinishing());
    }

    @Test
    public void routesBySignInAndRefusedPermission() {
        prefloader.SavePref("p", 2);
        assertEquals(loginPage.class.getName(), next(startGranted()));
        prefloader.SavePrefString("key", "k");
        assertEquals(MainActivity.class.getName(), next(startGranted()));

        shadowOf(RuntimeEnvironment.getApplication()).denyPermissions(
                Manifest.permission.READ_EXTERNAL_STORAGE, Manifest.permission.WRITE_EXTERNAL_STORAGE);
        SplashActivity splash = Robolectric.buildActivity(SplashActivity.class).setup().get();
        assertEquals(PackageManager.ACTION_REQUEST_PERMISSIONS, shadowOf(splash).getNextStartedActivity().getAction());
        splash.onRequestPermissionsResult(SplashActivity.REQUEST_HOME_PAGE, new String[2],
                new int[] {PackageManager.PERMISSION_DENIED, PackageManager.PERMISSION_DENIED});
        assertEquals("Please accept permisions to use this app", ShadowToast.getTextOfLatestToast());
        assertNull(shadowOf(splash).getNextStartedActivity());
        assertFalse(splash.isFinishing());
    }
}
