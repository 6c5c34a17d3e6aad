package com.qq.gdt.action;

import android.content.Context;
import android.content.SharedPreferences;

import java.util.Collections;

/**
 * The settings, kept in the app's SharedPreferences under these keys and read on every call, so a
 * change applies from the next record. The defaults record everything; until the report URL is set
 * nothing is reported.
 */
public class ConfigManager {

    public static final String PREFERENCES = "action_recorder_config";
    public static final String EVENT_MODE = "eventMode";
    public static final String ACTION_MODE = "actionMode";
    /** A string set of the action types that actionMode 1 records. */
    public static final String ALLOWED_ACTIONS = "allowedActions";
    public static final String REPORT_URL = "reportUrl";

    private final SharedPreferences preferences;

    private ConfigManager(Context context) {
        preferences = context.getSharedPreferences(PREFERENCES, Context.MODE_PRIVATE);
    }

    /**
     * A new instance on each call, so nothing is cached. Every instance reads the same preferences
     * file.
     */
    public static ConfigManager getInstance(Context context) {
        return new ConfigManager(context);
    }

    public int getEventMode() {
        // -1 when the key was never set.
        return preferences.getInt(EVENT_MODE, -1);
    }

    public int getActionMode() {
        return preferences.getInt(ACTION_MODE, -1);
    }

    public boolean isActionAllowed(String actionType) {
        // With no set stored, every type is reported as not allowed.
        return preferences.getStringSet(ALLOWED_ACTIONS, Collections.emptySet()).contains(actionType);
    }

    public String getReportUrl() {
        // null until set. ReportSender then sends nothing and returns false.
        return preferences.getString(REPORT_URL, null);
    }
}
