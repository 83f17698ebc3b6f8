/*
 * Carries out AlbumFavDao on the AlbumFavEntity table through the shared RoomDatabase. Inserts go
 * through one INSERT OR REPLACE adapter, so storing an albumId that already exists overwrites its
 * row. The two deletes reuse precompiled shared statements, while the lookup and the count run
 * pooled queries and copy columns into the result. Statements and cursors are released in finally
 * blocks, so a failing call does not keep them.
 */
package com.zaltatro.android.auto.db.dao;

import android.database.Cursor;

import androidx.lifecycle.LiveData;
import androidx.room.EntityInsertionAdapter;
import androidx.room.RoomDatabase;
import androidx.room.RoomSQLiteQuery;
import androidx.room.SharedSQLiteStatement;
import androidx.room.util.CursorUtil;
import androidx.room.util.DBUtil;
import androidx.sqlite.db.SupportSQLiteStatement;

import com.zaltatro.android.auto.entity.AlbumFavEntity;

import java.util.Collections;
import java.util.List;
import java.util.concurrent.Callable;

/**
 * Room DAO for the AlbumFavEntity table, keyed on albumId. Every write runs in its own transaction.
 */
public final class AlbumFavDao_Impl implements AlbumFavDao {
    private final RoomDatabase database;
    private final EntityInsertionAdapter<AlbumFavEntity> insertionAdapterOfAlbumFavEntity;
    private final SharedSQLiteStatement preparedStatementDeleteById;
    private final SharedSQLiteStatement preparedStatementDeleteAll;

    public AlbumFavDao_Impl(final RoomDatabase __db) {
        this.database = __db;
        // OR REPLACE matches onConflict = 1 on the interface. The bind indexes must follow the
        // column list: albumId, programId, total, timestamp, favTime.
        this.insertionAdapterOfAlbumFavEntity = new EntityInsertionAdapter<AlbumFavEntity>(__db) {
            @Override
            public String createQuery() {
                return "INSERT OR REPLACE INTO `AlbumFavEntity` (`albumId`,`programId`,`total`,`timestamp`,`favTime`) VALUES (?,?,?,?,?)";
            }

            @Override
            public void bind(SupportSQLiteStatement stmt, AlbumFavEntity value) {
                bindString(stmt, 1, value.albumId);
                bindString(stmt, 2, value.programId);
                stmt.bindLong(3, value.total);
                bindString(stmt, 4, value.timestamp);
                stmt.bindLong(5, value.favTime);
            }
        };
        this.preparedStatementDeleteById = new SharedSQLiteStatement(__db) {
            @Override
            public String createQuery() {
                return "DELETE FROM AlbumFavEntity WHERE albumId = ?";
            }
        };
        this.preparedStatementDeleteAll = new SharedSQLiteStatement(__db) {
            @Override
            public String createQuery() {
                return "DELETE FROM AlbumFavEntity";
            }
        };
    }

    /**
     * A null string becomes SQL NULL instead of reaching stmt.bindString. albumId is NOT NULL with
     * no default, so an entity with a null albumId fails its insert with a constraint error.
     */
    private static void bindString(SupportSQLiteStatement stmt, int index, String value) {
        if (value == null) {
            stmt.bindNull(index);
        } else {
            stmt.bindString(index, value);
        }
    }

    @Override
    public void insert(final AlbumFavEntity entity) {
        this.database.assertNotSuspendingTransaction();
        this.database.beginTransaction();
        try {
            this.insertionAdapterOfAlbumFavEntity.insert(entity);
            this.database.setTransactionSuccessful();
        } finally {
            this.database.endTransaction();
        }
    }

    /**
     * The whole list is written in one transaction. For example, three entities are either all
     * stored or, if one fails, none are; a repeated albumId in the list leaves the later entry.
     */
    @Override
    public void insertAll(final List<AlbumFavEntity> list) {
        this.database.assertNotSuspendingTransaction();
        this.database.beginTransaction();
        try {
            this.insertionAdapterOfAlbumFavEntity.insert(list);
            this.database.setTransactionSuccessful();
        } finally {
            this.database.endTransaction();
        }
    }

    @Override
    public AlbumFavEntity findByAlbumId(final String albumId) {
        final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire("SELECT * FROM AlbumFavEntity WHERE albumId = ?", 1);
        // A null albumId binds NULL, and albumId = NULL is never true in SQL, so the lookup
        // returns null instead of matching anything.
        if (albumId == null) {
            _statement.bindNull(1);
        } else {
            _statement.bindString(1, albumId);
        }
        this.database.assertNotSuspendingTransaction();
        final Cursor _cursor = DBUtil.query(this.database, _statement, false, null);
        try {
            // An empty cursor means the album is not stored. albumId is the key, so at most one
            // row can match.
            if (!_cursor.moveToFirst()) {
                return null;
            }
            final AlbumFavEntity _item = new AlbumFavEntity();
            _item.albumId = _cursor.getString(CursorUtil.getColumnIndexOrThrow(_cursor, "albumId"));
            _item.programId = _cursor.getString(CursorUtil.getColumnIndexOrThrow(_cursor, "programId"));
            _item.total = _cursor.getLong(CursorUtil.getColumnIndexOrThrow(_cursor, "total"));
            _item.timestamp = _cursor.getString(CursorUtil.getColumnIndexOrThrow(_cursor, "timestamp"));
            _item.favTime = _cursor.getLong(CursorUtil.getColumnIndexOrThrow(_cursor, "favTime"));
            return _item;
        } finally {
            _cursor.close();
            _statement.release();
        }
    }

    @Override
    public void deleteById(final String albumId) {
        this.database.assertNotSuspendingTransaction();
        // The shared statement is compiled once and reused; releasing it in finally hands it back
        // for the next call. A null albumId deletes nothing.
        final SupportSQLiteStatement _stmt = this.preparedStatementDeleteById.acquire();
        bindString(_stmt, 1, albumId);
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

    @Override
    public LiveData<Integer> observeCount() {
        // The returned LiveData reruns the count on Room's query executor each time the tracker
        // reports a change to AlbumFavEntity while the LiveData has an active observer. The false
        // argument means the query is not wrapped in a transaction.
        return this.database.getInvalidationTracker().createLiveData(new String[]{"AlbumFavEntity"}, false, new Callable<Integer>() {
            @Override
            public Integer call() throws Exception {
                final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire("SELECT COUNT(*) FROM AlbumFavEntity", 0);
                final Cursor _cursor = DBUtil.query(AlbumFavDao_Impl.this.database, _statement, false, null);
                try {
                    // COUNT(*) always yields one row, so the 0 only covers an empty cursor.
                    return _cursor.moveToFirst() ? _cursor.getInt(0) : 0;
                } finally {
                    _cursor.close();
                    _statement.release();
                }
            }
        });
    }

    /**
     * Nothing here needs type converters; KugouAutoDatabase_Impl hands this empty list to Room.
     */
    public static List<Class<?>> getRequiredConverters() {
        return Collections.emptyList();
    }
}
