package com.evrimex.util;

import android.app.Activity;
import android.content.Context;
import android.content.res.Configuration;

/**
 * Holds the game's activity, which the game hands in when it starts, for the banner and the
 * floating ball.
 */
public final class Worker {
    /**
     * Null until the game hands in its activity; each new game activity replaces the last one.
     */
    private static Activity sGameActivity = null;

    public static void setGameActivity(Activity activity) {
        sGameActivity = activity;
    }

    public static Activity gameActivity() {
        return sGameActivity;
    }

    /**
     * Same object as gameActivity(), typed as a Context; null before setGameActivity.
     */
    public static Context gameContext() {
        return sGameActivity;
    }

    // True when the screen is in portrait.
    public static boolean checkIsShu(Context context) {
        // Any orientation other than portrait, undefined included, gives false.
        return context.getResources().getConfiguration().orientation == Configuration.ORIENTATION_PORTRAIT;
    }
}
