/*
 * Scans a folder tree on a background thread for audio files, keeping those larger than 100 KB
 * whose metadata reports more than 60 whole seconds, and turns each one into a LocalSong.
 * scanFiles walks directories with an explicit stack and reports start, throttled progress and
 * completion to the single registered listener. It then stores the song count and a JSON list of
 * paths in PreferenceStore. All scan state lives in three lists that are reset at the start of
 * every scan and guarded by locking on mMusicFiles, so overlapping calls run one after another.
 */
package com.zaltatro.ultimatetv;

import android.text.TextUtils;

import androidx.annotation.Keep;

import com.google.gson.Gson;
import com.zaltatro.common.player.kgplayer.AudioMetaDataReader;
import com.zaltatro.common.player.kugouplayer.LocalAudioInfo;
import com.zaltatro.ultimatetv.preferences.PreferenceStore;
import com.zaltatro.ultimatetv.data.entity.LocalSong;
import com.zaltatro.ultimatetv.framework.thread.KGThreadPool;
import com.zaltatro.ultimatetv.util.FileUtil;
import com.zaltatro.ultimatetv.util.KGLog;
import com.zaltatro.ultimatetv.util.StringUtil;

import java.io.File;
import java.util.ArrayList;
import java.util.Collections;
import java.util.HashSet;
import java.util.List;
import java.util.Stack;

/**
 * 媒体库扫描类
 * <p>
 * 注：过滤文件大小（100K），播放时长（60秒）。
 *
 */
@Keep
public class ScanManager {

    private static final String TAG = "ScanManager";
    private static final int TIME_LIMITED_LENGTH = 60;
    /**
     * 102,400 bytes; files of exactly this size or smaller are skipped before any metadata is
     * read.
     */
    private static final long FILTER_FILE_LENGTH = 100 * 1024;
    private static volatile ScanManager mInstance;

    /**
     * Candidate files found by the walk. This list is also the lock that serializes scans.
     */
    private final List<File> mMusicFiles = new ArrayList<>();
    /**
     * Songs that pass both filters. Completion hands over this same list object.
     */
    private final List<LocalSong> mLocalSongs = new ArrayList<>();
    /**
     * Paths of the kept songs, in the same order as mLocalSongs.
     */
    private final List<String> mLocalSongPaths = new ArrayList<>();
    /**
     * Guards the directory walk. It is set true at the start of each scan and false once the walk
     * ends.
     */
    private boolean mIsRunning = true;
    private boolean mIsScanHideFolder = false;
    private ScanStateListener mScanStateListener;

    /**
     * Double-checked locking; the first call also fills the extension set through the constructor.
     */
    public static ScanManager getInstance() {
        if (mInstance == null) {
            synchronized (ScanManager.class) {
                if (mInstance == null) {
                    mInstance = new ScanManager();
                }
            }
        }
        return mInstance;
    }

    private ScanManager() {
        initialize();
    }

    @Keep
    public interface ScanStateListener {

        void onScanStart();

        void onScanCompletion(List<LocalSong> localSongs);

        void onScanProgressedChanged(String file);
    }

    // 支持扫描的音频格式
    private static final String MUSIC_FILE_EXT_STRING =
            ".mp3,.ape,.flac,.wav,.mkv,.kgm";
    /**
     * Filled from the string above. Lookups use the dot-prefixed, lower-cased extension.
     */
    private static final HashSet<String> MUSIC_FILE_EXT = new HashSet<>();

    /**
     * Called only from the private constructor, so the set is filled when the singleton is first
     * created.
     */
    private static void initialize() {
        String[] musicExts = MUSIC_FILE_EXT_STRING.split(",");
        Collections.addAll(MUSIC_FILE_EXT, musicExts);
    }

    /**
     * 判断是否为支持的音频文件
     */
    private boolean isMusicFile(File f) {
        // The extension is taken from the last dot and lower-cased: "Song.FLAC" gives ".flac" and
        // matches, and "a.tar.mp3" gives ".mp3". A name without a dot is rejected.
        if (f.isDirectory()) {
            return false;
        }
        int extLength = f.getName().lastIndexOf(".");
        if (extLength < 0) {
            return false;
        }
        String cutExt = f.getName().substring(extLength).toLowerCase();
        return MUSIC_FILE_EXT.contains(cutExt);
    }

