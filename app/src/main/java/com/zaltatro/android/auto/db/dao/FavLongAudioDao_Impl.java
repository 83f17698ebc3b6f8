/*
 * Implements the favourite long-audio DAO on Room's SQLite database. Reads go through pooled
 * RoomSQLiteQuery objects and cursors, and readRow turns each row into an entity. Writes use an
 * insertion adapter and shared statements prepared in the constructor, and each write runs in its
 * own transaction. The two deletes and the progress reset share one helper, which keeps acquiring,
 * executing, committing and releasing a shared statement in a fixed order. Rows are found by
 * userId plus programId, version drops one user's stale rows, and userId alone drops every other
 * user's rows.
 */
package com.zaltatro.android.auto.db.dao;

import android.database.Cursor;

import androidx.room.EntityInsertionAdapter;
import androidx.room.RoomDatabase;
import androidx.room.RoomSQLiteQuery;
import androidx.room.SharedSQLiteStatement;
import androidx.room.util.CursorUtil;
import androidx.room.util.DBUtil;
import androidx.room.util.StringUtil;
import androidx.sqlite.db.SupportSQLiteProgram;
import androidx.sqlite.db.SupportSQLiteStatement;

import com.zaltatro.android.auto.entity.FavLongAudioEntity;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

/**
 * Room DAO for the FavLongAudioEntity table, keyed on userId + programId. Every write runs in its
 * own transaction.
 */
public final class FavLongAudioDao_Impl implements FavLongAudioDao {
    /**
     * All statements, adapters and transactions in this class run on this database.
     */
    private final RoomDatabase database;
    /**
     * Writes whole entities with INSERT OR REPLACE, so a row whose userId + programId key already
     * exists is overwritten with the new total, progress and version instead of failing.
     */
    private final EntityInsertionAdapter<FavLongAudioEntity> insertionAdapterOfFavLongAudioEntity;
    /**
     * A shared statement is compiled on first acquire and reused between calls, so each one must
     * be released after use before the next caller can take it.
     */
    private final SharedSQLiteStatement preparedStatementDeleteOldVersion;
    private final SharedSQLiteStatement preparedStatementDeleteOtherUsers;
    private final SharedSQLiteStatement preparedStatementClearUpdateCount;

    public FavLongAudioDao_Impl(final RoomDatabase __db) {
        this.database = __db;
        this.insertionAdapterOfFavLongAudioEntity = new EntityInsertionAdapter<FavLongAudioEntity>(__db) {
            @Override
            public String createQuery() {
                // The column order here fixes the bind indexes 1 to 5 used in bind below.
                return "INSERT OR REPLACE INTO `FavLongAudioEntity` (`userId`,`programId`,`total`,`progress`,`version`) VALUES (?,?,?,?,?)";
            }

            @Override
            public void bind(SupportSQLiteStatement stmt, FavLongAudioEntity value) {
                stmt.bindString(1, value.getUserId());
                stmt.bindString(2, value.getProgramId());
                stmt.bindLong(3, value.getTotal());
                stmt.bindLong(4, value.getProgress());
                stmt.bindLong(5, value.getVersion());
            }
        };
        this.preparedStatementDeleteOldVersion = new SharedSQLiteStatement(__db) {
            @Override
            public String createQuery() {
                return "DELETE FROM FavLongAudioEntity WHERE userId = ? AND version != ?";
            }
        };
        this.preparedStatementDeleteOtherUsers = new SharedSQLiteStatement(__db) {
            @Override
            public String createQuery() {
                return "DELETE FROM FavLongAudioEntity WHERE userId != ?";
            }
        };
        this.preparedStatementClearUpdateCount = new SharedSQLiteStatement(__db) {
            @Override
            public String createQuery() {
                return "UPDATE FavLongAudioEntity SET progress = 0 WHERE userId = ? AND programId = ?";
            }
        };
    }

    /**
     * Binds SQL NULL for a null argument instead of passing null to bindString. NULL compared with
     * = or != matches no row, so a null userId makes the lookups return nothing and the deletes
     * remove nothing.
     */
    private static void bindString(SupportSQLiteProgram stmt, int index, String value) {
        if (value == null) {
            stmt.bindNull(index);
        } else {
            stmt.bindString(index, value);
        }
    }

    @Override
    public void insert(final List<FavLongAudioEntity> list) {
        // The whole list is written in one transaction. If any row fails, setTransactionSuccessful
        // is skipped and endTransaction rolls back every row of the batch.
        this.database.assertNotSuspendingTransaction();
        this.database.beginTransaction();
        try {
            this.insertionAdapterOfFavLongAudioEntity.insert(list);
            this.database.setTransactionSuccessful();
        } finally {
            this.database.endTransaction();
        }
    }

    @Override
    public FavLongAudioEntity findByProgram(final String userId, final String programId) {
        final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire("SELECT * FROM FavLongAudioEntity WHERE userId = ? AND programId = ?", 2);
        bindString(_statement, 1, userId);
        bindString(_statement, 2, programId);
        this.database.assertNotSuspendingTransaction();
        final Cursor _cursor = DBUtil.query(this.database, _statement, false, null);
        try {
            // The key makes the match unique, so only the first row is read, and no match gives
            // null.
            return _cursor.moveToFirst() ? readRow(_cursor) : null;
        } finally {
            _cursor.close();
            _statement.release();
        }
    }

