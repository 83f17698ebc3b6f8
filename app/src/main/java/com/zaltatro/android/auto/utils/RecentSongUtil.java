/*
 * Loads recently played songs and reports their count. getRecentSongs picks one source:
 * UltimateTv.getRecent when logged out, the per-user cached list when logged in with
 * isRecentShowOther set, and otherwise the local history database. The singleton's refresh methods
 * subscribe to RecentSongRepository.loadRecentSongs, broadcast the song count and update per-user
 * caches. refreshForFragment also passes the list to a weakly held RecentFragment. The
 * isProcessing flag lets refreshCount skip a call while an earlier load has not finished.
 */
package com.zaltatro.android.auto.utils;

import android.content.Intent;

import com.zaltatro.AppPrefs;
import com.zaltatro.android.auto.ui.fragment.recent.RecentFragment;
import com.zaltatro.android.common.utils.RecentSongRepository;
import com.zaltatro.common.broadcast.BroadcastUtil;
import com.zaltatro.common.utils.LongAudioConverter;
import com.zaltatro.ultimatetv.SyncRecentRecordCallback;
import com.zaltatro.ultimatetv.UltimateTv;
import com.zaltatro.ultimatetv.api.model.Response;
import com.zaltatro.ultimatetv.data.HistoryAppDatabase;
import com.zaltatro.ultimatetv.data.entity.RecentSong;
import com.zaltatro.ultimatetv.data.entity.RecentSongLocal;
import com.zaltatro.ultimatetv.util.KGLog;

import io.reactivex.Observable;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.schedulers.Schedulers;
import app.functions.ResponseConsumer;

import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

public class RecentSongUtil {

    private static final String LOG_TAG = "SONGLISTUTIL RECENT";

    /**
     * Created lazily by getInstance.
     */
    private static RecentSongUtil instance = null;

    /**
     * Per-user count holders keyed by userId; every access locks on the map itself.
     */
    private final HashMap<String, RecentCountHolder> countCache = new HashMap<>();
    /**
     * Per-user song lists keyed by userId. refreshForFragment fills it, refreshCount clears it
     * when logged out, and getRecentSongs reads it.
     */
    private static final HashMap<String, List<RecentSongLocal>> recentSongsCache = new HashMap<>();

    /**
     * Weak reference, so this singleton does not keep the fragment alive; setFragment sets it and
     * clearFragment drops it.
     */
    private WeakReference<RecentFragment> fragmentRef;

    // 正在处理，用于决定下一次请求是否开始
    private volatile boolean isProcessing = false;

    private RecentSongUtil() {
    }

    public static RecentSongUtil getInstance() {
        if (instance == null)
            synchronized (RecentSongUtil.class) {
                instance = new RecentSongUtil();
            }
        return instance;
    }

    /**
     * Static method that does not touch the singleton's state apart from reading recentSongsCache.
     */
    public static Observable<Response<List<RecentSongLocal>>> getRecentSongs() {
        if (!UltimateTv.getInstance().isLogin()) {
            // Emits one success response and completes when the callback delivers the list, or
            // emits an error carrying the callback's message.
            return Observable.create(e -> UltimateTv.getInstance().getRecent(new SyncRecentRecordCallback() {
                @Override
                public void notify(List<RecentSongLocal> songList) {
                    e.onNext(Response.success(songList));
                    e.onComplete();
                }

                @Override
                public void onError(String msg) {
                    e.onError(new Exception(msg));
                }
            }, false));
        }
        // A cache hit happens only when the flag is set and refreshForFragment has already stored
        // this user's list; otherwise the database is read.
        if (UltimateTv.getInstance().isLogin() && AppPrefs.isRecentShowOther()) {
            if (recentSongsCache.containsKey(UltimateTv.getInstance().getLoginUser().userId)) {
                return Observable.just(Response.success(recentSongsCache.get(UltimateTv.getInstance().getLoginUser().userId)));
            }
        }
        // Emits one response for each list that getAll emits. The list capacity is rows * 2 + 8
        // (28 for 10 rows), and one converted entry is added per row.
        return HistoryAppDatabase.getInstance().songDao().getAll().flatMap(dbRecentSongs -> {
            List<RecentSongLocal> allRecentList = new ArrayList<>(dbRecentSongs.size() * 2 + 8);
            for (RecentSong dbRecentSong : dbRecentSongs) {
                RecentSongLocal recentSong = LongAudioConverter.toRecentSongLocal(dbRecentSong);
                allRecentList.add(recentSong);
            }
            return Observable.just(Response.success(allRecentList));
        });
    }

