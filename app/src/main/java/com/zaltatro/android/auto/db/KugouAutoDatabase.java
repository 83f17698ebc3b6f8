package com.zaltatro.android.auto.db;

import androidx.room.Room;
import androidx.room.RoomDatabase;

import com.zaltatro.android.auto.db.dao.ProtocolContentDao;
import com.zaltatro.ultimatetv.ContextProvider;

/**
 * The car app's own database. One instance per process, opened on "kugou_auto.db". The Room code
 * for it is KugouAutoDatabase_Impl, written by hand in the form Room's processor gives, as no
 * annotation processor runs in this build.
 */
public abstract class KugouAutoDatabase extends RoomDatabase {
    public static final String DB_NAME = "kugou_auto.db";

    private static volatile KugouAutoDatabase sInstance;

    public static KugouAutoDatabase getInstance() {
        if (sInstance == null) {
            synchronized (KugouAutoDatabase.class) {
                if (sInstance == null) {
                    sInstance = Room.databaseBuilder(ContextProvider.get().getContext(), KugouAutoDatabase.class, DB_NAME)
                            .build();
                }
            }
        }
        return sInstance;
    }

    public abstract ProtocolContentDao protocolDao();
}
