package com.zaltatro.android.auto.ui.fragment.cardfragments.yunying;

import androidx.lifecycle.MutableLiveData;

import com.zaltatro.android.auto.viewmodel.BaseViewModel;
import com.zaltatro.android.auto.viewmodel.BaseViewModel2;
import com.zaltatro.android.auto.viewmodel.RequestStatus;
import com.zaltatro.android.auto.viewmodel.StatusLiveData;
import com.zaltatro.ultimatetv.api.UltimateSongApi;
import com.zaltatro.ultimatetv.api.model.Response;
import com.zaltatro.ultimatetv.entity.AlbumInfo;
import com.zaltatro.ultimatetv.entity.Playlist;
import com.zaltatro.ultimatetv.entity.SongList;
import com.zaltatro.ultimatetv.entity.TopListGroupList;

import io.reactivex.Observable;

/**
 * Loads what an operation-slot click leads to: a playlist, the songs of a radio or of the daily
 * recommendation, or the rank list. Each result goes to its own LiveData.
 */
public class OperationViewModel extends BaseViewModel2 {

    public final MutableLiveData<Response<Playlist>> playlistLiveData = new MutableLiveData<>();
    public final MutableLiveData<Response<SongList>> songListLiveData = new MutableLiveData<>();
    public final MutableLiveData<Response<TopListGroupList>> topListLiveData = new MutableLiveData<>();
    public final MutableLiveData<Response<AlbumInfo>> albumLiveData = new MutableLiveData<>();

    private final Loader loader = new Loader();

    public OperationViewModel() {
        repository = loader;
    }

    public void loadPlaylist(String playlistId) {
        loader.load(UltimateSongApi.getPlaylistInfo(playlistId), playlistLiveData, statusLiveData);
    }

    public void loadDailyRecommend() {
        loader.load(UltimateSongApi.getDailyRecommendList(), songListLiveData, statusLiveData);
    }

    public void loadRadio(String radioId) {
        loader.load(UltimateSongApi.getRadioSongList(radioId), songListLiveData, statusLiveData);
    }

    /**
     * Loads all rank groups; the caller picks the clicked rank by its id.
     */
    public void loadRank(String rankId) {
        loader.load(UltimateSongApi.getTopListV2(), topListLiveData, statusLiveData);
    }

    static class Loader extends BaseViewModel<Object> {
        <D> void load(Observable<? extends D> observable, MutableLiveData<D> data, StatusLiveData<RequestStatus> status) {
            loadData(observable, data, status);
        }
    }
}
