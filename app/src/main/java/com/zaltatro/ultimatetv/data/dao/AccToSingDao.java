/*
 * Room data access for the acctosing table, whose rows are ordered by orderTime and addressed by
 * an integer id or by accId. Most reads join accompanimentinfo on accId, so a row with no matching
 * accompanimentinfo entry is left out of them. getNewest, getOldest, getFirst and the two counts
 * read acctosing alone and still see such rows. One accId can appear in several rows, so deletes
 * can remove all of them, only the oldest or one row by id.
 */
package com.zaltatro.ultimatetv.data.dao;

import androidx.room.Dao;
import androidx.room.Delete;
import androidx.room.Insert;
import androidx.room.OnConflictStrategy;
import androidx.room.Query;

import com.zaltatro.ultimatetv.data.entity.AccToSing;

import java.util.List;

import io.reactivex.Single;

@Dao
public interface AccToSingDao {
  @Query("SELECT acctosing.* FROM accompanimentinfo, acctosing WHERE "
      + "accompanimentinfo.accId = acctosing.accId ORDER BY orderTime ASC")
  Single<List<AccToSing>> getAllAsc();

  @Query("SELECT acctosing.* FROM accompanimentinfo, acctosing WHERE "
      + "accompanimentinfo.accId = acctosing.accId ORDER BY orderTime DESC")
  Single<List<AccToSing>> getAllDesc();

  @Query("SELECT acctosing.* FROM accompanimentinfo, acctosing WHERE "
      + "accompanimentinfo.accId = acctosing.accId ORDER BY orderTime DESC LIMIT :count")
  List<AccToSing> getLatest(int count);

  @Query("SELECT acctosing.* FROM accompanimentinfo, acctosing WHERE "
      + "accompanimentinfo.accId = acctosing.accId ORDER BY orderTime ASC")
  List<AccToSing> getAllAscList();

  /**
   * With count 3 and five joined rows, this returns the three with the earliest orderTime.
   */
  @Query("SELECT acctosing.* FROM accompanimentinfo, acctosing WHERE "
      + "accompanimentinfo.accId = acctosing.accId ORDER BY orderTime ASC LIMIT :count")
  List<AccToSing> getOldestLimited(int count);

  /**
   * When no row matches, the Single fails with a NoSuchElementException instead of emitting
   * null.
   */
  @Query("SELECT acctosing.* FROM accompanimentinfo, acctosing WHERE "
      + "accompanimentinfo.accId = acctosing.accId AND acctosing.accId = :accId")
  Single<AccToSing> getByAccId(String accId);

  /**
   * 获取指定accId的第一条记录
   */
  @Query("SELECT acctosing.* FROM accompanimentinfo, acctosing WHERE "
      + "accompanimentinfo.accId = acctosing.accId AND acctosing.accId = :accId")
  AccToSing getFirstByAccId(String accId);

  /**
   * 插入或覆盖
   */
  @Insert(onConflict = OnConflictStrategy.REPLACE)
  long insertOne(AccToSing accToSing);

  /**
   * All given rows are written in one transaction, and each conflicting row is replaced.
   */
  @Insert(onConflict = OnConflictStrategy.REPLACE)
  void insert(AccToSing... accToSings);

  /**
   * 获取 orderTime 最晚的记录
   */
  @Query("SELECT * FROM acctosing ORDER BY orderTime DESC LIMIT 1")
  AccToSing getNewest();

  /**
   * 获取 orderTime 最早的记录
   */
  @Query("SELECT * FROM acctosing ORDER BY orderTime ASC LIMIT 1")
  AccToSing getOldest();

  /**
   * Returns how many rows were removed, 0 when the entity matches no stored row.
   */
  @Delete
  int delete(AccToSing accToSing);

  /**
   * Has no ORDER BY, so SQLite decides which row comes back; returns null on an empty table.
   */
  @Query("SELECT * FROM acctosing LIMIT 1")
  AccToSing getFirst();

  /**
   * 删除指定伴奏的全部记录
   */
  @Query("DELETE FROM acctosing WHERE accId = :accId")
  int deleteByAccId(String accId);

  /**
   * 根据accId查询AccToSing第一首对应的Id删除掉
   */
  @Query("DELETE FROM acctosing WHERE id = (SELECT id FROM acctosing WHERE accId = :accId ORDER BY orderTime ASC LIMIT 1)")
  int deleteOldestByAccId(String accId);

  /**
   * Returns the number of deleted rows, 0 when no row has this id.
   */
  @Query("DELETE FROM acctosing WHERE id = :id")
  int deleteById(int id);

  /**
   * Counts every row, including rows the joined queries drop for lacking an accompanimentinfo
   * match.
   */
  @Query("SELECT COUNT(id) FROM acctosing")
  int getCount();

  @Query("SELECT COUNT(id) FROM acctosing WHERE accId = :accId")
  int countByAccId(String accId);

  @Query("DELETE FROM acctosing")
  void deleteAll();

  /**
   * 根据accId查询AccToSing第一首记录
   */
  @Query("SELECT acctosing.* FROM accompanimentinfo, acctosing WHERE "
      + "accompanimentinfo.accId = acctosing.accId AND acctosing.accId = :accId "
      + "ORDER BY orderTime ASC LIMIT 1")
  AccToSing getFirstByAccIdOrdered(String accId);
}
