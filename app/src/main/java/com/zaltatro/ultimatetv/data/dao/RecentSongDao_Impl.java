/*
 * Maps RecentSong objects to and from rows of the RecentSong table through one RoomDatabase. The
 * constructor prepares two statement adapters, insert-or-replace and update-or-replace, whose bind
 * methods copy the entity's seventeen fields into numbered SQL parameters. The single-row reads,
 * the count and the delete run on the caller's thread: acquire or compile a statement, bind,
 * query, copy cursor columns by name into a new RecentSong, then close in a finally block. getAll
 * runs the same mapping inside an Observable on the database's query executor, and the limited
 * list is cut from its result. Inserts, updates and deletes each open a transaction.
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

import com.zaltatro.ultimatetv.data.entity.RecentSong;

import io.reactivex.Flowable;
import io.reactivex.Maybe;
import io.reactivex.Observable;
import io.reactivex.Single;
import io.reactivex.schedulers.Schedulers;

import java.io.IOException;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.concurrent.Callable;

/**
 * RecentSongDao over the `RecentSong` table, written by hand in the form Room's annotation processor gives
 * (no processor runs in this build). Table: CREATE TABLE IF NOT EXISTS `RecentSong` (`id` INTEGER PRIMARY KEY AUTOINCREMENT NOT NULL, `songId` TEXT, `songName` TEXT, `singerId` TEXT, `singerName` TEXT, `albumId` TEXT, `albumName` TEXT, `albumImg` TEXT, `mvId` TEXT, `hasAccompany` INTEGER NOT NULL, `playableCode` INTEGER NOT NULL, `isVipSong` INTEGER NOT NULL, `duration` INTEGER NOT NULL, `highestQuality` TEXT, `supportQuality` TEXT, `playedTime` INTEGER NOT NULL, `localFilePath` TEXT)
 */
@SuppressWarnings({"unchecked", "deprecation", "unused"})
public final class RecentSongDao_Impl implements RecentSongDao {
    /** The table this DAO works on, as the database creates it. */
    public static final String CREATE_TABLE = "CREATE TABLE IF NOT EXISTS `RecentSong` (`id` INTEGER PRIMARY KEY AUTOINCREMENT NOT NULL, `songId` TEXT, `songName` TEXT, `singerId` TEXT, `singerName` TEXT, `albumId` TEXT, `albumName` TEXT, `albumImg` TEXT, `mvId` TEXT, `hasAccompany` INTEGER NOT NULL, `playableCode` INTEGER NOT NULL, `isVipSong` INTEGER NOT NULL, `duration` INTEGER NOT NULL, `highestQuality` TEXT, `supportQuality` TEXT, `playedTime` INTEGER NOT NULL, `localFilePath` TEXT)";

    // The one database that every method here reads and writes through. Both adapters below are
    // bound to it as well.
    private final RoomDatabase __db;

    // Built once in the constructor and reused by every insert() call.
    private final EntityInsertionAdapter<RecentSong> __insertionAdapterOfRecentSongReplace;
    // Built once in the constructor and reused by every update() call. Its createQuery shows the
    // statement it runs.
    private final EntityDeletionOrUpdateAdapter<RecentSong> __updateAdapterOfRecentSongReplace;

