package com.tortatix.dfga.sdk.config;

import static com.tortatix.TestSupport.await;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.content.Context;

import com.tortatix.TestSupport;
import com.tortatix.dfga.sdk.AccessType;
import com.tortatix.dfga.sdk.DfgaSdk;
import com.tortatix.dfga.sdk.bean.DeviceInfo;
import com.tortatix.dfga.sdk.bean.Event;
import com.tortatix.dfga.sdk.bean.GameConfig;
import com.tortatix.dfga.sdk.db.EventStore;
import com.tortatix.dfga.sdk.manager.GameConfigHelper;
import com.tortatix.dfga.sdk.manager.GameConfigManager;
import com.tortatix.dfga.sdk.manager.UploadServiceManager;
import com.tortatix.dfga.sdk.net.ApiUrls;
import com.tortatix.standin.StandInServer;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.concurrent.atomic.AtomicReference;

/** dfga event store, settings and upload against the stand-in server, and the settings rules. */
@RunWith(RobolectricTestRunner.class)
public class DfgaTest {
    private static final int TYPE = 7;
    private static final String APP = "app-7", KEY = "key-7", CLIENT = DfgaSdk.CLIENT, MONITOR = DfgaSdk.MONITOR;
    /**
     * Fetched once per test instance; reset clears the singleton's fields rather than replacing
     * it, so this reference stays valid.
     */
    private final EventStore store = EventStore.getInstance();
    private Context ctx;
    private StandInServer server;

    @Before
    public void setUp() throws Exception {
        // Resets before each test as well as after it, so state left by another test class cannot
        // leak in.
        reset();
        ctx = RuntimeEnvironment.getApplication();
        server = new StandInServer();
        server.dfgaApps.put(APP, KEY);
        ApiUrls.setBaseUrl(server.url("dfga"));
    }

    @After
    public void tearDown() throws Exception {
        reset();
        // Resets first, so the singletons' executors are shut down before the server stops.
        server.stop();
    }

    private static void reset() throws IllegalAccessException {
        // Nulls or zeroes the instance fields of these three singletons, shutting down executors
        // and closing database helpers they hold.
        TestSupport.reset(UploadServiceManager.getInstance(), EventStore.getInstance(), ConfigManager.getInstance());
    }

    private static Map<String, Integer> config(int period, int batchSize) {
        // Builds the server's answer for one kind; for example, config(10, 20) is period 10 and
        // batch size 20.
        return Map.of("period", period, "batchSize", batchSize);
    }

    private void track(String... kinds) {
        for (int i = 0; i < kinds.length; i++) {
            // The second argument is the event type and the third its key, which is the kind plus
            // the index across the whole call; track(CLIENT, MONITOR) gives keys client0 and
            // monitor1.
            DfgaSdk.track(ctx, kinds[i], kinds[i] + i, Map.of("n", String.valueOf(i)));
        }
    }

    /** Inits with these server configs; the first upload waits on the store's lock until the events are saved. */
    private void initAndTrack(Object client, Object monitor, AccessType access, String... kinds) {
        // The configs have to be in place before init, which loads them from the server.
        server.dfgaConfigs.put(CLIENT, client);
        server.dfgaConfigs.put(MONITOR, monitor);
        synchronized (store) {
            DfgaSdk.init(ctx, TYPE, APP, KEY, access);
            track(kinds);
        }
    }

    @Test
    public void eventStoreKeepsEventsAndDevice() {
        store.init(ctx, TYPE);
        DeviceInfo device = store.getDeviceInfo(ctx);
        assertEquals(ctx.getPackageName(), device.getPackageName());
        // An update with the stored device's own id returns true; one with id + 1 returns false.
        assertTrue(store.updateDevice(ctx, device, device.getId()));
        assertFalse(store.updateDevice(ctx, device, device.getId() + 1));
        for (String key : new String[]{"a", "b"}) {
            assertTrue(store.saveEvent(ctx, new Event(key, CLIENT, key, "{}", 1)));
        }
        // The third event is of kind MONITOR, so the total is 3 while the CLIENT count is 2.
        store.saveEvent(ctx, new Event("c", MONITOR, "c", "{}", 2));
        assertEquals(3, store.getEventSize(ctx));
        assertEquals(2, store.getEventSizeByType(ctx, CLIENT));
        // Asks for one CLIENT event; the oldest saved, "a", comes first.
        List<Event> top = store.getTopEventsByType(ctx, 1L, CLIENT);
        assertEquals("a", top.get(0).getKey());
        assertTrue(store.deleteUploadedEvents(ctx, top));
        // Deleting the same event again returns false because it is already gone.
        assertFalse(store.deleteUploadedEvent(ctx, top.get(0)));
        // Removes the oldest remaining event, "b", which leaves only the MONITOR event "c".
        store.deleteTopEvent(ctx, 1);
        assertEquals(0, store.getEventSizeByType(ctx, CLIENT));
        assertEquals(1, store.getEventSize(ctx));
    }

