/*
 * Room-backed store of recently played resources, one row per resourceId, with playedTime used for
 * ordering. The constructor builds the insert, delete and update adapters and two shared delete
 * statements once, all bound to the same database. Each write method runs a single statement
 * inside its own transaction, which commits only if the statement returns normally. Reads map
 * cursor columns onto RecentResourceInfo through its setters. getAllResourceInfo defers its query
 * into an RxJava Single that runs on subscription. getResourceInfo queries at once on the calling
 * thread.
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

import com.zaltatro.ultimatetv.data.entity.RecentResourceInfo;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.concurrent.Callable;

public final class RecentResourceInfoDaoImpl implements RecentResourceInfoDao {
    private final RoomDatabase __db;

    /**
     * Compiled as INSERT OR REPLACE, so inserting a resourceId that already exists replaces that
     * row. This is how replaying a resource refreshes its playedTime.
     */
    private final EntityInsertionAdapter<RecentResourceInfo> __insertionAdapterOfRecentResourceInfo;

    private final EntityDeletionOrUpdateAdapter<RecentResourceInfo> __deletionAdapterOfRecentResourceInfo;

    private final EntityDeletionOrUpdateAdapter<RecentResourceInfo> __updateAdapterOfRecentResourceInfo;

    private final SharedSQLiteStatement __preparedStmtOfDeleteById;

    private final SharedSQLiteStatement __preparedStmtOfDeleteAll;

    public RecentResourceInfoDaoImpl(final RoomDatabase __db) {
        this.__db = __db;
        this.__insertionAdapterOfRecentResourceInfo = new EntityInsertionAdapter<RecentResourceInfo>(__db) {
            @Override
            public String createQuery() {
                // The placeholder order 1 to 6 must match the bind indices used below.
                return "INSERT OR REPLACE INTO `RecentResourceInfo` (`resourceId`,`resourceType`,`resourceName`,`resourcePic`,`singerName`,`playedTime`) VALUES (?,?,?,?,?,?)";
            }

            @Override
            public void bind(final androidx.sqlite.db.SupportSQLiteStatement statement,
                    final RecentResourceInfo entity) {
                // Each nullable string is bound as SQL NULL explicitly instead of being passed to
                // bindString.
                if (entity.getResourceId() == null) {
                    statement.bindNull(1);
                } else {
                    statement.bindString(1, entity.getResourceId());
                }
                if (entity.getResourceType() == null) {
                    statement.bindNull(2);
                } else {
                    statement.bindString(2, entity.getResourceType());
                }
                if (entity.getResourceName() == null) {
                    statement.bindNull(3);
                } else {
                    statement.bindString(3, entity.getResourceName());
                }
                if (entity.getResourcePic() == null) {
                    statement.bindNull(4);
                } else {
                    statement.bindString(4, entity.getResourcePic());
                }
                if (entity.getSingerName() == null) {
                    statement.bindNull(5);
                } else {
                    statement.bindString(5, entity.getSingerName());
                }
                // playedTime is read as a primitive long, so it needs no null branch.
                statement.bindLong(6, entity.getPlayedTime());
            }
        };
        this.__deletionAdapterOfRecentResourceInfo = new EntityDeletionOrUpdateAdapter<RecentResourceInfo>(__db) {
            @Override
            public String createQuery() {
                // Only the key is bound, so the other fields of the passed entity have no effect
                // on which row is deleted.
                return "DELETE FROM `RecentResourceInfo` WHERE `resourceId` = ?";
            }

            @Override
            public void bind(final androidx.sqlite.db.SupportSQLiteStatement statement,
                    final RecentResourceInfo entity) {
                if (entity.getResourceId() == null) {
                    statement.bindNull(1);
                } else {
                    statement.bindString(1, entity.getResourceId());
                }
            }
        };
        this.__updateAdapterOfRecentResourceInfo = new EntityDeletionOrUpdateAdapter<RecentResourceInfo>(__db) {
            @Override
            public String createQuery() {
                // The SET list also rewrites resourceId, but the WHERE uses the same id. The key
                // therefore stays the same, and a row that does not exist is left absent rather
                // than created.
                return "UPDATE OR REPLACE `RecentResourceInfo` SET `resourceId` = ?,`resourceType` = ?,`resourceName` = ?,`resourcePic` = ?,`singerName` = ?,`playedTime` = ? WHERE `resourceId` = ?";
            }

            @Override
            public void bind(final androidx.sqlite.db.SupportSQLiteStatement statement,
                    final RecentResourceInfo entity) {
                if (entity.getResourceId() == null) {
                    statement.bindNull(1);
                } else {
                    statement.bindString(1, entity.getResourceId());
                }
                if (entity.getResourceType() == null) {
                    statement.bindNull(2);
                } else {
                    statement.bindString(2, entity.getResourceType());
                }
                if (entity.getResourceName() == null) {
                    statement.bindNull(3);
                } else {
                    statement.bindString(3, entity.getResourceName());
                }
                if (entity.getResourcePic() == null) {
                    statement.bindNull(4);
                } else {
                    statement.bindString(4, entity.getResourcePic());
                }
                if (entity.getSingerName() == null) {
                    statement.bindNull(5);
                } else {
                    statement.bindString(5, entity.getSingerName());
                }
                statement.bindLong(6, entity.getPlayedTime());
                // Index 7 is the WHERE key. It is bound from the same getter as index 1, so an
                // update cannot move a row to a different id.
                if (entity.getResourceId() == null) {
                    statement.bindNull(7);
                } else {
                    statement.bindString(7, entity.getResourceId());
                }
            }
        };
        // A SharedSQLiteStatement reuses one compiled statement. Every acquire must be paired with
        // a release, or later callers get a fresh statement instead of the reused one.
        this.__preparedStmtOfDeleteById = new SharedSQLiteStatement(__db) {
            @Override
            public String createQuery() {
                final String _query = "DELETE FROM recentresourceinfo WHERE resourceId =?";
                return _query;
            }
        };
        this.__preparedStmtOfDeleteAll = new SharedSQLiteStatement(__db) {
            @Override
            public String createQuery() {
                final String _query = "DELETE FROM recentresourceinfo";
                return _query;
            }
        };
    }

    @Override
    public long insert(final RecentResourceInfo resourceInfo) {
        // Room check that this blocking call is not made inside a suspending transaction. It runs
        // before any database work.
        __db.assertNotSuspendingTransaction();
        __db.beginTransaction();
        try {
            // The value returned is the SQLite rowid of the written row, not the resourceId
            // string.
            final long _result = __insertionAdapterOfRecentResourceInfo.insertAndReturnId(resourceInfo);
            // Marking success before endTransaction commits the work. If the insert throws, the
            // finally block ends the transaction without this mark and it rolls back.
            __db.setTransactionSuccessful();
            return _result;
        } finally {
            __db.endTransaction();
        }
    }

    @Override
    public void update(final RecentResourceInfo resourceInfo) {
        __db.assertNotSuspendingTransaction();
        __db.beginTransaction();
        try {
            // handle's affected-row count is discarded, so callers cannot tell whether a row
            // matched.
            __updateAdapterOfRecentResourceInfo.handle(resourceInfo);
            __db.setTransactionSuccessful();
        } finally {
            __db.endTransaction();
        }
    }

    @Override
    public void delete(final RecentResourceInfo resourceInfo) {
        __db.assertNotSuspendingTransaction();
        __db.beginTransaction();
        try {
            __deletionAdapterOfRecentResourceInfo.handle(resourceInfo);
            __db.setTransactionSuccessful();
        } finally {
            __db.endTransaction();
        }
    }

    @Override
    public void deleteById(final String resourceId) {
        __db.assertNotSuspendingTransaction();
        // The statement is acquired before the transaction begins. It is released in the finally
        // block after endTransaction, so it goes back to the pool even when the delete fails.
        final androidx.sqlite.db.SupportSQLiteStatement _stmt = __preparedStmtOfDeleteById.acquire();
        // A null id binds NULL, and "= NULL" matches no row in SQL, so deleteById(null) deletes
        // nothing.
        if (resourceId == null) {
            _stmt.bindNull(1);
        } else {
            _stmt.bindString(1, resourceId);
        }
        __db.beginTransaction();
        try {
            _stmt.executeUpdateDelete();
            __db.setTransactionSuccessful();
        } finally {
            __db.endTransaction();
            __preparedStmtOfDeleteById.release(_stmt);
        }
    }

    @Override
    public void deleteAll() {
        __db.assertNotSuspendingTransaction();
        // No WHERE clause, so every recent entry is removed.
        final androidx.sqlite.db.SupportSQLiteStatement _stmt = __preparedStmtOfDeleteAll.acquire();
        __db.beginTransaction();
        try {
            _stmt.executeUpdateDelete();
            __db.setTransactionSuccessful();
        } finally {
            __db.endTransaction();
            __preparedStmtOfDeleteAll.release(_stmt);
        }
    }

    @Override
    public io.reactivex.Single<List<RecentResourceInfo>> getAllResourceInfo() {
        // Newest plays come first, capped at 1000 rows. Older rows stay in the table but are never
        // returned here.
        final String _sql = "SELECT * FROM recentresourceinfo  ORDER BY playedTime DESC LIMIT 1000";
        // The query has no arguments. The statement is captured by the Callable and reused on
        // every subscription; it is not released after each run.
        final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 0);
        return io.reactivex.Single.fromCallable(new Callable<List<RecentResourceInfo>>() {
            @Override
            public List<RecentResourceInfo> call() throws Exception {
                // Runs on whatever thread subscribes, without a cancellation signal. Each
                // subscription executes the query again.
                final Cursor _cursor = DBUtil.query(__db, _statement, false, null);
                try {
                    // Column positions are looked up by name once per query, so the column order
                    // of SELECT * does not matter to the mapping.
                    final int _cursorIndexOfResourceId = CursorUtil.getColumnIndex(_cursor, "resourceId");
                    final int _cursorIndexOfResourceType = CursorUtil.getColumnIndex(_cursor, "resourceType");
                    final int _cursorIndexOfResourceName = CursorUtil.getColumnIndex(_cursor, "resourceName");
                    final int _cursorIndexOfResourcePic = CursorUtil.getColumnIndex(_cursor, "resourcePic");
                    final int _cursorIndexOfSingerName = CursorUtil.getColumnIndex(_cursor, "singerName");
                    final int _cursorIndexOfPlayedTime = CursorUtil.getColumnIndex(_cursor, "playedTime");
                    // The list is presized to the cursor's row count, at most 1000 because of the
                    // LIMIT.
                    final List<RecentResourceInfo> _result = new ArrayList<RecentResourceInfo>(_cursor.getCount());
                    while (_cursor.moveToNext()) {
                        final RecentResourceInfo _item;
                        _item = new RecentResourceInfo();
                        final String _tmpResourceId;
                        if (_cursor.isNull(_cursorIndexOfResourceId)) {
                            _tmpResourceId = null;
                        } else {
                            _tmpResourceId = _cursor.getString(_cursorIndexOfResourceId);
                        }
                        _item.setResourceId(_tmpResourceId);
                        final String _tmpResourceType;
                        if (_cursor.isNull(_cursorIndexOfResourceType)) {
                            _tmpResourceType = null;
                        } else {
                            _tmpResourceType = _cursor.getString(_cursorIndexOfResourceType);
                        }
                        _item.setResourceType(_tmpResourceType);
                        final String _tmpResourceName;
                        if (_cursor.isNull(_cursorIndexOfResourceName)) {
                            _tmpResourceName = null;
                        } else {
                            _tmpResourceName = _cursor.getString(_cursorIndexOfResourceName);
                        }
                        _item.setResourceName(_tmpResourceName);
                        final String _tmpResourcePic;
                        if (_cursor.isNull(_cursorIndexOfResourcePic)) {
                            _tmpResourcePic = null;
                        } else {
                            _tmpResourcePic = _cursor.getString(_cursorIndexOfResourcePic);
                        }
                        _item.setResourcePic(_tmpResourcePic);
                        final String _tmpSingerName;
                        if (_cursor.isNull(_cursorIndexOfSingerName)) {
                            _tmpSingerName = null;
                        } else {
                            _tmpSingerName = _cursor.getString(_cursorIndexOfSingerName);
                        }
                        _item.setSingerName(_tmpSingerName);
                        _item.setPlayedTime(_cursor.getLong(_cursorIndexOfPlayedTime));
                        _result.add(_item);
                    }
                    return _result;
                } finally {
                    // Only the cursor is closed here. The statement must survive for later
                    // subscriptions.
                    _cursor.close();
                }
            }

            // The pooled statement is returned only when this Callable is garbage-collected, so
            // its release depends on the collector rather than on the subscription ending.
            @Override
            protected void finalize() {
                _statement.release();
            }
        });
    }

    @Override
    public RecentResourceInfo getResourceInfo(final String resourceId) {
        // resourceId is the table's key, so at most one row comes back, and moveToFirst maps only
        // that row.
        final String _sql = "SELECT * FROM recentresourceinfo WHERE resourceId = ?";
        final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 1);
        if (resourceId == null) {
            _statement.bindNull(1);
        } else {
            _statement.bindString(1, resourceId);
        }
        // The check runs after binding and before the query touches the database.
        __db.assertNotSuspendingTransaction();
        final Cursor _cursor = DBUtil.query(__db, _statement, false, null);
        try {
            final int _cursorIndexOfResourceId = CursorUtil.getColumnIndex(_cursor, "resourceId");
            final int _cursorIndexOfResourceType = CursorUtil.getColumnIndex(_cursor, "resourceType");
            final int _cursorIndexOfResourceName = CursorUtil.getColumnIndex(_cursor, "resourceName");
            final int _cursorIndexOfResourcePic = CursorUtil.getColumnIndex(_cursor, "resourcePic");
            final int _cursorIndexOfSingerName = CursorUtil.getColumnIndex(_cursor, "singerName");
            final int _cursorIndexOfPlayedTime = CursorUtil.getColumnIndex(_cursor, "playedTime");
            final RecentResourceInfo _result;
            if (_cursor.moveToFirst()) {
                _result = new RecentResourceInfo();
                final String _tmpResourceId;
                if (_cursor.isNull(_cursorIndexOfResourceId)) {
                    _tmpResourceId = null;
                } else {
                    _tmpResourceId = _cursor.getString(_cursorIndexOfResourceId);
                }
                _result.setResourceId(_tmpResourceId);
                final String _tmpResourceType;
                if (_cursor.isNull(_cursorIndexOfResourceType)) {
                    _tmpResourceType = null;
                } else {
                    _tmpResourceType = _cursor.getString(_cursorIndexOfResourceType);
                }
                _result.setResourceType(_tmpResourceType);
                final String _tmpResourceName;
                if (_cursor.isNull(_cursorIndexOfResourceName)) {
                    _tmpResourceName = null;
                } else {
                    _tmpResourceName = _cursor.getString(_cursorIndexOfResourceName);
                }
                _result.setResourceName(_tmpResourceName);
                final String _tmpResourcePic;
                if (_cursor.isNull(_cursorIndexOfResourcePic)) {
                    _tmpResourcePic = null;
                } else {
                    _tmpResourcePic = _cursor.getString(_cursorIndexOfResourcePic);
                }
                _result.setResourcePic(_tmpResourcePic);
                final String _tmpSingerName;
                if (_cursor.isNull(_cursorIndexOfSingerName)) {
                    _tmpSingerName = null;
                } else {
                    _tmpSingerName = _cursor.getString(_cursorIndexOfSingerName);
                }
                _result.setSingerName(_tmpSingerName);
                _result.setPlayedTime(_cursor.getLong(_cursorIndexOfPlayedTime));
            } else {
                // Returns null when no row has this id, so callers must handle a missing entry.
                _result = null;
            }
            return _result;
        } finally {
            // Unlike getAllResourceInfo, this statement belongs only to this call, so it is
            // released together with the cursor.
            _cursor.close();
            _statement.release();
        }
    }

    /**
     * Returns the shared immutable empty list from Collections, so calling add on it throws
     * UnsupportedOperationException.
     */
    public static List<Class<?>> emptyClassList() {
        return Collections.emptyList();
    }
}
