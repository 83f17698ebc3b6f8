package com.zaltatro.playerHD.base.frame.base;

import de.greenrobot.event.EventBus;

/**
 * Subscribes a page (activity, fragment) to the default event bus and takes it off again.
 */
public class BaseDelegate {

    public void register(Object subscriber) {
        EventBus bus = EventBus.getDefault();
        if (!bus.isRegistered(subscriber)) {
            bus.register(subscriber);
        }
    }

    public void unregister(Object subscriber) {
        EventBus bus = EventBus.getDefault();
        if (bus.isRegistered(subscriber)) {
            bus.unregister(subscriber);
        }
    }
}
