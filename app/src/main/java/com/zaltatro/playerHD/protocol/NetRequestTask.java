package com.zaltatro.playerHD.protocol;

import com.zaltatro.android.common.entity.KGSong;

/**
 * One page of songs answered by the music service: the songs, how many the whole list holds and
 * whether the server answered.
 */
public class NetRequestTask {

    private boolean success;
    private KGSong[] songs = new KGSong[0];
    private int total;

    public boolean isSuccess() {
        return success;
    }

    public void setSuccess(boolean success) {
        this.success = success;
    }

    public KGSong[] getSongs() {
        return songs;
    }

    public void setSongs(KGSong[] songs) {
        this.songs = songs != null ? songs : new KGSong[0];
    }

    public int getTotal() {
        return total;
    }

    public void setTotal(int total) {
        this.total = total;
    }
}
