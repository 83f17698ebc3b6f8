package com.zaltatro.playerHD;

/** A change in the player: its type (2 = state) and the data that goes with it. */
public class PlayerEvent {

    private final int type;
    private final Object data;

    public PlayerEvent(int type, Object data) {
        this.type = type;
        this.data = data;
    }

    public int getType() {
        return type;
    }

    public Object getData() {
        return data;
    }
}
