/*
 * Pages singer search results thirty at a time, remembering the page and keyword between calls.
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
import com.zaltatro.ultimatetv.entity.SingerList;

public class SingerSearchRepository extends BaseViewModel<Response<SingerList>> {
    public static final int PAGE_SIZE = 30;
    private int currentPage = 1;
    private String currentKeyWord;

    @SuppressLint("CheckResult")
    public void searchSingers(boolean refresh, String keyword, MutableLiveData<Response<SingerList>> livedata, StatusLiveData<RequestStatus> status) {
        if (TextUtils.isEmpty(keyword)) {
            return;
        }
        // A refresh or a new keyword restarts at page 1; otherwise the page advances before the
        // request, whatever the last request's outcome. So two calls in a row for the same keyword
        // request pages 1 and then 2.
        if (refresh || !keyword.equals(currentKeyWord)) {
            currentPage = 1;
            currentKeyWord = keyword;
        } else {
            currentPage++;
        }
        loadData(UltimateSongApi.getSearchSingerListV2(currentKeyWord, currentPage, PAGE_SIZE), livedata, status);
    }
}
