/*
 * Loads a lyric for a song on a background thread and reports it through a Callback. Each fetch
 * call starts its own thread. When a lyric path is given, that file is loaded directly; otherwise
 * a search by file name, duration and hash runs and its first candidate goes to the downloader.
 * Results from the direct load, an empty search or a thrown exception are posted to the main
 * thread by deliver, while the downloader's outcome is forwarded to the callback as the downloader
 * reports it.
 */
package com.zaltatro.android.lyric.loader;

import android.os.Handler;
import android.os.Looper;

import com.zaltatro.android.common.entity.KGSong;
import com.zaltatro.android.lyric.helper.LyricDownloader;
import com.zaltatro.framework.lyric.LyricInfo;
import com.zaltatro.framework.lyric.LyricManager;
import com.zaltatro.framework.lyric.search.LyricCandidate;
import com.zaltatro.framework.lyric.search.LyricSearcher;

import java.util.ArrayList;

/**
 * Fetches a song's lyric: a lyric file already at hand is loaded as it is; otherwise the lyric
 * search (file name, duration, hash) is asked and its best candidate downloaded and parsed. The
 * work runs off the main thread; the callback hears the result on the main thread.
 */
public class LyricFetcher {

    /**
     * Receives the fetch outcome; which thread calls it depends on the path taken in fetch.
     */
    public interface Callback {
        void onLyricLoaded(LyricInfo info);

        void onLyricError(Exception e);
    }

    private final LyricDownloader downloader = new LyricDownloader();
    /**
     * Bound to the main looper, so runnables posted by deliver run on the UI thread whatever
     * thread posts them.
     */
    private final Handler mainHandler = new Handler(Looper.getMainLooper());

    public void fetch(final String fileName, final String hash, final String lyricPath, final KGSong song,
                      final Callback callback) {
        new Thread(new Runnable() {
            @Override
            public void run() {
                try {
                    // A known lyric file skips the search entirely.
                    if (lyricPath != null) {
                        deliver(LyricManager.newInstance().loadLyric(lyricPath, 0, false), null, callback);
                        return;
                    }
                    ArrayList<LyricCandidate> candidates =
                            new LyricSearcher(fileName, song != null ? song.getDuration() : 0, hash).search();
                    if (candidates.isEmpty()) {
                        deliver(null, new IllegalStateException("no lyric for " + fileName), callback);
                        return;
                    }
                    // Only the first candidate is used; the rest of the list is ignored.
                    LyricCandidate best = candidates.get(0);
                    // These callbacks are passed straight on to the caller's callback, not through
                    // deliver.
                    downloader.loadLyric(best.getArtist(), best.getTrack(), String.valueOf(best.getId()), song,
                            new LyricDownloader.LoadCallback() {
                                @Override
                                public void onLoaded(LyricInfo info) {
                                    callback.onLyricLoaded(info);
                                }

                                @Override
                                public void onError(Exception e) {
                                    callback.onLyricError(e);
                                }
                            });
                } catch (Exception e) {
                    // Failures of the file load, the search or the download call are reported as
                    // errors on the main thread.
                    deliver(null, e, callback);
                }
            }
        }, "LyricFetcher").start();
    }

    /**
     * A non-null error wins and the callback gets onLyricError; otherwise onLyricLoaded receives
     * info as it is.
     */
    private void deliver(final LyricInfo info, final Exception error, final Callback callback) {
        mainHandler.post(new Runnable() {
            @Override
            public void run() {
                if (error != null) {
                    callback.onLyricError(error);
                } else {
                    callback.onLyricLoaded(info);
                }
            }
        });
    }
}
