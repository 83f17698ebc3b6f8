package com.zaltatro.common.filemanager.service.download;

import android.database.Cursor;

import com.zaltatro.common.filemanager.db.FileHolderDao;
import com.zaltatro.common.filemanager.db.FileQueryUtil;
import com.zaltatro.common.filemanager.entity.FileHolder;
import com.zaltatro.common.filemanager.entity.KGDownloadingInfo;
import com.zaltatro.common.filemanager.entity.KGFile;
import com.zaltatro.common.filemanager.entity.KGFileDownloadInfo;
import com.zaltatro.common.exit.AppContextHolder;
import com.zaltatro.common.util.FileDownloader;
import com.zaltatro.framework.database.DatabaseHelperV7;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * The file manager's records as its clients read them: files, their holders and their download
 * records (tables file, file_holder, file_downloading of the music database).
 */
public class DownloadManager {

    /** The download record of a file, by file key; null when there is none. */
    public static KGFileDownloadInfo getDownloadInfo(String fileKey) {
        Cursor c = DatabaseHelperV7.getHelper(AppContextHolder.getInstance().getContext()).getReadableDatabase()
                .query("file_downloading", null, "filekey = ?", new String[]{fileKey}, null, null, "_id DESC");
        try {
            if (!c.moveToFirst()) {
                return null;
            }
            KGFileDownloadInfo info = new KGFileDownloadInfo();
            info.setFileId(c.getLong(c.getColumnIndexOrThrow("fileid")));
            info.setTempPath(c.getString(c.getColumnIndexOrThrow("temppath")));
            info.setDownloadUrl(c.getString(c.getColumnIndexOrThrow("downloadurl")));
            info.setFileHash(c.getString(c.getColumnIndexOrThrow("filehash")));
            info.setFileSize(c.getLong(c.getColumnIndexOrThrow("filesize")));
            info.setMusicHash(c.getString(c.getColumnIndexOrThrow("musichash")));
            info.setFileKey(c.getString(c.getColumnIndexOrThrow("filekey")));
            info.setDownloadSize(c.getLong(c.getColumnIndexOrThrow("downloadsize")));
            info.setDownloadState(c.getInt(c.getColumnIndexOrThrow("downloadstate")));
            info.setAddTime(c.getLong(c.getColumnIndexOrThrow("addtime")));
            return info;
        } finally {
            c.close();
        }
    }

    public static KGFile getFile(long fileId) {
        return FileQueryUtil.getFileById(fileId);
    }

    public static KGFile getFileById(long fileId) {
        return FileQueryUtil.getFileById(fileId);
    }

    /** The file records of these ids that exist, by file id. */
    public static Map<Long, KGFile> getFiles(long[] fileIds) {
        Map<Long, KGFile> files = new HashMap<>();
        for (long id : fileIds) {
            KGFile file = FileQueryUtil.getFileById(id);
            if (file != null) {
                files.put(id, file);
            }
        }
        return files;
    }

    public static List<KGFile> getFilesByHash(String musicHash) {
        return FileQueryUtil.getFilesByHash(musicHash);
    }

    /** The holders of a song's files of one quality. */
    public static List<FileHolder> getFileHolders(String musicHash, int quality) {
        return FileHolderDao.getHolders(musicHash, quality);
    }

    /** Forgets a file: its record, holders and download record (the file on disk stays). */
    public static void removeFile(long fileId) {
        FileQueryUtil.deleteFile(fileId);
    }

    // ---- download jobs (FileDownloader)

    /** The state of a download job; null for an unknown or cancelled one. */
    public static KGDownloadingInfo getDownloadingInfo(long jobId) {
        return FileDownloader.getInstance().getDownloadingInfo(jobId);
    }

    public static void pauseDownload(long jobId) {
        FileDownloader.getInstance().pause(jobId);
    }

    public static void resumeDownload(long jobId) {
        FileDownloader.getInstance().resume(jobId);
    }

    /** Stops a download job and deletes what it wrote. */
    public static void cancelJob(long jobId) {
        FileDownloader.getInstance().cancel(jobId);
    }
}
