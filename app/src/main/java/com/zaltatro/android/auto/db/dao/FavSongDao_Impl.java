/*
 * Implements the favourite-song DAO on Room's SQLite database, mapping each SongEntity field to
 * one FavSong column. Writes go through the insertion and deletion adapters built in the
 * constructor or through a shared DELETE statement, each in its own transaction. queryList defers
 * list reads into an RxJava Maybe, so those queries run only on subscription. The count and
 * single-song lookups run at once on the calling thread. readRow turns a cursor row back into an
 * entity, the reverse of the insertion adapter's bind.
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

import com.zaltatro.ultimatetv.data.entity.SongEntity;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.concurrent.Callable;

import io.reactivex.Maybe;

/**
 * Room DAO for the FavSong table (one column per SongEntity field, keyed on songId). Every write
 * runs in its own transaction.
 */
public final class FavSongDao_Impl implements FavSongDao {
    /**
     * Schema of FavSong: 37 columns in the same order as the insert's bind indexes 1 to 37, with
     * songId as the NOT NULL primary key. Numbers and the isDeviceMediaAssets flag are stored as
     * INTEGER.
     */
    public static final String CREATE_TABLE = "CREATE TABLE IF NOT EXISTS `FavSong` (`updateTimestamp` INTEGER NOT NULL, `userId` TEXT, `songId` TEXT NOT NULL, `songName` TEXT, `singerId` TEXT, `singerName` TEXT, `singerImg` TEXT, `albumId` TEXT, `albumName` TEXT, `albumSizableImg` TEXT, `albumImg` TEXT, `albumImgMini` TEXT, `albumImgSmall` TEXT, `albumImgMedium` TEXT, `albumImgLarge` TEXT, `songExtraId` TEXT, `mvId` TEXT, `hasAccompany` INTEGER NOT NULL, `playableCode` INTEGER NOT NULL, `freeToken` TEXT, `isVipSong` INTEGER NOT NULL, `tryPlayable` INTEGER NOT NULL, `language` TEXT, `duration` INTEGER NOT NULL, `topicUrl` TEXT, `highestQuality` TEXT, `supportQuality` TEXT, `mvSupportQuality` TEXT, `fromSource` TEXT, `fromSourceId` TEXT, `songSize` INTEGER NOT NULL, `songSizeHq` INTEGER NOT NULL, `songSizeSq` INTEGER NOT NULL, `tryBegin` INTEGER NOT NULL, `tryEnd` INTEGER NOT NULL, `insertTime` INTEGER NOT NULL, `isDeviceMediaAssets` INTEGER NOT NULL, PRIMARY KEY(`songId`))";

    private final RoomDatabase database;
    /**
     * On a songId clash the whole row is replaced, so every column, insertTime included, takes the
     * new entity's value.
     */
    private final EntityInsertionAdapter<SongEntity> insertionAdapterOfSongEntity;
    /**
     * Deletes by songId alone; the other fields of the passed entity are ignored.
     */
    private final EntityDeletionOrUpdateAdapter<SongEntity> deletionAdapterOfSongEntity;
    private final SharedSQLiteStatement preparedStatementDeleteAll;

