package repository;

import androidx.lifecycle.MutableLiveData;

import com.zaltatro.android.auto.viewmodel.BaseViewModel;
import com.zaltatro.android.auto.viewmodel.RequestStatus;
import com.zaltatro.android.auto.viewmodel.StatusLiveData;
import com.zaltatro.ultimatetv.api.UltimateSongApi;
import com.zaltatro.ultimatetv.api.model.Response;
import com.zaltatro.ultimatetv.entity.PlaylistList;

/**
 * Loads the moment (theme) playlists shown first on the recommend page when the channel shows them.
 */
public class PlaylistRepository extends BaseViewModel<Response<PlaylistList>> {

    public void loadPlaylists(MutableLiveData<Response<PlaylistList>> data, StatusLiveData<RequestStatus> status) {
        loadData(UltimateSongApi.getThemeRecommend(), data, status);
    }
}
