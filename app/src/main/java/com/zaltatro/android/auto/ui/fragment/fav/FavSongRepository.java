/*
 * Loads the songs of the user's liked playlist from the song API and mirrors them into the local
 * song table and the favourites cache. One path pages through the whole playlist 50 songs at a
 * time and merges the pages into one response. It then replaces all local rows, broadcasts the
 * count and reports boot timing. The other path loads a single page and adds its songs without
 * removing existing rows. Both paths hand the built observable to the inherited loadData with the
 * caller's data and status holders.
 */
package com.zaltatro.android.auto.ui.fragment.fav;

import android.annotation.SuppressLint;
import android.content.Intent;
import android.text.TextUtils;

import androidx.lifecycle.MutableLiveData;

import com.zaltatro.AppPrefs;
import com.zaltatro.android.auto.db.KugouAutoDatabase;
import com.zaltatro.android.auto.viewmodel.BaseViewModel;
import com.zaltatro.android.auto.viewmodel.RequestStatus;
import com.zaltatro.android.auto.viewmodel.StatusLiveData;
import com.zaltatro.android.common.ResponseHelper;
import com.zaltatro.android.auto.statistics.apm.ApmStatistics;
import com.zaltatro.common.app.boot.BootManager;
import com.zaltatro.common.broadcast.BroadcastUtil;
import com.zaltatro.common.utils.FavUtils;
import com.zaltatro.common.utils.KGLog;
import com.zaltatro.common.utils.LongAudioConverter;
import com.zaltatro.ultimatetv.api.UltimateSongApi;
import com.zaltatro.ultimatetv.api.model.Response;
import com.zaltatro.ultimatetv.entity.Song;
import com.zaltatro.ultimatetv.entity.SongList;
import com.zaltatro.ultimatetv.util.RxUtil;

import io.reactivex.Observable;
import io.reactivex.ObservableSource;

import java.util.List;

import io.reactivex.functions.BiFunction;
import io.reactivex.functions.Consumer;
import io.reactivex.functions.Function;
import io.reactivex.functions.Predicate;

public class FavSongRepository extends BaseViewModel<Response<SongList>> {

