package com.zaltatro.common.filemanager.service.util;

import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import com.zaltatro.common.exit.AppContextHolder;
import com.zaltatro.common.filemanager.db.FileQueryUtil;
import com.zaltatro.common.filemanager.entity.FileHolder;
import com.zaltatro.common.filemanager.entity.KGFile;
import com.zaltatro.common.filemanager.entity.KGFileDownloadInfo;
import com.zaltatro.framework.database.DatabaseHelperV7;

/**
 * Reads the file manager's tables (file, file_downloading, file_holder) of the music database.
 */
public class FileServiceUtil {
    /** Qualities of one song, in the order getDownloadInfos answers: low, high, highest, super. */
    private static final int QUALITY_COUNT = 4;

    private static SQLiteDatabase db() {
        return DatabaseHelperV7.getHelper(AppContextHolder.getInstance().getContext()).getReadableDatabase();
    }

    /** The file record with this id, or null. */
    public static KGFile getFileById(long fileId) {
        return FileQueryUtil.getFileById(fileId);
    }

    /**
     * The download records of the song's files that the holder holds, one per quality (index 0 low
     * .. 3 super); an entry is null when the holder has no such file of that quality.
     */
    public static KGFileDownloadInfo[] getDownloadInfos(String musicHash, FileHolder holder) {
        KGFileDownloadInfo[] infos = new KGFileDownloadInfo[QUALITY_COUNT];
        Cursor c = db().rawQuery("SELECT d.fileid, d.temppath, d.downloadurl, d.filehash, d.filesize, d.musichash,"
                        + " d.filekey, d.downloadsize, d.downloadstate, d.addtime, f.qualitytype"
                        + " FROM file_downloading d JOIN file f ON d.fileid = f.fileid"
                        + " JOIN file_holder h ON h.fileid = f.fileid"
                        + " WHERE f.musichash = ? AND h.holdertype = ? AND h.holdername = ?",
                new String[]{musicHash, String.valueOf(holder.getType()), holder.getName()});
        try {
            while (c.moveToNext()) {
                int quality = c.getInt(10);
                if (quality < 0 || quality >= QUALITY_COUNT || infos[quality] != null) {
                    continue;
                }
                KGFileDownloadInfo info = new KGFileDownloadInfo();
                info.setFileId(c.getLong(0));
                info.setTempPath(c.getString(1));
                info.setDownloadUrl(c.getString(2));
                info.setFileHash(c.getString(3));
                info.setFileSize(c.getLong(4));
                info.setMusicHash(c.getString(5));
                info.setFileKey(c.getString(6));
                info.setDownloadSize(c.getLong(7));
                info.setDownloadState(c.getInt(8));
                info.setAddTime(c.getLong(9));
                infos[quality] = info;
            }
        } finally {
            c.close();
        }
        return infos;
    }
}
