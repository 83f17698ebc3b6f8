/*
 * Each public write method first checks for a login user, builds a request through DevQueueApi and
 * subscribes to it on the io scheduler. Writes are fire-and-forget. Reading the queue instead
 * walks pages by a server cursor and reports every page to the registered callbacks. Every
 * subscription is kept in one CompositeDisposable, which clear() disposes and replaces.
 */
package com.zaltatro.ultimatetv;

import com.zaltatro.ultimatetv.api.DevQueueApi;
import com.zaltatro.ultimatetv.entity.DevQueCurSong;
import com.zaltatro.ultimatetv.entity.DevQueDevInfo;
import com.zaltatro.ultimatetv.entity.DevQueFromInfo;
import com.zaltatro.ultimatetv.entity.DevQueSong;
import com.zaltatro.ultimatetv.entity.DevQueSyncDataList;
import com.zaltatro.ultimatetv.entity.Song;
import com.zaltatro.ultimatetv.framework.entity.KGMusic;
import com.zaltatro.ultimatetv.framework.thread.KGSchedulers;
import com.zaltatro.ultimatetv.util.KGLog;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.CopyOnWriteArraySet;

import io.reactivex.Observable;
import io.reactivex.disposables.CompositeDisposable;

/**
 * Keeps the account's device queue on the server in step with this player's queue (insert,
 * upload, delete, clear, current song) and reads back the queue another device left.
 * Nothing is sent without a login user.
 */
public final class DevQueSyncManager {

    private static final String TAG = "DevQueSyncManager";
    /**
     * Page size for each fetchQueue request; the next page is requested with the cursor the server
     * returns, not with an offset.
     */
    private static final int PAGE_SIZE = 100;

    private static final DevQueSyncManager sInstance = new DevQueSyncManager();

    /**
     * Copy-on-write so callbacks can be added or removed while a response thread iterates them;
     * adding the same callback twice keeps one entry.
     */
    private final CopyOnWriteArraySet<SyncDevQueCallback> callbacks = new CopyOnWriteArraySet<>();
    /**
     * Not final because clear() swaps it: a disposed CompositeDisposable disposes anything added
     * afterwards, so later requests need a fresh one.
     */
    private CompositeDisposable disposables = new CompositeDisposable();

    private DevQueSyncManager() {
    }

    public static DevQueSyncManager getInstance() {
        return sInstance;
    }

    public void addCallback(SyncDevQueCallback callback) {
        if (callback != null) {
            callbacks.add(callback);
        }
    }

    public void removeCallback(SyncDevQueCallback callback) {
        callbacks.remove(callback);
    }

    /** Fetches the queue page by page; each page goes to the callbacks, then onFinish. */
    public void getDevQue() {
        // Reported through notifyError, so listeners get onError followed by onFinish, the same as
        // on a failed page.
        if (!UserManager.getInstance().isLogin()) {
            notifyError("not login");
            return;
        }
        // The first page starts at cursor 0 with no device info; later pages pass along the
        // devInfo from the previous response.
        fetchPage(0, null);
    }

    private void fetchPage(int cursor, DevQueDevInfo devInfo) {
        add(DevQueueApi.fetchQueue(PAGE_SIZE, cursor, devInfo)
                .subscribeOn(KGSchedulers.io())
                .subscribe(response -> {
                    // A null response, an unsuccessful one or one without data all end the fetch
                    // as an error; pages already delivered stay delivered.
                    if (response == null || !response.isSuccess() || response.getData() == null) {
                        notifyError(response == null ? "response is null" : response.getCode() + ":" + response.getMsg());
                        return;
                    }
                    DevQueSyncDataList data = response.getData();
                    List<Song> songs = new ArrayList<>();
                    if (data.getSongs() != null) {
                        for (DevQueSong s : data.getSongs()) {
                            songs.add(s.toSong());
                        }
                    }
                    for (SyncDevQueCallback cb : callbacks) {
                        // Each page is delivered on its own with the current song and device info,
                        // so a listener must accumulate songs across calls.
                        cb.notify(songs, data.getCurrSong(), data.getDevInfo());
                    }
                    // Paging continues only on a positive cursor and a non-empty page. For
                    // example, cursor 100 with 100 songs fetches again, while cursor 0 or an empty
                    // page ends with onFinish, even if the cursor is positive.
                    if (data.getCursor() > 0 && !songs.isEmpty()) {
                        fetchPage(data.getCursor(), data.getDevInfo());
                    } else {
                        for (SyncDevQueCallback cb : callbacks) {
                            cb.onFinish();
                        }
                    }
                }, throwable -> notifyError(String.valueOf(throwable.getMessage()))));
    }

