/*
 * Fetches the tab-region config from the song API for the installed app version. It passes the
 * request, along with the data and status LiveData to fill, to the inherited loadData.
 */
package com.zaltatro.android.auto.ui.fragment.main;

import android.annotation.SuppressLint;

import androidx.lifecycle.MutableLiveData;

import com.zaltatro.android.auto.viewmodel.BaseViewModel;
import com.zaltatro.android.auto.viewmodel.RequestStatus;
import com.zaltatro.android.auto.viewmodel.StatusLiveData;
import com.zaltatro.common.app.KGCommonApplication;
import com.zaltatro.common.utils.SystemUtils;
import com.zaltatro.ultimatetv.api.UltimateSongApi;
import com.zaltatro.ultimatetv.api.model.Response;
import com.zaltatro.ultimatetv.entity.TabRegionConfig;

public class TabConfigRequest extends BaseViewModel<Response<TabRegionConfig>> {
    @SuppressLint("CheckResult")
    public void fetchTabConfig(MutableLiveData<Response<TabRegionConfig>> liveData,
                               StatusLiveData<RequestStatus> statusLiveData) {
        // The version code is read from the application context and sent as a decimal string.
        String versionCode = String.valueOf(SystemUtils.getVersionCode(KGCommonApplication.getContext()));
        loadData(UltimateSongApi.getDiyTabs(versionCode), liveData, statusLiveData);
    }
}
