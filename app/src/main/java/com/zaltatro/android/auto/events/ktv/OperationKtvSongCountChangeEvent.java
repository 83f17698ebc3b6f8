package com.zaltatro.android.auto.events.ktv;

/** 已点歌曲数量变化事件; type "1" carries the to-sing queue total. */
public class OperationKtvSongCountChangeEvent {

    public String type;
    public int count;

    public OperationKtvSongCountChangeEvent(String type, int count) {
        this.type = type;
        this.count = count;
    }
}
