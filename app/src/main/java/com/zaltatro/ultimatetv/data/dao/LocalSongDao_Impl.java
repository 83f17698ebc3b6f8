package com.zaltatro.ultimatetv.data.dao;

import android.database.Cursor;

import androidx.annotation.NonNull;
import androidx.room.RoomDatabase;
import androidx.room.RoomSQLiteQuery;
import androidx.room.util.DBUtil;

import java.util.Collections;
import java.util.List;

/**
 * LocalSongDao over the `localsong` table, written by hand in the form Room's annotation processor
 * gives (no processor runs in this build).
 */
@SuppressWarnings({"unchecked", "deprecation"})
public final class LocalSongDao_Impl implements LocalSongDao {
    /** The table this DAO works on, as the database creates it. */
    public static final String CREATE_TABLE = "CREATE TABLE IF NOT EXISTS `localsong` (`localFilePath` TEXT NOT NULL, `songName` TEXT, `singerName` TEXT, `albumName` TEXT, `duration` INTEGER NOT NULL, PRIMARY KEY(`localFilePath`))";

    private final RoomDatabase __db;

    public LocalSongDao_Impl(@NonNull final RoomDatabase __db) {
        this.__db = __db;
    }

    @Override
    public int getCount() {
        final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire("SELECT COUNT(*) FROM localsong", 0);
        __db.assertNotSuspendingTransaction();
        final Cursor _cursor = DBUtil.query(__db, _statement, false, null);
        try {
            return _cursor.moveToFirst() ? _cursor.getInt(0) : 0;
        } finally {
            _cursor.close();
            _statement.release();
        }
    }

    @NonNull
    public static List<Class<?>> getRequiredConverters() {
        return Collections.emptyList();
    }
}
