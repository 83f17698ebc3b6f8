package com.zaltatro.android.common.entity;

import java.util.ArrayList;
import java.util.HashMap;

/**
 * Local songs sorted by name, with the index of the first song under each initial letter (for the
 * letter side bar).
 */
public class SortedLocalMusicResult {
    private ArrayList<LocalMusic> songs;
    private HashMap<String, Integer> letterIndexes;
    /** The songs with a header item before each initial-letter group (the letter indexes point into it). */
    private ArrayList<LocalMusic> mixedSongs;

    public ArrayList<LocalMusic> getSongs() {
        return songs;
    }

    public void setSongs(ArrayList<LocalMusic> songs) {
        this.songs = songs;
    }

    public HashMap<String, Integer> getLetterIndexes() {
        return letterIndexes;
    }

    public void setLetterIndexes(HashMap<String, Integer> letterIndexes) {
        this.letterIndexes = letterIndexes;
    }

    public ArrayList<LocalMusic> getMixedSongs() {
        return mixedSongs;
    }

    public void setMixedSongs(ArrayList<LocalMusic> mixedSongs) {
        this.mixedSongs = mixedSongs;
    }
}
