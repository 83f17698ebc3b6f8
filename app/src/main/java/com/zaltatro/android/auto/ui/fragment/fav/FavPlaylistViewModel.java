/*
 * Holds separate LiveData for self-built and collected playlists and forwards page requests to a
 * FavPlaylistRepository, with the inherited statusLiveData carrying request state for both.
 */
package com.zaltatro.android.auto.ui.fragment.fav;

import androidx.lifecycle.MutableLiveData;

import com.zaltatro.android.auto.viewmodel.BaseViewModel2;
import com.zaltatro.ultimatetv.api.model.Response;
import com.zaltatro.ultimatetv.entity.PlaylistList;

public class FavPlaylistViewModel extends BaseViewModel2 {
    public MutableLiveData<Response<PlaylistList>> selfBuiltPlaylistData = new MutableLiveData<>();
    public MutableLiveData<Response<PlaylistList>> favPlaylistData = new MutableLiveData<>();


    public FavPlaylistViewModel() {
        // Both fetch methods cast repository to FavPlaylistRepository, so this field must keep
        // that type.
        repository = new FavPlaylistRepository();
    }

    public void fetchSelfBuiltPlaylists(int page, int pageSize) {
        ((FavPlaylistRepository) repository).loadSelfBuiltPlaylistPage(page, pageSize, selfBuiltPlaylistData, statusLiveData);
    }

    public void fetchFavPlaylists(int page, int pageSize) {
        ((FavPlaylistRepository) repository).loadFavPlaylistPage(page, pageSize, favPlaylistData, statusLiveData);
    }
}
