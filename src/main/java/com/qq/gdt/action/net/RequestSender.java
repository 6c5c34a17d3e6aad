/*
 * Sends one prebuilt Request through clients from the HttpClientManager singleton, either blocking
 * or by queueing it with a Callback, and adds no logic of its own.
 */
package com.qq.gdt.action.net;

import com.qq.gdt.action.net.http.Callback;
import com.qq.gdt.action.net.http.Request;
import com.qq.gdt.action.net.http.Response;

import java.io.IOException;

/**
 * 做最简单的发包动作，不做任何其余逻辑。
 */

public class RequestSender {
    /**
     * 待发送的包
     */
    private final Request request;

    public RequestSender(Request request) {
        this.request = request;
    }

    /**
     * 同步阻塞接口
     *
     * @return 结果
     */
    public Response execute() throws IOException {
        // Blocks the calling thread until the response arrives; I/O failures reach the caller as
        // IOException.
        return HttpClientManager.getInstance().getClient().newCall(request).execute();
    }

    /**
     * 异步接口，同步交换数据
     */
    public void send(Callback callback) {
        HttpClientManager.getInstance().getClient().newCall(request).enqueue(callback);
    }

    /**
     * Same as send, but the call is queued on the manager's async client instead of the regular
     * one.
     */
    public void sendAsync(Callback callback) {
        HttpClientManager.getInstance().getAsyncClient().newCall(request).enqueue(callback);
    }
}
