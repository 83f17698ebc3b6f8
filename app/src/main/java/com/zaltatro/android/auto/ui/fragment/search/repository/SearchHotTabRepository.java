/*
 * Fetches the hot search keyword tabs in a single request with no parameters. It hands the request
 * to loadData with the caller's live data and status holders, and keeps nothing between calls.
 */
package com.zaltatro.android.auto.ui.fragment.search.repository;

import android.annotation.SuppressLint;

import androidx.lifecycle.MutableLiveData;

import com.zaltatro.android.auto.viewmodel.BaseViewModel;
import com.zaltatro.android.auto.viewmodel.RequestStatus;
import com.zaltatro.android.auto.viewmodel.StatusLiveData;
import com.zaltatro.ultimatetv.api.UltimateSongApi;
import com.zaltatro.ultimatetv.api.model.Response;
import com.zaltatro.ultimatetv.entity.KeywordList;

public class SearchHotTabRepository extends BaseViewModel<Response<KeywordList>> {
    @SuppressLint("CheckResult")
    public void loadHotTab(MutableLiveData<Response<KeywordList>> keywordList, StatusLiveData<RequestStatus> statusLiveData) {
        loadData(UltimateSongApi.searchHotTab(), keywordList, statusLiveData);
    }
}
