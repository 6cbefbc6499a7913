/*
 * One process-wide single-thread scheduler does all uploads. Each run takes a batch of one kind
 * from EventStore, posts it with ApiRequester.uploadEvents, and deletes that batch only when the
 * post returns true. Intervals are read from ConfigManager once, when start runs. Batch sizes are
 * read again on every run.
 */
package com.tortatix.dfga.sdk.manager;

import android.content.Context;

import com.tortatix.dfga.sdk.DfgaSdk;
import com.tortatix.dfga.sdk.bean.Event;
import com.tortatix.dfga.sdk.config.ConfigManager;
import com.tortatix.dfga.sdk.db.EventStore;
import com.tortatix.dfga.sdk.net.ApiRequester;
import com.tortatix.dfga.sdk.service.UploadServiceType;

import java.util.List;
import java.util.concurrent.Executors;
import java.util.concurrent.ScheduledExecutorService;
import java.util.concurrent.TimeUnit;

/** Uploads stored events by kind on ConfigManager's intervals, in batches, and deletes what was accepted. */
public final class UploadServiceManager {
    private static final UploadServiceManager INSTANCE = new UploadServiceManager();
    /**
     * Null until start; nothing in this class sets it back, so start takes effect once per
     * process.
     */
    private ScheduledExecutorService executor;

    private UploadServiceManager() {
    }

    public static UploadServiceManager getInstance() {
        return INSTANCE;
    }

    public synchronized boolean isRunning() {
        return executor != null;
    }

    public synchronized void start(Context context, UploadServiceType type) {
        if (type == null || executor != null) {
            return;
        }
        Context app = context.getApplicationContext();
        ConfigManager config = ConfigManager.getInstance();
        executor = Executors.newSingleThreadScheduledExecutor();
        switch (type) {
            // One task uploads both kinds on the client interval, client first.
            case CLIENT_AND_MONITOR:
                schedule(app, config.getClientInterval(app), DfgaSdk.CLIENT, DfgaSdk.MONITOR);
                break;
            // Two tasks run on separate intervals; with a single thread, they never run at the
            // same time.
            case CLIENT_OR_MONITOR:
                schedule(app, config.getClientInterval(app), DfgaSdk.CLIENT);
                schedule(app, config.getMonitorInterval(app), DfgaSdk.MONITOR);
                break;
            case CLIENT:
                schedule(app, config.getClientInterval(app), DfgaSdk.CLIENT);
                break;
            default:
                schedule(app, config.getMonitorInterval(app), DfgaSdk.MONITOR);
                break;
        }
    }

    /**
     * The first upload runs at once, and each later one waits the interval after the previous run
     * ends. The interval must be above zero, since scheduleWithFixedDelay rejects zero or less.
     */
    private void schedule(Context context, int intervalSeconds, String... kinds) {
        executor.scheduleWithFixedDelay(() -> {
            for (String kind : kinds) {
                upload(context, kind);
            }
        }, 0, intervalSeconds, TimeUnit.SECONDS);
    }

    private void upload(Context context, String kind) {
        ConfigManager config = ConfigManager.getInstance();
        long batchSize = DfgaSdk.CLIENT.equals(kind) ? config.getClientBatchSize(context) : config.getMonitorBatchSize(context);
        EventStore store = EventStore.getInstance();
        List<Event> events = store.getTopEventsByType(context, batchSize, kind);
        // A refused or failed upload keeps the events, so the same batch is tried again on the
        // next run.
        if (events != null && !events.isEmpty()
                && ApiRequester.uploadEvents(context, kind, events, store.getDeviceInfo(context))) {
            store.deleteUploadedEvents(context, events);
        }
    }
}
