package com.zaltatro.common.entity;

/**
 * Audio quality of a song file. The value is the quality code the player and the download
 * service use (0 low, 1 high, 2 highest, 3 super); NONE is an unknown quality.
 */
public enum SongQuality {

    QUALITY_NONE(-1),
    QUALITY_LOW(0),
    QUALITY_HIGH(1),
    QUALITY_HIGHEST(2),
    QUALITY_SUPER(3);

    private final int value;

    SongQuality(int value) {
        this.value = value;
    }

    public int getValue() {
        return value;
    }
}
