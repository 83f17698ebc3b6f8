package com.zaltatro.android.auto.channel.strategy;

/**
 * Hard keys of the car handled by the channel.
 */
public interface ChannelKeyButton {
    boolean onKeyDown(int keyCode);
    boolean onKeyUp(int keyCode);
}
