package com.zaltatro.framework.cloud.sync;

import android.content.Context;

import com.zaltatro.android.common.entity.Playlist;
import com.zaltatro.common.account.AccountManager;
import com.zaltatro.framework.cloud.playlist.CloudPlaylistManager;
import com.zaltatro.framework.database.PlaylistDao2;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

/**
 * State of the cloud playlist sync shared by the pages: whether a sync runs, whether the lists
 * changed since a page last looked, the song counts of lists being filled, and the user's lists.
 */
public class CloudMusicState {

    /** A sync is running (pages also raise it when they start one themselves). */
    public static volatile boolean isSyncing;
    /** The lists are being rewritten from the server; edits wait. */
    public static volatile boolean updating;
    public static volatile boolean isUpdating;
    /** No cloud lists: no user is logged in. */
    public static volatile boolean cloudDisabled;
    /** The server refused the last sync. */
    public static volatile boolean blocked;

    private static volatile boolean playlistChanged;
    private static volatile Thread syncThread;
    private static final Map<Long, Integer> syncingCounts = new HashMap<Long, Integer>();

    /** Told of a sync's start and end (onFinish and onSyncDone both carry the result). */
    public static abstract class SyncListener {
        public void onStart() {
        }

        public void onCancel() {
        }

        public void onFinish(boolean isSuccess) {
        }

        public void onSyncDone(boolean isSuccess) {
        }

        /** The sync began (told right after onStart). */
        public void onStartSync() {
        }

        /** The server's lists were read and stored. */
        public void onNewListGot() {
        }
    }

    public static boolean isSyncing() {
        return isSyncing;
    }

    /** A sync thread is actually at work (not only the flag a page raised). */
    public static boolean isRealSyncing() {
        return syncThread != null;
    }

    /** Whether the lists changed since the last call (reading clears it). */
    public static synchronized boolean isPlaylistChanged() {
        boolean changed = playlistChanged;
        playlistChanged = false;
        return changed;
    }

    public static synchronized void setPlaylistChanged() {
        playlistChanged = true;
    }

    /** Songs stored so far in a list that the running sync fills; 0 if none. */
    public static int getSyncingCount(long playlistId) {
        synchronized (syncingCounts) {
            Integer count = syncingCounts.get(playlistId);
            return count == null ? 0 : count;
        }
    }

    public static void setSyncingCount(long playlistId, int count) {
        synchronized (syncingCounts) {
            syncingCounts.put(playlistId, count);
        }
    }

    /** The user's cloud lists: [0] the lists the user made, [1] the lists collected from others. */
    public static ArrayList<ArrayList<Playlist>> getUserPlaylists(int userId) {
        ArrayList<Playlist> own = new ArrayList<Playlist>();
        ArrayList<Playlist> collected = new ArrayList<Playlist>();
        for (Playlist p : PlaylistDao2.getPlaylists()) {
            if (p.getType() != CloudPlaylistManager.TYPE_CLOUD) {
                continue;
            }
            if (p.getListUserId() == 0 || p.getListUserId() == userId) {
                own.add(p);
            } else {
                collected.add(p);
            }
        }
        ArrayList<ArrayList<Playlist>> groups = new ArrayList<ArrayList<Playlist>>(2);
        groups.add(own);
        groups.add(collected);
        return groups;
    }

    /** Syncs again without a listener. */
    public static void refresh(Context context) {
        syncCloudMusic((SyncListener) null);
    }

    public static void startSync(SyncListener listener) {
        syncCloudMusic(listener);
    }

    /**
     * Syncs the user's cloud lists with the server on a work thread; a sync already running is
     * not started twice (the listener is told onCancel).
     */
    public static synchronized void syncCloudMusic(final SyncListener listener) {
        if (syncThread != null) {
            if (listener != null) {
                listener.onCancel();
            }
            return;
        }
        cloudDisabled = !AccountManager.isLoggedIn();
        isSyncing = true;
        if (listener != null) {
            listener.onStart();
            listener.onStartSync();
        }
        syncThread = new Thread("cloud-music-sync") {
            @Override
            public void run() {
                boolean ok = false;
                updating = isUpdating = true;
                try {
                    ok = CloudPlaylistManager.getInstance().syncFavorites(
                            com.zaltatro.common.exit.AppContextHolder.getInstance().getContext());
                } finally {
                    updating = isUpdating = false;
                    synchronized (syncingCounts) {
                        syncingCounts.clear();
                    }
                    isSyncing = false;
                    syncThread = null;
                    setPlaylistChanged();
                }
                if (listener != null) {
                    if (ok) {
                        listener.onNewListGot();
                    }
                    listener.onFinish(ok);
                    listener.onSyncDone(ok);
                }
            }
        };
        syncThread.start();
    }
}
