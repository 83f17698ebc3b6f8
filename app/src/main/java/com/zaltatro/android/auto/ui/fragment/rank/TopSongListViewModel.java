/*
 * Loads rank song lists from the song API in two ways. One fetches any requested page into
 * LiveData that the caller supplies, through the inherited loadData. The other fetches the first
 * 50 songs of the rank "8888" and posts them on EventBus as a song-list click, which starts
 * playback. On both paths the raw response goes through ResponseHelper.checkResponse inside
 * flatMap before anything consumes it. Errors on the playback path reach onLoadError, which does
 * nothing with them.
 */
package com.zaltatro.android.auto.ui.fragment.rank;

import androidx.lifecycle.MutableLiveData;

import com.zaltatro.android.auto.entity.SongListInfo;
import com.zaltatro.android.auto.viewmodel.BaseViewModel;
import com.zaltatro.android.auto.viewmodel.RequestStatus;
import com.zaltatro.android.auto.viewmodel.StatusLiveData;
import com.zaltatro.android.common.ResponseHelper;
import com.zaltatro.event.SongListClickEvent;
import com.zaltatro.ultimatetv.api.UltimateSongApi;
import com.zaltatro.ultimatetv.api.model.Response;
import com.zaltatro.ultimatetv.entity.Song;
import com.zaltatro.ultimatetv.entity.SongList;

import de.greenrobot.event.EventBus;

import io.reactivex.ObservableSource;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.schedulers.Schedulers;

import java.util.List;

import app.functions.ResponseConsumer;

import app.evmedor.PlaySourceTracker2;

public class TopSongListViewModel extends BaseViewModel {
    private static ObservableSource toTopSongPage(int sourceId, String topId, Response<SongList> response) throws Exception {
        return ResponseHelper.checkResponse(response, sourceId, "getTopSongList", String.valueOf(topId));
    }

    /**
     * The page number is passed to checkResponse as its sourceId argument, next to the
     * "getTopSongList" label and topId. The checked result and the load progress go to the two
     * LiveData arguments.
     */
    public void loadTopSongList(String topId, int page, int pageSize, MutableLiveData<Response<SongList>> songListData, StatusLiveData<RequestStatus> statusLiveData) {
        loadData(UltimateSongApi.getTopSongList(page, pageSize, topId).flatMap(topSongListResponse -> toTopSongPage(page, topId, topSongListResponse)), songListData, statusLiveData);
    }

    public void playTop500() {
        // The request runs on the io scheduler and the consumer runs on the main thread. Page 1
        // with size 50 matches the page and pageSize set on the SongListInfo below.
        UltimateSongApi.getTopSongList(1, 50, "8888").flatMap(topSongListResponse -> toTopSongs(topSongListResponse)).subscribeOn(Schedulers.io()).observeOn(AndroidSchedulers.mainThread()).subscribe(new ResponseConsumer<Response<SongList>>() {
            @Override
            public void accept(Response<SongList> response) throws Exception {
                // Nothing is posted unless the response succeeded and holds a non-empty song list,
                // so an empty or failed result starts no playback.
                if (response.isSuccess() && response.getData() != null && response.getData().getList() != null && response.getData().getList().size() > 0) {
                    List<Song> data = response.getData().getList();
                    SongListInfo songListInfo = new SongListInfo();
                    songListInfo.resourceType = "6";
                    songListInfo.resourceId = "8888";
                    songListInfo.resourceName = "TOP500";
                    songListInfo.pageSize = 50;
                    songListInfo.page = 1;
                    // total is the number of songs actually returned, at most 50 for this request,
                    // and not the size of the whole rank.
                    songListInfo.total = data.size();
                    // Playback starts at index 0. The tracker carries the data source that the
                    // response reports.
                    EventBus.getDefault().post(new SongListClickEvent(songListInfo, data, 0, new PlaySourceTracker2("声控/top500", "", response.getData().getDataSource())));
                }
            }
        }, TopSongListViewModel::onLoadError);
    }

    /**
     * The fixed sourceId 1 and id 8888 match the fixed request made in playTop500.
     */
    private static ObservableSource<Response<SongList>> toTopSongs(Response<SongList> response) throws Exception {
        return ResponseHelper.checkResponse(response, 1, "getTopSongList", String.valueOf(8888));
    }

    // Errors are ignored.
    private static void onLoadError(Throwable t) throws Exception {

    }

}
