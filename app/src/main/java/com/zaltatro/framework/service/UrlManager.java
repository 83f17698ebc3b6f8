package com.zaltatro.framework.service;

import com.zaltatro.android.common.entity.KGNetSongUrlInfo;
import com.zaltatro.android.common.entity.KGSong;

import java.util.Collections;
import java.util.Map;
import java.util.Set;
import java.util.concurrent.ConcurrentHashMap;

/**
 * Cache of net song URLs (by the song's hash or mix id). loadUrls asks the SongUrlLoader the
 * service started for the songs not cached yet.
 */
public class UrlManager {

    private final Map<String, KGNetSongUrlInfo> urls = new ConcurrentHashMap<>();
    /** Keys whose URL was asked for and not yet answered. */
    private final Set<String> loading = Collections.newSetFromMap(new ConcurrentHashMap<String, Boolean>());
    private volatile SongUrlLoader loader;

    void setLoader(SongUrlLoader loader) {
        this.loader = loader;
    }

    public void putUrlInfo(String key, KGNetSongUrlInfo info) {
        if (key != null && info != null) {
            urls.put(key, info);
        }
    }

    public KGNetSongUrlInfo getUrlInfo(String key) {
        return key == null ? null : urls.get(key);
    }

    void setLoading(String key, boolean on) {
        if (on) {
            loading.add(key);
        } else {
            loading.remove(key);
        }
    }

    public boolean isLoading(String key) {
        return key != null && loading.contains(key);
    }

    public void clear() {
        urls.clear();
    }

    public int getSize() {
        return urls.size();
    }

    /** Fetches the URLs of the songs that have none cached (in the background). */
    public void loadUrls(KGSong[] songs) {
        SongUrlLoader l = loader;
        if (songs == null || l == null) {
            return;
        }
        for (KGSong song : songs) {
            if (song != null && song.getHashValue() != null && !urls.containsKey(song.getHashValue())) {
                l.load(song, this);
            }
        }
    }
}
