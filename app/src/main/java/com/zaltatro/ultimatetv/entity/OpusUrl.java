package com.zaltatro.ultimatetv.entity;

import java.io.Serializable;

/**
 * Play URL of a recorded karaoke opus.
 */
public class OpusUrl implements Serializable {
    private static final transient long serialVersionUID = 1L;

    public String url;

    public String getUrl() {
        return url;
    }
}
