package com.zaltatro.playerHD.activity;

import android.content.ComponentName;
import android.content.ServiceConnection;
import android.os.IBinder;

import com.zaltatro.playerHD.service.IPlaybackService;

/**
 * The main screen's binding to the tablet playback service: once bound, the screen shows the
 * playing song and handles the intent it was started with (resetting local playback when that
 * intent opens nothing).
 */
class PlaybackServiceConnection implements ServiceConnection {

    private final MediaActivity activity;

    PlaybackServiceConnection(MediaActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onServiceConnected(ComponentName name, IBinder service) {
        activity.playbackService = (IPlaybackService) service;
        com.zaltatro.playerHD.service.PlaybackRemote.setService(activity.playbackService);
        activity.handleIntent(true);
        activity.updateTrackInfo();
        activity.updatePlayButtons();
        activity.refreshNow();
    }

    @Override
    public void onServiceDisconnected(ComponentName name) {
        activity.playbackService = null;
        com.zaltatro.playerHD.service.PlaybackRemote.setService(null);
        activity.updatePlayButtons();
    }
}
