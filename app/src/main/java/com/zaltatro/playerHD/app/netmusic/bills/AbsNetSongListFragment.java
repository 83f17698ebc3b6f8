/*
 * Pages a network song list into a list view and routes the user's taps on it to playback,
 * download, sharing and favorites. Scrolling to the end, tryLoadMore, reloadPage or loadMore posts
 * a message to LoadSongsHandler on the work looper. That handler increments page, calls the
 * subclass's requestSongResponse and posts the result to uiHandler. uiHandler appends the songs,
 * swaps the footer between the loading view and the song-count view, and calls the subclass's load
 * hooks. page, requesting, isLoading, listInfo and playAllSongs are written on one handler's
 * thread and read on another. The load and play-all handlers exist only after onActivityCreated,
 * so no load or play-all may be triggered before it runs.
 */
package com.zaltatro.playerHD.app.netmusic.bills;

import android.app.Activity;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.view.LayoutInflater;
import android.view.MenuItem;
import android.view.View;
import android.widget.AbsListView;
import android.widget.BaseAdapter;
import android.widget.CheckBox;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.zaltatro.common.exit.AppContextHolder;
import com.zaltatro.common.toast.ToastUtil;
import com.zaltatro.android.app.config.AppConfig;
import com.zaltatro.android.app.config.AppSettings;
import com.zaltatro.android.common.helper.ActionHelper;
import com.zaltatro.android.common.helper.ActionHelper.ContextMenuCallback;
import com.zaltatro.android.common.helper.CommonActionHelper;
import com.zaltatro.android.common.helper.ListAdapterFactory;
import com.zaltatro.android.common.helper.TaskExecutor;
import com.zaltatro.android.common.entity.KGSong;
import com.zaltatro.common.constant.PathConstants;
import com.zaltatro.common.entity.SongQuality;
import com.zaltatro.common.statistics.StatisticsReporter;
import com.zaltatro.common.statistics.entity.StatisticsData;
import com.zaltatro.common.utils.ConnectivityUtil;
import com.zaltatro.common.utils.ListViewUtil;
import com.zaltatro.common.utils.LogUtil;
import com.zaltatro.common.utils.NetworkUtil;
import com.zaltatro.common.network.PageInfo;
import com.zaltatro.common.skin.SkinManager;
import com.zaltatro.framework.database.SongDao;
import com.zaltatro.framework.cloud.playlist.CloudPlaylistManager;
import com.zaltatro.framework.netmusic.bills.entity.BillsPageResult;
import com.zaltatro.framework.scan.ScanUtil;
import com.zaltatro.framework.service.PlaybackKeyUtil;
import com.zaltatro.framework.service.util.BackgroundServiceUtil;
import com.zaltatro.framework.service.util.PlaybackServiceUtil;
import com.zaltatro.framework.share.util.ShareSongConverter;
import com.zaltatro.framework.statistics.easytrace.EasyTraceEvent;
import com.zaltatro.framework.statistics.easytrace.task.EasyTraceTask;
import com.zaltatro.framework.statistics.kpi.KpiEvent;
import com.zaltatro.framework.statistics.realtime.RealtimeStatTask;
import com.zaltatro.playerHD.R;
import com.zaltatro.playerHD.app.mv.MVOperator;
import com.zaltatro.playerHD.app.netmusic.bills.adapter.BillsAdapter;
import com.zaltatro.playerHD.base.frame.base.fragment.PadDelegateFragment;
import com.zaltatro.playerHD.base.frame.base.fragment.EditModeCallback;
import com.zaltatro.playerHD.base.frame.base.fragment.ListActionCallback;

import java.util.ArrayList;
import java.util.List;

/**
 * 封装网络歌曲列表：包括加载，分頁，处理action等all in one
 */
public abstract class AbsNetSongListFragment extends PadDelegateFragment{


    /**
     * requesting starts false so the first tryLoadMore call is allowed to send a request.
     */
    public AbsNetSongListFragment() {
        startPage =1;
        requesting = false;
    }

    /**
     * 下一页(page++)
     */
    protected int page = 0;
    /**
     * Used only to decide whether more pages remain: a footer spinner is kept while getTotal() >
     * pageSize * page. page already counts the page just loaded. Example: total 45 gives 45 > 20
     * on page 1 and 45 > 40 on page 2, so the spinner stays. On page 3, 45 > 60 is false, so the
     * count footer is shown.
     */
    protected int pageSize = 20;

    /**
     * 所有歌曲
     */
    protected BillsAdapter songAdapter = null;
    /**
     * Bound to the work looper in onActivityCreated and null before that, so sendLoadMessage must
     * not be called earlier.
     */
    private LoadSongsHandler loadHandler = null;
    protected View headView = null;
    /**
     * Footer spinner shown while another page can still be fetched; scrolling onto it triggers the
     * next load.
     */
    private View loadingView = null;
    /**
     * Footer showing the song count, used once the last page has been appended or when a page
     * brings no songs.
     */
    private View footView = null;

    private View editModeHeaderBg = null;    //编辑数据所在的视图背景
    /**
     * Set true when LoadSongsHandler starts a request and cleared by removeLoadingViews or by the
     * request's exception path; the scroll listener skips loadMore while it is true.
     */
    private boolean isLoading = false;
    /**
     * The adapter is attached to the list only on the first successful response, so the list has
     * footers and headers but no adapter until then.
     */
    private boolean adapterAttached = false;

    /**
     * Adapter index of the row last clicked to play or toggle; -1 means no row yet.
     */
    private int lastClickPosition = -1;


    /**
     * Stays -1 until a successful response sets it, so tryLoadMore never treats the list as
     * complete before then.
     */
    private int totalCount = -1;    //总歌曲数
    private boolean showCheckBox = false;
    /**
     * When true, the adapter is put into preload mode and reportListStatistics sends nothing.
     */
    private boolean preload = false;  //是否预加载标识

    protected String title;



    /**
     * True while the in-list header bar has scrolled to or past the top and the floating bar is
     * shown; edit-mode enter and exit use it to pick which floating background to show.
     */
    private boolean headerVisible = false;
    /**
     * Cached in onActivityCreated; createLoadingView, createHeaderBar, the play-later toast and
     * playAll all read it.
     */
    private Activity activity = null;

    private boolean needHeaderView = true;  //是否显示头部操作栏

    private boolean showPlayMode = true; //是否启用播放模式delegate

