/*
 * Room data access for cloud play history in recentsongcloud, where rows are selected by userId
 * and songId. Rows also carry an action code, an opTime and an isUpload flag, which
 * getPendingSince and getByUserIdAndUpload use to pick rows after a time or by upload state.
 * Methods returning Single run when subscribed, and the rest block the calling thread. Inserts and
 * updates replace rows that conflict on a key.
 */
package com.zaltatro.ultimatetv.data.dao;

import androidx.room.Dao;
import androidx.room.Delete;
import androidx.room.Insert;
import androidx.room.OnConflictStrategy;
import androidx.room.Query;
import androidx.room.Update;

import com.zaltatro.ultimatetv.data.entity.RecentSongCloud;

import java.util.List;

import io.reactivex.Single;

@Dao
public interface RecentSongCloudDao {

    @Query("SELECT * FROM recentsongcloud WHERE userId = :userId")
    List<RecentSongCloud> getByUserId(String userId);

    @Query("SELECT * FROM recentsongcloud WHERE userId = :userId AND songId = :songId")
    RecentSongCloud getByUserIdAndSongId(String userId, String songId);

    /**
     * Room expands the list into the IN clause; an empty list matches nothing and returns an empty
     * list.
     */
    @Query("SELECT * FROM recentsongcloud WHERE userId = :userId AND songId IN (:songIdList)")
    List<RecentSongCloud> getByUserIdAndSongIds(String userId, List<String> songIdList);

    @Query("DELETE FROM recentsongcloud")
    void deleteAll();

    /**
     * 获取指定时间之后 action 为 1 的记录
     */
    @Query("SELECT * FROM recentsongcloud WHERE userId = :userId AND `action` = 1 AND opTime > :lastTime")
    Single<List<RecentSongCloud>> getPendingSince(String userId, long lastTime);

    /**
     * 按是否已经上报获取最近的记录，最多 100 条
     */
    @Query("SELECT * FROM recentsongcloud WHERE userId = :userId AND isUpload = :isUpload ORDER BY opTime DESC limit 100 ")
    Single<List<RecentSongCloud>> getByUserIdAndUpload(String userId, boolean isUpload);

    /**
     * 删除指定的云盘歌曲
     */
    @Query("DELETE FROM recentsongcloud WHERE songId =:songId")
    void deleteBySongId(long songId);

    @Delete
    void delete(RecentSongCloud recentSongCloud);

    @Insert(onConflict = OnConflictStrategy.REPLACE)
    long insertOne(RecentSongCloud recentSongCloud);

    /**
     * With REPLACE, if the changed values clash with another row's unique key, that other row is
     * removed instead of the update failing.
     */
    @Update(onConflict = OnConflictStrategy.REPLACE)
    void updateOne(RecentSongCloud recentSongCloud);

    /**
     * Returns one row id per input item, in input order, all written in one transaction.
     */
    @Insert(onConflict = OnConflictStrategy.REPLACE)
    List<Long> insert(List<RecentSongCloud> recentSongs);

    /**
     * Items whose key matches no stored row are skipped without error.
     */
    @Update(onConflict = OnConflictStrategy.REPLACE)
    void update(List<RecentSongCloud> recentSongs);
}
