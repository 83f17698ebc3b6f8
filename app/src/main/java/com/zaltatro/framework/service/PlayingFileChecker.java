package com.zaltatro.framework.service;

import android.text.TextUtils;

import com.zaltatro.common.filemanager.entity.KGFile;
import com.zaltatro.framework.service.util.PlaybackServiceUtil;

/**
 * Whether a file (by its key) is the one the player plays now.
 */
public class PlayingFileChecker {

    /** The key names the playing file (its file key, or the playing song's hash). */
    public static boolean isCurrentFile(String key) {
        if (TextUtils.isEmpty(key)) {
            return false;
        }
        KGFile file = PlaybackServiceUtil.getInnerKGFile();
        if (file != null && key.equalsIgnoreCase(file.getFileKey())) {
            return true;
        }
        return key.equalsIgnoreCase(PlaybackServiceUtil.getCurrentHashvalue());
    }
}
