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

    /** The file records of one file type (2 download, 6 MV cache, ...). */
    @Query("SELECT * FROM kgfile WHERE fileType = :fileType")
    List<KGFile> getFilesByType(int fileType);

    /** The files of one type kept for an accompaniment (linked through mvfile). */
    @Query("SELECT kgfile.* FROM kgfile, mvfile WHERE kgfile.fileKey = mvfile.fileKey AND kgfile.fileType = :fileType AND mvfile.accId = :accId")
    List<KGFile> getFileList(int fileType, String accId);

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
