package com.qq.gdt.action.event;

import com.qq.gdt.action.persist.DataPacket;
import com.qq.gdt.action.persist.Persistable;

/**
 * A serializable triple of session, unique action id and action type; the no-argument constructor
 * lets deserialize fill it.
 */
public class ActionRecord extends Persistable {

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

    // Field order must match deserialize
    @Override
    public DataPacket serialize() {
        return newPacket().writeString(sessionId).writeString(actionUniqueId).writeString(actionType);
    }

    @Override
    public void deserialize(DataPacket in) {
        // Reads the three strings in the order serialize writes them; reordering either side swaps the
        // fields after a round trip.
        this.sessionId = in.readString();
        this.actionUniqueId = in.readString();
        this.actionType = in.readString();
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
