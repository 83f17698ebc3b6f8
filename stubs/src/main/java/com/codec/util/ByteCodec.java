/*
 * Plain stand-in for the transport encoder of the statistics cache (com.codec.util), which can't
 * be had: records are kept as given, so the background service's cache file holds the plain batch.
 */
package com.codec.util;

public final class ByteCodec {

    private ByteCodec() {
    }

    public static byte[] encode(byte[] data, int key) {
        return data;
    }
}
