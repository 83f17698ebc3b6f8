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

    /** The downloaded files (file type 2). */
    @Query("SELECT * FROM kgfile WHERE fileType = 2")
    List<KGFile> getAllDownloadFiles();

    /** The downloaded long-audio files: downloads that carry an album (program) id. */
    @Query("SELECT * FROM kgfile WHERE fileType = 2 AND albumId IS NOT NULL AND albumId != ''")
    List<KGFile> getLongAudioFiles();

    @Query("UPDATE kgfile SET albumId = :albumId, `offset` = :offset WHERE fileKey = :fileKey")
    void updateAlbumIdAndOffset(String fileKey, String albumId, int offset);

    @Delete
    void delete(KGFile kgFile);

    /** Saves the file's record, replacing the one under the same key. */
    @Insert(onConflict = OnConflictStrategy.REPLACE)
    void insert(KGFile kgFile);
}
