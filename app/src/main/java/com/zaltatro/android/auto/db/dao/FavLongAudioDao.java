package com.zaltatro.android.auto.db.dao;

import androidx.room.Dao;
import androidx.room.Insert;
import androidx.room.Query;

import com.zaltatro.android.auto.entity.FavLongAudioEntity;

import java.util.List;

/**
 * Per-user sync state of the favourite long-audio programs (table FavLongAudioEntity, keyed on
 * userId + programId): episode total, update count (progress) and favourites version.
 */
@Dao
public interface FavLongAudioDao {

    @Insert(onConflict = 1)
    void insert(List<FavLongAudioEntity> list);

    @Query("SELECT * FROM FavLongAudioEntity WHERE userId = :userId AND programId = :programId")
    FavLongAudioEntity findByProgram(String userId, String programId);

    @Query("SELECT * FROM FavLongAudioEntity WHERE userId = :userId AND programId IN (:programIds)")
    List<FavLongAudioEntity> queryByUserAndPrograms(String userId, List<String> programIds);

    /** Deletes this user's rows written under another version; returns the rows deleted. */
    @Query("DELETE FROM FavLongAudioEntity WHERE userId = :userId AND version != :version")
    int deleteOldVersion(String userId, int version);

    @Query("DELETE FROM FavLongAudioEntity WHERE userId != :userId")
    int deleteOtherUsers(String userId);

    /** The program has been seen: its update count goes back to 0. */
    @Query("UPDATE FavLongAudioEntity SET progress = 0 WHERE userId = :userId AND programId = :programId")
    void clearUpdateCount(String userId, String programId);
}
