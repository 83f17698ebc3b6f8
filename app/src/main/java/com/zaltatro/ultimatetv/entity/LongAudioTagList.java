package com.zaltatro.ultimatetv.entity;

import java.util.List;

/**
 * The long-audio interest tags, each marked whether the user picked it.
 */
public class LongAudioTagList {
    public List<LongAudioTag> list;
}
