/*
 * Tracks three counts (favourite songs, recent songs, and created and collected playlists) and
 * pushes them to weakly held listeners. A broadcast receiver turns app actions into refreshes. The
 * favourite and playlist counts are read from the app database on an io scheduler and delivered on
 * the main thread. The recent count arrives either directly in a broadcast extra or through a
 * one-second debounced RecentSongUtil refresh. Each refresh disposes its previous subscription
 * first, so only the latest result reaches listeners. registerReceiver starts listening, and
 * acquire with scheduleRelease decide when the receiver and subscriptions are torn down.
 */
package com.zaltatro.android.auto.ui.fragment.newrec;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.util.Pair;

import com.zaltatro.android.auto.db.KugouAutoDatabase;
import com.zaltatro.android.auto.utils.RecentSongUtil;
import com.zaltatro.android.common.utils.RecentSongRepository;
import com.zaltatro.common.broadcast.BroadcastUtil;
import com.zaltatro.common.utils.KGLog;
import com.zaltatro.common.utils.MainThreadHandler;
import com.zaltatro.ultimatetv.api.model.Response;
import com.zaltatro.ultimatetv.data.entity.RecentSongLocal;
import com.zaltatro.ultimatetv.framework.thread.KGSchedulers;
import com.zaltatro.ultimatetv.util.RxUtil;

import io.reactivex.Observable;
import io.reactivex.ObservableEmitter;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.disposables.Disposable;
import io.reactivex.functions.Consumer;

import java.lang.ref.WeakReference;
import java.util.List;
import java.util.concurrent.CopyOnWriteArraySet;
import java.util.concurrent.TimeUnit;

public class SongCountManager {
    private static final String TAG = "GetCountManager";
    private static SongCountManager instance;
    private Disposable favSongDisposable;
    private Disposable recentCountDisposable;
    private Disposable playListDisposable;
    private Disposable timerDisposable;
    /**
     * acquire increments this counter, and scheduleRelease resets it to 0 rather than decrementing
     * it. Any number of acquires therefore cancels exactly one release.
     */
    private volatile int activeCount;
    /**
     * Weak references keep a listener that is never removed from holding its owner in memory. The
     * copy-on-write set lets notification loops run while listeners are added or removed.
     * WeakReference equality is identity, so adding the same listener twice creates two entries.
     */
    private CopyOnWriteArraySet<WeakReference<SongCountListener>> songCountListeners =
            new CopyOnWriteArraySet<>();

    public interface SongCountListener {
        void onFavSongCountChanged(long count);

        void onRecentSongCountChanged(long count);
    }

    public interface PlayListCountListener{
        void onPlayListCountChanged(long createdCount, long collectCount);
    }
    private CopyOnWriteArraySet<WeakReference<PlayListCountListener>> playListCountListeners =
            new CopyOnWriteArraySet<>();


