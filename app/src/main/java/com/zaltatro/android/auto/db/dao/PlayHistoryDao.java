package com.zaltatro.android.auto.db.dao;

import androidx.room.Dao;
import androidx.room.Insert;

import com.zaltatro.android.auto.entity.PlayHistoryEntity;

/** The playbacks the player started (table PlayHistoryEntity). */
@Dao
public interface PlayHistoryDao {

    @Insert
    void insert(PlayHistoryEntity entity);
}
