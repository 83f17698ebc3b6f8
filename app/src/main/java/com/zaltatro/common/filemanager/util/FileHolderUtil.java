package com.zaltatro.common.filemanager.util;

import android.database.Cursor;

import com.zaltatro.common.exit.AppContextHolder;
import com.zaltatro.common.filemanager.entity.FileHolder;
import com.zaltatro.framework.database.DatabaseHelperV7;

import java.util.ArrayList;
import java.util.List;

/**
 * Who holds the files of a song (file_holder rows of the music database).
 */
public class FileHolderUtil {

    /** The holders of the song's files of this quality, each with its file id. */
    public static List<FileHolder> getHolders(String musicHash, int quality) {
        List<FileHolder> holders = new ArrayList<>();
        Cursor c = DatabaseHelperV7.getHelper(AppContextHolder.getInstance().getContext()).getReadableDatabase()
                .rawQuery("SELECT h.fileid, h.holdertype, h.holdername FROM file_holder h"
                                + " JOIN file f ON h.fileid = f.fileid WHERE f.musichash = ? AND f.qualitytype = ?",
                        new String[]{musicHash, String.valueOf(quality)});
        try {
            while (c.moveToNext()) {
                FileHolder holder = new FileHolder(c.getInt(1), c.getString(2));
                holder.setFileId(c.getLong(0));
                holders.add(holder);
            }
        } finally {
            c.close();
        }
        return holders;
    }
}