    @Override
    public List<FavLongAudioEntity> queryByUserAndPrograms(final String userId, final List<String> programIds) {
        // One placeholder per program id, as Room expands a list parameter.
        final StringBuilder _stringBuilder = StringUtil.newStringBuilder();
        _stringBuilder.append("SELECT * FROM FavLongAudioEntity WHERE userId = ? AND programId IN (");
        // For programIds ["a","b","c"] the SQL gets IN (?,?,?) and 4 arguments: userId at 1 and
        // the ids at 2 to 4. A null or empty list gives IN () with only userId bound, which SQLite
        // treats as no match, so the result is empty.
        final int _inputSize = programIds == null ? 0 : programIds.size();
        StringUtil.appendPlaceholders(_stringBuilder, _inputSize);
        _stringBuilder.append(")");
        final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_stringBuilder.toString(), 1 + _inputSize);
        bindString(_statement, 1, userId);
        int _argIndex = 2;
        if (programIds != null) {
            for (String _item : programIds) {
                bindString(_statement, _argIndex, _item);
                _argIndex++;
            }
        }
        this.database.assertNotSuspendingTransaction();
        final Cursor _cursor = DBUtil.query(this.database, _statement, false, null);
        try {
            // The cursor's row count sizes the list. With no ORDER BY, rows need not follow the
            // order of programIds, and ids that have no row are simply absent.
            final List<FavLongAudioEntity> _result = new ArrayList<>(_cursor.getCount());
            while (_cursor.moveToNext()) {
                _result.add(readRow(_cursor));
            }
            return _result;
        } finally {
            _cursor.close();
            _statement.release();
        }
    }

    @Override
    public int deleteOldVersion(final String userId, final int version) {
        this.database.assertNotSuspendingTransaction();
        // With version 3, this user's rows at versions 1 and 2 are deleted and those at 3 are
        // kept; other users' rows are untouched. The count of deleted rows is returned.
        final SupportSQLiteStatement _stmt = this.preparedStatementDeleteOldVersion.acquire();
        bindString(_stmt, 1, userId);
        _stmt.bindLong(2, version);
        return executeUpdateDelete(this.preparedStatementDeleteOldVersion, _stmt);
    }

    @Override
    public int deleteOtherUsers(final String userId) {
        this.database.assertNotSuspendingTransaction();
        final SupportSQLiteStatement _stmt = this.preparedStatementDeleteOtherUsers.acquire();
        // With userId "B", the rows of users "A" and "C" are deleted and B's rows are kept.
        bindString(_stmt, 1, userId);
        return executeUpdateDelete(this.preparedStatementDeleteOtherUsers, _stmt);
    }

    @Override
    public void clearUpdateCount(final String userId, final String programId) {
        this.database.assertNotSuspendingTransaction();
        final SupportSQLiteStatement _stmt = this.preparedStatementClearUpdateCount.acquire();
        bindString(_stmt, 1, userId);
        bindString(_stmt, 2, programId);
        // The affected-row count is dropped, so a program with no row updates nothing and raises
        // no error.
        executeUpdateDelete(this.preparedStatementClearUpdateCount, _stmt);
    }

    /**
     * The caller acquires and binds the statement before the transaction opens. Release happens in
     * finally after endTransaction, so the shared statement returns for reuse even when executing
     * throws and the transaction rolls back.
     */
    private int executeUpdateDelete(SharedSQLiteStatement shared, SupportSQLiteStatement _stmt) {
        this.database.beginTransaction();
        try {
            final int _result = _stmt.executeUpdateDelete();
            this.database.setTransactionSuccessful();
            return _result;
        } finally {
            this.database.endTransaction();
            shared.release(_stmt);
        }
    }

    /**
     * Columns are looked up by name on every row, so the column order of SELECT * doesn't matter.
     * getColumnIndexOrThrow throws if a column is absent from the cursor.
     */
    private static FavLongAudioEntity readRow(Cursor _cursor) {
        final FavLongAudioEntity _item = new FavLongAudioEntity();
        _item.setUserId(_cursor.getString(CursorUtil.getColumnIndexOrThrow(_cursor, "userId")));
        _item.setProgramId(_cursor.getString(CursorUtil.getColumnIndexOrThrow(_cursor, "programId")));
        _item.setTotal(_cursor.getInt(CursorUtil.getColumnIndexOrThrow(_cursor, "total")));
        _item.setProgress(_cursor.getInt(CursorUtil.getColumnIndexOrThrow(_cursor, "progress")));
        _item.setVersion(_cursor.getInt(CursorUtil.getColumnIndexOrThrow(_cursor, "version")));
        return _item;
    }

    /**
     * No type converters are needed, as every column maps to a string or an int.
     */
    public static List<Class<?>> getRequiredConverters() {
        return Collections.emptyList();
    }
}
