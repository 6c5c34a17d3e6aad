package com.qq.gdt.action.model;

import java.util.UUID;

/**
 * One action of the app: its session, its type, and a unique id made when it is created.
 */
public class Action {

    private final String sessionId;
    private final String actionType;
    /**
     * Made once for each instance, so two Actions with the same session and type still differ.
     */
    private final String actionUniqueId = UUID.randomUUID().toString();

    public Action(String sessionId, String actionType) {
        this.sessionId = sessionId;
        this.actionType = actionType;
    }

    public String getSessionId() {
        return sessionId;
    }

    public String getActionType() {
        return actionType;
    }

    public String getActionUniqueId() {
        return actionUniqueId;
    }
}
