/*
 * Holds the song-list LiveData that the daily recommendation page observes. Loading is delegated
 * to a DailyRecRepository, which fills it together with the inherited status LiveData.
 */
package com.zaltatro.android.auto.ui.fragment.daliyrec;

import androidx.lifecycle.MutableLiveData;

import com.zaltatro.android.auto.viewmodel.BaseViewModel2;
import com.zaltatro.ultimatetv.api.model.Response;
import com.zaltatro.ultimatetv.entity.SongList;

public class DailyRecViewModel extends BaseViewModel2 {
    public MutableLiveData<Response<SongList>> songListLiveData;

    public DailyRecViewModel() {
        this.songListLiveData = new MutableLiveData<>();
        this.repository = new DailyRecRepository();
    }

    /**
     * Casts the inherited repository that the constructor set.
     */
    public void loadDailyRecList() {
        ((DailyRecRepository) this.repository).loadDailyRecommend(this.songListLiveData, this.statusLiveData);
    }
}
