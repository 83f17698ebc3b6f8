/*
 * Implements SingerNameDao with Room for a table whose only mapped column is name. Writes bind
 * name into prebuilt insert, delete and update adapters or a shared delete-all statement, and each
 * call runs in its own transaction, so a failure rolls back everything that call wrote. Reads
 * acquire a pooled query, copy each row's name into a new SingerName, then close the cursor and
 * release the query. getAll builds its query at once but runs it only when the returned Maybe is
 * subscribed.
 */
package com.zaltatro.android.auto.db.dao;

import android.database.Cursor;

import androidx.room.EntityDeletionOrUpdateAdapter;
import androidx.room.EntityInsertionAdapter;
import androidx.room.RoomDatabase;
import androidx.room.RoomSQLiteQuery;
import androidx.room.SharedSQLiteStatement;
import androidx.room.util.CursorUtil;
import androidx.room.util.DBUtil;
import androidx.sqlite.db.SupportSQLiteStatement;

import com.zaltatro.android.auto.entity.SingerName;

import io.reactivex.Maybe;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.concurrent.Callable;

public final class SingerNameDao_Impl implements SingerNameDao {
    private final RoomDatabase database;

    /**
     * The insert adapter uses INSERT OR REPLACE matched on name, so inserting a name that already
     * exists replaces that row instead of throwing.
     */
    private final EntityInsertionAdapter<SingerName> insertionAdapterOfSingerName;
    private final EntityDeletionOrUpdateAdapter<SingerName> deletionAdapterOfSingerName;
    private final EntityDeletionOrUpdateAdapter<SingerName> updateAdapterOfSingerName;

    /**
     * Compiled once and reused; deleteAll acquires it and releases it in finally so the next
     * caller can take it.
     */
    private final SharedSQLiteStatement preparedStatementDeleteAll;


    public SingerNameDao_Impl(final RoomDatabase __db) {
        this.database = __db;
        this.insertionAdapterOfSingerName = new EntityInsertionAdapter<SingerName>(__db) {
            @Override
            public String createQuery() {
                return "INSERT OR REPLACE INTO `SingerName` (`name`) VALUES (?)";
            }

            @Override
            public void bind(SupportSQLiteStatement stmt, SingerName value) {
                if (value.name == null) {
                    stmt.bindNull(1);
                } else {
                    stmt.bindString(1, value.name);
                }
            }
        };
        this.deletionAdapterOfSingerName = new EntityDeletionOrUpdateAdapter<SingerName>(__db) {
            @Override
            public String createQuery() {
                return "DELETE FROM `SingerName` WHERE `name` = ?";
            }

            @Override
            public void bind(SupportSQLiteStatement stmt, SingerName value) {
                if (value.name == null) {
                    stmt.bindNull(1);
                } else {
                    stmt.bindString(1, value.name);
                }

            }
        };
        this.updateAdapterOfSingerName = new EntityDeletionOrUpdateAdapter<SingerName>(__db) {
            @Override
            public String createQuery() {
                // Slots 1 and 2 both take the record's name, so the SET writes back the same value
                // the WHERE clause matched.
                return "UPDATE OR REPLACE `SingerName` SET `name` = ? WHERE `name` = ?";
            }

            @Override
            public void bind(SupportSQLiteStatement stmt, SingerName value) {
                if (value.name == null) {
                    stmt.bindNull(1);
                } else {
                    stmt.bindString(1, value.name);
                }

                if (value.name == null) {
                    stmt.bindNull(2);
                } else {
                    stmt.bindString(2, value.name);
                }

            }
        };

        this.preparedStatementDeleteAll = new SharedSQLiteStatement(__db) {
            @Override
            public String createQuery() {
                return "DELETE FROM SingerName";
            }
        };
    }

    @Override
    public long insertAndReturnId(final SingerName name) {
        this.database.assertNotSuspendingTransaction();
        // The insert commits only if the adapter call returns; an exception makes endTransaction
        // roll it back.
        this.database.beginTransaction();

        long _result;
        try {
            // Returns the row id SQLite reports for the written row, including when it replaced an
            // existing row with the same name.
            _result = this.insertionAdapterOfSingerName.insertAndReturnId(name);
            this.database.setTransactionSuccessful();
        } finally {
            this.database.endTransaction();
        }

        return _result;
    }

