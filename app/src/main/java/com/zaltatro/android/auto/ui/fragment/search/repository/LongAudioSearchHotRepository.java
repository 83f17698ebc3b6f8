/*
 * Fetches the long-audio search hot list in one request with no paging or keyword. It passes the
 * request to loadData with the caller's live data and status holders.
 */
package com.zaltatro.android.auto.ui.fragment.search.repository;

import androidx.lifecycle.MutableLiveData;

import com.zaltatro.android.auto.viewmodel.BaseViewModel;
import com.zaltatro.android.auto.viewmodel.RequestStatus;
import com.zaltatro.android.auto.viewmodel.StatusLiveData;
import com.zaltatro.ultimatetv.api.UltimateLongAudioApi;
import com.zaltatro.ultimatetv.api.model.Response;
import com.zaltatro.ultimatetv.entity.LongAudioSearchHotList;

public class LongAudioSearchHotRepository extends BaseViewModel<Response<LongAudioSearchHotList>> {
    public void loadSearchHot(MutableLiveData<Response<LongAudioSearchHotList>> livedata, StatusLiveData<RequestStatus> status) {
        loadData(UltimateLongAudioApi.getSearchHot(), livedata, status);
    }
}
