/*
 * Stores and reads per-user song records in the SongEntity table through Room, moving 37 columns
 * between each SongEntity object and a table row in one fixed column order. The constructor builds
 * four reusable statements, which the write methods borrow on each call: an insert-or-replace
 * adapter, an update adapter that matches rows by userId and songId, and two delete statements.
 * The read methods instead build a pooled query on each call, map the cursor back into SongEntity
 * objects, and close the cursor and release the query in a finally block. Each write runs in its
 * own transaction, which commits only if setTransactionSuccessful runs before endTransaction. Each
 * select, update and delete filters on userId with an equals comparison, and SQL equality never
 * matches NULL, so a null userId finds, counts, changes and deletes nothing.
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
import androidx.sqlite.db.SupportSQLiteStatement;

import com.zaltatro.ultimatetv.data.entity.SongEntity;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

/**
 * Implements SongDao on a single RoomDatabase handed to the constructor. The statement helpers
 * built there are reused for the object's lifetime, so an instance should live as long as that
 * database does. None of the methods sets timestamps or defaults: each entity field is written
 * exactly as the caller filled it, and each read copies the stored values back unchanged.
 */
public final class SongDaoImpl implements SongDao {
    /**
     * The database that every method checks for suspending transactions, opens transactions on and
     * queries through. Each statement helper below was built against this same instance.
     */
    private final RoomDatabase database;

    /**
     * Writes a whole SongEntity with INSERT OR REPLACE. When the new row clashes with an existing
     * row on any uniqueness constraint the table declares, SQLite deletes the old row and inserts
     * the new one rather than failing.
     */
    private final EntityInsertionAdapter<SongEntity> insertionAdapter;

    /**
     * Rewrites every column of the row whose userId and songId equal the entity's own, using
     * UPDATE OR REPLACE, so a clash with another row's uniqueness constraint removes that other
     * row.
     */
    private final EntityDeletionOrUpdateAdapter<SongEntity> updateAdapter;

    /**
     * Reused compiled delete for one song of one user. It is borrowed with acquire and handed back
     * with release in deleteBySongId.
     */
    private final SharedSQLiteStatement deleteByIdStatement;

    /**
     * Reused compiled delete for all songs of one user, borrowed and released in
     * deleteAllByUserId.
     */
    private final SharedSQLiteStatement deleteByUserIdStatement;

