package com.zaltatro.android.auto.events;

/** The app came to the front (true) or went to the background (false). */
public class ForeGroundEvent {

    public final boolean isForeGround;

    public ForeGroundEvent(boolean isForeGround) {
        this.isForeGround = isForeGround;
    }
}
