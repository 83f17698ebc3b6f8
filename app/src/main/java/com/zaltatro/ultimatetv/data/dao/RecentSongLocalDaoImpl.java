/*
 * Stores and reads rows of the RecentSongLocal table through Room, converting each entity to 37
 * columns and back. The constructor builds reusable statement adapters once. Every write method
 * runs its statement inside a database transaction that commits only if the statement completes
 * without throwing. Read methods take a pooled RoomSQLiteQuery, bind arguments by position, walk a
 * cursor and copy each column into a new entity. Two reads return an RxJava Single that defers the
 * query until subscription; the other reads run at once on the calling thread. A list of song ids
 * expands into one placeholder per element.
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
import androidx.room.util.StringUtil;
import androidx.sqlite.db.SupportSQLiteStatement;

import com.zaltatro.ultimatetv.data.entity.RecentSongLocal;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.concurrent.Callable;

import io.reactivex.Single;

/**
 * Implements the RecentSongLocalDao contract against one RoomDatabase. Beyond the prepared
 * adapters it holds no per-call state, so each call works only with the arguments it is given.
 * Statements obtained from a SharedSQLiteStatement are reused between calls and must be handed
 * back after use; every method that takes one releases it in a finally block.
 */
public final class RecentSongLocalDaoImpl implements RecentSongLocalDao {
    /**
     * Passed to every adapter below, so all statements compile against and run in this one
     * database. Each method calls assertNotSuspendingTransaction on it before doing any work.
     */
    private final RoomDatabase database;
    /**
     * Writes a whole entity with INSERT OR REPLACE. Only insert uses it, and it asks the adapter
     * for the row id of the written row.
     */
    private final EntityInsertionAdapter<RecentSongLocal> insertAdapter;
    /**
     * Deletes by primary key alone. Only the entity's id is read, so the other fields of the
     * object passed in play no part.
     */
    private final EntityDeletionOrUpdateAdapter<RecentSongLocal> deleteAdapter;
    /**
     * Rewrites every column of the row whose id matches the entity. Both updateOne and the batch
     * update share this adapter, and with it the same compiled statement.
     */
    private final EntityDeletionOrUpdateAdapter<RecentSongLocal> updateAdapter;
    /**
     * These three deletes have fixed SQL text with no list arguments, so one compiled statement
     * can be kept and reused. Each call acquires it, binds fresh values, executes it and releases
     * it.
     */
    private final SharedSQLiteStatement deleteByUserAndSongAdapter;
    /**
     * Used by deleteByUserId; the user id is its only argument.
     */
    private final SharedSQLiteStatement deleteByUserAdapter;
    /**
     * Has no arguments at all, so deleteAll executes it without any binding.
     */
    private final SharedSQLiteStatement deleteAllAdapter;

    /**
     * Only builds the adapter objects. Each adapter's SQL from createQuery is compiled when its
     * statement is first acquired, so constructing the DAO does not touch the database.
     */
    public RecentSongLocalDaoImpl(RoomDatabase database) {
        this.database = database;
        // Bind positions 1 to 37 follow the column order in createQuery below. Adding, removing or
        // moving a column means changing both places together; otherwise values land in the wrong
        // columns, or a bind index has no placeholder.
        insertAdapter = new EntityInsertionAdapter<RecentSongLocal>(database) {
            @Override
            public void bind(SupportSQLiteStatement statement, RecentSongLocal local) {
                // Numeric values are bound with bindLong and need no null check. Each String value
                // is tested and bound as SQL NULL when absent, because Android's bindString
                // rejects a null argument.
                statement.bindLong(1, local.getPlayCount());
                statement.bindLong(2, local.getOpTime());
                statement.bindLong(3, local.getDeviceType());
                if (local.getUserId() == null) {
                    statement.bindNull(4);
                } else {
                    statement.bindString(4, local.getUserId());
                }
                // Position 5 is wrapped in nullif(?, 0) in the SQL. An id of 0 is bound as 0 but
                // stored as NULL, which leaves the key to the database's rule for a NULL key. A
                // nonzero id such as 42 is stored as 42, and under OR REPLACE it displaces any
                // existing row with id 42.
                statement.bindLong(5, local.getId());
                String bindValue = local.songId;
                if (null == bindValue) {
                    statement.bindNull(6);
                } else {
                    statement.bindString(6, bindValue);
                }
                String bindValue2 = local.songName;
                if (null == bindValue2) {
                    statement.bindNull(7);
                } else {
                    statement.bindString(7, bindValue2);
                }
                String bindValue3 = local.singerId;
                if (null == bindValue3) {
                    statement.bindNull(8);
                } else {
                    statement.bindString(8, bindValue3);
                }
                String bindValue4 = local.singerName;
                if (null == bindValue4) {
                    statement.bindNull(9);
                } else {
                    statement.bindString(9, bindValue4);
                }
                String bindValue5 = local.singerImg;
                if (null == bindValue5) {
                    statement.bindNull(10);
                } else {
                    statement.bindString(10, bindValue5);
                }
                String bindValue6 = local.albumId;
                if (null == bindValue6) {
                    statement.bindNull(11);
                } else {
                    statement.bindString(11, bindValue6);
                }
                String bindValue7 = local.albumName;
                if (null == bindValue7) {
                    statement.bindNull(12);
                } else {
                    statement.bindString(12, bindValue7);
                }
                String bindValue8 = local.albumImg;
                if (null == bindValue8) {
                    statement.bindNull(13);
                } else {
                    statement.bindString(13, bindValue8);
                }
                String bindValue9 = local.albumImgMini;
                if (null == bindValue9) {
                    statement.bindNull(14);
                } else {
                    statement.bindString(14, bindValue9);
                }
                String bindValue10 = local.albumImgSmall;
                if (null == bindValue10) {
                    statement.bindNull(15);
                } else {
                    statement.bindString(15, bindValue10);
                }
                String bindValue11 = local.albumImgMedium;
                if (null == bindValue11) {
                    statement.bindNull(16);
                } else {
                    statement.bindString(16, bindValue11);
                }
                String bindValue12 = local.albumImgLarge;
                if (null == bindValue12) {
                    statement.bindNull(17);
                } else {
                    statement.bindString(17, bindValue12);
                }
                String bindValue13 = local.songExtraId;
                if (null == bindValue13) {
                    statement.bindNull(18);
                } else {
                    statement.bindString(18, bindValue13);
                }
                String bindValue14 = local.mvId;
                if (null == bindValue14) {
                    statement.bindNull(19);
                } else {
                    statement.bindString(19, bindValue14);
                }
                // These four values are bound as plain integers, exactly as the entity holds them.
                // No range check or boolean conversion happens here, so the readers get back the
                // same numbers.
                statement.bindLong(20, local.hasAccompany);
                statement.bindLong(21, local.playableCode);
                statement.bindLong(22, local.isVipSong);
                statement.bindLong(23, local.tryPlayable);
                String bindValue15 = local.language;
                if (null == bindValue15) {
                    statement.bindNull(24);
                } else {
                    statement.bindString(24, bindValue15);
                }
                statement.bindLong(25, local.duration);
                String bindValue16 = local.topicUrl;
                if (null == bindValue16) {
                    statement.bindNull(26);
                } else {
                    statement.bindString(26, bindValue16);
                }
                String bindValue17 = local.highestQuality;
                if (null == bindValue17) {
                    statement.bindNull(27);
                } else {
                    statement.bindString(27, bindValue17);
                }
                String bindValue18 = local.supportQuality;
                if (null == bindValue18) {
                    statement.bindNull(28);
                } else {
                    statement.bindString(28, bindValue18);
                }
                // The two source values are read through getters, unlike most String fields, which
                // are read directly. Each getter is called twice, once for the null test and once
                // for the value, so it must return the same result both times.
                if (local.getFormSource() == null) {
                    statement.bindNull(29);
                } else {
                    statement.bindString(29, local.getFormSource());
                }
                if (local.getFromSourceId() == null) {
                    statement.bindNull(30);
                } else {
                    statement.bindString(30, local.getFromSourceId());
                }
                // Sizes, trial bounds and playedTime are bound as longs. The readers use getLong
                // for the same columns, so these values make the round trip unchanged.
                statement.bindLong(31, local.songSize);
                statement.bindLong(32, local.songSizeHq);
                statement.bindLong(33, local.songSizeSq);
                statement.bindLong(34, local.tryBegin);
                statement.bindLong(35, local.tryEnd);
                statement.bindLong(36, local.playedTime);
                // localFilePath fills placeholder 37, the last ? in the VALUES list.
                String bindValue19 = local.localFilePath;
                if (null == bindValue19) {
                    statement.bindNull(37);
                } else {
                    statement.bindString(37, bindValue19);
                }
            }

            @Override
            public String createQuery() {
                // With OR REPLACE, if the new row clashes with an existing row on the primary key
                // or a unique column, the old row is deleted and this one inserted. So insert
                // replaces a duplicate instead of failing. The 37 column names must stay in step
                // with the 37 placeholders and with bind above.
                return "INSERT OR REPLACE INTO `RecentSongLocal` (`playCount`,`opTime`,`deviceType`,`userId`,`id`,`songId`,`songName`,`singerId`,`singerName`,`singerImg`,`albumId`,`albumName`,`albumImg`,`albumImgMini`,`albumImgSmall`,`albumImgMedium`,`albumImgLarge`,`songExtraId`,`mvId`,`hasAccompany`,`playableCode`,`isVipSong`,`tryPlayable`,`language`,`duration`,`topicUrl`,`highestQuality`,`supportQuality`,`formSource`,`fromSourceId`,`songSize`,`songSizeHq`,`songSizeSq`,`tryBegin`,`tryEnd`,`playedTime`,`localFilePath`) VALUES (?,?,?,?,nullif(?, 0),?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?)";
            }
        };
        // handle binds the id and executes this statement. If no row has that id, nothing is
        // deleted and no error is raised.
        deleteAdapter = new EntityDeletionOrUpdateAdapter<RecentSongLocal>(database) {
            @Override
            public String createQuery() {
                return "DELETE FROM `RecentSongLocal` WHERE `id` = ?";
            }

            @Override
            public void bind(SupportSQLiteStatement statement, RecentSongLocal local) {
                // Only the id is bound. Two entities with the same id therefore delete the same
                // row, whatever their other fields hold.
                statement.bindLong(1, local.getId());
            }
        };
        // Binds 38 values: the 37 column values in the same order as the insert binder, then the
        // id again for the WHERE clause.
        updateAdapter = new EntityDeletionOrUpdateAdapter<RecentSongLocal>(database) {
            @Override
            public void bind(SupportSQLiteStatement statement, RecentSongLocal local) {
                // Positions 1 to 37 mirror the insert binder exactly, because the SET list below
                // uses the same column sequence as the INSERT column list. Keep both binders
                // identical when editing either.
                statement.bindLong(1, local.getPlayCount());
                statement.bindLong(2, local.getOpTime());
                statement.bindLong(3, local.getDeviceType());
                if (local.getUserId() == null) {
                    statement.bindNull(4);
                } else {
                    statement.bindString(4, local.getUserId());
                }
                // Here the id goes into SET at position 5 without nullif, so the key is
                // overwritten with its own value and the row keeps its id. An entity with id 0
                // matches only a row whose id really is 0.
                statement.bindLong(5, local.getId());
                String bindValue = local.songId;
                if (null == bindValue) {
                    statement.bindNull(6);
                } else {
                    statement.bindString(6, bindValue);
                }
                String bindValue2 = local.songName;
                if (null == bindValue2) {
                    statement.bindNull(7);
                } else {
                    statement.bindString(7, bindValue2);
                }
                String bindValue3 = local.singerId;
                if (null == bindValue3) {
                    statement.bindNull(8);
                } else {
                    statement.bindString(8, bindValue3);
                }
                String bindValue4 = local.singerName;
                if (null == bindValue4) {
                    statement.bindNull(9);
                } else {
                    statement.bindString(9, bindValue4);
                }
                String bindValue5 = local.singerImg;
                if (null == bindValue5) {
                    statement.bindNull(10);
                } else {
                    statement.bindString(10, bindValue5);
                }
                String bindValue6 = local.albumId;
                if (null == bindValue6) {
                    statement.bindNull(11);
                } else {
                    statement.bindString(11, bindValue6);
                }
                String bindValue7 = local.albumName;
                if (null == bindValue7) {
                    statement.bindNull(12);
                } else {
                    statement.bindString(12, bindValue7);
                }
                String bindValue8 = local.albumImg;
                if (null == bindValue8) {
                    statement.bindNull(13);
                } else {
                    statement.bindString(13, bindValue8);
                }
                String bindValue9 = local.albumImgMini;
                if (null == bindValue9) {
                    statement.bindNull(14);
                } else {
                    statement.bindString(14, bindValue9);
                }
                String bindValue10 = local.albumImgSmall;
                if (null == bindValue10) {
                    statement.bindNull(15);
                } else {
                    statement.bindString(15, bindValue10);
                }
                String bindValue11 = local.albumImgMedium;
                if (null == bindValue11) {
                    statement.bindNull(16);
                } else {
                    statement.bindString(16, bindValue11);
                }
                String bindValue12 = local.albumImgLarge;
                if (null == bindValue12) {
                    statement.bindNull(17);
                } else {
                    statement.bindString(17, bindValue12);
                }
                String bindValue13 = local.songExtraId;
                if (null == bindValue13) {
                    statement.bindNull(18);
                } else {
                    statement.bindString(18, bindValue13);
                }
                String bindValue14 = local.mvId;
                if (null == bindValue14) {
                    statement.bindNull(19);
                } else {
                    statement.bindString(19, bindValue14);
                }
                statement.bindLong(20, local.hasAccompany);
                statement.bindLong(21, local.playableCode);
                statement.bindLong(22, local.isVipSong);
                statement.bindLong(23, local.tryPlayable);
                String bindValue15 = local.language;
                if (null == bindValue15) {
                    statement.bindNull(24);
                } else {
                    statement.bindString(24, bindValue15);
                }
                statement.bindLong(25, local.duration);
                String bindValue16 = local.topicUrl;
                if (null == bindValue16) {
                    statement.bindNull(26);
                } else {
                    statement.bindString(26, bindValue16);
                }
                String bindValue17 = local.highestQuality;
                if (null == bindValue17) {
                    statement.bindNull(27);
                } else {
                    statement.bindString(27, bindValue17);
                }
                String bindValue18 = local.supportQuality;
                if (null == bindValue18) {
                    statement.bindNull(28);
                } else {
                    statement.bindString(28, bindValue18);
                }
                if (local.getFormSource() == null) {
                    statement.bindNull(29);
                } else {
                    statement.bindString(29, local.getFormSource());
                }
                if (local.getFromSourceId() == null) {
                    statement.bindNull(30);
                } else {
                    statement.bindString(30, local.getFromSourceId());
                }
                statement.bindLong(31, local.songSize);
                statement.bindLong(32, local.songSizeHq);
                statement.bindLong(33, local.songSizeSq);
                statement.bindLong(34, local.tryBegin);
                statement.bindLong(35, local.tryEnd);
                statement.bindLong(36, local.playedTime);
                String bindValue19 = local.localFilePath;
                if (null == bindValue19) {
                    statement.bindNull(37);
                } else {
                    statement.bindString(37, bindValue19);
                }
                // Position 38 fills WHERE id = ?. For an entity with id 7, positions 5 and 38 both
                // hold 7, so the statement rewrites row 7 in place and leaves every other row
                // alone.
                statement.bindLong(38, local.getId());
            }

            @Override
            public String createQuery() {
                // UPDATE OR REPLACE means that if the new values clash with another row on a
                // unique column, that other row is deleted and the update goes ahead. An update
                // can therefore remove a second row instead of failing.
                return "UPDATE OR REPLACE `RecentSongLocal` SET `playCount` = ?,`opTime` = ?,`deviceType` = ?,`userId` = ?,`id` = ?,`songId` = ?,`songName` = ?,`singerId` = ?,`singerName` = ?,`singerImg` = ?,`albumId` = ?,`albumName` = ?,`albumImg` = ?,`albumImgMini` = ?,`albumImgSmall` = ?,`albumImgMedium` = ?,`albumImgLarge` = ?,`songExtraId` = ?,`mvId` = ?,`hasAccompany` = ?,`playableCode` = ?,`isVipSong` = ?,`tryPlayable` = ?,`language` = ?,`duration` = ?,`topicUrl` = ?,`highestQuality` = ?,`supportQuality` = ?,`formSource` = ?,`fromSourceId` = ?,`songSize` = ?,`songSizeHq` = ?,`songSizeSq` = ?,`tryBegin` = ?,`tryEnd` = ?,`playedTime` = ?,`localFilePath` = ? WHERE `id` = ?";
            }
        };
        // Deletes the matching row or rows of one user for one song. Both arguments are bound on
        // each call through deleteByUserIdAndSongId.
        deleteByUserAndSongAdapter = new SharedSQLiteStatement(database) {
            @Override
            public String createQuery() {
                return "DELETE FROM recentsonglocal WHERE userId = ? AND songId =?";
            }
        };
        // Single-argument delete used only by deleteByUserId.
        deleteByUserAdapter = new SharedSQLiteStatement(database) {
            @Override
            public String createQuery() {
                return "DELETE FROM recentsonglocal WHERE userId = ?";
            }
        };
        // Parameterless statement used only by deleteAll.
        deleteAllAdapter = new SharedSQLiteStatement(database) {
            @Override
            public String createQuery() {
                return "DELETE FROM recentsonglocal";
            }
        };
    }

