package com.zaltatro.android.auto.events;

/** Opens (action 1) or closes (action 2) the play queue dialog. */
public class PlayQueueEvent {

    private final int action;

    public PlayQueueEvent(int action) {
        this.action = action;
    }

    public int getAction() {
        return action;
    }
}
