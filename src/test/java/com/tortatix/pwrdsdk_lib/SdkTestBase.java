/*
 * Prepares, for each pwrdsdk_lib test, a HostActivity whose PwrdSDKPlatform points its game,
 * gateway and statistics domains at a fresh StandInServer, and resets the SDK singletons and
 * billing both before and after. The helpers stand for a game's steps. init and loginAsGuest wait
 * through await on the calls list or the user field that the SDK callbacks fill. ownPurchase and
 * ownsNothing go straight to BillingClient, row and item bind list rows by hand, and finishSignIn
 * completes an external sign-in.
 */
package com.tortatix.pwrdsdk_lib;

import static com.tortatix.TestSupport.await;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.content.Intent;
import android.provider.Settings;
import android.view.View;
import android.widget.FrameLayout;

import androidx.recyclerview.widget.RecyclerView;

import com.android.billingclient.api.BillingClient;
import com.android.billingclient.api.BillingFlowParams;
import com.android.billingclient.api.SkuDetails;
import com.tortatix.TestSupport;
import com.tortatix.dfga.sdk.config.ConfigManager;
import com.tortatix.dfga.sdk.db.EventStore;
import com.tortatix.dfga.sdk.manager.UploadServiceManager;
import com.tortatix.gateway.gwsdk_library.GateWaySdk;
import com.tortatix.pwrdsdk_base.resource.ResourceUtil;
import com.tortatix.pwrdsdk_base.utils.LogUtils;
import com.tortatix.pwrdsdk_lib.bean.UserInfo;
import com.tortatix.pwrdsdk_lib.ui.LoginDialog;
import com.tortatix.standin.SignInActivity;
import com.tortatix.standin.StandInServer;

import org.junit.After;
import org.junit.Before;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

/** A game with the SDK against the stand-in servers: its activity, its callbacks, and the steps it takes. */
@RunWith(RobolectricTestRunner.class)
public abstract class SdkTestBase {
    /**
     * The same app id and key are registered for both the gateway and dfga on the server.
     */
    static final String GATEWAY_APP = "20001", GATEWAY_KEY = "standInGatewayKey";
    StandInServer server;
    /**
     * A CopyOnWriteArrayList lets callbacks add entries while the test thread iterates over the
     * list or removes from it, without a ConcurrentModificationException.
     */
    final List<String> calls = new CopyOnWriteArrayList<>();
    HostActivity activity;
    PwrdSDKPlatform sdk;
    /**
     * Set by the login callback; null until a login succeeds.
     */
    UserInfo user;

    @Before
    public void setUpGame() throws Exception {
        // Resetting before the test as well means state left by an earlier test does not carry
        // over.
        reset();
        server = new StandInServer();
        server.setGatewayKey(GATEWAY_APP, GATEWAY_KEY);
        server.dfgaApps.put(GATEWAY_APP, GATEWAY_KEY);
        activity = Robolectric.buildActivity(HostActivity.class).setup().get();
        // ANDROID_ID is fixed to "dev1" before the SDK can read it.
        Settings.Secure.putString(activity.getContentResolver(), Settings.Secure.ANDROID_ID, "dev1");
        sdk = activity.sdk;
        // All three domains are set before any init, so init uses the server's paths.
        sdk.setGameDomain(server.url("sdk"), null);
        sdk.setGateWayDomain(server.url("gateway"), null);
        sdk.setStatisticsDomain(server.url("dfga"), null);
    }

    @After
    public void tearDownGame() throws Exception {
        // Any login dialog still showing is dismissed before the server stops.
        LoginDialog.dismissShowing();
        server.stop();
        reset();
    }

    private void reset() throws Exception {
        TestSupport.reset(UploadServiceManager.getInstance(), EventStore.getInstance(), ConfigManager.getInstance(),
                SdkManager.getInstance(), SdkManager.getInstance().getSdkConfig(), GateWaySdk.getInstance());
        BillingClient.reset();
        // Logging is switched off, since one test expects it to start disabled and an earlier
        // enable stays on.
        LogUtils.setLogEnabled(false);
    }

    /**
     * Registers the init, login and logout callbacks and blocks until "init" appears in calls. A
     * caller that inits again must clear calls first.
     */
    void init() {
        sdk.initPwrd(activity, () -> calls.add("init"), new IPwrdSdkAPICallback.IPwrdLoginCallback() {
            @Override
            public void onLoginSuccess(UserInfo userInfo) {
                user = userInfo;
                calls.add("login " + userInfo.getUid());
            }

            @Override
            public void onLoginFail(int code, String msg, String loginType) {
                calls.add("login fail " + code + " " + loginType);
            }
        }, method -> calls.add("logout " + method));
        await("init", () -> calls.contains("init"));
    }

    /** Inits, then taps the login dialog's guest button. */
    void loginAsGuest() {
        init();
        // The guest button is found by resource name through ResourceUtil.
        click(ShadowDialog.getLatestDialog(), "global_btn_login_guest");
        await("guest login", () -> user != null);
    }

    /** Buys the SKU through billing, so that it stays owned until a consume. */
    void ownPurchase(String sku) throws Exception {
        // Registers the SKU and marks the next purchase paid; with the no-op listener nothing is
        // consumed, so the purchase stays owned.
        BillingClient.addSkuDetails(new SkuDetails("{\"productId\":\"" + sku + "\",\"price_currency_code\":\"USD\"}"));
        BillingClient.payNextPurchase();
        BillingClient.newBuilder(activity).setListener((code, purchases) -> { }).build()
                .launchBillingFlow(activity, BillingFlowParams.newBuilder().setSku(sku).build());
    }

    boolean ownsNothing() {
        return BillingClient.newBuilder(activity).build().queryPurchases("inapp").getPurchasesList().isEmpty();
    }

    /** Row i of a list on the activity or on the latest dialog, bound as its adapter binds it. */
    View row(int list, int i) {
        RecyclerView rv = activity.findViewById(list);
        // The list is looked up on the activity first, then on the latest dialog.
        rv = rv != null ? rv : ShadowDialog.getLatestDialog().findViewById(list);
        return item(rv.getAdapter(), i);
    }

    View item(RecyclerView.Adapter adapter, int i) {
        // Rows are created with view type 0 inside a throwaway FrameLayout parent.
        var holder = adapter.onCreateViewHolder(new FrameLayout(activity), 0);
        adapter.onBindViewHolder(holder, i);
        return holder.itemView;
    }

    void click(Dialog dialog, String id) {
        dialog.findViewById(ResourceUtil.getId(activity, id)).performClick();
    }

    /** Runs the sign-in the SDK started and hands its result back to the game's activity. */
    void finishSignIn() {
        // The intent the SDK passed to startActivityForResult is used to build SignInActivity, and
        // its result code and data are handed back to HostActivity, which forwards them to the SDK
        // through onActivityResult.
        Intent intent = shadowOf(activity).getNextStartedActivityForResult().intent;
        SignInActivity signIn = Robolectric.buildActivity(SignInActivity.class, intent).setup().get();
        shadowOf(activity).receiveResult(intent, shadowOf(signIn).getResultCode(), shadowOf(signIn).getResultIntent());
    }
}
