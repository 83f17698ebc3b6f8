/*
 * Shows the user's liked-songs playlist as one pull-to-refresh page inside a vertical pager and
 * loads it 50 songs at a time. onViewCreated binds the views, builds the pager adapter with a
 * FavSongListAdapter on page 0, wires listeners and LiveData observers, and then requests page 1
 * if the user is logged in. Each load goes through loadFavSongs to the view model. The
 * favSongListData observer hands the songs to the list adapter and refreshes its SongListInfo and
 * the VIP flag, while the pager's load listener decides whether to reload page 1 or fetch the next
 * page. The page field is shared by the load listener, loadFavSongs and both observers.
 */
package com.zaltatro.android.auto.ui.fragment.fav;

import android.content.Context;
import android.content.IntentFilter;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.constraintlayout.widget.ConstraintSet;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.viewpager.widget.ViewPager;

import com.zaltatro.AppPrefs;
import com.zaltatro.android.auto.entity.SongListInfo;
import com.zaltatro.android.auto.events.AppendPlayQueueEvent;
import com.zaltatro.android.auto.statistics.apm.ApmStatistics;
import com.zaltatro.android.auto.statistics.paymodel.PayStatistics;
import com.zaltatro.android.auto.ui.activity.BaseAutoFragment;
import com.zaltatro.android.auto.ui.fragment.main.PlaybackResourceController;
import com.zaltatro.android.auto.ui.fragment.songlist.BaseSongListAdapter;
import com.zaltatro.android.auto.utils.ViewUtil;
import com.zaltatro.android.auto.viewmodel.RequestStatus;
import com.zaltatro.android.common.PlayerManager;
import com.zaltatro.android.common.utils.RecentSongRepository;
import com.zaltatro.android.ui.AutoVerticalViewPager;
import com.zaltatro.android.widget.AutoInsideLayout;
import com.zaltatro.android.widget.AutoTitleControlBar;
import com.zaltatro.android.widget.PullRefreshPagerAdapter;
import com.zaltatro.android.widget.SideFunctionBar;
import com.zaltatro.android.widget.SimpleAutoSideLayout;
import com.zaltatro.android.widget.VipGuideView;
import com.zaltatro.android.widget.loading.AutoPullToRefreshRecyclerView;
import com.zaltatro.common.app.boot.BootManager;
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
import com.zaltatro.ultimatetv.entity.Song;
import com.zaltatro.ultimatetv.entity.SongList;

import de.greenrobot.event.EventBus;

import org.jetbrains.annotations.Nullable;

import java.lang.ref.WeakReference;
import java.util.List;

import skin.SkinResourceManager;

public class FavFragment extends BaseAutoFragment<FavViewModel> implements ViewPager.OnPageChangeListener, SkinObserver.SkinChangeListener {
    private static final String TAG = "AutoBydFavFragment";
    public static final String SOURCE_SELF = "self";
    public static final String SOURCE_OTHER = "other";
    /**
     * Static weak handle to the live fragment, set in onCreate and cleared in onDestroy only while
     * it still points at this instance.
     */
    public static WeakReference<FavFragment> instance;

    private AutoVerticalViewPager viewPager;
    private PullRefreshPagerAdapter adapter;
    private AutoTitleControlBar titleBar;
    private SimpleAutoSideLayout sideLayout;
    private AutoInsideLayout tabBar;
    private VipGuideView vipGuideView;

    /**
     * Rebuilt on every non-empty page response and handed to the list adapter, which attaches it
     * to play and MV events.
     */
    private SongListInfo resourceInfo;

    /**
     * Liked playlist id, read lazily from AppPrefs in loadFavSongs while it is still empty.
     */
    private String playlistId;

    /**
     * One-based number of the last page requested; reset to 1 for first loads and retries, raised
     * by one for each further page.
     */
    private int page = 1;

    /**
     * Whether the songs loaded so far include a VIP or pay-required one; it decides the VIP
     * guide's visibility on page 0.
     */
    private boolean hasVipSong = false;

