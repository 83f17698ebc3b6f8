package playlist;

import androidx.lifecycle.MutableLiveData;

import com.zaltatro.android.auto.viewmodel.BaseViewModel;
import com.zaltatro.android.auto.viewmodel.RequestStatus;
import com.zaltatro.android.auto.viewmodel.StatusLiveData;
import com.zaltatro.ultimatetv.api.UltimateSongApi;
import com.zaltatro.ultimatetv.api.model.Response;
import com.zaltatro.ultimatetv.entity.SongList;

/**
 * Loads the songs of a playlist by its id (the first page, as the list pages load it).
 */
public class PlaylistModel extends BaseViewModel<Response<SongList>> {

    private static final int PAGE_SIZE = 50;

    public void loadPlaylistDetail(MutableLiveData<Response<SongList>> data, StatusLiveData<RequestStatus> status,
                                   String playlistId) {
        loadData(UltimateSongApi.getSongListInPlayListV2(playlistId, 1, PAGE_SIZE), data, status);
    }
}
