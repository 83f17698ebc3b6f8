/*
 * Shows the user's playlists in two vertically paged tabs: index 0 holds self-built lists and
 * index 1 holds favorited lists, each backed by its own PlaylistAdapter inside a FavGridPager.
 * onViewCreated binds the views, builds the pager, then wires the page and load listeners and the
 * ViewModel observers, in that order, because the later steps use the pager adapter.
 * Pull-to-refresh callbacks choose a page number for each tab and ask the ViewModel to fetch. The
 * LiveData observers then put the results into the adapters, sorting and trimming self-built lists
 * and de-duplicating favorites by id. A broadcast receiver, alive from onCreate to onDestroy,
 * patches the favorites list on like or unlike and re-checks the VIP guide when the play queue
 * changes.
 */
package com.zaltatro.android.auto.ui.fragment.fav;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.lifecycle.Observer;
import androidx.viewpager.widget.ViewPager;

import com.zaltatro.android.auto.statistics.AutoTraceUtils;
import com.zaltatro.android.auto.statistics.paymodel.PayStatistics;
import com.zaltatro.android.auto.ui.activity.BaseAutoFragment;
import com.zaltatro.android.auto.ui.fragment.playlist.playlist.PlaylistAdapter;
import com.zaltatro.android.auto.viewmodel.RequestStatus;
import com.zaltatro.android.ui.AutoVerticalViewPager;
import com.zaltatro.android.widget.AutoInsideLayout;
import com.zaltatro.android.widget.AutoTitleControlBar;
import com.zaltatro.android.widget.PullRefreshPagerAdapter;
import com.zaltatro.android.widget.SimpleAutoSideLayout;
import com.zaltatro.android.widget.VipGuideView;
import com.zaltatro.common.broadcast.BroadcastUtil;
import com.zaltatro.common.utils.CollectionUtils;
import com.zaltatro.common.utils.KGLog;
import com.zaltatro.common.utils.SystemUtil;
import com.zaltatro.common.utils.SystemUtils;
import com.zaltatro.glide.utils.ImageLoader;
import com.zaltatro.playerHD.R;
import com.zaltatro.skincore.SkinManager;
import com.zaltatro.skincore.SkinObserver;
import com.zaltatro.ultimatetv.UltimateSongPlayer;
import com.zaltatro.ultimatetv.UltimateTv;
import com.zaltatro.ultimatetv.api.model.Response;
import com.zaltatro.ultimatetv.entity.Playlist;
import com.zaltatro.ultimatetv.entity.PlaylistList;
import com.zaltatro.ultimatetv.framework.entity.KGMusic;
import com.tencent.mmkv.MMKV;

import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.Collections;
import java.util.HashSet;
import java.util.List;

import config.LayoutConfig;

/**
 * 我的歌单：自建歌单与收藏歌单两个分页
 */
public class FavListFragment extends BaseAutoFragment<FavPlaylistViewModel> implements ViewPager.OnPageChangeListener, SkinObserver.SkinChangeListener {

    private static final String TAG = "FavListFragment";
    /**
     * Set in onCreate and cleared in onDestroy only while it still points at this fragment, so an
     * older instance being destroyed cannot wipe the reference held by a newer one.
     */
    public static WeakReference<FavListFragment> instanceRef;

    /**
     * Page size passed to every fetch for both tabs.
     */
    public static final int PAGE_SIZE = 20;

    private AutoVerticalViewPager viewPager;

    private FavGridPager tabAdapter;

    private AutoTitleControlBar titleBar;

    private VipGuideView vipGuideView;

    private SimpleAutoSideLayout sideLayout;

    private AutoInsideLayout tabBar;

    /**
     * 1-based page counter for the self-built tab; reset to 1 on a fresh load and raised by one
     * per further page, and the observers treat 1 as "first page".
     */
    private int selfPlaylistPage = 1;

    /**
     * Same 1-based page counter, kept separately for the favorites tab.
     */
    private int favPlaylistPage = 1;

