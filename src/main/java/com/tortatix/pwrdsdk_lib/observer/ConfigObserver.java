/*
 * Handles the init config response in two stages. First it checks two local resource values
 * against the server config; then it applies the config to SdkManager, stored prefs and the
 * gateway SDK before signalling that init is done. onSuccess casts the data to GetConfigBean and
 * hands it to handleConfig, while onError only logs. Both handlers end with callback.finish(), so
 * the init callback fires whether the config was applied, rejected by the check, or the request
 * failed. setInitialized(true) is reached only on the applied path. Gateway init casts mContext to
 * Activity, so the observer must be built with an Activity context.
 */
package com.tortatix.pwrdsdk_lib.observer;

import android.app.Activity;
import android.content.Context;
import android.text.TextUtils;

import androidx.appcompat.app.AlertDialog;

import com.tortatix.gateway.gwsdk_library.GWSdkPlatform;
import com.tortatix.gateway.gwsdk_library.common.RegionType;
import com.tortatix.pwrdsdk_base.resource.ResourceUtil;
import com.tortatix.pwrdsdk_base.utils.CryptoUtils;
import com.tortatix.pwrdsdk_base.utils.LogUtils;
import com.tortatix.pwrdsdk_lib.IPwrdSdkAPICallback;
import com.tortatix.pwrdsdk_lib.SdkManager;
import com.tortatix.pwrdsdk_lib.bean.GetConfigBean;
import com.tortatix.pwrdsdk_lib.network.observer.base.BaseObserver;
import com.tortatix.pwrdsdk_lib.utils.DialogUtils;
import com.tortatix.pwrdsdk_lib.utils.DomainStore;
import com.tortatix.pwrdsdk_lib.utils.SdkPrefs;

public class ConfigObserver extends BaseObserver {
    private IPwrdSdkAPICallback.IPwrdInitCallback callback;
    public ConfigObserver(Context context, IPwrdSdkAPICallback.IPwrdInitCallback callback) {
        super(context);
        this.callback = callback;
    }

    /**
     * Shows a modal alert that back presses and outside touches cannot dismiss. Its only button,
     * global_lib_alert_ok, has no click handler and simply closes it. The message names the
     * mismatched entry of pwrdsdk_config.xml.
     */
    private void showConfigError(String name) {
        String message = "配置文件pwrdsdk_config.xml中" + name + "配置错误，请联系sdk产品";
        AlertDialog pwrdAlertDialog = new AlertDialog.Builder(mContext)
                .setMessage(message)
                .setCancelable(false)
                .setPositiveButton(ResourceUtil.getString(mContext, "global_lib_alert_ok"), null)
                .create();
        DialogUtils.showDialog(pwrdAlertDialog);
    }

    @Override
    protected void onError(int code, String message) {
        LogUtils.error("---DataObserver---" + code + " : " + message);
        // finish() takes no error argument, so a failed request reaches the caller the same way as
        // a success and shows up only in the log.
        callback.finish();
    }

    @Override
    protected void onSuccess(Object data) {
        handleConfig((GetConfigBean) data);
    }

