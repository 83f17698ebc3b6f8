/*
 * Stores and reads records of song files in the `kgfile` table, keyed by a non-null fileKey, and
 * finds the files tied to an accompaniment through the `mvfile` table. Each read binds its
 * arguments into a pooled query and hands it to the private query helper, which maps each row by
 * column name onto a KGFile through its setters and then releases the query, so the readers differ
 * only in SQL and binding. Each write runs in a transaction of its own: insert and delete through
 * adapters built in the constructor, and the album and offset update through a statement compiled
 * on each call.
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
import androidx.sqlite.db.SupportSQLiteStatement;

import com.zaltatro.ultimatetv.framework.filemanager.entity.KGFile;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

/**
 * KGFileDao over the `kgfile` table, written by hand in the form Room's annotation processor gives
 * (no processor runs in this build).
 */
@SuppressWarnings({"unchecked", "deprecation", "unused"})
public final class KGFileDao_Impl implements KGFileDao {
    /** The table this DAO works on, as the database creates it. */
    public static final String CREATE_TABLE = "CREATE TABLE IF NOT EXISTS `kgfile` (`fileKey` TEXT NOT NULL, `songId` TEXT, `songName` TEXT, `singerName` TEXT, `albumId` TEXT, `fileHash` TEXT, `fileUrl` TEXT, `fileUrlBk` TEXT, `filePath` TEXT, `fileSize` INTEGER NOT NULL, `fileType` INTEGER NOT NULL, `qualityType` INTEGER NOT NULL, `classId` INTEGER NOT NULL, `duration` INTEGER NOT NULL, `offset` INTEGER NOT NULL, `downloadState` INTEGER NOT NULL, `storeState` INTEGER NOT NULL, `failProcess` INTEGER NOT NULL, `taskAddTime` INTEGER NOT NULL, `extraData` TEXT, PRIMARY KEY(`fileKey`))";

    // Shared by every query and transaction of this DAO and by both adapters.
    private final RoomDatabase __db;

    // Deletes by fileKey alone; the other fields of the passed KGFile are not read.
    private final EntityDeletionOrUpdateAdapter<KGFile> __deletionAdapterOfKGFile;

    // Writes all twenty columns with OR REPLACE, so a record whose fileKey already exists takes
    // over that row whole.
    private final EntityInsertionAdapter<KGFile> __insertionAdapterOfKGFile;

    public KGFileDao_Impl(@NonNull final RoomDatabase __db) {
        this.__db = __db;
        this.__deletionAdapterOfKGFile = new EntityDeletionOrUpdateAdapter<KGFile>(__db) {
            @Override
            @NonNull
            protected String createQuery() {
                return "DELETE FROM `kgfile` WHERE `fileKey` = ?";
            }

            @Override
            protected void bind(@NonNull final SupportSQLiteStatement statement, final KGFile entity) {
                // fileKey is bound with bindString directly, with no null branch, because the
                // column is declared NOT NULL.
                statement.bindString(1, entity.getFileKey());
            }
        };
        this.__insertionAdapterOfKGFile = new EntityInsertionAdapter<KGFile>(__db) {
            @Override
            @NonNull
            protected String createQuery() {
                return "INSERT OR REPLACE INTO `kgfile` (`fileKey`,`songId`,`songName`,`singerName`,`albumId`,`fileHash`,`fileUrl`,`fileUrlBk`,`filePath`,`fileSize`,`fileType`,`qualityType`,`classId`,`duration`,`offset`,`downloadState`,`storeState`,`failProcess`,`taskAddTime`,`extraData`) VALUES (?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?)";
            }

            @Override
            protected void bind(@NonNull final SupportSQLiteStatement statement, final KGFile entity) {
                // Positions 1 to 20 follow the column list of the INSERT; the NOT NULL integer
                // columns are bound with bindLong and the nullable text columns go through
                // bindText.
                statement.bindString(1, entity.getFileKey());
                bindText(statement, 2, entity.getSongId());
                bindText(statement, 3, entity.getSongName());
                bindText(statement, 4, entity.getSingerName());
                bindText(statement, 5, entity.getAlbumId());
                bindText(statement, 6, entity.getFileHash());
                bindText(statement, 7, entity.getFileUrl());
                bindText(statement, 8, entity.getFileUrlBk());
                bindText(statement, 9, entity.getFilePath());
                statement.bindLong(10, entity.getFileSize());
                statement.bindLong(11, entity.getFileType());
                statement.bindLong(12, entity.getQualityType());
                statement.bindLong(13, entity.getClassId());
                statement.bindLong(14, entity.getDuration());
                statement.bindLong(15, entity.getOffset());
                statement.bindLong(16, entity.getDownloadState());
                statement.bindLong(17, entity.getStoreState());
                statement.bindLong(18, entity.getFailProcess());
                statement.bindLong(19, entity.getTaskAddTime());
                bindText(statement, 20, entity.getExtraData());
            }
        };
    }