    /**
     * Returns the songId of every row, across all users, in whatever order SQLite scans them.
     * There is no DISTINCT, so a song in two users' histories appears twice. A row whose songId is
     * NULL adds a null element. An empty table gives an empty list.
     */
    @Override
    public List<String> getAllSongIds() {
        // The query takes zero arguments, so nothing needs binding. It must still be released
        // afterwards so the pooled object goes back to Room.
        RoomSQLiteQuery acquire = RoomSQLiteQuery.acquire("SELECT songId FROM recentsonglocal", 0);
        // Throws if this thread holds a suspending transaction, where a blocking query like this
        // may not run. The check comes before any cursor is opened.
        this.database.assertNotSuspendingTransaction();
        // false asks Room not to copy the result into memory, and null gives the query no
        // cancellation signal. The cursor therefore reads rows straight from the database and must
        // be closed.
        Cursor query = DBUtil.query(this.database, acquire, false, null);
        try {
            // The cursor's row count only sizes the list up front. The list still grows or stays
            // short correctly as rows are read.
            List<String> arrayList = new ArrayList<>(query.getCount());
            while (query.moveToNext()) {
                // Column 0 is the only selected column. isNull is checked first, so a NULL songId
                // becomes Java null rather than whatever getString would return.
                arrayList.add(query.isNull(0) ? null : query.getString(0));
            }
            return arrayList;
        } finally {
            // Closing the cursor and releasing the query in finally frees both even when reading
            // throws. When reading succeeds, the list computed in try is still returned after
            // cleanup.
            query.close();
            acquire.release();
        }
    }

