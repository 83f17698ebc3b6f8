/*
 * Offers three ways to load one page of a singer's songs: with identity 2, with identity 1, or
 * with no identity argument. Each builds the API observable, pipes every response through
 * ResponseHelper.handleResponse with the page, the tag getPurchasedSongList and the singer id,
 * then hands the chain, the caller's LiveData and the status holder to the inherited loadData. The
 * three differ only in the API call they start from.
 */
package com.zaltatro.android.auto.ui.fragment.singer;

import androidx.lifecycle.MutableLiveData;

import com.zaltatro.android.auto.viewmodel.BaseViewModel;
import com.zaltatro.android.auto.viewmodel.RequestStatus;
import com.zaltatro.android.auto.viewmodel.StatusLiveData;
import com.zaltatro.android.common.ResponseHelper;
import com.zaltatro.ultimatetv.api.UltimateSongApi;
import com.zaltatro.ultimatetv.api.model.Response;
import com.zaltatro.ultimatetv.entity.SongList;

import io.reactivex.Observable;

public class SingerSongListViewModel extends BaseViewModel<Response<SongList>> {

    public void loadSingerSongsIdentityTwo(String singerId, int page, int pageSize, MutableLiveData<Response<SongList>> songListLiveData, StatusLiveData<RequestStatus> statusLiveData) {
        // Identity 2 is fixed here; SingerViewModel routes its purchased-songs request to this
        // method.
        Observable<Response<SongList>> observable = UltimateSongApi.getSingerSongListWithIdentity(singerId, page, pageSize, 2)
                .flatMap((Response<SongList> songResponse) -> ResponseHelper.handleResponse(songResponse, page, "getPurchasedSongList", singerId));
        loadData(
                observable,
                songListLiveData,
                statusLiveData);
    }

    public void loadSingerSongsIdentityOne(String singerId, int page, int pageSize, MutableLiveData<Response<SongList>> songListLiveData, StatusLiveData<RequestStatus> statusLiveData) {
        // Same pipeline with identity 1; SingerViewModel uses it for its hot-songs list.
        Observable<Response<SongList>> observable = UltimateSongApi.getSingerSongListWithIdentity(singerId, page, pageSize, 1).flatMap((Response<SongList> songResponse) -> ResponseHelper.handleResponse(songResponse, page, "getPurchasedSongList", singerId));
        loadData(
                observable,
                songListLiveData,
                statusLiveData);
    }

    public void loadSingerSongs(String singerId, int page, int pageSize, MutableLiveData<Response<SongList>> songListLiveData, StatusLiveData<RequestStatus> statusLiveData) {
        // The call without an identity; the handler still receives the getPurchasedSongList tag,
        // the same as the other two loaders.
        Observable<Response<SongList>> observable = UltimateSongApi.getSingerSongList(singerId, page, pageSize).flatMap((Response<SongList> songResponse) -> ResponseHelper.handleResponse(songResponse, page, "getPurchasedSongList", singerId));
        loadData(
                observable,
                songListLiveData,
                statusLiveData);
    }
}
