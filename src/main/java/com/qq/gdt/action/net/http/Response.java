package com.qq.gdt.action.net.http;

import java.io.ByteArrayInputStream;
import java.io.FilterInputStream;
import java.io.IOException;
import java.io.InputStream;

/**
 * The HTTP code and the body stream of one response.
 */
public class Response {

    /** The body; closing it throws nothing, a failure to close is ignored. */
    public static class Stream extends FilterInputStream {

        Stream(InputStream in) {
            super(in);
        }

        @Override
        public void close() {
            try {
                // close drops the IOException from its signature, so try-with-resources needs no
                // catch for it.
                super.close();
            } catch (IOException ignored) {
            }
        }
    }

    private final int code;
    private final Stream stream;

    public Response(int code, InputStream stream) {
        this.code = code;
        // A null stream, as getErrorStream may give, becomes an empty one so readers need no null
        // check.
        this.stream = new Stream(stream == null ? new ByteArrayInputStream(new byte[0]) : stream);
    }

    public int getCode() {
        return code;
    }

    public Stream getStream() {
        return stream;
    }
}
