/*
 * Hands the theme-songs request for systemId, with the caller's data and status live data, to the
 * inherited loadData; nothing is returned, so the caller reads the result and the request state
 * from those live data.
 */
package playlist;

import androidx.lifecycle.MutableLiveData;

import com.zaltatro.android.auto.viewmodel.BaseViewModel;
import com.zaltatro.android.auto.viewmodel.RequestStatus;
import com.zaltatro.android.auto.viewmodel.StatusLiveData;
import com.zaltatro.ultimatetv.api.UltimateSongApi;
import com.zaltatro.ultimatetv.api.model.Response;
import com.zaltatro.ultimatetv.entity.SongList;

/**
 * Loads the songs of a system (theme, "moment") playlist by its id.
 */
public class PlaylistModel extends BaseViewModel<Response<SongList>> {

    public void loadPlaylistDetail(MutableLiveData<Response<SongList>> data, StatusLiveData<RequestStatus> status,
                                   String systemId) {
        loadData(UltimateSongApi.getThemeSongs(systemId), data, status);
    }
}
