/*
 * Room entity that holds one protocol text per row, keyed by its non-null protocolType, which
 * PrivacyProtocolManager sets to "protocol_content_" plus the protocol id.
 */
package com.zaltatro.common.privacy;

import androidx.annotation.NonNull;
import androidx.room.Entity;
import androidx.room.PrimaryKey;

@Entity
public class ProtocolRecord {
    @NonNull
    @PrimaryKey
    private String protocolType;

    private String content;

    public String getContent() {
        return content;
    }

    @NonNull
    public String getProtocolType() {
        return protocolType;
    }

    public void setContent(String content) {
        this.content = content;
    }

    public void setProtocolType(@NonNull String protocolType) {
        this.protocolType = protocolType;
    }
}
