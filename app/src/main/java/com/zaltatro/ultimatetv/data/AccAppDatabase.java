package com.zaltatro.ultimatetv.data;

import androidx.room.Room;
import androidx.room.RoomDatabase;

import com.zaltatro.ultimatetv.ContextProvider;
import com.zaltatro.ultimatetv.data.dao.AccSungDao;
import com.zaltatro.ultimatetv.data.dao.AccToSingDao;
import com.zaltatro.ultimatetv.data.dao.AccompanimentInfoDao;
import com.zaltatro.ultimatetv.data.dao.FavAccDao;
import com.zaltatro.ultimatetv.data.dao.SongDescDao;

/**
 * Database of the karaoke side and the song details: loaded accompaniments and the to-sing list,
 * the user's favourite accompaniments and the cached song descriptions.
 * One instance per process, opened on "acc_app.db". The Room code for it is AccAppDatabase_Impl, written
 * by hand in the form Room's processor gives, as no annotation processor runs in this build.
 */
public abstract class AccAppDatabase extends RoomDatabase {
    public static final String DB_NAME = "acc_app.db";

    private static volatile AccAppDatabase sInstance;

    public static AccAppDatabase getInstance() {
        if (sInstance == null) {
            synchronized (AccAppDatabase.class) {
                if (sInstance == null) {
                    sInstance = Room.databaseBuilder(ContextProvider.get().getContext(), AccAppDatabase.class, DB_NAME)
                            // the song player reads and writes song descriptions on the caller's (main) thread
                            .allowMainThreadQueries()
                            .build();
                }
            }
        }
        return sInstance;
    }

    public abstract AccompanimentInfoDao getAccompanimentDao();

    public abstract AccToSingDao getAccToSingDao();

    public abstract AccSungDao getAccSungDao();

    public abstract FavAccDao getFavAccDao();

    public abstract SongDescDao getSongDescDao();

    public abstract SongDescDao songDescInfoDao();
}
