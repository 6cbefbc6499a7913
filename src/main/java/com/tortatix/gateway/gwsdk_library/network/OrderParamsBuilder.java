/*
 * Builds the form-field maps for the gateway's create-order and submit-order requests. Both start
 * from baseParams, which reads the app id, game id, channel and signature from the GateWaySdk
 * singleton and takes the ANDROID_ID from DeviceUtils. Each builder then adds its own order
 * fields. Every call returns a new HashMap, the type GatewayApi's @FieldMap parameters take, so
 * callers may modify it freely.
 */
package com.tortatix.gateway.gwsdk_library.network;

import android.content.Context;

import com.android.billingclient.api.Purchase;
import com.android.billingclient.api.SkuDetails;
import com.tortatix.gateway.gwsdk_library.GateWaySdk;
import com.tortatix.gateway.gwsdk_library.bean.SubmitParams;
import com.tortatix.gateway.gwsdk_library.utils.DeviceUtils;

import java.util.HashMap;

/** Form fields of the gateway's order requests, signed with the app's signature. */
public final class OrderParamsBuilder {
    public static HashMap<String, String> buildOrderParams(Context context, String productId, String uid,
                                                           String cpOrderId, SkuDetails skuDetails) {
        HashMap<String, String> params = baseParams(context, uid);
        params.put("product_id", productId);
        params.put("cp_order_id", cpOrderId);
        // The price goes in micros, as Play Billing reports it: a 0.99 price is sent as "990000",
        // with the currency code in its own field.
        params.put("price", String.valueOf(skuDetails.getPriceAmountMicros()));
        params.put("currency", skuDetails.getPriceCurrencyCode());
        return params;
    }

    public static HashMap<String, String> buildSubmitParams(Context context, SubmitParams submitParams,
                                                            String orderId, Purchase purchase) {
        HashMap<String, String> params = baseParams(context, submitParams.getAppUserId());
        params.put("order_id", orderId);
        // The submit fields carry the purchase as Play returned it: its SKU, token, original JSON
        // and signature, with the gateway's own order id alongside.
        params.put("product_id", purchase.getSku());
        params.put("purchase_token", purchase.getPurchaseToken());
        params.put("purchase_data", purchase.getOriginalJson());
        params.put("purchase_signature", purchase.getSignature());
        return params;
    }

    private static HashMap<String, String> baseParams(Context context, String uid) {
        // GateWaySdk must already be initialised, since the app id, game id, channel and signature
        // all come from its singleton.
        GateWaySdk sdk = GateWaySdk.getInstance();
        HashMap<String, String> params = new HashMap<>();
        params.put("app_id", sdk.getAppId());
        // String.valueOf turns the game id into its decimal text, for example 1001 becomes "1001".
        params.put("game_id", String.valueOf(sdk.getGameId()));
        params.put("channel", sdk.getChannel());
        params.put("device_id", DeviceUtils.getDeviceId(context));
        params.put("uid", uid);
        params.put("sign", sdk.getSignature(context));
        return params;
    }
}