    // 添加至“稍后播放”的歌曲坐标
    private List<Integer> playLaterPositions = new ArrayList<Integer>();

    /**
     * UI线程Handler
     */
    private Handler uiHandler = new Handler() {
        // Runs on the looper of the thread that built the fragment. what 1 carries the
        // BillsPageResult (possibly null) from LoadSongsHandler; what 2 means requestSongResponse
        // threw.
        public void handleMessage(android.os.Message msg) {
            // Results that arrive after the fragment is no longer alive are dropped without
            // touching views or state.
            if (isAlive()) {
                switch (msg.what) {
                    case 1:
                        // 加载网络歌曲返回结果
                        BillsPageResult songResp = (BillsPageResult) msg.obj;
                        // A non-displayable result only releases the request guard: page keeps its
                        // increment, footers are left as they are and no load hook runs.
                        if (songResp != null && !songResp.isDisplayable()) {
                            requesting = false;
                            break;
                        }
                        if (songResp != null) {
                            if (songResp.isSuccess()) {
                                //请求网络正常
                                totalCount = songResp.getTotal();
                                LogUtil.debug("LDMSS获取了数据");
                                // Attach the adapter only once, on the first successful page;
                                // later pages just add songs to it.
                                if (!adapterAttached) {
                                    adapterAttached = true;
                                   getListDelegate().setAdapter(songAdapter);
                                }
                            } else {
                                //请求失败
                                removeLoadingViews();
                                // Undo the increment done by LoadSongsHandler so the next request
                                // asks for the same page again.
                                page--;
                                requesting = false;
                                onLoadFailed();
                                break;
                            }

                            // Footers are removed before the new one is added, so exactly one of
                            // the spinner and the count footer is left at the end.
                            ArrayList<KGSong> netSongs = songResp.getSongs();
                            //去掉加载中的footer
                            removeLoadingViews();
                            // 成功获取网络歌曲
                            if (netSongs != null && netSongs.size() > 0) {
                                // Marks which of the new songs exist locally before they become
                                // visible.
                                ScanUtil.setupLocalMarkByNetSong(netSongs);
                                songAdapter.addSongs(netSongs);
                                // 设置是否需要显示网络加载标志

                                if (songResp.getTotal() > pageSize * page) {
                                    // More songs remain on the server, so put the spinner back as
                                    // the last row; scrolling onto it loads the next page.
                                    getListDelegate().addFooterView(loadingView);
                                } else {
                                    // getFooterView also refreshes the count text to the adapter's
                                    // new size.
                                    getListDelegate().addFooterView(getFooterView());
                                }
                                // Notify before refreshData so the edit-mode delegate sees the
                                // list that includes the appended songs.
                                notifyAdapterChanged(songAdapter);
                                // 列表内容更新后，刷新EditModelDelegate数据成员
                                getEditModeDelegate().refreshData();

                                // Release the request guard before onLoadSucceeded, so a subclass
                                // may call tryLoadMore from that hook.
                                requesting = false;

                                onLoadSucceeded();

                            } else if (netSongs != null && netSongs.size() == 0 && page == 1) {
                                // 加载数据为0首时,如果分页也是1则显示为没有歌曲
                                requesting = false;
                                // An empty first page counts as an empty list, not as a failure,
                                // and statistics are still reported with state 1.
                                onLoadEmpty();
                                // Brings page back to 0 so a later load asks for the first page
                                // again.
                                page--;
                            } else {
                                // Reached for a null song list, or for an empty list on a page
                                // after the first. The count footer is added without refreshing
                                // its text.
                                getListDelegate().addFooterView(footView);
                                notifyAdapterChanged(songAdapter);
                                requesting = false;
                                onLoadSucceeded();
                            }
                            // 上报统计
                            reportListStatistics(1);
                            // 更新列表视图
                            updateListView();
                        } else {
                            // 返回结果错误
                            page--;
                            // A null response is treated like a failed request: the page is rolled
                            // back, the guard released, and a failure state 0 plus a KPI event are
                            // reported.
                            requesting = false;
                            onLoadFailed();
                            reportListStatistics(0);
                            //网络请求失败统计KPI
                            StatisticsReporter.report(new KpiEvent(getContext(), 2));
                        }

                        break;
                    // Exception path. LoadSongsHandler has already rolled back page and cleared
                    // isLoading, so only the guard and the hook remain.
                    case 2:
                        requesting = false;
                        onLoadFailed();
                        break;
                    default:
                        break;
                }
            }
        }
    };

    private PageInfo listInfo;
    private View headerBar;

    /**
     * Writes the current count into the footer text only when the list delegate's adapter is
     * non-empty; an empty list keeps the layout's own text.
     */
    private View getFooterView() {

        if (getListDelegate().getAdapter().getCount() > 0) {
            TextView listSizeTextView = (TextView) footView.findViewById(R.id.list_size_text);
            listSizeTextView.setText("共有" + getListDelegate().getAdapter().getCount() + "首歌曲");
        }
        return footView;
    }

    /**
     * 稍后播放
     */
    private Handler playHandler = new Handler() {
        // Runs when the play-later animation completes. It drains every queued position, so taps
        // queued during one animation are inserted as one batch. The tips toast appears only when
        // no channel is playing and at least one song was inserted.
        public void handleMessage(android.os.Message msg) {

            switch (msg.what) {
                case 1:
                    List<KGSong> kgSongs = new ArrayList<KGSong>();
                    // Positions are stored exactly as the menu callback passed them and are used
                    // directly as adapter indices.
                    for (Integer position : playLaterPositions) {
                        KGSong kgsong = songAdapter.getItem(position);
                        kgSongs.add(kgsong);
                    }
                    if (kgSongs.size() > 0) {
                        playLaterPositions.clear();
                        int sucessNum = PlaybackServiceUtil.insertPlay(getApplicationContext(), kgSongs.toArray(new KGSong[0]), false);
                        if (!PlaybackServiceUtil.isPlayChannelMusic() && sucessNum > 0) {
                            // 没有在播放电台歌曲
                            ToastUtil.makeText(AppContextHolder.getInstance().getContext(), activity.getString(R.string.insert_play_tips)).show();
                        }
                    }
                    break;
            }
        }
    };

    /**
     * Adapter index of the row whose progress indicator was last made visible, so that indicator
     * can be hidden on the next new-song click.
     */
    private int lastPlayPosition = 0;

