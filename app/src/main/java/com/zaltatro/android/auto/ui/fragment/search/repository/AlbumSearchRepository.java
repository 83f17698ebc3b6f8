/*
 * Pages album search results with a separate page counter for each sort-type and include-song
 * combination. searchAlbums picks the page and hands the request to loadData. A doOnNext hook then
 * advances that combination's counter only after a successful response. searchDefaultAlbums is the
 * sort 0, no-songs case.
 */
package com.zaltatro.android.auto.ui.fragment.search.repository;

import android.annotation.SuppressLint;
import android.text.TextUtils;

import androidx.lifecycle.MutableLiveData;

import com.zaltatro.android.auto.viewmodel.BaseViewModel;
import com.zaltatro.android.auto.viewmodel.RequestStatus;
import com.zaltatro.android.auto.viewmodel.StatusLiveData;
import com.zaltatro.ultimatetv.api.UltimateSongApi;
import com.zaltatro.ultimatetv.api.model.Response;
import com.zaltatro.ultimatetv.entity.AlbumList;

import java.util.HashMap;
import java.util.Map;

public class AlbumSearchRepository extends BaseViewModel<Response<AlbumList>> {
    public static final int PAGE_SIZE = 30;
    private String currentKeyWord;
    /**
     * Keys look like "0_false"; each value is the next page to request for that key.
     */
    private final Map<String, Integer> pageCounts = new HashMap<>();

    public void searchAlbums(boolean refresh, String keyword, int sortType, boolean includeSong, MutableLiveData<Response<AlbumList>> livedata, StatusLiveData<RequestStatus> status) {
        if (TextUtils.isEmpty(keyword)) {
            return;
        }
        String key = sortType + "_" + includeSong;
        Integer pageCount = pageCounts.get(key);
        // A key not seen yet starts at page 1. Example: the first search for a keyword requests
        // page 1, and a success stores 2. The next non-refresh call then requests page 2.
        int page = pageCount == null ? 1 : pageCount;
        // A refresh restarts this key's counter at page 1; a new keyword restarts every key's counter.
        if (refresh || !keyword.equals(currentKeyWord)) {
            if (!keyword.equals(currentKeyWord)) {
                pageCounts.clear();
            }
            page = 1;
            pageCounts.put(key, page);
            currentKeyWord = keyword;
        }
        // Final copy of page for the lambda, since page may be reassigned above.
        final int requestPage = page;
        loadData(UltimateSongApi.getSearchAlbum(currentKeyWord, page, PAGE_SIZE, "", sortType, includeSong)
                .doOnNext(response -> updatePageCount(key, requestPage, response)), livedata, status);
    }

    private void updatePageCount(String key, int requestPage, Response response) throws Exception {
        // A failed response leaves the counter as it was, so the next call asks for the same page
        // again.
        if (response.isSuccess()) {
            pageCounts.put(key, requestPage + 1);
        }
    }

    @SuppressLint("CheckResult")
    public void searchDefaultAlbums(boolean refresh, String keyword, MutableLiveData<Response<AlbumList>> livedata, StatusLiveData<RequestStatus> status) {
        searchAlbums(refresh, keyword, 0, false, livedata, status);
    }
}
