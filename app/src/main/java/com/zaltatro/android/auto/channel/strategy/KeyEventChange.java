package com.zaltatro.android.auto.channel.strategy;

/**
 * Turns car key events into player commands.
 */
public interface KeyEventChange {
    void unregisterListener();
    void initKeyEventListener();
    void transformEvent();
}
