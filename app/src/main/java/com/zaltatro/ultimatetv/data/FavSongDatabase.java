package com.zaltatro.ultimatetv.data;

import androidx.room.Room;
import androidx.room.RoomDatabase;

import com.zaltatro.ultimatetv.ContextProvider;
import com.zaltatro.ultimatetv.data.dao.SongDao;

/**
 * Database of the user's favourite songs as cached from the server.
 * One instance per process, opened on "fav_song.db". The Room code for it is FavSongDatabase_Impl, written
 * by hand in the form Room's processor gives, as no annotation processor runs in this build.
 */
public abstract class FavSongDatabase extends RoomDatabase {
    public static final String DB_NAME = "fav_song.db";

    private static volatile FavSongDatabase sInstance;

    public static FavSongDatabase getInstance() {
        if (sInstance == null) {
            synchronized (FavSongDatabase.class) {
                if (sInstance == null) {
                    sInstance = Room.databaseBuilder(ContextProvider.get().getContext(), FavSongDatabase.class, DB_NAME)
                            .build();
                }
            }
        }
        return sInstance;
    }

    public abstract SongDao favSongDao();
}
