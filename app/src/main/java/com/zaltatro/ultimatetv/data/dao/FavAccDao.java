/*
 * Room data-access interface for FavAccInfo rows, looked up by userId, accId or both together,
 * with whole-table reads and clears. Inserts and updates use the REPLACE conflict strategy.
 */
package com.zaltatro.ultimatetv.data.dao;

import androidx.room.Dao;
import androidx.room.Delete;
import androidx.room.Insert;
import androidx.room.OnConflictStrategy;
import androidx.room.Query;
import androidx.room.Update;

import com.zaltatro.ultimatetv.data.entity.FavAccInfo;

import java.util.List;

@Dao
public interface FavAccDao {
    /**
     * Returns null when the table is empty.
     */
    @Query("SELECT * FROM FavAccInfo LIMIT 1")
    FavAccInfo getFirst();

    @Query("SELECT * FROM FavAccInfo WHERE userId = :userId")
    List<FavAccInfo> getAllByUserId(String userId);

    /**
     * Filters on accId alone, so rows from any user can match. If several rows match, Room returns
     * only the first one the cursor yields, and no ORDER BY fixes which one that is.
     */
    @Query("SELECT * FROM FavAccInfo WHERE accId = :accId")
    FavAccInfo getByAccId(String accId);

    @Query("SELECT * FROM FavAccInfo WHERE  userId = :userId and accId = :accId")
    FavAccInfo getByUserIdAndAccId(String userId, String accId);

    @Update(onConflict = OnConflictStrategy.REPLACE)
    void update(FavAccInfo favAcc);

    @Insert(onConflict = OnConflictStrategy.REPLACE)
    void insert(FavAccInfo favAcc);

    @Delete
    void delete(FavAccInfo favAcc);

    @Query("SELECT * FROM FavAccInfo")
    List<FavAccInfo> getAll();

    @Query("DELETE FROM FavAccInfo")
    void deleteAll();
}
