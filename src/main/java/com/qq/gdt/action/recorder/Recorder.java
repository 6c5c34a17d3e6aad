/*
 * Entry point for recording. It checks RecordPolicy on the caller's thread, then hands the work to
 * a RecorderHandler as messages. The handler runs on a single dedicated "recorder" thread, so
 * storing, reporting and buffer cleanup happen there one message at a time, in queue order. The
 * codes used here are 2 to store an action, 3 to store an event, and 4 and 5 to start a report of
 * stored actions or events.
 */
package com.qq.gdt.action.recorder;

import android.os.HandlerThread;
import android.os.Message;

import com.qq.gdt.action.model.Action;
import com.qq.gdt.action.store.entity.ActionRecord;
import com.qq.gdt.action.store.entity.Event;

import org.json.JSONObject;

/**
 * Recorder门面类
 */
public class Recorder {

    private final RecorderHandler handler;

    /**
     * The thread must be started before getLooper, which is why start comes first.
     */
    private Recorder() {
        HandlerThread handlerThread = new HandlerThread("recorder");
        handlerThread.start();
        handler = new RecorderHandler(handlerThread.getLooper());
    }

    /**
     * volatile lets the double-checked locking in getInstance publish a fully built Recorder to
     * other threads.
     */
    private static volatile Recorder instance;

    public static Recorder getInstance() {
        if (null == instance) {
            synchronized (Recorder.class) {
                if (null == instance) {
                    instance = new Recorder();
                }
            }
        }
        return instance;
    }

    /**
     * 根据不同的策略记录API事件
     *
     * @param eventId API所代表的事件ID
     * @param content 事件内容
     */
    public void recordEvent(int eventId, JSONObject content) {
        boolean shouldRecord = RecordPolicy.shouldRecordEvent(eventId, content);
        if (shouldRecord) {
            // 3: 记录Event
            Message msg = handler.obtainMessage(3);
            msg.obj = new Event(eventId, content);
            handler.sendMessage(msg);
        }

    }

    /**
     * 根据不同的策略记录Action
     *
     * @param action SDK统计Action，参考Action定义
     */
    public void recordAction(Action action) {
        boolean shouldRecord = RecordPolicy.shouldRecordAction(action);
        if (shouldRecord) {
            // 2: 记录Action
            Message msg = handler.obtainMessage(2);
            // Only the session id, unique action id and action type are stored; the rest of the
            // Action is not kept.
            msg.obj = new ActionRecord(action.getSessionId(), action.getActionUniqueId(), action.getActionType());
            handler.sendMessage(msg);
        }
    }

    /**
     * 上报本地缓存的Action数据
     */
    void reportActions() {
        // Only queues the request; the network check and the fetch happen later on the recorder
        // thread.
        handler.sendEmptyMessage(4);
    }


    /**
     * 上报本地缓存的Event数据
     */
    void reportEvents() {
        handler.sendEmptyMessage(5);
    }
}