    /**
     * Builds the statement helpers only. SQL for each of them is produced by its createQuery
     * override when Room first needs it, so no database work happens in the constructor.
     */
    public SongDaoImpl(RoomDatabase __db) {
        this.database = __db;
        // Binding for inserts. Placeholder n in bind must name the same column as position n in
        // the column list of createQuery, so adding, removing or reordering a column means
        // changing both in step.
        this.insertionAdapter = new EntityInsertionAdapter<SongEntity>(__db) {
            @Override
            public String createQuery() {
                // The column list and the 37 placeholders line up one to one, so updateTimestamp
                // is bound to 1 and insertTime to 37.
                return "INSERT OR REPLACE INTO `SongEntity` (`updateTimestamp`,`userId`,`songId`,`songName`,`singerId`,`singerName`,`singerImg`,`albumId`,`albumName`,`albumSizableImg`,`albumImg`,`albumImgMini`,`albumImgSmall`,`albumImgMedium`,`albumImgLarge`,`songExtraId`,`mvId`,`hasAccompany`,`playableCode`,`freeToken`,`isVipSong`,`tryPlayable`,`language`,`duration`,`topicUrl`,`highestQuality`,`supportQuality`,`mvSupportQuality`,`fromSource`,`fromSourceId`,`songSize`,`songSizeHq`,`songSizeSq`,`tryBegin`,`tryEnd`,`isDeviceMediaAssets`,`insertTime`) VALUES (?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?)";
            }

            @Override
            public void bind(SupportSQLiteStatement stmt, SongEntity value) {
                // Primitive long fields are bound directly and never bound as null, so their
                // columns receive whatever number the entity holds, including 0 when the caller
                // left it unset.
                stmt.bindLong(1, value.updateTimestamp);
                // Each String field goes through the same pattern: null is bound as SQL NULL,
                // because bindString does not take null, and any other value is bound as text.
                // This repeats for every string column down to fromSourceId.
                if (value.userId == null) {
                    stmt.bindNull(2);
                } else {
                    stmt.bindString(2, value.userId);
                }
                if (value.songId == null) {
                    stmt.bindNull(3);
                } else {
                    stmt.bindString(3, value.songId);
                }
                if (value.songName == null) {
                    stmt.bindNull(4);
                } else {
                    stmt.bindString(4, value.songName);
                }
                if (value.singerId == null) {
                    stmt.bindNull(5);
                } else {
                    stmt.bindString(5, value.singerId);
                }
                if (value.singerName == null) {
                    stmt.bindNull(6);
                } else {
                    stmt.bindString(6, value.singerName);
                }
                if (value.singerImg == null) {
                    stmt.bindNull(7);
                } else {
                    stmt.bindString(7, value.singerImg);
                }
                if (value.albumId == null) {
                    stmt.bindNull(8);
                } else {
                    stmt.bindString(8, value.albumId);
                }
                if (value.albumName == null) {
                    stmt.bindNull(9);
                } else {
                    stmt.bindString(9, value.albumName);
                }
                if (value.albumSizableImg == null) {
                    stmt.bindNull(10);
                } else {
                    stmt.bindString(10, value.albumSizableImg);
                }
                if (value.albumImg == null) {
                    stmt.bindNull(11);
                } else {
                    stmt.bindString(11, value.albumImg);
                }
                if (value.albumImgMini == null) {
                    stmt.bindNull(12);
                } else {
                    stmt.bindString(12, value.albumImgMini);
                }
                if (value.albumImgSmall == null) {
                    stmt.bindNull(13);
                } else {
                    stmt.bindString(13, value.albumImgSmall);
                }
                if (value.albumImgMedium == null) {
                    stmt.bindNull(14);
                } else {
                    stmt.bindString(14, value.albumImgMedium);
                }
                if (value.albumImgLarge == null) {
                    stmt.bindNull(15);
                } else {
                    stmt.bindString(15, value.albumImgLarge);
                }
                if (value.songExtraId == null) {
                    stmt.bindNull(16);
                } else {
                    stmt.bindString(16, value.songExtraId);
                }
                if (value.mvId == null) {
                    stmt.bindNull(17);
                } else {
                    stmt.bindString(17, value.mvId);
                }
                // hasAccompany, playableCode, isVipSong, tryPlayable and duration are int fields
                // stored as integers. Their range and meaning are left to the caller, and no value
                // is checked here.
                stmt.bindLong(18, value.hasAccompany);
                stmt.bindLong(19, value.playableCode);
                if (value.freeToken == null) {
                    stmt.bindNull(20);
                } else {
                    stmt.bindString(20, value.freeToken);
                }
                stmt.bindLong(21, value.isVipSong);
                stmt.bindLong(22, value.tryPlayable);
                if (value.language == null) {
                    stmt.bindNull(23);
                } else {
                    stmt.bindString(23, value.language);
                }
                stmt.bindLong(24, value.duration);
                if (value.topicUrl == null) {
                    stmt.bindNull(25);
                } else {
                    stmt.bindString(25, value.topicUrl);
                }
                if (value.highestQuality == null) {
                    stmt.bindNull(26);
                } else {
                    stmt.bindString(26, value.highestQuality);
                }
                if (value.supportQuality == null) {
                    stmt.bindNull(27);
                } else {
                    stmt.bindString(27, value.supportQuality);
                }
                if (value.mvSupportQuality == null) {
                    stmt.bindNull(28);
                } else {
                    stmt.bindString(28, value.mvSupportQuality);
                }
                if (value.fromSource == null) {
                    stmt.bindNull(29);
                } else {
                    stmt.bindString(29, value.fromSource);
                }
                if (value.fromSourceId == null) {
                    stmt.bindNull(30);
                } else {
                    stmt.bindString(30, value.fromSourceId);
                }
                // The three size fields and the try range are longs written as they are. For
                // example, tryBegin 30000 and tryEnd 60000 become columns 34 and 35 unchanged,
                // with no check that the start comes before the end.
                stmt.bindLong(31, value.songSize);
                stmt.bindLong(32, value.songSizeHq);
                stmt.bindLong(33, value.songSizeSq);
                stmt.bindLong(34, value.tryBegin);
                stmt.bindLong(35, value.tryEnd);
                // SQLite has no boolean type, so the flag is stored as an integer, with true
                // becoming 1 and false becoming 0. The read methods turn it back with a nonzero
                // test.
                final int _tmp;
                _tmp = value.isDeviceMediaAssets ? 1 : 0;
                stmt.bindLong(36, _tmp);
                // insertTime fills the last placeholder. Because the write is an
                // insert-or-replace, a replaced row takes this new value and the old row's
                // insertTime is not kept.
                stmt.bindLong(37, value.insertTime);
            }
        };
        // Binding for updates. The statement has 39 placeholders: 37 for the SET list, in the same
        // order as the insert, plus two for the WHERE clause that finds the row to change.
        this.updateAdapter = new EntityDeletionOrUpdateAdapter<SongEntity>(__db) {
            @Override
            public String createQuery() {
                // Only rows whose userId and songId both equal the entity's values are changed. If
                // no row matches, nothing is written and no row is created.
                return "UPDATE OR REPLACE `SongEntity` SET `updateTimestamp` = ?,`userId` = ?,`songId` = ?,`songName` = ?,`singerId` = ?,`singerName` = ?,`singerImg` = ?,`albumId` = ?,`albumName` = ?,`albumSizableImg` = ?,`albumImg` = ?,`albumImgMini` = ?,`albumImgSmall` = ?,`albumImgMedium` = ?,`albumImgLarge` = ?,`songExtraId` = ?,`mvId` = ?,`hasAccompany` = ?,`playableCode` = ?,`freeToken` = ?,`isVipSong` = ?,`tryPlayable` = ?,`language` = ?,`duration` = ?,`topicUrl` = ?,`highestQuality` = ?,`supportQuality` = ?,`mvSupportQuality` = ?,`fromSource` = ?,`fromSourceId` = ?,`songSize` = ?,`songSizeHq` = ?,`songSizeSq` = ?,`tryBegin` = ?,`tryEnd` = ?,`isDeviceMediaAssets` = ?,`insertTime` = ? WHERE `userId` = ? AND `songId` = ?";
            }

            @Override
            public void bind(SupportSQLiteStatement stmt, SongEntity value) {
                // Positions 1 to 37 repeat the insert binding exactly, so a change to the column
                // set has to be made in both bind methods and in both SQL strings.
                stmt.bindLong(1, value.updateTimestamp);
                if (value.userId == null) {
                    stmt.bindNull(2);
                } else {
                    stmt.bindString(2, value.userId);
                }
                if (value.songId == null) {
                    stmt.bindNull(3);
                } else {
                    stmt.bindString(3, value.songId);
                }
                if (value.songName == null) {
                    stmt.bindNull(4);
                } else {
                    stmt.bindString(4, value.songName);
                }
                if (value.singerId == null) {
                    stmt.bindNull(5);
                } else {
                    stmt.bindString(5, value.singerId);
                }
                if (value.singerName == null) {
                    stmt.bindNull(6);
                } else {
                    stmt.bindString(6, value.singerName);
                }
                if (value.singerImg == null) {
                    stmt.bindNull(7);
                } else {
                    stmt.bindString(7, value.singerImg);
                }
                if (value.albumId == null) {
                    stmt.bindNull(8);
                } else {
                    stmt.bindString(8, value.albumId);
                }
                if (value.albumName == null) {
                    stmt.bindNull(9);
                } else {
                    stmt.bindString(9, value.albumName);
                }
                if (value.albumSizableImg == null) {
                    stmt.bindNull(10);
                } else {
                    stmt.bindString(10, value.albumSizableImg);
                }
                if (value.albumImg == null) {
                    stmt.bindNull(11);
                } else {
                    stmt.bindString(11, value.albumImg);
                }
                if (value.albumImgMini == null) {
                    stmt.bindNull(12);
                } else {
                    stmt.bindString(12, value.albumImgMini);
                }
                if (value.albumImgSmall == null) {
                    stmt.bindNull(13);
                } else {
                    stmt.bindString(13, value.albumImgSmall);
                }
                if (value.albumImgMedium == null) {
                    stmt.bindNull(14);
                } else {
                    stmt.bindString(14, value.albumImgMedium);
                }
                if (value.albumImgLarge == null) {
                    stmt.bindNull(15);
                } else {
                    stmt.bindString(15, value.albumImgLarge);
                }
                if (value.songExtraId == null) {
                    stmt.bindNull(16);
                } else {
                    stmt.bindString(16, value.songExtraId);
                }
                if (value.mvId == null) {
                    stmt.bindNull(17);
                } else {
                    stmt.bindString(17, value.mvId);
                }
                stmt.bindLong(18, value.hasAccompany);
                stmt.bindLong(19, value.playableCode);
                if (value.freeToken == null) {
                    stmt.bindNull(20);
                } else {
                    stmt.bindString(20, value.freeToken);
                }
                stmt.bindLong(21, value.isVipSong);
                stmt.bindLong(22, value.tryPlayable);
                if (value.language == null) {
                    stmt.bindNull(23);
                } else {
                    stmt.bindString(23, value.language);
                }
                stmt.bindLong(24, value.duration);
                if (value.topicUrl == null) {
                    stmt.bindNull(25);
                } else {
                    stmt.bindString(25, value.topicUrl);
                }
                if (value.highestQuality == null) {
                    stmt.bindNull(26);
                } else {
                    stmt.bindString(26, value.highestQuality);
                }
                if (value.supportQuality == null) {
                    stmt.bindNull(27);
                } else {
                    stmt.bindString(27, value.supportQuality);
                }
                if (value.mvSupportQuality == null) {
                    stmt.bindNull(28);
                } else {
                    stmt.bindString(28, value.mvSupportQuality);
                }
                if (value.fromSource == null) {
                    stmt.bindNull(29);
                } else {
                    stmt.bindString(29, value.fromSource);
                }
                if (value.fromSourceId == null) {
                    stmt.bindNull(30);
                } else {
                    stmt.bindString(30, value.fromSourceId);
                }
                stmt.bindLong(31, value.songSize);
                stmt.bindLong(32, value.songSizeHq);
                stmt.bindLong(33, value.songSizeSq);
                stmt.bindLong(34, value.tryBegin);
                stmt.bindLong(35, value.tryEnd);
                final int _tmp;
                _tmp = value.isDeviceMediaAssets ? 1 : 0;
                stmt.bindLong(36, _tmp);
                stmt.bindLong(37, value.insertTime);
                // Position 38 binds userId again, this time as the WHERE key. Since SET writes the
                // same userId and songId it matched on, an update keeps the row's key columns as
                // they were.
                if (value.userId == null) {
                    stmt.bindNull(38);
                } else {
                    stmt.bindString(38, value.userId);
                }
                // Position 39 binds songId as the second WHERE key. A null songId binds NULL,
                // which no row equals, so an entity without a songId updates nothing.
                if (value.songId == null) {
                    stmt.bindNull(39);
                } else {
                    stmt.bindString(39, value.songId);
                }
            }
        };
        // The delete for one song of one user. Placeholder 1 takes userId and placeholder 2 takes
        // songId, in the order deleteBySongId binds them.
        this.deleteByIdStatement = new SharedSQLiteStatement(__db) {
            @Override
            public String createQuery() {
                final String _query = "DELETE FROM SongEntity WHERE userId = ? AND songId = ?";
                return _query;
            }
        };
        // The delete for every song of one user. Its single placeholder takes userId.
        this.deleteByUserIdStatement = new SharedSQLiteStatement(__db) {
            @Override
            public String createQuery() {
                final String _query = "DELETE FROM SongEntity WHERE userId = ?";
                return _query;
            }
        };
    }

