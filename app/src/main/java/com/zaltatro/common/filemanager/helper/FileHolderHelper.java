package com.zaltatro.common.filemanager.helper;

import com.zaltatro.common.filemanager.db.FileHolderDao;
import com.zaltatro.common.filemanager.entity.FileHolder;

import java.util.List;

/**
 * The holders of a file.
 */
public class FileHolderHelper {

    public static List<FileHolder> getFileHolders(long fileId) {
        return FileHolderDao.getHoldersByFileId(fileId);
    }

    /** Deletes the holder's files that no other holder keeps, except the file exceptFileId. */
    public static int deleteFilesExcept(int holderType, long exceptFileId) {
        return FileHolderDao.removeHolderFiles(holderType, exceptFileId);
    }
}
