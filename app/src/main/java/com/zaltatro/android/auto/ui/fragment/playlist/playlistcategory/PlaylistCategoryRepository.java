package com.zaltatro.android.auto.ui.fragment.playlist.playlistcategory;

import androidx.lifecycle.MutableLiveData;

import com.zaltatro.android.auto.viewmodel.BaseViewModel;
import com.zaltatro.android.auto.viewmodel.RequestStatus;
import com.zaltatro.android.auto.viewmodel.StatusLiveData;
import com.zaltatro.ultimatetv.api.UltimateSongApi;
import com.zaltatro.ultimatetv.api.model.Response;
import com.zaltatro.ultimatetv.entity.PlaylistCategoryGroupList;
import com.zaltatro.ultimatetv.entity.PlaylistList;
import com.zaltatro.ultimatetv.entity.SongBehavior;

import io.reactivex.disposables.Disposable;

/**
 * Requests of the playlist category page: the categories, and the playlists of the recommend tab,
 * of one category, or of the personal recommendation.
 */
public class PlaylistCategoryRepository extends BaseViewModel<Object> {
    private Disposable playlistRequest;

    public void loadCategories(MutableLiveData<Response<PlaylistCategoryGroupList>> data,
                               StatusLiveData<RequestStatus> status) {
        loadData(UltimateSongApi.getPlaylistCategoryList(), data, status);
    }

    /**
     * A null categoryId loads the recommended playlists.
     */
    public void loadPlaylists(String categoryId, int page, int pageSize,
                              MutableLiveData<Response<PlaylistList>> data, StatusLiveData<RequestStatus> status) {
        // The request of the tab selected before would otherwise land on this tab's list.
        if (playlistRequest != null) {
            playlistRequest.dispose();
        }
        if (categoryId == null) {
            playlistRequest = loadData(UltimateSongApi.getNewRecommendPlaylistV2(page, pageSize, ""), data, status);
        } else {
            playlistRequest = loadData(UltimateSongApi.getNewClassifyPlaylist(page, pageSize, categoryId), data, status);
        }
    }

    public void loadPersonalPlaylists(int page, int pageSize, MutableLiveData<Response<PlaylistList>> data,
                                      StatusLiveData<RequestStatus> status) {
        if (playlistRequest != null) {
            playlistRequest.dispose();
        }
        playlistRequest = loadData(UltimateSongApi.getPersonalRecommendPlaylist(page, pageSize, new SongBehavior[0], false), data, status);
    }
}
