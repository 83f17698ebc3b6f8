/*
 * Fetches one page of first-publish songs for a region through UltimateSongApi. Each response goes
 * through ResponseHelper.handleResponse with the page, the API name and the region id as text. The
 * resulting stream is handed to the inherited loadData, together with the target LiveData and the
 * status holder.
 */
package com.zaltatro.android.auto.ui.fragment.newsong;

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

public class NewSongLoader extends BaseViewModel<Response<SongList>> {

    @SuppressLint("CheckResult")
    public void loadTopList(int topId, int page, int pageSize, MutableLiveData<Response<SongList>> data, StatusLiveData<RequestStatus> status) {
        loadData(UltimateSongApi.getFirstPublishSongList(page, pageSize, topId)
                .flatMap(response -> checkResponse(page, topId, response)), data, status);
    }

    /**
     * Being static, this method uses only its arguments; the lambda in loadTopList passes it the
     * page and topId of the current call.
     */
    private static ObservableSource checkResponse(int page, int topId, Response<SongList> response) throws Exception {
        return ResponseHelper.handleResponse(response, page, "getFirstPublishSongList", String.valueOf(topId));
    }
}
