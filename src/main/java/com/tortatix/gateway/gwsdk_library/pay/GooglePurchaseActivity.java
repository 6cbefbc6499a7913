/*
 * A short-lived activity that opens a Play Billing connection and then, depending on the
 * is_purchase extra, either launches the purchase flow for one SKU or queries details for the
 * whole SKU list. Results go to the callbacks GateWaySdk holds at that moment. A completed
 * purchase is passed to GateWaySdk.submitOrder together with this billing client and done as its
 * completion step, so the connection stays open until the server step finishes. A cancel, an
 * already-owned item or an error ends the activity at once, and every path ends in done.
 */
package com.tortatix.gateway.gwsdk_library.pay;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.widget.Toast;

import com.android.billingclient.api.BillingClient;
import com.android.billingclient.api.BillingClient.BillingResponse;
import com.android.billingclient.api.BillingClientStateListener;
import com.android.billingclient.api.BillingFlowParams;
import com.android.billingclient.api.Purchase;
import com.android.billingclient.api.PurchasesUpdatedListener;
import com.android.billingclient.api.SkuDetailsParams;
import com.tortatix.gateway.gwsdk_library.GateWaySdk;
import com.tortatix.gateway.gwsdk_library.IGWSdkAPICallback;
import com.tortatix.gateway.gwsdk_library.R;
import com.tortatix.gateway.gwsdk_library.bean.SubmitParams;

import java.util.ArrayList;
import java.util.List;

/** Talks to Google Play Billing for GateWaySdk: buys one SKU ("is_purchase") or queries the SKUs' details. */
public class GooglePurchaseActivity extends Activity implements PurchasesUpdatedListener {
    private BillingClient billingClient;
    private boolean isPurchase;
    private String uid;
    private String orderId;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        Intent intent = getIntent();
        // Without the extra the activity defaults to query mode.
        isPurchase = intent.getBooleanExtra("is_purchase", false);
        // In purchase mode only the first SKU is used, so the list must be non-empty or
        // skus.get(0) throws.
        final ArrayList<String> skus = intent.getStringArrayListExtra("product_sku");
        uid = intent.getStringExtra("user_id");
        orderId = intent.getStringExtra("order_id");

        // This activity is the listener, so results of the launched flow arrive in
        // onPurchasesUpdated.
        billingClient = BillingClient.newBuilder(this).setListener(this).build();
        billingClient.startConnection(new BillingClientStateListener() {
            @Override
            public void onBillingSetupFinished(int responseCode) {
                // A failed setup goes through fail, which reports to the pay callback or the query
                // callback depending on the mode.
                if (responseCode != BillingResponse.OK) {
                    fail();
                } else if (isPurchase) {
                    billingClient.launchBillingFlow(GooglePurchaseActivity.this, BillingFlowParams.newBuilder()
                            .setSku(skus.get(0)).setType(BillingClient.SkuType.INAPP).build());
                } else {
                    querySkuDetails(skus);
                }
            }

            @Override
            public void onBillingServiceDisconnected() {
                // A dropped connection is treated as a failure and ends the activity; no reconnect
                // is attempted.
                fail();
            }
        });
    }

    private void querySkuDetails(List<String> skus) {
        SkuDetailsParams params = SkuDetailsParams.newBuilder().setSkusList(skus)
                .setType(BillingClient.SkuType.INAPP).build();
        billingClient.querySkuDetailsAsync(params, (responseCode, skuDetailsList) -> {
            if (responseCode != BillingResponse.OK) {
                fail();
                return;
            }
            // The callback is read from GateWaySdk when the result arrives. If it is null, the
            // details are dropped but the activity still closes.
            IGWSdkAPICallback.ISdkSkuDetailsCallback callback = GateWaySdk.getInstance().getSkuDetailsCallback();
            if (callback != null) {
                callback.onQuerySuccess(skuDetailsList);
            }
            done();
        });
    }

    @Override
    public void onPurchasesUpdated(int responseCode, List<Purchase> purchases) {
        IGWSdkAPICallback.ISdkPayCallback payCallback = GateWaySdk.getInstance().getPayCallback();
        // Only the first purchase in the list is submitted, using the order id and uid that came
        // with the launching intent.
        if (responseCode == BillingResponse.OK) {
            // GateWaySdk consumes the purchase once the gateway server accepts it, then calls back here.
            GateWaySdk.getInstance().submitOrder(this, purchases.get(0), orderId, new SubmitParams(uid),
                    billingClient, this::done, payCallback, true);
        } else if (responseCode == BillingResponse.USER_CANCELED) {
            // A user cancel reports onPayCancel, not onPayFailure.
            if (payCallback != null) {
                payCallback.onPayCancel();
            }
            done();
        } else if (responseCode == BillingResponse.ITEM_ALREADY_OWNED) {
            // No pay callback fires in this case. A toast is shown and GateWaySdk consumes the
            // pending purchases for this uid.
            Toast.makeText(this, R.string.gateway_purchase_again, Toast.LENGTH_SHORT).show();
            // The application context outlives this activity, which finishes right after.
            GateWaySdk.getInstance().consumePendingPurchases(getApplicationContext(), uid);
            done();
        } else {
            fail();
        }
    }

    /** Reports a failure of this activity's mode and finishes. */
    private void fail() {
        // Exactly one of the two callbacks is considered, chosen by mode. If that callback is
        // null, the failure goes unreported but the activity still closes.
        if (isPurchase && GateWaySdk.getInstance().getPayCallback() != null) {
            GateWaySdk.getInstance().getPayCallback().onPayFailure();
        } else if (!isPurchase && GateWaySdk.getInstance().getSkuDetailsCallback() != null) {
            GateWaySdk.getInstance().getSkuDetailsCallback().onQueryFailure();
        }
        done();
    }

    private void done() {
        // The connection is ended before the activity finishes. Every exit path reaches here,
        // including the completion GateWaySdk runs after a submit.
        billingClient.endConnection();
        finish();
    }
}
