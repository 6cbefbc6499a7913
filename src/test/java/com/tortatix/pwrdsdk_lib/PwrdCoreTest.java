/*
 * Covers PwrdSDKPlatform's init, the server config it checks, the log switch, gateway init by
 * domain or region, login results, game logout, and the onDestroy and onRestart hooks. Tests build
 * on SdkTestBase: init() waits until "init" is in calls, loginAsGuest() adds a guest login, and
 * login and logout callbacks record their outcomes in calls as text. Where a test inits more than
 * once, it clears calls first, since otherwise an earlier "init" entry would end the wait at once.
 */
package com.tortatix.pwrdsdk_lib;

import static com.tortatix.TestSupport.await;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.view.View;

import androidx.appcompat.app.AlertDialog;

import com.tortatix.gateway.gwsdk_library.GWSdkPlatform;
import com.tortatix.pwrdsdk_base.utils.LogUtils;
import com.tortatix.pwrdsdk_lib.db.AccountInfo;
import com.tortatix.pwrdsdk_lib.network.SdkApi;
import com.tortatix.pwrdsdk_lib.observer.ThirdLoginObserver;
import com.tortatix.pwrdsdk_lib.ui.LoginDialog;
import com.tortatix.standin.AdAttribution;

import org.junit.Test;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.util.Arrays;
import java.util.Locale;
import java.util.Map;

/** Init, settings, login results, game logout and lifecycle, through PwrdSDKPlatform. */
public class PwrdCoreTest extends SdkTestBase {

    @Test
    public void initAppliesConfigAndShowsLoginDialog() {
        // Both settings are made before init so that init applies them to the login dialog and to
        // the unique ids.
        sdk.setNavigationBarVisibility(false);
        sdk.setGameDeviceId("game-device-1");
        init();
        assertTrue(SdkManager.getInstance().isInitialized());
        assertEquals(Arrays.asList(Locale.ENGLISH, Locale.GERMAN), sdk.getLocalLanguages(activity));
        assertTrue("log switch 1", LogUtils.isLogEnabled());
        // The game device id set before init is reported as the ND_ID unique id.
        assertEquals("game-device-1", sdk.getDFUniqueIDs(activity).get(PwrdSDKPlatform.ID.ND_ID));
        Dialog dialog = ShadowDialog.getLatestDialog();
        assertTrue(dialog instanceof LoginDialog && dialog.isShowing());
        // Navigation bar visibility was turned off, so the dialog's decor view must carry the
        // hide-navigation flag.
        assertTrue((dialog.getWindow().getDecorView().getSystemUiVisibility() & View.SYSTEM_UI_FLAG_HIDE_NAVIGATION) != 0);
        // The statistics domain: the gateway's init event reaches the dfga server.
        await("dfga upload", () -> server.dfgaEvents.stream().anyMatch(e -> "gateway_init".equals(e.get("key"))));
    }

    @Test
    public void keyMismatchShowsErrorAndLeavesSdkUninitialised() {
        // Each key is mismatched in turn while the other matches, and the error dialog must name
        // the mismatched key.
        for (String key : new String[]{"facebook_app_id", "af_dev_key"}) {
            server.facebookAppId = key.equals("facebook_app_id") ? "other" : "1000000001";
            server.devKey = key.equals("af_dev_key") ? "other" : "standInDevKey";
            calls.clear();
            // The init callback still fires, so init() returns even though the SDK remains
            // uninitialised.
            init();
            assertFalse(SdkManager.getInstance().isInitialized());
            AlertDialog dialog = (AlertDialog) ShadowDialog.getLatestDialog();
            assertTrue(((android.widget.TextView) dialog.findViewById(android.R.id.message)).getText().toString().contains(key));
        }
        server.facebookAppId = "1000000001";
        server.devKey = "standInDevKey";
    }

