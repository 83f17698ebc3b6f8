package com.zaltatro.framework.service;

import java.util.Locale;

/** The key a played song is traced under: hash (lower case), extension and quality. */
public final class TraceKeyBuilder {
    private TraceKeyBuilder() {
    }

    public static String build(String hash, String extName, int quality) {
        return (hash == null ? "" : hash.toLowerCase(Locale.US)) + "_" + (extName == null ? "" : extName) + "_" + quality;
    }
}
