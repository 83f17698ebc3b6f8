/*
 * Reports how many cached song files the `kgfile` table holds and their total size in bytes. Both
 * methods send their fixed query through one helper that reads the first column of the first row
 * as a long. Both queries use the same WHERE clause, so the count and the total cover the same
 * selection of rows.
 */
package com.zaltatro.ultimatetv.data.dao;

import android.database.Cursor;

import androidx.annotation.NonNull;
import androidx.room.RoomDatabase;
import androidx.room.RoomSQLiteQuery;
import androidx.room.util.DBUtil;

import java.util.Collections;
import java.util.List;

/**
 * CacheSongDao over the `kgfile` table, written by hand in the form Room's annotation processor
 * gives (no processor runs in this build).
 */
@SuppressWarnings({"unchecked", "deprecation"})
public final class CacheSongDao_Impl implements CacheSongDao {
    private final RoomDatabase __db;

    public CacheSongDao_Impl(@NonNull final RoomDatabase __db) {
        this.__db = __db;
    }

    @Override
    public int getCount() {
        return (int) queryLong("SELECT COUNT(*) FROM kgfile WHERE fileType NOT IN (2, 6, 9) AND classId NOT IN (2, 5)");
    }

    @Override
    public long getTotalSize() {
        return queryLong("SELECT SUM(fileSize) FROM kgfile WHERE fileType NOT IN (2, 6, 9) AND classId NOT IN (2, 5)");
    }

    private long queryLong(final String _sql) {
        final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 0);
        __db.assertNotSuspendingTransaction();
        final Cursor _cursor = DBUtil.query(__db, _statement, false, null);
        try {
            // COUNT(*) yields a row even on an empty table, but SUM over no rows yields NULL, so
            // the isNull check turns an empty selection into 0 instead of reading NULL as a
            // number.
            return _cursor.moveToFirst() && !_cursor.isNull(0) ? _cursor.getLong(0) : 0L;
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
