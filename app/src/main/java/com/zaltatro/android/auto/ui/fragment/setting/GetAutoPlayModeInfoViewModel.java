/*
 * Wraps the API call that fetches the current auto-play mode info. The inherited loadData runs the
 * call, posts the response into the caller's live data, and reports request status into the
 * caller's status live data.
 */
package com.zaltatro.android.auto.ui.fragment.setting;

import androidx.lifecycle.MutableLiveData;

import com.zaltatro.android.auto.viewmodel.BaseViewModel;
import com.zaltatro.android.auto.viewmodel.RequestStatus;
import com.zaltatro.android.auto.viewmodel.StatusLiveData;
import com.zaltatro.ultimatetv.api.UltimateSongApi;
import com.zaltatro.ultimatetv.api.model.Response;
import com.zaltatro.ultimatetv.entity.AutoPlayModeInfo;

/**
 * Description: 获取自动播放模式信息.
 */
public class GetAutoPlayModeInfoViewModel extends BaseViewModel<Response<AutoPlayModeInfo>> {

    /**
     * 获取自动播放模式信息
     * @param autoPlayModeInfoMutableLiveData 播放模式信息数据.
     * @param requestStatusStatusLiveData 请求状态.
     */
    public void requestAutoPlayModeInfo(MutableLiveData<Response<AutoPlayModeInfo>> autoPlayModeInfoMutableLiveData, StatusLiveData<RequestStatus> requestStatusStatusLiveData) {
        // Neither live data is owned here; the caller passes in the objects it observes, so
        // results reach the calling view model directly.
        loadData(UltimateSongApi.getAutoPlayModeInfo(), autoPlayModeInfoMutableLiveData, requestStatusStatusLiveData);
    }
}