    public FavSongDao_Impl(final RoomDatabase __db) {
        this.database = __db;
        this.insertionAdapterOfSongEntity = new EntityInsertionAdapter<SongEntity>(__db) {
            @Override
            public String createQuery() {
                return "INSERT OR REPLACE INTO `FavSong` (`updateTimestamp`,`userId`,`songId`,`songName`,`singerId`,`singerName`,`singerImg`,`albumId`,`albumName`,`albumSizableImg`,`albumImg`,`albumImgMini`,`albumImgSmall`,`albumImgMedium`,`albumImgLarge`,`songExtraId`,`mvId`,`hasAccompany`,`playableCode`,`freeToken`,`isVipSong`,`tryPlayable`,`language`,`duration`,`topicUrl`,`highestQuality`,`supportQuality`,`mvSupportQuality`,`fromSource`,`fromSourceId`,`songSize`,`songSizeHq`,`songSizeSq`,`tryBegin`,`tryEnd`,`insertTime`,`isDeviceMediaAssets`) VALUES (?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?)";
            }

            @Override
            public void bind(SupportSQLiteStatement stmt, SongEntity value) {
                // The bind indexes must match the column list above one for one. Adding a column
                // means changing this SQL, this method, readRow and CREATE_TABLE together.
                stmt.bindLong(1, value.updateTimestamp);
                bindString(stmt, 2, value.userId);
                bindString(stmt, 3, value.songId);
                bindString(stmt, 4, value.songName);
                bindString(stmt, 5, value.singerId);
                bindString(stmt, 6, value.singerName);
                bindString(stmt, 7, value.singerImg);
                bindString(stmt, 8, value.albumId);
                bindString(stmt, 9, value.albumName);
                bindString(stmt, 10, value.albumSizableImg);
                bindString(stmt, 11, value.albumImg);
                bindString(stmt, 12, value.albumImgMini);
                bindString(stmt, 13, value.albumImgSmall);
                bindString(stmt, 14, value.albumImgMedium);
                bindString(stmt, 15, value.albumImgLarge);
                bindString(stmt, 16, value.songExtraId);
                bindString(stmt, 17, value.mvId);
                stmt.bindLong(18, value.hasAccompany);
                stmt.bindLong(19, value.playableCode);
                bindString(stmt, 20, value.freeToken);
                stmt.bindLong(21, value.isVipSong);
                stmt.bindLong(22, value.tryPlayable);
                bindString(stmt, 23, value.language);
                stmt.bindLong(24, value.duration);
                bindString(stmt, 25, value.topicUrl);
                bindString(stmt, 26, value.highestQuality);
                bindString(stmt, 27, value.supportQuality);
                bindString(stmt, 28, value.mvSupportQuality);
                bindString(stmt, 29, value.fromSource);
                bindString(stmt, 30, value.fromSourceId);
                stmt.bindLong(31, value.songSize);
                stmt.bindLong(32, value.songSizeHq);
                stmt.bindLong(33, value.songSizeSq);
                stmt.bindLong(34, value.tryBegin);
                stmt.bindLong(35, value.tryEnd);
                stmt.bindLong(36, value.insertTime);
                // The boolean is stored as 1 or 0, and readRow turns any non-zero value back into
                // true.
                stmt.bindLong(37, value.isDeviceMediaAssets ? 1 : 0);
            }
        };
        this.deletionAdapterOfSongEntity = new EntityDeletionOrUpdateAdapter<SongEntity>(__db) {
            @Override
            public String createQuery() {
                return "DELETE FROM `FavSong` WHERE `songId` = ?";
            }

            @Override
            public void bind(SupportSQLiteStatement stmt, SongEntity value) {
                bindString(stmt, 1, value.songId);
            }
        };
        this.preparedStatementDeleteAll = new SharedSQLiteStatement(__db) {
            @Override
            public String createQuery() {
                return "DELETE FROM FavSong";
            }
        };
    }

    /**
     * Binds SQL NULL for null strings, which the nullable TEXT columns accept. A null songId in
     * the delete matches no row.
     */
    private static void bindString(SupportSQLiteStatement stmt, int index, String value) {
        if (value == null) {
            stmt.bindNull(index);
        } else {
            stmt.bindString(index, value);
        }
    }

    @Override
    public Maybe<List<SongEntity>> getAll() {
        // -1 tells queryList to bind no argument, because this SQL has no placeholder.
        return queryList("SELECT * FROM FavSong ORDER BY insertTime DESC", -1);
    }

    @Override
    public Maybe<List<SongEntity>> getLimitFavoriteSongs(final int limit) {
        // For limit 20 the placeholder gets 20, so at most the 20 newest favourites come back;
        // limit 0 gives an empty list.
        return queryList("SELECT * FROM FavSong ORDER BY insertTime DESC LIMIT ?", limit);
    }

    @Override
    public long getCount() {
        final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire("SELECT COUNT(*) FROM FavSong", 0);
        this.database.assertNotSuspendingTransaction();
        final Cursor _cursor = DBUtil.query(this.database, _statement, false, null);
        try {
            // COUNT(*) yields one row even on an empty table, so the 0 fallback only covers a
            // cursor that has no rows.
            return _cursor.moveToFirst() ? _cursor.getLong(0) : 0;
        } finally {
            _cursor.close();
            _statement.release();
        }
    }

