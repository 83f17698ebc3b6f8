package com.zaltatro.common.filemanager.downloadengine.file;

import android.text.TextUtils;

import java.io.File;

/** File checks of the download engine. */
public class FileHelper {
    /** Suffix of a file still being written (renamed when complete). */
    private static final String TEMP_SUFFIX = ".temp";

    private FileHelper() {
    }

    public static boolean exists(String path) {
        return !TextUtils.isEmpty(path) && new File(path).exists();
    }

    public static boolean isTempFile(String path) {
        return !TextUtils.isEmpty(path) && path.endsWith(TEMP_SUFFIX);
    }
}
