/*
 * Declares the Room DAO for singerphotoinfo: clearing the table, fetching one row by accId or by
 * singerId, listing every row, inserting with replace-on-conflict (onConflict 1) and deleting one
 * entity.
 */
package com.zaltatro.ultimatetv.data.dao;

import androidx.room.Dao;
import androidx.room.Delete;
import androidx.room.Insert;
import androidx.room.Query;

import com.zaltatro.ultimatetv.data.entity.SingerPhotoInfo;

import java.util.List;

@Dao
public interface SingerPhotoInfoDao {
    @Query("DELETE FROM singerphotoinfo")
    void deleteAll();

    @Query("SELECT * FROM singerphotoinfo WHERE accId = :accId")
    SingerPhotoInfo getByAccId(String accId);

    /**
     * Returns an RxJava Maybe, which completes empty when no row has this singerId instead of
     * emitting null.
     */
    @Query("SELECT * FROM singerphotoinfo WHERE singerId = :singerId")
    io.reactivex.Maybe<SingerPhotoInfo> getBySingerId(String singerId);

    @Query("SELECT * FROM singerphotoinfo")
    List<SingerPhotoInfo> getAll();

    @Insert(onConflict = 1)
    void replace(SingerPhotoInfo singerPhotoInfo);

    @Delete
    void delete(SingerPhotoInfo singerPhotoInfo);
}
