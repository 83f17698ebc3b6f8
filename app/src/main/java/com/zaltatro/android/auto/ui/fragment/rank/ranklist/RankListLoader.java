/*
 * Fetches the grouped rank list from the song API through getToplistList and passes that
 * Observable to the inherited loadData with the caller's result and status LiveData.
 * RankListViewModel uses it as its repository.
 */
package com.zaltatro.android.auto.ui.fragment.rank.ranklist;

import android.annotation.SuppressLint;

import androidx.lifecycle.MutableLiveData;

import com.zaltatro.android.auto.viewmodel.BaseViewModel;
import com.zaltatro.android.auto.viewmodel.RequestStatus;
import com.zaltatro.android.auto.viewmodel.StatusLiveData;
import com.zaltatro.ultimatetv.api.UltimateSongApi;
import com.zaltatro.ultimatetv.api.model.Response;
import com.zaltatro.ultimatetv.entity.TopListGroupList;

public class RankListLoader extends BaseViewModel<Response<TopListGroupList>> {

    @SuppressLint("CheckResult")
    public void loadToplist(MutableLiveData<Response<TopListGroupList>> playListData, StatusLiveData<RequestStatus> statusLiveData) {
        loadData(UltimateSongApi.getToplistList(), playListData, statusLiveData);
    }
}
