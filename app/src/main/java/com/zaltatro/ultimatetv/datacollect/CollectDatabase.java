package com.zaltatro.ultimatetv.datacollect;

import androidx.room.Room;
import androidx.room.RoomDatabase;

import com.zaltatro.ultimatetv.ContextProvider;
import com.zaltatro.ultimatetv.datacollect.dao.CollectDataDao;

/**
 * Database of the statistics records collected and not yet sent.
 * One instance per process, opened on "collect_data.db". The Room code for it is CollectDatabase_Impl, written
 * by hand in the form Room's processor gives, as no annotation processor runs in this build.
 */
public abstract class CollectDatabase extends RoomDatabase {
    public static final String DB_NAME = "collect_data.db";

    private static volatile CollectDatabase sInstance;

    public static CollectDatabase getInstance() {
        if (sInstance == null) {
            synchronized (CollectDatabase.class) {
                if (sInstance == null) {
                    sInstance = Room.databaseBuilder(ContextProvider.get().getContext(), CollectDatabase.class, DB_NAME)
                            .build();
                }
            }
        }
        return sInstance;
    }

    public abstract CollectDataDao dao();
}