    @Override
    public int count() {
        // COUNT(name) counts only non-null names, so a row whose name is null is not included in
        // the result.
        final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire("SELECT COUNT(name) FROM SingerName", 0);
        this.database.assertNotSuspendingTransaction();
        final Cursor _cursor = DBUtil.query(this.database, _statement, false, null);

        int countResult;
        try {
            int _result;
            // The aggregate gives one row even for an empty table, which reads 0; if no row comes
            // back at all, the else branch also returns 0.
            if (_cursor.moveToFirst()) {
                _result = _cursor.getInt(0);
            } else {
                _result = 0;
            }

            countResult = _result;
        } finally {
            _cursor.close();
            _statement.release();
        }

        return countResult;
    }

    @Override
    public void delete(final SingerName name) {
        this.database.assertNotSuspendingTransaction();
        this.database.beginTransaction();

        try {
            // Deletes the row whose name equals the record's name; the affected-row count is
            // dropped, so no match is not an error.
            this.deletionAdapterOfSingerName.handle(name);
            this.database.setTransactionSuccessful();
        } finally {
            this.database.endTransaction();
        }

    }

    @Override
    public void update(final SingerName name) {
        this.database.assertNotSuspendingTransaction();
        this.database.beginTransaction();

        try {
            this.updateAdapterOfSingerName.handle(name);
            this.database.setTransactionSuccessful();
        } finally {
            this.database.endTransaction();
        }

    }

    @Override
    public void deleteAll() {
        this.database.assertNotSuspendingTransaction();
        // The shared statement stays checked out from before the transaction begins until after it
        // ends.
        final SupportSQLiteStatement _stmt = this.preparedStatementDeleteAll.acquire();
        this.database.beginTransaction();

        try {
            _stmt.executeUpdateDelete();
            this.database.setTransactionSuccessful();
        } finally {
            this.database.endTransaction();
            this.preparedStatementDeleteAll.release(_stmt);
        }
    }

    @Override
    public SingerName findByName(final String name) {
        final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire("SELECT * FROM SingerName WHERE name = ?", 1);
        // A null name binds NULL, and name = NULL matches no row, so the lookup then returns null.
        if (name == null) {
            _statement.bindNull(1);
        } else {
            _statement.bindString(1, name);
        }

        this.database.assertNotSuspendingTransaction();
        SingerName fReturn = null;
        final Cursor _cursor = DBUtil.query(this.database, _statement, false, null);

        try {
            final int _cursorIndexOfName = CursorUtil.getColumnIndexOrThrow(_cursor, "name");
            // Only the first matching row is mapped; with no match fReturn stays null and is
            // returned as null.
            if (_cursor.moveToFirst()) {
                fReturn = new SingerName();
                if (_cursor.isNull(_cursorIndexOfName)) {
                    fReturn.name = null;
                } else {
                    fReturn.name = _cursor.getString(_cursorIndexOfName);
                }
            }

            return fReturn;
        } finally {
            _cursor.close();
            _statement.release();
        }
    }

    @Override
    public void insertAll(final List<SingerName> names) {
        this.database.assertNotSuspendingTransaction();
        this.database.beginTransaction();

        try {
            // Runs one insert per element; because of OR REPLACE, two entries with the same name
            // leave a single row, and an exception rolls back every insert of this call.
            this.insertionAdapterOfSingerName.insert(names);
            this.database.setTransactionSuccessful();
        } finally {
            this.database.endTransaction();
        }

    }

    @Override
    public Maybe<List<SingerName>> getAll() {
        // The query is acquired now but run only inside call, once per subscription to the
        // returned Maybe.
        final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire("SELECT * FROM SingerName", 0);
        return Maybe.fromCallable(new Callable<List<SingerName>>() {
            @Override
            public List<SingerName> call() throws Exception {
                final Cursor _cursor = DBUtil.query(SingerNameDao_Impl.this.database, _statement, false, null);

                List<SingerName> items;
                try {
                    final int _cursorIndexOfName = CursorUtil.getColumnIndexOrThrow(_cursor, "name");
                    // Presized to the row count; an empty table gives an empty list, which the
                    // Maybe emits as a value instead of completing empty.
                    final List<SingerName> _result = new ArrayList<>(_cursor.getCount());

                    while(_cursor.moveToNext()) {
                        final SingerName _item = new SingerName();
                        if (_cursor.isNull(_cursorIndexOfName)) {
                            _item.name = null;
                        } else {
                            _item.name = _cursor.getString(_cursorIndexOfName);
                        }

                        _result.add(_item);
                    }

                    items = _result;
                } finally {
                    _cursor.close();
                }

                return items;
            }

            // The pooled query is released once the callable is garbage collected.
            @Override
            protected void finalize() {
                _statement.release();
            }
        });
    }

    /**
     * Returns an empty list: the name column is read and written as a plain string, so no type
     * converters are used.
     */
    public static List<Class<?>> getRequiredConverters() {
        return Collections.emptyList();
    }
}
