/*
 * Reads and updates single rows of the RecentMv play history, keyed by mvId, synchronously on the
 * caller's thread. getMv binds the id into a pooled one-off query and maps the first matching row,
 * or returns null when none matches. update runs a prebuilt adapter that finds the row by the
 * entity's own mvId and overwrites all four columns inside a transaction. Neither method inserts,
 * so updating an MV that has no stored row changes nothing.
 */
package com.zaltatro.ultimatetv.data.dao;

import android.database.Cursor;

import androidx.annotation.NonNull;
import androidx.room.EntityDeletionOrUpdateAdapter;
import androidx.room.EntityInsertionAdapter;
import androidx.room.RoomDatabase;
import androidx.room.RoomSQLiteQuery;
import androidx.room.util.CursorUtil;
import androidx.room.util.DBUtil;
import androidx.room.util.StringUtil;
import androidx.sqlite.db.SupportSQLiteStatement;

import com.zaltatro.ultimatetv.data.entity.RecentMv;

import io.reactivex.Flowable;
import io.reactivex.Maybe;
import io.reactivex.Observable;
import io.reactivex.Single;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.concurrent.Callable;

/**
 * RecentMvDao over the `RecentMv` table, written by hand in the form Room's annotation processor gives
 * (no processor runs in this build). Table: CREATE TABLE IF NOT EXISTS `RecentMv` (`mvId` TEXT, `mvName` TEXT, `singerName` TEXT, `playedTime` INTEGER NOT NULL, PRIMARY KEY(`mvId`))
 */
@SuppressWarnings({"unchecked", "deprecation", "unused"})
public final class RecentMvDao_Impl implements RecentMvDao {
    /** The table this DAO works on, as the database creates it. */
    public static final String CREATE_TABLE = "CREATE TABLE IF NOT EXISTS `RecentMv` (`mvId` TEXT, `mvName` TEXT, `singerName` TEXT, `playedTime` INTEGER NOT NULL, PRIMARY KEY(`mvId`))";

    private final RoomDatabase __db;

    // Writes through UPDATE OR ABORT, so a constraint violation, such as changing mvId to one that
    // another row already holds, aborts the statement and throws.
    private final EntityDeletionOrUpdateAdapter<RecentMv> __updateAdapterOfRecentMvAbort;

    public RecentMvDao_Impl(@NonNull final RoomDatabase __db) {
        this.__db = __db;
        this.__updateAdapterOfRecentMvAbort = new EntityDeletionOrUpdateAdapter<RecentMv>(__db) {
            @Override
            @NonNull
            protected String createQuery() {
                // mvId appears twice, as the new value in the SET list and as the key in the WHERE
                // clause, so bind fills both placeholder 1 and placeholder 5 from the same field.
                return "UPDATE OR ABORT `RecentMv` SET `mvId` = ?,`mvName` = ?,`singerName` = ?,`playedTime` = ? WHERE `mvId` = ?";
            }

            @Override
            protected void bind(@NonNull final SupportSQLiteStatement statement, final RecentMv entity) {
                // A null mvId also binds NULL into the WHERE clause, and since "mvId = NULL" is
                // never true in SQL, the update then matches no row.
                if (entity.mvId == null) {
                    statement.bindNull(1);
                } else {
                    statement.bindString(1, entity.mvId);
                }
                if (entity.mvName == null) {
                    statement.bindNull(2);
                } else {
                    statement.bindString(2, entity.mvName);
                }
                if (entity.singerName == null) {
                    statement.bindNull(3);
                } else {
                    statement.bindString(3, entity.singerName);
                }
                // Bound directly with no null check, matching the NOT NULL playedTime column.
                statement.bindLong(4, entity.playedTime);
                if (entity.mvId == null) {
                    statement.bindNull(5);
                } else {
                    statement.bindString(5, entity.mvId);
                }
            }
        };
    }

    @Override
    public RecentMv getMv(final String mvId) {
        final String _sql = "SELECT * FROM RecentMv WHERE mvId = ?";
        final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 1);
        int _argIndex = 1;
        // The same NULL rule as in update applies: a null mvId matches nothing, and the method
        // returns null.
        if (mvId == null) {
            _statement.bindNull(_argIndex);
        } else {
            _statement.bindString(_argIndex, mvId);
        }
        _argIndex++;
        __db.assertNotSuspendingTransaction();
        final Cursor _cursor = DBUtil.query(__db, _statement, false, null);
        try {
            final int _cursorIndexOfMvId = CursorUtil.getColumnIndex(_cursor, "mvId");
            final int _cursorIndexOfMvName = CursorUtil.getColumnIndex(_cursor, "mvName");
            final int _cursorIndexOfSingerName = CursorUtil.getColumnIndex(_cursor, "singerName");
            final int _cursorIndexOfPlayedTime = CursorUtil.getColumnIndex(_cursor, "playedTime");
            final RecentMv _result;
            // Only the first row is read; for a non-null id the primary key allows at most one
            // match.
            if (_cursor.moveToFirst()) {
                _result = new RecentMv();
                if (_cursorIndexOfMvId != -1) {
                        // A column missing from the result leaves its field as a new RecentMv
                        // holds it; columns that are present copy NULL text as null.
                        _result.mvId = _cursor.isNull(_cursorIndexOfMvId) ? null : _cursor.getString(_cursorIndexOfMvId);
                    }
                if (_cursorIndexOfMvName != -1) {
                        _result.mvName = _cursor.isNull(_cursorIndexOfMvName) ? null : _cursor.getString(_cursorIndexOfMvName);
                    }
                if (_cursorIndexOfSingerName != -1) {
                        _result.singerName = _cursor.isNull(_cursorIndexOfSingerName) ? null : _cursor.getString(_cursorIndexOfSingerName);
                    }
                if (_cursorIndexOfPlayedTime != -1) {
                        _result.playedTime = _cursor.getLong(_cursorIndexOfPlayedTime);
                    }
            } else {
                    _result = null;
                }
            return _result;
        } finally {
            _cursor.close();
            _statement.release();
        }
    }

    @Override
    public void update(final RecentMv mv) {
        __db.assertNotSuspendingTransaction();
        __db.beginTransaction();
        try {
            // handle binds this entity into the adapter's statement and runs it; the count of
            // changed rows it returns is ignored.
            __updateAdapterOfRecentMvAbort.handle(mv);
            __db.setTransactionSuccessful();
        } finally {
            __db.endTransaction();
        }
    }

    @NonNull
    public static List<Class<?>> getRequiredConverters() {
        return Collections.emptyList();
    }
}
