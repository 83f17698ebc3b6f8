package com.zaltatro.playerHD.entity;

import java.util.ArrayList;

/**
 * One song list of the tablet lists: the songs shown, and a backup copy of the whole list that a
 * filtered or reordered view can go back to.
 */
public class SongList {

    private ArrayList songs = new ArrayList();
    private ArrayList backupSongs = new ArrayList();

    public ArrayList getSongs() {
        return songs;
    }

    public void setSongs(ArrayList songs) {
        this.songs = songs != null ? songs : new ArrayList();
    }

    /** Keeps its own copy, so changes to the shown list leave the backup as it was. */
    public void setBackupSongs(ArrayList songs) {
        this.backupSongs = songs != null ? new ArrayList(songs) : new ArrayList();
    }
}
