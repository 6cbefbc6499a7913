/*
 * Implements the SDK's public calls by delegating to shared state in SdkManager, to SdkApi for the
 * SDK server, to GateWaySdk for Play purchases and to DfgaSdk for event storage. initPwrd has to
 * run first. It stores the login and logout callbacks, fetches the config and shows the login
 * dialog if SdkManager then reports itself initialised. Later calls read the logged-in user from
 * SdkManager: paying fails without one, while the help, push and tracking calls carry on with a
 * null or empty uid. The domain setters write into SdkManager's config, and the statistics domain
 * also sets dfga's base URL.
 */
package com.tortatix.pwrdsdk_lib;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;

import androidx.fragment.app.FragmentActivity;

import com.android.billingclient.api.SkuDetails;
import com.tortatix.dfga.sdk.DfgaSdk;
import com.tortatix.dfga.sdk.net.ApiUrls;
import com.tortatix.gateway.gwsdk_library.GateWaySdk;
import com.tortatix.gateway.gwsdk_library.IGWSdkAPICallback;
import com.tortatix.gateway.gwsdk_library.utils.DeviceUtils;
import com.tortatix.pwrdsdk_base.utils.LogUtils;
import com.tortatix.pwrdsdk_base.utils.ToastUtils;
import com.tortatix.pwrdsdk_lib.account.LoginStore;
import com.tortatix.pwrdsdk_lib.bean.GetConfigBean;
import com.tortatix.pwrdsdk_lib.bean.UserInfo;
import com.tortatix.pwrdsdk_lib.network.SdkApi;
import com.tortatix.pwrdsdk_lib.observer.ConfigObserver;
import com.tortatix.pwrdsdk_lib.observer.CreateOrderObserver;
import com.tortatix.pwrdsdk_lib.ui.LoginDialog;
import com.tortatix.pwrdsdk_lib.ui.PermissionFragment;
import com.tortatix.pwrdsdk_lib.utils.SdkPrefs;
import com.tortatix.standin.AdAttribution;
import com.tortatix.standin.CustomerSupport;
import com.tortatix.standin.PushService;
import com.tortatix.standin.ShareService;
import com.tortatix.standin.SignInActivity;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;

/**
 * What PwrdSDKPlatform's members do.
 */
public class PwrdSdkBridge {

    static void initPwrd(final Activity activity, final IPwrdSdkAPICallback.IPwrdInitCallback initCallback,
                         IPwrdSdkAPICallback.IPwrdLoginCallback loginCallback,
                         IPwrdSdkAPICallback.IPwrdLogoutCallback logoutCallback) {
        // This stores the application context; ToastUtils.show does nothing until this has run.
        ToastUtils.init(activity);
        // The callbacks are stored before the config request, so they are in place by the time the
        // login dialog can appear.
        SdkManager.getInstance().setLoginCallback(loginCallback);
        SdkManager.getInstance().setLogoutCallback(logoutCallback);
        // Logging in starts once init finishes initialised.
        SdkApi.getConfig(activity, new ConfigObserver(activity, new IPwrdSdkAPICallback.IPwrdInitCallback() {
            @Override
            public void finish() {
                // The game's init callback is optional, so the wrapper runs even when it is null.
                if (initCallback != null) {
                    initCallback.finish();
                }
                // If the config step didn't leave the SDK initialised, no login dialog appears,
                // although initCallback.finish has still run.
                if (SdkManager.getInstance().isInitialized()) {
                    LoginDialog.show(activity);
                }
            }
        }));
    }

    static void logout(Context context) {
        // The logout is passed to LoginStore as started by the game, with the GAME_LOGOUT method.
        LoginStore.logout(PwrdSDKPlatform.LOGOUT_METHOD.GAME_LOGOUT);
    }

    static void gameAddCash(Context context, String productId, String gameOrderId, String gameRoleId,
                            String gameServerId, String gamePaySuccessUrl, String gameExtraInfo,
                            IPwrdSdkAPICallback.IPwrdPayCallback payCallback, boolean isUI) {
        // The pay callback is stored even when the call returns early below, replacing any earlier
        // one.
        SdkManager.getInstance().setPayCallback(payCallback);
        UserInfo userInfo = SdkManager.getInstance().getUserInfo();
        // With no logged-in user, no order is created and the callback receives code -2.
        if (userInfo == null) {
            if (payCallback != null) {
                payCallback.onPayFail(-2, "no user is logged in");
            }
            return;
        }
        // The order is created with the user's uid and token. CreateOrderObserver receives the
        // product, server, role and extra info for use once the server answers.
        SdkApi.createOrder(context, userInfo.getUid(), userInfo.getToken(), productId, gameOrderId, gameRoleId,
                gameServerId, gamePaySuccessUrl, gameExtraInfo,
                new CreateOrderObserver(context, productId, gameServerId, gameRoleId, gameExtraInfo));
    }

