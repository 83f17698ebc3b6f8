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

    /**
     * Where a seek to target (ms) of a song of totalMs can go: no further than the part buffered
     * (bufferedShare of the song, 0..1).
     */
    public static long getRealSeekPosition(long totalMs, long target, float bufferedShare) {
        long buffered = (long) (totalMs * Math.max(0f, Math.min(1f, bufferedShare)));
        return Math.max(0, Math.min(target, buffered));
    }

    /** A dialog with the file's name, length, size and path. */
    public static void showFileInfo(com.zaltatro.common.filemanager.entity.KGFile file,
            androidx.fragment.app.Fragment fragment) {
        Context context = fragment.getActivity();
        if (file == null || context == null) {
            return;
        }
        long seconds = file.getDuration() / 1000;
        String message = "歌曲：" + file.getDisplayName()
                + "\n时长：" + String.format(java.util.Locale.US, "%d:%02d", seconds / 60, seconds % 60)
                + "\n大小：" + android.text.format.Formatter.formatFileSize(context, file.getFileSize())
                + "\n路径：" + file.getFilePath();
        new android.app.AlertDialog.Builder(context)
                .setTitle("歌曲信息")
                .setMessage(message)
                .setPositiveButton(android.R.string.ok, null)
                .show();
    }

    /** The file's facts (the history page's "info" item): same as showFileInfo. */
    public static void showFileMenu(com.zaltatro.common.filemanager.entity.KGFile file,
            androidx.fragment.app.Fragment fragment) {
        showFileInfo(file, fragment);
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

    /** The local file of an MV the user downloaded, or null when there is none. */
    public static String getLocalMvPath(Context context, String hash, String name, String singer) {
        return MvPathHelper.findDownloaded(hash, name, singer);
    }

    /** Same as getLocalMvPath: the downloaded MV file, or null. */
    public static String getDownloadedMvPath(Context context, String hash, String name, String singer) {
        return MvPathHelper.findDownloaded(hash, name, singer);
    }

    /** The phone number kept for the traffic package ("" when none is known yet). */
    public static String getSavedPhoneNumber(Context context) {
        return com.zaltatro.common.business.unicom.UnicomPrefs.getInstance().getPhoneNumber();
    }

    /** Path (without extension) a plugin package of this name is saved to. */
    public static String getPluginPath(String name) {
        return com.zaltatro.common.constant.CommonConstants.ROOT_DIR + "plugin" + File.separator + name;
    }

    /** Whether the app handles the volume keys itself (volume key mode 3 leaves them to the system). */
    public static boolean isVolumeKeyMode() {
        return isVolumeKeyEnabled();
    }

    public static boolean isVolumeKeyEnabled() {
        return com.zaltatro.framework.setting.preference.SettingManager.getInstance().getVolumeKeyMode() != 3;
    }


    /**
     * Opens the account login page from a page of the app. The two flags of the callers (where
     * they come from) make no difference to the login page.
     */
    public static void startLogin(Context context, boolean fromList, boolean fromPlayer) {
        if (context instanceof android.app.Activity) {
            com.zaltatro.common.utils.NetworkUtil.showLogin((android.app.Activity) context);
        } else if (context != null) {
            android.content.Intent intent = new android.content.Intent();
            intent.setClassName(context, "com.zaltatro.common.useraccount.app.KgUserLoginAndRegActivity");
            intent.addFlags(android.content.Intent.FLAG_ACTIVITY_NEW_TASK);
            context.startActivity(intent);
        }
    }

    public static void showLogin(Context context, boolean fromList, boolean fromPlayer) {
        startLogin(context, fromList, fromPlayer);
    }

    public static void showLoginDialog(Context context, boolean fromList, boolean fromPlayer) {
        startLogin(context, fromList, fromPlayer);
    }

    /** Asks, then removes one download task (see deleteDownloadTasks). */
    public static void deleteDownloadTask(Context context, com.zaltatro.android.common.entity.DownloadTask task,
            int deleteType, android.content.Intent extras) {
        if (task != null) {
            deleteDownloadTasks(context, new com.zaltatro.android.common.entity.DownloadTask[]{task}, deleteType, extras);
        }
    }

    /**
     * Asks whether to remove the download tasks; on ok they leave the download list (the files
     * stay) and "delete_audio_over" tells the pages, with the caller's extras and the delete type.
     */
    public static void deleteDownloadTasks(final Context context, final com.zaltatro.android.common.entity.DownloadTask[] tasks,
            final int deleteType, final android.content.Intent extras) {
        if (context == null || tasks == null || tasks.length == 0) {
            return;
        }
        confirmDelete(context, context.getString(com.zaltatro.playerHD.R.string.delete_download_title),
                context.getString(com.zaltatro.playerHD.R.string.delete_download_message, tasks.length), new Runnable() {
                    @Override
                    public void run() {
                        for (com.zaltatro.android.common.entity.DownloadTask task : tasks) {
                            com.zaltatro.framework.database.DownloadTaskDao.deleteTask(task.getSongId(), task.getFileId());
                        }
                    }
                }, null, deleteType, extras);
    }

    /**
     * Asks whether to remove the local song; on ok it leaves the local songs (the file stays) and
     * "delete_audio_over" tells the pages, with its id, the caller's extras and the delete type.
     */
    public static void deleteSong(final Context context, final com.zaltatro.android.common.entity.LocalMusic song,
            final int deleteType, final android.content.Intent extras) {
        if (context == null || song == null) {
            return;
        }
        confirmDelete(context, song.getDisplayName(),
                context.getString(com.zaltatro.playerHD.R.string.kg_hdmine_delete_local_song, song.getDisplayName()), new Runnable() {
                    @Override
                    public void run() {
                        com.zaltatro.framework.database.LocalMusicDao.deleteLocalMusic(
                                new com.zaltatro.android.common.entity.LocalMusic[]{song});
                    }
                }, song.getAudioId(), deleteType, extras);
    }

    /** The confirm dialog of both deletes: on ok the delete runs off the main thread, then "delete_audio_over" goes out. */
    private static void confirmDelete(final Context context, String defaultTitle, String message, final Runnable delete,
            final Long audioId, final int deleteType, final android.content.Intent extras) {
        com.zaltatro.android.app.dialog.confirmdialog.ConfirmDialog dialog =
                new com.zaltatro.android.app.dialog.confirmdialog.ConfirmDialog(context,
                        new com.zaltatro.android.app.dialog.base.BaseDialog.DialogListener() {
                            @Override
                            public void onPositiveClick(android.os.Bundle bundle) {
                                new Thread(new Runnable() {
                                    @Override
                                    public void run() {
                                        delete.run();
                                        android.content.Intent done = new android.content.Intent("com.zaltatro.playerHD.delete_audio_over");
                                        if (extras != null) {
                                            done.putExtras(extras);
                                        }
                                        if (audioId != null) {
                                            done.putExtra("_id", audioId.longValue());
                                        }
                                        done.putExtra("deletetype", deleteType);
                                        context.sendBroadcast(done);
                                    }
                                }).start();
                            }
                        });
        String title = extras != null ? extras.getStringExtra("mTitle") : null;
        dialog.setCommonTitle(title != null ? title : defaultTitle);
        dialog.setMessage(message);
        dialog.show();
    }

    /** Index of the song the player plays now in the list, -1 when it is not there. */
    public static int findPlayingPosition(java.util.List<?> songs) {
        if (songs == null) {
            return -1;
        }
        for (int i = 0; i < songs.size(); i++) {
            Object song = songs.get(i);
            if (song instanceof com.zaltatro.android.common.entity.LocalMusic) {
                song = ((com.zaltatro.android.common.entity.LocalMusic) song).getKGFile();
            }
            if (song != null && com.zaltatro.framework.service.util.PlaybackServiceUtil.comparePlaySongAndInputSong(song)) {
                return i;
            }
        }
        return -1;
    }

    /** Shows the playing file's facts (title, singer, album, length, size, path); source names the page asking. */
    public static void showSongInfo(com.zaltatro.common.filemanager.entity.KGFile file, android.app.Activity activity,
            String source) {
        if (file == null || activity == null || activity.isFinishing()) {
            return;
        }
        long seconds = file.getDuration() / 1000;
        String text = activity.getString(com.zaltatro.playerHD.R.string.song_info_content,
                file.getMusicName() != null ? file.getMusicName() : "",
                file.getSinger() != null ? file.getSinger() : "",
                file.getAlbumName() != null ? file.getAlbumName() : "",
                String.format(java.util.Locale.US, "%d:%02d", seconds / 60, seconds % 60),
                String.format(java.util.Locale.US, "%.2fMB", file.getFileSize() / 1024f / 1024f),
                file.getFilePath() != null ? file.getFilePath() : "");
        new android.app.AlertDialog.Builder(activity)
                .setTitle(com.zaltatro.playerHD.R.string.song_info_title)
                .setMessage(text)
                .setPositiveButton(com.zaltatro.playerHD.R.string.dialog_ok_known, null)
                .show();
    }

    /** Shows the local song's file facts: title, singer, album, length, size and path. */
    public static void showSongInfo(com.zaltatro.android.common.entity.LocalMusic music, androidx.fragment.app.Fragment fragment) {
        if (music == null || fragment == null || fragment.getActivity() == null) {
            return;
        }
        Context context = fragment.getActivity();
        long seconds = music.getDuration() / 1000;
        String text = context.getString(com.zaltatro.playerHD.R.string.song_info_content,
                music.getTrackName() != null ? music.getTrackName() : music.getDisplayName(),
                music.getArtistName() != null ? music.getArtistName() : "",
                music.getAlbumName() != null ? music.getAlbumName() : "",
                String.format(java.util.Locale.US, "%d:%02d", seconds / 60, seconds % 60),
                String.format(java.util.Locale.US, "%.2fMB", music.getSize() / 1024f / 1024f),
                music.getFilePath() != null ? music.getFilePath() : "");
        new android.app.AlertDialog.Builder(context)
                .setTitle(com.zaltatro.playerHD.R.string.song_info_title)
                .setMessage(text)
                .setPositiveButton(com.zaltatro.playerHD.R.string.dialog_ok_known, null)
                .show();
    }

    /** Lets the user pick one of the cloud lists (or make one) for the song; excludeId is left out. */
    public static void addToPlaylist(Context context, Object song, long excludeId) {
        if (context == null || song == null) {
            return;
        }
        com.zaltatro.framework.cloud.playlist.CloudPlaylistManager.getInstance()
                .showAddToPlaylist(context, java.util.Collections.singletonList(song), excludeId);
    }

    // ---- songs of the cloud list pages (phone-music) ----

    /** Position of the playing song in the list, -1 when none of them plays. */
    public static int getPlayingIndex(List<com.zaltatro.android.common.entity.KGMusicForUI> songs) {
        if (songs == null) {
            return -1;
        }
        for (int i = 0; i < songs.size(); i++) {
            com.zaltatro.android.common.entity.KGMusicForUI song = songs.get(i);
            if (song != null && com.zaltatro.framework.service.util.PlaybackServiceUtil
                    .comparePlaySongAndInputSong(song.getMusic())) {
                return i;
            }
        }
        return -1;
    }

    /** The row to select in a list: the playing song's, -1 when none plays. */
    public static int getSelectionIndex(List<com.zaltatro.android.common.entity.KGMusicForUI> songs) {
        return getPlayingIndex(songs);
    }

    /** Lets the user pick a cloud list (or make one) for the song; the list it is in (playlistId) is left out. */
    public static void addToPlaylist(com.zaltatro.android.common.entity.KGMusicForUI song, int playlistId,
            androidx.fragment.app.Fragment fragment, boolean fromSavedList) {
        if (song == null || fragment == null || fragment.getActivity() == null) {
            return;
        }
        addToPlaylist(fragment.getActivity(), song, playlistId);
    }

    /** More actions on a song of a list: add it to a list, share it, rename it. */
    public static void showSongMenu(final androidx.fragment.app.FragmentActivity activity,
            final com.zaltatro.android.common.entity.KGMusicForUI song, final long playlistId) {
        if (activity == null || song == null) {
            return;
        }
        String[] items = {activity.getString(com.zaltatro.playerHD.R.string.list_menu_add_to_list),
                activity.getString(com.zaltatro.playerHD.R.string.list_menu_share),
                activity.getString(com.zaltatro.playerHD.R.string.edit_song_name)};
        new android.app.AlertDialog.Builder(activity)
                .setTitle(song.getDisplayName())
                .setItems(items, new android.content.DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(android.content.DialogInterface dialog, int which) {
                        if (which == 0) {
                            addToPlaylist(activity, song, playlistId);
                        } else if (which == 1) {
                            com.zaltatro.framework.share.util.ShareSongConverter.share(activity,
                                    com.zaltatro.framework.share.util.ShareSongConverter.convert((com.zaltatro.android.common.entity.KGMusic) song));
                        } else {
                            editSongFile(activity, song, playlistId);
                        }
                    }
                })
                .setNegativeButton(com.zaltatro.playerHD.R.string.common_cancel, null)
                .show();
    }

    /**
     * Lets the user rename the song (the name the lists show); the new name is saved and the pages
     * hear "song.change.name.success" with the file id and the name.
     */
    public static void editSongFile(final Context context, final com.zaltatro.android.common.entity.KGMusicForUI song,
            long playlistId) {
        if (context == null || song == null) {
            return;
        }
        final android.widget.EditText input = new android.widget.EditText(context);
        input.setSingleLine(true);
        input.setText(song.getDisplayName());
        new android.app.AlertDialog.Builder(context)
                .setTitle(com.zaltatro.playerHD.R.string.edit_song_name)
                .setView(input)
                .setPositiveButton(com.zaltatro.playerHD.R.string.common_ok, new android.content.DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(android.content.DialogInterface dialog, int which) {
                        final String name = input.getText().toString().trim();
                        if (name.length() == 0 || name.equals(song.getDisplayName())) {
                            return;
                        }
                        song.setDisplayName(name);
                        new Thread(new Runnable() {
                            @Override
                            public void run() {
                                com.zaltatro.framework.database.SongDao.updateDisplayName(song.getMusicId(), name);
                                context.sendBroadcast(new android.content.Intent("com.zaltatro.playerHD.song.change.name.success")
                                        .putExtra("_id", song.getFileId())
                                        .putExtra("display_name", name));
                            }
                        }).start();
                    }
                })
                .setNegativeButton(com.zaltatro.playerHD.R.string.common_cancel, null)
                .show();
    }

    /** The song's name edited from a list page (as editSongFile). */
    public static void editSongInfo(com.zaltatro.android.common.entity.KGMusicForUI song, int playlistId,
            androidx.fragment.app.Fragment fragment, boolean fromFavorite) {
        if (fragment != null && fragment.getActivity() != null) {
            editSongFile(fragment.getActivity(), song, playlistId);
        }
    }

    // ---- tablet net song pages (hd) ----

    /** Shows the info text the server gave for a net song. */
    public static void showSongInfo(String songInfo, androidx.fragment.app.Fragment fragment) {
        if (fragment == null || fragment.getActivity() == null || songInfo == null || songInfo.length() == 0) {
            return;
        }
        new android.app.AlertDialog.Builder(fragment.getActivity())
                .setTitle(com.zaltatro.playerHD.R.string.song_info_title)
                .setMessage(songInfo)
                .setPositiveButton(com.zaltatro.playerHD.R.string.dialog_ok_known, null)
                .show();
    }

    /** Shows a song's facts: title, singer, album, length, size and path. */
    public static void showSongInfo(com.zaltatro.android.common.entity.KGMusic music, androidx.fragment.app.Fragment fragment) {
        if (music == null || fragment == null || fragment.getActivity() == null) {
            return;
        }
        Context context = fragment.getActivity();
        long seconds = music.getDuration() / 1000;
        String text = context.getString(com.zaltatro.playerHD.R.string.song_info_content,
                music.getTrackName() != null ? music.getTrackName() : music.getDisplayName(),
                music.getArtistName() != null ? music.getArtistName() : "",
                music.getAlbumName() != null ? music.getAlbumName() : "",
                String.format(java.util.Locale.US, "%d:%02d", seconds / 60, seconds % 60),
                String.format(java.util.Locale.US, "%.2fMB", music.getSize() / 1024f / 1024f),
                music.getFilePath() != null ? music.getFilePath() : "");
        new android.app.AlertDialog.Builder(context)
                .setTitle(com.zaltatro.playerHD.R.string.song_info_title)
                .setMessage(text)
                .setPositiveButton(com.zaltatro.playerHD.R.string.dialog_ok_known, null)
                .show();
    }

    /** The quality songs are played in (the setting), low when none is set. */
    public static com.zaltatro.common.entity.SongQuality getPlayQuality(Context context) {
        int value = com.zaltatro.common.config.ConfigManager.getInstance().getPlayQuality();
        for (com.zaltatro.common.entity.SongQuality q : com.zaltatro.common.entity.SongQuality.values()) {
            if (q != com.zaltatro.common.entity.SongQuality.QUALITY_NONE && q.getValue() == value) {
                return q;
            }
        }
        return com.zaltatro.common.entity.SongQuality.QUALITY_LOW;
    }

    // One-key volume boost: with no headset and the volume full, a loudness gain on the player's
    // audio session lifts the sound above the stream maximum. The switch is kept in prefs.
    private static final String PREFS_VOLUME_BOOST = "volume_boost";
    private static final String KEY_BOOST_ON = "on";
    private static final int BOOST_GAIN_MB = 600;
    private static android.media.audiofx.LoudnessEnhancer sBoost;

    /** The device offers the loudness effect the boost needs. */
    public static boolean isFeatureEnabled() {
        return android.os.Build.VERSION.SDK_INT >= android.os.Build.VERSION_CODES.KITKAT;
    }

    /** The boost can't act while the sound goes to a DLNA renderer. */
    public static boolean isBlocked(Context context) {
        return com.zaltatro.framework.service.util.PlaybackServiceUtil.isUsingDLNAPlayer();
    }

    public static boolean isVolumeBoostOn() {
        return AppContextHolder.getInstance().getContext()
                .getSharedPreferences(PREFS_VOLUME_BOOST, Context.MODE_PRIVATE).getBoolean(KEY_BOOST_ON, false);
    }

    /** Turns the boost on or off (stored, applied to the playing session), with a toast if asked. */
    public static synchronized void setVolumeBoost(Context context, boolean on, boolean showToast) {
        boolean was = isVolumeBoostOn();
        context.getSharedPreferences(PREFS_VOLUME_BOOST, Context.MODE_PRIVATE).edit()
                .putBoolean(KEY_BOOST_ON, on).apply();
        try {
            if (on) {
                int session = com.zaltatro.ultimatetv.UltimateSongPlayer.getInstance().getAudioSessionId();
                if (sBoost != null) {
                    sBoost.release();
                }
                sBoost = new android.media.audiofx.LoudnessEnhancer(session);
                sBoost.setTargetGain(BOOST_GAIN_MB);
                sBoost.setEnabled(true);
            } else if (sBoost != null) {
                sBoost.setEnabled(false);
                sBoost.release();
                sBoost = null;
            }
        } catch (RuntimeException e) {
            // the device offers no loudness effect for this session
        }
        if (showToast && was != on) {
            android.widget.Toast.makeText(context, on ? com.zaltatro.playerHD.R.string.volume_boost_on
                    : com.zaltatro.playerHD.R.string.volume_boost_off, android.widget.Toast.LENGTH_SHORT).show();
        }
    }

    // The callers' other names for the same switch
    public static boolean isVolumeSyncEnabled() {
        return isVolumeBoostOn();
    }

    public static boolean isEnabled() {
        return isVolumeBoostOn();
    }

    public static boolean isOneKeyMaxVolumeEnabled() {
        return isVolumeBoostOn();
    }

    public static boolean isOneKeyModeOn() {
        return isVolumeBoostOn();
    }

    public static void syncVolume(Context context, boolean on, boolean showToast) {
        setVolumeBoost(context, on, showToast);
    }

    public static void update(Context context, boolean on, boolean showToast) {
        setVolumeBoost(context, on, showToast);
    }

    public static void setMaxVolume(Context context, boolean on, boolean showToast) {
        setVolumeBoost(context, on, showToast);
    }

    public static void setVolumeNormal(Context context, boolean on, boolean showToast) {
        setVolumeBoost(context, on, showToast);
    }

    /** On exit: the boost goes off; a volume of 0 or more is set on the music stream. */
    public static void restoreVolume(Context context, int volume) {
        setVolumeBoost(context, false, false);
        if (volume >= 0) {
            setMusicVolume(volume);
        }
    }

    /** The quality set for the network in use: wifi (and no network) / 2G / other mobile. */
    public static com.zaltatro.common.entity.SongQuality getDefaultQuality(Context context) {
        com.zaltatro.framework.setting.preference.SettingManager settings =
                com.zaltatro.framework.setting.preference.SettingManager.getInstance();
        int value;
        if (!com.zaltatro.common.utils.NetworkUtil.isMobileNetwork(context)) {
            value = settings.getWifiQuality();
        } else if (com.zaltatro.common.utils.NetworkUtil.NETWORK_TYPE_2G.equals(
                com.zaltatro.common.utils.NetworkUtil.getNetworkType(context))) {
            value = settings.get2gQuality();
        } else {
            value = settings.get3gQuality();
        }
        for (com.zaltatro.common.entity.SongQuality q : com.zaltatro.common.entity.SongQuality.values()) {
            if (q != com.zaltatro.common.entity.SongQuality.QUALITY_NONE && q.getValue() == value) {
                return q;
            }
        }
        return com.zaltatro.common.entity.SongQuality.QUALITY_LOW;
    }

    /** The navigation page's game entry is switched off in the server configuration. */
    public static boolean isGameEntryHidden(Context context) {
        return com.zaltatro.common.config.ConfigManager.getInstance()
                .getBoolean(com.zaltatro.android.app.config.ConfigKeys.HIDE_GAME_ENTRY);
    }

    /** The navigation page's app market entry is switched off in the server configuration. */
    public static boolean isAppEntryHidden(Context context) {
        return com.zaltatro.common.config.ConfigManager.getInstance()
                .getBoolean(com.zaltatro.android.app.config.ConfigKeys.HIDE_APP_ENTRY);
    }

    /** The gift (handsel VIP) dialog may be shown: a server configuration switch. */
    public static boolean isHandselDialogEnabled(Context context) {
        return com.zaltatro.common.config.ConfigManager.getInstance()
                .getBoolean(com.zaltatro.android.app.config.ConfigKeys.HANDSEL_DIALOG);
    }

    /**
     * Where an online song is cached while it plays: the song cache folder, the song's hash (its
     * file name when there is none) and quality, then the extension if it has one.
     */
    public static String getSavePath(String fileName, String hash, String extName, int quality) {
        String name = (hash == null || hash.length() == 0 ? fileName : hash.toLowerCase(java.util.Locale.US)) + "_" + quality;
        if (extName != null && extName.length() > 0) {
            name += "." + extName;
        }
        return com.zaltatro.common.constant.PathConstants.SONG_CACHE_DIR + name;
    }

    /** The settings page may check for a new version: not switched off in the server configuration. */
    public static boolean isCheckUpdateEnabled(Context context) {
        return !com.zaltatro.common.config.ConfigManager.getInstance()
                .getBoolean(com.zaltatro.android.app.config.ConfigKeys.HIDE_CHECK_UPDATE);
    }

    /** The keep-screen-on setting (SCREEN_ON_KEY of the settings page), stored as a switch or "1"/"true". */
    public static boolean isScreenOnEnabled(Context context) {
        Object value = android.preference.PreferenceManager.getDefaultSharedPreferences(context)
                .getAll().get("SCREEN_ON_KEY");
        return Boolean.TRUE.equals(value) || "1".equals(value) || "true".equals(value);
    }

    /** Applies the keep-screen-on setting to the page in front. */
    public static void applyScreenOn(Context context) {
        android.app.Activity activity = context instanceof android.app.Activity
                ? (android.app.Activity) context : null;
        if (activity == null) {
            return;
        }
        if (isScreenOnEnabled(context)) {
            activity.getWindow().addFlags(android.view.WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
        } else {
            activity.getWindow().clearFlags(android.view.WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
        }
    }

    /**
     * Opens the singer page for a singer's name: the singer page in this tree is the tablet's
     * SingerDetailActivity (extra "singer"), started by class name; a build without it logs.
     */
    /** The first row (index into the rows' song ids) whose song is in the saved edit-mode selection, or -1. */
    public static int getSelectionPosition(long[] rowIds) {
        Set<Long> selected = new HashSet<Long>();
        for (long id : com.zaltatro.android.app.config.AppSettings.getSelectedIds()) {
            selected.add(id);
        }
        for (int i = 0; rowIds != null && i < rowIds.length; i++) {
            if (selected.contains(rowIds[i])) {
                return i;
            }
        }
        return -1;
    }

    /** Shares a song (the share page of ShareSongConverter). */
    public static void shareSong(Context context, com.zaltatro.android.common.entity.KGSong song) {
        com.zaltatro.framework.share.util.ShareSongConverter.share(context,
                com.zaltatro.framework.share.util.ShareSongConverter.convert(song));
    }

    /** Sends a local song's file to another app (as sendTo(Context, path)). */
    public static boolean sendTo(com.zaltatro.android.common.entity.LocalMusic song, androidx.fragment.app.Fragment fragment) {
        return sendTo(fragment.getActivity(), song.getFilePath());
    }

    public static int findSelection(long[] rowIds) {
        return getSelectionPosition(rowIds);
    }

    public static void showSingerInfo(String singerName, androidx.fragment.app.Fragment fragment) {
        showSingerInfoFromActivity(singerName, fragment.getActivity(), "");
    }

    public static void showSingerInfoFromActivity(String singerName, android.app.Activity activity, String source) {
        com.zaltatro.playerHD.entity.Singer singer = new com.zaltatro.playerHD.entity.Singer();
        singer.setName(singerName);
        android.content.Intent intent = new android.content.Intent();
        intent.setClassName(activity, "com.zaltatro.playerHD.activity.SingerDetailActivity");
        intent.putExtra("singer", singer);
        try {
            activity.startActivity(intent);
        } catch (android.content.ActivityNotFoundException e) {
            com.zaltatro.common.utils.LogUtil.e("CommonActionHelper", "singer page not in this build (" + source + ")");
        }
    }
}
