package com.zaltatro.ultimatetv.entity;

import java.util.List;

/** The details of a batch of long-audio programs (getProgramInfos). */
public class LongAudioInfoList {
    public List<LongAudioInfo> list;
}
