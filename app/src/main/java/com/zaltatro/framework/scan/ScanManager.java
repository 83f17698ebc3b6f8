package com.zaltatro.framework.scan;

import android.content.Context;
import android.content.Intent;
import android.os.Environment;

import com.zaltatro.android.auto.db.KugouAutoDatabase;
import com.zaltatro.android.common.entity.LocalMusic;
import com.zaltatro.common.broadcast.BroadcastUtil;
import com.zaltatro.ultimatetv.data.entity.LocalSong;
import com.zaltatro.ultimatetv.preferences.PreferenceStore;

import java.io.File;
import java.util.ArrayList;
import java.util.HashSet;
import java.util.List;
import java.util.Set;
import java.util.concurrent.CopyOnWriteArraySet;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

/**
 * The car app's local song scan. The file walk is the SDK's scanner (ultimatetv.ScanManager), run
 * over each storage root in turn; the songs it finds go into the car database's LocalMusic table,
 * where the local pages read them. The end of a scan is broadcast as scan_over.
 */
public class ScanManager {
    private static final String TAG = "ScanManager";

    /** Broadcast when a scan has finished and its songs are saved (LocalMusicFragment reloads on it). */
    public static final String ACTION_SCAN_OVER = "com.zaltatro.android.auto.scan_over";
    /** Broadcast when the stored local songs changed (the local pages reload on it). */
    public static final String ACTION_LOCAL_AUDIO_CHANGE = "com.zaltatro.android.auto.action.local_audio_change";
    /** Id mark of a song not yet matched to an online song (getAllNotFixed("-4095") finds them). */
    public static final String UNFIXED_ID_PREFIX = "-4095";

    /** True while a scan runs. */
    public static volatile boolean scanning;
    /** True once a scan has been started in this process. */
    public static volatile boolean scanOnce;

    private static volatile ScanManager sInstance;

    private final Context context;
    private final Set<ScanListener> listeners = new CopyOnWriteArraySet<>();
    private final ExecutorService dbExecutor = Executors.newSingleThreadExecutor();
    private final List<String> pendingRoots = new ArrayList<>();
    private volatile boolean stopped;
    private int scanCount;
    private int savedCount;

    public interface ScanListener {
        void onScanStart();

        void onScanProgress(int newSaveSongs, int scanSuccessNumbers, int totalScanNumbers);

        void onScanStopped();

        void onScanComplete(int scanHaveSavedNumbers);
    }

    public static ScanManager getInstance(Context context) {
        if (sInstance == null) {
            synchronized (ScanManager.class) {
                if (sInstance == null) {
                    sInstance = new ScanManager(context.getApplicationContext() != null ? context.getApplicationContext() : context);
                }
            }
        }
        return sInstance;
    }

    private ScanManager(Context context) {
        this.context = context;
    }

    public void addScanListener(ScanListener listener) {
        if (listener != null) {
            listeners.add(listener);
        }
    }

    public void removeScanListener(ScanListener listener) {
        listeners.remove(listener);
    }

    public boolean isScanning() {
        return scanning && !stopped;
    }

    /**
     * Scans every storage root for songs. isNotifiedState: tell the listeners that a scan starts.
     * The SDK scanner always applies the length limit (drops files of 100 KB or less and songs of
     * 60 s or less); the car pages have no special-result or auto-scan reader. A scan already
     * running is left alone.
     */
    public synchronized void startScan(boolean isLengthLimit, boolean isScanSpecialResult, boolean isAutoScan, boolean isNotifiedState) {
        if (scanning) {
            return;
        }
        scanning = true;
        scanOnce = true;
        stopped = false;
        scanCount = 0;
        savedCount = 0;
        pendingRoots.clear();
        pendingRoots.addAll(storageRoots());
        if (isNotifiedState) {
            for (ScanListener listener : listeners) {
                listener.onScanStart();
            }
        }
        com.zaltatro.ultimatetv.ScanManager.getInstance().setScanStateListener(new com.zaltatro.ultimatetv.ScanManager.ScanStateListener() {
            @Override
            public void onScanStart() {
            }

            @Override
            public void onScanCompletion(List<LocalSong> localSongs) {
                onRootScanned(localSongs);
            }

            @Override
            public void onScanProgressedChanged(String file) {
            }
        });
        scanNextRoot();
    }

