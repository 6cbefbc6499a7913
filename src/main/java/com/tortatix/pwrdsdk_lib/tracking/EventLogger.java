/*
 * Sends login and purchase events to AdAttribution.logEvent, each as an event name plus a map that
 * values builds from alternating key and value strings. logPurchase adds the amount afterwards
 * under "revenue" as a boxed Double, the only value in these maps that is not a string.
 */
package com.tortatix.pwrdsdk_lib.tracking;

import android.content.Context;

import com.tortatix.standin.AdAttribution;

import java.util.HashMap;
import java.util.Map;

/**
 * Login and purchase events for ad attribution.
 */
public class EventLogger {

    public static void logLoginSuccess(Context context, String loginType, String uid, String userType) {
        AdAttribution.logEvent("login_success", values("login_type", loginType, "uid", uid, "user_type", userType));
    }

    public static void logLoginFail(Context context, String loginType, String userType, String reason) {
        AdAttribution.logEvent("login_fail", values("login_type", loginType, "user_type", userType, "reason", reason));
    }

    public static void logFirstPurchase(String uid, String roleId, String extraInfo) {
        AdAttribution.logEvent("first_purchase", values("uid", uid, "role_id", roleId, "extra_info", extraInfo));
    }

    public static void logPurchase(String uid, String roleId, String extraInfo, double amount, String currency) {
        Map<String, Object> values = values("uid", uid, "role_id", roleId, "extra_info", extraInfo, "currency", currency);
        values.put("revenue", amount);
        AdAttribution.logEvent("purchase", values);
    }

    private static Map<String, Object> values(String... pairs) {
        Map<String, Object> map = new HashMap<>();
        // Reads the arguments two at a time, so an odd trailing key with no value is dropped; for
        // example, five strings give two entries. Null values are stored as they are, and a
        // repeated key keeps its last value.
        for (int i = 0; i + 1 < pairs.length; i += 2) {
            map.put(pairs[i], pairs[i + 1]);
        }
        return map;
    }
}
