package com.zaltatro.playerHD.service;

import android.media.AudioManager;
import android.media.MediaPlayer;
import android.os.Handler;

import com.zaltatro.framework.service.util.PlaybackServiceUtil;

/**
 * The tablet playback service's player: one file at a time on the platform media player. open()
 * prepares it; the end of a song (message 1) and a player error (message 2) go to the handler
 * set. For a net song played while it downloads, the service tells how far the file is written.
 */
class PlayerEngine implements MediaPlayer.OnCompletionListener, MediaPlayer.OnErrorListener {

    static final int MSG_COMPLETED = 1;
    static final int MSG_ERROR = 2;

    private final KugouPlaybackService service;
    private MediaPlayer player;
    private Handler handler;
    private boolean prepared;
    private boolean started;
    private boolean bufferComplete;
    private int bufferedSize;

    PlayerEngine(KugouPlaybackService service) {
        this.service = service;
    }

    void setHandler(Handler handler) {
        this.handler = handler;
    }

    /** Opens and prepares the file; isPrepared() tells whether it can play. */
    void open(String path) {
        prepared = false;
        started = false;
        if (player == null) {
            player = new MediaPlayer();
            player.setAudioStreamType(AudioManager.STREAM_MUSIC);
            player.setOnCompletionListener(this);
            player.setOnErrorListener(this);
        } else {
            player.reset();
        }
        try {
            player.setDataSource(path);
            player.prepare();
            prepared = true;
        } catch (Exception e) {
            player.reset();
        }
    }

    boolean isPrepared() {
        return prepared;
    }

    void setPrepared(boolean prepared) {
        this.prepared = prepared;
    }

    /** Playing right now. */
    boolean isStarted() {
        return prepared && player != null && player.isPlaying();
    }

    /** Started at least once since the file was opened. */
    boolean hasStarted() {
        return started;
    }

    void start() {
        if (prepared && player != null) {
            player.start();
            started = true;
            // playing: the end of any buffering (the screens show the time row again)
            KugouPlaybackService.accessPostStateMessage(service, false);
        }
    }

    void pause() {
        if (prepared && player != null && player.isPlaying()) {
            player.pause();
        }
    }

    void stop() {
        if (player != null) {
            if (prepared) {
                player.stop();
            }
            player.reset();
        }
        prepared = false;
        started = false;
        bufferComplete = false;
        bufferedSize = 0;
    }

    void release() {
        if (player != null) {
            player.release();
            player = null;
        }
        prepared = false;
        started = false;
    }

    long getDuration() {
        return prepared && player != null ? player.getDuration() : -1L;
    }

    long getPosition() {
        return prepared && player != null ? player.getCurrentPosition() : -1L;
    }

    long seekTo(long position) {
        if (!prepared || player == null) {
            return -1L;
        }
        player.seekTo((int) position);
        return position;
    }

    /** The net song's file is fully written. */
    void setBufferComplete(boolean complete) {
        this.bufferComplete = complete;
    }

    /** Bytes of the net song's file written so far. */
    void setBufferedSize(int size) {
        this.bufferedSize = size;
    }

    /** Equalizer band levels (-100..100 each) for what is played. */
    void setParams(int[] values) {
        PlaybackServiceUtil.setEQ(values);
    }

    @Override
    public void onCompletion(MediaPlayer mp) {
        started = false;
        if (service.isNetPlaying() && !bufferComplete) {
            // the net song's file ended before its download did: waiting for more, not the end
            KugouPlaybackService.accessPostStateMessage(service, true);
            return;
        }
        if (handler != null) {
            handler.sendEmptyMessage(MSG_COMPLETED);
        }
    }

    @Override
    public boolean onError(MediaPlayer mp, int what, int extra) {
        prepared = false;
        started = false;
        if (handler != null) {
            handler.sendEmptyMessage(MSG_ERROR);
        }
        return true;
    }
}
