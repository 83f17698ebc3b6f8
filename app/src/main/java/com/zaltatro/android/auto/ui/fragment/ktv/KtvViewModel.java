/*
 * Loads the accompaniment for a song. requestAccompaniment passes the song id and both LiveData
 * holders to the repository's loadAccompaniment, which fills accompanimentResult and commandEvent
 * for observers.
 */
package com.zaltatro.android.auto.ui.fragment.ktv;

import androidx.lifecycle.MutableLiveData;

import com.zaltatro.android.auto.viewmodel.BaseViewModel2;
import com.zaltatro.android.auto.viewmodel.RequestStatus;
import com.zaltatro.android.auto.viewmodel.StatusLiveData;
import com.zaltatro.ultimatetv.api.model.Response;
import com.zaltatro.ultimatetv.entity.Accompaniment;

public class KtvViewModel extends BaseViewModel2 {

    public KtvViewModel() {
        // The inherited repository is set here, and requestAccompaniment relies on it being an
        // AccompanimentViewModel for its cast.
        repository = new AccompanimentViewModel();
    }

    public MutableLiveData<Response<Accompaniment>> accompanimentResult = new MutableLiveData<>();

    public final StatusLiveData<RequestStatus> commandEvent = new StatusLiveData<>();

    public void requestAccompaniment(String songId) {
        ((AccompanimentViewModel) repository).loadAccompaniment(songId, accompanimentResult, commandEvent);
    }
}
