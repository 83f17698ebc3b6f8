package com.zaltatro.ultimatetv.data;

import androidx.room.Room;
import androidx.room.RoomDatabase;

import com.zaltatro.ultimatetv.ContextProvider;
import com.zaltatro.ultimatetv.data.dao.MonitorNetDataDao;
import com.zaltatro.ultimatetv.data.dao.MonitorPlayDataDao;

/**
 * Database of the monitoring records: API calls (MonitorNetData) and plays (MonitorPlayData), kept
 * until they are reported. One instance per process, on "monitor.db". The Room code for it is
 * MonitorDatabase_Impl, written by hand in the form Room's processor gives.
 */
public abstract class MonitorDatabase extends RoomDatabase {
    public static final String DB_NAME = "monitor.db";

    private static volatile MonitorDatabase sInstance;

    public static MonitorDatabase getInstance() {
        if (sInstance == null) {
            synchronized (MonitorDatabase.class) {
                if (sInstance == null) {
                    sInstance = Room.databaseBuilder(ContextProvider.get().getContext(), MonitorDatabase.class, DB_NAME)
                            .build();
                }
            }
        }
        return sInstance;
    }

    public abstract MonitorNetDataDao netDataDao();

    public abstract MonitorPlayDataDao playDataDao();
}
