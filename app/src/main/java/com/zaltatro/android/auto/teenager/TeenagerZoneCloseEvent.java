package com.zaltatro.android.auto.teenager;

/** Leave the teenager zone; isAutoClose: its time ran out rather than the user closing it. */
public class TeenagerZoneCloseEvent {

    private final boolean autoClose;

    public TeenagerZoneCloseEvent(boolean autoClose) {
        this.autoClose = autoClose;
    }

    public boolean isAutoClose() {
        return autoClose;
    }
}
