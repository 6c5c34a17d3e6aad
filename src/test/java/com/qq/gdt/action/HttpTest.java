/*
 * Checks the HTTP layer against a local ReportServer. It covers a direct execute, then send and
 * sendAsync through callbacks, then a refused connection. Each test gets a fresh server, which is
 * closed after it.
 */
package com.qq.gdt.action;

import com.qq.gdt.action.net.PostRequestBuilder;
import com.qq.gdt.action.net.RequestSender;
import com.qq.gdt.action.net.http.Callback;
import com.qq.gdt.action.net.http.Request;
import com.qq.gdt.action.net.http.Response;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.io.IOException;
import java.nio.charset.StandardCharsets;
import java.util.Collections;
import java.util.concurrent.CompletableFuture;
import java.util.concurrent.TimeUnit;

import server.ReportServer;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

@RunWith(RobolectricTestRunner.class)
public class HttpTest {

    private ReportServer server;

    @Before
    public void setUp() throws Exception {
        server = new ReportServer();
    }

    @After
    public void tearDown() {
        server.close();
    }

    /**
     * Every request carries one caller header and a one-element JSON array body, which the
     * server's received list then holds.
     */
    private static Request request(String url) {
        return new PostRequestBuilder().setUrl(url)
                .setHeaders(Collections.singletonMap("X-Caller", "yes"))
                .setBody("[{\"eventId\":1}]".getBytes(StandardCharsets.UTF_8))
                .build();
    }

    /**
     * Completes the future with either the response or the exception, so the test can wait with a
     * timeout and then check which one came.
     */
    private static Callback into(CompletableFuture<Object> outcome) {
        return new Callback() {
            @Override
            public void onResponse(Response response) {
                outcome.complete(response);
            }

            @Override
            public void onFailure(Throwable e) {
                outcome.complete(e);
            }
        };
    }

    @Test
    public void executeSendsBodyCallerHeaderAndHeaderSafeUserAgent() throws Exception {
        // The agent string holds a non-ASCII letter and a CRLF, both outside the characters
        // Strings.sanitize keeps; the assertion below expects neither to reach the header.
        System.setProperty("http.agent", "Dalvik/2.1.0 (Linux; Android 15; Pixel\u00e9)\r\n");
        Response response = new RequestSender(request(server.getUrl())).execute();
        assertEquals(200, response.getCode());
        assertEquals("{\"code\":0}", new String(response.getStream().readAllBytes(), StandardCharsets.UTF_8));
        // The server's received list shows the posted array exactly as it arrived.
        assertEquals("[{\"eventId\":1}]", server.getReceived().toString());
        assertEquals("yes", server.getLastHeaders().getFirst("X-Caller"));
        String userAgent = server.getLastHeaders().getFirst("User-Agent");
        // Only the end of the header is checked: the cleaned agent in brackets, after a hyphen.
        assertTrue(userAgent, userAgent.endsWith("-[Dalvik/2.1.0 (Linux; Android 15; Pixel)]"));
    }

    @Test
    public void sendAndSendAsyncHandTheOutcomeToTheCallback() throws Exception {
        CompletableFuture<Object> sent = new CompletableFuture<>();
        CompletableFuture<Object> sentAsync = new CompletableFuture<>();
        CompletableFuture<Object> refused = new CompletableFuture<>();
        // send is expected to deliver through the callback as well, so both outcomes are read from
        // futures.
        new RequestSender(request(server.getUrl())).send(into(sent));
        new RequestSender(request(server.getUrl())).sendAsync(into(sentAsync));
        assertEquals(200, ((Response) sent.get(10, TimeUnit.SECONDS)).getCode());
        assertEquals(200, ((Response) sentAsync.get(10, TimeUnit.SECONDS)).getCode());

        // Closing the server first makes the next connection fail, and that failure must reach
        // onFailure as an IOException.
        server.close();
        new RequestSender(request(server.getUrl())).sendAsync(into(refused));
        assertTrue(refused.get(10, TimeUnit.SECONDS) instanceof IOException);
    }
}
