// Stand-in for Google Play Billing's Purchase (v1 API): a purchase the billing stand-in made.
package com.android.billingclient.api;

import org.json.JSONObject;

import java.util.List;

public class Purchase {
    private final JSONObject json;
    private final String signature;

    /**
     * Package-private and takes a JSONObject, unlike the library's public constructor from a JSON
     * string.
     */
    Purchase(JSONObject json, String signature) {
        this.json = json;
        this.signature = signature;
    }

    public String getSku() {
        return json.optString("productId");
    }

    public String getPurchaseToken() {
        return json.optString("purchaseToken");
    }

    public String getOriginalJson() {
        return json.toString();
    }

    public String getSignature() {
        return signature;
    }

    public static class PurchasesResult {
        private final List<Purchase> purchases;

        PurchasesResult(List<Purchase> purchases) {
            this.purchases = purchases;
        }

        public List<Purchase> getPurchasesList() {
            return purchases;
        }
    }
}
