package com.zaltatro.playerHD.utils;

import android.content.ContentResolver;
import android.content.Context;
import android.database.Cursor;
import android.provider.MediaStore;

/** The system media store's entry for an audio file path. */
public class MediaStoreHelper {

    private final ContentResolver resolver;

    public MediaStoreHelper(Context context) {
        this.resolver = context.getContentResolver();
    }

    /** Drops the file's entry, so the next scan reads the file afresh. */
    public int removeFromMediaStore(String path) {
        return resolver.delete(MediaStore.Audio.Media.EXTERNAL_CONTENT_URI,
                MediaStore.Audio.Media.DATA + " = ?", new String[] {path});
    }

    public boolean existsInMediaStore(String path) {
        Cursor c = resolver.query(MediaStore.Audio.Media.EXTERNAL_CONTENT_URI,
                new String[] {MediaStore.Audio.Media._ID}, MediaStore.Audio.Media.DATA + " = ?",
                new String[] {path}, null);
        if (c == null) {
            return false;
        }
        try {
            return c.getCount() > 0;
        } finally {
            c.close();
        }
    }
}
