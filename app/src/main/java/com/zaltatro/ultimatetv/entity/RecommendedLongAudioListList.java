package com.zaltatro.ultimatetv.entity;

import java.util.List;

public class RecommendedLongAudioListList {
    /** The recommended programs, in the order given. */
    public List<RecommendedLongAudio> list;
}
