/*
 * Exposes the get and set auto-play-mode requests to the UI. The fetch posts into
 * autoPlayModeInfoLiveData, the set posts into setAutoPlayModeLiveData, and both report progress
 * through the inherited statusLiveData. Each request helper is created on first use and reused for
 * later calls.
 */
package com.zaltatro.android.auto.ui.fragment.setting;

import androidx.lifecycle.MutableLiveData;

import com.zaltatro.android.auto.viewmodel.BaseViewModel2;
import com.zaltatro.ultimatetv.api.model.Response;
import com.zaltatro.ultimatetv.entity.AutoPlayModeInfo;

public class AutoPlayModeViewModel extends BaseViewModel2 {

    public MutableLiveData<Response<AutoPlayModeInfo>> autoPlayModeInfoLiveData = new MutableLiveData<>();

    public MutableLiveData<Response> setAutoPlayModeLiveData = new MutableLiveData<>();

    private GetAutoPlayModeInfoViewModel getInfoRequest;

    private SetAutoPlayModeViewModel setModeRequest;

    public void fetchAutoPlayModeInfo() {
        if (getInfoRequest == null) {
            getInfoRequest = new GetAutoPlayModeInfoViewModel();
        }
        getInfoRequest.requestAutoPlayModeInfo(autoPlayModeInfoLiveData, statusLiveData);
    }

    public void setAutoPlayMode(int supportDevPlaylist, int supportAutoPlay, AutoPlayModeInfo.Ext ext) {
        if (setModeRequest == null) {
            setModeRequest = new SetAutoPlayModeViewModel();
        }
        // The two support flags and ext are forwarded unchanged; callers such as
        // AutoPlayModeFragment decide their values.
        setModeRequest.requestSetAutoPlayMode(setAutoPlayModeLiveData, statusLiveData, supportDevPlaylist, supportAutoPlay, ext);
    }

}
