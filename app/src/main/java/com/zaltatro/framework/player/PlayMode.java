package com.zaltatro.framework.player;

/**
 * Play modes of the queue, with the numbers the player and the settings use: 1 repeat the list,
 * 2 repeat one song, 3 random.
 */
public enum PlayMode {
    REPEAT_ALL(1), REPEAT_SINGLE(2), RANDOM(3),
    // the list once in order, then stop (tablet player)
    SEQUENCE(4);

    private final int value;

    PlayMode(int value) {
        this.value = value;
    }

    /** The mode's name as the player tells it. */
    public String getLabel() {
        switch (this) {
            case REPEAT_SINGLE:
                return "单曲循环";
            case RANDOM:
                return "随机播放";
            case SEQUENCE:
                return "顺序播放";
            default:
                return "列表循环";
        }
    }

    /** The mode's menu item id in the play mode menus. */
    public int getId() {
        switch (this) {
            case REPEAT_SINGLE:
                return com.zaltatro.playerHD.R.id.playmode_repeat_single;
            case RANDOM:
                return com.zaltatro.playerHD.R.id.playmode_repeat_random;
            case SEQUENCE:
                return com.zaltatro.playerHD.R.id.playmode_sequence;
            default:
                return com.zaltatro.playerHD.R.id.playmode_repeat_all;
        }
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
