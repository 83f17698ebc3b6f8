/*
 * Maps RecentSongCloud objects to and from the recentsongcloud table, whose primary key is the
 * pair (userId, songId). The constructor builds three statement adapters on the given database: a
 * delete keyed on both ids, an insert-or-replace over all seventeen columns, and an
 * update-or-replace that sets every column and then matches the entity's own key. Each write runs
 * in its own transaction. Three reads query at once on the caller's thread, while getPendingSince
 * and getByUserIdAndUpload return a Single that runs its query only when subscribed. Every read
 * copies cursor columns, found by name, into new entity objects.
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

import com.zaltatro.ultimatetv.data.entity.RecentSongCloud;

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
 * RecentSongCloudDao over the `recentsongcloud` table, written by hand in the form Room's annotation processor gives
 * (no processor runs in this build). Table: CREATE TABLE IF NOT EXISTS `recentsongcloud` (`userId` TEXT, `songId` TEXT, `songName` TEXT, `singerName` TEXT, `albumId` TEXT, `albumName` TEXT, `albumImg` TEXT, `albumImgMedium` TEXT, `mvId` TEXT, `isVipSong` INTEGER NOT NULL, `playableCode` INTEGER NOT NULL, `playCount` INTEGER NOT NULL, `opTime` INTEGER NOT NULL, `action` INTEGER NOT NULL, `deviceType` INTEGER NOT NULL, `devicesInfo` TEXT, `isUpload` INTEGER NOT NULL, PRIMARY KEY(`userId`, `songId`))
 */
@SuppressWarnings({"unchecked", "deprecation", "unused"})
public final class RecentSongCloudDao_Impl implements RecentSongCloudDao {
    /** The table this DAO works on, as the database creates it. */
    public static final String CREATE_TABLE = "CREATE TABLE IF NOT EXISTS `recentsongcloud` (`userId` TEXT, `songId` TEXT, `songName` TEXT, `singerName` TEXT, `albumId` TEXT, `albumName` TEXT, `albumImg` TEXT, `albumImgMedium` TEXT, `mvId` TEXT, `isVipSong` INTEGER NOT NULL, `playableCode` INTEGER NOT NULL, `playCount` INTEGER NOT NULL, `opTime` INTEGER NOT NULL, `action` INTEGER NOT NULL, `deviceType` INTEGER NOT NULL, `devicesInfo` TEXT, `isUpload` INTEGER NOT NULL, PRIMARY KEY(`userId`, `songId`))";

    // Database that every statement here compiles against and whose transactions the write methods
    // begin and end; the three adapters below are built on it too.
    private final RoomDatabase __db;

    // Deletes by the composite key: it binds only userId and songId from the entity, so the other
    // fields of the passed object play no part in which row is removed.
    private final EntityDeletionOrUpdateAdapter<RecentSongCloud> __deletionAdapterOfRecentSongCloud;
    // Insert-or-replace adapter used by insertOne and insert; a new row whose (userId, songId)
    // pair already exists takes the old row's place instead of failing.
    private final EntityInsertionAdapter<RecentSongCloud> __insertionAdapterOfRecentSongCloudReplace;
    // Update-or-replace adapter used by updateOne and update; it writes all seventeen columns of
    // the row found by the entity's own key.
    private final EntityDeletionOrUpdateAdapter<RecentSongCloud> __updateAdapterOfRecentSongCloudReplace;