    // 用于更新 vipGuideView 的来源业务信息
    private void showVipGuideFor(int position) {
        // Only positions 0 and 1 set a source, so any other position leaves the guide unchanged; a
        // null guide, before onViewCreated binds it, is skipped.
        if (vipGuideView != null) {
            if (position == 0) {
                // Song tab
                vipGuideView.setSource(2, getPlaySourceTrackerEvent().getSourcePath());
            } else if (position == 1) {
                vipGuideView.setSource(13, getPlaySourceTrackerEvent().getSourcePath());
            }
        }
    }

    /**
     * 每页 50 条，用于收藏歌曲分页加载。
     * viewmodel.loadPlaylistSongs 的第三个参数是每页请求数量。
     */
    private void loadFavSongs(int page) {
        // If no id is cached and the prefs have none either, nothing is requested and the
        // page-load tracker is not started.
        if(TextUtils.isEmpty(playlistId)) {
            playlistId = AppPrefs.getMyLikePlaylistId();
        }

        if(!TextUtils.isEmpty(playlistId)) {
            // The tracker started here is stopped by the favSongListData observer or by the
            // requestStatus ERROR branch, and both report its cost time.
            BootManager.getInstance().getPageLoadTracker().start();
            mViewModel.loadPlaylistSongs(playlistId, page, 50, SOURCE_SELF);
        }
    }

    /**
     * 检查列表是否包含VIP歌曲
     */
    private boolean containsVipSong(List<Song> songs) {
        // Returns at the first match, so an empty list gives false; a long-audio song counts only
        // when failProcess marks it as needing payment, while isVipSong == 1 counts for any song.
        for (Song song : songs) {
            if (song.isLongAudio == 1) {
                if (RecentSongRepository.isNeedPay(song.failProcess)) {
                    return true;
                }
            }
            if (song.isVipSong == 1) {
                return true;
            }
        }
        return false;
    }

