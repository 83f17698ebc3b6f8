/*
 * Backs the collectData DAO with SQLite statements run through Room's RoomDatabase. The three
 * full-row reads share one pattern: take a pooled query, bind its arguments, open a cursor, look
 * up each column's index by name once, copy every row into a new CollectData with NULL columns
 * turned into null, then close the cursor and release the query in a finally block. Writes go
 * through adapters or a statement set up once in the constructor. The delete is the exception,
 * because its IN list changes length from call to call. Every write runs inside its own
 * transaction, so a failure part-way through a list rolls back the whole call.
 */
package com.zaltatro.ultimatetv.datacollect.dao;

import android.database.Cursor;

import androidx.room.EntityDeletionOrUpdateAdapter;
import androidx.room.EntityInsertionAdapter;
import androidx.room.RoomDatabase;
import androidx.room.RoomSQLiteQuery;
import androidx.room.SharedSQLiteStatement;
import androidx.room.util.CursorUtil;
import androidx.room.util.DBUtil;
import androidx.room.util.StringUtil;
import androidx.sqlite.db.SupportSQLiteStatement;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

import com.zaltatro.ultimatetv.datacollect.entity.CollectData;

public final class CollectDataDaoImpl implements CollectDataDao {
    /**
     * Database that every statement is compiled against and every transaction is opened on; each
     * public method first asserts that it is not running inside a suspending transaction.
     */
    private final RoomDatabase __db;

    /**
     * Binds an entity's nine columns to the insert-or-replace statement; insertRecord and the list
     * insert both use it.
     */
    private final EntityInsertionAdapter<CollectData> __insertionAdapterOfCollectData;

    /**
     * One UPDATE statement reused across calls; after each use it must be handed back with
     * release, even when the update fails.
     */
    private final SharedSQLiteStatement __preparedStmtOfUpdateSendState;

    /**
     * Binds all nine columns, then binds the id a second time for the WHERE clause; the list
     * update uses it.
     */
    private final EntityDeletionOrUpdateAdapter<CollectData> __updateAdapterOfCollectData;

