/*
 * Declares the Room operations on SingerName rows matched by name: single and bulk inserts,
 * update, delete, count, lookup by name and a read of the whole table deferred until subscription.
 */
package com.zaltatro.android.auto.db.dao;

import androidx.room.Dao;
import androidx.room.Delete;
import androidx.room.Insert;
import androidx.room.Query;
import androidx.room.Update;

import com.zaltatro.android.auto.entity.SingerName;

import io.reactivex.Maybe;

import java.util.List;

@Dao
public interface SingerNameDao {
    /**
     * onConflict = 1 makes these writes replace a conflicting row, which the implementation
     * carries out as INSERT OR REPLACE.
     */
    @Insert(
            onConflict = 1
    )
    long insertAndReturnId(SingerName singerName);

    @Query("SELECT COUNT(name) FROM SingerName")
    int count();

    @Delete
    void delete(SingerName singerName);

    @Update(
            onConflict = 1
    )
    void update(SingerName singerName);

    @Query("DELETE FROM SingerName")
    void deleteAll();

    @Query("SELECT * FROM SingerName WHERE name = :name")
    SingerName findByName(String name);

    @Insert(
            onConflict = 1
    )
    void insertAll(List<SingerName> singerNames);

    @Query("SELECT * FROM SingerName")
    Maybe<List<SingerName>> getAll();
}
