/*
 * Loads one kind of upload configuration from the server and falls back to values stored on the
 * device. loadConfig looks up the game's app id and key, marks the state as requesting and sends
 * the request. The response goes through parseConfig, which keeps a valid config in memory and
 * lets the subclass persist it through applyConfig. Each path ends in finishLoad, which marks the
 * load done, records success and calls the callback. Subclasses supply the URL and the stored
 * version and period. getConfig returns the server config once one is held, and otherwise a config
 * built by createConfig.
 */
package com.tortatix.dfga.sdk.config;

import android.content.Context;

import com.tortatix.dfga.sdk.bean.Config;
import com.tortatix.dfga.sdk.bean.ConfigResponse;
import com.tortatix.dfga.sdk.bean.GameConfig;
import com.tortatix.dfga.sdk.manager.GameConfigHelper;
import com.tortatix.dfga.sdk.manager.GameConfigManager;
import com.tortatix.dfga.sdk.net.ApiRequester;
import com.tortatix.dfga.sdk.net.JsonHelper;
import com.tortatix.dfga.sdk.util.Logger;

/**
 * 配置加载器
 */
abstract class ConfigLoader {

    /**
     * Receives the load result; finishLoad calls it after the state and result are stored, so
     * isDone and isSucceeded already reflect this load inside the callback.
     */
    interface ConfigCallback {
        void onResult(boolean success);
    }

    // 从服务器加载配置时的三种状态
    private final static int LOADING_STATE_INIT = 10;// 初始值
    private final static int LOADING_STATE_REQUEST = 11;// 请求中
    private final static int LOADING_STATE_DONE = 12;// 完成

    protected Context context;
    /**
     * Moves to REQUEST when a request is sent and to DONE in finishLoad; a failed load leaves
     * config null, so a later loadConfig can send the request again.
     */
    private int state = LOADING_STATE_INIT;// 加载状态，初始值为10
    /**
     * Non-null only after a response with code 0 and a config; from then on loadConfig returns
     * early and getConfig returns this object.
     */
    private Config config = null;// 配置
    private boolean succeeded;// 是否请求配置成功

    ConfigLoader(Context context) {
        this.context = context;
    }

    abstract int getStoredVersion(Context context);

    /**
     * 根据本地保存的信息创建配置
     *
     * @param context sdk applicationContext
     * @return 配置信息
     */
    public Config createConfig(Context context, int type) {
        // Builds a config from stored values only; no server data is used here. The config version
        // is the one stored for the type, while the version code and period come from this
        // loader's subclass.
        Config config = new Config();
        config.setType(type);
        config.setConfigVersion(String.valueOf(GameConfigHelper.getConfigVersion(context, type)));
        config.setVersionCode(getStoredVersion(context));
        config.setPeriod(getStoredPeriod(context));
        return config;
    }

    abstract int getStoredPeriod(Context context);

    abstract String getConfigUrl();

    /**
     * 根据不同类型进行网络请求
     */
    public void loadConfig(Context context, int type, final ConfigCallback callback) {
        //获取对应的GameConfig
        GameConfig gameConfig = GameConfigManager.getInstance().getGameConfig(context, type);
        // Returning here skips the callback and leaves the state unchanged, so isDone stays false
        // if this loader never sent a request.
        if (gameConfig == null || config != null) {
            // 无游戏配置或者已获取到配置
            return;
        }
        // Set before sending, so isDone reports false until one of the request callbacks below
        // calls finishLoad.
        state = LOADING_STATE_REQUEST;
        //网络请求
        ApiRequester.requestConfig(context, getConfigUrl(),
                gameConfig.getAppId(), gameConfig.getAppKey(), new RequestCallback() {
                    @Override
                    public void onSuccess(String result) {
                        parseConfig(result, callback);
                    }

                    @Override
                    public void onFailure(Throwable t) {
                        finishLoad(callback, false);
                    }
                });
    }

    private void finishLoad(ConfigCallback callback, boolean success) {
        // Stored before the callback runs, because ConfigManager's callbacks read the other
        // loader's isDone and isSucceeded from inside onResult.
        state = LOADING_STATE_DONE;
        succeeded = success;
        callback.onResult(success);
    }

    private void parseConfig(String result, ConfigCallback callback) {
        //配置文件解析
        ConfigResponse response = JsonHelper.fromJson(result, ConfigResponse.class);
        if (response == null) {
            Logger.log("get config from server failed.");
            finishLoad(callback, false);
            return;
        }
        int code = response.getCode();// 返回码，辨认是否成功
        // Codes 1 and 2 are only logged, and other non-zero codes are silent; every non-zero code
        // reaches finishLoad with false.
        if (code == 0) {// 请求配置成功，返回码为0
            Config config = response.getConfig();// 配置用于上传参数设置
            if (config == null) {
                finishLoad(callback, false);
                return;
            }
            Logger.log("get config success:" + config.toString());
            this.config = config;// 赋值
            // 处理请求到的config
            applyConfig(config);// 配置保存
        } else if (code == 1 || code == 2) {// 请求配置失败
            Logger.log("get config failed:" + response.getMessage());
        }
        // Code 0 with a null config has already returned above, so this reports true exactly when
        // a config was stored and applied.
        finishLoad(callback, code == 0 && response.getConfig() != null);
    }

    abstract void applyConfig(Config config);

    boolean isDone() {
        return state == LOADING_STATE_DONE;
    }

    /**
     * 返回sdk配置
     *
     * @param context sdk applicationContext
     * @return 配置信息
     */
    public Config getConfig(Context context) {
        // With no server config held, each call builds a new Config from stored values, using the
        // type held by GameConfigHelper.
        return config == null ? createConfig(context, GameConfigHelper.getType(context)) : config;
    }

    // 返回是否加载成功
    boolean isSucceeded() {
        return succeeded;
    }
}
