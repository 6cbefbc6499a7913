/*
 * Reads the device's ANDROID_ID and derives the request signature and a device-info bean from it,
 * so every value here changes if ANDROID_ID changes.
 */
package com.tortatix.gateway.gwsdk_library.utils;

import android.content.Context;
import android.os.Build;
import android.provider.Settings;

import com.tortatix.dfga.sdk.util.Md5Utils;
import com.tortatix.gateway.gwsdk_library.bean.AndroidDeviceInfo;

/** Device id and the request signature: MD5 hex of app id + device id + app key. */
public final class DeviceUtils {
    public static String getDeviceId(Context context) {
        // This may return null; concatenating null in getSignature then hashes the text "null".
        return Settings.Secure.getString(context.getContentResolver(), Settings.Secure.ANDROID_ID);
    }

    public static String getSignature(Context context, String appId, String appKey) {
        // The order is fixed as appId, device id, then appKey, joined with no separator. For
        // example, "a" + "d" + "k" hashes "adk", so the server must join them the same way.
        return Md5Utils.md5(appId + getDeviceId(context) + appKey);
    }

    public static AndroidDeviceInfo getDeviceInfo(Context context, String appId, String appKey) {
        return new AndroidDeviceInfo(appId, getDeviceId(context), Build.MODEL, Build.VERSION.RELEASE,
                getSignature(context, appId, appKey));
    }
}
