/*
 * Stores and reads SingerPhotoInfo rows through Room's low-level API. The constructor builds three
 * reusable statement helpers from the shared database, and each write method runs one of them
 * inside its own transaction. Each read binds a pooled RoomSQLiteQuery, walks the cursor and
 * copies every column into a new SingerPhotoInfo. The photo list lives in a single text column:
 * DataConverters turns it into text on insert and parses it back on every read, so both directions
 * must stay in step. getBySingerId defers its query until the returned Maybe is subscribed, while
 * the other reads run on the calling thread.
 */
package com.zaltatro.ultimatetv.data.dao;

import android.database.Cursor;

import androidx.room.EntityDeletionOrUpdateAdapter;
import androidx.room.EntityInsertionAdapter;
import androidx.room.RoomDatabase;
import androidx.room.RoomSQLiteQuery;
import androidx.room.SharedSQLiteStatement;
import androidx.room.util.CursorUtil;
import androidx.room.util.DBUtil;
import androidx.sqlite.db.SupportSQLiteStatement;

import com.zaltatro.ultimatetv.data.converters.DataConverters;
import com.zaltatro.ultimatetv.data.entity.SingerPhotoInfo;

import io.reactivex.Maybe;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.concurrent.Callable;

public final class SingerPhotoDaoImpl implements SingerPhotoInfoDao {

    /**
     * Shared database handle. Every adapter, statement and query below is tied to it, and all
     * transactions and cursors come from it.
     */
    private final RoomDatabase database;

    /**
     * Writes a whole row with INSERT OR REPLACE, so a row that clashes with an existing key is
     * overwritten rather than rejected. Only replace uses it.
     */
    private final EntityInsertionAdapter<SingerPhotoInfo> insertionAdapter;

    /**
     * Deletes by singerId only; every other field of the passed entity is ignored.
     */
    private final EntityDeletionOrUpdateAdapter<SingerPhotoInfo> deletionAdapter;

    /**
     * Converts the list field to and from the text kept in the list column. This one instance
     * serves the insertion adapter and all three reads.
     */
    private final DataConverters converter = new DataConverters();

    /**
     * Reusable statement that empties the table; deleteAll acquires and releases it around each
     * call.
     */
    private final SharedSQLiteStatement deleteAllStatement;

    public SingerPhotoDaoImpl(RoomDatabase database) {
        this.database = database;
        // Bind positions 1 to 6 follow the column order written in the INSERT text, so adding or
        // reordering a column means changing the query and these indexes together.
        this.insertionAdapter = new EntityInsertionAdapter<SingerPhotoInfo>(database) {
            @Override
            public String createQuery() {
                return "INSERT OR REPLACE INTO `SingerPhotoInfo` (`singerId`,`singerName`,`singerImg`,`list`,`updateTime`,`accId`) VALUES (?,?,?,?,?,?)";
            }

            @Override
            public void bind(SupportSQLiteStatement statement, SingerPhotoInfo entity) {
                // Each nullable string is bound as SQL NULL when absent instead of being passed to
                // bindString.
                if (entity.getSingerId() == null) {
                    statement.bindNull(1);
                } else {
                    statement.bindString(1, entity.getSingerId());
                }
                if (entity.getSingerName() == null) {
                    statement.bindNull(2);
                } else {
                    statement.bindString(2, entity.getSingerName());
                }
                if (entity.getSingerImg() == null) {
                    statement.bindNull(3);
                } else {
                    statement.bindString(3, entity.getSingerImg());
                }
                // The list is stored as converter text. If the converter yields null the column
                // holds NULL, and reads hand that NULL straight back to parseSingerPhotoList.
                String _tmp = converter.singerPhotoListToJson(entity.getList());
                if (_tmp == null) {
                    statement.bindNull(4);
                } else {
                    statement.bindString(4, _tmp);
                }
                // updateTime is a primitive long, so it is bound with no null check.
                statement.bindLong(5, entity.getUpdateTime());
                if (entity.getAccId() == null) {
                    statement.bindNull(6);
                } else {
                    statement.bindString(6, entity.getAccId());
                }

            }
        };

        // Deletion matches on singerId only. An entity whose singerId is null binds NULL, and
        // since "= NULL" is never true in SQL, no row is deleted.
        this.deletionAdapter = new EntityDeletionOrUpdateAdapter<SingerPhotoInfo>(database) {
            @Override
            public String createQuery() {
                return "DELETE FROM `SingerPhotoInfo` WHERE `singerId` = ?";
            }

            @Override
            public void bind(SupportSQLiteStatement statement, SingerPhotoInfo entity) {
                if (entity.getSingerId() == null) {
                    statement.bindNull(1);
                } else {
                    statement.bindString(1, entity.getSingerId());
                }
            }
        };

        // The lowercase table name still matches SingerPhotoInfo, because SQLite table names are
        // case-insensitive.
        this.deleteAllStatement = new SharedSQLiteStatement(database) {
            @Override
            public String createQuery() {
                return "DELETE FROM singerphotoinfo";
            }
        };
    }

