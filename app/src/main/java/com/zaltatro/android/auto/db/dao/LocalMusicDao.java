package com.zaltatro.android.auto.db.dao;

import androidx.room.Dao;
import androidx.room.Insert;
import androidx.room.Query;

import com.zaltatro.android.common.entity.LocalMusic;

import java.util.List;

import io.reactivex.Observable;

/**
 * The songs found on the device by the local scan (table LocalMusic). Rows keep the order they
 * were added in (localMusicId); a file already in the table is not added twice.
 */
@Dao
public interface LocalMusicDao {

    @Query("SELECT * FROM LocalMusic")
    Observable<List<LocalMusic>> getAll();

    /** Songs whose id still starts with the given mark, i.e. not yet matched to an online song. */
    @Query("SELECT * FROM LocalMusic WHERE hashValue LIKE :prefix || '%'")
    Observable<List<LocalMusic>> getAllNotFixed(String prefix);

    /** By the order the songs were added; asc = oldest first. */
    Observable<List<LocalMusic>> getAllSortByAddTime(boolean asc);

    Observable<List<LocalMusic>> getAllSortBySongName(boolean asc);

    Observable<List<LocalMusic>> getAllSortBySinger(boolean asc);

    @Query("SELECT COUNT(*) FROM LocalMusic")
    long getCount();

    @Insert(onConflict = 5)
    void insertAll(List<LocalMusic> list);

    @Query("DELETE FROM LocalMusic")
    void deleteAll();

    /** The row of the file, or null. */
    @Query("SELECT * FROM LocalMusic WHERE filePath = :filePath LIMIT 1")
    LocalMusic findByPath(String filePath);

    /** Stores the online song matched to the file; the row's id mark becomes the song id (fixed). */
    @Query("UPDATE LocalMusic SET songInfo = :songInfoJson, hashValue = :songId WHERE filePath = :filePath")
    void updateSongInfo(String filePath, String songId, String songInfoJson);
}
