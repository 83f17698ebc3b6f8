/*
 * Room data-access interface for SongEntity rows scoped by userId. It lists a user's songs newest
 * first, counts them, and upserts with REPLACE. It deletes one song or all of a user's songs,
 * returning how many rows were removed.
 */
package com.zaltatro.ultimatetv.data.dao;

import androidx.room.Dao;
import androidx.room.Insert;
import androidx.room.OnConflictStrategy;
import androidx.room.Query;
import androidx.room.Update;

import com.zaltatro.ultimatetv.data.entity.SongEntity;

import java.util.List;

@Dao
public interface SongDao {

    @Update(onConflict = OnConflictStrategy.REPLACE)
    void update(SongEntity song);

    @Query("SELECT * FROM SongEntity WHERE userId = :userId ORDER BY updateTimestamp DESC")
    List<SongEntity> getAllByUserId(String userId);

    @Query("SELECT COUNT(*) FROM SongEntity WHERE userId = :userId")
    int countByUserId(String userId);

    @Insert(onConflict = OnConflictStrategy.REPLACE)
    void insert(SongEntity song);

    @Query("DELETE FROM SongEntity WHERE userId = :userId AND songId = :songId")
    int deleteBySongId(String userId, String songId);

    @Query("DELETE FROM SongEntity WHERE userId = :userId")
    int deleteAllByUserId(String userId);

    /**
     * Sorting by updateTimestamp with limit 1 resolves duplicate rows to the newest one; returns
     * null when none match.
     */
    @Query("SELECT * FROM SongEntity WHERE userId = :userId AND songId = :songId ORDER BY updateTimestamp DESC limit 1")
    SongEntity getBySongId(String userId, String songId);
}
