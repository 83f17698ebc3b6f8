package com.zaltatro.android.auto.ui.fragment.main;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.text.TextUtils;

import androidx.fragment.app.Fragment;
import androidx.lifecycle.MutableLiveData;
import androidx.lifecycle.ViewModelProvider;

import com.zaltatro.AppPrefs;
import com.zaltatro.android.app.LoginNavigator;
import com.zaltatro.android.auto.db.KugouAutoDatabase;
import com.zaltatro.android.auto.entity.FavListEntity;
import com.zaltatro.android.auto.entity.SongListInfo;
import com.zaltatro.android.auto.events.AppendPlayQueueEvent;
import com.zaltatro.android.auto.events.PullToRefreshPlayQueueEvent;
import com.zaltatro.android.auto.statistics.paymodel.PayStatistics;
import com.zaltatro.android.auto.ui.dialog.uservip.VipDialogConstants;
import com.zaltatro.android.auto.ui.fragment.search.SearchViewModel;
import com.zaltatro.android.auto.ui.fragment.singer.SingerViewModel;
import com.zaltatro.android.auto.ui.fragment.songlist.SongListViewModel;
import com.zaltatro.android.auto.utils.AudioQualityUtil;
import com.zaltatro.android.auto.utils.SongListUtil;
import com.zaltatro.android.common.PlayerManager;
import com.zaltatro.android.common.FeatureChecker;
import com.zaltatro.android.common.GsonHelper;
import com.zaltatro.android.common.delegate.DelegateFragment;
import com.zaltatro.android.common.utils.ResourceFilter;
import com.zaltatro.android.common.utils.RecentSongRepository;
import com.zaltatro.auto.proxy.gac.MediaTransformUtil;
import com.zaltatro.common.app.KGCommonApplication;
import com.zaltatro.common.base.FragmentLauncher;
import com.zaltatro.common.broadcast.BroadcastUtil;
import com.zaltatro.common.toast.ToastUtil;
import com.zaltatro.common.utils.CollectionUtils;
import com.zaltatro.common.utils.KGLog;
import com.zaltatro.common.utils.LongAudioConverter;
import com.zaltatro.common.utils.SystemUtil;
import com.zaltatro.event.ResourceItemClickEvent;
import com.zaltatro.event.SongListClickEvent;
import com.zaltatro.playerHD.R;
import com.zaltatro.ultimatetv.UltimateSongPlayer;
import com.zaltatro.ultimatetv.UltimateTv;
import com.zaltatro.ultimatetv.api.model.Response;
import com.zaltatro.ultimatetv.entity.AlbumInfo;
import com.zaltatro.ultimatetv.entity.LongAudioBugInfoList;
import com.zaltatro.ultimatetv.entity.Playlist;
import com.zaltatro.ultimatetv.entity.RadioGroupList;
import com.zaltatro.ultimatetv.entity.ResourceInfo;
import com.zaltatro.ultimatetv.entity.SearchSongList;
import com.zaltatro.ultimatetv.entity.Song;
import com.zaltatro.ultimatetv.entity.SongList;
import com.zaltatro.ultimatetv.framework.entity.KGMusic;
import com.zaltatro.android.auto.utils.VipDialogLauncher;
import com.tencent.mmkv.MMKV;

import app.evmedor.PlaySourceTracker;
import config.LayoutConfig;
import radio.RadioViewModel;

import de.greenrobot.event.EventBus;

import java.util.ArrayList;
import java.util.List;

/**
 * 播放资源控制器
 * <p>
 * 负责处理播放相关的所有业务逻辑，包括：
 * 1. 观察播放列表、歌手作品、专辑、专辑内歌曲列表、电台歌曲、电台列表、排行榜歌曲列表等数据
 * 2. 监听播放器广播，处理播放状态变化
 * 3. 处理资源项点击事件，播放对应资源
 * 4. 加载下一页数据，无缝衔接播放队列
 * 5. 管理播放队列，包括追加歌曲等操作
 * 6. 维护当前播放资源信息
 */
public class PlaybackResourceController {
    public static final String TAG = "x";
    /**
     * Set by attach and used both as the ViewModelProvider owner and as the source of the view
     * lifecycle owner for every observer. requestResourcePage does nothing while it is null or
     * detached.
     */
    private DelegateFragment hostFragment;
    private SongListViewModel songListViewModel;
    private SingerViewModel singerViewModel;
    private SearchViewModel searchViewModel;
    private RadioViewModel radioViewModel;
    /**
     * Page size used by playResource for types 4 and 11, which cover both albums and long audio.
     */
    public static final int LONG_AUDIO_PAGE_SIZE = 20;
    public static final int SMALL_PAGE_SIZE = 10;
    public static final int MEDIUM_PAGE_SIZE = 30;
    /**
     * Base size for the list, album and radio page sizes below.
     */
    public static final int LARGE_PAGE_SIZE = 50;


    // 默认分页大小
    public static final int DEFAULT_PAGE_SIZE = MEDIUM_PAGE_SIZE;
    /**
     * Page size for singer (type 5), rank (6, 500) and category (36) first loads. Type 300 always
     * uses it, in both playResource and requestResourcePage, instead of curPlayResource.pageSize.
     */
    public static final int LIST_PAGE_SIZE = LARGE_PAGE_SIZE;
    /**
     * playResource uses it as the page size for playlist types 3 and 400.
     */
    public static final int ALBUM_PAGE_SIZE = LARGE_PAGE_SIZE;
    public static final int RADIO_PAGE_SIZE = LARGE_PAGE_SIZE;


    // 播放相关状态
    private volatile boolean observingSongListData = false;
    private volatile boolean observingPlaylistData = false;
    private volatile boolean observingRadioData = false;
    private volatile boolean observingSingerData = false;
    private volatile boolean observingAlbumData = false;
    private volatile boolean observingSearchData = false;
    private volatile boolean observingLongAudioData = false;
    /**
     * Built in playResource for types 3 and 400, and in the SongListClickEvent handler for types 3
     * and TYPE_FAV_LIST. handlePlaylistResponse adds it to the recent playlists once page 1 has
     * started playing.
     */
    private Playlist currentPlaylist;
    /**
     * Set in playResource before radio songs are requested. handleRadioResponse passes it to
     * setPlayingRadio and takes its radioId as the play source id, or "" when it is null.
     */
    private RadioGroupList.Radio currentRadio;
    /**
     * loadNextPageData loads more once the number of songs from the current index to the end of
     * the queue is at most this value. For example, with queueSize 50 and currentIndex 45 the
     * remainder is 5, which is within the threshold, so the next page is requested.
     */
    private final int preloadThreshold = 5; // 预加载阈值
    /**
     * Start index for the type "2" song-id load, stored by playResource. handlePlaylistResponse
     * starts at index 0 when this is still -1.
     */
    private int pendingSongPosition = -1;
    /**
     * Start index used only when the first page of a type "6" resource plays.
     * onEvent(ResourceItemClickEvent) clamps it to at least 0 before calling playResource.
     */
    private int rankStartPosition = -1;
    /**
     * Lets attach restore the persisted resource only on the first attach of this process-wide
     * singleton.
     */
    private volatile boolean isFirstLoad = true;
    /**
     * Millisecond offset for the first long-audio item, stored by playResource. Both long-audio
     * handlers reset it to 0 after their play check passes, so it applies to one start only.
     */
    private int startMs = 0;

