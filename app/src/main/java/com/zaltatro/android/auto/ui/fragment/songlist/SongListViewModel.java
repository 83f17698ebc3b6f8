/*
 * Gives the song-list screen one view model that forwards each kind of load to a helper or
 * repository, which then writes into one of the public LiveData fields. The kinds are album,
 * recommendation, daily pick, favourites, new songs, bought albums, long audio, operation content,
 * playlist, rank, category and id lookup. Each helper is built on first use and kept for the view
 * model's lifetime, while id, category and playlist loads go through the SongListRepository set in
 * the constructor. Most loads report progress on the shared requestStatus and several share
 * songListResult, so a screen cannot tell which load a status or result came from if it starts two
 * at once.
 */
package com.zaltatro.android.auto.ui.fragment.songlist;

import android.annotation.SuppressLint;

import androidx.lifecycle.MutableLiveData;

import com.zaltatro.android.auto.ui.fragment.bought.BoughtAlbumModel;
import com.zaltatro.android.auto.ui.fragment.bought.BoughtProgramViewModel;
import com.zaltatro.android.auto.ui.fragment.daliyrec.DailyRecRepository;
import com.zaltatro.android.auto.ui.fragment.fav.FavSongRepository;
import com.zaltatro.android.auto.ui.fragment.newsong.NewSongLoader;
import com.zaltatro.android.auto.ui.fragment.rank.TopSongListViewModel;
import com.zaltatro.android.auto.ui.fragment.singer.AlbumInfoViewModel;
import com.zaltatro.android.auto.viewmodel.BaseViewModel2;
import com.zaltatro.android.auto.viewmodel.RequestStatus;
import com.zaltatro.android.auto.viewmodel.StatusLiveData;
import com.zaltatro.ultimatetv.api.model.Response;
import com.zaltatro.ultimatetv.entity.AlbumInfo;
import com.zaltatro.ultimatetv.entity.LongAudioBugInfoList;
import com.zaltatro.ultimatetv.entity.ResourceInfo;
import com.zaltatro.ultimatetv.entity.Song;
import com.zaltatro.ultimatetv.entity.SongList;
import com.zaltatro.ultimatetv.download.SongDownloadHelper;

import io.reactivex.Observable;
import io.reactivex.schedulers.Schedulers;

import java.util.ArrayList;
import java.util.List;

import playlist.PlaylistModel;
import recommend.RecommendSongModel;

public class SongListViewModel extends BaseViewModel2 {
    /**
     * Shared by loadNewSongs, loadBoughtAlbums, loadRank and all four repository-backed loads, so
     * its observer sees whichever of them posted last.
     */
    public MutableLiveData<Response<SongList>> songListResult;
    public MutableLiveData<Response<SongList>> dailyResult;
    public MutableLiveData<Response<SongList>> favoriteResult;
    public MutableLiveData<Response<AlbumInfo>> albumResult;
    public MutableLiveData<List<Song>> songsResult;
    public MutableLiveData<Response<SongList>> operationResult;
    /**
     * Status channel used only by loadPlaylistWithType, in place of requestStatus.
     */
    public final StatusLiveData<RequestStatus> typedPlaylistSongs;
    /**
     * Status channel used only by loadOperationContent; loadCard and loadResources feed the same
     * operationResult but report on requestStatus.
     */
    public final StatusLiveData<RequestStatus> operationPlaylists;
    public final MutableLiveData<Response<SongList>> playlistResult;
    public final MutableLiveData<Response<LongAudioBugInfoList>> longAudioResult;
    private NewSongLoader newSongModel;
    private AlbumInfoViewModel singerModel;
    private RecommendSongModel songModel;
    private DailyRecRepository dailyModel;
    private FavSongRepository favoriteModel;
    private BoughtAlbumModel boughtModel;
    private TopSongListViewModel rankModel;
    /**
     * A different class with the same simple name, hence the fully qualified type; one instance
     * serves loadOperationContent, loadCard and loadResources.
     */
    private com.zaltatro.android.auto.ui.fragment.operationcontent.SongListViewModel operationModel;
    private BoughtProgramViewModel boughtLongAudioModel;
    private PlaylistModel playlistModel;

    public SongListViewModel() {
        songListResult = new MutableLiveData<>();
        dailyResult = new MutableLiveData<>();
        favoriteResult = new MutableLiveData<>();
        albumResult = new MutableLiveData<>();
        songsResult = new MutableLiveData<>();
        operationResult = new MutableLiveData<>();
        typedPlaylistSongs = new StatusLiveData<>();
        operationPlaylists = new StatusLiveData<>();
        playlistResult = new MutableLiveData<>();
        longAudioResult = new MutableLiveData<>();
        // The casts in loadSongsByIds, loadCategory, loadPlaylist and loadPlaylistWithType rely on
        // repository being a SongListRepository.
        repository = new SongListRepository();
    }


    public void loadAlbumSongs(String albumID, int cur, int size) {
        if (singerModel == null) {
            singerModel = new AlbumInfoViewModel();
        }
        // Passes 0 as the buy state; loadAlbumSongsWithBuyState makes the same call with the
        // caller's value.
        singerModel.loadAlbumInfo(albumID, cur, size, 0, albumResult, requestStatus);
    }

    public void loadAlbumSongsWithBuyState(String albumID, int cur, int size, int hasBuy) {
        if (singerModel == null) {
            singerModel = new AlbumInfoViewModel();
        }
        singerModel.loadAlbumInfo(albumID, cur, size, hasBuy, albumResult, requestStatus);
    }

