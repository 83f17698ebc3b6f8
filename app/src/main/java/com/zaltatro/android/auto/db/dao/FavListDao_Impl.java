/*
 * Carries out FavListDao on the FavListEntity table. Inserts and updates share bindRow, so both
 * statements get the eight columns in the same order, and the update binds the key once more for
 * its WHERE clause. Reads share readRow, which turns each cursor row into an entity through its
 * setters. Each write runs in its own transaction, and each read releases its cursor and pooled
 * query in finally.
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

import com.zaltatro.android.auto.entity.FavListEntity;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.concurrent.Callable;

import io.reactivex.Maybe;

/**
 * Room DAO for the FavListEntity table, keyed on playlistId. Every write runs in its own
 * transaction.
 */
public final class FavListDao_Impl implements FavListDao {
    private final RoomDatabase database;
    private final EntityInsertionAdapter<FavListEntity> insertionAdapterOfFavListEntity;
    private final EntityDeletionOrUpdateAdapter<FavListEntity> updateAdapterOfFavListEntity;
    private final SharedSQLiteStatement preparedStatementDeleteAll;

    public FavListDao_Impl(final RoomDatabase __db) {
        this.database = __db;
        this.insertionAdapterOfFavListEntity = new EntityInsertionAdapter<FavListEntity>(__db) {
            @Override
            public String createQuery() {
                // REPLACE on an existing playlistId deletes the old row and writes the new one, so
                // a playlist stored again overwrites the old row and is never duplicated.
                return "INSERT OR REPLACE INTO `FavListEntity` (`playlistId`,`userId`,`playlistExtraId`,`playlistName`,`updateTime`,`createTime`,`sortOrder`,`listType`) VALUES (?,?,?,?,?,?,?,?)";
            }

            @Override
            public void bind(SupportSQLiteStatement stmt, FavListEntity value) {
                bindRow(stmt, value);
            }
        };
        this.updateAdapterOfFavListEntity = new EntityDeletionOrUpdateAdapter<FavListEntity>(__db) {
            @Override
            public String createQuery() {
                // The ninth placeholder is the key to match. SET writes the same playlistId back,
                // so the key never changes through an update.
                return "UPDATE OR REPLACE `FavListEntity` SET `playlistId` = ?,`userId` = ?,`playlistExtraId` = ?,`playlistName` = ?,`updateTime` = ?,`createTime` = ?,`sortOrder` = ?,`listType` = ? WHERE `playlistId` = ?";
            }

            @Override
            public void bind(SupportSQLiteStatement stmt, FavListEntity value) {
                bindRow(stmt, value);
                stmt.bindString(9, value.getPlaylistId());
            }
        };
        this.preparedStatementDeleteAll = new SharedSQLiteStatement(__db) {
            @Override
            public String createQuery() {
                return "DELETE FROM FavListEntity";
            }
        };
    }

    /**
     * Placeholders 1 to 8 must match both column lists above. playlistId goes straight to
     * stmt.bindString, which rejects null, so it must be set. The other text columns go through
     * bindString below and bind NULL instead.
     */
    private static void bindRow(SupportSQLiteStatement stmt, FavListEntity value) {
        stmt.bindString(1, value.getPlaylistId());
        bindString(stmt, 2, value.getUserId());
        bindString(stmt, 3, value.getPlaylistExtraId());
        bindString(stmt, 4, value.getPlaylistName());
        stmt.bindLong(5, value.getUpdateTime());
        bindString(stmt, 6, value.getCreateTime());
        stmt.bindLong(7, value.getSortOrder());
        stmt.bindLong(8, value.getListType());
    }

    private static void bindString(SupportSQLiteStatement stmt, int index, String value) {
        if (value == null) {
            stmt.bindNull(index);
        } else {
            stmt.bindString(index, value);
        }
    }

    @Override
    public Maybe<List<FavListEntity>> queryAll() {
        // fromCallable defers the query to subscription, so it runs on the subscriber's scheduler,
        // once per subscription. The list is never null, so the Maybe always emits a list,
        // possibly empty, and never completes without a value.
        return Maybe.fromCallable(new Callable<List<FavListEntity>>() {
            @Override
            public List<FavListEntity> call() throws Exception {
                final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire("SELECT * FROM FavListEntity ORDER BY sortOrder", 0);
                final Cursor _cursor = DBUtil.query(FavListDao_Impl.this.database, _statement, false, null);
                try {
                    final List<FavListEntity> _result = new ArrayList<>(_cursor.getCount());
                    while (_cursor.moveToNext()) {
                        _result.add(readRow(_cursor));
                    }
                    return _result;
                } finally {
                    _cursor.close();
                    _statement.release();
                }
            }
        });
    }

