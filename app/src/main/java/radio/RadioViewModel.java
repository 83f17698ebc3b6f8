package radio;

import androidx.lifecycle.MutableLiveData;

import com.zaltatro.android.auto.viewmodel.BaseViewModel;
import com.zaltatro.android.auto.viewmodel.BaseViewModel2;
import com.zaltatro.android.auto.viewmodel.RequestStatus;
import com.zaltatro.android.auto.viewmodel.StatusLiveData;
import com.zaltatro.ultimatetv.api.UltimateSongApi;
import com.zaltatro.ultimatetv.api.model.Response;
import com.zaltatro.ultimatetv.entity.SongList;

/**
 * Loads the songs of one radio station for the home page's radio cards.
 */
public class RadioViewModel extends BaseViewModel2 {

    public final MutableLiveData<Response<SongList>> radioSongListData = new MutableLiveData<>();

    private final RadioSongRequest request = new RadioSongRequest();

    public RadioViewModel() {
        repository = request;
    }

    /**
     * The song list goes to radioSongListData, the request state to statusLiveData. A new request
     * drops the one still running.
     */
    public void requestRadioSongs(String radioId) {
        request.cancel();
        request.load(radioId, radioSongListData, statusLiveData);
    }

    static class RadioSongRequest extends BaseViewModel<Response<SongList>> {
        void load(String radioId, MutableLiveData<Response<SongList>> data, StatusLiveData<RequestStatus> status) {
            loadData(UltimateSongApi.getRadioSongList(radioId), data, status);
        }
    }
}
