package com.zaltatro.ultimatetv.util;

import android.text.TextUtils;

import com.zaltatro.common.player.kgplayer.AudioMetaDataReader;
import com.zaltatro.common.player.kugouplayer.LocalAudioInfo;
import com.zaltatro.ultimatetv.framework.filemanager.entity.KGFile;
import com.zaltatro.ultimatetv.framework.manager.entity.KGMusicWrapper;

import java.io.File;
import java.util.Collections;
import java.util.HashSet;
import java.util.Set;

/**
 * Checks the cache file a song plays from: a cached file whose audio can't be read (no duration)
 * is marked invalid when it starts, and deleted when the player gives it up.
 */
public class CheckCacheFileUtil {
    private static final String TAG = "CheckCacheFileUtil";
    private static final Set<String> invalidPaths = Collections.synchronizedSet(new HashSet<>());

    private CheckCacheFileUtil() {
    }

    /** Reads the audio info of the song's cache file when it plays from the local cache. */
    public static LocalAudioInfo getMusicInfo(KGMusicWrapper wrapper, boolean isLocalStream) {
        String path = cachePath(wrapper);
        if (!isLocalStream || path == null) {
            return null;
        }
        LocalAudioInfo info = AudioMetaDataReader.getInstance().readAudioInfo(path);
        if (info == null || info.getDuration() <= 0) {
            KGLog.w(TAG, "cache file not readable: " + path);
            invalidPaths.add(path);
        } else {
            invalidPaths.remove(path);
        }
        return info;
    }

    /** Deletes the song's cache file if it was found invalid. */
    public static boolean tryDeleteInValidCacheFile(KGMusicWrapper wrapper) {
        String path = cachePath(wrapper);
        if (path == null || !invalidPaths.remove(path)) {
            return false;
        }
        KGLog.w(TAG, "delete invalid cache file: " + path);
        return FileUtil.deleteFile(path);
    }

    private static String cachePath(KGMusicWrapper wrapper) {
        KGFile file = wrapper == null ? null : wrapper.getKGFile();
        String path = file == null ? null : file.getFilePath();
        return TextUtils.isEmpty(path) || !new File(path).isFile() ? null : path;
    }
}
