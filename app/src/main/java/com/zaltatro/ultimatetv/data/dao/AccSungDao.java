/*
 * Room data access for the accsung table, which keeps one record per sung accompaniment with a
 * sungTime used for every ordering here. Queries returning Single run when subscribed, while the
 * others run on the calling thread. Both insert methods replace any row that conflicts on a key,
 * so writing the same record again refreshes it instead of failing.
 */
package com.zaltatro.ultimatetv.data.dao;

import androidx.room.Dao;
import androidx.room.Delete;
import androidx.room.Insert;
import androidx.room.OnConflictStrategy;
import androidx.room.Query;

import com.zaltatro.ultimatetv.data.entity.AccSung;

import java.util.List;

import io.reactivex.Single;

@Dao
public interface AccSungDao {
  @Query("SELECT * FROM accsung WHERE accId = :accId")
  Single<AccSung> getById(String accId);

  /**
   * COUNT(accId) skips rows whose accId is NULL, so the count can be lower than the number of
   * rows.
   */
  @Query("SELECT COUNT(accId) FROM accsung")
  int getCount();

  @Query("DELETE FROM accsung WHERE accId = :accId")
  void deleteById(String accId);

  @Query("UPDATE accsung SET localPath=:localPath WHERE accId = :accId")
  void updateLocalPath(String localPath, String accId);

  @Query("SELECT * FROM accsung ORDER BY sungTime ASC")
  Single<List<AccSung>> getAllAsc();

  @Query("SELECT * FROM accsung ORDER BY sungTime DESC")
  Single<List<AccSung>> getAllDesc();

  /**
   * Newest sungTime first, at most count rows; fewer when the table holds less.
   */
  @Query("SELECT * FROM accsung ORDER BY sungTime DESC LIMIT :count")
  Single<List<AccSung>> getLatest(int count);

  /**
   * 插入或覆盖
   */
  @Insert(onConflict = OnConflictStrategy.REPLACE)
  void insertOne(AccSung accSung);

  /**
   * 获取最新播放时间的记录
   */
  @Query("SELECT * FROM AccSung ORDER BY sungTime DESC LIMIT 1")
  AccSung getNewest();

  /**
   * 获取最开始播放时间的记录
   */
  @Query("SELECT * FROM AccSung ORDER BY sungTime ASC LIMIT 1")
  AccSung getOldest();

  @Insert(onConflict = OnConflictStrategy.REPLACE)
  void insert(AccSung... accSung);

  @Delete
  void delete(AccSung accSung);

  @Query("DELETE FROM accsung")
  void deleteAll();
}
