/*
 * Room data-access interface caching SongDescInfo rows by songId, optionally also matched on
 * isVipUser. It supports whole-table reads and clears, REPLACE inserts, and an update of
 * playableCode alone.
 */
package com.zaltatro.ultimatetv.data.dao;

import androidx.room.Dao;
import androidx.room.Delete;
import androidx.room.Insert;
import androidx.room.OnConflictStrategy;
import androidx.room.Query;
import androidx.room.Update;

import com.zaltatro.ultimatetv.data.entity.SongDescInfo;

import java.util.List;

@Dao
public interface SongDescDao {
    @Query("SELECT * FROM songdescinfo LIMIT 1")
    SongDescInfo getFirst();

    @Query("SELECT * FROM songdescinfo WHERE songId = :songId")
    SongDescInfo getBySongId(String songId);

    /**
     * Room binds the boolean as the integer 1 or 0 for comparison with isVipUser.
     */
    @Query("SELECT * FROM songdescinfo WHERE songId = :songId and isVipUser = :isVipUser")
    SongDescInfo getBySongIdAndVip(String songId, boolean isVipUser);

    @Update(onConflict = OnConflictStrategy.REPLACE)
    void update(SongDescInfo songdesc);

    @Delete
    void delete(SongDescInfo songdesc);

    @Query("SELECT * FROM songdescinfo")
    List<SongDescInfo> getAll();

    @Query("DELETE FROM songdescinfo")
    void deleteAll();

    /**
     * Changes only playableCode on rows with this songId and creates no row if the song is absent.
     * Note the parameter order: code first, then id.
     */
    @Query("UPDATE songdescinfo SET playableCode = :playableCode WHERE songId = :songId ")
    void updatePlayableCode(long playableCode, String songId);

    @Insert(onConflict = OnConflictStrategy.REPLACE)
    void insert(SongDescInfo songdesc);
}
