/*
 * Implements FavMvVersionDao over the FavMvVersion table, where each row pairs a userId and a
 * favVersion with a total count. The constructor prepares one insertion adapter, one update
 * adapter and one shared DELETE statement, and the methods only bind arguments and run them. Each
 * write runs inside a transaction that rolls back if an exception escapes before
 * setTransactionSuccessful. getLatestVersion is the read side: it returns the row with the largest
 * favVersion for a user, the same maximum that FavMvInfoDaoImpl.findLatestByMvId looks up in SQL.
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

import com.zaltatro.ultimatetv.data.entity.FavMvVersion;

import java.util.Collections;
import java.util.List;

public final class FavMvVersionDaoImpl implements FavMvVersionDao {
    private final RoomDatabase database;
    private final SharedSQLiteStatement deleteOlderVersionsStatement;
    /**
     * Inserts with OR REPLACE, so writing an existing userId and favVersion again overwrites that
     * row instead of failing.
     */
    private final EntityInsertionAdapter<FavMvVersion> insertionAdapter;
    private final EntityDeletionOrUpdateAdapter<FavMvVersion> updateAdapter;

    public FavMvVersionDaoImpl(RoomDatabase roomDatabase) {
        this.database = roomDatabase;
        this.insertionAdapter = new EntityInsertionAdapter<FavMvVersion>(roomDatabase) {

            @Override // androidx.room.EntityInsertionAdapter
            public void bind(SupportSQLiteStatement supportSQLiteStatement, FavMvVersion favMvVersion) {
                // Bind order userId, favVersion, total must follow the column list in createQuery.
                if (favMvVersion.getUserId() == null) {
                    supportSQLiteStatement.bindNull(1);
                } else {
                    supportSQLiteStatement.bindString(1, favMvVersion.getUserId());
                }
                supportSQLiteStatement.bindLong(2, favMvVersion.getFavVersion());
                // total is read back with getInt in getLatestVersion, so a value round-trips only
                // within int range.
                supportSQLiteStatement.bindLong(3, favMvVersion.getTotal());
            }

            @Override // androidx.room.SharedSQLiteStatement
            public String createQuery() {
                return "INSERT OR REPLACE INTO `FavMvVersion` (`userId`,`favVersion`,`total`) VALUES (?,?,?)";
            }
        };
        // Five values are bound: 1 to 3 fill SET userId, favVersion and total, and 4 to 5 fill the
        // WHERE userId and favVersion. All come from the same object, so only total can change on
        // a matched row.
        this.updateAdapter = new EntityDeletionOrUpdateAdapter<FavMvVersion>(roomDatabase) {

            @Override // androidx.room.EntityDeletionOrUpdateAdapter
            public void bind(SupportSQLiteStatement supportSQLiteStatement, FavMvVersion favMvVersion) {
                if (favMvVersion.getUserId() == null) {
                    supportSQLiteStatement.bindNull(1);
                } else {
                    supportSQLiteStatement.bindString(1, favMvVersion.getUserId());
                }
                supportSQLiteStatement.bindLong(2, favMvVersion.getFavVersion());
                supportSQLiteStatement.bindLong(3, favMvVersion.getTotal());
                if (favMvVersion.getUserId() == null) {
                    supportSQLiteStatement.bindNull(4);
                } else {
                    supportSQLiteStatement.bindString(4, favMvVersion.getUserId());
                }
                supportSQLiteStatement.bindLong(5, favMvVersion.getFavVersion());
            }

            @Override // androidx.room.SharedSQLiteStatement
            public String createQuery() {
                return "UPDATE OR REPLACE `FavMvVersion` SET `userId` = ?,`favVersion` = ?,`total` = ? WHERE `userId` = ? AND `favVersion` = ?";
            }
        };
        // Strict less-than, so the row at the given version itself is kept.
        this.deleteOlderVersionsStatement = new SharedSQLiteStatement(roomDatabase) {

            @Override // androidx.room.SharedSQLiteStatement
            public String createQuery() {
                return "DELETE FROM FavMvVersion WHERE userId = ? AND favVersion < ?";
            }
        };
    }

    @Override // com.zaltatro.ultimatetv.data.dao.FavMvVersionDao
    public void insertVersion(FavMvVersion favMvVersion) {
        this.database.assertNotSuspendingTransaction();
        // An exception from the adapter skips setTransactionSuccessful, and endTransaction then
        // rolls the insert back.
        this.database.beginTransaction();
        try {
            this.insertionAdapter.insert(favMvVersion);
            this.database.setTransactionSuccessful();
        } finally {
            this.database.endTransaction();
        }
    }

    @Override // com.zaltatro.ultimatetv.data.dao.FavMvVersionDao
    public FavMvVersion getLatestVersion(String userId) {
        FavMvVersion favMvVersion;
        // A pooled query object takes one argument and is returned to the pool by the release in
        // finally.
        RoomSQLiteQuery acquire = RoomSQLiteQuery.acquire("SELECT * FROM FavMvVersion WHERE userId = ? ORDER BY favVersion DESC LIMIT 1", 1);
        if (userId == null) {
            acquire.bindNull(1);
        } else {
            acquire.bindString(1, userId);
        }
        this.database.assertNotSuspendingTransaction();
        Cursor query = DBUtil.query(this.database, acquire, false, null);
        try {
            int columnIndexOrThrow = CursorUtil.getColumnIndexOrThrow(query, "userId");
            int columnIndexOrThrow2 = CursorUtil.getColumnIndexOrThrow(query, "favVersion");
            int columnIndexOrThrow3 = CursorUtil.getColumnIndexOrThrow(query, "total");
            // The result is null when the user has no version rows, and also for a null userId,
            // because = NULL matches nothing.
            if (query.moveToFirst()) {
                favMvVersion = new FavMvVersion();
                favMvVersion.setUserId(query.isNull(columnIndexOrThrow) ? null : query.getString(columnIndexOrThrow));
                favMvVersion.setFavVersion(query.getLong(columnIndexOrThrow2));
                favMvVersion.setTotal(query.getInt(columnIndexOrThrow3));
            } else {
                favMvVersion = null;
            }
            return favMvVersion;
        } finally {
            query.close();
            acquire.release();
        }
    }

    @Override // com.zaltatro.ultimatetv.data.dao.FavMvVersionDao
    public int updateVersion(FavMvVersion favMvVersion) {
        this.database.assertNotSuspendingTransaction();
        this.database.beginTransaction();
        try {
            // Returns the number of rows updated. 0 means no row had this userId and favVersion,
            // and nothing was inserted.
            int handle = this.updateAdapter.handle(favMvVersion) + 0;
            this.database.setTransactionSuccessful();
            return handle;
        } finally {
            this.database.endTransaction();
        }
    }

    @Override // com.zaltatro.ultimatetv.data.dao.FavMvVersionDao
    public int deleteOlderVersions(String userId, long version) {
        this.database.assertNotSuspendingTransaction();
        // The shared statement is acquired here and released in finally so later calls can reuse
        // it.
        SupportSQLiteStatement acquire = this.deleteOlderVersionsStatement.acquire();
        if (userId == null) {
            acquire.bindNull(1);
        } else {
            acquire.bindString(1, userId);
        }
        // For example, version 7 deletes the user's rows at 6 and below and keeps 7 and newer, so
        // passing the latest version leaves only that version's row. Returns the number of rows
        // deleted.
        acquire.bindLong(2, version);
        this.database.beginTransaction();
        try {
            int executeUpdateDelete = acquire.executeUpdateDelete();
            this.database.setTransactionSuccessful();
            return executeUpdateDelete;
        } finally {
            this.database.endTransaction();
            this.deleteOlderVersionsStatement.release(acquire);
        }
    }

    /**
     * Reports that this DAO needs no auto-migration spec classes.
     */
    public static List<Class<?>> getRequiredAutoMigrationSpecs() {
        return Collections.emptyList();
    }
}
