/*
 * Wraps one event as a JSON object that carries its own eventId and stores it as a single JSON
 * value through the persistence layer. The constructor stamps the ID into the object, while
 * deserialize simply replaces the whole object.
 */
package com.qq.gdt.action.store.entity;

import com.qq.gdt.action.persist.DataPacket;
import com.qq.gdt.action.persist.Persistable;

import org.json.JSONException;
import org.json.JSONObject;

public class Event extends Persistable
{
    /** Event payload */
    private JSONObject content;

    public Event()
    {

    }

    public Event(final int eventId, JSONObject content)
    {
        // A null argument becomes an empty object; otherwise the caller's own object is kept and
        // modified in place.
        this.content = content == null ? new JSONObject() : content;
        try
        {
            // Overwrites any existing eventId key; a JSONException is only printed, so
            // construction still completes.
            this.content.putOpt("eventId", eventId);
        }
        catch (JSONException e)
        {
            e.printStackTrace();
        }
    }

    @Override
    public DataPacket serialize()
    {
        return newPacket().writeJson(content);
    }

    @Override
    public void deserialize(final DataPacket dataInput)
    {
        // Replaces content wholesale with the stored JSON, eventId included.
        content = dataInput.readJson();
    }

    public JSONObject getContent()
    {
        return content;
    }

    @Override
    public String toString()
    {
        return "Event{" +
                "content=" + content + '}';
    }
}
