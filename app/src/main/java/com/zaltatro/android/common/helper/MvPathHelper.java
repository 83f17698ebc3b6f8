package com.zaltatro.android.common.helper;

import com.zaltatro.common.constant.CommonConstants;

import java.io.File;

/**
 * Where a downloaded MV is kept: the MV download folder, named "<name>-art--<singer>--art-<hash>.kgtmp"
 * (the form the MV download manager reads the name, singer and hash back from).
 */
public class MvPathHelper {

    public static String getDownloadPath(String name, String singer, String hash) {
        return CommonConstants.MV_DOWNLOAD_DIR + (name == null ? "" : name) + "-art--"
                + (singer == null ? "" : singer) + "--art-" + hash + ".kgtmp";
    }

    /** The downloaded file of the MV, or null when it is not there. */
    public static String findDownloaded(String hash, String name, String singer) {
        if (hash == null) {
            return null;
        }
        File file = new File(getDownloadPath(name, singer, hash));
        return file.isFile() ? file.getAbsolutePath() : null;
    }
}
