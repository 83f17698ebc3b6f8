package com.zaltatro.playerHD.service;

import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.ServiceConnection;
import android.os.IBinder;

import com.zaltatro.framework.download.DownloadListener;
import com.zaltatro.framework.statistics.trace.TraceEntry;

/**
 * The screens' way to the background service (KugouBackgroundService): the main screen binds it;
 * downloads by key, trace events and cloud commands go to it while it is bound. Calls made while
 * it is not bound change nothing and answer "not downloading".
 */
public final class DownloadService {

    private static volatile KugouBackgroundService service;

    private static volatile boolean bound;

    private static final ServiceConnection CONNECTION = new ServiceConnection() {
        @Override
        public void onServiceConnected(ComponentName name, IBinder binder) {
            service = ((ServiceBinder) binder).getService();
        }

        @Override
        public void onServiceDisconnected(ComponentName name) {
            service = null;
        }
    };

    private DownloadService() {
    }

    public static boolean bind(Context context) {
        boolean ok = context.getApplicationContext().bindService(
                new Intent(context, KugouBackgroundService.class), CONNECTION, Context.BIND_AUTO_CREATE);
        if (ok) {
            bound = true;
        }
        return ok;
    }

    public static void unbind(Context context) {
        if (bound) {
            bound = false;
            service = null;
            context.getApplicationContext().unbindService(CONNECTION);
        }
    }

    // ---- downloads by key (the url or file key) ----

    public static boolean startDownload(String url, String fileName, int type, DownloadListener listener) {
        KugouBackgroundService s = service;
        return s != null && s.submitRequestWithType(url, url, type, listener);
    }

    /** A download kept under its own key (a song's "hash.ext") rather than its address. */
    public static boolean startKeyedDownload(String key, String url, int type, DownloadListener listener) {
        KugouBackgroundService s = service;
        return s != null && s.submitRequestWithType(key, url, type, listener);
    }

    public static boolean isDownloading(String key) {
        KugouBackgroundService s = service;
        return s != null && s.hasTask(key);
    }

    public static boolean isWaiting(String key) {
        KugouBackgroundService s = service;
        return s != null && s.isQueued(key);
    }

    public static int getProgress(String key) {
        KugouBackgroundService s = service;
        return s == null ? 0 : s.getProgress(key);
    }

    public static void stopDownload(String key) {
        KugouBackgroundService s = service;
        if (s != null) {
            s.cancelTask(key);
        }
    }

    public static void cancelTask(String key) {
        stopDownload(key);
    }

    public static void removeWaiting(String key) {
        KugouBackgroundService s = service;
        if (s != null) {
            s.removeQueuedTask(key);
        }
    }

    public static void removeTask(String key) {
        KugouBackgroundService s = service;
        if (s != null) {
            s.removeTaskEntry(key);
        }
    }

    public static void addDownloadListener(DownloadListener listener) {
        KugouBackgroundService s = service;
        if (s != null) {
            s.addListener(listener);
        }
    }

    public static void removeDownloadListener(DownloadListener listener) {
        KugouBackgroundService s = service;
        if (s != null) {
            s.removeListener(listener);
        }
    }

    // ---- traces ----

    public static void sendEvent(TraceEntry event) {
        KugouBackgroundService s = service;
        if (s != null) {
            s.addTrace(event);
        }
    }

    public static void postEvent(TraceEntry event) {
        sendEvent(event);
    }

    /** Sends what the traces hold now. */
    public static void flush() {
        KugouBackgroundService s = service;
        if (s != null && s.isTracing()) {
            s.startFlushThread();
        }
    }

    // ---- cloud commands ----

    /** A cloud command for one song (cmd 1: play/sync) in a list. */
    public static void sendCommand(int cmd, int songId, int listId) {
        KugouBackgroundService s = service;
        if (s != null) {
            s.startTaskThread(songId, cmd, s.maxRetries);
        }
    }

    /** A cloud task of the given type, tried up to limit times. */
    public static void startTask(int cmd, int type, int limit) {
        KugouBackgroundService s = service;
        if (s != null) {
            s.startTaskThread(type, cmd, limit);
        }
    }
}
