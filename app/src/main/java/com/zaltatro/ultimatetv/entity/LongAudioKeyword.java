package com.zaltatro.ultimatetv.entity;

import java.io.Serializable;

/**
 * A hot search word for long audio.
 */
public class LongAudioKeyword implements Serializable {
    private static final transient long serialVersionUID = 1L;

    public String keyword;
}
