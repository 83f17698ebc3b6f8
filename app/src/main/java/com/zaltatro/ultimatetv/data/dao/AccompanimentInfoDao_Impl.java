/*
 * Maps AccompanimentInfo objects to and from rows of the accompanimentinfo table through the one
 * RoomDatabase passed to the constructor. Writes go either through two entity adapters built once
 * in the constructor or through statements compiled on each call, and each write runs inside its
 * own transaction that commits only if no exception escapes. Reads acquire a pooled
 * RoomSQLiteQuery, bind their arguments, walk the Cursor and copy every column found into a fresh
 * AccompanimentInfo. The blocking reads release the query in a finally block, while the
 * Single-returning reads run the query only at subscription and release it when their callable is
 * finalized. Several reads join the acctosing table on accId and sort by its orderTime, so a row
 * shows up in them only when acctosing holds a matching accId.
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

import com.zaltatro.ultimatetv.data.entity.AccompanimentInfo;

import io.reactivex.Flowable;
import io.reactivex.Maybe;
import io.reactivex.Observable;
import io.reactivex.Single;

import java.io.IOException;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.NoSuchElementException;
import java.util.concurrent.Callable;

/**
 * AccompanimentInfoDao over the `accompanimentinfo` table, written by hand in the form Room's annotation processor gives
 * (no processor runs in this build). Table: CREATE TABLE IF NOT EXISTS `accompanimentinfo` (`accId` TEXT, `songName` TEXT, `singerName` TEXT, `singerId` TEXT, `albumURL` TEXT, `albumURLLarge` TEXT, `url` TEXT, `duration` INTEGER NOT NULL, `bitRate` INTEGER NOT NULL, `fileSize` INTEGER NOT NULL, `hasOriginal` INTEGER NOT NULL, `playableCode` INTEGER NOT NULL, `hasPitch` INTEGER NOT NULL, `hQ` INTEGER NOT NULL, `hasMv` INTEGER NOT NULL, `adjust` INTEGER NOT NULL, `status` INTEGER NOT NULL, `updateTime` INTEGER NOT NULL, `localPath` TEXT, `hqLocalPath` TEXT, `localFileSize` INTEGER NOT NULL, `hqLocalFileSize` INTEGER NOT NULL, `trialLeft` INTEGER NOT NULL, `freeToken` TEXT, `freeTokenExpire` TEXT, `formSource` TEXT, `fromSourceId` TEXT, `accAdjustVolume` REAL NOT NULL, `originAdjustVolume` REAL NOT NULL, `deviceMediaAssets` INTEGER NOT NULL, PRIMARY KEY(`accId`))
 */
@SuppressWarnings({"unchecked", "deprecation", "unused"})
public final class AccompanimentInfoDao_Impl implements AccompanimentInfoDao {
    /** The table this DAO works on, as the database creates it. */
    public static final String CREATE_TABLE = "CREATE TABLE IF NOT EXISTS `accompanimentinfo` (`accId` TEXT, `songName` TEXT, `singerName` TEXT, `singerId` TEXT, `albumURL` TEXT, `albumURLLarge` TEXT, `url` TEXT, `duration` INTEGER NOT NULL, `bitRate` INTEGER NOT NULL, `fileSize` INTEGER NOT NULL, `hasOriginal` INTEGER NOT NULL, `playableCode` INTEGER NOT NULL, `hasPitch` INTEGER NOT NULL, `hQ` INTEGER NOT NULL, `hasMv` INTEGER NOT NULL, `adjust` INTEGER NOT NULL, `status` INTEGER NOT NULL, `updateTime` INTEGER NOT NULL, `localPath` TEXT, `hqLocalPath` TEXT, `localFileSize` INTEGER NOT NULL, `hqLocalFileSize` INTEGER NOT NULL, `trialLeft` INTEGER NOT NULL, `freeToken` TEXT, `freeTokenExpire` TEXT, `formSource` TEXT, `fromSourceId` TEXT, `accAdjustVolume` REAL NOT NULL, `originAdjustVolume` REAL NOT NULL, `deviceMediaAssets` INTEGER NOT NULL, PRIMARY KEY(`accId`))";

    // Database that every query, compiled statement and transaction in this class runs against.
    // The two adapters below are built on the same instance, so their writes join any transaction
    // opened on it from the same thread.
    private final RoomDatabase __db;

    // Removes one row by primary key. Only accId is bound, so the other fields of the entity
    // handed to it play no part in choosing the row.
    private final EntityDeletionOrUpdateAdapter<AccompanimentInfo> __deletionAdapterOfAccompanimentInfo;
    // Writes all thirty columns with INSERT OR REPLACE. An entity whose accId is already stored
    // overwrites the whole existing row instead of failing on the primary key.
    private final EntityInsertionAdapter<AccompanimentInfo> __insertionAdapterOfAccompanimentInfoReplace;

    // Builds both adapters once per DAO, so repeated inserts and deletes reuse the same SQL text
    // and the statement handling that Room's adapters share. Nothing is read or written here; the
    // database is only touched when a method below runs.
    public AccompanimentInfoDao_Impl(@NonNull final RoomDatabase __db) {
        this.__db = __db;
        this.__deletionAdapterOfAccompanimentInfo = new EntityDeletionOrUpdateAdapter<AccompanimentInfo>(__db) {
            // SQL the deletion adapter compiles. It has one placeholder, filled by bind below with
            // the entity's key.
            @Override
            @NonNull
            protected String createQuery() {
                // SQL equality is never true against NULL, so an entity whose accId is null
                // deletes no row.
                return "DELETE FROM `accompanimentinfo` WHERE `accId` = ?";
            }

            // Fills the single placeholder. Index 1 is the first and only parameter, because
            // SQLite parameters count from 1.
            @Override
            protected void bind(@NonNull final SupportSQLiteStatement statement, final AccompanimentInfo entity) {
                // A null key goes through bindNull so the parameter holds SQL NULL rather than
                // handing null to bindString.
                if (entity.accId == null) {
                    statement.bindNull(1);
                } else {
                    statement.bindString(1, entity.accId);
                }
            }
        };
        // Adapter behind insertInfo and insertInfos. It turns each entity into one execution of
        // the thirty-column INSERT OR REPLACE below.
        this.__insertionAdapterOfAccompanimentInfoReplace = new EntityInsertionAdapter<AccompanimentInfo>(__db) {
            @Override
            @NonNull
            protected String createQuery() {
                // The column list and the thirty placeholders line up one to one with the bind
                // indices in bind below. Adding, removing or reordering a column means changing
                // the list, the placeholder count and every later index together. On a key clash
                // OR REPLACE deletes the old row before inserting, so any field the new entity
                // leaves at its default overwrites the stored value. SQLite lets a non-integer
                // primary key hold NULL and treats NULLs as distinct, so rows with a null accId
                // never replace one another.
                return "INSERT OR REPLACE INTO `accompanimentinfo` (`accId`,`songName`,`singerName`,`singerId`,`albumURL`,`albumURLLarge`,`url`,`duration`,`bitRate`,`fileSize`,`hasOriginal`,`playableCode`,`hasPitch`,`hQ`,`hasMv`,`adjust`,`status`,`updateTime`,`localPath`,`hqLocalPath`,`localFileSize`,`hqLocalFileSize`,`trialLeft`,`freeToken`,`freeTokenExpire`,`formSource`,`fromSourceId`,`accAdjustVolume`,`originAdjustVolume`,`deviceMediaAssets`) VALUES (?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?)";
            }

            // Indices follow the column order of the INSERT: 1 is accId, 8 is duration, 18 is
            // updateTime, 28 and 29 are the two volumes, and 30 is deviceMediaAssets.
            @Override
            protected void bind(@NonNull final SupportSQLiteStatement statement, final AccompanimentInfo entity) {
                // Each nullable TEXT column gets the same two-way branch: SQL NULL for a null
                // field, otherwise the string itself.
                if (entity.accId == null) {
                    statement.bindNull(1);
                } else {
                    statement.bindString(1, entity.accId);
                }
                if (entity.songName == null) {
                    statement.bindNull(2);
                } else {
                    statement.bindString(2, entity.songName);
                }
                if (entity.singerName == null) {
                    statement.bindNull(3);
                } else {
                    statement.bindString(3, entity.singerName);
                }
                if (entity.singerId == null) {
                    statement.bindNull(4);
                } else {
                    statement.bindString(4, entity.singerId);
                }
                if (entity.albumURL == null) {
                    statement.bindNull(5);
                } else {
                    statement.bindString(5, entity.albumURL);
                }
                if (entity.albumURLLarge == null) {
                    statement.bindNull(6);
                } else {
                    statement.bindString(6, entity.albumURLLarge);
                }
                if (entity.url == null) {
                    statement.bindNull(7);
                } else {
                    statement.bindString(7, entity.url);
                }
                // These columns are declared NOT NULL, so they bind straight through bindLong with
                // no null branch. bindLong takes a long, so narrower integer fields are widened on
                // the way in.
                statement.bindLong(8, entity.duration);
                statement.bindLong(9, entity.bitRate);
                statement.bindLong(10, entity.fileSize);
                // Booleans are stored as 1 or 0. The readers below turn any nonzero value back
                // into true, so a stored 2 would also read as true.
                statement.bindLong(11, entity.hasOriginal ? 1 : 0);
                // playableCode, adjust and status are stored exactly as given. Nothing here checks
                // their range.
                statement.bindLong(12, entity.playableCode);
                statement.bindLong(13, entity.hasPitch ? 1 : 0);
                statement.bindLong(14, entity.hQ ? 1 : 0);
                statement.bindLong(15, entity.hasMv ? 1 : 0);
                statement.bindLong(16, entity.adjust);
                statement.bindLong(17, entity.status);
                // updateTime is read back with getLong, so it keeps its full 64-bit range. getAll
                // sorts on this column, newest first.
                statement.bindLong(18, entity.updateTime);
                // Both local path columns are nullable TEXT. A null field stores NULL, which the
                // readers turn back into null.
                if (entity.localPath == null) {
                    statement.bindNull(19);
                } else {
                    statement.bindString(19, entity.localPath);
                }
                if (entity.hqLocalPath == null) {
                    statement.bindNull(20);
                } else {
                    statement.bindString(20, entity.hqLocalPath);
                }
                // The local file sizes are read back with getLong, so values above the int range
                // survive the round trip.
                statement.bindLong(21, entity.localFileSize);
                statement.bindLong(22, entity.hqLocalFileSize);
                // trialLeft is read back with getInt.
                statement.bindLong(23, entity.trialLeft);
                if (entity.freeToken == null) {
                    statement.bindNull(24);
                } else {
                    statement.bindString(24, entity.freeToken);
                }
                if (entity.freeTokenExpire == null) {
                    statement.bindNull(25);
                } else {
                    statement.bindString(25, entity.freeTokenExpire);
                }
                if (entity.formSource == null) {
                    statement.bindNull(26);
                } else {
                    statement.bindString(26, entity.formSource);
                }
                if (entity.fromSourceId == null) {
                    statement.bindNull(27);
                } else {
                    statement.bindString(27, entity.fromSourceId);
                }
                // Volumes bind as double into REAL columns and come back through getFloat. A float
                // such as 0.1f widens to a double exactly and narrows back to the same float, so
                // it round-trips unchanged.
                statement.bindDouble(28, entity.accAdjustVolume);
                statement.bindDouble(29, entity.originAdjustVolume);
                // Last of the thirty parameters; it matches the thirtieth placeholder in the
                // INSERT above.
                statement.bindLong(30, entity.deviceMediaAssets ? 1 : 0);
            }
        };
    }

