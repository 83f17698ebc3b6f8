/*
 * Declares the queries for recently played audio rows in recentplayaudio, and the persistence
 * library builds their implementation from these annotations. Reads filter by userId, programId or
 * songId and order by lastPlayTime, newest first, and some also filter on the uploadStatus and
 * deleteStatus flags.
 */
package com.zaltatro.ultimatetv.data.dao;

import androidx.room.Dao;
import androidx.room.Delete;
import androidx.room.Insert;
import androidx.room.OnConflictStrategy;
import androidx.room.Query;
import androidx.room.Update;

import com.zaltatro.ultimatetv.data.entity.RecentPlayAudio;

import io.reactivex.Single;

import java.util.List;

@Dao
public interface RecentPlayAudioDao {

    /**
     * REPLACE means an update that hits a unique constraint overwrites the conflicting row instead
     * of failing.
     */
    @Update(onConflict = OnConflictStrategy.REPLACE)
    void updateOne(RecentPlayAudio music);
    @Update(onConflict = OnConflictStrategy.REPLACE)
    void update(List<RecentPlayAudio> musicList);

    /**
     * Returns one row id per element, in list order.
     */
    @Insert(onConflict = OnConflictStrategy.REPLACE)
    List<Long> insert(List<RecentPlayAudio> musicList);

    @Insert(onConflict = OnConflictStrategy.REPLACE)
    long insertOne(RecentPlayAudio music);

    @Delete
    void delete(RecentPlayAudio music);

    @Delete
    void deleteList(List<RecentPlayAudio> musicList);

    //最近播放音频
    @Query("SELECT * FROM recentplayaudio WHERE `userId` = :userId AND deleteStatus = 0 ORDER BY lastPlayTime DESC LIMIT :limit")
    List<RecentPlayAudio> getRecentByUser(String userId, int limit);

    /**
     * Unlike getRecentByUser, this does not filter on deleteStatus, so rows with deleteStatus 1
     * are included.
     */
    @Query("SELECT * FROM recentplayaudio WHERE `userId` = :userId ORDER BY lastPlayTime DESC LIMIT :limit")
    Single<List<RecentPlayAudio>> getRecentPlaysRx(String userId, int limit);

    @Query("SELECT * FROM recentplayaudio WHERE `userId` = :userId AND uploadStatus = 0 AND deleteStatus = 0 ORDER BY lastPlayTime DESC")
    List<RecentPlayAudio> getUnuploadedByUser(String userId);

    /**
     * Same filter as getByProgramIdsAndUser, with the parameters in the opposite order.
     */
    @Query("SELECT * FROM recentplayaudio WHERE userId = :userId AND programId in (:audioIds) ORDER BY lastPlayTime DESC")
    List<RecentPlayAudio> getByUserAndPrograms (String userId, List<String> audioIds);

    @Query("SELECT * FROM recentplayaudio WHERE programId in (:audioIds) ORDER BY lastPlayTime DESC")
    List<RecentPlayAudio> getByProgramIds(List<String> audioIds);

    @Query("SELECT * FROM recentplayaudio WHERE programId in (:audioIds) AND `userId` = :userId ORDER BY lastPlayTime DESC")
    List<RecentPlayAudio> getByProgramIdsAndUser(List<String> audioIds, String userId);

    @Query("SELECT * FROM recentplayaudio WHERE songId in (:songIds) AND `userId` = :userId ORDER BY lastPlayTime DESC")
    List<RecentPlayAudio> getBySongIdsAndUser(List<String> songIds, String userId);

    /**
     * Deletes matching rows for every user. An empty list matches nothing.
     */
    @Query("DELETE FROM recentplayaudio WHERE programId in (:idList)")
    void deleteByProgramIds(List<String> idList);

    @Query("DELETE FROM recentplayaudio")
    void deleteAll();

    @Query("SELECT programId FROM recentplayaudio WHERE deleteStatus = 1")
    List<String> getDeleteMarkedProgramIds();

    /**
     * Returns at most 100 rows whose requestTimeStamp is strictly below the argument, earliest
     * first.
     */
    @Query("SELECT * FROM recentplayaudio WHERE requestTimeStamp < :timestamp ORDER BY requestTimeStamp ASC LIMIT 100")
    List<RecentPlayAudio> getOldestBefore(long timestamp);
}
