/*
 * init registers a game in memory, saves its type and app id, and then initialises the event store
 * and config manager; track only writes an event to the store and leaves sending to the upload
 * service. Because the type and app id are saved first, ApiRequester can read both back to fill
 * each request's appId.
 */
package com.tortatix.dfga.sdk;

import android.content.Context;

import com.tortatix.dfga.sdk.bean.Event;
import com.tortatix.dfga.sdk.bean.GameConfig;
import com.tortatix.dfga.sdk.config.ConfigManager;
import com.tortatix.dfga.sdk.db.EventStore;
import com.tortatix.dfga.sdk.manager.GameConfigHelper;
import com.tortatix.dfga.sdk.manager.GameConfigManager;
import com.tortatix.dfga.sdk.net.JsonHelper;

import java.util.Map;
import java.util.UUID;

/** Entry of the analytics SDK: init, then track events that the upload service sends. */
public final class DfgaSdk {
    /** Event kinds. */
    public static final String CLIENT = "client", MONITOR = "monitor";

    public static void init(Context context, int type, String appId, String appKey, AccessType accessType) {
        // All later work keeps the application context rather than the caller's, so no activity is
        // held.
        Context app = context.getApplicationContext();
        GameConfigManager.getInstance().addGameConfig(new GameConfig(type, appId, appKey));
        GameConfigHelper.saveType(app, type);
        GameConfigHelper.saveAppId(app, type, appId);
        EventStore.getInstance().init(app, type);
        ConfigManager.getInstance().init(app, type, accessType);
    }

    public static void track(Context context, String kind, String eventKey, Map<String, String> params) {
        // Each event gets a random UUID as task id, its params as one JSON string, and the current
        // time in milliseconds.
        Event event = new Event(UUID.randomUUID().toString(), kind, eventKey, JsonHelper.toJson(params),
                System.currentTimeMillis());
        EventStore.getInstance().saveEvent(context.getApplicationContext(), event);
    }
}