    public void loadSongs() {
        if (songModel == null) {
            songModel = new RecommendSongModel();
        }
        songModel.loadRecommendSongs(songsResult, requestStatus);
    }

    public void loadDailyRecommend() {
        if (dailyModel == null) {
            dailyModel = new DailyRecRepository();
        }
        dailyModel.loadDailyRecommend(dailyResult, requestStatus);
    }

    public void loadOperationContent(String id) {
        if (operationModel == null) {
            operationModel = new com.zaltatro.android.auto.ui.fragment.operationcontent.SongListViewModel();
        }
        // Unlike the other loads, status goes to operationPlaylists rather than requestStatus.
        operationModel.loadDiyPlayList(id, operationResult, operationPlaylists);
    }

    public void loadFavoritePlaylist(String playlistId, int cur, int size, String dataSource) {
        if (favoriteModel == null) {
            favoriteModel = new FavSongRepository();
        }
        favoriteModel.loadSongsInPlaylist(playlistId, cur, size, dataSource, favoriteResult, requestStatus);
    }

    public void loadNewSongs(final int type, int cur, int size) {
        if (newSongModel == null) {
            newSongModel = new NewSongLoader();
        }
        newSongModel.loadTopList(type, cur, size, songListResult, requestStatus);
    }

    public void loadBoughtAlbums(int cur, int pkgSize) {
        if (boughtModel == null) {
            boughtModel = new BoughtAlbumModel();
        }
        boughtModel.loadBoughtAlbums(cur, pkgSize, songListResult, requestStatus);
    }

    @SuppressLint("CheckResult")
    public void loadLongAudio(int page, int size, String programId) {
        if (boughtLongAudioModel == null) {
            boughtLongAudioModel = new BoughtProgramViewModel();
        }
        // Results land in longAudioResult, not songsResult, even though loadDownloadedLongAudio
        // also deals with long audio.
        boughtLongAudioModel.loadProgramSongPage(page, size, programId, longAudioResult, requestStatus);
    }

    /**
     * The downloaded long-audio programs, as one plain list in songsResult (the album page keeps those of its own
     * album).
     */
    @SuppressLint("CheckResult")
    public void loadDownloadedLongAudio() {
        // Set before the background work starts so the screen shows loading at once.
        requestStatus.postValue(RequestStatus.loading());
        // fromCallable runs the download scan on the io scheduler, off the main thread, which is
        // why results are sent with postValue.
        Observable.fromCallable(() -> {
            List<Song> books = new ArrayList<>();
            for (Song song : SongDownloadHelper.getInstance().getDownloadSong()) {
                // Keeps only entries whose isLongAudio is 1; if none qualify, an empty list is
                // posted and the status is still success.
                if (song.isLongAudio == 1) {
                    books.add(song);
                }
            }
            return books;
        }).subscribeOn(Schedulers.io()).subscribe(list -> {
            songsResult.postValue(list);
            requestStatus.postValue(RequestStatus.success());
        }, e -> requestStatus.postValue(RequestStatus.error(String.valueOf(e), e)));
    }

    public void loadCard(int resId) {
        if (operationModel == null) {
            operationModel = new com.zaltatro.android.auto.ui.fragment.operationcontent.SongListViewModel();
        }
        operationModel.loadRecommendedCardSongs(resId, operationResult, requestStatus);
    }

    public void loadResources(List<ResourceInfo> resIds) {
        if (operationModel == null) {
            operationModel = new com.zaltatro.android.auto.ui.fragment.operationcontent.SongListViewModel();
        }
        operationModel.loadResourceSongs(resIds, operationResult, requestStatus);
    }

    public void loadPlaylistDetail(String systemId) {
        if (playlistModel == null) {
            playlistModel = new PlaylistModel();
        }
        playlistModel.loadPlaylistDetail(playlistResult, requestStatus, systemId);
    }

    public void loadRank(final String rankId, final int cur, final int pageSize) {
        if (rankModel == null) {
            rankModel = new TopSongListViewModel();
        }
        rankModel.loadTopSongList(rankId, cur, pageSize, songListResult, requestStatus);
    }

    public void loadSongsByIds(final String[] ids, final String dataSource) {
        ((SongListRepository) repository).getSongsByIds(ids, dataSource, songListResult, requestStatus);
    }

    /**
     * Shifts the page down by one before the repository call, so cur 1 is requested as 0 and cur 3
     * as 2; the other paged loads pass cur unchanged.
     */
    public void loadCategory(String categoryId, int cur, int pageSize) {
        ((SongListRepository) repository).getCategorySongs(categoryId, cur - 1, pageSize, songListResult, requestStatus);
    }

    public void loadPlaylist(String playlistId, String dataSourceType, int cur, int pageSize) {
        ((SongListRepository) repository).getPlaylistSongs(playlistId, dataSourceType, cur, pageSize, songListResult, requestStatus);
    }

    /**
     * Writes to the same songListResult as loadPlaylist but reports status on typedPlaylistSongs,
     * and takes the data source after the paging values.
     */
    public void loadPlaylistWithType(String playlistId, int cur, int pageSize, String dataSourceType) {
        ((SongListRepository) repository).getFavPlaylistSongs(playlistId, cur, pageSize, dataSourceType, songListResult, typedPlaylistSongs);
    }

}
