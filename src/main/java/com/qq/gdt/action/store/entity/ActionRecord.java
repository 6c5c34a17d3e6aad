/*
 * Holds one action as three strings (session, unique action ID and action type) that can be stored
 * and restored through the persistence layer. serialize writes the strings into a packet from
 * newPacket in a fixed order, and deserialize reads them back in that same order, so the two
 * methods must stay in step. The nested ResultDelivery and ErrorDelivery Runnables each capture a
 * target record plus a result or error, and when run they pass it to that record's logging hooks.
 */
package com.qq.gdt.action.store.entity;

import com.qq.gdt.action.callback.Logger;
import com.qq.gdt.action.persist.DataPacket;
import com.qq.gdt.action.persist.Persistable;

public class ActionRecord extends Persistable
{
    /** Session ID */
    private String sessionId;

    /** Action Unique ID */
    private String actionUniqueId;

    /** Action Type */
    private String actionType;

    /**
     * Leaves all three fields null; deserialize is what fills them on this path.
     */
    public ActionRecord()
    {

    }

    public ActionRecord(final String sessionId, final String actionUniqueId, final String actionType)
    {
        this.sessionId = sessionId;
        this.actionUniqueId = actionUniqueId;
        this.actionType = actionType;
    }

    @Override
    public DataPacket serialize()
    {
        // The write order sessionId, actionUniqueId, actionType is the format on disk; changing it
        // would make records stored earlier come back with their values swapped.
        return newPacket().writeString(sessionId).writeString(actionUniqueId).writeString(actionType);
    }

    @Override
    public void deserialize(final DataPacket dataInput)
    {
        // Must read in exactly the order serialize wrote.
        sessionId = dataInput.readString();
        actionUniqueId = dataInput.readString();
        actionType = dataInput.readString();
    }

    /** A result delivered to this record by ResultDelivery: it is logged. */
    void onResult(final int id, final Object payload)
    {
        // The record is formatted through toString, so all three fields appear in the log line.
        Logger.log("ActionRecord", "result %d for %s: %s", id, this, payload);
    }

    /** An error delivered to this record by ErrorDelivery: it is logged. */
    void onError(final Throwable error)
    {
        Logger.log("ActionRecord", "error for %s: %s", this, error);
    }

    public String getSessionId()
    {
        return sessionId;
    }

    public String getActionUniqueId()
    {
        return actionUniqueId;
    }

    public String getActionType()
    {
        return actionType;
    }

    @Override
    public String toString()
    {
        return "ActionRecord{" +
                "sessionId='" + sessionId + '\'' +
                ", actionUniqueId='" + actionUniqueId + '\'' +
                ", actionType='" + actionType + '\'' +
                '}';
    }

    /** Delivers a result to the target record. */
    static class ResultDelivery implements Runnable
    {

        final int id;

        final Object payload;

        final ActionRecord target;

        public void run()
        {
            // Runs on whatever thread executes this Runnable; id and payload are fixed when it is
            // built.
            target.onResult(id, payload);
        }

        ResultDelivery(ActionRecord target, int id, Object payload)
        {
            this.target = target;
            this.id = id;
            this.payload = payload;
        }
    }

    /** Delivers an error to the target record. */
    static class ErrorDelivery implements Runnable
    {

        final Throwable error;

        final ActionRecord target;

        public void run()
        {
            // Like ResultDelivery, the error is captured at construction and only reaches the
            // record when run is called.
            target.onError(error);
        }

        ErrorDelivery(ActionRecord target, Throwable error)
        {
            this.target = target;
            this.error = error;
        }
    }
}
