/*
 * Produces song counts as Long values for the inherited loadData. These are downloaded
 * non-long-audio songs plus local music, the recent-play count after a short delay, the full song
 * table count, and favourites of one type.
 */
package com.zaltatro.android.auto.ui.fragment.mine;

import androidx.lifecycle.MutableLiveData;

import com.zaltatro.android.auto.db.KugouAutoDatabase;
import com.zaltatro.android.auto.viewmodel.BaseViewModel;
import com.zaltatro.android.auto.viewmodel.RequestStatus;
import com.zaltatro.android.auto.viewmodel.StatusLiveData;
import com.zaltatro.ultimatetv.data.HistoryAppDatabase;
import com.zaltatro.ultimatetv.download.SongDownloadManager;
import com.zaltatro.ultimatetv.entity.Song;

import io.reactivex.Observable;
import io.reactivex.ObservableEmitter;
import io.reactivex.ObservableOnSubscribe;
import io.reactivex.ObservableSource;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.TimeUnit;

import io.reactivex.functions.BiFunction;

public class SongCountRequest extends BaseViewModel<Long> {
    /**
     * Ignores the timer tick it receives; it only fits the flatMap signature and reads the recent
     * count when called.
     */
    private static ObservableSource<Long> querySongCount(Long aLong) throws Exception {
        return Observable.just(Long.valueOf(HistoryAppDatabase.getInstance().songDao().getRecentSongCount()));
    }

    public void loadTotalSongCount(MutableLiveData<Long> liveData, StatusLiveData<RequestStatus> statusLiveData) {
        // The zip waits for one value from each source. The download count is computed on
        // subscription, but the local-music count inside Observable.just is read immediately on
        // the calling thread, before loadData runs.
        loadData(Observable.zip(Observable.create(new ObservableOnSubscribe<Integer>() {
                    @Override
                    public void subscribe(ObservableEmitter<Integer> e) throws Exception {
                        List<Song> downloadSongList = SongDownloadManager.getInstance().
                                getDownloadSong();
                        // A null download list counts as zero.
                        if (downloadSongList == null) {
                            e.onNext(0);
                        } else {
                            // 只统计非长音频的已下载歌曲
                            List<Song> listTemp = new ArrayList<>();
                            for (Song song : downloadSongList) {
                                if (song.isLongAudio == 0) {
                                    listTemp.add(song);
                                }
                            }
                            if (listTemp.size() == 0) {
                                e.onNext(0);
                            } else {
                                e.onNext(listTemp.size());
                            }
                        }
                    }
                }), Observable.just(Long.valueOf(KugouAutoDatabase.getInstance().localMusicDao().getCount())),
                new BiFunction<Integer, Long, Long>() {
                    @Override
                    public Long apply(Integer integer, Long aLong) throws Exception {
                        // The int download count is widened and added to the local count; for
                        // example, 3 downloads and 10 local songs give 13.
                        return integer + aLong;
                    }
                }), liveData, statusLiveData);
    }

    public void loadDelayedRecentCount(MutableLiveData<Long> liveData, StatusLiveData<RequestStatus> statusLiveData) {
        // The 200 ms timer defers the recent-count query until it fires, unlike the other methods
        // here, which read their counts as soon as they are called.
        loadData(Observable.timer(200, TimeUnit.MILLISECONDS)
                .flatMap(SongCountRequest::querySongCount), liveData, statusLiveData);
    }

    public void loadDatabaseCount(MutableLiveData<Long> liveData, StatusLiveData<RequestStatus> statusLiveData) {
        // This count is also evaluated eagerly on the calling thread, as is the type-filtered
        // count below.
        loadData(Observable.just(Long.valueOf(KugouAutoDatabase.getInstance().getSongDao().getCount())), liveData, statusLiveData);
    }

    public void loadCountByType(int type, MutableLiveData<Long> liveData, StatusLiveData<RequestStatus> statusLiveData) {
        loadData(Observable.just(Long.valueOf(KugouAutoDatabase.getInstance().favListDao().getCountByType(type))), liveData, statusLiveData);
    }
}
