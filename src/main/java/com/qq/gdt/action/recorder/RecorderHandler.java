/*
 * Runs on the recorder thread and owns two record buffers, one for actions and one for events,
 * plus a pending set for each. Messages 2 and 3 add records to a buffer. Messages 4 and 5 fetch a
 * batch, skip what is already in flight, mark the rest pending and send it through ReportSender. A
 * reply with code 0 queues deletion from the buffer (8, 9), and every outcome queues release from
 * pending (6, 7). Because the network callbacks only post messages, adds, removals and pending
 * changes all happen inside handleMessage on one thread. A poll (1) repeats every 30 seconds and
 * calls ReportScheduler.onTick.
 */
package com.qq.gdt.action.recorder;

import android.os.Handler;
import android.os.Looper;
import android.os.Message;

import com.qq.gdt.action.SdkContext;
import com.qq.gdt.action.callback.Logger;
import com.qq.gdt.action.callback.NetworkUtils;
import com.qq.gdt.action.net.ReportResult;
import com.qq.gdt.action.net.callback.ReportCallback;
import com.qq.gdt.action.store.entity.ActionRecord;
import com.qq.gdt.action.store.entity.Event;
import com.qq.gdt.action.report.ReportSender;
import com.qq.gdt.action.store.BufferFactory;
import com.qq.gdt.action.store.Record;
import com.qq.gdt.action.store.RecordBuffer;

import java.util.HashSet;
import java.util.List;
import java.util.Set;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 处理Recorder相关的后台逻辑
 */

class RecorderHandler extends Handler {

    /**
     * Records that were sent and are waiting for a reply; a fetch drops these so that one record
     * is not in two reports at once. The matching depends on the equals and hashCode of
     * ActionRecord and Event.
     */
    private Set<ActionRecord> pendingActions = new HashSet<>();
    private Set<Event> pendingEvents = new HashSet<>();

    /**
     * Checked for null in every case that uses them; a null buffer only logs.
     */
    private final RecordBuffer actionBuffer;
    private final RecordBuffer eventBuffer;

    RecorderHandler(Looper looper) {
        super(looper);
        actionBuffer = BufferFactory.create("action_records", ActionRecord.class, false);
        eventBuffer = BufferFactory.create("events", Event.class, false);
        // The first poll fires 30 s after construction, and case 1 re-arms itself each time it
        // runs.
        sendEmptyMessageDelayed(1, 30 * 1000);
    }

    /**
     * Releases a batch from pendingActions by message rather than directly, so the set is only
     * touched on this handler's thread, whichever thread the caller is on.
     */
    private void scheduleActionRemoval(List<ActionRecord> actions) {
        if (null != actions && actions.size() > 0) {
            Message msg = obtainMessage(6);
            msg.obj = actions;
            sendMessage(msg);
        }
    }

    private void scheduleEventRemoval(List<Event> events) {
        if (null != events && events.size() > 0) {
            Message msg = obtainMessage(7);
            msg.obj = events;
            sendMessage(msg);
        }
    }

