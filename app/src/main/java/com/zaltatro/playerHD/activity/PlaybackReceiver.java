/*
 * Maps the playback service's broadcasts to redraws on the main screen. Each action string picks
 * which MediaActivity views are updated, and actions not matched here are ignored. Most actions
 * share the MUSIC prefix; the delete, queue reload and buffering actions use other names.
 * Broadcasts that arrive while the activity is finishing are dropped.
 */
package com.zaltatro.playerHD.activity;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

/**
 * The playback service's notices to the main screen: song, play state, queue, lyric, avatar and
 * buffering changes redraw the parts they touch.
 */
class PlaybackReceiver extends BroadcastReceiver {

    /**
     * Prefix shared by the service's music actions; for example, MUSIC + "metachanged" gives
     * "com.kugouhd.android.music.metachanged".
     */
    private static final String MUSIC = "com.kugouhd.android.music.";

    private final MediaActivity activity;

    PlaybackReceiver(MediaActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onReceive(Context context, Intent intent) {
        String action = intent.getAction();
        if (action == null || activity.isFinishing()) {
            return;
        }
        // A new song, or the end of an audio delete, changes almost everything on screen. Menu,
        // track info, buttons and album art are all redrawn, and the next progress update is
        // scheduled from refreshNow's result.
        if ((MUSIC + "metachanged").equals(action) || "com.kugouhd.android.delete_audio_over".equals(action)) {
            activity.updateMenuPanel();
            activity.updateTrackInfo();
            activity.updatePlayButtons();
            activity.resetAlbumArt();
            activity.queueProgressRefresh(activity.refreshNow());
        } else if ((MUSIC + "playstatechanged").equals(action) || (MUSIC + "playbackcomplete").equals(action)) {
            activity.updatePlayButtons();
            activity.queueProgressRefresh(activity.refreshNow());
            activity.scheduleLyricRefresh();
        } else if ((MUSIC + "playbackend").equals(action)) {
            activity.resetPlaybackViews();
        } else if ((MUSIC + "queuechanged").equals(action) || "com.kugouhd.android.reload_queue".equals(action)) {
            activity.refreshQueueAdapter(activity.playlistAdapter);
        } else if ((MUSIC + "lyrchanged").equals(action)) {
            activity.scheduleLyricRefresh();
        } else if ((MUSIC + "lyrloadfail").equals(action)) {
            activity.showLyricSearchHint();
        } else if ((MUSIC + "avatarchanged").equals(action) || (MUSIC + "avatarfullscreenchanged").equals(action)) {
            activity.loadFullScreenAvatar();
        } else if ("com.kugouhd.android.play_buffering".equals(action)) {
            activity.showBuffering();
        } else if ("com.kugouhd.android.buffering_resume_play".equals(action)) {
            activity.showPlayTimeIfReady();
        }
    }
}
