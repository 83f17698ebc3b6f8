/*
 * Holds the radio group response and load status for the category screen and fetches them through
 * a group repository stored in the constructor. loadData fills radioLiveData and requestStatus;
 * requestRadio fetches one station's songs into songLiveData.
 */
package com.zaltatro.android.auto.ui.fragment.radio.radiocategory;

import androidx.lifecycle.MutableLiveData;

import repository.RadioGroupRepository;
import repository.RadioListRepository;

import com.zaltatro.android.auto.viewmodel.BaseViewModel2;
import com.zaltatro.ultimatetv.api.model.Response;
import com.zaltatro.ultimatetv.entity.RadioList;
import com.zaltatro.ultimatetv.entity.SongList;

public class RadioCategoryViewModel extends BaseViewModel2 {
    public MutableLiveData<Response<RadioList>> radioLiveData = new MutableLiveData<Response<RadioList>>();
    public MutableLiveData<Response<SongList>> songLiveData = new MutableLiveData<Response<SongList>>();
    public RadioListRepository repository;

    public RadioCategoryViewModel() {
        groupRepository = new RadioGroupRepository();
    }

    /**
     * The song repository is created on the first call and reused by later ones.
     */
    public void requestRadio(String radioId) {
        if (repository == null) {
            repository = new RadioListRepository();
        }
        repository.loadSongs(radioId, songLiveData, null);
    }

    /**
     * Relies on the constructor having stored a RadioGroupRepository in groupRepository; the cast
     * fails for any other type.
     */
    @Override
    public void loadData() {
        ((RadioGroupRepository) groupRepository).loadGroups(radioLiveData, requestStatus);
    }

}