    static void getProductList(Context context, ArrayList<String> productIds,
                               final IPwrdSdkAPICallback.IPwrdGetProductsCallback callback) {
        // Product details come from Play through GateWaySdk. The game's callback is wrapped
        // one-to-one and called without a null check, so it must be non-null.
        GateWaySdk.getInstance().querySkuDetails(context, productIds, new IGWSdkAPICallback.ISdkSkuDetailsCallback() {
            @Override
            public void onQuerySuccess(List<SkuDetails> list) {
                callback.onGetProductsSuccess(list);
            }

            @Override
            public void onQueryFailure() {
                callback.onGetProductsFail();
            }
        });
    }

    static UserInfo getUserInfo(Context context) {
        return SdkManager.getInstance().getUserInfo();
    }

    static Map<String, String> getDFUniqueIDs(Context context) {
        // The values are stored without null checks, and a HashMap keeps null values, so any of
        // the four ids may come back null.
        Map<String, String> ids = new HashMap<>();
        ids.put(PwrdSDKPlatform.ID.AD_ID, AdAttribution.getAdvertisingId(context));
        ids.put(PwrdSDKPlatform.ID.AF_ID, AdAttribution.getAttributionId(context));
        ids.put(PwrdSDKPlatform.ID.UD_ID, DeviceUtils.getDeviceId(context));
        ids.put(PwrdSDKPlatform.ID.ND_ID, SdkManager.getInstance().getSdkConfig().getGameDeviceId());
        return ids;
    }

    static List<Locale> getLocalLanguages(Context context) {
        List<Locale> locales = new ArrayList<>();
        // If SdkManager has no languages, this returns an empty list, never null.
        if (SdkManager.getInstance().getLanguages() != null) {
            for (String language : SdkManager.getInstance().getLanguages()) {
                // Each string is read as a BCP 47 tag: "zh-TW" gives language zh and region TW.
                locales.add(Locale.forLanguageTag(language));
            }
        }
        return locales;
    }

    static void setLanguage(Context context, Locale language) {
        // Only the language part is saved, so Locale zh_TW stores "zh" and drops the region.
        SdkPrefs.saveLanguage(context, language.getLanguage());
    }

