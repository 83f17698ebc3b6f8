/*
 * Requests one page of a singer's albums filtered by albumTag, and passes the observable
 * unchanged, with the caller's LiveData and status holder, to the inherited loadData; no
 * ResponseHelper step is applied here, unlike the song loaders.
 */
package com.zaltatro.android.auto.ui.fragment.singer;

import androidx.lifecycle.MutableLiveData;

import com.zaltatro.android.auto.viewmodel.BaseViewModel;
import com.zaltatro.android.auto.viewmodel.RequestStatus;
import com.zaltatro.android.auto.viewmodel.StatusLiveData;
import com.zaltatro.ultimatetv.api.UltimateSongApi;
import com.zaltatro.ultimatetv.api.model.Response;
import com.zaltatro.ultimatetv.entity.AlbumList;

import io.reactivex.Observable;

// Album list view model
public class AlbumListViewModel extends BaseViewModel<Response<AlbumList>> {

    public void loadSingerAlbumList(String singerId, int page, int pageSize, int albumTag, MutableLiveData<Response<AlbumList>> liveData, StatusLiveData<RequestStatus> statusLiveData) {
        // The API takes page and pageSize before singerId, an order different from this method's
        // parameters.
        Observable<Response<AlbumList>> observable = UltimateSongApi.getSingerAlbumList(page, pageSize, singerId, albumTag);
        // 使用封装后的方法
        loadData(
                observable,
                liveData,
                statusLiveData);
    }
}
