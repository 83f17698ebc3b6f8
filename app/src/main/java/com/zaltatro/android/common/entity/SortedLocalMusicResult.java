package com.zaltatro.android.common.entity;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

/**
 * Local songs sorted by name as the local music database reads them: a LocalSongList whose rows
 * are the songs with a header item before each initial-letter group, and the index of the first
 * row under each initial letter (for the letter side bar).
 */
public class SortedLocalMusicResult extends LocalSongList {
    private HashMap<String, Integer> letterIndexes;
    /** The songs with a header item before each initial-letter group (the letter indexes point into it). */
    private ArrayList<LocalMusic> mixedSongs;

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

    @Override
    public List<LocalMusic> getListItems() {
        return mixedSongs != null ? mixedSongs : super.getListItems();
    }

    @Override
    public HashMap<String, Integer> getLetterIndex() {
        return letterIndexes != null ? letterIndexes : super.getLetterIndex();
    }

    @Override
    public HashMap<String, Integer> getSectionIndexMap() {
        return getLetterIndex();
    }
}
