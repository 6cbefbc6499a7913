/*
 * Supplies the monitor variant of ConfigLoader: it uses the monitor config URL and the monitor
 * version code and period kept through GameConfigHelper. A successful server response overwrites
 * the stored monitor period and batch size.
 */
package com.tortatix.dfga.sdk.config;

import android.content.Context;

import com.tortatix.dfga.sdk.bean.Config;
import com.tortatix.dfga.sdk.manager.GameConfigHelper;
import com.tortatix.dfga.sdk.net.ApiUrls;

/**
 * 日志配置，加载监控日志上传参数
 */
final class MonitorConfig extends ConfigLoader {

	MonitorConfig(Context context) {
		super(context);
	}

	@Override
	int getStoredVersion(Context context) {
		return GameConfigHelper.getMonitorVersionCode(context);
	}

	@Override
	String getConfigUrl() {
		return ApiUrls.getMonitorConfigUrl();
	}

	@Override
	void applyConfig(Config config) {
		GameConfigHelper.saveMonitorPeriod(context, config.getPeriod());
		GameConfigHelper.saveMonitorBatchSize(context, config.getBatchSize());
	}

	@Override
	int getStoredPeriod(Context context) {
		return GameConfigHelper.getMonitorPeriod(context);
	}
}
