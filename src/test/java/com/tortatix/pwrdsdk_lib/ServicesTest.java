/*
 * Runs the SDK from the test base against AdAttribution, CustomerSupport, PushService and the test
 * server, and checks what each one records: device ids and a German login dialog, share callbacks
 * and an ad event, a permission result, and support, push and tracking calls after a guest login.
 * The class is its own share callback, so onShareSuccess and onShareFail append to calls, the list
 * that three of the four tests compare with their expectations.
 */
package com.tortatix.pwrdsdk_lib;

import static com.tortatix.TestSupport.await;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.widget.TextView;

import com.google.gson.Gson;
import com.tortatix.standin.AdAttribution;
import com.tortatix.standin.CustomerSupport;
import com.tortatix.standin.PushService;

import org.junit.Test;
import org.robolectric.shadows.ShadowDialog;

import java.util.LinkedHashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.TreeMap;

/** Ids, language, customer service, push, share, ad events, permissions, role and game events. */
public class ServicesTest extends SdkTestBase implements IPwrdSdkAPICallback.IShareCallback {

    @Override
    public void onShareSuccess(String postId) {
        calls.add("shared");
    }

    @Override
    public void onShareFail(String msg) {
        calls.add("failed");
    }

    /**
     * Gives the newest entry; on an empty list get(-1) throws, so each use follows a call expected
     * to record something.
     */
    private <T> T last(List<T> list) {
        return list.get(list.size() - 1);
    }

    @Test
    public void idsAndLanguage() {
        sdk.setGameDeviceId("nd");
        assertEquals(Map.of("adid", AdAttribution.getAdvertisingId(activity), "af_id",
                AdAttribution.getAttributionId(activity), "udid", "dev1", "ndid", "nd"), sdk.getDFUniqueIDs(activity));
        // The language is set before init, so the dialog whose guest button is read afterwards is
        // expected to carry German text.
        sdk.setLanguage(activity, Locale.GERMAN);
        init();
        assertEquals("Als Gast spielen", ((TextView) ShadowDialog.getLatestDialog()
                .findViewById(R.id.global_btn_login_guest)).getText().toString());
    }

    @Test
    public void shareAndAdEvent() {
        // The https link is expected to succeed and the bare g, which has no scheme, to fail, so
        // calls must read shared then failed in that order.
        sdk.shareFacebook(activity, "https://g", this);
        sdk.shareFacebook(activity, "g", this);
        assertEquals(List.of("shared", "failed"), calls);
        sdk.trackEventAD(activity, "won", new LinkedHashMap<>(Map.of("n", 3)));
        assertEquals(Map.of("event", "won", "n", 3), last(AdAttribution.getEvents()));
    }

    @Test
    public void permissions() {
        // Only a is granted up front; the last request is then answered with a single -1
        // (PERMISSION_DENIED), so the callback must report [a] granted and [b] denied, and a
        // dialog must stay showing.
        shadowOf(activity).grantPermissions("a");
        sdk.requestPermission(activity, true, new String[]{"T"}, new LinkedHashMap<>(Map.of("a", "",
                "b", "")), (granted, denied) -> calls.add(granted + " " + denied));
        var request = shadowOf(activity).getLastRequestedPermission();
        activity.onRequestPermissionsResult(request.requestCode, request.requestedPermissions, new int[]{-1});
        assertEquals(List.of("[a] [b]"), calls);
        assertTrue(ShadowDialog.getLatestDialog().isShowing());
    }

    @Test
    public void servicesCarryUser() {
        loginAsGuest();
        // Drops whatever the login recorded, so only the two support callbacks are compared.
        calls.clear();
        sdk.openAIHelpFAQS(activity, o -> calls.add("" + o));
        sdk.openAIHelpElva(activity, "s", o -> calls.add("" + o));
        assertEquals(List.of("true", "true"), calls);
        assertEquals(Map.of("kind", "chat", "appKey", "support-key", "domain", "localhost", "appId", "support-app",
                "userId", user.getUid(), "serverId", "s"), last(CustomerSupport.getSessions()));
        // Only the values are checked, because the push token is random for each install.
        sdk.registerPwrdPush(activity, "r", "s");
        assertTrue(last(PushService.getRegistrations()).values()
                .containsAll(List.of(user.getUid(), "r", "s")));
        sdk.trackEventRoleCreate(activity, "r", "s", "1", "2");
        sdk.trackEventRoleLogin(activity, "r", "s", "1", "2", "i", "p");
        sdk.trackEventRoleLoginError(activity, "r", "s", "1", "2", "i", "p");
        sdk.trackEventRoleLogout(activity, "r", "s", "1", "2");
        sdk.trackEventRoleUpdate(activity, "r", "s", "1", "2");
        sdk.tortatixGameGetServerListEvent(activity, "b", "u");
        sdk.tortatixGameResDecEvent(activity, "b");
        sdk.tortatixGameResReqEvent(activity, "b", "u");
        sdk.tortatixGameUpdateAssetEvent(activity, "b", "u");
        sdk.tortatixTrackEvent(activity, "c", Map.of("a", "b"));
        // Polls until ten client events arrive, rebuilding calls on each try so nothing is counted
        // twice; params is a JSON string parsed into a TreeMap so its keys print sorted.
        await("upload", () -> {
            calls.clear();
            server.dfgaEvents.stream().filter(e -> e.containsValue("client")).forEach(e -> calls.add((e.get("key") + ""
                    + new Gson().fromJson((String) e.get("params"), TreeMap.class))
                    .replace(user.getUid(), "U")));
            return calls.size() == 10;
        });
        // For example, trackEventRoleCreate(activity, "r", "s", "1", "2") must yield roleId r,
        // serverId s, vip 1 and level 2; role logins add ip and port, and game events map their
        // arguments to state and url.
        String role = "{level=2, roleId=r, serverId=s, uid=U, vip=1}", game = "{state=b, uid=U, url=u}",
                login = "{ip=i, level=2, port=p, roleId=r, serverId=s, uid=U, vip=1}";
        assertEquals(List.of("role_create" + role, "role_login" + login, "role_login_error" + login, "role_logout" + role,
                "role_update" + role, "game_get_server_list" + game, "game_res_dec{state=b, uid=U}",
                "game_res_req" + game, "game_update_asset" + game, "c{a=b, uid=U}"), calls);
    }
}
