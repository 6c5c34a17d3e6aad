/*
 * Tests what the Recorder stores, and which records RecordPolicy lets through for each mode
 * setting. Each test begins with TestApp.start. Buffered rows are read back through new buffers
 * over the file-backed tables.
 */
package com.qq.gdt.action;

import com.qq.gdt.action.model.Action;
import com.qq.gdt.action.recorder.RecordPolicy;
import com.qq.gdt.action.recorder.Recorder;
import com.qq.gdt.action.store.BufferFactory;
import com.qq.gdt.action.store.entity.ActionRecord;
import com.qq.gdt.action.store.entity.Event;

import org.json.JSONObject;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.Collections;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

@RunWith(RobolectricTestRunner.class)
public class RecorderTest {

    @Before
    public void setUp() throws Exception {
        TestApp.start();
    }

    @Test
    public void recordedEventsAreBufferedWithTheirEventId() throws Exception {
        Recorder.getInstance().recordEvent(1, new JSONObject().put("page", "home"));
        // A null content is still stored, as an object holding only the eventId.
        Recorder.getInstance().recordEvent(2, null);
        // The recorder is given time to finish its queued work before the buffer is read.
        TestApp.idleRecorder();
        // The expected string shows the eventId put into the content after the caller's own keys.
        assertEquals("[Event{content={\"page\":\"home\",\"eventId\":1}}, Event{content={\"eventId\":2}}]",
                BufferFactory.create("events", Event.class, false).fetch(30).toString());
    }

    @Test
    public void recordedActionsAreBufferedWithTheirIds() {
        Action start = new Action("session", "START");
        Action pay = new Action("session", "PAY");
        Recorder.getInstance().recordAction(start);
        Recorder.getInstance().recordAction(pay);
        TestApp.idleRecorder();
        // The buffer holds the unique ids that were made when each Action was created.
        assertEquals("[ActionRecord{sessionId='session', actionUniqueId='" + start.getActionUniqueId()
                        + "', actionType='START'}, ActionRecord{sessionId='session', actionUniqueId='"
                        + pay.getActionUniqueId() + "', actionType='PAY'}]",
                BufferFactory.create("action_records", ActionRecord.class, false).fetch(30).toString());
    }

    @Test
    public void policyFollowsTheModesFromTheNextRecord() throws Exception {
        JSONObject ticket = new JSONObject().put("actionType", "TICKET");
        Action ticketAction = new Action("s", "TICKET");
        Action pay = new Action("s", "PAY");
        // With nothing set, both modes read as -1, and both checks pass.
        assertTrue(RecordPolicy.shouldRecordEvent(1, ticket));
        assertTrue(RecordPolicy.shouldRecordAction(ticketAction));

        // commit writes synchronously and the policy reads the settings on each check, so the very
        // next assertion already sees mode 0.
        TestApp.settings().putInt(ConfigManager.EVENT_MODE, 0).putInt(ConfigManager.ACTION_MODE, 0).commit();
        // Event mode 0 rejects content whose actionType is TICKET but accepts content without one;
        // action mode 0 does the same for the action's type.
        assertFalse(RecordPolicy.shouldRecordEvent(1, ticket));
        assertTrue(RecordPolicy.shouldRecordEvent(1, new JSONObject()));
        assertFalse(RecordPolicy.shouldRecordAction(ticketAction));
        assertTrue(RecordPolicy.shouldRecordAction(pay));

        // Event mode 2 rejects even empty content, and action mode 1 takes only the types listed
        // in allowedActions.
        TestApp.settings().putInt(ConfigManager.EVENT_MODE, 2).putInt(ConfigManager.ACTION_MODE, 1)
                .putStringSet(ConfigManager.ALLOWED_ACTIONS, Collections.singleton("PAY")).commit();
        assertFalse(RecordPolicy.shouldRecordEvent(1, new JSONObject()));
        assertTrue(RecordPolicy.shouldRecordAction(pay));
        assertFalse(RecordPolicy.shouldRecordAction(new Action("s", "START")));

        // Action mode 2 rejects PAY, while an unlisted mode such as 5 records again, even TICKET.
        TestApp.settings().putInt(ConfigManager.ACTION_MODE, 2).commit();
        assertFalse(RecordPolicy.shouldRecordAction(pay));
        TestApp.settings().putInt(ConfigManager.ACTION_MODE, 5).commit();
        assertTrue(RecordPolicy.shouldRecordAction(ticketAction));
    }
}
