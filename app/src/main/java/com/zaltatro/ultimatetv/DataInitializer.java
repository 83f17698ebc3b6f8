package com.zaltatro.ultimatetv;

import android.content.Context;
import android.database.Cursor;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.util.Pair;

import com.zaltatro.ultimatetv.data.AccAppDatabase;
import com.zaltatro.ultimatetv.data.entity.AccompanimentInfo;
import com.zaltatro.ultimatetv.data.entity.LyricInfo;
import com.zaltatro.ultimatetv.data.entity.MvInfo;
import com.zaltatro.ultimatetv.data.entity.PitchInfo;
import com.zaltatro.ultimatetv.data.repository.AccompanimentRepository;
import com.zaltatro.ultimatetv.data.entity.SongDescInfo;
import com.zaltatro.ultimatetv.framework.thread.KGThreadPool;
import com.zaltatro.ultimatetv.util.KGLog;

import java.util.Collections;
import java.util.HashSet;
import java.util.Set;

/**
 * Loads, after init, the ids of the songs whose descriptions are stored locally, so the player can
 * tell a cached song from an unknown one. While the device has no network, the KTV player loads an
 * accompaniment from what is kept on this device (loadOffline).
 */
public class DataInitializer {
    private static final String TAG = "DataInitializer";

    private static volatile DataInitializer instance;

    private final Set<String> songIds = Collections.synchronizedSet(new HashSet<>());

    public static DataInitializer getInstance() {
        if (instance == null) {
            synchronized (DataInitializer.class) {
                if (instance == null) {
                    instance = new DataInitializer();
                }
            }
        }
        return instance;
    }

    public void initialize() {
        KGThreadPool.getInstance().execute(() -> {
            Set<String> ids = new HashSet<>();
            try (Cursor cursor = AccAppDatabase.getInstance().getOpenHelper().getReadableDatabase()
                    .query("SELECT songId FROM songdescinfo")) {
                while (cursor.moveToNext()) {
                    ids.add(cursor.getString(0));
                }
            } catch (RuntimeException e) {
                KGLog.e(TAG, "initialize failed: " + e);
                return;
            }
            songIds.addAll(ids);
            KGLog.d(TAG, "initialize songs: " + ids.size());
        });
    }

    /** Saves the song's description (its URLs and info) and records its id. */
    public void saveSongDescInfo(SongDescInfo info) {
        if (info == null) {
            return;
        }
        AccAppDatabase.getInstance().getSongDescDao().insert(info);
        songIds.add(info.getSongId());
    }

    /** Records the id of a description the caller stores itself, so contains() knows it. */
    public void recordSongDesc(SongDescInfo info) {
        if (info != null && info.getSongId() != null) {
            songIds.add(info.getSongId());
        }
    }

    public boolean contains(String songId) {
        return songId != null && songIds.contains(songId);
    }

    /** True while the device has no connected network: accompaniments then load from local data. */
    public boolean isOfflineAvailable() {
        try {
            ConnectivityManager cm = (ConnectivityManager) ContextProvider.get().getContext()
                    .getSystemService(Context.CONNECTIVITY_SERVICE);
            NetworkInfo info = cm == null ? null : cm.getActiveNetworkInfo();
            return info == null || !info.isConnected();
        } catch (RuntimeException e) {
            return false;
        }
    }

    /**
     * Loads the accompaniment from the stored record, its downloaded file (the HQ one when asked and
     * complete, else the standard one) and the lyric, pitch and MV kept for it, reporting each to the
     * callback as the network load would. ignoreMv skips the MV.
     */
    public void loadOffline(String accId, boolean isHq, String freeToken, String freeTokenExpire, boolean ignoreMv,
                            AccSourceManager sourceManager, AccLoadCallback callback) {
        KGThreadPool.getInstance().execute(() -> {
            AccompanimentInfo info = AccAppDatabase.getInstance().getAccompanimentDao().getByAccId(accId);
            if (info == null) {
                callback.onAccompanimentLoaded(-1, null, "no local accompaniment");
                return;
            }
            info.setFreeToken(freeToken);
            info.setFreeTokenExpire(freeTokenExpire);
            callback.onAccompanimentLoaded(0, info, "SUCCESS");
            AccompanimentRepository repository = AccompanimentRepository.getInstance();
            Pair<String, Long> file = repository.getAccompanimentFile(accId, isHq, info.hasOriginal());
            if (isHq && !sourceManager.isAccFileHasCache(file)) {
                file = repository.getAccompanimentFile(accId, false, info.hasOriginal());
            }
            if (sourceManager.isAccFileHasCache(file)) {
                callback.onAccompanimentFileReady(0, file.first, "SUCCESS");
            } else {
                callback.onAccompanimentFileReady(-1, null, "no local accompaniment file");
            }
            LyricInfo lyric = repository.getLyricInfo(accId);
            callback.onLyricLoaded(lyric != null ? 0 : -1, lyric, lyric != null ? "SUCCESS" : "no local lyric");
            PitchInfo pitch = repository.getPitchInfo(accId);
            callback.onPitchLoaded(pitch != null ? 0 : -1, pitch, pitch != null ? "SUCCESS" : "no local pitch");
            if (!ignoreMv) {
                MvInfo mv = repository.getMvInfo(accId);
                callback.onMvLoaded(mv != null ? 0 : -1, mv, mv != null ? "SUCCESS" : "no local mv");
            }
        });
    }
}