    /**
     * 分页加载"我喜欢"歌单的全部歌曲
     */
    @SuppressLint("CheckResult")
    public void loadFavSongs(MutableLiveData<Response<SongList>> favSongListData,
                             StatusLiveData<RequestStatus> statusLiveData) {

        // Without a stored liked-playlist id nothing is requested, and neither the data holder nor
        // the status holder is updated.
        String playListId = AppPrefs.getMyLikePlaylistId();
        if (TextUtils.isEmpty(playListId)) {
            return;
        }
        // Page numbers count up from 1 with no practical upper bound. concatMap requests one page
        // at a time, in order, and takeUntil below ends the sequence.
        loadData(Observable.range(1, Integer.MAX_VALUE)
                        .concatMap(new Function<Integer, ObservableSource<Response<SongList>>>() {
                            @Override
                            public ObservableSource<Response<SongList>> apply(Integer integer) throws Exception {
                                return UltimateSongApi.getSongListInFavPlaylistList(playListId, integer, 50, "self");
                            }
                        }).takeUntil(new Predicate<Response<SongList>>() {
                            @Override
                            public boolean test(Response<SongList> response) throws Exception {
                                // Marks the boot timer for every page received, before the stop
                                // check.
                                BootManager.getInstance().getTimer().mark();
                                // A null response, data or list stops paging at once, and
                                // takeUntil still passes that last item downstream.
                                boolean result = true;
                                if (response != null && response.data != null && response.data.list != null) {
                                    KGLog.d("BaseRepository", "favsongFlow test -->page:" + response.data.page + ",total:" + response.data.total + ",data size:" + response.data.getListSize());
                                    // Example: total 120 gives ceil(120 / 50) = 3 pages, so pages
                                    // 1 and 2 keep paging and page 3 ends it; total 0 gives 0
                                    // pages, so the first page ends it.
                                    int totalPage = (int) Math.ceil(1.0f * response.data.total / 50);
                                    if (response.data.page < totalPage) {
                                        result = false;
                                    }
                                }
                                return result;
                            }
                        }).reduce(new BiFunction<Response<SongList>, Response<SongList>, Response<SongList>>() {
                            @Override
                            public Response<SongList> apply(Response<SongList> response, Response<SongList> response2) throws Exception {
                                Response<SongList> newResponse = null;
                                if (response != null && response.data != null && response.data.list != null && response2 != null
                                        && response2.data != null && response2.data.list != null) {
                                    // Each later page's songs are appended to the first response's
                                    // list, so the merged response keeps the first page's page and
                                    // total fields; a single page passes through reduce unchanged.
                                    response.data.list.addAll(response2.data.list);
                                    newResponse = response;
                                }
                                return newResponse;
                            }
                        }).toObservable()
                        .doOnNext(
                                new Consumer<Response<SongList>>() {
                                    @Override
                                    public void accept(Response<SongList> songListResponse) throws Exception {
                                        // This check runs before deleteAll below, so it records
                                        // whether the local song table was empty before this sync.
                                        boolean isFirstTime = RxUtil.sync(KugouAutoDatabase.getInstance().getSongDao().getAll().toObservable()).isEmpty();
                                        int size = 0;
                                        if (songListResponse != null && songListResponse.data != null && songListResponse.data.list != null) {
                                            size = songListResponse.data.getListSize();
                                            KGLog.d("FavSongRepository", "size = " + size);
                                            // The whole local table is replaced by the merged
                                            // list, so songs no longer in the playlist disappear
                                            // locally.
                                            KugouAutoDatabase.getInstance().getSongDao().deleteAll();
                                            for (Song song : songListResponse.data.list) {
                                                // Songs lacking an album image take the sizable
                                                // image instead, before they are converted and
                                                // stored.
                                                if (TextUtils.isEmpty(song.getAlbumImg())) {
                                                    song.setAlbumImg(song.getAlbumSizableImg());
                                                }
                                            }
                                            KugouAutoDatabase.getInstance().getSongDao().insertAll(LongAudioConverter.convertSongs(songListResponse.data.list));
                                            // The favourites cache is cleared and rebuilt from the
                                            // same list, so it matches the table just written.
                                            FavUtils.getInstance().clearFavCache();
                                            FavUtils.getInstance().updateFavCacheBatch(true, songListResponse.data.list);

                                            // Receivers get the number of songs in the merged list
                                            // under this extra.
                                            Intent syncFavIntent = new Intent("ACTION_GOT_MY_FAV_SONG");
                                            syncFavIntent.putExtra("KEY_MY_FAV_SONG_COUNT", size);
                                            BroadcastUtil.sendBroadcast(syncFavIntent);
                                        }
                                        // This runs even when the merged response has no list; the
                                        // report then carries size 0 and nothing local was
                                        // changed.
                                        BootManager.getInstance().getTimer().reset();
                                        ApmStatistics.report(BootManager.getInstance().getTimer().getId(),
                                                BootManager.getInstance().getTimer().getMarkTime(),
                                                isFirstTime, true, true, playListId, size);
                                    }
                                }
                        ),
                favSongListData, statusLiveData
        );
    }

    /**
     * Loads one page of a playlist's songs. Unlike loadFavSongs it clears neither the table nor
     * the favourites cache, so rows already stored stay in place and this page's songs are added
     * to them.
     */
    @SuppressLint("CheckResult")
    public void loadSongsInPlaylist(String playListId, int start, int pageSize, String sourceType,
                                    MutableLiveData<Response<SongList>> favSongListData,
                                    StatusLiveData<RequestStatus> statusLiveData) {
        loadData(
                UltimateSongApi.getSongListInFavPlaylistList(playListId, start, pageSize, sourceType)
                        .flatMap(response -> wrapPlaylistSongs(start, playListId, response))
                        .doOnNext(
                        new Consumer<Response<SongList>>() {
                            @Override
                            public void accept(Response<SongList> songListResponse) throws Exception {
                                if (songListResponse != null && songListResponse.data != null && songListResponse.data.list != null) {
                                    List<Song> songs = songListResponse.data.list;
                                    for (Song song : songs) {
                                        if (TextUtils.isEmpty(song.getAlbumImg())) {
                                            song.setAlbumImg(song.getAlbumSizableImg());
                                        }
                                    }
                                    KugouAutoDatabase.getInstance().getSongDao().insertAll(LongAudioConverter.convertSongs(songListResponse.data.list));
                                    // Marks these songs as favourites in the cache as one batch;
                                    // the cache is not cleared first.
                                    FavUtils.getInstance().updateFavCacheBatch(true, songs);
                                }
                            }
                        }),
                favSongListData, statusLiveData
        );
    }

    /**
     * Forwards to ResponseHelper with a fixed request name and the playlist id; the raw types let
     * its result feed the flatMap above without an element-type check.
     */
    private static ObservableSource wrapPlaylistSongs(int page, String playListId, Response response) throws Exception {
        return ResponseHelper.wrapResponse(response, page, "getSongsListInCollectPlaylistList", playListId);
    }
}
