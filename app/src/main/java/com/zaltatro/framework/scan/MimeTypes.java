/*
 * Gives a file's MIME type from the text after its last dot, lowercased, using Android's extension
 * table, or else "audio/" plus that extension.
 */
package com.zaltatro.framework.scan;

import android.webkit.MimeTypeMap;

import java.util.Locale;

/**
 * MIME type of an audio file, from its extension.
 */
public class MimeTypes {

    public static String getMimeType(String path) {
        if (path == null) {
            return null;
        }
        int dot = path.lastIndexOf('.');
        // With no dot, or a dot at the very end, there is no extension and the answer is null.
        if (dot < 0 || dot == path.length() - 1) {
            return null;
        }
        String ext = path.substring(dot + 1).toLowerCase(Locale.US);
        String type = MimeTypeMap.getSingleton().getMimeTypeFromExtension(ext);
        return type != null ? type : "audio/" + ext;
    }
}
