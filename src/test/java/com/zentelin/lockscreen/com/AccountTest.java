package com.zentelin.lockscreen.com;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.widget.EditText;
import android.widget.ListView;

import com.zentelin.lockscreen.com.Utils.prefloader;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowToast;

public class AccountTest extends ServerTest {

    static loginPage signInWith(String email, String password) {
        loginPage login = Robolectric.buildActivity(loginPage.class).setup().get();
        ((EditText) login.findViewById(R.id.email)).setText(email);
        ((EditText) login.findViewById(R.id.password)).setText(password);
        login.findViewById(R.id.login).performClick();
        return login;
    }

    @Test
    public void acceptingTermsOpensSignIn() {
        PrivacyActivity privacy = Robolectric.buildActivity(PrivacyActivity.class).setup().get();
        privacy.findViewById(R.id.accept).performClick();
        assertEquals(2, prefloader.LoadPref("p"));
        assertEquals(loginPage.class.getName(), shadowOf(privacy).getNextStartedActivity().getComponent().getClassName());
    }

    @Test
    public void signInStoresKeyAndOpensHome() throws Exception {
        final loginPage login = signInWith("me@example.com", "secret");
        waitFor(() -> login.isFinishing());
        assertTrue(prefloader.LoadPrefString("key").length() > 0);
        assertEquals(MainActivity.class.getName(), shadowOf(login).getNextStartedActivity().getComponent().getClassName());
    }

    @Test
    public void homeListsFriendsAndOpensStories() throws Exception {
        signIn();
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        final ListView list = (ListView) main.findViewById(R.id.friends);
        waitFor(() -> list.getAdapter() != null);
        assertEquals(2, list.getAdapter().getCount());
        assertEquals("amy", list.getAdapter().getItem(0));
        shadowOf(list).performItemClick(1);
        assertEquals("ben", StoryActivity.friend.id);
        Intent story = shadowOf(main).getNextStartedActivity();
        assertEquals(StoryActivity.class.getName(), story.getComponent().getClassName());
    }

    @Test
    public void refusals() throws Exception {
        loginPage login = signInWith("me@example.com", "");
        assertEquals("Please enter your email and password", ShadowToast.getTextOfLatestToast());
        assertEquals("", prefloader.LoadPrefString("key"));

        prefloader.SavePrefString("server", server + "nowhere/");
        login = signInWith("me@example.com", "secret");
        waitFor(() -> ShadowToast.getTextOfLatestToast().startsWith("Sign in failed"));
        assertEquals("Sign in failed", ShadowToast.getTextOfLatestToast());
        assertTrue(!login.isFinishing());
        prefloader.SavePrefString("server", server);

        prefloader.SavePrefString("key", "never-issued");
        Robolectric.buildActivity(MainActivity.class).setup();
        waitFor(() -> ShadowToast.getTextOfLatestToast().startsWith("faild"));
        assertEquals("faild to get friends", ShadowToast.getTextOfLatestToast());
    }
}
