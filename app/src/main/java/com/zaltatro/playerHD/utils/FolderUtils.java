package com.zaltatro.playerHD.utils;

import android.content.Context;
import android.database.Cursor;
import android.provider.MediaStore;

import com.zaltatro.android.common.entity.KGSong;
import com.zaltatro.framework.database.SongDao;
import com.zaltatro.playerHD.entity.FolderInfo;

import java.io.File;
import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.Map;

/** The folders of the stored local songs. */
public final class FolderUtils {

    private FolderUtils() {
    }

    /** Each folder holding a stored local song once, with its song count, in first-seen order. */
    public static ArrayList<FolderInfo> getFolders(Context context) {
        Map<String, FolderInfo> folders = new LinkedHashMap<String, FolderInfo>();
        for (KGSong song : SongDao.getAllSongs()) {
            String path = song.getFilePath();
            if (path == null) {
                continue;
            }
            String parent = new File(path).getParent();
            if (parent == null) {
                continue;
            }
            FolderInfo info = folders.get(parent);
            if (info == null) {
                info = new FolderInfo(parent);
                folders.put(parent, info);
            }
            info.setSongCount(info.getSongCount() + 1);
        }
        return new ArrayList<FolderInfo>(folders.values());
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
