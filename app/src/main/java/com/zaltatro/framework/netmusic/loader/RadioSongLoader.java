package com.zaltatro.framework.netmusic.loader;

import android.os.Handler;
import android.os.Looper;

import androidx.fragment.app.Fragment;

import com.zaltatro.android.common.entity.KGSong;
import com.zaltatro.android.netmusic.radio.RadioChannelLoader;
import com.zaltatro.common.utils.NetworkUtil;

import java.util.ArrayList;
import java.util.List;

/**
 * Fetches the songs of a radio channel for a page, one channel at a time, off the main thread;
 * the page hears the songs and is asked to play them (on the main thread, while it is attached).
 */
public class RadioSongLoader {

    public interface Callback {
        void onSongsReceived(KGSong[] songs);

        void playChannelSongs(KGSong[] songs, int fmId, int fmType);
    }

    private final Fragment fragment;
    private final Callback callback;
    private final Handler mainHandler = new Handler(Looper.getMainLooper());
    private volatile String source;
    private volatile boolean loading;
    private volatile int generation;

    public RadioSongLoader(Fragment fragment, Callback callback, String source) {
        this.fragment = fragment;
        this.callback = callback;
        this.source = source;
    }

    /** Statistics path the songs are given. */
    public void setSource(String source) {
        this.source = source;
    }

    /**
     * Plays the channel's songs: the given ones when there are any, else up to count songs asked
     * of the server. False when a load is running already or there is no network to ask.
     */
    public boolean loadSongs(final KGSong[] songs, final int fmId, final int fmType, final int count) {
        if (songs != null && songs.length > 0) {
            deliver(songs, fmId, fmType, generation);
            return true;
        }
        if (loading || fragment.getContext() == null || !NetworkUtil.isNetworkAvailable(fragment.getContext())) {
            return false;
        }
        loading = true;
        final int myGeneration = generation;
        final RadioChannelLoader loader = new RadioChannelLoader(fragment.getContext(), false, source);
        new Thread(new Runnable() {
            @Override
            public void run() {
                List<KGSong> list = loader.requestSongs(String.valueOf(fmId));
                ArrayList<KGSong> picked = new ArrayList<KGSong>();
                for (KGSong song : list) {
                    if (count > 0 && picked.size() >= count) {
                        break;
                    }
                    picked.add(song);
                }
                loading = false;
                deliver(picked.toArray(new KGSong[0]), fmId, fmType, myGeneration);
            }
        }, "radio_songs").start();
        return true;
    }

    /** Drops the answer of a load still running. */
    public void cancel() {
        generation++;
        loading = false;
    }

    private void deliver(final KGSong[] songs, final int fmId, final int fmType, final int myGeneration) {
        mainHandler.post(new Runnable() {
            @Override
            public void run() {
                if (myGeneration != generation || !fragment.isAdded()) {
                    return;
                }
                callback.onSongsReceived(songs);
                if (songs.length > 0) {
                    callback.playChannelSongs(songs, fmId, fmType);
                }
            }
        });
    }
}
