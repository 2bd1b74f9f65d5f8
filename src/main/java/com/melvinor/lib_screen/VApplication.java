/*
 * Keeps the application context rather than the one passed, so no activity is held; getContext
 * returns null until init has run.
 */
package com.melvinor.lib_screen;

import android.content.Context;

/**
 * Entry of the casting module: the host application hands in its context once at start-up.
 */
public class VApplication {

    private static Context context;

    public static void init(Context context) {
        VApplication.context = context.getApplicationContext();
    }

    public static Context getContext() {
        return context;
    }
}
