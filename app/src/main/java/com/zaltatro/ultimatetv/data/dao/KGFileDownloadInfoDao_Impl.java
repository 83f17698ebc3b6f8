/*
 * Reads every row of the kgfiledownloadinfo table into KGFileDownloadInfo objects, and deletes all
 * rows with one statement, both synchronously on the caller's thread. getAll builds a pooled
 * one-off query on each call, while deleteAll reuses a single compiled statement held for the life
 * of this object. Both methods return their pooled statement in finally blocks, so an exception
 * does not leak it.
 */
package com.zaltatro.ultimatetv.data.dao;

import android.database.Cursor;

import androidx.annotation.NonNull;
import androidx.room.RoomDatabase;
import androidx.room.RoomSQLiteQuery;
import androidx.room.SharedSQLiteStatement;
import androidx.room.util.CursorUtil;
import androidx.room.util.DBUtil;
import androidx.sqlite.db.SupportSQLiteStatement;

import com.zaltatro.common.filemanager.entity.KGFileDownloadInfo;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

/**
 * KGFileDownloadInfoDao over the `kgfiledownloadinfo` table, written by hand in the form Room's
 * annotation processor gives (no processor runs in this build).
 */
@SuppressWarnings({"unchecked", "deprecation", "unused"})
public final class KGFileDownloadInfoDao_Impl implements KGFileDownloadInfoDao {
    /** The table this DAO works on, as the database creates it. */
    public static final String CREATE_TABLE = "CREATE TABLE IF NOT EXISTS `kgfiledownloadinfo` (`fileId` INTEGER NOT NULL, `tempPath` TEXT, `downloadUrl` TEXT, `fileHash` TEXT, `musicHash` TEXT, `fileKey` TEXT, `fileSize` INTEGER NOT NULL, `downloadSize` INTEGER NOT NULL, `downloadState` INTEGER NOT NULL, `addTime` INTEGER NOT NULL, PRIMARY KEY(`fileId`))";

    private final RoomDatabase __db;

    // Compiled once and shared: acquire hands out this statement when it is free, and every
    // acquire must be followed by release so the next caller can reuse it.
    private final SharedSQLiteStatement __preparedStmtOfDeleteAll;

    public KGFileDownloadInfoDao_Impl(@NonNull final RoomDatabase __db) {
        this.__db = __db;
        this.__preparedStmtOfDeleteAll = new SharedSQLiteStatement(__db) {
            @Override
            @NonNull
            public String createQuery() {
                return "DELETE FROM kgfiledownloadinfo";
            }
        };
    }

    @Override
    public List<KGFileDownloadInfo> getAll() {
        final String _sql = "SELECT * FROM kgfiledownloadinfo";
        // Takes zero bind arguments; the query object comes from a shared pool and is given back
        // by release in the finally block.
        final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 0);
        __db.assertNotSuspendingTransaction();
        final Cursor _cursor = DBUtil.query(__db, _statement, false, null);
        try {
            // Each index is -1 when the result has no such column; the checks in the loop then
            // skip that field instead of reading a bad column.
            final int _cursorIndexOfFileId = CursorUtil.getColumnIndex(_cursor, "fileId");
            final int _cursorIndexOfTempPath = CursorUtil.getColumnIndex(_cursor, "tempPath");
            final int _cursorIndexOfDownloadUrl = CursorUtil.getColumnIndex(_cursor, "downloadUrl");
            final int _cursorIndexOfFileHash = CursorUtil.getColumnIndex(_cursor, "fileHash");
            final int _cursorIndexOfMusicHash = CursorUtil.getColumnIndex(_cursor, "musicHash");
            final int _cursorIndexOfFileKey = CursorUtil.getColumnIndex(_cursor, "fileKey");
            final int _cursorIndexOfFileSize = CursorUtil.getColumnIndex(_cursor, "fileSize");
            final int _cursorIndexOfDownloadSize = CursorUtil.getColumnIndex(_cursor, "downloadSize");
            final int _cursorIndexOfDownloadState = CursorUtil.getColumnIndex(_cursor, "downloadState");
            final int _cursorIndexOfAddTime = CursorUtil.getColumnIndex(_cursor, "addTime");
            // Sized to the row count up front; an empty table yields an empty list, never null.
            final List<KGFileDownloadInfo> _result = new ArrayList<KGFileDownloadInfo>(_cursor.getCount());
            while (_cursor.moveToNext()) {
                final KGFileDownloadInfo _item = new KGFileDownloadInfo();
                if (_cursorIndexOfFileId != -1) {
                    // The fileId, fileSize, downloadSize, downloadState and addTime columns are
                    // NOT NULL in the table, so they are read as numbers with no null check.
                    _item.setFileId(_cursor.getLong(_cursorIndexOfFileId));
                }
                if (_cursorIndexOfTempPath != -1) {
                    // Text columns may hold NULL, so a row with no temp path calls
                    // setTempPath(null).
                    _item.setTempPath(_cursor.isNull(_cursorIndexOfTempPath) ? null : _cursor.getString(_cursorIndexOfTempPath));
                }
                if (_cursorIndexOfDownloadUrl != -1) {
                    _item.setDownloadUrl(_cursor.isNull(_cursorIndexOfDownloadUrl) ? null : _cursor.getString(_cursorIndexOfDownloadUrl));
                }
                if (_cursorIndexOfFileHash != -1) {
                    _item.setFileHash(_cursor.isNull(_cursorIndexOfFileHash) ? null : _cursor.getString(_cursorIndexOfFileHash));
                }
                if (_cursorIndexOfMusicHash != -1) {
                    _item.setMusicHash(_cursor.isNull(_cursorIndexOfMusicHash) ? null : _cursor.getString(_cursorIndexOfMusicHash));
                }
                if (_cursorIndexOfFileKey != -1) {
                    _item.setFileKey(_cursor.isNull(_cursorIndexOfFileKey) ? null : _cursor.getString(_cursorIndexOfFileKey));
                }
                if (_cursorIndexOfFileSize != -1) {
                    _item.setFileSize(_cursor.getLong(_cursorIndexOfFileSize));
                }
                if (_cursorIndexOfDownloadSize != -1) {
                    _item.setDownloadSize(_cursor.getLong(_cursorIndexOfDownloadSize));
                }
                if (_cursorIndexOfDownloadState != -1) {
                    _item.setDownloadState(_cursor.getInt(_cursorIndexOfDownloadState));
                }
                if (_cursorIndexOfAddTime != -1) {
                    _item.setAddTime(_cursor.getLong(_cursorIndexOfAddTime));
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
        __db.assertNotSuspendingTransaction();
        // Acquired before the transaction begins and released in the outer finally, so the shared
        // statement is returned even if the delete or commit fails.
        final SupportSQLiteStatement _stmt = __preparedStmtOfDeleteAll.acquire();
        try {
            // Commits only once setTransactionSuccessful is reached; if the delete throws,
            // endTransaction rolls it back.
            __db.beginTransaction();
            try {
                // The count of deleted rows is discarded, so deleting from an already empty table
                // is not an error.
                _stmt.executeUpdateDelete();
                __db.setTransactionSuccessful();
            } finally {
                __db.endTransaction();
            }
        } finally {
            __preparedStmtOfDeleteAll.release(_stmt);
        }
    }

    // No type converters are needed, since every column maps to a plain string or number.
    @NonNull
    public static List<Class<?>> getRequiredConverters() {
        return Collections.emptyList();
    }
}
