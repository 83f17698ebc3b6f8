/*
 * Maps LocalMusic objects to and from the LocalMusic table through Room. insertAll, deleteAll and
 * updateSongInfo each block and run inside their own transaction, and getCount and findByPath read
 * on the calling thread. The five list queries go through query, which waits for a subscription
 * before reading and builds each LocalMusic from a cursor row plus its songInfo JSON via
 * readSongInfo. The insert never writes localMusicId or songInfo; songInfo and a new hashValue are
 * written later, only by updateSongInfo.
 */
package com.zaltatro.android.auto.db.dao;

import android.database.Cursor;

import androidx.room.EntityInsertionAdapter;
import androidx.room.RoomDatabase;
import androidx.room.RoomSQLiteQuery;
import androidx.room.SharedSQLiteStatement;
import androidx.room.util.CursorUtil;
import androidx.room.util.DBUtil;
import androidx.sqlite.db.SupportSQLiteStatement;

import com.zaltatro.android.common.GsonHelper;
import com.zaltatro.android.common.entity.LocalMusic;
import com.zaltatro.ultimatetv.entity.Song;

import java.io.IOException;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.concurrent.Callable;

import io.reactivex.Observable;

/**
 * Room DAO for the LocalMusic table. The list queries run when subscribed to, one read each.
 */
public final class LocalMusicDao_Impl implements LocalMusicDao {
    /**
     * Every statement, cursor and transaction of this DAO is opened on this database.
     */
    private final RoomDatabase database;
    /**
     * Built once; insertAll hands it the whole list and it binds and executes its INSERT once for
     * each entity.
     */
    private final EntityInsertionAdapter<LocalMusic> insertionAdapterOfLocalMusic;
    /**
     * One reusable DELETE statement; deleteAll must release it after each use so that the next
     * call can acquire it again.
     */
    private final SharedSQLiteStatement preparedStatementDeleteAll;

    public LocalMusicDao_Impl(final RoomDatabase __db) {
        this.database = __db;
        this.insertionAdapterOfLocalMusic = new EntityInsertionAdapter<LocalMusic>(__db) {
            @Override
            public String createQuery() {
                // OR IGNORE on the unique filePath: a file scanned again keeps its row and its place.
                return "INSERT OR IGNORE INTO `LocalMusic` (`filePath`,`folderPath`,`displayName`,`trackName`,`artistName`,`albumName`,`duration`,`size`,`hashValue`) VALUES (?,?,?,?,?,?,?,?,?)";
            }

            @Override
            public void bind(SupportSQLiteStatement stmt, LocalMusic value) {
                // Indices 1 to 9 follow the column order in createQuery. Reordering one side
                // without the other writes values into the wrong columns.
                bindString(stmt, 1, value.getFilePath());
                bindString(stmt, 2, value.getFolderPath());
                bindString(stmt, 3, value.getDisplayName());
                bindString(stmt, 4, value.getTrackName());
                bindString(stmt, 5, value.getArtistName());
                bindString(stmt, 6, value.getAlbumName());
                // duration and size are bound as long values with no null branch; only the text
                // columns can become NULL.
                stmt.bindLong(7, value.getDuration());
                stmt.bindLong(8, value.getSize());
                bindString(stmt, 9, value.getHashValue());
            }
        };
        this.preparedStatementDeleteAll = new SharedSQLiteStatement(__db) {
            @Override
            public String createQuery() {
                return "DELETE FROM LocalMusic";
            }
        };
    }

    /**
     * Maps a null field to SQL NULL instead of passing null to bindString. The insert adapter and
     * updateSongInfo both use it.
     */
    private static void bindString(SupportSQLiteStatement stmt, int index, String value) {
        if (value == null) {
            stmt.bindNull(index);
        } else {
            stmt.bindString(index, value);
        }
    }

    @Override
    public Observable<List<LocalMusic>> getAll() {
        return query("SELECT * FROM LocalMusic", null);
    }

    @Override
    public Observable<List<LocalMusic>> getAllNotFixed(final String prefix) {
        // The prefix is joined to '%' in SQL: getAllNotFixed("abc") runs hashValue LIKE 'abc%' and
        // matches "abcdef". SQLite's LIKE also ignores ASCII case, so "ABCdef" matches too.
        return query("SELECT * FROM LocalMusic WHERE hashValue LIKE ? || '%'", prefix);
    }

    @Override
    public Observable<List<LocalMusic>> getAllSortByAddTime(final boolean asc) {
        // localMusicId is not in the insert's column list, so the table supplies it. Ordering by
        // it stands in for the order in which rows were added.
        return query(asc ? "SELECT * FROM LocalMusic ORDER BY localMusicId ASC"
                : "SELECT * FROM LocalMusic ORDER BY localMusicId DESC", null);
    }

