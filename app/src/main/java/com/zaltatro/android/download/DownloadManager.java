package com.zaltatro.android.download;

import android.text.TextUtils;

/**
 * Downloads of the phone pages.
 */
public class DownloadManager {

    /** A song hash is the 32 hex digits of the file's MD5; anything else names no file to download. */
    public static boolean isInvalidHash(String hash) {
        if (TextUtils.isEmpty(hash) || hash.length() != 32) {
            return true;
        }
        for (int i = 0; i < hash.length(); i++) {
            if (Character.digit(hash.charAt(i), 16) < 0) {
                return true;
            }
        }
        return false;
    }

    // ---- offline playlists (session 4, phone-music: the calls of the cloud list pages) ----

    /** A page following the offline downloads of its list's songs (by hash). */
    public interface DownloadListener {
        default void onDownloadStart(String hash) {
        }

        default void onDownloadFinish(String hash, boolean success) {
            onDownloadComplete(hash, success);
        }

        default void onDownloadComplete(String hash, boolean success) {
        }
    }

    private static final DownloadManager INSTANCE = new DownloadManager();

    private final java.util.List<DownloadListener> listeners = new java.util.concurrent.CopyOnWriteArrayList<DownloadListener>();
    /** Lists kept offline: playlist id -> the hashes of its songs, true once downloaded. */
    private final java.util.Map<Long, java.util.Map<String, Boolean>> offline =
            new java.util.HashMap<Long, java.util.Map<String, Boolean>>();
    /** Songs waiting for their file, by hash (to queue them again). */
    private final java.util.Map<String, com.zaltatro.android.common.entity.KGSong> waiting =
            new java.util.HashMap<String, com.zaltatro.android.common.entity.KGSong>();
    private boolean receiverRegistered;

    public static DownloadManager getInstance() {
        return INSTANCE;
    }

    public void registerListener(DownloadListener listener) {
        if (listener != null && !listeners.contains(listener)) {
            listeners.add(listener);
        }
    }

    public void unregisterListener(DownloadListener listener) {
        listeners.remove(listener);
    }

    /** Keeps the list offline: each song without its file yet is downloaded (high quality). */
    public void addOfflineSongs(java.util.List<? extends com.zaltatro.android.common.entity.KGMusic> songs, long playlistId) {
        ensureReceiver();
        java.util.List<String> started = new java.util.ArrayList<String>();
        synchronized (this) {
            java.util.Map<String, Boolean> hashes = offline.get(playlistId);
            if (hashes == null) {
                hashes = new java.util.HashMap<String, Boolean>();
                offline.put(playlistId, hashes);
            }
            if (songs != null) {
                for (com.zaltatro.android.common.entity.KGMusic music : songs) {
                    String hash = music == null ? null : music.getHashValue();
                    if (isInvalidHash(hash) || Boolean.TRUE.equals(hashes.get(hash))) {
                        continue;
                    }
                    hashes.put(hash, Boolean.FALSE);
                    if (!waiting.containsKey(hash)) {
                        waiting.put(hash, music.toKGSong());
                        started.add(hash);
                    }
                }
            }
        }
        for (String hash : started) {
            queue(hash);
            for (DownloadListener l : listeners) {
                l.onDownloadStart(hash);
            }
        }
    }

    public void downloadPlaylist(java.util.List<? extends com.zaltatro.android.common.entity.KGMusic> songs, long playlistId) {
        addOfflineSongs(songs, playlistId);
    }

    /** The list is no longer kept offline: its waiting downloads are cancelled (files already there stay). */
    public void removeOfflineSongs(long playlistId) {
        java.util.List<String> cancel = new java.util.ArrayList<String>();
        synchronized (this) {
            java.util.Map<String, Boolean> hashes = offline.remove(playlistId);
            if (hashes == null) {
                return;
            }
            for (java.util.Map.Entry<String, Boolean> e : hashes.entrySet()) {
                if (!e.getValue() && !isWantedElsewhere(e.getKey())) {
                    waiting.remove(e.getKey());
                    cancel.add(e.getKey());
                }
            }
        }
        for (String hash : cancel) {
            com.zaltatro.framework.service.DownloadController.getInstance().cancelDownload(keyOf(hash));
        }
    }

    public void cancelPlaylistDownload(long playlistId) {
        removeOfflineSongs(playlistId);
    }

