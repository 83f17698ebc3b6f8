package com.zaltatro.android.common.helper;

import android.content.Context;
import android.content.SharedPreferences;
import android.os.Environment;

import com.zaltatro.common.exit.AppContextHolder;

import java.io.File;
import java.util.ArrayList;
import java.util.HashSet;
import java.util.List;
import java.util.Set;

/**
 * Actions the pages share. So far: the folders the local scan leaves out, and the storage roots
 * the scan and download pages start from.
 */
public class CommonActionHelper {

    private static final String PREFS_SCAN = "scan_setting";
    private static final String KEY_FILTER_FOLDERS = "filter_folders";

    /** Folders the user chose to leave out of the local music scan. */
    public static HashSet<String> getFilterFolders(Context context) {
        SharedPreferences prefs = context.getSharedPreferences(PREFS_SCAN, Context.MODE_PRIVATE);
        Set<String> saved = prefs.getStringSet(KEY_FILTER_FOLDERS, null);
        return saved == null ? new HashSet<String>() : new HashSet<String>(saved);
    }

    public static HashSet<String> getUserFilterFolders(Context context) {
        return getFilterFolders(context);
    }

    /** Replaces the folders left out of the scan (the set getUserFilterFolders reads). */
    public static void saveUserFilterFolders(Set<String> paths) {
        saveFilterFolders(new ArrayList<String>(paths));
    }

    /** Replaces the folders left out of the scan. */
    public static void saveFilterFolders(List<String> paths) {
        Context context = AppContextHolder.getInstance().getContext();
        context.getSharedPreferences(PREFS_SCAN, Context.MODE_PRIVATE).edit()
                .putStringSet(KEY_FILTER_FOLDERS, new HashSet<String>(paths)).apply();
    }

    /**
     * Roots of the device's storages: the primary external storage first, then other cards.
     * includeUnmounted false keeps only those that are mounted.
     */
    public static ArrayList<String> getStoragePaths(boolean includeUnmounted) {
        ArrayList<String> paths = new ArrayList<String>();
        File primary = Environment.getExternalStorageDirectory();
        if (primary != null && (includeUnmounted
                || Environment.MEDIA_MOUNTED.equals(Environment.getExternalStorageState()))) {
            paths.add(primary.getAbsolutePath());
        }
        Context context = AppContextHolder.getInstance().getContext();
        if (context != null) {
            for (File dir : context.getExternalFilesDirs(null)) {
                if (dir == null) {
                    continue;
                }
                // App folders lie at <root>/Android/data/<package>/files.
                String path = dir.getAbsolutePath();
                int index = path.indexOf("/Android/data/");
                String root = index > 0 ? path.substring(0, index) : path;
                if (!paths.contains(root) && (includeUnmounted
                        || Environment.MEDIA_MOUNTED.equals(Environment.getExternalStorageState(dir)))) {
                    paths.add(root);
                }
            }
        }
        return paths;
    }

    public static ArrayList<String> getStoragePaths() {
        return getStoragePaths(false);
    }

    public static ArrayList<String> getDefaultPaths(boolean includeUnmounted) {
        return getStoragePaths(includeUnmounted);
    }

    public static ArrayList<String> getStorageRoots(boolean includeUnmounted) {
        return getStoragePaths(includeUnmounted);
    }

    /** Sets the music stream's volume (0 .. the stream's maximum). */
    public static void setMusicVolume(int volume) {
        android.media.AudioManager am = (android.media.AudioManager) AppContextHolder.getInstance().getContext()
                .getSystemService(Context.AUDIO_SERVICE);
        if (am != null) {
            am.setStreamVolume(android.media.AudioManager.STREAM_MUSIC, volume, 0);
        }
    }


    /**
     * The quality code (SongQuality values) of a local file from its bit rate (bps or kbps) and
     * extension: lossless files are the highest quality (super from 2000 kbps up), others high
     * from 320 kbps up, else low.
     */
    public static int getSongQuality(int bitrate, String ext) {
        int kbps = bitrate > 10000 ? bitrate / 1000 : bitrate;
        String e = ext == null ? "" : ext.toLowerCase();
        if (e.startsWith(".")) {
            e = e.substring(1);
        }
        if ("flac".equals(e) || "ape".equals(e) || "wav".equals(e) || "alac".equals(e) || "aiff".equals(e)) {
            return kbps >= 2000 ? com.zaltatro.common.entity.SongQuality.QUALITY_SUPER.getValue()
                    : com.zaltatro.common.entity.SongQuality.QUALITY_HIGHEST.getValue();
        }
        return kbps >= 320 ? com.zaltatro.common.entity.SongQuality.QUALITY_HIGH.getValue()
                : com.zaltatro.common.entity.SongQuality.QUALITY_LOW.getValue();
    }

    /** Called before a list's data is replaced: row animations of the old rows no longer apply. */
    public static void beforeDataChange() {
        ListAdapterFactory.forgetAnimatingRows();
    }

    /**
     * Hands a local song file to another app (the system's send chooser). False when the file is
     * missing or no app takes it.
     */
    public static boolean sendSong(Context context, String filePath) {
        if (context == null || filePath == null || !new File(filePath).isFile()) {
            return false;
        }
        android.content.Intent send = new android.content.Intent(android.content.Intent.ACTION_SEND);
        send.setType("audio/*");
        send.putExtra(android.content.Intent.EXTRA_STREAM, android.net.Uri.fromFile(new File(filePath)));
        android.content.Intent chooser = android.content.Intent.createChooser(send, null);
        if (!(context instanceof android.app.Activity)) {
            chooser.addFlags(android.content.Intent.FLAG_ACTIVITY_NEW_TASK);
        }
        try {
            context.startActivity(chooser);
            return true;
        } catch (RuntimeException e) {
            // no app to send to, or the file may not leave the app
            return false;
        }
    }

    public static boolean sendLocalFile(Context context, String filePath) {
        return sendSong(context, filePath);
    }

    public static boolean sendFile(Context context, String filePath) {
        return sendSong(context, filePath);
    }

    public static boolean sendTo(Context context, String filePath) {
        return sendSong(context, filePath);
    }

}
