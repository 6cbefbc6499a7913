/*
 * Every value lives in the private "dfga_config" preferences file. An integer key reads 0 when it
 * was never written. Writes use apply, which updates memory at once and disk in the background.
 * Per-type values carry the type in the key, so type 2's config version is stored as
 * "config_version_2".
 */
package com.tortatix.dfga.sdk.manager;

import android.content.Context;
import android.content.SharedPreferences;

import com.tortatix.dfga.sdk.net.JsonHelper;

import java.util.List;

/** Stored dfga settings (SharedPreferences): versions, periods, batch sizes, type, params, app ids. */
public final class GameConfigHelper {
    /**
     * Each call looks up the same named file; Android caches it, so repeated calls share one
     * instance.
     */
    private static SharedPreferences prefs(Context context) {
        return context.getSharedPreferences("dfga_config", Context.MODE_PRIVATE);
    }

    private static int getInt(Context context, String key) {
        return prefs(context).getInt(key, 0);
    }

    private static void putInt(Context context, String key, int value) {
        prefs(context).edit().putInt(key, value).apply();
    }

    public static int getConfigVersion(Context context, int type) {
        return getInt(context, "config_version_" + type);
    }

    public static int getClientVersionCode(Context context) {
        return getInt(context, "client_version_code");
    }

    public static int getMonitorVersionCode(Context context) {
        return getInt(context, "monitor_version_code");
    }

    /**
     * Reads 0 until DfgaSdk.init saves a type.
     */
    public static int getType(Context context) {
        return getInt(context, "type");
    }

    public static void saveType(Context context, int type) {
        putInt(context, "type", type);
    }

    public static int getClientPeriod(Context context) {
        return getInt(context, "client_period");
    }

    public static void saveClientPeriod(Context context, int period) {
        putInt(context, "client_period", period);
    }

    public static int getMonitorPeriod(Context context) {
        return getInt(context, "monitor_period");
    }

    public static void saveMonitorPeriod(Context context, int period) {
        putInt(context, "monitor_period", period);
    }

    public static void saveClientBatchSize(Context context, int batchSize) {
        putInt(context, "client_batch_size", batchSize);
    }

    public static void saveMonitorBatchSize(Context context, int batchSize) {
        putInt(context, "monitor_batch_size", batchSize);
    }

    /**
     * Stored as one JSON string under "params".
     */
    public static void saveParams(Context context, List<Object> params) {
        prefs(context).edit().putString("params", JsonHelper.toJson(params)).apply();
    }

    /**
     * DfgaSdk.init saves the app id with its type as channelId, and ApiRequester reads it back the
     * same way, so both must pass the same number.
     */
    public static String getAppId(Context context, int channelId) {
        return prefs(context).getString("app_id_" + channelId, "");
    }

    public static void saveAppId(Context context, int channelId, String appId) {
        prefs(context).edit().putString("app_id_" + channelId, appId).apply();
    }
}
