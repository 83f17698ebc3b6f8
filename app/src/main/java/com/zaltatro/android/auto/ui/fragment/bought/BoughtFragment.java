/*
 * Shows the user's purchases in three pull-to-refresh tabs (songs, albums and books) inside a
 * vertical view pager with a side selector. Each tab keeps its own page counter. The load listener
 * turns a pull or a reload into a request for page 1 or for the next page. The LiveData observers
 * put the results into the tab, mark empty or no-network states, and stop further loading once a
 * response comes back empty. A status stream shows a progress dialog on a tab's first load and
 * rolls the page counter back on error.
 */
package com.zaltatro.android.auto.ui.fragment.bought;

import android.content.Context;
import android.graphics.Rect;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;
import androidx.viewpager.widget.ViewPager;

import com.zaltatro.android.auto.entity.SongListInfo;
import com.zaltatro.android.auto.events.AppendPlayQueueEvent;
import com.zaltatro.android.auto.ui.activity.BaseAutoFragment;
import com.zaltatro.android.auto.ui.fragment.main.PlaybackResourceController;
import com.zaltatro.android.auto.ui.fragment.singer.AlbumAdapter;
import com.zaltatro.android.auto.ui.fragment.songlist.BaseSongListAdapter;
import com.zaltatro.android.auto.ui.fragment.songlist.SongListFragment;
import com.zaltatro.android.auto.utils.ViewUtil;
import com.zaltatro.android.auto.viewmodel.RequestStatus;
import com.zaltatro.android.ui.AutoVerticalViewPager;
import com.zaltatro.android.widget.AutoInsideLayout;
import com.zaltatro.android.widget.AutoTitleControlBar;
import com.zaltatro.android.widget.PullRefreshPagerAdapter;
import com.zaltatro.android.widget.SimpleAutoSideLayout;
import com.zaltatro.android.widget.loading.AutoPullToRefreshRecyclerView;
import com.zaltatro.common.utils.KGLog;
import com.zaltatro.common.utils.SystemUtil;
import com.zaltatro.common.utils.SystemUtils;
import com.zaltatro.glide.utils.ImageLoader;
import com.zaltatro.playerHD.R;
import com.zaltatro.skincore.SkinManager;
import com.zaltatro.skincore.SkinObserver;
import com.zaltatro.ultimatetv.api.model.Response;
import com.zaltatro.ultimatetv.entity.AlbumList;
import com.zaltatro.ultimatetv.entity.LongAudioBugProgramList;
import com.zaltatro.ultimatetv.entity.SongList;

import config.LayoutConfig;

import de.greenrobot.event.EventBus;