    /**
     * Binds the user now but runs nothing until the Single is subscribed. Each subscription then
     * queries afresh on the subscribing thread and emits up to 1000 rows, largest playedTime
     * first. A null user binds NULL, and since userId = NULL is never true in SQL, the emitted
     * list is empty rather than holding rows whose userId is NULL.
     */
    @Override
    public Single<List<RecentSongLocal>> getByUserId(String str) {
        // LIMIT 1000 caps the result. A user with 1500 rows gets the 1000 with the largest
        // playedTime, and rows tied on playedTime come back in an unspecified order.
        final RoomSQLiteQuery acquire = RoomSQLiteQuery.acquire("SELECT * FROM recentsonglocal WHERE userId =? ORDER BY playedTime DESC LIMIT 1000", 1);
        if (str == null) {
            acquire.bindNull(1);
        } else {
            acquire.bindString(1, str);
        }
        // fromCallable emits the returned list, or an error if the query or a column lookup
        // throws. An empty list still counts as a successful emission.
        return Single.fromCallable(new Callable<List<RecentSongLocal>>() {
            @Override
            public List<RecentSongLocal> call() throws Exception {
                // Runs inside the callable, so the database work happens wherever the Single is
                // subscribed, not where getByUserId was called.
                Cursor query = DBUtil.query(RecentSongLocalDaoImpl.this.database, acquire, false, null);
                try {
                    // Columns are located by name because the query selects *, so the mapping
                    // works whatever order the table's columns are in. A missing column throws
                    // IllegalArgumentException, which here fails the Single.
                    int columnIndexOrThrow = CursorUtil.getColumnIndexOrThrow(query, "playCount");
                    int columnIndexOrThrow2 = CursorUtil.getColumnIndexOrThrow(query, "opTime");
                    int columnIndexOrThrow3 = CursorUtil.getColumnIndexOrThrow(query, "deviceType");
                    int columnIndexOrThrow4 = CursorUtil.getColumnIndexOrThrow(query, "userId");
                    int columnIndexOrThrow5 = CursorUtil.getColumnIndexOrThrow(query, "id");
                    int columnIndexOrThrow6 = CursorUtil.getColumnIndexOrThrow(query, "songId");
                    int columnIndexOrThrow7 = CursorUtil.getColumnIndexOrThrow(query, "songName");
                    int columnIndexOrThrow8 = CursorUtil.getColumnIndexOrThrow(query, "singerId");
                    int columnIndexOrThrow9 = CursorUtil.getColumnIndexOrThrow(query, "singerName");
                    int columnIndexOrThrow10 = CursorUtil.getColumnIndexOrThrow(query, "singerImg");
                    int columnIndexOrThrow11 = CursorUtil.getColumnIndexOrThrow(query, "albumId");
                    int columnIndexOrThrow12 = CursorUtil.getColumnIndexOrThrow(query, "albumName");
                    int columnIndexOrThrow13 = CursorUtil.getColumnIndexOrThrow(query, "albumImg");
                    int columnIndexOrThrow14 = CursorUtil.getColumnIndexOrThrow(query, "albumImgMini");
                    int columnIndexOrThrow15 = CursorUtil.getColumnIndexOrThrow(query, "albumImgSmall");
                    int columnIndexOrThrow16 = CursorUtil.getColumnIndexOrThrow(query, "albumImgMedium");
                    int columnIndexOrThrow17 = CursorUtil.getColumnIndexOrThrow(query, "albumImgLarge");
                    int columnIndexOrThrow18 = CursorUtil.getColumnIndexOrThrow(query, "songExtraId");
                    int columnIndexOrThrow19 = CursorUtil.getColumnIndexOrThrow(query, "mvId");
                    int columnIndexOrThrow20 = CursorUtil.getColumnIndexOrThrow(query, "hasAccompany");
                    int columnIndexOrThrow21 = CursorUtil.getColumnIndexOrThrow(query, "playableCode");
                    int columnIndexOrThrow22 = CursorUtil.getColumnIndexOrThrow(query, "isVipSong");
                    int columnIndexOrThrow23 = CursorUtil.getColumnIndexOrThrow(query, "tryPlayable");
                    int columnIndexOrThrow24 = CursorUtil.getColumnIndexOrThrow(query, "language");
                    int columnIndexOrThrow25 = CursorUtil.getColumnIndexOrThrow(query, "duration");
                    int columnIndexOrThrow26 = CursorUtil.getColumnIndexOrThrow(query, "topicUrl");
                    int columnIndexOrThrow27 = CursorUtil.getColumnIndexOrThrow(query, "highestQuality");
                    int columnIndexOrThrow28 = CursorUtil.getColumnIndexOrThrow(query, "supportQuality");
                    int columnIndexOrThrow29 = CursorUtil.getColumnIndexOrThrow(query, "formSource");
                    int columnIndexOrThrow30 = CursorUtil.getColumnIndexOrThrow(query, "fromSourceId");
                    int columnIndexOrThrow31 = CursorUtil.getColumnIndexOrThrow(query, "songSize");
                    int columnIndexOrThrow32 = CursorUtil.getColumnIndexOrThrow(query, "songSizeHq");
                    int columnIndexOrThrow33 = CursorUtil.getColumnIndexOrThrow(query, "songSizeSq");
                    int columnIndexOrThrow34 = CursorUtil.getColumnIndexOrThrow(query, "tryBegin");
                    int columnIndexOrThrow35 = CursorUtil.getColumnIndexOrThrow(query, "tryEnd");
                    int columnIndexOrThrow36 = CursorUtil.getColumnIndexOrThrow(query, "playedTime");
                    int columnIndexOrThrow37 = CursorUtil.getColumnIndexOrThrow(query, "localFilePath");
                    // Each row gets its own new entity and nothing is shared between rows, so the
                    // caller can keep or change the returned objects independently.
                    ArrayList arrayList = new ArrayList(query.getCount());
                    while (query.moveToNext()) {
                        RecentSongLocal local = new RecentSongLocal();
                        local.setPlayCount(query.getInt(columnIndexOrThrow));
                        local.setOpTime(query.getLong(columnIndexOrThrow2));
                        local.setDeviceType(query.getInt(columnIndexOrThrow3));
                        // Every String column is tested with isNull before reading, so SQL NULL
                        // becomes Java null. Numeric columns are read directly, without that test.
                        if (query.isNull(columnIndexOrThrow4)) {
                            local.setUserId(null);
                        } else {
                            local.setUserId(query.getString(columnIndexOrThrow4));
                        }
                        // The primary key is copied back, so a returned entity can be passed to
                        // updateOne or delete to target this same row.
                        local.setId(query.getLong(columnIndexOrThrow5));
                        if (query.isNull(columnIndexOrThrow6)) {
                            local.songId = null;
                        } else {
                            local.songId = query.getString(columnIndexOrThrow6);
                        }
                        if (query.isNull(columnIndexOrThrow7)) {
                            local.songName = null;
                        } else {
                            local.songName = query.getString(columnIndexOrThrow7);
                        }
                        if (query.isNull(columnIndexOrThrow8)) {
                            local.singerId = null;
                        } else {
                            local.singerId = query.getString(columnIndexOrThrow8);
                        }
                        if (query.isNull(columnIndexOrThrow9)) {
                            local.singerName = null;
                        } else {
                            local.singerName = query.getString(columnIndexOrThrow9);
                        }
                        if (query.isNull(columnIndexOrThrow10)) {
                            local.singerImg = null;
                        } else {
                            local.singerImg = query.getString(columnIndexOrThrow10);
                        }
                        if (query.isNull(columnIndexOrThrow11)) {
                            local.albumId = null;
                        } else {
                            local.albumId = query.getString(columnIndexOrThrow11);
                        }
                        if (query.isNull(columnIndexOrThrow12)) {
                            local.albumName = null;
                        } else {
                            local.albumName = query.getString(columnIndexOrThrow12);
                        }
                        if (query.isNull(columnIndexOrThrow13)) {
                            local.albumImg = null;
                        } else {
                            local.albumImg = query.getString(columnIndexOrThrow13);
                        }
                        if (query.isNull(columnIndexOrThrow14)) {
                            local.albumImgMini = null;
                        } else {
                            local.albumImgMini = query.getString(columnIndexOrThrow14);
                        }
                        if (query.isNull(columnIndexOrThrow15)) {
                            local.albumImgSmall = null;
                        } else {
                            local.albumImgSmall = query.getString(columnIndexOrThrow15);
                        }
                        if (query.isNull(columnIndexOrThrow16)) {
                            local.albumImgMedium = null;
                        } else {
                            local.albumImgMedium = query.getString(columnIndexOrThrow16);
                        }
                        if (query.isNull(columnIndexOrThrow17)) {
                            local.albumImgLarge = null;
                        } else {
                            local.albumImgLarge = query.getString(columnIndexOrThrow17);
                        }
                        if (query.isNull(columnIndexOrThrow18)) {
                            local.songExtraId = null;
                        } else {
                            local.songExtraId = query.getString(columnIndexOrThrow18);
                        }
                        if (query.isNull(columnIndexOrThrow19)) {
                            local.mvId = null;
                        } else {
                            local.mvId = query.getString(columnIndexOrThrow19);
                        }
                        // Flag and code columns come back through getInt, the inverse of the
                        // bindLong calls in the binders. A value that fit the entity's field when
                        // it was written reads back unchanged.
                        local.hasAccompany = query.getInt(columnIndexOrThrow20);
                        local.playableCode = query.getInt(columnIndexOrThrow21);
                        local.isVipSong = query.getInt(columnIndexOrThrow22);
                        local.tryPlayable = query.getInt(columnIndexOrThrow23);
                        if (query.isNull(columnIndexOrThrow24)) {
                            local.language = null;
                        } else {
                            local.language = query.getString(columnIndexOrThrow24);
                        }
                        local.duration = query.getInt(columnIndexOrThrow25);
                        if (query.isNull(columnIndexOrThrow26)) {
                            local.topicUrl = null;
                        } else {
                            local.topicUrl = query.getString(columnIndexOrThrow26);
                        }
                        if (query.isNull(columnIndexOrThrow27)) {
                            local.highestQuality = null;
                        } else {
                            local.highestQuality = query.getString(columnIndexOrThrow27);
                        }
                        if (query.isNull(columnIndexOrThrow28)) {
                            local.supportQuality = null;
                        } else {
                            local.supportQuality = query.getString(columnIndexOrThrow28);
                        }
                        // The two source columns take the same null-or-string path as the other
                        // String columns, written as a conditional expression that feeds the
                        // setter.
                        local.setFormSource(query.isNull(columnIndexOrThrow29) ? null : query.getString(columnIndexOrThrow29));
                        local.setFromSourceId(query.isNull(columnIndexOrThrow30) ? null : query.getString(columnIndexOrThrow30));
                        local.songSize = query.getLong(columnIndexOrThrow31);
                        local.songSizeHq = query.getLong(columnIndexOrThrow32);
                        local.songSizeSq = query.getLong(columnIndexOrThrow33);
                        local.tryBegin = query.getLong(columnIndexOrThrow34);
                        local.tryEnd = query.getLong(columnIndexOrThrow35);
                        local.playedTime = query.getLong(columnIndexOrThrow36);
                        if (query.isNull(columnIndexOrThrow37)) {
                            local.localFilePath = null;
                        } else {
                            local.localFilePath = query.getString(columnIndexOrThrow37);
                        }
                        arrayList.add(local);
                    }
                    // The finally block closes the cursor before this list is handed on to the
                    // subscriber.
                    return arrayList;
                } finally {
                    // Only the cursor is closed here. The query object stays acquired, with its
                    // bound arguments, so a later subscription can run it again.
                    query.close();
                }
            }

            // The shared query is released once the callable is collected.
            @Override
            protected void finalize() {
                acquire.release();
            }
        });
    }

    /**
     * Removes every row of one user inside a single transaction. A null user binds NULL and
     * therefore deletes nothing. A user with no rows is not an error.
     */
    @Override
    public void deleteByUserId(String str) {
        this.database.assertNotSuspendingTransaction();
        // The shared statement comes back ready for fresh binding. The release in finally returns
        // it, so the next call can reuse the same compiled SQL.
        SupportSQLiteStatement acquire = this.deleteByUserAdapter.acquire();
        if (str == null) {
            acquire.bindNull(1);
        } else {
            acquire.bindString(1, str);
        }
        // The transaction begins after binding and before execution. If executeUpdateDelete
        // throws, setTransactionSuccessful is skipped and endTransaction rolls the transaction
        // back.
        this.database.beginTransaction();
        try {
            // executeUpdateDelete returns the number of deleted rows, but the count is discarded,
            // so the caller cannot tell whether anything was removed.
            acquire.executeUpdateDelete();
            this.database.setTransactionSuccessful();
        } finally {
            this.database.endTransaction();
            this.deleteByUserAdapter.release(acquire);
        }
    }

