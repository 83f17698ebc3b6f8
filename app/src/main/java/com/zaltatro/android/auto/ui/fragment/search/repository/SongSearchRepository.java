/*
 * Searches songs for a page chosen by the caller, then fills in the result's song list through a
 * second, paginated lookup. searchSongs sends the search and flatMaps each response through
 * fetchSongList. That method wraps the data as a SongList and runs ResponseHelper.paginate on it.
 * mergeSongList then copies the paginated list back into the original response. No paging state is
 * kept here.
 */
package com.zaltatro.android.auto.ui.fragment.search.repository;

import android.annotation.SuppressLint;

import androidx.lifecycle.MutableLiveData;

import com.zaltatro.android.auto.viewmodel.BaseViewModel;
import com.zaltatro.android.auto.viewmodel.RequestStatus;
import com.zaltatro.android.auto.viewmodel.StatusLiveData;
import com.zaltatro.android.common.ResponseHelper;
import com.zaltatro.ultimatetv.api.UltimateSongApi;
import com.zaltatro.ultimatetv.api.model.Response;
import com.zaltatro.ultimatetv.entity.SearchSongList;
import com.zaltatro.ultimatetv.entity.SongList;

import io.reactivex.ObservableSource;
import io.reactivex.functions.Function;

public class SongSearchRepository extends BaseViewModel<Response<SearchSongList>> {
    public static final int PAGE_SIZE = 30;

    @SuppressLint("CheckResult")
    public void searchSongs(int page, String keyword, MutableLiveData<Response<SearchSongList>> livedata, StatusLiveData<RequestStatus> status, boolean needSecondAggregation) {
        loadData(UltimateSongApi.getSearchSongList(page, PAGE_SIZE, keyword, needSecondAggregation)
                .flatMap((Function<Response<SearchSongList>, ObservableSource<Response<SearchSongList>>>) response -> fetchSongList(page, keyword, response)), livedata, status);
    }

    private static ObservableSource fetchSongList(int page, String keyword, Response response) throws Exception {
        // The search data is treated as a SongList and rewrapped in a fresh success response.
        // paginate receives it with the same page and keyword and a fixed name string.
        SongList songList = (SongList) response.getData();
        return ResponseHelper.paginate(Response.success(songList), page, "getSongListInCollectPlaylistList", keyword)
                .map(response2 -> mergeSongList(response, response2));
    }

    private static Response mergeSongList(Response response, Response response2) throws Exception {
        // Only list is replaced. The first response object, with its other SearchSongList fields,
        // is what reaches loadData.
        SearchSongList target = (SearchSongList) response.getData();
        target.list = ((SongList) response2.getData()).list;
        return response;
    }
}
