package com.zaltatro.framework.netmusic.play;

import android.os.Handler;
import android.os.Looper;
import android.view.View;

import androidx.fragment.app.Fragment;

import com.zaltatro.android.common.entity.KGSong;
import com.zaltatro.framework.netmusic.bills.entity.BillsPageResult;
import com.zaltatro.playerHD.app.netmusic.bills.classfication.protocol.BillsProtocol;

/**
 * Plays a net song list from a page's "play" button: the list's songs are fetched off the main
 * thread and handed to the callback on it (the page starts playback). The songs carry the trace
 * path last set, else the page's source.
 */
public class PlayController {

    /** Told of the songs loaded for a play request. */
    public interface Callback {
        void onFmSongsLoaded(KGSong[] songs, int fmId, int from);

        void onSongsLoaded(KGSong[] songs);
    }

    private final Fragment fragment;
    private final Callback callback;
    private final String source;
    private final Handler mainHandler = new Handler(Looper.getMainLooper());
    private volatile String tracePath;
    private volatile boolean released;

    public PlayController(Fragment fragment, Callback callback, String source) {
        this.fragment = fragment;
        this.callback = callback;
        this.source = source;
    }

    public void setTracePath(String tracePath) {
        this.tracePath = tracePath;
    }

    /** Loads the songs of the user's list listId and hands them to the callback. */
    public void play(View anchor, final int userId, final int listId) {
        final String path = tracePath != null ? tracePath : source;
        new Thread(new Runnable() {
            @Override
            public void run() {
                BillsPageResult bills = new BillsProtocol(fragment.getActivity() != null
                        ? fragment.getActivity().getApplicationContext() : null)
                        .requestBills(BillsProtocol.BillsType.special, listId, -1, 1, path, "1");
                final KGSong[] songs = bills == null || bills.getSongs() == null ? new KGSong[0]
                        : bills.getSongs().toArray(new KGSong[0]);
                mainHandler.post(new Runnable() {
                    @Override
                    public void run() {
                        if (!released && callback != null) {
                            callback.onSongsLoaded(songs);
                        }
                    }
                });
            }
        }).start();
    }

    /** Answers still on their way are dropped. */
    public void release() {
        released = true;
        mainHandler.removeCallbacksAndMessages(null);
    }
}
