/*
 * Debug and error logging under a fixed tag, off by default. Nothing prints until
 * setLogEnabled(true), which PwrdSdkBridge.startDebug calls; no call shown turns it back off.
 */
package com.tortatix.pwrdsdk_base.utils;

import android.util.Log;

public class LogUtils {
    private static final String TAG = "PwrdSDK";
    private static boolean logEnabled = false;

    public static void setLogEnabled(boolean enabled) {
        logEnabled = enabled;
    }

    public static boolean isLogEnabled() {
        return logEnabled;
    }

    public static void debug(String msg) {
        if (logEnabled) {
            Log.d(TAG, msg);
        }
    }

    public static void error(String msg) {
        if (logEnabled) {
            Log.e(TAG, msg);
        }
    }
}