    // Turns a null string into SQL NULL, since bindString is not meant to take null.
    private static void bindText(SupportSQLiteStatement statement, int index, String value) {
        if (value == null) {
            statement.bindNull(index);
        } else {
            statement.bindString(index, value);
        }
    }

    @Override
    public void insert(final KGFile kgFile) {
        __db.assertNotSuspendingTransaction();
        __db.beginTransaction();
        try {
            // With REPLACE, saving a record again under the same fileKey overwrites every column,
            // including downloadState and storeState, with the values of the passed object.
            __insertionAdapterOfKGFile.insert(kgFile);
            __db.setTransactionSuccessful();
        } finally {
            __db.endTransaction();
        }
    }

    @Override
    public KGFile getByFileKey(final String fileKey) {
        final String _sql = "SELECT * FROM kgfile WHERE fileKey = ?";
        final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 1);
        if (fileKey == null) {
            _statement.bindNull(1);
        } else {
            _statement.bindString(1, fileKey);
        }
        final List<KGFile> _list = query(_statement);
        // fileKey is the primary key, so the list holds at most one record; an empty list, which a
        // null key always gives as `= NULL` matches nothing, becomes a null return.
        return _list.isEmpty() ? null : _list.get(0);
    }

    @Override
    public List<KGFile> getBySongId(final String songId) {
        final String _sql = "SELECT * FROM kgfile WHERE songId = ?";
        final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 1);
        // A null songId binds NULL and matches no row, giving an empty list.
        if (songId == null) {
            _statement.bindNull(1);
        } else {
            _statement.bindString(1, songId);
        }
        return query(_statement);
    }

    @Override
    public List<KGFile> getFilesByType(final int fileType) {
        final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire("SELECT * FROM kgfile WHERE fileType = ?", 1);
        // The int is bound as a long; a type that no row has simply yields an empty list.
        _statement.bindLong(1, fileType);
        return query(_statement);
    }

    @Override
    public List<KGFile> getFileList(final int fileType, final String accId) {
        // The comma join keeps only kgfile rows whose fileKey appears in mvfile with the given
        // accId; a file is listed once for each mvfile row that matches it, and only kgfile's
        // columns are selected so the helper's mapping fits.
        final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(
                "SELECT kgfile.* FROM kgfile, mvfile WHERE kgfile.fileKey = mvfile.fileKey AND kgfile.fileType = ? AND mvfile.accId = ?", 2);
        _statement.bindLong(1, fileType);
        if (accId == null) {
            _statement.bindNull(2);
        } else {
            _statement.bindString(2, accId);
        }
        return query(_statement);
    }

    @Override
    public List<KGFile> getAll() {
        final String _sql = "SELECT * FROM kgfile";
        final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 0);
        return query(_statement);
    }

    @Override
    public List<KGFile> getAllDownloadFiles() {
        // Gives the same rows as getFilesByType(2), with the type written into the SQL instead of
        // bound.
        final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire("SELECT * FROM kgfile WHERE fileType = 2", 0);
        return query(_statement);
    }

    @Override
    public List<KGFile> getLongAudioFiles() {
        // A download counts here only when albumId is neither NULL nor the empty string.
        final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(
                "SELECT * FROM kgfile WHERE fileType = 2 AND albumId IS NOT NULL AND albumId != ''", 0);
        return query(_statement);
    }

    @Override
    public void updateAlbumIdAndOffset(final String fileKey, final String albumId, final int offset) {
        __db.assertNotSuspendingTransaction();
        // `offset` is quoted because OFFSET is an SQL keyword; without the backticks the UPDATE
        // would not parse.
        final SupportSQLiteStatement _stmt = __db.compileStatement(
                "UPDATE kgfile SET albumId = ?, `offset` = ? WHERE fileKey = ?");
        // Arguments are bound in placeholder order: albumId, offset, then fileKey for the WHERE
        // clause. A null albumId clears the album, and a fileKey with no row updates nothing
        // without error.
        bindText(_stmt, 1, albumId);
        _stmt.bindLong(2, offset);
        bindText(_stmt, 3, fileKey);
        // Compiling and binding happen before the transaction, so only the update runs inside it;
        // the statement is closed after endTransaction whether or not the update succeeded.
        __db.beginTransaction();
        try {
            _stmt.executeUpdateDelete();
            __db.setTransactionSuccessful();
        } finally {
            __db.endTransaction();
            closeStatement(_stmt);
        }
    }

    // Swallows any failure from close so cleanup in a finally block cannot replace the outcome of
    // the statement.
    private static void closeStatement(SupportSQLiteStatement statement) {
        try {
            statement.close();
        } catch (Exception ignored) {
        }
    }

    @Override
    public void delete(final KGFile kgFile) {
        __db.assertNotSuspendingTransaction();
        __db.beginTransaction();
        try {
            // Only fileKey is bound, so a KGFile holding just its key is enough to delete the row;
            // a key with no row changes nothing.
            __deletionAdapterOfKGFile.handle(kgFile);
            __db.setTransactionSuccessful();
        } finally {
            __db.endTransaction();
        }
    }

    /** Runs the query and reads every row into a KGFile. */
    private List<KGFile> query(final RoomSQLiteQuery _statement) {
        // Every reader funnels through here, so this is the one place that maps columns to KGFile
        // fields and the one place that releases the pooled query.
        __db.assertNotSuspendingTransaction();
        final Cursor _cursor = DBUtil.query(__db, _statement, false, null);
        try {
            // Lookups are by name and give -1 for a column the cursor lacks, so a query that
            // selects fewer columns still maps the ones it has and leaves the rest at their
            // defaults.
            final int _cursorIndexOfFileKey = CursorUtil.getColumnIndex(_cursor, "fileKey");
            final int _cursorIndexOfSongId = CursorUtil.getColumnIndex(_cursor, "songId");
            final int _cursorIndexOfSongName = CursorUtil.getColumnIndex(_cursor, "songName");
            final int _cursorIndexOfSingerName = CursorUtil.getColumnIndex(_cursor, "singerName");
            final int _cursorIndexOfAlbumId = CursorUtil.getColumnIndex(_cursor, "albumId");
            final int _cursorIndexOfFileHash = CursorUtil.getColumnIndex(_cursor, "fileHash");
            final int _cursorIndexOfFileUrl = CursorUtil.getColumnIndex(_cursor, "fileUrl");
            final int _cursorIndexOfFileUrlBk = CursorUtil.getColumnIndex(_cursor, "fileUrlBk");
            final int _cursorIndexOfFilePath = CursorUtil.getColumnIndex(_cursor, "filePath");
            final int _cursorIndexOfFileSize = CursorUtil.getColumnIndex(_cursor, "fileSize");
            final int _cursorIndexOfFileType = CursorUtil.getColumnIndex(_cursor, "fileType");
            final int _cursorIndexOfQualityType = CursorUtil.getColumnIndex(_cursor, "qualityType");
            final int _cursorIndexOfClassId = CursorUtil.getColumnIndex(_cursor, "classId");
            final int _cursorIndexOfDuration = CursorUtil.getColumnIndex(_cursor, "duration");
            final int _cursorIndexOfOffset = CursorUtil.getColumnIndex(_cursor, "offset");
            final int _cursorIndexOfDownloadState = CursorUtil.getColumnIndex(_cursor, "downloadState");
            final int _cursorIndexOfStoreState = CursorUtil.getColumnIndex(_cursor, "storeState");
            final int _cursorIndexOfFailProcess = CursorUtil.getColumnIndex(_cursor, "failProcess");
            final int _cursorIndexOfTaskAddTime = CursorUtil.getColumnIndex(_cursor, "taskAddTime");
            final int _cursorIndexOfExtraData = CursorUtil.getColumnIndex(_cursor, "extraData");
            final List<KGFile> _result = new ArrayList<KGFile>(_cursor.getCount());
            while (_cursor.moveToNext()) {
                final KGFile _item = new KGFile();
                // Text columns check isNull first so NULL stays null; fileKey goes through the
                // same check though its column is NOT NULL.
                if (_cursorIndexOfFileKey != -1) {
                    _item.setFileKey(_cursor.isNull(_cursorIndexOfFileKey) ? null : _cursor.getString(_cursorIndexOfFileKey));
                }
                if (_cursorIndexOfSongId != -1) {
                    _item.setSongId(_cursor.isNull(_cursorIndexOfSongId) ? null : _cursor.getString(_cursorIndexOfSongId));
                }
                if (_cursorIndexOfSongName != -1) {
                    _item.setSongName(_cursor.isNull(_cursorIndexOfSongName) ? null : _cursor.getString(_cursorIndexOfSongName));
                }
                if (_cursorIndexOfSingerName != -1) {
                    _item.setSingerName(_cursor.isNull(_cursorIndexOfSingerName) ? null : _cursor.getString(_cursorIndexOfSingerName));
                }
                if (_cursorIndexOfAlbumId != -1) {
                    _item.setAlbumId(_cursor.isNull(_cursorIndexOfAlbumId) ? null : _cursor.getString(_cursorIndexOfAlbumId));
                }
                if (_cursorIndexOfFileHash != -1) {
                    _item.setFileHash(_cursor.isNull(_cursorIndexOfFileHash) ? null : _cursor.getString(_cursorIndexOfFileHash));
                }
                if (_cursorIndexOfFileUrl != -1) {
                    _item.setFileUrl(_cursor.isNull(_cursorIndexOfFileUrl) ? null : _cursor.getString(_cursorIndexOfFileUrl));
                }
                if (_cursorIndexOfFileUrlBk != -1) {
                    _item.setFileUrlBk(_cursor.isNull(_cursorIndexOfFileUrlBk) ? null : _cursor.getString(_cursorIndexOfFileUrlBk));
                }
                if (_cursorIndexOfFilePath != -1) {
                    _item.setFilePath(_cursor.isNull(_cursorIndexOfFilePath) ? null : _cursor.getString(_cursorIndexOfFilePath));
                }
                // The integer columns are NOT NULL in the table, so they are read without an
                // isNull check; fileSize and taskAddTime are read as long, the rest as int.
                if (_cursorIndexOfFileSize != -1) {
                    _item.setFileSize(_cursor.getLong(_cursorIndexOfFileSize));
                }
                if (_cursorIndexOfFileType != -1) {
                    _item.setFileType(_cursor.getInt(_cursorIndexOfFileType));
                }
                if (_cursorIndexOfQualityType != -1) {
                    _item.setQualityType(_cursor.getInt(_cursorIndexOfQualityType));
                }
                if (_cursorIndexOfClassId != -1) {
                    _item.setClassId(_cursor.getInt(_cursorIndexOfClassId));
                }
                if (_cursorIndexOfDuration != -1) {
                    _item.setDuration(_cursor.getInt(_cursorIndexOfDuration));
                }
                if (_cursorIndexOfOffset != -1) {
                    _item.setOffset(_cursor.getInt(_cursorIndexOfOffset));
                }
                if (_cursorIndexOfDownloadState != -1) {
                    _item.setDownloadState(_cursor.getInt(_cursorIndexOfDownloadState));
                }
                if (_cursorIndexOfStoreState != -1) {
                    _item.setStoreState(_cursor.getInt(_cursorIndexOfStoreState));
                }
                if (_cursorIndexOfFailProcess != -1) {
                    _item.setFailProcess(_cursor.getInt(_cursorIndexOfFailProcess));
                }
                if (_cursorIndexOfTaskAddTime != -1) {
                    _item.setTaskAddTime(_cursor.getLong(_cursorIndexOfTaskAddTime));
                }
                if (_cursorIndexOfExtraData != -1) {
                    _item.setExtraData(_cursor.isNull(_cursorIndexOfExtraData) ? null : _cursor.getString(_cursorIndexOfExtraData));
                }
                _result.add(_item);
            }
            return _result;
        } finally {
            // Runs even when mapping throws; after release the query goes back to the pool and
            // must not be used, which is why the readers only return the helper's list and never
            // touch their query again.
            _cursor.close();
            _statement.release();
        }
    }

    @NonNull
    public static List<Class<?>> getRequiredConverters() {
        // All columns are plain TEXT or INTEGER mapped to String, int or long, so no type
        // converters are registered.
        return Collections.emptyList();
    }
}
