package com.zaltatro.playerHD.base.frame.base.fragment.event;

/**
 * A page asks on the event bus for something to be done; type 1: create a new playlist.
 */
public class FragmentEvent {

    private final int type;

    public FragmentEvent(int type) {
        this.type = type;
    }

    public int getType() {
        return type;
    }
}
