/*
 * Stores and reads RecentSongMerge rows in the SQLite table `recentsongmerge`, keyed by songId,
 * through Room's RoomDatabase and SupportSQLiteStatement APIs. Writes go either through one of
 * three adapters built once in the constructor or through a statement compiled for that call, and
 * every write runs inside its own begin, setTransactionSuccessful, end transaction, so a thrown
 * exception rolls it back. Reads bind their arguments by 1-based position, run the query, and copy
 * each cursor row field by field into a new RecentSongMerge. getAll and the two observe methods
 * return an RxJava Single whose query runs only on subscription, while the other reads run on the
 * calling thread. The column order in each SQL string, the bind indexes and the table in
 * CREATE_TABLE must stay in step.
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

import com.zaltatro.ultimatetv.data.entity.RecentSongMerge;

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
 * RecentSongMergeDao over the `recentsongmerge` table, written by hand in the form Room's annotation processor gives
 * (no processor runs in this build). Table: CREATE TABLE IF NOT EXISTS `recentsongmerge` (`songId` TEXT, `songName` TEXT, `singerId` TEXT, `singerName` TEXT, `singerImg` TEXT, `albumId` TEXT, `albumName` TEXT, `albumImg` TEXT, `albumImgMini` TEXT, `albumImgSmall` TEXT, `albumImgMedium` TEXT, `albumImgLarge` TEXT, `songExtraId` TEXT, `mvId` TEXT, `hasAccompany` INTEGER NOT NULL, `playableCode` INTEGER NOT NULL, `isVipSong` INTEGER NOT NULL, `tryPlayable` INTEGER NOT NULL, `language` TEXT, `duration` INTEGER NOT NULL, `topicUrl` TEXT, `highestQuality` TEXT, `supportQuality` TEXT, `songSize` INTEGER NOT NULL, `songSizeHq` INTEGER NOT NULL, `songSizeSq` INTEGER NOT NULL, `tryBegin` INTEGER NOT NULL, `tryEnd` INTEGER NOT NULL, `playedTime` INTEGER NOT NULL, `localFilePath` TEXT, `playCount` INTEGER NOT NULL, `opTime` INTEGER NOT NULL, `action` INTEGER NOT NULL, `deviceType` INTEGER NOT NULL, `devicesInfo` TEXT, PRIMARY KEY(`songId`))
 */
@SuppressWarnings({"unchecked", "deprecation", "unused"})
public final class RecentSongMergeDao_Impl implements RecentSongMergeDao {
    /** The table this DAO works on, as the database creates it. */
    public static final String CREATE_TABLE = "CREATE TABLE IF NOT EXISTS `recentsongmerge` (`songId` TEXT, `songName` TEXT, `singerId` TEXT, `singerName` TEXT, `singerImg` TEXT, `albumId` TEXT, `albumName` TEXT, `albumImg` TEXT, `albumImgMini` TEXT, `albumImgSmall` TEXT, `albumImgMedium` TEXT, `albumImgLarge` TEXT, `songExtraId` TEXT, `mvId` TEXT, `hasAccompany` INTEGER NOT NULL, `playableCode` INTEGER NOT NULL, `isVipSong` INTEGER NOT NULL, `tryPlayable` INTEGER NOT NULL, `language` TEXT, `duration` INTEGER NOT NULL, `topicUrl` TEXT, `highestQuality` TEXT, `supportQuality` TEXT, `songSize` INTEGER NOT NULL, `songSizeHq` INTEGER NOT NULL, `songSizeSq` INTEGER NOT NULL, `tryBegin` INTEGER NOT NULL, `tryEnd` INTEGER NOT NULL, `playedTime` INTEGER NOT NULL, `localFilePath` TEXT, `playCount` INTEGER NOT NULL, `opTime` INTEGER NOT NULL, `action` INTEGER NOT NULL, `deviceType` INTEGER NOT NULL, `devicesInfo` TEXT, PRIMARY KEY(`songId`))";

    // The database every statement, transaction and query in this class goes through; all three
    // adapters below are built against this same instance.
    private final RoomDatabase __db;

    // Adapter whose statement deletes one row matched by songId. It is built once and reused, so
    // its statement is prepared only when first needed rather than on every call.
    private final EntityDeletionOrUpdateAdapter<RecentSongMerge> __deletionAdapterOfRecentSongMerge;
    // Adapter for the INSERT OR REPLACE statement used by insert and insertSong; its bind method
    // fills all 35 columns from one entity.
    private final EntityInsertionAdapter<RecentSongMerge> __insertionAdapterOfRecentSongMergeReplace;
    // Adapter for the UPDATE OR REPLACE statement used by update and updateSong; it binds 35 SET
    // values plus the songId for the WHERE clause.
    private final EntityDeletionOrUpdateAdapter<RecentSongMerge> __updateAdapterOfRecentSongMergeReplace;

