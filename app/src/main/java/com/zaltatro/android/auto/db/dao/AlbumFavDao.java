package com.zaltatro.android.auto.db.dao;

import androidx.lifecycle.LiveData;
import androidx.room.Dao;
import androidx.room.Insert;
import androidx.room.Query;

import com.zaltatro.android.auto.entity.AlbumFavEntity;

import java.util.List;

/**
 * The signed-in user's favourite long-audio programs / albums (table AlbumFavEntity, keyed on
 * albumId).
 */
@Dao
public interface AlbumFavDao {

    @Insert(onConflict = 1)
    void insert(AlbumFavEntity entity);

    @Insert(onConflict = 1)
    void insertAll(List<AlbumFavEntity> list);

    @Query("SELECT * FROM AlbumFavEntity WHERE albumId = :albumId")
    AlbumFavEntity findByAlbumId(String albumId);

    @Query("DELETE FROM AlbumFavEntity WHERE albumId = :albumId")
    void deleteById(String albumId);

    @Query("DELETE FROM AlbumFavEntity")
    void deleteAll();

    /** The row count, told again whenever the table changes. */
    @Query("SELECT COUNT(*) FROM AlbumFavEntity")
    LiveData<Integer> observeCount();
}
