package com.zaltatro.ultimatetv.data.dao;

import androidx.room.Dao;
import androidx.room.Query;

import com.zaltatro.common.filemanager.entity.KGFileDownloadInfo;

import java.util.List;

/**
 * The download records of the old download table; read once to move them over, then cleared.
 */
@Dao
public interface KGFileDownloadInfoDao {
    @Query("SELECT * FROM kgfiledownloadinfo")
    List<KGFileDownloadInfo> getAll();

    @Query("DELETE FROM kgfiledownloadinfo")
    void deleteAll();
}
