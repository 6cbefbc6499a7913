package com.tortatix.pwrdsdk_base.utils;

import android.content.Context;
import android.widget.Toast;

public class ToastUtils {
    private static Context appContext;

    /** Keeps the application context that later toasts use; the SDK calls it at init. */
    public static void init(Context context) {
        // Keeps the application context, not the activity, so holding it statically does not
        // retain the activity.
        appContext = context.getApplicationContext();
    }

    public static void show(String msg) {
        if (appContext != null) {
            Toast.makeText(appContext, msg, Toast.LENGTH_SHORT).show();
        }
    }
}
