/*
 * Implements FavMvInfoDao with Room's adapter and statement classes over the FavMvInfo table,
 * whose rows hold a userId, an mvId, display strings, a collectTime string and a favVersion
 * number. The constructor builds each reusable statement once, so the DAO methods only bind
 * arguments and run them. Writes run between beginTransaction and endTransaction, so an exception
 * thrown before setTransactionSuccessful rolls the change back. Reads open a cursor, map each row
 * into a new FavMvInfo and close the cursor in finally. Almost every query is scoped to one userId
 * and one favVersion, and findLatestByMvId takes the current favVersion from the FavMvVersion
 * table that FavMvVersionDaoImpl writes.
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

import com.zaltatro.ultimatetv.data.entity.FavMvInfo;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

public final class FavMvInfoDaoImpl implements FavMvInfoDao {
    /**
     * Database that every statement and transaction in this DAO runs against.
     */
    private final RoomDatabase database;
    private final EntityDeletionOrUpdateAdapter<FavMvInfo> deletionAdapter;
    /**
     * Holds the same DELETE text as deleteOneByUserAndVersionStatement but is a separate shared
     * statement, used only by deleteByFavVersion.
     */
    private final SharedSQLiteStatement deleteByUserAndVersionStatement;
    /**
     * Backs deleteOlderThan and removes a user's rows whose favVersion is strictly below the bound
     * value.
     */
    private final SharedSQLiteStatement deleteOlderVersionsStatement;
    private final SharedSQLiteStatement deleteOneByUserAndVersionStatement;
    private final EntityInsertionAdapter<FavMvInfo> insertionAdapter;
    /**
     * Rewrites a whole row that is located by its userId, mvId and favVersion.
     */
    private final EntityDeletionOrUpdateAdapter<FavMvInfo> updateAdapter;

    public FavMvInfoDaoImpl(RoomDatabase roomDatabase) {
        this.database = roomDatabase;
        // Bind indices 1 to 7 follow the column order in createQuery, so adding or moving a column
        // means changing both together.
        this.insertionAdapter = new EntityInsertionAdapter<FavMvInfo>(roomDatabase) {

            @Override // androidx.room.EntityInsertionAdapter
            public void bind(SupportSQLiteStatement supportSQLiteStatement, FavMvInfo favMvInfo) {
                // Nullable String fields are bound with bindNull when null, so the column stores
                // SQL NULL instead of a string.
                if (favMvInfo.getUserId() == null) {
                    supportSQLiteStatement.bindNull(1);
                } else {
                    supportSQLiteStatement.bindString(1, favMvInfo.getUserId());
                }
                if (favMvInfo.getMvId() == null) {
                    supportSQLiteStatement.bindNull(2);
                } else {
                    supportSQLiteStatement.bindString(2, favMvInfo.getMvId());
                }
                if (favMvInfo.getMvName() == null) {
                    supportSQLiteStatement.bindNull(3);
                } else {
                    supportSQLiteStatement.bindString(3, favMvInfo.getMvName());
                }
                if (favMvInfo.getSingerName() == null) {
                    supportSQLiteStatement.bindNull(4);
                } else {
                    supportSQLiteStatement.bindString(4, favMvInfo.getSingerName());
                }
                if (favMvInfo.getMvImg() == null) {
                    supportSQLiteStatement.bindNull(5);
                } else {
                    supportSQLiteStatement.bindString(5, favMvInfo.getMvImg());
                }
                if (favMvInfo.getCollectTime() == null) {
                    supportSQLiteStatement.bindNull(6);
                } else {
                    supportSQLiteStatement.bindString(6, favMvInfo.getCollectTime());
                }
                // favVersion goes straight to bindLong and has no null branch.
                supportSQLiteStatement.bindLong(7, favMvInfo.getFavVersion());
            }

            @Override // androidx.room.SharedSQLiteStatement
            public String createQuery() {
                // OR REPLACE makes a row that collides on a unique or primary key replace the
                // existing row instead of raising a constraint error.
                return "INSERT OR REPLACE INTO `FavMvInfo` (`userId`,`mvId`,`mvName`,`singerName`,`mvImg`,`collectTime`,`favVersion`) VALUES (?,?,?,?,?,?,?)";
            }
        };
        // Only the three WHERE columns are bound and the other fields of the passed object are
        // ignored, so a FavMvInfo with just userId, mvId and favVersion set is enough to delete a
        // row.
        this.deletionAdapter = new EntityDeletionOrUpdateAdapter<FavMvInfo>(roomDatabase) {

            @Override // androidx.room.EntityDeletionOrUpdateAdapter
            public void bind(SupportSQLiteStatement supportSQLiteStatement, FavMvInfo favMvInfo) {
                if (favMvInfo.getUserId() == null) {
                    supportSQLiteStatement.bindNull(1);
                } else {
                    supportSQLiteStatement.bindString(1, favMvInfo.getUserId());
                }
                if (favMvInfo.getMvId() == null) {
                    supportSQLiteStatement.bindNull(2);
                } else {
                    supportSQLiteStatement.bindString(2, favMvInfo.getMvId());
                }
                supportSQLiteStatement.bindLong(3, favMvInfo.getFavVersion());
            }

            @Override // androidx.room.SharedSQLiteStatement
            public String createQuery() {
                return "DELETE FROM `FavMvInfo` WHERE `userId` = ? AND `mvId` = ? AND `favVersion` = ?";
            }
        };
        // Ten values are bound: 1 to 7 fill the SET list and 8 to 10 fill the WHERE clause, all
        // read from the same object.
        this.updateAdapter = new EntityDeletionOrUpdateAdapter<FavMvInfo>(roomDatabase) {

            @Override // androidx.room.EntityDeletionOrUpdateAdapter
            public void bind(SupportSQLiteStatement supportSQLiteStatement, FavMvInfo favMvInfo) {
                if (favMvInfo.getUserId() == null) {
                    supportSQLiteStatement.bindNull(1);
                } else {
                    supportSQLiteStatement.bindString(1, favMvInfo.getUserId());
                }
                if (favMvInfo.getMvId() == null) {
                    supportSQLiteStatement.bindNull(2);
                } else {
                    supportSQLiteStatement.bindString(2, favMvInfo.getMvId());
                }
                if (favMvInfo.getMvName() == null) {
                    supportSQLiteStatement.bindNull(3);
                } else {
                    supportSQLiteStatement.bindString(3, favMvInfo.getMvName());
                }
                if (favMvInfo.getSingerName() == null) {
                    supportSQLiteStatement.bindNull(4);
                } else {
                    supportSQLiteStatement.bindString(4, favMvInfo.getSingerName());
                }
                if (favMvInfo.getMvImg() == null) {
                    supportSQLiteStatement.bindNull(5);
                } else {
                    supportSQLiteStatement.bindString(5, favMvInfo.getMvImg());
                }
                if (favMvInfo.getCollectTime() == null) {
                    supportSQLiteStatement.bindNull(6);
                } else {
                    supportSQLiteStatement.bindString(6, favMvInfo.getCollectTime());
                }
                supportSQLiteStatement.bindLong(7, favMvInfo.getFavVersion());
                // The WHERE keys come from the same getters as the SET values, so this update can
                // only change mvName, singerName, mvImg and collectTime of an existing row.
                // Changing userId, mvId or favVersion takes a delete followed by an insert.
                if (favMvInfo.getUserId() == null) {
                    supportSQLiteStatement.bindNull(8);
                } else {
                    supportSQLiteStatement.bindString(8, favMvInfo.getUserId());
                }
                if (favMvInfo.getMvId() == null) {
                    supportSQLiteStatement.bindNull(9);
                } else {
                    supportSQLiteStatement.bindString(9, favMvInfo.getMvId());
                }
                supportSQLiteStatement.bindLong(10, favMvInfo.getFavVersion());
            }

            @Override // androidx.room.SharedSQLiteStatement
            public String createQuery() {
                return "UPDATE OR REPLACE `FavMvInfo` SET `userId` = ?,`mvId` = ?,`mvName` = ?,`singerName` = ?,`mvImg` = ?,`collectTime` = ?,`favVersion` = ? WHERE `userId` = ? AND `mvId` = ? AND `favVersion` = ?";
            }
        };
        // deleteByVersion uses this statement and deleteByFavVersion uses the next one. The two
        // hold identical SQL, so both methods delete the same rows.
        this.deleteOneByUserAndVersionStatement = new SharedSQLiteStatement(roomDatabase) {

            @Override // androidx.room.SharedSQLiteStatement
            public String createQuery() {
                return "DELETE FROM FavMvInfo WHERE userId = ? AND favVersion = ?";
            }
        };
        this.deleteByUserAndVersionStatement = new SharedSQLiteStatement(roomDatabase) {

            @Override // androidx.room.SharedSQLiteStatement
            public String createQuery() {
                return "DELETE FROM FavMvInfo WHERE userId = ? AND favVersion = ?";
            }
        };
        // Strict less-than: for favVersion 5, rows at versions 1 to 4 are deleted and rows at 5 or
        // higher stay.
        this.deleteOlderVersionsStatement = new SharedSQLiteStatement(roomDatabase) {

            @Override // androidx.room.SharedSQLiteStatement
            public String createQuery() {
                return "DELETE FROM FavMvInfo WHERE userId = ? AND favVersion < ?";
            }
        };
    }

    @Override // com.zaltatro.ultimatetv.data.dao.FavMvInfoDao
    public void insertFavMv(FavMvInfo favMvInfo) {
        // Room guard that throws rather than run this blocking call inside a suspending
        // transaction on the wrong thread.
        this.database.assertNotSuspendingTransaction();
        this.database.beginTransaction();
        try {
            this.insertionAdapter.insert(favMvInfo);
            // If the adapter throws, this line is skipped and the endTransaction in finally rolls
            // the insert back.
            this.database.setTransactionSuccessful();
        } finally {
            this.database.endTransaction();
        }
    }

    @Override // com.zaltatro.ultimatetv.data.dao.FavMvInfoDao
    public int deleteFavMv(FavMvInfo favMvInfo) {
        this.database.assertNotSuspendingTransaction();
        this.database.beginTransaction();
        try {
            // handle returns the number of rows the DELETE removed, which is 0 when no row matched
            // all three keys.
            int handle = this.deletionAdapter.handle(favMvInfo) + 0;
            this.database.setTransactionSuccessful();
            return handle;
        } finally {
            this.database.endTransaction();
        }
    }

    @Override // com.zaltatro.ultimatetv.data.dao.FavMvInfoDao
    public int updateFavMv(FavMvInfo favMvInfo) {
        this.database.assertNotSuspendingTransaction();
        this.database.beginTransaction();
        try {
            // A result of 0 means no row had this userId, mvId and favVersion, and nothing was
            // written.
            int handle = this.updateAdapter.handle(favMvInfo) + 0;
            this.database.setTransactionSuccessful();
            return handle;
        } finally {
            this.database.endTransaction();
        }
    }

    @Override // com.zaltatro.ultimatetv.data.dao.FavMvInfoDao
    public int deleteByVersion(String userId, long favVersion) {
        this.database.assertNotSuspendingTransaction();
        // acquire returns the shared compiled statement, or a new one if that statement is already
        // in use. The release in finally makes it reusable, and without it every later call would
        // compile a new statement.
        SupportSQLiteStatement acquire = this.deleteOneByUserAndVersionStatement.acquire();
        // A null userId binds SQL NULL. Because NULL = NULL is never true, the DELETE then matches
        // nothing and returns 0.
        if (userId == null) {
            acquire.bindNull(1);
        } else {
            acquire.bindString(1, userId);
        }
        acquire.bindLong(2, favVersion);
        // Arguments are bound before the transaction opens, so only the execution runs inside it.
        this.database.beginTransaction();
        try {
            // executeUpdateDelete returns the number of deleted rows.
            int executeUpdateDelete = acquire.executeUpdateDelete();
            this.database.setTransactionSuccessful();
            return executeUpdateDelete;
        } finally {
            this.database.endTransaction();
            this.deleteOneByUserAndVersionStatement.release(acquire);
        }
    }

    @Override // com.zaltatro.ultimatetv.data.dao.FavMvInfoDao
    public int deleteByFavVersion(String userId, long favVersion) {
        this.database.assertNotSuspendingTransaction();
        // Same flow as deleteByVersion, but through its own shared statement, which is released in
        // finally.
        SupportSQLiteStatement acquire = this.deleteByUserAndVersionStatement.acquire();
        if (userId == null) {
            acquire.bindNull(1);
        } else {
            acquire.bindString(1, userId);
        }
        acquire.bindLong(2, favVersion);
        this.database.beginTransaction();
        try {
            int executeUpdateDelete = acquire.executeUpdateDelete();
            this.database.setTransactionSuccessful();
            return executeUpdateDelete;
        } finally {
            this.database.endTransaction();
            this.deleteByUserAndVersionStatement.release(acquire);
        }
    }

    @Override // com.zaltatro.ultimatetv.data.dao.FavMvInfoDao
    public int deleteOlderThan(String userId, long favVersion) {
        this.database.assertNotSuspendingTransaction();
        // For example, deleteOlderThan("u", 3) removes u's rows at favVersion 2, 1, 0 and below,
        // and returns how many went.
        SupportSQLiteStatement acquire = this.deleteOlderVersionsStatement.acquire();
        if (userId == null) {
            acquire.bindNull(1);
        } else {
            acquire.bindString(1, userId);
        }
        acquire.bindLong(2, favVersion);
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

    @Override // com.zaltatro.ultimatetv.data.dao.FavMvInfoDao
    public int countByVersion(String userId, long favVersion) {
        // A pooled query object is sized for 2 arguments, which must match the placeholder count.
        // The release in finally returns it to the pool.
        RoomSQLiteQuery acquire = RoomSQLiteQuery.acquire("SELECT COUNT(*) FROM FavMvInfo WHERE userId = ? AND favVersion = ?", 2);
        if (userId == null) {
            acquire.bindNull(1);
        } else {
            acquire.bindString(1, userId);
        }
        acquire.bindLong(2, favVersion);
        this.database.assertNotSuspendingTransaction();
        // The cursor is read directly, without copying it first and without a cancellation signal.
        Cursor query = DBUtil.query(this.database, acquire, false, null);
        try {
            int i = 0;
            // COUNT(*) returns one row even when nothing matches, so this normally reads 0 from
            // that row. The default of 0 only covers an empty cursor.
            if (query.moveToFirst()) {
                i = query.getInt(0);
            }
            return i;
        } finally {
            query.close();
            acquire.release();
        }
    }

    @Override // com.zaltatro.ultimatetv.data.dao.FavMvInfoDao
    public void insert(List<FavMvInfo> list) {
        this.database.assertNotSuspendingTransaction();
        this.database.beginTransaction();
        try {
            // The adapter runs once per element inside this single transaction, so if any element
            // throws, none of the list is stored.
            this.insertionAdapter.insert(list);
            this.database.setTransactionSuccessful();
        } finally {
            this.database.endTransaction();
        }
    }

    @Override // com.zaltatro.ultimatetv.data.dao.FavMvInfoDao
    public int deleteByMvIds(String userId, String[] mvIds) {
        this.database.assertNotSuspendingTransaction();
        // SQL is built on each call because the length of the IN list depends on mvIds.length. For
        // example, three ids give "DELETE FROM FavMvInfo WHERE userId = ? AND mvId IN (?,?,?)".
        StringBuilder newStringBuilder = StringUtil.newStringBuilder();
        newStringBuilder.append("DELETE FROM FavMvInfo WHERE userId = ");
        newStringBuilder.append("?");
        newStringBuilder.append(" AND mvId IN (");
        // A null mvIds array throws NullPointerException here, before anything is bound or
        // deleted.
        StringUtil.appendPlaceholders(newStringBuilder, mvIds.length);
        newStringBuilder.append(")");
        // compileStatement gives a new statement on every call rather than a shared one, so it has
        // no release step.
        SupportSQLiteStatement compileStatement = this.database.compileStatement(newStringBuilder.toString());
        if (userId == null) {
            compileStatement.bindNull(1);
        } else {
            compileStatement.bindString(1, userId);
        }
        // Index 1 holds userId, so the ids bind from 2 upward. With ids {"a","b","c"}, "a" goes to
        // 2, "b" to 3 and "c" to 4.
        int i = 2;
        for (String mvId : mvIds) {
            // A null id binds NULL, which equals no stored mvId, so that id removes nothing.
            if (mvId == null) {
                compileStatement.bindNull(i);
            } else {
                compileStatement.bindString(i, mvId);
            }
            i++;
        }
        this.database.beginTransaction();
        try {
            int executeUpdateDelete = compileStatement.executeUpdateDelete();
            this.database.setTransactionSuccessful();
            return executeUpdateDelete;
        } finally {
            this.database.endTransaction();
        }
    }

    @Override // com.zaltatro.ultimatetv.data.dao.FavMvInfoDao
    public List<FavMvInfo> queryByVersion(String userId, long favVersion) {
        // Rows come back with the newest collectTime first.
        RoomSQLiteQuery acquire = RoomSQLiteQuery.acquire("SELECT * FROM FavMvInfo WHERE userId = ? AND favVersion = ? ORDER BY collectTime DESC", 2);
        if (userId == null) {
            acquire.bindNull(1);
        } else {
            acquire.bindString(1, userId);
        }
        acquire.bindLong(2, favVersion);
        this.database.assertNotSuspendingTransaction();
        Cursor query = DBUtil.query(this.database, acquire, false, null);
        try {
            // getColumnIndexOrThrow throws IllegalArgumentException if a column is missing from
            // the result, so a schema without one of these seven columns fails here rather than
            // returning partial objects.
            int columnIndexOrThrow = CursorUtil.getColumnIndexOrThrow(query, "userId");
            int columnIndexOrThrow2 = CursorUtil.getColumnIndexOrThrow(query, "mvId");
            int columnIndexOrThrow3 = CursorUtil.getColumnIndexOrThrow(query, "mvName");
            int columnIndexOrThrow4 = CursorUtil.getColumnIndexOrThrow(query, "singerName");
            int columnIndexOrThrow5 = CursorUtil.getColumnIndexOrThrow(query, "mvImg");
            int columnIndexOrThrow6 = CursorUtil.getColumnIndexOrThrow(query, "collectTime");
            int columnIndexOrThrow7 = CursorUtil.getColumnIndexOrThrow(query, "favVersion");
            // The list is presized to the cursor's row count.
            ArrayList<FavMvInfo> arrayList = new ArrayList<>(query.getCount());
            while (query.moveToNext()) {
                FavMvInfo favMvInfo = new FavMvInfo();
                // Each String column is checked with isNull first, so SQL NULL becomes a null
                // field on the object.
                favMvInfo.setUserId(query.isNull(columnIndexOrThrow) ? null : query.getString(columnIndexOrThrow));
                favMvInfo.setMvId(query.isNull(columnIndexOrThrow2) ? null : query.getString(columnIndexOrThrow2));
                favMvInfo.setMvName(query.isNull(columnIndexOrThrow3) ? null : query.getString(columnIndexOrThrow3));
                favMvInfo.setSingerName(query.isNull(columnIndexOrThrow4) ? null : query.getString(columnIndexOrThrow4));
                favMvInfo.setMvImg(query.isNull(columnIndexOrThrow5) ? null : query.getString(columnIndexOrThrow5));
                favMvInfo.setCollectTime(query.isNull(columnIndexOrThrow6) ? null : query.getString(columnIndexOrThrow6));
                // favVersion is read with getLong and has no null check.
                favMvInfo.setFavVersion(query.getLong(columnIndexOrThrow7));
                arrayList.add(favMvInfo);
            }
            // The result is an empty list, not null, when no row matches.
            return arrayList;
        } finally {
            query.close();
            acquire.release();
        }
    }

    @Override // com.zaltatro.ultimatetv.data.dao.FavMvInfoDao
    public List<FavMvInfo> queryPage(String userId, long favVersion, int page, int pageSize) {
        // page is 1-based, because the offset is (page - 1) * pageSize. For page 3 and pageSize 20
        // the query becomes LIMIT 20 OFFSET 40, which returns rows 41 to 60 in
        // collectTime-descending order, and page 1 gives OFFSET 0.
        RoomSQLiteQuery acquire = RoomSQLiteQuery.acquire("SELECT * FROM FavMvInfo WHERE userId = ? AND favVersion = ? ORDER BY collectTime DESC LIMIT ? OFFSET (? - 1) * ?", 5);
        if (userId == null) {
            acquire.bindNull(1);
        } else {
            acquire.bindString(1, userId);
        }
        acquire.bindLong(2, favVersion);
        // pageSize is bound twice, at 3 for LIMIT and at 5 inside the OFFSET expression, so both
        // slots receive the same value.
        long limit = pageSize;
        acquire.bindLong(3, limit);
        // page is bound raw at 4, and the subtraction and multiplication happen in SQL.
        acquire.bindLong(4, page);
        acquire.bindLong(5, limit);
        this.database.assertNotSuspendingTransaction();
        Cursor query = DBUtil.query(this.database, acquire, false, null);
        try {
            int columnIndexOrThrow = CursorUtil.getColumnIndexOrThrow(query, "userId");
            int columnIndexOrThrow2 = CursorUtil.getColumnIndexOrThrow(query, "mvId");
            int columnIndexOrThrow3 = CursorUtil.getColumnIndexOrThrow(query, "mvName");
            int columnIndexOrThrow4 = CursorUtil.getColumnIndexOrThrow(query, "singerName");
            int columnIndexOrThrow5 = CursorUtil.getColumnIndexOrThrow(query, "mvImg");
            int columnIndexOrThrow6 = CursorUtil.getColumnIndexOrThrow(query, "collectTime");
            int columnIndexOrThrow7 = CursorUtil.getColumnIndexOrThrow(query, "favVersion");
            ArrayList<FavMvInfo> arrayList = new ArrayList<>(query.getCount());
            while (query.moveToNext()) {
                FavMvInfo favMvInfo = new FavMvInfo();
                favMvInfo.setUserId(query.isNull(columnIndexOrThrow) ? null : query.getString(columnIndexOrThrow));
                favMvInfo.setMvId(query.isNull(columnIndexOrThrow2) ? null : query.getString(columnIndexOrThrow2));
                favMvInfo.setMvName(query.isNull(columnIndexOrThrow3) ? null : query.getString(columnIndexOrThrow3));
                favMvInfo.setSingerName(query.isNull(columnIndexOrThrow4) ? null : query.getString(columnIndexOrThrow4));
                favMvInfo.setMvImg(query.isNull(columnIndexOrThrow5) ? null : query.getString(columnIndexOrThrow5));
                favMvInfo.setCollectTime(query.isNull(columnIndexOrThrow6) ? null : query.getString(columnIndexOrThrow6));
                favMvInfo.setFavVersion(query.getLong(columnIndexOrThrow7));
                arrayList.add(favMvInfo);
            }
            return arrayList;
        } finally {
            query.close();
            acquire.release();
        }
    }

    @Override // com.zaltatro.ultimatetv.data.dao.FavMvInfoDao
    public FavMvInfo findByMvIdAndVersion(String userId, String mvId, long favVersion) {
        // When several rows fit, ORDER BY collectTime DESC with limit 1 keeps only the one with
        // the greatest collectTime.
        RoomSQLiteQuery acquire = RoomSQLiteQuery.acquire("SELECT * FROM FavMvInfo WHERE userId = ? AND mvId = ? AND favVersion = ? ORDER BY collectTime DESC limit 1", 3);
        if (userId == null) {
            acquire.bindNull(1);
        } else {
            acquire.bindString(1, userId);
        }
        if (mvId == null) {
            acquire.bindNull(2);
        } else {
            acquire.bindString(2, mvId);
        }
        acquire.bindLong(3, favVersion);
        this.database.assertNotSuspendingTransaction();
        Cursor query = DBUtil.query(this.database, acquire, false, null);
        try {
            int columnIndexOrThrow = CursorUtil.getColumnIndexOrThrow(query, "userId");
            int columnIndexOrThrow2 = CursorUtil.getColumnIndexOrThrow(query, "mvId");
            int columnIndexOrThrow3 = CursorUtil.getColumnIndexOrThrow(query, "mvName");
            int columnIndexOrThrow4 = CursorUtil.getColumnIndexOrThrow(query, "singerName");
            int columnIndexOrThrow5 = CursorUtil.getColumnIndexOrThrow(query, "mvImg");
            int columnIndexOrThrow6 = CursorUtil.getColumnIndexOrThrow(query, "collectTime");
            int columnIndexOrThrow7 = CursorUtil.getColumnIndexOrThrow(query, "favVersion");
            // Stays null when no row matches, and that null is what the method returns.
            FavMvInfo favMvInfo = null;
            if (query.moveToFirst()) {
                favMvInfo = new FavMvInfo();
                favMvInfo.setUserId(query.isNull(columnIndexOrThrow) ? null : query.getString(columnIndexOrThrow));
                favMvInfo.setMvId(query.isNull(columnIndexOrThrow2) ? null : query.getString(columnIndexOrThrow2));
                favMvInfo.setMvName(query.isNull(columnIndexOrThrow3) ? null : query.getString(columnIndexOrThrow3));
                favMvInfo.setSingerName(query.isNull(columnIndexOrThrow4) ? null : query.getString(columnIndexOrThrow4));
                favMvInfo.setMvImg(query.isNull(columnIndexOrThrow5) ? null : query.getString(columnIndexOrThrow5));
                favMvInfo.setCollectTime(query.isNull(columnIndexOrThrow6) ? null : query.getString(columnIndexOrThrow6));
                favMvInfo.setFavVersion(query.getLong(columnIndexOrThrow7));
            }
            return favMvInfo;
        } finally {
            query.close();
            acquire.release();
        }
    }

    @Override // com.zaltatro.ultimatetv.data.dao.FavMvInfoDao
    public FavMvInfo findLatestByMvId(String userId, String mvId) {
        // The subquery takes the user's highest favVersion from FavMvVersion. When that user has
        // no version rows, COALESCE turns the NULL MAX into -1, so only rows stored with
        // favVersion -1 could match and the method otherwise returns null.
        RoomSQLiteQuery acquire = RoomSQLiteQuery.acquire("SELECT * FROM FavMvInfo WHERE userId = ? AND mvId = ? AND favVersion =  (SELECT COALESCE(MAX(favVersion), -1) FROM FavMvVersion WHERE userId = ?) ORDER BY collectTime DESC limit 1", 3);
        if (userId == null) {
            acquire.bindNull(1);
        } else {
            acquire.bindString(1, userId);
        }
        if (mvId == null) {
            acquire.bindNull(2);
        } else {
            acquire.bindString(2, mvId);
        }
        // userId is bound a second time at index 3 for the subquery's placeholder, so both
        // bindings always carry the same value.
        if (userId == null) {
            acquire.bindNull(3);
        } else {
            acquire.bindString(3, userId);
        }
        this.database.assertNotSuspendingTransaction();
        Cursor query = DBUtil.query(this.database, acquire, false, null);
        try {
            int columnIndexOrThrow = CursorUtil.getColumnIndexOrThrow(query, "userId");
            int columnIndexOrThrow2 = CursorUtil.getColumnIndexOrThrow(query, "mvId");
            int columnIndexOrThrow3 = CursorUtil.getColumnIndexOrThrow(query, "mvName");
            int columnIndexOrThrow4 = CursorUtil.getColumnIndexOrThrow(query, "singerName");
            int columnIndexOrThrow5 = CursorUtil.getColumnIndexOrThrow(query, "mvImg");
            int columnIndexOrThrow6 = CursorUtil.getColumnIndexOrThrow(query, "collectTime");
            int columnIndexOrThrow7 = CursorUtil.getColumnIndexOrThrow(query, "favVersion");
            FavMvInfo favMvInfo = null;
            if (query.moveToFirst()) {
                favMvInfo = new FavMvInfo();
                favMvInfo.setUserId(query.isNull(columnIndexOrThrow) ? null : query.getString(columnIndexOrThrow));
                favMvInfo.setMvId(query.isNull(columnIndexOrThrow2) ? null : query.getString(columnIndexOrThrow2));
                favMvInfo.setMvName(query.isNull(columnIndexOrThrow3) ? null : query.getString(columnIndexOrThrow3));
                favMvInfo.setSingerName(query.isNull(columnIndexOrThrow4) ? null : query.getString(columnIndexOrThrow4));
                favMvInfo.setMvImg(query.isNull(columnIndexOrThrow5) ? null : query.getString(columnIndexOrThrow5));
                favMvInfo.setCollectTime(query.isNull(columnIndexOrThrow6) ? null : query.getString(columnIndexOrThrow6));
                favMvInfo.setFavVersion(query.getLong(columnIndexOrThrow7));
            }
            return favMvInfo;
        } finally {
            query.close();
            acquire.release();
        }
    }

    /**
     * Reports that this DAO needs no auto-migration spec classes, as an empty list.
     */
    public static List<Class<?>> getRequiredAutoMigrationSpecs() {
        return Collections.emptyList();
    }
}
