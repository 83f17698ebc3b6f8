/*
 * Holds LiveData for a main screen's favourites and starts their loading and a full cache clear.
 * Each load method creates its loader on the first call and keeps it in a field for reuse. It then
 * hands the loader the matching LiveData and status holder, so results arrive through those
 * observables rather than as return values. fetchFavPlaylists relies on the constructor having put
 * a FavPlaylistRepository into the inherited favPlaylistRepository field.
 */
package com.zaltatro.android.auto.ui.activity.main;

import androidx.lifecycle.MutableLiveData;

import com.zaltatro.AppPrefs;
import com.zaltatro.android.auto.db.KugouAutoDatabase;
import com.zaltatro.android.auto.ui.fragment.fav.FavLongAudioRepository;
import com.zaltatro.android.auto.ui.fragment.fav.FavPlaylistRepository;
import com.zaltatro.android.auto.ui.fragment.fav.FavPlaylistVersionViewModel;
import com.zaltatro.android.auto.ui.fragment.fav.FavSongRepository;
import com.zaltatro.android.auto.ui.fragment.fav.ProgramVersionViewModel;
import com.zaltatro.android.auto.viewmodel.BaseViewModel2;
import com.zaltatro.android.auto.viewmodel.RequestStatus;
import com.zaltatro.android.auto.viewmodel.StatusLiveData;
import com.zaltatro.common.utils.FavUtils;
import com.zaltatro.ultimatetv.api.model.Response;
import com.zaltatro.ultimatetv.entity.FavPlaylistVersion;
import com.zaltatro.ultimatetv.entity.PlaylistList;
import com.zaltatro.ultimatetv.entity.ProgramVersion;
import com.zaltatro.ultimatetv.entity.SongList;
import com.zaltatro.ultimatetv.util.KGLog;
import com.zaltatro.ultimatetv.util.RxUtil;

import io.reactivex.Observable;
import io.reactivex.disposables.Disposable;
import io.reactivex.schedulers.Schedulers;

public class MainViewModel extends BaseViewModel2 {

    /**
     * Filled by fetchFavPlaylists through the shared repository, with its progress reported on
     * playlistEvents.
     */
    public MutableLiveData<Response<PlaylistList>> playlistLiveData = new MutableLiveData<>();
    /**
     * Filled by loadFavSongs, which reports status on songEvents rather than on the inherited
     * statusEvents.
     */
    public MutableLiveData<Response<SongList>> songLiveData = new MutableLiveData<>();
    /**
     * The playlist-version and program-version loaders both report to the same inherited
     * statusEvents, so that holder alone does not tell the two requests apart.
     */
    public MutableLiveData<Response<FavPlaylistVersion>> favPlaylistVersionLiveData = new MutableLiveData<>();
    public MutableLiveData<Response<ProgramVersion>> programVersionLiveData = new MutableLiveData<>();
    public final StatusLiveData<RequestStatus> playlistEvents = new StatusLiveData<>();
    public final StatusLiveData<RequestStatus> songEvents = new StatusLiveData<>();
    private Disposable cacheClearTask;
    private FavPlaylistVersionViewModel favPlaylistLoader;
    private FavSongRepository favSongLoader;
    private FavLongAudioRepository favSyncHelper;
    private ProgramVersionViewModel favProgramLoader;

    public MainViewModel() {
        // Sets the inherited field that fetchFavPlaylists later casts to FavPlaylistRepository;
        // putting another type there would make that cast throw ClassCastException.
        favPlaylistRepository = new FavPlaylistRepository();
    }

    /**
     * Clears favourite state in two stores: first the preference entries for the liked-playlist id
     * and the playlist and long-audio versions, then the favourite-list, program and song tables
     * along with FavUtils' cache. It runs as the onNext handler in scheduleCacheClear, so it
     * executes on an IO thread, and any exception it throws goes to logClearError.
     */
    private static void clearFavCache(String it) throws Exception {
        if (KGLog.DEBUG) {
            KGLog.d("MainViewModel", "deleteCacheFavData success");
        }
        AppPrefs.removeMyLikePlaylistId();
        AppPrefs.removeFavPlaylistVersion();
        AppPrefs.removeFavLongAudioVersion();
        KugouAutoDatabase.getInstance().favListDao().deleteAll();
        KugouAutoDatabase.getInstance().programDao().deleteAll();
        FavUtils.getInstance().clearFavCache();
        KugouAutoDatabase.getInstance().getSongDao().deleteAll();
    }

    public void scheduleCacheClear() {
        RxUtil.d(cacheClearTask);
        // Observable.just emits a single item, so each call runs the clear once, and subscribeOn
        // keeps that work off the caller's thread.
        cacheClearTask = Observable.just("").subscribeOn(Schedulers.io())
                .observeOn(Schedulers.io())
                .subscribe(it -> clearFavCache(it), it -> logClearError(it));
    }

    /**
     * Nothing is published to LiveData here; the helper only syncs its own cache.
     */
    public void loadFavSync() {
        if (favSyncHelper == null) {
            favSyncHelper = new FavLongAudioRepository();
        }
        favSyncHelper.syncFavLongAudioCache();
    }

    public void loadFavPrograms() {
        if (favProgramLoader == null) {
            favProgramLoader = new ProgramVersionViewModel();
        }
        favProgramLoader.loadProgramVersion(programVersionLiveData, statusEvents);
    }

    public void loadFavPlaylists() {
        if (favPlaylistLoader == null) {
            favPlaylistLoader = new FavPlaylistVersionViewModel();
        }
        favPlaylistLoader.loadFavPlaylistVersion(favPlaylistVersionLiveData, statusEvents);
    }

    public void loadFavSongs() {
        if (favSongLoader == null) {
            favSongLoader = new FavSongRepository();
        }
        favSongLoader.loadFavSongs(songLiveData, songEvents);
    }

    private static void logClearError(Throwable it) throws Exception {
        KGLog.e("MainViewModel", "deleteCacheFavData error:" + it.toString());
    }

    public void fetchFavPlaylists() {
        // 调用公共 Repository 的加载方法
        ((FavPlaylistRepository) favPlaylistRepository).loadAllPlaylists(playlistLiveData, playlistEvents);
    }
}