    /**
     * Writes the entity through updateAdapter inside a transaction. The number of changed rows
     * that handle returns is dropped, so a caller cannot tell from this method whether any row
     * matched.
     */
    @Override
    public void update(final SongEntity song) {
        // Room check that this blocking call is not made inside a suspending transaction; it
        // throws instead of running in that case.
        database.assertNotSuspendingTransaction();
        database.beginTransaction();
        try {
            updateAdapter.handle(song);
            // Marks the transaction to commit. If handle throws, this line is skipped and
            // endTransaction in the finally block rolls back.
            database.setTransactionSuccessful();
        } finally {
            database.endTransaction();
        }
    }

    /**
     * Returns all of one user's songs, newest first, as fully populated SongEntity objects. An
     * empty list is returned when nothing matches, including when userId is null.
     */
    @Override
    public List<SongEntity> getAllByUserId(String userId) {
        // DESC ordering puts the largest updateTimestamp first. For example, rows stamped 300, 100
        // and 200 come back as 300, 200, 100. Rows with equal stamps have no defined order between
        // them.
        final String _sql = "SELECT * FROM SongEntity WHERE userId = ? ORDER BY updateTimestamp DESC";
        // Borrows a query object with room for one argument from Room's shared pool. It must be
        // released after use, which the finally block below does.
        final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 1);
        int _argIndex = 1;
        if (userId == null) {
            _statement.bindNull(_argIndex);
        } else {
            _statement.bindString(_argIndex, userId);
        }
        database.assertNotSuspendingTransaction();
        // Runs the query on the calling thread. The false argument leaves the cursor as it is
        // rather than copying it, and null passes no cancellation signal.
        final Cursor _cursor = DBUtil.query(database, _statement, false, null);
        try {
            // Columns are looked up by name because the query selects *. A column missing from the
            // table throws here before any row is read, so a schema change cannot silently shift
            // values into the wrong fields.
            final int _cursorIndexOfUpdateTimestamp = CursorUtil.getColumnIndexOrThrow(_cursor, "updateTimestamp");
            final int _cursorIndexOfUserId = CursorUtil.getColumnIndexOrThrow(_cursor, "userId");
            final int _cursorIndexOfSongId = CursorUtil.getColumnIndexOrThrow(_cursor, "songId");
            final int _cursorIndexOfSongName = CursorUtil.getColumnIndexOrThrow(_cursor, "songName");
            final int _cursorIndexOfSingerId = CursorUtil.getColumnIndexOrThrow(_cursor, "singerId");
            final int _cursorIndexOfSingerName = CursorUtil.getColumnIndexOrThrow(_cursor, "singerName");
            final int _cursorIndexOfSingerImg = CursorUtil.getColumnIndexOrThrow(_cursor, "singerImg");
            final int _cursorIndexOfAlbumId = CursorUtil.getColumnIndexOrThrow(_cursor, "albumId");
            final int _cursorIndexOfAlbumName = CursorUtil.getColumnIndexOrThrow(_cursor, "albumName");
            final int _cursorIndexOfAlbumSizableImg = CursorUtil.getColumnIndexOrThrow(_cursor, "albumSizableImg");
            final int _cursorIndexOfAlbumImg = CursorUtil.getColumnIndexOrThrow(_cursor, "albumImg");
            final int _cursorIndexOfAlbumImgMini = CursorUtil.getColumnIndexOrThrow(_cursor, "albumImgMini");
            final int _cursorIndexOfAlbumImgSmall = CursorUtil.getColumnIndexOrThrow(_cursor, "albumImgSmall");
            final int _cursorIndexOfAlbumImgMedium = CursorUtil.getColumnIndexOrThrow(_cursor, "albumImgMedium");
            final int _cursorIndexOfAlbumImgLarge = CursorUtil.getColumnIndexOrThrow(_cursor, "albumImgLarge");
            final int _cursorIndexOfSongExtraId = CursorUtil.getColumnIndexOrThrow(_cursor, "songExtraId");
            final int _cursorIndexOfMvId = CursorUtil.getColumnIndexOrThrow(_cursor, "mvId");
            final int _cursorIndexOfHasAccompany = CursorUtil.getColumnIndexOrThrow(_cursor, "hasAccompany");
            final int _cursorIndexOfPlayableCode = CursorUtil.getColumnIndexOrThrow(_cursor, "playableCode");
            final int _cursorIndexOfFreeToken = CursorUtil.getColumnIndexOrThrow(_cursor, "freeToken");
            final int _cursorIndexOfIsVipSong = CursorUtil.getColumnIndexOrThrow(_cursor, "isVipSong");
            final int _cursorIndexOfTryPlayable = CursorUtil.getColumnIndexOrThrow(_cursor, "tryPlayable");
            final int _cursorIndexOfLanguage = CursorUtil.getColumnIndexOrThrow(_cursor, "language");
            final int _cursorIndexOfDuration = CursorUtil.getColumnIndexOrThrow(_cursor, "duration");
            final int _cursorIndexOfTopicUrl = CursorUtil.getColumnIndexOrThrow(_cursor, "topicUrl");
            final int _cursorIndexOfHighestQuality = CursorUtil.getColumnIndexOrThrow(_cursor, "highestQuality");
            final int _cursorIndexOfSupportQuality = CursorUtil.getColumnIndexOrThrow(_cursor, "supportQuality");
            final int _cursorIndexOfMvSupportQuality = CursorUtil.getColumnIndexOrThrow(_cursor, "mvSupportQuality");
            final int _cursorIndexOfFromSource = CursorUtil.getColumnIndexOrThrow(_cursor, "fromSource");
            final int _cursorIndexOfFromSourceId = CursorUtil.getColumnIndexOrThrow(_cursor, "fromSourceId");
            final int _cursorIndexOfSongSize = CursorUtil.getColumnIndexOrThrow(_cursor, "songSize");
            final int _cursorIndexOfSongSizeHq = CursorUtil.getColumnIndexOrThrow(_cursor, "songSizeHq");
            final int _cursorIndexOfSongSizeSq = CursorUtil.getColumnIndexOrThrow(_cursor, "songSizeSq");
            final int _cursorIndexOfTryBegin = CursorUtil.getColumnIndexOrThrow(_cursor, "tryBegin");
            final int _cursorIndexOfTryEnd = CursorUtil.getColumnIndexOrThrow(_cursor, "tryEnd");
            final int _cursorIndexOfIsDeviceMediaAssets = CursorUtil.getColumnIndexOrThrow(_cursor, "isDeviceMediaAssets");
            final int _cursorIndexOfInsertTime = CursorUtil.getColumnIndexOrThrow(_cursor, "insertTime");
            // Presized to the row count so the list does not grow while rows are added.
            final List<SongEntity> _result = new ArrayList<SongEntity>(_cursor.getCount());
            // moveToNext starts before the first row and returns false once the rows run out, so
            // an empty result skips the loop and an empty list is returned.
            while (_cursor.moveToNext()) {
                final SongEntity _item;
                // A new entity is created for each row, so each list element is a separate object
                // that the caller can change without affecting the others.
                _item = new SongEntity();
                _item.updateTimestamp = _cursor.getLong(_cursorIndexOfUpdateTimestamp);
                // String columns are tested with isNull first, so a stored NULL comes back as a
                // Java null. This mirrors the bindNull branch used when writing.
                if (_cursor.isNull(_cursorIndexOfUserId)) {
                    _item.userId = null;
                } else {
                    _item.userId = _cursor.getString(_cursorIndexOfUserId);
                }
                if (_cursor.isNull(_cursorIndexOfSongId)) {
                    _item.songId = null;
                } else {
                    _item.songId = _cursor.getString(_cursorIndexOfSongId);
                }
                if (_cursor.isNull(_cursorIndexOfSongName)) {
                    _item.songName = null;
                } else {
                    _item.songName = _cursor.getString(_cursorIndexOfSongName);
                }
                if (_cursor.isNull(_cursorIndexOfSingerId)) {
                    _item.singerId = null;
                } else {
                    _item.singerId = _cursor.getString(_cursorIndexOfSingerId);
                }
                if (_cursor.isNull(_cursorIndexOfSingerName)) {
                    _item.singerName = null;
                } else {
                    _item.singerName = _cursor.getString(_cursorIndexOfSingerName);
                }
                if (_cursor.isNull(_cursorIndexOfSingerImg)) {
                    _item.singerImg = null;
                } else {
                    _item.singerImg = _cursor.getString(_cursorIndexOfSingerImg);
                }
                if (_cursor.isNull(_cursorIndexOfAlbumId)) {
                    _item.albumId = null;
                } else {
                    _item.albumId = _cursor.getString(_cursorIndexOfAlbumId);
                }
                if (_cursor.isNull(_cursorIndexOfAlbumName)) {
                    _item.albumName = null;
                } else {
                    _item.albumName = _cursor.getString(_cursorIndexOfAlbumName);
                }
                if (_cursor.isNull(_cursorIndexOfAlbumSizableImg)) {
                    _item.albumSizableImg = null;
                } else {
                    _item.albumSizableImg = _cursor.getString(_cursorIndexOfAlbumSizableImg);
                }
                if (_cursor.isNull(_cursorIndexOfAlbumImg)) {
                    _item.albumImg = null;
                } else {
                    _item.albumImg = _cursor.getString(_cursorIndexOfAlbumImg);
                }
                if (_cursor.isNull(_cursorIndexOfAlbumImgMini)) {
                    _item.albumImgMini = null;
                } else {
                    _item.albumImgMini = _cursor.getString(_cursorIndexOfAlbumImgMini);
                }
                if (_cursor.isNull(_cursorIndexOfAlbumImgSmall)) {
                    _item.albumImgSmall = null;
                } else {
                    _item.albumImgSmall = _cursor.getString(_cursorIndexOfAlbumImgSmall);
                }
                if (_cursor.isNull(_cursorIndexOfAlbumImgMedium)) {
                    _item.albumImgMedium = null;
                } else {
                    _item.albumImgMedium = _cursor.getString(_cursorIndexOfAlbumImgMedium);
                }
                if (_cursor.isNull(_cursorIndexOfAlbumImgLarge)) {
                    _item.albumImgLarge = null;
                } else {
                    _item.albumImgLarge = _cursor.getString(_cursorIndexOfAlbumImgLarge);
                }
                if (_cursor.isNull(_cursorIndexOfSongExtraId)) {
                    _item.songExtraId = null;
                } else {
                    _item.songExtraId = _cursor.getString(_cursorIndexOfSongExtraId);
                }
                if (_cursor.isNull(_cursorIndexOfMvId)) {
                    _item.mvId = null;
                } else {
                    _item.mvId = _cursor.getString(_cursorIndexOfMvId);
                }
                // The int and long fields are read without a null test, so they take the stored
                // number directly.
                _item.hasAccompany = _cursor.getInt(_cursorIndexOfHasAccompany);
                _item.playableCode = _cursor.getInt(_cursorIndexOfPlayableCode);
                if (_cursor.isNull(_cursorIndexOfFreeToken)) {
                    _item.freeToken = null;
                } else {
                    _item.freeToken = _cursor.getString(_cursorIndexOfFreeToken);
                }
                _item.isVipSong = _cursor.getInt(_cursorIndexOfIsVipSong);
                _item.tryPlayable = _cursor.getInt(_cursorIndexOfTryPlayable);
                if (_cursor.isNull(_cursorIndexOfLanguage)) {
                    _item.language = null;
                } else {
                    _item.language = _cursor.getString(_cursorIndexOfLanguage);
                }
                _item.duration = _cursor.getInt(_cursorIndexOfDuration);
                if (_cursor.isNull(_cursorIndexOfTopicUrl)) {
                    _item.topicUrl = null;
                } else {
                    _item.topicUrl = _cursor.getString(_cursorIndexOfTopicUrl);
                }
                if (_cursor.isNull(_cursorIndexOfHighestQuality)) {
                    _item.highestQuality = null;
                } else {
                    _item.highestQuality = _cursor.getString(_cursorIndexOfHighestQuality);
                }
                if (_cursor.isNull(_cursorIndexOfSupportQuality)) {
                    _item.supportQuality = null;
                } else {
                    _item.supportQuality = _cursor.getString(_cursorIndexOfSupportQuality);
                }
                if (_cursor.isNull(_cursorIndexOfMvSupportQuality)) {
                    _item.mvSupportQuality = null;
                } else {
                    _item.mvSupportQuality = _cursor.getString(_cursorIndexOfMvSupportQuality);
                }
                if (_cursor.isNull(_cursorIndexOfFromSource)) {
                    _item.fromSource = null;
                } else {
                    _item.fromSource = _cursor.getString(_cursorIndexOfFromSource);
                }
                if (_cursor.isNull(_cursorIndexOfFromSourceId)) {
                    _item.fromSourceId = null;
                } else {
                    _item.fromSourceId = _cursor.getString(_cursorIndexOfFromSourceId);
                }
                _item.songSize = _cursor.getLong(_cursorIndexOfSongSize);
                _item.songSizeHq = _cursor.getLong(_cursorIndexOfSongSizeHq);
                _item.songSizeSq = _cursor.getLong(_cursorIndexOfSongSizeSq);
                _item.tryBegin = _cursor.getLong(_cursorIndexOfTryBegin);
                _item.tryEnd = _cursor.getLong(_cursorIndexOfTryEnd);
                // The stored integer becomes a boolean by a nonzero test. The 1 and 0 written by
                // the adapters read back as true and false, and any other nonzero value, such as
                // 2, would also read as true.
                final int _tmp;
                _tmp = _cursor.getInt(_cursorIndexOfIsDeviceMediaAssets);
                _item.isDeviceMediaAssets = _tmp != 0;
                _item.insertTime = _cursor.getLong(_cursorIndexOfInsertTime);
                _result.add(_item);
            }
            // The list is returned from inside the try, but the finally block still runs first, so
            // the cursor is closed and the query released before the caller sees the result.
            return _result;
        } finally {
            // The cursor is closed before the pooled query is released, and both run even if
            // reading a row throws.
            _cursor.close();
            _statement.release();
        }
    }

    /**
     * Returns how many rows the user owns, using the database's COUNT rather than loading any
     * rows.
     */
    @Override
    public int countByUserId(String userId) {
        // COUNT(*) always yields exactly one row. When nothing matches, including when userId is
        // null, that row holds 0.
        final String _sql = "SELECT COUNT(*) FROM SongEntity WHERE userId = ?";
        final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 1);
        int _argIndex = 1;
        if (userId == null) {
            _statement.bindNull(_argIndex);
        } else {
            _statement.bindString(_argIndex, userId);
        }
        database.assertNotSuspendingTransaction();
        final Cursor _cursor = DBUtil.query(database, _statement, false, null);
        try {
            final int _result;
            // moveToFirst on the single result row reads the count from column 0. The else branch
            // returns 0 if the cursor has no row at all.
            if (_cursor.moveToFirst()) {
                _result = _cursor.getInt(0);
            } else {
                _result = 0;
            }
            return _result;
        } finally {
            _cursor.close();
            _statement.release();
        }
    }

    /**
     * Inserts or replaces the entity inside its own transaction. The row id that the adapter's
     * insert may report is not returned.
     */
    @Override
    public void insert(final SongEntity song) {
        database.assertNotSuspendingTransaction();
        database.beginTransaction();
        try {
            // The adapter binds all 37 columns from the entity and executes the insert. Whether a
            // clash replaces a row depends on the uniqueness constraints the table declares.
            insertionAdapter.insert(song);
            database.setTransactionSuccessful();
        } finally {
            database.endTransaction();
        }
    }

    /**
     * Deletes the row or rows matching both userId and songId and returns how many were removed.
     * The result is 0 when nothing matches or when either argument is null.
     */
    @Override
    public int deleteBySongId(String userId, String songId) {
        database.assertNotSuspendingTransaction();
        // Borrows the shared compiled statement. It has to be handed back with release, which
        // happens in the finally block even when the delete throws.
        final SupportSQLiteStatement _stmt = deleteByIdStatement.acquire();
        int _argIndex = 1;
        if (userId == null) {
            _stmt.bindNull(_argIndex);
        } else {
            _stmt.bindString(_argIndex, userId);
        }
        // Placeholder 2 holds songId, matching the order of the two conditions in the delete SQL.
        _argIndex = 2;
        if (songId == null) {
            _stmt.bindNull(_argIndex);
        } else {
            _stmt.bindString(_argIndex, songId);
        }
        // Arguments are bound before the transaction opens; only the execution runs inside it.
        database.beginTransaction();
        try {
            // executeUpdateDelete returns the number of rows the statement removed, and that
            // number becomes the method's result.
            final int _result = _stmt.executeUpdateDelete();
            database.setTransactionSuccessful();
            return _result;
        } finally {
            database.endTransaction();
            // The statement is released after endTransaction so it is not handed out again while
            // this transaction is still open.
            deleteByIdStatement.release(_stmt);
        }
    }

    /**
     * Removes every song row owned by userId and returns the count. For example, a user with 12
     * rows gets 12, and a second call right after gets 0.
     */
    @Override
    public int deleteAllByUserId(String userId) {
        database.assertNotSuspendingTransaction();
        final SupportSQLiteStatement _stmt = deleteByUserIdStatement.acquire();
        int _argIndex = 1;
        if (userId == null) {
            _stmt.bindNull(_argIndex);
        } else {
            _stmt.bindString(_argIndex, userId);
        }
        database.beginTransaction();
        try {
            // The deleted-row count is captured before setTransactionSuccessful. If execution
            // throws, no count is returned and the transaction rolls back.
            final int _result = _stmt.executeUpdateDelete();
            database.setTransactionSuccessful();
            return _result;
        } finally {
            database.endTransaction();
            // Returns the statement to the shared slot so later calls can reuse the compiled
            // delete.
            deleteByUserIdStatement.release(_stmt);
        }
    }

    /**
     * Looks up one song of one user. It returns null when no row matches, which is also the case
     * whenever userId or songId is null.
     */
    @Override
    public SongEntity getBySongId(String userId, String songId) {
        // If several rows share the same userId and songId, DESC ordering with LIMIT 1 picks the
        // one with the largest updateTimestamp. For example, with stamps 100 and 250 the row
        // stamped 250 is returned.
        final String _sql = "SELECT * FROM SongEntity WHERE userId = ? AND songId = ? ORDER BY updateTimestamp DESC limit 1";
        // The pool takes two arguments here, matching the two placeholders that are bound below.
        final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 2);
        int _argIndex = 1;
        if (userId == null) {
            _statement.bindNull(_argIndex);
        } else {
            _statement.bindString(_argIndex, userId);
        }
        _argIndex = 2;
        if (songId == null) {
            _statement.bindNull(_argIndex);
        } else {
            _statement.bindString(_argIndex, songId);
        }
        database.assertNotSuspendingTransaction();
        final Cursor _cursor = DBUtil.query(database, _statement, false, null);
        try {
            final int _cursorIndexOfUpdateTimestamp = CursorUtil.getColumnIndexOrThrow(_cursor, "updateTimestamp");
            final int _cursorIndexOfUserId = CursorUtil.getColumnIndexOrThrow(_cursor, "userId");
            final int _cursorIndexOfSongId = CursorUtil.getColumnIndexOrThrow(_cursor, "songId");
            final int _cursorIndexOfSongName = CursorUtil.getColumnIndexOrThrow(_cursor, "songName");
            final int _cursorIndexOfSingerId = CursorUtil.getColumnIndexOrThrow(_cursor, "singerId");
            final int _cursorIndexOfSingerName = CursorUtil.getColumnIndexOrThrow(_cursor, "singerName");
            final int _cursorIndexOfSingerImg = CursorUtil.getColumnIndexOrThrow(_cursor, "singerImg");
            final int _cursorIndexOfAlbumId = CursorUtil.getColumnIndexOrThrow(_cursor, "albumId");
            final int _cursorIndexOfAlbumName = CursorUtil.getColumnIndexOrThrow(_cursor, "albumName");
            final int _cursorIndexOfAlbumSizableImg = CursorUtil.getColumnIndexOrThrow(_cursor, "albumSizableImg");
            final int _cursorIndexOfAlbumImg = CursorUtil.getColumnIndexOrThrow(_cursor, "albumImg");
            final int _cursorIndexOfAlbumImgMini = CursorUtil.getColumnIndexOrThrow(_cursor, "albumImgMini");
            final int _cursorIndexOfAlbumImgSmall = CursorUtil.getColumnIndexOrThrow(_cursor, "albumImgSmall");
            final int _cursorIndexOfAlbumImgMedium = CursorUtil.getColumnIndexOrThrow(_cursor, "albumImgMedium");
            final int _cursorIndexOfAlbumImgLarge = CursorUtil.getColumnIndexOrThrow(_cursor, "albumImgLarge");
            final int _cursorIndexOfSongExtraId = CursorUtil.getColumnIndexOrThrow(_cursor, "songExtraId");
            final int _cursorIndexOfMvId = CursorUtil.getColumnIndexOrThrow(_cursor, "mvId");
            final int _cursorIndexOfHasAccompany = CursorUtil.getColumnIndexOrThrow(_cursor, "hasAccompany");
            final int _cursorIndexOfPlayableCode = CursorUtil.getColumnIndexOrThrow(_cursor, "playableCode");
            final int _cursorIndexOfFreeToken = CursorUtil.getColumnIndexOrThrow(_cursor, "freeToken");
            final int _cursorIndexOfIsVipSong = CursorUtil.getColumnIndexOrThrow(_cursor, "isVipSong");
            final int _cursorIndexOfTryPlayable = CursorUtil.getColumnIndexOrThrow(_cursor, "tryPlayable");
            final int _cursorIndexOfLanguage = CursorUtil.getColumnIndexOrThrow(_cursor, "language");
            final int _cursorIndexOfDuration = CursorUtil.getColumnIndexOrThrow(_cursor, "duration");
            final int _cursorIndexOfTopicUrl = CursorUtil.getColumnIndexOrThrow(_cursor, "topicUrl");
            final int _cursorIndexOfHighestQuality = CursorUtil.getColumnIndexOrThrow(_cursor, "highestQuality");
            final int _cursorIndexOfSupportQuality = CursorUtil.getColumnIndexOrThrow(_cursor, "supportQuality");
            final int _cursorIndexOfMvSupportQuality = CursorUtil.getColumnIndexOrThrow(_cursor, "mvSupportQuality");
            final int _cursorIndexOfFromSource = CursorUtil.getColumnIndexOrThrow(_cursor, "fromSource");
            final int _cursorIndexOfFromSourceId = CursorUtil.getColumnIndexOrThrow(_cursor, "fromSourceId");
            final int _cursorIndexOfSongSize = CursorUtil.getColumnIndexOrThrow(_cursor, "songSize");
            final int _cursorIndexOfSongSizeHq = CursorUtil.getColumnIndexOrThrow(_cursor, "songSizeHq");
            final int _cursorIndexOfSongSizeSq = CursorUtil.getColumnIndexOrThrow(_cursor, "songSizeSq");
            final int _cursorIndexOfTryBegin = CursorUtil.getColumnIndexOrThrow(_cursor, "tryBegin");
            final int _cursorIndexOfTryEnd = CursorUtil.getColumnIndexOrThrow(_cursor, "tryEnd");
            final int _cursorIndexOfIsDeviceMediaAssets = CursorUtil.getColumnIndexOrThrow(_cursor, "isDeviceMediaAssets");
            final int _cursorIndexOfInsertTime = CursorUtil.getColumnIndexOrThrow(_cursor, "insertTime");
            // _result is assigned on both branches, either to a filled entity or to null, before
            // it is returned.
            final SongEntity _result;
            // Only the first row is read. Because of the LIMIT, at most one row can come back
            // anyway.
            if (_cursor.moveToFirst()) {
                _result = new SongEntity();
                _result.updateTimestamp = _cursor.getLong(_cursorIndexOfUpdateTimestamp);
                if (_cursor.isNull(_cursorIndexOfUserId)) {
                    _result.userId = null;
                } else {
                    _result.userId = _cursor.getString(_cursorIndexOfUserId);
                }
                if (_cursor.isNull(_cursorIndexOfSongId)) {
                    _result.songId = null;
                } else {
                    _result.songId = _cursor.getString(_cursorIndexOfSongId);
                }
                if (_cursor.isNull(_cursorIndexOfSongName)) {
                    _result.songName = null;
                } else {
                    _result.songName = _cursor.getString(_cursorIndexOfSongName);
                }
                if (_cursor.isNull(_cursorIndexOfSingerId)) {
                    _result.singerId = null;
                } else {
                    _result.singerId = _cursor.getString(_cursorIndexOfSingerId);
                }
                if (_cursor.isNull(_cursorIndexOfSingerName)) {
                    _result.singerName = null;
                } else {
                    _result.singerName = _cursor.getString(_cursorIndexOfSingerName);
                }
                if (_cursor.isNull(_cursorIndexOfSingerImg)) {
                    _result.singerImg = null;
                } else {
                    _result.singerImg = _cursor.getString(_cursorIndexOfSingerImg);
                }
                if (_cursor.isNull(_cursorIndexOfAlbumId)) {
                    _result.albumId = null;
                } else {
                    _result.albumId = _cursor.getString(_cursorIndexOfAlbumId);
                }
                if (_cursor.isNull(_cursorIndexOfAlbumName)) {
                    _result.albumName = null;
                } else {
                    _result.albumName = _cursor.getString(_cursorIndexOfAlbumName);
                }
                if (_cursor.isNull(_cursorIndexOfAlbumSizableImg)) {
                    _result.albumSizableImg = null;
                } else {
                    _result.albumSizableImg = _cursor.getString(_cursorIndexOfAlbumSizableImg);
                }
                if (_cursor.isNull(_cursorIndexOfAlbumImg)) {
                    _result.albumImg = null;
                } else {
                    _result.albumImg = _cursor.getString(_cursorIndexOfAlbumImg);
                }
                if (_cursor.isNull(_cursorIndexOfAlbumImgMini)) {
                    _result.albumImgMini = null;
                } else {
                    _result.albumImgMini = _cursor.getString(_cursorIndexOfAlbumImgMini);
                }
                if (_cursor.isNull(_cursorIndexOfAlbumImgSmall)) {
                    _result.albumImgSmall = null;
                } else {
                    _result.albumImgSmall = _cursor.getString(_cursorIndexOfAlbumImgSmall);
                }
                if (_cursor.isNull(_cursorIndexOfAlbumImgMedium)) {
                    _result.albumImgMedium = null;
                } else {
                    _result.albumImgMedium = _cursor.getString(_cursorIndexOfAlbumImgMedium);
                }
                if (_cursor.isNull(_cursorIndexOfAlbumImgLarge)) {
                    _result.albumImgLarge = null;
                } else {
                    _result.albumImgLarge = _cursor.getString(_cursorIndexOfAlbumImgLarge);
                }
                if (_cursor.isNull(_cursorIndexOfSongExtraId)) {
                    _result.songExtraId = null;
                } else {
                    _result.songExtraId = _cursor.getString(_cursorIndexOfSongExtraId);
                }
                if (_cursor.isNull(_cursorIndexOfMvId)) {
                    _result.mvId = null;
                } else {
                    _result.mvId = _cursor.getString(_cursorIndexOfMvId);
                }
                // Same mapping as in getAllByUserId: numbers are read directly and strings are
                // tested for NULL, so the two read paths must be kept in step with each other and
                // with the bind methods.
                _result.hasAccompany = _cursor.getInt(_cursorIndexOfHasAccompany);
                _result.playableCode = _cursor.getInt(_cursorIndexOfPlayableCode);
                if (_cursor.isNull(_cursorIndexOfFreeToken)) {
                    _result.freeToken = null;
                } else {
                    _result.freeToken = _cursor.getString(_cursorIndexOfFreeToken);
                }
                _result.isVipSong = _cursor.getInt(_cursorIndexOfIsVipSong);
                _result.tryPlayable = _cursor.getInt(_cursorIndexOfTryPlayable);
                if (_cursor.isNull(_cursorIndexOfLanguage)) {
                    _result.language = null;
                } else {
                    _result.language = _cursor.getString(_cursorIndexOfLanguage);
                }
                _result.duration = _cursor.getInt(_cursorIndexOfDuration);
                if (_cursor.isNull(_cursorIndexOfTopicUrl)) {
                    _result.topicUrl = null;
                } else {
                    _result.topicUrl = _cursor.getString(_cursorIndexOfTopicUrl);
                }
                if (_cursor.isNull(_cursorIndexOfHighestQuality)) {
                    _result.highestQuality = null;
                } else {
                    _result.highestQuality = _cursor.getString(_cursorIndexOfHighestQuality);
                }
                if (_cursor.isNull(_cursorIndexOfSupportQuality)) {
                    _result.supportQuality = null;
                } else {
                    _result.supportQuality = _cursor.getString(_cursorIndexOfSupportQuality);
                }
                if (_cursor.isNull(_cursorIndexOfMvSupportQuality)) {
                    _result.mvSupportQuality = null;
                } else {
                    _result.mvSupportQuality = _cursor.getString(_cursorIndexOfMvSupportQuality);
                }
                if (_cursor.isNull(_cursorIndexOfFromSource)) {
                    _result.fromSource = null;
                } else {
                    _result.fromSource = _cursor.getString(_cursorIndexOfFromSource);
                }
                if (_cursor.isNull(_cursorIndexOfFromSourceId)) {
                    _result.fromSourceId = null;
                } else {
                    _result.fromSourceId = _cursor.getString(_cursorIndexOfFromSourceId);
                }
                _result.songSize = _cursor.getLong(_cursorIndexOfSongSize);
                _result.songSizeHq = _cursor.getLong(_cursorIndexOfSongSizeHq);
                _result.songSizeSq = _cursor.getLong(_cursorIndexOfSongSizeSq);
                _result.tryBegin = _cursor.getLong(_cursorIndexOfTryBegin);
                _result.tryEnd = _cursor.getLong(_cursorIndexOfTryEnd);
                final int _tmp;
                _tmp = _cursor.getInt(_cursorIndexOfIsDeviceMediaAssets);
                // The same nonzero test as in getAllByUserId turns the stored integer back into
                // the boolean flag.
                _result.isDeviceMediaAssets = _tmp != 0;
                _result.insertTime = _cursor.getLong(_cursorIndexOfInsertTime);
            } else {
                // No matching row gives null rather than an empty entity, so callers must check
                // for null before using the result.
                _result = null;
            }
            return _result;
        } finally {
            _cursor.close();
            _statement.release();
        }
    }

    /**
     * Returns an empty list, so no extra classes are declared as dependencies of this DAO.
     */
    public static List<Class<?>> getDependencies() {
        return Collections.emptyList();
    }
}
