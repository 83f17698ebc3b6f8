/*
 * Turns the recommend-song answer into a bare List<Song> before the inherited loadData gets it, so
 * observers of data see songs rather than a Response wrapper.
 */
package recommend;

import androidx.lifecycle.MutableLiveData;

import com.zaltatro.android.auto.viewmodel.BaseViewModel;
import com.zaltatro.android.auto.viewmodel.RequestStatus;
import com.zaltatro.android.auto.viewmodel.StatusLiveData;
import com.zaltatro.ultimatetv.api.UltimateSongApi;
import com.zaltatro.ultimatetv.api.model.Response;
import com.zaltatro.ultimatetv.entity.Song;
import com.zaltatro.ultimatetv.entity.SongList;

import java.util.ArrayList;
import java.util.List;

/**
 * Loads the recommended songs as a plain list; a failed answer gives an empty list.
 */
public class RecommendSongModel extends BaseViewModel<List<Song>> {

    public void loadRecommendSongs(MutableLiveData<List<Song>> data, StatusLiveData<RequestStatus> status) {
        loadData(UltimateSongApi.getRecommendSongList().map(RecommendSongModel::songsOf), data, status);
    }

    private static List<Song> songsOf(Response<SongList> response) {
        // Any null step or a non-success answer maps to a new empty list rather than null, so
        // observers never need a null check.
        if (response == null || !response.isSuccess() || response.data == null || response.data.list == null) {
            return new ArrayList<>();
        }
        return new ArrayList<>(response.data.list);
    }
}
