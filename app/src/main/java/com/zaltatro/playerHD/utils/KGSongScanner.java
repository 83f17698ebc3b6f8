package com.zaltatro.playerHD.utils;

import android.content.Context;

/**
 * The tablet's song scanner: the shared scanner (framework KGSongScanner) with the forms the
 * tablet screens call. A scan result of 1 means the song was added.
 */
public class KGSongScanner extends com.zaltatro.framework.scan.KGSongScanner {

    private static KGSongScanner instance;

    public static synchronized KGSongScanner getInstance(Context context) {
        if (instance == null) {
            instance = new KGSongScanner(context.getApplicationContext());
        }
        return instance;
    }

    private KGSongScanner(Context context) {
        super(context);
    }

    /** 本地音乐 reads SongDao's song table: each file goes there, under its file name when the filter does not name it by its tag. */
    @Override
    protected boolean queuesEveryFile() {
        return true;
    }

    /** Scans one file (too short songs are left out; useFilter applies the scan filter). */
    public int scanFile(String path, boolean useFilter) {
        return scanFile(path, true, useFilter, true);
    }

    public int scan(String path, boolean useFilter) {
        return scanFile(path, useFilter);
    }

    /** Scans one file the user picked (no length limit, no filter). */
    public int scanFile(String path) {
        return scanFile(path, false, false, false);
    }

    /** Ends scanning: what was found so far is stored. */
    public void stopScan() {
        flushSongs(false);
    }
}
