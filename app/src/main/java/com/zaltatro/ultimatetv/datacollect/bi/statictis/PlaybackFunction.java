package com.zaltatro.ultimatetv.datacollect.bi.statictis;

/**
 * The queue's repeat mode a play record was made under; its value is sent as "pt".
 */
public enum PlaybackFunction {
    REPEAT_ALL("列表循环"),
    REPEAT_SINGLE("单曲循环"),
    RANDOM("随机播放");

    private final String value;

    PlaybackFunction(String value) {
        this.value = value;
    }

    public String getValue() {
        return value;
    }
}
