/*
 * Receives one HTTP call's outcome: the response, or the exception that ended it.
 */
package com.qq.gdt.action.net.http;

public interface Callback {

    void onResponse(Response response);

    void onFailure(Throwable e);
}
