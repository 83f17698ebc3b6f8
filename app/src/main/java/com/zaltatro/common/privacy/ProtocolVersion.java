package com.zaltatro.common.privacy;

/**
 * Current version of one protocol on the server; protocol is its type key ("1" .. "16").
 */
public class ProtocolVersion {

    private String protocol;
    private long version;

    public String getProtocol() {
        return protocol;
    }

    public long getVersion() {
        return version;
    }
}
