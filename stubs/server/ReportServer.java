/*
 * Stand-in for the report server, which can't be had here (JDK's com.sun.net.httpserver): on a
 * free loopback port it takes a POSTed JSON array, keeps every entry and the last request's headers
 * for its caller to read, and answers {"code":0} when every entry is a JSON object with an eventId, {"code":1} otherwise.
 */
package server;

import com.sun.net.httpserver.Headers;
import com.sun.net.httpserver.HttpServer;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import java.io.IOException;
import java.io.OutputStream;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.List;

public class ReportServer implements AutoCloseable {

    private final HttpServer server;
    private final List<Object> received = new ArrayList<>();
    private volatile Headers lastHeaders;

    public ReportServer() throws IOException {
        server = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), 0), 0);
        server.createContext("/", exchange -> {
            lastHeaders = exchange.getRequestHeaders();
            int code = 0;
            try {
                JSONArray entries = new JSONArray(new String(exchange.getRequestBody().readAllBytes(), StandardCharsets.UTF_8));
                for (int i = 0; i < entries.length(); i++) {
                    Object entry = entries.get(i);
                    synchronized (received) {
                        received.add(entry);
                    }
                    if (!(entry instanceof JSONObject) || !((JSONObject) entry).has("eventId")) {
                        code = 1;
                    }
                }
            } catch (JSONException e) {
                code = 1;
            }
            byte[] answer = ("{\"code\":" + code + "}").getBytes(StandardCharsets.UTF_8);
            exchange.sendResponseHeaders(200, answer.length);
            try (OutputStream out = exchange.getResponseBody()) {
                out.write(answer);
            }
        });
        server.start();
    }

    public String getUrl() {
        return "http://127.0.0.1:" + server.getAddress().getPort() + "/report";
    }

    /** Every entry received so far, in order. */
    public List<Object> getReceived() {
        synchronized (received) {
            return new ArrayList<>(received);
        }
    }

    public Headers getLastHeaders() {
        return lastHeaders;
    }

    @Override
    public void close() {
        server.stop(0);
    }
}