    /**
     * Each action handled here matches one added in registerReceiver. Favourite and playlist
     * actions refresh straight away, recent-song changes are debounced, and the count action
     * notifies directly.
     */
    private final BroadcastReceiver receiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            String action = intent.getAction();
            if (action == null) {
                return;
            }
            switch (action) {
                case "ACTION_GOT_MY_FAV_SONG":
                case "ACTION_LIKE_STATE_UPDATE":
                    refreshFavSongCount();
                    break;
                case "action_update_recent_songs_num":
                    KGLog.i("SONGLISTUTIL RECENT", "receive recent change num");
                    // A missing extra reads as 0, which passes the check and notifies a count of
                    // 0. Only negative values are ignored.
                    int num = intent.getIntExtra("song_num", 0);
                    if(num >= 0){
                        notifyRecentSongCount(num);
                        KGLog.i("SONGLISTUTIL RECENT", "receive recent change num is " + num);
                    }
                    break;
                case "com.zaltatro.ultimatetv.action.play_song_modified":
                case "com.zaltatro.android.auto.user_logout":
                case "action_update_recent_songs":
                    KGLog.i("SONGLISTUTIL RECENT", "receive recent change");
                    // Debounce: only the last change within one second triggers a refresh
                    RxUtil.dispose(timerDisposable);
                    timerDisposable = Observable.timer(1000L, TimeUnit.MILLISECONDS)
                            .subscribe(new Consumer<Long>() {
                                @Override
                                public void accept(Long aLong) throws Exception {
                                    KGLog.i("SONGLISTUTIL RECENT", "start to get recent");
                                    RecentSongUtil.getInstance().refreshCount();
                                }
                            });
                    break;
                case "ACTION_GOT_MY_PLAY_LIST":
                case "ACTION_LIKE_STATE_LIKE":
                    refreshPlayListCounts();
                    break;
            }
        }
    };

    public static SongCountManager getInstance() {
        if (instance == null) {
            synchronized (SongCountManager.class) {
                instance = new SongCountManager();
            }
        }
        return instance;
    }
    /**
     * Runs on the io scheduler from refreshFavSongCount; it emits the song table count once and
     * then completes.
     */
    private static void emitFavSongCount(ObservableEmitter<Long> emitter) throws Exception {
        emitter.onNext(KugouAutoDatabase.getInstance().getSongDao().getCount());
        emitter.onComplete();
    }
    /**
     * The first value is the count for list type 1 and the second for type 2. It emits one pair
     * and does not complete, so the subscription stays open until the next refresh or a release
     * disposes it.
     */
    private static void emitPlayListCounts(ObservableEmitter<Pair<Long, Long>> emitter) throws Exception {
        emitter.onNext(new Pair<>(
                KugouAutoDatabase.getInstance().favListDao().getCountByType(1),
                KugouAutoDatabase.getInstance().favListDao().getCountByType(2)));
    }
    /**
     * References whose listener has been collected are skipped here; they are only pruned in
     * scheduleRelease.
     */
    public void notifyFavSongCount(final long count) {
        for(WeakReference<SongCountListener> songCountListener : songCountListeners){
            SongCountListener listener = songCountListener.get();
            if(listener != null){
                listener.onFavSongCountChanged(count);
            }
        }
    }

    /**
     * first is passed as createdCount and second as collectCount, matching the type 1 and type 2
     * order built in emitPlayListCounts.
     */
    public void notifyPlayListCounts(Pair<Long, Long> stringLongPair){
        for(WeakReference<PlayListCountListener> playListCountListener : playListCountListeners){
            PlayListCountListener listener = playListCountListener.get();
            if(listener != null){
                listener.onPlayListCountChanged(stringLongPair.first,
                        stringLongPair.second);
            }
        }
    }

    public void notifyRecentSongCount(final long count) {
        for(WeakReference<SongCountListener> songCountListener : songCountListeners){
            SongCountListener listener = songCountListener.get();
            if(listener != null){
                listener.onRecentSongCountChanged(count);
            }
        }
    }

    /**
     * If any acquire happened since the last release, the counter is zeroed and this release is
     * skipped. Otherwise, one second later on the main thread, cleared song-count references are
     * pruned. Only if no SongCountListener is left, the receiver is unregistered and the fav,
     * recent and playlist subscriptions are disposed; playlist listeners do not affect this.
     * Example: acquire, acquire, scheduleRelease leaves the counter at 0 and skips; the next
     * scheduleRelease goes ahead.
     */
    public void scheduleRelease() {
        synchronized (SongCountManager.class) {
            if (activeCount > 0) {
                activeCount = 0;
                return;
            }
        }
        MainThreadHandler.getHandler().postDelayed(new Runnable() {
            @Override
            public void run() {
                for (WeakReference<SongCountListener> reference : songCountListeners) {
                    if (reference.get() == null) {
                        songCountListeners.remove(reference);
                    }
                }
                if (songCountListeners.size() == 0) {
                    BroadcastUtil.unregisterReceiver(receiver);
                    RxUtil.dispose(favSongDisposable);
                    RxUtil.dispose(recentCountDisposable);
                    RxUtil.dispose(playListDisposable);
                }
            }
        }, 1000);
    }

    /**
     * Marks the manager as in use so that the next scheduleRelease does nothing.
     */
    public synchronized void acquire() {
        activeCount++;
    }


    /**
     * Once 10 or more references are held, all of them are dropped before the new one is added, so
     * the set never exceeds 10 and earlier listeners, live or not, stop getting counts. Example:
     * with 10 entries, adding one leaves a size of 1.
     */
    public void addPlayListListener(PlayListCountListener playListCountListener) {
        synchronized (SongCountManager.class) {
            if (playListCountListeners.size() >= 10) {
                playListCountListeners.clear();
            }
        }
        playListCountListeners.add(new WeakReference<>(playListCountListener));
        KGLog.i(TAG, "addPlayListCountListener SIZE " + playListCountListeners.size());
    }

    /**
     * Same cap as for playlist listeners: at 10 or more entries, the whole set is cleared before
     * the new reference is added.
     */
    public void addSongCountListener(SongCountListener songCountListener) {
        synchronized (SongCountManager.class) {
            if (songCountListeners.size() >= 10) {
                songCountListeners.clear();
            }
        }
        songCountListeners.add(new WeakReference<>(songCountListener));
        KGLog.i(TAG, "addSongCountListener SIZE " + songCountListeners.size());
    }

    /**
     * Playlist listeners are left untouched.
     */
    public void clearSongCountListeners() {
        KGLog.i("GetCountManager", "clearAllListener");
        songCountListeners.clear();
        KGLog.i("GetCountManager", "clearAllListener SIZE " + songCountListeners.size());
    }

    /**
     * Errors go to onFavSongError and produce no notification, so listeners keep their last count.
     */
    public void refreshFavSongCount() {
        RxUtil.dispose(favSongDisposable);
        KGLog.d(TAG,"getMyFavSongCount: ");
        favSongDisposable = Observable.create(SongCountManager::emitFavSongCount)
                .subscribeOn(KGSchedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(this::onFavSongCount, SongCountManager::onFavSongError);
    }

    /**
     * Like refreshFavSongCount, but it delivers the type 1 and type 2 pair to playlist listeners.
     */
    public void refreshPlayListCounts(){
        RxUtil.dispose(playListDisposable);
        playListDisposable = Observable.create(SongCountManager::emitPlayListCounts)
                .subscribeOn(KGSchedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(this::onPlayListCounts, SongCountManager::onPlayListError);
    }

    /**
     * No subscribeOn is applied, so the upstream runs wherever RecentSongRepository schedules it.
     * The count is the size of the returned list, and any error notifies 0.
     */
    public void refreshRecentSongCount() {
        RxUtil.dispose(recentCountDisposable);
        recentCountDisposable = RecentSongRepository.getRecentSongs()
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Consumer<Response<List<RecentSongLocal>>>() {
                    @Override
                    public void accept(Response<List<RecentSongLocal>> listResponse) throws Exception {
                        long size = listResponse.getData().size();
                        KGLog.i("SONGLISTUTIL RECENT", "notify count change , num is + " + size);
                        notifyRecentSongCount(size);
                    }
                }, new Consumer<Throwable>() {
                    @Override
                    public void accept(Throwable throwable) throws Exception {
                        notifyRecentSongCount(0L);
                        KGLog.i("SONGLISTUTIL RECENT", "notify count change fail "+throwable.getMessage());
                    }
                });
    }

    /**
     * Must be called for broadcasts to trigger refreshes; scheduleRelease is the place that
     * unregisters. The filter lists exactly the actions the receiver's switch handles.
     */
    public void registerReceiver() {
        IntentFilter filter = new IntentFilter();
        filter.addAction("com.zaltatro.ultimatetv.action.play_song_modified");
        filter.addAction("ACTION_LIKE_STATE_UPDATE");
        filter.addAction("ACTION_GOT_MY_FAV_SONG");
        filter.addAction("ACTION_GOT_MY_PLAY_LIST");
        filter.addAction("ACTION_LIKE_STATE_LIKE");
        filter.addAction("action_update_recent_songs");
        filter.addAction("com.zaltatro.android.auto.user_logout");
        filter.addAction("action_update_recent_songs_num");
        BroadcastUtil.registerReceiver(receiver, filter);
    }

    private void onPlayListCounts(Pair<Long, Long> stringLongPair) throws Exception{
        notifyPlayListCounts(stringLongPair);
    }
    /**
     * Errors end the stream without notifying, so listeners keep their previous counts.
     */
    private static void onPlayListError(Throwable throwable) throws Exception {
    }

    private void onFavSongCount(Long count) throws Exception{
        notifyFavSongCount(count);
    }
    private static void onFavSongError(Throwable throwable) throws Exception {
    }
    // Listeners are held as weak references, so the matching reference has to be found first
    public boolean removePlayListListener(PlayListCountListener playListCountListener) {
        for (WeakReference<PlayListCountListener> reference : playListCountListeners) {
            if (reference.get() == playListCountListener) {
                return playListCountListeners.remove(reference);
            }
        }
        return false;
    }

    /**
     * Matches on the referent's identity and removes only the first matching reference, so a
     * listener added twice keeps one entry. Returns false when no live reference matches.
     */
    public boolean removeSongCountListener(SongCountListener songCountListener) {
        for (WeakReference<SongCountListener> reference : songCountListeners) {
            if (reference.get() == songCountListener) {
                return songCountListeners.remove(reference);
            }
        }
        return false;
    }
}