    /**
     * Builds SQL whose placeholder count depends on the list, so it cannot use a fixed statement.
     * For user u and songs [a, b, c], the text ends in userId = ? AND songId IN (?,?,?) with 4
     * arguments: u at 1, and a, b, c at 2, 3, 4. An empty list yields IN (), which SQLite accepts
     * and which matches nothing. A null list throws at size().
     */
    @Override
    public List<RecentSongLocal> getByUserIdAndSongIds(String str, List<String> list) {
        StringBuilder newStringBuilder = StringUtil.newStringBuilder();
        newStringBuilder.append("SELECT * FROM recentsonglocal WHERE userId = ");
        newStringBuilder.append("?");
        newStringBuilder.append(" AND songId IN (");
        // The size is read once and used for both the placeholders and the argument count. The
        // list must not change before the binding loop below, or the bound values stop matching
        // the placeholders.
        int size = list.size();
        StringUtil.appendPlaceholders(newStringBuilder, size);
        newStringBuilder.append(")");
        // size + 1 reserves the first slot for the user id, ahead of the song ids.
        RoomSQLiteQuery acquire = RoomSQLiteQuery.acquire(newStringBuilder.toString(), size + 1);
        if (str == null) {
            acquire.bindNull(1);
        } else {
            acquire.bindString(1, str);
        }
        // SQL bind indices are 1-based and index 1 already holds the user, so song ids start at 2.
        int i = 2;
        // A duplicate id adds a duplicate placeholder but no duplicate row, since IN matches each
        // row at most once. A null element binds NULL and matches no row.
        for (String next : list) {
            if (next == null) {
                acquire.bindNull(i);
            } else {
                acquire.bindString(i, next);
            }
            i++;
        }
        // Unlike the Single readers, this runs at once on the caller's thread. The assertion comes
        // after binding but before any database access.
        this.database.assertNotSuspendingTransaction();
        Cursor query = DBUtil.query(this.database, acquire, false, null);
        try {
            int columnIndexOrThrow = CursorUtil.getColumnIndexOrThrow(query, "playCount");
            int columnIndexOrThrow2 = CursorUtil.getColumnIndexOrThrow(query, "opTime");
            int columnIndexOrThrow3 = CursorUtil.getColumnIndexOrThrow(query, "deviceType");
            int columnIndexOrThrow4 = CursorUtil.getColumnIndexOrThrow(query, "userId");
            int columnIndexOrThrow5 = CursorUtil.getColumnIndexOrThrow(query, "id");
            int columnIndexOrThrow6 = CursorUtil.getColumnIndexOrThrow(query, "songId");
            int columnIndexOrThrow7 = CursorUtil.getColumnIndexOrThrow(query, "songName");
            int columnIndexOrThrow8 = CursorUtil.getColumnIndexOrThrow(query, "singerId");
            int columnIndexOrThrow9 = CursorUtil.getColumnIndexOrThrow(query, "singerName");
            int columnIndexOrThrow10 = CursorUtil.getColumnIndexOrThrow(query, "singerImg");
            int columnIndexOrThrow11 = CursorUtil.getColumnIndexOrThrow(query, "albumId");
            int columnIndexOrThrow12 = CursorUtil.getColumnIndexOrThrow(query, "albumName");
            int columnIndexOrThrow13 = CursorUtil.getColumnIndexOrThrow(query, "albumImg");
            int columnIndexOrThrow14 = CursorUtil.getColumnIndexOrThrow(query, "albumImgMini");
            int columnIndexOrThrow15 = CursorUtil.getColumnIndexOrThrow(query, "albumImgSmall");
            int columnIndexOrThrow16 = CursorUtil.getColumnIndexOrThrow(query, "albumImgMedium");
            int columnIndexOrThrow17 = CursorUtil.getColumnIndexOrThrow(query, "albumImgLarge");
            int columnIndexOrThrow18 = CursorUtil.getColumnIndexOrThrow(query, "songExtraId");
            int columnIndexOrThrow19 = CursorUtil.getColumnIndexOrThrow(query, "mvId");
            int columnIndexOrThrow20 = CursorUtil.getColumnIndexOrThrow(query, "hasAccompany");
            int columnIndexOrThrow21 = CursorUtil.getColumnIndexOrThrow(query, "playableCode");
            int columnIndexOrThrow22 = CursorUtil.getColumnIndexOrThrow(query, "isVipSong");
            int columnIndexOrThrow23 = CursorUtil.getColumnIndexOrThrow(query, "tryPlayable");
            int columnIndexOrThrow24 = CursorUtil.getColumnIndexOrThrow(query, "language");
            int columnIndexOrThrow25 = CursorUtil.getColumnIndexOrThrow(query, "duration");
            int columnIndexOrThrow26 = CursorUtil.getColumnIndexOrThrow(query, "topicUrl");
            int columnIndexOrThrow27 = CursorUtil.getColumnIndexOrThrow(query, "highestQuality");
            int columnIndexOrThrow28 = CursorUtil.getColumnIndexOrThrow(query, "supportQuality");
            int columnIndexOrThrow29 = CursorUtil.getColumnIndexOrThrow(query, "formSource");
            int columnIndexOrThrow30 = CursorUtil.getColumnIndexOrThrow(query, "fromSourceId");
            int columnIndexOrThrow31 = CursorUtil.getColumnIndexOrThrow(query, "songSize");
            int columnIndexOrThrow32 = CursorUtil.getColumnIndexOrThrow(query, "songSizeHq");
            int columnIndexOrThrow33 = CursorUtil.getColumnIndexOrThrow(query, "songSizeSq");
            int columnIndexOrThrow34 = CursorUtil.getColumnIndexOrThrow(query, "tryBegin");
            int columnIndexOrThrow35 = CursorUtil.getColumnIndexOrThrow(query, "tryEnd");
            int columnIndexOrThrow36 = CursorUtil.getColumnIndexOrThrow(query, "playedTime");
            int columnIndexOrThrow37 = CursorUtil.getColumnIndexOrThrow(query, "localFilePath");
            // The query has no ORDER BY, so rows arrive in whatever order SQLite produces them,
            // not in the order of the song id list.
            ArrayList arrayList = new ArrayList(query.getCount());
            while (query.moveToNext()) {
                // The entity mapping repeats the one in getByUserId line for line. A column added
                // to the entity must be added to every reader in this class and to both binders.
                RecentSongLocal local = new RecentSongLocal();
                local.setPlayCount(query.getInt(columnIndexOrThrow));
                local.setOpTime(query.getLong(columnIndexOrThrow2));
                local.setDeviceType(query.getInt(columnIndexOrThrow3));
                if (query.isNull(columnIndexOrThrow4)) {
                    local.setUserId(null);
                } else {
                    local.setUserId(query.getString(columnIndexOrThrow4));
                }
                local.setId(query.getLong(columnIndexOrThrow5));
                if (query.isNull(columnIndexOrThrow6)) {
                    local.songId = null;
                } else {
                    local.songId = query.getString(columnIndexOrThrow6);
                }
                if (query.isNull(columnIndexOrThrow7)) {
                    local.songName = null;
                } else {
                    local.songName = query.getString(columnIndexOrThrow7);
                }
                if (query.isNull(columnIndexOrThrow8)) {
                    local.singerId = null;
                } else {
                    local.singerId = query.getString(columnIndexOrThrow8);
                }
                if (query.isNull(columnIndexOrThrow9)) {
                    local.singerName = null;
                } else {
                    local.singerName = query.getString(columnIndexOrThrow9);
                }
                if (query.isNull(columnIndexOrThrow10)) {
                    local.singerImg = null;
                } else {
                    local.singerImg = query.getString(columnIndexOrThrow10);
                }
                if (query.isNull(columnIndexOrThrow11)) {
                    local.albumId = null;
                } else {
                    local.albumId = query.getString(columnIndexOrThrow11);
                }
                if (query.isNull(columnIndexOrThrow12)) {
                    local.albumName = null;
                } else {
                    local.albumName = query.getString(columnIndexOrThrow12);
                }
                if (query.isNull(columnIndexOrThrow13)) {
                    local.albumImg = null;
                } else {
                    local.albumImg = query.getString(columnIndexOrThrow13);
                }
                if (query.isNull(columnIndexOrThrow14)) {
                    local.albumImgMini = null;
                } else {
                    local.albumImgMini = query.getString(columnIndexOrThrow14);
                }
                if (query.isNull(columnIndexOrThrow15)) {
                    local.albumImgSmall = null;
                } else {
                    local.albumImgSmall = query.getString(columnIndexOrThrow15);
                }
                if (query.isNull(columnIndexOrThrow16)) {
                    local.albumImgMedium = null;
                } else {
                    local.albumImgMedium = query.getString(columnIndexOrThrow16);
                }
                if (query.isNull(columnIndexOrThrow17)) {
                    local.albumImgLarge = null;
                } else {
                    local.albumImgLarge = query.getString(columnIndexOrThrow17);
                }
                if (query.isNull(columnIndexOrThrow18)) {
                    local.songExtraId = null;
                } else {
                    local.songExtraId = query.getString(columnIndexOrThrow18);
                }
                if (query.isNull(columnIndexOrThrow19)) {
                    local.mvId = null;
                } else {
                    local.mvId = query.getString(columnIndexOrThrow19);
                }
                local.hasAccompany = query.getInt(columnIndexOrThrow20);
                local.playableCode = query.getInt(columnIndexOrThrow21);
                local.isVipSong = query.getInt(columnIndexOrThrow22);
                local.tryPlayable = query.getInt(columnIndexOrThrow23);
                if (query.isNull(columnIndexOrThrow24)) {
                    local.language = null;
                } else {
                    local.language = query.getString(columnIndexOrThrow24);
                }
                local.duration = query.getInt(columnIndexOrThrow25);
                if (query.isNull(columnIndexOrThrow26)) {
                    local.topicUrl = null;
                } else {
                    local.topicUrl = query.getString(columnIndexOrThrow26);
                }
                if (query.isNull(columnIndexOrThrow27)) {
                    local.highestQuality = null;
                } else {
                    local.highestQuality = query.getString(columnIndexOrThrow27);
                }
                if (query.isNull(columnIndexOrThrow28)) {
                    local.supportQuality = null;
                } else {
                    local.supportQuality = query.getString(columnIndexOrThrow28);
                }
                String formSource = query.isNull(columnIndexOrThrow29) ? null : query.getString(columnIndexOrThrow29);
                local.setFormSource(formSource);
                String fromSourceId = query.isNull(columnIndexOrThrow30) ? null : query.getString(columnIndexOrThrow30);
                local.setFromSourceId(fromSourceId);
                local.songSize = query.getLong(columnIndexOrThrow31);
                local.songSizeHq = query.getLong(columnIndexOrThrow32);
                local.songSizeSq = query.getLong(columnIndexOrThrow33);
                local.tryBegin = query.getLong(columnIndexOrThrow34);
                local.tryEnd = query.getLong(columnIndexOrThrow35);
                local.playedTime = query.getLong(columnIndexOrThrow36);
                if (query.isNull(columnIndexOrThrow37)) {
                    local.localFilePath = null;
                } else {
                    local.localFilePath = query.getString(columnIndexOrThrow37);
                }
                arrayList.add(local);
            }
            // No matching rows gives an empty list; the method returns a list, never null.
            return arrayList;
        } finally {
            // Both the cursor and the pooled query are released before returning, because this
            // query runs only once.
            query.close();
            acquire.release();
        }
    }

    /**
     * Empties the whole table, every user's rows included, inside one transaction. On an empty
     * table it deletes nothing and succeeds.
     */
    @Override
    public void deleteAll() {
        this.database.assertNotSuspendingTransaction();
        SupportSQLiteStatement acquire = this.deleteAllAdapter.acquire();
        this.database.beginTransaction();
        try {
            // The statement has no parameters, so the shared instance runs exactly as acquired,
            // without binding.
            acquire.executeUpdateDelete();
            this.database.setTransactionSuccessful();
        } finally {
            this.database.endTransaction();
            this.deleteAllAdapter.release(acquire);
        }
    }

