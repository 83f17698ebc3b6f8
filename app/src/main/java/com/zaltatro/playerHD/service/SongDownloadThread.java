package com.zaltatro.playerHD.service;

import com.zaltatro.android.common.entity.KGSong;

/** Uploads the given songs to the cloud, one after the other. */
class SongDownloadThread implements Runnable {

    private final KugouBackgroundService service;
    private final KGSong[] songs;

    SongDownloadThread(KugouBackgroundService service, KGSong[] songs) {
        this.service = service;
        this.songs = songs;
    }

    @Override
    public void run() {
        for (KGSong song : songs) {
            service.uploadSong(song);
        }
    }
}