    // Only stores the database and builds the two adapters. No SQL runs until one of the methods
    // below is called.
    public RecentSongDao_Impl(@NonNull final RoomDatabase __db) {
        this.__db = __db;
        this.__insertionAdapterOfRecentSongReplace = new EntityInsertionAdapter<RecentSong>(__db) {
            @Override
            @NonNull
            protected String createQuery() {
                // nullif(?, 0) turns an id of 0 into NULL, so SQLite's AUTOINCREMENT assigns the
                // next id, and any other id is stored as given. Example: a new RecentSong with id
                // 0 becomes, say, row 12. One with id 7 replaces row 7 through OR REPLACE, which
                // deletes the old row first.
                return "INSERT OR REPLACE INTO `RecentSong` (`id`,`songId`,`songName`,`singerId`,`singerName`,`albumId`,`albumName`,`albumImg`,`mvId`,`hasAccompany`,`playableCode`,`isVipSong`,`duration`,`highestQuality`,`supportQuality`,`playedTime`,`localFilePath`) VALUES (nullif(?, 0),?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?)";
            }

            @Override
            protected void bind(@NonNull final SupportSQLiteStatement statement, final RecentSong entity) {
                // Parameter numbers follow the column list in createQuery one for one (1 = id
                // through 17 = localFilePath), so adding or reordering a column means renumbering
                // every bind below. Nullable String fields bind NULL explicitly. The int and long
                // fields bind straight through, matching their NOT NULL columns.
                statement.bindLong(1, entity.id);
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
                if (entity.singerId == null) {
                    statement.bindNull(4);
                } else {
                    statement.bindString(4, entity.singerId);
                }
                if (entity.singerName == null) {
                    statement.bindNull(5);
                } else {
                    statement.bindString(5, entity.singerName);
                }
                if (entity.albumId == null) {
                    statement.bindNull(6);
                } else {
                    statement.bindString(6, entity.albumId);
                }
                if (entity.albumName == null) {
                    statement.bindNull(7);
                } else {
                    statement.bindString(7, entity.albumName);
                }
                if (entity.albumImg == null) {
                    statement.bindNull(8);
                } else {
                    statement.bindString(8, entity.albumImg);
                }
                if (entity.mvId == null) {
                    statement.bindNull(9);
                } else {
                    statement.bindString(9, entity.mvId);
                }
                // These four go in with bindLong and are read back with getInt, so only values
                // within int range round-trip unchanged.
                statement.bindLong(10, entity.hasAccompany);
                statement.bindLong(11, entity.playableCode);
                statement.bindLong(12, entity.isVipSong);
                statement.bindLong(13, entity.duration);
                if (entity.highestQuality == null) {
                    statement.bindNull(14);
                } else {
                    statement.bindString(14, entity.highestQuality);
                }
                if (entity.supportQuality == null) {
                    statement.bindNull(15);
                } else {
                    statement.bindString(15, entity.supportQuality);
                }
                // playedTime is the sort key for getAll's newest-first order. A record that should
                // rise to the top of the history needs a larger value here before it is inserted
                // or updated.
                statement.bindLong(16, entity.playedTime);
                if (entity.localFilePath == null) {
                    statement.bindNull(17);
                } else {
                    statement.bindString(17, entity.localFilePath);
                }
            }
        };
        this.__updateAdapterOfRecentSongReplace = new EntityDeletionOrUpdateAdapter<RecentSong>(__db) {
            @Override
            @NonNull
            protected String createQuery() {
                // Sets all 17 columns, id included, from the entity and matches the row by id.
                // Parameter 1 and the WHERE parameter 18 carry the same id, so the row's key never
                // changes here. OR REPLACE means a unique-constraint clash during the update
                // removes the other row instead of failing.
                return "UPDATE OR REPLACE `RecentSong` SET `id` = ?,`songId` = ?,`songName` = ?,`singerId` = ?,`singerName` = ?,`albumId` = ?,`albumName` = ?,`albumImg` = ?,`mvId` = ?,`hasAccompany` = ?,`playableCode` = ?,`isVipSong` = ?,`duration` = ?,`highestQuality` = ?,`supportQuality` = ?,`playedTime` = ?,`localFilePath` = ? WHERE `id` = ?";
            }

            @Override
            protected void bind(@NonNull final SupportSQLiteStatement statement, final RecentSong entity) {
                // Parameters 1 to 17 are bound exactly as in the insertion adapter. Keep the two
                // bind methods in step whenever a column changes.
                statement.bindLong(1, entity.id);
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
                if (entity.singerId == null) {
                    statement.bindNull(4);
                } else {
                    statement.bindString(4, entity.singerId);
                }
                if (entity.singerName == null) {
                    statement.bindNull(5);
                } else {
                    statement.bindString(5, entity.singerName);
                }
                if (entity.albumId == null) {
                    statement.bindNull(6);
                } else {
                    statement.bindString(6, entity.albumId);
                }
                if (entity.albumName == null) {
                    statement.bindNull(7);
                } else {
                    statement.bindString(7, entity.albumName);
                }
                if (entity.albumImg == null) {
                    statement.bindNull(8);
                } else {
                    statement.bindString(8, entity.albumImg);
                }
                if (entity.mvId == null) {
                    statement.bindNull(9);
                } else {
                    statement.bindString(9, entity.mvId);
                }
                statement.bindLong(10, entity.hasAccompany);
                statement.bindLong(11, entity.playableCode);
                statement.bindLong(12, entity.isVipSong);
                statement.bindLong(13, entity.duration);
                if (entity.highestQuality == null) {
                    statement.bindNull(14);
                } else {
                    statement.bindString(14, entity.highestQuality);
                }
                if (entity.supportQuality == null) {
                    statement.bindNull(15);
                } else {
                    statement.bindString(15, entity.supportQuality);
                }
                statement.bindLong(16, entity.playedTime);
                if (entity.localFilePath == null) {
                    statement.bindNull(17);
                } else {
                    statement.bindString(17, entity.localFilePath);
                }
                // Parameter 18 is the WHERE key. Example: an entity with id 0 that was never
                // inserted matches no row, because stored ids come from AUTOINCREMENT or a nonzero
                // value. update() then changes nothing and reports no error.
                statement.bindLong(18, entity.id);
            }
        };
    }

