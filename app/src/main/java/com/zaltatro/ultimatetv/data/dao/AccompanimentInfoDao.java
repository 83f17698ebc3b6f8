/*
 * Declares the Room queries over accompanimentinfo, and Room generates the implementation from
 * them. Several reads inner-join acctosing on accId and order by acctosing.orderTime, so they
 * return info only for accIds that have an acctosing entry, in that entry's order. The other reads
 * use accompanimentinfo alone, and getAll orders by UpdateTime with the newest first. Inserts use
 * REPLACE, so a row that clashes on a unique key is overwritten. updateLocalPath and
 * updateHqLocalPath set the path, hasOriginal flag and file size on every row with the given
 * accId.
 */
package com.zaltatro.ultimatetv.data.dao;

import androidx.room.Dao;
import androidx.room.Delete;
import androidx.room.Insert;
import androidx.room.OnConflictStrategy;
import androidx.room.Query;

import com.zaltatro.ultimatetv.data.entity.AccompanimentInfo;

import java.util.List;

/**
 * The join queries repeat an info row once per matching acctosing row, so an accId with two
 * acctosing entries appears twice. getByAccIdAndOriginal binds the boolean as 1 or 0 to compare
 * with hasOriginal, and its LIMIT 1 picks one row when several match.
 */
@Dao
public interface AccompanimentInfoDao {

    /**
     * 按点歌时间升序返回所有点歌记录
     */
    @Query("SELECT accompanimentinfo.* FROM accompanimentinfo, acctosing WHERE " +
            "accompanimentinfo.accId = acctosing.accId ORDER BY acctosing.orderTime ASC")
    io.reactivex.Single<List<AccompanimentInfo>> observeAllInfos();

    /**
     * 插入一首歌曲信息
     */
    @Insert(onConflict = OnConflictStrategy.REPLACE)
    void insertInfo(AccompanimentInfo info);

    /**
     * 按点歌时间升序返回所有点歌记录
     */
    @Query("SELECT accompanimentinfo.* FROM accompanimentinfo, acctosing WHERE " +
            "accompanimentinfo.accId = acctosing.accId ORDER BY acctosing.orderTime ASC")
    List<AccompanimentInfo> getAllOrdered();

    /**
     * 返回点歌最早的一首歌曲
     */
    @Query("SELECT accompanimentinfo.* FROM accompanimentinfo, acctosing WHERE " +
            "accompanimentinfo.accId = acctosing.accId ORDER BY acctosing.orderTime ASC LIMIT 1")
    AccompanimentInfo getEarliestInfo();

    /**
     * 返回所有已点歌列表中最早的count条
     */
    @Query("SELECT accompanimentinfo.* FROM accompanimentinfo, acctosing WHERE " +
            "accompanimentinfo.accId = acctosing.accId ORDER BY acctosing.orderTime ASC LIMIT :count")
    io.reactivex.Single<List<AccompanimentInfo>> observeTopInfos(int count);

    /**
     * 插入多首歌曲信息
     */
    @Insert(onConflict = OnConflictStrategy.REPLACE)
    void insertInfos(AccompanimentInfo... infos);

    /**
     * 删除所有歌曲详细信息
     */
    @Query("DELETE FROM accompanimentinfo")
    void deleteAll();

    /**
     * 根据accId和是否含原唱获取歌曲信息
     */
    @Query("SELECT * FROM accompanimentinfo WHERE accId = :accId and hasOriginal=:hasOrigin LIMIT 1")
    AccompanimentInfo getByAccIdAndOriginal(String accId, boolean hasOrigin);

    /**
     * 返回所有歌曲信息
     */
    @Query("SELECT * FROM accompanimentinfo ORDER BY UpdateTime DESC")
    List<AccompanimentInfo> getAll();

    /**
     * 删除一首歌曲信息
     */
    @Delete
    void updateInfo(AccompanimentInfo info);

    /**
     * 根据accId获取歌曲信息
     */
    @Query("SELECT * FROM accompanimentinfo WHERE accId = :accId")
    AccompanimentInfo getByAccId(String accId);

    /**
     * 根据accId获取歌曲信息
     */
    @Query("SELECT * FROM accompanimentinfo WHERE accId = :accId")
    io.reactivex.Single<AccompanimentInfo> observeByAccId(String accId);


    /**
     * 更新本地path
     */
    @Query("UPDATE accompanimentinfo SET localPath=:localPath , " +
            "hasOriginal=:hasOrigin, " +
            "localFileSize=:localFileSize " +
            "WHERE accId = :accId")
    void updateLocalPath(String localPath, String accId, boolean hasOrigin, long localFileSize);

    /**
     * 更新本地path
     */
    @Query("UPDATE accompanimentinfo SET hqLocalPath=:hqLocalPath ," +
            "hasOriginal=:hasOrigin, " +
            "hqLocalFileSize=:hqLocalFileSize " +
            "WHERE accId = :accId")
    void updateHqLocalPath(String hqLocalPath, String accId, boolean hasOrigin, long hqLocalFileSize);
}