    /**
     * Looks up one row by user and song. If several rows share the pair, only the first one the
     * cursor yields is returned, and no ORDER BY decides which. If none match, or either argument
     * is null, the result is null.
     */
    @Override
    public RecentSongLocal getByUserIdAndSongId(String str, String str2) {
        // Assigned in both branches inside try, so it is set by the time finally has run and the
        // method returns.
        RecentSongLocal recentSongLocal;
        RoomSQLiteQuery acquire = RoomSQLiteQuery.acquire("SELECT * FROM recentsonglocal WHERE userId = ? AND songId = ?", 2);
        if (str == null) {
            acquire.bindNull(1);
        } else {
            acquire.bindString(1, str);
        }
        if (str2 == null) {
            acquire.bindNull(2);
        } else {
            acquire.bindString(2, str2);
        }
        this.database.assertNotSuspendingTransaction();
        Cursor query = DBUtil.query(this.database, acquire, false, null);
        try {
            int columnIndexOrThrow = CursorUtil.getColumnIndexOrThrow(query, "playCount");
            int columnIndexOrThrow2 = CursorUtil.getColumnIndexOrThrow(query, "opTime");
            int columnIndexOrThrow3 = CursorUtil.getColumnIndexOrThrow(query, "deviceType");
            int columnIndexOrThrow4 = CursorUtil.getColumnIndexOrThrow(query, "userId");
            int columnIndexOrThrow5 = CursorUtil.getColumnIndexOrThrow(query, "id");
            int columnIndexOrThrow6 = CursorUtil.getColumnIndexOrThrow(query, "songId");
            int columnIndexOrThrow7 = CursorUtil.getColumnIndexOrThrow(query, "songName");
            int columnIndexOrThrow8 = CursorUtil.getColumnIndexOrThrow(query, "singerId");
            int columnIndexOrThrow9 = CursorUtil.getColumnIndexOrThrow(query, "singerName");
            int columnIndexOrThrow10 = CursorUtil.getColumnIndexOrThrow(query, "singerImg");
            int columnIndexOrThrow11 = CursorUtil.getColumnIndexOrThrow(query, "albumId");
            int columnIndexOrThrow12 = CursorUtil.getColumnIndexOrThrow(query, "albumName");
            int columnIndexOrThrow13 = CursorUtil.getColumnIndexOrThrow(query, "albumImg");
            int columnIndexOrThrow14 = CursorUtil.getColumnIndexOrThrow(query, "albumImgMini");
            int columnIndexOrThrow15 = CursorUtil.getColumnIndexOrThrow(query, "albumImgSmall");
            int columnIndexOrThrow16 = CursorUtil.getColumnIndexOrThrow(query, "albumImgMedium");
            int columnIndexOrThrow17 = CursorUtil.getColumnIndexOrThrow(query, "albumImgLarge");
            int columnIndexOrThrow18 = CursorUtil.getColumnIndexOrThrow(query, "songExtraId");
            int columnIndexOrThrow19 = CursorUtil.getColumnIndexOrThrow(query, "mvId");
            int columnIndexOrThrow20 = CursorUtil.getColumnIndexOrThrow(query, "hasAccompany");
            int columnIndexOrThrow21 = CursorUtil.getColumnIndexOrThrow(query, "playableCode");
            int columnIndexOrThrow22 = CursorUtil.getColumnIndexOrThrow(query, "isVipSong");
            int columnIndexOrThrow23 = CursorUtil.getColumnIndexOrThrow(query, "tryPlayable");
            int columnIndexOrThrow24 = CursorUtil.getColumnIndexOrThrow(query, "language");
            int columnIndexOrThrow25 = CursorUtil.getColumnIndexOrThrow(query, "duration");
            int columnIndexOrThrow26 = CursorUtil.getColumnIndexOrThrow(query, "topicUrl");
            int columnIndexOrThrow27 = CursorUtil.getColumnIndexOrThrow(query, "highestQuality");
            int columnIndexOrThrow28 = CursorUtil.getColumnIndexOrThrow(query, "supportQuality");
            int columnIndexOrThrow29 = CursorUtil.getColumnIndexOrThrow(query, "formSource");
            int columnIndexOrThrow30 = CursorUtil.getColumnIndexOrThrow(query, "fromSourceId");
            int columnIndexOrThrow31 = CursorUtil.getColumnIndexOrThrow(query, "songSize");
            int columnIndexOrThrow32 = CursorUtil.getColumnIndexOrThrow(query, "songSizeHq");
            int columnIndexOrThrow33 = CursorUtil.getColumnIndexOrThrow(query, "songSizeSq");
            int columnIndexOrThrow34 = CursorUtil.getColumnIndexOrThrow(query, "tryBegin");
            int columnIndexOrThrow35 = CursorUtil.getColumnIndexOrThrow(query, "tryEnd");
            int columnIndexOrThrow36 = CursorUtil.getColumnIndexOrThrow(query, "playedTime");
            int columnIndexOrThrow37 = CursorUtil.getColumnIndexOrThrow(query, "localFilePath");
            // moveToFirst returns false on an empty cursor, which selects the null result instead
            // of building an entity. Any rows after the first are not read.
            if (query.moveToFirst()) {
                RecentSongLocal local = new RecentSongLocal();
                local.setPlayCount(query.getInt(columnIndexOrThrow));
                local.setOpTime(query.getLong(columnIndexOrThrow2));
                local.setDeviceType(query.getInt(columnIndexOrThrow3));
                if (query.isNull(columnIndexOrThrow4)) {
                    local.setUserId(null);
                } else {
                    local.setUserId(query.getString(columnIndexOrThrow4));
                }
                local.setId(query.getLong(columnIndexOrThrow5));
                if (query.isNull(columnIndexOrThrow6)) {
                    local.songId = null;
                } else {
                    local.songId = query.getString(columnIndexOrThrow6);
                }
                if (query.isNull(columnIndexOrThrow7)) {
                    local.songName = null;
                } else {
                    local.songName = query.getString(columnIndexOrThrow7);
                }
                if (query.isNull(columnIndexOrThrow8)) {
                    local.singerId = null;
                } else {
                    local.singerId = query.getString(columnIndexOrThrow8);
                }
                if (query.isNull(columnIndexOrThrow9)) {
                    local.singerName = null;
                } else {
                    local.singerName = query.getString(columnIndexOrThrow9);
                }
                if (query.isNull(columnIndexOrThrow10)) {
                    local.singerImg = null;
                } else {
                    local.singerImg = query.getString(columnIndexOrThrow10);
                }
                if (query.isNull(columnIndexOrThrow11)) {
                    local.albumId = null;
                } else {
                    local.albumId = query.getString(columnIndexOrThrow11);
                }
                if (query.isNull(columnIndexOrThrow12)) {
                    local.albumName = null;
                } else {
                    local.albumName = query.getString(columnIndexOrThrow12);
                }
                if (query.isNull(columnIndexOrThrow13)) {
                    local.albumImg = null;
                } else {
                    local.albumImg = query.getString(columnIndexOrThrow13);
                }
                if (query.isNull(columnIndexOrThrow14)) {
                    local.albumImgMini = null;
                } else {
                    local.albumImgMini = query.getString(columnIndexOrThrow14);
                }
                if (query.isNull(columnIndexOrThrow15)) {
                    local.albumImgSmall = null;
                } else {
                    local.albumImgSmall = query.getString(columnIndexOrThrow15);
                }
                if (query.isNull(columnIndexOrThrow16)) {
                    local.albumImgMedium = null;
                } else {
                    local.albumImgMedium = query.getString(columnIndexOrThrow16);
                }
                if (query.isNull(columnIndexOrThrow17)) {
                    local.albumImgLarge = null;
                } else {
                    local.albumImgLarge = query.getString(columnIndexOrThrow17);
                }
                if (query.isNull(columnIndexOrThrow18)) {
                    local.songExtraId = null;
                } else {
                    local.songExtraId = query.getString(columnIndexOrThrow18);
                }
                if (query.isNull(columnIndexOrThrow19)) {
                    local.mvId = null;
                } else {
                    local.mvId = query.getString(columnIndexOrThrow19);
                }
                local.hasAccompany = query.getInt(columnIndexOrThrow20);
                local.playableCode = query.getInt(columnIndexOrThrow21);
                local.isVipSong = query.getInt(columnIndexOrThrow22);
                local.tryPlayable = query.getInt(columnIndexOrThrow23);
                if (query.isNull(columnIndexOrThrow24)) {
                    local.language = null;
                } else {
                    local.language = query.getString(columnIndexOrThrow24);
                }
                local.duration = query.getInt(columnIndexOrThrow25);
                if (query.isNull(columnIndexOrThrow26)) {
                    local.topicUrl = null;
                } else {
                    local.topicUrl = query.getString(columnIndexOrThrow26);
                }
                if (query.isNull(columnIndexOrThrow27)) {
                    local.highestQuality = null;
                } else {
                    local.highestQuality = query.getString(columnIndexOrThrow27);
                }
                if (query.isNull(columnIndexOrThrow28)) {
                    local.supportQuality = null;
                } else {
                    local.supportQuality = query.getString(columnIndexOrThrow28);
                }
                local.setFormSource(query.isNull(columnIndexOrThrow29) ? null : query.getString(columnIndexOrThrow29));
                local.setFromSourceId(query.isNull(columnIndexOrThrow30) ? null : query.getString(columnIndexOrThrow30));
                local.songSize = query.getLong(columnIndexOrThrow31);
                local.songSizeHq = query.getLong(columnIndexOrThrow32);
                local.songSizeSq = query.getLong(columnIndexOrThrow33);
                local.tryBegin = query.getLong(columnIndexOrThrow34);
                local.tryEnd = query.getLong(columnIndexOrThrow35);
                local.playedTime = query.getLong(columnIndexOrThrow36);
                if (query.isNull(columnIndexOrThrow37)) {
                    local.localFilePath = null;
                } else {
                    local.localFilePath = query.getString(columnIndexOrThrow37);
                }
                // The entity built from the first row becomes the result. The cursor is not
                // advanced again, so later rows are ignored.
                recentSongLocal = local;
            } else {
                recentSongLocal = null;
            }
        } finally {
            query.close();
            acquire.release();
        }
        // The return comes after finally, so the cursor and query are already released when the
        // caller gets the entity.
        return recentSongLocal;
    }

