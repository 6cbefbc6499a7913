package com.tortatix.dfga.sdk.netcheck.task;

import static com.tortatix.TestSupport.await;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Activity;

import com.tortatix.dfga.sdk.bean.UrlCheckResult;
import com.tortatix.dfga.sdk.manager.GameConfigHelper;
import com.tortatix.dfga.sdk.net.ApiUrls;
import com.tortatix.standin.StandInServer;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.atomic.AtomicInteger;

/** The network check against the stand-in dfga server. */
@RunWith(RobolectricTestRunner.class)
public class DomainCheckTaskTest {
    private static final int CHANNEL = 3;
    private final List<UrlCheckResult> results = new ArrayList<>();
    private StandInServer server;
    private Activity activity;

    @Before
    public void setUp() throws Exception {
        server = new StandInServer();
        server.dfgaApps.put("app-3", "key-3");
        ApiUrls.setBaseUrl(server.url("dfga"));
        activity = Robolectric.buildActivity(Activity.class).setup().get();
        GameConfigHelper.saveAppId(activity, CHANNEL, "app-3");
    }

    @After
    public void tearDown() {
        server.stop();
    }

    private int check() {
        results.clear();
        AtomicInteger code = new AtomicInteger();
        new DomainCheckTask(activity).startCheck(CHANNEL, "game", (context, channelId, gameName, resultCode, urls) -> {
            results.addAll(urls);
            code.set(resultCode);
        });
        await("network check", () -> code.get() != 0);
        return code.get();
    }

    @Test
    public void checkFetchesUpdateUrlsAndReportsTheirMd5s() {
        assertEquals(9000000, check());
        List<String> names = new ArrayList<>(server.dfgaFiles.keySet());
        for (int i = 0; i < 3; i++) {
            assertEquals(server.url("dfga") + "files/" + names.get(i), results.get(i).getUrl());
            assertTrue(results.get(i).getIp().contains("127.0.0.1"));
            assertEquals(32, results.get(i).getMd5().length());
        }
    }

    @Test
    public void checkReportsMd5MismatchAndUnreachableUrl() {
        server.dfgaUpdateFiles = List.of("f1", "f2", "f1");
        assertEquals(9000013, check());
        server.dfgaUpdateFiles = List.of("f1", "gone", "f3");
        assertEquals(9000012, check());
        assertEquals("", results.get(1).getMd5());
    }
}
