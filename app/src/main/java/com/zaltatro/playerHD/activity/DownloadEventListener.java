package com.zaltatro.playerHD.activity;

import com.zaltatro.framework.observer.ObserverListener;

/** A download event for the song list: the list is read again (its songs' states changed). */
class DownloadEventListener implements ObserverListener {

    private final AudioListActivity activity;

    DownloadEventListener(AudioListActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onEvent(int event, Object data) {
        activity.refreshHandler.removeMessages(1);
        activity.refreshHandler.sendEmptyMessage(1);
    }
}
