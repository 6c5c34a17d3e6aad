package com.qq.gdt.action.report;

import com.qq.gdt.action.net.http.HttpCallback;
import com.qq.gdt.action.net.http.HttpResponse;
import com.qq.gdt.action.util.Logger;

// Releases the response stream; upload failures are only logged
final class UploadCallback implements HttpCallback {

    @Override
    public void onFailure(Throwable e) {
        // Only the message is logged, so the stack trace is lost.
        Logger.log("上报Dp3时发生错误：" + e.getMessage());
    }

    @Override
    public void onResponse(HttpResponse response) {
        // Closes the stream without reading the body.
        response.getStream().close();
    }
}
