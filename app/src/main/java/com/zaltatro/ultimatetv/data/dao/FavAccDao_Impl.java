/*
 * Stores and reads favourite accompaniment rows in the `FavAccInfo` table, keyed by the pair of
 * user id and accompaniment id. Inserts, updates and deletes go through three statement adapters
 * built once in the constructor, and each of those DAO methods wraps its adapter call in a
 * transaction of its own. Every read binds its arguments into a pooled query, walks the cursor and
 * maps the six TEXT columns by name onto the public fields of FavAccInfo. Every method first
 * checks that it is not inside a suspending transaction, and each read closes its cursor and
 * releases its query in a finally block.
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

import com.zaltatro.ultimatetv.data.entity.FavAccInfo;

import io.reactivex.Flowable;
import io.reactivex.Maybe;
import io.reactivex.Observable;
import io.reactivex.Single;

import java.io.IOException;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.concurrent.Callable;

/**
 * FavAccDao over the `FavAccInfo` table, written by hand in the form Room's annotation processor gives
 * (no processor runs in this build). Table: CREATE TABLE IF NOT EXISTS `FavAccInfo` (`userId` TEXT, `accId` TEXT, `songName` TEXT, `singerName` TEXT, `addTime` TEXT, `playlistId` TEXT, PRIMARY KEY(`userId`, `accId`))
 */
@SuppressWarnings({"unchecked", "deprecation", "unused"})
public final class FavAccDao_Impl implements FavAccDao {
    /** The table this DAO works on, as the database creates it. */
    public static final String CREATE_TABLE = "CREATE TABLE IF NOT EXISTS `FavAccInfo` (`userId` TEXT, `accId` TEXT, `songName` TEXT, `singerName` TEXT, `addTime` TEXT, `playlistId` TEXT, PRIMARY KEY(`userId`, `accId`))";

    // The database every query and transaction here runs on; the three adapters below are bound to
    // the same instance.
    private final RoomDatabase __db;

    // Deletes by the composite key only, so just userId and accId of the passed entity are read.
    private final EntityDeletionOrUpdateAdapter<FavAccInfo> __deletionAdapterOfFavAccInfo;
    // Writes all six columns; OR REPLACE means a stored row with the same userId and accId is
    // removed and the new one written in its place rather than failing on the key.
    private final EntityInsertionAdapter<FavAccInfo> __insertionAdapterOfFavAccInfoReplace;
    // Rewrites all six columns of the row whose key equals the entity's own key; it never inserts,
    // so an entity with no stored row changes nothing.
    private final EntityDeletionOrUpdateAdapter<FavAccInfo> __updateAdapterOfFavAccInfoReplace;

