package com.zaltatro.playerHD.service;

import android.os.Handler;
import android.os.Looper;
import android.os.Message;

import com.zaltatro.android.common.entity.KGSong;
import com.zaltatro.playerHD.utils.PlayerUtils;

/**
 * Work of the background service on its worker thread. Message 1 (the player settled on a song)
 * fetches the singer picture of the song now playing.
 */
class ServiceHandler extends Handler {

    private final KugouBackgroundService service;

    ServiceHandler(KugouBackgroundService service, Looper looper) {
        super(looper);
        this.service = service;
    }

    @Override
    public void handleMessage(Message msg) {
        if (msg.what == 1) {
            KGSong song = PlayerUtils.getCurKGSong();
            if (song != null) {
                service.startSongDownloads(new KGSong[] {song});
            }
        }
    }
}