    /**
     * Builds the adapters and the shared statement up front; their SQL is compiled only when they
     * are first used.
     */
    public CollectDataDaoImpl(final RoomDatabase __db) {
        this.__db = __db;
        // Bind positions must match the column list in createQuery below: 1 to 9 are _id, type,
        // data, business, time, first_post_time, lastsent_begin_id, app_version and page_path.
        // Nullable reference fields bind SQL NULL, and the long fields always bind a number.
        this.__insertionAdapterOfCollectData = new EntityInsertionAdapter<CollectData>(__db) {
            @Override
            public void bind(final SupportSQLiteStatement statement,
                    final CollectData entity) {
                statement.bindLong(1, entity.getId());
                if (entity.getType() == null) {
                    statement.bindNull(2);
                } else {
                    statement.bindString(2, entity.getType());
                }
                if (entity.getData() == null) {
                    statement.bindNull(3);
                } else {
                    statement.bindBlob(3, entity.getData());
                }
                if (entity.getBusiness() == null) {
                    statement.bindNull(4);
                } else {
                    statement.bindString(4, entity.getBusiness());
                }
                statement.bindLong(5, entity.getTime());
                statement.bindLong(6, entity.getFirstPostTime());
                statement.bindLong(7, entity.getLastsentBeginId());
                if (entity.getAppVersion() == null) {
                    statement.bindNull(8);
                } else {
                    statement.bindString(8, entity.getAppVersion());
                }
                if (entity.getPagePath() == null) {
                    statement.bindNull(9);
                } else {
                    statement.bindString(9, entity.getPagePath());
                }
            }

            @Override
            public String createQuery() {
                // nullif(?, 0) stores an entity whose id is 0 with a NULL _id instead of 0. With
                // OR REPLACE, a row whose unique values clash with the new one is replaced rather
                // than raising an error.
                return "INSERT OR REPLACE INTO `CollectData` (`_id`,`type`,`data`,`business`,`time`,`first_post_time`,`lastsent_begin_id`,`app_version`,`page_path`) VALUES (nullif(?, 0),?,?,?,?,?,?,?,?)";
            }
        };
        this.__preparedStmtOfUpdateSendState = new SharedSQLiteStatement(__db) {
            @Override
            public String createQuery() {
                final String _query = "UPDATE collectData SET first_post_time = ?, lastsent_begin_id = ? WHERE _id = ?";
                return _query;
            }
        };
        // Uses the same nine positions as the insert, then repeats the id at position 10 for the
        // WHERE clause. Because _id is set to the same value it is matched on, the key itself
        // never changes.
        this.__updateAdapterOfCollectData = new EntityDeletionOrUpdateAdapter<CollectData>(__db) {
            @Override
            public void bind(final SupportSQLiteStatement statement,
                    final CollectData entity) {
                statement.bindLong(1, entity.getId());
                if (entity.getType() == null) {
                    statement.bindNull(2);
                } else {
                    statement.bindString(2, entity.getType());
                }
                if (entity.getData() == null) {
                    statement.bindNull(3);
                } else {
                    statement.bindBlob(3, entity.getData());
                }
                if (entity.getBusiness() == null) {
                    statement.bindNull(4);
                } else {
                    statement.bindString(4, entity.getBusiness());
                }
                statement.bindLong(5, entity.getTime());
                statement.bindLong(6, entity.getFirstPostTime());
                statement.bindLong(7, entity.getLastsentBeginId());
                if (entity.getAppVersion() == null) {
                    statement.bindNull(8);
                } else {
                    statement.bindString(8, entity.getAppVersion());
                }
                if (entity.getPagePath() == null) {
                    statement.bindNull(9);
                } else {
                    statement.bindString(9, entity.getPagePath());
                }
                // Position 10 picks the row to update; an entity whose id matches no row updates
                // nothing and raises no error.
                statement.bindLong(10, entity.getId());
            }

            @Override
            public String createQuery() {
                // OR REPLACE means that if the new values break a uniqueness rule against another
                // row, that other row is deleted so this update can succeed.
                return "UPDATE OR REPLACE `CollectData` SET `_id` = ?,`type` = ?,`data` = ?,`business` = ?,`time` = ?,`first_post_time` = ?,`lastsent_begin_id` = ?,`app_version` = ?,`page_path` = ? WHERE `_id` = ?";
            }
        };
    }

