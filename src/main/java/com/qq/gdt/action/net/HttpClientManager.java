package com.qq.gdt.action.net;

import com.qq.gdt.action.net.http.HttpClient;

import java.util.concurrent.Executors;

/**
 * The client runs its queued calls one at a time on one worker; the async client on a pool.
 */
public class HttpClientManager {

    private static final HttpClientManager instance = new HttpClientManager();

    /**
     * One worker, so calls queued here run in submission order and never overlap.
     */
    private final HttpClient client = new HttpClient(Executors.newSingleThreadExecutor());
    /**
     * Adds threads as needed, so async calls may run at once and finish in any order.
     */
    private final HttpClient asyncClient = new HttpClient(Executors.newCachedThreadPool());

    public static HttpClientManager getInstance() {
        return instance;
    }

    public HttpClient getClient() {
        return client;
    }

    public HttpClient getAsyncClient() {
        return asyncClient;
    }
}
