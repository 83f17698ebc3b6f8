/*
 * Room data access for local play history in recentsonglocal, read mostly per userId with the
 * newest playedTime first. List reads by user are capped at DEFAULT_LIMIT rows. The songId-based
 * reads and deletes act on a batch of songs, either for one user or across all users.
 * Single-returning reads run when subscribed, and the other methods block the calling thread.
 */
package com.zaltatro.ultimatetv.data.dao;

import androidx.room.Dao;
import androidx.room.Delete;
import androidx.room.Insert;
import androidx.room.OnConflictStrategy;
import androidx.room.Query;
import androidx.room.Update;

import com.zaltatro.ultimatetv.data.entity.RecentSongLocal;

import java.util.List;

import io.reactivex.Single;

@Dao
public interface RecentSongLocalDao {
    /**
     * 默认返回上限
     */
    int DEFAULT_LIMIT = 1000;

    /**
     * 最近播放时间的记录
     */
    @Query("SELECT * FROM recentsonglocal ORDER BY playedTime DESC LIMIT 1")
    RecentSongLocal getLatest();

    /**
     * 获取某个用户的全部记录。最新首排在最前。
     */
    @Query("SELECT * FROM recentsonglocal WHERE userId =:userId ORDER BY playedTime DESC LIMIT " + DEFAULT_LIMIT)
    Single<List<RecentSongLocal>> getByUserId(String userId);


    /**
     * Filters on opTime but sorts by playedTime, so rows changed after lstOpTime come back in play
     * order, at most 1000 of them.
     */
    @Query("SELECT * FROM recentsonglocal WHERE userId =:userId AND opTime > :lstOpTime ORDER BY playedTime DESC LIMIT " + DEFAULT_LIMIT)
    Single<List<RecentSongLocal>> getSinceOpTime(String userId, long lstOpTime);


    /**
     * 获取某个用户指定歌曲的播放记录
     */
    @Query("SELECT * FROM recentsonglocal WHERE userId = :userId AND songId IN (:songIds)")
    List<RecentSongLocal> getByUserIdAndSongIds(String userId, List<String> songIds);

    @Query("DELETE FROM recentsonglocal")
    void deleteAll();


    /**
     * 获取数据库里面所有记录的songId
     */
    @Query("SELECT songId FROM recentsonglocal")
    List<String> getAllSongIds();

    /**
     * Returns null when this user has no row for the song.
     */
    @Query("SELECT * FROM recentsonglocal WHERE userId = :userId AND songId = :songId")
    RecentSongLocal getByUserIdAndSongId(String userId, String songId);

    /**
     * 根据SongId列表获取播放歌曲列表
     */
    @Query("SELECT * FROM recentsonglocal WHERE songId IN (:songIds)")
    List<RecentSongLocal> getBySongIds(List<String> songIds);

    @Delete
    void delete(RecentSongLocal recentSong);


    /**
     * Removes only this user's rows; deleteAll clears the rows of every user.
     */
    @Query("DELETE FROM recentsonglocal WHERE userId = :userId")
    void deleteByUserId(String userId);

    @Query("DELETE FROM recentsonglocal WHERE userId = :userId AND songId IN (:songIds)")
    void deleteByUserIdAndSongIds(String userId, List<String> songIds);

    @Query("DELETE FROM recentsonglocal WHERE userId = :userId AND songId =:songId")
    void deleteByUserIdAndSongId(String userId, String songId);

    /**
     * Matches songIds for every user, unlike deleteByUserIdAndSongIds.
     */
    @Query("DELETE FROM recentsonglocal WHERE songId IN (:songIds)")
    void deleteBySongIds(List<String> songIds);


    /**
     * A row that conflicts on a key is replaced, and the returned value is the new row id.
     */
    @Insert(onConflict = OnConflictStrategy.REPLACE)
    long insert(RecentSongLocal recentSong);

    @Update(onConflict = OnConflictStrategy.REPLACE)
    void updateOne(RecentSongLocal recentSong);

    /**
     * All items are updated in one transaction, and an item whose key matches no stored row is
     * skipped.
     */
    @Update(onConflict = OnConflictStrategy.REPLACE)
    void update(List<RecentSongLocal> recentSongs);

}