    /** Queues again the songs of offline lists still without their file (after a sync or a network change). */
    public void refreshDownloads() {
        java.util.List<String> hashes;
        synchronized (this) {
            hashes = new java.util.ArrayList<String>(waiting.keySet());
        }
        for (String hash : hashes) {
            queue(hash);
        }
        com.zaltatro.framework.service.DownloadController.getInstance().startQueue(true);
    }

    /** Ids of the lists kept offline. */
    public synchronized java.util.Set<Long> getOfflinePlaylists() {
        return new java.util.HashSet<Long>(offline.keySet());
    }

    /** Every song of the offline list has its file. */
    public synchronized boolean isOfflineDone(long playlistId) {
        java.util.Map<String, Boolean> hashes = offline.get(playlistId);
        return hashes != null && !hashes.containsValue(Boolean.FALSE);
    }

    /** Songs of the offline list are still downloading. */
    public synchronized boolean isOfflineProcessing(long playlistId) {
        java.util.Map<String, Boolean> hashes = offline.get(playlistId);
        return hashes != null && hashes.containsValue(Boolean.FALSE);
    }

    /** The song left the offline list: its download is cancelled unless done or wanted by another list. */
    public void removeFromPlaylist(String hash, long playlistId) {
        boolean cancel = false;
        synchronized (this) {
            java.util.Map<String, Boolean> hashes = offline.get(playlistId);
            if (hashes == null || hash == null) {
                return;
            }
            Boolean done = hashes.remove(hash);
            if (Boolean.FALSE.equals(done) && !isWantedElsewhere(hash)) {
                waiting.remove(hash);
                cancel = true;
            }
        }
        if (cancel) {
            com.zaltatro.framework.service.DownloadController.getInstance().cancelDownload(keyOf(hash));
        }
    }

    /** Stops every running download: the song queue and the file jobs. */
    public void stopAll() {
        com.zaltatro.framework.service.DownloadController.getInstance().pauseSongDownloads();
        com.zaltatro.common.filemanager.service.download.DownloadManager.stopAll();
    }

    private boolean isWantedElsewhere(String hash) {
        for (java.util.Map<String, Boolean> hashes : offline.values()) {
            if (Boolean.FALSE.equals(hashes.get(hash))) {
                return true;
            }
        }
        return false;
    }

    private static String keyOf(String hash) {
        return hash + "_" + com.zaltatro.common.entity.SongQuality.QUALITY_HIGH.getValue();
    }

    private void queue(String hash) {
        com.zaltatro.android.common.entity.KGSong song;
        synchronized (this) {
            song = waiting.get(hash);
        }
        if (song != null) {
            com.zaltatro.framework.service.DownloadController.getInstance().downloadByHash(song.getDisplayName(),
                    hash, song.getExtName(), com.zaltatro.common.entity.SongQuality.QUALITY_HIGH.getValue(), true);
        }
    }

    /** The service finished a file: the songs of that hash are downloaded. */
    private void onFileDone(String key) {
        if (key == null) {
            return;
        }
        int cut = key.indexOf('_');
        String hash = cut > 0 ? key.substring(0, cut) : key;
        boolean known = false;
        synchronized (this) {
            for (java.util.Map<String, Boolean> hashes : offline.values()) {
                for (String h : hashes.keySet()) {
                    if (h.equalsIgnoreCase(hash)) {
                        hashes.put(h, Boolean.TRUE);
                        hash = h;
                        known = true;
                    }
                }
            }
            waiting.remove(hash);
        }
        if (known) {
            for (DownloadListener l : listeners) {
                l.onDownloadFinish(hash, true);
            }
        }
    }

    private synchronized void ensureReceiver() {
        if (receiverRegistered) {
            return;
        }
        android.content.Context context = com.zaltatro.common.exit.AppContextHolder.getInstance().getContext();
        if (context == null) {
            return;
        }
        android.content.BroadcastReceiver receiver = new android.content.BroadcastReceiver() {
            @Override
            public void onReceive(android.content.Context c, android.content.Intent intent) {
                onFileDone(intent.getStringExtra("key"));
            }
        };
        android.content.IntentFilter filter = new android.content.IntentFilter(
                com.zaltatro.common.download.impl.DefaultDownloadCallback.ACTION_DOWNLOAD_COMPLETE);
        if (android.os.Build.VERSION.SDK_INT >= 33) {
            context.registerReceiver(receiver, filter, android.content.Context.RECEIVER_NOT_EXPORTED);
        } else {
            context.registerReceiver(receiver, filter);
        }
        receiverRegistered = true;
    }
}
