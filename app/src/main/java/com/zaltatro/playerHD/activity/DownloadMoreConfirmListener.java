package com.zaltatro.playerHD.activity;

import android.content.DialogInterface;

/** OK in the cloud list's "download all on mobile data?": the songs not on this device are downloaded. */
class DownloadMoreConfirmListener implements DialogInterface.OnClickListener {

    private final CloudMusicListActivity activity;

    DownloadMoreConfirmListener(CloudMusicListActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(DialogInterface dialog, int which) {
        activity.downloadPlaylistSongs();
    }
}
