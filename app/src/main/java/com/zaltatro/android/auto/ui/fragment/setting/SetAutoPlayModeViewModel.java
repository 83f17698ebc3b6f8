/*
 * Wraps the API call that sets the auto-play mode. The inherited loadData runs the call built from
 * the two support flags and the ext, posts the plain Response into the caller's live data, and
 * reports request status into the caller's status live data.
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
 * Description: 设置自动播放模式.
 */
public class SetAutoPlayModeViewModel extends BaseViewModel<Response> {

    /**
     * 设置自动播放模式.
     * @param autoPlayModeInfoMutableLiveData 请求结果数据.
     * @param requestStatusStatusLiveData 请求状态.
     * @param supportDevPlaylist 是否支持设备歌单.
     * @param supportAutoPlay 是否支持自动播放.
     * @param ext 扩展信息
     */
    public void requestSetAutoPlayMode(MutableLiveData<Response> autoPlayModeInfoMutableLiveData, StatusLiveData<RequestStatus> requestStatusStatusLiveData,
                                       int supportDevPlaylist, int supportAutoPlay, AutoPlayModeInfo.Ext ext) {
        // The flags and ext are passed to the API call unchanged; this class does no validation of
        // them.
        loadData(UltimateSongApi.setAutoPlayMode(supportDevPlaylist, supportAutoPlay, ext), autoPlayModeInfoMutableLiveData, requestStatusStatusLiveData);
    }
}
