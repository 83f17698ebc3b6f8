package com.zaltatro.ultimatetv.data.dao;

import androidx.room.Dao;
import androidx.room.Query;

/**
 * The scanned local songs of the file database.
 */
@Dao
public interface LocalSongDao {
    @Query("SELECT COUNT(*) FROM localsong")
    int getCount();
}
