package com.qq.gdt.action.net;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * The report server's answer; code 0 means the batch was taken.
 */
public class ReportResult {

    private final int code;

    public ReportResult(String answer) throws JSONException {
        // Throws JSONException when the answer is not JSON or lacks an integer code.
        code = new JSONObject(answer).getInt("code");
    }

    public int getCode() {
        return code;
    }
}
