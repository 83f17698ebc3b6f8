package com.zaltatro.ultimatetv.data.dao;

import androidx.room.Dao;
import androidx.room.Query;

/**
 * The song files cached while playing: rows of `kgfile` that are no download (file type 2), no
 * accompaniment (6) and no MV or scene file (class 2 / 5, file type 9).
 */
@Dao
public interface CacheSongDao {
    @Query("SELECT COUNT(*) FROM kgfile WHERE fileType NOT IN (2, 6, 9) AND classId NOT IN (2, 5)")
    int getCount();

    @Query("SELECT SUM(fileSize) FROM kgfile WHERE fileType NOT IN (2, 6, 9) AND classId NOT IN (2, 5)")
    long getTotalSize();
}
