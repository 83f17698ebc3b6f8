package com.zaltatro.android.auto.events.ktv;

import com.zaltatro.ultimatetv.entity.Accompaniment;

/** K歌已点歌曲变化事件: action says what happened to the accompaniment in the local queue. */
public class KtvLocalSongEvent {

    private final int action;
    private final Accompaniment accompaniment;

    public KtvLocalSongEvent(int action, Accompaniment accompaniment) {
        this.action = action;
        this.accompaniment = accompaniment;
    }

    public int getAction() {
        return action;
    }

    public Accompaniment getAccompaniment() {
        return accompaniment;
    }
}