    private BroadcastReceiver likeStateReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            if ("ACTION_LIKE_STATE_LIKE".equals(intent.getAction())) {
                boolean isLike = intent.getBooleanExtra("KEY_FAV_PLAY_LIST_UPDATE_STATE", false);
                Playlist playlist = (Playlist) intent.getSerializableExtra("KEY_FAV_PLAY_LIST");
                // The receiver is registered in onCreate, but tabAdapter and viewPager are only
                // assigned once the view exists, so broadcasts arriving earlier stop here.
                if (tabAdapter == null) {
                    return;
                }
                if (viewPager == null) {
                    return;
                }
                // Only the favorites page is updated. The self-built tab keeps its list until it
                // reloads.
                int currentPage = 1;
                // Always the favorites adapter at index 1, whichever tab is on screen.
                PlaylistAdapter adapter = (PlaylistAdapter) tabAdapter.getPageAdapter(currentPage);
                List<Playlist> list = adapter.getItems();
                // With nothing loaded yet, a like is not inserted here.
                if (CollectionUtils.isEmpty(list)) {
                    return;
                }
                // Matching goes through List.indexOf, so it depends on Playlist's equals.
                int index = list.indexOf(playlist);

                if (isLike) {
                    // Appends only when absent, so repeated like broadcasts for the same list
                    // insert it once.
                    if (index == -1) {
                        //add favList
                        list.add(playlist);
                        adapter.notifyItemInserted(list.size() - 1);
                    }
                } else {
                    //delete favList
                    if (index >= 0 && index < list.size()) {
                        list.remove(index);
                        adapter.notifyItemRemoved(index);
                    }
                    // Removing the last favorite switches the page to its empty-data placeholder.
                    if (list.isEmpty()) {
                        tabAdapter.setInvalidType(currentPage, "EmptyData");
                    }
                }
            } else if (intent.getAction().equals("com.zaltatro.ultimatetv.action.play_song_modified")) {
                // A queue change can add or drop VIP songs, so the guide is re-evaluated for the
                // tab now shown.
                if (vipGuideView != null && tabAdapter != null) {
                    updateVipGuide(tabAdapter.getCurrentPage());
                }
            }
        }
    };

    /**
     * Hides the guide first, then reconsiders it only for tabs 0 and 1. It scans that tab's lists
     * for the id stored under "cur_playing_list_id". On the first match it checks the player queue
     * for any song with isVipSong == 1. If one is found, it gives the guide source 7 with
     * "/自建item" for tab 0 or source 8 with "/收藏item" for tab 1, then calls setHasVipSong(true).
     */
    private void updateVipGuide(int position) {
        VipGuideView guideView = vipGuideView;
        if (guideView == null) return;

        if (position != 0 && position != 1) {
            guideView.setVisibility(View.GONE);
            return;
        }

        guideView.setVisibility(View.GONE);

        PlaylistAdapter adapter = (PlaylistAdapter) tabAdapter.getPageAdapter(position);
        if (adapter == null || adapter.getItems() == null) return;

        List<Playlist> selfList = adapter.getItems();
        String cur_playing_list_id = MMKV.defaultMMKV().decodeString("cur_playing_list_id", "");
        for (int i = 0; i < selfList.size(); i++) {
            Playlist playlist = selfList.get(i);
            if (playlist == null) continue;
            if (playlist.playlistId.equals(cur_playing_list_id)) {
                //当前正在播放该歌单，且播放队列含VIP歌曲时显示vip引导布局
                List<KGMusic> playQueue = UltimateSongPlayer.getInstance().getQueue();
                if (playQueue != null && !playQueue.isEmpty()) {
                    boolean hasVipSong = false;
                    for (KGMusic song : playQueue) {
                        if (song.isVipSong == 1) {
                            hasVipSong = true;
                            break;
                        }
                    }
                    if (hasVipSong) {
                        if (position == 0) {
                            vipGuideView.setSource(7, getPlaySourceTrackerEvent().getSourcePath().concat("/自建item"));
                        } else {
                            vipGuideView.setSource(8, getPlaySourceTrackerEvent().getSourcePath().concat("/收藏item"));
                        }
                        vipGuideView.setHasVipSong(true);
                    }

                }
                // Returns after the first matching list whether or not a VIP song was found, so
                // later entries are never checked.
                return;
            }
        }
    }

    /**
     * Only on portrait 1:1 screens: the title moves into the title bar, the tab bar is hidden and
     * the side layout's top margin becomes 20dp. Runs after initView, which sets up tabBar and
     * titleBar.
     */
    private void adjustLayoutForScreen() {
        if (!isLandScape() && SystemUtils.is1to1Screen(false)) {
            titleBar.setTitle("我的歌单");
            tabBar.setVisibility(View.GONE);
            ConstraintLayout.LayoutParams layoutParams = (ConstraintLayout.LayoutParams) sideLayout.getLayoutParams();
            layoutParams.topMargin = SystemUtils.dip2px(20.0f);
            sideLayout.setLayoutParams(layoutParams);
        }
    }

    /**
     * Orders "我喜欢" first, then "默认收藏", then the rest by createTime, newest first. Example: A(100),
     * "默认收藏", B(200), "我喜欢" sorts to "我喜欢", "默认收藏", B, A.
     */
    private static int comparePlaylists(Playlist o1, Playlist o2) {

        if (o1.playlistName.equals("我喜欢")) {
            return -1;
        } else if (o2.playlistName.equals("我喜欢")) {
            return 1;
        }

        if (o1.playlistName.equals("默认收藏")) {
            return -1;
        } else if (o2.playlistName.equals("默认收藏")) {
            return 1;
        }

        // 按照歌单创建时间降序排序
        return o2.createTime.compareTo(o1.createTime); // 逆序排序
    }

    /**
     * The argument Bundle is empty; no state is passed in.
     */
    public static FavListFragment newInstance() {
        Bundle args = new Bundle();
        FavListFragment fragment = new FavListFragment();
        fragment.setArguments(args);
        return fragment;
    }

    /**
     * Adds the current tab title after a dash, e.g. "<page>-自建", and falls back to the bare page
     * name while no tab title is available.
     */
    private String getReportPageName() {
        if (getCurrTabName() == null || TextUtils.isEmpty(getCurrTabName())) {
            return getPageName();
        } else {
            return getPageName() + "-" + getCurrTabName();
        }
    }

    /**
     * Observers are bound to the view lifecycle owner, so they detach when the view is destroyed.
     * This must run after initView, because every callback reads tabAdapter.
     */
    public void observeViewModel() {
        mViewModel.statusLiveData.observe(getViewLifecycleOwner(), new Observer<RequestStatus>() {
            @Override
            public void onChanged(RequestStatus status) {
                if (status.state == RequestStatus.RequestState.LOADING) {
                    // 加载中...
                    if ((selfPlaylistPage == 1 && tabAdapter.getCurrentPage() == 0) || (favPlaylistPage == 1 && tabAdapter.getCurrentPage() == 1)) {
                        showProgressDialog();
                    }
                } else if (status.state == RequestStatus.RequestState.COMPLETED) {
                    // 加载完成
                    KGLog.d(TAG, "favlistFlow statusLiveData-->onChanged:" + status.state);
                    dismissProgressDialog();
                } else if (status.state == RequestStatus.RequestState.ERROR) {
                    KGLog.d(TAG, "error:" + status.errorMsg);
                    dismissProgressDialog();
                    // Checks the current page's item count and marks that page as no-network.
                    PlaylistAdapter playlistAdapter = (PlaylistAdapter) tabAdapter.getPageAdapter(tabAdapter.getCurrentPage());
                    // A failed request marks the page no-network only when it shows nothing; items
                    // that are already loaded stay visible.
                    if (playlistAdapter.getItemCount() == 0) {
                        tabAdapter.setInvalidType(tabAdapter.getCurrentPage(), "NoNet");
                    }
                }
            }
        });

        mViewModel.selfBuiltPlaylistData.observe(getViewLifecycleOwner(), new Observer<Response<PlaylistList>>() {
            @Override
            public void onChanged(Response<PlaylistList> response) {
                KGLog.d(TAG, "favlistFlow playlistListData-->onChanged:" + response.toString());
                // 处理获取到的播放列表数据
                PlaylistAdapter adapter = (PlaylistAdapter) tabAdapter.getPageAdapter(0);
                // Emptiness is taken before new items are set, so the empty placeholder appears
                // only when the failed or empty response leaves a blank page.
                boolean isEmpty = adapter.getItemCount() == 0;
                if (response.isSuccess() && response.data != null && !response.data.getList().isEmpty()) {
                    List<Playlist> playlists = response.data.getList();
                    // Sorts in place on the response's own list.
                    sortPlaylistList(playlists);
                    // The sort above must run first: it moves "我喜欢" to index 0, so this removal
                    // on the first page drops that list. If no list has that name, the first entry after sorting
                    // (the "默认收藏" list, or else the newest) is dropped instead. The list is known
                    // to be non-empty here, so remove(0) cannot throw.
                    if (selfPlaylistPage == 1) {
                        playlists.remove(0);//去掉默认我喜欢
                    }
                    // On success the placeholder state becomes "Unable", refresh stays enabled and
                    // the guide is rechecked for tab 0; a failed or empty response turns refresh
                    // off.
                    adapter.setItems(false, playlists);
                    tabAdapter.setInvalidType(0, "Unable");
                    tabAdapter.setRefreshState(0, true);
                    updateVipGuide(0);

                } else {
                    if (isEmpty) {
                        tabAdapter.setInvalidType(0, "EmptyData");
                    }
                    tabAdapter.setRefreshState(0, false);
                }
            }
        });

        mViewModel.favPlaylistData.observe(getViewLifecycleOwner(), new Observer<Response<PlaylistList>>() {
            @Override
            public void onChanged(Response<PlaylistList> response) {
                KGLog.d(TAG, "favlistFlow playlistListData-->onChanged:" + response.toString());
                // 处理获取到的播放列表数据
                PlaylistAdapter adapter = (PlaylistAdapter) tabAdapter.getPageAdapter(1);
                boolean isEmpty = adapter.getItemCount() == 0;
                if (response.isSuccess() && response.data != null && !response.data.getList().isEmpty()) {
                    // With items already shown, existing ids go into a HashSet, and add() returns
                    // false for any id already seen. That drops both ids already listed and
                    // repeats within the response. Example: existing {a, b}, response [b, c, c]
                    // gives [c]. When nothing is new, the adapter is left untouched.
                    if (adapter.getItems() != null && adapter.getItems().size() != 0) {
                        HashSet<String> lists = new HashSet<>();
                        List<Playlist> existed = adapter.getItems();
                        for (Playlist playlist : existed) {
                            lists.add(playlist.playlistId);
                        }
                        List<Playlist> result = new ArrayList<>();
                        for (Playlist playlist : response.data.getList()) {
                            if (lists.add(playlist.playlistId)) {
                                result.add(playlist);
                            }
                        }
                        if (result.size() > 0) {
                            adapter.setItems(false, result);
                        }
                    } else {
                        // First load: the response list is handed over as is.
                        adapter.setItems(false, response.data.getList());
                    }

                    // Success follows the same steps as the self-built tab, but for index 1.
                    tabAdapter.setInvalidType(1, "Unable");
                    tabAdapter.setRefreshState(1, true);
                    updateVipGuide(1);

                } else {
                    if (isEmpty) {
                        tabAdapter.setInvalidType(1, "EmptyData");
                    }
                    tabAdapter.setRefreshState(1, false);
                }
            }
        });
    }

    @Override
    public CharSequence getCurrTabName() {
        // Null until initView has created the pager adapter.
        if (tabAdapter != null) {
            return tabAdapter.getPageTitle(tabAdapter.getCurrentPage());
        }
        return null;
    }

    public void initView() {
        titleBar.setAutoBaseFragment(this);
        // Swiping between tabs is allowed only in portrait; landscape switches through the side
        // layout.
        viewPager.setEnableSwitchPageByMotion(!isLandScape());
        // A limit of 1 keeps the other of the two pages alive, so both adapters keep their lists.
        viewPager.setOffscreenPageLimit(1);

        tabAdapter = new FavGridPager(getContext(), 2);

        tabBar.setPageTitle("我的歌单");
        tabBar.setLocalImgRes(R.drawable.ic_mine_playlist);
        tabBar.hidePlayButtons();

        // Two separate adapters, each tagging its tracker path with its tab ("自建item" or
        // "收藏item").
        PlaylistAdapter playlistAdapter = new PlaylistAdapter(getContext(), this, 2);
        playlistAdapter.setTrackerEvent(getPlaySourceTrackerEvent().append("自建item"));
        PlaylistAdapter favlistAdapter = new PlaylistAdapter(getContext(), this, 2);
        favlistAdapter.setTrackerEvent(getPlaySourceTrackerEvent().append("收藏item"));
        tabAdapter.getPullRefreshView(0).setAdapter(playlistAdapter);
        tabAdapter.getPullRefreshView(1).setAdapter(favlistAdapter);

        viewPager.setAdapter(tabAdapter);
        viewPager.setCurrentItem(0);
        // Tab 0 is selected programmatically, so its load is requested here rather than through
        // onPageSelected.
        tabAdapter.loadPageIfEmpty(0);
        // Side labels map by index to pager pages: 0 self-built, 1 favorites.
        sideLayout.setup(new SimpleAutoSideLayout.OnItemSelectListener() {
            @Override
            public void onItemSelected(int index) {
                viewPager.setCurrentItem(index);
            }
        }, new String[]{"自建", "收藏"}, isLandScape());
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Each new instance replaces the static reference.
        instanceRef = new WeakReference<>(this);
        IntentFilter likeStateIntentFilter = new IntentFilter();
        likeStateIntentFilter.addAction("ACTION_LIKE_STATE_LIKE");
        likeStateIntentFilter.addAction("com.zaltatro.ultimatetv.action.play_song_modified");
        // Tied to the fragment's lifetime rather than its view's, and paired with the unregister
        // call in onDestroy.
        BroadcastUtil.registerReceiver(likeStateReceiver, likeStateIntentFilter);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return inflater.inflate(R.layout.auto_fav_list_layout, container, false);
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        if (instanceRef != null && instanceRef.get() == this) {
            instanceRef.clear();
            instanceRef = null;
        }
        ImageLoader.release();

        BroadcastUtil.unregisterReceiver(likeStateReceiver);
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        SkinManager.getInstance().removeListener(this);
        if (viewPager != null) {
            viewPager.setAdapter(null);
        }
        if (tabAdapter != null) {
            tabAdapter.getPullRefreshView(0).setAdapter(null);
            tabAdapter.getPullRefreshView(1).setAdapter(null);
        }
    }

    @Override
    public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {

    }

    @Override
    public void onPageSelected(int position) {
        // Duration is reported before the side layout and pager state are updated for the new tab.
        reportDurationTime();
        sideLayout.selectItem(position);
        // The newly shown tab is loaded if empty, and its VIP guide is rechecked.
        tabAdapter.loadPageIfEmpty(position);
        updateVipGuide(position);

        //默认布局适配
        if (LayoutConfig.getInstance().isContentNeedMargin()) {
            tabAdapter.getPullRefreshView(position).setVisibility(View.VISIBLE);
            if (position == 0) {
                tabAdapter.getPullRefreshView(1).setVisibility(View.GONE);
            } else {
                tabAdapter.getPullRefreshView(0).setVisibility(View.GONE);
            }
        }
    }

    @Override
    public void onPageScrollStateChanged(int state) {

    }

    @Override
    public void onResume() {
        super.onResume();

        // Reported on every resume, using the tab-qualified name.
        AutoTraceUtils.reportPageShow(getReportPageName(), getPlaySourceTrackerEvent().getSourcePath());
    }

    @Override
    public void onSkinUpdate(Object skin) {
        if (tabAdapter != null) {
            // Placeholder views are rebuilt so they pick up the new skin.
            tabAdapter.restoreInvalidViews();
        }
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // Views must be found before initView, and initView must run before setListener and
        // observeViewModel, which use tabAdapter.
        viewPager = view.findViewById(R.id.view_pager);
        titleBar = view.findViewById(R.id.top_bar);
        sideLayout = view.findViewById(R.id.simple_side);
        vipGuideView = view.findViewById(R.id.top_vip_guide);
        tabBar = view.findViewById(R.id.tab_bar);
        SkinManager.getInstance().addListener(this);
        initView();
        adjustLayoutForScreen();
        setListener();
        observeViewModel();

        // Only the self-built tab is fetched here, and only when logged in; the favorites tab is
        // fetched through the load listener.
        if (UltimateTv.getInstance().isLogin()){
            mViewModel.fetchSelfBuiltPlaylists(selfPlaylistPage, PAGE_SIZE);
        }
    }

    @Override
    protected void onVisibleAgain() {
        super.onVisibleAgain();
        if (vipGuideView != null) {
            // When the guide is still visible on return, its click and show statistics are
            // reported again.
            if (vipGuideView.getVisibility() == View.VISIBLE) {
                vipGuideView.reportClick();
                PayStatistics.getInstance().reportVipGuideShow();
            }
        }
    }

    public void setListener() {
        viewPager.addOnPageChangeListener(this);
        // Per tab: with isLoadMore false, a previous response, network and fewer items than the
        // response total, the next page is fetched. When the total is reached, refresh is turned
        // off. Any other case restarts at page 1. Example: total 45, 20 shown fetches page 2, 40
        // shown fetches page 3, and 45 shown stops.
        tabAdapter.setLoadDataListener(new PullRefreshPagerAdapter.OnLoadDataListener() {
            @Override
            public void onLoadData(int pageIndex, boolean isLoadMore, boolean isNoNet) {
                // The no-network placeholder is set only when showNoNetworkToast returns true.
                // Otherwise the call falls through, and because isNoNet is true it takes the
                // restart-at-page-1 branch.
                if (isNoNet && SystemUtil.showNoNetworkToast()) {
                    tabAdapter.setInvalidType(pageIndex, "NoNet");
                    return;
                }
                if (pageIndex == 0){
                    int itemCount = tabAdapter.getPageAdapter(pageIndex).getItemCount();
                    Response<PlaylistList> response = mViewModel.selfBuiltPlaylistData.getValue();
                    if (!isLoadMore && response != null && response.data != null && !isNoNet) {
                        if (itemCount < response.data.getTotal()) {
                            selfPlaylistPage += 1;
                            mViewModel.fetchSelfBuiltPlaylists(selfPlaylistPage, PAGE_SIZE);
                        } else {
                            tabAdapter.setRefreshState(0, false);
                        }
                    } else {
                        selfPlaylistPage = 1;
                        mViewModel.fetchSelfBuiltPlaylists(selfPlaylistPage, PAGE_SIZE);
                    }
                }else if (pageIndex == 1){
                    int itemCount = tabAdapter.getPageAdapter(pageIndex).getItemCount();
                    Response<PlaylistList> response = mViewModel.favPlaylistData.getValue();
                    if (!isLoadMore && response != null && response.data != null && !isNoNet) {
                        if (itemCount < response.data.getTotal()) {
                            favPlaylistPage += 1;
                            mViewModel.fetchFavPlaylists(favPlaylistPage, PAGE_SIZE);
                        } else {
                            tabAdapter.setRefreshState(1, false);
                        }
                    } else {
                        favPlaylistPage = 1;
                        mViewModel.fetchFavPlaylists(favPlaylistPage, PAGE_SIZE);
                    }
                }
            }
        });
    }

    private void sortPlaylistList(List<Playlist> playlists) {
            // Must run before the first-page removal in the self-built observer, which relies on
            // "我喜欢" sitting at index 0.
            Collections.sort(playlists, (o1, o2) -> comparePlaylists(o1, o2));
    }
}
