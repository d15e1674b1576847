/*
 * Stores itself statically in onCreate so that c() supplies a Context anywhere; before that, c()
 * returns null.
 */
package com.zentelin.lockscreen.com;

import android.app.Application;
import android.content.Context;

public class App extends Application {
    private static App app;

    @Override
    public void onCreate() {
        super.onCreate();
        app = this;
    }

    public static Context c() {
        return app;
    }
}
