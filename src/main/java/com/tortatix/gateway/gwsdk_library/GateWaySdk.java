/*
 * Provides a singleton front end for a payment gateway built on Google Play Billing. initWithUrl,
 * or initWithRegion, which picks a base URL, stores the game id, channel, app id and key and
 * starts logging and event tracking. It sets initialized only for an https base URL ending in a
 * slash, and consumePendingPurchases, createOrder and startPurchase refuse to run until then.
 * startPurchase and querySkuDetails keep the caller's callback in a field and open
 * GooglePurchaseActivity. submitOrder posts a purchase to the server, then consumes it and reports
 * through the stored pay callback; consumePendingPurchases runs the same submit for a leftover
 * purchase without a caller callback.
 */
package com.tortatix.gateway.gwsdk_library;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.text.TextUtils;
import android.widget.Toast;

import androidx.annotation.Nullable;

import com.android.billingclient.api.BillingClient;
import com.android.billingclient.api.BillingClientStateListener;
import com.android.billingclient.api.ConsumeResponseListener;
import com.android.billingclient.api.Purchase;
import com.android.billingclient.api.PurchasesUpdatedListener;
import com.android.billingclient.api.SkuDetails;
import com.tortatix.gateway.gwsdk_library.bean.AndroidDeviceInfo;
import com.tortatix.gateway.gwsdk_library.bean.SubmitParams;
import com.tortatix.gateway.gwsdk_library.common.RegionType;
import com.tortatix.gateway.gwsdk_library.network.ApiObserver;
import com.tortatix.gateway.gwsdk_library.network.OrderParamsBuilder;
import com.tortatix.gateway.gwsdk_library.network.RequestTransformer;
import com.tortatix.gateway.gwsdk_library.network.RetrofitClient;
import com.tortatix.gateway.gwsdk_library.pay.GooglePurchaseActivity;
import com.tortatix.gateway.gwsdk_library.tracking.EventTracker;
import com.tortatix.gateway.gwsdk_library.utils.DeviceUtils;
import com.tortatix.gateway.gwsdk_library.utils.GwLogger;
import com.tortatix.gateway.gwsdk_library.view.LoadingDialog;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

public class GateWaySdk {
    /**
     * Created eagerly when the class loads; every caller shares its fields.
     */
    private static final GateWaySdk INSTANCE = new GateWaySdk();

    /**
     * Taken from the activity in initWithUrl, so it stays null until then.
     */
    private Context appContext;
    private String channel;
    private int gameId;

    private String appId;
    private String appKey;
    /**
     * Set only by initWithUrl; false until a valid base URL has been handed to RetrofitClient.
     */
    private boolean initialized = false;

    /**
     * Kept here so other components can fetch them through the getters; clearCallbacks drops both.
     */
    private IGWSdkAPICallback.ISdkSkuDetailsCallback skuDetailsCallback;
    private IGWSdkAPICallback.ISdkPayCallback payCallback;

    private GateWaySdk() {
    }

    public static GateWaySdk getInstance() {
        return INSTANCE;
    }

    /**
     * Null-tolerant so every exit path in consumePendingPurchases can call it.
     */
    private void endBillingConnection(BillingClient client) {
        if (client != null) {
            client.endConnection();
        }
    }

    /**
     * Uses appId and appKey, which are null before initWithUrl.
     */
    public String getSignature(Context context) {
        return DeviceUtils.getSignature(context, appId, appKey);
    }

    /**
     * Maps a region to a fixed base URL and delegates. A region with no case here does nothing,
     * and a null region throws from the switch.
     */
    public void initWithRegion(Activity activity, boolean isLogEnabled, int gameId, String subChannel,
                               RegionType region, String appId, String appKey) {
        switch (region) {
            case GLOBAL:
                initWithUrl(activity, isLogEnabled, gameId, subChannel,
                        "https://gateway-global.example/", appId, appKey);
                break;
            case TW:
                initWithUrl(activity, isLogEnabled, gameId, subChannel,
                        "https://gateway-tw.example/", appId, appKey);
                break;
        }
    }

