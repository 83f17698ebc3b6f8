/*
 * Gathers the data shown on the mine screen and the start of a resume-playback action. Each load
 * method creates its helper on first use, then hands it one of the public LiveData fields to fill.
 * Failures go to the shared statusLiveData or, for playlists and sign status, to a dedicated
 * event. One FavLongAudioRepository instance serves the favourite-program loaders, the cached
 * count and resumePlayback. resumePlayback chains RxJava stages that pass values forward through
 * single-element arrays: first subscribed program, recent plays, offset lookup, album page, and
 * finally a SongListClickEvent.
 */
package com.zaltatro.android.auto.ui.fragment.mine;

import androidx.lifecycle.LiveData;
import androidx.lifecycle.MutableLiveData;

import com.zaltatro.android.auto.entity.FavLongAudioPage;
import com.zaltatro.android.auto.entity.SongListInfo;
import com.zaltatro.android.auto.network.entity.SignStatusBean;
import com.zaltatro.android.auto.ui.fragment.bought.BoughtAlbumModel;
import com.zaltatro.android.auto.ui.fragment.bought.BoughtAlbumViewModel;
import com.zaltatro.android.auto.ui.fragment.cardfragments.yunying.Data;
import com.zaltatro.android.auto.ui.fragment.fav.FavLongAudioRepository;
import com.zaltatro.android.auto.ui.fragment.fav.FavSongRepository;
import com.zaltatro.android.auto.ui.fragment.local.LocalSongViewModel;
import com.zaltatro.android.auto.ui.fragment.newrec.SongCountManager;
import com.zaltatro.android.auto.ui.fragment.recent.RecentLongAudioLoader;
import com.zaltatro.android.auto.ui.fragment.recent.RecentSongsLoader;
import com.zaltatro.android.auto.ui.fragment.singer.AlbumInfoViewModel;
import com.zaltatro.android.auto.viewmodel.BaseViewModel2;
import com.zaltatro.android.auto.viewmodel.RequestStatus;
import com.zaltatro.android.auto.viewmodel.StatusLiveData;
import com.zaltatro.common.livedata.ExtMutableLiveData;
import com.zaltatro.common.utils.CollectionUtils;
import com.zaltatro.common.utils.KGLog;
import com.zaltatro.event.SongListClickEvent;
import com.zaltatro.ultimatetv.api.UltimateLongAudioApi;
import com.zaltatro.ultimatetv.api.model.Response;
import com.zaltatro.ultimatetv.data.entity.RecentPlayAudio;
import com.zaltatro.ultimatetv.data.entity.RecentSongLocal;
import com.zaltatro.ultimatetv.entity.AlbumInfo;
import com.zaltatro.ultimatetv.entity.AlbumList;
import com.zaltatro.ultimatetv.entity.LongAudioInfo;
import com.zaltatro.ultimatetv.entity.LongAudioOffsetList;
import com.zaltatro.ultimatetv.entity.Song;
import com.zaltatro.ultimatetv.entity.SongList;
import com.zaltatro.ultimatetv.entity.UserFeedbackQrData;

import app.evmedor.PlaySourceTracker2;

import io.reactivex.Observable;
import io.reactivex.ObservableSource;

import io.reactivex.functions.Function;

import java.util.List;

public class MineViewModel extends BaseViewModel2 {
    public static final String TAG = "NewAutoMineViewModel";
    private RecentSongsLoader recentModel;
    /**
     * Created once by getPlayingPosition and returned on every later call, so observers attached
     * earlier keep receiving updates.
     */
    private LiveData<Integer> playingPosition;
    private UserFeedbackQrRequest qrModel;
    private SignStatusRequest signModel;
    private FavSongRepository playListModel;
    /**
     * Shared by getPlayingPosition, loadFavSongs, loadFavPrograms, loadFavLongAudioCount and
     * resumePlayback; each of them creates it if it is still null.
     */
    private FavLongAudioRepository favModel;
    private com.zaltatro.android.auto.ui.fragment.cardfragments.yunying.YunyingDataRepository mvModel;
    private LocalSongViewModel localModel;
    private BoughtAlbumViewModel boughtAlbumModel;
    private BoughtAlbumModel boughtSongListModel;
    public MutableLiveData<Response<FavLongAudioPage>> favSongListLiveData = new MutableLiveData<>();
    public MutableLiveData<Response<FavLongAudioPage>> programListData = new MutableLiveData<>();
    public MutableLiveData<Response<SongList>> playListLiveData = new MutableLiveData<>();
    /**
     * Receives loadPlaylistPage failures instead of the shared statusLiveData.
     */
    public final StatusLiveData<RequestStatus> playListErrorEvent = new StatusLiveData<>();
    public MutableLiveData<Response<Data>> mvLiveData = new ExtMutableLiveData<>();
    public MutableLiveData<Response<List<RecentSongLocal>>> recentLiveData = new MutableLiveData<>();
    public MutableLiveData<Response<List<Song>>> localLiveData = new MutableLiveData<>();
    public MutableLiveData<Response<SignStatusBean>> signLiveData = new MutableLiveData<>();
    /**
     * Receives loadSignStatus failures instead of the shared statusLiveData.
     */
    public final StatusLiveData<RequestStatus> signErrorEvent = new StatusLiveData<>();

