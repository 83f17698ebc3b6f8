package repository;

import androidx.lifecycle.MutableLiveData;

import com.zaltatro.android.auto.viewmodel.BaseViewModel;
import com.zaltatro.android.auto.viewmodel.RequestStatus;
import com.zaltatro.android.auto.viewmodel.StatusLiveData;
import com.zaltatro.ultimatetv.api.UltimateSongApi;
import com.zaltatro.ultimatetv.api.model.Response;
import com.zaltatro.ultimatetv.entity.PlaylistList;
import com.zaltatro.ultimatetv.entity.SongBehavior;

/**
 * Loads the personal recommended playlists for the listening behaviours given.
 */
public class BehaviorPlaylistRepository extends BaseViewModel<Response<PlaylistList>> {

    /**
     * categoryShorting is handed to the server as it is; the result and the request state go to
     * the caller's LiveData.
     */
    public void loadPlaylists(int page, int pageSize, SongBehavior[] behaviors,
                              MutableLiveData<Response<PlaylistList>> data,
                              StatusLiveData<RequestStatus> status, boolean categoryShorting) {
        loadData(UltimateSongApi.getPersonalRecommendPlaylist(page, pageSize, behaviors, categoryShorting), data, status);
    }
}
