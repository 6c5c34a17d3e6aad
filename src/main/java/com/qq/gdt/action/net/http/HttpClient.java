/*
 * Runs HTTP requests over HttpURLConnection, either on the calling thread through execute or on
 * the client's executor through enqueue. A Call wraps one Request. enqueue runs execute as a task
 * on the executor and hands the Callback either the response or the IOException. The executor
 * therefore decides whether queued calls run one at a time or side by side.
 */
package com.qq.gdt.action.net.http;

import java.io.IOException;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.Map;
import java.util.concurrent.Executor;

/**
 * Makes calls over HttpURLConnection; queued calls run on the client's executor.
 */
public class HttpClient {

    private final Executor executor;

    public HttpClient(Executor executor) {
        this.executor = executor;
    }

    public Call newCall(Request request) {
        return new Call(request);
    }

    public class Call {

        private final Request request;

        Call(Request request) {
            this.request = request;
        }

        public Response execute() throws IOException {
            HttpURLConnection connection = (HttpURLConnection) new URL(request.getUrl()).openConnection();
            connection.setRequestMethod(request.getMethod());
            for (Map.Entry<String, String> header : request.getHeaders().entrySet()) {
                connection.setRequestProperty(header.getKey(), header.getValue());
            }
            // Only a request with a body opens the output stream; try-with-resources closes the
            // stream once the bytes are written.
            if (request.getBody() != null) {
                connection.setDoOutput(true);
                try (OutputStream out = connection.getOutputStream()) {
                    out.write(request.getBody());
                }
            }
            int code = connection.getResponseCode();
            // Codes of 400 and up carry their body on the error stream, because getInputStream
            // throws for them; Response puts an empty stream in place of a null error stream.
            return new Response(code, code >= 400 ? connection.getErrorStream() : connection.getInputStream());
        }

        public void enqueue(Callback callback) {
            executor.execute(() -> {
                Response response;
                try {
                    response = execute();
                } catch (IOException e) {
                    callback.onFailure(e);
                    return;
                }
                callback.onResponse(response);
            });
        }
    }
}
