/*
 * Loads the user's purchased albums, either one page at a time or all at once. For all pages, it
 * requests pages 1, 2, 3 and so on strictly one after another and stops after the page the server
 * reports as the last. It folds every page into the first response's list, which is emitted once
 * at the end. Both methods hand the request and the two LiveData targets to loadData.
 */
package com.zaltatro.android.auto.ui.fragment.bought;

import android.annotation.SuppressLint;

import androidx.lifecycle.MutableLiveData;

import com.zaltatro.android.auto.viewmodel.BaseViewModel;
import com.zaltatro.android.auto.viewmodel.RequestStatus;
import com.zaltatro.android.auto.viewmodel.StatusLiveData;
import com.zaltatro.ultimatetv.api.UltimateSongApi;
import com.zaltatro.ultimatetv.api.model.Response;
import com.zaltatro.ultimatetv.entity.AlbumList;

import io.reactivex.Observable;
import io.reactivex.ObservableSource;
import io.reactivex.functions.BiFunction;
import io.reactivex.functions.Function;
import io.reactivex.functions.Predicate;

public class BoughtAlbumViewModel extends BaseViewModel<Response<AlbumList>> {
    /**
     * Page size used only by loadAllAlbums; loadAlbumPage takes its own size as a parameter.
     */
    private final int pageSize = 10;

    public void loadAllAlbums(MutableLiveData<Response<AlbumList>> albumListData, StatusLiveData<RequestStatus> statusLiveData) {
        // The range is effectively endless and only the takeUntil below ends it; concatMap waits
        // for each page to finish before requesting the next one.
        loadData(Observable.range(1, Integer.MAX_VALUE)
                .concatMap(new Function<Integer, ObservableSource<Response<AlbumList>>>() {
                    @Override
                    public ObservableSource<Response<AlbumList>> apply(Integer page) throws Exception {
                        return UltimateSongApi.getPurchasedAlbumListV2(page, pageSize);
                    }
                })
                .takeUntil(new Predicate<Response<AlbumList>>() {
                    @Override
                    public boolean test(Response<AlbumList> response) throws Exception {
                        if (response != null && response.data != null && response.data.list != null) {
                            // Example: a total of 23 with page size 10 gives ceil(2.3) = 3, so the
                            // stream ends once page 3 arrives, and takeUntil still emits that last
                            // page. A total of 0 gives 0 pages and ends after page 1.
                            int totalPages = (int) Math.ceil(1f * response.data.total / pageSize);
                            return response.data.page >= totalPages;
                        }
                        // A response without data ends the stream, keeping the pages merged so
                        // far; asking on would never end while the server fails every page.
                        return true;
                    }
                })
                .reduce(new BiFunction<Response<AlbumList>, Response<AlbumList>, Response<AlbumList>>() {
                    @Override
                    public Response<AlbumList> apply(Response<AlbumList> response, Response<AlbumList> response2) throws Exception {
                        if (response != null && response.data != null && response.data.list != null &&
                                response2 != null && response2.data != null && response2.data.list != null) {
                            // Later pages are appended in place into the first response's own
                            // list, so the accumulated response grows with each page and is
                            // emitted only when the stream ends.
                            response.data.list.addAll(response2.data.list);
                            return response;
                        }
                        // If either side lacks a list, whichever one has a list is kept; if
                        // neither has one, the newer response is passed on.
                        return response != null && response.data != null && response.data.list != null ? response : response2;
                    }
                }).toObservable(), albumListData, statusLiveData);
    }

    @SuppressLint("CheckResult")
    public void loadAlbumPage(int page, int pageSize, MutableLiveData<Response<AlbumList>> albumListData, StatusLiveData<RequestStatus> statusLiveData) {
        // Requests a single page with the caller's page and size, with no merging.
        loadData(UltimateSongApi.getPurchasedAlbumListV2(page, pageSize), albumListData, statusLiveData);
    }
}
