/*
 * Declares the Room queries over the collectData table: reads by app version or by an inclusive
 * _id range, each capped at 1000 rows, a count per version, insert-or-replace and update of
 * records, and deletion by id. getSendableRecords returns only rows whose first_post_time and
 * lastsent_begin_id are both above zero, and updateSendState is the call that sets those two
 * columns.
 */
package com.zaltatro.ultimatetv.datacollect.dao;

import androidx.room.Dao;
import androidx.room.Insert;
import androidx.room.OnConflictStrategy;
import androidx.room.Query;
import androidx.room.Update;

import java.util.List;

import com.zaltatro.ultimatetv.datacollect.entity.CollectData;

@Dao
public interface CollectDataDao {

    @Query("SELECT * FROM collectData WHERE first_post_time > 0 AND lastsent_begin_id > 0")
    List<CollectData> getSendableRecords();

    @Query("SELECT * FROM collectData WHERE app_version = :appVersion LIMIT 1000")
    List<CollectData> getRecordsByVersion(String appVersion);

    @Query("SELECT COUNT(_id) FROM collectData WHERE app_version = :appVersion")
    int countByVersion(String appVersion);

    /**
     * Writes both columns on the single row whose _id equals endId; beginId is only stored in
     * lastsent_begin_id and is never used to choose rows.
     */
    @Query("UPDATE collectData SET first_post_time = :thisSendTime, lastsent_begin_id = :beginId WHERE _id = :endId")
    void updateSendState(long thisSendTime, long beginId, long endId);

    @Insert(onConflict = OnConflictStrategy.REPLACE)
    void insertRecord(CollectData collectData);

    @Insert(onConflict = OnConflictStrategy.REPLACE)
    void insert(List<CollectData> collectDataList);

    @Query("DELETE FROM collectData WHERE _id IN (:ids)")
    void deleteByIds(List<Long> ids);

    @Query("SELECT * FROM collectData WHERE app_version = :appVersion AND _id >= :beginId AND _id <= :endId LIMIT 1000")
    List<CollectData> getRecordsInRange(String appVersion, long beginId, long endId);

    @Update(onConflict = OnConflictStrategy.REPLACE)
    void update(List<CollectData> collectDataList);
}
