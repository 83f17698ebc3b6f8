/*
 * Fetches the daily recommended song list through the API and passes each response through
 * ResponseHelper.handleResponse. The inherited loadData then pushes the results and the request
 * status into the LiveData objects the caller supplies.
 */
package com.zaltatro.android.auto.ui.fragment.daliyrec;

import android.annotation.SuppressLint;

import androidx.lifecycle.MutableLiveData;

import com.zaltatro.android.auto.viewmodel.BaseViewModel;
import com.zaltatro.android.auto.viewmodel.RequestStatus;
import com.zaltatro.android.auto.viewmodel.StatusLiveData;
import com.zaltatro.android.common.ResponseHelper;
import com.zaltatro.ultimatetv.api.UltimateSongApi;
import com.zaltatro.ultimatetv.api.model.Response;
import com.zaltatro.ultimatetv.entity.SongList;

import io.reactivex.ObservableSource;

public class DailyRecRepository extends BaseViewModel<Response<SongList>> {
    @SuppressLint({"CheckResult"})
    public void loadDailyRecommend(MutableLiveData<Response<SongList>> songListLiveData, StatusLiveData<RequestStatus> requestStatusLiveData) {
        loadData(UltimateSongApi.getDailyRecommendList().flatMap(response -> convertResponse(response)), songListLiveData, requestStatusLiveData);
    }

    /**
     * Passes -1, the API name and an empty string unchanged to handleResponse; the source it
     * returns replaces the raw response in the stream.
     */
    private static ObservableSource convertResponse(Response response) throws Exception {
        return ResponseHelper.handleResponse(response, -1, "getDailyRecommendList", "");
    }
}
