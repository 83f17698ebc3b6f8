package com.zaltatro.android.auto.events.ktv;

/**
 * 小程序遥控K歌事件: eventType 1 next song, 2 original vocal, 3 play/pause, ... (see
 * Ktv2Fragment.onEvent); 10 to 13 change the queue.
 */
public class AppletControlEvent {

    private final int eventType;

    public AppletControlEvent(int eventType) {
        this.eventType = eventType;
    }

    public int getEventType() {
        return eventType;
    }
}
