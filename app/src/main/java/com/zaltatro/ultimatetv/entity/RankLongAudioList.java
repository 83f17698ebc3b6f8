package com.zaltatro.ultimatetv.entity;

import java.util.List;

/**
 * The programs of a long-audio ranking, best first.
 */
public class RankLongAudioList {
    public List<RankLongAudio> list;
}