    /**
     * Handles the four actions registered in registerListReceiver; each branch updates only
     * adapter state or mode and then redraws.
     */
    private BroadcastReceiver receiver = new BroadcastReceiver() {
        public void onReceive(Context context, Intent intent) {
            String action = intent.getAction();
            // The playing queue changed, so the adapter recomputes which row shows the playing
            // mark.
            if ("com.zaltatro.playerHD.music.listchanged".equals(action)) {
                refreshSongList();
            } else if ("com.zaltatro.playerHD.music.changeto_stopstate".equals(action)) {
                // Only a broadcast that carries both the hash and the extension marks a song
                // stopped; the list is redrawn either way.
                String hash = intent.getStringExtra("currentplayhashvalue");
                String ext = intent.getStringExtra("currentplayextname");
                if (hash != null && ext != null) {
                    songAdapter.markStopped(hash, ext);
                }
                notifyAdapterChanged(songAdapter);

            } else if ("com.zaltatro.playerHD.net_music_list_edit_mode_action".equals(action)) {
                // The title from the broadcast becomes the edit-mode title, and edit mode opens
                // without animation.
                title = intent.getStringExtra("mTitle");
                enterEditMode(false);
            } else if ("com.zaltatro.playerHD.action.local_audio_change".equals(action)) {
                // Local files changed: rescan the local marks on the executor, then redraw on the
                // UI thread, skipping the redraw if the fragment has left its activity.
                TaskExecutor.getInstance().execute(new Runnable() {
                    @Override
                    public void run() {
                        ScanUtil.setupLocalMarkByNetSong(songAdapter.getSongList());
                        if (getActivity() != null) {
                            getActivity().runOnUiThread(new Runnable() {
                                @Override
                                public void run() {
                                    songAdapter.notifyDataSetChanged();
                                }
                            });
                        }
                    }
                });
            }
        }
    };
    private final int startPage;
    /**
     * Set only by tryLoadMore and cleared on every uiHandler outcome, so tryLoadMore keeps at most
     * one request in flight; loadMore and reloadPage do not check it.
     */
    private boolean requesting;

