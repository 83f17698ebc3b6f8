/*
 * Requests one page of singers for an area code and sex type and hands the observable, with the
 * caller's LiveData and status holder, to the inherited loadData. Every call passes an empty
 * string and an empty int array as the API's last two arguments.
 */
package com.zaltatro.android.auto.ui.fragment.singer.singerlist;

import android.annotation.SuppressLint;

import androidx.lifecycle.MutableLiveData;

import com.zaltatro.android.auto.viewmodel.BaseViewModel;
import com.zaltatro.android.auto.viewmodel.RequestStatus;
import com.zaltatro.android.auto.viewmodel.StatusLiveData;
import com.zaltatro.ultimatetv.api.UltimateSongApi;
import com.zaltatro.ultimatetv.api.model.Response;
import com.zaltatro.ultimatetv.entity.SingerList;

import io.reactivex.Observable;

public class SingerListRepository extends BaseViewModel<Response<SingerList>> {

    @SuppressLint("CheckResult")
    public void fetchSingerList(int page, int pageSize, int areaCode, int sexType, MutableLiveData<Response<SingerList>> liveData, StatusLiveData<RequestStatus> statusLiveData) {
        Observable<Response<SingerList>> observable =
                UltimateSongApi.getSingerList(page, pageSize, areaCode, sexType, "", new int[0]);
        loadData(
                observable,
                liveData,
                statusLiveData);

    }
}
