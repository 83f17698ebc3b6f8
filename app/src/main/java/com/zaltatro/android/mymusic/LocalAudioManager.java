/*
 * Keeps a process-wide cache of local songs, plus artist and folder category lists, and rebuilds
 * that cache on one background HandlerThread. Callers and the registered broadcast receiver call
 * refreshLocalAudios or refreshLocalAudiosDelayed, which post message 1 to a handler created on
 * first use. The handler runs loadLocalAudios, which reads the songs from LocalMusicDao in the
 * saved sort order, records each file's local state, rebuilds the category lists and broadcasts a
 * change. The readAudioFinished flag, guarded by lock, is false while a load runs, and the public
 * static lists are replaced by new objects rather than edited in place.
 */
package com.zaltatro.android.mymusic;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Handler;
import android.os.HandlerThread;
import android.os.Message;
import android.text.TextUtils;

import com.zaltatro.android.app.KugouApplication;
import com.zaltatro.android.common.entity.LocalMusic;
import com.zaltatro.android.common.entity.LocalSongList;
import com.zaltatro.android.common.entity.LocalCategoryManager;
import com.zaltatro.common.filemanager.entity.FileHolder;
import com.zaltatro.common.filemanager.entity.FileHolderType;
import com.zaltatro.common.utils.LogUtil;
import com.zaltatro.framework.database.LocalMusicDao;
import com.zaltatro.framework.scan.ScanUtil;
import com.zaltatro.framework.setting.preference.SettingManager;

import java.util.ArrayList;

/**
 * 提供刷新sd卡歌曲和文件夹以及歌手列表的方法
 */
public class LocalAudioManager {

    public static final FileHolder fileHolder = new FileHolder(FileHolderType.LOCAL_AUDIO.getId(), FileHolderType.LOCAL_AUDIO.getName());
    /**
     * Each load assigns a new instance here, so a reader holding an older reference keeps the
     * previous list.
     */
    public static LocalSongList localMusicList = new LocalSongList();
    public static ArrayList<LocalCategoryManager> artistList = new ArrayList<LocalCategoryManager>();
    public static ArrayList<LocalCategoryManager> folderList = new ArrayList<LocalCategoryManager>();
    private static boolean readAudioFinished = false;
    /**
     * This zero-length array serves only as the monitor for reads and writes of readAudioFinished.
     */
    private static byte[] lock = new byte[0];

    /**
     * Stays -1 until the first load whose song list is non-null; after that it holds the size of
     * that list.
     */
    public static Integer songCount = -1;
    /**
     * Set by any refresh scheduled with a positive delay, and consumed by takeRefreshPending.
     */
    public static boolean refreshPending = false;
    /**
     * Stays null until ensureRefreshThread first creates it.
     */
    private static Handler refreshHandler;

    private static boolean receiverRegistered = false;

    public static boolean isReadAudioFinished() {
        synchronized (lock) {
            return readAudioFinished;
        }
    }

    public static void setReadAudioFinished(boolean value) {
        synchronized (lock) {
            readAudioFinished = value;
        }
    }

    /**
     * A true value is cleared as it is read, so it is reported once per setting. Example: after
     * refreshLocalAudiosDelayed(1), the first call returns true and the next returns false.
     */
    public static boolean takeRefreshPending() {
        boolean result;
        if (refreshPending) {
            refreshPending = false;
            result = true;
        } else
            result = false;

        return result;
    }

    public static void refreshLocalAudios() {
        refreshLocalAudiosDelayed(0);
    }

    /**
     * Any queued refresh that has not run yet is removed first, so a burst of calls collapses into
     * one load that runs delayMillis after the last call. A zero delay leaves refreshPending as it
     * was.
     */
    public static void refreshLocalAudiosDelayed(long delayMillis) {
        LogUtil.debug("BLUE", "refreshLocalAudiosInThread " + delayMillis);

        if (delayMillis > 0) {
            refreshPending = true;
        }

        ensureRefreshThread();

        refreshHandler.removeMessages(1);
        refreshHandler.sendEmptyMessageDelayed(1, delayMillis);
    }

    private static void ensureRefreshThread() {
        if (refreshHandler == null) {
            HandlerThread refreshThread = new HandlerThread(LocalAudioManager.class.getSimpleName());
            // The thread must be started before its Looper is read, because HandlerThread hands
            // out a looper only for a started thread.
            refreshThread.start();

            refreshHandler = new Handler(refreshThread.getLooper(), new Handler.Callback() {

                @Override
                public boolean handleMessage(Message msg) {
                    switch (msg.what) {
                        case 1:
                            loadLocalAudios();
                            break;

                        default:
                            break;
                    }

                    // Returning false lets the Handler's own handleMessage run as well; it is the
                    // empty default here, since Handler is not subclassed.
                    return false;
                }
            });
        }
    }

