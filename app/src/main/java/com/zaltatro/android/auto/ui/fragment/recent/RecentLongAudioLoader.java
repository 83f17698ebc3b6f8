/*
 * Wraps the UltimateTv long-audio history calls in RxJava Observables. The recent list comes from
 * a callback API that Observable.create bridges: a notify emits the list and then completes, and
 * an error becomes an Exception. loadRecentLongAudio hands that Observable to loadData. The
 * lookups by program or song id wrap synchronous queries in fromCallable, so each query runs only
 * when someone subscribes.
 */
package com.zaltatro.android.auto.ui.fragment.recent;

import androidx.lifecycle.MutableLiveData;

import com.zaltatro.android.auto.viewmodel.BaseViewModel;
import com.zaltatro.android.auto.viewmodel.RequestStatus;
import com.zaltatro.android.auto.viewmodel.StatusLiveData;
import com.zaltatro.ultimatetv.SyncRecentLAudioRecordCallback;
import com.zaltatro.ultimatetv.UltimateTv;
import com.zaltatro.ultimatetv.data.entity.RecentPlayAudio;

import io.reactivex.Observable;
import io.reactivex.ObservableEmitter;

import java.util.ArrayList;
import java.util.List;

public class RecentLongAudioLoader extends BaseViewModel<List<RecentPlayAudio>> {

    /**
     * Wraps the single id in a one-element list. The raw List return is what
     * loadLongAudioByProgram exposes as its result.
     */
    private static List queryLongAudioByIds(String s) throws Exception {
        List<String> programIds = new ArrayList<>();
        programIds.add(s);
        return UltimateTv.getInstance().queryLongAudioHistoryByIds(programIds);
    }

    private static List queryLongAudioBySongs(String s) throws Exception {
        List<String> songIds = new ArrayList<>();
        songIds.add(s);
        return UltimateTv.getInstance().queryLongAudioHistoryBySongs(songIds);
    }

    /**
     * The emitter completes after the first notify; later signals on a terminated create emitter
     * are dropped. onDeleteCompleted emits nothing.
     */
    private void subscribeRecentLongAudio(ObservableEmitter emitter) throws Exception {
        UltimateTv.getInstance().getRecentLongAudio(new SyncRecentLAudioRecordCallback() {
            @Override
            public void notify(List<RecentPlayAudio> list) {
                emitter.onNext(list);
                emitter.onComplete();
            }

            @Override
            public void onDeleteCompleted() {

            }

            @Override
            public void onError(String s) {
                // Only the error message survives, wrapped in a plain Exception.
                emitter.onError(new Exception(s));
            }
        });
    }

    public Observable<List<RecentPlayAudio>> createRecentLongAudioObservable() {
        // The callback is registered at subscription time, so each subscriber triggers its own
        // getRecentLongAudio call.
        return Observable.create(emitter -> {
            subscribeRecentLongAudio(emitter);
        });
    }

    public Observable<List<RecentPlayAudio>> loadLongAudioByProgram(String programId) {
        // The query runs on whatever scheduler the subscriber picks, because fromCallable defers
        // it until subscription.
        return Observable.fromCallable(() -> queryLongAudioByIds(programId));
    }

    public Observable<List<RecentPlayAudio>> loadLongAudioBySong(String songId) {
        return Observable.fromCallable(() -> queryLongAudioBySongs(songId));
    }


    public void loadRecentLongAudio(MutableLiveData<List<RecentPlayAudio>> recentLongAudioInfo, StatusLiveData<RequestStatus> statusLiveData) {
        loadData(createRecentLongAudioObservable(), recentLongAudioInfo, statusLiveData);
    }
}