    private void notifyError(String message) {
        KGLog.w(TAG, "getDevQue error: " + message);
        for (SyncDevQueCallback cb : callbacks) {
            cb.onError(message);
            cb.onFinish();
        }
    }

    public void updateCurSong(KGMusic music) {
        if (music == null || !UserManager.getInstance().isLogin()) {
            return;
        }
        send("updateCurSong", DevQueueApi.updateCurrSong(curSong(music)));
    }

    public void insertDevQue(List<KGMusic> musics) {
        if (musics == null || !UserManager.getInstance().isLogin()) {
            return;
        }
        // The current-song snapshot is taken once; each song then gets its own insert request
        // carrying that same snapshot.
        DevQueCurSong cur = curSong(UltimateSongPlayer.getInstance().getCurPlaySong());
        for (KGMusic music : musics) {
            send("insert", DevQueueApi.insertSong(cur, DevQueSong.from(music), fromInfo()));
        }
    }

    /** The queue was replaced by these songs. */
    public void uploadDevQue(List<KGMusic> musics) {
        if (musics == null || !UserManager.getInstance().isLogin()) {
            return;
        }
        DevQueSong[] list = new DevQueSong[musics.size()];
        for (int i = 0; i < list.length; i++) {
            list[i] = DevQueSong.from(musics.get(i));
        }
        // Sent with "replace" mode and the songs in list order.
        send("upload", DevQueueApi.uploadQueue(curSong(UltimateSongPlayer.getInstance().getCurPlaySong()),
                "replace", list, fromInfo()));
    }

    public void deleteDevQue(KGMusic music, int position) {
        if (music == null || !UserManager.getInstance().isLogin()) {
            return;
        }
        DevQueSong song = DevQueSong.from(music);
        // The song is sent as a one-element array together with the current-song snapshot.
        send("delete", DevQueueApi.deleteSongs(curSong(UltimateSongPlayer.getInstance().getCurPlaySong()),
                new DevQueSong[]{song}));
    }

    public void clearDevQue() {
        if (!UserManager.getInstance().isLogin()) {
            return;
        }
        send("clear", DevQueueApi.clearQueue());
    }

    /** Drops pending requests and listeners' work, e.g. on logout. */
    public synchronized void clear() {
        // Disposing cancels in-flight requests, including a running page chain.
        disposables.dispose();
        disposables = new CompositeDisposable();
    }

    private void send(String what, Observable<?> request) {
        // Only the outcome is logged; callbacks hear nothing about writes.
        add(request.subscribeOn(KGSchedulers.io())
                .subscribe(r -> {
                    if (KGLog.DEBUG) {
                        KGLog.d(TAG, what + " done");
                    }
                }, throwable -> KGLog.w(TAG, what + " failed: " + throwable)));
    }

    /**
     * Synchronized with clear() so a subscription is not added while the composite is being
     * swapped.
     */
    private synchronized void add(io.reactivex.disposables.Disposable d) {
        disposables.add(d);
    }

    private static DevQueCurSong curSong(KGMusic music) {
        if (music == null) {
            return null;
        }
        IUltimateSongPlayer player = UltimateSongPlayer.getInstance();
        // Index and position are clamped at zero, and the position is cut to whole seconds, e.g.
        // 65,432 ms gives 65.
        return new DevQueCurSong(music.getSongId(), Math.max(player.getCurrentIndex(), 0),
                (int) (Math.max(player.getPlayPositionMs(), 0L) / 1000));
    }

    private static DevQueFromInfo fromInfo() {
        // Identifies this device to the server by its serial and model.
        return new DevQueFromInfo(android.os.Build.SERIAL, android.os.Build.MODEL);
    }
}