    public void scanFiles(final String path) {
        // The whole scan runs on the shared thread pool. The method returns at once, and results
        // arrive through the listener.
        KGThreadPool.getInstance().execute(new Runnable() {
            @Override
            public void run() {
                synchronized (mMusicFiles) {
                long startTimeStamp = System.currentTimeMillis();
                if (KGLog.DEBUG) {
                    KGLog.d(TAG, "startTimeStamp: "
                            + startTimeStamp
                            + ", mIsScanHideFolder:"
                            + mIsScanHideFolder
                            + ", path: "
                            + path);
                }

                // Clearing all three lists inside the lock discards the previous scan's results
                // before the new one starts.
                mMusicFiles.clear();
                mLocalSongs.clear();
                mLocalSongPaths.clear();
                mIsRunning = true;

                if (mScanStateListener != null) {
                    mScanStateListener.onScanStart();
                }
                File root = new File(path);
                // An explicit stack replaces recursion, so deep trees do not grow the call stack.
                // Directories are visited depth-first, with the last one pushed handled first.
                Stack<File> dirs = new Stack<>();
                dirs.push(root);
                File[] files;
                String absolutePath;
                long updateProgressTime = 0;
                while (!dirs.empty() && mIsRunning) {
                    File temp = dirs.pop();
                    files = temp.listFiles();
                    // listFiles gives null for paths it cannot list, and these are skipped without
                    // a report.
                    if (files != null) {
                        for (File f : files) {
                            absolutePath = f.getAbsolutePath();
                            if (f.isDirectory() && !"./".equals(f.getName())) {
                                // Hidden directories are entered only when mIsScanHideFolder is
                                // set. Hidden files in visible folders are still checked by
                                // extension.
                                if (mIsScanHideFolder || !f.isHidden()) {
                                    dirs.push(f);
                                }
                            } else if (isMusicFile(f)) {
                                mMusicFiles.add(f);
                            }
                            // Progress goes out at most about once per 100 ms. updateProgressTime
                            // starts at 0, so the first entry is always reported, and directories
                            // count as entries too.
                            if (System.currentTimeMillis() - updateProgressTime > 100 && mScanStateListener != null) {
                                mScanStateListener.onScanProgressedChanged(absolutePath);
                                updateProgressTime = System.currentTimeMillis();
                            }
                        }
                    }
                }
                mIsRunning = false;
                long endScanTime = System.currentTimeMillis();
                LocalAudioInfo localAudioInfo;
                String filePath;
                for (File musicFile : mMusicFiles) {
                    if (musicFile.length() <= FILTER_FILE_LENGTH) {
                        continue;
                    }
                    filePath = musicFile.getAbsolutePath();
                    localAudioInfo = AudioMetaDataReader.getInstance().readAudioInfo(filePath);
                    // Files whose metadata cannot be read are dropped. The duration is divided by
                    // 1000 with truncation, so 60,999 gives 60 and is dropped, while 61,000 gives
                    // 61 and is kept.
                    if (localAudioInfo == null
                            || localAudioInfo.getDuration() / 1000 <= TIME_LIMITED_LENGTH) {
                        continue;
                    }
                    LocalSong localSong = getLocalSongFromAudioInfo(localAudioInfo, filePath);
                    mLocalSongs.add(localSong);
                    mLocalSongPaths.add(filePath);
                }
                long getLocalSongTimeStamp = System.currentTimeMillis();
                if (KGLog.DEBUG) {
                    KGLog.d(TAG,
                            String.format("scanFolderTime: %d, getAudioInfoTime: %d",
                                    endScanTime - startTimeStamp,
                                    getLocalSongTimeStamp - endScanTime));
                }

                if (KGLog.DEBUG) {
                    KGLog.d(TAG,
                            String.format("endTimeStamp: %d，totalUseTime: %d，totalSong: %d",
                                    getLocalSongTimeStamp,
                                    getLocalSongTimeStamp - startTimeStamp,
                                    mLocalSongs.size()));
                }

                // The listener receives mLocalSongs itself, which the next scan clears.
                if (mScanStateListener != null) {
                    mScanStateListener.onScanCompletion(mLocalSongs);
                }

                // 已经扫描到的本地音乐数量和本地文件路径存储下来
                PreferenceStore.getInstance().setKeyScannedThirdLocalMusicNum(mLocalSongs.size());
                // The paths are stored as a JSON array of strings, in the same order as the songs.
                PreferenceStore.getInstance().setKeyScannedThirdLocalMusic(new Gson().toJson(mLocalSongPaths));
                }
            }
        });
    }

    /**
     * 设置是否需要扫描隐藏文件夹
     *
     * @param scanHide true表示扫描隐藏文件夹。false则不扫描
     */
    public void setScanHideFolder(boolean scanHide) {
        mIsScanHideFolder = scanHide;
    }

    /**
     * Builds a LocalSong with empty ids and images and zero VIP, try-play and playable codes. Only
     * the name, singer, album, duration and path come from the file. An empty title falls back to
     * the file name without extension, and an empty artist to the fixed "未知歌手" text. scanFiles
     * never passes null info, so the filename-splitting branch does not run there.
     */
    private LocalSong getLocalSongFromAudioInfo(LocalAudioInfo localAudioInfo, String filePath) {
        LocalSong localSong = new LocalSong();
        String songName;
        String singerName;
        String albumName = "";
        int duration;
        String filename = FileUtil.getFileNameWithoutExt(filePath);
        if (localAudioInfo != null) {
            songName = StringUtil.getStringFromAudio(localAudioInfo.getTitleOriginal());
            singerName = StringUtil.getStringFromAudio(localAudioInfo.getArtistOriginal());
            albumName = StringUtil.getStringFromAudio(localAudioInfo.getAlbumOriginal());
            duration = localAudioInfo.getDuration();
        } else {
            songName = StringUtil.split2SongName(filename);
            singerName = StringUtil.split2SingerName(filename);
            duration = 0;
        }
        localSong.setSongId("");
        localSong.setSongName(TextUtils.isEmpty(songName) ? filename : songName);
        localSong.setSingerId("");
        localSong.setSingerName(TextUtils.isEmpty(singerName) ? "未知歌手" : singerName);
        localSong.setSingerImg("");
        localSong.setAlbumId("");
        // Both branches leave the album name non-null, using "" when no album is known.
        if (!TextUtils.isEmpty(albumName)) {
            localSong.setAlbumName(albumName);
        } else {
            localSong.setAlbumName("");
        }
        localSong.setAlbumImg("");
        localSong.setIsVipSong(0);
        localSong.setTryPlayable(0);
        localSong.setSupportQuality("");
        localSong.setDuration(duration);
        localSong.setPlayableCode(0);
        localSong.setLocalFilePath(filePath);
        return localSong;
    }


    /**
     * Only one listener is held, so setting another replaces it. Null is allowed, and scanFiles
     * then makes no callbacks.
     */
    public void setScanStateListener(ScanStateListener scanStateListener) {
        mScanStateListener = scanStateListener;
    }

}
