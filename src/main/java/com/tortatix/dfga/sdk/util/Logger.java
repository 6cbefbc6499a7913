/*
 * Writes SDK messages to logcat under one fixed tag. Note that debug maps to the verbose priority,
 * not to Log.d.
 */
package com.tortatix.dfga.sdk.util;

import android.util.Log;

/** dfga log output. */
public final class Logger {
    private static final String TAG = "dfga";

    public static void log(String msg) {
        Log.d(TAG, msg);
    }

    public static void info(String msg) {
        Log.i(TAG, msg);
    }

    public static void debug(String msg) {
        Log.v(TAG, msg);
    }
}
