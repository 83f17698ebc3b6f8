package com.zaltatro.ultimatetv.framework.manager.entity;

import com.zaltatro.ultimatetv.entity.SongInfo;

/**
 * The magic sound chosen for a queue entry: its description and the URL to play it from.
 */
public class MagicSoundData {

    public final SongInfo.MagicSoundInfo soundInfo;
    public final String playUrl;

    public MagicSoundData(SongInfo.MagicSoundInfo soundInfo, String playUrl) {
        this.soundInfo = soundInfo;
        this.playUrl = playUrl;
    }

    @Override
    public String toString() {
        return "MagicSoundData{soundInfo=" + soundInfo + ", playUrl='" + playUrl + "'}";
    }
}
