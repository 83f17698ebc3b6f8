/*
 * Offers two sources for the same recent-song LiveData: fetchRecentSongs from RecentSongRepository
 * and getRecentSongs from RecentSongUtil. Both go through the inherited loadData with the caller's
 * status LiveData. RecentPlayViewModel calls only the cached one.
 */
package com.zaltatro.android.auto.ui.fragment.recent;

import androidx.lifecycle.MutableLiveData;

import com.zaltatro.android.auto.utils.RecentSongUtil;
import com.zaltatro.android.auto.viewmodel.BaseViewModel;
import com.zaltatro.android.auto.viewmodel.RequestStatus;
import com.zaltatro.android.auto.viewmodel.StatusLiveData;
import com.zaltatro.android.common.utils.RecentSongRepository;
import com.zaltatro.ultimatetv.api.model.Response;
import com.zaltatro.ultimatetv.data.entity.RecentSongLocal;

import java.util.List;

public class RecentSongsLoader extends BaseViewModel<Response<List<RecentSongLocal>>> {

    public void loadRecentSongs(MutableLiveData<Response<List<RecentSongLocal>>> recentSongsData, StatusLiveData<RequestStatus> statusLiveData) {
        loadData(RecentSongRepository.fetchRecentSongs(), recentSongsData, statusLiveData);
    }

    public void loadCachedRecentSongs(MutableLiveData<Response<List<RecentSongLocal>>> recentSongsData, StatusLiveData<RequestStatus> statusLiveData) {
        loadData(RecentSongUtil.getRecentSongs(), recentSongsData, statusLiveData);
    }
}
