/*
 * Writes play records into PlayHistoryEntity through Room. The constructor builds an insert
 * adapter that binds the six fields in column order, and insert runs it between beginTransaction
 * and endTransaction. The write commits only if the insert did not throw.
 */
package com.zaltatro.android.auto.db.dao;

import androidx.room.EntityInsertionAdapter;
import androidx.room.RoomDatabase;
import androidx.sqlite.db.SupportSQLiteStatement;

import com.zaltatro.android.auto.entity.PlayHistoryEntity;

import java.util.Collections;
import java.util.List;

/** Room DAO for the PlayHistoryEntity table; the id is given by the table. */
public final class PlayHistoryDao_Impl implements PlayHistoryDao {
    private final RoomDatabase database;
    private final EntityInsertionAdapter<PlayHistoryEntity> insertionAdapterOfPlayHistoryEntity;

    public PlayHistoryDao_Impl(final RoomDatabase __db) {
        this.database = __db;
        this.insertionAdapterOfPlayHistoryEntity = new EntityInsertionAdapter<PlayHistoryEntity>(__db) {
            @Override
            public String createQuery() {
                // nullif(?, 0) turns an unset id of 0 into NULL, which makes the table assign the
                // next id. An entity with id 7 is inserted as 7, and under OR ABORT the insert
                // fails if row 7 already exists.
                return "INSERT OR ABORT INTO `PlayHistoryEntity` (`id`,`songId`,`songName`,`type`,`fromSource`,`playTime`) VALUES (nullif(?, 0),?,?,?,?,?)";
            }

            @Override
            public void bind(SupportSQLiteStatement stmt, PlayHistoryEntity value) {
                stmt.bindLong(1, value.id);
                bindString(stmt, 2, value.songId);
                bindString(stmt, 3, value.songName);
                stmt.bindLong(4, value.type);
                bindString(stmt, 5, value.fromSource);
                stmt.bindLong(6, value.playTime);
            }
        };
    }

    /**
     * Binds SQL NULL for null text fields such as a missing songId or fromSource.
     */
    private static void bindString(SupportSQLiteStatement stmt, int index, String value) {
        if (value == null) {
            stmt.bindNull(index);
        } else {
            stmt.bindString(index, value);
        }
    }

    @Override
    public void insert(final PlayHistoryEntity entity) {
        this.database.assertNotSuspendingTransaction();
        this.database.beginTransaction();
        try {
            this.insertionAdapterOfPlayHistoryEntity.insert(entity);
            this.database.setTransactionSuccessful();
        } finally {
            this.database.endTransaction();
        }
    }

    public static List<Class<?>> getRequiredConverters() {
        return Collections.emptyList();
    }
}
