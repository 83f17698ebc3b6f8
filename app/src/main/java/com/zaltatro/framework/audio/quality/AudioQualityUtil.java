package com.zaltatro.framework.audio.quality;

import com.zaltatro.android.common.entity.LocalMusic;
import com.zaltatro.android.common.helper.CommonActionHelper;
import com.zaltatro.common.entity.SongQuality;

/**
 * Quality marks of local songs, from their bit rate and extension as CommonActionHelper.getSongQuality
 * rates them: SQ for the highest quality and up (lossless), HQ for high.
 */
public class AudioQualityUtil {

    private static int qualityOf(LocalMusic music) {
        String path = music.getFilePath();
        String ext = music.getKGSong() != null ? music.getKGSong().getExtName() : null;
        if (ext == null && path != null && path.lastIndexOf('.') >= 0) {
            ext = path.substring(path.lastIndexOf('.') + 1);
        }
        return CommonActionHelper.getSongQuality(music.getBitrate(), ext);
    }

    public static boolean isSQ(LocalMusic music) {
        return music != null && qualityOf(music) >= SongQuality.QUALITY_HIGHEST.getValue();
    }

    public static boolean isHQ(LocalMusic music) {
        return music != null && qualityOf(music) == SongQuality.QUALITY_HIGH.getValue();
    }
}