    /**
     * 提供给Fragment的数据获取入口
     */
    public void refreshForFragment() {
        KGLog.i(LOG_TAG, "fragmentGet()");
        // Without a live fragment nothing loads, and isProcessing is left unchanged.
        if (fragmentRef == null || fragmentRef.get() == null) return;
        KGLog.i(LOG_TAG, "fragmentGet() real start");
        isProcessing = true;
        // Loads on the io scheduler and delivers on the main thread, so setRecentSongs runs on the
        // UI thread.
        RecentSongRepository
                .loadRecentSongs()
                .observeOn(AndroidSchedulers.mainThread())
                .subscribeOn(Schedulers.io())
                .subscribe(new ResponseConsumer<Response<List<RecentSongLocal>>>() {
                    @Override
                    public void accept(Response<List<RecentSongLocal>> response) throws Exception {
                        KGLog.i(LOG_TAG, "fragmentGet() real finish");
                        // The count is broadcast before the fragment check, so receivers get the
                        // new count even if the fragment has gone away during the load.
                        sendUpdateBroadcast(response.getData().size());
                        isProcessing = false;
                        // The weak reference is read again because the fragment may have been
                        // cleared or collected while the load was running.
                        RecentFragment fragment = fragmentRef != null ? fragmentRef.get() : null;
                        if (fragment != null) {
                            KGLog.i(LOG_TAG, "fragmentGet() notify");
                            if (UltimateTv.getInstance().isLogin()) {
                                // Creates an empty holder (songCount 0) only if the user has none.
                                // refreshCount later updates counts only for users that already
                                // have a holder.
                                synchronized (countCache) {
                                    if (!countCache.containsKey(UltimateTv.getInstance().getLoginUser().userId)) {
                                        RecentCountHolder recentCountHolder = new RecentCountHolder();
                                        countCache.put(UltimateTv.getInstance().getLoginUser().userId, recentCountHolder);
                                    }
                                }
                                // Stores the list under the user's id, so a later getRecentSongs
                                // with isRecentShowOther set returns it without a database read.
                                recentSongsCache.put(UltimateTv.getInstance().getLoginUser().userId,response.getData());
                            }
                            fragment.setRecentSongs(response.getData());
                        }

                    }
                });
    }

    /**
     * 更新recentSong的listSize
     *
     */
    public synchronized void refreshCount() {
        KGLog.i(LOG_TAG, "getCount()");
        if (isProcessing) {
            KGLog.i(LOG_TAG, "getCount() processing return");
            return;
        }


        isProcessing = true;
        // 非登录状态下清空缓存
        if (!UltimateTv.getInstance().isLogin()) {
            synchronized (countCache) {
                countCache.clear();
            }
            recentSongsCache.clear();
        }
        // Both subscription and delivery use io, so the consumer runs on a background thread.
        RecentSongRepository.loadRecentSongs()
                .observeOn(Schedulers.io())
                .subscribeOn(Schedulers.io())
                .subscribe(new ResponseConsumer<Response<List<RecentSongLocal>>>() {
                    @Override
                    public void accept(Response<List<RecentSongLocal>> listResponse) throws Exception {
                        KGLog.i(LOG_TAG, "getCount() finish");
                        sendUpdateBroadcast(listResponse.getData().size());
                        isProcessing = false;
                        if (UltimateTv.getInstance().isLogin() && UltimateTv.getInstance().getLoginUser() != null) {
                            synchronized (countCache) {
                                // Replaces only a holder that already exists for this user, with
                                // songCount set to the list size. A user without a holder gets no
                                // count entry.
                                if (countCache.containsKey(UltimateTv.getInstance().getLoginUser().getUserId())) {
                                    RecentCountHolder recentCountHolder = new RecentCountHolder();
                                    recentCountHolder.songCount = listResponse.getData().size();
                                    countCache.put(UltimateTv.getInstance().getLoginUser().userId, recentCountHolder);
                                }
                            }
                        }

                    }
                });
    }

    /**
     * 重置正在处理的状态
     */
    public synchronized void refreshCountForce() {
        KGLog.i(LOG_TAG, "getCountForce()");
        RecentSongRepository.loadRecentSongs()
                .observeOn(Schedulers.io())
                .subscribeOn(Schedulers.io())
                .subscribe(new ResponseConsumer<Response<List<RecentSongLocal>>>() {
                    @Override
                    public void accept(Response<List<RecentSongLocal>> listResponse) throws Exception {
                        sendUpdateBroadcast(listResponse.getData().size());
                        isProcessing = false;
                    }
                });
    }

    /**
     * Also clears isProcessing, so any call to it ends the current processing state. Receivers
     * read the count from the "song_num" extra.
     */
    public void sendUpdateBroadcast(int songNum) {
        isProcessing = false;
        Intent intent = new Intent("action_update_recent_songs_num");
        intent.putExtra("song_num", songNum);
        BroadcastUtil.sendBroadcast(intent);
    }

    /**
     * Returns null for a user with no holder.
     */
    public RecentCountHolder getCountOf(String userId) {
        synchronized (countCache) {
            return countCache.get(userId);
        }
    }

    public void clearFragment() {
        this.fragmentRef = null;
    }

    public void setFragment(RecentFragment fragment) {
        this.fragmentRef = new WeakReference<>(fragment);
    }

    /**
     * songCount is filled by refreshCount; a holder created by refreshForFragment starts at 0.
     */
    public static class RecentCountHolder {
        public int songCount;
        public int total;
    }
}
