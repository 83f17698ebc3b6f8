package com.zaltatro.common.privacy;

/**
 * Text of one protocol (privacy policy, service agreement, ...) as the server sends it.
 */
public class ProtocolContentData {

    private String type;
    private String protocol;

    public String getType() {
        return type;
    }

    /** The protocol text. */
    public String getProtocol() {
        return protocol;
    }
}