    /**
     * Like getByUserId, but keeps only rows with opTime strictly greater than j. With j = 1000, a
     * row at opTime 1000 is left out and one at 1001 included. Rows are still ordered by
     * playedTime, not opTime, capped at 1000, and nothing runs until subscription.
     */
    @Override
    public Single<List<RecentSongLocal>> getSinceOpTime(String str, long j) {
        final RoomSQLiteQuery acquire = RoomSQLiteQuery.acquire("SELECT * FROM recentsonglocal WHERE userId =? AND opTime > ? ORDER BY playedTime DESC LIMIT 1000", 2);
        if (str == null) {
            acquire.bindNull(1);
        } else {
            acquire.bindString(1, str);
        }
        // The cutoff is bound at position 2, after the user at position 1. It is fixed when the
        // Single is created, so every subscription uses the same cutoff.
        acquire.bindLong(2, j);
        return Single.fromCallable(new Callable<List<RecentSongLocal>>() {
            @Override
            public List<RecentSongLocal> call() throws Exception {
                // The same per-row mapping as in getByUserId runs against the filtered query. The
                // cursor is opened on the subscribing thread.
                Cursor query = DBUtil.query(RecentSongLocalDaoImpl.this.database, acquire, false, null);
                try {
                    int columnIndexOrThrow = CursorUtil.getColumnIndexOrThrow(query, "playCount");
                    int columnIndexOrThrow2 = CursorUtil.getColumnIndexOrThrow(query, "opTime");
                    int columnIndexOrThrow3 = CursorUtil.getColumnIndexOrThrow(query, "deviceType");
                    int columnIndexOrThrow4 = CursorUtil.getColumnIndexOrThrow(query, "userId");
                    int columnIndexOrThrow5 = CursorUtil.getColumnIndexOrThrow(query, "id");
                    int columnIndexOrThrow6 = CursorUtil.getColumnIndexOrThrow(query, "songId");
                    int columnIndexOrThrow7 = CursorUtil.getColumnIndexOrThrow(query, "songName");
                    int columnIndexOrThrow8 = CursorUtil.getColumnIndexOrThrow(query, "singerId");
                    int columnIndexOrThrow9 = CursorUtil.getColumnIndexOrThrow(query, "singerName");
                    int columnIndexOrThrow10 = CursorUtil.getColumnIndexOrThrow(query, "singerImg");
                    int columnIndexOrThrow11 = CursorUtil.getColumnIndexOrThrow(query, "albumId");
                    int columnIndexOrThrow12 = CursorUtil.getColumnIndexOrThrow(query, "albumName");
                    int columnIndexOrThrow13 = CursorUtil.getColumnIndexOrThrow(query, "albumImg");
                    int columnIndexOrThrow14 = CursorUtil.getColumnIndexOrThrow(query, "albumImgMini");
                    int columnIndexOrThrow15 = CursorUtil.getColumnIndexOrThrow(query, "albumImgSmall");
                    int columnIndexOrThrow16 = CursorUtil.getColumnIndexOrThrow(query, "albumImgMedium");
                    int columnIndexOrThrow17 = CursorUtil.getColumnIndexOrThrow(query, "albumImgLarge");
                    int columnIndexOrThrow18 = CursorUtil.getColumnIndexOrThrow(query, "songExtraId");
                    int columnIndexOrThrow19 = CursorUtil.getColumnIndexOrThrow(query, "mvId");
                    int columnIndexOrThrow20 = CursorUtil.getColumnIndexOrThrow(query, "hasAccompany");
                    int columnIndexOrThrow21 = CursorUtil.getColumnIndexOrThrow(query, "playableCode");
                    int columnIndexOrThrow22 = CursorUtil.getColumnIndexOrThrow(query, "isVipSong");
                    int columnIndexOrThrow23 = CursorUtil.getColumnIndexOrThrow(query, "tryPlayable");
                    int columnIndexOrThrow24 = CursorUtil.getColumnIndexOrThrow(query, "language");
                    int columnIndexOrThrow25 = CursorUtil.getColumnIndexOrThrow(query, "duration");
                    int columnIndexOrThrow26 = CursorUtil.getColumnIndexOrThrow(query, "topicUrl");
                    int columnIndexOrThrow27 = CursorUtil.getColumnIndexOrThrow(query, "highestQuality");
                    int columnIndexOrThrow28 = CursorUtil.getColumnIndexOrThrow(query, "supportQuality");
                    int columnIndexOrThrow29 = CursorUtil.getColumnIndexOrThrow(query, "formSource");
                    int columnIndexOrThrow30 = CursorUtil.getColumnIndexOrThrow(query, "fromSourceId");
                    int columnIndexOrThrow31 = CursorUtil.getColumnIndexOrThrow(query, "songSize");
                    int columnIndexOrThrow32 = CursorUtil.getColumnIndexOrThrow(query, "songSizeHq");
                    int columnIndexOrThrow33 = CursorUtil.getColumnIndexOrThrow(query, "songSizeSq");
                    int columnIndexOrThrow34 = CursorUtil.getColumnIndexOrThrow(query, "tryBegin");
                    int columnIndexOrThrow35 = CursorUtil.getColumnIndexOrThrow(query, "tryEnd");
                    int columnIndexOrThrow36 = CursorUtil.getColumnIndexOrThrow(query, "playedTime");
                    int columnIndexOrThrow37 = CursorUtil.getColumnIndexOrThrow(query, "localFilePath");
                    // The row count only sizes the list up front; the while loop below decides how
                    // many entities are added.
                    ArrayList arrayList = new ArrayList(query.getCount());
                    while (query.moveToNext()) {
                        RecentSongLocal local = new RecentSongLocal();
                        local.setPlayCount(query.getInt(columnIndexOrThrow));
                        local.setOpTime(query.getLong(columnIndexOrThrow2));
                        local.setDeviceType(query.getInt(columnIndexOrThrow3));
                        if (query.isNull(columnIndexOrThrow4)) {
                            local.setUserId(null);
                        } else {
                            local.setUserId(query.getString(columnIndexOrThrow4));
                        }
                        local.setId(query.getLong(columnIndexOrThrow5));
                        if (query.isNull(columnIndexOrThrow6)) {
                            local.songId = null;
                        } else {
                            local.songId = query.getString(columnIndexOrThrow6);
                        }
                        if (query.isNull(columnIndexOrThrow7)) {
                            local.songName = null;
                        } else {
                            local.songName = query.getString(columnIndexOrThrow7);
                        }
                        if (query.isNull(columnIndexOrThrow8)) {
                            local.singerId = null;
                        } else {
                            local.singerId = query.getString(columnIndexOrThrow8);
                        }
                        if (query.isNull(columnIndexOrThrow9)) {
                            local.singerName = null;
                        } else {
                            local.singerName = query.getString(columnIndexOrThrow9);
                        }
                        if (query.isNull(columnIndexOrThrow10)) {
                            local.singerImg = null;
                        } else {
                            local.singerImg = query.getString(columnIndexOrThrow10);
                        }
                        if (query.isNull(columnIndexOrThrow11)) {
                            local.albumId = null;
                        } else {
                            local.albumId = query.getString(columnIndexOrThrow11);
                        }
                        if (query.isNull(columnIndexOrThrow12)) {
                            local.albumName = null;
                        } else {
                            local.albumName = query.getString(columnIndexOrThrow12);
                        }
                        if (query.isNull(columnIndexOrThrow13)) {
                            local.albumImg = null;
                        } else {
                            local.albumImg = query.getString(columnIndexOrThrow13);
                        }
                        if (query.isNull(columnIndexOrThrow14)) {
                            local.albumImgMini = null;
                        } else {
                            local.albumImgMini = query.getString(columnIndexOrThrow14);
                        }
                        if (query.isNull(columnIndexOrThrow15)) {
                            local.albumImgSmall = null;
                        } else {
                            local.albumImgSmall = query.getString(columnIndexOrThrow15);
                        }
                        if (query.isNull(columnIndexOrThrow16)) {
                            local.albumImgMedium = null;
                        } else {
                            local.albumImgMedium = query.getString(columnIndexOrThrow16);
                        }
                        if (query.isNull(columnIndexOrThrow17)) {
                            local.albumImgLarge = null;
                        } else {
                            local.albumImgLarge = query.getString(columnIndexOrThrow17);
                        }
                        if (query.isNull(columnIndexOrThrow18)) {
                            local.songExtraId = null;
                        } else {
                            local.songExtraId = query.getString(columnIndexOrThrow18);
                        }
                        if (query.isNull(columnIndexOrThrow19)) {
                            local.mvId = null;
                        } else {
                            local.mvId = query.getString(columnIndexOrThrow19);
                        }
                        local.hasAccompany = query.getInt(columnIndexOrThrow20);
                        local.playableCode = query.getInt(columnIndexOrThrow21);
                        local.isVipSong = query.getInt(columnIndexOrThrow22);
                        local.tryPlayable = query.getInt(columnIndexOrThrow23);
                        if (query.isNull(columnIndexOrThrow24)) {
                            local.language = null;
                        } else {
                            local.language = query.getString(columnIndexOrThrow24);
                        }
                        local.duration = query.getInt(columnIndexOrThrow25);
                        if (query.isNull(columnIndexOrThrow26)) {
                            local.topicUrl = null;
                        } else {
                            local.topicUrl = query.getString(columnIndexOrThrow26);
                        }
                        if (query.isNull(columnIndexOrThrow27)) {
                            local.highestQuality = null;
                        } else {
                            local.highestQuality = query.getString(columnIndexOrThrow27);
                        }
                        if (query.isNull(columnIndexOrThrow28)) {
                            local.supportQuality = null;
                        } else {
                            local.supportQuality = query.getString(columnIndexOrThrow28);
                        }
                        local.setFormSource(query.isNull(columnIndexOrThrow29) ? null : query.getString(columnIndexOrThrow29));
                        local.setFromSourceId(query.isNull(columnIndexOrThrow30) ? null : query.getString(columnIndexOrThrow30));
                        local.songSize = query.getLong(columnIndexOrThrow31);
                        local.songSizeHq = query.getLong(columnIndexOrThrow32);
                        local.songSizeSq = query.getLong(columnIndexOrThrow33);
                        local.tryBegin = query.getLong(columnIndexOrThrow34);
                        local.tryEnd = query.getLong(columnIndexOrThrow35);
                        local.playedTime = query.getLong(columnIndexOrThrow36);
                        if (query.isNull(columnIndexOrThrow37)) {
                            local.localFilePath = null;
                        } else {
                            local.localFilePath = query.getString(columnIndexOrThrow37);
                        }
                        arrayList.add(local);
                    }
                    // An empty list means no row for this user is newer than the cutoff. It is
                    // emitted as a normal success.
                    return arrayList;
                } finally {
                    // The cursor is closed whether mapping succeeds or throws, so a failed Single
                    // does not leave it open.
                    query.close();
                }
            }

            // The shared query is released once the callable is collected.
            @Override
            protected void finalize() {
                acquire.release();
            }
        });
    }

