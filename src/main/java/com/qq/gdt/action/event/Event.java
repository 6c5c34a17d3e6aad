/*
 * Persists a JSON object tagged with an event id; the whole object goes through the data packet as
 * one JSON value in both directions.
 */
package com.qq.gdt.action.event;

import com.qq.gdt.action.persist.DataPacket;
import com.qq.gdt.action.persist.Persistable;

import org.json.JSONException;
import org.json.JSONObject;

public class Event extends Persistable {

    private JSONObject content;

    public Event() {
    }

    public Event(int eventId, JSONObject content) {
        // Null content becomes an empty object; otherwise the caller's object itself is stored and
        // gets the eventId key added to it.
        this.content = (content == null) ? new JSONObject() : content;
        try {
            this.content.putOpt("eventId", eventId);
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    @Override
    public DataPacket serialize() {
        return newPacket().writeJson(content);
    }

    @Override
    public void deserialize(DataPacket in) {
        this.content = in.readJson();
    }

    public JSONObject getContent() {
        return content;
    }

    @Override
    public String toString() {
        return "Event{" +
                "content=" + content +
                '}';
    }
}