    @Override
    public List<CollectData> getSendableRecords() {
        final String _sql = "SELECT * FROM collectData WHERE first_post_time > 0 AND lastsent_begin_id > 0";
        // acquire takes a query object from Room's pool, sized for zero arguments. release in the
        // finally block returns it, so the object is freed even when reading throws.
        final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 0);
        __db.assertNotSuspendingTransaction();
        // false asks for the cursor as it is returned rather than a copy, and null means there is
        // no cancellation signal.
        final Cursor _cursor = DBUtil.query(__db, _statement, false, null);
        try {
            // Column positions are found by name once, before the loop, so each row is then read
            // by index.
            final int _cursorIndexOfId = CursorUtil.getColumnIndex(_cursor, "_id");
            final int _cursorIndexOfType = CursorUtil.getColumnIndex(_cursor, "type");
            final int _cursorIndexOfData = CursorUtil.getColumnIndex(_cursor, "data");
            final int _cursorIndexOfBusiness = CursorUtil.getColumnIndex(_cursor, "business");
            final int _cursorIndexOfTime = CursorUtil.getColumnIndex(_cursor, "time");
            final int _cursorIndexOfFirstPostTime = CursorUtil.getColumnIndex(_cursor, "first_post_time");
            final int _cursorIndexOfLastsentBeginId = CursorUtil.getColumnIndex(_cursor, "lastsent_begin_id");
            final int _cursorIndexOfAppVersion = CursorUtil.getColumnIndex(_cursor, "app_version");
            final int _cursorIndexOfPagePath = CursorUtil.getColumnIndex(_cursor, "page_path");
            // The list is sized to the cursor's row count up front; when no rows match, the method
            // returns an empty list, never null.
            final List<CollectData> _result = new ArrayList<CollectData>(_cursor.getCount());
            while (_cursor.moveToNext()) {
                final CollectData _item;
                final long _tmpId;
                _tmpId = _cursor.getLong(_cursorIndexOfId);
                final String _tmpType;
                // Reference columns check isNull first so that SQL NULL becomes Java null; the
                // long columns are read directly.
                if (_cursor.isNull(_cursorIndexOfType)) {
                    _tmpType = null;
                } else {
                    _tmpType = _cursor.getString(_cursorIndexOfType);
                }
                final byte[] _tmpData;
                if (_cursor.isNull(_cursorIndexOfData)) {
                    _tmpData = null;
                } else {
                    _tmpData = _cursor.getBlob(_cursorIndexOfData);
                }
                final String _tmpBusiness;
                if (_cursor.isNull(_cursorIndexOfBusiness)) {
                    _tmpBusiness = null;
                } else {
                    _tmpBusiness = _cursor.getString(_cursorIndexOfBusiness);
                }
                final long _tmpTime;
                _tmpTime = _cursor.getLong(_cursorIndexOfTime);
                final long _tmpFirstPostTime;
                _tmpFirstPostTime = _cursor.getLong(_cursorIndexOfFirstPostTime);
                final long _tmpLastsentBeginId;
                _tmpLastsentBeginId = _cursor.getLong(_cursorIndexOfLastsentBeginId);
                final String _tmpAppVersion;
                if (_cursor.isNull(_cursorIndexOfAppVersion)) {
                    _tmpAppVersion = null;
                } else {
                    _tmpAppVersion = _cursor.getString(_cursorIndexOfAppVersion);
                }
                final String _tmpPagePath;
                if (_cursor.isNull(_cursorIndexOfPagePath)) {
                    _tmpPagePath = null;
                } else {
                    _tmpPagePath = _cursor.getString(_cursorIndexOfPagePath);
                }
                // Values go to the constructor in the same column order the insert binds them, and
                // each row gets a new object.
                _item = new CollectData(_tmpId,_tmpType,_tmpData,_tmpBusiness,_tmpTime,_tmpFirstPostTime,_tmpLastsentBeginId,_tmpAppVersion,_tmpPagePath);
                _result.add(_item);
            }
            return _result;
        } finally {
            // The cursor is closed before the query object goes back to the pool.
            _cursor.close();
            _statement.release();
        }
    }

    @Override
    public List<CollectData> getRecordsByVersion(final String appVersion) {
        final String _sql = "SELECT * FROM collectData WHERE app_version = ? LIMIT 1000";
        // The query is sized for one argument, the app version.
        final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 1);
        int _argIndex = 1;
        // A null version binds SQL NULL, and app_version = NULL is never true in SQL. A null
        // version therefore matches no rows here or in getRecordsInRange, and countByVersion
        // returns 0 for it.
        if (appVersion == null) {
            _statement.bindNull(_argIndex);
        } else {
            _statement.bindString(_argIndex, appVersion);
        }
        __db.assertNotSuspendingTransaction();
        final Cursor _cursor = DBUtil.query(__db, _statement, false, null);
        try {
            final int _cursorIndexOfId = CursorUtil.getColumnIndex(_cursor, "_id");
            final int _cursorIndexOfType = CursorUtil.getColumnIndex(_cursor, "type");
            final int _cursorIndexOfData = CursorUtil.getColumnIndex(_cursor, "data");
            final int _cursorIndexOfBusiness = CursorUtil.getColumnIndex(_cursor, "business");
            final int _cursorIndexOfTime = CursorUtil.getColumnIndex(_cursor, "time");
            final int _cursorIndexOfFirstPostTime = CursorUtil.getColumnIndex(_cursor, "first_post_time");
            final int _cursorIndexOfLastsentBeginId = CursorUtil.getColumnIndex(_cursor, "lastsent_begin_id");
            final int _cursorIndexOfAppVersion = CursorUtil.getColumnIndex(_cursor, "app_version");
            final int _cursorIndexOfPagePath = CursorUtil.getColumnIndex(_cursor, "page_path");
            // LIMIT caps this list at 1000 rows even when countByVersion reports more for the same
            // version.
            final List<CollectData> _result = new ArrayList<CollectData>(_cursor.getCount());
            while (_cursor.moveToNext()) {
                final CollectData _item;
                final long _tmpId;
                _tmpId = _cursor.getLong(_cursorIndexOfId);
                final String _tmpType;
                if (_cursor.isNull(_cursorIndexOfType)) {
                    _tmpType = null;
                } else {
                    _tmpType = _cursor.getString(_cursorIndexOfType);
                }
                final byte[] _tmpData;
                if (_cursor.isNull(_cursorIndexOfData)) {
                    _tmpData = null;
                } else {
                    _tmpData = _cursor.getBlob(_cursorIndexOfData);
                }
                final String _tmpBusiness;
                if (_cursor.isNull(_cursorIndexOfBusiness)) {
                    _tmpBusiness = null;
                } else {
                    _tmpBusiness = _cursor.getString(_cursorIndexOfBusiness);
                }
                final long _tmpTime;
                _tmpTime = _cursor.getLong(_cursorIndexOfTime);
                final long _tmpFirstPostTime;
                _tmpFirstPostTime = _cursor.getLong(_cursorIndexOfFirstPostTime);
                final long _tmpLastsentBeginId;
                _tmpLastsentBeginId = _cursor.getLong(_cursorIndexOfLastsentBeginId);
                final String _tmpAppVersion;
                if (_cursor.isNull(_cursorIndexOfAppVersion)) {
                    _tmpAppVersion = null;
                } else {
                    _tmpAppVersion = _cursor.getString(_cursorIndexOfAppVersion);
                }
                final String _tmpPagePath;
                if (_cursor.isNull(_cursorIndexOfPagePath)) {
                    _tmpPagePath = null;
                } else {
                    _tmpPagePath = _cursor.getString(_cursorIndexOfPagePath);
                }
                _item = new CollectData(_tmpId,_tmpType,_tmpData,_tmpBusiness,_tmpTime,_tmpFirstPostTime,_tmpLastsentBeginId,_tmpAppVersion,_tmpPagePath);
                _result.add(_item);
            }
            return _result;
        } finally {
            _cursor.close();
            _statement.release();
        }
    }

    @Override
    public List<CollectData> getRecordsInRange(final String appVersion, final long beginId,
            final long endId) {
        // Both id bounds are inclusive. With beginId 5 and endId 7, the rows of that version with
        // _id 5, 6 and 7 come back, up to 1000 of them. A beginId greater than endId gives an
        // empty list.
        final String _sql = "SELECT * FROM collectData WHERE app_version = ? AND _id >= ? AND _id <= ? LIMIT 1000";
        final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 3);
        int _argIndex = 1;
        if (appVersion == null) {
            _statement.bindNull(_argIndex);
        } else {
            _statement.bindString(_argIndex, appVersion);
        }
        // Arguments bind in placeholder order: the version at 1, the lower bound at 2 and the
        // upper bound at 3.
        _argIndex = 2;
        _statement.bindLong(_argIndex, beginId);
        _argIndex = 3;
        _statement.bindLong(_argIndex, endId);
        __db.assertNotSuspendingTransaction();
        final Cursor _cursor = DBUtil.query(__db, _statement, false, null);
        try {
            final int _cursorIndexOfId = CursorUtil.getColumnIndex(_cursor, "_id");
            final int _cursorIndexOfType = CursorUtil.getColumnIndex(_cursor, "type");
            final int _cursorIndexOfData = CursorUtil.getColumnIndex(_cursor, "data");
            final int _cursorIndexOfBusiness = CursorUtil.getColumnIndex(_cursor, "business");
            final int _cursorIndexOfTime = CursorUtil.getColumnIndex(_cursor, "time");
            final int _cursorIndexOfFirstPostTime = CursorUtil.getColumnIndex(_cursor, "first_post_time");
            final int _cursorIndexOfLastsentBeginId = CursorUtil.getColumnIndex(_cursor, "lastsent_begin_id");
            final int _cursorIndexOfAppVersion = CursorUtil.getColumnIndex(_cursor, "app_version");
            final int _cursorIndexOfPagePath = CursorUtil.getColumnIndex(_cursor, "page_path");
            final List<CollectData> _result = new ArrayList<CollectData>(_cursor.getCount());
            while (_cursor.moveToNext()) {
                final CollectData _item;
                final long _tmpId;
                _tmpId = _cursor.getLong(_cursorIndexOfId);
                final String _tmpType;
                if (_cursor.isNull(_cursorIndexOfType)) {
                    _tmpType = null;
                } else {
                    _tmpType = _cursor.getString(_cursorIndexOfType);
                }
                final byte[] _tmpData;
                if (_cursor.isNull(_cursorIndexOfData)) {
                    _tmpData = null;
                } else {
                    _tmpData = _cursor.getBlob(_cursorIndexOfData);
                }
                final String _tmpBusiness;
                if (_cursor.isNull(_cursorIndexOfBusiness)) {
                    _tmpBusiness = null;
                } else {
                    _tmpBusiness = _cursor.getString(_cursorIndexOfBusiness);
                }
                final long _tmpTime;
                _tmpTime = _cursor.getLong(_cursorIndexOfTime);
                final long _tmpFirstPostTime;
                _tmpFirstPostTime = _cursor.getLong(_cursorIndexOfFirstPostTime);
                final long _tmpLastsentBeginId;
                _tmpLastsentBeginId = _cursor.getLong(_cursorIndexOfLastsentBeginId);
                final String _tmpAppVersion;
                if (_cursor.isNull(_cursorIndexOfAppVersion)) {
                    _tmpAppVersion = null;
                } else {
                    _tmpAppVersion = _cursor.getString(_cursorIndexOfAppVersion);
                }
                final String _tmpPagePath;
                if (_cursor.isNull(_cursorIndexOfPagePath)) {
                    _tmpPagePath = null;
                } else {
                    _tmpPagePath = _cursor.getString(_cursorIndexOfPagePath);
                }
                _item = new CollectData(_tmpId,_tmpType,_tmpData,_tmpBusiness,_tmpTime,_tmpFirstPostTime,_tmpLastsentBeginId,_tmpAppVersion,_tmpPagePath);
                _result.add(_item);
            }
            return _result;
        } finally {
            _cursor.close();
            _statement.release();
        }
    }

    @Override
    public int countByVersion(final String appVersion) {
        // COUNT returns a single row even when nothing matches, and that row holds 0.
        final String _sql = "SELECT COUNT(_id) FROM collectData WHERE app_version = ?";
        final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 1);
        int _argIndex = 1;
        if (appVersion == null) {
            _statement.bindNull(_argIndex);
        } else {
            _statement.bindString(_argIndex, appVersion);
        }
        __db.assertNotSuspendingTransaction();
        final Cursor _cursor = DBUtil.query(__db, _statement, false, null);
        try {
            final int _result;
            // The moveToFirst fallback still yields 0 if the cursor comes back empty.
            if (_cursor.moveToFirst()) {
                _result = _cursor.getInt(0);
            } else {
                _result = 0;
            }
            return _result;
        } finally {
            _cursor.close();
            _statement.release();
        }
    }

    @Override
    public void updateSendState(final long thisSendTime, final long beginId, final long endId) {
        // Arguments are bound before the transaction opens; only the execution itself runs inside
        // it.
        __db.assertNotSuspendingTransaction();
        // acquire hands out the shared compiled statement when it is free and otherwise creates a
        // new one; the three binds below overwrite any arguments left from an earlier call.
        final SupportSQLiteStatement _stmt = __preparedStmtOfUpdateSendState.acquire();
        int _argIndex = 1;
        _stmt.bindLong(_argIndex, thisSendTime);
        _argIndex = 2;
        _stmt.bindLong(_argIndex, beginId);
        _argIndex = 3;
        // Only the row whose _id equals endId changes. For example, with endId 42 and beginId 30,
        // row 42 gets the send time in first_post_time and 30 in lastsent_begin_id.
        _stmt.bindLong(_argIndex, endId);
        __db.beginTransaction();
        try {
            // If executeUpdateDelete throws, setTransactionSuccessful is skipped and
            // endTransaction rolls the update back.
            _stmt.executeUpdateDelete();
            __db.setTransactionSuccessful();
        } finally {
            __db.endTransaction();
            // release sits in the finally block after endTransaction, so the shared statement is
            // freed on every path.
            __preparedStmtOfUpdateSendState.release(_stmt);
        }
    }

    @Override
    public void insertRecord(final CollectData collectData) {
        __db.assertNotSuspendingTransaction();
        // Even a single insert is wrapped in a transaction, so a failure leaves no partial write.
        __db.beginTransaction();
        try {
            __insertionAdapterOfCollectData.insert(collectData);
            __db.setTransactionSuccessful();
        } finally {
            __db.endTransaction();
        }
    }

    @Override
    public void insert(final List<CollectData> collectData) {
        __db.assertNotSuspendingTransaction();
        __db.beginTransaction();
        try {
            // The whole list is inserted in one transaction: if any row fails, none of the rows
            // remain. An empty list commits nothing.
            __insertionAdapterOfCollectData.insert(collectData);
            __db.setTransactionSuccessful();
        } finally {
            __db.endTransaction();
        }
    }

    @Override
    public void deleteByIds(final List<Long> ids) {
        __db.assertNotSuspendingTransaction();
        // The SQL is built on each call because the IN list needs one placeholder per id; for
        // example, three ids give IN (?,?,?).
        final StringBuilder _stringBuilder = StringUtil.newStringBuilder();
        _stringBuilder.append("DELETE FROM collectData WHERE _id IN (");
        final int _inputSize = ids.size();
        StringUtil.appendPlaceholders(_stringBuilder, _inputSize);
        _stringBuilder.append(")");
        final String _sql = _stringBuilder.toString();
        // Compiled fresh on each call instead of once in the constructor, because its text depends
        // on the list size.
        final SupportSQLiteStatement _stmt = __db.compileStatement(_sql);
        int _argIndex = 1;
        for (Long _item : ids) {
            // A null element binds SQL NULL, which no _id equals, so it deletes nothing. Each
            // non-null id deletes its row if the row exists, and a repeated id does no extra harm.
            if (_item == null) {
                _stmt.bindNull(_argIndex);
            } else {
                _stmt.bindLong(_argIndex, _item);
            }
            _argIndex ++;
        }
        // The delete runs as one atomic step; an id that matches no row is simply skipped.
        __db.beginTransaction();
        try {
            _stmt.executeUpdateDelete();
            __db.setTransactionSuccessful();
        } finally {
            __db.endTransaction();
        }
    }

    @Override
    public void update(final List<CollectData> collectData) {
        __db.assertNotSuspendingTransaction();
        __db.beginTransaction();
        try {
            // handleMultiple runs the update once per entity, all inside this one transaction, so
            // a failing entity also undoes the updates made before it.
            __updateAdapterOfCollectData.handleMultiple(collectData);
            __db.setTransactionSuccessful();
        } finally {
            __db.endTransaction();
        }
    }

    /**
     * Returns an empty list because every column maps to long, String or byte[], and Room handles
     * those types without a converter.
     */
    public static List<Class<?>> getRequiredConverters() {
        return Collections.emptyList();
    }
}
