package com.zaltatro.playerHD.utils;

import android.content.Context;
import android.database.Cursor;
import android.provider.MediaStore;

import com.zaltatro.framework.database.dao.FolderDao;
import com.zaltatro.playerHD.entity.FolderInfo;

import java.util.ArrayList;

/** The folders of the system media library's audio, and its entries for a file. */
public final class FolderUtils {

    private FolderUtils() {
    }

    /** Each folder (path ending with '/') that holds an audio file of the system media library (FolderDao). */
    public static ArrayList<FolderInfo> getFolders(Context context) {
        ArrayList<FolderInfo> folders = new ArrayList<FolderInfo>();
        for (com.zaltatro.android.common.entity.FolderInfo folder : FolderDao.getFolders(context)) {
            folders.add(new FolderInfo(folder.getPath()));
        }
        return folders;
    }

    /** The media store's id and duration (ms) of an audio file; {0, 0} when it is not known there. */
    public static long[] queryMediaInfo(Context context, String path) {
        long[] info = {0L, 0L};
        Cursor c = context.getContentResolver().query(MediaStore.Audio.Media.EXTERNAL_CONTENT_URI,
                new String[] {MediaStore.Audio.Media._ID, MediaStore.Audio.Media.DURATION},
                MediaStore.Audio.Media.DATA + " = ?", new String[] {path}, null);
        if (c != null) {
            try {
                if (c.moveToFirst()) {
                    info[0] = c.getLong(0);
                    info[1] = c.getLong(1);
                }
            } finally {
                c.close();
            }
        }
        return info;
    }

    /** The system media library's song with this row id (its file path), or null. */
    public static com.zaltatro.playerHD.entity.MediaInfo queryMedia(Context context, long id) {
        Cursor cursor = context.getContentResolver().query(MediaStore.Audio.Media.EXTERNAL_CONTENT_URI,
                new String[] {MediaStore.Audio.Media._ID, MediaStore.Audio.Media.DATA},
                MediaStore.Audio.Media._ID + " = ?", new String[] {String.valueOf(id)}, null);
        if (cursor == null) {
            return null;
        }
        try {
            if (!cursor.moveToFirst()) {
                return null;
            }
            com.zaltatro.playerHD.entity.MediaInfo info = new com.zaltatro.playerHD.entity.MediaInfo();
            info.setId(cursor.getLong(0));
            info.setPath(cursor.getString(1));
            return info;
        } finally {
            cursor.close();
        }
    }
}
