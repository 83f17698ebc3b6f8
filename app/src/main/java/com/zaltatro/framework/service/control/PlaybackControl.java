package com.zaltatro.framework.service.control;

import android.content.Context;
import android.content.Intent;
import android.media.MediaPlayer;

import com.zaltatro.android.common.entity.MV;
import com.zaltatro.android.mv.MVPlaybackActivity;
import com.zaltatro.common.exit.AppContextHolder;

/**
 * The MV player of the MV playback page (one android.media.MediaPlayer on the page's surface,
 * MVPlaybackActivity.videoSurfaceHolder). It reports what happens as the broadcasts the page
 * listens to: mv_open_file_action / _success_ / _failed_, mv_prepared_action (width, height),
 * mv_play_action, mv_pause_action, mv_buffering_update_action (percent), mv_seek_complete_action,
 * mv_video_size_change_action, mv_play_complete_action, mv_play_error_action (what, extra).
 * A seek before the MV is prepared is kept and done once it is.
 */
public class PlaybackControl {

    private static MediaPlayer player;
    private static boolean prepared;
    private static boolean autoPlay = true;
    private static int pendingSeek;
    private static int bufferPercent;

    /** Opens the MV's play address and prepares it; it starts by itself when prepared (auto play). */
    public static synchronized void open(MV mv) {
        if (player != null) {
            pendingSeek = 0;
        }
        release();
        autoPlay = true;
        send(new Intent("mv_open_file_action"));
        MediaPlayer mp = new MediaPlayer();
        player = mp;
        mp.setOnPreparedListener(p -> {
            synchronized (PlaybackControl.class) {
                if (p != player) {
                    return;
                }
                prepared = true;
                if (pendingSeek > 0) {
                    p.seekTo(pendingSeek);
                    pendingSeek = 0;
                }
            }
            send(new Intent("mv_prepared_action").putExtra("width", p.getVideoWidth()).putExtra("height", p.getVideoHeight()));
        });
        mp.setOnBufferingUpdateListener((p, percent) -> {
            bufferPercent = percent;
            send(new Intent("mv_buffering_update_action").putExtra("percent", percent));
        });
        mp.setOnSeekCompleteListener(p -> send(new Intent("mv_seek_complete_action")));
        mp.setOnVideoSizeChangedListener((p, w, h) ->
                send(new Intent("mv_video_size_change_action").putExtra("width", w).putExtra("height", h)));
        mp.setOnCompletionListener(p -> send(new Intent("mv_play_complete_action")));
        mp.setOnErrorListener((p, what, extra) -> {
            send(new Intent("mv_play_error_action").putExtra("what", what).putExtra("extra", extra));
            return true;
        });
        try {
            mp.setDataSource(mv.getPlayUrl());
            if (MVPlaybackActivity.videoSurfaceHolder != null) {
                mp.setDisplay(MVPlaybackActivity.videoSurfaceHolder);
            }
            mp.prepareAsync();
            send(new Intent("mv_open_file_success_action"));
        } catch (Exception e) {
            release();
            send(new Intent("mv_open_file_failed_action"));
        }
    }

    public static synchronized void play() {
        autoPlay = true;
        if (player != null && prepared && !player.isPlaying()) {
            player.start();
            send(new Intent("mv_play_action"));
        }
    }

    public static synchronized void pause() {
        autoPlay = false;
        if (player != null && prepared && player.isPlaying()) {
            player.pause();
            send(new Intent("mv_pause_action"));
        }
    }

    /** Stops the MV (it has to be opened again to play). */
    public static synchronized void stop() {
        if (player != null && prepared) {
            player.stop();
        }
        prepared = false;
    }

    /** Drops the player and the MV. */
    public static synchronized void reset() {
        release();
        pendingSeek = 0;
    }

    public static synchronized void seekTo(int msec) {
        if (player != null && prepared) {
            player.seekTo(msec);
        } else {
            pendingSeek = msec;
        }
    }

    public static synchronized boolean isPlaying() {
        return player != null && prepared && player.isPlaying();
    }

    public static synchronized boolean isPrepared() {
        return player != null && prepared;
    }

    /** Whether the MV starts (or goes on) playing by itself once prepared. */
    public static synchronized boolean isAutoPlay() {
        return autoPlay;
    }

    /** The seek waiting for the MV to be prepared (0: none). */
    public static synchronized int getPendingSeek() {
        return pendingSeek;
    }

    public static synchronized int getDuration() {
        return player != null && prepared ? player.getDuration() : 0;
    }

    public static synchronized int getCurrentPosition() {
        return player != null && prepared ? player.getCurrentPosition() : pendingSeek;
    }

    public static synchronized int getBufferPercent() {
        return bufferPercent;
    }

    private static void release() {
        if (player != null) {
            player.release();
            player = null;
        }
        prepared = false;
        bufferPercent = 0;
    }

    private static void send(Intent intent) {
        Context context = AppContextHolder.getInstance().getContext();
        if (context != null) {
            context.sendBroadcast(intent);
        }
    }
}
