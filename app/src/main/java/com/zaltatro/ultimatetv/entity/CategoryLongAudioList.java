package com.zaltatro.ultimatetv.entity;

import java.util.List;

/**
 * The programs of a long-audio category (each with its play count, as in a ranking).
 */
public class CategoryLongAudioList {
    public List<RankLongAudio> list;
}
