/*
 * Pages long-audio search results ten at a time, keeping the current page and keyword between
 * calls.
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
import com.zaltatro.ultimatetv.entity.LongAudioInfo;

import java.util.List;

public class LongAudioSearchRepository extends BaseViewModel<Response<List<LongAudioInfo>>> {
    private static final int PAGE_SIZE = 10;
    private int currentPage = 1;
    private String currentKeyWord;

    @SuppressLint("CheckResult")
    public void searchLongAudio(boolean refresh, String keyword, MutableLiveData<Response<List<LongAudioInfo>>> livedata, StatusLiveData<RequestStatus> status) {
        if (TextUtils.isEmpty(keyword)) {
            return;
        }
        // A refresh or a new keyword restarts at page 1; otherwise the page advances before the
        // request, whatever the last request's outcome. Example: searching "a" twice requests
        // pages 1 and 2, then "b" requests page 1.
        if (refresh || !keyword.equals(currentKeyWord)) {
            currentPage = 1;
            currentKeyWord = keyword;
        } else {
            currentPage++;
        }
        loadData(UltimateSongApi.searchLongAudios(currentPage, PAGE_SIZE, currentKeyWord), livedata, status);
    }
}