    public RecentSongCloudDao_Impl(@NonNull final RoomDatabase __db) {
        // Stored before the adapters are built, since each adapter is constructed around this same
        // database.
        this.__db = __db;
        this.__deletionAdapterOfRecentSongCloud = new EntityDeletionOrUpdateAdapter<RecentSongCloud>(__db) {
            @Override
            @NonNull
            protected String createQuery() {
                return "DELETE FROM `recentsongcloud` WHERE `userId` = ? AND `songId` = ?";
            }

            // Placeholder 1 takes userId and 2 takes songId, matching their order in the WHERE
            // clause. A null id binds SQL NULL, and since a comparison with NULL is never true,
            // deleting an entity with a null id removes no row.
            @Override
            protected void bind(@NonNull final SupportSQLiteStatement statement, final RecentSongCloud entity) {
                if (entity.userId == null) {
                    statement.bindNull(1);
                } else {
                    statement.bindString(1, entity.userId);
                }
                if (entity.songId == null) {
                    statement.bindNull(2);
                } else {
                    statement.bindString(2, entity.songId);
                }
            }
        };
        // Built on the same database as the delete adapter; its statement replaces on conflict, so
        // repeated inserts of one (userId, songId) pair leave a single row.
        this.__insertionAdapterOfRecentSongCloudReplace = new EntityInsertionAdapter<RecentSongCloud>(__db) {
            @Override
            @NonNull
            protected String createQuery() {
                // The column list fixes the bind positions: userId is 1, songId 2, and so on up to
                // isUpload at 17. A new column must be added here, to the placeholders and to
                // bind, all at the same position.
                return "INSERT OR REPLACE INTO `recentsongcloud` (`userId`,`songId`,`songName`,`singerName`,`albumId`,`albumName`,`albumImg`,`albumImgMedium`,`mvId`,`isVipSong`,`playableCode`,`playCount`,`opTime`,`action`,`deviceType`,`devicesInfo`,`isUpload`) VALUES (?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?)";
            }

            @Override
            protected void bind(@NonNull final SupportSQLiteStatement statement, final RecentSongCloud entity) {
                // Each nullable TEXT field binds NULL when it is null, so a null value is stored
                // as SQL NULL rather than as an empty or literal string.
                if (entity.userId == null) {
                    statement.bindNull(1);
                } else {
                    statement.bindString(1, entity.userId);
                }
                if (entity.songId == null) {
                    statement.bindNull(2);
                } else {
                    statement.bindString(2, entity.songId);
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
                if (entity.albumId == null) {
                    statement.bindNull(5);
                } else {
                    statement.bindString(5, entity.albumId);
                }
                if (entity.albumName == null) {
                    statement.bindNull(6);
                } else {
                    statement.bindString(6, entity.albumName);
                }
                if (entity.albumImg == null) {
                    statement.bindNull(7);
                } else {
                    statement.bindString(7, entity.albumImg);
                }
                if (entity.albumImgMedium == null) {
                    statement.bindNull(8);
                } else {
                    statement.bindString(8, entity.albumImgMedium);
                }
                if (entity.mvId == null) {
                    statement.bindNull(9);
                } else {
                    statement.bindString(9, entity.mvId);
                }
                // Positions 10 to 15 are NOT NULL INTEGER columns and are bound directly with
                // bindLong, with no null branch, from the entity's numeric fields.
                statement.bindLong(10, entity.isVipSong);
                statement.bindLong(11, entity.playableCode);
                statement.bindLong(12, entity.playCount);
                statement.bindLong(13, entity.opTime);
                statement.bindLong(14, entity.action);
                statement.bindLong(15, entity.deviceType);
                if (entity.devicesInfo == null) {
                    statement.bindNull(16);
                } else {
                    statement.bindString(16, entity.devicesInfo);
                }
                // SQLite has no boolean type, so isUpload is stored as 1 for true and 0 for false;
                // the readers turn any nonzero value back into true.
                statement.bindLong(17, entity.isUpload ? 1 : 0);
            }
        };
        // Built the same way as the insert adapter, but it writes through UPDATE, so it never
        // creates a row.
        this.__updateAdapterOfRecentSongCloudReplace = new EntityDeletionOrUpdateAdapter<RecentSongCloud>(__db) {
            @Override
            @NonNull
            protected String createQuery() {
                // The SET list repeats the insert's seventeen columns, followed by two more
                // placeholders for the WHERE key, so this statement takes nineteen arguments in
                // all.
                return "UPDATE OR REPLACE `recentsongcloud` SET `userId` = ?,`songId` = ?,`songName` = ?,`singerName` = ?,`albumId` = ?,`albumName` = ?,`albumImg` = ?,`albumImgMedium` = ?,`mvId` = ?,`isVipSong` = ?,`playableCode` = ?,`playCount` = ?,`opTime` = ?,`action` = ?,`deviceType` = ?,`devicesInfo` = ?,`isUpload` = ? WHERE `userId` = ? AND `songId` = ?";
            }

            @Override
            protected void bind(@NonNull final SupportSQLiteStatement statement, final RecentSongCloud entity) {
                // Positions 1 to 17 are bound exactly as in the insert adapter; only positions 18
                // and 19 below differ.
                if (entity.userId == null) {
                    statement.bindNull(1);
                } else {
                    statement.bindString(1, entity.userId);
                }
                if (entity.songId == null) {
                    statement.bindNull(2);
                } else {
                    statement.bindString(2, entity.songId);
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
                if (entity.albumId == null) {
                    statement.bindNull(5);
                } else {
                    statement.bindString(5, entity.albumId);
                }
                if (entity.albumName == null) {
                    statement.bindNull(6);
                } else {
                    statement.bindString(6, entity.albumName);
                }
                if (entity.albumImg == null) {
                    statement.bindNull(7);
                } else {
                    statement.bindString(7, entity.albumImg);
                }
                if (entity.albumImgMedium == null) {
                    statement.bindNull(8);
                } else {
                    statement.bindString(8, entity.albumImgMedium);
                }
                if (entity.mvId == null) {
                    statement.bindNull(9);
                } else {
                    statement.bindString(9, entity.mvId);
                }
                statement.bindLong(10, entity.isVipSong);
                statement.bindLong(11, entity.playableCode);
                statement.bindLong(12, entity.playCount);
                statement.bindLong(13, entity.opTime);
                statement.bindLong(14, entity.action);
                statement.bindLong(15, entity.deviceType);
                if (entity.devicesInfo == null) {
                    statement.bindNull(16);
                } else {
                    statement.bindString(16, entity.devicesInfo);
                }
                statement.bindLong(17, entity.isUpload ? 1 : 0);
                // The WHERE key comes from the same entity as the SET values, so the row is found
                // by its current ids and keeps them. An update cannot move a row to a new (userId,
                // songId), and when no row has that key, nothing changes.
                if (entity.userId == null) {
                    statement.bindNull(18);
                } else {
                    statement.bindString(18, entity.userId);
                }
                if (entity.songId == null) {
                    statement.bindNull(19);
                } else {
                    statement.bindString(19, entity.songId);
                }
            }
        };
    }

    // Reads every row of one user at once on the calling thread and returns them in whatever order
    // SQLite yields, since there is no ORDER BY. When the user has no rows, it returns an empty
    // list rather than null.
    @Override
    public List<RecentSongCloud> getByUserId(final String userId) {
        final String _sql = "SELECT * FROM recentsongcloud WHERE userId = ?";
        // Takes a query object from Room's pool, sized for one argument; the finally block below
        // hands it back with release.
        final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 1);
        int _argIndex = 1;
        // A null userId binds NULL, and a comparison with NULL matches nothing, so null input
        // yields an empty list rather than the rows whose userId is NULL.
        if (userId == null) {
            _statement.bindNull(_argIndex);
        } else {
            _statement.bindString(_argIndex, userId);
        }
        _argIndex++;
        // Room's check that this blocking read is not issued from within a suspending transaction;
        // it throws if it is.
        __db.assertNotSuspendingTransaction();
        // false asks for the cursor as returned rather than an in-memory copy, and null means the
        // query has no cancellation signal.
        final Cursor _cursor = DBUtil.query(__db, _statement, false, null);
        try {
            // Columns are located by name once, before the loop. With SELECT * all seventeen are
            // present, but each index is still checked against -1 below, so a missing column
            // leaves its field at the entity's default.
            final int _cursorIndexOfUserId = CursorUtil.getColumnIndex(_cursor, "userId");
            final int _cursorIndexOfSongId = CursorUtil.getColumnIndex(_cursor, "songId");
            final int _cursorIndexOfSongName = CursorUtil.getColumnIndex(_cursor, "songName");
            final int _cursorIndexOfSingerName = CursorUtil.getColumnIndex(_cursor, "singerName");
            final int _cursorIndexOfAlbumId = CursorUtil.getColumnIndex(_cursor, "albumId");
            final int _cursorIndexOfAlbumName = CursorUtil.getColumnIndex(_cursor, "albumName");
            final int _cursorIndexOfAlbumImg = CursorUtil.getColumnIndex(_cursor, "albumImg");
            final int _cursorIndexOfAlbumImgMedium = CursorUtil.getColumnIndex(_cursor, "albumImgMedium");
            final int _cursorIndexOfMvId = CursorUtil.getColumnIndex(_cursor, "mvId");
            final int _cursorIndexOfIsVipSong = CursorUtil.getColumnIndex(_cursor, "isVipSong");
            final int _cursorIndexOfPlayableCode = CursorUtil.getColumnIndex(_cursor, "playableCode");
            final int _cursorIndexOfPlayCount = CursorUtil.getColumnIndex(_cursor, "playCount");
            final int _cursorIndexOfOpTime = CursorUtil.getColumnIndex(_cursor, "opTime");
            final int _cursorIndexOfAction = CursorUtil.getColumnIndex(_cursor, "action");
            final int _cursorIndexOfDeviceType = CursorUtil.getColumnIndex(_cursor, "deviceType");
            final int _cursorIndexOfDevicesInfo = CursorUtil.getColumnIndex(_cursor, "devicesInfo");
            final int _cursorIndexOfIsUpload = CursorUtil.getColumnIndex(_cursor, "isUpload");
            // The list is presized to the cursor's row count, so it never has to grow while rows
            // are added.
            final List<RecentSongCloud> _result = new ArrayList<RecentSongCloud>(_cursor.getCount());
            while (_cursor.moveToNext()) {
                final RecentSongCloud _item;
                _item = new RecentSongCloud();
                if (_cursorIndexOfUserId != -1) {
                        // TEXT columns go through isNull first so that a stored NULL becomes a
                        // Java null; the same pattern repeats for every nullable string field
                        // below.
                        _item.userId = _cursor.isNull(_cursorIndexOfUserId) ? null : _cursor.getString(_cursorIndexOfUserId);
                    }
                if (_cursorIndexOfSongId != -1) {
                        _item.songId = _cursor.isNull(_cursorIndexOfSongId) ? null : _cursor.getString(_cursorIndexOfSongId);
                    }
                if (_cursorIndexOfSongName != -1) {
                        _item.songName = _cursor.isNull(_cursorIndexOfSongName) ? null : _cursor.getString(_cursorIndexOfSongName);
                    }
                if (_cursorIndexOfSingerName != -1) {
                        _item.singerName = _cursor.isNull(_cursorIndexOfSingerName) ? null : _cursor.getString(_cursorIndexOfSingerName);
                    }
                if (_cursorIndexOfAlbumId != -1) {
                        _item.albumId = _cursor.isNull(_cursorIndexOfAlbumId) ? null : _cursor.getString(_cursorIndexOfAlbumId);
                    }
                if (_cursorIndexOfAlbumName != -1) {
                        _item.albumName = _cursor.isNull(_cursorIndexOfAlbumName) ? null : _cursor.getString(_cursorIndexOfAlbumName);
                    }
                if (_cursorIndexOfAlbumImg != -1) {
                        _item.albumImg = _cursor.isNull(_cursorIndexOfAlbumImg) ? null : _cursor.getString(_cursorIndexOfAlbumImg);
                    }
                if (_cursorIndexOfAlbumImgMedium != -1) {
                        _item.albumImgMedium = _cursor.isNull(_cursorIndexOfAlbumImgMedium) ? null : _cursor.getString(_cursorIndexOfAlbumImgMedium);
                    }
                if (_cursorIndexOfMvId != -1) {
                        _item.mvId = _cursor.isNull(_cursorIndexOfMvId) ? null : _cursor.getString(_cursorIndexOfMvId);
                    }
                if (_cursorIndexOfIsVipSong != -1) {
                        // The numeric columns are NOT NULL, so they are read with getInt, or
                        // getLong for opTime, without the isNull check used for the TEXT columns.
                        _item.isVipSong = _cursor.getInt(_cursorIndexOfIsVipSong);
                    }
                if (_cursorIndexOfPlayableCode != -1) {
                        _item.playableCode = _cursor.getInt(_cursorIndexOfPlayableCode);
                    }
                if (_cursorIndexOfPlayCount != -1) {
                        _item.playCount = _cursor.getInt(_cursorIndexOfPlayCount);
                    }
                if (_cursorIndexOfOpTime != -1) {
                        _item.opTime = _cursor.getLong(_cursorIndexOfOpTime);
                    }
                if (_cursorIndexOfAction != -1) {
                        _item.action = _cursor.getInt(_cursorIndexOfAction);
                    }
                if (_cursorIndexOfDeviceType != -1) {
                        _item.deviceType = _cursor.getInt(_cursorIndexOfDeviceType);
                    }
                if (_cursorIndexOfDevicesInfo != -1) {
                        _item.devicesInfo = _cursor.isNull(_cursorIndexOfDevicesInfo) ? null : _cursor.getString(_cursorIndexOfDevicesInfo);
                    }
                if (_cursorIndexOfIsUpload != -1) {
                        // Any nonzero stored value reads as true; for example, 1 becomes true and
                        // 0 becomes false.
                        _item.isUpload = _cursor.getInt(_cursorIndexOfIsUpload) != 0;
                    }
                _result.add(_item);
                }
            return _result;
        } finally {
            // The cursor is closed before the statement is released, both on a normal return and
            // on any exception thrown while reading.
            _cursor.close();
            _statement.release();
        }
    }

    // Looks up one row by the full primary key and returns it, or null when no row has both ids.
    @Override
    public RecentSongCloud getByUserIdAndSongId(final String userId, final String songId) {
        final String _sql = "SELECT * FROM recentsongcloud WHERE userId = ? AND songId = ?";
        // Two arguments: userId at position 1 and songId at position 2, bound in the order their
        // placeholders appear in the SQL.
        final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 2);
        int _argIndex = 1;
        if (userId == null) {
            _statement.bindNull(_argIndex);
        } else {
            _statement.bindString(_argIndex, userId);
        }
        _argIndex++;
        if (songId == null) {
            _statement.bindNull(_argIndex);
        } else {
            _statement.bindString(_argIndex, songId);
        }
        _argIndex++;
        __db.assertNotSuspendingTransaction();
        final Cursor _cursor = DBUtil.query(__db, _statement, false, null);
        try {
            final int _cursorIndexOfUserId = CursorUtil.getColumnIndex(_cursor, "userId");
            final int _cursorIndexOfSongId = CursorUtil.getColumnIndex(_cursor, "songId");
            final int _cursorIndexOfSongName = CursorUtil.getColumnIndex(_cursor, "songName");
            final int _cursorIndexOfSingerName = CursorUtil.getColumnIndex(_cursor, "singerName");
            final int _cursorIndexOfAlbumId = CursorUtil.getColumnIndex(_cursor, "albumId");
            final int _cursorIndexOfAlbumName = CursorUtil.getColumnIndex(_cursor, "albumName");
            final int _cursorIndexOfAlbumImg = CursorUtil.getColumnIndex(_cursor, "albumImg");
            final int _cursorIndexOfAlbumImgMedium = CursorUtil.getColumnIndex(_cursor, "albumImgMedium");
            final int _cursorIndexOfMvId = CursorUtil.getColumnIndex(_cursor, "mvId");
            final int _cursorIndexOfIsVipSong = CursorUtil.getColumnIndex(_cursor, "isVipSong");
            final int _cursorIndexOfPlayableCode = CursorUtil.getColumnIndex(_cursor, "playableCode");
            final int _cursorIndexOfPlayCount = CursorUtil.getColumnIndex(_cursor, "playCount");
            final int _cursorIndexOfOpTime = CursorUtil.getColumnIndex(_cursor, "opTime");
            final int _cursorIndexOfAction = CursorUtil.getColumnIndex(_cursor, "action");
            final int _cursorIndexOfDeviceType = CursorUtil.getColumnIndex(_cursor, "deviceType");
            final int _cursorIndexOfDevicesInfo = CursorUtil.getColumnIndex(_cursor, "devicesInfo");
            final int _cursorIndexOfIsUpload = CursorUtil.getColumnIndex(_cursor, "isUpload");
            // Declared final and assigned in both branches, so every path sets it exactly once
            // before the return.
            final RecentSongCloud _result;
            // Only the first row is read; because (userId, songId) is the primary key, at most one
            // row can match non-null ids anyway.
            if (_cursor.moveToFirst()) {
                _result = new RecentSongCloud();
                if (_cursorIndexOfUserId != -1) {
                        _result.userId = _cursor.isNull(_cursorIndexOfUserId) ? null : _cursor.getString(_cursorIndexOfUserId);
                    }
                if (_cursorIndexOfSongId != -1) {
                        _result.songId = _cursor.isNull(_cursorIndexOfSongId) ? null : _cursor.getString(_cursorIndexOfSongId);
                    }
                if (_cursorIndexOfSongName != -1) {
                        _result.songName = _cursor.isNull(_cursorIndexOfSongName) ? null : _cursor.getString(_cursorIndexOfSongName);
                    }
                if (_cursorIndexOfSingerName != -1) {
                        _result.singerName = _cursor.isNull(_cursorIndexOfSingerName) ? null : _cursor.getString(_cursorIndexOfSingerName);
                    }
                if (_cursorIndexOfAlbumId != -1) {
                        _result.albumId = _cursor.isNull(_cursorIndexOfAlbumId) ? null : _cursor.getString(_cursorIndexOfAlbumId);
                    }
                if (_cursorIndexOfAlbumName != -1) {
                        _result.albumName = _cursor.isNull(_cursorIndexOfAlbumName) ? null : _cursor.getString(_cursorIndexOfAlbumName);
                    }
                if (_cursorIndexOfAlbumImg != -1) {
                        _result.albumImg = _cursor.isNull(_cursorIndexOfAlbumImg) ? null : _cursor.getString(_cursorIndexOfAlbumImg);
                    }
                if (_cursorIndexOfAlbumImgMedium != -1) {
                        _result.albumImgMedium = _cursor.isNull(_cursorIndexOfAlbumImgMedium) ? null : _cursor.getString(_cursorIndexOfAlbumImgMedium);
                    }
                if (_cursorIndexOfMvId != -1) {
                        _result.mvId = _cursor.isNull(_cursorIndexOfMvId) ? null : _cursor.getString(_cursorIndexOfMvId);
                    }
                if (_cursorIndexOfIsVipSong != -1) {
                        _result.isVipSong = _cursor.getInt(_cursorIndexOfIsVipSong);
                    }
                if (_cursorIndexOfPlayableCode != -1) {
                        _result.playableCode = _cursor.getInt(_cursorIndexOfPlayableCode);
                    }
                if (_cursorIndexOfPlayCount != -1) {
                        _result.playCount = _cursor.getInt(_cursorIndexOfPlayCount);
                    }
                if (_cursorIndexOfOpTime != -1) {
                        _result.opTime = _cursor.getLong(_cursorIndexOfOpTime);
                    }
                if (_cursorIndexOfAction != -1) {
                        _result.action = _cursor.getInt(_cursorIndexOfAction);
                    }
                if (_cursorIndexOfDeviceType != -1) {
                        _result.deviceType = _cursor.getInt(_cursorIndexOfDeviceType);
                    }
                if (_cursorIndexOfDevicesInfo != -1) {
                        _result.devicesInfo = _cursor.isNull(_cursorIndexOfDevicesInfo) ? null : _cursor.getString(_cursorIndexOfDevicesInfo);
                    }
                if (_cursorIndexOfIsUpload != -1) {
                        _result.isUpload = _cursor.getInt(_cursorIndexOfIsUpload) != 0;
                    }
            } else {
                    // An empty cursor gives null. This includes every call where either id is
                    // null, since a comparison with NULL matches no row.
                    _result = null;
                }
            return _result;
        } finally {
            _cursor.close();
            _statement.release();
        }
    }

