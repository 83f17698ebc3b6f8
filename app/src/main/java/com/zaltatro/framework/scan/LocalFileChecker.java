package com.zaltatro.framework.scan;

import com.zaltatro.ultimatetv.util.FileUtil;

/**
 * Checks on local song files.
 */
public class LocalFileChecker {

    /**
     * A member-exclusive file: one the SDK downloaded encrypted, which only members may play from
     * the device (others are switched to online playback).
     */
    public static boolean isRestrictedFile(String path) {
        return FileUtil.isRealEncryptedFile(path);
    }
}