    /** The roots of all storages (built-in and removable); the primary storage when none is found. */
    private static List<String> storageRoots() {
        List<String> roots = new ArrayList<>();
        List<HashSet<String>> sets = StorageScanUtil.getStoragePathSets();
        if (sets != null && sets.size() > 1) {
            roots.addAll(sets.get(1));
        }
        if (roots.isEmpty()) {
            roots.add(Environment.getExternalStorageDirectory().getAbsolutePath());
        }
        return roots;
    }

    private synchronized void scanNextRoot() {
        if (stopped || pendingRoots.isEmpty()) {
            finishScan();
            return;
        }
        com.zaltatro.ultimatetv.ScanManager.getInstance().scanFiles(pendingRoots.remove(0));
    }

    /** One root walked: its songs are saved (unless the scan was stopped), then the next root. */
    private void onRootScanned(List<LocalSong> localSongs) {
        if (stopped) {
            scanNextRoot();
            return;
        }
        final List<LocalMusic> musics = new ArrayList<>(localSongs.size());
        for (LocalSong song : localSongs) {
            musics.add(toLocalMusic(song));
        }
        dbExecutor.execute(new Runnable() {
            @Override
            public void run() {
                long before = KugouAutoDatabase.getInstance().localMusicDao().getCount();
                KugouAutoDatabase.getInstance().localMusicDao().insertAll(musics);
                int newSaved = (int) (KugouAutoDatabase.getInstance().localMusicDao().getCount() - before);
                synchronized (ScanManager.this) {
                    scanCount += musics.size();
                    savedCount += newSaved;
                }
                for (ScanListener listener : listeners) {
                    listener.onScanProgress(newSaved, scanCount, scanCount);
                }
                scanNextRoot();
            }
        });
    }

    private void finishScan() {
        boolean wasStopped = stopped;
        scanning = false;
        if (wasStopped) {
            for (ScanListener listener : listeners) {
                listener.onScanStopped();
            }
        } else {
            for (ScanListener listener : listeners) {
                listener.onScanComplete(savedCount);
            }
        }
        BroadcastUtil.sendBroadcast(new Intent(ACTION_SCAN_OVER));
    }

    static LocalMusic toLocalMusic(LocalSong song) {
        LocalMusic music = new LocalMusic();
        String path = song.localFilePath;
        File file = new File(path);
        String name = file.getName();
        int dot = name.lastIndexOf('.');
        music.setFilePath(path);
        music.setFolderPath(file.getParent());
        music.setDisplayName(dot > 0 ? name.substring(0, dot) : name);
        music.setTrackName(song.songName);
        music.setArtistName(song.singerName);
        music.setAlbumName(song.albumName);
        music.setDuration(song.duration);
        music.setSize(file.length());
        // Not matched to an online song yet: an id of its own under the unfixed mark.
        music.setHashValue(UNFIXED_ID_PREFIX + Integer.toHexString(path.hashCode()));
        return music;
    }

    /** Stops chaining roots; the walk under way ends by itself and its songs are dropped. */
    public void stopScan() {
        if (scanning) {
            stopped = true;
        }
    }

    /** Songs found by the last scan. */
    public int getScanCount() {
        return scanCount;
    }

    /** Forgets the stored local songs (the pages reload on local_audio_change). */
    public void clearScanResult() {
        dbExecutor.execute(new Runnable() {
            @Override
            public void run() {
                KugouAutoDatabase.getInstance().localMusicDao().deleteAll();
                BroadcastUtil.sendBroadcast(new Intent(ACTION_LOCAL_AUDIO_CHANGE));
            }
        });
    }

    /** Forgets what the SDK scanner kept of its last scan (song count and paths). */
    public void clearScanCache() {
        PreferenceStore.getInstance().setKeyScannedThirdLocalMusicNum(0);
        PreferenceStore.getInstance().setKeyScannedThirdLocalMusic("");
    }
}
