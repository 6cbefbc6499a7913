/*
 * Game-facing facade over PwrdSdkBridge, where each instance method forwards its arguments to the
 * bridge method of the same name and adds nothing but an optional thread switch. Calls for
 * purchases, product queries, init, logout, help screens, push, permissions, language, sharing and
 * event tracking are wrapped in runOnUiThread, so the bridge runs them on the main thread whatever
 * thread the game calls from. Their results come back only through the supplied callbacks, never
 * as return values. Getters, lifecycle hooks and configuration setters call the bridge directly on
 * the caller's thread. The nested classes hold fixed string codes for IDs, account types, login
 * and logout methods, languages and event states.
 */
package com.tortatix.pwrdsdk_lib;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;

import androidx.annotation.Nullable;

import com.tortatix.pwrdsdk_lib.bean.UserInfo;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;

/**
 * 平台接口类
 */
public class PwrdSDKPlatform {

    /**
     * Package-private, so only code in com.tortatix.pwrdsdk_lib can create the instance that games
     * call through.
     */
    PwrdSDKPlatform() {
    }

    /**
     * Starts a purchase for productId on the main thread. Called off the main thread, this returns
     * before the bridge runs, so the outcome arrives only through payCallback. The context must be
     * an Activity, because the cast throws ClassCastException for any other Context, such as an
     * application context; the same holds for every method here that casts it.
     */
    protected void gameAddCash(final Context context, final String productId, final String gameOrderId, final String gameRoleId,
                               final String gameServerId, final String gamePaySuccessUrl, final String gameExtraInfo,
                               final IPwrdSdkAPICallback.IPwrdPayCallback payCallback, final boolean isUI) {
        ((Activity) context).runOnUiThread(new Runnable() {
            @Override
            public void run() {
                PwrdSdkBridge.gameAddCash(context, productId, gameOrderId, gameRoleId, gameServerId, gamePaySuccessUrl, gameExtraInfo, payCallback, isUI);
            }
        });
    }

    /**
     * No thread switch: the bridge runs on the caller's thread and its map is returned unchanged.
     */
    protected Map<String, String> getDFUniqueIDs(Context context) {
        return PwrdSdkBridge.getDFUniqueIDs(context);
    }

    protected List<Locale> getLocalLanguages(Context context) {
        return PwrdSdkBridge.getLocalLanguages(context);
    }

    /**
     * Product details are not returned here; they reach the caller through callback once the
     * bridge runs on the main thread.
     */
    protected void getProductList(final Context context, final ArrayList<String> productIds,
                                  final IPwrdSdkAPICallback.IPwrdGetProductsCallback callback) {
        ((Activity) context).runOnUiThread(new Runnable() {
            @Override
            public void run() {
                PwrdSdkBridge.getProductList(context, productIds, callback);
            }
        });
    }

    protected UserInfo getUserInfo(Context context) {
        return PwrdSdkBridge.getUserInfo(context);
    }

