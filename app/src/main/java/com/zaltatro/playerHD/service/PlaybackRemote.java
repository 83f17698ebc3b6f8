package com.zaltatro.playerHD.service;

import android.content.Context;
import android.content.Intent;
import android.content.ServiceConnection;

/**
 * The main screen's binding to the tablet playback service (KugouPlaybackService): bind starts
 * and binds it, unbind lets it go again.
 */
public final class PlaybackRemote {

    private static Context boundContext;
    private static ServiceConnection connection;

    private PlaybackRemote() {
    }

    public static synchronized boolean bind(Context context, ServiceConnection conn) {
        Context app = context.getApplicationContext() != null ? context.getApplicationContext() : context;
        app.startService(new Intent(app, KugouPlaybackService.class));
        if (app.bindService(new Intent(app, KugouPlaybackService.class), conn, Context.BIND_AUTO_CREATE)) {
            boundContext = app;
            connection = conn;
            return true;
        }
        return false;
    }

    public static synchronized void unbind() {
        if (boundContext != null && connection != null) {
            boundContext.unbindService(connection);
        }
        boundContext = null;
        connection = null;
        // no screen is bound any more: the screens' calls change nothing
        service = null;
    }

    private static IPlaybackService service;

    /** The bound service's interface, set by the main screen's connection (null: not bound). */
    public static synchronized void setService(IPlaybackService bound) {
        service = bound;
    }

    public static synchronized IPlaybackService getService() {
        return service;
    }

    /** The bound service itself (null: not bound): the tablet screens' plays (PlayerUtils) go to it. */
    public static synchronized KugouPlaybackService getPlayback() {
        return service instanceof LocalBinder ? ((LocalBinder) service).getService() : null;
    }

    /** The bound service takes the play mode of this menu item (R.id.playmode_*). */
    public static void changePlayMode(int modeId) {
        KugouPlaybackService playback = getPlayback();
        if (playback != null) {
            KugouPlaybackService.accessChangePlayMode(playback, modeId);
        }
    }

    /** The bound service's queue drops the songs with these row ids. */
    public static void removeById(long[] songIds) {
        KugouPlaybackService playback = getPlayback();
        if (playback != null) {
            KugouPlaybackService.accessRemoveById(playback, songIds);
        }
    }
}
