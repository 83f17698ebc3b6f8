package com.zaltatro.android.common.cache;

import com.zaltatro.common.constant.PathConstants;

/**
 * The folders of the picture caches (covers, singer and category pictures, playlists, MV
 * thumbnails, shared lyric pictures), which "clear cache" empties.
 */
public final class CacheDirs {

    public static final String[] IMAGE_DIRS = {
            PathConstants.COVER_CACHE_DIR,
            PathConstants.SINGER_IMAGE_DIR,
            PathConstants.CATEGORY_IMAGE_DIR,
            PathConstants.SPECIAL_IMAGE_CACHE_DIR,
            PathConstants.RECOMMEND_ICON_DIR,
            PathConstants.PLAYLIST_COVER_DIR,
            PathConstants.MV_IMAGE_DIR,
            PathConstants.SHARE_LYRIC_PIC_PATH,
    };

    private CacheDirs() {
    }
}