    @Override
    public SongEntity getSong(final String songId) {
        final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire("SELECT * FROM FavSong WHERE songId = ?", 1);
        // Same null handling as bindString: a null id binds NULL, which matches no row, so null is
        // returned.
        if (songId == null) {
            _statement.bindNull(1);
        } else {
            _statement.bindString(1, songId);
        }
        this.database.assertNotSuspendingTransaction();
        final Cursor _cursor = DBUtil.query(this.database, _statement, false, null);
        try {
            // songId is the primary key, so at most one row exists, and no row gives null.
            return _cursor.moveToFirst() ? readRow(_cursor) : null;
        } finally {
            _cursor.close();
            _statement.release();
        }
    }

    @Override
    public void insertSong(final SongEntity song) {
        this.database.assertNotSuspendingTransaction();
        // With the replace strategy a song already stored is overwritten, not duplicated.
        this.database.beginTransaction();
        try {
            this.insertionAdapterOfSongEntity.insert(song);
            this.database.setTransactionSuccessful();
        } finally {
            this.database.endTransaction();
        }
    }

    @Override
    public void insertAll(final List<SongEntity> songs) {
        this.database.assertNotSuspendingTransaction();
        // The whole list is written in one transaction. If any row fails, setTransactionSuccessful
        // is skipped and endTransaction rolls back the rows already written in this call.
        this.database.beginTransaction();
        try {
            this.insertionAdapterOfSongEntity.insert(songs);
            this.database.setTransactionSuccessful();
        } finally {
            this.database.endTransaction();
        }
    }

    @Override
    public void deleteSong(final SongEntity song) {
        this.database.assertNotSuspendingTransaction();
        this.database.beginTransaction();
        try {
            // handle runs the DELETE bound with the song's songId; a song not in the table changes
            // nothing.
            this.deletionAdapterOfSongEntity.handle(song);
            this.database.setTransactionSuccessful();
        } finally {
            this.database.endTransaction();
        }
    }

