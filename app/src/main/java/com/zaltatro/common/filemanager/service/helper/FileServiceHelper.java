package com.zaltatro.common.filemanager.service.helper;

import com.zaltatro.common.filemanager.db.FileHolderDao;
import com.zaltatro.common.filemanager.db.FileQueryUtil;
import com.zaltatro.common.filemanager.entity.FileHolder;
import com.zaltatro.common.filemanager.entity.KGFile;

import java.io.File;

/**
 * The scanner's writes to the file records: local files found on the device and their local holder.
 */
public class FileServiceHelper {

    public static KGFile getFileByPath(String path) {
        return FileQueryUtil.getFileByPath(path);
    }

    public static void updateFile(KGFile file) {
        FileQueryUtil.updateFile(file);
    }

    /** Records a local file found by the scanner; its record id. */
    public static long insertFile(String filePath, String fileFullName, int quality, int bitrate, long duration,
                                  String pinyin, String pinyinSimple, String digit, String digitSimple,
                                  long fileSize, String mimeType, String singer) {
        KGFile file = new KGFile();
        file.setFilePath(filePath);
        file.setParentPath(new File(filePath).getParent());
        int dot = fileFullName.lastIndexOf('.');
        file.setMusicName(dot > 0 ? fileFullName.substring(0, dot) : fileFullName);
        file.setExtName(dot > 0 ? fileFullName.substring(dot + 1) : "");
        file.setQualityType(quality);
        file.setBitrate(bitrate);
        file.setDuration(duration);
        file.setPinyin(pinyin);
        file.setPinyinSimple(pinyinSimple);
        file.setDigit(digit);
        file.setDigitSimple(digitSimple);
        file.setFileSize(fileSize);
        file.setMimeType(mimeType);
        file.setSinger(singer);
        return FileQueryUtil.insertFile(file);
    }

    /** Records that the local music holder holds the file. */
    public static void addLocalFileHolder(long fileId, FileHolder holder) {
        FileHolderDao.addHolder(fileId, holder.getType(), holder.getName());
    }
}
