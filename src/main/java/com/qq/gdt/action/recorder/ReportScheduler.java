package com.qq.gdt.action.recorder;

/**
 * Each 30 s tick of the recorder thread asks for a report of the stored actions and events.
 */
final class ReportScheduler {

    private ReportScheduler() {
    }

    static void onTick() {
        // Actions are asked for first, then events.
        Recorder.getInstance().reportActions();
        Recorder.getInstance().reportEvents();
    }
}
