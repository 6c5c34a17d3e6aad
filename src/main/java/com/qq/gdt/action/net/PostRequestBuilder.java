package com.qq.gdt.action.net;

import com.qq.gdt.action.net.http.Request;

import java.util.Map;

/**
 * Builds a POST request with the given body and the caller's headers after the User-Agent.
 */
public class PostRequestBuilder extends RequestBuilder<PostRequestBuilder> {

    private byte[] body;

    public PostRequestBuilder setHeaders(Map<String, String> headers) {
        // Replaces any headers set earlier instead of merging with them.
        this.headers = headers;
        return this;
    }

    public PostRequestBuilder setBody(byte[] body) {
        this.body = body;
        return this;
    }

    public Request build() {
        applyHeaders();
        // The body may be null, and then the connection sends none.
        return new Request(url, "POST", requestHeaders, body);
    }
}