    protected void handleConfig(GetConfigBean configBean) {
        // The checks run in order and stop at the first mismatch: facebook_app_id first, then
        // af_dev_key. A mismatch shows the dialog and skips the whole else branch, so nothing is
        // stored and the SDK is not marked initialized.
        if (!ResourceUtil.getString(mContext, "facebook_app_id")
                .equals(configBean.getAdidFacebook())) {
            showConfigError("facebook_app_id");
        } else if (!ResourceUtil.getString(mContext, "af_dev_key")
                .equals(configBean.getAppsFlyerConfig().getDevKey())) {
            showConfigError("af_dev_key");
        } else {
            if (!TextUtils.isEmpty(String.valueOf(configBean.getTimestamp()))) {
                // Stores server time minus device time, in seconds. For example, a server
                // timestamp of 1000 with the device clock at 990000 ms (990 s) saves an offset of
                // 10.
                SdkPrefs.saveServerTimeOffset(mContext, configBean.getTimestamp() - System.currentTimeMillis() / 1000);
            }
            DomainStore.saveDomains(mContext, configBean.getDomains());
            // Languages and the default language are set together and only when the list is
            // present; a null list leaves the current values in place.
            if (configBean.getLanguages() != null) {
                SdkManager.getInstance().setLanguages(configBean.getLanguages());
                SdkManager.getInstance().setDefaultLanguage(configBean.getLanguageDefault());
            }
            // Null or empty URLs leave whatever help and protocol URLs SdkManager already holds.
            if (!TextUtils.isEmpty(configBean.getUrlHelp())) {
                SdkManager.getInstance().setHelpUrl(configBean.getUrlHelp());
            }
            // Only ever turns logging on; a value other than 1 does not turn it off. This runs
            // before gateway init, whose logging flag is read from LogUtils.isLogEnabled().
            if (configBean.getSwitchLog() == 1) {
                LogUtils.setLogEnabled(true);
            }
            if (!TextUtils.isEmpty(configBean.getUrlProtocol())) {
                SdkManager.getInstance().setProtocolUrl(configBean.getUrlProtocol());
            }
            SdkManager.getInstance().setAiHelpConfig(configBean.getAiHelpConfig());


            // If a gateway domain is configured, the overload that takes that domain is used;
            // without one, the gateway is initialized with RegionType.GLOBAL. Otherwise both calls
            // pass the same decrypted value, 23, and the stored gateway params.
            String gateWayDomain = SdkManager.getInstance().getSdkConfig().getGateWayDomain();
            if (TextUtils.isEmpty(gateWayDomain)) {
                GWSdkPlatform.getInstance().initGateWaySDK((Activity) mContext, LogUtils.isLogEnabled(), 23,
                        CryptoUtils.decrypt("p+hwBI+7VpXwiVPI16Swdgnst94qNZj+GbCphnCIRJ+lpigMhNIoKKkPJtoS4tCUCwvx1T3DULq783Qabk1dv5d23O6Agc3aoW2a3s4nOegUghzKxvjLcCO7bclNtHnngkaKaOhYU9jGQkS6hGT6i2FjqjDVFYvO8nhg+h2kK9jGvjgb6R42g5qSTBisd+HzZGeYo/zHONXsDI+C6PHHUGFor3dRJX7TGfZBvcoQdL6tvVjSpW5XvytjSFSTyvpqApvQI0iE1INfJFvc+eRlWAClXcO8vrgAIR7d1CLLWUpusDyQPEiosvaP8qu6RQxAVCdIkJ4+Nr6KptRO2FA+f6OcmU2m9LFVcnxGRqY7Xbdbf+CGx4jtvMu7jyCFZ+zFRk+Zti0TlrdP/+lDRWJIg+K4lhDA6aJfvbZZARn/St4N6eFT46AMzyenCoQtf9vAareYqTEICdSIOUpmhK8LH/Towi8kDTzcr7Q2HfCN/nA6Vm15X6/zZkvnqWsIuoQTcE+SD+/Kit0kjnRJHCMrFLY1jzek966hdady9PyaFbQtU5d/gBTFmKb0DtrQZTrsz47LWBBgkzxZx+bY0H1fQ9492Tg4LBpflre3OMhj0Zz3x9/MsHedJTOg3q+EJkI/qlUVEdmCFI2+oTuGxLVLE+36Q6mzbWRwJSXj7K7v7F8VbB7A1mDGtjJ8fOsYzk2lJGY/alMX+2vHYVTeXb9tNcY/diQjAtJYv393nKfyjiL2wDya/KshjNPPeW5tJgM4rLEaJDPYM8B/Zmh8oMabkko+UWgJnfz7h4FUecjAZkOaytfegSjnf0yYRVAouZn/Q73NT79qQE0Xj8GrhtOM+gwBZDFYlQBSwOIfoqAIUUDy3+AdlFOgYPH2L5v0/GoT3Vy2iAxmCzfbnL1Xs/XLTFmn4wiRlFBHxC5n+C/LktbmbgYv6BeQgBx8hgvaqPy0/wh6MyOmNZXxuoVDttmdz3dE8JmZKDbME+MUaRnuzbLQ6YyB4CQOVKpi1VNKLA2q7MPzMwWRPUpdYLULtDbsiWyfXkfHQOeThDBS2AcJbR9tJXVnaxs9CylhJ8MbQLpVvB8gf4zW5cNWvXAEur4tzvV5KHGWVs7Cm3eCfb2Zqmopq09+S/CC/yAlQ+mz8xR9",
                                "YOUR_GATEWAY_DECRYPT_KEY"), RegionType.GLOBAL,
                        SdkPrefs.getGatewayParam(mContext), SdkPrefs.getGatewayExtraParam(mContext));
            } else {
                GWSdkPlatform.getInstance().initGateWaySDK((Activity) mContext, LogUtils.isLogEnabled(), 23,
                        CryptoUtils.decrypt("p+hwBI+7VpXwiVPI16Swdgnst94qNZj+GbCphnCIRJ+lpigMhNIoKKkPJtoS4tCUCwvx1T3DULq783Qabk1dv5d23O6Agc3aoW2a3s4nOegUghzKxvjLcCO7bclNtHnngkaKaOhYU9jGQkS6hGT6i2FjqjDVFYvO8nhg+h2kK9jGvjgb6R42g5qSTBisd+HzZGeYo/zHONXsDI+C6PHHUGFor3dRJX7TGfZBvcoQdL6tvVjSpW5XvytjSFSTyvpqApvQI0iE1INfJFvc+eRlWAClXcO8vrgAIR7d1CLLWUpusDyQPEiosvaP8qu6RQxAVCdIkJ4+Nr6KptRO2FA+f6OcmU2m9LFVcnxGRqY7Xbdbf+CGx4jtvMu7jyCFZ+zFRk+Zti0TlrdP/+lDRWJIg+K4lhDA6aJfvbZZARn/St4N6eFT46AMzyenCoQtf9vAareYqTEICdSIOUpmhK8LH/Towi8kDTzcr7Q2HfCN/nA6Vm15X6/zZkvnqWsIuoQTcE+SD+/Kit0kjnRJHCMrFLY1jzek966hdady9PyaFbQtU5d/gBTFmKb0DtrQZTrsz47LWBBgkzxZx+bY0H1fQ9492Tg4LBpflre3OMhj0Zz3x9/MsHedJTOg3q+EJkI/qlUVEdmCFI2+oTuGxLVLE+36Q6mzbWRwJSXj7K7v7F8VbB7A1mDGtjJ8fOsYzk2lJGY/alMX+2vHYVTeXb9tNcY/diQjAtJYv393nKfyjiL2wDya/KshjNPPeW5tJgM4rLEaJDPYM8B/Zmh8oMabkko+UWgJnfz7h4FUecjAZkOaytfegSjnf0yYRVAouZn/Q73NT79qQE0Xj8GrhtOM+gwBZDFYlQBSwOIfoqAIUUDy3+AdlFOgYPH2L5v0/GoT3Vy2iAxmCzfbnL1Xs/XLTFmn4wiRlFBHxC5n+C/LktbmbgYv6BeQgBx8hgvaqPy0/wh6MyOmNZXxuoVDttmdz3dE8JmZKDbME+MUaRnuzbLQ6YyB4CQOVKpi1VNKLA2q7MPzMwWRPUpdYLULtDbsiWyfXkfHQOeThDBS2AcJbR9tJXVnaxs9CylhJ8MbQLpVvB8gf4zW5cNWvXAEur4tzvV5KHGWVs7Cm3eCfb2Zqmopq09+S/CC/yAlQ+mz8xR9",
                                "YOUR_GATEWAY_DECRYPT_KEY"), gateWayDomain,
                        SdkPrefs.getGatewayParam(mContext), SdkPrefs.getGatewayExtraParam(mContext));
            }

            // The SDK is marked initialized only after every setting above has been applied.
            SdkManager.getInstance().setLoginTypes(configBean.getLoginTypes());
            SdkManager.getInstance().setInitialized(true);
        }
        // Runs on every path through handleConfig, including after the config-error dialog.
        callback.finish();
    }

    @Override
    protected String setTag() {
        // Uses the context's string form as the tag, so observers created with the same context
        // share a tag.
        return mContext.toString();
    }
}
