/*
 * Maps gateway events onto dfga. init starts DfgaSdk for overseas access, and each track method
 * names an event and passes its fields as alternating key and value strings. track turns these
 * into a map stored under dfga's MONITOR kind, unlike the bridge's role and game events, which go
 * under CLIENT.
 */
package com.tortatix.gateway.gwsdk_library.tracking;

import android.app.Activity;
import android.content.Context;

import com.tortatix.dfga.sdk.AccessType;
import com.tortatix.dfga.sdk.DfgaSdk;

import java.util.HashMap;
import java.util.Map;

/** The gateway's events, stored as dfga monitor events. */
public final class EventTracker {
    public static void init(Activity activity, int gameId, String appId, String appKey, boolean isLogEnabled) {
        DfgaSdk.init(activity, gameId, appId, appKey, AccessType.OVERSEAS);
    }

    public static void trackInit(Context context) {
        track(context, "gateway_init");
    }

    public static void trackSubmitOrder(Context context, String sku, String uid, String success) {
        track(context, "gateway_submit_order", "sku", sku, "uid", uid, "success", success);
    }

    public static void trackConsume(Context context, String sku, String uid, String orderId, String success,
                                    String responseCode) {
        track(context, "gateway_consume", "sku", sku, "uid", uid, "order_id", orderId, "success", success,
                "response_code", responseCode);
    }

    public static void trackPendingConsume(Context context, String sku, String uid) {
        track(context, "gateway_pending_consume", "sku", sku, "uid", uid);
    }

    private static void track(Context context, String event, String... keysAndValues) {
        Map<String, String> params = new HashMap<>();
        // The fields are read in pairs: ("sku","a","uid","b") gives {sku=a, uid=b}. An odd count
        // would index past the end, and every caller here passes an even count (0, 4, 6 or 10). A
        // repeated key keeps its last value.
        for (int i = 0; i < keysAndValues.length; i += 2) {
            params.put(keysAndValues[i], keysAndValues[i + 1]);
        }
        DfgaSdk.track(context, DfgaSdk.MONITOR, event, params);
    }
}
