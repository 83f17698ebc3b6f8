/*
 * Runs once as a Runnable: it reads the static pending songs, turns the quality code from the
 * result intent into a SongQuality, and gives the songs, save category, quality and cover flag to
 * the download manager before it broadcasts that songs were added.
 */
package com.zaltatro.playerHD.activity;

import android.content.Intent;

import com.zaltatro.android.common.entity.KGSong;
import com.zaltatro.common.entity.SongQuality;
import com.zaltatro.framework.download.DownloadManager;

/**
 * Queues BaseActivity's pending songs in the quality picked in the quality dialog (its result
 * intent: quality_key, save_dir_key, is_cover_download), then tells the download screen.
 */
class SongSaveTask implements Runnable {

    private final BaseActivity activity;
    private final Intent data;
    private final DownloadManager manager;

    SongSaveTask(BaseActivity activity, Intent data, DownloadManager manager) {
        this.activity = activity;
        this.data = data;
        this.manager = manager;
    }

    @Override
    public void run() {
        KGSong[] songs = BaseActivity.pendingSongs;
        // With no pending songs, nothing is queued and no broadcast is sent.
        if (songs == null || songs.length == 0) {
            return;
        }
        int value = data.getIntExtra("quality_key", SongQuality.QUALITY_LOW.getValue());
        SongQuality quality = SongQuality.QUALITY_LOW;
        // The loop keeps the last matching constant other than QUALITY_NONE; a code that matches
        // none of them leaves QUALITY_LOW, so an unknown value falls back to low quality.
        for (SongQuality q : SongQuality.values()) {
            if (q != SongQuality.QUALITY_NONE && q.getValue() == value) {
                quality = q;
            }
        }
        String category = data.getStringExtra("save_dir_key");
        boolean cover = data.getBooleanExtra("is_cover_download", false);
        manager.addSongs(songs, category, quality, cover);
        activity.sendBroadcast(new Intent("com.kugouhd.android.add_to_download_manager"));
    }
}