    private void reportActions(final List<ActionRecord> actions) {
        if (null != actions && actions.size() > 0) {
            // Each record becomes {eventId: 1011, actionType, uniqActionId, session_id}; if a
            // record fails to serialize, its stack trace is printed and it is left out of the
            // report.
            JSONArray actionsInJson = new JSONArray();
            for (ActionRecord record : actions) {
                JSONObject actionJson = new JSONObject();
                try {
                    actionJson.putOpt("eventId", 1011)
                            .putOpt("actionType", record.getActionType())
                            .putOpt("uniqActionId", record.getActionUniqueId())
                            .putOpt("session_id", record.getSessionId());
                    actionsInJson.put(actionJson);
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }
            boolean isOK = ReportSender.send(actionsInJson, true, new ReportCallback() {
                @Override
                public void onResponse(int code, ReportResult result) {
                    // 上报成功时先从缓存中删除，无论结果如何再移出pending集合
                    // Only code 0 deletes the records from the buffer. On any other result they
                    // stay stored and are fetched again later. The deletion is queued before the
                    // pending release, so a fetch in between cannot send them again.
                    if (result.getCode() == 0) {
                        Message removal = obtainMessage(8);
                        removal.obj = actions;
                        sendMessage(removal);
                    }
                    scheduleActionRemoval(actions);
                }

                @Override
                public void onFailure(Throwable exception) {
                    scheduleActionRemoval(actions);
                }
            });
            // When send returns false, the batch leaves pending at once so that a later fetch can
            // retry it.
            if (!isOK) {
                scheduleActionRemoval(actions);
            }
        }
    }

    private void reportEvents(final List<Event> events) {
        if (null != events && events.size() > 0) {
            JSONArray eventsInJson = new JSONArray();
            for (Event event : events) {
                // Events are sent as their stored content objects.
                eventsInJson.put(event.getContent());
            }
            boolean isOK = ReportSender.send(eventsInJson, true, new ReportCallback() {
                @Override
                public void onResponse(int code, ReportResult result) {
                    // 上报成功时先从缓存中删除，无论结果如何再移出pending集合
                    if (result.getCode() == 0) {
                        Message removal = obtainMessage(9);
                        removal.obj = events;
                        sendMessage(removal);
                    }
                    scheduleEventRemoval(events);
                }

                @Override
                public void onFailure(Throwable exception) {
                    scheduleEventRemoval(events);
                }
            });
            if (!isOK) {
                scheduleEventRemoval(events);
            }
        }
    }

    @Override
    public void handleMessage(Message msg) {
        switch (msg.what) {
            case 1: {
                // 轮询
                Logger.log("RecorderHandler", "轮询，间隔30s");
                // onTick runs before the next poll is queued, so polls are 30 s apart plus the
                // time onTick takes to run.
                ReportScheduler.onTick();
                sendEmptyMessageDelayed(1, 30 * 1000);
                break;
            }
            case 2: {
                // 记录Action
                if (null != actionBuffer) {
                    // msg.obj is the ActionRecord built by Recorder.recordAction.
                    Record record = (Record) msg.obj;
                    Logger.log("RecorderHandler_Action", "记录Action : %s", record);
                    actionBuffer.add(record);
                } else {
                    Logger.log("actionRecordBuffer is null , cannot add");
                }
                break;
            }
            case 3: {
                // 记录Event
                if (null != eventBuffer) {
                    Record record = (Record) msg.obj;
                    Logger.log("RecorderHandler_Event", "记录Event : %s", record);
                    eventBuffer.add(record);
                } else {
                    Logger.log("eventBuffer is null , cannot add");
                }
                break;
            }
            case 8: {
                // 从缓存删除已上报的Action
                if (null != actionBuffer) {
                    List<ActionRecord> actions = ((List<ActionRecord>) msg.obj);
                    // Only reached after a reply with code 0; the records are deleted before their
                    // pending release is handled.
                    actionBuffer.remove(actions);
                } else {
                    Logger.log("actionRecordBuffer is null , cannot remove");
                }
                break;
            }
            case 4: {
                // 上报Action
                if (null != actionBuffer) {
                    // Without a network nothing is fetched; stored actions wait for a later report
                    // message.
                    boolean networkAvailable = NetworkUtils.isNetworkAvailable(SdkContext.getInstance().getContext());
                    if (networkAvailable) {
                        Logger.log("RecorderHandler_Action", "上报Action，有网络");
                        List<ActionRecord> rawActions = actionBuffer.fetch(30);
                        if (null != rawActions) {
                            // Example: the fetch returns [a, b, c] while b is pending; a and c are
                            // reported and pending becomes {a, b, c}. If every record was already
                            // pending, the list is empty and reportActions sends nothing.
                            rawActions.removeAll(pendingActions);
                            pendingActions.addAll(rawActions);
                            reportActions(rawActions);
                        }
                    } else {
                        Logger.log("RecorderHandler_Action", "上报Action，无网络");
                    }
                } else {
                    Logger.log("actionRecordBuffer is null , cannot report");
                }
                break;
            }
            case 5: {
                // 上报Event
                if (null != eventBuffer) {
                    boolean networkAvailable = NetworkUtils.isNetworkAvailable(SdkContext.getInstance().getContext());
                    if (networkAvailable) {
                        Logger.log("RecorderHandler_Event", "上报Event，有网络");
                        // Same steps as case 4, using the event buffer and pendingEvents.
                        List<Event> rawEvents = eventBuffer.fetch(30);
                        if (null != rawEvents) {
                            rawEvents.removeAll(pendingEvents);
                            pendingEvents.addAll(rawEvents);
                            reportEvents(rawEvents);
                        }
                    } else {
                        Logger.log("RecorderHandler_Event", "上报Event，无网络");
                    }
                } else {
                    Logger.log("eventBuffer is null , cannot report");
                }
                break;
            }
            case 9: {
                // 从缓存删除已上报的Event
                if (null != eventBuffer) {
                    List<Event> events = ((List<Event>) msg.obj);
                    eventBuffer.remove(events);
                } else {
                    Logger.log("eventBuffer is null , cannot remove");
                }
                break;
            }
            case 6: {
                // 移出pending的Action
                List<ActionRecord> actions = (List<ActionRecord>) msg.obj;
                // Queued after success, failure and refused sends alike, so records that are still
                // stored become fetchable again.
                pendingActions.removeAll(actions);
                break;
            }
            case 7: {
                // 移出pending的Event
                List<Event> events = (List<Event>) msg.obj;
                // After this, events kept in the buffer can be fetched and sent again.
                pendingEvents.removeAll(events);
                break;
            }
        }
    }
}
