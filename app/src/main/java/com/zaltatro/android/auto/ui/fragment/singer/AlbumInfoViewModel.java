/*
 * Loads one page of an album's details and songs, then emits one album response whose song list
 * has passed through the shared response handler. fetchAlbumInfo chains two flatMap steps: the
 * first keeps the raw album response and hands its data, cast to SongList, to
 * ResponseHelper.handleResponse; the second writes the handled list back into the kept album and
 * emits that same response. loadAlbumInfo passes the chain, with the caller's LiveData and status
 * holder, to the inherited loadData.
 */
package com.zaltatro.android.auto.ui.fragment.singer;

import androidx.lifecycle.MutableLiveData;

import com.zaltatro.android.auto.viewmodel.BaseViewModel;
import com.zaltatro.android.auto.viewmodel.RequestStatus;
import com.zaltatro.android.auto.viewmodel.StatusLiveData;
import com.zaltatro.android.common.ResponseHelper;
import com.zaltatro.ultimatetv.api.UltimateSongApi;
import com.zaltatro.ultimatetv.api.model.Response;
import com.zaltatro.ultimatetv.entity.AlbumInfo;
import com.zaltatro.ultimatetv.entity.SongList;

import io.reactivex.Observable;

// ViewModel(合并歌曲+专辑信息)
public class AlbumInfoViewModel extends BaseViewModel<Response<AlbumInfo>> {

    // 先保存专辑信息，再把处理后的歌曲列表合并回专辑信息
    public Observable<Response<AlbumInfo>> fetchAlbumInfo(String albumId, int page, int pageSize, int identity) {
        // A one-element array lets both lambdas share the album response, because a lambda can
        // only capture an effectively final local; each fetchAlbumInfo call gets its own slot.
        Response<AlbumInfo>[] tempAlbumInfo = new Response[1];

        return UltimateSongApi.getAlbumInfoList(albumId, page, pageSize, identity)
                .flatMap((Response<AlbumInfo> response) -> {
                    tempAlbumInfo[0] = response;
                    // The cast throws ClassCastException unless the album data is a SongList at
                    // runtime, which ends the stream with an error; page and the tag
                    // getAlbumInfoList go to the handler.
                    return ResponseHelper.handleResponse(Response.success((SongList) response.getData()), page, "getAlbumInfoList", "");
                })
                .flatMap((Response<SongList> response) ->{
                    // If either the saved album response or the handled song data is null,
                    // Observable.empty() is returned instead of a merged response.
                    if(tempAlbumInfo[0] == null || response.getData() == null) {
                        return Observable.empty();
                    }
                    AlbumInfo albumInfo = tempAlbumInfo[0].getData();
                    // The album object is changed in place: its list becomes the handled page, and
                    // the same response instance is then emitted.
                    albumInfo.setList(response.getData().list);
                    tempAlbumInfo[0].setData(albumInfo);
                    return Observable.just(tempAlbumInfo[0]);
                });
    }

    public void loadAlbumInfo(String albumId, int page, int pageSize, int identity, MutableLiveData<Response<AlbumInfo>> liveData, StatusLiveData<RequestStatus> statusLiveData) {
        Observable<Response<AlbumInfo>> combinedObservable = fetchAlbumInfo(albumId, page, pageSize, identity);
        loadData(combinedObservable, liveData, statusLiveData);
    }
}
