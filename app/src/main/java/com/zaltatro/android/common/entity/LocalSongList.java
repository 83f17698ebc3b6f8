package com.zaltatro.android.common.entity;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Locale;

/**
 * The local songs a list page works with: the songs it shows, all songs (what a search looks
 * through), the songs of the current filter or group, and for a list sorted by name the index
 * from each first letter to the row it starts at.
 */
public class LocalSongList {

    private ArrayList<LocalMusic> songs;
    private ArrayList<LocalMusic> allSongs;
    private ArrayList<LocalMusic> displaySongs;
    private ArrayList<LocalMusic> sortedSongs;
    private HashMap<String, Integer> letterIndex;

    public ArrayList<LocalMusic> getSongs() {
        return songs;
    }

    public void setSongs(List<LocalMusic> songs) {
        this.songs = toArrayList(songs);
    }

    /** Same as getSongs, for callers that take a List. */
    public List<LocalMusic> getMusics() {
        return songs;
    }

    public ArrayList<LocalMusic> getAllSongs() {
        return allSongs;
    }

    public void setAllSongs(List<LocalMusic> allSongs) {
        this.allSongs = toArrayList(allSongs);
    }

    /** The songs of the current filter or group. */
    public ArrayList<LocalMusic> getDisplaySongs() {
        return displaySongs;
    }

    public void setDisplaySongs(List<LocalMusic> displaySongs) {
        this.displaySongs = toArrayList(displaySongs);
    }

    public void setFilteredSongs(List<LocalMusic> filteredSongs) {
        setDisplaySongs(filteredSongs);
        if (songs == null) {
            setSongs(filteredSongs);
        }
    }

    public ArrayList<LocalMusic> getGroupedSongs() {
        return displaySongs;
    }

    /**
     * Songs already in name order: the rows of the list, indexed by the first letter of each
     * name (anything but a letter counts as "#").
     */
    public void setSortedSongs(List<LocalMusic> sorted) {
        sortedSongs = toArrayList(sorted);
        letterIndex = new HashMap<String, Integer>();
        if (sortedSongs == null) {
            return;
        }
        for (int i = 0; i < sortedSongs.size(); i++) {
            String letter = firstLetter(sortedSongs.get(i));
            if (!letterIndex.containsKey(letter)) {
                letterIndex.put(letter, i);
            }
        }
    }

    /** The rows of the list: the sorted songs when given, else the songs. */
    public List<LocalMusic> getListItems() {
        return sortedSongs != null ? sortedSongs : songs;
    }

    public HashMap<String, Integer> getLetterIndex() {
        return letterIndex;
    }

    public HashMap<String, Integer> getSectionIndexMap() {
        return letterIndex;
    }

    public int size() {
        return songs == null ? 0 : songs.size();
    }

    public LocalMusic get(int position) {
        return songs.get(position);
    }

    private static String firstLetter(LocalMusic music) {
        String name = music == null ? null : music.getDisplayName();
        if (name == null || name.trim().length() == 0) {
            return "#";
        }
        char c = Character.toUpperCase(name.trim().charAt(0));
        return (c >= 'A' && c <= 'Z') ? String.valueOf(c).toUpperCase(Locale.US) : "#";
    }

    private static ArrayList<LocalMusic> toArrayList(List<LocalMusic> list) {
        if (list == null || list instanceof ArrayList) {
            return (ArrayList<LocalMusic>) list;
        }
        return new ArrayList<LocalMusic>(list);
    }
}
