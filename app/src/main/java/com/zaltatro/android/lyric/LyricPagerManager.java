package com.zaltatro.android.lyric;

import android.util.SparseArray;

import com.zaltatro.framework.lyric.LyricManager;

/**
 * The lyrics of the lyric search pages: each page that has loaded its lyric registers its own
 * LyricManager; the play time and redraws go to the page shown (the current index).
 */
public class LyricPagerManager {

    private static LyricPagerManager instance;

    private final SparseArray<LyricManager> managers = new SparseArray<>();
    private int currentIndex;

    public static synchronized LyricPagerManager getInstance() {
        if (instance == null) {
            instance = new LyricPagerManager();
        }
        return instance;
    }

    /** The page's lyric; a lyric the page had before is released. */
    public synchronized void register(int position, LyricManager manager) {
        LyricManager old = managers.get(position);
        if (old != null && old != manager) {
            old.release();
        }
        managers.put(position, manager);
    }

    public synchronized void setCurrentIndex(int index) {
        currentIndex = index;
    }

    public synchronized void setTime(long time) {
        LyricManager manager = managers.get(currentIndex);
        if (manager != null) {
            manager.setTime(time);
        }
    }

    public synchronized void refresh() {
        LyricManager manager = managers.get(currentIndex);
        if (manager != null) {
            manager.refresh();
        }
    }

    /** Releases every page's lyric (the search page closes). */
    public synchronized void release() {
        for (int i = 0; i < managers.size(); i++) {
            managers.valueAt(i).release();
        }
        managers.clear();
        currentIndex = 0;
    }
}