    @Test
    public void logSwitchOnlyTurnsLoggingOn() {
        // A switch of 0 leaves logging off; startDebug turns it on, and a second init with switch
        // 0 does not turn it off again.
        server.switchLog = 0;
        init();
        assertFalse(LogUtils.isLogEnabled());
        sdk.startDebug();
        calls.clear();
        init();
        assertTrue("an earlier enable stays", LogUtils.isLogEnabled());
        server.switchLog = 1;
    }

    @Test
    public void gatewayInitUsesGameDomainOrGlobalRegion() {
        // With no gateway domain, init uses the GLOBAL region: no toast, and a pay call starts an
        // activity.
        sdk.setGateWayDomain(null, null);
        init();
        assertNull(ShadowToast.getLatestToast());
        GWSdkPlatform.getInstance().doSdkPay(activity, "gem", "u1", "GW0", null);
        assertNotNull("GLOBAL initialises", shadowOf(activity).getNextStartedActivity());
        // A non-https gateway domain is refused with a toast on the next init.
        sdk.setGateWayDomain("http://localhost/", null);
        calls.clear();
        init();
        assertTrue(ShadowToast.getTextOfLatestToast().startsWith("URL has to start with"));
    }

    @Test
    public void thirdPartyLoginSavesAccountAndConsumesPendingPurchase() throws Exception {
        init();
        // The purchase is owned before login and is expected to be consumed once the login
        // finishes.
        ownPurchase("gem");
        // Tapping the first login type starts an external sign-in, which finishSignIn completes.
        row(R.id.global_rv_login_types, 0).performClick();
        finishSignIn();
        await("login", () -> user != null);
        assertEquals(user, sdk.getUserInfo(activity));
        // The saved account is expected to have type 1.
        assertEquals(1, AccountInfo.loadAll(activity).get(0).getType());
        await("pending purchase consumed", this::ownsNothing);
    }

    @Test
    public void refusedLoginReportsCurrentMethodAndLogsFailure() {
        init();
        // The current login method is set to THIRD before a login with a forged token, which the
        // server refuses; the fail callback then reports "third", and the last ad event is
        // expected to be login_fail with login_type "google".
        SdkManager.getInstance().setCurrentLoginType(PwrdSDKPlatform.LOGIN_METHOD.THIRD);
        SdkApi.thirdLogin(activity, 2, "forged", new ThirdLoginObserver(activity, 2));
        await("login fail", () -> calls.contains("login fail 2 third"));
        Map<String, Object> event = AdAttribution.getEvents().get(AdAttribution.getEvents().size() - 1);
        assertEquals("login_fail", event.get("event"));
        assertEquals("google", event.get("login_type"));
    }

    @Test
    public void gameLogoutClearsUser() {
        loginAsGuest();
        sdk.logout(activity);
        assertNull(sdk.getUserInfo(activity));
        assertTrue(calls.contains("logout game_logout"));
    }

    @Test
    public void onDestroyCancelsRequestsAndFlushesGatewayLog() throws Exception {
        loginAsGuest();
        calls.clear();
        // A second init is started and the activity is destroyed at once; the init callback must
        // never reach calls.
        sdk.initPwrd(activity, () -> calls.add("init"), null, null);
        sdk.onDestroy(activity);
        // The sleep gives background work time to finish and the looper idle runs anything it
        // posted, so a callback that was not cancelled would show up in calls.
        Thread.sleep(500);
        ShadowLooper.idleMainLooper();
        assertTrue("cancelled", calls.isEmpty());
        // onDestroy also leaves a non-empty gateway log file.
        assertTrue(new File(activity.getFilesDir(), "gateway.log").length() > 0);
    }

    @Test
    public void onRestartConsumesPendingPurchasesOfUser() throws Exception {
        loginAsGuest();
        ownPurchase("gem");
        // With a user logged in, onRestart is expected to consume the purchase that user owns.
        sdk.onRestart(activity);
        await("pending purchase consumed", this::ownsNothing);
    }
}
