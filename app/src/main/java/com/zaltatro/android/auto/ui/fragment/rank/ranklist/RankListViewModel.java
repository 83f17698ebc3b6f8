/*
 * Reuses SongListViewModel but replaces its repository with a RankListLoader, and adds topListData
 * to receive the grouped rank list.
 */
package com.zaltatro.android.auto.ui.fragment.rank.ranklist;

import androidx.lifecycle.MutableLiveData;

import com.zaltatro.android.auto.ui.fragment.songlist.SongListViewModel;
import com.zaltatro.ultimatetv.api.model.Response;
import com.zaltatro.ultimatetv.entity.TopListGroupList;

public class RankListViewModel extends SongListViewModel {
    public MutableLiveData<Response<TopListGroupList>> topListData = new MutableLiveData<>();

    public RankListViewModel() {
        // The repository must stay a RankListLoader, or the cast in loadTopList throws
        // ClassCastException.
        repository = new RankListLoader();
    }

    /**
     * Results go to topListData and progress to statusLiveData.
     */
    public void loadTopList() {
        ((RankListLoader) repository).loadToplist(topListData, statusLiveData);
    }
}
