package com.zaltatro.ultimatetv.entity;

import java.util.List;

public class VipRecommendedLongAudioListList {
    /** The recommended programs, in the order given. */
    public List<RecommendedLongAudio> list;
    /** Title the server gives the recommendation (the group's name when present). */
    public String title;
}
