package com.zaltatro.ultimatetv.entity;

import java.io.Serializable;
import java.util.List;

/**
 * The hot search tabs for long audio, each with its words.
 */
public class LongAudioSearchHotList implements Serializable {
    private static final transient long serialVersionUID = 1L;

    public List<LongAudioSearchHot> list;
}
