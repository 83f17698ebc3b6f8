package com.zaltatro.ultimatetv.data;

import androidx.room.Room;
import androidx.room.RoomDatabase;

import com.zaltatro.ultimatetv.ContextProvider;
import com.zaltatro.ultimatetv.data.dao.RecentPlayAudioDao;
import com.zaltatro.ultimatetv.data.dao.RecentSongCloudDao;
import com.zaltatro.ultimatetv.data.dao.RecentSongLocalDao;
import com.zaltatro.ultimatetv.data.dao.RecentSongMergeDao;

/**
 * Database of the recent-play lists kept in step with the cloud: local rows per user, cloud rows, the
 * merged list and the recent long-audio plays.
 * One instance per process, opened on "recent_sync.db". The Room code for it is RecentSyncDatabase_Impl, written
 * by hand in the form Room's processor gives, as no annotation processor runs in this build.
 */
public abstract class RecentSyncDatabase extends RoomDatabase {
    public static final String DB_NAME = "recent_sync.db";

    private static volatile RecentSyncDatabase sInstance;

    public static RecentSyncDatabase getInstance() {
        if (sInstance == null) {
            synchronized (RecentSyncDatabase.class) {
                if (sInstance == null) {
                    sInstance = Room.databaseBuilder(ContextProvider.get().getContext(), RecentSyncDatabase.class, DB_NAME)
                            .allowMainThreadQueries()
                            .build();
                }
            }
        }
        return sInstance;
    }

    public abstract RecentSongLocalDao recentSongLocalDao();

    public abstract RecentSongLocalDao recentSongDao();

    public abstract RecentSongCloudDao recentSongCloudDao();

    public abstract RecentSongMergeDao recentSongMergeDao();

    public abstract RecentPlayAudioDao recentPlayAudioDao();
}
