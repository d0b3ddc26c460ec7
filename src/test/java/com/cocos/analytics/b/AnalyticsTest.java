/*
 * Drives AnalyticsLogManager against a local Collector server under Robolectric. Through the
 * uploaded batches and EventStore.count(), it checks that events reach the store only after
 * CAAgent.init, upload on a 200 answer, and stay when refused. It also checks that heartbeats are
 * made only while started. The tests share CAAgent and the store, and each ends with the store
 * empty.
 */
package com.cocos.analytics.b;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.content.Context;

import com.cocos.analytics.CAAgent;
import com.cocos.analytics.a.AnalyticsEvent;
import com.cocos.analytics.server.Collector;

import org.junit.After;
import org.junit.FixMethodOrder;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.junit.runners.MethodSorters;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowLog;

import java.util.Collections;
import java.util.function.BooleanSupplier;

/** In name order: the first test runs before CAAgent is ever set up. */
@RunWith(RobolectricTestRunner.class)
@FixMethodOrder(MethodSorters.NAME_ASCENDING)
public class AnalyticsTest {
    private final Context context = RuntimeEnvironment.getApplication();
    private final Collector collector = new Collector();

    /**
     * The field initializer new Collector() may throw a checked exception, so the constructor has
     * to declare it.
     */
    public AnalyticsTest() throws Exception {
    }

    @After
    public void stopCollector() {
        collector.stop();
    }

    private static void await(BooleanSupplier done) throws InterruptedException {
        // Polls up to 200 times at 50 ms intervals, about 10 s, then fails if the condition still
        // doesn't hold.
        for (int i = 0; i < 200 && !done.getAsBoolean(); i++) {
            Thread.sleep(50);
        }
        assertTrue(done.getAsBoolean());
    }

    private static AnalyticsEvent event(String name) {
        return new AnalyticsEvent(name, Collections.<String, Object>singletonMap("level", 3));
    }

    private String uploaded() {
        return String.join("\n", collector.batches());
    }

    @Test
    public void a_eventsWaitForSetUpThenAreStoredAndUploaded() throws Exception {
        AnalyticsLogManager early = new AnalyticsLogManager();
        early.addEvent(event("early"));
        // The log line shows the early event was handled. The extra 200 ms gives any stray write
        // or upload time to appear before the checks.
        await(() -> ShadowLog.getLogsForTag("CAAgent").size() > 0);
        Thread.sleep(200);
        assertFalse(context.getDatabasePath("cocos_analytics.db").exists());
        assertTrue(collector.batches().isEmpty());

        CAAgent.init(context, collector.url());
        AnalyticsLogManager manager = new AnalyticsLogManager();
        manager.addEvent(event("levelUp"));
        await(() -> uploaded().contains("levelUp") && EventStore.count() == 0);
        assertTrue(uploaded().contains("userEvent"));
        assertFalse(uploaded().contains("early"));

        // The early manager kept its event: destroying it puts exactly one record in the store,
        // and a CheckUploadTask on that manager then uploads it.
        early.destroy();
        assertEquals(1, EventStore.count());
        new CheckUploadTask(early).run();
        await(() -> uploaded().contains("early") && EventStore.count() == 0);
    }

    @Test
    public void b_refusedRecordsStayForTheNextRun() throws Exception {
        CAAgent.init(context, collector.url());
        collector.refuse(true);
        AnalyticsLogManager manager = new AnalyticsLogManager();
        manager.addEvent(event("refused"));
        // Waits for UploadTask's refusal log, after which the record must still be in the store.
        await(() -> ShadowLog.getLogsForTag("CAAgent").stream().anyMatch(log -> log.msg.startsWith("upload refused")));
        assertEquals(1, EventStore.count());
        collector.refuse(false);
        new CheckUploadTask(manager).run();
        await(() -> uploaded().contains("refused") && EventStore.count() == 0);
    }

    @Test
    public void c_heartbeatOnlyWhileStarted() throws Exception {
        CAAgent.init(context, collector.url());
        AnalyticsLogManager manager = new AnalyticsLogManager();
        // Before startHeartbeat the task adds nothing, so only the second run yields the one
        // heartbeat.
        new HeartbeatTask(manager).run();
        manager.startHeartbeat();
        new HeartbeatTask(manager).run();
        await(() -> uploaded().contains("heartbeat") && EventStore.count() == 0);
        manager.stopHeartbeat();
        // After stopHeartbeat neither run adds an event, so the batch count stays at one.
        new HeartbeatTask(manager).run();
        new CheckUploadTask(manager).run();
        Thread.sleep(200);
        assertEquals(1, collector.batches().size());
        assertEquals(1, uploaded().split("heartbeat").length - 1);
    }
}
