/*
 * Supplies the client-log variant of ConfigLoader: it points the request at the client-log config
 * URL and reads the stored client version code and period through GameConfigHelper. A successful
 * server response overwrites the stored client period and batch size.
 */
package com.tortatix.dfga.sdk.config;

import android.content.Context;

import com.tortatix.dfga.sdk.bean.Config;
import com.tortatix.dfga.sdk.manager.GameConfigHelper;
import com.tortatix.dfga.sdk.net.ApiUrls;

/**
 * 客户端日志配置，加载客户端日志上传参数
 */
final class ClientLogConfig extends ConfigLoader {

    ClientLogConfig(Context context) {
        super(context);
    }

    @Override
    int getStoredVersion(Context context) {
        return GameConfigHelper.getClientVersionCode(context);
    }

    @Override
    String getConfigUrl() {
        return ApiUrls.getClientLogConfigUrl();
    }

    @Override
    void applyConfig(Config config) {
        // 配置文件中配置的上传间隔
        GameConfigHelper.saveClientPeriod(context, config.getPeriod());
        GameConfigHelper.saveClientBatchSize(context, config.getBatchSize());
    }

    @Override
    int getStoredPeriod(Context context) {
        // createConfig in the base class reads this, so a stored period still applies when no
        // server config has been loaded.
        return GameConfigHelper.getClientPeriod(context);
    }
}
