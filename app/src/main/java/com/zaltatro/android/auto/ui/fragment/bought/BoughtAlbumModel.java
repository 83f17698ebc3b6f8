/*
 * Wraps the purchased-song API calls as observables and hands them to the inherited loadData with
 * the caller's LiveData and status holder. loadSongLists walks every page by itself and emits one
 * combined response.
 */
package com.zaltatro.android.auto.ui.fragment.bought;

import androidx.lifecycle.MutableLiveData;

import com.zaltatro.android.auto.viewmodel.BaseViewModel;
import com.zaltatro.android.auto.viewmodel.RequestStatus;
import com.zaltatro.android.auto.viewmodel.StatusLiveData;
import com.zaltatro.ultimatetv.api.UltimateSongApi;
import com.zaltatro.ultimatetv.api.model.Response;
import com.zaltatro.ultimatetv.entity.SongList;

import io.reactivex.Observable;

/**
 * Loads the purchased songs: one page, or every page merged into one response.
 */
public class BoughtAlbumModel extends BaseViewModel<Response<SongList>> {
    private static final int PAGE_SIZE = 10;

    public void loadBoughtAlbums(int page, int pageSize, MutableLiveData<Response<SongList>> songListData,
                                 StatusLiveData<RequestStatus> statusLiveData) {
        loadData(UltimateSongApi.getPurchasedSongListV2(page, pageSize), songListData, statusLiveData);
    }

    /** Requests the pages in order until the last one and emits the first response holding all songs. */
    public void loadSongLists(MutableLiveData<Response<SongList>> songListData,
                              StatusLiveData<RequestStatus> statusLiveData) {
        loadData(Observable.range(1, Integer.MAX_VALUE)
                .concatMap(page -> UltimateSongApi.getPurchasedSongListV2(page, PAGE_SIZE))
                .takeUntil(response -> {
                    if (response != null && response.data != null && response.data.getList() != null) {
                        int totalPages = (int) Math.ceil(1f * response.data.total / PAGE_SIZE);
                        return response.data.page >= totalPages;
                    }
                    return true;
                })
                .reduce((first, next) -> {
                    if (first.data != null && first.data.getList() != null
                            && next.data != null && next.data.getList() != null) {
                        first.data.getList().addAll(next.data.getList());
                    }
                    return first;
                })
                .toObservable(), songListData, statusLiveData);
    }
}