    // Builds the SQL at run time because the IN list needs one placeholder per song id. The rows
    // come back in no set order and need not follow the order of the input list.
    @Override
    public List<RecentSongCloud> getByUserIdAndSongIds(final String userId, final List<String> songIdList) {
        final StringBuilder _stringBuilder = StringUtil.newStringBuilder();
        _stringBuilder.append("SELECT * FROM recentsongcloud WHERE userId = ");
        _stringBuilder.append("?");
        _stringBuilder.append(" AND songId IN (");
        // A null list counts as empty. With zero placeholders the clause reads songId IN (), which
        // SQLite treats as an empty set, so the result is an empty list.
        final int _inputSizesongIdList = songIdList == null ? 0 : songIdList.size();
        // Writes the placeholders separated by commas; for a list of three ids the SQL ends with
        // songId IN (?,?,?).
        StringUtil.appendPlaceholders(_stringBuilder, _inputSizesongIdList);
        _stringBuilder.append(")");
        final String _sql = _stringBuilder.toString();
        // The argument count is one for the user plus one per id. Three ids give 4, with userId at
        // position 1 and the ids at 2, 3 and 4.
        final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 1 + _inputSizesongIdList);
        int _argIndex = 1;
        if (userId == null) {
            _statement.bindNull(_argIndex);
        } else {
            _statement.bindString(_argIndex, userId);
        }
        _argIndex++;
        if (songIdList != null) {
            for (String _item : songIdList) {
                // A null entry binds NULL, which equals no songId, so it takes a placeholder but
                // can never produce a row. Duplicate ids each get their own placeholder, yet a
                // matching row is still returned only once.
                if (_item == null) {
                    _statement.bindNull(_argIndex);
                } else {
                    _statement.bindString(_argIndex, _item);
                }
                _argIndex++;
            }
        }
        __db.assertNotSuspendingTransaction();
        final Cursor _cursor = DBUtil.query(__db, _statement, false, null);
        try {
            final int _cursorIndexOfUserId = CursorUtil.getColumnIndex(_cursor, "userId");
            final int _cursorIndexOfSongId = CursorUtil.getColumnIndex(_cursor, "songId");
            final int _cursorIndexOfSongName = CursorUtil.getColumnIndex(_cursor, "songName");
            final int _cursorIndexOfSingerName = CursorUtil.getColumnIndex(_cursor, "singerName");
            final int _cursorIndexOfAlbumId = CursorUtil.getColumnIndex(_cursor, "albumId");
            final int _cursorIndexOfAlbumName = CursorUtil.getColumnIndex(_cursor, "albumName");
            final int _cursorIndexOfAlbumImg = CursorUtil.getColumnIndex(_cursor, "albumImg");
            final int _cursorIndexOfAlbumImgMedium = CursorUtil.getColumnIndex(_cursor, "albumImgMedium");
            final int _cursorIndexOfMvId = CursorUtil.getColumnIndex(_cursor, "mvId");
            final int _cursorIndexOfIsVipSong = CursorUtil.getColumnIndex(_cursor, "isVipSong");
            final int _cursorIndexOfPlayableCode = CursorUtil.getColumnIndex(_cursor, "playableCode");
            final int _cursorIndexOfPlayCount = CursorUtil.getColumnIndex(_cursor, "playCount");
            final int _cursorIndexOfOpTime = CursorUtil.getColumnIndex(_cursor, "opTime");
            final int _cursorIndexOfAction = CursorUtil.getColumnIndex(_cursor, "action");
            final int _cursorIndexOfDeviceType = CursorUtil.getColumnIndex(_cursor, "deviceType");
            final int _cursorIndexOfDevicesInfo = CursorUtil.getColumnIndex(_cursor, "devicesInfo");
            final int _cursorIndexOfIsUpload = CursorUtil.getColumnIndex(_cursor, "isUpload");
            // From here the mapping is the same as in getByUserId; only the SQL and its arguments
            // differ.
            final List<RecentSongCloud> _result = new ArrayList<RecentSongCloud>(_cursor.getCount());
            while (_cursor.moveToNext()) {
                final RecentSongCloud _item;
                _item = new RecentSongCloud();
                if (_cursorIndexOfUserId != -1) {
                        _item.userId = _cursor.isNull(_cursorIndexOfUserId) ? null : _cursor.getString(_cursorIndexOfUserId);
                    }
                if (_cursorIndexOfSongId != -1) {
                        _item.songId = _cursor.isNull(_cursorIndexOfSongId) ? null : _cursor.getString(_cursorIndexOfSongId);
                    }
                if (_cursorIndexOfSongName != -1) {
                        _item.songName = _cursor.isNull(_cursorIndexOfSongName) ? null : _cursor.getString(_cursorIndexOfSongName);
                    }
                if (_cursorIndexOfSingerName != -1) {
                        _item.singerName = _cursor.isNull(_cursorIndexOfSingerName) ? null : _cursor.getString(_cursorIndexOfSingerName);
                    }
                if (_cursorIndexOfAlbumId != -1) {
                        _item.albumId = _cursor.isNull(_cursorIndexOfAlbumId) ? null : _cursor.getString(_cursorIndexOfAlbumId);
                    }
                if (_cursorIndexOfAlbumName != -1) {
                        _item.albumName = _cursor.isNull(_cursorIndexOfAlbumName) ? null : _cursor.getString(_cursorIndexOfAlbumName);
                    }
                if (_cursorIndexOfAlbumImg != -1) {
                        _item.albumImg = _cursor.isNull(_cursorIndexOfAlbumImg) ? null : _cursor.getString(_cursorIndexOfAlbumImg);
                    }
                if (_cursorIndexOfAlbumImgMedium != -1) {
                        _item.albumImgMedium = _cursor.isNull(_cursorIndexOfAlbumImgMedium) ? null : _cursor.getString(_cursorIndexOfAlbumImgMedium);
                    }
                if (_cursorIndexOfMvId != -1) {
                        _item.mvId = _cursor.isNull(_cursorIndexOfMvId) ? null : _cursor.getString(_cursorIndexOfMvId);
                    }
                if (_cursorIndexOfIsVipSong != -1) {
                        _item.isVipSong = _cursor.getInt(_cursorIndexOfIsVipSong);
                    }
                if (_cursorIndexOfPlayableCode != -1) {
                        _item.playableCode = _cursor.getInt(_cursorIndexOfPlayableCode);
                    }
                if (_cursorIndexOfPlayCount != -1) {
                        _item.playCount = _cursor.getInt(_cursorIndexOfPlayCount);
                    }
                if (_cursorIndexOfOpTime != -1) {
                        _item.opTime = _cursor.getLong(_cursorIndexOfOpTime);
                    }
                if (_cursorIndexOfAction != -1) {
                        _item.action = _cursor.getInt(_cursorIndexOfAction);
                    }
                if (_cursorIndexOfDeviceType != -1) {
                        _item.deviceType = _cursor.getInt(_cursorIndexOfDeviceType);
                    }
                if (_cursorIndexOfDevicesInfo != -1) {
                        _item.devicesInfo = _cursor.isNull(_cursorIndexOfDevicesInfo) ? null : _cursor.getString(_cursorIndexOfDevicesInfo);
                    }
                if (_cursorIndexOfIsUpload != -1) {
                        _item.isUpload = _cursor.getInt(_cursorIndexOfIsUpload) != 0;
                    }
                _result.add(_item);
                }
            return _result;
        } finally {
            _cursor.close();
            _statement.release();
        }
    }

    // Removes every row of every user from the table inside one transaction.
    @Override
    public void deleteAll() {
        final String _sql = "DELETE FROM recentsongcloud";
        __db.assertNotSuspendingTransaction();
        // Compiles a fresh statement on each call; closeStatement in the finally block closes it
        // whether or not the delete succeeds.
        final SupportSQLiteStatement _stmt = __db.compileStatement(_sql);
        // Begin, mark successful, end: if executeUpdateDelete throws, setTransactionSuccessful is
        // skipped and endTransaction rolls the delete back.
        __db.beginTransaction();
        try {
            _stmt.executeUpdateDelete();
            __db.setTransactionSuccessful();
        } finally {
            __db.endTransaction();
            // The statement is closed after endTransaction, so it is released whether the delete
            // committed or rolled back.
            closeStatement(_stmt);
        }
    }

    // Returns a deferred read of one user's rows whose action column equals 1 and whose opTime is
    // strictly later than lastTime; nothing is queried until the Single is subscribed.
    @Override
    public Single<List<RecentSongCloud>> getPendingSince(final String userId, final long lastTime) {
        // The comparison is strict, so a row whose opTime equals lastTime is left out. With
        // lastTime 500, rows at 501 and later are returned and a row at 500 is not.
        final String _sql = "SELECT * FROM recentsongcloud WHERE userId = ? AND `action` = 1 AND opTime > ?";
        // Both arguments are bound here, when the method is called, not later when the Single
        // runs.
        final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 2);
        int _argIndex = 1;
        if (userId == null) {
            _statement.bindNull(_argIndex);
        } else {
            _statement.bindString(_argIndex, userId);
        }
        _argIndex++;
        _statement.bindLong(_argIndex, lastTime);
        _argIndex++;
        // Single.fromCallable runs call on each subscription, on whatever scheduler the subscriber
        // chooses, and emits either the list or the thrown error.
        return Single.fromCallable(new Callable<List<RecentSongCloud>>() {
            @Override
            public List<RecentSongCloud> call() throws Exception {
                // Every subscription runs the same bound statement again, so subscribing twice
                // queries twice and each time reflects the table as it is then.
                final Cursor _cursor = DBUtil.query(__db, _statement, false, null);
                try {
                    final int _cursorIndexOfUserId = CursorUtil.getColumnIndex(_cursor, "userId");
                    final int _cursorIndexOfSongId = CursorUtil.getColumnIndex(_cursor, "songId");
                    final int _cursorIndexOfSongName = CursorUtil.getColumnIndex(_cursor, "songName");
                    final int _cursorIndexOfSingerName = CursorUtil.getColumnIndex(_cursor, "singerName");
                    final int _cursorIndexOfAlbumId = CursorUtil.getColumnIndex(_cursor, "albumId");
                    final int _cursorIndexOfAlbumName = CursorUtil.getColumnIndex(_cursor, "albumName");
                    final int _cursorIndexOfAlbumImg = CursorUtil.getColumnIndex(_cursor, "albumImg");
                    final int _cursorIndexOfAlbumImgMedium = CursorUtil.getColumnIndex(_cursor, "albumImgMedium");
                    final int _cursorIndexOfMvId = CursorUtil.getColumnIndex(_cursor, "mvId");
                    final int _cursorIndexOfIsVipSong = CursorUtil.getColumnIndex(_cursor, "isVipSong");
                    final int _cursorIndexOfPlayableCode = CursorUtil.getColumnIndex(_cursor, "playableCode");
                    final int _cursorIndexOfPlayCount = CursorUtil.getColumnIndex(_cursor, "playCount");
                    final int _cursorIndexOfOpTime = CursorUtil.getColumnIndex(_cursor, "opTime");
                    final int _cursorIndexOfAction = CursorUtil.getColumnIndex(_cursor, "action");
                    final int _cursorIndexOfDeviceType = CursorUtil.getColumnIndex(_cursor, "deviceType");
                    final int _cursorIndexOfDevicesInfo = CursorUtil.getColumnIndex(_cursor, "devicesInfo");
                    final int _cursorIndexOfIsUpload = CursorUtil.getColumnIndex(_cursor, "isUpload");
                    // The mapping repeats the direct reads' column-by-name pattern, including the
                    // -1 checks and reading isUpload as nonzero for true.
                    final List<RecentSongCloud> _result = new ArrayList<RecentSongCloud>(_cursor.getCount());
                    while (_cursor.moveToNext()) {
                        final RecentSongCloud _item;
                        _item = new RecentSongCloud();
                        if (_cursorIndexOfUserId != -1) {
                        _item.userId = _cursor.isNull(_cursorIndexOfUserId) ? null : _cursor.getString(_cursorIndexOfUserId);
                    }
                        if (_cursorIndexOfSongId != -1) {
                        _item.songId = _cursor.isNull(_cursorIndexOfSongId) ? null : _cursor.getString(_cursorIndexOfSongId);
                    }
                        if (_cursorIndexOfSongName != -1) {
                        _item.songName = _cursor.isNull(_cursorIndexOfSongName) ? null : _cursor.getString(_cursorIndexOfSongName);
                    }
                        if (_cursorIndexOfSingerName != -1) {
                        _item.singerName = _cursor.isNull(_cursorIndexOfSingerName) ? null : _cursor.getString(_cursorIndexOfSingerName);
                    }
                        if (_cursorIndexOfAlbumId != -1) {
                        _item.albumId = _cursor.isNull(_cursorIndexOfAlbumId) ? null : _cursor.getString(_cursorIndexOfAlbumId);
                    }
                        if (_cursorIndexOfAlbumName != -1) {
                        _item.albumName = _cursor.isNull(_cursorIndexOfAlbumName) ? null : _cursor.getString(_cursorIndexOfAlbumName);
                    }
                        if (_cursorIndexOfAlbumImg != -1) {
                        _item.albumImg = _cursor.isNull(_cursorIndexOfAlbumImg) ? null : _cursor.getString(_cursorIndexOfAlbumImg);
                    }
                        if (_cursorIndexOfAlbumImgMedium != -1) {
                        _item.albumImgMedium = _cursor.isNull(_cursorIndexOfAlbumImgMedium) ? null : _cursor.getString(_cursorIndexOfAlbumImgMedium);
                    }
                        if (_cursorIndexOfMvId != -1) {
                        _item.mvId = _cursor.isNull(_cursorIndexOfMvId) ? null : _cursor.getString(_cursorIndexOfMvId);
                    }
                        if (_cursorIndexOfIsVipSong != -1) {
                        _item.isVipSong = _cursor.getInt(_cursorIndexOfIsVipSong);
                    }
                        if (_cursorIndexOfPlayableCode != -1) {
                        _item.playableCode = _cursor.getInt(_cursorIndexOfPlayableCode);
                    }
                        if (_cursorIndexOfPlayCount != -1) {
                        _item.playCount = _cursor.getInt(_cursorIndexOfPlayCount);
                    }
                        if (_cursorIndexOfOpTime != -1) {
                        _item.opTime = _cursor.getLong(_cursorIndexOfOpTime);
                    }
                        if (_cursorIndexOfAction != -1) {
                        _item.action = _cursor.getInt(_cursorIndexOfAction);
                    }
                        if (_cursorIndexOfDeviceType != -1) {
                        _item.deviceType = _cursor.getInt(_cursorIndexOfDeviceType);
                    }
                        if (_cursorIndexOfDevicesInfo != -1) {
                        _item.devicesInfo = _cursor.isNull(_cursorIndexOfDevicesInfo) ? null : _cursor.getString(_cursorIndexOfDevicesInfo);
                    }
                        if (_cursorIndexOfIsUpload != -1) {
                        _item.isUpload = _cursor.getInt(_cursorIndexOfIsUpload) != 0;
                    }
                        _result.add(_item);
                }

                    return _result;
                } finally {
                    // Only the cursor is closed here; the statement has to outlive call so the
                    // Single can be subscribed again.
                    _cursor.close();
                }
            }

            // The pooled statement goes back to Room's pool only when the garbage collector
            // finalizes this callable object, not at the end of each query.
            @Override
            protected void finalize() {
                _statement.release();
            }
        });
    }

    // Returns a deferred read of up to 100 rows of one user, filtered on the upload flag, with the
    // newest opTime first.
    @Override
    public Single<List<RecentSongCloud>> getByUserIdAndUpload(final String userId, final boolean isUpload) {
        // ORDER BY opTime DESC with limit 100 keeps the 100 latest rows. For example, with 150
        // matching rows, the 50 with the smallest opTime are dropped, and rows with equal opTime
        // come back in no set order.
        final String _sql = "SELECT * FROM recentsongcloud WHERE userId = ? AND isUpload = ? ORDER BY opTime DESC limit 100";
        final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 2);
        int _argIndex = 1;
        if (userId == null) {
            _statement.bindNull(_argIndex);
        } else {
            _statement.bindString(_argIndex, userId);
        }
        _argIndex++;
        // The boolean is matched against its stored form, 1 for true and 0 for false, as the
        // adapters write it.
        _statement.bindLong(_argIndex, isUpload ? 1 : 0);
        _argIndex++;
        return Single.fromCallable(new Callable<List<RecentSongCloud>>() {
            @Override
            public List<RecentSongCloud> call() throws Exception {
                // Same column mapping as getPendingSince. The rows arrive already sorted by the
                // query, and the loop keeps that order in the list.
                final Cursor _cursor = DBUtil.query(__db, _statement, false, null);
                try {
                    final int _cursorIndexOfUserId = CursorUtil.getColumnIndex(_cursor, "userId");
                    final int _cursorIndexOfSongId = CursorUtil.getColumnIndex(_cursor, "songId");
                    final int _cursorIndexOfSongName = CursorUtil.getColumnIndex(_cursor, "songName");
                    final int _cursorIndexOfSingerName = CursorUtil.getColumnIndex(_cursor, "singerName");
                    final int _cursorIndexOfAlbumId = CursorUtil.getColumnIndex(_cursor, "albumId");
                    final int _cursorIndexOfAlbumName = CursorUtil.getColumnIndex(_cursor, "albumName");
                    final int _cursorIndexOfAlbumImg = CursorUtil.getColumnIndex(_cursor, "albumImg");
                    final int _cursorIndexOfAlbumImgMedium = CursorUtil.getColumnIndex(_cursor, "albumImgMedium");
                    final int _cursorIndexOfMvId = CursorUtil.getColumnIndex(_cursor, "mvId");
                    final int _cursorIndexOfIsVipSong = CursorUtil.getColumnIndex(_cursor, "isVipSong");
                    final int _cursorIndexOfPlayableCode = CursorUtil.getColumnIndex(_cursor, "playableCode");
                    final int _cursorIndexOfPlayCount = CursorUtil.getColumnIndex(_cursor, "playCount");
                    final int _cursorIndexOfOpTime = CursorUtil.getColumnIndex(_cursor, "opTime");
                    final int _cursorIndexOfAction = CursorUtil.getColumnIndex(_cursor, "action");
                    final int _cursorIndexOfDeviceType = CursorUtil.getColumnIndex(_cursor, "deviceType");
                    final int _cursorIndexOfDevicesInfo = CursorUtil.getColumnIndex(_cursor, "devicesInfo");
                    final int _cursorIndexOfIsUpload = CursorUtil.getColumnIndex(_cursor, "isUpload");
                    final List<RecentSongCloud> _result = new ArrayList<RecentSongCloud>(_cursor.getCount());
                    while (_cursor.moveToNext()) {
                        final RecentSongCloud _item;
                        _item = new RecentSongCloud();
                        if (_cursorIndexOfUserId != -1) {
                        _item.userId = _cursor.isNull(_cursorIndexOfUserId) ? null : _cursor.getString(_cursorIndexOfUserId);
                    }
                        if (_cursorIndexOfSongId != -1) {
                        _item.songId = _cursor.isNull(_cursorIndexOfSongId) ? null : _cursor.getString(_cursorIndexOfSongId);
                    }
                        if (_cursorIndexOfSongName != -1) {
                        _item.songName = _cursor.isNull(_cursorIndexOfSongName) ? null : _cursor.getString(_cursorIndexOfSongName);
                    }
                        if (_cursorIndexOfSingerName != -1) {
                        _item.singerName = _cursor.isNull(_cursorIndexOfSingerName) ? null : _cursor.getString(_cursorIndexOfSingerName);
                    }
                        if (_cursorIndexOfAlbumId != -1) {
                        _item.albumId = _cursor.isNull(_cursorIndexOfAlbumId) ? null : _cursor.getString(_cursorIndexOfAlbumId);
                    }
                        if (_cursorIndexOfAlbumName != -1) {
                        _item.albumName = _cursor.isNull(_cursorIndexOfAlbumName) ? null : _cursor.getString(_cursorIndexOfAlbumName);
                    }
                        if (_cursorIndexOfAlbumImg != -1) {
                        _item.albumImg = _cursor.isNull(_cursorIndexOfAlbumImg) ? null : _cursor.getString(_cursorIndexOfAlbumImg);
                    }
                        if (_cursorIndexOfAlbumImgMedium != -1) {
                        _item.albumImgMedium = _cursor.isNull(_cursorIndexOfAlbumImgMedium) ? null : _cursor.getString(_cursorIndexOfAlbumImgMedium);
                    }
                        if (_cursorIndexOfMvId != -1) {
                        _item.mvId = _cursor.isNull(_cursorIndexOfMvId) ? null : _cursor.getString(_cursorIndexOfMvId);
                    }
                        if (_cursorIndexOfIsVipSong != -1) {
                        _item.isVipSong = _cursor.getInt(_cursorIndexOfIsVipSong);
                    }
                        if (_cursorIndexOfPlayableCode != -1) {
                        _item.playableCode = _cursor.getInt(_cursorIndexOfPlayableCode);
                    }
                        if (_cursorIndexOfPlayCount != -1) {
                        _item.playCount = _cursor.getInt(_cursorIndexOfPlayCount);
                    }
                        if (_cursorIndexOfOpTime != -1) {
                        _item.opTime = _cursor.getLong(_cursorIndexOfOpTime);
                    }
                        if (_cursorIndexOfAction != -1) {
                        _item.action = _cursor.getInt(_cursorIndexOfAction);
                    }
                        if (_cursorIndexOfDeviceType != -1) {
                        _item.deviceType = _cursor.getInt(_cursorIndexOfDeviceType);
                    }
                        if (_cursorIndexOfDevicesInfo != -1) {
                        _item.devicesInfo = _cursor.isNull(_cursorIndexOfDevicesInfo) ? null : _cursor.getString(_cursorIndexOfDevicesInfo);
                    }
                        if (_cursorIndexOfIsUpload != -1) {
                        _item.isUpload = _cursor.getInt(_cursorIndexOfIsUpload) != 0;
                    }
                        _result.add(_item);
                }

                    return _result;
                } finally {
                    _cursor.close();
                }
            }

            // As in getPendingSince, the statement is released only when this callable is
            // finalized.
            @Override
            protected void finalize() {
                _statement.release();
            }
        });
    }

    // Deletes the rows with this song id for every user, not just one user, because the WHERE
    // clause has no userId condition.
    @Override
    public void deleteBySongId(final long songId) {
        final String _sql = "DELETE FROM recentsongcloud WHERE songId =?";
        __db.assertNotSuspendingTransaction();
        final SupportSQLiteStatement _stmt = __db.compileStatement(_sql);
        int _argIndex = 1;
        _stmt.bindLong(_argIndex, songId);
        _argIndex++;
        // The delete runs in its own transaction and is rolled back if executeUpdateDelete throws.
        __db.beginTransaction();
        try {
            _stmt.executeUpdateDelete();
            __db.setTransactionSuccessful();
        } finally {
            // endTransaction commits only if setTransactionSuccessful ran; the statement is then
            // closed on either path.
            __db.endTransaction();
            closeStatement(_stmt);
        }
    }

    // Removes the row whose key equals the entity's userId and songId; an entity with no stored
    // row changes nothing and raises no error.
    @Override
    public void delete(final RecentSongCloud recentSongCloud) {
        __db.assertNotSuspendingTransaction();
        __db.beginTransaction();
        try {
            __deletionAdapterOfRecentSongCloud.handle(recentSongCloud);
            __db.setTransactionSuccessful();
        } finally {
            // endTransaction in the finally block commits only if setTransactionSuccessful ran;
            // otherwise the delete is undone and the exception propagates.
            __db.endTransaction();
        }
    }

    // Inserts or replaces one row and returns the row id SQLite assigns; on a key conflict the old
    // row is deleted and the new one is inserted in its place.
    @Override
    public long insertOne(final RecentSongCloud recentSongCloud) {
        __db.assertNotSuspendingTransaction();
        __db.beginTransaction();
        try {
            // The id is captured before setTransactionSuccessful, and the finally block's
            // endTransaction commits before the value actually reaches the caller.
            final long _result = __insertionAdapterOfRecentSongCloudReplace.insertAndReturnId(recentSongCloud);
            __db.setTransactionSuccessful();
            return _result;
        } finally {
            __db.endTransaction();
        }
    }

    // Rewrites the stored row that has the entity's userId and songId; see the update adapter for
    // why the key itself cannot change.
    @Override
    public void updateOne(final RecentSongCloud recentSongCloud) {
        __db.assertNotSuspendingTransaction();
        __db.beginTransaction();
        try {
            __updateAdapterOfRecentSongCloudReplace.handle(recentSongCloud);
            __db.setTransactionSuccessful();
        } finally {
            __db.endTransaction();
        }
    }

    // Inserts or replaces each entity in list order within one transaction and returns their row
    // ids in the same order; if any insert throws, none of the list is kept.
    @Override
    public List<Long> insert(final List<RecentSongCloud> recentSongs) {
        __db.assertNotSuspendingTransaction();
        __db.beginTransaction();
        try {
            final List<Long> _result = __insertionAdapterOfRecentSongCloudReplace.insertAndReturnIdsList(recentSongs);
            __db.setTransactionSuccessful();
            return _result;
        } finally {
            __db.endTransaction();
        }
    }

    // Updates each entity in one transaction, so a failure on any element rolls back the earlier
    // ones too; elements with no stored row are passed over without error.
    @Override
    public void update(final List<RecentSongCloud> recentSongs) {
        __db.assertNotSuspendingTransaction();
        __db.beginTransaction();
        try {
            // handleMultiple returns the number of rows changed, and this method drops it, so
            // callers cannot learn how many rows matched.
            __updateAdapterOfRecentSongCloudReplace.handleMultiple(recentSongs);
            __db.setTransactionSuccessful();
        } finally {
            __db.endTransaction();
        }
    }

    // Closes a compiled statement and swallows the IOException that close declares, so a failed
    // close cannot replace the outcome of the write in the finally blocks that call it.
    private static void closeStatement(final SupportSQLiteStatement stmt) {
        try {
            stmt.close();
        } catch (IOException ignored) {
        }
    }

    // Every field maps to a TEXT or INTEGER column through the code above, so no type converter
    // classes are needed and the list is empty.
    @NonNull
    public static List<Class<?>> getRequiredConverters() {
        return Collections.emptyList();
    }
}
