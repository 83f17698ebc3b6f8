package com.zaltatro.framework.player;

/**
 * Play modes of the queue, with the numbers the player and the settings use: 1 repeat the list,
 * 2 repeat one song, 3 random.
 */
public enum PlayMode {
    REPEAT_ALL(1), REPEAT_SINGLE(2), RANDOM(3);

    private final int value;

    PlayMode(int value) {
        this.value = value;
    }

    public int getValue() {
        return value;
    }

    // Unknown numbers fall back to repeating the list
    public static PlayMode valueOf(int value) {
        for (PlayMode mode : values()) {
            if (mode.value == value) {
                return mode;
            }
        }
        return REPEAT_ALL;
    }
}
