/*
 * Decides from the modes held in ConfigManager whether an event or an action gets stored. Each
 * call asks ConfigManager for the mode again rather than caching it, so every record is checked
 * against the current value.
 */
package com.qq.gdt.action.recorder;

import com.qq.gdt.action.ConfigManager;
import com.qq.gdt.action.SdkContext;
import com.qq.gdt.action.model.Action;

import org.json.JSONObject;

/**
 * 埋点数据收集策略类
 * <p>
 * eventMode: 0 收集除TICKET外的事件，2 不收集，其他值全部收集
 * <p>
 * actionMode: 0 收集除TICKET外的Action，1 只收集允许的Action，2 不收集，其他值全部收集
 */

public class RecordPolicy {

    public static boolean shouldRecordEvent(int eventId, JSONObject content) {
        int mode = ConfigManager.getInstance(SdkContext.getInstance().getContext()).getEventMode();
        switch (mode) {
            case 0:
                // In mode 0 only content whose actionType is exactly "TICKET" is dropped; content
                // without an actionType key is kept, and so is null content.
                if (null != content) {
                    String actionType = content.optString("actionType");
                    return !"TICKET".equals(actionType);
                }
                return true;
            case 2:
                return false;
            default:
                return true;
        }
    }

    public static boolean shouldRecordAction(Action action) {
        int mode = ConfigManager.getInstance(SdkContext.getInstance().getContext()).getActionMode();
        switch (mode) {
            case 0: {
                // A null action is refused in modes 0 and 1; mode 1 keeps only types that
                // ConfigManager reports as allowed.
                return action != null && !action.getActionType().equals("TICKET");
            }
            case 1:
                return action != null && ConfigManager.getInstance(SdkContext.getInstance().getContext()).isActionAllowed(action.getActionType());
            case 2:
                return false;
            default:
                return true;
        }
    }
}
