/*
 * Fetches the list of radio groups. loadGroups passes the UltimateSongApi.getRadioList request,
 * together with the caller's data and status LiveData, to the inherited loadData.
 */
package repository;

import androidx.lifecycle.MutableLiveData;

import com.zaltatro.android.auto.viewmodel.BaseViewModel;
import com.zaltatro.android.auto.viewmodel.RequestStatus;
import com.zaltatro.android.auto.viewmodel.StatusLiveData;
import com.zaltatro.ultimatetv.api.UltimateSongApi;
import com.zaltatro.ultimatetv.api.model.Response;
import com.zaltatro.ultimatetv.entity.RadioList;

/** Loads the radio groups shown by the radio category and radio list pages. */
public class RadioGroupRepository extends BaseViewModel<Response<RadioList>> {

    /**
     * The request takes no arguments. The caller creates both LiveData objects and observes them.
     */
    public void loadGroups(MutableLiveData<Response<RadioList>> data, StatusLiveData<RequestStatus> status) {
        loadData(UltimateSongApi.getRadioList(), data, status);
    }
}
