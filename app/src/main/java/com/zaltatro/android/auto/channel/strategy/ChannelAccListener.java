package com.zaltatro.android.auto.channel.strategy;

/**
 * Watches the car ignition (ACC) state.
 */
public interface ChannelAccListener {
    void listenAccStatus();
}
