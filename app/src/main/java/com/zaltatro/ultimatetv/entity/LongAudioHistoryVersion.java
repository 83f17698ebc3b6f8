package com.zaltatro.ultimatetv.entity;

import java.io.Serializable;

/**
 * Version of the cloud long-audio play history.
 */
public class LongAudioHistoryVersion implements Serializable {
    private static final transient long serialVersionUID = 1L;

    public long version;

    public long getVersion() {
        return version;
    }
}
