/*
 * Fetches search suggestions for a keyword in a single request, with no paging and no stored
 * state.
 */
package com.zaltatro.android.auto.ui.fragment.search.repository;

import android.annotation.SuppressLint;

import androidx.lifecycle.MutableLiveData;

import com.zaltatro.android.auto.viewmodel.BaseViewModel;
import com.zaltatro.android.auto.viewmodel.RequestStatus;
import com.zaltatro.android.auto.viewmodel.StatusLiveData;
import com.zaltatro.ultimatetv.api.UltimateSongApi;
import com.zaltatro.ultimatetv.api.model.Response;
import com.zaltatro.ultimatetv.entity.SearchTipListV2;

public class SearchTipRepository extends BaseViewModel<Response<SearchTipListV2>> {
    /**
     * 获取搜索提示词
     */
    @SuppressLint("CheckResult")
    public void loadSearchTips(String keyword, int num, MutableLiveData<Response<SearchTipListV2>> livedata, StatusLiveData<RequestStatus> status) {
        // keyword and num are forwarded as given. Unlike the paged search repositories, this one
        // does not filter out an empty keyword before the request.
        loadData(UltimateSongApi.getSongSearchTipsV2(keyword, num), livedata, status);
    }
}
