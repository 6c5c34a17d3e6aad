package com.qq.gdt.action.event;

import com.qq.gdt.action.serialize.DataPacket;
import com.qq.gdt.action.serialize.SerializableEntity;

import org.json.JSONException;
import org.json.JSONObject;

public class Event extends SerializableEntity {

    private JSONObject content;

    public Event() {
    }

    public Event(int eventId, JSONObject content) {
        // A null content becomes an empty object, so eventId always has somewhere to go.
        this.content = (content == null) ? new JSONObject() : content;
        try {
            // Writes eventId into the caller's object, overwriting any existing "eventId" key.
            this.content.putOpt("eventId", eventId);
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    @Override
    public DataPacket writeTo() {
        return obtainPacket().putJson(content);
    }

    @Override
    public void readFrom(DataPacket in) {
        // Replaces content wholesale; eventId comes back only as a key inside the JSON.
        this.content = in.getJson();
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
