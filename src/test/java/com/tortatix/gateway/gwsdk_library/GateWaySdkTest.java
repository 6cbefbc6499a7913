/*
 * Exercises GateWaySdk against the StandInServer's gateway and the test BillingClient: init by URL
 * or region, SKU queries, order creation, purchase with submit and consume, and signature and
 * device info. Purchase and query calls start GooglePurchaseActivity on the game activity.
 * launchNext runs that activity, and await polls until a callback has filled results. setUp
 * registers the app and key on the server, resets billing, adds a "gem" SKU, sets ANDROID_ID to
 * "dev1" and then initialises the SDK with the server URL, so every test starts initialised unless
 * it re-initialises.
 */
package com.tortatix.gateway.gwsdk_library;

import static com.tortatix.TestSupport.await;
import static com.tortatix.TestSupport.launchNext;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertThrows;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.provider.Settings;

import com.android.billingclient.api.BillingClient;
import com.android.billingclient.api.Purchase;
import com.android.billingclient.api.SkuDetails;
import com.tortatix.gateway.gwsdk_library.bean.AndroidDeviceInfo;
import com.tortatix.gateway.gwsdk_library.bean.SubmitParams;
import com.tortatix.gateway.gwsdk_library.common.RegionType;
import com.tortatix.gateway.gwsdk_library.pay.GooglePurchaseActivity;
import com.tortatix.standin.StandInServer;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class GateWaySdkTest {
    /**
     * getInstance is called for each test instance, and setUp initialises it anew each time with
     * the server URL.
     */
    private final GateWaySdk sdk = GateWaySdk.getInstance();
    /**
     * Callbacks append one string per outcome in the order they fire, so assertions can compare
     * whole lists.
     */
    private final List<String> results = new ArrayList<>();
    /**
     * Records pay outcomes as "paid <orderId>", "failed" or "cancelled".
     */
    private final IGWSdkAPICallback.ISdkPayCallback pay = new IGWSdkAPICallback.ISdkPayCallback() {
        @Override
        public void onPaySuccess(String orderId) {
            results.add("paid " + orderId);
        }

        @Override
        public void onPayFailure() {
            results.add("failed");
        }

        @Override
        public void onPayCancel() {
            results.add("cancelled");
        }
    };
    /**
     * Records order outcomes as "order <orderId>" or "refused <server message>".
     */
    private final IGWSdkAPICallback.ISdkOrderCallback orders = new IGWSdkAPICallback.ISdkOrderCallback() {
        @Override
        public void onOrderSuccess(String orderId) {
            results.add("order " + orderId);
        }

        @Override
        public void onOrderFailure(String msg) {
            results.add("refused " + msg);
        }
    };
    private StandInServer server;
    private SkuDetails gem;
    private Activity game;

    @Before
    public void setUp() throws Exception {
        server = new StandInServer();
        server.setGatewayKey("app", "key");
        BillingClient.reset();
        // price_amount_micros 990000 is 0.99 in the currency, USD.
        gem = new SkuDetails("{\"productId\":\"gem\",\"price_amount_micros\":990000,\"price_currency_code\":\"USD\"}");
        BillingClient.addSkuDetails(gem);
        game = Robolectric.buildActivity(Activity.class).setup().get();
        // getDeviceInfo is expected to report this ANDROID_ID as deviceId.
        Settings.Secure.putString(game.getContentResolver(), Settings.Secure.ANDROID_ID, "dev1");
        sdk.initWithUrl(game, true, 7, "gp", server.url("gateway"), "app", "key");
    }

    @After
    public void tearDown() {
        server.stop();
    }

    /**
     * A fresh client with a no-op listener, used to query owned purchases and passed to
     * submitOrder.
     */
    private BillingClient billing() {
        return BillingClient.newBuilder(game).setListener((code, purchases) -> { }).build();
    }

    private List<Purchase> owned() {
        return billing().queryPurchases(BillingClient.SkuType.INAPP).getPurchasesList();
    }

    /**
     * Without payNextPurchase the flow ends cancelled, as the first half of
     * purchaseCancelsUnpaidAndSubmitsAndConsumesPaid shows; the await returns once any pay
     * callback has fired.
     */
    private void buyPaid(String orderId) {
        BillingClient.payNextPurchase();
        sdk.startPurchase(game, "gem", "u1", orderId, pay);
        launchNext(game, GooglePurchaseActivity.class);
        await("pay result", () -> !results.isEmpty());
    }

    @Test
    public void badUrlAndNullRegionRefuseOrdersAndPurchasesUntilARegionInitialises() {
        sdk.initWithUrl(game, true, 7, "gp", "http://localhost/", "app", "key");
        assertEquals("URL has to start with \"https://\" and end with \"/\".", ShadowToast.getTextOfLatestToast());
        // A null region throws instead of showing a toast.
        assertThrows(NullPointerException.class, () -> sdk.initWithRegion(game, true, 7, "gp", null, "app", "key"));
        sdk.createOrder(game, "gem", "u1", "cp1", gem, orders);
        sdk.startPurchase(game, "gem", "u1", "o1", pay);
        // Three toasts in all: the URL message and one each from createOrder and startPurchase,
        // the latest carrying the init-failure text.
        assertEquals(3, ShadowToast.shownToastCount());
        assertEquals("GateWaySdk initialization fail", ShadowToast.getTextOfLatestToast());
        // No activity was started, so the refused purchase never reached billing.
        assertNull(shadowOf(game).getNextStartedActivity());

        // TW initialises; startPurchase then starts the purchase screen (no request is made).
        sdk.initWithRegion(game, true, 7, "gp", RegionType.TW, "app", "key");
        // payNextPurchase is not called here, so the purchase screen finishes cancelled.
        sdk.startPurchase(game, "gem", "u1", "o1", pay);
        launchNext(game, GooglePurchaseActivity.class);
        assertEquals(List.of("cancelled"), results);
    }

    @Test
    public void querySkuDetailsAnswersTheAskedSkusOfTheCatalogue() {
        // "unknown" is not in the billing catalogue, so only gem comes back.
        sdk.querySkuDetails(game, new ArrayList<>(List.of("gem", "unknown")),
                new IGWSdkAPICallback.ISdkSkuDetailsCallback() {
                    @Override
                    public void onQuerySuccess(List<SkuDetails> list) {
                        list.forEach(details -> results.add(details.getSku()));
                    }

                    @Override
                    public void onQueryFailure() {
                        results.add("failed");
                    }
                });
        // The SKU query also runs through GooglePurchaseActivity, so it must be launched before a
        // result arrives.
        launchNext(game, GooglePurchaseActivity.class);
        await("query result", () -> !results.isEmpty());
        assertEquals(List.of("gem"), results);
    }

    @Test
    public void purchaseCancelsUnpaidAndSubmitsAndConsumesPaid() {
        // newGatewayOrder registers an order id on the server; the purchase is not marked paid, so
        // it is cancelled.
        sdk.startPurchase(game, "gem", "u1", server.newGatewayOrder(), pay);
        launchNext(game, GooglePurchaseActivity.class);
        await("cancel", () -> !results.isEmpty());
        assertEquals(List.of("cancelled"), results);

        results.clear();
        String orderId = server.newGatewayOrder();
        buyPaid(orderId);
        assertEquals(List.of("paid " + orderId), results);
        // After the server accepts the submit, the purchase is consumed, so billing holds nothing.
        assertTrue(owned().isEmpty());
    }

    @Test
    public void createOrderAnswersANewOrderIdOrTheServersMessage() {
        sdk.createOrder(game, "gem", "u1", "cp1", gem, orders);
        // The server's first order id is expected to be "GW1".
        await("order", () -> results.size() == 1);
        // Re-initialising with a key that the server does not hold makes it reject the signature,
        // and its message reaches onOrderFailure.
        sdk.initWithUrl(game, true, 7, "gp", server.url("gateway"), "app", "wrong key");
        sdk.createOrder(game, "gem", "u1", "cp2", gem, orders);
        await("refusal", () -> results.size() == 2);
        assertEquals(List.of("order GW1", "refused bad signature"), results);
    }

    @Test
    public void refusedSubmitStaysPendingUntilConsumedAndASecondConsumeFails() {
        // The server knows no order "unknown order", so the submit is refused, pay reports
        // "failed" and the purchase stays owned.
        buyPaid("unknown order");
        assertEquals(List.of("failed"), results);
        List<Purchase> pending = owned();
        assertEquals(1, pending.size());

        // Retried while the player buys again: the retry reports to no one, the player's purchase still reports.
        results.clear();
        String orderId = server.newGatewayOrder();
        BillingClient.payNextPurchase();
        sdk.startPurchase(game, "gem", "u1", orderId, pay);
        sdk.consumePendingPurchases(game, "u1");
        // The pending purchase must be gone before the new purchase screen runs, and only the
        // player's purchase is expected to report to pay.
        await("pending purchase consumed", () -> owned().isEmpty());
        launchNext(game, GooglePurchaseActivity.class);
        await("pay result", () -> !results.isEmpty());
        assertEquals(List.of("paid " + orderId), results);

        // The server accepts the retry again, but Google Play no longer holds the purchase.
        results.clear();
        // Resubmitting the already consumed purchase: the server accepts it, but consuming it in
        // billing fails, so pay reports "failed".
        sdk.submitOrder(game, pending.get(0), "", new SubmitParams("u1"), billing(), null, pay, false);
        await("consume result", () -> !results.isEmpty());
        assertEquals(List.of("failed"), results);
    }

    @Test
    public void signatureDeviceInfoLogFileAndClearedCallbacks() throws Exception {
        // getSignature and the device info are expected to agree on this fixed value.
        assertEquals("87a38e17e044060837c517e413f73d14", sdk.getSignature(game));
        AndroidDeviceInfo info = sdk.getDeviceInfo();
        assertEquals("dev1", info.deviceId);
        assertEquals("87a38e17e044060837c517e413f73d14", info.signature);

        sdk.consumePendingPurchases(game, "u1");
        // The log file is read only after flushLog.
        sdk.flushLog();
        String log = Files.readString(new File(game.getFilesDir(), "gateway.log").toPath());
        assertTrue(log, log.contains("CorePlatform---initSDKConsume"));

        sdk.startPurchase(game, "gem", "u1", "o1", pay);
        // Callbacks are cleared after the purchase screen is requested but before it runs, so it
        // finishes and nothing is reported.
        sdk.clearCallbacks();
        assertTrue(launchNext(game, GooglePurchaseActivity.class).isFinishing());
        assertTrue(results.isEmpty());
    }
}
