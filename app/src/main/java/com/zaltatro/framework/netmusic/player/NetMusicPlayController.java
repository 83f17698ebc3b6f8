package com.zaltatro.framework.netmusic.player;

import android.os.Handler;
import android.os.Looper;
import android.view.View;

import androidx.fragment.app.Fragment;

import com.zaltatro.android.common.entity.KGSong;
import com.zaltatro.framework.netmusic.bills.entity.BillsPageResult;
import com.zaltatro.playerHD.app.netmusic.bills.classfication.protocol.BillsProtocol;

/**
 * Plays a net song list or album from a page's "play" buttons: its songs are fetched off the main
 * thread and handed to the callback on it (the page starts playback). The songs carry the source
 * path last set.
 */
public class NetMusicPlayController {

    /** Told of the songs loaded for a play request (a radio's with its id and type). */
    public interface PlayCallback {
        void onSongsLoaded(KGSong[] songs);

        void onRadioSongsLoaded(KGSong[] songs, int fmId, int fmType);
    }

    private final Fragment fragment;
    private final PlayCallback callback;
    private final Handler mainHandler = new Handler(Looper.getMainLooper());
    private volatile String sourcePath;
    private volatile boolean released;

    public NetMusicPlayController(Fragment fragment, PlayCallback callback, String sourcePath) {
        this.fragment = fragment;
        this.callback = callback;
        this.sourcePath = sourcePath;
    }

    public void setSourcePath(String sourcePath) {
        this.sourcePath = sourcePath;
    }

    /** Plays the user's song list listId. */
    public void playPlaylist(View anchor, int userId, int listId) {
        load(BillsProtocol.BillsType.special, listId);
    }

    /** Plays the album. */
    public void playAlbum(View anchor, int albumId) {
        load(BillsProtocol.BillsType.album, albumId);
    }

    private void load(final BillsProtocol.BillsType type, final int id) {
        final String path = sourcePath;
        new Thread(new Runnable() {
            @Override
            public void run() {
                BillsPageResult bills = new BillsProtocol(fragment.getActivity() != null
                        ? fragment.getActivity().getApplicationContext() : null)
                        .requestBills(type, id, -1, 1, path, "1");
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
