package com.zaltatro.framework.media.cache;

import com.zaltatro.common.constant.PathConstants;

import java.io.File;

/** Removes the media files kept only while the app runs (the temp folder), on exit. */
public class MediaCleanupHelper {

    public static void clearCache() {
        File[] files = new File(PathConstants.TEMP_PATH).listFiles();
        if (files == null) {
            return;
        }
        for (File file : files) {
            if (file.isFile()) {
                file.delete();
            }
        }
    }
}