    @Override
    public void delete(final SingerPhotoInfo singer) {
        // Throws if called inside a suspending transaction. Otherwise the delete commits only once
        // setTransactionSuccessful is reached; if handle throws, endTransaction in finally rolls
        // it back.
        database.assertNotSuspendingTransaction();
        database.beginTransaction();
        try {
            deletionAdapter.handle(singer);
            database.setTransactionSuccessful();
        } finally {
            database.endTransaction();
        }
    }

    @Override
    public Maybe<SingerPhotoInfo> getBySingerId(String singerId) {
        // The query is taken from Room's shared pool and bound right away, but it runs only when
        // the Maybe is subscribed. A null singerId binds NULL, which matches no row.
        final RoomSQLiteQuery __singerPhotoInfo = RoomSQLiteQuery.acquire("SELECT * FROM singerphotoinfo WHERE singerId = ?", 1);
        int _argIndex = 1;
        if (singerId == null) {
            __singerPhotoInfo.bindNull(_argIndex);
        } else {
            __singerPhotoInfo.bindString(_argIndex, singerId);
        }
        // Maybe.fromCallable completes empty when call returns null, so a missing row gives an
        // empty Maybe rather than a null item.
        return Maybe.fromCallable(new Callable<SingerPhotoInfo>() {
            @Override
            public SingerPhotoInfo call() throws Exception {
                // Each subscription runs the query again, on whatever thread subscribes. This path
                // makes no assertNotSuspendingTransaction check.
                final Cursor _cursor = DBUtil.query(database, __singerPhotoInfo, false, null);
                try {
                    // Column indexes are looked up by name once per query and throw if a column is
                    // missing, so a renamed column fails loudly instead of reading the wrong
                    // field.
                    final int _cursorIndexOfSingerId = CursorUtil.getColumnIndexOrThrow(_cursor, "singerId");
                    final int _cursorIndexOfSingerName = CursorUtil.getColumnIndexOrThrow(_cursor, "singerName");
                    final int _cursorIndexOfSingerImg = CursorUtil.getColumnIndexOrThrow(_cursor, "singerImg");
                    final int _cursorIndexOfList = CursorUtil.getColumnIndexOrThrow(_cursor, "list");
                    final int _cursorIndexOfUpdateTime = CursorUtil.getColumnIndexOrThrow(_cursor, "updateTime");
                    final int _cursorIndexOfAccId = CursorUtil.getColumnIndexOrThrow(_cursor, "accId");
                    final SingerPhotoInfo _result;
                    // Only the first row is read; any further rows with the same singerId are
                    // ignored.
                    if (_cursor.moveToFirst()) {
                        _result = new SingerPhotoInfo();
                        final String _tmpSingerId;
                        if (_cursor.isNull(_cursorIndexOfSingerId)) {
                            _tmpSingerId = null;
                        } else {
                            _tmpSingerId = _cursor.getString(_cursorIndexOfSingerId);
                        }
                        _result.setSingerId(_tmpSingerId);
                        final String _tmpSingerName;
                        if (_cursor.isNull(_cursorIndexOfSingerName)) {
                            _tmpSingerName = null;
                        } else {
                            _tmpSingerName = _cursor.getString(_cursorIndexOfSingerName);
                        }
                        _result.setSingerName(_tmpSingerName);
                        final String _tmpSingerImg;
                        if (_cursor.isNull(_cursorIndexOfSingerImg)) {
                            _tmpSingerImg = null;
                        } else {
                            _tmpSingerImg = _cursor.getString(_cursorIndexOfSingerImg);
                        }
                        _result.setSingerImg(_tmpSingerImg);
                        final String _tmp;
                        if (_cursor.isNull(_cursorIndexOfList)) {
                            _tmp = null;
                        } else {
                            _tmp = _cursor.getString(_cursorIndexOfList);
                        }

                        // The stored text goes through parseSingerPhotoList even when it is NULL,
                        // so the converter decides what a missing list becomes.
                        _result.setList(converter.parseSingerPhotoList(_tmp));
                        final long _tmpUpdateTime;
                        _tmpUpdateTime = _cursor.getLong(_cursorIndexOfUpdateTime);
                        _result.setUpdateTime(_tmpUpdateTime);
                        final String _tmpAccId;
                        if (_cursor.isNull(_cursorIndexOfAccId)) {
                            _tmpAccId = null;
                        } else {
                            _tmpAccId = _cursor.getString(_cursorIndexOfAccId);
                        }
                        _result.setAccId(_tmpAccId);
                    } else {
                        _result = null;
                    }
                    return _result;
                } finally {
                    // The cursor is closed on every path, including when a column lookup throws.
                    _cursor.close();
                }
            }

            // The query is released only once the callable itself is collected
            @Override
            protected void finalize() {
                __singerPhotoInfo.release();
            }
        });
    }

