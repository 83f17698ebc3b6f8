package com.zaltatro.common.filemanager.downloadengine.file;

import com.zaltatro.common.filemanager.downloadengine.util.PathUtil;

/** Tells the files the download engine keeps (the song cache) from other files. */
public class EngineFileUtil {
    private EngineFileUtil() {
    }

    /** A file of the engine's song cache: played through an engine stream. */
    public static boolean isEngineFile(String path) {
        return PathUtil.isCachePath(path);
    }
}
