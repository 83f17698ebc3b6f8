package com.zaltatro.ultimatetv.data;

import androidx.room.Room;
import androidx.room.RoomDatabase;

import com.zaltatro.ultimatetv.ContextProvider;
import com.zaltatro.ultimatetv.data.dao.KGFileDao;
import com.zaltatro.ultimatetv.data.dao.CacheSongDao;
import com.zaltatro.ultimatetv.data.dao.KGFileDownloadInfoDao;
import com.zaltatro.ultimatetv.data.dao.LocalSongDao;
import com.zaltatro.ultimatetv.data.dao.MvFileDao;

/**
 * Database of the song files: the cached and downloaded files and the records of the old download
 * table. One instance per process, opened on "file_app.db". The Room code for it is
 * FileAppDatabase_Impl, written by hand in the form Room's processor gives, as no annotation
 * processor runs in this build.
 */
public abstract class FileAppDatabase extends RoomDatabase {
    public static final String DB_NAME = "file_app.db";

    private static volatile FileAppDatabase sInstance;

    public static FileAppDatabase getInstance() {
        if (sInstance == null) {
            synchronized (FileAppDatabase.class) {
                if (sInstance == null) {
                    sInstance = Room.databaseBuilder(ContextProvider.get().getContext(), FileAppDatabase.class, DB_NAME)
                            .build();
                }
            }
        }
        return sInstance;
    }

    public abstract KGFileDao kgFileDao();

    public abstract KGFileDownloadInfoDao kgFileDownloadInfoDao();

    public abstract LocalSongDao localSongDao();

    public abstract CacheSongDao cacheSongDao();

    public abstract MvFileDao mvFileDao();
}
