package com.tortatix.gateway.gwsdk_library.utils;

import android.content.Context;
import android.os.Build;
import android.provider.Settings;

import com.tortatix.gateway.gwsdk_library.bean.AndroidDeviceInfo;

import java.math.BigInteger;
import java.nio.charset.StandardCharsets;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;

/** Device id and the request signature: MD5 hex of app id + device id + app key. */
public final class DeviceUtils {
    public static String getDeviceId(Context context) {
        return Settings.Secure.getString(context.getContentResolver(), Settings.Secure.ANDROID_ID);
    }

    public static String getSignature(Context context, String appId, String appKey) {
        try {
            byte[] digest = MessageDigest.getInstance("MD5")
                    .digest((appId + getDeviceId(context) + appKey).getBytes(StandardCharsets.UTF_8));
            return String.format("%032x", new BigInteger(1, digest));
        } catch (NoSuchAlgorithmException e) {
            throw new IllegalStateException(e);
        }
    }

    public static AndroidDeviceInfo getDeviceInfo(Context context, String appId, String appKey) {
        return new AndroidDeviceInfo(appId, getDeviceId(context), Build.MODEL, Build.VERSION.RELEASE,
                getSignature(context, appId, appKey));
    }
}
