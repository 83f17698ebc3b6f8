package com.zaltatro.ultimatetv;

import android.database.Cursor;

import com.zaltatro.ultimatetv.data.AccAppDatabase;
import com.zaltatro.ultimatetv.data.entity.SongDescInfo;
import com.zaltatro.ultimatetv.framework.thread.KGThreadPool;
import com.zaltatro.ultimatetv.util.KGLog;

import java.util.Collections;
import java.util.HashSet;
import java.util.Set;

/**
 * Loads, after init, the ids of the songs whose descriptions are stored locally, so the player can
 * tell a cached song from an unknown one.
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
}
