package com.zaltatro.playerHD.activity;

import android.content.DialogInterface;

import com.zaltatro.android.common.entity.KGSong;
import com.zaltatro.android.app.config.AppConfig;

/** OK in the cloud list's "download on mobile data?": the song whose menu was opened is downloaded. */
class DownloadTipsConfirmListener implements DialogInterface.OnClickListener {

    private final CloudMusicListActivity activity;

    DownloadTipsConfirmListener(CloudMusicListActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(DialogInterface dialog, int which) {
        KGSong song = (KGSong) activity.songAdapter.getItem(activity.clickedPosition);
        if (song != null) {
            activity.downloadSong(song, AppConfig.cloudDownloadType);
        }
    }
}