    /**
     * Takes an Activity directly, so no cast is needed; the init, login and logout callbacks are
     * passed to the bridge together in one call.
     */
    protected void initPwrd(final Activity activity, final IPwrdSdkAPICallback.IPwrdInitCallback iPwrdInitCallback,
                            final IPwrdSdkAPICallback.IPwrdLoginCallback iPwrdLoginCallback,
                            final IPwrdSdkAPICallback.IPwrdLogoutCallback iPwrdLogoutCallback) {
        activity.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                PwrdSdkBridge.initPwrd(activity, iPwrdInitCallback, iPwrdLoginCallback, iPwrdLogoutCallback);
            }
        });
    }

    /**
     * Public unlike the other bridge calls, so code outside the package can log out; the call
     * itself is posted to the main thread like the rest.
     */
    public void logout(final Context context) {
        ((Activity) context).runOnUiThread(new Runnable() {
            @Override
            public void run() {
                PwrdSdkBridge.logout(context);
            }
        });
    }

    /**
     * Direct pass-through on the caller's thread; data may be null, as annotated.
     */
    protected void onActivityResult(int requestCode, int resultCode, @Nullable Intent data) {
        PwrdSdkBridge.onActivityResult(requestCode, resultCode, data);
    }

    /**
     * Lifecycle hooks such as this and onRestart run on the caller's thread, without
     * runOnUiThread.
     */
    protected void onDestroy(Context context) {
        PwrdSdkBridge.onDestroy(context);
    }

    protected void onRestart(Context context) {
        PwrdSdkBridge.onRestart(context);
    }

    /**
     * Opens the help conversation for serverId on the main thread, and its outcome is reported
     * through callback.
     */
    protected void openAIHelpElva(final Activity activity, final String serverId, final IPwrdSdkAPICallback.IOpenAIHelpCallback callback) {
        activity.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                PwrdSdkBridge.openAIHelpElva(activity, serverId, callback);
            }
        });
    }

    protected void openAIHelpFAQS(final Activity activity, final IPwrdSdkAPICallback.IOpenAIHelpCallback callback) {
        activity.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                PwrdSdkBridge.openAIHelpFAQS(activity, callback);
            }
        });
    }

    /**
     * No callback is taken, so the caller gets no result from push registration.
     */
    protected void registerPwrdPush(final Context context, final String roleid, final String serverid) {
        ((Activity) context).runOnUiThread(new Runnable() {
            @Override
            public void run() {
                PwrdSdkBridge.registerPwrdPush(context, roleid, serverid);
            }
        });
    }

    /**
     * perms is a LinkedHashMap, so the bridge iterates the permissions in the order the caller
     * inserted them; tips and isShowSetting are passed through unchanged.
     */
    protected void requestPermission(final Activity activity, final boolean isShowSetting, final String[] tips,
                                     final LinkedHashMap<String, String> perms, final IPwrdSdkAPICallback.IPwrdPermissionCallback callbacks) {
        activity.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                PwrdSdkBridge.requestPermission(activity, isShowSetting, tips, perms, callbacks);
            }
        });
    }

    /**
     * This and the domain setters below apply on the caller's thread, with no runOnUiThread.
     */
    protected void setGameDeviceId(String deviceId) {
        PwrdSdkBridge.setGameDeviceId(deviceId);
    }

    protected void setGameDomain(String game_domain, List<String> game_channel) {
        PwrdSdkBridge.setGameDomain(game_domain, game_channel);
    }

    protected void setGateWayDomain(String gateway_domain, List<String> gateway_channel) {
        PwrdSdkBridge.setGateWayDomain(gateway_domain, gateway_channel);
    }

    /**
     * The language change is posted to the main thread, so when called from a background thread a
     * getLocalLanguages call made right after it may run before the change is applied.
     */
    protected void setLanguage(final Context context, final Locale language) {
        ((Activity) context).runOnUiThread(new Runnable() {
            @Override
            public void run() {
                PwrdSdkBridge.setLanguage(context, language);
            }
        });
    }

    protected void setNavigationBarVisibility(boolean show) {
        PwrdSdkBridge.setNavigationBarVisibility(show);
    }

    protected void setStatisticsDomain(String ad_domain, String[] ad_defaultChannel) {
        PwrdSdkBridge.setStatisticsDomain(ad_domain, ad_defaultChannel);
    }

    /**
     * The parameters are not declared final but are effectively final, which the anonymous
     * Runnable requires.
     */
    protected void shareFacebook(Context context, String link, IPwrdSdkAPICallback.IShareCallback iShareCallback) {
        ((Activity) context).runOnUiThread(new Runnable() {
            @Override
            public void run() {
                PwrdSdkBridge.shareFacebook(context, link, iShareCallback);
            }
        });
    }

    protected void startDebug() {
        PwrdSdkBridge.startDebug();
    }

    /**
     * context serves only to reach the main thread; the bridge call itself gets just eventName and
     * params, with Object values.
     */
    protected void trackEventAD(final Context context, final String eventName, final HashMap<String, Object> params) {
        ((Activity) context).runOnUiThread(new Runnable() {
            @Override
            public void run() {
                PwrdSdkBridge.trackEventAD(eventName, params);
            }
        });
    }

    /**
     * Role events pass ids, vip and level as strings; the login and login-error variants below
     * also carry ip and port.
     */
    protected void trackEventRoleCreate(final Context context, final String roleId, final String serverId,
                                        final String vip, final String level) {
        ((Activity) context).runOnUiThread(new Runnable() {
            @Override
            public void run() {
                PwrdSdkBridge.trackEventRoleCreate(context, roleId, serverId, vip, level);
            }
        });
    }

    protected void trackEventRoleLogin(final Context context, final String roleId, final String serverId,
                                       final String vip, final String level, final String ip, final String port) {
        ((Activity) context).runOnUiThread(new Runnable() {
            @Override
            public void run() {
                PwrdSdkBridge.trackEventRoleLogin(context, roleId, serverId, vip, level, ip, port);
            }
        });
    }

    protected void trackEventRoleLoginError(final Context context, final String roleId, final String serverId,
                                            final String vip, final String level, final String ip, final String port) {
        ((Activity) context).runOnUiThread(new Runnable() {
            @Override
            public void run() {
                PwrdSdkBridge.trackEventRoleLoginError(context, roleId, serverId, vip, level, ip, port);
            }
        });
    }

    protected void trackEventRoleLogout(final Context context, final String roleId, final String serverId,
                                        final String vip, final String level) {
        ((Activity) context).runOnUiThread(new Runnable() {
            @Override
            public void run() {
                PwrdSdkBridge.trackEventRoleLogout(context, roleId, serverId, vip, level);
            }
        });
    }

    protected void trackEventRoleUpdate(final Context context, final String roleId, final String serverId,
                                        final String vip, final String level) {
        ((Activity) context).runOnUiThread(new Runnable() {
            @Override
            public void run() {
                PwrdSdkBridge.trackEventRoleUpdate(context, roleId, serverId, vip, level);
            }
        });
    }

    /**
     * Reports a server-list stage as state with its url; the call is posted to the main thread
     * like the other tortatixGame events.
     */
    protected void tortatixGameGetServerListEvent(final Context context, final String state, final String url) {
        ((Activity) context).runOnUiThread(new Runnable() {
            @Override
            public void run() {
                PwrdSdkBridge.tortatixGameGetServerListEvent(context, state, url);
            }
        });
    }

    /**
     * The only tortatixGame event here without a url argument.
     */
    protected void tortatixGameResDecEvent(final Context context, final String state) {
        ((Activity) context).runOnUiThread(new Runnable() {
            @Override
            public void run() {
                PwrdSdkBridge.tortatixGameResDecEvent(context, state);
            }
        });
    }

    protected void tortatixGameResReqEvent(final Context context, final String state, final String url) {
        ((Activity) context).runOnUiThread(new Runnable() {
            @Override
            public void run() {
                PwrdSdkBridge.tortatixGameResReqEvent(context, state, url);
            }
        });
    }

    protected void tortatixGameUpdateAssetEvent(final Context context, final String state, final String url) {
        ((Activity) context).runOnUiThread(new Runnable() {
            @Override
            public void run() {
                PwrdSdkBridge.tortatixGameUpdateAssetEvent(context, state, url);
            }
        });
    }

    /**
     * Generic event whose params are string-only, unlike trackEventAD which takes Object values.
     */
    protected void tortatixTrackEvent(final Context context, final String eventKey, final Map<String, String> params) {
        ((Activity) context).runOnUiThread(new Runnable() {
            @Override
            public void run() {
                PwrdSdkBridge.tortatixTrackEvent(context, eventKey, params);
            }
        });
    }

    public static final class ID {
        public static final String AD_ID = "adid";
        public static final String UD_ID = "udid";
        public static final String ND_ID = "ndid";
        public static final String AF_ID = "af_id";
    }

    /**
     * The guest code here is "ge", which differs from LOGIN_METHOD.GUEST ("guest"), so the two
     * classes are not interchangeable.
     */
    public static final class TYPE {
        public static final String GUEST = "ge";
        public static final String THIRD = "third";
    }

    public static final class THIRD_TYPE {
        public static final String GOOGLEPLAY = "gp";
        public static final String FACEBOOK = "fb";
        public static final String PHONE = "phone";
        public static final String GOOGLE = "google";
    }

    public static final class LOGOUT_METHOD {
        public static final String GAME_LOGOUT = "game_logout";
        public static final String UI_LOGOUT = "ui_logout";
        public static final String UI_SWITCH = "ui_switch";
        public static final String NEW_GUEST = "new_guest";
    }

    /**
     * 登录方式
     */
    public static final class LOGIN_METHOD {
        public static final String TOKEN = "token";
        public static final String GUEST = "guest";
        public static final String PHONE = "phone";
        public static final String THIRD = "third";
    }

    /**
     * PSDK支持的地区语种列表
     */
    public static final class Languages {
        public static final String EN = "en"; // 英语.
        public static final String DE = "de"; // 德语.
        public static final String FR = "fr"; // 法语.
        public static final String KO = "ko"; // 韩语.
        public static final String RU = "ru"; // 俄语.
        public static final String ES = "es"; // 西班牙语.
        public static final String JA = "ja"; // 日语.
        public static final String AR = "ar"; // 阿拉伯语.
        public static final String IT = "it"; // 意大利语.
        public static final String PL = "pl"; // 波兰语.
        public static final String TH = "th"; // 泰国语.
        public static final String PT = "pt"; // 葡萄牙语.
        public static final String NL = "nl"; // 荷兰语.
        public static final String TR = "tr"; // 土耳其.
        public static final String MS = "ms"; // 马来西亚.
        public static final String VI = "vi"; // 越南.
    }

    /**
     * State strings for the state argument of the tortatixGame* events.
     */
    public final static class RecorderState {
        public final static String Begin = "begin";
        public final static String Success = "success";
        public final static String Error = "error";
    }
}
