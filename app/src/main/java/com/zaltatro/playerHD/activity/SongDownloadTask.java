/*
 * Runnable that queues the given songs with DownloadManager at the quality chosen from app
 * settings, then broadcasts an add-to-download intent.
 */
package com.zaltatro.playerHD.activity;

import android.content.Intent;

import com.zaltatro.android.common.entity.KGSong;
import com.zaltatro.common.entity.SongQuality;
import com.zaltatro.framework.download.DownloadManager;
import com.zaltatro.playerHD.utils.AppSettings;

/**
 * Queues songs without asking for a quality: high or low as the settings prefer, then tells the
 * download screen.
 */
class SongDownloadTask implements Runnable {

    private final BaseActivity activity;
    private final KGSong[] songs;
    private final String category;

    SongDownloadTask(BaseActivity activity, KGSong[] songs, String category) {
        this.activity = activity;
        this.songs = songs;
        this.category = category;
    }

    @Override
    public void run() {
        // High quality only when the settings prefer it, otherwise low, with no prompt to the
        // user.
        SongQuality quality = AppSettings.isHighQualityPreferred(activity.getBaseContext())
                ? SongQuality.QUALITY_HIGH : SongQuality.QUALITY_LOW;
        DownloadManager.getInstance().addSongs(songs, category, quality, true);
        // Broadcast only after queuing, so receivers see the songs already added.
        activity.sendBroadcast(new Intent("com.kugouhd.android.add_to_download_manager"));
    }
}