    // Returns a Single that runs the joined, orderTime-ascending query once per subscription, on
    // whichever thread subscribes. Each subscription emits one list; a later change to either
    // table does not push a new one. The query object is acquired now, but the cursor opens only
    // on subscribe.
    @Override
    public io.reactivex.Single<List<AccompanimentInfo>> observeAllInfos() {
        // The comma join acts as an inner join. An accompanimentinfo row appears only if acctosing
        // has a row with the same accId, and it appears once for every such acctosing row.
        // Selecting accompanimentinfo.* keeps acctosing's own columns out of the cursor, so each
        // column lookup below finds this table's column.
        final String _sql = "SELECT accompanimentinfo.* FROM accompanimentinfo, acctosing WHERE accompanimentinfo.accId = acctosing.accId ORDER BY acctosing.orderTime ASC";
        // The second argument is the number of placeholders, and this SQL has none.
        final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 0);
        // The callable holds the already acquired query, so each subscription reuses the same
        // RoomSQLiteQuery.
        return Single.fromCallable(new Callable<List<AccompanimentInfo>>() {
            @Override
            public List<AccompanimentInfo> call() throws Exception {
                // false asks DBUtil not to copy the cursor into memory, and null passes no
                // cancellation signal. The cursor stays open until the finally block closes it.
                final Cursor _cursor = DBUtil.query(__db, _statement, false, null);
                try {
                    // Column indices are looked up once by name before the loop. getColumnIndex
                    // yields -1 for a column that is missing, and the guards below then leave that
                    // field at the value new AccompanimentInfo() gave it.
                    final int _cursorIndexOfAccId = CursorUtil.getColumnIndex(_cursor, "accId");
                    final int _cursorIndexOfSongName = CursorUtil.getColumnIndex(_cursor, "songName");
                    final int _cursorIndexOfSingerName = CursorUtil.getColumnIndex(_cursor, "singerName");
                    final int _cursorIndexOfSingerId = CursorUtil.getColumnIndex(_cursor, "singerId");
                    final int _cursorIndexOfAlbumURL = CursorUtil.getColumnIndex(_cursor, "albumURL");
                    final int _cursorIndexOfAlbumURLLarge = CursorUtil.getColumnIndex(_cursor, "albumURLLarge");
                    final int _cursorIndexOfUrl = CursorUtil.getColumnIndex(_cursor, "url");
                    final int _cursorIndexOfDuration = CursorUtil.getColumnIndex(_cursor, "duration");
                    final int _cursorIndexOfBitRate = CursorUtil.getColumnIndex(_cursor, "bitRate");
                    final int _cursorIndexOfFileSize = CursorUtil.getColumnIndex(_cursor, "fileSize");
                    final int _cursorIndexOfHasOriginal = CursorUtil.getColumnIndex(_cursor, "hasOriginal");
                    final int _cursorIndexOfPlayableCode = CursorUtil.getColumnIndex(_cursor, "playableCode");
                    final int _cursorIndexOfHasPitch = CursorUtil.getColumnIndex(_cursor, "hasPitch");
                    final int _cursorIndexOfHQ = CursorUtil.getColumnIndex(_cursor, "hQ");
                    final int _cursorIndexOfHasMv = CursorUtil.getColumnIndex(_cursor, "hasMv");
                    final int _cursorIndexOfAdjust = CursorUtil.getColumnIndex(_cursor, "adjust");
                    final int _cursorIndexOfStatus = CursorUtil.getColumnIndex(_cursor, "status");
                    final int _cursorIndexOfUpdateTime = CursorUtil.getColumnIndex(_cursor, "updateTime");
                    final int _cursorIndexOfLocalPath = CursorUtil.getColumnIndex(_cursor, "localPath");
                    final int _cursorIndexOfHqLocalPath = CursorUtil.getColumnIndex(_cursor, "hqLocalPath");
                    final int _cursorIndexOfLocalFileSize = CursorUtil.getColumnIndex(_cursor, "localFileSize");
                    final int _cursorIndexOfHqLocalFileSize = CursorUtil.getColumnIndex(_cursor, "hqLocalFileSize");
                    final int _cursorIndexOfTrialLeft = CursorUtil.getColumnIndex(_cursor, "trialLeft");
                    final int _cursorIndexOfFreeToken = CursorUtil.getColumnIndex(_cursor, "freeToken");
                    final int _cursorIndexOfFreeTokenExpire = CursorUtil.getColumnIndex(_cursor, "freeTokenExpire");
                    final int _cursorIndexOfFormSource = CursorUtil.getColumnIndex(_cursor, "formSource");
                    final int _cursorIndexOfFromSourceId = CursorUtil.getColumnIndex(_cursor, "fromSourceId");
                    final int _cursorIndexOfAccAdjustVolume = CursorUtil.getColumnIndex(_cursor, "accAdjustVolume");
                    final int _cursorIndexOfOriginAdjustVolume = CursorUtil.getColumnIndex(_cursor, "originAdjustVolume");
                    final int _cursorIndexOfDeviceMediaAssets = CursorUtil.getColumnIndex(_cursor, "deviceMediaAssets");
                    // Sized to the row count up front. An empty join gives an empty list, not
                    // null, so the Single still emits a value.
                    final List<AccompanimentInfo> _result = new ArrayList<AccompanimentInfo>(_cursor.getCount());
                    // The cursor starts before the first row, so the first moveToNext lands on row
                    // 0 and the loop stops after the last row. A zero-row cursor skips the loop.
                    while (_cursor.moveToNext()) {
                        final AccompanimentInfo _item;
                        // A new object per row, so the list holds no shared instances and callers
                        // may change one without touching the others.
                        _item = new AccompanimentInfo();
                        if (_cursorIndexOfAccId != -1) {
                        // For TEXT columns the isNull check keeps SQL NULL as Java null.
                        _item.accId = _cursor.isNull(_cursorIndexOfAccId) ? null : _cursor.getString(_cursorIndexOfAccId);
                    }
                        if (_cursorIndexOfSongName != -1) {
                        _item.songName = _cursor.isNull(_cursorIndexOfSongName) ? null : _cursor.getString(_cursorIndexOfSongName);
                    }
                        if (_cursorIndexOfSingerName != -1) {
                        _item.singerName = _cursor.isNull(_cursorIndexOfSingerName) ? null : _cursor.getString(_cursorIndexOfSingerName);
                    }
                        if (_cursorIndexOfSingerId != -1) {
                        _item.singerId = _cursor.isNull(_cursorIndexOfSingerId) ? null : _cursor.getString(_cursorIndexOfSingerId);
                    }
                        if (_cursorIndexOfAlbumURL != -1) {
                        _item.albumURL = _cursor.isNull(_cursorIndexOfAlbumURL) ? null : _cursor.getString(_cursorIndexOfAlbumURL);
                    }
                        if (_cursorIndexOfAlbumURLLarge != -1) {
                        _item.albumURLLarge = _cursor.isNull(_cursorIndexOfAlbumURLLarge) ? null : _cursor.getString(_cursorIndexOfAlbumURLLarge);
                    }
                        if (_cursorIndexOfUrl != -1) {
                        _item.url = _cursor.isNull(_cursorIndexOfUrl) ? null : _cursor.getString(_cursorIndexOfUrl);
                    }
                        if (_cursorIndexOfDuration != -1) {
                        // No null check for integer columns: the table declares them NOT NULL.
                        _item.duration = _cursor.getInt(_cursorIndexOfDuration);
                    }
                        if (_cursorIndexOfBitRate != -1) {
                        _item.bitRate = _cursor.getInt(_cursorIndexOfBitRate);
                    }
                        if (_cursorIndexOfFileSize != -1) {
                        // fileSize is read with getInt, while localFileSize and hqLocalFileSize
                        // further down use getLong.
                        _item.fileSize = _cursor.getInt(_cursorIndexOfFileSize);
                    }
                        if (_cursorIndexOfHasOriginal != -1) {
                        // Any nonzero stored value reads as true, and 0 reads as false.
                        _item.hasOriginal = _cursor.getInt(_cursorIndexOfHasOriginal) != 0;
                    }
                        if (_cursorIndexOfPlayableCode != -1) {
                        _item.playableCode = _cursor.getInt(_cursorIndexOfPlayableCode);
                    }
                        if (_cursorIndexOfHasPitch != -1) {
                        _item.hasPitch = _cursor.getInt(_cursorIndexOfHasPitch) != 0;
                    }
                        if (_cursorIndexOfHQ != -1) {
                        _item.hQ = _cursor.getInt(_cursorIndexOfHQ) != 0;
                    }
                        if (_cursorIndexOfHasMv != -1) {
                        _item.hasMv = _cursor.getInt(_cursorIndexOfHasMv) != 0;
                    }
                        if (_cursorIndexOfAdjust != -1) {
                        _item.adjust = _cursor.getInt(_cursorIndexOfAdjust);
                    }
                        if (_cursorIndexOfStatus != -1) {
                        _item.status = _cursor.getInt(_cursorIndexOfStatus);
                    }
                        if (_cursorIndexOfUpdateTime != -1) {
                        // Read with getLong, matching the 64-bit value the insertion adapter
                        // binds.
                        _item.updateTime = _cursor.getLong(_cursorIndexOfUpdateTime);
                    }
                        if (_cursorIndexOfLocalPath != -1) {
                        _item.localPath = _cursor.isNull(_cursorIndexOfLocalPath) ? null : _cursor.getString(_cursorIndexOfLocalPath);
                    }
                        if (_cursorIndexOfHqLocalPath != -1) {
                        _item.hqLocalPath = _cursor.isNull(_cursorIndexOfHqLocalPath) ? null : _cursor.getString(_cursorIndexOfHqLocalPath);
                    }
                        if (_cursorIndexOfLocalFileSize != -1) {
                        _item.localFileSize = _cursor.getLong(_cursorIndexOfLocalFileSize);
                    }
                        if (_cursorIndexOfHqLocalFileSize != -1) {
                        _item.hqLocalFileSize = _cursor.getLong(_cursorIndexOfHqLocalFileSize);
                    }
                        if (_cursorIndexOfTrialLeft != -1) {
                        _item.trialLeft = _cursor.getInt(_cursorIndexOfTrialLeft);
                    }
                        if (_cursorIndexOfFreeToken != -1) {
                        _item.freeToken = _cursor.isNull(_cursorIndexOfFreeToken) ? null : _cursor.getString(_cursorIndexOfFreeToken);
                    }
                        if (_cursorIndexOfFreeTokenExpire != -1) {
                        _item.freeTokenExpire = _cursor.isNull(_cursorIndexOfFreeTokenExpire) ? null : _cursor.getString(_cursorIndexOfFreeTokenExpire);
                    }
                        if (_cursorIndexOfFormSource != -1) {
                        _item.formSource = _cursor.isNull(_cursorIndexOfFormSource) ? null : _cursor.getString(_cursorIndexOfFormSource);
                    }
                        if (_cursorIndexOfFromSourceId != -1) {
                        _item.fromSourceId = _cursor.isNull(_cursorIndexOfFromSourceId) ? null : _cursor.getString(_cursorIndexOfFromSourceId);
                    }
                        if (_cursorIndexOfAccAdjustVolume != -1) {
                        // Read with getFloat from a REAL column that was written as a double.
                        _item.accAdjustVolume = _cursor.getFloat(_cursorIndexOfAccAdjustVolume);
                    }
                        if (_cursorIndexOfOriginAdjustVolume != -1) {
                        _item.originAdjustVolume = _cursor.getFloat(_cursorIndexOfOriginAdjustVolume);
                    }
                        if (_cursorIndexOfDeviceMediaAssets != -1) {
                        _item.deviceMediaAssets = _cursor.getInt(_cursorIndexOfDeviceMediaAssets) != 0;
                    }
                        // Rows are appended in cursor order, so the list keeps the ascending
                        // orderTime order of the SQL.
                        _result.add(_item);
                }

                    return _result;
                } finally {
                    // Closed in finally so that an exception while mapping still frees the cursor.
                    // The query object is not released here, because a later subscription re-runs
                    // it.
                    _cursor.close();
                }
            }

            // Releasing the pooled query is tied to this callable's finalization. The statement
            // therefore stays bound and reusable across subscriptions until the Single and its
            // callable can no longer be reached.
            @Override
            protected void finalize() {
                _statement.release();
            }
        });
    }

    // Inserts or replaces one row inside its own transaction. If the insert throws,
    // setTransactionSuccessful is skipped and endTransaction rolls the write back.
    @Override
    public void insertInfo(final AccompanimentInfo info) {
        // Room's check that this blocking write is not being made while a suspending transaction
        // holds the database.
        __db.assertNotSuspendingTransaction();
        // If the calling thread already has a transaction open, this one nests inside it, and the
        // write is committed only when the outermost transaction ends successfully.
        __db.beginTransaction();
        try {
            // Runs the thirty-column INSERT OR REPLACE with info's fields bound as in the
            // adapter's bind method.
            __insertionAdapterOfAccompanimentInfoReplace.insert(info);
            // Marks success before endTransaction. Without this call, endTransaction would roll
            // the insert back.
            __db.setTransactionSuccessful();
        } finally {
            // Runs on every path, success or exception, so the transaction opened above is always
            // closed.
            __db.endTransaction();
        }
    }

    // Blocking form of the query used by observeAllInfos. It runs on the calling thread, returns
    // the mapped list directly and releases the query before returning.
    @Override
    public List<AccompanimentInfo> getAllOrdered() {
        // Same inner join and ordering as observeAllInfos. An accId with several acctosing rows
        // yields that many copies of its info.
        final String _sql = "SELECT accompanimentinfo.* FROM accompanimentinfo, acctosing WHERE accompanimentinfo.accId = acctosing.accId ORDER BY acctosing.orderTime ASC";
        final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 0);
        // Checked before the cursor opens, so a call inside a suspending transaction fails before
        // any work is done.
        __db.assertNotSuspendingTransaction();
        // Runs at once on the calling thread, unlike the Single variants, which wait for a
        // subscriber.
        final Cursor _cursor = DBUtil.query(__db, _statement, false, null);
        try {
            final int _cursorIndexOfAccId = CursorUtil.getColumnIndex(_cursor, "accId");
            final int _cursorIndexOfSongName = CursorUtil.getColumnIndex(_cursor, "songName");
            final int _cursorIndexOfSingerName = CursorUtil.getColumnIndex(_cursor, "singerName");
            final int _cursorIndexOfSingerId = CursorUtil.getColumnIndex(_cursor, "singerId");
            final int _cursorIndexOfAlbumURL = CursorUtil.getColumnIndex(_cursor, "albumURL");
            final int _cursorIndexOfAlbumURLLarge = CursorUtil.getColumnIndex(_cursor, "albumURLLarge");
            final int _cursorIndexOfUrl = CursorUtil.getColumnIndex(_cursor, "url");
            final int _cursorIndexOfDuration = CursorUtil.getColumnIndex(_cursor, "duration");
            final int _cursorIndexOfBitRate = CursorUtil.getColumnIndex(_cursor, "bitRate");
            final int _cursorIndexOfFileSize = CursorUtil.getColumnIndex(_cursor, "fileSize");
            final int _cursorIndexOfHasOriginal = CursorUtil.getColumnIndex(_cursor, "hasOriginal");
            final int _cursorIndexOfPlayableCode = CursorUtil.getColumnIndex(_cursor, "playableCode");
            final int _cursorIndexOfHasPitch = CursorUtil.getColumnIndex(_cursor, "hasPitch");
            final int _cursorIndexOfHQ = CursorUtil.getColumnIndex(_cursor, "hQ");
            final int _cursorIndexOfHasMv = CursorUtil.getColumnIndex(_cursor, "hasMv");
            final int _cursorIndexOfAdjust = CursorUtil.getColumnIndex(_cursor, "adjust");
            final int _cursorIndexOfStatus = CursorUtil.getColumnIndex(_cursor, "status");
            final int _cursorIndexOfUpdateTime = CursorUtil.getColumnIndex(_cursor, "updateTime");
            final int _cursorIndexOfLocalPath = CursorUtil.getColumnIndex(_cursor, "localPath");
            final int _cursorIndexOfHqLocalPath = CursorUtil.getColumnIndex(_cursor, "hqLocalPath");
            final int _cursorIndexOfLocalFileSize = CursorUtil.getColumnIndex(_cursor, "localFileSize");
            final int _cursorIndexOfHqLocalFileSize = CursorUtil.getColumnIndex(_cursor, "hqLocalFileSize");
            final int _cursorIndexOfTrialLeft = CursorUtil.getColumnIndex(_cursor, "trialLeft");
            final int _cursorIndexOfFreeToken = CursorUtil.getColumnIndex(_cursor, "freeToken");
            final int _cursorIndexOfFreeTokenExpire = CursorUtil.getColumnIndex(_cursor, "freeTokenExpire");
            final int _cursorIndexOfFormSource = CursorUtil.getColumnIndex(_cursor, "formSource");
            final int _cursorIndexOfFromSourceId = CursorUtil.getColumnIndex(_cursor, "fromSourceId");
            final int _cursorIndexOfAccAdjustVolume = CursorUtil.getColumnIndex(_cursor, "accAdjustVolume");
            final int _cursorIndexOfOriginAdjustVolume = CursorUtil.getColumnIndex(_cursor, "originAdjustVolume");
            final int _cursorIndexOfDeviceMediaAssets = CursorUtil.getColumnIndex(_cursor, "deviceMediaAssets");
            // Sized from the cursor's row count. No rows gives an empty list.
            final List<AccompanimentInfo> _result = new ArrayList<AccompanimentInfo>(_cursor.getCount());
            // Each row becomes one AccompanimentInfo, built with the same column guards as the
            // other readers.
            while (_cursor.moveToNext()) {
                final AccompanimentInfo _item;
                _item = new AccompanimentInfo();
                if (_cursorIndexOfAccId != -1) {
                        _item.accId = _cursor.isNull(_cursorIndexOfAccId) ? null : _cursor.getString(_cursorIndexOfAccId);
                    }
                if (_cursorIndexOfSongName != -1) {
                        _item.songName = _cursor.isNull(_cursorIndexOfSongName) ? null : _cursor.getString(_cursorIndexOfSongName);
                    }
                if (_cursorIndexOfSingerName != -1) {
                        _item.singerName = _cursor.isNull(_cursorIndexOfSingerName) ? null : _cursor.getString(_cursorIndexOfSingerName);
                    }
                if (_cursorIndexOfSingerId != -1) {
                        _item.singerId = _cursor.isNull(_cursorIndexOfSingerId) ? null : _cursor.getString(_cursorIndexOfSingerId);
                    }
                if (_cursorIndexOfAlbumURL != -1) {
                        _item.albumURL = _cursor.isNull(_cursorIndexOfAlbumURL) ? null : _cursor.getString(_cursorIndexOfAlbumURL);
                    }
                if (_cursorIndexOfAlbumURLLarge != -1) {
                        _item.albumURLLarge = _cursor.isNull(_cursorIndexOfAlbumURLLarge) ? null : _cursor.getString(_cursorIndexOfAlbumURLLarge);
                    }
                if (_cursorIndexOfUrl != -1) {
                        _item.url = _cursor.isNull(_cursorIndexOfUrl) ? null : _cursor.getString(_cursorIndexOfUrl);
                    }
                if (_cursorIndexOfDuration != -1) {
                        _item.duration = _cursor.getInt(_cursorIndexOfDuration);
                    }
                if (_cursorIndexOfBitRate != -1) {
                        _item.bitRate = _cursor.getInt(_cursorIndexOfBitRate);
                    }
                if (_cursorIndexOfFileSize != -1) {
                        _item.fileSize = _cursor.getInt(_cursorIndexOfFileSize);
                    }
                if (_cursorIndexOfHasOriginal != -1) {
                        _item.hasOriginal = _cursor.getInt(_cursorIndexOfHasOriginal) != 0;
                    }
                if (_cursorIndexOfPlayableCode != -1) {
                        _item.playableCode = _cursor.getInt(_cursorIndexOfPlayableCode);
                    }
                if (_cursorIndexOfHasPitch != -1) {
                        _item.hasPitch = _cursor.getInt(_cursorIndexOfHasPitch) != 0;
                    }
                if (_cursorIndexOfHQ != -1) {
                        _item.hQ = _cursor.getInt(_cursorIndexOfHQ) != 0;
                    }
                if (_cursorIndexOfHasMv != -1) {
                        _item.hasMv = _cursor.getInt(_cursorIndexOfHasMv) != 0;
                    }
                if (_cursorIndexOfAdjust != -1) {
                        _item.adjust = _cursor.getInt(_cursorIndexOfAdjust);
                    }
                if (_cursorIndexOfStatus != -1) {
                        _item.status = _cursor.getInt(_cursorIndexOfStatus);
                    }
                if (_cursorIndexOfUpdateTime != -1) {
                        _item.updateTime = _cursor.getLong(_cursorIndexOfUpdateTime);
                    }
                if (_cursorIndexOfLocalPath != -1) {
                        _item.localPath = _cursor.isNull(_cursorIndexOfLocalPath) ? null : _cursor.getString(_cursorIndexOfLocalPath);
                    }
                if (_cursorIndexOfHqLocalPath != -1) {
                        _item.hqLocalPath = _cursor.isNull(_cursorIndexOfHqLocalPath) ? null : _cursor.getString(_cursorIndexOfHqLocalPath);
                    }
                if (_cursorIndexOfLocalFileSize != -1) {
                        _item.localFileSize = _cursor.getLong(_cursorIndexOfLocalFileSize);
                    }
                if (_cursorIndexOfHqLocalFileSize != -1) {
                        _item.hqLocalFileSize = _cursor.getLong(_cursorIndexOfHqLocalFileSize);
                    }
                if (_cursorIndexOfTrialLeft != -1) {
                        _item.trialLeft = _cursor.getInt(_cursorIndexOfTrialLeft);
                    }
                if (_cursorIndexOfFreeToken != -1) {
                        _item.freeToken = _cursor.isNull(_cursorIndexOfFreeToken) ? null : _cursor.getString(_cursorIndexOfFreeToken);
                    }
                if (_cursorIndexOfFreeTokenExpire != -1) {
                        _item.freeTokenExpire = _cursor.isNull(_cursorIndexOfFreeTokenExpire) ? null : _cursor.getString(_cursorIndexOfFreeTokenExpire);
                    }
                if (_cursorIndexOfFormSource != -1) {
                        _item.formSource = _cursor.isNull(_cursorIndexOfFormSource) ? null : _cursor.getString(_cursorIndexOfFormSource);
                    }
                if (_cursorIndexOfFromSourceId != -1) {
                        _item.fromSourceId = _cursor.isNull(_cursorIndexOfFromSourceId) ? null : _cursor.getString(_cursorIndexOfFromSourceId);
                    }
                if (_cursorIndexOfAccAdjustVolume != -1) {
                        _item.accAdjustVolume = _cursor.getFloat(_cursorIndexOfAccAdjustVolume);
                    }
                if (_cursorIndexOfOriginAdjustVolume != -1) {
                        _item.originAdjustVolume = _cursor.getFloat(_cursorIndexOfOriginAdjustVolume);
                    }
                if (_cursorIndexOfDeviceMediaAssets != -1) {
                        _item.deviceMediaAssets = _cursor.getInt(_cursorIndexOfDeviceMediaAssets) != 0;
                    }
                // Appended in cursor order, so the first element has the smallest orderTime.
                _result.add(_item);
                }
            // Returned from inside try, so the finally block below still closes the cursor and
            // releases the query first.
            return _result;
        } finally {
            // The cursor is closed before the query goes back to the pool. Both steps run even if
            // mapping throws, and _statement must not be used after release.
            _cursor.close();
            _statement.release();
        }
    }

    // Returns the info whose acctosing row has the smallest orderTime, or null when the join has
    // no rows.
    @Override
    public AccompanimentInfo getEarliestInfo() {
        // LIMIT 1 on the ascending order picks the earliest row. SQL fixes no order among rows
        // with equal orderTime, so any one of them may be the one returned.
        final String _sql = "SELECT accompanimentinfo.* FROM accompanimentinfo, acctosing WHERE accompanimentinfo.accId = acctosing.accId ORDER BY acctosing.orderTime ASC LIMIT 1";
        // No placeholders, so the argument count is zero.
        final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 0);
        __db.assertNotSuspendingTransaction();
        // The cursor holds at most one row because of the LIMIT.
        final Cursor _cursor = DBUtil.query(__db, _statement, false, null);
        try {
            final int _cursorIndexOfAccId = CursorUtil.getColumnIndex(_cursor, "accId");
            final int _cursorIndexOfSongName = CursorUtil.getColumnIndex(_cursor, "songName");
            final int _cursorIndexOfSingerName = CursorUtil.getColumnIndex(_cursor, "singerName");
            final int _cursorIndexOfSingerId = CursorUtil.getColumnIndex(_cursor, "singerId");
            final int _cursorIndexOfAlbumURL = CursorUtil.getColumnIndex(_cursor, "albumURL");
            final int _cursorIndexOfAlbumURLLarge = CursorUtil.getColumnIndex(_cursor, "albumURLLarge");
            final int _cursorIndexOfUrl = CursorUtil.getColumnIndex(_cursor, "url");
            final int _cursorIndexOfDuration = CursorUtil.getColumnIndex(_cursor, "duration");
            final int _cursorIndexOfBitRate = CursorUtil.getColumnIndex(_cursor, "bitRate");
            final int _cursorIndexOfFileSize = CursorUtil.getColumnIndex(_cursor, "fileSize");
            final int _cursorIndexOfHasOriginal = CursorUtil.getColumnIndex(_cursor, "hasOriginal");
            final int _cursorIndexOfPlayableCode = CursorUtil.getColumnIndex(_cursor, "playableCode");
            final int _cursorIndexOfHasPitch = CursorUtil.getColumnIndex(_cursor, "hasPitch");
            final int _cursorIndexOfHQ = CursorUtil.getColumnIndex(_cursor, "hQ");
            final int _cursorIndexOfHasMv = CursorUtil.getColumnIndex(_cursor, "hasMv");
            final int _cursorIndexOfAdjust = CursorUtil.getColumnIndex(_cursor, "adjust");
            final int _cursorIndexOfStatus = CursorUtil.getColumnIndex(_cursor, "status");
            final int _cursorIndexOfUpdateTime = CursorUtil.getColumnIndex(_cursor, "updateTime");
            final int _cursorIndexOfLocalPath = CursorUtil.getColumnIndex(_cursor, "localPath");
            final int _cursorIndexOfHqLocalPath = CursorUtil.getColumnIndex(_cursor, "hqLocalPath");
            final int _cursorIndexOfLocalFileSize = CursorUtil.getColumnIndex(_cursor, "localFileSize");
            final int _cursorIndexOfHqLocalFileSize = CursorUtil.getColumnIndex(_cursor, "hqLocalFileSize");
            final int _cursorIndexOfTrialLeft = CursorUtil.getColumnIndex(_cursor, "trialLeft");
            final int _cursorIndexOfFreeToken = CursorUtil.getColumnIndex(_cursor, "freeToken");
            final int _cursorIndexOfFreeTokenExpire = CursorUtil.getColumnIndex(_cursor, "freeTokenExpire");
            final int _cursorIndexOfFormSource = CursorUtil.getColumnIndex(_cursor, "formSource");
            final int _cursorIndexOfFromSourceId = CursorUtil.getColumnIndex(_cursor, "fromSourceId");
            final int _cursorIndexOfAccAdjustVolume = CursorUtil.getColumnIndex(_cursor, "accAdjustVolume");
            final int _cursorIndexOfOriginAdjustVolume = CursorUtil.getColumnIndex(_cursor, "originAdjustVolume");
            final int _cursorIndexOfDeviceMediaAssets = CursorUtil.getColumnIndex(_cursor, "deviceMediaAssets");
            // Assigned on both branches below, so it can be final while still ending up either
            // built or null.
            final AccompanimentInfo _result;
            // moveToFirst is false on an empty cursor, which sends control to the null branch
            // instead of building an object.
            if (_cursor.moveToFirst()) {
                _result = new AccompanimentInfo();
                // The same column guards as the list readers: a missing column leaves that field
                // at its default.
                if (_cursorIndexOfAccId != -1) {
                        _result.accId = _cursor.isNull(_cursorIndexOfAccId) ? null : _cursor.getString(_cursorIndexOfAccId);
                    }
                if (_cursorIndexOfSongName != -1) {
                        _result.songName = _cursor.isNull(_cursorIndexOfSongName) ? null : _cursor.getString(_cursorIndexOfSongName);
                    }
                if (_cursorIndexOfSingerName != -1) {
                        _result.singerName = _cursor.isNull(_cursorIndexOfSingerName) ? null : _cursor.getString(_cursorIndexOfSingerName);
                    }
                if (_cursorIndexOfSingerId != -1) {
                        _result.singerId = _cursor.isNull(_cursorIndexOfSingerId) ? null : _cursor.getString(_cursorIndexOfSingerId);
                    }
                if (_cursorIndexOfAlbumURL != -1) {
                        _result.albumURL = _cursor.isNull(_cursorIndexOfAlbumURL) ? null : _cursor.getString(_cursorIndexOfAlbumURL);
                    }
                if (_cursorIndexOfAlbumURLLarge != -1) {
                        _result.albumURLLarge = _cursor.isNull(_cursorIndexOfAlbumURLLarge) ? null : _cursor.getString(_cursorIndexOfAlbumURLLarge);
                    }
                if (_cursorIndexOfUrl != -1) {
                        _result.url = _cursor.isNull(_cursorIndexOfUrl) ? null : _cursor.getString(_cursorIndexOfUrl);
                    }
                if (_cursorIndexOfDuration != -1) {
                        _result.duration = _cursor.getInt(_cursorIndexOfDuration);
                    }
                if (_cursorIndexOfBitRate != -1) {
                        _result.bitRate = _cursor.getInt(_cursorIndexOfBitRate);
                    }
                if (_cursorIndexOfFileSize != -1) {
                        _result.fileSize = _cursor.getInt(_cursorIndexOfFileSize);
                    }
                if (_cursorIndexOfHasOriginal != -1) {
                        _result.hasOriginal = _cursor.getInt(_cursorIndexOfHasOriginal) != 0;
                    }
                if (_cursorIndexOfPlayableCode != -1) {
                        _result.playableCode = _cursor.getInt(_cursorIndexOfPlayableCode);
                    }
                if (_cursorIndexOfHasPitch != -1) {
                        _result.hasPitch = _cursor.getInt(_cursorIndexOfHasPitch) != 0;
                    }
                if (_cursorIndexOfHQ != -1) {
                        _result.hQ = _cursor.getInt(_cursorIndexOfHQ) != 0;
                    }
                if (_cursorIndexOfHasMv != -1) {
                        _result.hasMv = _cursor.getInt(_cursorIndexOfHasMv) != 0;
                    }
                if (_cursorIndexOfAdjust != -1) {
                        _result.adjust = _cursor.getInt(_cursorIndexOfAdjust);
                    }
                if (_cursorIndexOfStatus != -1) {
                        _result.status = _cursor.getInt(_cursorIndexOfStatus);
                    }
                if (_cursorIndexOfUpdateTime != -1) {
                        _result.updateTime = _cursor.getLong(_cursorIndexOfUpdateTime);
                    }
                if (_cursorIndexOfLocalPath != -1) {
                        _result.localPath = _cursor.isNull(_cursorIndexOfLocalPath) ? null : _cursor.getString(_cursorIndexOfLocalPath);
                    }
                if (_cursorIndexOfHqLocalPath != -1) {
                        _result.hqLocalPath = _cursor.isNull(_cursorIndexOfHqLocalPath) ? null : _cursor.getString(_cursorIndexOfHqLocalPath);
                    }
                if (_cursorIndexOfLocalFileSize != -1) {
                        _result.localFileSize = _cursor.getLong(_cursorIndexOfLocalFileSize);
                    }
                if (_cursorIndexOfHqLocalFileSize != -1) {
                        _result.hqLocalFileSize = _cursor.getLong(_cursorIndexOfHqLocalFileSize);
                    }
                if (_cursorIndexOfTrialLeft != -1) {
                        _result.trialLeft = _cursor.getInt(_cursorIndexOfTrialLeft);
                    }
                if (_cursorIndexOfFreeToken != -1) {
                        _result.freeToken = _cursor.isNull(_cursorIndexOfFreeToken) ? null : _cursor.getString(_cursorIndexOfFreeToken);
                    }
                if (_cursorIndexOfFreeTokenExpire != -1) {
                        _result.freeTokenExpire = _cursor.isNull(_cursorIndexOfFreeTokenExpire) ? null : _cursor.getString(_cursorIndexOfFreeTokenExpire);
                    }
                if (_cursorIndexOfFormSource != -1) {
                        _result.formSource = _cursor.isNull(_cursorIndexOfFormSource) ? null : _cursor.getString(_cursorIndexOfFormSource);
                    }
                if (_cursorIndexOfFromSourceId != -1) {
                        _result.fromSourceId = _cursor.isNull(_cursorIndexOfFromSourceId) ? null : _cursor.getString(_cursorIndexOfFromSourceId);
                    }
                if (_cursorIndexOfAccAdjustVolume != -1) {
                        _result.accAdjustVolume = _cursor.getFloat(_cursorIndexOfAccAdjustVolume);
                    }
                if (_cursorIndexOfOriginAdjustVolume != -1) {
                        _result.originAdjustVolume = _cursor.getFloat(_cursorIndexOfOriginAdjustVolume);
                    }
                if (_cursorIndexOfDeviceMediaAssets != -1) {
                        _result.deviceMediaAssets = _cursor.getInt(_cursorIndexOfDeviceMediaAssets) != 0;
                    }
            } else {
                    // An empty join gives null rather than an exception, so callers must check
                    // before use.
                    _result = null;
                }
            // Returned from inside try, so the cursor is closed and the query released before the
            // caller gets the value.
            return _result;
        } finally {
            _cursor.close();
            _statement.release();
        }
    }

    // Single form of the joined query, capped at count rows. Like observeAllInfos, each
    // subscription runs the query once and emits one list.
    @Override
    public io.reactivex.Single<List<AccompanimentInfo>> observeTopInfos(final int count) {
        // The row cap comes in through the LIMIT placeholder instead of being built into the SQL
        // text.
        final String _sql = "SELECT accompanimentinfo.* FROM accompanimentinfo, acctosing WHERE accompanimentinfo.accId = acctosing.accId ORDER BY acctosing.orderTime ASC LIMIT ?";
        // One argument, for the LIMIT placeholder.
        final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 1);
        int _argIndex = 1;
        // count is bound now, when the method is called, so every subscription re-runs the query
        // with the same cap. In SQLite a negative LIMIT means no cap and 0 returns no rows. For
        // example, with five joined rows, count 3 yields the three with the lowest orderTime.
        _statement.bindLong(_argIndex, count);
        _argIndex++;
        // The cursor opens only when a subscriber arrives, on that subscriber's thread.
        return Single.fromCallable(new Callable<List<AccompanimentInfo>>() {
            @Override
            public List<AccompanimentInfo> call() throws Exception {
                // The query is not released here, so the bound count stays in place for later
                // subscriptions.
                final Cursor _cursor = DBUtil.query(__db, _statement, false, null);
                try {
                    final int _cursorIndexOfAccId = CursorUtil.getColumnIndex(_cursor, "accId");
                    final int _cursorIndexOfSongName = CursorUtil.getColumnIndex(_cursor, "songName");
                    final int _cursorIndexOfSingerName = CursorUtil.getColumnIndex(_cursor, "singerName");
                    final int _cursorIndexOfSingerId = CursorUtil.getColumnIndex(_cursor, "singerId");
                    final int _cursorIndexOfAlbumURL = CursorUtil.getColumnIndex(_cursor, "albumURL");
                    final int _cursorIndexOfAlbumURLLarge = CursorUtil.getColumnIndex(_cursor, "albumURLLarge");
                    final int _cursorIndexOfUrl = CursorUtil.getColumnIndex(_cursor, "url");
                    final int _cursorIndexOfDuration = CursorUtil.getColumnIndex(_cursor, "duration");
                    final int _cursorIndexOfBitRate = CursorUtil.getColumnIndex(_cursor, "bitRate");
                    final int _cursorIndexOfFileSize = CursorUtil.getColumnIndex(_cursor, "fileSize");
                    final int _cursorIndexOfHasOriginal = CursorUtil.getColumnIndex(_cursor, "hasOriginal");
                    final int _cursorIndexOfPlayableCode = CursorUtil.getColumnIndex(_cursor, "playableCode");
                    final int _cursorIndexOfHasPitch = CursorUtil.getColumnIndex(_cursor, "hasPitch");
                    final int _cursorIndexOfHQ = CursorUtil.getColumnIndex(_cursor, "hQ");
                    final int _cursorIndexOfHasMv = CursorUtil.getColumnIndex(_cursor, "hasMv");
                    final int _cursorIndexOfAdjust = CursorUtil.getColumnIndex(_cursor, "adjust");
                    final int _cursorIndexOfStatus = CursorUtil.getColumnIndex(_cursor, "status");
                    final int _cursorIndexOfUpdateTime = CursorUtil.getColumnIndex(_cursor, "updateTime");
                    final int _cursorIndexOfLocalPath = CursorUtil.getColumnIndex(_cursor, "localPath");
                    final int _cursorIndexOfHqLocalPath = CursorUtil.getColumnIndex(_cursor, "hqLocalPath");
                    final int _cursorIndexOfLocalFileSize = CursorUtil.getColumnIndex(_cursor, "localFileSize");
                    final int _cursorIndexOfHqLocalFileSize = CursorUtil.getColumnIndex(_cursor, "hqLocalFileSize");
                    final int _cursorIndexOfTrialLeft = CursorUtil.getColumnIndex(_cursor, "trialLeft");
                    final int _cursorIndexOfFreeToken = CursorUtil.getColumnIndex(_cursor, "freeToken");
                    final int _cursorIndexOfFreeTokenExpire = CursorUtil.getColumnIndex(_cursor, "freeTokenExpire");
                    final int _cursorIndexOfFormSource = CursorUtil.getColumnIndex(_cursor, "formSource");
                    final int _cursorIndexOfFromSourceId = CursorUtil.getColumnIndex(_cursor, "fromSourceId");
                    final int _cursorIndexOfAccAdjustVolume = CursorUtil.getColumnIndex(_cursor, "accAdjustVolume");
                    final int _cursorIndexOfOriginAdjustVolume = CursorUtil.getColumnIndex(_cursor, "originAdjustVolume");
                    final int _cursorIndexOfDeviceMediaAssets = CursorUtil.getColumnIndex(_cursor, "deviceMediaAssets");
                    // An empty list, not null, when no rows pass the join and the cap.
                    final List<AccompanimentInfo> _result = new ArrayList<AccompanimentInfo>(_cursor.getCount());
                    // Reads at most count rows when count is non-negative, in ascending orderTime.
                    while (_cursor.moveToNext()) {
                        final AccompanimentInfo _item;
                        _item = new AccompanimentInfo();
                        if (_cursorIndexOfAccId != -1) {
                        _item.accId = _cursor.isNull(_cursorIndexOfAccId) ? null : _cursor.getString(_cursorIndexOfAccId);
                    }
                        if (_cursorIndexOfSongName != -1) {
                        _item.songName = _cursor.isNull(_cursorIndexOfSongName) ? null : _cursor.getString(_cursorIndexOfSongName);
                    }
                        if (_cursorIndexOfSingerName != -1) {
                        _item.singerName = _cursor.isNull(_cursorIndexOfSingerName) ? null : _cursor.getString(_cursorIndexOfSingerName);
                    }
                        if (_cursorIndexOfSingerId != -1) {
                        _item.singerId = _cursor.isNull(_cursorIndexOfSingerId) ? null : _cursor.getString(_cursorIndexOfSingerId);
                    }
                        if (_cursorIndexOfAlbumURL != -1) {
                        _item.albumURL = _cursor.isNull(_cursorIndexOfAlbumURL) ? null : _cursor.getString(_cursorIndexOfAlbumURL);
                    }
                        if (_cursorIndexOfAlbumURLLarge != -1) {
                        _item.albumURLLarge = _cursor.isNull(_cursorIndexOfAlbumURLLarge) ? null : _cursor.getString(_cursorIndexOfAlbumURLLarge);
                    }
                        if (_cursorIndexOfUrl != -1) {
                        _item.url = _cursor.isNull(_cursorIndexOfUrl) ? null : _cursor.getString(_cursorIndexOfUrl);
                    }
                        if (_cursorIndexOfDuration != -1) {
                        _item.duration = _cursor.getInt(_cursorIndexOfDuration);
                    }
                        if (_cursorIndexOfBitRate != -1) {
                        _item.bitRate = _cursor.getInt(_cursorIndexOfBitRate);
                    }
                        if (_cursorIndexOfFileSize != -1) {
                        _item.fileSize = _cursor.getInt(_cursorIndexOfFileSize);
                    }
                        if (_cursorIndexOfHasOriginal != -1) {
                        _item.hasOriginal = _cursor.getInt(_cursorIndexOfHasOriginal) != 0;
                    }
                        if (_cursorIndexOfPlayableCode != -1) {
                        _item.playableCode = _cursor.getInt(_cursorIndexOfPlayableCode);
                    }
                        if (_cursorIndexOfHasPitch != -1) {
                        _item.hasPitch = _cursor.getInt(_cursorIndexOfHasPitch) != 0;
                    }
                        if (_cursorIndexOfHQ != -1) {
                        _item.hQ = _cursor.getInt(_cursorIndexOfHQ) != 0;
                    }
                        if (_cursorIndexOfHasMv != -1) {
                        _item.hasMv = _cursor.getInt(_cursorIndexOfHasMv) != 0;
                    }
                        if (_cursorIndexOfAdjust != -1) {
                        _item.adjust = _cursor.getInt(_cursorIndexOfAdjust);
                    }
                        if (_cursorIndexOfStatus != -1) {
                        _item.status = _cursor.getInt(_cursorIndexOfStatus);
                    }
                        if (_cursorIndexOfUpdateTime != -1) {
                        _item.updateTime = _cursor.getLong(_cursorIndexOfUpdateTime);
                    }
                        if (_cursorIndexOfLocalPath != -1) {
                        _item.localPath = _cursor.isNull(_cursorIndexOfLocalPath) ? null : _cursor.getString(_cursorIndexOfLocalPath);
                    }
                        if (_cursorIndexOfHqLocalPath != -1) {
                        _item.hqLocalPath = _cursor.isNull(_cursorIndexOfHqLocalPath) ? null : _cursor.getString(_cursorIndexOfHqLocalPath);
                    }
                        if (_cursorIndexOfLocalFileSize != -1) {
                        _item.localFileSize = _cursor.getLong(_cursorIndexOfLocalFileSize);
                    }
                        if (_cursorIndexOfHqLocalFileSize != -1) {
                        _item.hqLocalFileSize = _cursor.getLong(_cursorIndexOfHqLocalFileSize);
                    }
                        if (_cursorIndexOfTrialLeft != -1) {
                        _item.trialLeft = _cursor.getInt(_cursorIndexOfTrialLeft);
                    }
                        if (_cursorIndexOfFreeToken != -1) {
                        _item.freeToken = _cursor.isNull(_cursorIndexOfFreeToken) ? null : _cursor.getString(_cursorIndexOfFreeToken);
                    }
                        if (_cursorIndexOfFreeTokenExpire != -1) {
                        _item.freeTokenExpire = _cursor.isNull(_cursorIndexOfFreeTokenExpire) ? null : _cursor.getString(_cursorIndexOfFreeTokenExpire);
                    }
                        if (_cursorIndexOfFormSource != -1) {
                        _item.formSource = _cursor.isNull(_cursorIndexOfFormSource) ? null : _cursor.getString(_cursorIndexOfFormSource);
                    }
                        if (_cursorIndexOfFromSourceId != -1) {
                        _item.fromSourceId = _cursor.isNull(_cursorIndexOfFromSourceId) ? null : _cursor.getString(_cursorIndexOfFromSourceId);
                    }
                        if (_cursorIndexOfAccAdjustVolume != -1) {
                        _item.accAdjustVolume = _cursor.getFloat(_cursorIndexOfAccAdjustVolume);
                    }
                        if (_cursorIndexOfOriginAdjustVolume != -1) {
                        _item.originAdjustVolume = _cursor.getFloat(_cursorIndexOfOriginAdjustVolume);
                    }
                        if (_cursorIndexOfDeviceMediaAssets != -1) {
                        _item.deviceMediaAssets = _cursor.getInt(_cursorIndexOfDeviceMediaAssets) != 0;
                    }
                        // Appended in cursor order, so the list follows ascending orderTime.
                        _result.add(_item);
                }

                    return _result;
                } finally {
                    // Only the cursor is closed per subscription. The query itself is freed by
                    // finalize below.
                    _cursor.close();
                }
            }

            // Releases the pooled query only once the callable is finalized, so the bound LIMIT
            // survives across repeated subscriptions.
            @Override
            protected void finalize() {
                _statement.release();
            }
        });
    }

    // Writes all entities in the varargs array within one transaction, so a failure on any of them
    // rolls back the ones written before it. An empty array commits a transaction that writes
    // nothing.
    @Override
    public void insertInfos(final AccompanimentInfo... infos) {
        // Same suspending-transaction check as the single insert.
        __db.assertNotSuspendingTransaction();
        __db.beginTransaction();
        try {
            // The array form binds and runs the shared statement once per element, in array order.
            // A later element with the same accId replaces an earlier one, so {a, b, a'} leaves
            // the rows a' and b.
            __insertionAdapterOfAccompanimentInfoReplace.insert(infos);
            // Reached only if every element was written. An exception on any element skips it, and
            // the whole batch rolls back.
            __db.setTransactionSuccessful();
        } finally {
            __db.endTransaction();
        }
    }

    // Empties accompanimentinfo. acctosing is not touched, so its rows remain but no longer join
    // to anything in the joined queries.
    @Override
    public void deleteAll() {
        // No WHERE clause, so every row goes, including any stored with a null accId.
        final String _sql = "DELETE FROM accompanimentinfo";
        __db.assertNotSuspendingTransaction();
        // Compiled on each call because this statement is not kept in a field. It is closed in the
        // finally block below.
        final SupportSQLiteStatement _stmt = __db.compileStatement(_sql);
        __db.beginTransaction();
        try {
            // Runs the delete inside the transaction opened just above.
            _stmt.executeUpdateDelete();
            // Only reached if the delete did not throw, so an error leaves the table as it was.
            __db.setTransactionSuccessful();
        } finally {
            __db.endTransaction();
            // close runs after endTransaction, and its IOException is swallowed, so a failure
            // while closing cannot replace the outcome of the delete.
            try {
                _stmt.close();
            } catch (IOException ignored) {
            }
        }
    }

    // Returns the row for accId only when its hasOriginal flag equals hasOrigin, and null
    // otherwise.
    @Override
    public AccompanimentInfo getByAccIdAndOriginal(final String accId, final boolean hasOrigin) {
        // accId is the primary key, so at most one non-null row can match and LIMIT 1 only stops
        // the scan early. For example, a stored row with hasOriginal 1 matches hasOrigin true,
        // bound as 1, but not false, bound as 0.
        final String _sql = "SELECT * FROM accompanimentinfo WHERE accId = ? and hasOriginal=? LIMIT 1";
        // Two arguments, for the accId and hasOriginal placeholders in that order.
        final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 2);
        int _argIndex = 1;
        // A null accId binds SQL NULL, and accId = NULL is never true, so the result is null.
        if (accId == null) {
            _statement.bindNull(_argIndex);
        } else {
            _statement.bindString(_argIndex, accId);
        }
        _argIndex++;
        // The boolean is bound as 1 or 0 to match how the insertion adapter stores it. A stored
        // value other than 0 or 1 would match neither true nor false here, even though the readers
        // treat it as true.
        _statement.bindLong(_argIndex, hasOrigin ? 1 : 0);
        _argIndex++;
        __db.assertNotSuspendingTransaction();
        // Runs at once on the calling thread.
        final Cursor _cursor = DBUtil.query(__db, _statement, false, null);
        try {
            final int _cursorIndexOfAccId = CursorUtil.getColumnIndex(_cursor, "accId");
            final int _cursorIndexOfSongName = CursorUtil.getColumnIndex(_cursor, "songName");
            final int _cursorIndexOfSingerName = CursorUtil.getColumnIndex(_cursor, "singerName");
            final int _cursorIndexOfSingerId = CursorUtil.getColumnIndex(_cursor, "singerId");
            final int _cursorIndexOfAlbumURL = CursorUtil.getColumnIndex(_cursor, "albumURL");
            final int _cursorIndexOfAlbumURLLarge = CursorUtil.getColumnIndex(_cursor, "albumURLLarge");
            final int _cursorIndexOfUrl = CursorUtil.getColumnIndex(_cursor, "url");
            final int _cursorIndexOfDuration = CursorUtil.getColumnIndex(_cursor, "duration");
            final int _cursorIndexOfBitRate = CursorUtil.getColumnIndex(_cursor, "bitRate");
            final int _cursorIndexOfFileSize = CursorUtil.getColumnIndex(_cursor, "fileSize");
            final int _cursorIndexOfHasOriginal = CursorUtil.getColumnIndex(_cursor, "hasOriginal");
            final int _cursorIndexOfPlayableCode = CursorUtil.getColumnIndex(_cursor, "playableCode");
            final int _cursorIndexOfHasPitch = CursorUtil.getColumnIndex(_cursor, "hasPitch");
            final int _cursorIndexOfHQ = CursorUtil.getColumnIndex(_cursor, "hQ");
            final int _cursorIndexOfHasMv = CursorUtil.getColumnIndex(_cursor, "hasMv");
            final int _cursorIndexOfAdjust = CursorUtil.getColumnIndex(_cursor, "adjust");
            final int _cursorIndexOfStatus = CursorUtil.getColumnIndex(_cursor, "status");
            final int _cursorIndexOfUpdateTime = CursorUtil.getColumnIndex(_cursor, "updateTime");
            final int _cursorIndexOfLocalPath = CursorUtil.getColumnIndex(_cursor, "localPath");
            final int _cursorIndexOfHqLocalPath = CursorUtil.getColumnIndex(_cursor, "hqLocalPath");
            final int _cursorIndexOfLocalFileSize = CursorUtil.getColumnIndex(_cursor, "localFileSize");
            final int _cursorIndexOfHqLocalFileSize = CursorUtil.getColumnIndex(_cursor, "hqLocalFileSize");
            final int _cursorIndexOfTrialLeft = CursorUtil.getColumnIndex(_cursor, "trialLeft");
            final int _cursorIndexOfFreeToken = CursorUtil.getColumnIndex(_cursor, "freeToken");
            final int _cursorIndexOfFreeTokenExpire = CursorUtil.getColumnIndex(_cursor, "freeTokenExpire");
            final int _cursorIndexOfFormSource = CursorUtil.getColumnIndex(_cursor, "formSource");
            final int _cursorIndexOfFromSourceId = CursorUtil.getColumnIndex(_cursor, "fromSourceId");
            final int _cursorIndexOfAccAdjustVolume = CursorUtil.getColumnIndex(_cursor, "accAdjustVolume");
            final int _cursorIndexOfOriginAdjustVolume = CursorUtil.getColumnIndex(_cursor, "originAdjustVolume");
            final int _cursorIndexOfDeviceMediaAssets = CursorUtil.getColumnIndex(_cursor, "deviceMediaAssets");
            final AccompanimentInfo _result;
            // Empty result, because of a missing row or a flag mismatch, falls to the null branch.
            if (_cursor.moveToFirst()) {
                _result = new AccompanimentInfo();
                if (_cursorIndexOfAccId != -1) {
                        _result.accId = _cursor.isNull(_cursorIndexOfAccId) ? null : _cursor.getString(_cursorIndexOfAccId);
                    }
                if (_cursorIndexOfSongName != -1) {
                        _result.songName = _cursor.isNull(_cursorIndexOfSongName) ? null : _cursor.getString(_cursorIndexOfSongName);
                    }
                if (_cursorIndexOfSingerName != -1) {
                        _result.singerName = _cursor.isNull(_cursorIndexOfSingerName) ? null : _cursor.getString(_cursorIndexOfSingerName);
                    }
                if (_cursorIndexOfSingerId != -1) {
                        _result.singerId = _cursor.isNull(_cursorIndexOfSingerId) ? null : _cursor.getString(_cursorIndexOfSingerId);
                    }
                if (_cursorIndexOfAlbumURL != -1) {
                        _result.albumURL = _cursor.isNull(_cursorIndexOfAlbumURL) ? null : _cursor.getString(_cursorIndexOfAlbumURL);
                    }
                if (_cursorIndexOfAlbumURLLarge != -1) {
                        _result.albumURLLarge = _cursor.isNull(_cursorIndexOfAlbumURLLarge) ? null : _cursor.getString(_cursorIndexOfAlbumURLLarge);
                    }
                if (_cursorIndexOfUrl != -1) {
                        _result.url = _cursor.isNull(_cursorIndexOfUrl) ? null : _cursor.getString(_cursorIndexOfUrl);
                    }
                if (_cursorIndexOfDuration != -1) {
                        _result.duration = _cursor.getInt(_cursorIndexOfDuration);
                    }
                if (_cursorIndexOfBitRate != -1) {
                        _result.bitRate = _cursor.getInt(_cursorIndexOfBitRate);
                    }
                if (_cursorIndexOfFileSize != -1) {
                        _result.fileSize = _cursor.getInt(_cursorIndexOfFileSize);
                    }
                if (_cursorIndexOfHasOriginal != -1) {
                        _result.hasOriginal = _cursor.getInt(_cursorIndexOfHasOriginal) != 0;
                    }
                if (_cursorIndexOfPlayableCode != -1) {
                        _result.playableCode = _cursor.getInt(_cursorIndexOfPlayableCode);
                    }
                if (_cursorIndexOfHasPitch != -1) {
                        _result.hasPitch = _cursor.getInt(_cursorIndexOfHasPitch) != 0;
                    }
                if (_cursorIndexOfHQ != -1) {
                        _result.hQ = _cursor.getInt(_cursorIndexOfHQ) != 0;
                    }
                if (_cursorIndexOfHasMv != -1) {
                        _result.hasMv = _cursor.getInt(_cursorIndexOfHasMv) != 0;
                    }
                if (_cursorIndexOfAdjust != -1) {
                        _result.adjust = _cursor.getInt(_cursorIndexOfAdjust);
                    }
                if (_cursorIndexOfStatus != -1) {
                        _result.status = _cursor.getInt(_cursorIndexOfStatus);
                    }
                if (_cursorIndexOfUpdateTime != -1) {
                        _result.updateTime = _cursor.getLong(_cursorIndexOfUpdateTime);
                    }
                if (_cursorIndexOfLocalPath != -1) {
                        _result.localPath = _cursor.isNull(_cursorIndexOfLocalPath) ? null : _cursor.getString(_cursorIndexOfLocalPath);
                    }
                if (_cursorIndexOfHqLocalPath != -1) {
                        _result.hqLocalPath = _cursor.isNull(_cursorIndexOfHqLocalPath) ? null : _cursor.getString(_cursorIndexOfHqLocalPath);
                    }
                if (_cursorIndexOfLocalFileSize != -1) {
                        _result.localFileSize = _cursor.getLong(_cursorIndexOfLocalFileSize);
                    }
                if (_cursorIndexOfHqLocalFileSize != -1) {
                        _result.hqLocalFileSize = _cursor.getLong(_cursorIndexOfHqLocalFileSize);
                    }
                if (_cursorIndexOfTrialLeft != -1) {
                        _result.trialLeft = _cursor.getInt(_cursorIndexOfTrialLeft);
                    }
                if (_cursorIndexOfFreeToken != -1) {
                        _result.freeToken = _cursor.isNull(_cursorIndexOfFreeToken) ? null : _cursor.getString(_cursorIndexOfFreeToken);
                    }
                if (_cursorIndexOfFreeTokenExpire != -1) {
                        _result.freeTokenExpire = _cursor.isNull(_cursorIndexOfFreeTokenExpire) ? null : _cursor.getString(_cursorIndexOfFreeTokenExpire);
                    }
                if (_cursorIndexOfFormSource != -1) {
                        _result.formSource = _cursor.isNull(_cursorIndexOfFormSource) ? null : _cursor.getString(_cursorIndexOfFormSource);
                    }
                if (_cursorIndexOfFromSourceId != -1) {
                        _result.fromSourceId = _cursor.isNull(_cursorIndexOfFromSourceId) ? null : _cursor.getString(_cursorIndexOfFromSourceId);
                    }
                if (_cursorIndexOfAccAdjustVolume != -1) {
                        _result.accAdjustVolume = _cursor.getFloat(_cursorIndexOfAccAdjustVolume);
                    }
                if (_cursorIndexOfOriginAdjustVolume != -1) {
                        _result.originAdjustVolume = _cursor.getFloat(_cursorIndexOfOriginAdjustVolume);
                    }
                if (_cursorIndexOfDeviceMediaAssets != -1) {
                        _result.deviceMediaAssets = _cursor.getInt(_cursorIndexOfDeviceMediaAssets) != 0;
                    }
            } else {
                    // A missing row and a row with the other flag value both give null, so the
                    // caller cannot tell them apart from this result.
                    _result = null;
                }
            return _result;
        } finally {
            _cursor.close();
            _statement.release();
        }
    }

    // Returns every row, newest updateTime first. There is no join here, so rows that have no
    // acctosing entry appear too.
    @Override
    public List<AccompanimentInfo> getAll() {
        // SQLite matches column names without regard to case, so UpdateTime names the updateTime
        // column. Rows with equal updateTime come back in an order SQL does not fix.
        final String _sql = "SELECT * FROM accompanimentinfo ORDER BY UpdateTime DESC";
        // No placeholders, so the argument count is zero.
        final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 0);
        __db.assertNotSuspendingTransaction();
        final Cursor _cursor = DBUtil.query(__db, _statement, false, null);
        try {
            final int _cursorIndexOfAccId = CursorUtil.getColumnIndex(_cursor, "accId");
            final int _cursorIndexOfSongName = CursorUtil.getColumnIndex(_cursor, "songName");
            final int _cursorIndexOfSingerName = CursorUtil.getColumnIndex(_cursor, "singerName");
            final int _cursorIndexOfSingerId = CursorUtil.getColumnIndex(_cursor, "singerId");
            final int _cursorIndexOfAlbumURL = CursorUtil.getColumnIndex(_cursor, "albumURL");
            final int _cursorIndexOfAlbumURLLarge = CursorUtil.getColumnIndex(_cursor, "albumURLLarge");
            final int _cursorIndexOfUrl = CursorUtil.getColumnIndex(_cursor, "url");
            final int _cursorIndexOfDuration = CursorUtil.getColumnIndex(_cursor, "duration");
            final int _cursorIndexOfBitRate = CursorUtil.getColumnIndex(_cursor, "bitRate");
            final int _cursorIndexOfFileSize = CursorUtil.getColumnIndex(_cursor, "fileSize");
            final int _cursorIndexOfHasOriginal = CursorUtil.getColumnIndex(_cursor, "hasOriginal");
            final int _cursorIndexOfPlayableCode = CursorUtil.getColumnIndex(_cursor, "playableCode");
            final int _cursorIndexOfHasPitch = CursorUtil.getColumnIndex(_cursor, "hasPitch");
            final int _cursorIndexOfHQ = CursorUtil.getColumnIndex(_cursor, "hQ");
            final int _cursorIndexOfHasMv = CursorUtil.getColumnIndex(_cursor, "hasMv");
            final int _cursorIndexOfAdjust = CursorUtil.getColumnIndex(_cursor, "adjust");
            final int _cursorIndexOfStatus = CursorUtil.getColumnIndex(_cursor, "status");
            final int _cursorIndexOfUpdateTime = CursorUtil.getColumnIndex(_cursor, "updateTime");
            final int _cursorIndexOfLocalPath = CursorUtil.getColumnIndex(_cursor, "localPath");
            final int _cursorIndexOfHqLocalPath = CursorUtil.getColumnIndex(_cursor, "hqLocalPath");
            final int _cursorIndexOfLocalFileSize = CursorUtil.getColumnIndex(_cursor, "localFileSize");
            final int _cursorIndexOfHqLocalFileSize = CursorUtil.getColumnIndex(_cursor, "hqLocalFileSize");
            final int _cursorIndexOfTrialLeft = CursorUtil.getColumnIndex(_cursor, "trialLeft");
            final int _cursorIndexOfFreeToken = CursorUtil.getColumnIndex(_cursor, "freeToken");
            final int _cursorIndexOfFreeTokenExpire = CursorUtil.getColumnIndex(_cursor, "freeTokenExpire");
            final int _cursorIndexOfFormSource = CursorUtil.getColumnIndex(_cursor, "formSource");
            final int _cursorIndexOfFromSourceId = CursorUtil.getColumnIndex(_cursor, "fromSourceId");
            final int _cursorIndexOfAccAdjustVolume = CursorUtil.getColumnIndex(_cursor, "accAdjustVolume");
            final int _cursorIndexOfOriginAdjustVolume = CursorUtil.getColumnIndex(_cursor, "originAdjustVolume");
            final int _cursorIndexOfDeviceMediaAssets = CursorUtil.getColumnIndex(_cursor, "deviceMediaAssets");
            // An empty table gives an empty list.
            final List<AccompanimentInfo> _result = new ArrayList<AccompanimentInfo>(_cursor.getCount());
            // Rows are read in the descending updateTime order of the SQL.
            while (_cursor.moveToNext()) {
                final AccompanimentInfo _item;
                _item = new AccompanimentInfo();
                if (_cursorIndexOfAccId != -1) {
                        _item.accId = _cursor.isNull(_cursorIndexOfAccId) ? null : _cursor.getString(_cursorIndexOfAccId);
                    }
                if (_cursorIndexOfSongName != -1) {
                        _item.songName = _cursor.isNull(_cursorIndexOfSongName) ? null : _cursor.getString(_cursorIndexOfSongName);
                    }
                if (_cursorIndexOfSingerName != -1) {
                        _item.singerName = _cursor.isNull(_cursorIndexOfSingerName) ? null : _cursor.getString(_cursorIndexOfSingerName);
                    }
                if (_cursorIndexOfSingerId != -1) {
                        _item.singerId = _cursor.isNull(_cursorIndexOfSingerId) ? null : _cursor.getString(_cursorIndexOfSingerId);
                    }
                if (_cursorIndexOfAlbumURL != -1) {
                        _item.albumURL = _cursor.isNull(_cursorIndexOfAlbumURL) ? null : _cursor.getString(_cursorIndexOfAlbumURL);
                    }
                if (_cursorIndexOfAlbumURLLarge != -1) {
                        _item.albumURLLarge = _cursor.isNull(_cursorIndexOfAlbumURLLarge) ? null : _cursor.getString(_cursorIndexOfAlbumURLLarge);
                    }
                if (_cursorIndexOfUrl != -1) {
                        _item.url = _cursor.isNull(_cursorIndexOfUrl) ? null : _cursor.getString(_cursorIndexOfUrl);
                    }
                if (_cursorIndexOfDuration != -1) {
                        _item.duration = _cursor.getInt(_cursorIndexOfDuration);
                    }
                if (_cursorIndexOfBitRate != -1) {
                        _item.bitRate = _cursor.getInt(_cursorIndexOfBitRate);
                    }
                if (_cursorIndexOfFileSize != -1) {
                        _item.fileSize = _cursor.getInt(_cursorIndexOfFileSize);
                    }
                if (_cursorIndexOfHasOriginal != -1) {
                        _item.hasOriginal = _cursor.getInt(_cursorIndexOfHasOriginal) != 0;
                    }
                if (_cursorIndexOfPlayableCode != -1) {
                        _item.playableCode = _cursor.getInt(_cursorIndexOfPlayableCode);
                    }
                if (_cursorIndexOfHasPitch != -1) {
                        _item.hasPitch = _cursor.getInt(_cursorIndexOfHasPitch) != 0;
                    }
                if (_cursorIndexOfHQ != -1) {
                        _item.hQ = _cursor.getInt(_cursorIndexOfHQ) != 0;
                    }
                if (_cursorIndexOfHasMv != -1) {
                        _item.hasMv = _cursor.getInt(_cursorIndexOfHasMv) != 0;
                    }
                if (_cursorIndexOfAdjust != -1) {
                        _item.adjust = _cursor.getInt(_cursorIndexOfAdjust);
                    }
                if (_cursorIndexOfStatus != -1) {
                        _item.status = _cursor.getInt(_cursorIndexOfStatus);
                    }
                if (_cursorIndexOfUpdateTime != -1) {
                        _item.updateTime = _cursor.getLong(_cursorIndexOfUpdateTime);
                    }
                if (_cursorIndexOfLocalPath != -1) {
                        _item.localPath = _cursor.isNull(_cursorIndexOfLocalPath) ? null : _cursor.getString(_cursorIndexOfLocalPath);
                    }
                if (_cursorIndexOfHqLocalPath != -1) {
                        _item.hqLocalPath = _cursor.isNull(_cursorIndexOfHqLocalPath) ? null : _cursor.getString(_cursorIndexOfHqLocalPath);
                    }
                if (_cursorIndexOfLocalFileSize != -1) {
                        _item.localFileSize = _cursor.getLong(_cursorIndexOfLocalFileSize);
                    }
                if (_cursorIndexOfHqLocalFileSize != -1) {
                        _item.hqLocalFileSize = _cursor.getLong(_cursorIndexOfHqLocalFileSize);
                    }
                if (_cursorIndexOfTrialLeft != -1) {
                        _item.trialLeft = _cursor.getInt(_cursorIndexOfTrialLeft);
                    }
                if (_cursorIndexOfFreeToken != -1) {
                        _item.freeToken = _cursor.isNull(_cursorIndexOfFreeToken) ? null : _cursor.getString(_cursorIndexOfFreeToken);
                    }
                if (_cursorIndexOfFreeTokenExpire != -1) {
                        _item.freeTokenExpire = _cursor.isNull(_cursorIndexOfFreeTokenExpire) ? null : _cursor.getString(_cursorIndexOfFreeTokenExpire);
                    }
                if (_cursorIndexOfFormSource != -1) {
                        _item.formSource = _cursor.isNull(_cursorIndexOfFormSource) ? null : _cursor.getString(_cursorIndexOfFormSource);
                    }
                if (_cursorIndexOfFromSourceId != -1) {
                        _item.fromSourceId = _cursor.isNull(_cursorIndexOfFromSourceId) ? null : _cursor.getString(_cursorIndexOfFromSourceId);
                    }
                if (_cursorIndexOfAccAdjustVolume != -1) {
                        _item.accAdjustVolume = _cursor.getFloat(_cursorIndexOfAccAdjustVolume);
                    }
                if (_cursorIndexOfOriginAdjustVolume != -1) {
                        _item.originAdjustVolume = _cursor.getFloat(_cursorIndexOfOriginAdjustVolume);
                    }
                if (_cursorIndexOfDeviceMediaAssets != -1) {
                        _item.deviceMediaAssets = _cursor.getInt(_cursorIndexOfDeviceMediaAssets) != 0;
                    }
                _result.add(_item);
                }
            // Returned from inside try, so the finally block closes the cursor and releases the
            // query before the caller sees the list.
            return _result;
        } finally {
            _cursor.close();
            _statement.release();
        }
    }

    // Runs the entity adapter for info inside its own transaction, which commits only if the
    // adapter call returns without throwing.
    @Override
    public void updateInfo(final AccompanimentInfo info) {
        // Same suspending-transaction check as the other writes.
        __db.assertNotSuspendingTransaction();
        __db.beginTransaction();
        try {
            __deletionAdapterOfAccompanimentInfo.handle(info);
            __db.setTransactionSuccessful();
        } finally {
            __db.endTransaction();
        }
    }

    // Blocking lookup by primary key. It returns null when no row has that accId.
    @Override
    public AccompanimentInfo getByAccId(final String accId) {
        // No LIMIT is needed: accId is the primary key, so a non-null value matches at most one
        // row.
        final String _sql = "SELECT * FROM accompanimentinfo WHERE accId = ?";
        // One argument, for the accId placeholder.
        final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 1);
        int _argIndex = 1;
        // A null accId binds SQL NULL, which matches nothing, so the method returns null.
        if (accId == null) {
            _statement.bindNull(_argIndex);
        } else {
            _statement.bindString(_argIndex, accId);
        }
        _argIndex++;
        __db.assertNotSuspendingTransaction();
        // Runs at once on the calling thread.
        final Cursor _cursor = DBUtil.query(__db, _statement, false, null);
        try {
            final int _cursorIndexOfAccId = CursorUtil.getColumnIndex(_cursor, "accId");
            final int _cursorIndexOfSongName = CursorUtil.getColumnIndex(_cursor, "songName");
            final int _cursorIndexOfSingerName = CursorUtil.getColumnIndex(_cursor, "singerName");
            final int _cursorIndexOfSingerId = CursorUtil.getColumnIndex(_cursor, "singerId");
            final int _cursorIndexOfAlbumURL = CursorUtil.getColumnIndex(_cursor, "albumURL");
            final int _cursorIndexOfAlbumURLLarge = CursorUtil.getColumnIndex(_cursor, "albumURLLarge");
            final int _cursorIndexOfUrl = CursorUtil.getColumnIndex(_cursor, "url");
            final int _cursorIndexOfDuration = CursorUtil.getColumnIndex(_cursor, "duration");
            final int _cursorIndexOfBitRate = CursorUtil.getColumnIndex(_cursor, "bitRate");
            final int _cursorIndexOfFileSize = CursorUtil.getColumnIndex(_cursor, "fileSize");
            final int _cursorIndexOfHasOriginal = CursorUtil.getColumnIndex(_cursor, "hasOriginal");
            final int _cursorIndexOfPlayableCode = CursorUtil.getColumnIndex(_cursor, "playableCode");
            final int _cursorIndexOfHasPitch = CursorUtil.getColumnIndex(_cursor, "hasPitch");
            final int _cursorIndexOfHQ = CursorUtil.getColumnIndex(_cursor, "hQ");
            final int _cursorIndexOfHasMv = CursorUtil.getColumnIndex(_cursor, "hasMv");
            final int _cursorIndexOfAdjust = CursorUtil.getColumnIndex(_cursor, "adjust");
            final int _cursorIndexOfStatus = CursorUtil.getColumnIndex(_cursor, "status");
            final int _cursorIndexOfUpdateTime = CursorUtil.getColumnIndex(_cursor, "updateTime");
            final int _cursorIndexOfLocalPath = CursorUtil.getColumnIndex(_cursor, "localPath");
            final int _cursorIndexOfHqLocalPath = CursorUtil.getColumnIndex(_cursor, "hqLocalPath");
            final int _cursorIndexOfLocalFileSize = CursorUtil.getColumnIndex(_cursor, "localFileSize");
            final int _cursorIndexOfHqLocalFileSize = CursorUtil.getColumnIndex(_cursor, "hqLocalFileSize");
            final int _cursorIndexOfTrialLeft = CursorUtil.getColumnIndex(_cursor, "trialLeft");
            final int _cursorIndexOfFreeToken = CursorUtil.getColumnIndex(_cursor, "freeToken");
            final int _cursorIndexOfFreeTokenExpire = CursorUtil.getColumnIndex(_cursor, "freeTokenExpire");
            final int _cursorIndexOfFormSource = CursorUtil.getColumnIndex(_cursor, "formSource");
            final int _cursorIndexOfFromSourceId = CursorUtil.getColumnIndex(_cursor, "fromSourceId");
            final int _cursorIndexOfAccAdjustVolume = CursorUtil.getColumnIndex(_cursor, "accAdjustVolume");
            final int _cursorIndexOfOriginAdjustVolume = CursorUtil.getColumnIndex(_cursor, "originAdjustVolume");
            final int _cursorIndexOfDeviceMediaAssets = CursorUtil.getColumnIndex(_cursor, "deviceMediaAssets");
            final AccompanimentInfo _result;
            // Only the first row is read. By the primary key there is at most one.
            if (_cursor.moveToFirst()) {
                _result = new AccompanimentInfo();
                if (_cursorIndexOfAccId != -1) {
                        _result.accId = _cursor.isNull(_cursorIndexOfAccId) ? null : _cursor.getString(_cursorIndexOfAccId);
                    }
                if (_cursorIndexOfSongName != -1) {
                        _result.songName = _cursor.isNull(_cursorIndexOfSongName) ? null : _cursor.getString(_cursorIndexOfSongName);
                    }
                if (_cursorIndexOfSingerName != -1) {
                        _result.singerName = _cursor.isNull(_cursorIndexOfSingerName) ? null : _cursor.getString(_cursorIndexOfSingerName);
                    }
                if (_cursorIndexOfSingerId != -1) {
                        _result.singerId = _cursor.isNull(_cursorIndexOfSingerId) ? null : _cursor.getString(_cursorIndexOfSingerId);
                    }
                if (_cursorIndexOfAlbumURL != -1) {
                        _result.albumURL = _cursor.isNull(_cursorIndexOfAlbumURL) ? null : _cursor.getString(_cursorIndexOfAlbumURL);
                    }
                if (_cursorIndexOfAlbumURLLarge != -1) {
                        _result.albumURLLarge = _cursor.isNull(_cursorIndexOfAlbumURLLarge) ? null : _cursor.getString(_cursorIndexOfAlbumURLLarge);
                    }
                if (_cursorIndexOfUrl != -1) {
                        _result.url = _cursor.isNull(_cursorIndexOfUrl) ? null : _cursor.getString(_cursorIndexOfUrl);
                    }
                if (_cursorIndexOfDuration != -1) {
                        _result.duration = _cursor.getInt(_cursorIndexOfDuration);
                    }
                if (_cursorIndexOfBitRate != -1) {
                        _result.bitRate = _cursor.getInt(_cursorIndexOfBitRate);
                    }
                if (_cursorIndexOfFileSize != -1) {
                        _result.fileSize = _cursor.getInt(_cursorIndexOfFileSize);
                    }
                if (_cursorIndexOfHasOriginal != -1) {
                        _result.hasOriginal = _cursor.getInt(_cursorIndexOfHasOriginal) != 0;
                    }
                if (_cursorIndexOfPlayableCode != -1) {
                        _result.playableCode = _cursor.getInt(_cursorIndexOfPlayableCode);
                    }
                if (_cursorIndexOfHasPitch != -1) {
                        _result.hasPitch = _cursor.getInt(_cursorIndexOfHasPitch) != 0;
                    }
                if (_cursorIndexOfHQ != -1) {
                        _result.hQ = _cursor.getInt(_cursorIndexOfHQ) != 0;
                    }
                if (_cursorIndexOfHasMv != -1) {
                        _result.hasMv = _cursor.getInt(_cursorIndexOfHasMv) != 0;
                    }
                if (_cursorIndexOfAdjust != -1) {
                        _result.adjust = _cursor.getInt(_cursorIndexOfAdjust);
                    }
                if (_cursorIndexOfStatus != -1) {
                        _result.status = _cursor.getInt(_cursorIndexOfStatus);
                    }
                if (_cursorIndexOfUpdateTime != -1) {
                        _result.updateTime = _cursor.getLong(_cursorIndexOfUpdateTime);
                    }
                if (_cursorIndexOfLocalPath != -1) {
                        _result.localPath = _cursor.isNull(_cursorIndexOfLocalPath) ? null : _cursor.getString(_cursorIndexOfLocalPath);
                    }
                if (_cursorIndexOfHqLocalPath != -1) {
                        _result.hqLocalPath = _cursor.isNull(_cursorIndexOfHqLocalPath) ? null : _cursor.getString(_cursorIndexOfHqLocalPath);
                    }
                if (_cursorIndexOfLocalFileSize != -1) {
                        _result.localFileSize = _cursor.getLong(_cursorIndexOfLocalFileSize);
                    }
                if (_cursorIndexOfHqLocalFileSize != -1) {
                        _result.hqLocalFileSize = _cursor.getLong(_cursorIndexOfHqLocalFileSize);
                    }
                if (_cursorIndexOfTrialLeft != -1) {
                        _result.trialLeft = _cursor.getInt(_cursorIndexOfTrialLeft);
                    }
                if (_cursorIndexOfFreeToken != -1) {
                        _result.freeToken = _cursor.isNull(_cursorIndexOfFreeToken) ? null : _cursor.getString(_cursorIndexOfFreeToken);
                    }
                if (_cursorIndexOfFreeTokenExpire != -1) {
                        _result.freeTokenExpire = _cursor.isNull(_cursorIndexOfFreeTokenExpire) ? null : _cursor.getString(_cursorIndexOfFreeTokenExpire);
                    }
                if (_cursorIndexOfFormSource != -1) {
                        _result.formSource = _cursor.isNull(_cursorIndexOfFormSource) ? null : _cursor.getString(_cursorIndexOfFormSource);
                    }
                if (_cursorIndexOfFromSourceId != -1) {
                        _result.fromSourceId = _cursor.isNull(_cursorIndexOfFromSourceId) ? null : _cursor.getString(_cursorIndexOfFromSourceId);
                    }
                if (_cursorIndexOfAccAdjustVolume != -1) {
                        _result.accAdjustVolume = _cursor.getFloat(_cursorIndexOfAccAdjustVolume);
                    }
                if (_cursorIndexOfOriginAdjustVolume != -1) {
                        _result.originAdjustVolume = _cursor.getFloat(_cursorIndexOfOriginAdjustVolume);
                    }
                if (_cursorIndexOfDeviceMediaAssets != -1) {
                        _result.deviceMediaAssets = _cursor.getInt(_cursorIndexOfDeviceMediaAssets) != 0;
                    }
            } else {
                    // No match gives null. The Single form below turns the same case into an
                    // error.
                    _result = null;
                }
            return _result;
        } finally {
            _cursor.close();
            _statement.release();
        }
    }

    // Single form of getByAccId. Where getByAccId returns null, this one fails with an error
    // instead, because a Single cannot emit null.
    @Override
    public io.reactivex.Single<AccompanimentInfo> observeByAccId(final String accId) {
        // Same SQL as getByAccId. The key is bound now, when the method is called, not when it is
        // subscribed.
        final String _sql = "SELECT * FROM accompanimentinfo WHERE accId = ?";
        final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 1);
        int _argIndex = 1;
        // A null accId binds NULL, so each subscription ends in the NoSuchElementException below.
        if (accId == null) {
            _statement.bindNull(_argIndex);
        } else {
            _statement.bindString(_argIndex, accId);
        }
        _argIndex++;
        // The lookup runs once per subscription, on the subscriber's thread, and each run reads
        // the row as it stands at that moment.
        return Single.fromCallable(new Callable<AccompanimentInfo>() {
            @Override
            public AccompanimentInfo call() throws Exception {
                final Cursor _cursor = DBUtil.query(__db, _statement, false, null);
                try {
                    final int _cursorIndexOfAccId = CursorUtil.getColumnIndex(_cursor, "accId");
                    final int _cursorIndexOfSongName = CursorUtil.getColumnIndex(_cursor, "songName");
                    final int _cursorIndexOfSingerName = CursorUtil.getColumnIndex(_cursor, "singerName");
                    final int _cursorIndexOfSingerId = CursorUtil.getColumnIndex(_cursor, "singerId");
                    final int _cursorIndexOfAlbumURL = CursorUtil.getColumnIndex(_cursor, "albumURL");
                    final int _cursorIndexOfAlbumURLLarge = CursorUtil.getColumnIndex(_cursor, "albumURLLarge");
                    final int _cursorIndexOfUrl = CursorUtil.getColumnIndex(_cursor, "url");
                    final int _cursorIndexOfDuration = CursorUtil.getColumnIndex(_cursor, "duration");
                    final int _cursorIndexOfBitRate = CursorUtil.getColumnIndex(_cursor, "bitRate");
                    final int _cursorIndexOfFileSize = CursorUtil.getColumnIndex(_cursor, "fileSize");
                    final int _cursorIndexOfHasOriginal = CursorUtil.getColumnIndex(_cursor, "hasOriginal");
                    final int _cursorIndexOfPlayableCode = CursorUtil.getColumnIndex(_cursor, "playableCode");
                    final int _cursorIndexOfHasPitch = CursorUtil.getColumnIndex(_cursor, "hasPitch");
                    final int _cursorIndexOfHQ = CursorUtil.getColumnIndex(_cursor, "hQ");
                    final int _cursorIndexOfHasMv = CursorUtil.getColumnIndex(_cursor, "hasMv");
                    final int _cursorIndexOfAdjust = CursorUtil.getColumnIndex(_cursor, "adjust");
                    final int _cursorIndexOfStatus = CursorUtil.getColumnIndex(_cursor, "status");
                    final int _cursorIndexOfUpdateTime = CursorUtil.getColumnIndex(_cursor, "updateTime");
                    final int _cursorIndexOfLocalPath = CursorUtil.getColumnIndex(_cursor, "localPath");
                    final int _cursorIndexOfHqLocalPath = CursorUtil.getColumnIndex(_cursor, "hqLocalPath");
                    final int _cursorIndexOfLocalFileSize = CursorUtil.getColumnIndex(_cursor, "localFileSize");
                    final int _cursorIndexOfHqLocalFileSize = CursorUtil.getColumnIndex(_cursor, "hqLocalFileSize");
                    final int _cursorIndexOfTrialLeft = CursorUtil.getColumnIndex(_cursor, "trialLeft");
                    final int _cursorIndexOfFreeToken = CursorUtil.getColumnIndex(_cursor, "freeToken");
                    final int _cursorIndexOfFreeTokenExpire = CursorUtil.getColumnIndex(_cursor, "freeTokenExpire");
                    final int _cursorIndexOfFormSource = CursorUtil.getColumnIndex(_cursor, "formSource");
                    final int _cursorIndexOfFromSourceId = CursorUtil.getColumnIndex(_cursor, "fromSourceId");
                    final int _cursorIndexOfAccAdjustVolume = CursorUtil.getColumnIndex(_cursor, "accAdjustVolume");
                    final int _cursorIndexOfOriginAdjustVolume = CursorUtil.getColumnIndex(_cursor, "originAdjustVolume");
                    final int _cursorIndexOfDeviceMediaAssets = CursorUtil.getColumnIndex(_cursor, "deviceMediaAssets");
                    final AccompanimentInfo _result;
                    // A found row becomes the value the Single emits.
                    if (_cursor.moveToFirst()) {
                        _result = new AccompanimentInfo();
                        if (_cursorIndexOfAccId != -1) {
                        _result.accId = _cursor.isNull(_cursorIndexOfAccId) ? null : _cursor.getString(_cursorIndexOfAccId);
                    }
                        if (_cursorIndexOfSongName != -1) {
                        _result.songName = _cursor.isNull(_cursorIndexOfSongName) ? null : _cursor.getString(_cursorIndexOfSongName);
                    }
                        if (_cursorIndexOfSingerName != -1) {
                        _result.singerName = _cursor.isNull(_cursorIndexOfSingerName) ? null : _cursor.getString(_cursorIndexOfSingerName);
                    }
                        if (_cursorIndexOfSingerId != -1) {
                        _result.singerId = _cursor.isNull(_cursorIndexOfSingerId) ? null : _cursor.getString(_cursorIndexOfSingerId);
                    }
                        if (_cursorIndexOfAlbumURL != -1) {
                        _result.albumURL = _cursor.isNull(_cursorIndexOfAlbumURL) ? null : _cursor.getString(_cursorIndexOfAlbumURL);
                    }
                        if (_cursorIndexOfAlbumURLLarge != -1) {
                        _result.albumURLLarge = _cursor.isNull(_cursorIndexOfAlbumURLLarge) ? null : _cursor.getString(_cursorIndexOfAlbumURLLarge);
                    }
                        if (_cursorIndexOfUrl != -1) {
                        _result.url = _cursor.isNull(_cursorIndexOfUrl) ? null : _cursor.getString(_cursorIndexOfUrl);
                    }
                        if (_cursorIndexOfDuration != -1) {
                        _result.duration = _cursor.getInt(_cursorIndexOfDuration);
                    }
                        if (_cursorIndexOfBitRate != -1) {
                        _result.bitRate = _cursor.getInt(_cursorIndexOfBitRate);
                    }
                        if (_cursorIndexOfFileSize != -1) {
                        _result.fileSize = _cursor.getInt(_cursorIndexOfFileSize);
                    }
                        if (_cursorIndexOfHasOriginal != -1) {
                        _result.hasOriginal = _cursor.getInt(_cursorIndexOfHasOriginal) != 0;
                    }
                        if (_cursorIndexOfPlayableCode != -1) {
                        _result.playableCode = _cursor.getInt(_cursorIndexOfPlayableCode);
                    }
                        if (_cursorIndexOfHasPitch != -1) {
                        _result.hasPitch = _cursor.getInt(_cursorIndexOfHasPitch) != 0;
                    }
                        if (_cursorIndexOfHQ != -1) {
                        _result.hQ = _cursor.getInt(_cursorIndexOfHQ) != 0;
                    }
                        if (_cursorIndexOfHasMv != -1) {
                        _result.hasMv = _cursor.getInt(_cursorIndexOfHasMv) != 0;
                    }
                        if (_cursorIndexOfAdjust != -1) {
                        _result.adjust = _cursor.getInt(_cursorIndexOfAdjust);
                    }
                        if (_cursorIndexOfStatus != -1) {
                        _result.status = _cursor.getInt(_cursorIndexOfStatus);
                    }
                        if (_cursorIndexOfUpdateTime != -1) {
                        _result.updateTime = _cursor.getLong(_cursorIndexOfUpdateTime);
                    }
                        if (_cursorIndexOfLocalPath != -1) {
                        _result.localPath = _cursor.isNull(_cursorIndexOfLocalPath) ? null : _cursor.getString(_cursorIndexOfLocalPath);
                    }
                        if (_cursorIndexOfHqLocalPath != -1) {
                        _result.hqLocalPath = _cursor.isNull(_cursorIndexOfHqLocalPath) ? null : _cursor.getString(_cursorIndexOfHqLocalPath);
                    }
                        if (_cursorIndexOfLocalFileSize != -1) {
                        _result.localFileSize = _cursor.getLong(_cursorIndexOfLocalFileSize);
                    }
                        if (_cursorIndexOfHqLocalFileSize != -1) {
                        _result.hqLocalFileSize = _cursor.getLong(_cursorIndexOfHqLocalFileSize);
                    }
                        if (_cursorIndexOfTrialLeft != -1) {
                        _result.trialLeft = _cursor.getInt(_cursorIndexOfTrialLeft);
                    }
                        if (_cursorIndexOfFreeToken != -1) {
                        _result.freeToken = _cursor.isNull(_cursorIndexOfFreeToken) ? null : _cursor.getString(_cursorIndexOfFreeToken);
                    }
                        if (_cursorIndexOfFreeTokenExpire != -1) {
                        _result.freeTokenExpire = _cursor.isNull(_cursorIndexOfFreeTokenExpire) ? null : _cursor.getString(_cursorIndexOfFreeTokenExpire);
                    }
                        if (_cursorIndexOfFormSource != -1) {
                        _result.formSource = _cursor.isNull(_cursorIndexOfFormSource) ? null : _cursor.getString(_cursorIndexOfFormSource);
                    }
                        if (_cursorIndexOfFromSourceId != -1) {
                        _result.fromSourceId = _cursor.isNull(_cursorIndexOfFromSourceId) ? null : _cursor.getString(_cursorIndexOfFromSourceId);
                    }
                        if (_cursorIndexOfAccAdjustVolume != -1) {
                        _result.accAdjustVolume = _cursor.getFloat(_cursorIndexOfAccAdjustVolume);
                    }
                        if (_cursorIndexOfOriginAdjustVolume != -1) {
                        _result.originAdjustVolume = _cursor.getFloat(_cursorIndexOfOriginAdjustVolume);
                    }
                        if (_cursorIndexOfDeviceMediaAssets != -1) {
                        _result.deviceMediaAssets = _cursor.getInt(_cursorIndexOfDeviceMediaAssets) != 0;
                    }
                    } else {
                    // Throwing here makes the Single fail with NoSuchElementException through
                    // onError. The message carries the SQL text, not the bound accId.
                    throw new NoSuchElementException("Query returned empty result set: " + _statement.getSql());
                }

                    return _result;
                } finally {
                    // Only the cursor is closed here. The query is kept for later subscriptions
                    // and freed by finalize below.
                    _cursor.close();
                }
            }

            // Releases the pooled query once the callable is finalized, so the bound accId stays
            // in place for every subscription until then.
            @Override
            protected void finalize() {
                _statement.release();
            }
        });
    }

    // Sets localPath, hasOriginal and localFileSize on the row with accId in one UPDATE. It never
    // inserts, so if no such row exists nothing changes.
    @Override
    public void updateLocalPath(final String localPath, final String accId, final boolean hasOrigin, final long localFileSize) {
        // Placeholder order is localPath, hasOriginal, localFileSize, accId, and the binds below
        // follow it. The WHERE key is bound last because its placeholder comes last.
        final String _sql = "UPDATE accompanimentinfo SET localPath=? , hasOriginal=?, localFileSize=? WHERE accId = ?";
        __db.assertNotSuspendingTransaction();
        // Compiled for this call only and closed in the finally block below.
        final SupportSQLiteStatement _stmt = __db.compileStatement(_sql);
        int _argIndex = 1;
        // A null localPath binds NULL and so clears the stored path.
        if (localPath == null) {
            _stmt.bindNull(_argIndex);
        } else {
            _stmt.bindString(_argIndex, localPath);
        }
        _argIndex++;
        // Stored as 1 or 0, the same encoding the insertion adapter uses for hasOriginal.
        _stmt.bindLong(_argIndex, hasOrigin ? 1 : 0);
        _argIndex++;
        // Bound through bindLong into a 64-bit column, so sizes beyond 2 GiB are kept whole.
        _stmt.bindLong(_argIndex, localFileSize);
        _argIndex++;
        // A null accId binds NULL, which matches no row, so the update changes nothing.
        if (accId == null) {
            _stmt.bindNull(_argIndex);
        } else {
            _stmt.bindString(_argIndex, accId);
        }
        _argIndex++;
        // All binding is done before the transaction opens. Only the execution runs inside it.
        __db.beginTransaction();
        try {
            // Affects at most one row, because accId is the primary key.
            _stmt.executeUpdateDelete();
            __db.setTransactionSuccessful();
        } finally {
            __db.endTransaction();
            // close runs after the transaction ends, and its IOException is swallowed so it cannot
            // hide the update's outcome.
            try {
                _stmt.close();
            } catch (IOException ignored) {
            }
        }
    }

    // Same shape as updateLocalPath, but writes hqLocalPath and hqLocalFileSize. Both methods also
    // write hasOriginal, so whichever one runs last decides its stored value.
    @Override
    public void updateHqLocalPath(final String hqLocalPath, final String accId, final boolean hasOrigin, final long hqLocalFileSize) {
        // Placeholder order is hqLocalPath, hasOriginal, hqLocalFileSize, accId, and the binds
        // below follow it.
        final String _sql = "UPDATE accompanimentinfo SET hqLocalPath=? ,hasOriginal=?, hqLocalFileSize=? WHERE accId = ?";
        __db.assertNotSuspendingTransaction();
        final SupportSQLiteStatement _stmt = __db.compileStatement(_sql);
        int _argIndex = 1;
        // A null hqLocalPath binds NULL and so clears the stored path.
        if (hqLocalPath == null) {
            _stmt.bindNull(_argIndex);
        } else {
            _stmt.bindString(_argIndex, hqLocalPath);
        }
        _argIndex++;
        _stmt.bindLong(_argIndex, hasOrigin ? 1 : 0);
        _argIndex++;
        // Bound through bindLong, so a long file size is stored without truncation.
        _stmt.bindLong(_argIndex, hqLocalFileSize);
        _argIndex++;
        // A null accId matches no row, so nothing is updated.
        if (accId == null) {
            _stmt.bindNull(_argIndex);
        } else {
            _stmt.bindString(_argIndex, accId);
        }
        _argIndex++;
        // The transaction covers only the execution. Binding already happened outside it.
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

    // Lists the type converter classes this DAO depends on. It is empty because every column maps
    // from a built-in type: strings, integers, booleans stored as 0 or 1, and floats.
    @NonNull
    public static List<Class<?>> getRequiredConverters() {
        return Collections.emptyList();
    }
}