    @Override
    public SingerPhotoInfo getByAccId(String accId) {
        // Blocking counterpart of the singerId lookup, keyed by accId instead. It returns null
        // when no row matches, and a null accId binds NULL, which matches nothing.
        final RoomSQLiteQuery __singerPhotoInfo = RoomSQLiteQuery.acquire("SELECT * FROM singerphotoinfo WHERE accId = ?", 1);
        int _argIndex = 1;
        if (accId == null) {
            __singerPhotoInfo.bindNull(_argIndex);
        } else {
            __singerPhotoInfo.bindString(_argIndex, accId);
        }
        // Throws if called inside a suspending transaction, before any cursor is opened.
        database.assertNotSuspendingTransaction();

        final Cursor _cursor = DBUtil.query(database, __singerPhotoInfo, false, null);
        try {
            final int _cursorIndexOfSingerId = CursorUtil.getColumnIndexOrThrow(_cursor, "singerId");
            final int _cursorIndexOfSingerName = CursorUtil.getColumnIndexOrThrow(_cursor, "singerName");
            final int _cursorIndexOfSingerImg = CursorUtil.getColumnIndexOrThrow(_cursor, "singerImg");
            final int _cursorIndexOfList = CursorUtil.getColumnIndexOrThrow(_cursor, "list");
            final int _cursorIndexOfUpdateTime = CursorUtil.getColumnIndexOrThrow(_cursor, "updateTime");
            final int _cursorIndexOfAccId = CursorUtil.getColumnIndexOrThrow(_cursor, "accId");
            final SingerPhotoInfo _result;
            // When several rows share an accId, only the first one the cursor returns is used. The
            // query has no ORDER BY, so which row that is is not fixed.
            if (_cursor.moveToFirst()) {
                _result = new SingerPhotoInfo();
                final String _tmpSingerId;
                if (_cursor.isNull(_cursorIndexOfSingerId)) {
                    _tmpSingerId = null;
                } else {
                    _tmpSingerId = _cursor.getString(_cursorIndexOfSingerId);
                }
                _result.setSingerId(_tmpSingerId);
                final String _tmpSingerName;
                if (_cursor.isNull(_cursorIndexOfSingerName)) {
                    _tmpSingerName = null;
                } else {
                    _tmpSingerName = _cursor.getString(_cursorIndexOfSingerName);
                }
                _result.setSingerName(_tmpSingerName);
                final String _tmpSingerImg;
                if (_cursor.isNull(_cursorIndexOfSingerImg)) {
                    _tmpSingerImg = null;
                } else {
                    _tmpSingerImg = _cursor.getString(_cursorIndexOfSingerImg);
                }
                _result.setSingerImg(_tmpSingerImg);
                final String _tmp;
                if (_cursor.isNull(_cursorIndexOfList)) {
                    _tmp = null;
                } else {
                    _tmp = _cursor.getString(_cursorIndexOfList);
                }

                _result.setList(converter.parseSingerPhotoList(_tmp));
                final long _tmpUpdateTime;
                _tmpUpdateTime = _cursor.getLong(_cursorIndexOfUpdateTime);
                _result.setUpdateTime(_tmpUpdateTime);
                final String _tmpAccId;
                if (_cursor.isNull(_cursorIndexOfAccId)) {
                    _tmpAccId = null;
                } else {
                    _tmpAccId = _cursor.getString(_cursorIndexOfAccId);
                }
                _result.setAccId(_tmpAccId);
            } else {
                _result = null;
            }

            return _result;
        } finally {
            // The cursor and the pooled query are both released here, so later acquires can reuse
            // the query object.
            _cursor.close();
            __singerPhotoInfo.release();
        }
    }

