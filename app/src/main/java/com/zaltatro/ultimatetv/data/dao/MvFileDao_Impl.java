/*
 * Stores the file key fetched for an accompaniment id and replaces any key already stored for that
 * id. It does this by running one shared, compiled INSERT OR REPLACE statement inside a
 * transaction.
 */
package com.zaltatro.ultimatetv.data.dao;

import androidx.annotation.NonNull;
import androidx.room.RoomDatabase;
import androidx.room.SharedSQLiteStatement;
import androidx.sqlite.db.SupportSQLiteStatement;

import java.util.Collections;
import java.util.List;

/**
 * MvFileDao over the `mvfile` table, written by hand in the form Room's annotation processor gives
 * (no processor runs in this build).
 */
@SuppressWarnings({"unchecked", "deprecation"})
public final class MvFileDao_Impl implements MvFileDao {
    /** The table this DAO works on, as the database creates it. */
    public static final String CREATE_TABLE = "CREATE TABLE IF NOT EXISTS `mvfile` (`accId` TEXT NOT NULL, `fileKey` TEXT, PRIMARY KEY(`accId`))";

    private final RoomDatabase __db;

    private final SharedSQLiteStatement __preparedStmtOfSaveFileKey;

    public MvFileDao_Impl(@NonNull final RoomDatabase __db) {
        this.__db = __db;
        this.__preparedStmtOfSaveFileKey = new SharedSQLiteStatement(__db) {
            @Override
            @NonNull
            public String createQuery() {
                // Placeholder 1 is accId and placeholder 2 is fileKey, the reverse of the method's
                // parameter order, so the binding below swaps them: saveFileKey("k1", "a7") writes
                // accId a7 with fileKey k1.
                return "INSERT OR REPLACE INTO mvfile (accId, fileKey) VALUES (?, ?)";
            }
        };
    }

    @Override
    public void saveFileKey(final String fileKey, final String accId) {
        __db.assertNotSuspendingTransaction();
        final SupportSQLiteStatement _stmt = __preparedStmtOfSaveFileKey.acquire();
        // accId is the NOT NULL primary key, so a null here makes the insert fail.
        if (accId == null) {
            _stmt.bindNull(1);
        } else {
            _stmt.bindString(1, accId);
        }
        if (fileKey == null) {
            _stmt.bindNull(2);
        } else {
            _stmt.bindString(2, fileKey);
        }
        try {
            __db.beginTransaction();
            try {
                // OR REPLACE deletes any row with the same accId before inserting, so each accId
                // keeps at most one fileKey.
                _stmt.executeInsert();
                __db.setTransactionSuccessful();
            } finally {
                __db.endTransaction();
            }
        } finally {
            __preparedStmtOfSaveFileKey.release(_stmt);
        }
    }

    @NonNull
    public static List<Class<?>> getRequiredConverters() {
        return Collections.emptyList();
    }
}
