package com.zaltatro.ultimatetv.data;

import androidx.room.Room;
import androidx.room.RoomDatabase;

import com.zaltatro.ultimatetv.ContextProvider;
import com.zaltatro.ultimatetv.data.dao.RecentMvDao;
import com.zaltatro.ultimatetv.data.dao.RecentPlaylistDao;
import com.zaltatro.ultimatetv.data.dao.RecentResourceInfoDao;
import com.zaltatro.ultimatetv.data.dao.RecentSongDao;

/**
 * Database of the play history: songs, MVs and the resources (lists, programs) played.
 * One instance per process, opened on "history_app.db". The Room code for it is HistoryAppDatabase_Impl, written
 * by hand in the form Room's processor gives, as no annotation processor runs in this build.
 */
public abstract class HistoryAppDatabase extends RoomDatabase {
    public static final String DB_NAME = "history_app.db";

    private static volatile HistoryAppDatabase sInstance;

    public static HistoryAppDatabase getInstance() {
        if (sInstance == null) {
            synchronized (HistoryAppDatabase.class) {
                if (sInstance == null) {
                    sInstance = Room.databaseBuilder(ContextProvider.get().getContext(), HistoryAppDatabase.class, DB_NAME)
                            // the player records a local file's play on the main thread as it prepares it
                            .allowMainThreadQueries()
                            .build();
                }
            }
        }
        return sInstance;
    }

    public abstract RecentSongDao songDao();

    public abstract RecentMvDao mvDao();

    public abstract RecentResourceInfoDao resourceInfoDao();

    /** The playlists played lately, newest first. */
    public abstract RecentPlaylistDao recentPlaylistDao();
}