    public void initWithUrl(Activity activity, boolean isLogEnabled, int gameId,
                            String subChannel, String baseUrl, String appId, String appKey) {
        GwLogger.init(activity, "GateWaySDK");
        GwLogger.setEnabled(isLogEnabled);
        this.gameId = gameId;
        this.channel = subChannel;
        this.appId = appId;
        this.appKey = appKey;

        appContext = activity.getApplicationContext();

        EventTracker.init(activity, gameId, appId, appKey, isLogEnabled);
        EventTracker.trackInit(activity);

        // An empty URL fails init and returns before RetrofitClient is touched.
        if (TextUtils.isEmpty(baseUrl)) {
            initialized = false;
            Toast.makeText(activity, "URL is not null or empty.", Toast.LENGTH_SHORT).show();
            return;
        }

        if (baseUrl.startsWith("https://") && baseUrl.endsWith("/")) {
            initialized = true;
            RetrofitClient.setBaseUrl(baseUrl);
        } else {
            initialized = false;
            Toast.makeText(activity, "URL has to start with \"https://\" and end with \"/\".",
                    Toast.LENGTH_SHORT).show();
        }
    }

    /**
     * Sends the order to the server, then on success consumes the purchase token with the given
     * billing client, and runs finishCallback once at the end of either path. billingClient and
     * purchase must be non-null, since both are used without checks.
     */
    public void submitOrder(final Context context, final Purchase purchase, final String orderId,
                            final SubmitParams submitParams, final BillingClient billingClient,
                            final FinishCallback finishCallback, IGWSdkAPICallback.ISdkPayCallback payCallback,
                            final boolean showLoading) {
        // A pending-purchase retry passes null: it reports to no one and keeps the callback
        // registered by an earlier startPurchase.
        if (payCallback != null) {
            this.payCallback = payCallback;
        }

        final HashMap<String, String> params = OrderParamsBuilder.buildSubmitParams(
                context, submitParams, orderId, purchase);

        RetrofitClient.getApi().submitOrder(params)
                .compose(new RequestTransformer(context).create(showLoading))
                .subscribe(new ApiObserver<Object>() {
                    @Override
                    public void onSuccess(Object data) {
                        // An empty orderId marks the pending-purchase retry in the log.
                        GwLogger.info("".equals(orderId) ?
                                "CorePlatform---SubmitOrder onSuccess（补）" : "CorePlatform---SubmitOrder onSuccess");

                        EventTracker.trackSubmitOrder(context, purchase.getSku(), submitParams.getAppUserId(), "1");

                        // The dialog is always created but shown only when showLoading is set; it
                        // is dismissed once the consume answer arrives.
                        final LoadingDialog loadingDialog = new LoadingDialog(context);
                        loadingDialog.setCancelable(false);
                        if (showLoading) {
                            loadingDialog.show();
                        }

                        ConsumeResponseListener listener = new ConsumeResponseListener() {
                            @Override
                            public void onConsumeResponse(int responseCode, String outToken) {
                                GwLogger.info("CorePlatform---onConsumeResponse : BillingResponse : " + responseCode);

                                if (loadingDialog.isShowing()) {
                                    loadingDialog.dismiss();
                                }

                                // OK is tracked as "1" and any other code as "0".
                                String success = responseCode == BillingClient.BillingResponse.OK ? "1" : "0";
                                EventTracker.trackConsume(context, purchase.getSku(), submitParams.getAppUserId(),
                                        orderId, success, "" + responseCode);

                                // Reporting hinges on the parameter: when this call passed a
                                // callback it was stored above, so the field read here is that
                                // callback unless another call replaced it meanwhile.
                                if (responseCode == BillingClient.BillingResponse.OK) {
                                    if (payCallback != null && GateWaySdk.this.payCallback != null) {
                                        GateWaySdk.this.payCallback.onPaySuccess(orderId);
                                    }
                                    GwLogger.info("CorePlatform---Consume successfully.");
                                } else {
                                    if (payCallback != null && GateWaySdk.this.payCallback != null) {
                                        GateWaySdk.this.payCallback.onPayFailure();
                                    }
                                    GwLogger.error("CorePlatform---Error while consuming.");
                                }

                                // Runs after the consume result whatever its code, which lets
                                // consumePendingPurchases end its billing connection.
                                if (finishCallback != null) {
                                    finishCallback.onFinished();
                                }
                            }
                        };

                        // Asynchronous: the outcome arrives in the listener above, not on return.
                        billingClient.consumeAsync(purchase.getPurchaseToken(), listener);
                    }

                    @Override
                    public void onFailure(String errorMsg) {
                        // On server rejection the purchase is not consumed, and the submit is
                        // tracked with "0".
                        EventTracker.trackSubmitOrder(context, purchase.getSku(), submitParams.getAppUserId(), "0");

                        GwLogger.info("CorePlatform---SubmitOrder onFail:" + errorMsg);
                        if (payCallback != null && GateWaySdk.this.payCallback != null) {
                            GateWaySdk.this.payCallback.onPayFailure();
                        }
                        if (finishCallback != null) {
                            finishCallback.onFinished();
                        }
                    }
                });
    }