    // 广播接收器
    private final BroadcastReceiver playerReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            String action = intent.getAction();
            if (KGLog.DEBUG) {
                KGLog.d(TAG, "onReceive, action:" + action + ",isFirst:" + isFirstLoad);
            }
            if ("com.zaltatro.ultimatetv.action.play_song_modified".equals(action)) {
                if (KGLog.DEBUG) {
                    KGLog.d(TAG, "curPlayResource:" + curPlayResource);
                }
                if (curPlayResource != null) {
                    int playModel = UltimateSongPlayer.getInstance().getPlayMode();
                    int size = UltimateSongPlayer.getInstance().getQueueSize();
                    int curIndex = UltimateSongPlayer.getInstance().getCurrentIndex();
                    // In play mode 3 the limit is min(total, 2 * pageSize). For example, total 120
                    // and pageSize 50 give a limit of 100. While only page 1 is recorded and the
                    // queue holds fewer songs, page 2 is requested directly. Otherwise the usual
                    // threshold check runs. Modes 1 and 2 always take the threshold check, and any
                    // other mode loads nothing.
                    if (playModel == 3) {
                        int loadLimitSize = Math.min(curPlayResource.total, curPlayResource.pageSize * 2);
                        if (curPlayResource.page == 1 && size < loadLimitSize) {
                            requestResourcePage(2);
                        } else {
                            loadNextPageData(curIndex, size, false);
                        }
                    } else if (playModel == 1 || playModel == 2) {
                        loadNextPageData(curIndex, size, false);
                    }
                }
            } else if ("PLAY_MANAGER_CLEAR_CUR".equals(action)) {
                clearCurPlayResource();
            } else if ("PLAY_MANAGER_CHECK_OPEN_PLAYER".equals(action)) {
                VipDialogLauncher.openPlayerLyric();
            } else if ("PLAY_MANAGER_CHECK_OPEN_LOGIN".equals(action)) {
                // The login dialog is hosted on MainFragment's child fragment manager and is
                // skipped when no instance exists.
                Fragment fragment = MainFragment.getInstance();
                if (fragment != null) {
                    VipDialogLauncher.showLoginDialog(fragment.getChildFragmentManager(), "/三方播放跳转");
                }
            }
        }
    };

    /**
     * Created lazily with hostFragment as the owner, so attach must have run first. The cached
     * instance is not reset by attach, so it stays tied to the host that first requested it.
     */
    public SongListViewModel getSongListViewModel() {
        if (songListViewModel == null) {
            songListViewModel = new ViewModelProvider(hostFragment).get(SongListViewModel.class);
        }
        return songListViewModel;
    }

    public SingerViewModel getSingerViewModel() {
        if (singerViewModel == null) {
            singerViewModel = new ViewModelProvider(hostFragment).get(SingerViewModel.class);
        }
        return singerViewModel;
    }

    public SearchViewModel getSearchViewModel() {
        if (searchViewModel == null) {
            searchViewModel = new ViewModelProvider(hostFragment).get(SearchViewModel.class);
        }
        return searchViewModel;
    }

    /**
     * 清理播放相关的观察者和广播接收器，避免内存泄漏
     */
    public void release() {
        // 重置所有观察者标志
        observingSongListData = false;
        observingPlaylistData = false;
        observingSingerData = false;
        observingAlbumData = false;
        observingSearchData = false;
        observingRadioData = false;
        observingLongAudioData = false;

        KGLog.d(TAG, "release");

        // 解注册广播接收器
        BroadcastUtil.unregisterReceiver(playerReceiver);

        // 解注册事件总线
        EventBus.getDefault().unregister(this);
    }

    /**
     * 加载下一页数据
     * <p>
     * 根据当前播放位置判断是否需要加载下一页数据，并发起相应的网络请求
     * <p>
     * 判断逻辑：
     * 1. 如果队列剩余歌曲数小于等于预加载阈值，或者强制请求，并且还有未加载的歌曲，则发起网络请求加载下一页数据
     * 2. 强制请求但没有更多数据时，通知播放队列刷新结束
     *
     * @param currentIndex 当前系统播放列表中的播放索引
     * @param queueSize    当前系统播放列表的总大小
     * @param forceRequest 是否强制请求下一页
     */
    public void loadNextPageData(int currentIndex, int queueSize, boolean forceRequest) {
        // 检查当前是否有确定的播放资源
        if (curPlayResource == null) {
            // Posting a null payload tells the play-queue UI that there is nothing more to load.
            KGLog.d("requestNextPageData", "curPlayResource == null");
            // 通知播放队列更新事件，传递空数据
            EventBus.getDefault().post(new PullToRefreshPlayQueueEvent(null));
            return;
        }

        // 输出调试日志，记录当前队列大小、播放索引、总歌曲数和无版权歌曲数
        KGLog.d("requestNextPageData", "queueSize:" + queueSize
                + ",currentIndex:" + currentIndex + ",total:"
                + curPlayResource.total + ",forceRequest:" + forceRequest
                + ",noRightSongCnt=" + curPlayResource.noRightSongCnt);

        // 加载下一页数据的条件判断
        // 1. 队列剩余歌曲数小于等于预加载阈值 或 强制请求
        // 2. 并且队列大小加无版权歌曲数小于总歌曲数
        if (((queueSize - currentIndex <= preloadThreshold) || forceRequest) && queueSize + curPlayResource.noRightSongCnt < curPlayResource.total) {
            // 发起请求加载下一页
            requestResourcePage(curPlayResource.page + 1);
            return;
        }

        // 如果强制请求但不满足加载条件，通知播放队列更新为空（表示已加载完所有数据）
        if (forceRequest) {
            EventBus.getDefault().post(new PullToRefreshPlayQueueEvent(null));
        }
    }

    /**
     * 清空当前播放资源信息
     * 用于在不需要播放资源信息时进行清理工作
     */
    public void clearCurPlayResource() {
        if (KGLog.DEBUG) {
            KGLog.d(TAG, "clearCurPlayResource");
        }

        // 保存空的播放资源信息到本地
        AppPrefs.saveCurPlayRecordResourceInfo(null);

        // 清空当前播放资源
        curPlayResource = null;
    }

    /**
     * 将追加的歌曲加入播放队列，并更新保存当前播放资源的页码和总数
     *
     * @param event 追加播放队列事件
     */
    public void onEvent(AppendPlayQueueEvent event) {
        if (event == null || event.data.isEmpty()) {
            return;
        }
        List<Song> songs = SongListUtil.excludeQueuedSongs(event.data);
        UltimateSongPlayer.getInstance().enqueue(songs, true);
        SongListInfo temp = curPlayResource;
        temp.page = event.page;
        temp.total = event.total;
        String curPlayResourceStr = GsonHelper.toJson2(temp);
        if (KGLog.DEBUG) {
            KGLog.d(TAG, "save00 AppendPlayQueueEvent curPlayResourceStr:" + curPlayResourceStr);
        }
        AppPrefs.saveCurPlayRecordResourceInfo(curPlayResourceStr);
    }

    /**
     * 请求新的资源页面
     * 根据当前播放资源类型，请求下一页数据
     *
     * @param page 页码
     */
    private void requestResourcePage(int page) {
        if (hostFragment == null)
            return;

        if (hostFragment.isDetached()) {
            return;
        }

        switch (curPlayResource.resourceType) {
            case "TYPE_FAV_LIST": {
                // Only a local favourite row with list type 1 or 2 loads anything; type 1 maps to
                // "self" and 2 to "other". A missing row or any other list type requests nothing.
                FavListEntity favListEntity = KugouAutoDatabase.getInstance().favListDao().findByPlaylistId(curPlayResource.resourceId);
                if (favListEntity != null && (favListEntity.getListType() == 1 || favListEntity.getListType() == 2)) {
                    String source = favListEntity.getListType() == 1 ? "self" : "other";
                    observePlaylistData();
                    getSongListViewModel().loadPlaylistWithType(curPlayResource.resourceId, page, curPlayResource.pageSize, source);
                }
                break;
            }
            case "TYPE_NEW_SONG_WEST":
            case "TYPE_NEW_SONG_CHINA":
            case "TYPE_NEW_SONG_JAPAN":
            case "TYPE_NEW_SONG_KOREA": {
                // The four case labels always map to regions 1 to 4, and the -1 guard only
                // protects against a type that is missing from getNewSongRegion.
                int region = getNewSongRegion(curPlayResource.resourceType);
                if (region != -1) {
                    observePlaylistData();
                    getSongListViewModel().loadNewSongs(region, page, curPlayResource.pageSize);
                }
                break;
            }
            case "3":
                observePlaylistData();
                getSongListViewModel().loadPlaylist(curPlayResource.resourceId, curPlayResource.dataSource, page, curPlayResource.pageSize);
                break;

            case "4":
            case "11":
                observeAlbumInfo();
                getSongListViewModel().loadAlbumSongs(curPlayResource.resourceId, page, curPlayResource.pageSize);
                break;

            case "5": // 歌手
                observeSingerData();
                getSingerViewModel().loadSongs(curPlayResource.resourceId, page, curPlayResource.pageSize);
                break;
            case "6":
            case "500":
                observePlaylistData();
                getSongListViewModel().loadRank(curPlayResource.resourceId, page, curPlayResource.pageSize);
                break;
            case "300":
                // Results go to handleSongListResponse.
                observeSongListData(getSongListViewModel().favoriteResult);
                getSongListViewModel().loadFavoritePlaylist(curPlayResource.resourceId, page, LIST_PAGE_SIZE, "self");
                break;
            case "TYPE_BOUGHT_SONG": // 已购歌曲分页
                observePlaylistData();
                getSongListViewModel().loadBoughtAlbums(page, curPlayResource.pageSize);
                break;
            case "TYPE_SEARCH_SONG": // 搜索歌曲
                observeSearchData();
                // Only the resource id and the page are passed, so the search page size is decided
                // inside SearchViewModel rather than by curPlayResource.pageSize.
                getSearchViewModel().loadSongPage(curPlayResource.resourceId, page);
                break;
            default:
                break;
        }
    }

    /**
     * 处理歌曲列表响应数据
     *
     * @param response 包含SongList数据的响应对象
     *
     *                 该方法主要完成以下功能：
     *                 1、验证响应数据的有效性
     *                 2、更新当前播放资源信息的页码和总数
     *                 3、将播放资源信息保存到本地
     *                 4、处理分页数据的排队或播放逻辑
     */
    private void handleSongListResponse(Response<SongList> response) {
        // 验证响应数据有效性
        if (response == null || response.getData() == null || response.getData().list == null) {
            return;
        }

        // 获取当前播放资源信息
        SongListInfo temp = curPlayResource;

        // 验证当前播放资源是否存在
        if (temp == null) {
            return;
        }

        // 更新当前页码和总数
        temp.page = response.getData().page;
        temp.total = response.getData().total;

        // 将更新后的播放资源信息保存到本地
        String curPlayResourceStr = GsonHelper.toJson2(temp);
        if (KGLog.DEBUG) {
            KGLog.d(TAG, "save44 curPlayResourceStr:" + curPlayResourceStr);
        }
        AppPrefs.saveCurPlayRecordResourceInfo(curPlayResourceStr);

        // 处理分页数据逻辑
        if (response.getData().list.size() > 0) {
            if (response.getData().getPage() <= 1) { // 第一页数据，直接开始播放
                if (1 == PlayerManager.getInstance().checkCanPlay(true, "home_fav")) {
                    List<Song> songList = response.getData().getList();
                    List<Song> copyrightSongList = PlayerManager.getInstance().filterCopyrightSongs(songList);
                    int noRight = songList.size() - copyrightSongList.size();
                    //保存没有版权的歌曲数量
                    curPlayResource.noRightSongCnt += noRight;
                    if (checkCopyright(copyrightSongList)) {
                        PlayerManager.getInstance().playSongList(copyrightSongList, 0, true, curPlayResource.resourceId);
                    }
                }
            } else { // 其他页数据,追加到播放队列
                enqueueSongs(response.getData().list);
            }
        }
    }

    /**
     * 处理歌手作品列表响应数据
     *
     * @param response 歌手作品数据响应
     */
    private void handleSingerResponse(Response<SongList> response) {
        if (response == null || response.getData() == null || response.getData().list == null) {
            return;
        }
        SongListInfo temp = curPlayResource;
        if (temp == null) {
            return;
        }
        temp.page = response.getData().page;
        temp.total = response.getData().total;
        String curPlayResourceStr = GsonHelper.toJson2(temp);
        if (KGLog.DEBUG) {
            KGLog.d(TAG, "save33 curPlayResourceStr:" + curPlayResourceStr);
        }
        AppPrefs.saveCurPlayRecordResourceInfo(curPlayResourceStr);
        if (response.getData().list.size() > 0) {
            if (response.getData().getPage() == 1) {
                if (1 == PlayerManager.getInstance().checkCanPlay(true, "home_singer")) {
                    List<Song> songList = response.getData().getList();
                    List<Song> copyrightSongList = PlayerManager.getInstance().filterCopyrightSongs(songList);
                    int noRight = songList.size() - copyrightSongList.size();
                    //保存没有版权的歌曲数量
                    curPlayResource.noRightSongCnt += noRight;
                    if (checkCopyright(copyrightSongList)) {
                        PlayerManager.getInstance().playSongList(copyrightSongList, 0, true, curPlayResource.resourceId);
                    }
                }
            } else {
                enqueueSongs(response.getData().list);
            }
        }
    }


    /**
     * 处理搜索结果响应数据
     *
     * @param response 搜索结果列表响应数据
     */
    private void handleSearchResponse(Response<SearchSongList> response) {
        if (response == null || response.getData() == null || response.getData().list == null) {
            return;
        }
        SongListInfo temp = curPlayResource;
        if (temp == null) {
            return;
        }
        temp.page = response.getData().page;
        temp.total = response.getData().total;
        String curPlayResourceStr = GsonHelper.toJson2(temp);
        if (KGLog.DEBUG) {
            KGLog.d(TAG, "save55 curPlayResourceStr:" + curPlayResourceStr);
        }
        AppPrefs.saveCurPlayRecordResourceInfo(curPlayResourceStr);
        if (response.getData().list.size() > 0) {
            if (response.getData().getPage() == 1) {
                if (1 == PlayerManager.getInstance().checkCanPlay(true, "home_album")) {
                    List<Song> songList = response.getData().getList();
                    List<Song> copyrightSongList = PlayerManager.getInstance().filterCopyrightSongs(songList);
                    int noRight = songList.size() - copyrightSongList.size();
                    //保存没有版权的歌曲数量
                    curPlayResource.noRightSongCnt += noRight;
                    if (checkCopyright(copyrightSongList)) {
                        PlayerManager.getInstance().playSongList(copyrightSongList, 0, true, curPlayResource.resourceId);
                    }
                }
            } else {
                enqueueSongs(response.getData().list);
            }
        }
    }

    /**
     * 处理歌单列表响应数据
     *
     * @param response 包含SongList数据的响应对象
     *
     *                 该方法主要完成以下功能：
     *                 1、检查响应和当前播放资源是否为null
     *                 2、更新播放资源的页码和总数信息
     *                 3、将播放资源信息序列化并保存到本地
     *                 4、处理分页数据逻辑，控制播放列表
     */
    private void handlePlaylistResponse(Response<SongList> response) {
        // 检查响应和当前播放资源是否为null
        if (response == null) {
            return;
        }

        if (curPlayResource == null) {
            return;
        }

        // 检查响应数据是否有效
        if (response.getData() == null || CollectionUtils.isEmpty(response.getData().list)) {
            ToastUtil.makeText(KGCommonApplication.getContext(), -1, "400".equals(curPlayResource.resourceType) ? "你的第一个歌单暂无内容" : "歌单暂无内容", 0).show();
        } else {
            // 更新播放资源信息
            SongListInfo temp = curPlayResource;
            temp.page = response.getData().page;
            temp.total = response.getData().total;

            // 将更新后的播放资源信息保存到本地
            String curPlayResourceStr = GsonHelper.toJson2(temp);
            if (KGLog.DEBUG) {
                KGLog.d(TAG, "save22 curPlayResourceStr:" + curPlayResourceStr);
            }
            AppPrefs.saveCurPlayRecordResourceInfo(curPlayResourceStr);

            // 处理分页数据逻辑
            if (response.getData().list.size() > 0) {
                // Type "2" plays the whole returned list at pendingSongPosition whatever the page
                // number, and returns before the paging and VIP-tip steps.
                if ("2".equals(curPlayResource.resourceType)) {//单个或是多个歌曲播放
                    if (1 == PlayerManager.getInstance().checkCanPlay(true, "home_song")) {
                        List<Song> songList = response.getData().getList();
                        List<Song> copyrightSongList = PlayerManager.getInstance().filterCopyrightSongs(songList);
                        int noRight = songList.size() - copyrightSongList.size();
                        //保存没有版权的歌曲数量
                        curPlayResource.noRightSongCnt += noRight;
                        if (checkCopyright(copyrightSongList)) {
                            PlayerManager.getInstance().playSongList(copyrightSongList, pendingSongPosition != -1 ? pendingSongPosition : 0, true, curPlayResource.resourceId);
                        }
                    }
                    return;
                }
                // Page 1 replaces the queue. The playlist is added to recents only when
                // playSongList reports success.
                if (response.getData().getPage() <= 1) { // 第一页数据，直接开始播放
                    if (1 == PlayerManager.getInstance().checkCanPlay(true, "home_playlist")) {
                        List<Song> songList = response.getData().getList();
                        List<Song> copyrightSongList = PlayerManager.getInstance().filterCopyrightSongs(songList);
                        int noRight = songList.size() - copyrightSongList.size();
                        //保存没有版权的歌曲数量
                        curPlayResource.noRightSongCnt += noRight;
                        if (checkCopyright(copyrightSongList)) {
                            // Only type "6" starts at rankStartPosition. Type "500" shares this
                            // path but starts at 0.
                            int resultIndex = "6".equals(curPlayResource.resourceType) ? rankStartPosition : 0;
                            if (PlayerManager.getInstance().playSongList(copyrightSongList, resultIndex, true, curPlayResource.resourceId)) {
                                if (currentPlaylist != null) {
                                    RecentSongRepository.addRecentPlaylist(currentPlaylist);
                                }
                            }
                        }
                    }

                    // The trial tip below is skipped for filtered resource ids. It runs whether or
                    // not checkCanPlay allowed playback.
                    if (ResourceFilter.ResourceFilterChecker.isFiltered(curPlayResource.resourceId)) {
                        return;
                    }

                    // 第一首歌曲的可播放码为3且可试听时，弹出试听提示
                    if (response.getData().list.get(0).getPlayableCode() == 3
                            && response.getData().list.get(0).getTryPlayable() == 1) {
                        if (hostFragment != null && hostFragment.getContext() != null) {
                            VipDialogLauncher.showVipTip(hostFragment.getContext(), hostFragment.getFragmentManager(),
                                    VipDialogConstants.VipTipType.TYPE_TRY);
                        }
                    }
                } else { // 其他页数据,追加到播放队列
                    enqueueSongs(response.getData().list);
                }
            }
        }
    }

    /**
     * 处理主题歌单响应结果
     * 该方法负责处理相应的歌单响应，更新当前播放资源的信息，并启动相应的播放逻辑
     *
     * @param response 包含歌单信息的响应对象
     */
    private void handleThemeSongsResponse(Response<SongList> response) {
        if (response == null || response.getData() == null || response.getData().getList() == null || response.getData().getList().size() <= 0) {
            return;
        }

        SongListInfo temp = curPlayResource;
        if (temp == null) {
            return;
        }

        temp.page = 1;
        temp.total = response.getData().getList().size();

        String curPlayResourceStr = GsonHelper.toJson2(curPlayResource);
        if (KGLog.DEBUG) {
            KGLog.d(TAG, "save22 curPlayResourceStr:" + curPlayResourceStr);
        }
        AppPrefs.saveCurPlayRecordResourceInfo(curPlayResourceStr);

        if (1 == PlayerManager.getInstance().checkCanPlay(true, "themeSongs")) {
            List<Song> songList = response.getData().getList();
            List<Song> copyrightSongList = PlayerManager.getInstance().filterCopyrightSongs(songList);
            int noRight = songList.size() - copyrightSongList.size();
            curPlayResource.noRightSongCnt += noRight;
            if (checkCopyright(copyrightSongList)) {
                PlayerManager.getInstance().playSongList(copyrightSongList, 0, true, curPlayResource.resourceId);
            }
        }

    }

    /**
     * Registered once behind observingLongAudioData. The results carry purchased long-audio items
     * rather than Song objects.
     */
    private void observeLongAudioList() {
        if (observingLongAudioData) return;
        observingLongAudioData = true;
        getSongListViewModel().longAudioResult.observe(hostFragment.getViewLifecycleOwner(), this::handleLongAudioResponse);
    }

    /**
     * 处理长音频相关响应数据
     *
     * @param response 包含长音频列表数据的响应对象
     */
    private void handleLongAudioResponse(Response<LongAudioBugInfoList> response) {
        // 验证响应数据有效性
        if (response == null || response.getData() == null || response.getData().getList() == null) {
            return;
        }

        // 获取当前播放资源信息
        SongListInfo temp = curPlayResource;

        // 验证当前播放资源是否存在
        if (temp == null) {
            return;
        }

        // 更新当前页码和总数
        temp.page = response.getData().getPage();
        curPlayResource.total = Integer.parseInt(response.getData().getTotal());

        // 将更新后的播放资源信息保存到本地
        String curPlayResourceStr = GsonHelper.toJson2(curPlayResource);
        if (KGLog.DEBUG) {
            KGLog.d(TAG, "save66 curPlayResourceStr:" + curPlayResourceStr);
        }
        AppPrefs.saveCurPlayRecordResourceInfo(curPlayResourceStr);

        if (response.getData().getList().size() > 0) {
            List<Song> songList = new ArrayList<>();
            for (LongAudioBugInfoList.LongAudioInfo longAudioInfo : response.getData().getList()) {
                Song song = LongAudioConverter.toSong(longAudioInfo, null);
                songList.add(song);
            }

            if (response.getData().getPage() == 1) { // 第一页数据，直接开始播放
                RecentSongRepository.addRecentResource(curPlayResource);
                if (1 == PlayerManager.getInstance().checkCanPlay(true, "long_audio_fast_play")) {
                    List<Song> copyrightSongList = PlayerManager.getInstance().filterCopyrightSongs(songList);
                    int noRight = songList.size() - copyrightSongList.size();
                    //保存没有版权的歌曲数量
                    curPlayResource.noRightSongCnt += noRight;
                    if (checkCopyright(copyrightSongList)) {
                        PlayerManager.getInstance().playLongAudioList(copyrightSongList, 0, startMs, true, curPlayResource.resourceId);
                    }
                    startMs = 0;
                }
            } else { // 其他页数据，直接添加到队列
                enqueueSongs(songList);
            }
        }
    }

    /**
     * 观察指定的歌曲列表数据变化
     *
     * 每次调用都会注册一个新的观察者，没有防重复注册的标志位
     */
    private void observeSongListData(MutableLiveData<Response<SongList>> liveData) {
        // Used for favourite and daily-recommendation LiveData, and both are routed to
        // handleSongListResponse.
        liveData.observe(hostFragment.getViewLifecycleOwner(), this::handleSongListResponse);
    }

    /**
     * 观察专辑数据变化
     *
     * 该方法通过LiveData机制来监听专辑相关数据的变化，当数据发生变化时自动调用相应的
     * 处理逻辑进行响应。使用标志位防止重复注册观察者。
     */
    private void observeAlbumInfo() {
        if (observingAlbumData) return;
        observingAlbumData = true;
        // albumResult serves both ordinary albums and long-audio albums, types 4 and 11.
        // handleAlbumResponse tells them apart by curPlayResource.longAudio.
        getSongListViewModel().albumResult.observe(hostFragment.getViewLifecycleOwner(), this::handleAlbumResponse);
    }

    /**
     * 处理专辑响应结果
     * 该方法负责处理从网络请求获取到的专辑信息，更新当前播放资源状态，
     * 并根据不同的播放模式执行相应的播放逻辑
     *
     * @param response 专辑信息响应结果，可能为空
     */
    private void handleAlbumResponse(Response<AlbumInfo> response) {
        // 如果响应结果为空或无数据，则直接返回
        if (response == null || response.getData() == null || response.getData().list == null) {
            return;
        }
        // 获取当前播放资源信息
        SongListInfo temp = curPlayResource;
        // 如果当前播放资源信息为空，则直接返回
        if (temp == null) {
            return;
        }
        // 更新当前播放资源的页码和总数
        temp.page = response.getData().page;
        temp.total = response.getData().total;

        // 将更新后的播放资源信息保存到本地
        String curPlayResourceStr = GsonHelper.toJson2(temp);
        if (KGLog.DEBUG) {
            KGLog.d(TAG, "save44 curPlayResourceStr:" + curPlayResourceStr);
        }
        AppPrefs.saveCurPlayRecordResourceInfo(curPlayResourceStr);
        // 如果专辑列表中有数据
        if (response.getData().list.size() > 0) {
            // 如果是第一页，则根据播放模式决定播放逻辑
            if (response.getData().getPage() == 1) {
                // 如果是长音频资源，则进行长音频播放逻辑
                if (curPlayResource.longAudio) {
                    // The login navigation does not return, so recents and playback continue in
                    // the same call.
                    if (hostFragment != null && !UltimateTv.getInstance().isLogin()) {
                        LoginNavigator.navigateToLogin(hostFragment, "/长音频");
                    }
                    RecentSongRepository.addRecentResource(curPlayResource);
                    if (1 == PlayerManager.getInstance().checkCanPlay(true, "long_audio_fast_play")) {
                        List<Song> songList = response.getData().getList();
                        List<Song> copyrightSongList = PlayerManager.getInstance().filterCopyrightSongs(songList);
                        int noRight = songList.size() - copyrightSongList.size();
                        //保存没有版权的歌曲数量
                        curPlayResource.noRightSongCnt += noRight;
                        if (checkCopyright(copyrightSongList)) {
                            PlayerManager.getInstance().playLongAudioList(copyrightSongList, 0, startMs, true, curPlayResource.resourceId);
                        }
                        startMs = 0;
                    }
                } else {
                    // 否则，按照普通专辑播放逻辑进行
                    if (1 == PlayerManager.getInstance().checkCanPlay(true, "album_fast_play")) {
                        List<Song> songList = response.getData().getList();
                        List<Song> copyrightSongList = PlayerManager.getInstance().filterCopyrightSongs(songList);
                        int noRight = songList.size() - copyrightSongList.size();
                        //保存没有版权的歌曲数量
                        curPlayResource.noRightSongCnt += noRight;
                        if (checkCopyright(copyrightSongList)) {
                            PlayerManager.getInstance().playSongList(copyrightSongList, 0, true, curPlayResource.resourceId);
                        }
                    }
                }
            } else {
                // 否则，将专辑中的歌曲加入队列中
                enqueueSongs(response.getData().list);
            }
        }
    }

    /**
     * 观察歌单数据回调
     *
     * 该方法通过 LiveData 的观察机制来监听歌单数据的变化。当歌单数据发生变化时，
     * 会触发相应的回调方法来处理数据。使用标志位来防止重复注册观察者。
     */
    private void observePlaylistData() {
        // Guarded by observingSongListData. Most playlist, rank, new-song, favourite-list,
        // bought-song and song-id loads deliver through songListResult to handlePlaylistResponse.
        if (observingSongListData) return;
        observingSongListData = true;
        getSongListViewModel().songListResult.observe(hostFragment.getViewLifecycleOwner(), this::handlePlaylistResponse);
    }

    /**
     * Used only for playlists whose bundle has KEY_PLAYLIST_TYPE 1, and loads their full detail
     * through handleThemeSongsResponse.
     */
    private void observeThemeSongs() {
        if (observingPlaylistData) return;
        observingPlaylistData = true;
        getSongListViewModel().playlistResult.observe(hostFragment.getViewLifecycleOwner(), this::handleThemeSongsResponse);
    }

    /**
     * 观察歌手数据回调
     *
     * 通过LiveData观察模式监听歌手数据的变化，并在数据发生变化时响应处理
     * 使用标志位防止重复注册观察者，确保观察行为只执行一次
     */
    private void observeSingerData() {
        if (observingSingerData) return;
        observingSingerData = true;
        getSingerViewModel().songsLiveData.observe(hostFragment.getViewLifecycleOwner(), this::handleSingerResponse);
    }

    /**
     * 观察和处理电台数据回调
     * 该方法负责在应用中注册电台数据的观察者，当电台数据发生变化时，触发电台数据的处理逻辑
     */
    private void observeRadioData() {
        if (observingRadioData) return;
        observingRadioData = true;
        // Radio songs are not paged, because handleRadioResponse clears the current resource.
        getRadioViewModel().radioSongListData.observe(hostFragment.getViewLifecycleOwner(), this::handleRadioResponse);
    }


    /**
     * 观察搜索歌曲数据
     *
     * 该方法负责注册观察者，监听搜索数据的变化，并在数据发生变化时调用handleSearchResponse方法进行处理
     */
    private void observeSearchData() {
        if (observingSearchData) return;
        observingSearchData = true;
        // Search pages arrive on defaultSongPager and go to handleSearchResponse.
        getSearchViewModel().defaultSongPager.observe(hostFragment.getViewLifecycleOwner(), this::handleSearchResponse);
    }

    /**
     * 注册广播接收器
     * 用于接收播放器相关广播
     */
    private void registerPlayerReceiver() {
        IntentFilter filter = new IntentFilter();
        filter.addAction("com.zaltatro.ultimatetv.action.play_song_modified"); // 播放歌曲变化
        filter.addAction("PLAY_MANAGER_CLEAR_CUR"); // 清除当前播放资源
        filter.addAction("PLAY_MANAGER_CHECK_OPEN_PLAYER"); // 检查并打开播放页
        filter.addAction("PLAY_MANAGER_CHECK_OPEN_LOGIN"); // 检查并打开登录
        BroadcastUtil.registerReceiver(playerReceiver, filter);
    }

    /**
     * 将歌曲列表追加到播放队列中
     *
     * @param songs 要追加的歌曲列表
     */
    private void enqueueSongs(List<Song> songs) {
        if (CollectionUtils.isEmpty(songs)) {
            return;
        }
        List<Song> hqSongs = SongListUtil.excludeQueuedSongs(songs);
        List<Song> copyrightSongList = PlayerManager.getInstance().filterCopyrightSongs(hqSongs);
        KGLog.d(TAG, "before noRightSongCnt=" + curPlayResource.noRightSongCnt
                + ",kgSongs.size()=" + songs.size() + ",copyrightSongList.size()="
                + copyrightSongList.size());
        curPlayResource.noRightSongCnt += songs.size() - copyrightSongList.size();
        KGLog.d(TAG, "after noRightSongCnt=" + curPlayResource.noRightSongCnt);
        UltimateSongPlayer.getInstance().enqueue(copyrightSongList, true);
        EventBus.getDefault().post(new PullToRefreshPlayQueueEvent(copyrightSongList));
    }

    /**
     * 这个方法用于切换播放和暂停状态。
     * 这个方法会根据播放器的当前状态，执行相应的播放或暂停操作。
     * 如果播放器正在播放，它将暂停播放；如果播放器暂停，它将继续播放。
     * 在尝试播放之前，它会检查播放器是否允许播放。
     */
    private void togglePlayPause() {
        if (UltimateSongPlayer.getInstance().isPlaying()) {
            UltimateSongPlayer.getInstance().pause();
        } else {
            if (1 == PlayerManager.getInstance().checkCanPlay(true,
                    "home_curSongPlayOrPause")) {
                UltimateSongPlayer.getInstance().play();
            }
        }
    }

    /**
     * 播放指定索引的歌曲
     *
     * @param resultIndex 要播放的队列索引，小于0或等于当前索引时切换播放/暂停
     */
    private void playAtIndex(int resultIndex) {

        // A negative index, such as a rank click with no start position, is treated as play/pause.
        if (resultIndex < 0) {
            togglePlayPause();
            return;
        }

        if (resultIndex == UltimateSongPlayer.getInstance().getCurrentIndex()) {
            // 如果要播放的歌曲就是当前正在播放的歌曲，那就是切换播放和暂停
            togglePlayPause();
        } else {
            // 调用播放控制器播放指定索引的歌曲
            UltimateSongPlayer.getInstance().playByIndex(resultIndex);
        }
    }

    /**
     * Lazily created and cached the same way as the other ViewModel getters, so it also needs
     * attach first.
     */
    private RadioViewModel getRadioViewModel() {
        if (radioViewModel == null) {
            radioViewModel = new ViewModelProvider(hostFragment).get(RadioViewModel.class);
        }
        return radioViewModel;
    }


    /**
     * 根据资源信息类型获取新歌的区域代码
     *
     * @param resourceInfoType 资源信息中的新歌类型
     * @return 包含指定新歌区域的代码值，如果不是新歌类型则为-1
     */
    private int getNewSongRegion(String resourceInfoType) {
        // 如果资源信息类型为中国新歌类型，则返回1
        if (TextUtils.equals(resourceInfoType, "TYPE_NEW_SONG_CHINA")) {
            return 1;
        }
        // 如果资源信息类型为西方新歌类型，则返回2
        if (TextUtils.equals(resourceInfoType, "TYPE_NEW_SONG_WEST")) {
            return 2;
        }
        // 如果资源信息类型为韩国新歌类型，则返回3
        if (TextUtils.equals(resourceInfoType, "TYPE_NEW_SONG_KOREA")) {
            return 3;
        }
        // 如果资源信息类型为日本新歌类型，则返回4
        if (TextUtils.equals(resourceInfoType, "TYPE_NEW_SONG_JAPAN")) {
            return 4;
        }
        // 如果资源信息类型既不是新歌也不是指定的区域类型，默认返回-1
        return -1;
    }

    /**
     * 播放指定资源
     *
     * @param resourceInfo    要播放的资源信息
     * @param isPlayState     是否处于播放状态
     * @param isLongAudio     是否为长音频
     * @param songIdArray     要播放的歌曲ID数组
     * @param curSongPosition 当前播放歌曲的位置
     */
    private void playResource(ResourceInfo resourceInfo, boolean isPlayState, boolean isLongAudio,
                                     boolean isPurchasedSimpleBook, String[] songIdArray, int curSongPosition, int startMs) {
        if (!isPlayState) return;
        if (!SystemUtil.isNetworkConected(KGCommonApplication.getContext())) {
            ToastUtil.makeTextRes(KGCommonApplication.getContext(), -1, R.string.comm_no_network, 0).show();
            return;
        }

        PayStatistics.getInstance().recordEvent("200401");
        // The daily-recommendation type records one extra statistics event on top of the general
        // one.
        if (TextUtils.equals(resourceInfo.getResourceType(), "TYPE_DAILY_REC")) {
            PayStatistics.getInstance().recordEvent("203802");
        }
        KGLog.d("yyyy", "playing resourceId=" + resourceInfo.resourceId);
        curPlayResource = new SongListInfo(resourceInfo);
        curPlayResource.resourceType = resourceInfo.resourceType;
        MediaTransformUtil.getInstance().onMediaSourceChange(resourceInfo);
        switch (resourceInfo.resourceType) {
            case "2":
                // An empty or null id array falls back to playing the resource id as a single
                // song. The start index is kept for handlePlaylistResponse, and the lyric page
                // opens at once.
                if (songIdArray != null && songIdArray.length > 0) {
                    observePlaylistData();
                    getSongListViewModel().loadSongsByIds(songIdArray, resourceInfo.getDataSource());
                } else {
                    observePlaylistData();
                    getSongListViewModel().loadSongsByIds(new String[]{resourceInfo.getResourceId()}, resourceInfo.getDataSource());
                }
                pendingSongPosition = curSongPosition;
                VipDialogLauncher.openPlayerLyric();
                break;
            case "400":
            case "3":
                // The Playlist built here is what handlePlaylistResponse adds to recents after
                // page 1 plays.
                Playlist playlist = new Playlist();
                playlist.playlistId = resourceInfo.resourceId;
                playlist.playlistName = resourceInfo.resourceName;
                playlist.picImg = resourceInfo.resourcePic;
                playlist.dataSource = resourceInfo.dataSource;
                this.currentPlaylist = playlist;
                curPlayResource.page = 1;
                curPlayResource.pageSize = ALBUM_PAGE_SIZE;
                // A local favourite row of list type 1 or 2 takes the typed endpoint. Otherwise
                // the bundle decides between the theme path and the plain paged playlist.
                FavListEntity favListEntity = KugouAutoDatabase.getInstance().favListDao().findByPlaylistId(resourceInfo.resourceId);
                if (favListEntity != null && (favListEntity.getListType() == 1 || favListEntity.getListType() == 2)) {
                    String source = favListEntity.getListType() == 1 ? "self" : "other";
                    observePlaylistData();
                    getSongListViewModel().loadPlaylistWithType(resourceInfo.resourceId, curPlayResource.page, curPlayResource.pageSize, source);
                } else {
                    // KEY_PLAYLIST_TYPE defaults to 2 when absent, so only an explicit 1 takes the
                    // single-response theme path.
                    if (resourceInfo.getBundle() != null && resourceInfo.getBundle().getInt("KEY_PLAYLIST_TYPE", 2) == 1) {
                        observeThemeSongs();
                        getSongListViewModel().loadPlaylistDetail(resourceInfo.getResourceId());
                    } else {
                        observePlaylistData();
                        getSongListViewModel().loadPlaylist(resourceInfo.getResourceId(), resourceInfo.getDataSource(), curPlayResource.page, curPlayResource.pageSize);
                    }
                }
                break;
            case "4":
            case "11": // 长音频和专辑使用完全相同的逻辑
                // Both types start at page 1 with 20 items and keep startMs for the first-page
                // handler. Purchased simple books go to the long-audio list endpoint, and
                // everything else goes to album songs.
                curPlayResource.page = 1;
                curPlayResource.pageSize = LONG_AUDIO_PAGE_SIZE;
                curPlayResource.longAudio = isLongAudio;
                this.startMs = startMs;
                if (isPurchasedSimpleBook) {
                    observeLongAudioList();
                    getSongListViewModel().loadLongAudio(curPlayResource.page, curPlayResource.pageSize, resourceInfo.getResourceId());
                } else {
                    observeAlbumInfo();
                    getSongListViewModel().loadAlbumSongs(resourceInfo.getResourceId(), curPlayResource.page, curPlayResource.pageSize);
                }
                break;
            case "5":
                curPlayResource.page = 1;
                curPlayResource.pageSize = LIST_PAGE_SIZE;
                observeSingerData();
                getSingerViewModel().loadSongs(resourceInfo.getResourceId(), curPlayResource.page, curPlayResource.pageSize);
                break;
            case "6":
            case "500":
                curPlayResource.page = 1;
                curPlayResource.pageSize = LIST_PAGE_SIZE;
                observePlaylistData();
                getSongListViewModel().loadRank(resourceInfo.getResourceId(), 1, curPlayResource.pageSize);
                break;

            case "9": // 电台
                // No page fields are set, because the radio handler clears the resource and radio
                // songs are not paged.
                RadioGroupList.Radio radio = new RadioGroupList.Radio();
                radio.radioId = resourceInfo.resourceId;
                radio.radioName = resourceInfo.resourceName;
                radio.radioImg = resourceInfo.resourcePic;
                this.currentRadio = radio;
                observeRadioData();
                getRadioViewModel().requestRadioSongs(resourceInfo.getResourceId());
                break;
            // requestResourcePage has no "36" case, so only this first category page is ever
            // loaded.
            case "36":
                curPlayResource.page = 1;
                curPlayResource.pageSize = LIST_PAGE_SIZE;
                observePlaylistData();
                getSongListViewModel().loadCategory(resourceInfo.getResourceId(), curPlayResource.page, curPlayResource.pageSize);
                break;
            case "300":
                observeSongListData(getSongListViewModel().favoriteResult);
                getSongListViewModel().loadFavoritePlaylist(resourceInfo.resourceId, 1, LIST_PAGE_SIZE, "self");
                break;
            case "TYPE_DAILY_REC": // 日推列表
                observeSongListData(getSongListViewModel().dailyResult);
                // The daily recommendation takes no page arguments, and its result goes through
                // handleSongListResponse.
                getSongListViewModel().loadDailyRecommend();
                break;
        }
    }

    /**
     * 检查版权过滤后的歌曲列表，为空时提示
     *
     * @param songList 要检查的歌曲列表
     * @return 如果歌曲列表不为空返回true，否则返回false
     */
    private boolean checkCopyright(List<Song> songList) {
        if (CollectionUtils.isEmpty(songList)) {
            ToastUtil.makeText(KGCommonApplication.getContext(), -1,
                    LayoutConfig.getInstance().getCopyrightForbiddenTips(KGCommonApplication.getContext()), 0).show();
            return false;
        }
        return true;
    }


    /**
     * 单例实现
     */
    private static final PlaybackResourceController INSTANCE = new PlaybackResourceController();

    /**
     * 获取单例实例
     *
     * @return PlaybackResourceController实例
     */
    public static PlaybackResourceController getInstance() {
        return INSTANCE;
    }

    private PlaybackResourceController() {
        // 私有构造函数，防止外部实例化
    }

    /**
     * 当前播放的资源
     */
    public SongListInfo curPlayResource;

    /**
     * The saved record is read back only on the very first attach and only if no resource exists
     * yet. The EventBus registration is guarded by isRegistered because attach can run many times.
     * The receiver is registered on every call.
     */
    public void attach(DelegateFragment fragment) {
        this.hostFragment = fragment;
        // 初始化加载保存的播放资源信息
        if (curPlayResource == null && isFirstLoad) {
            isFirstLoad = false;
            String curPlayResourceStr = AppPrefs.getCurPlayRecordResourceInfo();
            if (KGLog.DEBUG) {
                KGLog.d(TAG, "read curPlayResourceStr:" + curPlayResourceStr);
            }
            curPlayResource = GsonHelper.fromJsonClass(curPlayResourceStr, SongListInfo.class);
        }

        // 注册事件监听
        if (!EventBus.getDefault().isRegistered(this)) EventBus.getDefault().register(this);

        // 注册广播监听
        registerPlayerReceiver();
    }

    /**
     * 播放歌曲列表事件处理.
     * 该事件处理器负责当用户尝试播放特定歌曲列表时的响应。
     * 根据不同的资源类型，采取相应的播放逻辑。
     *
     * @param event 包含歌曲列表点击事件相关数据的对象
     */
    public void onEvent(SongListClickEvent event) {

        // 检查事件对象或其关联数据是否有效
        if (event == null || event.recordResourceInfo == null) {
            return;
        }

        // 检查用户是否登录
        if (!UltimateTv.getInstance().isLogin()) {
            LoginNavigator.navigateToLogin((DelegateFragment) FragmentLauncher.getCurrentFragment(),
                    event.getPlaySourceTrackerEvent().getPlayFromPath() + "/点播音频");
            return;
        }

        // 根据资源类型决定是否需要过滤歌曲列表
        List<Song> kgSongs = event.data;
        // A filtered resource id only withholds the song list from the audio-quality step.
        // Playback below still uses event.data.
        if (ResourceFilter.ResourceFilterChecker.isFiltered(event.recordResourceInfo.resourceId)) {
            kgSongs = null;
        }

        ResourceItemClickEvent resourceItemClickEvent = new ResourceItemClickEvent(event.recordResourceInfo, true);

        if (event.isNeedChangeQuality()) {
            if (!AudioQualityUtil.onResourceItemClick(resourceItemClickEvent, kgSongs, event.playIndex,
                    event.isLimitSongList, event.getPlaySourceTrackerEvent().getPlayFromPath(),
                    () -> {
                        event.setNeedChangeQuality(false);
                        EventBus.getDefault().post(event);
                    })) {
                return;
            }
        }

        // Writes the resource name to the PlayFromTrace log.
        com.tencent.mars.xlog.Log.f("PlayFromTrace", event.recordResourceInfo.resourceName);
        // 设置播放来源数据
        PlaySourceTracker.setDataSource(event.getPlaySourceTrackerEvent().getDataSource());
        PlaySourceTracker.setPlayFromPath(event.getPlaySourceTrackerEvent().getPlayFromPath());
        PlaySourceTracker.setSearchId(event.getPlaySourceTrackerEvent().getSearchId());

        // 更新当前播放资源信息并保存到本地
        curPlayResource = event.recordResourceInfo;
        String curPlayResourceStr = GsonHelper.toJson2(curPlayResource);
        if (KGLog.DEBUG) {
            KGLog.d(TAG, "save11 curPlayResourceStr:" + curPlayResourceStr);
        }
        AppPrefs.saveCurPlayRecordResourceInfo(curPlayResourceStr);

        // 获取歌曲列表和播放索引
        List<Song> data = event.data;
        int resultIndex = event.playIndex;

        // 根据不同的资源类型设置相应的播放逻辑
        switch (curPlayResource.resourceType) {

            // Types 3 and TYPE_FAV_LIST also rebuild currentPlaylist and add it to recents unless
            // the bundle marks a theme playlist, then share the list playback below.
            case "TYPE_FAV_LIST":
            case "3":
                currentPlaylist = new Playlist();
                currentPlaylist.playlistId = curPlayResource.resourceId;
                currentPlaylist.playlistName = curPlayResource.resourceName;
                currentPlaylist.picImg = curPlayResource.resourcePic;
                if (!(curPlayResource.getBundle() != null && curPlayResource.getBundle().getInt("KEY_PLAYLIST_TYPE", 2) == 1)) {
                    RecentSongRepository.addRecentPlaylist(currentPlaylist);
                }
                // 继续按歌单逻辑播放
            case "TYPE_DAILY_REC":
            case "TYPE_DIY_MORE":
            case "TYPE_NEW_SONG_WEST":
            case "5":
            case "6":
            case "36":
            case "TYPE_NEW_SONG_CHINA":
            case "TYPE_NEW_SONG_JAPAN":
            case "TYPE_NEW_SONG_KOREA":
            case "TYPE_APP_RECENT_SONG":
            case "TYPE_BOUGHT_SONG":
            case "TYPE_SEARCH_SONG":
                // 检查是否允许从播放列表开始播放
                if (1 == PlayerManager.getInstance().checkCanPlay(true, "home_playlist")) {
                    List<Song> copyrightSongList = PlayerManager.getInstance().filterCopyrightSongs(data);
                    // The skipped count is added to whatever noRightSongCnt the event's resource
                    // already carried.
                    int noRight = data.size() - copyrightSongList.size();
                    //保存没有版权的歌曲数量
                    curPlayResource.noRightSongCnt += noRight;
                    if (checkCopyright(copyrightSongList)) {
                        PlayerManager.getInstance().playSongList(copyrightSongList, resultIndex, true, curPlayResource.resourceId);
                    }
                }
                break;
            case "4":
            case "11":
                if (curPlayResource.longAudio) {
                    RecentSongRepository.addRecentResource(curPlayResource);
                    if (1 == PlayerManager.getInstance().checkCanPlay(true, "long_audio")) {
                        List<Song> copyrightSongList = PlayerManager.getInstance().filterCopyrightSongs(data);
                        int noRight = data.size() - copyrightSongList.size();
                        //保存没有版权的歌曲数量
                        curPlayResource.noRightSongCnt += noRight;
                        if (checkCopyright(copyrightSongList)) {
                            // The long-audio start offset comes from the event and is narrowed
                            // from long to int.
                            PlayerManager.getInstance().playLongAudioList(copyrightSongList, resultIndex, (int)event.getCurStartMs(), true, curPlayResource.resourceId);
                        }
                    }
                } else {
                    // 检查是否允许从专辑开始播放
                    if (1 == PlayerManager.getInstance().checkCanPlay(true, "home_album")) {
                        List<Song> copyrightSongList = PlayerManager.getInstance().filterCopyrightSongs(data);
                        int noRight = data.size() - copyrightSongList.size();
                        //保存没有版权的歌曲数量
                        curPlayResource.noRightSongCnt += noRight;
                        if (checkCopyright(copyrightSongList)) {
                            PlayerManager.getInstance().playSongList(copyrightSongList, resultIndex, true, curPlayResource.resourceId);
                        }
                    }
                }
                break;
            default:
                break;
        }
    }

    /**
     * 处理资源项点击事件
     *
     * @param event 资源项点击事件
     */
    public void onEvent(ResourceItemClickEvent event) {
        if (KGLog.DEBUG) {
            KGLog.d(TAG, "onEvent ResourceItemClickEvent");
        }
        if (event == null || event.getResourceInfo() == null) {
            return;
        }
        boolean needPerformAction = event.isPlayState();
        ResourceInfo resourceInfo = event.getResourceInfo();


        if (needPerformAction) {
            if (event.getPlaySourceTrackerEvent() != null) {
                PlaySourceTracker.setDataSource(event.getPlaySourceTrackerEvent().getDataSource());
                PlaySourceTracker.setPlayFromPath(event.getPlaySourceTrackerEvent().getPlayFromPath());
                PlaySourceTracker.setSearchId(event.getPlaySourceTrackerEvent().getSearchId());
            } else {
                PlaySourceTracker.setDataSource("");
                PlaySourceTracker.setPlayFromPath("");
            }

            // The saved playing-list id defaults to "" and is compared with the clicked resource
            // id whenever radio mode is off.
            String currentPlayingId = MMKV.defaultMMKV().decodeString("cur_playing_list_id", "");
            if (PlayerManager.getInstance().isRadioMode()) {
                RadioGroupList.Radio currentRadio = PlayerManager.getInstance().getPlayingRadio();
                // In radio mode only the playing radio's id is compared. A different radio falls
                // through to a full reload.
                if (currentRadio != null && currentRadio.radioId.equals(resourceInfo.getResourceId())) {
                    // 如果是同一个电台，切换播放/暂停状态
                    togglePlayPause();
                    return;
                }
            } else if (currentPlayingId != null && currentPlayingId.equals(resourceInfo.getResourceId())) {
                // 如果正在播放的列表ID相同
                if (!"2".equals(resourceInfo.resourceType)) {
                    // Clicking a rank that is already playing jumps to the chosen rank index
                    // through playAtIndex; a negative index toggles play/pause instead.
                    if ("6".equals(resourceInfo.resourceType)) {//排行榜歌曲点击
                        playAtIndex(event.getRankStartPosition());
                        return;
                    }
                    // 如果是同一歌单，切换播放/暂停状态
                    togglePlayPause();
                    return;
                } else {
                    String[] songIds = event.getSongIdArray();
                    // For type "2" the clicked song is the id at curSongPosition. Only a match
                    // with the song now playing toggles play/pause; anything else reloads.
                    if (songIds != null && songIds.length > event.getCurSongPosition()) {
                        KGMusic playingMusic = UltimateSongPlayer.getInstance().getCurPlaySong();
                        if (playingMusic != null) {
                            String selectedSongId = songIds[event.getCurSongPosition()];//这首歌曲ID
                            String playingSongId = playingMusic.songId;//播放中歌曲ID
                            if (selectedSongId.equals(playingSongId)) {
                                // 如果是同一首歌，切换播放/暂停状态
                                togglePlayPause();
                                return;
                            }
                        }
                    }
                }
            }
            // Same quality step as for song-list clicks: a false return stops here, and the
            // callback re-posts the event without the quality flag.
            if (event.isNeedChangeQuality()) {
                if (!AudioQualityUtil.onResourceItemClick(event, null, -1, event.isDolbyLimitSong(),
                        event.getPlaySourceTrackerEvent().getPlayFromPath(),
                        () -> postWithoutQualityChange(event))) {
                    return;
                }
            }
        }

        // 记录排行榜起始播放位置
        rankStartPosition = Math.max(event.getRankStartPosition(), 0);

        // 根据播放状态决定是否播放该资源
        playResource(resourceInfo, needPerformAction, event.isLongAudio(), event.isPurchasedSimpleBook(), event.getSongIdArray(), event.getCurSongPosition(), (int) event.getCurStartMs());
    }

    /**
     * Clearing the flag before re-posting makes the next delivery skip the audio-quality branch,
     * so the same event is not sent back to that step.
     */
    private static void postWithoutQualityChange(ResourceItemClickEvent event) {
        event.setNeedChangeQuality(false);
        EventBus.getDefault().post(event);
    }

    /**
     * Clearing the current resource stops paging, because loadNextPageData finds it null, and it
     * also drops the saved record. The radio is then set as playing, its filtered songs are
     * recorded, and playback starts at index 0, using "" as the source id when no radio was
     * stored.
     */
    private void handleRadioResponse(Response<SongList> response) {
        if (response.getData() == null || response.getData().list == null) {
            return;
        }
        getInstance().clearCurPlayResource();
        if (1 == PlayerManager.getInstance().checkCanPlay(true, "home_radio")) {
            PlayerManager.getInstance().setPlayingRadio(currentRadio);
            List<Song> songList = response.getData().getList();
            List<Song> copyrightSongList = PlayerManager.getInstance().filterCopyrightSongs(songList);
            FeatureChecker.recordRadioSongs(currentRadio == null ? "" : currentRadio.radioId, copyrightSongList);
            if (checkCopyright(copyrightSongList)) {
                PlayerManager.getInstance().playRadioSongList(copyrightSongList, 0, true, currentRadio != null ? currentRadio.radioId : "");
            }
        }
    }
}
