package com.zaltatro.framework.service;

import android.text.TextUtils;

import com.zaltatro.android.common.entity.KGSong;
import com.zaltatro.common.entity.SongQuality;

import java.io.File;
import java.util.HashMap;
import java.util.Map;

/**
 * Readies a single-song download before it is queued: makes the chosen save directory and keeps
 * it for the song, so the job queued next (DownloadJobManager.addDownload) saves there.
 */
public class DownloadServiceUtil {

    private static final Map<String, String> preparedDirs = new HashMap<String, String>();

    public static void prepareDownload(KGSong song, SongQuality quality, String savePath) {
        if (song == null || TextUtils.isEmpty(savePath)) {
            return;
        }
        File dir = new File(savePath);
        if (!dir.exists()) {
            dir.mkdirs();
        }
        synchronized (preparedDirs) {
            preparedDirs.put(keyOf(song, quality), savePath);
        }
    }

    /** The directory prepared for this song and quality (handed out once), or null. */
    public static String takePreparedDir(KGSong song, SongQuality quality) {
        synchronized (preparedDirs) {
            return preparedDirs.remove(keyOf(song, quality));
        }
    }

    private static String keyOf(KGSong song, SongQuality quality) {
        return song.getHashValue() + "_" + (quality == null ? -1 : quality.getValue());
    }
}
