/*
 * Pages playlist search results with one next-page counter per sort-type and include-song key,
 * plus a shared current keyword. A doOnNext hook advances the counter once a response arrives.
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
import com.zaltatro.ultimatetv.entity.PlaylistList;

import java.util.HashMap;
import java.util.Map;

public class PlaylistSearchRepository extends BaseViewModel<Response<PlaylistList>> {
    public static final int PAGE_SIZE = 30;
    /**
     * Keys look like "0_false"; each value is the next page to request for that key.
     */
    private final Map<String, Integer> pageCounts = new HashMap<>();
    private String currentKeyWord;

    @SuppressLint("CheckResult")
    public void searchPlaylists(boolean refresh, String keyword, int sortType, boolean includeSong, MutableLiveData<Response<PlaylistList>> livedata, StatusLiveData<RequestStatus> status) {
        if (TextUtils.isEmpty(keyword)) {
            return;
        }
        String key = sortType + "_" + includeSong;
        Integer pageCount = pageCounts.get(key);
        int page = pageCount == null ? 1 : pageCount;
        // A refresh restarts this key's counter at page 1; a new keyword restarts every counter.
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
        loadData(UltimateSongApi.getSearchPlaylist(currentKeyWord, page, PAGE_SIZE, "", sortType, includeSong)
                .doOnNext(response -> updatePageCount(key, requestPage, response)), livedata, status);
    }

    /**
     * Advances the counter on every emitted response without checking isSuccess, so after any
     * response for page 2 the next call requests page 3.
     */
    private void updatePageCount(String key, int requestPage, Response response) throws Exception {
        pageCounts.put(key, requestPage + 1);
    }
}
