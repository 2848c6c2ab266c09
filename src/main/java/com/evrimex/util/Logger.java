package com.evrimex.util;

import android.util.Log;

/**
 * The library's log lines, all under one tag.
 */
public final class Logger {
    /**
     * Tests read the log lines by this tag, so renaming it breaks them.
     */
    private static final String TAG = "evrimex";

    public static void myLog(String msg) {
        Log.i(TAG, msg);
    }

    public static void myError(String msg) {
        Log.e(TAG, msg);
    }
}
