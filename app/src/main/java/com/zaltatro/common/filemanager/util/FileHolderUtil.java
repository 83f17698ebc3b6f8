package com.zaltatro.common.filemanager.util;

import com.zaltatro.common.filemanager.db.FileHolderDao;
import com.zaltatro.common.filemanager.entity.FileHolder;

import java.util.List;

/**
 * Who holds the files of a song.
 */
public class FileHolderUtil {

    /** The holders of the song's files of this quality, each with its file id. */
    public static List<FileHolder> getHolders(String musicHash, int quality) {
        return FileHolderDao.getHolders(musicHash, quality);
    }
}
