/*
 * Stores ProtocolRecord objects as rows of the ProtocolContent table through Room, with
 * protocolType as the value that delete, update and lookup match on and protocol holding the
 * record's content. Writes go through prebuilt insertion, deletion and update adapters or shared
 * delete statements, and each call runs in its own transaction on the RoomDatabase passed to the
 * constructor. Reads acquire a pooled query, map each cursor row back into a new ProtocolRecord by
 * column name, then close the cursor and release the query. getAll differs from the other reads:
 * it builds the query at once but runs it only when the returned Maybe is subscribed.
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

import com.zaltatro.common.privacy.ProtocolRecord;

import io.reactivex.Maybe;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.concurrent.Callable;

public final class ProtocolContentDao_Impl implements ProtocolContentDao {
    private final RoomDatabase database;
    /**
     * Inserts use INSERT OR REPLACE, so a record whose protocolType already has a row replaces
     * that row instead of failing the insert.
     */
    private final EntityInsertionAdapter<ProtocolRecord> insertionAdapterOfProtocolContent;
    private final EntityDeletionOrUpdateAdapter<ProtocolRecord> deletionAdapterOfProtocolContent;
    /**
     * The update matches on protocolType and sets it to the same value, so it can only change the
     * content of a row that already exists; an unknown protocolType updates nothing.
     */
    private final EntityDeletionOrUpdateAdapter<ProtocolRecord> updateAdapterOfProtocolContent;
    /**
     * Shared statements are compiled once and handed out one caller at a time, so every acquire
     * must be paired with a release in a finally block.
     */
    private final SharedSQLiteStatement preparedStatementDeleteById;

    private final SharedSQLiteStatement preparedStatementDeleteAll;

    public ProtocolContentDao_Impl(final RoomDatabase __db) {
        this.database = __db;
        this.insertionAdapterOfProtocolContent = new EntityInsertionAdapter<ProtocolRecord>(__db) {
            @Override
            public String createQuery() {
                // Column protocol is filled from getContent, so the Java property and the column
                // have different names; findByType and getAll map it back through setContent.
                return "INSERT OR REPLACE INTO `ProtocolContent` (`protocolType`,`protocol`) VALUES (?,?)";
            }

            @Override
            public void bind(SupportSQLiteStatement stmt, ProtocolRecord value) {
                // A null getter value is bound as SQL NULL through bindNull instead of being
                // passed to bindString.
                if (value.getProtocolType() == null) {
                    stmt.bindNull(1);
                } else {
                    stmt.bindString(1, value.getProtocolType());
                }

                if (value.getContent() == null) {
                    stmt.bindNull(2);
                } else {
                    stmt.bindString(2, value.getContent());
                }

            }
        };
        this.deletionAdapterOfProtocolContent = new EntityDeletionOrUpdateAdapter<ProtocolRecord>(__db) {
            @Override
            public String createQuery() {
                return "DELETE FROM `ProtocolContent` WHERE `protocolType` = ?";
            }

            @Override
            public void bind(SupportSQLiteStatement stmt, ProtocolRecord value) {
                if (value.getProtocolType() == null) {
                    stmt.bindNull(1);
                } else {
                    stmt.bindString(1, value.getProtocolType());
                }

            }
        };
        this.updateAdapterOfProtocolContent = new EntityDeletionOrUpdateAdapter<ProtocolRecord>(__db) {
            @Override
            public String createQuery() {
                // Slot 3 repeats protocolType for the WHERE clause, so with slot 1 bound to the
                // same value the key is rewritten with itself and only protocol can change.
                return "UPDATE OR REPLACE `ProtocolContent` SET `protocolType` = ?,`protocol` = ? WHERE `protocolType` = ?";
            }

            @Override
            public void bind(SupportSQLiteStatement stmt, ProtocolRecord value) {
                if (value.getProtocolType() == null) {
                    stmt.bindNull(1);
                } else {
                    stmt.bindString(1, value.getProtocolType());
                }

                if (value.getContent() == null) {
                    stmt.bindNull(2);
                } else {
                    stmt.bindString(2, value.getContent());
                }

                if (value.getProtocolType() == null) {
                    stmt.bindNull(3);
                } else {
                    stmt.bindString(3, value.getProtocolType());
                }

            }
        };
        this.preparedStatementDeleteById = new SharedSQLiteStatement(__db) {
            @Override
            public String createQuery() {
                // Unquoted protocolContent names the same table as the quoted ProtocolContent in
                // the adapters, because SQLite table names ignore case.
                return "DELETE FROM protocolContent WHERE protocolType =?";
            }
        };

        this.preparedStatementDeleteAll = new SharedSQLiteStatement(__db) {
            @Override
            public String createQuery() {
                return "DELETE FROM protocolContent";
            }
        };
    }

    @Override
    public void insert(final List<ProtocolRecord> list) {
        this.database.assertNotSuspendingTransaction();
        // setTransactionSuccessful is reached only if the insert returns, so an exception makes
        // endTransaction roll back every row of the list, not just the failing one.
        this.database.beginTransaction();

        try {
            // Runs the one statement once per element in list order; an empty list executes
            // nothing and commits an empty transaction.
            this.insertionAdapterOfProtocolContent.insert(list);
            this.database.setTransactionSuccessful();
        } finally {
            this.database.endTransaction();
        }

    }

    @Override
    public void delete(final ProtocolRecord protocolContent) {
        this.database.assertNotSuspendingTransaction();
        this.database.beginTransaction();

        try {
            // The affected-row count from handle is dropped, so deleting a record with no matching
            // row is a silent no-op.
            this.deletionAdapterOfProtocolContent.handle(protocolContent);
            this.database.setTransactionSuccessful();
        } finally {
            this.database.endTransaction();
        }

    }

    @Override
    public void update(final ProtocolRecord protocolContent) {
        this.database.assertNotSuspendingTransaction();
        this.database.beginTransaction();

        try {
            this.updateAdapterOfProtocolContent.handle(protocolContent);
            this.database.setTransactionSuccessful();
        } finally {
            this.database.endTransaction();
        }

    }

    @Override
    public ProtocolRecord findByType(final String protocolType) {
        // Pooled query with one argument slot; the finally block releases it only after the cursor
        // is closed.
        final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire("SELECT * FROM protocolContent WHERE protocolType = ?", 1);
        // A null protocolType binds NULL, and protocolType = NULL is never true in SQL, so that
        // lookup always returns null.
        if (protocolType == null) {
            _statement.bindNull(1);
        } else {
            _statement.bindString(1, protocolType);
        }

        this.database.assertNotSuspendingTransaction();
        ProtocolRecord protocolRecord = null;
        // The cursor is read directly rather than copied into memory, with no cancellation signal.
        final Cursor _cursor = DBUtil.query(this.database, _statement, false, null);

        try {
            // Columns are found by name, so a missing column throws here instead of reading the
            // wrong index.
            final int _cursorIndexOfProtocolType = CursorUtil.getColumnIndexOrThrow(_cursor, "protocolType");
            final int _cursorIndexOfProtocol = CursorUtil.getColumnIndexOrThrow(_cursor, "protocol");
            // Only the first matching row is mapped; no match leaves protocolRecord null, so
            // callers get null rather than an empty record.
            if (_cursor.moveToFirst()) {
                protocolRecord = new ProtocolRecord();
                String _tmpProtocolType;
                if (_cursor.isNull(_cursorIndexOfProtocolType)) {
                    _tmpProtocolType = null;
                } else {
                    _tmpProtocolType = _cursor.getString(_cursorIndexOfProtocolType);
                }

                protocolRecord.setProtocolType(_tmpProtocolType);
                String _tmpProtocol;
                if (_cursor.isNull(_cursorIndexOfProtocol)) {
                    _tmpProtocol = null;
                } else {
                    _tmpProtocol = _cursor.getString(_cursorIndexOfProtocol);
                }

                protocolRecord.setContent(_tmpProtocol);
            }

            return protocolRecord;
        } finally {
            _cursor.close();
            _statement.release();
        }
    }


    @Override
    public void deleteAll() {
        this.database.assertNotSuspendingTransaction();
        // The statement is acquired before the transaction begins and released only after it ends,
        // so it stays checked out for the whole delete.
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
    public void deleteById(final String protocolType) {
        this.database.assertNotSuspendingTransaction();
        final SupportSQLiteStatement _stmt = this.preparedStatementDeleteById.acquire();
        // As in findByType, a null protocolType binds NULL, which matches no row, so that call
        // deletes nothing.
        if (protocolType == null) {
            _stmt.bindNull(1);
        } else {
            _stmt.bindString(1, protocolType);
        }

        this.database.beginTransaction();

        try {
            _stmt.executeUpdateDelete();
            this.database.setTransactionSuccessful();
        } finally {
            this.database.endTransaction();
            this.preparedStatementDeleteById.release(_stmt);
        }
    }

    @Override
    public long insertAndReturnId(final ProtocolRecord protocolContent) {
        this.database.assertNotSuspendingTransaction();
        this.database.beginTransaction();

        long _result;
        try {
            // Returns the row id SQLite reports for the newly written row; on a protocolType
            // conflict the old row is removed and the new one takes its place.
            _result = this.insertionAdapterOfProtocolContent.insertAndReturnId(protocolContent);
            this.database.setTransactionSuccessful();
        } finally {
            this.database.endTransaction();
        }

        return _result;
    }

    @Override
    public Maybe<List<ProtocolRecord>> getAll() {
        // The query is acquired now but run only inside call, once per subscription to the
        // returned Maybe.
        final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire("SELECT * FROM protocolContent", 0);
        return Maybe.fromCallable(new Callable<List<ProtocolRecord>>() {
            @Override
            public List<ProtocolRecord> call() throws Exception {
                final Cursor _cursor = DBUtil.query(ProtocolContentDao_Impl.this.database, _statement, false, null);

                List<ProtocolRecord> items;
                try {
                    final int _cursorIndexOfProtocolType = CursorUtil.getColumnIndexOrThrow(_cursor, "protocolType");
                    final int _cursorIndexOfProtocol = CursorUtil.getColumnIndexOrThrow(_cursor, "protocol");
                    // Presized to the row count; an empty table yields an empty list, which
                    // Maybe.fromCallable emits as a value rather than completing empty.
                    final List<ProtocolRecord> _result = new ArrayList<>(_cursor.getCount());

                    // The cursor starts before the first row, so moveToNext visits every row,
                    // including the first, in cursor order.
                    while(_cursor.moveToNext()) {
                        final ProtocolRecord _item = new ProtocolRecord();
                        String _tmpProtocolType;
                        if (_cursor.isNull(_cursorIndexOfProtocolType)) {
                            _tmpProtocolType = null;
                        } else {
                            _tmpProtocolType = _cursor.getString(_cursorIndexOfProtocolType);
                        }

                        _item.setProtocolType(_tmpProtocolType);
                        String _tmpProtocol;
                        if (_cursor.isNull(_cursorIndexOfProtocol)) {
                            _tmpProtocol = null;
                        } else {
                            _tmpProtocol = _cursor.getString(_cursorIndexOfProtocol);
                        }

                        _item.setContent(_tmpProtocol);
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
     * Returns an empty list: the mapping code reads and writes both columns as plain strings and
     * uses no type converters.
     */
    public static List<Class<?>> getRequiredConverters() {
        return Collections.emptyList();
    }
}
