package com.zaltatro.common.filemanager.dao;

import com.zaltatro.common.filemanager.db.FileHolderDao;

import java.util.Collection;

/**
 * Adds holders to files in bulk.
 */
public class FileHolderRegistry {

    /** Records the holder for each of these files. */
    public static void addFileHolders(Collection<Long> fileIds, int holderType, String holderName) {
        for (Long fileId : fileIds) {
            if (fileId != null) {
                FileHolderDao.addHolder(fileId, holderType, holderName);
            }
        }
    }
}
