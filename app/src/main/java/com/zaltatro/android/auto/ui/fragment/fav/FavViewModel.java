/*
 * Holds the live data a favourites screen observes and forwards each load to a repository.
 * Playlist songs go through the FavSongRepository stored as the inherited repository. Collected
 * long-audio pages and lookups by id go through one lazily created FavLongAudioRepository. All
 * three loads report into the same inherited status holder.
 */
package com.zaltatro.android.auto.ui.fragment.fav;

import androidx.lifecycle.MutableLiveData;

import com.zaltatro.android.auto.entity.FavLongAudioPage;
import com.zaltatro.android.auto.viewmodel.BaseViewModel2;
import com.zaltatro.ultimatetv.api.model.Response;
import com.zaltatro.ultimatetv.entity.SongList;

import io.reactivex.annotations.NonNull;

public class FavViewModel extends BaseViewModel2 {

    public MutableLiveData<Response<SongList>> favSongListData = new MutableLiveData<>();

    public MutableLiveData<Response<FavLongAudioPage>> favPageData = new MutableLiveData<>();

    /**
     * Receives the results of loadFavByIds, kept apart from the paged results in favPageData.
     */
    public MutableLiveData<Response<FavLongAudioPage>> favIdsData = new MutableLiveData<>();

    private FavLongAudioRepository longAudioRepository;

    public FavViewModel() {
        repository = new FavSongRepository();
    }

    public void loadFavPage(int page, int pageSize) {
      // Created on first use and then reused by both long-audio loads.
      if (longAudioRepository == null) {
        longAudioRepository = new FavLongAudioRepository();
      }
      longAudioRepository.loadCollectedProgramPage(page, pageSize, favPageData, statusLiveData);
    }

    public void loadFavByIds(@NonNull String[] ids) {
      if (longAudioRepository == null) {
        longAudioRepository = new FavLongAudioRepository();
      }
      longAudioRepository.loadProgramInfos(ids, favIdsData, statusLiveData);
    }

    public void loadPlaylistSongs(String playListId, int start, int pageSize, String sourceType) {
        ((FavSongRepository) repository).loadSongsInPlaylist(playListId, start, pageSize, sourceType, favSongListData, statusLiveData);
    }
}
