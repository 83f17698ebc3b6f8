/*
 * Fetches the user's self-built and collected playlists and mirrors them into the local playlist
 * table. loadAllPlaylists walks every page of both kinds at once and puts self-built playlists
 * first. It replaces the whole table with the combined list, tells each row's type from its
 * position, records the id of the playlist named 我喜欢, and reports boot timing. The single-page
 * loaders instead insert each page as it arrives, and the loadAll... variants fetch everything
 * without saving. The field selfBuiltCount carries the split point from the zip step to the save
 * step that follows it.
 */
package com.zaltatro.android.auto.ui.fragment.fav;

import android.annotation.SuppressLint;
import android.content.Intent;
import android.text.TextUtils;

import androidx.lifecycle.MutableLiveData;

import com.zaltatro.AppPrefs;
import com.zaltatro.android.auto.db.KugouAutoDatabase;
import com.zaltatro.android.auto.entity.FavListEntity;
import com.zaltatro.android.auto.statistics.apm.ApmStatistics;
import com.zaltatro.android.auto.viewmodel.BaseViewModel;
import com.zaltatro.android.auto.viewmodel.RequestStatus;
import com.zaltatro.android.auto.viewmodel.StatusLiveData;
import com.zaltatro.common.app.boot.BootManager;
import com.zaltatro.common.broadcast.BroadcastUtil;
import com.zaltatro.common.utils.KGLog;
import com.zaltatro.ultimatetv.UltimateTv;
import com.zaltatro.ultimatetv.api.UltimateSongApi;
import com.zaltatro.ultimatetv.api.model.Response;
import com.zaltatro.ultimatetv.entity.Playlist;
import com.zaltatro.ultimatetv.entity.PlaylistList;
import com.zaltatro.ultimatetv.util.RxUtil;

import io.reactivex.Observable;
import io.reactivex.ObservableSource;

import java.util.ArrayList;
import java.util.List;

import io.reactivex.functions.BiFunction;
import io.reactivex.functions.Consumer;
import io.reactivex.functions.Function;
import io.reactivex.functions.Predicate;

public class FavPlaylistRepository extends BaseViewModel<Response<PlaylistList>> {
    /**
     * Page size for fetchAllPlaylists, used both in its requests and in its page count; the
     * single-page loaders take their own size.
     */
    private final int defaultPageSize = 30;
    /**
     * Set by the zip function and read by the doOnNext that handles the same emission; rows at an
     * index below it are self-built.
     */
    private int selfBuiltCount;

