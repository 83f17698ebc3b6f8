/*
 * loadDiyPlayList fetches a resource list, splits it into pages of 50, converts the pages one
 * after another and merges them into one SongList. loadRecommendedCardSongs turns a card's songs
 * into ids, batch-queries their details and copies the card's data source onto songs that lack
 * one. loadResourceSongs converts at most the first 50 given resources and fills in a missing
 * total. The static helpers hold no state and run inside the stream operators.
 */
package com.zaltatro.android.auto.ui.fragment.operationcontent;

import android.annotation.SuppressLint;
import android.text.TextUtils;

import androidx.lifecycle.MutableLiveData;

import com.zaltatro.android.auto.viewmodel.BaseViewModel;
import com.zaltatro.android.auto.viewmodel.RequestStatus;
import com.zaltatro.android.auto.viewmodel.StatusLiveData;
import com.zaltatro.android.common.ResponseHelper;
import com.zaltatro.common.utils.CollectionUtils;
import com.zaltatro.ultimatetv.api.UltimateSongApi;
import com.zaltatro.ultimatetv.api.model.Response;
import com.zaltatro.ultimatetv.entity.RecommendedCardSongs;
import com.zaltatro.ultimatetv.entity.ResourceInfo;
import com.zaltatro.ultimatetv.entity.ResourceInfoList;
import com.zaltatro.ultimatetv.entity.Song;
import com.zaltatro.ultimatetv.entity.SongList;

import io.reactivex.Observable;
import io.reactivex.ObservableSource;

import java.util.List;

import io.reactivex.functions.BiFunction;
import io.reactivex.functions.Function;

/**
 * Loads song lists from three sources and hands each result to loadData() with the caller's
 * receiver and status LiveData.
 */
public class SongListViewModel extends BaseViewModel<Response<SongList>> {

    @SuppressLint("CheckResult")
    public void loadDiyPlayList(String source, MutableLiveData<Response<SongList>> receiver,
            StatusLiveData<RequestStatus> loadEvent) {
        // flatMap runs the paging function for each response from getDiyMoreInfos.
        Observable<Response<SongList>> observable = UltimateSongApi.getDiyMoreInfos(source).flatMap(
                new Function<Response<ResourceInfoList>, ObservableSource<? extends Response<SongList>>>() {
                    // Held on the function object, it stays null until a response carries a list.
                    // While it is null the function returns an empty stream, so nothing is
                    // emitted.
                    Observable<Response<SongList>> songPages;

                    @Override
                    public ObservableSource<? extends Response<SongList>> apply(Response<ResourceInfoList> responseSourceInfo)
                            throws Exception {
                        if (responseSourceInfo != null && responseSourceInfo.data != null
                                && responseSourceInfo.data.list != null) {
                            // The page count is the size divided by 50, rounded up: 120 songs give
                            // ceil(2.4) = 3 pages, and an empty list gives 0 pages, so reduce has
                            // nothing to emit.
                            List<ResourceInfo> songs = responseSourceInfo.data.list;
                            // 每页50首分批请求，再合并为一个列表
                            songPages = Observable.range(0, (int) Math.ceil(songs.size() * 1f / 50))
                                    .concatMap(
                                            new Function<Integer, ObservableSource<Response<SongList>>>() {
                                                @Override
                                                public ObservableSource<Response<SongList>> apply(Integer integer)
                                                        throws Exception {
                                                    // concatMap subscribes to one page after another, so
                                                    // the pages are merged in their original order.
                                                    ResourceInfoList infoList = new ResourceInfoList();
                                                    // Page 2 covers indices 100 up to min(size, 150);
                                                    // Math.min keeps the last page from running past the
                                                    // end of the list.
                                                    int offset = integer * 50;
                                                    infoList.list = songs.subList(offset,
                                                            Math.min(songs.size(), offset + 50));
                                                    infoList.dataSource =
                                                            responseSourceInfo.data.dataSource;
                                                    // Each slice keeps the response's dataSource and is
                                                    // converted through ResponseHelper.toSongList as a
                                                    // successful response.
                                                    return ResponseHelper.toSongList(Response.success(infoList));
                                                }
                                            })
                                    .reduce(
                                            new BiFunction<Response<SongList>, Response<SongList>, Response<SongList>>() {

                                                @Override
                                                public Response<SongList> apply(Response<SongList> first,
                                                        Response<SongList> second) throws Exception {
                                                    // When both pages have lists, the second page's
                                                    // songs are appended to the first, which is mutated
                                                    // and carried forward as the accumulator.
                                                    if (first != null && first.data != null
                                                            && first.data.list != null
                                                            && second != null && second.data != null
                                                            && second.data.list != null) {
                                                        first.data.list.addAll(second.data.list);
                                                        return first;
                                                    }
                                                    // If either side lacks a list, the result is first
                                                    // when first has no list, and second otherwise.
                                                    return first != null && first.data != null
                                                            && first.data.list != null ? second : first;
                                                }
                                            })
                                    .toObservable();
                        }
                        return songPages == null ? Observable.empty() : songPages;
                    }
                });
        loadData(observable, receiver, loadEvent);
    }