    // Builds the three adapters up front against the given database; nothing touches the database
    // here, since each adapter prepares its statement when it is first used.
    public RecentSongMergeDao_Impl(@NonNull final RoomDatabase __db) {
        this.__db = __db;
        // A delete needs only the key, so this adapter's bind reads nothing from the entity except
        // songId.
        this.__deletionAdapterOfRecentSongMerge = new EntityDeletionOrUpdateAdapter<RecentSongMerge>(__db) {
            @Override
            @NonNull
            protected String createQuery() {
                // The single placeholder is the primary key; at most one row can match, because
                // songId is the table's PRIMARY KEY.
                return "DELETE FROM `recentsongmerge` WHERE `songId` = ?";
            }

            // Called by the adapter for each entity before the statement runs, so the same
            // compiled statement is rebound per entity when a list is handled.
            @Override
            protected void bind(@NonNull final SupportSQLiteStatement statement, final RecentSongMerge entity) {
                // A null songId is bound as SQL NULL; since `songId = NULL` is never true in SQL,
                // such an entity deletes no row.
                if (entity.songId == null) {
                    statement.bindNull(1);
                } else {
                    statement.bindString(1, entity.songId);
                }
            }
        };
        // Each insert writes every column, so a replaced row takes all of its values from the new
        // entity, not from the row it replaces.
        this.__insertionAdapterOfRecentSongMergeReplace = new EntityInsertionAdapter<RecentSongMerge>(__db) {
            @Override
            @NonNull
            protected String createQuery() {
                // With OR REPLACE, inserting a songId that already exists first removes the old
                // row and then inserts the new one, so the call never fails on a duplicate key.
                // The 35 placeholders follow the column list one to one, and the bind method below
                // must use the same positions.
                return "INSERT OR REPLACE INTO `recentsongmerge` (`songId`,`songName`,`singerId`,`singerName`,`singerImg`,`albumId`,`albumName`,`albumImg`,`albumImgMini`,`albumImgSmall`,`albumImgMedium`,`albumImgLarge`,`songExtraId`,`mvId`,`hasAccompany`,`playableCode`,`isVipSong`,`tryPlayable`,`language`,`duration`,`topicUrl`,`highestQuality`,`supportQuality`,`songSize`,`songSizeHq`,`songSizeSq`,`tryBegin`,`tryEnd`,`playedTime`,`localFilePath`,`playCount`,`opTime`,`action`,`deviceType`,`devicesInfo`) VALUES (?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?)";
            }

            // Bind indexes are 1-based and match the column list in createQuery: index 1 is songId
            // and index 35 is devicesInfo. Moving a column in the SQL without moving its bind call
            // here would write values into the wrong columns.
            @Override
            protected void bind(@NonNull final SupportSQLiteStatement statement, final RecentSongMerge entity) {
                // Each TEXT column uses the same pattern: bindNull for a null field, bindString
                // otherwise, because bindString does not take null.
                if (entity.songId == null) {
                    statement.bindNull(1);
                } else {
                    statement.bindString(1, entity.songId);
                }
                if (entity.songName == null) {
                    statement.bindNull(2);
                } else {
                    statement.bindString(2, entity.songName);
                }
                if (entity.singerId == null) {
                    statement.bindNull(3);
                } else {
                    statement.bindString(3, entity.singerId);
                }
                if (entity.singerName == null) {
                    statement.bindNull(4);
                } else {
                    statement.bindString(4, entity.singerName);
                }
                if (entity.singerImg == null) {
                    statement.bindNull(5);
                } else {
                    statement.bindString(5, entity.singerImg);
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
                if (entity.albumImgMini == null) {
                    statement.bindNull(9);
                } else {
                    statement.bindString(9, entity.albumImgMini);
                }
                if (entity.albumImgSmall == null) {
                    statement.bindNull(10);
                } else {
                    statement.bindString(10, entity.albumImgSmall);
                }
                if (entity.albumImgMedium == null) {
                    statement.bindNull(11);
                } else {
                    statement.bindString(11, entity.albumImgMedium);
                }
                if (entity.albumImgLarge == null) {
                    statement.bindNull(12);
                } else {
                    statement.bindString(12, entity.albumImgLarge);
                }
                if (entity.songExtraId == null) {
                    statement.bindNull(13);
                } else {
                    statement.bindString(13, entity.songExtraId);
                }
                if (entity.mvId == null) {
                    statement.bindNull(14);
                } else {
                    statement.bindString(14, entity.mvId);
                }
                // Indexes 15 to 18 are INTEGER NOT NULL columns; they are bound with bindLong and
                // no null branch, because the fields are primitives and always carry a value.
                statement.bindLong(15, entity.hasAccompany);
                statement.bindLong(16, entity.playableCode);
                statement.bindLong(17, entity.isVipSong);
                statement.bindLong(18, entity.tryPlayable);
                // language is a nullable TEXT column sitting between the integer columns, so it
                // goes back to the null-or-string pattern at index 19.
                if (entity.language == null) {
                    statement.bindNull(19);
                } else {
                    statement.bindString(19, entity.language);
                }
                // duration is stored at index 20 through bindLong, which widens the field to a
                // 64-bit SQLite integer.
                statement.bindLong(20, entity.duration);
                if (entity.topicUrl == null) {
                    statement.bindNull(21);
                } else {
                    statement.bindString(21, entity.topicUrl);
                }
                if (entity.highestQuality == null) {
                    statement.bindNull(22);
                } else {
                    statement.bindString(22, entity.highestQuality);
                }
                if (entity.supportQuality == null) {
                    statement.bindNull(23);
                } else {
                    statement.bindString(23, entity.supportQuality);
                }
                // The three size columns at 24 to 26 and the try and played columns at 27 to 29
                // are all NOT NULL integers, bound directly.
                statement.bindLong(24, entity.songSize);
                statement.bindLong(25, entity.songSizeHq);
                statement.bindLong(26, entity.songSizeSq);
                statement.bindLong(27, entity.tryBegin);
                statement.bindLong(28, entity.tryEnd);
                statement.bindLong(29, entity.playedTime);
                // localFilePath at index 30 is the last nullable TEXT column before the final run
                // of integer columns.
                if (entity.localFilePath == null) {
                    statement.bindNull(30);
                } else {
                    statement.bindString(30, entity.localFilePath);
                }
                // playCount, opTime, action and deviceType fill indexes 31 to 34; opTime is the
                // value the read queries sort and filter on.
                statement.bindLong(31, entity.playCount);
                statement.bindLong(32, entity.opTime);
                statement.bindLong(33, entity.action);
                statement.bindLong(34, entity.deviceType);
                // devicesInfo is the 35th and last placeholder; after this every `?` in the INSERT
                // has a value bound.
                if (entity.devicesInfo == null) {
                    statement.bindNull(35);
                } else {
                    statement.bindString(35, entity.devicesInfo);
                }
            }
        };
        // This adapter rewrites every column of the row whose key matches the entity's own songId.
        this.__updateAdapterOfRecentSongMergeReplace = new EntityDeletionOrUpdateAdapter<RecentSongMerge>(__db) {
            @Override
            @NonNull
            protected String createQuery() {
                // The statement has 36 placeholders: 35 in SET, in the same order as the INSERT
                // column list, and a 36th in WHERE. With OR REPLACE, if a SET would give the row a
                // songId another row already holds, that other row is removed instead of the
                // update failing.
                return "UPDATE OR REPLACE `recentsongmerge` SET `songId` = ?,`songName` = ?,`singerId` = ?,`singerName` = ?,`singerImg` = ?,`albumId` = ?,`albumName` = ?,`albumImg` = ?,`albumImgMini` = ?,`albumImgSmall` = ?,`albumImgMedium` = ?,`albumImgLarge` = ?,`songExtraId` = ?,`mvId` = ?,`hasAccompany` = ?,`playableCode` = ?,`isVipSong` = ?,`tryPlayable` = ?,`language` = ?,`duration` = ?,`topicUrl` = ?,`highestQuality` = ?,`supportQuality` = ?,`songSize` = ?,`songSizeHq` = ?,`songSizeSq` = ?,`tryBegin` = ?,`tryEnd` = ?,`playedTime` = ?,`localFilePath` = ?,`playCount` = ?,`opTime` = ?,`action` = ?,`deviceType` = ?,`devicesInfo` = ? WHERE `songId` = ?";
            }

            // Indexes 1 to 35 are bound exactly as in the insert adapter; the extra index 36
            // selects which row is rewritten.
            @Override
            protected void bind(@NonNull final SupportSQLiteStatement statement, final RecentSongMerge entity) {
                if (entity.songId == null) {
                    statement.bindNull(1);
                } else {
                    statement.bindString(1, entity.songId);
                }
                if (entity.songName == null) {
                    statement.bindNull(2);
                } else {
                    statement.bindString(2, entity.songName);
                }
                if (entity.singerId == null) {
                    statement.bindNull(3);
                } else {
                    statement.bindString(3, entity.singerId);
                }
                if (entity.singerName == null) {
                    statement.bindNull(4);
                } else {
                    statement.bindString(4, entity.singerName);
                }
                if (entity.singerImg == null) {
                    statement.bindNull(5);
                } else {
                    statement.bindString(5, entity.singerImg);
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
                if (entity.albumImgMini == null) {
                    statement.bindNull(9);
                } else {
                    statement.bindString(9, entity.albumImgMini);
                }
                if (entity.albumImgSmall == null) {
                    statement.bindNull(10);
                } else {
                    statement.bindString(10, entity.albumImgSmall);
                }
                if (entity.albumImgMedium == null) {
                    statement.bindNull(11);
                } else {
                    statement.bindString(11, entity.albumImgMedium);
                }
                if (entity.albumImgLarge == null) {
                    statement.bindNull(12);
                } else {
                    statement.bindString(12, entity.albumImgLarge);
                }
                if (entity.songExtraId == null) {
                    statement.bindNull(13);
                } else {
                    statement.bindString(13, entity.songExtraId);
                }
                if (entity.mvId == null) {
                    statement.bindNull(14);
                } else {
                    statement.bindString(14, entity.mvId);
                }
                // The NOT NULL integer columns are bound without null checks here too, keeping SET
                // positions 15 to 18 aligned with the column list.
                statement.bindLong(15, entity.hasAccompany);
                statement.bindLong(16, entity.playableCode);
                statement.bindLong(17, entity.isVipSong);
                statement.bindLong(18, entity.tryPlayable);
                if (entity.language == null) {
                    statement.bindNull(19);
                } else {
                    statement.bindString(19, entity.language);
                }
                statement.bindLong(20, entity.duration);
                if (entity.topicUrl == null) {
                    statement.bindNull(21);
                } else {
                    statement.bindString(21, entity.topicUrl);
                }
                if (entity.highestQuality == null) {
                    statement.bindNull(22);
                } else {
                    statement.bindString(22, entity.highestQuality);
                }
                if (entity.supportQuality == null) {
                    statement.bindNull(23);
                } else {
                    statement.bindString(23, entity.supportQuality);
                }
                statement.bindLong(24, entity.songSize);
                statement.bindLong(25, entity.songSizeHq);
                statement.bindLong(26, entity.songSizeSq);
                statement.bindLong(27, entity.tryBegin);
                statement.bindLong(28, entity.tryEnd);
                statement.bindLong(29, entity.playedTime);
                if (entity.localFilePath == null) {
                    statement.bindNull(30);
                } else {
                    statement.bindString(30, entity.localFilePath);
                }
                statement.bindLong(31, entity.playCount);
                statement.bindLong(32, entity.opTime);
                statement.bindLong(33, entity.action);
                statement.bindLong(34, entity.deviceType);
                if (entity.devicesInfo == null) {
                    statement.bindNull(35);
                } else {
                    statement.bindString(35, entity.devicesInfo);
                }
                // The WHERE key is the entity's current songId, bound a second time. Example: an
                // entity with songId "s1" binds "s1" at 1 and at 36, so the row keyed "s1" has all
                // its columns overwritten and keeps its key. A null songId matches no row, so
                // nothing is updated.
                if (entity.songId == null) {
                    statement.bindNull(36);
                } else {
                    statement.bindString(36, entity.songId);
                }
            }
        };
    }

    // Removes every row of the table in one statement; the statement is compiled and closed within
    // this call.
    @Override
    public void deleteAll() {
        // With no WHERE clause, every row is removed whatever its songId or action.
        final String _sql = "DELETE FROM recentsongmerge";
        // Room check made before any blocking database work on this thread; it throws instead of
        // running the statement inside a coroutine-held transaction.
        __db.assertNotSuspendingTransaction();
        // Compiled before the transaction begins; the statement is closed in the finally block
        // once the transaction has ended.
        final SupportSQLiteStatement _stmt = __db.compileStatement(_sql);
        // The delete runs in its own transaction; if executeUpdateDelete throws,
        // setTransactionSuccessful is skipped and endTransaction rolls the delete back.
        __db.beginTransaction();
        try {
            // Returns the number of deleted rows, which this method does not pass on; an empty
            // table deletes zero rows without error.
            _stmt.executeUpdateDelete();
            __db.setTransactionSuccessful();
        } finally {
            // Ends the transaction before the statement is closed; this always runs, committing
            // only if setTransactionSuccessful was reached.
            __db.endTransaction();
            try {
                // SupportSQLiteStatement is Closeable, so close can declare IOException; a failure
                // to close is ignored and does not mask the result of the delete.
                _stmt.close();
            } catch (IOException ignored) {
            }
        }
    }

    // Deletes at most one row, the one whose primary key equals songId; an unknown id deletes
    // nothing and raises no error.
    @Override
    public void deleteById(final String songId) {
        final String _sql = "DELETE FROM recentsongmerge WHERE songId =?";
        __db.assertNotSuspendingTransaction();
        final SupportSQLiteStatement _stmt = __db.compileStatement(_sql);
        int _argIndex = 1;
        // A null id is bound as SQL NULL, and because `songId = NULL` never evaluates true, a null
        // argument removes no rows.
        if (songId == null) {
            _stmt.bindNull(_argIndex);
        } else {
            _stmt.bindString(_argIndex, songId);
        }
        _argIndex++;
        // The delete is wrapped in a transaction like the other writes, so a failure leaves the
        // table as it was.
        __db.beginTransaction();
        try {
            _stmt.executeUpdateDelete();
            __db.setTransactionSuccessful();
        } finally {
            __db.endTransaction();
            try {
                _stmt.close();
            } catch (IOException ignored) {
            }
        }
    }

    @Override
    public void upsertSong(final RecentSongMerge song) {
        __db.assertNotSuspendingTransaction();
        __db.beginTransaction();
        try {
            __deletionAdapterOfRecentSongMerge.handle(song);
            __db.setTransactionSuccessful();
        } finally {
            __db.endTransaction();
        }
    }

    @Override
    public void upsertSongs(final List<RecentSongMerge> songs) {
        __db.assertNotSuspendingTransaction();
        __db.beginTransaction();
        try {
            __deletionAdapterOfRecentSongMerge.handleMultiple(songs);
            __db.setTransactionSuccessful();
        } finally {
            __db.endTransaction();
        }
    }

    // Returns the row for one songId, or null when no row matches; the query runs on the calling
    // thread.
    @Override
    public RecentSongMerge getBySongId(final String songId) {
        final String _sql = "SELECT * FROM recentsongmerge WHERE songId = ?";
        // Takes a pooled query object with room for one argument; it must be handed back with
        // release, which the finally block does.
        final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 1);
        int _argIndex = 1;
        // A null songId is bound as NULL; `songId = NULL` matches nothing, so a null argument
        // always leads to a null result.
        if (songId == null) {
            _statement.bindNull(_argIndex);
        } else {
            _statement.bindString(_argIndex, songId);
        }
        _argIndex++;
        __db.assertNotSuspendingTransaction();
        // Runs the query with no cursor copy and no cancellation signal; the returned cursor must
        // be closed by this method.
        final Cursor _cursor = DBUtil.query(__db, _statement, false, null);
        try {
            // Column positions are looked up by name once, before the row is read. getColumnIndex
            // gives -1 for a name the cursor lacks, and each field below is set only when its
            // index is not -1.
            final int _cursorIndexOfSongId = CursorUtil.getColumnIndex(_cursor, "songId");
            final int _cursorIndexOfSongName = CursorUtil.getColumnIndex(_cursor, "songName");
            final int _cursorIndexOfSingerId = CursorUtil.getColumnIndex(_cursor, "singerId");
            final int _cursorIndexOfSingerName = CursorUtil.getColumnIndex(_cursor, "singerName");
            final int _cursorIndexOfSingerImg = CursorUtil.getColumnIndex(_cursor, "singerImg");
            final int _cursorIndexOfAlbumId = CursorUtil.getColumnIndex(_cursor, "albumId");
            final int _cursorIndexOfAlbumName = CursorUtil.getColumnIndex(_cursor, "albumName");
            final int _cursorIndexOfAlbumImg = CursorUtil.getColumnIndex(_cursor, "albumImg");
            final int _cursorIndexOfAlbumImgMini = CursorUtil.getColumnIndex(_cursor, "albumImgMini");
            final int _cursorIndexOfAlbumImgSmall = CursorUtil.getColumnIndex(_cursor, "albumImgSmall");
            final int _cursorIndexOfAlbumImgMedium = CursorUtil.getColumnIndex(_cursor, "albumImgMedium");
            final int _cursorIndexOfAlbumImgLarge = CursorUtil.getColumnIndex(_cursor, "albumImgLarge");
            final int _cursorIndexOfSongExtraId = CursorUtil.getColumnIndex(_cursor, "songExtraId");
            final int _cursorIndexOfMvId = CursorUtil.getColumnIndex(_cursor, "mvId");
            final int _cursorIndexOfHasAccompany = CursorUtil.getColumnIndex(_cursor, "hasAccompany");
            final int _cursorIndexOfPlayableCode = CursorUtil.getColumnIndex(_cursor, "playableCode");
            final int _cursorIndexOfIsVipSong = CursorUtil.getColumnIndex(_cursor, "isVipSong");
            final int _cursorIndexOfTryPlayable = CursorUtil.getColumnIndex(_cursor, "tryPlayable");
            final int _cursorIndexOfLanguage = CursorUtil.getColumnIndex(_cursor, "language");
            final int _cursorIndexOfDuration = CursorUtil.getColumnIndex(_cursor, "duration");
            final int _cursorIndexOfTopicUrl = CursorUtil.getColumnIndex(_cursor, "topicUrl");
            final int _cursorIndexOfHighestQuality = CursorUtil.getColumnIndex(_cursor, "highestQuality");
            final int _cursorIndexOfSupportQuality = CursorUtil.getColumnIndex(_cursor, "supportQuality");
            final int _cursorIndexOfSongSize = CursorUtil.getColumnIndex(_cursor, "songSize");
            final int _cursorIndexOfSongSizeHq = CursorUtil.getColumnIndex(_cursor, "songSizeHq");
            final int _cursorIndexOfSongSizeSq = CursorUtil.getColumnIndex(_cursor, "songSizeSq");
            final int _cursorIndexOfTryBegin = CursorUtil.getColumnIndex(_cursor, "tryBegin");
            final int _cursorIndexOfTryEnd = CursorUtil.getColumnIndex(_cursor, "tryEnd");
            final int _cursorIndexOfPlayedTime = CursorUtil.getColumnIndex(_cursor, "playedTime");
            final int _cursorIndexOfLocalFilePath = CursorUtil.getColumnIndex(_cursor, "localFilePath");
            final int _cursorIndexOfPlayCount = CursorUtil.getColumnIndex(_cursor, "playCount");
            final int _cursorIndexOfOpTime = CursorUtil.getColumnIndex(_cursor, "opTime");
            final int _cursorIndexOfAction = CursorUtil.getColumnIndex(_cursor, "action");
            final int _cursorIndexOfDeviceType = CursorUtil.getColumnIndex(_cursor, "deviceType");
            final int _cursorIndexOfDevicesInfo = CursorUtil.getColumnIndex(_cursor, "devicesInfo");
            // Declared final but assigned in exactly one of the two branches below, so every path
            // sets it once.
            final RecentSongMerge _result;
            // Only the first row is read; since songId is the primary key, the query yields at
            // most one row anyway.
            if (_cursor.moveToFirst()) {
                _result = new RecentSongMerge();
                // A missing column leaves the field at whatever value the RecentSongMerge
                // constructor gave it instead of throwing.
                if (_cursorIndexOfSongId != -1) {
                        // TEXT columns can hold NULL, so isNull is tested first and a SQL NULL
                        // becomes a Java null instead of being passed to getString.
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
                if (_cursorIndexOfSingerImg != -1) {
                        _result.singerImg = _cursor.isNull(_cursorIndexOfSingerImg) ? null : _cursor.getString(_cursorIndexOfSingerImg);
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
                if (_cursorIndexOfAlbumImgMini != -1) {
                        _result.albumImgMini = _cursor.isNull(_cursorIndexOfAlbumImgMini) ? null : _cursor.getString(_cursorIndexOfAlbumImgMini);
                    }
                if (_cursorIndexOfAlbumImgSmall != -1) {
                        _result.albumImgSmall = _cursor.isNull(_cursorIndexOfAlbumImgSmall) ? null : _cursor.getString(_cursorIndexOfAlbumImgSmall);
                    }
                if (_cursorIndexOfAlbumImgMedium != -1) {
                        _result.albumImgMedium = _cursor.isNull(_cursorIndexOfAlbumImgMedium) ? null : _cursor.getString(_cursorIndexOfAlbumImgMedium);
                    }
                if (_cursorIndexOfAlbumImgLarge != -1) {
                        _result.albumImgLarge = _cursor.isNull(_cursorIndexOfAlbumImgLarge) ? null : _cursor.getString(_cursorIndexOfAlbumImgLarge);
                    }
                if (_cursorIndexOfSongExtraId != -1) {
                        _result.songExtraId = _cursor.isNull(_cursorIndexOfSongExtraId) ? null : _cursor.getString(_cursorIndexOfSongExtraId);
                    }
                if (_cursorIndexOfMvId != -1) {
                        _result.mvId = _cursor.isNull(_cursorIndexOfMvId) ? null : _cursor.getString(_cursorIndexOfMvId);
                    }
                if (_cursorIndexOfHasAccompany != -1) {
                        // hasAccompany is INTEGER NOT NULL, so the cell always holds a value and
                        // is read with getInt without a null check; a stored 1 reads back as 1.
                        _result.hasAccompany = _cursor.getInt(_cursorIndexOfHasAccompany);
                    }
                if (_cursorIndexOfPlayableCode != -1) {
                        _result.playableCode = _cursor.getInt(_cursorIndexOfPlayableCode);
                    }
                if (_cursorIndexOfIsVipSong != -1) {
                        _result.isVipSong = _cursor.getInt(_cursorIndexOfIsVipSong);
                    }
                if (_cursorIndexOfTryPlayable != -1) {
                        _result.tryPlayable = _cursor.getInt(_cursorIndexOfTryPlayable);
                    }
                if (_cursorIndexOfLanguage != -1) {
                        _result.language = _cursor.isNull(_cursorIndexOfLanguage) ? null : _cursor.getString(_cursorIndexOfLanguage);
                    }
                if (_cursorIndexOfDuration != -1) {
                        _result.duration = _cursor.getInt(_cursorIndexOfDuration);
                    }
                if (_cursorIndexOfTopicUrl != -1) {
                        _result.topicUrl = _cursor.isNull(_cursorIndexOfTopicUrl) ? null : _cursor.getString(_cursorIndexOfTopicUrl);
                    }
                if (_cursorIndexOfHighestQuality != -1) {
                        _result.highestQuality = _cursor.isNull(_cursorIndexOfHighestQuality) ? null : _cursor.getString(_cursorIndexOfHighestQuality);
                    }
                if (_cursorIndexOfSupportQuality != -1) {
                        _result.supportQuality = _cursor.isNull(_cursorIndexOfSupportQuality) ? null : _cursor.getString(_cursorIndexOfSupportQuality);
                    }
                if (_cursorIndexOfSongSize != -1) {
                        // The size, try and time columns are read with getLong, matching the
                        // 64-bit values bindLong wrote; getInt is used only for the fields the
                        // bind side widened from smaller values.
                        _result.songSize = _cursor.getLong(_cursorIndexOfSongSize);
                    }
                if (_cursorIndexOfSongSizeHq != -1) {
                        _result.songSizeHq = _cursor.getLong(_cursorIndexOfSongSizeHq);
                    }
                if (_cursorIndexOfSongSizeSq != -1) {
                        _result.songSizeSq = _cursor.getLong(_cursorIndexOfSongSizeSq);
                    }
                if (_cursorIndexOfTryBegin != -1) {
                        _result.tryBegin = _cursor.getLong(_cursorIndexOfTryBegin);
                    }
                if (_cursorIndexOfTryEnd != -1) {
                        _result.tryEnd = _cursor.getLong(_cursorIndexOfTryEnd);
                    }
                if (_cursorIndexOfPlayedTime != -1) {
                        _result.playedTime = _cursor.getLong(_cursorIndexOfPlayedTime);
                    }
                if (_cursorIndexOfLocalFilePath != -1) {
                        _result.localFilePath = _cursor.isNull(_cursorIndexOfLocalFilePath) ? null : _cursor.getString(_cursorIndexOfLocalFilePath);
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
            } else {
                    // An empty cursor means the id is not stored; callers get null rather than an
                    // exception.
                    _result = null;
                }
            return _result;
        } finally {
            // The cursor is closed before the query object goes back to the pool, on both the
            // return and the exception path.
            _cursor.close();
            _statement.release();
        }
    }

    // Fetches every stored row whose songId appears in the list; ids with no row are skipped, so
    // the result can be shorter than the input.
    @Override
    public List<RecentSongMerge> getBySongIds(final List<String> songIdList) {
        final StringBuilder _stringBuilder = StringUtil.newStringBuilder();
        _stringBuilder.append("SELECT * FROM recentsongmerge WHERE songId IN (");
        // A null list is treated like an empty one and gives zero placeholders.
        final int _inputSizesongIdList = songIdList == null ? 0 : songIdList.size();
        // Appends one `?` per id, separated by commas. Example: ids ["a","b","c"] give "SELECT *
        // FROM recentsongmerge WHERE songId IN (?,?,?)" with the ids bound at positions 1, 2 and
        // 3.
        StringUtil.appendPlaceholders(_stringBuilder, _inputSizesongIdList);
        _stringBuilder.append(")");
        final String _sql = _stringBuilder.toString();
        // The argument count equals the placeholder count, so each bind below has a slot.
        final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 0 + _inputSizesongIdList);
        int _argIndex = 1;
        // Binds the ids in list order; position n holds the n-th element, starting at 1.
        if (songIdList != null) {
            for (String _item : songIdList) {
                // A null element is bound as NULL, which an IN test never matches, so it
                // contributes no row.
                if (_item == null) {
                    _statement.bindNull(_argIndex);
                } else {
                    _statement.bindString(_argIndex, _item);
                }
                _argIndex++;
            }
        }
        __db.assertNotSuspendingTransaction();
        // The query runs on the calling thread and returns rows in whatever order SQLite yields
        // them, since the SQL has no ORDER BY.
        final Cursor _cursor = DBUtil.query(__db, _statement, false, null);
        try {
            // The name-to-index lookups happen once per query rather than once per row, and the
            // loop below reuses these indexes for every row.
            final int _cursorIndexOfSongId = CursorUtil.getColumnIndex(_cursor, "songId");
            final int _cursorIndexOfSongName = CursorUtil.getColumnIndex(_cursor, "songName");
            final int _cursorIndexOfSingerId = CursorUtil.getColumnIndex(_cursor, "singerId");
            final int _cursorIndexOfSingerName = CursorUtil.getColumnIndex(_cursor, "singerName");
            final int _cursorIndexOfSingerImg = CursorUtil.getColumnIndex(_cursor, "singerImg");
            final int _cursorIndexOfAlbumId = CursorUtil.getColumnIndex(_cursor, "albumId");
            final int _cursorIndexOfAlbumName = CursorUtil.getColumnIndex(_cursor, "albumName");
            final int _cursorIndexOfAlbumImg = CursorUtil.getColumnIndex(_cursor, "albumImg");
            final int _cursorIndexOfAlbumImgMini = CursorUtil.getColumnIndex(_cursor, "albumImgMini");
            final int _cursorIndexOfAlbumImgSmall = CursorUtil.getColumnIndex(_cursor, "albumImgSmall");
            final int _cursorIndexOfAlbumImgMedium = CursorUtil.getColumnIndex(_cursor, "albumImgMedium");
            final int _cursorIndexOfAlbumImgLarge = CursorUtil.getColumnIndex(_cursor, "albumImgLarge");
            final int _cursorIndexOfSongExtraId = CursorUtil.getColumnIndex(_cursor, "songExtraId");
            final int _cursorIndexOfMvId = CursorUtil.getColumnIndex(_cursor, "mvId");
            final int _cursorIndexOfHasAccompany = CursorUtil.getColumnIndex(_cursor, "hasAccompany");
            final int _cursorIndexOfPlayableCode = CursorUtil.getColumnIndex(_cursor, "playableCode");
            final int _cursorIndexOfIsVipSong = CursorUtil.getColumnIndex(_cursor, "isVipSong");
            final int _cursorIndexOfTryPlayable = CursorUtil.getColumnIndex(_cursor, "tryPlayable");
            final int _cursorIndexOfLanguage = CursorUtil.getColumnIndex(_cursor, "language");
            final int _cursorIndexOfDuration = CursorUtil.getColumnIndex(_cursor, "duration");
            final int _cursorIndexOfTopicUrl = CursorUtil.getColumnIndex(_cursor, "topicUrl");
            final int _cursorIndexOfHighestQuality = CursorUtil.getColumnIndex(_cursor, "highestQuality");
            final int _cursorIndexOfSupportQuality = CursorUtil.getColumnIndex(_cursor, "supportQuality");
            final int _cursorIndexOfSongSize = CursorUtil.getColumnIndex(_cursor, "songSize");
            final int _cursorIndexOfSongSizeHq = CursorUtil.getColumnIndex(_cursor, "songSizeHq");
            final int _cursorIndexOfSongSizeSq = CursorUtil.getColumnIndex(_cursor, "songSizeSq");
            final int _cursorIndexOfTryBegin = CursorUtil.getColumnIndex(_cursor, "tryBegin");
            final int _cursorIndexOfTryEnd = CursorUtil.getColumnIndex(_cursor, "tryEnd");
            final int _cursorIndexOfPlayedTime = CursorUtil.getColumnIndex(_cursor, "playedTime");
            final int _cursorIndexOfLocalFilePath = CursorUtil.getColumnIndex(_cursor, "localFilePath");
            final int _cursorIndexOfPlayCount = CursorUtil.getColumnIndex(_cursor, "playCount");
            final int _cursorIndexOfOpTime = CursorUtil.getColumnIndex(_cursor, "opTime");
            final int _cursorIndexOfAction = CursorUtil.getColumnIndex(_cursor, "action");
            final int _cursorIndexOfDeviceType = CursorUtil.getColumnIndex(_cursor, "deviceType");
            final int _cursorIndexOfDevicesInfo = CursorUtil.getColumnIndex(_cursor, "devicesInfo");
            // Sized from getCount so the list does not grow while rows are added; an empty cursor
            // yields an empty list, never null.
            final List<RecentSongMerge> _result = new ArrayList<RecentSongMerge>(_cursor.getCount());
            // moveToNext starts before the first row, so the first call lands on row one and the
            // loop ends after the last row.
            while (_cursor.moveToNext()) {
                final RecentSongMerge _item;
                // A fresh object per row, so no two list entries share state.
                _item = new RecentSongMerge();
                // Each field keeps the -1 guard and, for TEXT columns, the isNull test, as in the
                // single-row reader above.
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
                if (_cursorIndexOfSingerImg != -1) {
                        _item.singerImg = _cursor.isNull(_cursorIndexOfSingerImg) ? null : _cursor.getString(_cursorIndexOfSingerImg);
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
                if (_cursorIndexOfAlbumImgMini != -1) {
                        _item.albumImgMini = _cursor.isNull(_cursorIndexOfAlbumImgMini) ? null : _cursor.getString(_cursorIndexOfAlbumImgMini);
                    }
                if (_cursorIndexOfAlbumImgSmall != -1) {
                        _item.albumImgSmall = _cursor.isNull(_cursorIndexOfAlbumImgSmall) ? null : _cursor.getString(_cursorIndexOfAlbumImgSmall);
                    }
                if (_cursorIndexOfAlbumImgMedium != -1) {
                        _item.albumImgMedium = _cursor.isNull(_cursorIndexOfAlbumImgMedium) ? null : _cursor.getString(_cursorIndexOfAlbumImgMedium);
                    }
                if (_cursorIndexOfAlbumImgLarge != -1) {
                        _item.albumImgLarge = _cursor.isNull(_cursorIndexOfAlbumImgLarge) ? null : _cursor.getString(_cursorIndexOfAlbumImgLarge);
                    }
                if (_cursorIndexOfSongExtraId != -1) {
                        _item.songExtraId = _cursor.isNull(_cursorIndexOfSongExtraId) ? null : _cursor.getString(_cursorIndexOfSongExtraId);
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
                if (_cursorIndexOfTryPlayable != -1) {
                        _item.tryPlayable = _cursor.getInt(_cursorIndexOfTryPlayable);
                    }
                if (_cursorIndexOfLanguage != -1) {
                        _item.language = _cursor.isNull(_cursorIndexOfLanguage) ? null : _cursor.getString(_cursorIndexOfLanguage);
                    }
                if (_cursorIndexOfDuration != -1) {
                        _item.duration = _cursor.getInt(_cursorIndexOfDuration);
                    }
                if (_cursorIndexOfTopicUrl != -1) {
                        _item.topicUrl = _cursor.isNull(_cursorIndexOfTopicUrl) ? null : _cursor.getString(_cursorIndexOfTopicUrl);
                    }
                if (_cursorIndexOfHighestQuality != -1) {
                        _item.highestQuality = _cursor.isNull(_cursorIndexOfHighestQuality) ? null : _cursor.getString(_cursorIndexOfHighestQuality);
                    }
                if (_cursorIndexOfSupportQuality != -1) {
                        _item.supportQuality = _cursor.isNull(_cursorIndexOfSupportQuality) ? null : _cursor.getString(_cursorIndexOfSupportQuality);
                    }
                if (_cursorIndexOfSongSize != -1) {
                        _item.songSize = _cursor.getLong(_cursorIndexOfSongSize);
                    }
                if (_cursorIndexOfSongSizeHq != -1) {
                        _item.songSizeHq = _cursor.getLong(_cursorIndexOfSongSizeHq);
                    }
                if (_cursorIndexOfSongSizeSq != -1) {
                        _item.songSizeSq = _cursor.getLong(_cursorIndexOfSongSizeSq);
                    }
                if (_cursorIndexOfTryBegin != -1) {
                        _item.tryBegin = _cursor.getLong(_cursorIndexOfTryBegin);
                    }
                if (_cursorIndexOfTryEnd != -1) {
                        _item.tryEnd = _cursor.getLong(_cursorIndexOfTryEnd);
                    }
                if (_cursorIndexOfPlayedTime != -1) {
                        _item.playedTime = _cursor.getLong(_cursorIndexOfPlayedTime);
                    }
                if (_cursorIndexOfLocalFilePath != -1) {
                        _item.localFilePath = _cursor.isNull(_cursorIndexOfLocalFilePath) ? null : _cursor.getString(_cursorIndexOfLocalFilePath);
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
                // Rows are appended in cursor order; duplicate ids in the input do not produce
                // duplicate entries, since each stored row is returned once.
                _result.add(_item);
                }
            return _result;
        } finally {
            _cursor.close();
            _statement.release();
        }
    }

    // Returns a Single that loads every row, most recently operated on first; nothing touches the
    // database until the Single is subscribed.
    @Override
    public io.reactivex.Single<List<RecentSongMerge>> getAll() {
        // Sorting by opTime DESC puts the largest opTime first. Example: rows with opTime 5, 9 and
        // 7 come back in the order 9, 7, 5.
        final String _sql = "SELECT * FROM recentsongmerge ORDER BY opTime DESC";
        // The query object is acquired when getAll is called, not on subscription, and the
        // Callable below keeps it.
        final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 0);
        // fromCallable runs the query on each subscription, on the thread the subscriber chooses,
        // and emits the list, or an error if the query throws.
        return Single.fromCallable(new Callable<List<RecentSongMerge>>() {
            @Override
            public List<RecentSongMerge> call() throws Exception {
                // Runs the same bound query every time the Callable is invoked, so each
                // subscription reads the table as it is at that moment.
                final Cursor _cursor = DBUtil.query(__db, _statement, false, null);
                try {
                    final int _cursorIndexOfSongId = CursorUtil.getColumnIndex(_cursor, "songId");
                    final int _cursorIndexOfSongName = CursorUtil.getColumnIndex(_cursor, "songName");
                    final int _cursorIndexOfSingerId = CursorUtil.getColumnIndex(_cursor, "singerId");
                    final int _cursorIndexOfSingerName = CursorUtil.getColumnIndex(_cursor, "singerName");
                    final int _cursorIndexOfSingerImg = CursorUtil.getColumnIndex(_cursor, "singerImg");
                    final int _cursorIndexOfAlbumId = CursorUtil.getColumnIndex(_cursor, "albumId");
                    final int _cursorIndexOfAlbumName = CursorUtil.getColumnIndex(_cursor, "albumName");
                    final int _cursorIndexOfAlbumImg = CursorUtil.getColumnIndex(_cursor, "albumImg");
                    final int _cursorIndexOfAlbumImgMini = CursorUtil.getColumnIndex(_cursor, "albumImgMini");
                    final int _cursorIndexOfAlbumImgSmall = CursorUtil.getColumnIndex(_cursor, "albumImgSmall");
                    final int _cursorIndexOfAlbumImgMedium = CursorUtil.getColumnIndex(_cursor, "albumImgMedium");
                    final int _cursorIndexOfAlbumImgLarge = CursorUtil.getColumnIndex(_cursor, "albumImgLarge");
                    final int _cursorIndexOfSongExtraId = CursorUtil.getColumnIndex(_cursor, "songExtraId");
                    final int _cursorIndexOfMvId = CursorUtil.getColumnIndex(_cursor, "mvId");
                    final int _cursorIndexOfHasAccompany = CursorUtil.getColumnIndex(_cursor, "hasAccompany");
                    final int _cursorIndexOfPlayableCode = CursorUtil.getColumnIndex(_cursor, "playableCode");
                    final int _cursorIndexOfIsVipSong = CursorUtil.getColumnIndex(_cursor, "isVipSong");
                    final int _cursorIndexOfTryPlayable = CursorUtil.getColumnIndex(_cursor, "tryPlayable");
                    final int _cursorIndexOfLanguage = CursorUtil.getColumnIndex(_cursor, "language");
                    final int _cursorIndexOfDuration = CursorUtil.getColumnIndex(_cursor, "duration");
                    final int _cursorIndexOfTopicUrl = CursorUtil.getColumnIndex(_cursor, "topicUrl");
                    final int _cursorIndexOfHighestQuality = CursorUtil.getColumnIndex(_cursor, "highestQuality");
                    final int _cursorIndexOfSupportQuality = CursorUtil.getColumnIndex(_cursor, "supportQuality");
                    final int _cursorIndexOfSongSize = CursorUtil.getColumnIndex(_cursor, "songSize");
                    final int _cursorIndexOfSongSizeHq = CursorUtil.getColumnIndex(_cursor, "songSizeHq");
                    final int _cursorIndexOfSongSizeSq = CursorUtil.getColumnIndex(_cursor, "songSizeSq");
                    final int _cursorIndexOfTryBegin = CursorUtil.getColumnIndex(_cursor, "tryBegin");
                    final int _cursorIndexOfTryEnd = CursorUtil.getColumnIndex(_cursor, "tryEnd");
                    final int _cursorIndexOfPlayedTime = CursorUtil.getColumnIndex(_cursor, "playedTime");
                    final int _cursorIndexOfLocalFilePath = CursorUtil.getColumnIndex(_cursor, "localFilePath");
                    final int _cursorIndexOfPlayCount = CursorUtil.getColumnIndex(_cursor, "playCount");
                    final int _cursorIndexOfOpTime = CursorUtil.getColumnIndex(_cursor, "opTime");
                    final int _cursorIndexOfAction = CursorUtil.getColumnIndex(_cursor, "action");
                    final int _cursorIndexOfDeviceType = CursorUtil.getColumnIndex(_cursor, "deviceType");
                    final int _cursorIndexOfDevicesInfo = CursorUtil.getColumnIndex(_cursor, "devicesInfo");
                    // The list is sized from the cursor's row count and is empty, not null, when
                    // the table has no rows.
                    final List<RecentSongMerge> _result = new ArrayList<RecentSongMerge>(_cursor.getCount());
                    while (_cursor.moveToNext()) {
                        final RecentSongMerge _item;
                        _item = new RecentSongMerge();
                        // Field mapping follows the same rules as the synchronous readers: -1
                        // guards for missing columns and isNull checks on TEXT columns.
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
                        if (_cursorIndexOfSingerImg != -1) {
                        _item.singerImg = _cursor.isNull(_cursorIndexOfSingerImg) ? null : _cursor.getString(_cursorIndexOfSingerImg);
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
                        if (_cursorIndexOfAlbumImgMini != -1) {
                        _item.albumImgMini = _cursor.isNull(_cursorIndexOfAlbumImgMini) ? null : _cursor.getString(_cursorIndexOfAlbumImgMini);
                    }
                        if (_cursorIndexOfAlbumImgSmall != -1) {
                        _item.albumImgSmall = _cursor.isNull(_cursorIndexOfAlbumImgSmall) ? null : _cursor.getString(_cursorIndexOfAlbumImgSmall);
                    }
                        if (_cursorIndexOfAlbumImgMedium != -1) {
                        _item.albumImgMedium = _cursor.isNull(_cursorIndexOfAlbumImgMedium) ? null : _cursor.getString(_cursorIndexOfAlbumImgMedium);
                    }
                        if (_cursorIndexOfAlbumImgLarge != -1) {
                        _item.albumImgLarge = _cursor.isNull(_cursorIndexOfAlbumImgLarge) ? null : _cursor.getString(_cursorIndexOfAlbumImgLarge);
                    }
                        if (_cursorIndexOfSongExtraId != -1) {
                        _item.songExtraId = _cursor.isNull(_cursorIndexOfSongExtraId) ? null : _cursor.getString(_cursorIndexOfSongExtraId);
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
                        if (_cursorIndexOfTryPlayable != -1) {
                        _item.tryPlayable = _cursor.getInt(_cursorIndexOfTryPlayable);
                    }
                        if (_cursorIndexOfLanguage != -1) {
                        _item.language = _cursor.isNull(_cursorIndexOfLanguage) ? null : _cursor.getString(_cursorIndexOfLanguage);
                    }
                        if (_cursorIndexOfDuration != -1) {
                        _item.duration = _cursor.getInt(_cursorIndexOfDuration);
                    }
                        if (_cursorIndexOfTopicUrl != -1) {
                        _item.topicUrl = _cursor.isNull(_cursorIndexOfTopicUrl) ? null : _cursor.getString(_cursorIndexOfTopicUrl);
                    }
                        if (_cursorIndexOfHighestQuality != -1) {
                        _item.highestQuality = _cursor.isNull(_cursorIndexOfHighestQuality) ? null : _cursor.getString(_cursorIndexOfHighestQuality);
                    }
                        if (_cursorIndexOfSupportQuality != -1) {
                        _item.supportQuality = _cursor.isNull(_cursorIndexOfSupportQuality) ? null : _cursor.getString(_cursorIndexOfSupportQuality);
                    }
                        if (_cursorIndexOfSongSize != -1) {
                        _item.songSize = _cursor.getLong(_cursorIndexOfSongSize);
                    }
                        if (_cursorIndexOfSongSizeHq != -1) {
                        _item.songSizeHq = _cursor.getLong(_cursorIndexOfSongSizeHq);
                    }
                        if (_cursorIndexOfSongSizeSq != -1) {
                        _item.songSizeSq = _cursor.getLong(_cursorIndexOfSongSizeSq);
                    }
                        if (_cursorIndexOfTryBegin != -1) {
                        _item.tryBegin = _cursor.getLong(_cursorIndexOfTryBegin);
                    }
                        if (_cursorIndexOfTryEnd != -1) {
                        _item.tryEnd = _cursor.getLong(_cursorIndexOfTryEnd);
                    }
                        if (_cursorIndexOfPlayedTime != -1) {
                        _item.playedTime = _cursor.getLong(_cursorIndexOfPlayedTime);
                    }
                        if (_cursorIndexOfLocalFilePath != -1) {
                        _item.localFilePath = _cursor.isNull(_cursorIndexOfLocalFilePath) ? null : _cursor.getString(_cursorIndexOfLocalFilePath);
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
                        _result.add(_item);
                }

                    // The list is returned inside the try, so the cursor is closed by the finally
                    // block after the rows are copied.
                    return _result;
                } finally {
                    // Only the cursor is closed here; the query object stays alive because another
                    // subscription may call this Callable again.
                    _cursor.close();
                }
            }

            // The pooled query is given back only when the Callable object is garbage collected,
            // not after each run.
            @Override
            protected void finalize() {
                _statement.release();
            }
        });
    }

    // Returns the key of every stored row, in no particular order since the SQL has no ORDER BY.
    @Override
    public List<String> getAllSongIds() {
        final String _sql = "SELECT songId FROM recentsongmerge";
        final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 0);
        __db.assertNotSuspendingTransaction();
        final Cursor _cursor = DBUtil.query(__db, _statement, false, null);
        try {
            final List<String> _result = new ArrayList<String>(_cursor.getCount());
            while (_cursor.moveToNext()) {
                // The query selects a single column, so it is read by position 0 rather than by
                // name.
                final String _item = _cursor.isNull(0) ? null : _cursor.getString(0);
                _result.add(_item);
                }
            return _result;
        } finally {
            _cursor.close();
            _statement.release();
        }
    }

    // Returns the largest opTime in the table, or 0 when the table is empty.
    @Override
    public long getLatestOpTime() {
        // Ordering descending with LIMIT 1 leaves only the row with the highest opTime. Example:
        // stored opTimes 100, 300 and 200 return 300.
        final String _sql = "SELECT opTime FROM recentsongmerge ORDER BY opTime DESC LIMIT 1";
        final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 0);
        __db.assertNotSuspendingTransaction();
        final Cursor _cursor = DBUtil.query(__db, _statement, false, null);
        try {
            final long _result;
            // Both tests are needed: moveToFirst is false for an empty table, and isNull guards a
            // NULL in the selected cell.
            if (_cursor.moveToFirst() && !_cursor.isNull(0)) {
                    _result = _cursor.getLong(0);
                } else {
                    // 0 doubles as the empty-table result, so callers cannot tell an empty table
                    // from a stored opTime of 0.
                    _result = 0L;
                }
            return _result;
        } finally {
            _cursor.close();
            _statement.release();
        }
    }

    // Returns a Single of rows whose action equals type and whose opTime is strictly later than
    // the given value, newest first.
    @Override
    public io.reactivex.Single<List<RecentSongMerge>> observeByTypeAfter(final int type, final long opTime) {
        // The comparison is strict: with opTime 1000, a row at exactly 1000 is left out and a row
        // at 1001 is included. `action` is quoted in backticks, as it is in the table definition.
        final String _sql = "SELECT * FROM recentsongmerge WHERE `action` = ? AND opTime >? ORDER BY opTime DESC";
        final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 2);
        int _argIndex = 1;
        // The type is bound at position 1, against the `action` column.
        _statement.bindLong(_argIndex, type);
        _argIndex++;
        // The opTime threshold is bound at position 2; both values are bound once here, so every
        // subscription uses the same type and threshold.
        _statement.bindLong(_argIndex, opTime);
        _argIndex++;
        // The query runs only when this Single is subscribed, and again on each later
        // subscription.
        return Single.fromCallable(new Callable<List<RecentSongMerge>>() {
            @Override
            public List<RecentSongMerge> call() throws Exception {
                final Cursor _cursor = DBUtil.query(__db, _statement, false, null);
                try {
                    final int _cursorIndexOfSongId = CursorUtil.getColumnIndex(_cursor, "songId");
                    final int _cursorIndexOfSongName = CursorUtil.getColumnIndex(_cursor, "songName");
                    final int _cursorIndexOfSingerId = CursorUtil.getColumnIndex(_cursor, "singerId");
                    final int _cursorIndexOfSingerName = CursorUtil.getColumnIndex(_cursor, "singerName");
                    final int _cursorIndexOfSingerImg = CursorUtil.getColumnIndex(_cursor, "singerImg");
                    final int _cursorIndexOfAlbumId = CursorUtil.getColumnIndex(_cursor, "albumId");
                    final int _cursorIndexOfAlbumName = CursorUtil.getColumnIndex(_cursor, "albumName");
                    final int _cursorIndexOfAlbumImg = CursorUtil.getColumnIndex(_cursor, "albumImg");
                    final int _cursorIndexOfAlbumImgMini = CursorUtil.getColumnIndex(_cursor, "albumImgMini");
                    final int _cursorIndexOfAlbumImgSmall = CursorUtil.getColumnIndex(_cursor, "albumImgSmall");
                    final int _cursorIndexOfAlbumImgMedium = CursorUtil.getColumnIndex(_cursor, "albumImgMedium");
                    final int _cursorIndexOfAlbumImgLarge = CursorUtil.getColumnIndex(_cursor, "albumImgLarge");
                    final int _cursorIndexOfSongExtraId = CursorUtil.getColumnIndex(_cursor, "songExtraId");
                    final int _cursorIndexOfMvId = CursorUtil.getColumnIndex(_cursor, "mvId");
                    final int _cursorIndexOfHasAccompany = CursorUtil.getColumnIndex(_cursor, "hasAccompany");
                    final int _cursorIndexOfPlayableCode = CursorUtil.getColumnIndex(_cursor, "playableCode");
                    final int _cursorIndexOfIsVipSong = CursorUtil.getColumnIndex(_cursor, "isVipSong");
                    final int _cursorIndexOfTryPlayable = CursorUtil.getColumnIndex(_cursor, "tryPlayable");
                    final int _cursorIndexOfLanguage = CursorUtil.getColumnIndex(_cursor, "language");
                    final int _cursorIndexOfDuration = CursorUtil.getColumnIndex(_cursor, "duration");
                    final int _cursorIndexOfTopicUrl = CursorUtil.getColumnIndex(_cursor, "topicUrl");
                    final int _cursorIndexOfHighestQuality = CursorUtil.getColumnIndex(_cursor, "highestQuality");
                    final int _cursorIndexOfSupportQuality = CursorUtil.getColumnIndex(_cursor, "supportQuality");
                    final int _cursorIndexOfSongSize = CursorUtil.getColumnIndex(_cursor, "songSize");
                    final int _cursorIndexOfSongSizeHq = CursorUtil.getColumnIndex(_cursor, "songSizeHq");
                    final int _cursorIndexOfSongSizeSq = CursorUtil.getColumnIndex(_cursor, "songSizeSq");
                    final int _cursorIndexOfTryBegin = CursorUtil.getColumnIndex(_cursor, "tryBegin");
                    final int _cursorIndexOfTryEnd = CursorUtil.getColumnIndex(_cursor, "tryEnd");
                    final int _cursorIndexOfPlayedTime = CursorUtil.getColumnIndex(_cursor, "playedTime");
                    final int _cursorIndexOfLocalFilePath = CursorUtil.getColumnIndex(_cursor, "localFilePath");
                    final int _cursorIndexOfPlayCount = CursorUtil.getColumnIndex(_cursor, "playCount");
                    final int _cursorIndexOfOpTime = CursorUtil.getColumnIndex(_cursor, "opTime");
                    final int _cursorIndexOfAction = CursorUtil.getColumnIndex(_cursor, "action");
                    final int _cursorIndexOfDeviceType = CursorUtil.getColumnIndex(_cursor, "deviceType");
                    final int _cursorIndexOfDevicesInfo = CursorUtil.getColumnIndex(_cursor, "devicesInfo");
                    // A subscription that matches no rows emits an empty list rather than an
                    // error.
                    final List<RecentSongMerge> _result = new ArrayList<RecentSongMerge>(_cursor.getCount());
                    while (_cursor.moveToNext()) {
                        final RecentSongMerge _item;
                        _item = new RecentSongMerge();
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
                        if (_cursorIndexOfSingerImg != -1) {
                        _item.singerImg = _cursor.isNull(_cursorIndexOfSingerImg) ? null : _cursor.getString(_cursorIndexOfSingerImg);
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
                        if (_cursorIndexOfAlbumImgMini != -1) {
                        _item.albumImgMini = _cursor.isNull(_cursorIndexOfAlbumImgMini) ? null : _cursor.getString(_cursorIndexOfAlbumImgMini);
                    }
                        if (_cursorIndexOfAlbumImgSmall != -1) {
                        _item.albumImgSmall = _cursor.isNull(_cursorIndexOfAlbumImgSmall) ? null : _cursor.getString(_cursorIndexOfAlbumImgSmall);
                    }
                        if (_cursorIndexOfAlbumImgMedium != -1) {
                        _item.albumImgMedium = _cursor.isNull(_cursorIndexOfAlbumImgMedium) ? null : _cursor.getString(_cursorIndexOfAlbumImgMedium);
                    }
                        if (_cursorIndexOfAlbumImgLarge != -1) {
                        _item.albumImgLarge = _cursor.isNull(_cursorIndexOfAlbumImgLarge) ? null : _cursor.getString(_cursorIndexOfAlbumImgLarge);
                    }
                        if (_cursorIndexOfSongExtraId != -1) {
                        _item.songExtraId = _cursor.isNull(_cursorIndexOfSongExtraId) ? null : _cursor.getString(_cursorIndexOfSongExtraId);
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
                        if (_cursorIndexOfTryPlayable != -1) {
                        _item.tryPlayable = _cursor.getInt(_cursorIndexOfTryPlayable);
                    }
                        if (_cursorIndexOfLanguage != -1) {
                        _item.language = _cursor.isNull(_cursorIndexOfLanguage) ? null : _cursor.getString(_cursorIndexOfLanguage);
                    }
                        if (_cursorIndexOfDuration != -1) {
                        _item.duration = _cursor.getInt(_cursorIndexOfDuration);
                    }
                        if (_cursorIndexOfTopicUrl != -1) {
                        _item.topicUrl = _cursor.isNull(_cursorIndexOfTopicUrl) ? null : _cursor.getString(_cursorIndexOfTopicUrl);
                    }
                        if (_cursorIndexOfHighestQuality != -1) {
                        _item.highestQuality = _cursor.isNull(_cursorIndexOfHighestQuality) ? null : _cursor.getString(_cursorIndexOfHighestQuality);
                    }
                        if (_cursorIndexOfSupportQuality != -1) {
                        _item.supportQuality = _cursor.isNull(_cursorIndexOfSupportQuality) ? null : _cursor.getString(_cursorIndexOfSupportQuality);
                    }
                        if (_cursorIndexOfSongSize != -1) {
                        _item.songSize = _cursor.getLong(_cursorIndexOfSongSize);
                    }
                        if (_cursorIndexOfSongSizeHq != -1) {
                        _item.songSizeHq = _cursor.getLong(_cursorIndexOfSongSizeHq);
                    }
                        if (_cursorIndexOfSongSizeSq != -1) {
                        _item.songSizeSq = _cursor.getLong(_cursorIndexOfSongSizeSq);
                    }
                        if (_cursorIndexOfTryBegin != -1) {
                        _item.tryBegin = _cursor.getLong(_cursorIndexOfTryBegin);
                    }
                        if (_cursorIndexOfTryEnd != -1) {
                        _item.tryEnd = _cursor.getLong(_cursorIndexOfTryEnd);
                    }
                        if (_cursorIndexOfPlayedTime != -1) {
                        _item.playedTime = _cursor.getLong(_cursorIndexOfPlayedTime);
                    }
                        if (_cursorIndexOfLocalFilePath != -1) {
                        _item.localFilePath = _cursor.isNull(_cursorIndexOfLocalFilePath) ? null : _cursor.getString(_cursorIndexOfLocalFilePath);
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
                        _result.add(_item);
                }

                    return _result;
                } finally {
                    _cursor.close();
                }
            }

            // As in getAll, the two-argument query object is released only when the Callable is
            // collected, not after each run.
            @Override
            protected void finalize() {
                _statement.release();
            }
        });
    }

    // Writes all songs in one transaction and returns the SQLite rowid for each, in input order;
    // if any insert throws, none of them are kept.
    @Override
    public List<Long> insert(final List<RecentSongMerge> songs) {
        __db.assertNotSuspendingTransaction();
        __db.beginTransaction();
        try {
            // Each song goes through INSERT OR REPLACE, so a song whose songId is already stored
            // replaces that row instead of failing. Because songId is a TEXT key, the returned
            // values are SQLite's internal rowids, not songIds.
            final List<Long> _result = __insertionAdapterOfRecentSongMergeReplace.insertAndReturnIdsList(songs);
            __db.setTransactionSuccessful();
            return _result;
        } finally {
            // Always ends the transaction; it commits only when setTransactionSuccessful ran after
            // every song was written.
            __db.endTransaction();
        }
    }

    // Writes one song with INSERT OR REPLACE and returns its rowid; an existing row with the same
    // songId is removed first, so the new row can get a different rowid.
    @Override
    public long insertSong(final RecentSongMerge songs) {
        __db.assertNotSuspendingTransaction();
        __db.beginTransaction();
        try {
            // The rowid is read before setTransactionSuccessful, but the row only becomes
            // permanent once endTransaction commits.
            final long _result = __insertionAdapterOfRecentSongMergeReplace.insertAndReturnId(songs);
            __db.setTransactionSuccessful();
            return _result;
        } finally {
            __db.endTransaction();
        }
    }

    // Deletes every row whose songId is in the list, in one statement inside one transaction.
    @Override
    public void deleteBySongIds(final List<String> songIds) {
        final StringBuilder _stringBuilder = StringUtil.newStringBuilder();
        _stringBuilder.append("DELETE FROM recentsongmerge WHERE songId IN (");
        // A null list counts as zero ids, giving an empty placeholder list.
        final int _inputSizesongIds = songIds == null ? 0 : songIds.size();
        // One `?` per id. Example: two ids give "DELETE FROM recentsongmerge WHERE songId IN
        // (?,?)".
        StringUtil.appendPlaceholders(_stringBuilder, _inputSizesongIds);
        _stringBuilder.append(")");
        final String _sql = _stringBuilder.toString();
        __db.assertNotSuspendingTransaction();
        final SupportSQLiteStatement _stmt = __db.compileStatement(_sql);
        int _argIndex = 1;
        // Ids are bound in list order from position 1; a null element binds NULL and matches no
        // row.
        if (songIds != null) {
            for (String _item : songIds) {
                if (_item == null) {
                    _stmt.bindNull(_argIndex);
                } else {
                    _stmt.bindString(_argIndex, _item);
                }
                _argIndex++;
            }
        }
        // The delete runs in its own transaction, so a failure part way leaves every row in place.
        __db.beginTransaction();
        try {
            _stmt.executeUpdateDelete();
            __db.setTransactionSuccessful();
        } finally {
            __db.endTransaction();
        }
    }

    // Like observeByTypeAfter, but caps the list at limit rows, keeping the newest ones because
    // the cap applies after sorting by opTime descending.
    @Override
    public io.reactivex.Single<List<RecentSongMerge>> observeRecentByTypeLimit(final int type, final long opTime, final int limit) {
        // LIMIT is applied after ORDER BY. Example: 50 matching rows and limit 20 return the 20
        // with the highest opTime.
        final String _sql = "SELECT * FROM recentsongmerge WHERE `action` = ? AND opTime >? ORDER BY opTime DESC LIMIT ?";
        final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 3);
        int _argIndex = 1;
        _statement.bindLong(_argIndex, type);
        _argIndex++;
        _statement.bindLong(_argIndex, opTime);
        _argIndex++;
        // The limit is bound third; in SQLite a negative LIMIT places no upper bound on the rows
        // returned.
        _statement.bindLong(_argIndex, limit);
        _argIndex++;
        // As with the other Single-returning reads, the query runs per subscription using the
        // three values bound above.
        return Single.fromCallable(new Callable<List<RecentSongMerge>>() {
            @Override
            public List<RecentSongMerge> call() throws Exception {
                final Cursor _cursor = DBUtil.query(__db, _statement, false, null);
                try {
                    final int _cursorIndexOfSongId = CursorUtil.getColumnIndex(_cursor, "songId");
                    final int _cursorIndexOfSongName = CursorUtil.getColumnIndex(_cursor, "songName");
                    final int _cursorIndexOfSingerId = CursorUtil.getColumnIndex(_cursor, "singerId");
                    final int _cursorIndexOfSingerName = CursorUtil.getColumnIndex(_cursor, "singerName");
                    final int _cursorIndexOfSingerImg = CursorUtil.getColumnIndex(_cursor, "singerImg");
                    final int _cursorIndexOfAlbumId = CursorUtil.getColumnIndex(_cursor, "albumId");
                    final int _cursorIndexOfAlbumName = CursorUtil.getColumnIndex(_cursor, "albumName");
                    final int _cursorIndexOfAlbumImg = CursorUtil.getColumnIndex(_cursor, "albumImg");
                    final int _cursorIndexOfAlbumImgMini = CursorUtil.getColumnIndex(_cursor, "albumImgMini");
                    final int _cursorIndexOfAlbumImgSmall = CursorUtil.getColumnIndex(_cursor, "albumImgSmall");
                    final int _cursorIndexOfAlbumImgMedium = CursorUtil.getColumnIndex(_cursor, "albumImgMedium");
                    final int _cursorIndexOfAlbumImgLarge = CursorUtil.getColumnIndex(_cursor, "albumImgLarge");
                    final int _cursorIndexOfSongExtraId = CursorUtil.getColumnIndex(_cursor, "songExtraId");
                    final int _cursorIndexOfMvId = CursorUtil.getColumnIndex(_cursor, "mvId");
                    final int _cursorIndexOfHasAccompany = CursorUtil.getColumnIndex(_cursor, "hasAccompany");
                    final int _cursorIndexOfPlayableCode = CursorUtil.getColumnIndex(_cursor, "playableCode");
                    final int _cursorIndexOfIsVipSong = CursorUtil.getColumnIndex(_cursor, "isVipSong");
                    final int _cursorIndexOfTryPlayable = CursorUtil.getColumnIndex(_cursor, "tryPlayable");
                    final int _cursorIndexOfLanguage = CursorUtil.getColumnIndex(_cursor, "language");
                    final int _cursorIndexOfDuration = CursorUtil.getColumnIndex(_cursor, "duration");
                    final int _cursorIndexOfTopicUrl = CursorUtil.getColumnIndex(_cursor, "topicUrl");
                    final int _cursorIndexOfHighestQuality = CursorUtil.getColumnIndex(_cursor, "highestQuality");
                    final int _cursorIndexOfSupportQuality = CursorUtil.getColumnIndex(_cursor, "supportQuality");
                    final int _cursorIndexOfSongSize = CursorUtil.getColumnIndex(_cursor, "songSize");
                    final int _cursorIndexOfSongSizeHq = CursorUtil.getColumnIndex(_cursor, "songSizeHq");
                    final int _cursorIndexOfSongSizeSq = CursorUtil.getColumnIndex(_cursor, "songSizeSq");
                    final int _cursorIndexOfTryBegin = CursorUtil.getColumnIndex(_cursor, "tryBegin");
                    final int _cursorIndexOfTryEnd = CursorUtil.getColumnIndex(_cursor, "tryEnd");
                    final int _cursorIndexOfPlayedTime = CursorUtil.getColumnIndex(_cursor, "playedTime");
                    final int _cursorIndexOfLocalFilePath = CursorUtil.getColumnIndex(_cursor, "localFilePath");
                    final int _cursorIndexOfPlayCount = CursorUtil.getColumnIndex(_cursor, "playCount");
                    final int _cursorIndexOfOpTime = CursorUtil.getColumnIndex(_cursor, "opTime");
                    final int _cursorIndexOfAction = CursorUtil.getColumnIndex(_cursor, "action");
                    final int _cursorIndexOfDeviceType = CursorUtil.getColumnIndex(_cursor, "deviceType");
                    final int _cursorIndexOfDevicesInfo = CursorUtil.getColumnIndex(_cursor, "devicesInfo");
                    final List<RecentSongMerge> _result = new ArrayList<RecentSongMerge>(_cursor.getCount());
                    while (_cursor.moveToNext()) {
                        final RecentSongMerge _item;
                        _item = new RecentSongMerge();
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
                        if (_cursorIndexOfSingerImg != -1) {
                        _item.singerImg = _cursor.isNull(_cursorIndexOfSingerImg) ? null : _cursor.getString(_cursorIndexOfSingerImg);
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
                        if (_cursorIndexOfAlbumImgMini != -1) {
                        _item.albumImgMini = _cursor.isNull(_cursorIndexOfAlbumImgMini) ? null : _cursor.getString(_cursorIndexOfAlbumImgMini);
                    }
                        if (_cursorIndexOfAlbumImgSmall != -1) {
                        _item.albumImgSmall = _cursor.isNull(_cursorIndexOfAlbumImgSmall) ? null : _cursor.getString(_cursorIndexOfAlbumImgSmall);
                    }
                        if (_cursorIndexOfAlbumImgMedium != -1) {
                        _item.albumImgMedium = _cursor.isNull(_cursorIndexOfAlbumImgMedium) ? null : _cursor.getString(_cursorIndexOfAlbumImgMedium);
                    }
                        if (_cursorIndexOfAlbumImgLarge != -1) {
                        _item.albumImgLarge = _cursor.isNull(_cursorIndexOfAlbumImgLarge) ? null : _cursor.getString(_cursorIndexOfAlbumImgLarge);
                    }
                        if (_cursorIndexOfSongExtraId != -1) {
                        _item.songExtraId = _cursor.isNull(_cursorIndexOfSongExtraId) ? null : _cursor.getString(_cursorIndexOfSongExtraId);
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
                        if (_cursorIndexOfTryPlayable != -1) {
                        _item.tryPlayable = _cursor.getInt(_cursorIndexOfTryPlayable);
                    }
                        if (_cursorIndexOfLanguage != -1) {
                        _item.language = _cursor.isNull(_cursorIndexOfLanguage) ? null : _cursor.getString(_cursorIndexOfLanguage);
                    }
                        if (_cursorIndexOfDuration != -1) {
                        _item.duration = _cursor.getInt(_cursorIndexOfDuration);
                    }
                        if (_cursorIndexOfTopicUrl != -1) {
                        _item.topicUrl = _cursor.isNull(_cursorIndexOfTopicUrl) ? null : _cursor.getString(_cursorIndexOfTopicUrl);
                    }
                        if (_cursorIndexOfHighestQuality != -1) {
                        _item.highestQuality = _cursor.isNull(_cursorIndexOfHighestQuality) ? null : _cursor.getString(_cursorIndexOfHighestQuality);
                    }
                        if (_cursorIndexOfSupportQuality != -1) {
                        _item.supportQuality = _cursor.isNull(_cursorIndexOfSupportQuality) ? null : _cursor.getString(_cursorIndexOfSupportQuality);
                    }
                        if (_cursorIndexOfSongSize != -1) {
                        _item.songSize = _cursor.getLong(_cursorIndexOfSongSize);
                    }
                        if (_cursorIndexOfSongSizeHq != -1) {
                        _item.songSizeHq = _cursor.getLong(_cursorIndexOfSongSizeHq);
                    }
                        if (_cursorIndexOfSongSizeSq != -1) {
                        _item.songSizeSq = _cursor.getLong(_cursorIndexOfSongSizeSq);
                    }
                        if (_cursorIndexOfTryBegin != -1) {
                        _item.tryBegin = _cursor.getLong(_cursorIndexOfTryBegin);
                    }
                        if (_cursorIndexOfTryEnd != -1) {
                        _item.tryEnd = _cursor.getLong(_cursorIndexOfTryEnd);
                    }
                        if (_cursorIndexOfPlayedTime != -1) {
                        _item.playedTime = _cursor.getLong(_cursorIndexOfPlayedTime);
                    }
                        if (_cursorIndexOfLocalFilePath != -1) {
                        _item.localFilePath = _cursor.isNull(_cursorIndexOfLocalFilePath) ? null : _cursor.getString(_cursorIndexOfLocalFilePath);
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
                        _result.add(_item);
                }

                    return _result;
                } finally {
                    _cursor.close();
                }
            }

            // Returns the three-argument query object to the pool when the Callable is garbage
            // collected.
            @Override
            protected void finalize() {
                _statement.release();
            }
        });
    }

    // Rewrites each song's row by its songId in one transaction; songs with no stored row change
    // nothing.
    @Override
    public void update(final List<RecentSongMerge> songs) {
        __db.assertNotSuspendingTransaction();
        __db.beginTransaction();
        try {
            // handleMultiple rebinds the same UPDATE statement once per song, in list order.
            __updateAdapterOfRecentSongMergeReplace.handleMultiple(songs);
            __db.setTransactionSuccessful();
        } finally {
            __db.endTransaction();
        }
    }

    // Rewrites all columns of the one row keyed by this song's songId; if no such row exists, the
    // table is unchanged.
    @Override
    public void updateSong(final RecentSongMerge songs) {
        __db.assertNotSuspendingTransaction();
        __db.beginTransaction();
        try {
            // handle binds the entity and runs the UPDATE once; the number of changed rows it
            // reports is not returned to the caller.
            __updateAdapterOfRecentSongMergeReplace.handle(songs);
            __db.setTransactionSuccessful();
        } finally {
            __db.endTransaction();
        }
    }

    // Every field maps directly to a TEXT or INTEGER column with no type converter, so the list of
    // required converter classes is empty.
    @NonNull
    public static List<Class<?>> getRequiredConverters() {
        return Collections.emptyList();
    }
}
