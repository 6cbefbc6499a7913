/*
 * Coordinates the client-log and monitor config loaders and turns their results into upload
 * settings. init runs only on the first call: it stores the context and starts both loaders, and
 * for mainland access it also fetches parameters. Each loader's callback checks whether the other
 * loader is done, so updateService runs when the later of the two finishes. updateService chooses
 * an UploadServiceType from which configs mark uploading as off, and starts the upload service
 * only if it is not running. The interval and batch-size getters clamp the current config values
 * into fixed ranges.
 */
package com.tortatix.dfga.sdk.config;

import android.annotation.SuppressLint;
import android.content.Context;

import com.tortatix.dfga.sdk.AccessType;
import com.tortatix.dfga.sdk.bean.Config;
import com.tortatix.dfga.sdk.manager.GameConfigHelper;
import com.tortatix.dfga.sdk.manager.UploadServiceManager;
import com.tortatix.dfga.sdk.net.ApiRequester;
import com.tortatix.dfga.sdk.net.ResultCallback;
import com.tortatix.dfga.sdk.service.UploadServiceType;
import com.tortatix.dfga.sdk.util.Logger;

import java.util.List;

/**
 * 配置管理类
 */
public class ConfigManager {

    /**
     * The holder class is initialized on first use of getInstance, and JVM class initialization
     * makes that single creation thread-safe.
     */
    private static class ConfigManagerHolder {
        @SuppressLint("StaticFieldLeak")
        private static final ConfigManager INSTANCE = new ConfigManager();
    }

    private ConfigManager() {
    }

    /**
     * Created in loadConfigs; until then the config getters return null.
     */
    private ClientLogConfig clientConfigLoader;
    private MonitorConfig monitorConfigLoader;
    /**
     * Set by the first init call; besides serving the loaders and callbacks, it makes later init
     * calls return early.
     */
    private Context context;

    /**
     * 返回客户端日志或监控任务的上传间隔
     */
    private int getUploadInterval(Context context, boolean isClientUpload) {
        Config config;
        int min;
        int defaultValue;
        if (isClientUpload) {
            // 客户端日志
            min = 10;
            defaultValue = min;
            config = getClientConfig(context);
        } else {
            // 监控
            min = 60;
            defaultValue = min;
            config = getMonitorConfig(context);

        }
        // A null config gives 0, which falls below the minimum and yields the default. Negative
        // values pass through unchanged, so -1 and -2 reach the caller. For client logs, 5 becomes
        // 10, 300 stays 300 and 4000 becomes 10; for monitoring, 30 becomes 60.
        int value = config != null ? config.getPeriod() : 0;
        return !(value >= 0 && (value < min || value > 3600)) ? value : defaultValue;
    }


    public static ConfigManager getInstance() {
        return ConfigManagerHolder.INSTANCE;
    }

    /**
     * 加载配置信息
     *
     * @param type 配置类型
     */
    private void loadConfigs(final int type) {
        // The loaders are created once and reused; this relies on init having set the context
        // field first.
        if (clientConfigLoader == null) {
            clientConfigLoader = new ClientLogConfig(context);
        }
        if (monitorConfigLoader == null) {
            monitorConfigLoader = new MonitorConfig(context);
        }

        // Both requests run independently; each callback updates the service only if the other
        // loader has already reached the done state.
        clientConfigLoader.loadConfig(context, type, new ConfigLoader.ConfigCallback() {
            @Override
            public void onResult(boolean success) {
                // 更新service
                if (monitorConfigLoader.isDone()) {
                    updateService(type, success, monitorConfigLoader.isSucceeded());
                }
            }
        });
        monitorConfigLoader.loadConfig(context, type, new ConfigLoader.ConfigCallback() {
            @Override
            public void onResult(boolean success) {
                // 更新service
                if (clientConfigLoader.isDone()) {
                    updateService(type, clientConfigLoader.isSucceeded(), success);
                }
            }
        });
    }

