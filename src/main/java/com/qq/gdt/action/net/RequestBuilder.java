/*
 * Holds the URL and headers shared by request builders; setUrl returns the builder as its own
 * subtype T so that calls can be chained. applyHeaders fills requestHeaders in two steps: first a
 * User-Agent built from the http.agent system property, then each entry of the headers map.
 */
package com.qq.gdt.action.net;

import com.qq.gdt.action.callback.Strings;
import com.qq.gdt.action.net.http.Request;

import java.util.Map;
import java.util.Set;

/**
 * 请求构建基类，负责Url和Header
 */
public abstract class RequestBuilder<T extends RequestBuilder> {

    /**
     * 请求的地址
     */
    protected String url;

    /**
     * 头
     */
    protected final Request.Headers requestHeaders = new Request.Headers();

    /**
     * 外部设置的Header信息
     */
    protected Map<String, String> headers;

    /**
     * 设置路径
     *
     * @param url 需要请求的路径
     * @return Builder
     */
    @SuppressWarnings("unchecked")
    public T setUrl(String url) {
        this.url = url;
        return (T) this;
    }

    /**
     * A null or empty headers map leaves only User-Agent in requestHeaders.
     */
    protected void applyHeaders() {
        final String userAgent = Strings.sanitize("GDTActionSDK-[" + System.getProperty("http.agent") + "]");
        requestHeaders.put("User-Agent", userAgent);
        if (null != headers && !headers.isEmpty()) {
            Set<String> keys = headers.keySet();
            for (String key : keys) {
                requestHeaders.put(key, headers.get(key));
            }
        }
    }

}
