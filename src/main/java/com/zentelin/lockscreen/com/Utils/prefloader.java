package com.zentelin.lockscreen.com.Utils;

import android.content.Context;
import android.content.SharedPreferences;

import com.zentelin.lockscreen.com.App;

/**
 * The app's shared preferences: "p" (2 once the privacy terms are accepted), "key" (the stories
 * server's sign-in key) and "server" (overrides the server address).
 */
public class prefloader {
    static SharedPreferences prefs() {
        return App.c().getSharedPreferences("prefs", Context.MODE_PRIVATE);
    }

    public static int LoadPref(String name) {
        return prefs().getInt(name, 0);
    }

    public static String LoadPrefString(String name) {
        return prefs().getString(name, "");
    }

    public static void SavePref(String name, int value) {
        prefs().edit().putInt(name, value).apply();
    }

    public static void SavePrefString(String name, String value) {
        prefs().edit().putString(name, value).apply();
    }
}