    @Override
    public Observable<List<LocalMusic>> getAllSortBySongName(final boolean asc) {
        // NOCASE orders "apple" before "Banana" in ASC. A plain binary order would put "Banana"
        // first, because uppercase letters sort below lowercase ones.
        return query(asc ? "SELECT * FROM LocalMusic ORDER BY trackName COLLATE NOCASE ASC"
                : "SELECT * FROM LocalMusic ORDER BY trackName COLLATE NOCASE DESC", null);
    }

    @Override
    public Observable<List<LocalMusic>> getAllSortBySinger(final boolean asc) {
        // SQLite sorts NULL lowest, so rows with no artistName come first in ASC and last in DESC.
        return query(asc ? "SELECT * FROM LocalMusic ORDER BY artistName COLLATE NOCASE ASC"
                : "SELECT * FROM LocalMusic ORDER BY artistName COLLATE NOCASE DESC", null);
    }

    @Override
    public long getCount() {
        final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire("SELECT COUNT(*) FROM LocalMusic", 0);
        this.database.assertNotSuspendingTransaction();
        final Cursor _cursor = DBUtil.query(this.database, _statement, false, null);
        try {
            // COUNT(*) always yields exactly one row, so the 0 fallback applies only if the cursor
            // is unexpectedly empty.
            return _cursor.moveToFirst() ? _cursor.getLong(0) : 0;
        } finally {
            _cursor.close();
            // Returns the query object to Room's pool, after the cursor that used it is closed.
            _statement.release();
        }
    }

    @Override
    public void insertAll(final List<LocalMusic> list) {
        this.database.assertNotSuspendingTransaction();
        // A single transaction covers the whole list. If any insert throws,
        // setTransactionSuccessful is skipped and endTransaction rolls back every row of the
        // batch. A repeated path is skipped without aborting the batch, and an empty list commits
        // nothing.
        this.database.beginTransaction();
        try {
            this.insertionAdapterOfLocalMusic.insert(list);
            this.database.setTransactionSuccessful();
        } finally {
            this.database.endTransaction();
        }
    }

