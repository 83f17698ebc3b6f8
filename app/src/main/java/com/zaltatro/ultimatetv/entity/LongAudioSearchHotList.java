package com.zaltatro.ultimatetv.entity;

import java.io.Serializable;
import java.util.List;

/**
 * The hot search words for long audio.
 */
public class LongAudioSearchHotList implements Serializable {
    private static final transient long serialVersionUID = 1L;

    public List<LongAudioKeyword> list;
}
