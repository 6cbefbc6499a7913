/*
 * Drives in-app payment and product queries through PwrdSDKPlatform, with the test class itself as
 * the pay and product callback. Pay outcomes land in the base class's calls list as "paid",
 * "cancel" or the failure code as text. buy() runs each SKU through the same steps: register it,
 * mark the next purchase paid unless cancelling, pay, wait for the order screen, run
 * GooglePurchaseActivity and wait for the outcome. For SKUs with a server price it also waits for
 * an AdAttribution event, and it returns only the events that this call added.
 */
package com.tortatix.pwrdsdk_lib;

import static com.tortatix.TestSupport.await;
import static com.tortatix.TestSupport.launchNext;
import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import com.android.billingclient.api.BillingClient;
import com.android.billingclient.api.SkuDetails;
import com.tortatix.gateway.gwsdk_library.pay.GooglePurchaseActivity;
import com.tortatix.standin.AdAttribution;

import org.junit.Test;
import org.robolectric.shadows.ShadowToast;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

/** Pay and products through PwrdSDKPlatform. */
public class PayTest extends SdkTestBase implements IPwrdSdkAPICallback.IPwrdPayCallback,
        IPwrdSdkAPICallback.IPwrdGetProductsCallback {
    /**
     * Set by onGetProductsSuccess; stays null if that callback never fires.
     */
    private List<?> products;

    @Override
    public void onPaySuccess() {
        calls.add("paid");
    }

    @Override
    public void onPayFail(int code, String msg) {
        // The code is kept as text so that it can be matched like the other entries, for example
        // "-2" or "401".
        calls.add("" + code);
    }

    @Override
    public void onPayCancel() {
        calls.add("cancel");
    }

    @Override
    public void onGetProductsSuccess(List<SkuDetails> list) {
        products = list;
    }

    @Override
    public void onGetProductsFail() {
    }

    private void pay(String sku) {
        // The role "r" and extra info "x" passed here are the values expected in the purchase
        // events' role_id and extra_info.
        sdk.gameAddCash(activity, sku, "o", "r", "s1", null, "x", this, true);
    }

    private List<?> buy(String result, String... skus) throws Exception {
        // Events logged before this call are skipped in the returned list.
        int before = AdAttribution.getEvents().size();
        for (String sku : skus) {
            BillingClient.addSkuDetails(new SkuDetails("{\"productId\":\"" + sku + "\"}"));
            // For "cancel", the next purchase is left unpaid so the flow ends cancelled.
            if (!result.equals("cancel")) BillingClient.payNextPurchase();
            pay(sku);
            await("order", () -> shadowOf(activity).peekNextStartedActivity() != null);
            launchNext(activity, GooglePurchaseActivity.class);
            // calls.remove returns true only once the entry is present, so it both waits for the
            // outcome and takes it out before the next SKU.
            await(result, () -> calls.remove(result));
            // Only SKUs with a price in server.prices wait for an event; for the others the
            // condition holds at once.
            await("ad", () -> !server.prices.containsKey(sku) || AdAttribution.getEvents().size() > before);
        }
        return AdAttribution.getEvents().subList(before, AdAttribution.getEvents().size());
    }

    @Test
    public void payCancelsOrConfirms() throws Exception {
        server.prices.put("gem", 0.99);
        loginAsGuest();
        // An unpriced SKU that is cancelled logs no events.
        assertEquals(List.of(), buy("cancel", "coin"));
        var purchase = Map.of("event", "purchase", "uid", user.getUid(), "role_id", "r", "extra_info", "x",
                "currency", "USD", "revenue", 0.99);
        // The first paid purchase of gem logs first_purchase and then purchase with 0.99 USD
        // revenue.
        assertEquals(List.of(Map.of("event", "first_purchase", "uid", user.getUid(), "role_id", "r", "extra_info",
                "x"), purchase), buy("paid", "gem"));
        // The paid coin logs nothing, and gem bought again logs purchase but not first_purchase.
        assertEquals(List.of(purchase), buy("paid", "coin", "gem"));
    }

    @Test
    public void productListGivesDetails() throws Exception {
        var gem = new SkuDetails("{\"productId\":\"gem\"}");
        BillingClient.addSkuDetails(gem);
        sdk.getProductList(activity, new ArrayList<>(List.of("gem")), this);
        launchNext(activity, GooglePurchaseActivity.class);
        assertEquals(List.of(gem), products);
    }

    @Test
    public void payFailures() throws Exception {
        // Paying before login reports -2 at once, with no wait.
        pay("gem");
        assertEquals(List.of("-2"), calls);
        loginAsGuest();
        // With a different key on the server side, the paid purchase is reported as failing with
        // 401.
        server.setGatewayKey(GATEWAY_APP, "other");
        buy("401", "gem");
        // Pointing the game domain at an unserved path makes payment fail with -1 and show the
        // warm prompt toast.
        sdk.setGameDomain(server.url("x"), null);
        pay("gem");
        await("-1", () -> calls.contains("-1"));
        assertEquals(activity.getString(R.string.global_lib_warm_prompt_hint), ShadowToast.getTextOfLatestToast());
    }
}
