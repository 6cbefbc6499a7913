package com.tortatix.pwrdsdk_lib.utils;

import android.content.Context;
import android.content.SharedPreferences;

import com.tortatix.pwrdsdk_base.resource.ResourceUtil;

/**
 * The SDK's saved values, and the gateway settings of pwrdsdk_config.xml.
 */
public class SdkPrefs {

    private static SharedPreferences prefs(Context context) {
        // Same file that DomainStore writes "domains" to, so keys must not collide.
        return context.getSharedPreferences("pwrdsdk_prefs", Context.MODE_PRIVATE);
    }

    /** Server seconds minus local seconds, added to the time of each SDK server request. */
    public static void saveServerTimeOffset(Context context, long offset) {
        // apply() writes to disk in the background, but the value can be read at once.
        prefs(context).edit().putLong("server_time_offset", offset).apply();
    }

    public static long getServerTimeOffset(Context context) {
        // Is 0 until an offset is saved, so request times are local until then.
        return prefs(context).getLong("server_time_offset", 0);
    }

    public static void saveLanguage(Context context, String language) {
        prefs(context).edit().putString("language", language).apply();
    }

    public static String getLanguage(Context context) {
        // Is null until the game sets a language, and getCurrentLanguage then falls back to the
        // defaults.
        return prefs(context).getString("language", null);
    }

    /** The gateway app id. */
    public static String getGatewayParam(Context context) {
        // Comes from the string resources of pwrdsdk_config.xml, not from the prefs file.
        return ResourceUtil.getString(context, "gateway_app_id");
    }

    /** The gateway app key. */
    public static String getGatewayExtraParam(Context context) {
        return ResourceUtil.getString(context, "gateway_app_key");
    }
}