    public void loadRecommendedCardSongs(int cardId, MutableLiveData<Response<SongList>> receiver,
            StatusLiveData<RequestStatus> loadEvent) {
        // The card response is exchanged for the batch song-info request built by
        // fetchBatchSongInfos.
        Observable<Response<SongList>> observable = UltimateSongApi.getRecommendedCardSongs(cardId).flatMap(
                response -> fetchBatchSongInfos(response));
        loadData(observable, receiver, loadEvent);
    }

    public void loadResourceSongs(List<ResourceInfo> resourceInfos,
            MutableLiveData<Response<SongList>> receiver, StatusLiveData<RequestStatus> loadEvent) {
        ResourceInfoList infoList = new ResourceInfoList();
        // Only the first 50 resources are converted, and subList is a view backed by the caller's
        // list.
        infoList.list = resourceInfos.subList(0, Math.min(resourceInfos.size(), 50));
        // fillSongTotal then sets the total from the list size when the converted response reports
        // zero.
        loadData(ResponseHelper.toSongList(Response.success(infoList)).map(songListResponse -> fillSongTotal(songListResponse)),
                receiver, loadEvent);
    }

    private static ObservableSource fetchBatchSongInfos(Response<RecommendedCardSongs> response) throws Exception {
        // A missing or empty card list yields a single empty Response instead of an error, so the
        // caller still receives a value.
        if (response.data == null || CollectionUtils.isEmpty(response.data.getList())) {
            return Observable.just(new Response<>());
        }
        List<Song> songs = response.data.getList();
        String[] songIds = new String[songs != null ? songs.size() : 0];
        for (int i = 0; i < songs.size(); i++) {
            songIds[i] = songs.get(i).getSongId();
        }
        // Ids are collected in card order, and the returned song infos get the card's dataSource
        // through mergeDataSource.
        return UltimateSongApi.getBatchQuerySongInfoList(songIds).map(
                songListResponse -> mergeDataSource(response, songListResponse));
    }

    private static Response mergeDataSource(Response<RecommendedCardSongs> source,
            Response<SongList> target) throws Exception {
        // Only successful responses with a list are changed. Within them, only songs whose
        // dataSource is null or empty take the card's value; the others keep their own.
        if (target.isSuccess()
                && target.getData() != null
                && target.getData().getList() != null) {
            for (Song song : target.getData().getList()) {
                if (TextUtils.isEmpty(song.getDataSource())) {
                    song.setDataSource(source.getData().getDataSource());
                }
            }
        }
        return target;
    }

    private static Response<SongList> fillSongTotal(Response<SongList> response) throws Exception {
        // For example, 12 songs with a total of 0 become a total of 12. A non-zero total or an
        // empty list is left unchanged.
        if (response != null && response.getData() != null
                && !CollectionUtils.isEmpty(response.getData().list)
                && response.getData().total == 0) {
            response.getData().total = response.getData().list.size();
        }
        return response;
    }
}
