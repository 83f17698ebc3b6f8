/*
 * Derives the app's log, MV, search-history and vpf paths from the root in PathConstants, so
 * moving the root moves all of them.
 */
package com.zaltatro.common.constant;

import java.io.File;

/** Common folders and files of the app, under the app root on external storage. */
public class CommonConstants {

    public static final String ROOT_DIR = PathConstants.ROOT_PATH;

    /**
     * LOG_DIR ends with a separator, so both zip paths are files directly inside it; VPF_DIR has
     * none, so VPF_SAVE_DIR adds one.
     */
    public static final String LOG_DIR = ROOT_DIR + "log" + File.separator;
    public static final String LOG_FILE_PATH = LOG_DIR + "log.zip";
    public static final String LOG_ZIP_PATH = LOG_DIR + "upload.zip";

    public static final String MV_DOWNLOAD_DIR = ROOT_DIR + "mv" + File.separator;
    public static final String DEFAULT_DOWNLOAD_FOLDER = PathConstants.DOWNLOAD_DIR;
    public static final String DEFAULT_BOOT_SOUND_PATH = "";
    public static final String SEARCH_HISTORY_PATH = ROOT_DIR + "search" + File.separator + "history";
    public static final String VPF_DIR = ROOT_DIR + "vpf";
    public static final String VPF_SAVE_DIR = VPF_DIR + File.separator + "save";
}
