/*
 * Fetches the song list of a single radio. loadSongs builds the request with
 * UltimateSongApi.getRadioSongList for the given id and passes it, with the caller's data and
 * status LiveData, to the inherited loadData.
 */
package repository;

import androidx.lifecycle.MutableLiveData;

import com.zaltatro.android.auto.viewmodel.BaseViewModel;
import com.zaltatro.android.auto.viewmodel.RequestStatus;
import com.zaltatro.android.auto.viewmodel.StatusLiveData;
import com.zaltatro.ultimatetv.api.UltimateSongApi;
import com.zaltatro.ultimatetv.api.model.Response;
import com.zaltatro.ultimatetv.entity.SongList;

/** Loads the songs of one radio. */
public class RadioListRepository extends BaseViewModel<Response<SongList>> {

    /**
     * radioId goes into the request as it is; this method does not check it for null or empty.
     */
    public void loadSongs(String radioId, MutableLiveData<Response<SongList>> data, StatusLiveData<RequestStatus> status) {
        loadData(UltimateSongApi.getRadioSongList(radioId), data, status);
    }
}
