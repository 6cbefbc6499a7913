/*
 * Groups the gateway's three callback shapes. A purchase yields an order id or a bare failure or
 * cancel, a SKU query yields Play's SkuDetails list, and an order request yields an order id or a
 * failure message.
 */
package com.tortatix.gateway.gwsdk_library;

import com.android.billingclient.api.SkuDetails;

import java.util.List;

/** Callbacks of the gateway's pay, product query and order calls. */
public interface IGWSdkAPICallback {
    interface ISdkPayCallback {
        void onPaySuccess(String orderId);

        void onPayFailure();

        void onPayCancel();
    }

    interface ISdkSkuDetailsCallback {
        void onQuerySuccess(List<SkuDetails> list);

        void onQueryFailure();
    }

    interface ISdkOrderCallback {
        void onOrderSuccess(String orderId);

        void onOrderFailure(String msg);
    }
}