    /**
     * Connects a fresh BillingClient, queries in-app purchases and, if any exist, submits only the
     * first one with an empty order id, no pay callback and no loading dialog. The connection is
     * ended on setup failure, on no purchases, on disconnect, and after that submit finishes.
     */
    public void consumePendingPurchases(final Context context, final String uid) {
        if (!initialized) {
            GwLogger.error("CorePlatform---GateWaySdk initialization fail");
            return;
        }

        GwLogger.info("CorePlatform---initSDKConsume");

        // Purchase updates are ignored here; this client only queries and consumes existing
        // purchases.
        PurchasesUpdatedListener purchasesUpdatedListener = new PurchasesUpdatedListener() {
            @Override
            public void onPurchasesUpdated(int responseCode, @Nullable List<Purchase> purchases) {
            }
        };

        final BillingClient billingClient = BillingClient.newBuilder(context)
                .setListener(purchasesUpdatedListener)
                .build();

        BillingClientStateListener billingClientStateListener = new BillingClientStateListener() {
            @Override
            public void onBillingSetupFinished(int responseCode) {
                if (responseCode != BillingClient.BillingResponse.OK) {
                    endBillingConnection(billingClient);
                    return;
                }

                // Query to see whether any purchase exists.
                Purchase.PurchasesResult purchasesResult = billingClient.queryPurchases(BillingClient.SkuType.INAPP);
                final List<Purchase> purchases = purchasesResult.getPurchasesList();
                // Nothing to consume, so the connection is closed right away.
                if (purchases == null || purchases.size() == 0) {
                    endBillingConnection(billingClient);
                    return;
                }

                GwLogger.info("CorePlatform---初始化消耗开始");

                // Only purchases.get(0) is tracked and submitted; any other leftover purchases are
                // left for a later call.
                EventTracker.trackPendingConsume(context, purchases.get(0).getSku(), uid);

                submitOrder(context, purchases.get(0), "", new SubmitParams(uid),
                        billingClient, new FinishCallback() {
                            @Override
                            public void onFinished() {
                                endBillingConnection(billingClient);
                            }
                        }, null, false);
            }

            @Override
            public void onBillingServiceDisconnected() {
                endBillingConnection(billingClient);
            }
        };

        billingClient.startConnection(billingClientStateListener);
    }

