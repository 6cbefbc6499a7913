/*
 * Loads a drawable by id through ContextCompat, which handles the Android-version differences and
 * applies the context's theme.
 */
package com.tortatix.pwrdsdk_base.util;

import android.content.Context;
import android.graphics.drawable.Drawable;

import androidx.core.content.ContextCompat;

public class DrawableUtil {

    public static Drawable getDrawable(Context context, int id) {
        return ContextCompat.getDrawable(context, id);
    }
}
