/*
 * Builds one combined song list for the caller's live data: the downloaded songs first, then local
 * songs from the database converted to Song. loadSongs zips the two sources and passes the result,
 * with the caller's live data objects, to the inherited loadData.
 */
package com.zaltatro.android.auto.ui.fragment.local;

import androidx.lifecycle.MutableLiveData;

import com.zaltatro.android.auto.db.KugouAutoDatabase;
import com.zaltatro.android.auto.viewmodel.BaseViewModel;
import com.zaltatro.android.auto.viewmodel.RequestStatus;
import com.zaltatro.android.auto.viewmodel.StatusLiveData;
import com.zaltatro.android.common.entity.LocalMusic;
import com.zaltatro.common.utils.LongAudioConverter;
import com.zaltatro.ultimatetv.api.model.Response;
import com.zaltatro.ultimatetv.download.SongDownloadHelper;
import com.zaltatro.ultimatetv.entity.Song;

import io.reactivex.Observable;
import io.reactivex.ObservableEmitter;
import io.reactivex.ObservableOnSubscribe;
import io.reactivex.ObservableSource;
import io.reactivex.functions.BiFunction;

import java.util.ArrayList;
import java.util.List;

public class LocalSongViewModel extends BaseViewModel<Response<List<Song>>> {
    public void loadSongs(MutableLiveData<Response<List<Song>>> mediatorLiveData, StatusLiveData<RequestStatus> statusMutableLiveData) {
        Observable<List<Song>> downloadSongObservable = Observable.create(new ObservableOnSubscribe<List<Song>>() {
            @Override
            public void subscribe(ObservableEmitter<List<Song>> emitter) throws Exception {
                // A null list from the store becomes an empty list, so the zip always has a list
                // to append to.
                List<Song> songs = SongDownloadHelper.getInstance().getDownloadSong();
                if (songs == null) {
                    emitter.onNext(new ArrayList<>());
                } else {
                    emitter.onNext(songs);
                }
            }
        });

        // Each list of database rows is converted to songs by mapSongs.
        Observable localSongObservable = KugouAutoDatabase.getInstance().localMusicDao().getAll().flatMap(songs -> mapSongs(songs));

        // Downloaded songs first, followed by the songs found on the device
        loadData(Observable.zip(downloadSongObservable, localSongObservable, new BiFunction<List<Song>, List<Song>, Response<List<Song>>>() {
            @Override
            public Response<List<Song>> apply(List<Song> songs, List<Song> localList) throws Exception {
                // Appends into the download list and returns that list. Example: two downloads and
                // three local songs give a list of five, with the downloads at indexes 0 and 1.
                songs.addAll(localList);
                return Response.success(songs);
            }
        }), mediatorLiveData, statusMutableLiveData);
    }

    /**
     * Converts each row with LongAudioConverter, keeping order and count, and emits the list once.
     */
    private static ObservableSource<List<Song>> mapSongs(List<LocalMusic> localMusics) throws Exception {
        List<Song> songs = new ArrayList<>();
        for (LocalMusic localMusic : localMusics) {
            Song song = LongAudioConverter.toSong(localMusic);
            songs.add(song);
        }

        return Observable.just(songs);
    }


}
