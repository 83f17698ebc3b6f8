/*
 * Declares Room queries over recentsongmerge, whose rows carry a songId, an action type and an
 * opTime. Reads either fetch by songId or list rows with the newest opTime first, optionally
 * filtered by action type and a strict lower opTime bound. Writes insert or update with REPLACE
 * and delete by entity, by songId, by songId list or all at once.
 */
package com.zaltatro.ultimatetv.data.dao;

import androidx.room.Dao;
import androidx.room.Delete;
import androidx.room.Insert;
import androidx.room.OnConflictStrategy;
import androidx.room.Query;
import androidx.room.Update;

import com.zaltatro.ultimatetv.data.entity.RecentSongMerge;

import java.util.List;

@Dao
public interface RecentSongMergeDao {


    @Query("DELETE FROM recentsongmerge")
    void deleteAll();

    /**
     * Removes every row with that songId; a null songId matches nothing.
     */
    @Query("DELETE FROM recentsongmerge WHERE songId =:songId")
    void deleteById(String songId);

    /**
     * 删除一首歌
     */
    @Delete
    void upsertSong(RecentSongMerge song);

    /**
     * 批量删除
     */
    @Delete
    void upsertSongs(List<RecentSongMerge> songs);

    /**
     * 按 songId 查询
     */
    @Query("SELECT * FROM recentsongmerge WHERE songId = :songId")
    RecentSongMerge getBySongId(String songId);

    /**
     * 按 songId 查询
     */
    @Query("SELECT * FROM recentsongmerge WHERE songId IN (:songIdList)")
    List<RecentSongMerge> getBySongIds(List<String> songIdList);

    /**
     * 返回所有歌曲信息
     */
    @Query("SELECT * FROM recentsongmerge ORDER BY opTime DESC")
    io.reactivex.Single<List<RecentSongMerge>> getAll();

    /**
     * Returns the songId of every row, in no set order.
     */
    @Query("SELECT songId FROM recentsongmerge")
    List<String> getAllSongIds();

    /**
     * Returns the opTime of the newest row; the query has no filter, so it covers every action
     * type.
     */
    @Query("SELECT opTime FROM recentsongmerge ORDER BY opTime DESC LIMIT 1")
    long getLatestOpTime();


    /**
     * 根据操作类型和指定时间，按时间降序返回
     */
    @Query("SELECT * FROM recentsongmerge WHERE `action` = :type AND opTime >:opTime ORDER BY opTime DESC")
    io.reactivex.Single<List<RecentSongMerge>> observeByTypeAfter(int type, long opTime);

    /**
     * Returns one row id per inserted song, in list order; a row that clashes on a unique key is
     * replaced.
     */
    @Insert(onConflict = OnConflictStrategy.REPLACE)
    List<Long> insert(List<RecentSongMerge> songs);

    @Insert(onConflict = OnConflictStrategy.REPLACE)
    long insertSong(RecentSongMerge songs);

    /**
     * 按 songId 删除
     */
    @Query("DELETE FROM recentsongmerge WHERE songId IN (:songIds)")
    void deleteBySongIds(List<String> songIds);

    /**
     * 按类型查询最近 N 条（按时间降序）
     */
    @Query("SELECT * FROM recentsongmerge WHERE `action` = :type AND opTime >:opTime ORDER BY opTime DESC LIMIT :limit")
    io.reactivex.Single<List<RecentSongMerge>> observeRecentByTypeLimit(int type, long opTime, int limit);


    /**
     * Each song is matched by its primary key; a song with no stored row changes nothing.
     */
    @Update(onConflict = OnConflictStrategy.REPLACE)
    void update(List<RecentSongMerge> songs);

    @Update(onConflict = OnConflictStrategy.REPLACE)
    void updateSong(RecentSongMerge songs);

}
