/*
 * Sends a JSON array of records as one POST to the report URL taken from the settings. It builds
 * the request with a JSON Content-Type and hands it to a RequestSender, either synchronously or
 * asynchronously. With a ReportCallback, the response body is read into a ReportResult. Read and
 * parse failures then go to onFailure, just like transport failures.
 */
package com.qq.gdt.action.report;

import com.qq.gdt.action.ConfigManager;
import com.qq.gdt.action.SdkContext;
import com.qq.gdt.action.net.PostRequestBuilder;
import com.qq.gdt.action.net.ReportResult;
import com.qq.gdt.action.net.RequestSender;
import com.qq.gdt.action.net.callback.ReportCallback;
import com.qq.gdt.action.net.http.Callback;
import com.qq.gdt.action.net.http.Request;
import com.qq.gdt.action.net.http.Response;

import org.json.JSONArray;
import org.json.JSONException;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.nio.charset.StandardCharsets;
import java.util.Collections;

public final class ReportSender {

    private ReportSender() {
    }

    /**
     * POSTs the array as JSON to the report URL; with no callback the response is released unread.
     *
     * @return false when nothing was sent: no report URL is set, or the array is empty
     */
    public static boolean send(JSONArray data, boolean async, final ReportCallback callback) {
        String url = ConfigManager.getInstance(SdkContext.getInstance().getContext()).getReportUrl();
        if (null == url || null == data || data.length() == 0) {
            return false;
        }
        Request request = new PostRequestBuilder().setUrl(url)
                .setHeaders(Collections.singletonMap("Content-Type", "application/json"))
                .setBody(data.toString().getBytes(StandardCharsets.UTF_8))
                .build();
        Callback httpCallback = null == callback ? new UploadCallback() : new Callback() {
            @Override
            public void onResponse(Response response) {
                ReportResult result;
                // The body is read fully in 4096-byte chunks before parsing, since ReportResult
                // needs the whole answer as one string.
                ByteArrayOutputStream answer = new ByteArrayOutputStream();
                byte[] buffer = new byte[4096];
                try (Response.Stream stream = response.getStream()) {
                    for (int count; (count = stream.read(buffer)) != -1; ) {
                        answer.write(buffer, 0, count);
                    }
                    result = new ReportResult(answer.toString("UTF-8"));
                } catch (IOException | JSONException e) {
                    callback.onFailure(e);
                    return;
                }
                // The HTTP code and the parsed answer arrive separately, so a caller can check
                // both, for example a 200 whose answer has code 0.
                callback.onResponse(response.getCode(), result);
            }

            @Override
            public void onFailure(Throwable e) {
                callback.onFailure(e);
            }
        };
        RequestSender sender = new RequestSender(request);
        if (async) {
            sender.sendAsync(httpCallback);
        } else {
            sender.send(httpCallback);
        }
        // True means only that the request was handed on; the outcome arrives through the
        // callback.
        return true;
    }
}
