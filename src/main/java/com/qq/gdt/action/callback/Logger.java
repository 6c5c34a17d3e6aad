/*
 * Writes debug lines with android.util.Log, either under a fixed tag or under the caller's tag
 * with a message built by String.format.
 */
package com.qq.gdt.action.callback;

import android.util.Log;

public final class Logger {

    private static final String TAG = "ActionRecorder";

    private Logger() {
    }

    public static void log(String message) {
        Log.d(TAG, message);
    }

    public static void log(String tag, String format, Object... args) {
        Log.d(tag, String.format(format, args));
    }
}