    public MutableLiveData<Response<SongList>> boughtSongListLiveData = new MutableLiveData<>();
    public MutableLiveData<Response<AlbumList>> boughtAlbumLiveData = new MutableLiveData<>();
    public MutableLiveData<Response<UserFeedbackQrData>> qrLiveData = new MutableLiveData<>();

    /**
     * Filled by loadPlayedTime through the SongCountRequest.
     */
    public MutableLiveData<Long> lastPlayedTime = new MutableLiveData<>();

    public MineViewModel() {
        // loadPlayedTime casts songCountRequest to SongCountRequest, so it must be assigned this
        // type.
        songCountRequest = new SongCountRequest();
    }

    public void release() {
    }

    public void loadBoughtAlbums() {
        if (boughtAlbumModel == null) {
            boughtAlbumModel = new BoughtAlbumViewModel();
        }
        // Results go to boughtAlbumLiveData, while progress and errors share statusLiveData with
        // the other loaders.
        boughtAlbumModel.loadAllAlbums(boughtAlbumLiveData, statusLiveData);
    }

    public void loadBoughtSongLists() {
        if (boughtSongListModel == null) {
            boughtSongListModel = new BoughtAlbumModel();
        }
        boughtSongListModel.loadSongLists(boughtSongListLiveData, statusLiveData);
    }

    public LiveData<Integer> getPlayingPosition() {
        if (playingPosition == null) {
            if (favModel == null) {
                favModel = new FavLongAudioRepository();
            }
            // The count LiveData comes from the repository's cache, and loadFavLongAudioCount is
            // what refreshes that cache.
            playingPosition = favModel.getCachedCount();
        }
        return playingPosition;
    }

    public void loadFavSongs() {
        if (favModel == null) {
            favModel = new FavLongAudioRepository();
        }
        // Requests page 1 with page size 1, so at most one collected program reaches
        // favSongListLiveData, and no error sink is passed. loadFavPrograms makes the same request
        // but targets programListData.
        favModel.loadCollectedProgramPage(1, 1, favSongListLiveData, null);
    }

    /**
     * The subscribed programs (page 1, its first program), for the book button to play.
     */
    public void loadFavPrograms() {
        if (favModel == null) {
            favModel = new FavLongAudioRepository();
        }
        favModel.loadCollectedProgramPage(1, 1, programListData, null);
    }

    public void loadPlaylistPage(String listId, int page, int pageSize, String gusId) {
        if (playListModel == null) {
            playListModel = new FavSongRepository();
        }
        // Page, page size and the last id are passed through unchanged. Results go to
        // playListLiveData and errors go to playListErrorEvent.
        playListModel.loadSongsInPlaylist(listId, page, pageSize, gusId, playListLiveData, playListErrorEvent);
    }

    /**
     * Brings the favourite programs' cache in line with the account; getPlayingPosition() shows
     * the count it then holds.
     */
    public void loadFavLongAudioCount() {
        if (favModel == null) {
            favModel = new FavLongAudioRepository();
        }
        // Nothing is returned here; the result shows up only through the cached count LiveData.
        favModel.syncFavLongAudioCache();
    }

    public void loadQrCode() {
        if (qrModel == null) {
            qrModel = new UserFeedbackQrRequest();
        }
        // The QR data goes to qrLiveData, and failures go to the shared statusLiveData.
        qrModel.requestShortLink(qrLiveData, statusLiveData);
    }

