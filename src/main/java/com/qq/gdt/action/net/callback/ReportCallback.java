/*
 * Receives a report's outcome: the HTTP code with the parsed answer, or the failure.
 */
package com.qq.gdt.action.net.callback;

import com.qq.gdt.action.net.ReportResult;

public interface ReportCallback {

    void onResponse(int code, ReportResult result);

    void onFailure(Throwable exception);
}
