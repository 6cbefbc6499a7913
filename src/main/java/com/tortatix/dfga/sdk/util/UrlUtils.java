package com.tortatix.dfga.sdk.util;

import android.net.Uri;
import android.text.TextUtils;

import java.util.List;

/** URL helpers for the network check. */
public final class UrlUtils {
    public static String getHost(String url) {
        return Uri.parse(url).getHost();
    }

    /** True for a dotted IPv4 literal. */
    public static boolean isIp(String host) {
        return host != null && host.matches("\\d{1,3}(\\.\\d{1,3}){3}");
    }

    public static String join(List<String> list) {
        return TextUtils.join(",", list);
    }
}