    //拉取自建歌单和收藏歌单数据
    @SuppressLint("CheckResult")
    public void loadAllPlaylists(final MutableLiveData<Response<PlaylistList>> playListListData, StatusLiveData<RequestStatus> uiStateLiveData) {
        // zip waits for both complete fetches. Type 0 gives the collected playlists and type 1 the
        // self-built ones, so dataResponse is collected and dataResponse2 is self-built.
        loadData(Observable.zip(fetchAllPlaylists(0), fetchAllPlaylists(1), new BiFunction<Response<PlaylistList>, Response<PlaylistList>, Response<PlaylistList>>() {
                    @Override
                    public Response<PlaylistList> apply(Response<PlaylistList> dataResponse, Response<PlaylistList> dataResponse2) throws Exception {
                        // Marks the time when both fetches have arrived; the same timer is stopped
                        // after saving, and both times are reported.
                        BootManager.getInstance().getTimer().mark();
                        if (dataResponse != null && dataResponse2 != null &&
                                dataResponse.data != null && dataResponse.data.list != null &&
                                dataResponse2.data != null && dataResponse2.data.list != null) {
                            // Self-built entries go first and collected ones after them, so index
                            // order alone separates the two types. If either side lacks data,
                            // whichever response is non-null is returned unmerged and
                            // selfBuiltCount keeps its earlier value.
                            selfBuiltCount = dataResponse2.data.list.size();
                            dataResponse2.data.list.addAll(dataResponse.data.list);
                            return dataResponse2;
                        }
                        return dataResponse != null ? dataResponse : dataResponse2;
                    }
                }).doOnNext(new Consumer<Response<PlaylistList>>() {
                    @Override
                    public void accept(Response<PlaylistList> playListListResponse) throws Exception {
                        // 本地歌单是否为空，随统计一起上报
                        boolean isPlaylistEmpty = RxUtil.sync(KugouAutoDatabase.getInstance().favListDao().queryAll().toObservable()).isEmpty();
                        // Emptiness is checked before this wipe, so the report describes the table
                        // as it was. The table is then refilled from the combined list, which
                        // drops playlists no longer returned by the server.
                        KugouAutoDatabase.getInstance().favListDao().deleteAll();
                        if (playListListResponse != null &&
                                (playListListResponse.data != null) &&
                                (playListListResponse.data.list != null)) {
                            List<Playlist> list = playListListResponse.data.list;
                            List<FavListEntity> favlistEntityList = new ArrayList<>(list.size());
                            KGLog.d("FavListRepository", "batch savePlayListToDB, size:" + list.size());
                            // Ranks 0 and 1 are kept for the two named playlists, and the rest get
                            // 2, 3, and so on in list order, so self-built playlists rank before
                            // collected ones. Example: A, 我喜欢, B gives A 2, 我喜欢 0 and B 3.
                            int sortOrderIndex = 2;
                            for (int i = 0; i < list.size(); i++) {
                                Playlist entity = list.get(i);
                                //记录 “我喜欢” 歌单id
                                if (TextUtils.isEmpty(AppPrefs.getMyLikePlaylistId()) && entity.playlistName.equals("我喜欢")) {
                                    AppPrefs.saveMyLikePlaylistId(entity.playlistId);
                                    BroadcastUtil.sendBroadcast(new Intent("action_get_my_like_playlist_id"));
                                }
                                FavListEntity favListEntity = new FavListEntity();
                                // Requires a logged-in user, because userId is read from
                                // getLoginUser() for every entry.
                                favListEntity.setUserId(UltimateTv.getInstance().getLoginUser().userId);
                                favListEntity.setPlaylistId(entity.playlistId);
                                favListEntity.setPlaylistExtraId(entity.playlistExtraId);
                                favListEntity.setPlaylistName(entity.playlistName);
                                favListEntity.setUpdateTime(System.currentTimeMillis());
                                favListEntity.setCreateTime(entity.createTime);
                                //“我喜欢”排第一，“默认收藏”排第二，其余依次排列
                                if (entity.playlistName.equals("我喜欢")) {
                                    favListEntity.setSortOrder(0);
                                } else if (entity.playlistName.equals("默认收藏")) {
                                    favListEntity.setSortOrder(1);
                                } else {
                                    favListEntity.setSortOrder(sortOrderIndex);
                                    sortOrderIndex++;
                                }
                                // Example: with 3 self-built playlists, indexes 0 to 2 get type 1
                                // and index 3 onward gets type 2, the same codes savePlaylistsToDb
                                // uses.
                                favListEntity.setListType(i >= selfBuiltCount ? 2 : 1);


                                KGLog.d("FavListRepository", "batch savePlayListToDB, playlistName:" + entity.playlistName + ",type:" + favListEntity.getListType());
                                favlistEntityList.add(favListEntity);
                            }
                            KugouAutoDatabase.getInstance().favListDao().insertAll(favlistEntityList);

                            // Sent only after insertAll has returned, and only when the combined
                            // response had a list.
                            BroadcastUtil.sendBroadcast(new Intent("ACTION_GOT_MY_PLAY_LIST"));

                            BootManager.getInstance().getTimer().stop();
                            // Reports the timer's start and mark times, whether the table was
                            // empty beforehand, and how many rows were saved.
                            ApmStatistics.report(BootManager.getInstance().getTimer().getStartTime(),
                                    BootManager.getInstance().getTimer().getMarkTime(),
                                    isPlaylistEmpty,
                                    true,
                                    true,
                                    "playlist",
                                    favlistEntityList.size());
                        }
                    }
                }),
                playListListData, uiStateLiveData
        );
    }

    /**
     * @param list 当前页的歌单数据
     * @param type 1: 自建歌单；2：收藏歌单
     */
    private void savePlaylistsToDb(List<Playlist> list, int type) {
        // Unlike the full load, this inserts without clearing the table, and it leaves out the
        // playlist named 我喜欢 after recording its id. The rank counter restarts at 2 on every call,
        // so ranks from different pages overlap.
        List<FavListEntity> favlistEntityList = new ArrayList<>(list.size());
        KGLog.d("FavListRepository", "savePlayListToDB, list size:" + list.size());
        int sortOrderIndex = 2;
        for (int i = 0; i < list.size(); i++) {
            Playlist entity = list.get(i);
            //记录 “我喜欢” 歌单id
            if (TextUtils.isEmpty(AppPrefs.getMyLikePlaylistId()) && entity.playlistName.equals("我喜欢")) {
                AppPrefs.saveMyLikePlaylistId(entity.playlistId);
                BroadcastUtil.sendBroadcast(new Intent("action_get_my_like_playlist_id"));
            }
            //排除“我喜欢”歌单
            if (entity.playlistName.equals("我喜欢")) {
                continue;
            }
            FavListEntity favListEntity = new FavListEntity();
            favListEntity.setUserId(UltimateTv.getInstance().getLoginUser().userId);
            favListEntity.setPlaylistId(entity.playlistId);
            favListEntity.setPlaylistExtraId(entity.playlistExtraId);
            favListEntity.setPlaylistName(entity.playlistName);
            favListEntity.setUpdateTime(System.currentTimeMillis());
            favListEntity.setCreateTime(entity.createTime);
            favListEntity.setListType(type);
            //“我喜欢”排第一，“默认收藏”排第二，其余依次排列
            if (entity.playlistName.equals("我喜欢")) {
                favListEntity.setSortOrder(0);
            } else if (entity.playlistName.equals("默认收藏")) {
                favListEntity.setSortOrder(1);
            } else {
                favListEntity.setSortOrder(sortOrderIndex);
                sortOrderIndex++;
            }
            KGLog.d("FavListRepository", "savePlayListToDB, playlistName:" + entity.playlistName + ",type:" + favListEntity.getListType());
            favlistEntityList.add(favListEntity);
        }
        KugouAutoDatabase.getInstance().favListDao().insertAll(favlistEntityList);
    }

