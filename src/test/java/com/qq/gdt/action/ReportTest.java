/*
 * Tests the report path against a local ReportServer whose URL is set before each test. Stored
 * actions and events are sent on a tick and then removed, and a send without a callback still goes
 * out. Records stay buffered when there is no network or when the server refuses them, and nothing
 * is sent when no URL is set.
 */
package com.qq.gdt.action;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;

import com.qq.gdt.action.model.Action;
import com.qq.gdt.action.recorder.Recorder;
import com.qq.gdt.action.report.ReportSender;
import com.qq.gdt.action.store.BufferFactory;
import com.qq.gdt.action.store.Record;
import com.qq.gdt.action.store.entity.ActionRecord;
import com.qq.gdt.action.store.entity.Event;

import org.json.JSONArray;
import org.json.JSONObject;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import server.ReportServer;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class ReportTest {

    private ReportServer server;

    @Before
    public void setUp() throws Exception {
        TestApp.start();
        server = new ReportServer();
        TestApp.settings().putString(ConfigManager.REPORT_URL, server.getUrl()).commit();
    }

    @After
    public void tearDown() {
        server.close();
    }

    /**
     * Counts up to 30 buffered rows, read through a new buffer over the file-backed table.
     */
    private static int buffered(String name, Class<? extends Record> recordClass) {
        return BufferFactory.create(name, recordClass, false).fetch(30).size();
    }

    @Test
    public void storedActionsAreReportedAndRemoved() throws Exception {
        Action action = new Action("session", "START");
        Recorder.getInstance().recordAction(action);
        TestApp.tick();
        // Waiting for an empty buffer covers both the send and the removal that follows it.
        TestApp.await(() -> buffered("action_records", ActionRecord.class) == 0);
        // The action is reported with eventId 1011, with its ids under the keys uniqActionId and
        // session_id.
        assertEquals("[{\"eventId\":1011,\"actionType\":\"START\",\"uniqActionId\":\"" + action.getActionUniqueId()
                + "\",\"session_id\":\"session\"}]", server.getReceived().toString());
    }

    @Test
    public void storedEventsAreReportedAsStoredAndRemoved() throws Exception {
        Recorder.getInstance().recordEvent(5, new JSONObject().put("page", "home"));
        TestApp.tick();
        TestApp.await(() -> buffered("events", Event.class) == 0);
        // Events go out with their stored content unchanged.
        assertEquals("[{\"page\":\"home\",\"eventId\":5}]", server.getReceived().toString());
    }

    @Test
    public void reportWithoutCallbackIsSent() throws Exception {
        // send returns true once the request is handed on; with no callback, the test can only
        // watch the server.
        assertTrue(ReportSender.send(new JSONArray().put(new JSONObject().put("eventId", 9)), false, null));
        TestApp.await(() -> server.getReceived().size() == 1);
    }

    @Test
    public void unsentOrRefusedRecordsStayForALaterRound() throws Exception {
        // With no network nothing is fetched or sent.
        ConnectivityManager manager = (ConnectivityManager) RuntimeEnvironment.getApplication()
                .getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkInfo connected = manager.getActiveNetworkInfo();
        // Robolectric's shadow makes getActiveNetworkInfo return null, which NetworkUtils reads as
        // no network.
        shadowOf(manager).setActiveNetworkInfo(null);
        Recorder.getInstance().recordAction(new Action("s", "START"));
        TestApp.tick();
        // A fixed pause is used here, since when nothing is sent there is no outcome to wait on.
        Thread.sleep(300);
        assertTrue(server.getReceived().isEmpty());
        assertEquals(1, buffered("action_records", ActionRecord.class));

        // An event stored without content has no eventId: the server answers another code, the
        // event stays, and a later tick sends it again.
        shadowOf(manager).setActiveNetworkInfo(connected);
        // An Event made with no arguments goes straight into the buffer, without passing through
        // the Recorder.
        BufferFactory.create("events", Event.class, false).add(new Event());
        TestApp.await(() -> {
            TestApp.tick();
            // The content-less event shows up at the server as a JSONObject.NULL entry; two of
            // them show it was sent again after the first refusal.
            return server.getReceived().stream().filter(JSONObject.NULL::equals).count() >= 2;
        });
        assertEquals(1, buffered("events", Event.class));

        // With no report URL nothing is sent.
        TestApp.settings().remove(ConfigManager.REPORT_URL).commit();
        // Without a URL, send returns false before any request is built.
        assertFalse(ReportSender.send(new JSONArray().put(new JSONObject()), true, null));
    }
}