    /**
     * The two success flags are only logged. The choice below reads the current configs, which
     * fall back to stored values when a load failed.
     */
    private void updateService(int type, boolean clientLogResult, boolean logxResult) {
        Logger.log("clientLogResult = " + clientLogResult + ", logxResult = " + logxResult);
        Config client = getClientConfig(context);
        Config monitor = getMonitorConfig(context);
        Logger.log("upload service clientlog  = " + (client != null ? client.getPeriod() : "null")
                + ", monitorConfig = " + (monitor != null ? monitor.getPeriod() : "null"));

        boolean isInvalidClientConfig = isClientConfigInvalid(context);
        boolean isInvalidMonitorConfig = isMonitorConfigInvalid(context);
        // Both valid with equal intervals gives CLIENT_AND_MONITOR and unequal intervals give
        // CLIENT_OR_MONITOR; only one valid selects that one; both invalid leaves null, which is
        // still passed to start.
        UploadServiceType uploadService = null;
        if (!isInvalidClientConfig && !isInvalidMonitorConfig) {
            uploadService = UploadServiceType.CLIENT_AND_MONITOR;
            if (getClientInterval(context) != getMonitorInterval(context)) {
                uploadService = UploadServiceType.CLIENT_OR_MONITOR;
            }
        } else if (isInvalidClientConfig && !isInvalidMonitorConfig) {
            uploadService = UploadServiceType.MONITOR;
        } else if (!isInvalidClientConfig) {
            uploadService = UploadServiceType.CLIENT;
        }

        // 上传服务未在运行时才更新
        if (!UploadServiceManager.getInstance().isRunning()) {
            UploadServiceManager.getInstance().start(context, uploadService);
        }
    }

    /**
     * 是否是无效的
     */
    private boolean isInvalidConfig(Config config) {
        // A null config counts as valid; only a period of -1 or -2 marks uploading as turned off.
        if (config != null) {
            int value = config.getPeriod();
            // 如果设置不需要上传
            if (value == -1 || value == -2) {
                return true;
            }
        }
        return false;
    }


    private int getBatchSize(Context context, boolean isClientUpload) {
        // 下限50，上限2500
        Config config = isClientUpload ? getClientConfig(context) : getMonitorConfig(context);
        int value = config != null ? config.getBatchSize() : 0;
        // The value is scaled by five and must land in 50..2500, otherwise 50 is used. For example
        // 20 becomes 100, while 0 or a null config becomes 50, and 600 gives 3000 and falls back
        // to 50.
        value *= 5;
        return !(value >= 50 && value <= 2500) ? 50 : value;
    }

    /**
     * ClientLog的上传参数
     */
    private Config getClientConfig(Context context) {
        // Null before init creates the loaders; after that the loader falls back to stored values,
        // so a config is returned.
        return clientConfigLoader != null ? clientConfigLoader.getConfig(context) : null;
    }


    private Config getMonitorConfig(Context context) {
        return monitorConfigLoader != null ? monitorConfigLoader.getConfig(context) : null;
    }

    /**
     * 返回客户端日志上传的时间间隔
     */
    public int getClientInterval(Context context) {
        return getUploadInterval(context, true);
    }

    /**
     * Only the first call has any effect; later calls return at once and their type and access
     * type are not used.
     */
    public void init(Context context, int type, AccessType accessType) {
        if (this.context != null) {
            return;
        }
        this.context = context;
        loadConfigs(type);

        // The parameter query runs only for mainland access, and its result list is saved through
        // GameConfigHelper with the stored context.
        if (accessType == AccessType.MAIN_LAND) {
            // 查询参数配置
            ApiRequester.queryParams(
                    this.context,
                    new ResultCallback<List<Object>>() {
                        @Override
                        public void onResult(List<Object> list) {
                            GameConfigHelper.saveParams(ConfigManager.this.context, list);
                        }
                    });
        }
    }

    public int getMonitorInterval(Context context) {
        return getUploadInterval(context, false);
    }

    /**
     * 获取客户端日志的上传大小
     */
    public int getClientBatchSize(Context context) {
        return getBatchSize(context, true);
    }

    public int getMonitorBatchSize(Context context) {
        return getBatchSize(context, false);
    }


    /**
     * True when the client period is -1 or -2; false before init, since a null config counts as
     * valid.
     */
    public boolean isClientConfigInvalid(Context context) {
        return isInvalidConfig(getClientConfig(context));
    }


    public boolean isMonitorConfigInvalid(Context context) {
        return isInvalidConfig(getMonitorConfig(context));
    }
}