    @Override
    public void deleteAll() {
        this.database.assertNotSuspendingTransaction();
        // Acquired before the transaction and released in finally after endTransaction, so the
        // shared statement returns for reuse even if the delete throws.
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

    /** One read of the list when subscribed; limit < 0 binds nothing. */
    private Maybe<List<SongEntity>> queryList(final String sql, final int limit) {
        // fromCallable defers the query until subscription and runs it again for each subscriber,
        // on the thread that subscribes. The list returned is never null, though it may be empty,
        // so the Maybe emits a value rather than completing empty. An SQL error reaches onError.
        return Maybe.fromCallable(new Callable<List<SongEntity>>() {
            @Override
            public List<SongEntity> call() throws Exception {
                // The argument count must match the placeholders: 1 when the SQL has LIMIT ?,
                // otherwise 0.
                final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(sql, limit < 0 ? 0 : 1);
                if (limit >= 0) {
                    _statement.bindLong(1, limit);
                }
                final Cursor _cursor = DBUtil.query(FavSongDao_Impl.this.database, _statement, false, null);
                try {
                    // Rows arrive newest first because of the SQL's insertTime DESC and are kept
                    // in that order.
                    final List<SongEntity> _result = new ArrayList<>(_cursor.getCount());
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

    /**
     * Columns are found by name, so the order of SELECT * doesn't matter, and
     * getColumnIndexOrThrow throws when a column is missing from the cursor. Every field set here
     * must mirror one bound by the insertion adapter.
     */
    private static SongEntity readRow(Cursor _cursor) {
        final SongEntity _item = new SongEntity();
            _item.updateTimestamp = _cursor.getLong(CursorUtil.getColumnIndexOrThrow(_cursor, "updateTimestamp"));
            _item.userId = _cursor.getString(CursorUtil.getColumnIndexOrThrow(_cursor, "userId"));
            _item.songId = _cursor.getString(CursorUtil.getColumnIndexOrThrow(_cursor, "songId"));
            _item.songName = _cursor.getString(CursorUtil.getColumnIndexOrThrow(_cursor, "songName"));
            _item.singerId = _cursor.getString(CursorUtil.getColumnIndexOrThrow(_cursor, "singerId"));
            _item.singerName = _cursor.getString(CursorUtil.getColumnIndexOrThrow(_cursor, "singerName"));
            _item.singerImg = _cursor.getString(CursorUtil.getColumnIndexOrThrow(_cursor, "singerImg"));
            _item.albumId = _cursor.getString(CursorUtil.getColumnIndexOrThrow(_cursor, "albumId"));
            _item.albumName = _cursor.getString(CursorUtil.getColumnIndexOrThrow(_cursor, "albumName"));
            _item.albumSizableImg = _cursor.getString(CursorUtil.getColumnIndexOrThrow(_cursor, "albumSizableImg"));
            _item.albumImg = _cursor.getString(CursorUtil.getColumnIndexOrThrow(_cursor, "albumImg"));
            _item.albumImgMini = _cursor.getString(CursorUtil.getColumnIndexOrThrow(_cursor, "albumImgMini"));
            _item.albumImgSmall = _cursor.getString(CursorUtil.getColumnIndexOrThrow(_cursor, "albumImgSmall"));
            _item.albumImgMedium = _cursor.getString(CursorUtil.getColumnIndexOrThrow(_cursor, "albumImgMedium"));
            _item.albumImgLarge = _cursor.getString(CursorUtil.getColumnIndexOrThrow(_cursor, "albumImgLarge"));
            _item.songExtraId = _cursor.getString(CursorUtil.getColumnIndexOrThrow(_cursor, "songExtraId"));
            _item.mvId = _cursor.getString(CursorUtil.getColumnIndexOrThrow(_cursor, "mvId"));
            _item.hasAccompany = _cursor.getInt(CursorUtil.getColumnIndexOrThrow(_cursor, "hasAccompany"));
            _item.playableCode = _cursor.getInt(CursorUtil.getColumnIndexOrThrow(_cursor, "playableCode"));
            _item.freeToken = _cursor.getString(CursorUtil.getColumnIndexOrThrow(_cursor, "freeToken"));
            _item.isVipSong = _cursor.getInt(CursorUtil.getColumnIndexOrThrow(_cursor, "isVipSong"));
            _item.tryPlayable = _cursor.getInt(CursorUtil.getColumnIndexOrThrow(_cursor, "tryPlayable"));
            _item.language = _cursor.getString(CursorUtil.getColumnIndexOrThrow(_cursor, "language"));
            _item.duration = _cursor.getInt(CursorUtil.getColumnIndexOrThrow(_cursor, "duration"));
            _item.topicUrl = _cursor.getString(CursorUtil.getColumnIndexOrThrow(_cursor, "topicUrl"));
            _item.highestQuality = _cursor.getString(CursorUtil.getColumnIndexOrThrow(_cursor, "highestQuality"));
            _item.supportQuality = _cursor.getString(CursorUtil.getColumnIndexOrThrow(_cursor, "supportQuality"));
            _item.mvSupportQuality = _cursor.getString(CursorUtil.getColumnIndexOrThrow(_cursor, "mvSupportQuality"));
            _item.fromSource = _cursor.getString(CursorUtil.getColumnIndexOrThrow(_cursor, "fromSource"));
            _item.fromSourceId = _cursor.getString(CursorUtil.getColumnIndexOrThrow(_cursor, "fromSourceId"));
            _item.songSize = _cursor.getLong(CursorUtil.getColumnIndexOrThrow(_cursor, "songSize"));
            _item.songSizeHq = _cursor.getLong(CursorUtil.getColumnIndexOrThrow(_cursor, "songSizeHq"));
            _item.songSizeSq = _cursor.getLong(CursorUtil.getColumnIndexOrThrow(_cursor, "songSizeSq"));
            _item.tryBegin = _cursor.getLong(CursorUtil.getColumnIndexOrThrow(_cursor, "tryBegin"));
            _item.tryEnd = _cursor.getLong(CursorUtil.getColumnIndexOrThrow(_cursor, "tryEnd"));
            _item.insertTime = _cursor.getLong(CursorUtil.getColumnIndexOrThrow(_cursor, "insertTime"));
            _item.isDeviceMediaAssets = _cursor.getInt(CursorUtil.getColumnIndexOrThrow(_cursor, "isDeviceMediaAssets")) != 0;
        return _item;
    }

    /**
     * Empty, because every column is a string, number or boolean that Room maps without a type
     * converter.
     */
    public static List<Class<?>> getRequiredConverters() {
        return Collections.emptyList();
    }
}
