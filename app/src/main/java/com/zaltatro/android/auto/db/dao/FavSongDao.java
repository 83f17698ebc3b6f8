/*
 * Favourite songs cached in table FavSong, read either as one-shot RxJava Maybe lists or directly,
 * and written with replace-on-conflict on songId.
 */
package com.zaltatro.android.auto.db.dao;

import androidx.room.Dao;
import androidx.room.Delete;
import androidx.room.Insert;
import androidx.room.Query;

import com.zaltatro.ultimatetv.data.entity.SongEntity;

import java.util.List;

import io.reactivex.Maybe;

/**
 * The signed-in user's favourite songs ("我喜欢"), cached in table FavSong keyed on songId; the
 * newest favourite first.
 */
@Dao
public interface FavSongDao {

    @Query("SELECT * FROM FavSong ORDER BY insertTime DESC")
    Maybe<List<SongEntity>> getAll();

    @Query("SELECT * FROM FavSong ORDER BY insertTime DESC LIMIT :limit")
    Maybe<List<SongEntity>> getLimitFavoriteSongs(int limit);

    @Query("SELECT COUNT(*) FROM FavSong")
    long getCount();

    @Query("SELECT * FROM FavSong WHERE songId = :songId")
    SongEntity getSong(String songId);

    /**
     * onConflict 1 replaces an existing row with the same songId. Re-adding a song with a newer
     * insertTime therefore moves it to the front of getAll.
     */
    @Insert(onConflict = 1)
    void insertSong(SongEntity song);

    @Insert(onConflict = 1)
    void insertAll(List<SongEntity> songs);

    @Delete
    void deleteSong(SongEntity song);

    @Query("DELETE FROM FavSong")
    void deleteAll();
}
