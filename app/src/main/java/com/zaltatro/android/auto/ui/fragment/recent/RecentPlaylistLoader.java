package com.zaltatro.android.auto.ui.fragment.recent;

import androidx.lifecycle.MutableLiveData;

import com.zaltatro.android.auto.viewmodel.BaseViewModel;
import com.zaltatro.android.auto.viewmodel.RequestStatus;
import com.zaltatro.android.auto.viewmodel.StatusLiveData;
import com.zaltatro.android.common.utils.RecentSongRepository;
import com.zaltatro.ultimatetv.api.model.Response;
import com.zaltatro.ultimatetv.data.entity.RecentPlaylist;

import java.util.List;

/**
 * Loads recent playlists from RecentSongRepository into the caller's LiveData and status.
 */
public class RecentPlaylistLoader extends BaseViewModel<Response<List<RecentPlaylist>>> {

    public void loadRecentPlaylists(MutableLiveData<Response<List<RecentPlaylist>>> recentPlaylist, StatusLiveData<RequestStatus> statusLiveData) {
        loadData(RecentSongRepository.fetchRecentPlaylists(), recentPlaylist, statusLiveData);
    }
}
