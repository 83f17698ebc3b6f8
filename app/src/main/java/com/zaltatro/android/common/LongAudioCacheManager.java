package com.zaltatro.android.common;

import com.zaltatro.ultimatetv.entity.RankLongAudio;

import java.util.ArrayList;
import java.util.List;

/**
 * Long-audio state shared between pages: the hot list last shown on the audiobook home (the VIP
 * dialog offers it) and whether the long-audio VIP dialog is up.
 */
public class LongAudioCacheManager {
    private static final LongAudioCacheManager INSTANCE = new LongAudioCacheManager();

    public volatile boolean vipDialogShowing;
    private volatile List<RankLongAudio> longAudioList = new ArrayList<>();

    public static LongAudioCacheManager getInstance() {
        return INSTANCE;
    }

    public List<RankLongAudio> getLongAudioList() {
        return longAudioList;
    }

    public void setLongAudioList(List<RankLongAudio> list) {
        longAudioList = list == null ? new ArrayList<>() : new ArrayList<>(list);
    }
}
