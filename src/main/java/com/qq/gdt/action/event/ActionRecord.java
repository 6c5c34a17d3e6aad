package com.qq.gdt.action.event;

import com.qq.gdt.action.serialize.DataPacket;
import com.qq.gdt.action.serialize.SerializableEntity;

/**
 * A serializable triple of session, unique action id and action type; the no-argument constructor
 * lets readFrom fill it.
 */
public class ActionRecord extends SerializableEntity {

    private String sessionId;
    private String actionUniqueId;
    private String actionType;

    public ActionRecord() {
    }

    /**
     * Nulls are stored as given.
     */
    public ActionRecord(String sessionId, String actionUniqueId, String actionType) {
        this.sessionId = sessionId;
        this.actionUniqueId = actionUniqueId;
        this.actionType = actionType;
    }

    // Field order must match readFrom
    @Override
    public DataPacket writeTo() {
        return obtainPacket().putString(sessionId).putString(actionUniqueId).putString(actionType);
    }

    @Override
    public void readFrom(DataPacket in) {
        // Reads the three strings in the order writeTo puts them; reordering either side swaps the
        // fields after a round trip.
        this.sessionId = in.getString();
        this.actionUniqueId = in.getString();
        this.actionType = in.getString();
    }

    public String getSessionId() {
        return sessionId;
    }

    public String getActionUniqueId() {
        return actionUniqueId;
    }

    public String getActionType() {
        return actionType;
    }

    @Override
    public String toString() {
        return "ActionRecord{" +
                "sessionId='" + sessionId + '\'' +
                ", actionUniqueId='" + actionUniqueId + '\'' +
                ", actionType='" + actionType + '\'' +
                '}';
    }
}