    /**
     * Finds rows for any of the given songs across all users. For [a, b], the SQL ends in songId
     * IN (?,?) with a at 1 and b at 2. An empty list gives IN () and an empty result. Rows come
     * back in SQLite's order, not the list's.
     */
    @Override
    public List<RecentSongLocal> getBySongIds(List<String> list) {
        StringBuilder newStringBuilder = StringUtil.newStringBuilder();
        newStringBuilder.append("SELECT * FROM recentsonglocal WHERE songId IN (");
        int size = list.size();
        StringUtil.appendPlaceholders(newStringBuilder, size);
        newStringBuilder.append(")");
        // size + 0 keeps the argument count equal to the song placeholders, since no other
        // argument comes before them.
        RoomSQLiteQuery acquire = RoomSQLiteQuery.acquire(newStringBuilder.toString(), size + 0);
        // Binding starts at 1 here because no user argument occupies the first slot.
        int i = 1;
        for (String next : list) {
            if (next == null) {
                acquire.bindNull(i);
            } else {
                acquire.bindString(i, next);
            }
            i++;
        }
        this.database.assertNotSuspendingTransaction();
        Cursor query = DBUtil.query(this.database, acquire, false, null);
        try {
            int columnIndexOrThrow = CursorUtil.getColumnIndexOrThrow(query, "playCount");
            int columnIndexOrThrow2 = CursorUtil.getColumnIndexOrThrow(query, "opTime");
            int columnIndexOrThrow3 = CursorUtil.getColumnIndexOrThrow(query, "deviceType");
            int columnIndexOrThrow4 = CursorUtil.getColumnIndexOrThrow(query, "userId");
            int columnIndexOrThrow5 = CursorUtil.getColumnIndexOrThrow(query, "id");
            int columnIndexOrThrow6 = CursorUtil.getColumnIndexOrThrow(query, "songId");
            int columnIndexOrThrow7 = CursorUtil.getColumnIndexOrThrow(query, "songName");
            int columnIndexOrThrow8 = CursorUtil.getColumnIndexOrThrow(query, "singerId");
            int columnIndexOrThrow9 = CursorUtil.getColumnIndexOrThrow(query, "singerName");
            int columnIndexOrThrow10 = CursorUtil.getColumnIndexOrThrow(query, "singerImg");
            int columnIndexOrThrow11 = CursorUtil.getColumnIndexOrThrow(query, "albumId");
            int columnIndexOrThrow12 = CursorUtil.getColumnIndexOrThrow(query, "albumName");
            int columnIndexOrThrow13 = CursorUtil.getColumnIndexOrThrow(query, "albumImg");
            int columnIndexOrThrow14 = CursorUtil.getColumnIndexOrThrow(query, "albumImgMini");
            int columnIndexOrThrow15 = CursorUtil.getColumnIndexOrThrow(query, "albumImgSmall");
            int columnIndexOrThrow16 = CursorUtil.getColumnIndexOrThrow(query, "albumImgMedium");
            int columnIndexOrThrow17 = CursorUtil.getColumnIndexOrThrow(query, "albumImgLarge");
            int columnIndexOrThrow18 = CursorUtil.getColumnIndexOrThrow(query, "songExtraId");
            int columnIndexOrThrow19 = CursorUtil.getColumnIndexOrThrow(query, "mvId");
            int columnIndexOrThrow20 = CursorUtil.getColumnIndexOrThrow(query, "hasAccompany");
            int columnIndexOrThrow21 = CursorUtil.getColumnIndexOrThrow(query, "playableCode");
            int columnIndexOrThrow22 = CursorUtil.getColumnIndexOrThrow(query, "isVipSong");
            int columnIndexOrThrow23 = CursorUtil.getColumnIndexOrThrow(query, "tryPlayable");
            int columnIndexOrThrow24 = CursorUtil.getColumnIndexOrThrow(query, "language");
            int columnIndexOrThrow25 = CursorUtil.getColumnIndexOrThrow(query, "duration");
            int columnIndexOrThrow26 = CursorUtil.getColumnIndexOrThrow(query, "topicUrl");
            int columnIndexOrThrow27 = CursorUtil.getColumnIndexOrThrow(query, "highestQuality");
            int columnIndexOrThrow28 = CursorUtil.getColumnIndexOrThrow(query, "supportQuality");
            int columnIndexOrThrow29 = CursorUtil.getColumnIndexOrThrow(query, "formSource");
            int columnIndexOrThrow30 = CursorUtil.getColumnIndexOrThrow(query, "fromSourceId");
            int columnIndexOrThrow31 = CursorUtil.getColumnIndexOrThrow(query, "songSize");
            int columnIndexOrThrow32 = CursorUtil.getColumnIndexOrThrow(query, "songSizeHq");
            int columnIndexOrThrow33 = CursorUtil.getColumnIndexOrThrow(query, "songSizeSq");
            int columnIndexOrThrow34 = CursorUtil.getColumnIndexOrThrow(query, "tryBegin");
            int columnIndexOrThrow35 = CursorUtil.getColumnIndexOrThrow(query, "tryEnd");
            int columnIndexOrThrow36 = CursorUtil.getColumnIndexOrThrow(query, "playedTime");
            int columnIndexOrThrow37 = CursorUtil.getColumnIndexOrThrow(query, "localFilePath");
            // The query does not filter by user, so a song played by two users yields two
            // entities.
            ArrayList arrayList = new ArrayList(query.getCount());
            while (query.moveToNext()) {
                // Mapped exactly as in the other readers, so each returned entity carries its own
                // id and userId, which the caller can use to tell the users' rows apart.
                RecentSongLocal local = new RecentSongLocal();
                local.setPlayCount(query.getInt(columnIndexOrThrow));
                local.setOpTime(query.getLong(columnIndexOrThrow2));
                local.setDeviceType(query.getInt(columnIndexOrThrow3));
                if (query.isNull(columnIndexOrThrow4)) {
                    local.setUserId(null);
                } else {
                    local.setUserId(query.getString(columnIndexOrThrow4));
                }
                local.setId(query.getLong(columnIndexOrThrow5));
                if (query.isNull(columnIndexOrThrow6)) {
                    local.songId = null;
                } else {
                    local.songId = query.getString(columnIndexOrThrow6);
                }
                if (query.isNull(columnIndexOrThrow7)) {
                    local.songName = null;
                } else {
                    local.songName = query.getString(columnIndexOrThrow7);
                }
                if (query.isNull(columnIndexOrThrow8)) {
                    local.singerId = null;
                } else {
                    local.singerId = query.getString(columnIndexOrThrow8);
                }
                if (query.isNull(columnIndexOrThrow9)) {
                    local.singerName = null;
                } else {
                    local.singerName = query.getString(columnIndexOrThrow9);
                }
                if (query.isNull(columnIndexOrThrow10)) {
                    local.singerImg = null;
                } else {
                    local.singerImg = query.getString(columnIndexOrThrow10);
                }
                if (query.isNull(columnIndexOrThrow11)) {
                    local.albumId = null;
                } else {
                    local.albumId = query.getString(columnIndexOrThrow11);
                }
                if (query.isNull(columnIndexOrThrow12)) {
                    local.albumName = null;
                } else {
                    local.albumName = query.getString(columnIndexOrThrow12);
                }
                if (query.isNull(columnIndexOrThrow13)) {
                    local.albumImg = null;
                } else {
                    local.albumImg = query.getString(columnIndexOrThrow13);
                }
                if (query.isNull(columnIndexOrThrow14)) {
                    local.albumImgMini = null;
                } else {
                    local.albumImgMini = query.getString(columnIndexOrThrow14);
                }
                if (query.isNull(columnIndexOrThrow15)) {
                    local.albumImgSmall = null;
                } else {
                    local.albumImgSmall = query.getString(columnIndexOrThrow15);
                }
                if (query.isNull(columnIndexOrThrow16)) {
                    local.albumImgMedium = null;
                } else {
                    local.albumImgMedium = query.getString(columnIndexOrThrow16);
                }
                if (query.isNull(columnIndexOrThrow17)) {
                    local.albumImgLarge = null;
                } else {
                    local.albumImgLarge = query.getString(columnIndexOrThrow17);
                }
                if (query.isNull(columnIndexOrThrow18)) {
                    local.songExtraId = null;
                } else {
                    local.songExtraId = query.getString(columnIndexOrThrow18);
                }
                if (query.isNull(columnIndexOrThrow19)) {
                    local.mvId = null;
                } else {
                    local.mvId = query.getString(columnIndexOrThrow19);
                }
                local.hasAccompany = query.getInt(columnIndexOrThrow20);
                local.playableCode = query.getInt(columnIndexOrThrow21);
                local.isVipSong = query.getInt(columnIndexOrThrow22);
                local.tryPlayable = query.getInt(columnIndexOrThrow23);
                if (query.isNull(columnIndexOrThrow24)) {
                    local.language = null;
                } else {
                    local.language = query.getString(columnIndexOrThrow24);
                }
                local.duration = query.getInt(columnIndexOrThrow25);
                if (query.isNull(columnIndexOrThrow26)) {
                    local.topicUrl = null;
                } else {
                    local.topicUrl = query.getString(columnIndexOrThrow26);
                }
                if (query.isNull(columnIndexOrThrow27)) {
                    local.highestQuality = null;
                } else {
                    local.highestQuality = query.getString(columnIndexOrThrow27);
                }
                if (query.isNull(columnIndexOrThrow28)) {
                    local.supportQuality = null;
                } else {
                    local.supportQuality = query.getString(columnIndexOrThrow28);
                }
                String formSource = query.isNull(columnIndexOrThrow29) ? null : query.getString(columnIndexOrThrow29);
                local.setFormSource(formSource);
                String fromSourceId = query.isNull(columnIndexOrThrow30) ? null : query.getString(columnIndexOrThrow30);
                local.setFromSourceId(fromSourceId);
                local.songSize = query.getLong(columnIndexOrThrow31);
                local.songSizeHq = query.getLong(columnIndexOrThrow32);
                local.songSizeSq = query.getLong(columnIndexOrThrow33);
                local.tryBegin = query.getLong(columnIndexOrThrow34);
                local.tryEnd = query.getLong(columnIndexOrThrow35);
                local.playedTime = query.getLong(columnIndexOrThrow36);
                if (query.isNull(columnIndexOrThrow37)) {
                    local.localFilePath = null;
                } else {
                    local.localFilePath = query.getString(columnIndexOrThrow37);
                }
                arrayList.add(local);
            }
            return arrayList;
        } finally {
            // Both cursor and query are released here even if a column lookup throws part way.
            query.close();
            acquire.release();
        }
    }

    /**
     * Removes the row or rows matching both the user and the song, in one transaction. A null in
     * either argument binds NULL, so nothing is deleted.
     */
    @Override
    public void deleteByUserIdAndSongId(String str, String str2) {
        this.database.assertNotSuspendingTransaction();
        SupportSQLiteStatement acquire = this.deleteByUserAndSongAdapter.acquire();
        if (str == null) {
            acquire.bindNull(1);
        } else {
            acquire.bindString(1, str);
        }
        if (str2 == null) {
            acquire.bindNull(2);
        } else {
            acquire.bindString(2, str2);
        }
        // Binding comes first, then execution under a transaction. On failure the transaction
        // rolls back, and the finally block still releases the statement.
        this.database.beginTransaction();
        try {
            acquire.executeUpdateDelete();
            this.database.setTransactionSuccessful();
        } finally {
            this.database.endTransaction();
            this.deleteByUserAndSongAdapter.release(acquire);
        }
    }

    /**
     * Deletes one user's rows for a list of songs. The placeholder count varies with the list, so
     * the statement is compiled fresh on each call instead of coming from a shared adapter. For
     * user u and [a, b], the SQL ends in userId = ? AND songId IN (?,?) with u at 1, a at 2 and b
     * at 3. An empty list deletes nothing.
     */
    @Override
    public void deleteByUserIdAndSongIds(String str, List<String> list) {
        this.database.assertNotSuspendingTransaction();
        StringBuilder newStringBuilder = StringUtil.newStringBuilder();
        newStringBuilder.append("DELETE FROM recentsonglocal WHERE userId = ");
        newStringBuilder.append("?");
        newStringBuilder.append(" AND songId IN (");
        StringUtil.appendPlaceholders(newStringBuilder, list.size());
        newStringBuilder.append(")");
        // Compilation happens before the transaction starts, so malformed SQL throws here without
        // opening a transaction.
        SupportSQLiteStatement compileStatement = this.database.compileStatement(newStringBuilder.toString());
        if (str == null) {
            compileStatement.bindNull(1);
        } else {
            compileStatement.bindString(1, str);
        }
        // Songs occupy index 2 onward; the counter must follow the same order in which the
        // placeholders were appended.
        int i = 2;
        for (String next : list) {
            if (next == null) {
                compileStatement.bindNull(i);
            } else {
                compileStatement.bindString(i, next);
            }
            i++;
        }
        // All matching rows go in one statement inside one transaction, so either all of them are
        // deleted or, on failure, none are.
        this.database.beginTransaction();
        try {
            compileStatement.executeUpdateDelete();
            this.database.setTransactionSuccessful();
        } finally {
            this.database.endTransaction();
        }
    }

    /**
     * Inserts or replaces one entity and returns the row id SQLite reports for the written row.
     * The transaction is marked successful only after the id has been obtained.
     */
    @Override
    public long insert(RecentSongLocal local) {
        this.database.assertNotSuspendingTransaction();
        this.database.beginTransaction();
        try {
            // insertAndReturnId binds the entity through insertAdapter's bind method, executes the
            // INSERT OR REPLACE and returns the row id of the row written.
            long insertAndReturnId = this.insertAdapter.insertAndReturnId(local);
            this.database.setTransactionSuccessful();
            // The return inside try still runs endTransaction in finally, and because success was
            // marked just before, the insert commits.
            return insertAndReturnId;
        } finally {
            this.database.endTransaction();
        }
    }

    /**
     * Removes rows for the listed songs for every user, not just one. For [a, b, c], the statement
     * is DELETE ... songId IN (?,?,?) with a, b, c bound at 1, 2, 3. An empty list deletes
     * nothing.
     */
    @Override
    public void deleteBySongIds(List<String> list) {
        this.database.assertNotSuspendingTransaction();
        StringBuilder newStringBuilder = StringUtil.newStringBuilder();
        newStringBuilder.append("DELETE FROM recentsonglocal WHERE songId IN (");
        StringUtil.appendPlaceholders(newStringBuilder, list.size());
        newStringBuilder.append(")");
        // Compiled per call for the same reason as in deleteByUserIdAndSongIds: the placeholder
        // count follows the list size.
        SupportSQLiteStatement compileStatement = this.database.compileStatement(newStringBuilder.toString());
        int i = 1;
        for (String next : list) {
            if (next == null) {
                compileStatement.bindNull(i);
            } else {
                compileStatement.bindString(i, next);
            }
            i++;
        }
        // The delete runs in its own transaction, so a failure part way leaves every listed song's
        // rows in place.
        this.database.beginTransaction();
        try {
            compileStatement.executeUpdateDelete();
            this.database.setTransactionSuccessful();
        } finally {
            this.database.endTransaction();
        }
    }

