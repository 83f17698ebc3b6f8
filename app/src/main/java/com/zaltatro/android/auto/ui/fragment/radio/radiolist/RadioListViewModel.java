/*
 * Loads radio groups and one station's songs through repositories for the list screen. The
 * constructor stores a group repository that loadData uses to fill radioLiveData and
 * requestStatus; requestRadio fills songLiveData.
 */
package com.zaltatro.android.auto.ui.fragment.radio.radiolist;

import androidx.lifecycle.MutableLiveData;

import repository.RadioGroupRepository;
import repository.RadioListRepository;

import com.zaltatro.android.auto.viewmodel.BaseViewModel2;
import com.zaltatro.ultimatetv.api.model.Response;
import com.zaltatro.ultimatetv.entity.RadioList;
import com.zaltatro.ultimatetv.entity.SongList;

public class RadioListViewModel extends BaseViewModel2 {
    public MutableLiveData<Response<RadioList>> radioLiveData = new MutableLiveData<Response<RadioList>>();
    public MutableLiveData<Response<SongList>> songLiveData = new MutableLiveData<Response<SongList>>();
    public RadioListRepository repository;

    public RadioListViewModel() {
        groupRepository = new RadioGroupRepository();
    }

    /**
     * The song repository is made on first use and kept for later calls.
     */
    public void requestRadio(String radioId) {
        if (repository == null) {
            repository = new RadioListRepository();
        }
        repository.loadSongs(radioId, songLiveData, null);
    }

    /**
     * The cast depends on the constructor having set groupRepository to a RadioGroupRepository.
     */
    @Override
    public void loadData() {
        ((RadioGroupRepository) groupRepository).loadGroups(radioLiveData, requestStatus);
    }

}
