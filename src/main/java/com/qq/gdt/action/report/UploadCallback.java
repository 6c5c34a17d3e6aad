/*
 * Handles the result of an upload request through the HTTP callback interface.
 */
package com.qq.gdt.action.report;

import com.qq.gdt.action.callback.Logger;
import com.qq.gdt.action.net.http.Callback;
import com.qq.gdt.action.net.http.Response;

// Releases the response stream; upload failures are only logged
final class UploadCallback implements Callback {

    @Override
    public void onFailure(Throwable e) {
        Logger.log("上报Dp3时发生错误：" + e.getMessage());
    }

    @Override
    public void onResponse(Response response) {
        // No status or body is read; the stream is only closed.
        response.getStream().close();
    }
}
