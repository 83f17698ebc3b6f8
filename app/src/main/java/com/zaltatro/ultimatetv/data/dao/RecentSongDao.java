/*
 * Declares the Room queries over the RecentSong table: one-row lookups by songId or local file
 * path, lists ordered by playedTime and delivered as Observables, a row count, a delete by songId,
 * and an insert and an update that each replace a conflicting row.
 */
package com.zaltatro.ultimatetv.data.dao;

import androidx.room.Dao;
import androidx.room.Insert;
import androidx.room.OnConflictStrategy;
import androidx.room.Query;
import androidx.room.Update;

import com.zaltatro.ultimatetv.data.entity.RecentSong;

import java.util.List;

import io.reactivex.Observable;

/**
 * The song play history, newest first.
 */
@Dao
public interface RecentSongDao {
    /**
     * A miss returns null. A null songId also returns null, because songId = NULL is never true in
     * SQL.
     */
    @Query("SELECT * FROM RecentSong WHERE songId = :songId LIMIT 1")
    RecentSong getSong(String songId);

    @Query("SELECT * FROM RecentSong WHERE localFilePath = :path LIMIT 1")
    RecentSong getSongByPath(String path);

    @Query("SELECT * FROM RecentSong ORDER BY playedTime DESC")
    Observable<List<RecentSong>> getAll();

    @Query("SELECT * FROM RecentSong ORDER BY playedTime DESC LIMIT :limit")
    Observable<List<RecentSong>> getLimitRecentSongsByPlayedTime(int limit);

    @Query("SELECT COUNT(*) FROM RecentSong")
    long getRecentSongCount();

    @Query("DELETE FROM RecentSong WHERE songId = :songId")
    void deleteById(String songId);

    /**
     * Returns the stored row's id. An id of 0 is given a fresh one.
     */
    @Insert(onConflict = OnConflictStrategy.REPLACE)
    long insert(RecentSong song);

    @Update(onConflict = OnConflictStrategy.REPLACE)
    void update(RecentSong song);
}
