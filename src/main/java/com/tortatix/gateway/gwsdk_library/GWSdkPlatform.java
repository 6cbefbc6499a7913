/*
 * A singleton facade that forwards gateway init and purchase calls to GateWaySdk's shared instance
 * and keeps no state of its own. The two init overloads differ only in how the server is chosen: a
 * RegionType passed to initWithRegion, or an explicit domain passed to initWithUrl.
 */
package com.tortatix.gateway.gwsdk_library;

import android.app.Activity;
import android.content.Context;

import com.tortatix.gateway.gwsdk_library.common.RegionType;

/** The gateway's facade for pwrdsdk. */
public class GWSdkPlatform {
    /**
     * Created eagerly when the class loads; the private constructor keeps it the only instance.
     */
    private static final GWSdkPlatform INSTANCE = new GWSdkPlatform();

    private GWSdkPlatform() {
    }

    public static GWSdkPlatform getInstance() {
        return INSTANCE;
    }

    public void initGateWaySDK(Activity activity, boolean isLogEnabled, int gameId, String subChannel,
                               RegionType region, String appId, String appKey) {
        GateWaySdk.getInstance().initWithRegion(activity, isLogEnabled, gameId, subChannel, region, appId, appKey);
    }

    public void initGateWaySDK(Activity activity, boolean isLogEnabled, int gameId, String subChannel,
                               String domain, String appId, String appKey) {
        GateWaySdk.getInstance().initWithUrl(activity, isLogEnabled, gameId, subChannel, domain, appId, appKey);
    }

    /**
     * The purchase is tied to the gateway order id and the user id, and its outcome comes back
     * only through the given pay callback.
     */
    public void doSdkPay(Context context, String productId, String uid, String gatewayOrderId,
                         IGWSdkAPICallback.ISdkPayCallback callback) {
        GateWaySdk.getInstance().startPurchase(context, productId, uid, gatewayOrderId, callback);
    }
}