    @Test
    public void initLoadsSettingsAndUploadsTrackedEvents() {
        // Two events of each kind with valid periods; the await needs all four on the server and
        // none left locally.
        initAndTrack(config(10, 20), config(60, 20), AccessType.MAIN_LAND, CLIENT, CLIENT, MONITOR, MONITOR);
        await("upload", () -> server.dfgaEvents.size() == 4 && store.getEventSize(ctx) == 0);
        Set<Object> keys = new HashSet<>();
        server.dfgaEvents.forEach(event -> keys.add(event.get("type") + "/" + event.get("key")));
        // Compares as a set, so the upload order does not matter.
        assertEquals(Set.of("client/client0", "client/client1", "monitor/monitor2", "monitor/monitor3"), keys);
    }

    @Test
    public void configManagerBoundsIntervalsAndBatchSizes() throws Exception {
        ConfigManager manager = ConfigManager.getInstance();
        // Tracks nothing and waits only for the upload service to start before reading the stored
        // settings.
        initAndTrack(config(5, 20), config(4000, 600), AccessType.OVERSEAS);
        await("upload service", UploadServiceManager.getInstance()::isRunning);
        // Server values of client period 5, monitor period 4000, client batch 20 and monitor batch
        // 600 are expected to read back as 10, 60, 100 and 50.
        assertEquals(10, manager.getClientInterval(ctx));
        assertEquals(60, manager.getMonitorInterval(ctx));
        assertEquals(100, manager.getClientBatchSize(ctx));
        assertEquals(50, manager.getMonitorBatchSize(ctx));
        // Second round with cleared singleton state; the manager reference stays the same object.
        reset();
        initAndTrack(config(3600, 500), config(100, 9), AccessType.OVERSEAS);
        await("upload service", UploadServiceManager.getInstance()::isRunning);
        // Client period 3600 and monitor period 100 are kept as they are, while batch sizes 500
        // and 9 read back as 2500 and 50.
        assertEquals(3600, manager.getClientInterval(ctx));
        assertEquals(100, manager.getMonitorInterval(ctx));
        assertEquals(2500, manager.getClientBatchSize(ctx));
        assertEquals(50, manager.getMonitorBatchSize(ctx));
    }

    @Test
    public void configManagerUploadsOnlyKindsWithValidConfig() throws Exception {
        // A negative period disables that kind's upload: only CLIENT uploads in the first case,
        // only MONITOR in the second and neither in the last.
        expectUpload(config(10, 20), config(-1, 20), CLIENT);
        expectUpload(config(-2, 20), config(60, 20), MONITOR);
        expectUpload(config(-1, 20), config(-2, 20), null);
    }

    private void expectUpload(Object client, Object monitor, String kind) throws Exception {
        // Each case starts with cleared singletons and an empty server log, so uploads from an
        // earlier case cannot satisfy its checks.
        reset();
        server.dfgaEvents.clear();
        initAndTrack(client, monitor, AccessType.OVERSEAS, CLIENT, MONITOR);
        // With both periods negative, the test waits until both stored periods read back as -1 and
        // -2, then expects the upload service not to be running.
        if (kind == null) {
            await("configs", () -> GameConfigHelper.getClientPeriod(ctx) == -1
                    && GameConfigHelper.getMonitorPeriod(ctx) == -2);
            assertFalse(UploadServiceManager.getInstance().isRunning());
            return;
        }
        // Waits until the one event of the enabled kind has left the store.
        await(kind + " upload", () -> store.getEventSizeByType(ctx, kind) == 0);
        Thread.sleep(500); // time for a wrong upload of the other kind to show
        // The other kind's event must still be stored, and every event the server received must be
        // of the enabled kind.
        assertEquals(1, store.getEventSizeByType(ctx, kind.equals(CLIENT) ? MONITOR : CLIENT));
        server.dfgaEvents.forEach(event -> assertEquals(kind, event.get("type")));
    }

    @Test
    public void configLoaderFailsOnBadAnswers() {
        // Each step changes one thing in the server's answer, and each assertion message names
        // that case.
        server.dfgaConfigs.put(CLIENT, "busy");
        assertFalse("unparsable", load(KEY));
        server.dfgaConfigs.clear();
        assertFalse("code 0 without config", load(KEY));
        server.dfgaConfigs.put(CLIENT, config(30, 20));
        // With a valid config back in place, a wrong app key makes the load fail.
        assertFalse("code 1", load("wrong key"));
        assertTrue(load(KEY));
    }

    private boolean load(String appKey) {
        // The key under test is given through GameConfigManager under TYPE, not passed to the
        // loader itself.
        GameConfigManager.getInstance().addGameConfig(new GameConfig(TYPE, APP, appKey));
        ClientLogConfig loader = new ClientLogConfig(ctx);
        AtomicReference<Boolean> result = new AtomicReference<>();
        // result::set records the loader's outcome; a null reference means no answer yet, and the
        // await relies on that.
        loader.loadConfig(ctx, TYPE, result::set);
        await("config", () -> result.get() != null);
        assertTrue(loader.isDone());
        // A failed load leaves period 0, and a good one gives the server's 30.
        assertEquals(result.get() ? 30 : 0, loader.getConfig(ctx).getPeriod());
        return result.get();
    }
}
