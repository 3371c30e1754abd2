package com.zalmevel.platform.service;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;

import com.google.gson.JsonArray;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.zalmevel.platform.xmpp.XmppConnection;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.util.concurrent.TimeUnit;

import io.reactivex.plugins.RxJavaPlugins;
import io.reactivex.schedulers.TestScheduler;
import weaver.fw.com.MainActivity;
import weaver.fw.com.TestBackend;
import weaver.fw.com.WeaverApplication;

/**
 * Periodic work (EService): after a login the server's task list (getinit's task_info) starts the service from the
 * main screen; each task cycle it reports the client active (/api/task/client/report).
 */
@RunWith(RobolectricTestRunner.class)
public class EServiceTest {

    @Test
    public void serverTaskIsReportedEachCycle() throws Exception {
        // the service's timers run on a clock the test moves
        TestScheduler clock = new TestScheduler();
        RxJavaPlugins.setComputationSchedulerHandler(s -> clock);
        TestBackend b = TestBackend.start();
        EService service = null;
        try {
            b.server.store().data.add("task_info", JsonParser.parseString("{\"errcode\":0,\"main_task_cycle\":3600,"
                    + "\"tasklist\":[{\"task_id\":\"t1\",\"task_type\":1,\"task_cycle\":60,\"task_time_type\":1}]}"));
            // the server's theme with its messages tab alone: the work-centre tab draws with Fresco, which has no
            // native pipeline here
            JsonArray tabs = b.server.store().object("theme").getAsJsonArray("navlist");
            for (int i = tabs.size() - 1; i >= 0; i--) {
                if (!"-1".equals(tabs.get(i).getAsJsonObject().get("nav_func").getAsString())) {
                    tabs.remove(i);
                }
            }
            b.login("zhangsan", "zs123456");
            // after the login the main screen loads the server's settings again (getinit with task_info)
            Robolectric.buildActivity(MainActivity.class, b.next).setup();

            Intent start = TestBackend.waitFor(() -> {
                Intent i;
                while ((i = shadowOf(WeaverApplication.application).getNextStartedService()) != null) {
                    if (EService.class.getName().equals(i.getComponent().getClassName())) {
                        return i;
                    }
                }
                return null;
            }, 10000);
            assertNotNull(start);
            service = Robolectric.buildService(EService.class, start).create().startCommand(0, 1).get();

            // the service subscribes its timers on an I/O thread: the clock moves a cycle on until the tick is there
            JsonObject report = TestBackend.waitFor(() -> {
                clock.advanceTimeBy(60, TimeUnit.SECONDS);
                return b.server.store().find("task_reports", "task_id", "t1");
            }, 20000);
            assertNotNull(report);
            assertEquals("1", report.get("userId").getAsString());
            assertEquals(1, report.get("task_type").getAsInt());
        } finally {
            // the main screen's message service connected meanwhile: it ends here, before its server
            XmppConnection.closeConnection();
            if (service != null) {
                service.onDestroy();
            }
            RxJavaPlugins.reset();
            b.stop();
        }
    }
}