    /**
     * 更新列表
     */
    protected void updateListView() {
        // Skipped when no list delegate exists.
        if (getListDelegate() !=null  ){
            ListViewUtil.refresh(getListDelegate().getListView());
        }
    }


    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        // Delegates must exist before the floating views are bound, because bindFloaterViews asks
        // getPlayModeDelegate whether to hand the play button to it.
        super.onViewCreated(view, savedInstanceState);
        setupDelegates();
        bindFloaterViews(view);
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        // Order matters. activity is cached first because createLoadingView and createHeaderBar
        // use it. The adapter needs the list delegate's menu listener, which onViewCreated has
        // created. The receiver and setupListView both touch songAdapter, so they come after it.
        super.onActivityCreated(savedInstanceState);
        activity = getActivity();
        loadHandler = new LoadSongsHandler(getWorkLooper());
        playAllHandler = new PlayAllHandler(getWorkLooper());
        songAdapter = new BillsAdapter(this, showCheckBox, null, getListDelegate().getMenuListener(), null, ListAdapterFactory.create(this));
        songAdapter.setShowPlayingMark(true);
        // Preload mode is fixed when the adapter is created; changing preload afterwards does not
        // affect this adapter.
        if (preload) {
            songAdapter.setPreloadMode();
        }
        songAdapter.init();
        // The receiver dereferences songAdapter, so it is registered only after the adapter
        // exists.
        registerListReceiver();
        setupListView(getView());
    }


    private void registerListReceiver() {
        IntentFilter filter = new IntentFilter();
        filter.addAction("com.zaltatro.playerHD.music.listchanged");
        filter.addAction("com.zaltatro.playerHD.music.changeto_stopstate");
        filter.addAction("com.zaltatro.playerHD.net_music_list_edit_mode_action");
        filter.addAction("com.zaltatro.playerHD.action.local_audio_change");
        registerReceiver(receiver, filter);
        // Reset here so a recreated view starts paging from page 1 again, since LoadSongsHandler
        // increments page before each request.
        page = 0;
        pageSize = 20;
    }


    /**
     * The spinner footer is added before any data, so the first load shows it. The optional
     * subclass head view is added before the header bar, both as non-selectable headers. Every
     * row-to-adapter conversion subtracts getHeaderViewsCount.
     */
    private void setupListView(View view) {
        loadingView = createLoadingView();
        footView = getActivity().getLayoutInflater().inflate(R.layout.playlist_list_foot, null);
        // 添加到足部
        getListDelegate().addFooterView(loadingView);
        if (hasHeaderView()) {
            View headView = createHeadView();
            if (headView != null) {
                getListDelegate().getListView().addHeaderView(headView, null, false);
            }
        }
        getListDelegate().getListView().addHeaderView(createHeaderBar(), null, false);
        getListDelegate().getListView().setHeaderDividersEnabled(false);
        getListDelegate().getListView().setDivider(null);
        getListDelegate().getListView().setOnScrollListener(new AbsListView.OnScrollListener() {
            @Override
            public void onScrollStateChanged(AbsListView view, int scrollState) {
                // Fires when scrolling settles or flings with the last row, which counts footers,
                // in view. isLoading suppresses a second trigger while a request runs, and
                // sendLoadMessage collapses triggers that arrive within its delay.
                if ((scrollState == AbsListView.OnScrollListener.SCROLL_STATE_FLING || scrollState == AbsListView.OnScrollListener.SCROLL_STATE_IDLE)
                        && view.getLastVisiblePosition() >= view.getCount() - 1 && !isLoading) {
                    // In offline mode the spinner is removed and the offline dialog shown instead
                    // of loading.
                    if (ConnectivityUtil.isOfflineMode(getApplicationContext())) {
                        removeLoadingViews();
                        NetworkUtil.showOfflineDialog(getContext());
                    } else {
                        loadMore();
                    }
                }
            }

            @Override
            public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {
                // 设置floaterview显示开关
                if (hasHeaderView()) {
                    // The header bar is the last header, so the floating bar appears once it
                    // reaches the top. Example: with a head view the header count is 2, so the
                    // floating bar shows when firstVisibleItem >= 1. Without hasHeaderView the
                    // floating bars are always hidden.
                    if (firstVisibleItem >= getListDelegate().getListView().getHeaderViewsCount() - 1) {
                        if (!getEditModeDelegate().isEditMode()) {
                            showRandomPlayHeader();
                            headerVisible = true;
                        } else {
                            showEditModeHeader();
                            headerVisible = true;
                        }
                    } else {
                        hideHeaderBars();
                        headerVisible = false;
                    }
                } else {
                    hideHeaderBars();
                    headerVisible = false;
                }
            }
        });

        applySkinColors();
    }

    /**
     * 获取更多列表的请求类型
     *
     * @return 请求类型
     */
    protected int getRequestType() {
        // Default request type, passed as msg.arg1 to requestSongResponse; subclasses override it
        // for scroll-triggered loads.
        return 0;
    }

    private void setupDelegates() {
        // 启用播放模式delegate
        if (showPlayMode) {
            enablePlayModeDelegate();
        }
        // 启用标题delegate
        enableTitleDelegate();
        // 启用列表delegate
        enableListDelegate(new ListActionCallback() {
            @Override
            public void onItemSelected(int position) {

            }

            @Override
            public boolean isMenuEnabled(int position) {
                // The list delegate asks this per row; the answer comes from isItemSelectable.
                return AbsNetSongListFragment.this.isItemSelectable(position);
            }

            @Override
            public void onMenuItemClick(MenuItem item, int position, View view) {
                // The click is traced before it is dispatched, so every menu choice is traced even
                // if it then does nothing.
                EasyTraceTask.traceMenuClick(item.getItemId(), getApplicationContext(), getSourcePath());


                int id = item.getItemId();
                if (id == R.id.pop_rightmenu_addto) {
                    KGSong addsong = songAdapter.getItem(position);
                    //添加到收藏
                    CommonActionHelper.addToPlaylist(activity, addsong, -1L);

                } else if (id == R.id.pop_rightmenu_shareto) {
                    // Sharing needs both a working network and online mode; each failure gets its
                    // own message.
                    if (!NetworkUtil.isNetworkAvailable(getApplicationContext())) {
                        // 网络不可用
                        showToast(R.string.no_network);
                    } else if (!AppConfig.isOnline()) {
                        // 离线模式
                        NetworkUtil.showOfflineDialog(getContext());
                    } else {
                        KGSong kgsong = songAdapter.getItem(position);
                        ShareSongConverter.share(getContext(), ShareSongConverter.convert(kgsong));
                    }
                } else if (id == R.id.pop_rightmenu_download) {

                    //下载歌曲
                    KGSong song = songAdapter.getItem(position);
                    if (song != null) {

                        //读取歌曲保存路径
                        String saveDir = PathConstants.DOWNLOAD_DIR;
                        // The song is passed with the fixed download directory;
                        // downloadMusicWithSelector decides the rest.
                        downloadMusicWithSelector(song, saveDir);
                    }

                } else if (id == R.id.pop_rightmenu_playlater) {
                    // 添加到“稍后播放”
                    playLaterPositions.add(position);
                    // The position is queued before the animation starts; playHandler reads the
                    // queue only when the animation completes.
                    ActionHelper.startPlayLaterAnimation(activity, view, new ContextMenuCallback() {

                        @Override
                        public void onComplete() {
                            playHandler.sendEmptyMessage(1);
                        }
                    });
                } else if (id == R.id.pop_rightmenu_play) {
                    //插播
                    PlaybackServiceUtil.insertPlay(getApplicationContext(), songAdapter.getItem(position), true);
                } else if (id == R.id.pop_rightmenu_info) {
                    // Song info is built from the KGMusic of the song at this position.
                    CommonActionHelper.showSongInfo(songAdapter.getItem(position).getKGMusic(), AbsNetSongListFragment.this);
                } else if (id == R.id.pop_rightmenu_match_mv) {
                    // MV matching gets the whole list and the tapped position, not just the single
                    // song.
                    MVOperator MvOperator = new MVOperator(AbsNetSongListFragment.this);
                    MvOperator.matchMv(songAdapter.getSongList(), getSourcePath(), position);
                }

            }

            // position counts header rows, so it is shifted by getHeaderViewsCount before indexing
            // the adapter. With no network or in offline mode, the current song may still be
            // paused. Any other song plays only if it is downloaded or cached at the current play
            // quality.
            @Override
            public void onListItemClick(ListView l, View v, int position, long id) {
                // 如果当前网络不可用或处于离线模式
                int tempPos;
                boolean isAvalidNetSetting = NetworkUtil.isNetworkAvailable(getApplicationContext());
                boolean isOnLine = AppConfig.isOnline();
                if (!isAvalidNetSetting || !isOnLine) {
                    // 判断所点击的歌曲是否已下载或已缓存
                    tempPos = position - l.getHeaderViewsCount();
                    // Rows at or past the adapter's count are footers and are ignored.
                    if (tempPos < songAdapter.getCount()) {
                        KGSong song = songAdapter.getItem(tempPos);
                        // 如果为正在播放歌曲则允许暂停操作
                        if (PlaybackServiceUtil.comparePlaySongAndInputSong(song) && PlaybackServiceUtil.isPlaying()) {
                            PlaybackServiceUtil.pause();
                            return;
                        }

                        boolean isDownload = song.isDownloaded();
                        SongQuality quality = CommonActionHelper.getPlayQuality(getApplicationContext());
                        // A cache id of -1 is taken as no cache entry for this quality; combined
                        // with not downloaded, playback is refused.
                        if (SongDao.queryCacheId(song, quality) == -1 && !isDownload) {
                            // 既没有缓存地址且未下载提示网络不可用
                            if (!isAvalidNetSetting) {
                                // 网络不可用
                                showToast(R.string.no_network);
                                return;
                            } else if (!isOnLine) {
                                // 离线模式
                                NetworkUtil.showOfflineDialog(getContext());
                                return;
                            }
                        }
                    }
                }

                // 点击歌曲同时播放歌曲
                tempPos = position - l.getHeaderViewsCount();
                int count = songAdapter.getCount();
                if (tempPos < count) {
                    KGSong song = songAdapter.getItem(tempPos);
                    // 设置被点击歌曲为选择状态
                    songAdapter.setSelectedPosition(tempPos);
                    notifyAdapterChanged(songAdapter);
                    // 判断所点击歌曲是否与当前播放歌曲一致

                    View alertView = v;
                    final int playPosition = tempPos;
                    // Tapping the song that is already current toggles between pause and play
                    // instead of restarting it.
                    if (PlaybackServiceUtil.comparePlaySongAndInputSong(song)) {
                        // 一致则开始或暂停播放
                        if (PlaybackServiceUtil.isPlaying())
                            PlaybackServiceUtil.pause();
                        else {
                            PlaybackServiceUtil.play();
                        }
                        lastClickPosition = tempPos;
                    } else if (lastClickPosition == tempPos && PlaybackServiceUtil.comparePlaySongAndInputSong(song)) {
                        // A child index is the list position minus getFirstVisiblePosition.
                        // Example: tempPos 4 with 2 headers is list position 6; with first visible
                        // 3 that is child 3.
                        View currentV = l.getChildAt(tempPos - l.getFirstVisiblePosition() + l.getHeaderViewsCount());
                        if (currentV != null) {
                            alertView = currentV;
                        }
                        // 动画结束后开始播放
                        ActionHelper.startPlayAnimation(getApplicationContext(), alertView, new ContextMenuCallback() {

                            @Override
                            public void onComplete() {
                                PlaybackServiceUtil.play();
                            }
                        });
                    } else {
                        // 不一致时播放歌曲
                        // 更新旧图标
                        View lastView = l.getChildAt(lastPlayPosition - l.getFirstVisiblePosition() + l.getHeaderViewsCount());
                        if (lastView != null && lastView.findViewById(android.R.id.progress) != null) {
                            lastView.findViewById(android.R.id.progress).setVisibility(View.INVISIBLE);

                        }
                        // 更新当前被点击项
                        if (v.findViewById(android.R.id.progress) != null) {
                            v.findViewById(android.R.id.progress).setVisibility(View.VISIBLE);
                        }
                        // Recorded so the next new-song click can hide this row's indicator.
                        lastPlayPosition = tempPos;


                        if (song != null) {
                            View currentV = l.getChildAt(tempPos - l.getFirstVisiblePosition() + l.getHeaderViewsCount());
                            if (currentV != null) {
                                alertView = currentV;
                            }
                            // The song array is captured before the animation, so the queue played
                            // is the list as it was at the time of the click.
                            final KGSong[] songs = songAdapter.getSongArray();
                            ActionHelper.startPlayAnimation(getApplicationContext(), alertView, new ContextMenuCallback() {

                                @Override
                                public void onComplete() {
                                    if (songs != null && songs.length > 0) {
                                        // The trace key is built from the clicked song's hash and
                                        // display name before playback starts.
                                        KGSong[] netPlaySongs = new KGSong[]{songs[playPosition]};
                                        String key = PlaybackKeyUtil.buildKey(netPlaySongs[0].getHashValue(), "", netPlaySongs[0].getDisplayName());
                                        BackgroundServiceUtil.tracePlayNow(key);

                                        // 供子类重写，处理部分自定义逻辑（主要用于针对某些播放列表的特殊设置）
                                        if (!tryPlaySongsAt(songs, playPosition)) {
                                            PlaybackServiceUtil.playAll(activity, songs, playPosition, -3L);
                                        }
                                    }
                                }
                            });

                            lastClickPosition = tempPos;
                        }

                        // Only clicks that start a different song are traced.
                        BackgroundServiceUtil.trace(new EasyTraceTask(getContext(), EasyTraceEvent.CLICK_LIST_ITEM.create(getSourcePath())));
                    }

                }

            }

        });
        // 启用编辑列表delegate
        enableEditModeDelegate(new EditModeCallback() {
            // Edit mode has ended: the in-list header bar becomes INVISIBLE, the edit bar is
            // removed and select-all is reset. The floating play-all bar comes back only if the
            // list is scrolled past its header.
            @Override
            public void onEditModeExit() {
                // 隐藏播放所有歌曲headerView
                if (headerBar != null) {
                    headerBar.setVisibility(View.INVISIBLE);
                }
                // 隐藏编辑模式headerView
                if (editModeBar != null) {
                    editModeBar.setVisibility(View.GONE);
                }
                // 全选按钮状态初始化为false
                if (selectAllCheckBox != null) {
                    selectAllCheckBox.setChecked(false);
                }
                if (headerVisible) {
                    showRandomPlayHeader();
                }
            }

            @Override
            public void onTitleChanged(String titleText) {
                if (titleCountText != null) {
                    // The count text comes from the edit-mode delegate, not from titleText.
                    titleCountText.setText(getEditModeDelegate().getSelectedCountText());
                }
            }

            @Override
            public void onSelectionChanged() {
                if (selectAllCheckBox != null) {
                    // Keeps the select-all box in step with the delegate when single rows change.
                    selectAllCheckBox.setChecked(getEditModeDelegate().isAllSelected());
                }
            }

            @Override
            public void onSelectAllChanged(boolean checked) {
                if (selectAllCheckBox != null) {
                    selectAllCheckBox.setChecked(checked);
                }
            }
        });

        // Called after every enable call so initDelegates sees all the delegates enabled above.
        initDelegates();
    }

    @Override
    public void onDestroyView() {

        // Pending load and play-all messages are dropped before the receiver is unregistered and
        // the adapter released. A result already queued on uiHandler is later ignored by its
        // isAlive check.
        loadHandler.removeCallbacksAndMessages(null);
        playAllHandler.removeCallbacksAndMessages(null);

        loadHandler.removeCallbacksAndMessages(null);
        unregisterReceiver(receiver);

        if (songAdapter != null) {
            songAdapter.release();
        }

        super.onDestroyView();
    }

    @Override
    public void onResume() {
        com.zaltatro.playerHD.KugouApplicationHD.setCurrentPage(29);
        super.onResume();
    }

    /**
     * One layout holds both the play-all header bar and the edit-mode bar. The edit bar starts
     * GONE. Without needHeaderView the header bar is INVISIBLE, so it keeps its height.
     */
    private View createHeaderBar() {

        LayoutInflater inflater = (LayoutInflater) activity.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        View headView = inflater.inflate(R.layout.common_net_song_list_header_bar, null);
        headerBar = bindHeaderViews(headView);
        editModeBar = bindEditModeViews(headView);
        editModeBar.setVisibility(View.GONE);

        if (needHeaderView) {
            headerBar.setVisibility(View.VISIBLE);
        } else {
            headerBar.setVisibility(View.INVISIBLE);
        }
        return headView;
    }

    private View randomPlayView;

    private View editModeHeaderView;
    private View favoriteHeaderView;
    private View favoriteHeaderTextView;
    private View favoriteHeaderImageView;

    private ImageView randomPlayIcon; // 随机播放图标
    private TextView headerEditModeIcon; // 编辑模式图标
    private TextView randomPlayText; // 随机播放文字

    private View editModeBar;
    private TextView titleCountText; // 编辑列表已选数量文本
    private CheckBox selectAllCheckBox; // 全选checkbox
    private LinearLayout checkBoxLayout;


    private ImageView favoriteImageView;
    private View randomPlayBar;
    private View editModeButton;
    private TextView editModeIcon;
    private View favoriteBar;
    private TextView favoriteTextView;
    private View headerBg;

    /**
     * Binds the in-list copies of the floating controls to the same clickListener. The play button
     * goes to the play-mode delegate when one exists. Returns the bar's container view.
     */
    private View bindHeaderViews(View parent) {
        randomPlayView = parent.findViewById(R.id.list_common_bar_header_randomplay_header_view);
        randomPlayIcon = (ImageView) parent.findViewById(R.id.ic_list_common_bar_header_randomplay_header_view);
        randomPlayIcon.setBackgroundResource(R.drawable.skin_image_ic_list_common_bar_header_allplay);
        editModeHeaderView = parent.findViewById(R.id.list_common_bar_header_editmode_header_view);
        favoriteHeaderView = parent.findViewById(R.id.common_floater_view_bar_all_favorite_header_view);
        favoriteHeaderImageView = parent.findViewById(R.id.common_floater_view_bar_all_favorite_imagebutton_header_view);
        favoriteHeaderTextView = parent.findViewById(R.id.common_floater_view_bar_all_favorite_text_header_view);

        headerEditModeIcon = (TextView) parent.findViewById(R.id.ic_list_common_bar_header_editmode_header_view);
        randomPlayText = (TextView) parent.findViewById(R.id.tv_list_common_bar_header_randomplay_header_view);
        // The label is always set to the repeat-all string here; applySkinColors only recolors it.
        randomPlayText.setText(getContext().getString(R.string.playmode_repeat_all_play));

        favoriteHeaderView.setOnClickListener(clickListener);
        if (getPlayModeDelegate() != null) {
            getPlayModeDelegate().bindHeaderPlayModeView(randomPlayView, getSourcePath());
        } else {
            randomPlayView.setOnClickListener(clickListener);
        }
        editModeHeaderView.setOnClickListener(clickListener);


        View headerBarHeaderView = parent.findViewById(R.id.common_list_header_bar_header_view);

        return headerBarHeaderView;
    }

    /**
     * Cancel exits edit mode through the delegate; the checkbox layout toggles select-all through
     * clickListener. Returns the edit bar's container view.
     */
    private View bindEditModeViews(View parent) {
        titleCountText = (TextView) parent.findViewById(R.id.common_title_count_text_header_view);
        parent.findViewById(R.id.list_common_bar_header_cancel_header_view).setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                if (getEditModeDelegate() != null) {
                    getEditModeDelegate().exitEditMode();
                }
            }
        });
        selectAllCheckBox = (CheckBox) parent.findViewById(R.id.bar_checkbox_header_view);
        checkBoxLayout = (LinearLayout) parent.findViewById(R.id.common_editmode_bar_checkbox_layout_header_view);
        checkBoxLayout.setOnClickListener(clickListener);
        View editModeHeaderView = parent.findViewById(R.id.common_list_editmode_bar_header_view);
        return editModeHeaderView;
    }

    /**
     * Shared by the floating bar and the in-list header copy, so each branch matches both the
     * plain id and its header_view id.
     */
    View.OnClickListener clickListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            int id = v.getId();
            EasyTraceTask.traceViewClick(v.getId(), getContext(), getSourcePath());
            if (id == R.id.list_common_bar_header_randomplay || id == R.id.list_common_bar_header_randomplay_header_view) {
                // 播放所有歌曲
                playAllSongs = songAdapter.getSongArray();
                if (playAllSongs != null && playAllSongs.length == 0) {
                    showToast(R.string.emptyplaylist);
                } else {
                    // Dropping a pending play-all first means repeated taps queue only one.
                    playAllHandler.removeMessages(1);
                    playAllHandler.sendEmptyMessage(1);
                }

            } else if (id == R.id.common_floater_view_bar_all_favorite || id == R.id.common_floater_view_bar_all_favorite_header_view) {
                BackgroundServiceUtil.trace(new EasyTraceTask(getApplicationContext(), EasyTraceEvent.CLICK_ADD_ALL.create(getSourcePath())));
                addAllToFavorite();
            } else if (id == R.id.list_common_bar_header_editmode || id == R.id.list_common_bar_header_editmode_header_view) {
                enterEditMode(true);
            } else if (id == R.id.common_editmode_bar_checkbox_layout || id == R.id.common_editmode_bar_checkbox_layout_header_view) {
                if (getEditModeDelegate() != null) {
                    getEditModeDelegate().toggleSelectAll();
                }
            }


        }
    };
    private PlayAllHandler playAllHandler;
    private KGSong[] playAllSongs;

    /**
     * Binds the floating copies that sit in the fragment layout outside the list; their visibility
     * is switched by the scroll listener through headerBg and editModeHeaderBg.
     */
    private void bindFloaterViews(View parent) {
        editModeHeaderBg = parent.findViewById(R.id.common_bar_edit_mode_header_bg);
        headerBg = parent.findViewById(R.id.common_bar_header_bg);
        randomPlayBar = parent.findViewById(R.id.list_common_bar_header_randomplay);
        editModeButton = parent.findViewById(R.id.list_common_bar_header_editmode);
        editModeIcon = (TextView) parent.findViewById(R.id.ic_list_common_bar_header_editmode);
        favoriteBar = parent.findViewById(R.id.common_floater_view_bar_all_favorite);
        favoriteImageView = (ImageView) parent.findViewById(R.id.common_floater_view_bar_all_favorite_imagebutton);
        favoriteTextView = (TextView) parent.findViewById(R.id.common_floater_view_bar_all_favorite_text);
        if (getPlayModeDelegate() != null) {
            getPlayModeDelegate().bindFloaterPlayModeView(randomPlayBar, getSourcePath());
        } else {
            randomPlayBar.setOnClickListener(clickListener);
        }
        favoriteBar.setOnClickListener(clickListener);
        editModeButton.setOnClickListener(clickListener);


    }

    /**
     * Floating edit-mode background only; the two backgrounds are never shown together.
     */
    private void showEditModeHeader() {
        // 显示编辑按钮并隐藏随机播放列表按钮
        editModeHeaderBg.setVisibility(View.VISIBLE);
        headerBg.setVisibility(View.GONE);
    }

    private void showRandomPlayHeader() {
        // 显示随机按钮并隐藏编辑按钮
        headerBg.setVisibility(View.VISIBLE);
        editModeHeaderBg.setVisibility(View.GONE);
    }

    private void hideHeaderBars() {
        // 同时隐藏随机按钮和编辑按钮
        editModeHeaderBg.setVisibility(View.GONE);
        headerBg.setVisibility(View.GONE);
    }

    /**
     * 构造listview底部的加载中组件
     *
     * @return View
     */
    private View createLoadingView() {
        // Inflated without a parent, so its layout params are set by the list when it becomes a
        // footer.
        LayoutInflater inflater = (LayoutInflater) activity.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        View footerView = inflater.inflate(R.layout.loading_layout2, null);
        return footerView;
    }

    /**
     * Clears isLoading and removes both footers, but only when the list has an adapter. If the
     * first request fails before the adapter is attached, the spinner footer stays in place.
     */
    private void removeLoadingViews() {
        LogUtil.debug("LDMSS去除了腿部");
        isLoading = false;
        if (getListDelegate().getListView() != null && getListDelegate().getListView().getAdapter() != null && loadingView != null) {
           getListDelegate().removeFooterView(loadingView);
            getListDelegate().removeFooterView(footView);
        }
    }

    private BillsAdapter getSongAdapter() {
        return songAdapter;
    }

    /**
     * 进入编辑模式
     */
    protected void enterEditMode(boolean needAnimation) {
        // Needs at least one song. The header bar is removed and the delegate is given the current
        // title, source path, adapter and list before editing starts; the floating edit background
        // shows only if the list is scrolled past the header.
        BillsAdapter adapter = getSongAdapter();
        if (adapter != null && adapter.getCount() > 0) {
            headerBar.setVisibility(View.GONE);
            editModeBar.setVisibility(View.INVISIBLE);
            if (headerVisible) {
                showEditModeHeader();
            }
            getEditModeDelegate().setBottomBarVisibility(View.INVISIBLE);
            getEditModeDelegate().setTitle(title);
            getEditModeDelegate().setSourcePath(getSourcePath());
            getEditModeDelegate().startEditMode(adapter, getListDelegate().getListView());
        } else {
            showToast(R.string.to_editmode_song_is_empty);
        }

    }

    /**
     * 全部收藏
     */
    protected void addAllToFavorite() {
        BillsAdapter adapter = getSongAdapter();
        if (adapter != null && adapter.getCount() > 0) {
            // Adds the whole current list together with title; an empty or missing adapter only
            // shows a toast.
            CloudPlaylistManager.getInstance().addSongsToPlaylist(getContext(), adapter.getSongList(), title, "已成功收藏至我的歌单");
        } else {
            showToast(R.string.all_favorite_song_is_empty);
        }
    }

    /**
     * 列表数据统计上报
     *
     * @param reportState 状态值
     */
    protected void reportListStatistics(int reportState) {

        // Preloaded lists report nothing. listInfo is from the last request that did not throw;
        // when it is null, the URL, network, timing and size fields are left unset.
        if (!isPreload()) {
            // 统计
            StatisticsData data = new StatisticsData();
            data.setEventType(8);
            data.setState(reportState);
            data.setActionType(22);

            if (listInfo != null) {
                data.setUrl(listInfo.getUrl());
                data.setNetworkType(listInfo.getNetworkType());
                data.setElapsedTime(listInfo.getDelay());
                data.setResponseSize(listInfo.getResponseSize());
            }

            data.setSpecificContent(1);
            StatisticsReporter.report(new RealtimeStatTask(getApplicationContext(), data));
        }
    }

    @Override
    protected void onSkinColorChanged() {
        // Skins are reapplied only after the header views have been bound, since applySkinColors
        // dereferences them.
        super.onSkinColorChanged();
        if (headerBar != null && editModeBar != null) {
            applySkinColors();
        }
    }

    /**
     * The play icon background is replaced only when showPlayMode is false. The adapter is
     * notified so rows also pick up the new colors.
     */
    private void applySkinColors() {
        randomPlayText.setTextColor(SkinManager.getCommonTextColor());
        if (!showPlayMode) {
            randomPlayIcon.setBackgroundResource(SkinManager.getAllPlayIconRes());
        }

        favoriteImageView.setBackgroundResource(SkinManager.getFavoriteIconRes());
        notifyAdapterChanged(songAdapter);
    }

    /**
     * A null adapter is ignored, so callers may run before onActivityCreated.
     */
    protected void notifyAdapterChanged(BaseAdapter adapter) {
        if (adapter != null) {
            adapter.notifyDataSetChanged();
        }
    }

    /**
     * 点击checkbox选择时设置是否可被选择
     */
    protected boolean isItemSelectable(int position) {
        // A downloaded song returns false. With a head view, position 0 is also false. Every other
        // position is true. Example: with a head view, position 0 gives false; position 3 holding
        // a song that is not downloaded gives true.
        boolean selectable = false;
        if (songAdapter != null) {
            KGSong kgSong = songAdapter.getItem(position - getListDelegate().getListView().getHeaderViewsCount());
            if (kgSong != null && kgSong.isDownloaded()) {
                return selectable;
            }
        }
        // 如果headerView存在则默认为0以后的位置
        if (hasHeaderView()) {
            if (position == 0) {
                return selectable;
            } else if (position == 1) {
                return true;
            }
        } else {
            if (position == 0) {
                return true;
            }
        }
        return true;
    }

    /**
     * Hides both the floating favorite bar and its in-list header copy.
     */
    protected void hideFavoriteBar() {
        favoriteBar.setVisibility(View.GONE);
        favoriteHeaderView.setVisibility(View.GONE);
    }

    /**
     * Skips when the adapter already holds totalCount songs or a request is in flight. Since
     * totalCount starts at -1, the first call always sends a request.
     */
    protected void tryLoadMore(int requestType) {
        if (totalCount != songAdapter.getCount() && !requesting) {
            requesting = true;
            sendLoadMessage(0, requestType);
        }
    }

    /**
     * No guard and no page reset, so this asks for the page after the current one.
     */
    protected void reloadPage(int requestType) {
        sendLoadMessage(0, requestType);
    }

    /**
     * Unlike tryLoadMore, this does not set requesting; the scroll listener uses it and relies on
     * isLoading instead.
     */
    protected void loadMore() {
        sendLoadMessage(0, getRequestType());
    }

    /**
     * 加载更多列表
     *
     * @param what        加载更多消息类型
     * @param requestType 加载更多请求类型
     */
    protected void sendLoadMessage(int what, int requestType) {
        // 如果后台端正在处理加载更多消息则移除该条消息
        loadHandler.removeMessages(what);
        // The 50 ms delay plus the removal above collapses bursts of calls with the same what into
        // one request; LoadSongsHandler ignores what and reads only arg1.
        Message msg = Message.obtain();
        msg.what = what;
        msg.arg1 = requestType;
        loadHandler.sendMessageDelayed(msg, 50);
    }

    /**
     * Read by reportListStatistics to skip reporting.
     */
    public boolean isPreload() {
        return preload;
    }

    /**
     * 设置页码
     *
     * @param page
     */
    protected void setPage(int page) {
        // LoadSongsHandler increments before each request, so the next request fetches page + 1.
        this.page = page;
    }

    /**
     * 调用本方法后歌曲列表内容为songList中的歌曲列表
     *
     * @param songList
     */
    protected void setSongList(ArrayList<KGSong> songList) {
        // Replaces the list and draws it at once, then computes local marks on the executor and
        // redraws on the UI thread if the fragment still has an activity. Does nothing before the
        // adapter exists.
        if (songAdapter != null) {
            // 先清空歌曲列表
            clearSongList();
            songAdapter.setSongs(songList);
            songAdapter.notifyDataSetChanged();

            TaskExecutor.getInstance().execute(new Runnable() {
                @Override
                public void run() {
                    ScanUtil.setupLocalMarkByNetSong(songAdapter.getSongList());
                    if (getActivity() != null) {
                        getActivity().runOnUiThread(new Runnable() {
                            @Override
                            public void run() {
                                songAdapter.notifyDataSetChanged();
                            }
                        });
                    }
                }
            });
        }
    }

    /**
     * No-op until the adapter exists.
     */
    protected void clearSongList() {
        if (songAdapter != null) {
            songAdapter.clear();
            songAdapter.notifyDataSetChanged();
        }
    }

    /**
     * Recomputes the playing mark; dereferences songAdapter, so it must run after
     * onActivityCreated.
     */
    protected void refreshSongList() {
        songAdapter.refreshPlayingState();
        notifyAdapterChanged(songAdapter);
    }

    /**
     * Read only in createHeaderBar during onActivityCreated, so it must be called before that to
     * take effect.
     */
    public void setNeedHeaderView(boolean neeadHeaderView) {
        this.needHeaderView = neeadHeaderView;
    }

    /**
     * 请求歌曲列表
     *
     * @param type 请求类型
     * @param ps   请求页码
     * @return 请求结果
     * @throws Exception
     */
    protected abstract BillsPageResult requestSongResponse(int type, int ps) throws Exception;

    /**
     * 播放所有，供子类重写，处理部分自定义逻辑（主要用于针对某些播放列表的特殊设置）
     *
     * @param songs 播放列表
     * @return 是否已处理
     */
    protected abstract boolean tryPlaySongs(KGSong[] songs);

    /**
     * 播放选中歌曲，供子类重写，处理部分自定义逻辑（主要用于针对某些播放列表的特殊设置）
     *
     * @param songs       播放列表
     * @param playPostion 选中的歌曲
     * @return 是否已处理
     */
    protected abstract boolean tryPlaySongsAt(KGSong[] songs, int playPostion);

    /**
     * Called on the work looper right after a request that did not throw; the result is stored in
     * listInfo for statistics.
     */
    protected abstract PageInfo getSongListInfo();

    /**
     * Decides whether createHeadView is called, whether the floating bar can appear, and which
     * positions isItemSelectable accepts.
     */
    protected abstract boolean hasHeaderView();

    /**
     * May return null, in which case only the header bar is added.
     */
    protected abstract View createHeadView();

    /**
     * 加载失败
     */
    protected abstract void onLoadFailed();

    /**
     * 加载成功
     */
    protected abstract void onLoadSucceeded();

    /**
     * 加载为空提示
     */
    protected abstract void onLoadEmpty();

    /**
     * 播放所有Handler线程处理播放所有歌曲操作
     *
     */
    private class PlayAllHandler extends Handler {
        /**
         * Messages are handled on the given looper; onActivityCreated passes the work looper.
         */
        public PlayAllHandler(Looper looper) {
            super(looper);
        }

        /**
         * Reads playAllSongs as clickListener last set it. If the subclass does not handle it, the
         * whole array plays with cycling from index 0.
         */
        public void handleMessage(android.os.Message msg) {
            switch (msg.what) {
                case 1:
                    // 供子类重写，处理部分自定义逻辑（主要用于针对某些播放列表的特殊设置）
                    if (!tryPlaySongs(playAllSongs)) {
                        PlaybackServiceUtil.playAllWithCycle(getApplicationContext(), playAllSongs, 0, -3L);
                    }
                    break;
                default:
                    break;
            }
        }
    }

    /**
     * 在线加载处理handler
     *
     */
    class LoadSongsHandler extends Handler {
        /**
         * onActivityCreated binds this to the work looper, so requestSongResponse runs there and
         * not on uiHandler's thread.
         */
        public LoadSongsHandler(Looper looper) {
            super(looper);
        }

        /**
         * page is incremented before the request, so the first call asks for page 1. On exception,
         * page and isLoading are rolled back and what 2 is posted. Otherwise the result, possibly
         * null, is posted as what 1, and isLoading stays true until uiHandler removes the footers.
         */
        public void handleMessage(android.os.Message msg) {

            BillsPageResult songResp = null;
            try {
                isLoading = true;
                page++;
                // 加载网络歌曲
                songResp = requestSongResponse(msg.arg1, page);
                // 获得列表信息
                listInfo = getSongListInfo();

            } catch (Exception e) {
                isLoading = false;
                LogUtil.debug("LDMSS崩溃了");
                page--;
                uiHandler.sendEmptyMessage(2);
                return;
            }
            Message message = new Message();
            message.obj = songResp;
            message.what = 1;
            uiHandler.sendMessage(message);
        }
    }
}
