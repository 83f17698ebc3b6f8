package com.zaltatro.framework.service.headset;

/**
 * Holds the listener told about headset plug changes; the playback service's headset receiver
 * reports the changes here.
 */
public class HeadsetManager {
    private static final HeadsetManager INSTANCE = new HeadsetManager();

    private HeadsetStateListener listener;
    private boolean plugged;

    public static HeadsetManager getInstance() {
        return INSTANCE;
    }

    public void setListener(HeadsetStateListener listener) {
        this.listener = listener;
    }

    public void onHeadsetStateChanged(boolean plugged) {
        boolean changed = this.plugged != plugged;
        this.plugged = plugged;
        HeadsetStateListener l = listener;
        if (l != null && (changed || !plugged)) {
            l.onHeadsetStateChanged(plugged);
        }
    }
}
