/*
 * Picks the SDK's display language and builds contexts whose resources use it.
 */
package com.tortatix.pwrdsdk_lib.utils;

import android.content.Context;
import android.content.res.Configuration;

import com.tortatix.pwrdsdk_lib.SdkManager;

import java.util.Locale;

public class ContextUtils {

    /** The language the game set, else the config's default, else the device's. */
    public static String getCurrentLanguage(Context context) {
        String language = SdkPrefs.getLanguage(context);
        if (language == null) {
            language = SdkManager.getInstance().getDefaultLanguage();
        }
        return language != null ? language : Locale.getDefault().getLanguage();
    }

    public static Context createLanguageContext(Context context, String language) {
        // Copies the current configuration and changes only the locale, so other settings such as
        // screen size and orientation carry over.
        Configuration configuration = new Configuration(context.getResources().getConfiguration());
        configuration.setLocale(Locale.forLanguageTag(language));
        // Returns a new context; the resources of the context passed in are left unchanged.
        return context.createConfigurationContext(configuration);
    }
}