    @Override
    public List<FavListEntity> getPlaylistsByType(final int type) {
        final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire("SELECT * FROM FavListEntity WHERE listType = ? ORDER BY sortOrder", 1);
        // A listType with no rows gives an empty list, not null.
        _statement.bindLong(1, type);
        this.database.assertNotSuspendingTransaction();
        final Cursor _cursor = DBUtil.query(this.database, _statement, false, null);
        try {
            final List<FavListEntity> _result = new ArrayList<>(_cursor.getCount());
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
    public FavListEntity findByPlaylistId(final String playlistId) {
        final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire("SELECT * FROM FavListEntity WHERE playlistId = ?", 1);
        // A null playlistId binds NULL, which matches no row, so the result is null, as it is for
        // an unknown id.
        if (playlistId == null) {
            _statement.bindNull(1);
        } else {
            _statement.bindString(1, playlistId);
        }
        this.database.assertNotSuspendingTransaction();
        final Cursor _cursor = DBUtil.query(this.database, _statement, false, null);
        try {
            return _cursor.moveToFirst() ? readRow(_cursor) : null;
        } finally {
            _cursor.close();
            _statement.release();
        }
    }

    @Override
    public long getCountByType(final int type) {
        final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire("SELECT COUNT(*) FROM FavListEntity WHERE listType = ?", 1);
        _statement.bindLong(1, type);
        this.database.assertNotSuspendingTransaction();
        final Cursor _cursor = DBUtil.query(this.database, _statement, false, null);
        try {
            // COUNT(*) always yields one row, so the 0 is only a fallback for an empty cursor.
            return _cursor.moveToFirst() ? _cursor.getLong(0) : 0;
        } finally {
            _cursor.close();
            _statement.release();
        }
    }

    @Override
    public void insert(final FavListEntity entity) {
        this.database.assertNotSuspendingTransaction();
        this.database.beginTransaction();
        try {
            this.insertionAdapterOfFavListEntity.insert(entity);
            this.database.setTransactionSuccessful();
        } finally {
            this.database.endTransaction();
        }
    }

    /**
     * The list is written in one transaction, so a failure rolls back the rows written before it.
     * A playlistId repeated within the list leaves only its later entry.
     */
    @Override
    public void insertAll(final List<FavListEntity> list) {
        this.database.assertNotSuspendingTransaction();
        this.database.beginTransaction();
        try {
            this.insertionAdapterOfFavListEntity.insert(list);
            this.database.setTransactionSuccessful();
        } finally {
            this.database.endTransaction();
        }
    }

    /**
     * UPDATE OR REPLACE only touches a row whose playlistId already exists, so a new playlist has
     * to go through insert.
     */
    @Override
    public void update(final FavListEntity entity) {
        this.database.assertNotSuspendingTransaction();
        this.database.beginTransaction();
        try {
            this.updateAdapterOfFavListEntity.handle(entity);
            this.database.setTransactionSuccessful();
        } finally {
            this.database.endTransaction();
        }
    }

    /**
     * Clears every stored playlist, of every user, because the statement has no userId filter.
     */
    @Override
    public void deleteAll() {
        this.database.assertNotSuspendingTransaction();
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

    /**
     * Maps one cursor row by column name. getColumnIndexOrThrow runs again for every row and
     * throws if a column is missing from the result.
     */
    private static FavListEntity readRow(Cursor _cursor) {
        final FavListEntity _item = new FavListEntity();
        _item.setPlaylistId(_cursor.getString(CursorUtil.getColumnIndexOrThrow(_cursor, "playlistId")));
        _item.setUserId(_cursor.getString(CursorUtil.getColumnIndexOrThrow(_cursor, "userId")));
        _item.setPlaylistExtraId(_cursor.getString(CursorUtil.getColumnIndexOrThrow(_cursor, "playlistExtraId")));
        _item.setPlaylistName(_cursor.getString(CursorUtil.getColumnIndexOrThrow(_cursor, "playlistName")));
        _item.setUpdateTime(_cursor.getLong(CursorUtil.getColumnIndexOrThrow(_cursor, "updateTime")));
        _item.setCreateTime(_cursor.getString(CursorUtil.getColumnIndexOrThrow(_cursor, "createTime")));
        _item.setSortOrder(_cursor.getInt(CursorUtil.getColumnIndexOrThrow(_cursor, "sortOrder")));
        _item.setListType(_cursor.getInt(CursorUtil.getColumnIndexOrThrow(_cursor, "listType")));
        return _item;
    }

    /**
     * No type converters are needed; the database hands this empty list to Room.
     */
    public static List<Class<?>> getRequiredConverters() {
        return Collections.emptyList();
    }
}
