/*
 * Exposes three LiveData results for the bought screen and routes each load to its own model, so
 * songs, albums and programs are requested independently. The three models share songStatus, so
 * the observed status is that of whichever request changed it last, whatever its type.
 */
package com.zaltatro.android.auto.ui.fragment.bought;

import androidx.lifecycle.MutableLiveData;

import com.zaltatro.android.auto.viewmodel.BaseViewModel2;
import com.zaltatro.android.auto.viewmodel.RequestStatus;
import com.zaltatro.android.auto.viewmodel.StatusLiveData;
import com.zaltatro.ultimatetv.api.model.Response;
import com.zaltatro.ultimatetv.entity.AlbumList;
import com.zaltatro.ultimatetv.entity.LongAudioBugProgramList;
import com.zaltatro.ultimatetv.entity.SongList;

/**
 * The purchased songs, albums and audiobooks, one page per request. All three report their request
 * state through songStatus.
 */
public class BoughtViewModel extends BaseViewModel2 {
    public final StatusLiveData<RequestStatus> songStatus = new StatusLiveData<>();
    public final MutableLiveData<Response<SongList>> songResponse = new MutableLiveData<>();
    public final MutableLiveData<Response<AlbumList>> albumResponse = new MutableLiveData<>();
    public final MutableLiveData<Response<LongAudioBugProgramList>> programResponse = new MutableLiveData<>();

    private final BoughtAlbumModel songModel = new BoughtAlbumModel();
    private final BoughtAlbumViewModel albumModel = new BoughtAlbumViewModel();
    private final BoughtProgramViewModel programModel = new BoughtProgramViewModel();

    /**
     * Fetches one page of purchased songs through the song model.
     */
    public void loadBoughtSongs(int page, int pageSize) {
        songModel.loadBoughtAlbums(page, pageSize, songResponse, songStatus);
    }

    public void loadBoughtAlbums(int page, int pageSize) {
        albumModel.loadAlbumPage(page, pageSize, albumResponse, songStatus);
    }

    public void loadBoughtPrograms(int page, int pageSize) {
        programModel.loadProgramPage(page, pageSize, programResponse, songStatus);
    }

    @Override
    protected void onCleared() {
        super.onCleared();
        // All three models are cancelled together after the inherited clearing.
        songModel.cancel();
        albumModel.cancel();
        programModel.cancel();
    }
}
