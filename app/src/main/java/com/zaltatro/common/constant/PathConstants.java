/*
 * Builds the app's paths from the external storage directory by nesting folder names with
 * File.separator. Many constants are aliases of one folder: the download, lyric, image and MV
 * folders each go by several names. Changing a base value therefore moves every alias and every
 * folder nested under it.
 */
package com.zaltatro.common.constant;

import android.os.Environment;

import java.io.File;

/** Folders and files of the app on external storage. Every folder path ends with a separator. */
public class PathConstants {

    /**
     * Read once when the class initializes, so a storage path that changes later does not reach
     * these constants.
     */
    public static final String SDCARD_PATH = Environment.getExternalStorageDirectory().getAbsolutePath();

    /**
     * The trailing separator lets children be appended with a plain +: with storage at /sdcard,
     * the music folder is /sdcard/zaltatro/music/.
     */
    public static final String ROOT_PATH = SDCARD_PATH + File.separator + "zaltatro" + File.separator;
    /**
     * The same folder as ROOT_PATH, but without the trailing separator.
     */
    public static final String APP_ROOT_PATH = SDCARD_PATH + File.separator + "zaltatro";
    public static final String APP_DIR = ROOT_PATH;
    public static final String DEFAULT_PATH = ROOT_PATH;
    public static final String DEFAULT_SOURCE_PATH = "";
    public static final String EMPTY_TEXT = "";

    /**
     * The six constants after this one all name this same music folder.
     */
    public static final String DOWNLOAD_DIR = ROOT_PATH + "music" + File.separator;
    public static final String DEFAULT_DOWNLOAD_DIR = DOWNLOAD_DIR;
    public static final String DOWNLOAD_PATH = DOWNLOAD_DIR;
    public static final String DOWNLOAD_MUSIC_DIR = DOWNLOAD_DIR;
    public static final String MUSIC_DOWNLOAD_DIR = DOWNLOAD_DIR;
    public static final String DOWNLOAD_SAVE_DIR = DOWNLOAD_DIR;
    public static final String SONG_SAVE_DIR = DOWNLOAD_DIR;
    public static final String CHANNEL_DOWNLOAD_DIR = ROOT_PATH + "channel" + File.separator;
    public static final String CHANNEL_PATH = CHANNEL_DOWNLOAD_DIR;
    public static final String FM_DOWNLOAD_PATH = ROOT_PATH + "fm" + File.separator;
    public static final String LYRIC_DIR = ROOT_PATH + "lyrics" + File.separator;
    public static final String LYRIC_DOWNLOAD_DIR = LYRIC_DIR;
    public static final String UPDATE_DIR = ROOT_PATH + "update" + File.separator;
    public static final String TEMP_PATH = ROOT_PATH + "temp" + File.separator;
    public static final String UNICOM_DIR = ROOT_PATH + "unicom" + File.separator;

    /**
     * The leading dot hides the folder under the usual Unix naming rule; the song, lyric, extra,
     * radio, ring and radar caches sit inside it.
     */
    public static final String DEFAULT_CACHE_DIR = ROOT_PATH + ".cache" + File.separator;
    public static final String SONG_CACHE_DIR = DEFAULT_CACHE_DIR + "song" + File.separator;
    public static final String LYRIC_CACHE_DIR = DEFAULT_CACHE_DIR + "lyric" + File.separator;
    public static final String EXTRA_CACHE_DIR = DEFAULT_CACHE_DIR + "extra" + File.separator;
    /**
     * A separate cache folder without the dot, next to .cache rather than inside it.
     */
    public static final String OLD_CACHE_DIR = ROOT_PATH + "cache" + File.separator;
    public static final String RADIO_CACHE_DIR = DEFAULT_CACHE_DIR + "radio" + File.separator;
    public static final String RING_CACHE_DIR = DEFAULT_CACHE_DIR + "ring" + File.separator;
    public static final String RADAR_CACHE_DIR = DEFAULT_CACHE_DIR + "radar" + File.separator;

    /**
     * The image caches nest under this dot folder; MV thumbnails sit one level deeper, in
     * mv/thumb/.
     */
    public static final String IMAGE_CACHE_DIR = ROOT_PATH + ".images" + File.separator;
    public static final String IMAGE_CACHE_PATH = IMAGE_CACHE_DIR;
    public static final String COVER_CACHE_DIR = IMAGE_CACHE_DIR + "cover" + File.separator;
    public static final String SINGER_IMAGE_DIR = IMAGE_CACHE_DIR + "singer" + File.separator;
    public static final String CATEGORY_IMAGE_DIR = IMAGE_CACHE_DIR + "category" + File.separator;
    public static final String SPECIAL_IMAGE_CACHE_DIR = IMAGE_CACHE_DIR + "special" + File.separator;
    public static final String RECOMMEND_ICON_DIR = IMAGE_CACHE_DIR + "recommend" + File.separator;
    public static final String PLAYLIST_COVER_DIR = IMAGE_CACHE_DIR + "playlist" + File.separator;
    public static final String MV_IMAGE_DIR = IMAGE_CACHE_DIR + "mv" + File.separator;
    public static final String MV_IMAGE_PATH = MV_IMAGE_DIR;
    public static final String MV_THUMB_DIR = MV_IMAGE_DIR + "thumb" + File.separator;
    public static final String SHARE_LYRIC_PIC_PATH = IMAGE_CACHE_DIR + "sharelyric" + File.separator;

    /**
     * These are files, not folders, so they have no trailing separator; the first two sit in
     * .cache and the search history directly in the root.
     */
    public static final String CLASSIFICATION_CACHE_FILE = DEFAULT_CACHE_DIR + "classification.dat";
    public static final String SPECIAL_CATEGORY_CACHE_FILE = DEFAULT_CACHE_DIR + "special_category.dat";
    public static final String SEARCH_HISTORY_FILE = ROOT_PATH + "search_history.dat";

    public static final String BACKUP_PATH = ROOT_PATH + ".backup" + File.separator;
    public static final String BACKUP_DATABASE_PATH = BACKUP_PATH + "database" + File.separator;
    public static final String BACKUP_FILE_PATH = BACKUP_PATH + "file" + File.separator;
    public static final String BACKUP_CACHE_PATH = BACKUP_PATH + "cache" + File.separator;

    public static final String FEEDBACK_DIR = ROOT_PATH + "feedback" + File.separator;
    /**
     * A bare file name, which FEEDBACK_ZIP_PATH joins to FEEDBACK_DIR.
     */
    public static final String FEEDBACK_ZIP = "feedback.zip";
    public static final String FEEDBACK_ZIP_PATH = FEEDBACK_DIR + FEEDBACK_ZIP;

    /** Folders the scanner skips (the app's own caches). */
    public static final String SCAN_SKIP_DIR = IMAGE_CACHE_DIR;
    /**
     * Together with SCAN_SKIP_DIR this gives the .images and .cache prefixes, so anything inside
     * those two folders matches one of them.
     */
    public static final String SCAN_SKIP_EXTRA_DIR = DEFAULT_CACHE_DIR;
}
