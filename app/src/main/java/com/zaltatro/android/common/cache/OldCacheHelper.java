package com.zaltatro.android.common.cache;

import com.zaltatro.common.constant.PathConstants;
import com.zaltatro.framework.file.util.DirUtil;

/**
 * The cache folder an older version left (PathConstants.OLD_CACHE_DIR), which clearing the cache
 * deletes with the rest.
 */
public class OldCacheHelper {

    public static boolean hasOldCache() {
        return DirUtil.hasFilesDeep(PathConstants.OLD_CACHE_DIR);
    }

    /** Bytes in the old cache folder and its subfolders. */
    public static long getOldCacheSize() {
        return DirUtil.getDirInfoDeep(PathConstants.OLD_CACHE_DIR)[1];
    }
}
