/*
 * Declares the Room queries on saved playlists. Reads come back ordered by sortOrder, and every
 * write replaces on conflict.
 */
package com.zaltatro.android.auto.db.dao;

import androidx.room.Dao;
import androidx.room.Insert;
import androidx.room.Query;
import androidx.room.Update;

import com.zaltatro.android.auto.entity.FavListEntity;

import java.util.List;

import io.reactivex.Maybe;

/**
 * The signed-in user's playlists (table FavListEntity, keyed on playlistId): self-built (type 1)
 * and collected (type 2), in sortOrder.
 */
@Dao
public interface FavListDao {

    /**
     * The Maybe runs the read when subscribed, once per subscription, and does not emit again when
     * the table later changes.
     */
    @Query("SELECT * FROM FavListEntity ORDER BY sortOrder")
    Maybe<List<FavListEntity>> queryAll();

    @Query("SELECT * FROM FavListEntity WHERE listType = :type ORDER BY sortOrder")
    List<FavListEntity> getPlaylistsByType(int type);

    @Query("SELECT * FROM FavListEntity WHERE playlistId = :playlistId")
    FavListEntity findByPlaylistId(String playlistId);

    @Query("SELECT COUNT(*) FROM FavListEntity WHERE listType = :type")
    long getCountByType(int type);

    @Insert(onConflict = 1)
    void insert(FavListEntity entity);

    @Insert(onConflict = 1)
    void insertAll(List<FavListEntity> list);

    /**
     * The update matches on playlistId, the primary key, so an entity with no stored row changes
     * nothing.
     */
    @Update(onConflict = 1)
    void update(FavListEntity entity);

    @Query("DELETE FROM FavListEntity")
    void deleteAll();
}
