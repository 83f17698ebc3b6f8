/*
 * Fetches song-list pages from UltimateSongApi and posts them through loadData into the caller's
 * LiveData pair. Each public method builds one Observable, applies its own post-processing, and
 * hands it on. The favourite-playlist path inspects each response with doOnNext, and errorCount,
 * which is shared by all calls on this instance, allows a single retry with a rewritten id after
 * one kind of failure.
 */
package com.zaltatro.android.auto.ui.fragment.songlist;

import android.annotation.SuppressLint;
import android.content.Intent;
import android.text.TextUtils;

import androidx.lifecycle.MutableLiveData;

import com.zaltatro.android.auto.viewmodel.BaseViewModel;
import com.zaltatro.android.auto.viewmodel.RequestStatus;
import com.zaltatro.android.auto.viewmodel.StatusLiveData;
import com.zaltatro.android.common.CollectPlaylistHelper;
import com.zaltatro.common.broadcast.BroadcastUtil;
import com.zaltatro.common.utils.KGLog;
import com.zaltatro.ultimatetv.api.UltimateSongApi;
import com.zaltatro.ultimatetv.api.model.Response;
import com.zaltatro.ultimatetv.entity.Song;
import com.zaltatro.ultimatetv.entity.SongList;

import io.reactivex.ObservableSource;

import java.util.concurrent.atomic.AtomicInteger;

public class SongListRepository extends BaseViewModel<Response<SongList>> {

    private static final String TAG = "SongListFragmentRepository";
    /**
     * 0 means a retry is still allowed and 1 means it has been used; a successful
     * favourite-playlist response resets it to 0.
     */
    private AtomicInteger errorCount = new AtomicInteger(0);

    /**
     * Only songs with an empty data source get the given one, so values from the server are kept.
     * A null response, data or list is returned untouched.
     */
    private static Response<SongList> fillDataSource(String dataSource, Response<SongList> response) throws Exception {
        if (response != null && response.getData() != null && response.getData().getList() != null) {
            for (Song kgSong : response.getData().getList()) {
                if (TextUtils.isEmpty(kgSong.getDataSource())) {
                    kgSong.setDataSource(dataSource);
                }
            }
        }
        return response;
    }

    @SuppressLint("CheckResult")
    public void getSongsByIds(String[] ids,
                              String dataSource,
                              MutableLiveData<Response<SongList>> songListPageMutableLiveData,
                              StatusLiveData<RequestStatus> requestStatusLiveData) {
        loadData(UltimateSongApi.getBatchQuerySongInfoList(ids)
                .map(response -> fillDataSource(dataSource, response)), songListPageMutableLiveData, requestStatusLiveData);
    }

    /**
     * 获取收藏歌单的歌曲
     */
    @SuppressLint("CheckResult")
    public void getFavPlaylistSongs(final String playlistId, int currentPage, int pageSize, String parseType,
                                    MutableLiveData<Response<SongList>> songListPageMutableLiveData, StatusLiveData<RequestStatus> requestStatusLiveData) {
        // doOnNext runs before flatMap, so album images are filled and any retry is started before
        // CollectPlaylistHelper maps the page.
        loadData(UltimateSongApi.getSongListInFavPlaylistList(playlistId, currentPage, pageSize, parseType)
                .doOnNext(response ->
                        onSongListResponse(parseType, playlistId, currentPage, pageSize, songListPageMutableLiveData, requestStatusLiveData, response))
                .flatMap(pa -> mapCollectPlaylistSongs(currentPage, playlistId, pa)), songListPageMutableLiveData, requestStatusLiveData);

    }


    private void onSongListResponse(String parseType,
                                    String playlistId,
                                    int currentPage, int pageSize,
                                    MutableLiveData<Response<SongList>> songListPageMutableLiveData,
                                    StatusLiveData<RequestStatus> requestStatusLiveData,
                                    Response response) throws Exception {
        if (response == null) {
            return;
        }

        // On success the counter is reset, and a missing album image falls back to the sizable
        // image.
        if (response != null && response.data != null && ((SongList) response.data).list != null) {
            errorCount.set(0);
            KGLog.d(TAG, "success set cnt->0");
            for (final Song song : ((SongList)response.data).list) {
                if (TextUtils.isEmpty(song.getAlbumImg())) {
                    song.setAlbumImg(song.getAlbumSizableImg());
                }
            }

        } else {
            KGLog.d(TAG, "err get cnt:" + errorCount.get());
            // A retry needs code 200001, parseType "other" and a successful compareAndSet(0, 1).
            // After one failed retry the counter is 1, so a second failure does not loop. The
            // failed response itself still flows on to loadData.
            if ((response != null && response.code == 200001) &&
                    parseType.equals("other") &&
                    errorCount.compareAndSet(0, 1)) {
                // Every "_3_" in the id becomes "_1_", for example "abc_3_42" becomes "abc_1_42".
                // The result is passed as the playlist id of the retry, while parseType stays
                // "other".
                String newParseType = playlistId.replace("_3_", "_1_");
                broadcastPlaylistIdFix(playlistId, newParseType);
                getFavPlaylistSongs(newParseType, currentPage, pageSize, parseType,
                        songListPageMutableLiveData, requestStatusLiveData);
            }
        }
    }

    /**
     * Same rule as fillDataSource: only songs with an empty data source are filled, and a null
     * response, data or list passes through unchanged.
     */
    private static Response<SongList> fillPlaylistDataSource(String playlistDataSource, Response<SongList> response) throws Exception {
        if (response != null && response.getData() != null && response.getData().getList() != null) {
            for (Song kgSong : response.getData().getList()) {
                if (TextUtils.isEmpty(kgSong.getDataSource())) {
                    kgSong.setDataSource(playlistDataSource);
                }
            }
        }
        return response;
    }

    private void broadcastPlaylistIdFix(String srcPlaylistId, String desPlaylistId) {
        // Broadcasts both the old and the rewritten id so that receivers can update stored copies
        // of the playlist id.
        Intent intent = new Intent("action_playlist_id_need_fix");
        intent.putExtra("key_playlist_id_source", srcPlaylistId);
        intent.putExtra("key_playlist_id_fixed", desPlaylistId);
        BroadcastUtil.sendBroadcast(intent);
    }

    @SuppressLint("CheckResult")
    public void getPlaylistSongs(String playlistId,
                                 final String playlistDataSource,
                                 int currentPage,
                                 int pageSize,
                                 MutableLiveData<Response<SongList>> songListPageMutableLiveData,
                                 StatusLiveData<RequestStatus> requestStatusLiveData) {

        loadData(UltimateSongApi.getSongList(playlistId, currentPage, pageSize)
                .map(response -> fillPlaylistDataSource(playlistDataSource, response)), songListPageMutableLiveData, requestStatusLiveData);
    }


    private static ObservableSource mapCollectPlaylistSongs(int currentPage, String playlistId, Response pa) throws Exception {
        // Wraps the favourite-playlist page into a collect song list tagged with a fixed source
        // name and the page number.
        return CollectPlaylistHelper.toCollectSongList(pa, currentPage, "getSongListInCollectPlaylistList", playlistId);
    }

    @SuppressLint("CheckResult")
    public void getCategorySongs(String categoryId, int currentPage, int pageSize,
                                 MutableLiveData<Response<SongList>> songListPageMutableLiveData,
                                 StatusLiveData<RequestStatus> requestStatusLiveData) {
        // No post-processing here, so each song keeps whatever data source the server returned.
        loadData(UltimateSongApi.getKgHomeCategorySongList(categoryId, currentPage, pageSize), songListPageMutableLiveData,
                requestStatusLiveData);
    }
}