    public void loadFavPlaylistPage(int page, int pageSize, MutableLiveData<Response<PlaylistList>> playListListData,
                                    StatusLiveData<RequestStatus> uiStateLiveData) {
        // doOnNext saves each page before the response moves on to loadData's LiveData, so the
        // table fills page by page; responses without a list are passed on without being saved.
        loadData(UltimateSongApi.getFavPlaylist(page, pageSize).doOnNext(new Consumer<Response<PlaylistList>>() {
            @Override
            public void accept(Response<PlaylistList> playListListResponse) throws Exception {
                if (playListListResponse == null || playListListResponse.data == null || playListListResponse.data.list == null) {
                    return;
                }
                List<Playlist> list = playListListResponse.data.list;
                savePlaylistsToDb(list, 2);
            }
        }), playListListData, uiStateLiveData);
    }

    public void loadSelfBuiltPlaylistPage(int page, int pageSize, MutableLiveData<Response<PlaylistList>> playListListData,
                                          StatusLiveData<RequestStatus> uiStateLiveData) {
        // Same flow as loadFavPlaylistPage, but for self-built playlists, which are saved with
        // type 1.
        loadData(UltimateSongApi.getSelfBuiltPlaylist(page, pageSize).doOnNext(new Consumer<Response<PlaylistList>>() {
            @Override
            public void accept(Response<PlaylistList> playListListResponse) throws Exception {
                if (playListListResponse == null || playListListResponse.data == null || playListListResponse.data.list == null) {
                    return;
                }
                List<Playlist> list = playListListResponse.data.list;
                savePlaylistsToDb(list, 1);
            }
        }), playListListData, uiStateLiveData);
    }

    public void loadAllFavPlaylists(MutableLiveData<Response<PlaylistList>> playListListData,
                                    StatusLiveData<RequestStatus> uiStateLiveData) {
        // Fetches and joins every collected page; nothing is written to the database on this path.
        loadData(fetchAllPlaylists(0), playListListData, uiStateLiveData);
    }

    public void loadAllSelfBuiltPlaylists(MutableLiveData<Response<PlaylistList>> playListListData,
                                          StatusLiveData<RequestStatus> uiStateLiveData) {
        // Fetches and joins every self-built page; like loadAllFavPlaylists, it saves nothing.
        loadData(fetchAllPlaylists(1), playListListData, uiStateLiveData);
    }

    // 逐页拉取到最后一页并合并为一个结果；type 1: 自建歌单，其他：收藏歌单
    private Observable<Response<PlaylistList>> fetchAllPlaylists(final int type) {
        // Pages are requested one after another until takeUntil sees the last one. Example: total
        // 31 with page size 30 gives ceil(1.03) = 2, so the stream ends after page 2. A response
        // without data returns false and does not end the stream, so the next page is requested.
        return Observable.range(1, Integer.MAX_VALUE)
                .concatMap(new Function<Integer, ObservableSource<Response<PlaylistList>>>() {
                    @Override
                    public ObservableSource<Response<PlaylistList>> apply(Integer integer) throws Exception {
                        if (type == 1) {
                            return UltimateSongApi.getSelfBuiltPlaylist(integer, defaultPageSize);
                        }
                        return UltimateSongApi.getFavPlaylist(integer, defaultPageSize);
                    }
                })
                .takeUntil(new Predicate<Response<PlaylistList>>() {
                    @Override
                    public boolean test(Response<PlaylistList> rsp) throws Exception {
                        if (rsp == null || rsp.data == null || rsp.data.list == null) {
                            return false;
                        }

                        int totalPage = (int) Math.ceil((rsp.data.total * 1.0f / defaultPageSize));
                        return rsp.data.page >= totalPage;
                    }
                })
                .reduce(new BiFunction<Response<PlaylistList>, Response<PlaylistList>, Response<PlaylistList>>() {
                    @Override
                    public Response<PlaylistList> apply(Response<PlaylistList> response, Response<PlaylistList> response2) throws Exception {
                        if (response != null && response.data != null && response.data.list != null &&
                                response2 != null && response2.data != null && response2.data.list != null) {
                            response.data.list.addAll(response2.data.list);
                            return response;
                        }
                        return null;
                    }
                }).toObservable();
    }
}
