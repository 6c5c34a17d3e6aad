package com.qq.gdt.action.callback;

public final class Strings {

    private Strings() {
    }

    /**
     * Keeps only what an HTTP header value may hold: tab and visible ASCII with spaces.
     */
    public static String sanitize(String value) {
        return value.replaceAll("[^\\t\\x20-\\x7e]", "");
    }
}