    // Each adapter's bind fills placeholders by 1-based position, so it must follow the order the
    // columns appear in its createQuery string.
    public FavAccDao_Impl(@NonNull final RoomDatabase __db) {
        this.__db = __db;
        this.__deletionAdapterOfFavAccInfo = new EntityDeletionOrUpdateAdapter<FavAccInfo>(__db) {
            @Override
            @NonNull
            protected String createQuery() {
                return "DELETE FROM `FavAccInfo` WHERE `userId` = ? AND `accId` = ?";
            }

            // A null id binds NULL, and `= NULL` is never true in SQL, so an entity with either
            // key part null deletes no row.
            @Override
            protected void bind(@NonNull final SupportSQLiteStatement statement, final FavAccInfo entity) {
                if (entity.userId == null) {
                    statement.bindNull(1);
                } else {
                    statement.bindString(1, entity.userId);
                }
                if (entity.accId == null) {
                    statement.bindNull(2);
                } else {
                    statement.bindString(2, entity.accId);
                }
            }
        };
        this.__insertionAdapterOfFavAccInfoReplace = new EntityInsertionAdapter<FavAccInfo>(__db) {
            @Override
            @NonNull
            protected String createQuery() {
                return "INSERT OR REPLACE INTO `FavAccInfo` (`userId`,`accId`,`songName`,`singerName`,`addTime`,`playlistId`) VALUES (?,?,?,?,?,?)";
            }

            // Positions 1 to 6 follow the column list of the INSERT; reordering either the list or
            // the binds without the other writes values into the wrong columns.
            @Override
            protected void bind(@NonNull final SupportSQLiteStatement statement, final FavAccInfo entity) {
                if (entity.userId == null) {
                    statement.bindNull(1);
                } else {
                    statement.bindString(1, entity.userId);
                }
                if (entity.accId == null) {
                    statement.bindNull(2);
                } else {
                    statement.bindString(2, entity.accId);
                }
                if (entity.songName == null) {
                    statement.bindNull(3);
                } else {
                    statement.bindString(3, entity.songName);
                }
                if (entity.singerName == null) {
                    statement.bindNull(4);
                } else {
                    statement.bindString(4, entity.singerName);
                }
                if (entity.addTime == null) {
                    statement.bindNull(5);
                } else {
                    statement.bindString(5, entity.addTime);
                }
                if (entity.playlistId == null) {
                    statement.bindNull(6);
                } else {
                    statement.bindString(6, entity.playlistId);
                }
            }
        };
        this.__updateAdapterOfFavAccInfoReplace = new EntityDeletionOrUpdateAdapter<FavAccInfo>(__db) {
            @Override
            @NonNull
            protected String createQuery() {
                // OR REPLACE resolves a uniqueness clash by deleting the clashing row instead of
                // aborting the statement.
                return "UPDATE OR REPLACE `FavAccInfo` SET `userId` = ?,`accId` = ?,`songName` = ?,`singerName` = ?,`addTime` = ?,`playlistId` = ? WHERE `userId` = ? AND `accId` = ?";
            }

            // Positions 1 to 6 are the new values and 7 to 8 the WHERE key, all taken from the
            // same entity, so the key columns are written back unchanged and only songName,
            // singerName, addTime and playlistId can differ. Example: an entity keyed u1/a1 with a
            // new songName changes only the row keyed u1/a1.
            @Override
            protected void bind(@NonNull final SupportSQLiteStatement statement, final FavAccInfo entity) {
                if (entity.userId == null) {
                    statement.bindNull(1);
                } else {
                    statement.bindString(1, entity.userId);
                }
                if (entity.accId == null) {
                    statement.bindNull(2);
                } else {
                    statement.bindString(2, entity.accId);
                }
                if (entity.songName == null) {
                    statement.bindNull(3);
                } else {
                    statement.bindString(3, entity.songName);
                }
                if (entity.singerName == null) {
                    statement.bindNull(4);
                } else {
                    statement.bindString(4, entity.singerName);
                }
                if (entity.addTime == null) {
                    statement.bindNull(5);
                } else {
                    statement.bindString(5, entity.addTime);
                }
                if (entity.playlistId == null) {
                    statement.bindNull(6);
                } else {
                    statement.bindString(6, entity.playlistId);
                }
                if (entity.userId == null) {
                    statement.bindNull(7);
                } else {
                    statement.bindString(7, entity.userId);
                }
                if (entity.accId == null) {
                    statement.bindNull(8);
                } else {
                    statement.bindString(8, entity.accId);
                }
            }
        };
    }

