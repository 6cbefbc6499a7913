package com.tortatix.dfga.sdk.util;

import android.app.Activity;
import android.content.Context;

/** Activity state checks. */
public final class ActivityUtils {
    /** True when the context is an activity that is neither finishing nor destroyed. */
    public static boolean isActivityAlive(Context context) {
        // Application and service contexts count as not alive, so callers skip UI work for them.
        if (!(context instanceof Activity)) {
            return false;
        }
        Activity activity = (Activity) context;
        return !activity.isFinishing() && !activity.isDestroyed();
    }
}
