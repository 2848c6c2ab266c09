package com.evrimex.util;

import android.content.Context;
import android.content.SharedPreferences;

import com.evrimex.base.Kite;

/**
 * Saved flags of the app, kept across launches.
 */
public final class SPUtil {
    private static final String KEY_REAL = "real_ok";

    private static SharedPreferences prefs() {
        // Tests clear this file by the name "evrimex", so keep the two in step.
        return Kite.getIns().getSharedPreferences("evrimex", Context.MODE_PRIVATE);
    }

    // True once the user has passed the real-name check.
    public static boolean hasReal() {
        return prefs().getBoolean(KEY_REAL, false);
    }

    public static void realOk() {
        // apply() writes to disk in the background, but hasReal() sees the new value at once.
        prefs().edit().putBoolean(KEY_REAL, true).apply();
    }
}