    public Observable<SongListClickEvent> resumePlayback(PlaySourceTracker2 tracker) {
        if (this.favModel == null) {
            this.favModel = new FavLongAudioRepository();
        }
        // Each array is a mutable slot that later stages and ContinuePlayFunction write to and
        // read from. A value of -1 means the slot has not been set yet.
        final int[] startPlayIdx = new int[]{-1};
        final int[] curPage = new int[]{-1};
        final long[] seekTo = new long[]{-1};
        final int[] total = new int[]{-1};
        final LongAudioInfo[] longAudioInfo = new LongAudioInfo[1];
        // Page 1 with size 1 gives only the first subscribed program, and resumption always
        // targets that one.
        return this.favModel.getCollectedProgramPage(1, 1).flatMap(new Function<Response<FavLongAudioPage>, ObservableSource<LongAudioInfo>>() {
            @Override
            public ObservableSource<LongAudioInfo> apply(Response<FavLongAudioPage> rsp) throws Exception {
                // A null response or an empty list throws, which ends the stream in onError, so no
                // later stage runs.
                if (rsp == null || rsp.data == null || CollectionUtils.isEmpty(rsp.data.list)) {
                    throw new Exception("没有订阅书籍");
                }
                longAudioInfo[0] = rsp.data.list.get(0);

                // Saved so the final event can report the program's total episode count.
                total[0] = longAudioInfo[0].total;

                return Observable.just(longAudioInfo[0]);
            }
        }).flatMap(to -> new RecentLongAudioLoader().createRecentLongAudioObservable())
                .map(new Function<List<RecentPlayAudio>, Object>() {
                    @Override
                    public Object apply(List<RecentPlayAudio> recentPlayAudios) throws Exception {

                        // Matches on program id and stops at the first match; that record's play
                        // position becomes the seek offset.
                        for (RecentPlayAudio recentPlayAudio : recentPlayAudios) {
                            if (recentPlayAudio.getProgramId().equals(longAudioInfo[0].programId)) {
                                // 找到播放记录
                                seekTo[0] = recentPlayAudio.getPlayPosition();
                                return recentPlayAudio;
                            }
                        }
                        seekTo[0] = 0;
                        // Returning -1 instead of a record sends ContinuePlayFunction down its
                        // start-from-the-beginning branch.
                        return -1;
                    }
                }).flatMap(new ContinuePlayFunction(this, startPlayIdx, curPage, seekTo))
                .flatMap(new Function<Integer, ObservableSource<Response<AlbumInfo>>>() {
                    @Override
                    public ObservableSource<Response<AlbumInfo>> apply(Integer page) throws Exception {
                        AlbumInfoViewModel modelView = new AlbumInfoViewModel();
                        // Fetches that page of the program's episodes with page size 20, which
                        // matches the 20-per-page arithmetic in OffsetListFunction.
                        return modelView.fetchAlbumInfo(longAudioInfo[0].programId, page, 20, 0);
                    }
                }).flatMap(new Function<Response<AlbumInfo>, ObservableSource<SongListClickEvent>>() {
                    @Override
                    public ObservableSource<SongListClickEvent> apply(Response<AlbumInfo> songListResponse) throws Exception {
                        // An empty episode list ends the stream with an error rather than emitting
                        // an event that has nothing to play.
                        if (songListResponse == null || songListResponse.data == null || !CollectionUtils.isNotEmpty(songListResponse.data.list)) {
                            throw new Exception("未找到书籍对应的列表信息");
                        } else {
                            SongListInfo songListInfo = new SongListInfo();
                            songListInfo.resourceId = songListResponse.data.albumId;
                            songListInfo.resourceType = "11";
                            songListInfo.resourcePic = songListResponse.data.albumImgLarge;
                            songListInfo.resourceName = songListResponse.data.albumName;
                            // curPage is the page fetched above, and pageSize 20 matches that
                            // request.
                            songListInfo.page = curPage[0];
                            songListInfo.pageSize = 20;
                            songListInfo.total = total[0];
                            songListInfo.longAudio = true;
                            // startPlayIdx indexes into this 20-item page, and the start time is
                            // the saved play position, or 0 when no record matched.
                            SongListClickEvent listClickEvent = new SongListClickEvent(songListInfo, songListResponse.data.getList(), startPlayIdx[0], tracker);
                            listClickEvent.setCurStartMs(seekTo[0]);

                            return Observable.just(listClickEvent);
                        }
                    }
                });
    }


    /**
     * Turns the previous stage's value into a page number. A RecentPlayAudio triggers an offset
     * lookup; anything else starts at page 1, index 0 and position 0. Results are written into the
     * arrays it was given, which are the same ones resumePlayback reads later.
     */
    class ContinuePlayFunction implements Function<Object, ObservableSource<Integer>> {
        final MineViewModel owner;
        final int[] startIdx;
        final int[] pageIdx;
        final long[] seekTo;

