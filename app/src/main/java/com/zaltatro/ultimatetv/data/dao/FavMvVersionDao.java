/*
 * Declares the Room DAO for the FavMvVersion table: deleting a user's versions below a number,
 * reading that user's highest version, and inserting or updating with onConflict 1, Room's REPLACE
 * strategy.
 */
package com.zaltatro.ultimatetv.data.dao;

import androidx.room.Dao;
import androidx.room.Insert;
import androidx.room.Query;
import androidx.room.Update;

import com.zaltatro.ultimatetv.data.entity.FavMvVersion;

@Dao
public interface FavMvVersionDao {
    @Query("DELETE FROM FavMvVersion WHERE userId = :userId AND favVersion < :version")
    int deleteOlderVersions(String userId, long version);

    @Query("SELECT * FROM FavMvVersion WHERE userId = :userId ORDER BY favVersion DESC LIMIT 1")
    FavMvVersion getLatestVersion(String userId);

    @Insert(onConflict = 1)
    void insertVersion(FavMvVersion favMvVersion);

    @Update(onConflict = 1)
    int updateVersion(FavMvVersion favMvVersion);
}
