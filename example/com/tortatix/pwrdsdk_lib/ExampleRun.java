/*
 * Seeds the server object with one app key for app 20001, a billing product "gem100" and a fixed
 * device id, then builds ExampleGameActivity with the server's three URLs as extras. Each later
 * step waits with TestSupport.await: the login dialog, the guest tap, two started activities
 * launched by hand, and finally a role_login event arriving at the dfga side. It then prints every
 * event that side received and tears down the activity before the server.
 */
package com.tortatix.pwrdsdk_lib;

import static com.tortatix.TestSupport.await;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.provider.Settings;

import com.android.billingclient.api.BillingClient;
import com.android.billingclient.api.SkuDetails;
import com.tortatix.TestSupport;
import com.tortatix.gateway.gwsdk_library.pay.GooglePurchaseActivity;
import com.tortatix.pwrdsdk_base.resource.ResourceUtil;
import com.tortatix.standin.StandInServer;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;

import java.util.Map;

/**
 * Runs the example game under Robolectric against the stand-in servers, doing what Android and a player would:
 * it taps the login dialog's guest button and starts the activities that the SDK starts. It asserts nothing.
 */
@RunWith(RobolectricTestRunner.class)
public class ExampleRun {

    @Test
    public void run() throws Exception {
        StandInServer server = new StandInServer();
        server.setGatewayKey("20001", "standInGatewayKey");
        server.dfgaApps.put("20001", "standInGatewayKey");
        BillingClient.addSkuDetails(new SkuDetails(
                "{\"productId\":\"gem100\",\"price_amount_micros\":990000,\"price_currency_code\":\"USD\"}"));
        // DatabaseInitializer reads ANDROID_ID as the device id, so it is fixed here before the
        // game starts.
        Settings.Secure.putString(RuntimeEnvironment.getApplication().getContentResolver(),
                Settings.Secure.ANDROID_ID, "example-device");
        // setup() takes the activity through create, start and resume, which runs the SDK init in
        // onCreate.
        ActivityController<ExampleGameActivity> game = Robolectric.buildActivity(ExampleGameActivity.class,
                new Intent(RuntimeEnvironment.getApplication(), ExampleGameActivity.class)
                        .putExtra("sdk", server.url("sdk")).putExtra("gateway", server.url("gateway"))
                        .putExtra("dfga", server.url("dfga"))).setup();
        ExampleGameActivity activity = game.get();
        await("the login dialog", () -> ShadowDialog.getLatestDialog() != null);
        ShadowDialog.getLatestDialog().findViewById(ResourceUtil.getId(activity, "global_btn_login_guest")).performClick();
        // Two activity starts are expected; Robolectric only records started activities, so each
        // is awaited and then launched with TestSupport.launchNext.
        for (int i = 0; i < 2; i++) {
            await("Google Play", () -> shadowOf(activity).peekNextStartedActivity() != null);
            TestSupport.launchNext(activity, GooglePurchaseActivity.class);
        }
        // Uploads run on their own schedule, so the run polls until role_login has arrived.
        await("events at the dfga server", () -> server.dfgaEvents.stream().anyMatch(e -> "role_login".equals(e.get("key"))));
        for (Map<String, Object> event : server.dfgaEvents) {
            ExampleGameActivity.say("dfga server got " + event.get("type") + " event " + event.get("key") + " " + event.get("params"));
        }
        // The activity is destroyed first so the SDK's onDestroy runs while the server still
        // answers.
        game.pause().stop().destroy();
        server.stop();
    }
}