    @Override
    public void deleteAll() {
        this.database.assertNotSuspendingTransaction();
        // Acquired before the transaction and released in finally, so the shared statement goes
        // back to the pool even when the delete fails.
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

    /** One read of the rows the query selects; arg (if not null) binds its one placeholder. */
    private Observable<List<LocalMusic>> query(final String sql, final String arg) {
        return Observable.fromCallable(new Callable<List<LocalMusic>>() {
            @Override
            public List<LocalMusic> call() throws Exception {
                // Declares 0 or 1 bound arguments to match the SQL: only getAllNotFixed passes an
                // arg.
                final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(sql, arg == null ? 0 : 1);
                if (arg != null) {
                    _statement.bindString(1, arg);
                }
                // This runs when the Observable is subscribed to. Any exception thrown here, such
                // as a missing column, reaches the subscriber as onError through fromCallable.
                final Cursor _cursor = DBUtil.query(LocalMusicDao_Impl.this.database, _statement, false, null);
                try {
                    // Column positions are looked up once per query rather than per row. If any
                    // column is missing, the whole read fails.
                    final int _cursorIndexOfId = CursorUtil.getColumnIndexOrThrow(_cursor, "localMusicId");
                    final int _cursorIndexOfFilePath = CursorUtil.getColumnIndexOrThrow(_cursor, "filePath");
                    final int _cursorIndexOfFolderPath = CursorUtil.getColumnIndexOrThrow(_cursor, "folderPath");
                    final int _cursorIndexOfDisplayName = CursorUtil.getColumnIndexOrThrow(_cursor, "displayName");
                    final int _cursorIndexOfTrackName = CursorUtil.getColumnIndexOrThrow(_cursor, "trackName");
                    final int _cursorIndexOfArtistName = CursorUtil.getColumnIndexOrThrow(_cursor, "artistName");
                    final int _cursorIndexOfAlbumName = CursorUtil.getColumnIndexOrThrow(_cursor, "albumName");
                    final int _cursorIndexOfDuration = CursorUtil.getColumnIndexOrThrow(_cursor, "duration");
                    final int _cursorIndexOfSize = CursorUtil.getColumnIndexOrThrow(_cursor, "size");
                    final int _cursorIndexOfHashValue = CursorUtil.getColumnIndexOrThrow(_cursor, "hashValue");
                    // The capacity is sized to the row count. An empty table yields an empty list,
                    // not null.
                    final List<LocalMusic> _result = new ArrayList<>(_cursor.getCount());
                    while (_cursor.moveToNext()) {
                        final LocalMusic _item = new LocalMusic();
                        _item.setLocalMusicId(_cursor.getLong(_cursorIndexOfId));
                        _item.setFilePath(_cursor.getString(_cursorIndexOfFilePath));
                        _item.setFolderPath(_cursor.getString(_cursorIndexOfFolderPath));
                        _item.setDisplayName(_cursor.getString(_cursorIndexOfDisplayName));
                        _item.setTrackName(_cursor.getString(_cursorIndexOfTrackName));
                        _item.setArtistName(_cursor.getString(_cursorIndexOfArtistName));
                        _item.setAlbumName(_cursor.getString(_cursorIndexOfAlbumName));
                        _item.setDuration(_cursor.getLong(_cursorIndexOfDuration));
                        _item.setSize(_cursor.getLong(_cursorIndexOfSize));
                        _item.setHashValue(_cursor.getString(_cursorIndexOfHashValue));
                        // songInfo is read by name and is not a required column, so it stays
                        // outside the OrThrow lookups above.
                        readSongInfo(_cursor, _item);
                        _result.add(_item);
                    }
                    return _result;
                } finally {
                    _cursor.close();
                    _statement.release();
                }
            }
        });
    }

    @Override
    public LocalMusic findByPath(final String filePath) {
        // LIMIT 1 stops the read at the first row found for that path.
        final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire("SELECT * FROM LocalMusic WHERE filePath = ? LIMIT 1", 1);
        if (filePath == null) {
            // A null path binds NULL, and filePath = NULL is never true in SQL, so the method
            // returns null.
            _statement.bindNull(1);
        } else {
            _statement.bindString(1, filePath);
        }
        this.database.assertNotSuspendingTransaction();
        final Cursor _cursor = DBUtil.query(this.database, _statement, false, null);
        try {
            // No row for the path gives null rather than an exception.
            if (!_cursor.moveToFirst()) {
                return null;
            }
            final LocalMusic _item = new LocalMusic();
            // Only one row is read, so each column index is looked up inline.
            _item.setLocalMusicId(_cursor.getLong(CursorUtil.getColumnIndexOrThrow(_cursor, "localMusicId")));
            _item.setFilePath(_cursor.getString(CursorUtil.getColumnIndexOrThrow(_cursor, "filePath")));
            _item.setFolderPath(_cursor.getString(CursorUtil.getColumnIndexOrThrow(_cursor, "folderPath")));
            _item.setDisplayName(_cursor.getString(CursorUtil.getColumnIndexOrThrow(_cursor, "displayName")));
            _item.setTrackName(_cursor.getString(CursorUtil.getColumnIndexOrThrow(_cursor, "trackName")));
            _item.setArtistName(_cursor.getString(CursorUtil.getColumnIndexOrThrow(_cursor, "artistName")));
            _item.setAlbumName(_cursor.getString(CursorUtil.getColumnIndexOrThrow(_cursor, "albumName")));
            _item.setDuration(_cursor.getLong(CursorUtil.getColumnIndexOrThrow(_cursor, "duration")));
            _item.setSize(_cursor.getLong(CursorUtil.getColumnIndexOrThrow(_cursor, "size")));
            _item.setHashValue(_cursor.getString(CursorUtil.getColumnIndexOrThrow(_cursor, "hashValue")));
            readSongInfo(_cursor, _item);
            return _item;
        } finally {
            _cursor.close();
            _statement.release();
        }
    }

    @Override
    public void updateSongInfo(final String filePath, final String songId, final String songInfoJson) {
        this.database.assertNotSuspendingTransaction();
        // Compiled anew on each call and closed in finally, unlike the shared delete statement.
        final SupportSQLiteStatement _stmt = this.database.compileStatement(
                "UPDATE LocalMusic SET songInfo = ?, hashValue = ? WHERE filePath = ?");
        bindString(_stmt, 1, songInfoJson);
        // songId is written into hashValue, replacing the row's previous value. getAllNotFixed
        // filters on a hashValue prefix, so after this update the row matches it only if the song
        // id starts with that prefix.
        bindString(_stmt, 2, songId);
        // If no row has this path, the update changes nothing and raises no error.
        bindString(_stmt, 3, filePath);
        this.database.beginTransaction();
        try {
            _stmt.executeUpdateDelete();
            this.database.setTransactionSuccessful();
        } finally {
            this.database.endTransaction();
            try {
                // By this point the update has already committed or rolled back, so a failure to
                // close is ignored.
                _stmt.close();
            } catch (IOException ignored) {
            }
        }
    }

    // the matched online song, stored as JSON in column songInfo (absent or null: not matched)
    private static void readSongInfo(Cursor cursor, LocalMusic item) {
        // getColumnIndex returns -1 instead of throwing when the column is absent; songInfo is
        // then simply not set.
        int index = cursor.getColumnIndex("songInfo");
        if (index >= 0 && !cursor.isNull(index)) {
            item.setSongInfo(GsonHelper.fromJson(cursor.getString(index), Song.class));
        }
    }

    /**
     * Empty, because every column here is bound as text or a long and needs no type converter.
     */
    public static List<Class<?>> getRequiredConverters() {
        return Collections.emptyList();
    }
}