    static void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Results reach the sign-in helper only if the game forwards its own activity results
        // here.
        SignInActivity.handleResult(requestCode, resultCode, data);
    }

    static void onDestroy(Context context) {
        // Cancels SdkApi requests keyed by this context's toString(), then clears GateWaySdk's
        // callbacks and flushes the gateway log to its file.
        SdkApi.cancel(context.toString());
        GateWaySdk.getInstance().clearCallbacks();
        GateWaySdk.getInstance().flushLog();
    }

    static void onRestart(Context context) {
        UserInfo userInfo = SdkManager.getInstance().getUserInfo();
        // Pending purchases are consumed for the logged-in user on return; with no user, nothing
        // happens.
        if (userInfo != null) {
            GateWaySdk.getInstance().consumePendingPurchases(context, userInfo.getUid());
        }
    }

    static void openAIHelpElva(Activity activity, String serverId, IPwrdSdkAPICallback.IOpenAIHelpCallback callback) {
        // "chat" with a server id opens the conversation view; the FAQ variant passes "faq" and no
        // server id.
        openAIHelp(activity, "chat", serverId, callback);
    }

    public static void openAIHelpFAQS(Activity activity, IPwrdSdkAPICallback.IOpenAIHelpCallback callback) {
        openAIHelp(activity, "faq", null, callback);
    }

    private static void openAIHelp(Activity activity, String kind, String serverId,
                                   IPwrdSdkAPICallback.IOpenAIHelpCallback callback) {
        GetConfigBean.AIHelpConfig config = SdkManager.getInstance().getAiHelpConfig();
        UserInfo userInfo = SdkManager.getInstance().getUserInfo();
        // opened is false when no help config is loaded, and open is not called in that case.
        // Without a logged-in user, a null uid is passed.
        boolean opened = config != null && CustomerSupport.open(activity, kind, config.getAppKey(), config.getDomain(),
                config.getAppId(), userInfo == null ? null : userInfo.getUid(), serverId);
        // The callback is optional, and when present it always gets the result.
        if (callback != null) {
            callback.onOpenResult(opened);
        }
    }

    static void registerPwrdPush(Context context, String roleId, String serverId) {
        UserInfo userInfo = SdkManager.getInstance().getUserInfo();
        // Registration goes ahead even with no logged-in user, passing a null uid.
        PushService.register(context, userInfo == null ? null : userInfo.getUid(), roleId, serverId);
    }

    static void requestPermission(Activity activity, boolean isShowSetting, String[] tips,
                                  LinkedHashMap<String, String> perms,
                                  IPwrdSdkAPICallback.IPwrdPermissionCallback callback) {
        // The activity must be a FragmentActivity, or this cast throws ClassCastException.
        PermissionFragment.request((FragmentActivity) activity, isShowSetting, tips, perms, callback);
    }

    static void shareFacebook(Context context, String link, final IPwrdSdkAPICallback.IShareCallback callback) {
        // The context must be an Activity, and the callback must be non-null because both listener
        // methods call it directly.
        ShareService.shareLink((Activity) context, link, new ShareService.Listener() {
            @Override
            public void onShared(String postId) {
                callback.onShareSuccess(postId);
            }

            @Override
            public void onFailed(String msg) {
                callback.onShareFail(msg);
            }
        });
    }

    static void setGameDeviceId(String deviceId) {
        // The domain and device setters only store values in SdkManager's shared config.
        SdkManager.getInstance().getSdkConfig().setGameDeviceId(deviceId);
    }

    static void setGameDomain(String gameDomain, List<String> gameChannel) {
        SdkManager.getInstance().getSdkConfig().setGameDomain(gameDomain, gameChannel);
    }

    static void setGateWayDomain(String gatewayDomain, List<String> gatewayChannel) {
        SdkManager.getInstance().getSdkConfig().setGateWayDomain(gatewayDomain, gatewayChannel);
    }

    static void setStatisticsDomain(String adDomain, String[] adDefaultChannel) {
        SdkManager.getInstance().getSdkConfig().setStatisticsDomain(adDomain, adDefaultChannel);
        // The statistics domain also becomes dfga's base URL. ApiUrls appends paths with no
        // separator, so adDomain must end with "/" for URLs like "…/config/client".
        ApiUrls.setBaseUrl(adDomain);
    }

    static void setNavigationBarVisibility(boolean show) {
        SdkManager.getInstance().getSdkConfig().setNavigationBarVisible(show);
    }

    static void startDebug() {
        LogUtils.setLogEnabled(true);
    }

    static void trackEventAD(String eventName, HashMap<String, Object> params) {
        // Ad events go straight to attribution, without the uid that tortatixTrackEvent adds.
        AdAttribution.logEvent(eventName, params);
    }

    static void trackEventRoleCreate(Context context, String roleId, String serverId, String vip, String level) {
        // Create, logout and update pass no ip or port, so those keys are left out of the event.
        trackRole(context, "role_create", roleId, serverId, vip, level, null, null);
    }

    static void trackEventRoleLogin(Context context, String roleId, String serverId, String vip, String level,
                                    String ip, String port) {
        trackRole(context, "role_login", roleId, serverId, vip, level, ip, port);
    }

    static void trackEventRoleLoginError(Context context, String roleId, String serverId, String vip, String level,
                                         String ip, String port) {
        trackRole(context, "role_login_error", roleId, serverId, vip, level, ip, port);
    }

    static void trackEventRoleLogout(Context context, String roleId, String serverId, String vip, String level) {
        trackRole(context, "role_logout", roleId, serverId, vip, level, null, null);
    }

    static void trackEventRoleUpdate(Context context, String roleId, String serverId, String vip, String level) {
        trackRole(context, "role_update", roleId, serverId, vip, level, null, null);
    }

    private static void trackRole(Context context, String event, String roleId, String serverId, String vip,
                                  String level, String ip, String port) {
        Map<String, String> params = new HashMap<>();
        params.put("roleId", roleId);
        params.put("serverId", serverId);
        params.put("vip", vip);
        params.put("level", level);
        // port is added only together with ip, so a non-null ip with a null port still puts a null
        // port value.
        if (ip != null) {
            params.put("ip", ip);
            params.put("port", port);
        }
        // Role events are stored as dfga CLIENT events, unlike EventTracker's MONITOR events.
        tortatixTrackEvent(context, event, params);
    }

    static void tortatixGameGetServerListEvent(Context context, String state, String url) {
        trackGame(context, "game_get_server_list", state, url);
    }

    static void tortatixGameResDecEvent(Context context, String state) {
        // Resource decoding has no url, so only the state is sent.
        trackGame(context, "game_res_dec", state, null);
    }

    static void tortatixGameResReqEvent(Context context, String state, String url) {
        trackGame(context, "game_res_req", state, url);
    }

    static void tortatixGameUpdateAssetEvent(Context context, String state, String url) {
        trackGame(context, "game_update_asset", state, url);
    }

    private static void trackGame(Context context, String event, String state, String url) {
        Map<String, String> params = new HashMap<>();
        params.put("state", state);
        // A null url leaves the key out instead of storing null.
        if (url != null) {
            params.put("url", url);
        }
        tortatixTrackEvent(context, event, params);
    }

    /** Stores a dfga client event with the game's params and the logged-in user's uid. */
    static void tortatixTrackEvent(Context context, String eventKey, Map<String, String> params) {
        // The copy means adding uid never changes the caller's map; a uid key already in params is
        // overwritten.
        Map<String, String> values = new HashMap<>(params);
        UserInfo userInfo = SdkManager.getInstance().getUserInfo();
        // Without a logged-in user, uid is an empty string rather than absent or null.
        values.put("uid", userInfo == null ? "" : userInfo.getUid());
        DfgaSdk.track(context, DfgaSdk.CLIENT, eventKey, values);
    }
}
