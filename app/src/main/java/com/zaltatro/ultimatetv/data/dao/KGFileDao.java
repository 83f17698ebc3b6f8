package com.zaltatro.ultimatetv.data.dao;

import androidx.room.Dao;
import androidx.room.Delete;
import androidx.room.Insert;
import androidx.room.OnConflictStrategy;
import androidx.room.Query;

import com.zaltatro.ultimatetv.framework.filemanager.entity.KGFile;

import java.util.List;

/**
 * The cached and downloaded song files, keyed by file key.
 */
@Dao
public interface KGFileDao {
    @Query("SELECT * FROM kgfile WHERE fileKey = :fileKey")
    KGFile getByFileKey(String fileKey);

    @Query("SELECT * FROM kgfile WHERE songId = :songId")
    List<KGFile> getBySongId(String songId);

    @Query("SELECT * FROM kgfile")
    List<KGFile> getAll();

    @Delete
    void delete(KGFile kgFile);

    /** Saves the file's record, replacing the one under the same key. */
    @Insert(onConflict = OnConflictStrategy.REPLACE)
    void insert(KGFile kgFile);
}
