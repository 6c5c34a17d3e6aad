/*
 * Runs the recorder end to end against a local ReportServer. It points the report URL at the
 * server, records three actions and two events, and forces a report tick. It then prints what the
 * server received and what the buffers still hold, and asserts nothing, so the output is for
 * reading.
 */
package com.qq.gdt.action;

import com.qq.gdt.action.model.Action;
import com.qq.gdt.action.recorder.Recorder;
import com.qq.gdt.action.store.BufferFactory;
import com.qq.gdt.action.store.entity.ActionRecord;
import com.qq.gdt.action.store.entity.Event;

import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import server.ReportServer;

/**
 * The app's part, under Robolectric: run with mvn -B -ntp test -Dtest=Example.
 */
@RunWith(RobolectricTestRunner.class)
public class Example {

    @Test
    public void run() throws Exception {
        // The Context must be set before any settings or buffers are used, since both reach it
        // through SdkContext.
        SdkContext.getInstance().init(RuntimeEnvironment.getApplication());
        try (ReportServer server = new ReportServer()) {
            TestApp.settings().putString(ConfigManager.REPORT_URL, server.getUrl())
                    .putInt(ConfigManager.ACTION_MODE, 0)
                    .commit();
            Recorder recorder = Recorder.getInstance();
            recorder.recordAction(new Action("session-1", "START_APP"));
            recorder.recordAction(new Action("session-1", "PURCHASE"));
            // actionMode 0 drops TICKET actions.
            recorder.recordAction(new Action("session-1", "TICKET"));
            recorder.recordEvent(101, new JSONObject().put("page", "home"));
            recorder.recordEvent(102, new JSONObject().put("page", "cart"));

            TestApp.tick();
            // Four entries are expected: two actions and two events, with the TICKET action
            // dropped.
            TestApp.await(() -> server.getReceived().size() >= 4);
            // The pause gives work still in flight time to finish before the buffers are printed.
            Thread.sleep(500);
            TestApp.idleRecorder();
            for (Object entry : server.getReceived()) {
                System.out.println("server received: " + entry);
            }
            System.out.println("actions still buffered: "
                    + BufferFactory.create("action_records", ActionRecord.class, false).fetch(30));
            System.out.println("events still buffered: "
                    + BufferFactory.create("events", Event.class, false).fetch(30));
        }
    }
}
