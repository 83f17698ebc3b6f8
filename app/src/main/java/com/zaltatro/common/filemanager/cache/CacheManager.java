package com.zaltatro.common.filemanager.cache;

import com.zaltatro.common.filemanager.service.proxy.DownloadManager;

/**
 * Cache files of the players: an MV's cache is let go when its page stops playing it.
 */
public class CacheManager {

    /** Stops caching the MV of this hash; an incomplete cache file is deleted, a complete one kept. */
    public static void releaseFile(String hash) {
        DownloadManager.releaseFile(hash);
    }
}
