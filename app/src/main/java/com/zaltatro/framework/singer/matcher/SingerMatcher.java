package com.zaltatro.framework.singer.matcher;

import android.content.Context;

/**
 * Finds the singer in a file name of the form "Singer - Title".
 */
public class SingerMatcher {

    private static SingerMatcher instance;

    private SingerMatcher() {
    }

    public static synchronized SingerMatcher getInstance(Context context) {
        if (instance == null) {
            instance = new SingerMatcher();
        }
        return instance;
    }

    /** The singer part of the name, or null when the name has none. */
    public String matchSinger(String fileName) {
        if (fileName == null) {
            return null;
        }
        String name = fileName;
        int dot = name.lastIndexOf('.');
        if (dot > 0) {
            name = name.substring(0, dot);
        }
        int dash = name.indexOf(" - ");
        if (dash <= 0) {
            return null;
        }
        String singer = name.substring(0, dash).trim();
        return singer.length() == 0 ? null : singer;
    }
}
