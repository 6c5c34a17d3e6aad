/*
 * Tests RecordBuffer and the entity packets. It covers fetch order and limits, equality of
 * repeated fetches, removal, and rows surviving into new buffer instances. It also covers
 * in-memory buffers and round trips of the event package's entities through DataPacket, nulls
 * included.
 */
package com.qq.gdt.action;

import com.qq.gdt.action.persist.DataPacket;
import com.qq.gdt.action.store.BufferFactory;
import com.qq.gdt.action.store.RecordBuffer;
import com.qq.gdt.action.store.entity.ActionRecord;
import com.qq.gdt.action.store.entity.Event;

import org.json.JSONObject;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.List;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

@RunWith(RobolectricTestRunner.class)
public class StoreTest {

    @Before
    public void setUp() {
        SdkContext.getInstance().init(RuntimeEnvironment.getApplication());
    }

    @Test
    public void bufferGivesRecordsBackOldestFirstAndKeepsThemAcrossRestart() throws Exception {
        RecordBuffer actions = BufferFactory.create("action_records", ActionRecord.class, false);
        actions.add(new ActionRecord("s1", "u1", "START"));
        // A null unique id is stored and read back as null, which toString shows as 'null'.
        actions.add(new ActionRecord("s2", null, "PAY"));
        actions.add(new ActionRecord("s3", "u3", "TICKET"));
        // A limit of 2 returns the two oldest of the three rows.
        List<ActionRecord> fetched = actions.fetch(2);
        assertEquals("[ActionRecord{sessionId='s1', actionUniqueId='u1', actionType='START'}, "
                + "ActionRecord{sessionId='s2', actionUniqueId='null', actionType='PAY'}]", fetched.toString());
        // A second fetch of the same rows is equal to the first, as the pending sets need.
        assertEquals(fetched, actions.fetch(2));
        // Removal goes by those row ids, so only the s3 row is left.
        actions.remove(fetched);

        RecordBuffer events = BufferFactory.create("events", Event.class, false);
        events.add(new Event(7, new JSONObject().put("page", "home")));

        // New buffers over the same names, as after a restart.
        assertEquals("[ActionRecord{sessionId='s3', actionUniqueId='u3', actionType='TICKET'}]",
                BufferFactory.create("action_records", ActionRecord.class, false).fetch(30).toString());
        List<Event> restored = BufferFactory.create("events", Event.class, false).fetch(30);
        assertEquals("{\"page\":\"home\",\"eventId\":7}", restored.get(0).getContent().toString());

        // Each in-memory buffer opens its own database, so a second buffer with the same name sees
        // none of the first one's rows.
        BufferFactory.create("memory", Event.class, true).add(new Event(1, null));
        assertTrue(BufferFactory.create("memory", Event.class, true).fetch(30).isEmpty());
    }

    @Test
    public void eventPackageEntitiesRoundTripThroughAPacket() {
        // These are the event package's ActionRecord and Event, which are separate classes from
        // the store entities used above.
        com.qq.gdt.action.event.ActionRecord record = new com.qq.gdt.action.event.ActionRecord("s", null, "PAY");
        com.qq.gdt.action.event.ActionRecord recordCopy = new com.qq.gdt.action.event.ActionRecord();
        // A copy made with the no-argument constructor is filled from the original's bytes, the
        // same way fetch rebuilds records.
        recordCopy.deserialize(new DataPacket(record.serialize().toByteArray()));
        assertEquals("ActionRecord{sessionId='s', actionUniqueId='null', actionType='PAY'}", recordCopy.toString());
        assertEquals(null, recordCopy.getActionUniqueId());

        com.qq.gdt.action.event.Event event = new com.qq.gdt.action.event.Event(3, null);
        com.qq.gdt.action.event.Event eventCopy = new com.qq.gdt.action.event.Event();
        eventCopy.deserialize(new DataPacket(event.serialize().toByteArray()));
        // A null content comes back as an object holding only the eventId.
        assertEquals("{\"eventId\":3}", eventCopy.getContent().toString());
        // Deserializing the bytes of a content-less Event over the copy replaces its content with
        // null.
        eventCopy.deserialize(new DataPacket(new com.qq.gdt.action.event.Event().serialize().toByteArray()));
        assertEquals(null, eventCopy.getContent());
    }
}