    @Override
    public void replace(final SingerPhotoInfo singer) {
        // A plain insert whose INSERT OR REPLACE text makes it an upsert. It runs in its own
        // transaction, so a failure while binding or inserting leaves the table unchanged.
        database.assertNotSuspendingTransaction();
        database.beginTransaction();
        try {
            insertionAdapter.insert(singer);
            database.setTransactionSuccessful();
        } finally {
            database.endTransaction();
        }
    }

    @Override
    public void deleteAll() {
        database.assertNotSuspendingTransaction();
        // The shared statement is acquired before the transaction and released in finally after
        // endTransaction, ready for the next call.
        final SupportSQLiteStatement _stmt = deleteAllStatement.acquire();
        database.beginTransaction();
        try {
            // Removes every row whatever its accId or singerId, and the count of deleted rows is
            // discarded.
            _stmt.executeUpdateDelete();
            database.setTransactionSuccessful();
        } finally {
            database.endTransaction();
            deleteAllStatement.release(_stmt);
        }
    }

    @Override
    public List<SingerPhotoInfo> getAll() {
        // There are no arguments, so the query is acquired with zero bind slots.
        final RoomSQLiteQuery __singerPhotoInfo = RoomSQLiteQuery.acquire("SELECT * FROM singerphotoinfo", 0);
        database.assertNotSuspendingTransaction();

        final List<SingerPhotoInfo> _result;
        final Cursor _cursor = DBUtil.query(database, __singerPhotoInfo, false, null);
        try {
            final int _cursorIndexOfSingerId = CursorUtil.getColumnIndexOrThrow(_cursor, "singerId");
            final int _cursorIndexOfSingerName = CursorUtil.getColumnIndexOrThrow(_cursor, "singerName");
            final int _cursorIndexOfSingerImg = CursorUtil.getColumnIndexOrThrow(_cursor, "singerImg");
            final int _cursorIndexOfList = CursorUtil.getColumnIndexOrThrow(_cursor, "list");
            final int _cursorIndexOfUpdateTime = CursorUtil.getColumnIndexOrThrow(_cursor, "updateTime");
            final int _cursorIndexOfAccId = CursorUtil.getColumnIndexOrThrow(_cursor, "accId");
            // The list capacity is sized from the row count, so an empty table yields an empty
            // list, never null.
            _result = new ArrayList<SingerPhotoInfo>(_cursor.getCount());
            // The cursor starts before the first row, so the loop visits each row exactly once, in
            // whatever order SQLite returns them.
            while (_cursor.moveToNext()) {
                final SingerPhotoInfo _item;
                _item = new SingerPhotoInfo();
                final String _tmpSingerId;
                if (_cursor.isNull(_cursorIndexOfSingerId)) {
                    _tmpSingerId = null;
                } else {
                    _tmpSingerId = _cursor.getString(_cursorIndexOfSingerId);
                }
                _item.setSingerId(_tmpSingerId);
                final String _tmpSingerName;
                if (_cursor.isNull(_cursorIndexOfSingerName)) {
                    _tmpSingerName = null;
                } else {
                    _tmpSingerName = _cursor.getString(_cursorIndexOfSingerName);
                }
                _item.setSingerName(_tmpSingerName);
                final String _tmpSingerImg;
                if (_cursor.isNull(_cursorIndexOfSingerImg)) {
                    _tmpSingerImg = null;
                } else {
                    _tmpSingerImg = _cursor.getString(_cursorIndexOfSingerImg);
                }
                _item.setSingerImg(_tmpSingerImg);
                final String _tmp;
                if (_cursor.isNull(_cursorIndexOfList)) {
                    _tmp = null;
                } else {
                    _tmp = _cursor.getString(_cursorIndexOfList);
                }
                _item.setList(converter.parseSingerPhotoList(_tmp));
                final long _tmpUpdateTime;
                _tmpUpdateTime = _cursor.getLong(_cursorIndexOfUpdateTime);
                _item.setUpdateTime(_tmpUpdateTime);
                final String _tmpAccId;
                if (_cursor.isNull(_cursorIndexOfAccId)) {
                    _tmpAccId = null;
                } else {
                    _tmpAccId = _cursor.getString(_cursorIndexOfAccId);
                }
                _item.setAccId(_tmpAccId);
                _result.add(_item);
            }
        } finally {
            _cursor.close();
            __singerPhotoInfo.release();
        }
        // The list is returned only after finally has closed the cursor and released the query.
        return _result;
    }

    /**
     * Reports no converter classes; the DataConverters instance is instead created directly as a
     * field.
     */
    public static List<Class<?>> getRequiredConverters() {
        return Collections.emptyList();
    }
}