    @Override
    public FavAccInfo getFirst() {
        // LIMIT 1 with no ORDER BY returns whichever row SQLite reads first, not a defined oldest
        // or newest one.
        final String _sql = "SELECT * FROM FavAccInfo LIMIT 1";
        // acquire takes the placeholder count, 0 here, and hands back a pooled query that must be
        // released once the cursor has been read.
        final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 0);
        __db.assertNotSuspendingTransaction();
        // Runs the query without copying the cursor and with no cancellation signal.
        final Cursor _cursor = DBUtil.query(__db, _statement, false, null);
        try {
            // Columns are looked up by name; getColumnIndex gives -1 for a column the cursor
            // lacks, and the guards below then leave that field at its default instead of failing.
            final int _cursorIndexOfUserId = CursorUtil.getColumnIndex(_cursor, "userId");
            final int _cursorIndexOfAccId = CursorUtil.getColumnIndex(_cursor, "accId");
            final int _cursorIndexOfSongName = CursorUtil.getColumnIndex(_cursor, "songName");
            final int _cursorIndexOfSingerName = CursorUtil.getColumnIndex(_cursor, "singerName");
            final int _cursorIndexOfAddTime = CursorUtil.getColumnIndex(_cursor, "addTime");
            final int _cursorIndexOfPlaylistId = CursorUtil.getColumnIndex(_cursor, "playlistId");
            final FavAccInfo _result;
            // moveToFirst is false on an empty result, which is how an empty table becomes a null
            // return.
            if (_cursor.moveToFirst()) {
                _result = new FavAccInfo();
                if (_cursorIndexOfUserId != -1) {
                        // isNull is checked first so a NULL column stays a Java null instead of
                        // going through getString.
                        _result.userId = _cursor.isNull(_cursorIndexOfUserId) ? null : _cursor.getString(_cursorIndexOfUserId);
                    }
                if (_cursorIndexOfAccId != -1) {
                        _result.accId = _cursor.isNull(_cursorIndexOfAccId) ? null : _cursor.getString(_cursorIndexOfAccId);
                    }
                if (_cursorIndexOfSongName != -1) {
                        _result.songName = _cursor.isNull(_cursorIndexOfSongName) ? null : _cursor.getString(_cursorIndexOfSongName);
                    }
                if (_cursorIndexOfSingerName != -1) {
                        _result.singerName = _cursor.isNull(_cursorIndexOfSingerName) ? null : _cursor.getString(_cursorIndexOfSingerName);
                    }
                if (_cursorIndexOfAddTime != -1) {
                        _result.addTime = _cursor.isNull(_cursorIndexOfAddTime) ? null : _cursor.getString(_cursorIndexOfAddTime);
                    }
                if (_cursorIndexOfPlaylistId != -1) {
                        _result.playlistId = _cursor.isNull(_cursorIndexOfPlaylistId) ? null : _cursor.getString(_cursorIndexOfPlaylistId);
                    }
            } else {
                    _result = null;
                }
            return _result;
        } finally {
            // Closing the cursor and releasing the query run even if mapping throws, so the pooled
            // query is always returned; it must not be used after release.
            _cursor.close();
            _statement.release();
        }
    }

    @Override
    public List<FavAccInfo> getAllByUserId(final String userId) {
        // A null userId binds NULL, and `userId = NULL` matches no row, so null yields an empty
        // list rather than the rows that have no user.
        final String _sql = "SELECT * FROM FavAccInfo WHERE userId = ?";
        final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 1);
        int _argIndex = 1;
        if (userId == null) {
            _statement.bindNull(_argIndex);
        } else {
            _statement.bindString(_argIndex, userId);
        }
        _argIndex++;
        __db.assertNotSuspendingTransaction();
        final Cursor _cursor = DBUtil.query(__db, _statement, false, null);
        try {
            final int _cursorIndexOfUserId = CursorUtil.getColumnIndex(_cursor, "userId");
            final int _cursorIndexOfAccId = CursorUtil.getColumnIndex(_cursor, "accId");
            final int _cursorIndexOfSongName = CursorUtil.getColumnIndex(_cursor, "songName");
            final int _cursorIndexOfSingerName = CursorUtil.getColumnIndex(_cursor, "singerName");
            final int _cursorIndexOfAddTime = CursorUtil.getColumnIndex(_cursor, "addTime");
            final int _cursorIndexOfPlaylistId = CursorUtil.getColumnIndex(_cursor, "playlistId");
            // getCount sizes the list up front; an empty result gives an empty list, never null.
            final List<FavAccInfo> _result = new ArrayList<FavAccInfo>(_cursor.getCount());
            // The cursor starts before the first row, so each pass of moveToNext reads one row;
            // rows come in the order SQLite returns them, as the query has no ORDER BY.
            while (_cursor.moveToNext()) {
                final FavAccInfo _item;
                _item = new FavAccInfo();
                if (_cursorIndexOfUserId != -1) {
                        _item.userId = _cursor.isNull(_cursorIndexOfUserId) ? null : _cursor.getString(_cursorIndexOfUserId);
                    }
                if (_cursorIndexOfAccId != -1) {
                        _item.accId = _cursor.isNull(_cursorIndexOfAccId) ? null : _cursor.getString(_cursorIndexOfAccId);
                    }
                if (_cursorIndexOfSongName != -1) {
                        _item.songName = _cursor.isNull(_cursorIndexOfSongName) ? null : _cursor.getString(_cursorIndexOfSongName);
                    }
                if (_cursorIndexOfSingerName != -1) {
                        _item.singerName = _cursor.isNull(_cursorIndexOfSingerName) ? null : _cursor.getString(_cursorIndexOfSingerName);
                    }
                if (_cursorIndexOfAddTime != -1) {
                        _item.addTime = _cursor.isNull(_cursorIndexOfAddTime) ? null : _cursor.getString(_cursorIndexOfAddTime);
                    }
                if (_cursorIndexOfPlaylistId != -1) {
                        _item.playlistId = _cursor.isNull(_cursorIndexOfPlaylistId) ? null : _cursor.getString(_cursorIndexOfPlaylistId);
                    }
                _result.add(_item);
                }
            return _result;
        } finally {
            _cursor.close();
            _statement.release();
        }
    }

    @Override
    public FavAccInfo getByAccId(final String accId) {
        // accId alone is only half the key, so several users can hold the same accId; only the
        // first row the cursor yields is mapped and the rest are ignored. Example: rows u1/a1 and
        // u2/a1 give just one of them for "a1".
        final String _sql = "SELECT * FROM FavAccInfo WHERE accId = ?";
        final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 1);
        int _argIndex = 1;
        if (accId == null) {
            _statement.bindNull(_argIndex);
        } else {
            _statement.bindString(_argIndex, accId);
        }
        _argIndex++;
        __db.assertNotSuspendingTransaction();
        final Cursor _cursor = DBUtil.query(__db, _statement, false, null);
        try {
            final int _cursorIndexOfUserId = CursorUtil.getColumnIndex(_cursor, "userId");
            final int _cursorIndexOfAccId = CursorUtil.getColumnIndex(_cursor, "accId");
            final int _cursorIndexOfSongName = CursorUtil.getColumnIndex(_cursor, "songName");
            final int _cursorIndexOfSingerName = CursorUtil.getColumnIndex(_cursor, "singerName");
            final int _cursorIndexOfAddTime = CursorUtil.getColumnIndex(_cursor, "addTime");
            final int _cursorIndexOfPlaylistId = CursorUtil.getColumnIndex(_cursor, "playlistId");
            final FavAccInfo _result;
            if (_cursor.moveToFirst()) {
                _result = new FavAccInfo();
                if (_cursorIndexOfUserId != -1) {
                        _result.userId = _cursor.isNull(_cursorIndexOfUserId) ? null : _cursor.getString(_cursorIndexOfUserId);
                    }
                if (_cursorIndexOfAccId != -1) {
                        _result.accId = _cursor.isNull(_cursorIndexOfAccId) ? null : _cursor.getString(_cursorIndexOfAccId);
                    }
                if (_cursorIndexOfSongName != -1) {
                        _result.songName = _cursor.isNull(_cursorIndexOfSongName) ? null : _cursor.getString(_cursorIndexOfSongName);
                    }
                if (_cursorIndexOfSingerName != -1) {
                        _result.singerName = _cursor.isNull(_cursorIndexOfSingerName) ? null : _cursor.getString(_cursorIndexOfSingerName);
                    }
                if (_cursorIndexOfAddTime != -1) {
                        _result.addTime = _cursor.isNull(_cursorIndexOfAddTime) ? null : _cursor.getString(_cursorIndexOfAddTime);
                    }
                if (_cursorIndexOfPlaylistId != -1) {
                        _result.playlistId = _cursor.isNull(_cursorIndexOfPlaylistId) ? null : _cursor.getString(_cursorIndexOfPlaylistId);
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
    public FavAccInfo getByUserIdAndAccId(final String userId, final String accId) {
        // Both key parts are bound, so at most one row can match; null in either part matches
        // nothing and the method returns null.
        final String _sql = "SELECT * FROM FavAccInfo WHERE userId = ? and accId = ?";
        final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 2);
        // _argIndex walks the placeholders in order: 1 is userId and 2 is accId, as they appear in
        // the WHERE clause.
        int _argIndex = 1;
        if (userId == null) {
            _statement.bindNull(_argIndex);
        } else {
            _statement.bindString(_argIndex, userId);
        }
        _argIndex++;
        if (accId == null) {
            _statement.bindNull(_argIndex);
        } else {
            _statement.bindString(_argIndex, accId);
        }
        _argIndex++;
        __db.assertNotSuspendingTransaction();
        final Cursor _cursor = DBUtil.query(__db, _statement, false, null);
        try {
            final int _cursorIndexOfUserId = CursorUtil.getColumnIndex(_cursor, "userId");
            final int _cursorIndexOfAccId = CursorUtil.getColumnIndex(_cursor, "accId");
            final int _cursorIndexOfSongName = CursorUtil.getColumnIndex(_cursor, "songName");
            final int _cursorIndexOfSingerName = CursorUtil.getColumnIndex(_cursor, "singerName");
            final int _cursorIndexOfAddTime = CursorUtil.getColumnIndex(_cursor, "addTime");
            final int _cursorIndexOfPlaylistId = CursorUtil.getColumnIndex(_cursor, "playlistId");
            final FavAccInfo _result;
            if (_cursor.moveToFirst()) {
                _result = new FavAccInfo();
                if (_cursorIndexOfUserId != -1) {
                        _result.userId = _cursor.isNull(_cursorIndexOfUserId) ? null : _cursor.getString(_cursorIndexOfUserId);
                    }
                if (_cursorIndexOfAccId != -1) {
                        _result.accId = _cursor.isNull(_cursorIndexOfAccId) ? null : _cursor.getString(_cursorIndexOfAccId);
                    }
                if (_cursorIndexOfSongName != -1) {
                        _result.songName = _cursor.isNull(_cursorIndexOfSongName) ? null : _cursor.getString(_cursorIndexOfSongName);
                    }
                if (_cursorIndexOfSingerName != -1) {
                        _result.singerName = _cursor.isNull(_cursorIndexOfSingerName) ? null : _cursor.getString(_cursorIndexOfSingerName);
                    }
                if (_cursorIndexOfAddTime != -1) {
                        _result.addTime = _cursor.isNull(_cursorIndexOfAddTime) ? null : _cursor.getString(_cursorIndexOfAddTime);
                    }
                if (_cursorIndexOfPlaylistId != -1) {
                        _result.playlistId = _cursor.isNull(_cursorIndexOfPlaylistId) ? null : _cursor.getString(_cursorIndexOfPlaylistId);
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
    public void update(final FavAccInfo favAcc) {
        // The update runs in its own transaction: setTransactionSuccessful marks it to commit, and
        // endTransaction in finally commits it or, if handle threw first, rolls it back.
        __db.assertNotSuspendingTransaction();
        __db.beginTransaction();
        try {
            // The count of changed rows that handle returns is discarded, so a call on a missing
            // row finishes without any sign that nothing changed.
            __updateAdapterOfFavAccInfoReplace.handle(favAcc);
            __db.setTransactionSuccessful();
        } finally {
            __db.endTransaction();
        }
    }

    @Override
    public void insert(final FavAccInfo favAcc) {
        __db.assertNotSuspendingTransaction();
        __db.beginTransaction();
        try {
            // A second insert for the same userId and accId replaces the first row, including its
            // addTime, so saving a favourite again overwrites it instead of failing on the key.
            __insertionAdapterOfFavAccInfoReplace.insert(favAcc);
            __db.setTransactionSuccessful();
        } finally {
            __db.endTransaction();
        }
    }

    @Override
    public void delete(final FavAccInfo favAcc) {
        __db.assertNotSuspendingTransaction();
        __db.beginTransaction();
        try {
            // Only the entity's userId and accId are bound; its other fields may differ from the
            // stored row without affecting which row goes.
            __deletionAdapterOfFavAccInfo.handle(favAcc);
            __db.setTransactionSuccessful();
        } finally {
            __db.endTransaction();
        }
    }

    @Override
    public List<FavAccInfo> getAll() {
        // Returns the rows of every user, in no defined order; an empty table gives an empty list.
        final String _sql = "SELECT * FROM FavAccInfo";
        final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 0);
        __db.assertNotSuspendingTransaction();
        final Cursor _cursor = DBUtil.query(__db, _statement, false, null);
        try {
            final int _cursorIndexOfUserId = CursorUtil.getColumnIndex(_cursor, "userId");
            final int _cursorIndexOfAccId = CursorUtil.getColumnIndex(_cursor, "accId");
            final int _cursorIndexOfSongName = CursorUtil.getColumnIndex(_cursor, "songName");
            final int _cursorIndexOfSingerName = CursorUtil.getColumnIndex(_cursor, "singerName");
            final int _cursorIndexOfAddTime = CursorUtil.getColumnIndex(_cursor, "addTime");
            final int _cursorIndexOfPlaylistId = CursorUtil.getColumnIndex(_cursor, "playlistId");
            final List<FavAccInfo> _result = new ArrayList<FavAccInfo>(_cursor.getCount());
            while (_cursor.moveToNext()) {
                final FavAccInfo _item;
                _item = new FavAccInfo();
                if (_cursorIndexOfUserId != -1) {
                        _item.userId = _cursor.isNull(_cursorIndexOfUserId) ? null : _cursor.getString(_cursorIndexOfUserId);
                    }
                if (_cursorIndexOfAccId != -1) {
                        _item.accId = _cursor.isNull(_cursorIndexOfAccId) ? null : _cursor.getString(_cursorIndexOfAccId);
                    }
                if (_cursorIndexOfSongName != -1) {
                        _item.songName = _cursor.isNull(_cursorIndexOfSongName) ? null : _cursor.getString(_cursorIndexOfSongName);
                    }
                if (_cursorIndexOfSingerName != -1) {
                        _item.singerName = _cursor.isNull(_cursorIndexOfSingerName) ? null : _cursor.getString(_cursorIndexOfSingerName);
                    }
                if (_cursorIndexOfAddTime != -1) {
                        _item.addTime = _cursor.isNull(_cursorIndexOfAddTime) ? null : _cursor.getString(_cursorIndexOfAddTime);
                    }
                if (_cursorIndexOfPlaylistId != -1) {
                        _item.playlistId = _cursor.isNull(_cursorIndexOfPlaylistId) ? null : _cursor.getString(_cursorIndexOfPlaylistId);
                    }
                _result.add(_item);
                }
            return _result;
        } finally {
            _cursor.close();
            _statement.release();
        }
    }

    @Override
    public void deleteAll() {
        final String _sql = "DELETE FROM FavAccInfo";
        __db.assertNotSuspendingTransaction();
        // The statement is compiled before the transaction starts, so the finally block below must
        // close it whether or not the delete succeeds.
        final SupportSQLiteStatement _stmt = __db.compileStatement(_sql);
        __db.beginTransaction();
        try {
            // Removes the rows of every user in one statement; the count of deleted rows is not
            // used.
            _stmt.executeUpdateDelete();
            __db.setTransactionSuccessful();
        } finally {
            __db.endTransaction();
            // Closing comes after endTransaction, and an IOException from close is swallowed so it
            // cannot replace the outcome of the delete.
            try {
                _stmt.close();
            } catch (IOException ignored) {
            }
        }
    }

    @NonNull
    public static List<Class<?>> getRequiredConverters() {
        // Every column maps straight to a String field, so no type converters are needed.
        return Collections.emptyList();
    }
}
