package com.zaltatro.framework.song.mark;

import com.zaltatro.android.common.entity.LocalMusic;
import com.zaltatro.common.constant.PathConstants;
import com.zaltatro.common.utils.FavoriteUtils;

/**
 * The marks of a local song row: downloaded by the app (its file is in the download folder), or
 * collected (among the user's favourite songs).
 */
public class SongMarkUtil {

    public static boolean hasDownloadMark(LocalMusic music) {
        String path = music == null ? null : music.getFilePath();
        return path != null && path.startsWith(PathConstants.DOWNLOAD_DIR);
    }

    public static boolean hasCollectMark(LocalMusic music) {
        return music != null && music.getSongId() > 0 && FavoriteUtils.isFavorite(String.valueOf(music.getSongId()));
    }
}
