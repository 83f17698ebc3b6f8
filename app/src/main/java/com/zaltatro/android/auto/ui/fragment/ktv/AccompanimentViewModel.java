package com.zaltatro.android.auto.ui.fragment.ktv;

import android.annotation.SuppressLint;

import androidx.lifecycle.MutableLiveData;

import com.zaltatro.android.auto.viewmodel.BaseViewModel;
import com.zaltatro.android.auto.viewmodel.RequestStatus;
import com.zaltatro.android.auto.viewmodel.StatusLiveData;
import com.zaltatro.ultimatetv.api.UltimateKtvApi;
import com.zaltatro.ultimatetv.api.model.Response;
import com.zaltatro.ultimatetv.entity.Accompaniment;

/**
 * 获取伴奏的viewModel
 */
public class AccompanimentViewModel extends BaseViewModel<Response<Accompaniment>> {

    /**
     * Hands the accompaniment request to BaseViewModel.loadData. The result goes to data and the
     * request state to statusLiveData, so nothing needs to be returned.
     */
    @SuppressLint("CheckResult")
    public void loadAccompaniment(String songId, MutableLiveData<Response<Accompaniment>> data, StatusLiveData<RequestStatus> statusLiveData) {
        loadData(UltimateKtvApi.getAccBySongId(songId), data, statusLiveData);
    }
}