    /**
     * Builds the order parameters before checking initialized, so the builder runs even when the
     * method then shows a toast and returns. On success the server's string goes to
     * onOrderSuccess; both callback calls are skipped when callback is null.
     */
    public void createOrder(final Context context, String productId, String uid,
                            String cpOrderId, SkuDetails skuDetails,
                            final IGWSdkAPICallback.ISdkOrderCallback callback) {
        final HashMap<String, String> params = OrderParamsBuilder.buildOrderParams(context, productId, uid, cpOrderId, skuDetails);

        if (!initialized) {
            Toast.makeText(context, "GateWaySdk initialization fail", Toast.LENGTH_SHORT).show();
            GwLogger.error("CorePlatform---GateWaySdk initialization fail");
            return;
        }

        RetrofitClient.getApi().createOrder(params)
                .compose(new RequestTransformer(context).create(true))
                .subscribe(new ApiObserver<String>() {
                    @Override
                    public void onSuccess(String data) {
                        GwLogger.info("CorePlatform---createOrder onSuccess, result is: " + data);
                        if (callback != null) {
                            callback.onOrderSuccess(data);
                        }
                    }

                    @Override
                    public void onFailure(String errorMsg) {
                        GwLogger.info("CorePlatform---createOrder onFailure: " + errorMsg);
                        if (callback != null) {
                            callback.onOrderFailure(errorMsg);
                        }
                    }
                });
    }

    // ProductId使用SKU.
    public void startPurchase(Context context, String productId, String uid, String extra,
                              IGWSdkAPICallback.ISdkPayCallback callback) {
        if (!initialized) {
            Toast.makeText(context, "GateWaySdk initialization fail", Toast.LENGTH_SHORT).show();
            GwLogger.error("CorePlatform---GateWaySdk initialization fail");
            return;
        }

        // Replaces any earlier pay callback; submitOrder reports through this field.
        this.payCallback = callback;
        ArrayList<String> skuList = new ArrayList<>();
        skuList.add(productId);
        // The SKU goes in as a one-item list under "product_sku", and the caller's extra travels
        // as "order_id".
        Intent intent = new Intent(context, GooglePurchaseActivity.class);
        intent.putExtra("is_purchase", true);
        intent.putExtra("product_sku", skuList);
        intent.putExtra("user_id", uid);
        intent.putExtra("order_id", extra);
        context.startActivity(intent);
    }

    /**
     * Not gated by initialized. The callback is stored before the null check, and a null list
     * calls it at once, so callback must be non-null in that case.
     */
    public void querySkuDetails(Context context, ArrayList<String> productIdList,
                                IGWSdkAPICallback.ISdkSkuDetailsCallback callback) {
        skuDetailsCallback = callback;

        if (productIdList == null) {
            callback.onQueryFailure();
            GwLogger.error("CorePlatform---query productIdList is null or empty");
            return;
        }

        Intent intent = new Intent(context, GooglePurchaseActivity.class);
        // Opens the same activity as startPurchase, with is_purchase false and no user or order
        // extras.
        intent.putExtra("is_purchase", false);
        intent.putExtra("product_sku", productIdList);
        context.startActivity(intent);
    }

    public void setLogEnabled(boolean isEnabled) {
        GwLogger.setEnabled(isEnabled);
    }

    public Context getContext() {
        return appContext;
    }

    public String getChannel() {
        return this.channel;
    }

    public int getGameId() {
        return this.gameId;
    }

    public String getAppId() {
        return appId;
    }

    public String getAppKey() {
        return appKey;
    }

    public IGWSdkAPICallback.ISdkSkuDetailsCallback getSkuDetailsCallback() {
        return skuDetailsCallback;
    }

    public IGWSdkAPICallback.ISdkPayCallback getPayCallback() {
        return payCallback;
    }

    /**
     * appContext, appId and appKey are all null before initWithUrl has run.
     */
    public AndroidDeviceInfo getDeviceInfo() {
        return DeviceUtils.getDeviceInfo(appContext, appId, appKey);
    }

    /**
     * After this, getPayCallback returns null until startPurchase, or a submitOrder given a
     * callback, stores a new one.
     */
    public void clearCallbacks() {
        payCallback = null;
        skuDetailsCallback = null;
    }

    public void flushLog() {
        GwLogger.flush();
    }

    /**
     * Run once when submitOrder finishes: after the consume result on success, or directly on
     * server failure.
     */
    public interface FinishCallback {
        void onFinished();
    }
}
