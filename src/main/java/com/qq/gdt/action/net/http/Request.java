package com.qq.gdt.action.net.http;

import java.util.LinkedHashMap;

/**
 * The URL, method, headers and body of one request.
 */
public class Request {

    /** Header names and values, in the order they are put. */
    public static class Headers extends LinkedHashMap<String, String> {
    }

    private final String url;
    private final String method;
    /**
     * Kept as given, so a later change to the map is seen by the request.
     */
    private final Headers headers;
    /**
     * null means the request is sent without a body.
     */
    private final byte[] body;

    public Request(String url, String method, Headers headers, byte[] body) {
        this.url = url;
        this.method = method;
        this.headers = headers;
        this.body = body;
    }

    public String getUrl() {
        return url;
    }

    public String getMethod() {
        return method;
    }

    public Headers getHeaders() {
        return headers;
    }

    public byte[] getBody() {
        return body;
    }
}