    /**
     * Rewrites all columns of the row whose id equals the entity's id. If no row has that id,
     * nothing changes and no error is raised; the affected-row count that handle returns is
     * ignored.
     */
    @Override
    public void updateOne(RecentSongLocal local) {
        this.database.assertNotSuspendingTransaction();
        this.database.beginTransaction();
        try {
            this.updateAdapter.handle(local);
            this.database.setTransactionSuccessful();
        } finally {
            this.database.endTransaction();
        }
    }

    /**
     * Deletes the row whose id equals the entity's id. The entity's other fields are not
     * consulted, and a missing row is not an error.
     */
    @Override
    public void delete(RecentSongLocal local) {
        this.database.assertNotSuspendingTransaction();
        this.database.beginTransaction();
        try {
            this.deleteAdapter.handle(local);
            this.database.setTransactionSuccessful();
        } finally {
            this.database.endTransaction();
        }
    }

    /**
     * Runs the update statement once per entity, all inside one transaction, so a failure part way
     * also rolls back the earlier updates. An empty list commits an empty transaction.
     */
    @Override
    public void update(List<RecentSongLocal> list) {
        this.database.assertNotSuspendingTransaction();
        this.database.beginTransaction();
        try {
            // handleMultiple reuses one compiled statement for each entity, rebinding all 38
            // values each time and executing it before moving on to the next entity.
            this.updateAdapter.handleMultiple(list);
            this.database.setTransactionSuccessful();
        } finally {
            this.database.endTransaction();
        }
    }

    /**
     * Returns the row with the largest playedTime across all users, or null if the table is empty.
     * Among rows tied on that playedTime, any one may be returned.
     */
    @Override
    public RecentSongLocal getLatest() {
        RecentSongLocal recentSongLocal;
        // The query takes no arguments and has LIMIT 1, so at most one row reaches the cursor.
        RoomSQLiteQuery acquire = RoomSQLiteQuery.acquire("SELECT * FROM recentsonglocal ORDER BY playedTime DESC LIMIT 1", 0);
        this.database.assertNotSuspendingTransaction();
        Cursor query = DBUtil.query(this.database, acquire, false, null);
        try {
            int columnIndexOrThrow = CursorUtil.getColumnIndexOrThrow(query, "playCount");
            int columnIndexOrThrow2 = CursorUtil.getColumnIndexOrThrow(query, "opTime");
            int columnIndexOrThrow3 = CursorUtil.getColumnIndexOrThrow(query, "deviceType");
            int columnIndexOrThrow4 = CursorUtil.getColumnIndexOrThrow(query, "userId");
            int columnIndexOrThrow5 = CursorUtil.getColumnIndexOrThrow(query, "id");
            int columnIndexOrThrow6 = CursorUtil.getColumnIndexOrThrow(query, "songId");
            int columnIndexOrThrow7 = CursorUtil.getColumnIndexOrThrow(query, "songName");
            int columnIndexOrThrow8 = CursorUtil.getColumnIndexOrThrow(query, "singerId");
            int columnIndexOrThrow9 = CursorUtil.getColumnIndexOrThrow(query, "singerName");
            int columnIndexOrThrow10 = CursorUtil.getColumnIndexOrThrow(query, "singerImg");
            int columnIndexOrThrow11 = CursorUtil.getColumnIndexOrThrow(query, "albumId");
            int columnIndexOrThrow12 = CursorUtil.getColumnIndexOrThrow(query, "albumName");
            int columnIndexOrThrow13 = CursorUtil.getColumnIndexOrThrow(query, "albumImg");
            int columnIndexOrThrow14 = CursorUtil.getColumnIndexOrThrow(query, "albumImgMini");
            int columnIndexOrThrow15 = CursorUtil.getColumnIndexOrThrow(query, "albumImgSmall");
            int columnIndexOrThrow16 = CursorUtil.getColumnIndexOrThrow(query, "albumImgMedium");
            int columnIndexOrThrow17 = CursorUtil.getColumnIndexOrThrow(query, "albumImgLarge");
            int columnIndexOrThrow18 = CursorUtil.getColumnIndexOrThrow(query, "songExtraId");
            int columnIndexOrThrow19 = CursorUtil.getColumnIndexOrThrow(query, "mvId");
            int columnIndexOrThrow20 = CursorUtil.getColumnIndexOrThrow(query, "hasAccompany");
            int columnIndexOrThrow21 = CursorUtil.getColumnIndexOrThrow(query, "playableCode");
            int columnIndexOrThrow22 = CursorUtil.getColumnIndexOrThrow(query, "isVipSong");
            int columnIndexOrThrow23 = CursorUtil.getColumnIndexOrThrow(query, "tryPlayable");
            int columnIndexOrThrow24 = CursorUtil.getColumnIndexOrThrow(query, "language");
            int columnIndexOrThrow25 = CursorUtil.getColumnIndexOrThrow(query, "duration");
            int columnIndexOrThrow26 = CursorUtil.getColumnIndexOrThrow(query, "topicUrl");
            int columnIndexOrThrow27 = CursorUtil.getColumnIndexOrThrow(query, "highestQuality");
            int columnIndexOrThrow28 = CursorUtil.getColumnIndexOrThrow(query, "supportQuality");
            int columnIndexOrThrow29 = CursorUtil.getColumnIndexOrThrow(query, "formSource");
            int columnIndexOrThrow30 = CursorUtil.getColumnIndexOrThrow(query, "fromSourceId");
            int columnIndexOrThrow31 = CursorUtil.getColumnIndexOrThrow(query, "songSize");
            int columnIndexOrThrow32 = CursorUtil.getColumnIndexOrThrow(query, "songSizeHq");
            int columnIndexOrThrow33 = CursorUtil.getColumnIndexOrThrow(query, "songSizeSq");
            int columnIndexOrThrow34 = CursorUtil.getColumnIndexOrThrow(query, "tryBegin");
            int columnIndexOrThrow35 = CursorUtil.getColumnIndexOrThrow(query, "tryEnd");
            int columnIndexOrThrow36 = CursorUtil.getColumnIndexOrThrow(query, "playedTime");
            int columnIndexOrThrow37 = CursorUtil.getColumnIndexOrThrow(query, "localFilePath");
            // An empty table leaves the cursor with no first row, which leads to the null branch
            // below.
            if (query.moveToFirst()) {
                RecentSongLocal local = new RecentSongLocal();
                local.setPlayCount(query.getInt(columnIndexOrThrow));
                local.setOpTime(query.getLong(columnIndexOrThrow2));
                local.setDeviceType(query.getInt(columnIndexOrThrow3));
                if (query.isNull(columnIndexOrThrow4)) {
                    local.setUserId(null);
                } else {
                    local.setUserId(query.getString(columnIndexOrThrow4));
                }
                local.setId(query.getLong(columnIndexOrThrow5));
                if (query.isNull(columnIndexOrThrow6)) {
                    local.songId = null;
                } else {
                    local.songId = query.getString(columnIndexOrThrow6);
                }
                if (query.isNull(columnIndexOrThrow7)) {
                    local.songName = null;
                } else {
                    local.songName = query.getString(columnIndexOrThrow7);
                }
                if (query.isNull(columnIndexOrThrow8)) {
                    local.singerId = null;
                } else {
                    local.singerId = query.getString(columnIndexOrThrow8);
                }
                if (query.isNull(columnIndexOrThrow9)) {
                    local.singerName = null;
                } else {
                    local.singerName = query.getString(columnIndexOrThrow9);
                }
                if (query.isNull(columnIndexOrThrow10)) {
                    local.singerImg = null;
                } else {
                    local.singerImg = query.getString(columnIndexOrThrow10);
                }
                if (query.isNull(columnIndexOrThrow11)) {
                    local.albumId = null;
                } else {
                    local.albumId = query.getString(columnIndexOrThrow11);
                }
                if (query.isNull(columnIndexOrThrow12)) {
                    local.albumName = null;
                } else {
                    local.albumName = query.getString(columnIndexOrThrow12);
                }
                if (query.isNull(columnIndexOrThrow13)) {
                    local.albumImg = null;
                } else {
                    local.albumImg = query.getString(columnIndexOrThrow13);
                }
                if (query.isNull(columnIndexOrThrow14)) {
                    local.albumImgMini = null;
                } else {
                    local.albumImgMini = query.getString(columnIndexOrThrow14);
                }
                if (query.isNull(columnIndexOrThrow15)) {
                    local.albumImgSmall = null;
                } else {
                    local.albumImgSmall = query.getString(columnIndexOrThrow15);
                }
                if (query.isNull(columnIndexOrThrow16)) {
                    local.albumImgMedium = null;
                } else {
                    local.albumImgMedium = query.getString(columnIndexOrThrow16);
                }
                if (query.isNull(columnIndexOrThrow17)) {
                    local.albumImgLarge = null;
                } else {
                    local.albumImgLarge = query.getString(columnIndexOrThrow17);
                }
                if (query.isNull(columnIndexOrThrow18)) {
                    local.songExtraId = null;
                } else {
                    local.songExtraId = query.getString(columnIndexOrThrow18);
                }
                if (query.isNull(columnIndexOrThrow19)) {
                    local.mvId = null;
                } else {
                    local.mvId = query.getString(columnIndexOrThrow19);
                }
                local.hasAccompany = query.getInt(columnIndexOrThrow20);
                local.playableCode = query.getInt(columnIndexOrThrow21);
                local.isVipSong = query.getInt(columnIndexOrThrow22);
                local.tryPlayable = query.getInt(columnIndexOrThrow23);
                if (query.isNull(columnIndexOrThrow24)) {
                    local.language = null;
                } else {
                    local.language = query.getString(columnIndexOrThrow24);
                }
                local.duration = query.getInt(columnIndexOrThrow25);
                if (query.isNull(columnIndexOrThrow26)) {
                    local.topicUrl = null;
                } else {
                    local.topicUrl = query.getString(columnIndexOrThrow26);
                }
                if (query.isNull(columnIndexOrThrow27)) {
                    local.highestQuality = null;
                } else {
                    local.highestQuality = query.getString(columnIndexOrThrow27);
                }
                if (query.isNull(columnIndexOrThrow28)) {
                    local.supportQuality = null;
                } else {
                    local.supportQuality = query.getString(columnIndexOrThrow28);
                }
                local.setFormSource(query.isNull(columnIndexOrThrow29) ? null : query.getString(columnIndexOrThrow29));
                local.setFromSourceId(query.isNull(columnIndexOrThrow30) ? null : query.getString(columnIndexOrThrow30));
                local.songSize = query.getLong(columnIndexOrThrow31);
                local.songSizeHq = query.getLong(columnIndexOrThrow32);
                local.songSizeSq = query.getLong(columnIndexOrThrow33);
                local.tryBegin = query.getLong(columnIndexOrThrow34);
                local.tryEnd = query.getLong(columnIndexOrThrow35);
                local.playedTime = query.getLong(columnIndexOrThrow36);
                if (query.isNull(columnIndexOrThrow37)) {
                    local.localFilePath = null;
                } else {
                    local.localFilePath = query.getString(columnIndexOrThrow37);
                }
                recentSongLocal = local;
            } else {
                // Reached only when the table has no rows at all, since the query has no filter.
                recentSongLocal = null;
            }
        } finally {
            query.close();
            acquire.release();
        }
        return recentSongLocal;
    }

    /**
     * Returns an immutable empty list because every column is bound with bindLong or bindString
     * directly, so no converter classes take part in this DAO.
     */
    public static List<Class<?>> getRequiredConverters() {
        return Collections.emptyList();
    }
}
