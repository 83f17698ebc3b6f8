package com.zaltatro.ultimatetv.data.dao;

import androidx.room.Dao;
import androidx.room.Query;

/**
 * Which MV file (download file key) was fetched for an accompaniment.
 */
@Dao
public interface MvFileDao {
    @Query("INSERT OR REPLACE INTO mvfile (accId, fileKey) VALUES (:accId, :fileKey)")
    void saveFileKey(String fileKey, String accId);
}
