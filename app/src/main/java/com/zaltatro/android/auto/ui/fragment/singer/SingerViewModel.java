/*
 * Gives a singer screen four LiveData outputs (all songs, hot songs, purchased songs and albums)
 * that share the base class statusLiveData. Song requests go to the inherited repository, set in
 * the constructor to a SingerSongListViewModel, and album requests go to a separate
 * AlbumListViewModel. Each load method names its target LiveData, so results from different
 * requests land in different streams.
 */
package com.zaltatro.android.auto.ui.fragment.singer;

import androidx.lifecycle.MutableLiveData;

import com.zaltatro.android.auto.viewmodel.BaseViewModel2;
import com.zaltatro.ultimatetv.api.model.Response;
import com.zaltatro.ultimatetv.entity.AlbumList;
import com.zaltatro.ultimatetv.entity.SongList;

public class SingerViewModel  extends BaseViewModel2{

    public MutableLiveData<Response<SongList>> songsLiveData = new MutableLiveData<>();
    public MutableLiveData<Response<AlbumList>> albumsLiveData = new MutableLiveData<>();
    public MutableLiveData<Response<SongList>> hotSongsLiveData = new MutableLiveData<>();
    public MutableLiveData<Response<SongList>> purchasedSongsLiveData = new MutableLiveData<>();

    private final AlbumListViewModel albumRepository;

    public SingerViewModel() {
        super();
        // The three song loaders cast repository to SingerSongListViewModel, so this assignment
        // must keep that type or they throw ClassCastException.
        repository = new SingerSongListViewModel();
        albumRepository = new AlbumListViewModel();
    }

    public void loadAlbums(String singerId, int page, int pageSize, int albumTag) {
        // Album loads report into the same statusLiveData as the song loads.
        albumRepository.loadSingerAlbumList(singerId, page, pageSize, albumTag, albumsLiveData, statusLiveData);
    }

    public void loadPurchasedSongs(String singerId, int page, int pageSize ) {
        ((SingerSongListViewModel)repository).loadSingerSongsIdentityTwo(singerId, page, pageSize, purchasedSongsLiveData, statusLiveData);
    }

    public void loadHotSongs(String singerId, int page, int pageSize ) {
        ((SingerSongListViewModel)repository).loadSingerSongsIdentityOne(singerId, page, pageSize, hotSongsLiveData, statusLiveData);
    }


    public void loadSongs(String singerId, int page, int pageSize ) {
        ((SingerSongListViewModel)repository).loadSingerSongs(singerId, page, pageSize,songsLiveData, statusLiveData);
    }
}
