package com.zaltatro.playerHD.service;

import com.zaltatro.android.common.entity.KGSong;

/** Fetches the singer pictures of the given songs, one after the other. */
class SongAvatarThread implements Runnable {

    private final KugouBackgroundService service;
    private final KGSong[] songs;

    SongAvatarThread(KugouBackgroundService service, KGSong[] songs) {
        this.service = service;
        this.songs = songs;
    }

    @Override
    public void run() {
        for (KGSong song : songs) {
            service.uploadSongAvatar(song);
        }
    }
}
