package com.zaltatro.ultimatetv.data;

import androidx.room.Room;
import androidx.room.RoomDatabase;

import com.zaltatro.ultimatetv.ContextProvider;
import com.zaltatro.ultimatetv.data.dao.FavMvInfoDao;
import com.zaltatro.ultimatetv.data.dao.FavMvVersionDao;

/**
 * Database of the favourite MVs per user and version, and of the version each user's list is at.
 * One instance per process, on "fav_mv.db". The Room code for it is FavMvDatabase_Impl, written by
 * hand in the form Room's processor gives.
 */
public abstract class FavMvDatabase extends RoomDatabase {
    public static final String DB_NAME = "fav_mv.db";

    private static volatile FavMvDatabase sInstance;

    public static FavMvDatabase getInstance() {
        if (sInstance == null) {
            synchronized (FavMvDatabase.class) {
                if (sInstance == null) {
                    sInstance = Room.databaseBuilder(ContextProvider.get().getContext(), FavMvDatabase.class, DB_NAME)
                            .build();
                }
            }
        }
        return sInstance;
    }

    public abstract FavMvInfoDao favMvInfoDao();

    public abstract FavMvVersionDao favMvVersionDao();
}
