/*
 * Runs DomainCheckTask against a StandInServer on the local host and checks the result code and
 * per-URL results that its callback reports. Every test goes through check(), which starts one
 * check, waits for the task's executor to finish, and then idles the main looper so that callbacks
 * posted there are delivered. The callback adds its URLs to the shared results list and its codes
 * to the list that check() returns. setUp must register the app id and key on the server and save
 * that app id for the channel before any check runs; tearDown stops the server.
 */
package com.tortatix.dfga.sdk.netcheck.task;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.os.Looper;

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
import java.util.concurrent.TimeUnit;

/** The network check against the stand-in dfga server. */
@RunWith(RobolectricTestRunner.class)
public class DomainCheckTaskTest {
    /**
     * The same channel is used both to save the app id and to start the check, so the task finds
     * the app id that the server knows.
     */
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

    /** The codes of every callback of one check. */
    private List<Integer> check() throws InterruptedException {
        // Cleared so that a second check in the same test does not leave entries from the first,
        // since the assertions index results by position.
        results.clear();
        List<Integer> codes = new ArrayList<>();
        DomainCheckTask task = new DomainCheckTask(activity);
        task.startCheck(CHANNEL, "game", (context, channelId, gameName, resultCode, urls) -> {
            results.addAll(urls);
            codes.add(resultCode);
        });
        // shutdown stops the executor from taking new work, and awaitTermination then blocks for
        // up to 30 seconds until the check's submitted work has run.
        task.executor.shutdown();
        task.executor.awaitTermination(30, TimeUnit.SECONDS);
        // Work posted to the main looper runs only when the looper is idled, so this step lets
        // callbacks delivered there reach codes before it is returned.
        shadowOf(Looper.getMainLooper()).idle();
        return codes;
    }

    @Test
    public void checkFetchesUpdateUrlsAndReportsTheirMd5s() throws Exception {
        // Exactly one callback with code 9000000 is expected, and results hold one entry per
        // server file, in the iteration order of dfgaFiles' keys.
        assertEquals(List.of(9000000), check());
        List<String> names = new ArrayList<>(server.dfgaFiles.keySet());
        for (int i = 0; i < 3; i++) {
            assertEquals(server.url("dfga") + "files/" + names.get(i), results.get(i).getUrl());
            assertTrue(results.get(i).getIp().contains("127.0.0.1"));
            assertEquals(32, results.get(i).getMd5().length());
        }
    }

    @Test
    public void checkReportsMd5MismatchAndUnreachableUrl() throws Exception {
        // f1 is listed twice among the update files; a single callback with code 9000013 is
        // expected.
        server.dfgaUpdateFiles = List.of("f1", "f2", "f1");
        assertEquals(List.of(9000013), check());
        // With "gone" at index 1, code 9000012 is expected and that entry's MD5 comes back empty.
        server.dfgaUpdateFiles = List.of("f1", "gone", "f3");
        assertEquals(List.of(9000012), check());
        assertEquals("", results.get(1).getMd5());
        // A host that fails to resolve is unreachable too, reported once.
        server.dfgaUpdateFiles = List.of("https://[x]/f1", "f2", "f3");
        assertEquals(List.of(9000012), check());
    }
}
