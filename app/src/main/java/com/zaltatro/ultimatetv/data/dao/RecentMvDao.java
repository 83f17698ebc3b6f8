/*
 * Looks up one MV play record by id and writes a changed record back over the stored one.
 */
package com.zaltatro.ultimatetv.data.dao;

import androidx.room.Dao;
import androidx.room.Query;
import androidx.room.Update;

import com.zaltatro.ultimatetv.data.entity.RecentMv;

/**
 * The MV play history.
 */
@Dao
public interface RecentMvDao {
    @Query("SELECT * FROM RecentMv WHERE mvId = :mvId")
    RecentMv getMv(String mvId);

    @Update
    void update(RecentMv mv);
}
