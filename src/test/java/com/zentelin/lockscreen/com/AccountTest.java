/*
 * Drives the privacy, sign-in and home screens under Robolectric against the server that
 * ServerTest starts. Each test opens a screen and taps its button or row. It then waits with
 * waitFor for the asynchronous request. Finally it checks the stored prefs, the latest toast and
 * the next started activity.
 */
package com.zentelin.lockscreen.com;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.widget.EditText;
import android.widget.ListView;

import com.zentelin.lockscreen.com.Utils.prefloader;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowToast;

public class AccountTest extends ServerTest {

    /**
     * Fills a fixed email and the given password, then taps login; an empty password makes the
     * screen refuse before any request.
     */
    static loginPage signInWith(String password) {
        loginPage login = Robolectric.buildActivity(loginPage.class).setup().get();
        ((EditText) login.findViewById(R.id.email)).setText("me@example.com");
        ((EditText) login.findViewById(R.id.password)).setText(password);
        login.findViewById(R.id.login).performClick();
        return login;
    }

    /**
     * Gives the class name of the next activity the given one started, and takes that intent off
     * the shadow's queue.
     */
    static String next(Activity activity) {
        return shadowOf(activity).getNextStartedActivity().getComponent().getClassName();
    }

    @Test
    public void acceptingTermsOpensSignIn() {
        PrivacyActivity privacy = Robolectric.buildActivity(PrivacyActivity.class).setup().get();
        privacy.findViewById(R.id.accept).performClick();
        assertEquals(2, prefloader.LoadPref("p"));
        assertEquals(loginPage.class.getName(), next(privacy));
    }

    @Test
    public void signInStoresKeyAndOpensHome() throws Exception {
        loginPage login = signInWith("secret");
        // onLoaded stores the key before calling finish, so once the screen is finishing the key
        // can be checked.
        waitFor(() -> login.isFinishing());
        assertTrue(prefloader.LoadPrefString("key").length() > 0);
        assertEquals(MainActivity.class.getName(), next(login));
    }

    @Test
    public void homeListsFriendsAndOpensStories() throws Exception {
        // The friends request needs an issued key, or the server answers 401.
        signIn();
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        ListView list = (ListView) main.findViewById(R.id.friends);
        waitFor(() -> list.getAdapter() != null);
        // Three friends, one for each folder, amy, ben and cy, listed in sorted order.
        assertEquals(3, list.getAdapter().getCount());
        assertEquals("amy", list.getAdapter().getItem(0));
        shadowOf(list).performItemClick(1);
        // Row 1 is ben, and the click stored that friend in StoryActivity.friend before starting
        // it.
        assertEquals("ben", StoryActivity.friend.id);
        assertEquals(StoryActivity.class.getName(), next(main));
    }

    @Test
    public void refusals() throws Exception {
        // An empty password is refused locally with a toast, and no key is stored.
        signInWith("");
        assertEquals("Please enter your email and password", ShadowToast.getTextOfLatestToast());
        assertEquals("", prefloader.LoadPrefString("key"));

        // No context on the server handles this prefix, so login gets a 404 and the screen stays
        // open.
        prefloader.SavePrefString("server", server + "nowhere/");
        loginPage login = signInWith("secret");
        waitFor(() -> ShadowToast.getTextOfLatestToast().equals("Sign in failed"));
        assertFalse(login.isFinishing());

        prefloader.SavePrefString("server", server);
        // A key that the server never issued makes /friends answer 401, so home shows its failure
        // toast.
        prefloader.SavePrefString("key", "never-issued");
        Robolectric.buildActivity(MainActivity.class).setup();
        waitFor(() -> ShadowToast.getTextOfLatestToast().equals("faild to get friends"));
    }
}