        ContinuePlayFunction(final MineViewModel owner, final int[] startIdx,
                             final int[] pageIdx, final long[] seekTo) {
            this.owner = owner;
            this.startIdx = startIdx;
            this.pageIdx = pageIdx;
            this.seekTo = seekTo;
        }

        @Override
        public ObservableSource<Integer> apply(Object o) throws Exception {
            if (o instanceof RecentPlayAudio) {
                RecentPlayAudio recentPlayAudio = (RecentPlayAudio) o;
                // Asks the server for the episode's position within its program, looked up by song
                // id.
                return UltimateLongAudioApi.getLongAudioOffset(new String[]{recentPlayAudio.getSongId()})
                        .flatMap(new OffsetListFunction(this, recentPlayAudio));
            } else {
                startIdx[0] = 0;
                seekTo[0] = 0;
                pageIdx[0] = 1;
                return Observable.just(1);
            }
        }

        /**
         * Converts the returned episode offset into a 1-based page of 20 and an index within that
         * page.
         */
        class OffsetListFunction implements Function<Response<LongAudioOffsetList>, ObservableSource<Integer>> {
            final ContinuePlayFunction owner;
            final RecentPlayAudio recentPlayAudio;

            OffsetListFunction(final ContinuePlayFunction owner, final RecentPlayAudio recentPlayAudio) {
                this.owner = owner;
                this.recentPlayAudio = recentPlayAudio;
            }

            @Override
            public ObservableSource<Integer> apply(Response<LongAudioOffsetList> rsp) throws Exception {
                int offset = 0;
                if (rsp != null && rsp.data != null && CollectionUtils.isNotEmpty(rsp.data.offsetList)) {
                    // The server offset is treated as 1-based: one is subtracted and the result
                    // clamped at 0. A missing or empty response leaves offset 0, which is the
                    // first episode.
                    offset = Math.max(rsp.data.offsetList.get(0).offset - 1, 0);
                }
                // The page is ceil((offset+1)/20). For example, offset 19 gives 20/20 = 1 with
                // remainder 0, so page 1 and index 19. Offset 20 gives 21/20 = 1 with remainder 1,
                // so page 2 and index 0.
                int tpage = (offset + 1) / 20;
                int remain = (offset + 1) % 20;
                tpage += remain == 0 ? 0 : 1;
                owner.startIdx[0] = offset % 20;
                owner.pageIdx[0] = tpage;
                KGLog.i(TAG, "continue play: curPage:" + tpage + ",albumName:" +
                        recentPlayAudio.getProgramName() + ",songName:" + recentPlayAudio.getSongName() +
                        ",songOffset:" + offset + ", startPlayIdx:" + owner.startIdx[0] + " seekTo:" + owner.seekTo[0]);
                return Observable.just(tpage);
            }
        }
    }

    public void loadLocalSongs() {
        if (localModel == null) {
            localModel = new LocalSongViewModel();
        }
        // Local songs go to localLiveData, with status on the shared statusLiveData.
        localModel.loadSongs(localLiveData, statusLiveData);
    }

    public void loadRecentPlays() {
        if (recentModel == null) {
            recentModel = new RecentSongsLoader();
        }
        // Recent songs go to recentLiveData, with status on the shared statusLiveData.
        recentModel.loadRecentSongs(recentLiveData, statusLiveData);
    }

    public void loadSignStatus() {
        if (signModel == null) {
            signModel = new SignStatusRequest();
        }
        // Errors go to signErrorEvent, so they stay separate from the other loaders' status.
        signModel.requestSignStatus(signLiveData, signErrorEvent);
    }

    public void onPreviousClick() {
        // Only asks the shared SongCountManager to refresh the favourite-song count.
        SongCountManager.getInstance().refreshFavSongCount();
    }

    /**
     * Depends on the constructor having assigned a SongCountRequest; the result is posted to
     * lastPlayedTime.
     */
    public void loadPlayedTime() {
        ((SongCountRequest) songCountRequest).loadTotalSongCount(lastPlayedTime, statusLiveData);
    }

    public void onNextClick() {
        // Only asks SongCountManager to refresh the playlist counts.
        SongCountManager.getInstance().refreshPlayListCounts();
    }

    public void onPlayClick() {
        // Only asks SongCountManager to refresh the recent-song count.
        SongCountManager.getInstance().refreshRecentSongCount();
    }
}