public class BoughtFragment extends BaseAutoFragment<BoughtViewModel>
        implements ViewPager.OnPageChangeListener, SkinObserver.SkinChangeListener {

    private static final String TAG = "AutoBoughtFragment";

    private LinearLayout localTypeLayout;
    private AutoTitleControlBar titleBar;
    private AutoVerticalViewPager viewPager;
    private AutoInsideLayout tabBar;
    private PullRefreshPagerAdapter pagerAdapter;
    private SimpleAutoSideLayout sideLayout;

    public static final int TAB_COUNT = 5;

    /**
     * Last requested page for each tab, starting at 1. It is advanced before a load-more request
     * and stepped back on error, so a retry asks for the same page again.
     */
    private int songPage = 1;
    private int albumPage = 1;
    private int bookPage = 1;
    /**
     * Rebuilt for each non-empty song page and handed to the song tab as its resource info.
     */
    private SongListInfo songListParams; //歌单的参数信息

    private void applyPortraitLayout() {
        // Applies only in portrait on a 1:1 screen: the tab bar is hidden and the side selector is
        // moved 20 dp down from the top.
        if (!isLandScape()) {
            if (SystemUtils.is1to1Screen(false)) {
                titleBar.setTitle("我的书架");
                tabBar.setVisibility(View.GONE);

                ConstraintLayout.LayoutParams layoutParams = (ConstraintLayout.LayoutParams) sideLayout.getLayoutParams();
                layoutParams.topMargin = SystemUtils.dip2px(20f);
                sideLayout.setLayoutParams(layoutParams);
            }

        }
    }

    public static BoughtFragment newInstance() {
        Bundle args = new Bundle();
        BoughtFragment fragment = new BoughtFragment();
        fragment.setArguments(args);
        return fragment;
    }

    public void observeViewModel() {
        // Status handling acts on whichever tab is currently shown, not on the tab whose request
        // produced the status.
        mViewModel.songStatus.observe(getViewLifecycleOwner(), requestStatus -> {
            if (requestStatus.state == RequestStatus.RequestState.LOADING) {
                //首次加载当前页时显示加载框
                if (songPage == 1 && pagerAdapter.getCurrentPage() == 0
                        || albumPage == 1 && pagerAdapter.getCurrentPage() == 1
                        || bookPage == 1 && pagerAdapter.getCurrentPage() == 2) {
                    showProgressDialog();
                }
            } else if (requestStatus.state == RequestStatus.RequestState.COMPLETED) {
                dismissProgressDialog();
            } else if (requestStatus.state == RequestStatus.RequestState.ERROR) {
                KGLog.d(TAG, "error:" + requestStatus.errorMsg);
                dismissProgressDialog();
                // Without a pager adapter there is no tab to roll back or mark.
                if (pagerAdapter == null) {
                    return;
                }
                int position = pagerAdapter.getCurrentPage();
                // Example: a failed request for album page 3 sets albumPage back to 2, so the next
                // load-more asks for page 3 again.
                if (position == 0 && songPage > 1) {
                    songPage--;
                } else if (position == 1 && albumPage > 1) {
                    albumPage--;
                } else if (position == 2 && bookPage > 1) {
                    bookPage--;
                }
                int itemCount = pagerAdapter.getPageAdapter(position).getItemCount();
                // A tab with nothing on screen gets the no-network page; a tab that already shows
                // earlier pages keeps them.
                if (itemCount == 0) {
                    pagerAdapter.setInvalidType(position, "NoNet");
                }
            }
        });

        mViewModel.songResponse.observe(getViewLifecycleOwner(), response -> {
            if (response == null) {
                return;
            }
            // Page 0 holds the SongListFragment set in initView, and the casts in these observers
            // rely on that tab order.
            SongListFragment songFragment = (SongListFragment) pagerAdapter.getPageAdapter(0);
            if (response.data != null && response.data.getList() != null && !response.data.getList().isEmpty()) {
                songListParams = new SongListInfo();
                songListParams.resourceId = "BOUGHT_SONG_RESOURCE_ID";
                songListParams.resourceType = "TYPE_BOUGHT_SONG";
                songListParams.page = response.data.page;
                songListParams.pageSize = 10;
                songListParams.total = response.data.total;
                songFragment.setResourceInfo(songListParams);
                // The first argument tells the fragment whether this response is the first page.
                songFragment.setSongs(songPage == 1, response.data.getList());
                pagerAdapter.setHasMore(0, true);
                pagerAdapter.setInvalidType(0, "Unable");
                // If the playing queue came from bought songs and was built from an earlier page,
                // the new page is posted so the queue can grow along with the list.
                SongListInfo listParams = PlaybackResourceController.getInstance().curPlayResource;
                if (listParams != null
                        && listParams.resourceId.equals("BOUGHT_SONG_RESOURCE_ID")
                        && listParams.page < response.data.page) {
                    EventBus.getDefault().post(new AppendPlayQueueEvent(response.data.getList(), response.data.page, response.data.total));
                }
            } else {
                // An empty or missing page ends loading, and the placeholder depends on whether
                // earlier pages left songs on screen.
                if (songFragment.getSongs().isEmpty()) {
                    pagerAdapter.setInvalidType(0, "EmptyData");
                } else {
                    pagerAdapter.setInvalidType(0, "Unable");
                }

                pagerAdapter.setHasMore(0, false);
            }
        });

        mViewModel.albumResponse.observe(getViewLifecycleOwner(), response -> {
            if (response == null) {
                return;
            }
            // Same handling as the song tab, without resource info or play-queue updates.
            AlbumAdapter adapter = (AlbumAdapter) pagerAdapter.getPageAdapter(1);
            if (response.data != null && !response.data.getList().isEmpty()) {
                adapter.setItems(albumPage == 1, response.data.getList());
                pagerAdapter.setHasMore(1, true);
                pagerAdapter.setInvalidType(1, "Unable");
            } else {
                if (adapter.getItems().isEmpty()) {
                    pagerAdapter.setInvalidType(1, "EmptyData");
                } else {
                    pagerAdapter.setInvalidType(1, "Unable");
                }
                pagerAdapter.setHasMore(1, false);
            }
        });

        mViewModel.programResponse.observe(getViewLifecycleOwner(), response -> {
            if (response == null) {
                return;
            }
            // The book tab hands the adapter the whole data object rather than just its list.
            BoughtBookListAdapter adapter = (BoughtBookListAdapter) pagerAdapter.getPageAdapter(2);
            if (response.data != null && !response.data.getList().isEmpty()) {
                adapter.updateBooks(bookPage == 1, response.data);
                pagerAdapter.setHasMore(2, true);
                pagerAdapter.setInvalidType(2, "Unable");
            } else {
                if (adapter.getBooks().isEmpty()) {
                    pagerAdapter.setInvalidType(2, "EmptyData");
                } else {
                    pagerAdapter.setInvalidType(2, "Unable");
                }
                pagerAdapter.setHasMore(2, false);
            }
        });
    }

    @Override
    public CharSequence getCurrTabName() {
        // Returns the title of the visible tab, or null before initView has created the pager
        // adapter.
        return pagerAdapter != null ? pagerAdapter.getPageTitle(pagerAdapter.getCurrentPage()) : null;
    }

    @Override
    public View onCreateView(
            LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return inflater.inflate(R.layout.auto_bought_fragment_layout, container, false);
    }

    @Override
    public void onViewCreated(@NonNull View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        titleBar = view.findViewById(R.id.top_bar);
        localTypeLayout = view.findViewById(R.id.byd_local_type_ll);
        viewPager = view.findViewById(R.id.view_pager);
        tabBar = view.findViewById(R.id.tab_bar);
        sideLayout = view.findViewById(R.id.simple_side);
        //注册换肤监听器
        SkinManager.getInstance().addObserver(this);

        // initView creates pagerAdapter, which setListener and the observers dereference, so it
        // has to run before them.
        initView();

        applyPortraitLayout();

        //监听页面状态
        setListener();

        observeViewModel();

        //默认加载默认第一页数据
        mViewModel.loadBoughtSongs(songPage, 10);
    }

    public void initView() {
        titleBar.setAutoBaseFragment(this);
        // A limit of two keeps all three tabs alive whichever tab is shown.
        viewPager.setOffscreenPageLimit(2);
        // Swiping between tabs works only in portrait; in landscape, tabs change only through the
        // side selector.
        viewPager.setEnableSwitchPageByMotion(!isLandScape());
        tabBar.setPageTitle("已购音乐");
        tabBar.setLocalImgRes(R.drawable.ic_mine_purchased);
        tabBar.hidePlayButtons();
        pagerAdapter = new PullRefreshPagerAdapter(getContext(), 3) {
            @Override
            protected AutoPullToRefreshRecyclerView createPullRefreshView(Context context,
                                                                          int position) {
                AutoPullToRefreshRecyclerView pullRefreshRecyclerView = new AutoPullToRefreshRecyclerView(context);
                BoughtFragment.this.isLandScape();
                int padding = SystemUtils.dip2px(20f);
                // Example: if 20 dp is 40 px, each grid item gets 20 px on both sides, so
                // neighbouring items sit 40 px apart with 40 px below each row.
                final int halfPadding = padding >> 1;
                if (position == 0) {
                    //单曲
                    pullRefreshRecyclerView.setLayoutManager(new LinearLayoutManager(context));
                } else {
                    //专辑、听书
                    pullRefreshRecyclerView.setLayoutManager(new GridLayoutManager(context, BoughtFragment.this.isLandScape() ? LayoutConfig.getInstance().landItemNum() : 4));
                    pullRefreshRecyclerView.addItemDecoration(new RecyclerView.ItemDecoration() {
                        @Override
                        public void getItemOffsets(@NonNull Rect outRect, @NonNull View view, @NonNull RecyclerView parent, @NonNull RecyclerView.State state) {
                            outRect.set(halfPadding, 0, halfPadding, padding);
                        }
                    });
                }
                return pullRefreshRecyclerView;
            }
        };
        // This is the song tab's adapter; page 0's observer casts it back to SongListFragment.
        BaseSongListAdapter albumAdapter = new SongListFragment(this, true, false, true);
        albumAdapter.setPlaySourceTracker(getPlaySourceTrackerEvent().append("单曲item"));
        pagerAdapter.getPullRefreshView(0).setAdapter(albumAdapter);

        AlbumAdapter adapter = new AlbumAdapter(BoughtFragment.this);
        adapter.setSourceName(getClass().getSimpleName());
        adapter.setTrackerEvent(getPlaySourceTrackerEvent().append("专辑item"));
        pagerAdapter.getPullRefreshView(1).setAdapter(adapter);

        BoughtBookListAdapter programAdapter = new BoughtBookListAdapter(BoughtFragment.this);
        programAdapter.setPlaySourceTracker(getPlaySourceTrackerEvent().append("听书item"));
        pagerAdapter.getPullRefreshView(2).setAdapter(programAdapter);

        viewPager.setAdapter(pagerAdapter);
        viewPager.setCurrentItem(0);
        pagerAdapter.loadPageIfEmpty(0);
        // Choosing an item in the side layout moves the pager, which then reports the change
        // through onPageSelected.
        sideLayout.setup(new SimpleAutoSideLayout.OnItemSelectListener() {
                             @Override
                             public void onItemSelected(int position) {
                                 viewPager.setCurrentItem(position);
                             }
                         },
                new String[]{"单曲", "专辑", "听书"},
                isLandScape());
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        viewPager.removeOnPageChangeListener(this);
        ImageLoader.clear();
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        //反注册换肤监听器
        SkinManager.getInstance().removeObserver(this);
        // Adapters are detached from the destroyed views; initView attaches new ones when a view
        // is created again.
        if (viewPager != null) {
            viewPager.setAdapter(null);
        }
        if (pagerAdapter != null) {
            pagerAdapter.getPullRefreshView(0).setAdapter(null);
            pagerAdapter.getPullRefreshView(1).setAdapter(null);
            pagerAdapter.getPullRefreshView(2).setAdapter(null);
        }
    }

    @Override
    public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
    }

    @Override
    public void onPageSelected(int position) {
        // Keeps the side selector in step with swipes and loads a tab's first page the first time
        // that tab is shown.
        reportDurationTime();
        sideLayout.selectItem(position);
        pagerAdapter.loadPageIfEmpty(position);
        ViewUtil.showOnlySelectedPage(viewPager, position);
    }

    @Override
    public void onPageScrollStateChanged(int state) {
    }

    public void setListener() {
        viewPager.addOnPageChangeListener(this);

        pagerAdapter.setLoadDataListener(new PullRefreshPagerAdapter.OnLoadDataListener() {
            @Override
            public void onLoadData(int position, boolean startLoad, boolean fromReload) {
                //fromReload - true:无网络页面点击"重新加载"
                if (fromReload && SystemUtil.showNoNetworkToast()) { //无网络展示无网页面
                    pagerAdapter.setInvalidType(position, "NoNet");
                    return;
                }

                int itemCount = pagerAdapter.getPageAdapter(position).getItemCount();

                if (position == 0) {
                    //单曲
                    Response<SongList> songListResponse = mViewModel.songResponse.getValue(); //当前分页最后请求数据
                    // Restarts from page 1 on a fresh pull, a reload, no earlier response, or an
                    // empty tab; otherwise the call is a load-more.
                    if (startLoad || fromReload || songListResponse == null || songListResponse.data == null || itemCount == 0) {
                        //重新请求数据/发生错误，尝试重新加载
                        songPage = 1;
                        mViewModel.loadBoughtSongs(songPage, 10);
                    } else {
                        // Example: 20 songs shown out of a total of 23 advances songPage to 3 and
                        // requests it; once all 23 are shown, 23 < 23 fails and loading stops.
                        if (itemCount < songListResponse.data.getTotal()) {
                            songPage++;
                            mViewModel.loadBoughtSongs(songPage, 10);
                        } else {
                            pagerAdapter.setHasMore(0, false);
                        }
                    }
                } else if (position == 1) {
                    //专辑
                    Response<AlbumList> albumListResponse = mViewModel.albumResponse.getValue(); //当前分页最后请求数据
                    // Albums follow the same restart and load-more rule as songs.
                    if (startLoad || fromReload || albumListResponse == null || albumListResponse.data == null || itemCount == 0) {
                        albumPage = 1;
                        mViewModel.loadBoughtAlbums(albumPage, 10);
                    } else {
                        if (itemCount < albumListResponse.data.getTotal()) {
                            albumPage++;
                            mViewModel.loadBoughtAlbums(albumPage, 10);
                        } else {
                            pagerAdapter.setHasMore(1, false);
                        }
                    }
                } else if (position == 2) {
                    //听书
                    Response<LongAudioBugProgramList> programListResponse = mViewModel.programResponse.getValue(); //当前分页最后请求数据
                    if (startLoad || fromReload || programListResponse == null || programListResponse.data == null || itemCount == 0) {
                        bookPage = 1;
                        mViewModel.loadBoughtPrograms(bookPage, 10);
                    } else {
                        // The book total arrives as a string and is parsed here; a non-numeric
                        // total throws NumberFormatException out of the listener.
                        if (itemCount < Integer.parseInt(programListResponse.data.total)) {
                            bookPage++;
                            mViewModel.loadBoughtPrograms(bookPage, 10);
                        } else {
                            pagerAdapter.setHasMore(2, false);
                        }
                    }
                }
            }
        });
    }

    @Override
    public void onSkinUpdate(Object object) {
        if (pagerAdapter != null) {
            // After a skin change, the pager adapter restores the tabs' invalid-state views.
            pagerAdapter.restoreInvalidViews();
        }
    }
}