    private void addPlayButton(){
        // Runs only in portrait on a 1:1 screen: the tab bar is hidden, the title goes to the
        // title bar, and a play button is added to the root layout instead.
        if (!isLandScape() && SystemUtils.is1to1Screen(false) ) {
            titleBar.setTitle("我喜欢");
            tabBar.setVisibility(View.GONE);
            // 适配1:1屏幕，给顶部留出空间
            ConstraintLayout.LayoutParams layoutParams =
                    (ConstraintLayout.LayoutParams) sideLayout.getLayoutParams();
            layoutParams.topMargin = SystemUtils.dip2px(20.0F);
            sideLayout.setLayoutParams(layoutParams);
            ConstraintLayout root = (ConstraintLayout) findViewById(R.id.ll_root);
            SideFunctionBar play = new SideFunctionBar(getContext());
            // The id is needed because the ConstraintSet below connects constraints by view id.
            play.setId(R.id.play);
            play.getImg().setImageDrawable(SkinResourceManager.getInstance().getDrawable(R.drawable.side_function_play));
            play.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // Playback starts only when requestPlay returns 1; the player is paused and
                    // the current page's list plays from position 0.
                    if (1 == PlayerManager.getInstance().requestPlay(true, "playlist")) {
                        UltimateSongPlayer.getInstance().pause();
                        ((FavSongListAdapter) adapter.getPullRefreshView(viewPager.getCurrentItem()).getAdapter()).onPlaySong(0, null);
                    }
                }
            });

            ConstraintLayout.LayoutParams mLparams = new ConstraintLayout.LayoutParams(ConstraintLayout.LayoutParams.WRAP_CONTENT, ConstraintLayout.LayoutParams.WRAP_CONTENT);
            mLparams.rightMargin = SystemUtils.dip2px(30.0F);
            mLparams.bottomMargin = SystemUtils.dip2px(10.0F);
            play.setLayoutParams(mLparams);
            // The view must be in root before clone so that the ConstraintSet has an entry for it.
            root.addView(play);

            ConstraintSet constraintSet = new ConstraintSet();
            constraintSet.clone(root);
            // 3, 4 and 7 are ConstraintSet.TOP, BOTTOM and END: the top and bottom tie to the side
            // layout, centering the button vertically on it, and its end aligns with the pager's
            // end.
            constraintSet.connect(play.getId(), 3, R.id.simple_side, 3);
            constraintSet.connect(play.getId(), 4, R.id.simple_side, 4);
            constraintSet.connect(play.getId(), 7, R.id.view_pager, 7);
            constraintSet.applyTo(root);
        }
    }


    public static FavFragment newInstance() {
        Bundle args = new Bundle();
        FavFragment fragment = new FavFragment();
        fragment.setArguments(args);
        return fragment;
    }
    /**
     * Tab-selection callback for the side layout; moves the pager and loads the page if it has no
     * data.
     */
    private void switchToPage(int position) {
        viewPager.setCurrentItem(position);
        adapter.loadPageIfEmpty(position);
    }

    public void observeViewModel() {
        // The progress dialog is shown only for page 1, so loading page 2 or later shows no
        // dialog.
        mViewModel.requestStatus.observe(getViewLifecycleOwner(), status -> {
            RequestStatus.RequestState requestState = status.state;
            if (requestState == RequestStatus.RequestState.LOADING) {
                if (page == 1) {
                    showProgressDialog();
                }
            } else if (requestState == RequestStatus.RequestState.COMPLETED) {
                dismissProgressDialog();
            } else if (requestState == RequestStatus.RequestState.ERROR) {
                KGLog.d(TAG, "error:" + status.throwable);
                dismissProgressDialog();
                // An error on an empty current page marks page 0 as NoNet. Refresh ends either
                // way, and the page-load cost is reported as failed only when page 0 is current.
                if (adapter.getPageAdapter(adapter.getCurrentPage()).getItemCount() == 0) {
                    adapter.setInvalidType(0, "NoNet");
                }
                adapter.setRefreshState(adapter.getCurrentPage(), false);
                if(adapter.getCurrentPage() == 0) {
                    BootManager.getInstance().getPageLoadTracker().stop();
                    ApmStatistics.reportPageLoad(BootManager.getInstance().getPageLoadTracker().getCostTime(), BootManager.getInstance().getPageLoadTracker().getCostTime(), false, false, false, playlistId, 0);
                }
            }
        });

        // A non-empty list updates page 0's adapter, refresh state and VIP flag, while an empty or
        // missing list sets page 0's invalid type by whether songs are already shown. Either way
        // the tracker is stopped and reported with the adapter's item count.
        mViewModel.favSongListData.observe(getViewLifecycleOwner(), response -> {
            FavSongListAdapter songListAdapter = (FavSongListAdapter) adapter.getPageAdapter(0);
            if (response.data != null && !CollectionUtils.isEmpty(response.data.list)) {
                List<Song> data = response.data.getList();

                // 初始化和更新资源信息
                resourceInfo = new SongListInfo();
                resourceInfo.resourceId = playlistId;
                resourceInfo.resourceType = "TYPE_FAV_LIST";
                resourceInfo.resourceName = "我喜欢";
                resourceInfo.page = response.data.page;
                resourceInfo.pageSize = response.data.pagesize;
                resourceInfo.total = response.data.getTotal();

                // 确保设置到adapter中
                songListAdapter.setResourceInfo(resourceInfo);

                // 使用adapter.setSongs处理数据更新
                songListAdapter.setSongs(
                        page == 1,  // 第一页传true，后续页传false
                        data);

                // 更新刷新状态
                adapter.setRefreshState(0, true);
                adapter.setInvalidType(0, "Unable");

                SongListInfo info = PlaybackResourceController.getInstance().curPlayResource;
                // When the playing resource is this playlist and its queued page is behind, the
                // new songs are posted for appending; for example, page 1 queued and page 2
                // arriving posts page 2's songs.
                if(info != null && info.resourceId != null && info.resourceId.equals(playlistId)) {
                    if(info.page < response.data.page) {
                        EventBus.getDefault().post(new AppendPlayQueueEvent(data, response.data.page, response.data.total));
                    }
                }
                // 检查是否包含VIP歌曲
                hasVipSong = containsVipSong(songListAdapter.getSongs());
                // The VIP scan covers every song in the adapter, not just this page; the guide
                // gets the flag here only while page 0 is shown, and otherwise onPageSelected
                // applies it later.
                if (viewPager.getCurrentItem() == 0) {
                    vipGuideView.setHasVipSong(hasVipSong);
                }
            } else {
                if (songListAdapter.getSongs().isEmpty()) {
                    adapter.setInvalidType(0, "EmptyData");
                } else {
                    adapter.setInvalidType(0, "Unable");
                }
                adapter.setRefreshState(0, false);
                // An empty or missing response clears the VIP flag even when earlier pages are
                // still displayed.
                hasVipSong = false;

            }
            if(response.data != null) {
                response.data.getListSize();
            }
            BootManager.getInstance().getPageLoadTracker().stop();
            ApmStatistics.reportPageLoad(BootManager.getInstance().getPageLoadTracker().getCostTime(), BootManager.getInstance().getPageLoadTracker().getCostTime(), false, false, true, playlistId, songListAdapter.getItemCount());

        });
    }

    /**
     * Builds a one-page pager adapter whose page 0 is a recycler with a LinearLayoutManager, bound
     * to a FavSongListAdapter.
     */
    public void initView() {
        tabBar.setPageTitle("我喜欢");
        tabBar.setLocalImgRes(R.drawable.ic_mine_like_big);
        tabBar.setLikeVisibility(View.GONE);
        titleBar.setAutoBaseFragment(this);
        viewPager.setOffscreenPageLimit(1);
        adapter = new PullRefreshPagerAdapter(getContext(),1) {
            @Override
            public void loadPageIfEmpty(int index) {
                // Only page 0 loads data; any other index just becomes the current page.
                if (index == 0) {
                    super.loadPageIfEmpty(index);
                } else {
                    super.setCurrentPage(index);
                }
            }

            @Override
            protected AutoPullToRefreshRecyclerView createPullRefreshView(Context context, int index) {
                AutoPullToRefreshRecyclerView autoPullToRefreshRecyclerView = new AutoPullToRefreshRecyclerView(context);
                autoPullToRefreshRecyclerView.setLayoutManager(new LinearLayoutManager(context));
                return autoPullToRefreshRecyclerView;
            }
        };
        // The list adapter takes the playlist id from the prefs directly, apart from the
        // playlistId field that loadFavSongs fills.
        String likePlaylistId = AppPrefs.getMyLikePlaylistId();
        BaseSongListAdapter adapter1 = new FavSongListAdapter(this, likePlaylistId);
        adapter1.setPlaySourceTracker(getPlaySourceTrackerEvent().append("单曲item"));
        adapter.getPullRefreshView(0).setAdapter(adapter1);


        // Swiping between pages is enabled only in portrait.
        viewPager.setEnableSwitchPageByMotion(!isLandScape());
        viewPager.setAdapter(adapter);
        viewPager.setCurrentItem(0);
        adapter.loadPageIfEmpty(0);

        // The side tabs are set up with the single song tab and then hidden, yet they still
        // receive selectItem calls from onPageSelected.
        sideLayout.setup(this::switchToPage, new String[]{"单曲"}, isLandScape());
        sideLayout.setVisibility(View.GONE);

    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The public static weak reference lets other code reach the live fragment without keeping
        // it alive.
        instance = new WeakReference<>(this);
        IntentFilter filterAdd = new IntentFilter();
        filterAdd.addAction("ACTION_FAV_LONG_AUDIO_UPDATE");
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Clears the reference only if no newer instance has replaced it.
        if (instance != null && instance.get() == this) {
            instance.clear();
            instance = null;
        }
        viewPager.removeOnPageChangeListener(this);
        ImageLoader.clearMemory();
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // Undoes the skin observer registration from onViewCreated and detaches the pager adapter
        // and page 0's list adapter from the destroyed views.
        SkinManager.getInstance().removeSkinObserver(this);
        viewPager.setAdapter(null);
        if(adapter != null) adapter.getPullRefreshView(0).setAdapter(null);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup root, Bundle savedInstanceState) {
        return inflater.inflate(R.layout.auto_fav_song_layout, root, false);
    }

    @Override
    public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {

    }

    @Override
    public void onPageSelected(int position) {
        // Keeps the side tabs, the loaded data and the VIP guide in step with the selected page;
        // each time page 0 shows the guide, a guide show is reported.
        sideLayout.selectItem(position);
        adapter.loadPageIfEmpty(position);

        // 更新 VipGuideView 的来源业务信息
        showVipGuideFor(position);
        if (position == 0) {
            if (hasVipSong) {
                vipGuideView.setVisibility(View.VISIBLE);
                vipGuideView.reportClick();
                PayStatistics.getInstance().reportVipGuideShow();
            } else {
                vipGuideView.setVisibility(View.GONE);
            }
        }

        ViewUtil.showOnlySelectedPage(viewPager, position);
    }

    @Override
    public void onPageScrollStateChanged(int state) {

    }

    @Override
    public void onSkinUpdate(Object skin) {
        // adapter stays null until initView runs, and initView runs after the observer is
        // registered in onViewCreated.
        if (adapter != null) {
            adapter.restoreInvalidViews();
        }
    }

    @Override
    public void onViewCreated(View rootView, Bundle savedInstanceState) {
        super.onViewCreated(rootView, savedInstanceState);
        viewPager = rootView.findViewById(R.id.view_pager);
        titleBar = rootView.findViewById(R.id.top_bar);
        sideLayout = rootView.findViewById(R.id.simple_side);
        vipGuideView = rootView.findViewById(R.id.top_vip_guide);
        tabBar = rootView.findViewById(R.id.tab_bar);

        SkinManager.getInstance().addSkinObserver(this);

        // 设置付费统计的播放源信息，首次进入为单曲 tab
        PayStatistics.getInstance().setPlaySource(getPlaySourceTrackerEvent().getSourcePath());
        showVipGuideFor(0);

        // Order matters: initView creates the adapter that addPlayButton's click handler,
        // setListener and observeViewModel use, and the first load runs only after the observers
        // are attached and only for a logged-in user.
        initView();
        addPlayButton();
        setListener();
        observeViewModel();
        if (UltimateTv.getInstance().isLogin()) {
            loadFavSongs(page);
        }
    }

    @Override
    protected void onVisibleAgain() {
        super.onVisibleAgain();
        // Returning to the fragment while the guide is visible counts as another guide show.
        if (vipGuideView != null && vipGuideView.getVisibility() == View.VISIBLE) {
            vipGuideView.reportClick();
            PayStatistics.getInstance().reportVipGuideShow();
        }
    }

    public void setListener() {
        viewPager.addOnPageChangeListener(this);
        // The pager adapter calls this to load a page; the item count of the page at index decides
        // between reloading page 1 and paging on.
        adapter.setLoadDataListener((index, firstPageLoad, nonetRetry) -> {
            // When nonetRetry is set and showNoNetworkToast returns true, page 0 is marked NoNet
            // and nothing is requested.
            if (nonetRetry && SystemUtil.showNoNetworkToast()) {
                adapter.setInvalidType(0, "NoNet");
                return;
            }
            // 支持分页加载
            int itemCount = adapter.getPageAdapter(index).getItemCount();
            Response<SongList> response = mViewModel.favSongListData.getValue();
            if (firstPageLoad || nonetRetry || response == null || response.data == null || itemCount == 0) {
                // 第一页或空数据或重试时，重置页码并加载第一页
                page = 1;
                loadFavSongs(page);
            } else {
                // 检查是否还有更多数据可以加载
                if (page * 50 < response.data.getTotal()) {
                    // 加载下一页
                    page++;
                    loadFavSongs(page);
                } else {
                    adapter.setRefreshState(0, false);
                }
            }
        });
        // Only the play-all action is handled; the like and album clicks do nothing.
        tabBar.setClickListener(new AutoInsideLayout.SideFunctionClickListener() {
            @Override
            public void onPlayLikeClick(@Nullable View view) {

            }

            @Override
            public void onPlayAlbumClick(@Nullable View view) {

            }

            @Override
            public void onPlayAllClick(@Nullable View view) {

                // Works like the 1:1-screen play button: the current page's list plays from
                // position 0 when requestPlay returns 1.
                if (1 == PlayerManager.getInstance().requestPlay(true, "playlist")) {
                    UltimateSongPlayer.getInstance().pause();
                    ((FavSongListAdapter) adapter.getPullRefreshView(viewPager.getCurrentItem()).getAdapter()).onPlaySong(0, null);
                }
            }
        });

    }
}