    /**
     * Runs on the calling thread; the refresh handler calls it on its background thread. Sort type
     * 0 takes the time-sorted list and uses that same list for both the sorted and the plain
     * songs. Any other value takes the DAO's name-sorted LocalSongList, and an empty list replaces
     * a null result.
     */
    public static void loadLocalAudios() {

        long start = System.currentTimeMillis();

        // Cleared first so that isReadAudioFinished reports false while the cache is being
        // rebuilt.
        setReadAudioFinished(false);

        if (SettingManager.getInstance().getLocalMusicSortType() == 0) {
            LocalSongList timeSongList = new LocalSongList();

            ArrayList<LocalMusic> list = LocalMusicDao.getAudioFromKGSongsSortedByTime();

            timeSongList.setSortedSongs(list);
            timeSongList.setSongs(list);
            localMusicList = timeSongList;
        } else {
            LocalSongList totalSongList = LocalMusicDao.getAudioFromKGSongsSortedByFileName();

            if (totalSongList == null)
                totalSongList = new LocalSongList();

            localMusicList = totalSongList;
        }

        ArrayList<LocalMusic> totalSongList = localMusicList.getSongs();

        // A null song list ends the load here: readAudioFinished stays false, songCount and the
        // category lists keep their old values, and no change broadcast is sent.
        if(totalSongList == null)
        	return;
        
        songCount = totalSongList.size();

        scanSongFiles(totalSongList);
        

        // Set before the category lists are rebuilt, so a reader can see finished while artistList
        // and folderList still hold the previous values.
        setReadAudioFinished(true);

        // The same query fills both lists: first argument 1 feeds artistList and 2 feeds
        // folderList, each with 2 as the second argument. The raw cast expects the DAO to return
        // an ArrayList.
        artistList = (ArrayList) LocalMusicDao.getClassificationListFromKGSongsBySortType(1, 2);
        folderList = (ArrayList) LocalMusicDao.getClassificationListFromKGSongsBySortType(2, 2);
        
        // Sent only after both lists are assigned, so a listener that receives it sees the new
        // lists.
        KugouApplication.getContext().sendBroadcast(new Intent("com.zaltatro.playerHD.action.local_audio_change"));

        long end = System.currentTimeMillis();
        LogUtil.debug("localmusic", "refreshLocalAudios finish size:" + songCount + ",reflesh time:" + (end - start));
        LogUtil.debug("localmusic", "reflesh timestamp:"+System.currentTimeMillis());
    }
    /**
     * 扫描歌曲文件，并缓存文件的本地状态
     */
    public static void scanSongFiles(ArrayList<LocalMusic> totalSongList) {
        // Songs with no file object or an empty path are skipped, and every remaining path is
        // cached with local state true.
        for(LocalMusic song : totalSongList) {
            if(song == null || song.getKGFile() == null || TextUtils.isEmpty(song.getKGFile().getFilePath())) {
                continue;
            }
            ScanUtil.FileLocalCache.cacheLocalState(song.getKGFile().getFilePath(),true);
        }
    }

    /**
     * Each call registers localAudioReceiver on the application context and sets
     * receiverRegistered. unregisterLocalAudioReceiver checks that flag and acts only after a
     * registration.
     */
    public static void registerLocalAudioReceiver() {
        IntentFilter intentFilter = new IntentFilter();
        intentFilter.addAction("com.zaltatro.playerHD.scan_over");
        intentFilter.addAction("com.zaltatro.playerHD.local_to_netsong_success");
        intentFilter.addAction("com.zaltatro.playerHD.update_audio_list");
        intentFilter.addAction("com.zaltatro.playerHD.update_audio_list");
        intentFilter.addAction("com.zaltatro.playerHD.delete_audio_over");
        intentFilter.addAction("com.zaltatro.playerHD.action.download_list_refresh");
        intentFilter.addAction("com.zaltatro.playerHD.update_playlist");
        KugouApplication.getContext().registerReceiver(localAudioReceiver, intentFilter);
        receiverRegistered = true;
    }

    public static void unregisterLocalAudioReceiver() {
        if (receiverRegistered) {
            KugouApplication.getContext().unregisterReceiver(localAudioReceiver);
            receiverRegistered = false;
        }
    }

    private static BroadcastReceiver localAudioReceiver = new BroadcastReceiver() {

        @Override
        public void onReceive(Context context, Intent intent) {
            String action = intent.getAction();
            // Actions that change the list trigger an immediate refresh. The scan-over action uses
            // a 1 ms delay instead, which also sets refreshPending, so the next takeRefreshPending
            // call returns true.
            if ("com.zaltatro.playerHD.local_to_netsong_success".equals(action) || "com.zaltatro.playerHD.update_audio_list".equals(action)
                    || "com.zaltatro.playerHD.delete_audio_over".equals(action) || "com.zaltatro.playerHD.action.download_list_refresh".equals(action)
                    || "com.zaltatro.playerHD.update_playlist".equals(action))
                refreshLocalAudios();
            
            else if("com.zaltatro.playerHD.scan_over".equals(action))
                refreshLocalAudiosDelayed(1);
        }
    };
}
