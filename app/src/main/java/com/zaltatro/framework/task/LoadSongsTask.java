package com.zaltatro.framework.task;

import android.content.Context;
import android.content.Intent;

import com.zaltatro.framework.database.SongDao;

/**
 * Re-reads the stored songs (all of them when showAll is 1, else only the local ones) and tells
 * the song lists to reload.
 */
public class LoadSongsTask implements Runnable {

    public static final String ACTION_SONGS_LOADED = "com.kugouhd.android.songs_loaded";

    private final Context context;
    private final int showAll;

    public LoadSongsTask(Context context, int showAll) {
        this.context = context;
        this.showAll = showAll;
    }

    @Override
    public void run() {
        int count = showAll == 1 ? SongDao.getAllSongs().size() : SongDao.getSongCount();
        Intent intent = new Intent(ACTION_SONGS_LOADED);
        intent.putExtra("song_count", count);
        context.sendBroadcast(intent);
    }
}
