// Stand-in for Google Play Billing's ConsumeResponseListener (v1 API).
package com.android.billingclient.api;

public interface ConsumeResponseListener {
    void onConsumeResponse(int responseCode, String purchaseToken);
}
