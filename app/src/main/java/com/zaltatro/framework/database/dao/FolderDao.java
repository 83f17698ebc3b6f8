package com.zaltatro.framework.database.dao;

import android.content.Context;
import android.database.Cursor;
import android.net.Uri;
import android.provider.MediaStore;

import com.zaltatro.android.common.entity.FolderInfo;

import java.io.File;
import java.util.ArrayList;
import java.util.LinkedHashSet;

/**
 * Folders that hold audio, as the system media library knows them; and plain content queries.
 */
public class FolderDao {

    public static Cursor query(Context context, Uri uri, String[] projection, String selection,
                               String[] selectionArgs, String sortOrder) {
        return context.getContentResolver().query(uri, projection, selection, selectionArgs, sortOrder);
    }

    /** Every folder (path ending with '/') that holds an audio file of the media library. */
    public static ArrayList<FolderInfo> getFolders(Context context) {
        LinkedHashSet<String> paths = new LinkedHashSet<String>();
        Cursor c = null;
        try {
            c = query(context, MediaStore.Audio.Media.EXTERNAL_CONTENT_URI,
                    new String[]{MediaStore.Audio.Media.DATA}, null, null, null);
            while (c != null && c.moveToNext()) {
                String data = c.getString(0);
                if (data == null) {
                    continue;
                }
                String parent = new File(data).getParent();
                if (parent != null) {
                    paths.add(parent.endsWith("/") ? parent : parent + "/");
                }
            }
        } catch (SecurityException e) {
            // no permission to read the media library: no folders
        } finally {
            if (c != null) {
                c.close();
            }
        }
        ArrayList<FolderInfo> folders = new ArrayList<FolderInfo>();
        for (String path : paths) {
            FolderInfo folder = new FolderInfo();
            folder.setPath(path);
            folders.add(folder);
        }
        return folders;
    }
}
