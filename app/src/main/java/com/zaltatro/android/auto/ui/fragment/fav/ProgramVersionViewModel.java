/*
 * Fetches the program list version with a single request and delivers it through the live data
 * holders the caller passes in.
 */
package com.zaltatro.android.auto.ui.fragment.fav;

import androidx.lifecycle.MutableLiveData;

import com.zaltatro.android.auto.viewmodel.BaseViewModel;
import com.zaltatro.android.auto.viewmodel.RequestStatus;
import com.zaltatro.android.auto.viewmodel.StatusLiveData;
import com.zaltatro.ultimatetv.api.UltimateSongApi;
import com.zaltatro.ultimatetv.api.model.Response;
import com.zaltatro.ultimatetv.entity.ProgramVersion;

public class ProgramVersionViewModel extends BaseViewModel<Response<ProgramVersion>> {
    /**
     * 加载节目单版本号
     */
    public void loadProgramVersion(MutableLiveData<Response<ProgramVersion>> programVersionData,
                                   StatusLiveData<RequestStatus> statusLiveData) {
        // No request parameters are needed; the inherited loadData takes the API observable
        // together with both holders.
        loadData(UltimateSongApi.getProgramVersion(), programVersionData, statusLiveData);
    }
}