    // Looks up one row by songId on the calling thread and returns it as a new RecentSong, or null
    // if nothing matches. If several rows share a songId, LIMIT 1 with no ORDER BY returns one of
    // them, and the query does not fix which one.
    @Override
    public RecentSong getSong(final String songId) {
        final String _sql = "SELECT * FROM RecentSong WHERE songId = ? LIMIT 1";
        // Takes a pooled query object sized for one argument. It must be released exactly once,
        // which the finally block below does.
        final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 1);
        int _argIndex = 1;
        // A null songId binds SQL NULL. songId = NULL is never true, so null always gives a null
        // result, even if some rows have a NULL songId.
        if (songId == null) {
            _statement.bindNull(_argIndex);
        } else {
            _statement.bindString(_argIndex, songId);
        }
        _argIndex++;
        // Room's check that this blocking call is not made inside a suspending transaction.
        __db.assertNotSuspendingTransaction();
        // false means the cursor is not copied into memory first, and null means the query cannot
        // be cancelled.
        final Cursor _cursor = DBUtil.query(__db, _statement, false, null);
        try {
            // Columns are found by name, not by position, so the mapping survives column
            // reordering. A missing column gives -1, and its field keeps the value that new
            // RecentSong() gave it.
            final int _cursorIndexOfId = CursorUtil.getColumnIndex(_cursor, "id");
            final int _cursorIndexOfSongId = CursorUtil.getColumnIndex(_cursor, "songId");
            final int _cursorIndexOfSongName = CursorUtil.getColumnIndex(_cursor, "songName");
            final int _cursorIndexOfSingerId = CursorUtil.getColumnIndex(_cursor, "singerId");
            final int _cursorIndexOfSingerName = CursorUtil.getColumnIndex(_cursor, "singerName");
            final int _cursorIndexOfAlbumId = CursorUtil.getColumnIndex(_cursor, "albumId");
            final int _cursorIndexOfAlbumName = CursorUtil.getColumnIndex(_cursor, "albumName");
            final int _cursorIndexOfAlbumImg = CursorUtil.getColumnIndex(_cursor, "albumImg");
            final int _cursorIndexOfMvId = CursorUtil.getColumnIndex(_cursor, "mvId");
            final int _cursorIndexOfHasAccompany = CursorUtil.getColumnIndex(_cursor, "hasAccompany");
            final int _cursorIndexOfPlayableCode = CursorUtil.getColumnIndex(_cursor, "playableCode");
            final int _cursorIndexOfIsVipSong = CursorUtil.getColumnIndex(_cursor, "isVipSong");
            final int _cursorIndexOfDuration = CursorUtil.getColumnIndex(_cursor, "duration");
            final int _cursorIndexOfHighestQuality = CursorUtil.getColumnIndex(_cursor, "highestQuality");
            final int _cursorIndexOfSupportQuality = CursorUtil.getColumnIndex(_cursor, "supportQuality");
            final int _cursorIndexOfPlayedTime = CursorUtil.getColumnIndex(_cursor, "playedTime");
            final int _cursorIndexOfLocalFilePath = CursorUtil.getColumnIndex(_cursor, "localFilePath");
            final RecentSong _result;
            // moveToFirst is false on an empty result, and that is how a miss becomes null.
            if (_cursor.moveToFirst()) {
                _result = new RecentSong();
                if (_cursorIndexOfId != -1) {
                        _result.id = _cursor.getLong(_cursorIndexOfId);
                    }
                if (_cursorIndexOfSongId != -1) {
                        // NULL TEXT columns are read as Java null. The NOT NULL integer columns
                        // below are read without this check.
                        _result.songId = _cursor.isNull(_cursorIndexOfSongId) ? null : _cursor.getString(_cursorIndexOfSongId);
                    }
                if (_cursorIndexOfSongName != -1) {
                        _result.songName = _cursor.isNull(_cursorIndexOfSongName) ? null : _cursor.getString(_cursorIndexOfSongName);
                    }
                if (_cursorIndexOfSingerId != -1) {
                        _result.singerId = _cursor.isNull(_cursorIndexOfSingerId) ? null : _cursor.getString(_cursorIndexOfSingerId);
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
                if (_cursorIndexOfMvId != -1) {
                        _result.mvId = _cursor.isNull(_cursorIndexOfMvId) ? null : _cursor.getString(_cursorIndexOfMvId);
                    }
                if (_cursorIndexOfHasAccompany != -1) {
                        // Read with getInt although it was bound with bindLong. The insertion
                        // adapter's note on these four fields applies.
                        _result.hasAccompany = _cursor.getInt(_cursorIndexOfHasAccompany);
                    }
                if (_cursorIndexOfPlayableCode != -1) {
                        _result.playableCode = _cursor.getInt(_cursorIndexOfPlayableCode);
                    }
                if (_cursorIndexOfIsVipSong != -1) {
                        _result.isVipSong = _cursor.getInt(_cursorIndexOfIsVipSong);
                    }
                if (_cursorIndexOfDuration != -1) {
                        _result.duration = _cursor.getInt(_cursorIndexOfDuration);
                    }
                if (_cursorIndexOfHighestQuality != -1) {
                        _result.highestQuality = _cursor.isNull(_cursorIndexOfHighestQuality) ? null : _cursor.getString(_cursorIndexOfHighestQuality);
                    }
                if (_cursorIndexOfSupportQuality != -1) {
                        _result.supportQuality = _cursor.isNull(_cursorIndexOfSupportQuality) ? null : _cursor.getString(_cursorIndexOfSupportQuality);
                    }
                if (_cursorIndexOfPlayedTime != -1) {
                        _result.playedTime = _cursor.getLong(_cursorIndexOfPlayedTime);
                    }
                if (_cursorIndexOfLocalFilePath != -1) {
                        _result.localFilePath = _cursor.isNull(_cursorIndexOfLocalFilePath) ? null : _cursor.getString(_cursorIndexOfLocalFilePath);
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

    // Same lookup and mapping as getSong, keyed on localFilePath. A null path finds nothing and a
    // miss returns null. Among rows that share one path, the query does not fix which one is
    // returned.
    @Override
    public RecentSong getSongByPath(final String path) {
        final String _sql = "SELECT * FROM RecentSong WHERE localFilePath = ? LIMIT 1";
        final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 1);
        int _argIndex = 1;
        if (path == null) {
            _statement.bindNull(_argIndex);
        } else {
            _statement.bindString(_argIndex, path);
        }
        _argIndex++;
        __db.assertNotSuspendingTransaction();
        final Cursor _cursor = DBUtil.query(__db, _statement, false, null);
        try {
            final int _cursorIndexOfId = CursorUtil.getColumnIndex(_cursor, "id");
            final int _cursorIndexOfSongId = CursorUtil.getColumnIndex(_cursor, "songId");
            final int _cursorIndexOfSongName = CursorUtil.getColumnIndex(_cursor, "songName");
            final int _cursorIndexOfSingerId = CursorUtil.getColumnIndex(_cursor, "singerId");
            final int _cursorIndexOfSingerName = CursorUtil.getColumnIndex(_cursor, "singerName");
            final int _cursorIndexOfAlbumId = CursorUtil.getColumnIndex(_cursor, "albumId");
            final int _cursorIndexOfAlbumName = CursorUtil.getColumnIndex(_cursor, "albumName");
            final int _cursorIndexOfAlbumImg = CursorUtil.getColumnIndex(_cursor, "albumImg");
            final int _cursorIndexOfMvId = CursorUtil.getColumnIndex(_cursor, "mvId");
            final int _cursorIndexOfHasAccompany = CursorUtil.getColumnIndex(_cursor, "hasAccompany");
            final int _cursorIndexOfPlayableCode = CursorUtil.getColumnIndex(_cursor, "playableCode");
            final int _cursorIndexOfIsVipSong = CursorUtil.getColumnIndex(_cursor, "isVipSong");
            final int _cursorIndexOfDuration = CursorUtil.getColumnIndex(_cursor, "duration");
            final int _cursorIndexOfHighestQuality = CursorUtil.getColumnIndex(_cursor, "highestQuality");
            final int _cursorIndexOfSupportQuality = CursorUtil.getColumnIndex(_cursor, "supportQuality");
            final int _cursorIndexOfPlayedTime = CursorUtil.getColumnIndex(_cursor, "playedTime");
            final int _cursorIndexOfLocalFilePath = CursorUtil.getColumnIndex(_cursor, "localFilePath");
            final RecentSong _result;
            if (_cursor.moveToFirst()) {
                _result = new RecentSong();
                if (_cursorIndexOfId != -1) {
                        _result.id = _cursor.getLong(_cursorIndexOfId);
                    }
                if (_cursorIndexOfSongId != -1) {
                        _result.songId = _cursor.isNull(_cursorIndexOfSongId) ? null : _cursor.getString(_cursorIndexOfSongId);
                    }
                if (_cursorIndexOfSongName != -1) {
                        _result.songName = _cursor.isNull(_cursorIndexOfSongName) ? null : _cursor.getString(_cursorIndexOfSongName);
                    }
                if (_cursorIndexOfSingerId != -1) {
                        _result.singerId = _cursor.isNull(_cursorIndexOfSingerId) ? null : _cursor.getString(_cursorIndexOfSingerId);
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
                if (_cursorIndexOfMvId != -1) {
                        _result.mvId = _cursor.isNull(_cursorIndexOfMvId) ? null : _cursor.getString(_cursorIndexOfMvId);
                    }
                if (_cursorIndexOfHasAccompany != -1) {
                        _result.hasAccompany = _cursor.getInt(_cursorIndexOfHasAccompany);
                    }
                if (_cursorIndexOfPlayableCode != -1) {
                        _result.playableCode = _cursor.getInt(_cursorIndexOfPlayableCode);
                    }
                if (_cursorIndexOfIsVipSong != -1) {
                        _result.isVipSong = _cursor.getInt(_cursorIndexOfIsVipSong);
                    }
                if (_cursorIndexOfDuration != -1) {
                        _result.duration = _cursor.getInt(_cursorIndexOfDuration);
                    }
                if (_cursorIndexOfHighestQuality != -1) {
                        _result.highestQuality = _cursor.isNull(_cursorIndexOfHighestQuality) ? null : _cursor.getString(_cursorIndexOfHighestQuality);
                    }
                if (_cursorIndexOfSupportQuality != -1) {
                        _result.supportQuality = _cursor.isNull(_cursorIndexOfSupportQuality) ? null : _cursor.getString(_cursorIndexOfSupportQuality);
                    }
                if (_cursorIndexOfPlayedTime != -1) {
                        _result.playedTime = _cursor.getLong(_cursorIndexOfPlayedTime);
                    }
                if (_cursorIndexOfLocalFilePath != -1) {
                        _result.localFilePath = _cursor.isNull(_cursorIndexOfLocalFilePath) ? null : _cursor.getString(_cursorIndexOfLocalFilePath);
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

    // Returns a cold Observable: nothing runs until something subscribes. Each subscriber triggers
    // one full read of the table, receives one list sorted by playedTime descending, then
    // completion. Later writes to the table are not pushed to a subscriber that has already
    // received its list.
    @Override
    public Observable<List<RecentSong>> getAll() {
        final String _sql = "SELECT * FROM RecentSong ORDER BY playedTime DESC";
        // Acquired once per getAll() call and shared by every run of the Callable below. It
        // therefore cannot be released at the end of call(); finalize releases it.
        final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 0);
        // as Room gives an Observable query: it runs (and its observers are told) on the database's query executor
        return Observable.fromCallable(new Callable<List<RecentSong>>() {
            @Override
            public List<RecentSong> call() throws Exception {
                // Runs on the query executor thread chosen by subscribeOn below, so the
                // subscriber's own thread is not blocked by the read.
                final Cursor _cursor = DBUtil.query(__db, _statement, false, null);
                try {
                    // Column lookup works as in getSong: an absent column gives -1 and leaves the
                    // field at its default.
                    final int _cursorIndexOfId = CursorUtil.getColumnIndex(_cursor, "id");
                    final int _cursorIndexOfSongId = CursorUtil.getColumnIndex(_cursor, "songId");
                    final int _cursorIndexOfSongName = CursorUtil.getColumnIndex(_cursor, "songName");
                    final int _cursorIndexOfSingerId = CursorUtil.getColumnIndex(_cursor, "singerId");
                    final int _cursorIndexOfSingerName = CursorUtil.getColumnIndex(_cursor, "singerName");
                    final int _cursorIndexOfAlbumId = CursorUtil.getColumnIndex(_cursor, "albumId");
                    final int _cursorIndexOfAlbumName = CursorUtil.getColumnIndex(_cursor, "albumName");
                    final int _cursorIndexOfAlbumImg = CursorUtil.getColumnIndex(_cursor, "albumImg");
                    final int _cursorIndexOfMvId = CursorUtil.getColumnIndex(_cursor, "mvId");
                    final int _cursorIndexOfHasAccompany = CursorUtil.getColumnIndex(_cursor, "hasAccompany");
                    final int _cursorIndexOfPlayableCode = CursorUtil.getColumnIndex(_cursor, "playableCode");
                    final int _cursorIndexOfIsVipSong = CursorUtil.getColumnIndex(_cursor, "isVipSong");
                    final int _cursorIndexOfDuration = CursorUtil.getColumnIndex(_cursor, "duration");
                    final int _cursorIndexOfHighestQuality = CursorUtil.getColumnIndex(_cursor, "highestQuality");
                    final int _cursorIndexOfSupportQuality = CursorUtil.getColumnIndex(_cursor, "supportQuality");
                    final int _cursorIndexOfPlayedTime = CursorUtil.getColumnIndex(_cursor, "playedTime");
                    final int _cursorIndexOfLocalFilePath = CursorUtil.getColumnIndex(_cursor, "localFilePath");
                    // Sized from the row count, so adding rows never grows the list. An empty
                    // table gives an empty list, never null.
                    final List<RecentSong> _result = new ArrayList<RecentSong>(_cursor.getCount());
                    // The cursor starts before the first row, so moveToNext visits every row in
                    // query order, newest playedTime first.
                    while (_cursor.moveToNext()) {
                        final RecentSong _item;
                        _item = new RecentSong();
                        if (_cursorIndexOfId != -1) {
                        _item.id = _cursor.getLong(_cursorIndexOfId);
                    }
                        if (_cursorIndexOfSongId != -1) {
                        _item.songId = _cursor.isNull(_cursorIndexOfSongId) ? null : _cursor.getString(_cursorIndexOfSongId);
                    }
                        if (_cursorIndexOfSongName != -1) {
                        _item.songName = _cursor.isNull(_cursorIndexOfSongName) ? null : _cursor.getString(_cursorIndexOfSongName);
                    }
                        if (_cursorIndexOfSingerId != -1) {
                        _item.singerId = _cursor.isNull(_cursorIndexOfSingerId) ? null : _cursor.getString(_cursorIndexOfSingerId);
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
                        if (_cursorIndexOfMvId != -1) {
                        _item.mvId = _cursor.isNull(_cursorIndexOfMvId) ? null : _cursor.getString(_cursorIndexOfMvId);
                    }
                        if (_cursorIndexOfHasAccompany != -1) {
                        _item.hasAccompany = _cursor.getInt(_cursorIndexOfHasAccompany);
                    }
                        if (_cursorIndexOfPlayableCode != -1) {
                        _item.playableCode = _cursor.getInt(_cursorIndexOfPlayableCode);
                    }
                        if (_cursorIndexOfIsVipSong != -1) {
                        _item.isVipSong = _cursor.getInt(_cursorIndexOfIsVipSong);
                    }
                        if (_cursorIndexOfDuration != -1) {
                        _item.duration = _cursor.getInt(_cursorIndexOfDuration);
                    }
                        if (_cursorIndexOfHighestQuality != -1) {
                        _item.highestQuality = _cursor.isNull(_cursorIndexOfHighestQuality) ? null : _cursor.getString(_cursorIndexOfHighestQuality);
                    }
                        if (_cursorIndexOfSupportQuality != -1) {
                        _item.supportQuality = _cursor.isNull(_cursorIndexOfSupportQuality) ? null : _cursor.getString(_cursorIndexOfSupportQuality);
                    }
                        if (_cursorIndexOfPlayedTime != -1) {
                        _item.playedTime = _cursor.getLong(_cursorIndexOfPlayedTime);
                    }
                        if (_cursorIndexOfLocalFilePath != -1) {
                        _item.localFilePath = _cursor.isNull(_cursorIndexOfLocalFilePath) ? null : _cursor.getString(_cursorIndexOfLocalFilePath);
                    }
                        _result.add(_item);
                }

                    return _result;
                } finally {
                    // Only the cursor is closed here. The statement stays alive for any later
                    // subscription.
                    _cursor.close();
                }
            }

            // The pooled statement goes back to the pool only when the JVM finalizes this
            // Callable, so it is held as long as the returned Observable is reachable.
            @Override
            protected void finalize() {
                _statement.release();
            }
        }).subscribeOn(Schedulers.from(__db.getQueryExecutor()));
    }

    // Example with five rows: limit 3 gives a new list of the three newest, and limit 10 gives
    // getAll's list itself. With limit -1 the size test passes (5 > -1), and Math.max(0, limit)
    // makes the copy empty. With limit 0 the copy is also empty. The whole table is still read
    // before it is cut.
    @Override
    public Observable<List<RecentSong>> getLimitRecentSongsByPlayedTime(final int limit) {
        // the newest first, as getAll() reads them, cut to the first limit rows
        return getAll().map(list -> list.size() > limit ? new ArrayList<RecentSong>(list.subList(0, Math.max(0, limit))) : list);
    }

    // Returns the number of rows, read on the caller's thread.
    @Override
    public long getRecentSongCount() {
        final String _sql = "SELECT COUNT(*) FROM RecentSong";
        final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 0);
        __db.assertNotSuspendingTransaction();
        final Cursor _cursor = DBUtil.query(__db, _statement, false, null);
        try {
            final long _result;
            // COUNT(*) always produces one non-NULL row, so the else branch is only a guard. An
            // empty table reads 0 through the first branch.
            if (_cursor.moveToFirst() && !_cursor.isNull(0)) {
                    _result = _cursor.getLong(0);
                } else {
                    _result = 0L;
                }
            return _result;
        } finally {
            _cursor.close();
            _statement.release();
        }
    }

    // Deletes every row whose songId equals the argument, not just one, in a single statement. A
    // null songId matches no row, and a songId that is not present makes the call a silent no-op.
    @Override
    public void deleteById(final String songId) {
        final String _sql = "DELETE FROM RecentSong WHERE songId = ?";
        __db.assertNotSuspendingTransaction();
        // Compiled fresh on each call rather than taken from the query pool, so it is closed, not
        // released, in the finally block.
        final SupportSQLiteStatement _stmt = __db.compileStatement(_sql);
        int _argIndex = 1;
        if (songId == null) {
            _stmt.bindNull(_argIndex);
        } else {
            _stmt.bindString(_argIndex, songId);
        }
        _argIndex++;
        // The transaction opens after binding. setTransactionSuccessful is reached only if the
        // delete does not throw, so on a failure endTransaction rolls back.
        __db.beginTransaction();
        try {
            _stmt.executeUpdateDelete();
            __db.setTransactionSuccessful();
        } finally {
            __db.endTransaction();
            // Closing happens after endTransaction. An IOException from close is dropped, so it
            // cannot hide the delete's own outcome or exception.
            try {
                _stmt.close();
            } catch (IOException ignored) {
            }
        }
    }

    // Writes the song with INSERT OR REPLACE and returns the row's id. An id of 0 gets a fresh
    // AUTOINCREMENT id, and a nonzero id overwrites that row. The id is not written back into the
    // song object here, so a caller that needs it must use the return value.
    @Override
    public long insert(final RecentSong song) {
        __db.assertNotSuspendingTransaction();
        __db.beginTransaction();
        try {
            final long _result = __insertionAdapterOfRecentSongReplace.insertAndReturnId(song);
            // Marked successful before returning, and the finally block then ends the transaction.
            // The row is therefore committed by the time the caller sees the id, unless an outer
            // transaction is still open.
            __db.setTransactionSuccessful();
            return _result;
        } finally {
            __db.endTransaction();
        }
    }

    // Rewrites every column of the row whose id equals song.id. handle returns the number of rows
    // changed, but that count is dropped here, so a missing row gives the caller no signal.
    @Override
    public void update(final RecentSong song) {
        __db.assertNotSuspendingTransaction();
        __db.beginTransaction();
        try {
            __updateAdapterOfRecentSongReplace.handle(song);
            __db.setTransactionSuccessful();
        } finally {
            __db.endTransaction();
        }
    }

    // No TypeConverters are needed, since every column maps to a String or a primitive field read
    // straight from the cursor.
    @NonNull
    public static List<Class<?>> getRequiredConverters() {
        return Collections.emptyList();
    }
}
