package com.zaltatro.common.utils;

/**
 * Base of the file helpers: a path that can't be used is reported to the log.
 */
public abstract class BaseFileUtils {

    protected void onInvalidPath(String path) {
        KGLog.w("FileUtils", "invalid path: " + path);
    }
}
