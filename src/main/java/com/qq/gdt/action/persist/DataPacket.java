/*
 * Packs a record's strings and JSON objects into a byte array and reads them back. A packet made
 * with no bytes is for writing only, and its in buffer stays null. A packet made from bytes is for
 * reading only, and its reads must follow the order of the writes. JSON travels as its string
 * form.
 */
package com.qq.gdt.action.persist;

import org.json.JSONException;
import org.json.JSONObject;

import java.io.ByteArrayOutputStream;
import java.nio.ByteBuffer;
import java.nio.charset.StandardCharsets;

/**
 * The fields of one record as bytes: each string is its UTF-8 length (-1 for null) and its bytes,
 * read back in the order written.
 */
public class DataPacket {

    private final ByteArrayOutputStream out = new ByteArrayOutputStream();
    private final ByteBuffer in;

    public DataPacket() {
        in = null;
    }

    public DataPacket(byte[] bytes) {
        in = ByteBuffer.wrap(bytes);
    }

    public DataPacket writeString(String value) {
        byte[] bytes = value == null ? new byte[0] : value.getBytes(StandardCharsets.UTF_8);
        // The prefix is a 4-byte big-endian int, so "ab" becomes 00 00 00 02 61 62, and null
        // becomes FF FF FF FF with no bytes after it.
        out.write(ByteBuffer.allocate(4).putInt(value == null ? -1 : bytes.length).array(), 0, 4);
        out.write(bytes, 0, bytes.length);
        return this;
    }

    public String readString() {
        int length = in.getInt();
        // Only the -1 prefix gives null; a length of 0 gives an empty string.
        if (length < 0) {
            return null;
        }
        byte[] bytes = new byte[length];
        in.get(bytes);
        return new String(bytes, StandardCharsets.UTF_8);
    }

    public DataPacket writeJson(JSONObject json) {
        return writeString(json == null ? null : json.toString());
    }

    public JSONObject readJson() {
        String json = readString();
        try {
            return json == null ? null : new JSONObject(json);
        } catch (JSONException e) {
            // Bytes that do not parse as JSON surface as an unchecked exception, so readers need
            // not declare JSONException.
            throw new IllegalStateException(e);
        }
    }

    public byte[] toByteArray() {
        return out.toByteArray();
    }
}
