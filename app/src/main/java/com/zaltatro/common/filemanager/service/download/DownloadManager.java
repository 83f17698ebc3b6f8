package com.zaltatro.common.filemanager.service.download;

import android.content.Context;
import android.database.Cursor;

import com.zaltatro.common.filemanager.db.FileHolderDao;
import com.zaltatro.common.filemanager.db.FileQueryUtil;
import com.zaltatro.common.filemanager.entity.DownloadState;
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

    /** A song's file of one quality that is on the device; null when there is none. */
    public static KGFile getFile(String musicHash, int quality) {
        for (KGFile file : FileQueryUtil.getFilesByHash(musicHash)) {
            if (file.getQualityType() == quality && file.getFilePath() != null
                    && new java.io.File(file.getFilePath()).exists()) {
                return file;
            }
        }
        return null;
    }

    public static KGFile getFileById(long fileId) {
        return FileQueryUtil.getFileById(fileId);
    }

    /** The file of the download record with this key; null when there is none. */
    public static KGFile getFile(String fileKey) {
        KGFileDownloadInfo info = getDownloadInfo(fileKey);
        return info == null ? null : getFile(info.getFileId());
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

    /** Deletes the file from the device and its record. */
    public static void deleteFile(long fileId) {
        KGFile file = getFile(fileId);
        if (file != null && file.getFilePath() != null) {
            new java.io.File(file.getFilePath()).delete();
        }
        removeFile(fileId);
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

    /** Pauses every running download job. */
    public static void stopAll() {
        FileDownloader.getInstance().pauseAll();
    }

    /** After the exit (services stopped): forgets this run's holder jobs; paused files stay for a resume. */
    public static void releaseAfterExit() {
        synchronized (HOLDER_JOBS) {
            HOLDER_JOBS.clear();
        }
    }

    /**
     * Keeps the download record of a file known only by its key (a download that is no song file,
     * e.g. an app): state 1 = complete, 0 = not yet; path = where the file is written.
     */
    public static void saveDownloadRecord(String fileKey, String url, String path, long fileSize,
                                          long downloadSize, int state) {
        android.database.sqlite.SQLiteDatabase db = DatabaseHelperV7.getHelper(AppContextHolder.getInstance().getContext()).getWritableDatabase();
        db.delete("file_downloading", "filekey = ?", new String[]{fileKey});
        android.content.ContentValues v = new android.content.ContentValues();
        v.put("filekey", fileKey);
        v.put("downloadurl", url);
        v.put("temppath", path);
        v.put("filesize", fileSize);
        v.put("downloadsize", downloadSize);
        v.put("downloadstate", state);
        v.put("addtime", System.currentTimeMillis());
        db.insert("file_downloading", null, v);
    }

    /** Deletes the file of the download record with this key and the record. */
    public static void deleteFile(String fileKey) {
        KGFileDownloadInfo info = getDownloadInfo(fileKey);
        if (info == null) {
            return;
        }
        if (info.getTempPath() != null) {
            new java.io.File(info.getTempPath()).delete();
        }
        DatabaseHelperV7.getHelper(AppContextHolder.getInstance().getContext()).getWritableDatabase()
                .delete("file_downloading", "filekey = ?", new String[]{fileKey});
    }

    /** Deletes the files this holder keeps (files other holders keep stay). */
    public static void deleteHolderFiles(FileHolder holder) {
        FileHolderDao.removeHolderFiles(holder.getId(), -1);
    }

    /**
     * Deletes the partial files of the unfinished download records and the records themselves,
     * except those of the file exceptFileId (0 keeps none).
     */
    public static void clearTempFiles(long exceptFileId) {
        android.database.sqlite.SQLiteDatabase db = DatabaseHelperV7.getHelper(AppContextHolder.getInstance().getContext()).getWritableDatabase();
        // Unfinished: fewer bytes written than the file has.
        String where = "fileid != ? AND (filesize <= 0 OR downloadsize < filesize)";
        String[] args = {String.valueOf(exceptFileId)};
        Cursor c = db.query("file_downloading", new String[]{"temppath"}, where, args, null, null, null);
        try {
            while (c.moveToNext()) {
                String temp = c.getString(0);
                if (temp != null) {
                    new java.io.File(temp).delete();
                }
            }
        } finally {
            c.close();
        }
        db.delete("file_downloading", where, args);
    }

    /** The folder the files of a holder are saved in; fallback until one is set. */
    public static String getHolderPath(int holderType, String fallback) {
        return AppContextHolder.getInstance().getContext().getSharedPreferences(HOLDER_PATHS, Context.MODE_PRIVATE)
                .getString(String.valueOf(holderType), fallback);
    }

    public static void setHolderPath(int holderType, String path) {
        AppContextHolder.getInstance().getContext().getSharedPreferences(HOLDER_PATHS, Context.MODE_PRIVATE).edit()
                .putString(String.valueOf(holderType), path).apply();
    }

    private static final String HOLDER_PATHS = "file_holder_paths";

    // ---- download jobs of the files a holder keeps (e.g. the download manager's songs)

    /** job id -> {file id, holder id, quality} of the jobs started for a holder. */
    private static final Map<Long, long[]> HOLDER_JOBS = new HashMap<>();

    /**
     * Starts downloading the file's address into the file's path for the holder; the job's id, or
     * -1 when the file has no address or path.
     */
    public static long startDownload(KGFile file, FileHolder holder, FileDownloader.DownloadListener listener) {
        if (file == null || holder == null || android.text.TextUtils.isEmpty(file.getDownloadUrl())
                || android.text.TextUtils.isEmpty(file.getFilePath())) {
            return -1;
        }
        long jobId = FileDownloader.getInstance().startDownload(file.getFileKey(), file.getDownloadUrl(),
                new java.io.File(file.getFilePath()), listener);
        synchronized (HOLDER_JOBS) {
            HOLDER_JOBS.put(jobId, new long[]{file.getFileId(), holder.getId(), file.getQuality()});
        }
        return jobId;
    }

    /** Keeps a job of a download known only by its key (an app, FileDownloader.addDownload) under its holder type. */
    public static void addHolderJob(long jobId, int holderId) {
        synchronized (HOLDER_JOBS) {
            HOLDER_JOBS.put(jobId, new long[]{0, holderId, 0});
        }
    }

    /** The jobs of the holder's files (cancelled ones are gone), with their file id and quality. */
    public static List<KGDownloadingInfo> getDownloadingInfos(FileHolder holder) {
        List<KGDownloadingInfo> infos = new java.util.ArrayList<>();
        if (holder == null) {
            return infos;
        }
        synchronized (HOLDER_JOBS) {
            java.util.Iterator<Map.Entry<Long, long[]>> it = HOLDER_JOBS.entrySet().iterator();
            while (it.hasNext()) {
                Map.Entry<Long, long[]> e = it.next();
                KGDownloadingInfo info = FileDownloader.getInstance().getDownloadingInfo(e.getKey());
                if (info == null) {
                    it.remove();
                } else if (e.getValue()[1] == holder.getId()) {
                    info.setFileId(e.getValue()[0]);
                    info.setQuality((int) e.getValue()[2]);
                    infos.add(info);
                }
            }
        }
        return infos;
    }

    private static boolean hasJobIn(long fileId, FileHolder holder, DownloadState state) {
        for (KGDownloadingInfo info : getDownloadingInfos(holder)) {
            if (info.getFileId() == fileId && info.getState() == state) {
                return true;
            }
        }
        return false;
    }

    public static boolean isDownloading(long fileId, FileHolder holder) {
        return hasJobIn(fileId, holder, DownloadState.FILE_DOWNLOAD_STATE_DOWNLOADING);
    }

    public static boolean isWaiting(long fileId, FileHolder holder) {
        return hasJobIn(fileId, holder, DownloadState.FILE_DOWNLOAD_STATE_WAITING);
    }

    /** Pauses every job of the holder. */
    public static void stopAllDownloads(FileHolder holder) {
        for (KGDownloadingInfo info : getDownloadingInfos(holder)) {
            pauseDownload(info.getJobId());
        }
    }
}
