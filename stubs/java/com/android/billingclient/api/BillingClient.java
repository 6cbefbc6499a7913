// Stand-in for Google Play Billing (v1 API) that answers unpaid: launchBillingFlow reports USER_CANCELED
// unless a test's own call of payNextPurchase() lets the next purchase pay. SKU details come from a
// catalogue the caller fills (addSkuDetails); a paid purchase stays owned until consumed. Process-wide.
package com.android.billingclient.api;

import android.app.Activity;
import android.content.Context;

import org.json.JSONObject;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.UUID;
import java.util.stream.Collectors;

public class BillingClient {
    public @interface BillingResponse {
        int OK = 0;
        int USER_CANCELED = 1;
        int ITEM_UNAVAILABLE = 4;
        int ERROR = 6;
        int ITEM_ALREADY_OWNED = 7;
        int ITEM_NOT_OWNED = 8;
    }

    public @interface SkuType {
        String INAPP = "inapp";
    }

    private static final Map<String, SkuDetails> CATALOGUE = new LinkedHashMap<>();
    private static final Map<String, Purchase> OWNED = new LinkedHashMap<>();
    private static boolean payNext;

    private final PurchasesUpdatedListener listener;
    private boolean ready;

    private BillingClient(PurchasesUpdatedListener listener) {
        this.listener = listener;
    }

    public static void addSkuDetails(SkuDetails details) {
        CATALOGUE.put(details.getSku(), details);
    }

    /** Lets the next launchBillingFlow pay. */
    public static void payNextPurchase() {
        payNext = true;
    }

    /** Empties the catalogue and the owned purchases, and clears payNextPurchase. */
    public static void reset() {
        CATALOGUE.clear();
        OWNED.clear();
        payNext = false;
    }

    public static Builder newBuilder(Context context) {
        return new Builder();
    }

    /**
     * Reports OK before returning and never calls onBillingServiceDisconnected, unlike the
     * library, which answers asynchronously once the Play service is bound.
     */
    public void startConnection(BillingClientStateListener stateListener) {
        ready = true;
        stateListener.onBillingSetupFinished(BillingResponse.OK);
    }

    public boolean isReady() {
        return ready;
    }

    public void endConnection() {
        ready = false;
    }

    /**
     * The type is ignored, so every owned purchase is listed, whereas the library lists only
     * purchases of the asked type.
     */
    public Purchase.PurchasesResult queryPurchases(String skuType) {
        return new Purchase.PurchasesResult(new ArrayList<>(OWNED.values()));
    }

    public void consumeAsync(String purchaseToken, ConsumeResponseListener consumeListener) {
        boolean owned = OWNED.values().removeIf(p -> p.getPurchaseToken().equals(purchaseToken));
        consumeListener.onConsumeResponse(owned ? BillingResponse.OK : BillingResponse.ITEM_NOT_OWNED, purchaseToken);
    }

    public void querySkuDetailsAsync(SkuDetailsParams params, SkuDetailsResponseListener detailsListener) {
        detailsListener.onSkuDetailsResponse(BillingResponse.OK, params.getSkusList().stream()
                .filter(CATALOGUE::containsKey).map(CATALOGUE::get).collect(Collectors.toList()));
    }

    /**
     * Calls onPurchasesUpdated before returning, unlike the library, which reports only after its
     * purchase screen closes.
     */
    public int launchBillingFlow(Activity activity, BillingFlowParams params) {
        String sku = params.getSku();
        int code = !CATALOGUE.containsKey(sku) ? BillingResponse.ITEM_UNAVAILABLE
                : OWNED.containsKey(sku) ? BillingResponse.ITEM_ALREADY_OWNED
                : payNext ? BillingResponse.OK : BillingResponse.USER_CANCELED;
        List<Purchase> purchases = null;
        if (code == BillingResponse.OK) {
            payNext = false;
            // Nothing signs purchases here, so the signature is empty.
            Purchase purchase = new Purchase(new JSONObject(Map.of("packageName", activity.getPackageName(),
                    "productId", sku, "purchaseTime", System.currentTimeMillis(),
                    "purchaseToken", UUID.randomUUID().toString())), "");
            OWNED.put(sku, purchase);
            purchases = List.of(purchase);
        }
        listener.onPurchasesUpdated(code, purchases);
        return code;
    }

    public static final class Builder {
        private PurchasesUpdatedListener listener;

        public Builder setListener(PurchasesUpdatedListener listener) {
            this.listener = listener;
            return this;
        }

        public BillingClient build() {
            return new BillingClient(listener);
        }
    }
}
