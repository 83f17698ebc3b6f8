package com.zaltatro.android.auto.ui.fragment.rank;

import androidx.lifecycle.MutableLiveData;

import com.zaltatro.android.auto.viewmodel.BaseViewModel2;
import com.zaltatro.ultimatetv.api.model.Response;
import com.zaltatro.ultimatetv.entity.SongList;

public class RankViewModel extends BaseViewModel2 {

    public MutableLiveData<Response<SongList>> songListLiveData = new MutableLiveData<>();

    public RankViewModel() {
        repository = new TopSongListViewModel();
    }

    /**
     * Relies on the constructor having set the repository to TopSongListViewModel. Data goes to
     * songListLiveData and state to statusLiveData.
     */
    public void loadSongList(final String topId, final int page, final int pageSize) {
        ((TopSongListViewModel) repository).loadTopSongList(topId, page, pageSize, songListLiveData, statusLiveData);
    }
}
