/*
 * Shows a singer's detail screen with four paged lists: songs, albums, and two further song lists
 * under TAB_LYRICIST and TAB_COMPOSER, which are filled by the view model's hot-songs and
 * purchased-songs calls. Each list sits in a pull-to-refresh view hosted by a ViewPager.
 * onViewCreated finds the views, builds the pager and its adapters in initView, and then requests
 * the tab named by the FIRST_LOAD_PAGE argument. Later pages are requested through the pager
 * adapter's load-data callback, and results return through LiveData observers that fill the
 * adapters, set empty or error states, and may post an AppendPlayQueueEvent. The per-tab page
 * counters are shared by both sides: an observer replaces its list when the counter is 1 and
 * appends otherwise.
 */
package com.zaltatro.android.auto.ui.fragment.singer;

import android.annotation.SuppressLint;
import android.content.Context;
import android.graphics.Rect;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.IntRange;
import androidx.annotation.Nullable;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.constraintlayout.widget.ConstraintSet;
import androidx.lifecycle.Observer;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;
import androidx.viewpager.widget.ViewPager;

import com.zaltatro.android.app.LoginNavigator;
import com.zaltatro.android.auto.entity.SongListInfo;
import com.zaltatro.android.auto.events.AppendPlayQueueEvent;
import com.zaltatro.android.auto.statistics.AutoTraceUtils;
import com.zaltatro.android.auto.ui.activity.BaseAutoFragment;
import com.zaltatro.android.auto.ui.fragment.main.PlaybackResourceController;
import com.zaltatro.android.auto.ui.fragment.songlist.BaseSongListAdapter;
import com.zaltatro.android.auto.ui.fragment.songlist.SongListFragment;
import com.zaltatro.android.auto.utils.ViewUtil;
import com.zaltatro.android.auto.viewmodel.RequestStatus;
import com.zaltatro.android.widget.AutoInsideLayout;
import com.zaltatro.android.widget.AutoTitleControlBar;
import com.zaltatro.android.widget.PullRefreshPagerAdapter;
import com.zaltatro.android.widget.SideFunctionBar;
import com.zaltatro.android.widget.SimpleAutoSideLayout;
import com.zaltatro.android.widget.loading.AutoPullToRefreshRecyclerView;
import com.zaltatro.common.app.KGCommonApplication;
import com.zaltatro.common.toast.ToastUtil;
import com.zaltatro.common.utils.ClickGuard;
import com.zaltatro.common.utils.KGLog;
import com.zaltatro.common.utils.LongAudioConverter;
import com.zaltatro.common.utils.SystemUtil;
import com.zaltatro.common.utils.SystemUtils;
import com.zaltatro.common.widget.ViewPagerFixed;
import com.zaltatro.glide.utils.ImageLoader;
import com.zaltatro.playerHD.R;
import com.zaltatro.skincore.SkinManager;
import com.zaltatro.skincore.SkinObserver;
import com.zaltatro.ultimatetv.UltimateTv;
import com.zaltatro.ultimatetv.api.model.Response;
import com.zaltatro.ultimatetv.entity.AlbumList;
import com.zaltatro.ultimatetv.entity.ResourceInfo;
import com.zaltatro.ultimatetv.entity.Singer;
import com.zaltatro.ultimatetv.entity.SongList;

import config.LayoutConfig;
import de.greenrobot.event.EventBus;
import skin.SkinResourceManager;

/**
 * Acts as its own click, focus and skin listener; it registers with SkinManager in onViewCreated
 * and unregisters in onDestroyView.
 */
public class SingerDetailFragment extends BaseAutoFragment<SingerViewModel> implements View.OnClickListener, View.OnFocusChangeListener, SkinObserver.SkinChangeListener {
    /**
     * Argument key for the index of the tab loaded and shown first; onCreate reads it with a
     * default of 0, the song tab.
     */
    public static final String FIRST_LOAD_PAGE_KEY = "FIRST_LOAD_PAGE";
    /**
     * Tab indices double as pager positions, side layout item order and the order of adapters
     * attached in initView, so all of these must stay aligned.
     */
    public static final int TAB_SONG = 0;
    public static final int TAB_ALBUM = 1;
    public static final int TAB_LYRICIST = 2;
    public static final int TAB_COMPOSER = 3;
    private static final String TAG = "RichanSingerSongFragment";
    /**
     * Page name that traceClick passes to traceClickWithSource.
     */
    private static final String DEFAULT_TRACE_PAGE = "歌手";
    /**
     * Argument key for the Serializable Singer. Later methods dereference singer without a null
     * check, so this argument must be set.
     */
    public static final String SINGER_ENTITY_KEY = "KEY_SINGER_ENTITY";
    /**
     * Argument key; when true, every list adapter is put into search mode through setFromSearch or
     * setSearchMode.
     */
    public static final String FROM_SEARCH_KEY = "FROM_SEARCH";
    private AutoTitleControlBar titleBar;
    private AutoInsideLayout insideLayout;
    private SimpleAutoSideLayout sideLayout;
    private ViewPagerFixed viewPager;
    private PullRefreshPagerAdapter pagerAdapter;
    private Singer singer;
    private boolean fromSearch;
    private SideFunctionBar sideFunctionBar;
    /**
     * Resource info built by whichever song observer ran last; each of the three song observers
     * overwrites it.
     */
    private SongListInfo songListInfo;

    /**
     * One-based page counters, one per tab. setListener resets them to 1 or increments them before
     * each request. The observers read them to choose between replacing and appending, and the
     * LOADING status shows the progress dialog only while the visible tab's counter is 1.
     */
    private int songPage = 1;
    private int albumPage = 1;
    private int lyricPage = 1;
    private int workPage = 1;
    /**
     * Tab index from 0 to 3; any other value makes onViewCreated's switch start no load.
     */
    private int firstLoadPage = 0;

    // On square portrait screens the header is hidden and a floating play button is added instead.
    private void addPlayButton() {
        // In landscape, or on a screen that is not 1:1, the header with its own play-all action
        // stays and no floating button is added.
        if (isLandScape() || !SystemUtils.is1to1Screen(false)) {
            return;
        }
        // The singer name moves to the title bar because the header that showed it is hidden on
        // the next line.
        titleBar.setTitle(singer.getSingerName());
        insideLayout.setVisibility(View.GONE);
        ConstraintLayout.LayoutParams layoutParams = (ConstraintLayout.LayoutParams) sideLayout.getLayoutParams();
        layoutParams.topMargin = SystemUtils.dip2px(20);
        sideLayout.setLayoutParams(layoutParams);
        ConstraintLayout mainLayout = (ConstraintLayout) findViewById(R.id.ll_root);
        // The button needs a fixed id so that ConstraintSet can connect it. It is added to
        // mainLayout before clone, so the cloned set contains it.
        SideFunctionBar item = new SideFunctionBar(getContext());
        item.setId(R.id.play);
        item.getImg().setImageDrawable(SkinResourceManager.getInstance().getDrawable(R.drawable.side_function_play));
        item.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Same as the header's play-all action. The album adapter is not a
                // SongListFragment, so on the album tab this switches to the song tab and plays
                // that list; other tabs play their own list.
                traceClick("播放全部");
                int currentPage = pagerAdapter.getCurrentPage();
                if (currentPage == TAB_ALBUM) {
                    onTabSelected(TAB_SONG);
                    ((SongListFragment) pagerAdapter.getPageAdapter(TAB_SONG)).playList();
                } else {
                    ((SongListFragment) pagerAdapter.getPageAdapter(currentPage)).playList();
                }
            }
        });
        ConstraintLayout.LayoutParams layoutParam = new ConstraintLayout.LayoutParams(ConstraintLayout.LayoutParams.WRAP_CONTENT, ConstraintLayout.LayoutParams.WRAP_CONTENT);
        layoutParam.rightMargin = SystemUtils.dip2px(30);
        layoutParam.bottomMargin = SystemUtils.dip2px(10);
        item.setLayoutParams(layoutParam);
        mainLayout.addView(item);
        // Centres the button vertically on the side layout and aligns its end with the pager's
        // end.
        ConstraintSet set = new ConstraintSet();
        set.clone(mainLayout);
        set.connect(item.getId(), ConstraintSet.TOP, R.id.simple_side, ConstraintSet.TOP);
        set.connect(item.getId(), ConstraintSet.BOTTOM, R.id.simple_side, ConstraintSet.BOTTOM);
        set.connect(item.getId(), ConstraintSet.END, R.id.view_pager, ConstraintSet.END);
        set.applyTo(mainLayout);
        // Kept so onSkinUpdate can reload the button's icon.
        sideFunctionBar = item;
    }

    private void initDefaults() {
    }

    /**
     * Given to the side layout as its selection callback. It moves the pager and asks the pager
     * adapter to load that page only if the page has no data.
     */
    private void selectTab(int index) {
        viewPager.setCurrentItem(index);
        pagerAdapter.loadPageIfEmpty(index);
    }

    /**
     * Only the singer is stored, so FROM_SEARCH and FIRST_LOAD_PAGE fall back to false and tab 0
     * in onCreate.
     */
    public static SingerDetailFragment newInstance(Singer singer) {
        Bundle bundle = new Bundle();
        bundle.putSerializable(SINGER_ENTITY_KEY, singer);
        SingerDetailFragment fragment = new SingerDetailFragment();
        fragment.setArguments(bundle);
        return fragment;
    }


    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Missing keys fall back to false for search mode and 0 for the first tab.
        if (getArguments() != null) {
            singer = (Singer) getArguments().getSerializable(SINGER_ENTITY_KEY);
            fromSearch = getArguments().getBoolean(FROM_SEARCH_KEY, false);
            firstLoadPage = getArguments().getInt(FIRST_LOAD_PAGE_KEY, 0);
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // The view is not attached here; the ViewGroup argument only supplies layout params.
        View view = inflater.inflate(R.layout.auto_byd_singer_detail_fragment_layout, container, false);
        if (!isLandScape()) {
            onLandscapeViewCreated(view);
        }
        return view;
    }

    @Override
    public void onDestroyView() {
        // Removes the skin listener added in onViewCreated, then detaches the adapters from the
        // four list views (indices 0–3, as created in initView) and from the pager.
        super.onDestroyView();
        SkinManager.getInstance().removeSkinChangeListener(this);
        pagerAdapter.getPullRefreshView(0).setAdapter(null);
        pagerAdapter.getPullRefreshView(1).setAdapter(null);
        pagerAdapter.getPullRefreshView(2).setAdapter(null);
        pagerAdapter.getPullRefreshView(3).setAdapter(null);
        viewPager.setAdapter(null);
    }

    @Override
    public void onResume() {
        // Sends a singer page view each time the fragment resumes, using the current play-source
        // path; the song tab sends the same report from onTabSelected.
        super.onResume();
        String mySource = getPlaySourceTrackerEvent().getSourcePath();
        AutoTraceUtils.reportSingerPageView("歌手", mySource, singer.singerName, singer.singerId);
    }

    @Override
    public void onSkinUpdate(Object arg) {
        // After a skin change the pager adapter rebuilds its invalid-state views. The floating
        // play button, which exists only on square portrait screens, reloads its drawable from the
        // new skin.
        if (pagerAdapter != null) {
            pagerAdapter.restoreInvalidViews();
        }
        if (sideFunctionBar != null) {
            sideFunctionBar.getImg().setImageDrawable(SkinResourceManager.getInstance().getDrawable(R.drawable.side_function_play));
        }

    }

    @SuppressLint("CutPasteId")
    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        // The order matters. Views are looked up first, initView creates pagerAdapter, and
        // addPlayButton, setListener and the observers all use pagerAdapter afterwards.
        super.onViewCreated(view, savedInstanceState);
        titleBar = view.findViewById(R.id.top_bar);
        sideLayout = view.findViewById(R.id.simple_side);
        viewPager = view.findViewById(R.id.view_pager);
        insideLayout = view.findViewById(R.id.tab_bar);
        SkinManager.getInstance().addSkinChangeListener(this);
        initView();
        addPlayButton();
        setListener();
        observeViewModel();
        // Only the first tab is requested here; other tabs load when selected through
        // loadPageIfEmpty. Song lists ask for 50 items per page and albums for 20 with a trailing
        // 1, the same arguments setListener uses.
        switch (firstLoadPage) {
            case 0:
                mViewModel.loadSongs(singer.singerId, songPage, 50);
                break;
            case 1:
                mViewModel.loadAlbums(singer.singerId, albumPage = 1, 20, 1);
                break;
            case 2:
                mViewModel.loadHotSongs(singer.singerId, lyricPage, 50);
                break;
            case 3:
                mViewModel.loadPurchasedSongs(singer.singerId, workPage, 50);
        }

        // Sends the page-view report for the first tab and moves the pager to it.
        onTabSelected(firstLoadPage);
    }

    /**
     * Fills the header, then builds the four-page pager adapter and its list adapters, and wires
     * the pager to the side layout.
     */
    private void initView() {
        titleBar.setAutoBaseFragment(this);
        insideLayout.setPageTitle(singer.singerName);
        insideLayout.setLikeVisibility(View.GONE);
        // Uses the sizable image URL at 480 when one exists; otherwise it falls back to the plain
        // image URL.
        String url = TextUtils.isEmpty(singer.singerImgSizable) ? singer.singerImg
                : ImageLoader.getSizableUrl(singer.singerImgSizable, 480);
        insideLayout.loadAlbumCover(url, R.drawable.byd_def_singer_avatar);
        initDefaults();
        initExtras();
        // Creates one pull-to-refresh list per tab, four in total.
        pagerAdapter = new PullRefreshPagerAdapter(getContext(), 4) {
            @Override
            protected AutoPullToRefreshRecyclerView createPullRefreshView(Context context, int position) {
                AutoPullToRefreshRecyclerView pullRefreshRecyclerView = new AutoPullToRefreshRecyclerView(context);
                boolean isLandscape = isLandScape();
                int padding15 = SystemUtils.dip2px(15);
                // Half of the 15dp padding, taken with a right shift. For example, if dip2px(15)
                // returns 45, padding7 is 22.
                int padding7 = padding15 >> 1;

                // The song, lyricist and composer pages are vertical lists; the album page is a
                // grid.
                if (position == 0 || position == 2 || position == 3) {
                    pullRefreshRecyclerView.setLayoutManager(new LinearLayoutManager(context));
                } else {
                    int columnCount = 4;
                    if (isLandScape()) {
                        // In landscape the grid has one column fewer than the layout config's item
                        // count; a count of 6 gives 5 columns. In portrait it has 4.
                        columnCount = LayoutConfig.getInstance().landItemNum() - 1;
                    }
                    pullRefreshRecyclerView.setLayoutManager(new GridLayoutManager(context, columnCount));
                    int finalColumnCount = columnCount;

                    // Gives every item half padding on the left, top and right and full padding
                    // below. When the computed column is 0 the left edge becomes 20dp; when it is
                    // the last column the right edge becomes 20dp.
                    pullRefreshRecyclerView.addItemDecoration(new RecyclerView.ItemDecoration() {
                        @Override
                        public void getItemOffsets(Rect outRect, View view, RecyclerView parent, RecyclerView.State state) {
                            int column = position % finalColumnCount;
                            outRect.set(padding7, padding7, padding7, padding15);
                            if (column == 0) {
                                outRect.left = SystemUtils.dip2px(20);
                            } else if (column == finalColumnCount - 1) {
                                outRect.right = SystemUtils.dip2px(20);
                            }
                        }
                    });
                    // In portrait the whole grid also gets 15dp side padding and a small top
                    // padding.
                    if (!isLandscape) {
                        pullRefreshRecyclerView.setPadding(padding15, padding7, padding15, 0);
                    }
                }
                return pullRefreshRecyclerView;
            }
        };
        // A SongListFragment is used as the list adapter, and the observers later cast the page
        // adapter back to it. Each song adapter forwards click reports to traceClick and gets a
        // tracker whose path ends with its own tab label.
        BaseSongListAdapter songAdapter = new SongListFragment(this);
        songAdapter.setFromSearch(fromSearch);
        songAdapter.setClickReportListener(new BaseSongListAdapter.ClickReportListener() {
            @Override
            public void onReport(String content) {
                traceClick(content);
            }
        });
        songAdapter.setPlaySourceTracker(getPlaySourceTrackerEvent().append("单曲"));
        BaseSongListAdapter lyricistAdapter = new SongListFragment(this);
        lyricistAdapter.setFromSearch(fromSearch);
        lyricistAdapter.setClickReportListener(new BaseSongListAdapter.ClickReportListener() {
            @Override
            public void onReport(String content) {
                traceClick(content);
            }
        });
        lyricistAdapter.setPlaySourceTracker(getPlaySourceTrackerEvent().append("作词"));
        BaseSongListAdapter composerAdapter = new SongListFragment(this);
        composerAdapter.setFromSearch(fromSearch);
        composerAdapter.setClickReportListener(new BaseSongListAdapter.ClickReportListener() {
            @Override
            public void onReport(String content) {
                traceClick(content);
            }
        });
        composerAdapter.setPlaySourceTracker(getPlaySourceTrackerEvent().append("作曲"));
        // The album adapter has its own tracker suffix and search flag, and it is not a
        // SongListFragment.
        AlbumAdapter albumAdapter = new AlbumAdapter(this);
        albumAdapter.setTrackerEvent(getPlaySourceTrackerEvent().append("专辑item"));
        albumAdapter.setSearchMode(fromSearch);
        // The page index for each adapter must match the TAB_ constants, because setListener and
        // the observers cast getPageAdapter results by tab.
        pagerAdapter.getPullRefreshView(0).setAdapter(songAdapter);
        pagerAdapter.getPullRefreshView(1).setAdapter(albumAdapter);
        pagerAdapter.getPullRefreshView(2).setAdapter(lyricistAdapter);
        pagerAdapter.getPullRefreshView(3).setAdapter(composerAdapter);
        viewPager.setAdapter(pagerAdapter);
        // A limit of 4 keeps every page alive, so lists that are already loaded survive tab
        // switches.
        viewPager.setOffscreenPageLimit(4);
        viewPager.addOnPageChangeListener(new ViewPager.OnPageChangeListener() {
            @Override
            public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {

            }

            @Override
            public void onPageSelected(int position) {
                // On every page change this reports the tab, loads the page if it is empty,
                // highlights the matching side item, and lets ViewUtil show only the selected
                // page.
                onTabSelected(position);
                pagerAdapter.loadPageIfEmpty(position);
                sideLayout.selectItem(position);
                ViewUtil.showOnlySelectedPage(viewPager, position);
            }

            @Override
            public void onPageScrollStateChanged(int state) {
            }
        });
        // Side item titles follow tab order; picking an item calls selectTab with its index.
        sideLayout.setup(this::selectTab, new String[]{"单曲", "专辑", "作词", "作曲"}, isLandScape());

        // Gives the album grid a 16dp left margin. The cast requires that page's layout params to
        // be MarginLayoutParams.
        ViewGroup.MarginLayoutParams layoutParams = (ViewGroup.MarginLayoutParams) pagerAdapter
                .getPullRefreshView(1).getLayoutParams();
        layoutParams.setMargins(SystemUtils.dip2px(16), 0, 0, 0);
        pagerAdapter.getPullRefreshView(1).setLayoutParams(layoutParams);
    }


    /**
     * Looks up the header again and repeats initView's header setup, adding the header click
     * listener.
     */
    private void initInsideLayout(View view) {
        insideLayout = view.findViewById(R.id.tab_bar);
        setupInsideClickListener();
        insideLayout.setPageTitle(singer.singerName);
        insideLayout.setLikeVisibility(View.GONE);
        String url = TextUtils.isEmpty(singer.singerImgSizable) ? singer.singerImg
                : ImageLoader.getSizableUrl(singer.singerImgSizable, 480);
        insideLayout.loadAlbumCover(url, R.drawable.byd_def_singer_avatar);
    }

    private void loadLikeData() {
    }


    private void initExtras() {
    }

    private void setListener() {
        // Attaches the header callbacks, then the pager adapter's page-load callback.
        setupInsideClickListener();
        // Loads the first page on first load, retry or missing data, otherwise the next page until the total is reached.
        pagerAdapter.setLoadDataListener(new PullRefreshPagerAdapter.OnLoadDataListener() {
            @Override
            public void onLoadData(int position, boolean firstPageLoad, boolean isNoNetRetry) {
                // The adapter's current item count decides whether to restart at page 1, fetch the
                // next page or stop.
                int itemCount = pagerAdapter.getPageAdapter(position).getItemCount();
                if (position == TAB_SONG) {
                    Response<SongList> value = mViewModel.songsLiveData.getValue();
                    if (firstPageLoad || isNoNetRetry || value == null || value.data == null || itemCount == 0) {
                        // Worked case with a total of 120: after page 1 there are 50 items, so
                        // page 2 is requested; at 100 items page 3 follows; at 120 no request is
                        // made and pull-up loading is turned off.
                        mViewModel.loadSongs(singer.singerId, songPage = 1, 50);
                    } else if (itemCount < value.data.getTotal()) {
                        mViewModel.loadSongs(singer.singerId, ++songPage, 50);
                    } else {
                        // Every item reported by the total is shown, so further pull-up loading is
                        // disabled for this tab.
                        pagerAdapter.setRefreshState(position, false);
                    }
                } else if (position == TAB_ALBUM) {
                    Response<AlbumList> value = mViewModel.albumsLiveData.getValue();
                    if (firstPageLoad || isNoNetRetry || value == null || value.data == null || itemCount == 0) {
                        // Albums page by 20 with the same trailing argument 1 as the first load.
                        mViewModel.loadAlbums(singer.singerId, albumPage = 1, 20, 1);
                    } else if (itemCount < value.data.getTotal()) {
                        mViewModel.loadAlbums(singer.singerId, ++albumPage, 20, 1);
                    } else {
                        pagerAdapter.setRefreshState(position, false);
                    }
                } else if (position == TAB_LYRICIST) {
                    Response<SongList> value = mViewModel.hotSongsLiveData.getValue();
                    if (firstPageLoad || isNoNetRetry || value == null || value.data == null || itemCount == 0) {
                        mViewModel.loadHotSongs(singer.singerId, lyricPage = 1, 50);
                    } else if (itemCount < value.data.getTotal()) {
                        mViewModel.loadHotSongs(singer.singerId, ++lyricPage, 50);
                    } else {
                        pagerAdapter.setRefreshState(position, false);
                    }
                } else if (position == TAB_COMPOSER) {
                    Response<SongList> value = mViewModel.purchasedSongsLiveData.getValue();
                    if (firstPageLoad || isNoNetRetry || value == null || value.data == null || itemCount == 0) {
                        mViewModel.loadPurchasedSongs(singer.singerId, workPage = 1, 50);
                    } else if (itemCount < value.data.getTotal()) {
                        mViewModel.loadPurchasedSongs(singer.singerId, ++workPage, 50);
                    } else {
                        pagerAdapter.setRefreshState(position, false);
                    }
                }
            }
        });
    }

    protected void checkNetworkAndLoad() {
        // Without a usable network it shows a toast and returns; otherwise it goes on to
        // loadLikeData.
        if (!SystemUtil.isAvailedNetSetting(getApplicationContext())) {
            ToastUtil.makeText(KGCommonApplication.getContext(), -1, KGCommonApplication.getContext().getString(R.string.no_network), 0).show();
            return;
        }
        loadLikeData();
    }
    private void onTabSelected(int tabPosition) {
        // Only the song and album tabs send page-view reports. Every call moves the pager, and
        // ViewPager fires onPageSelected when the page actually changes, which calls this method
        // again with the same index.
        if (tabPosition == TAB_SONG) {
            String mySource = getPlaySourceTrackerEvent().getSourcePath();
            AutoTraceUtils.reportSingerPageView("歌手", mySource, singer.singerName, singer.singerId);
        } else if (tabPosition == TAB_ALBUM) {
            String parentSourcePath = getPlaySourceTrackerEvent().getSourcePath();
            AutoTraceUtils.reportPageView("专辑", parentSourcePath);
        }
        viewPager.setCurrentItem(tabPosition);
    }

    private void setupInsideClickListener() {
        // Handles the header's like and play-all buttons.
        insideLayout.setClickListener(new AutoInsideLayout.SideFunctionClickListener() {
            @Override
            public void onPlayLikeClick(@Nullable View view) {
                traceClick("红心");
                // A user who is not logged in is sent to login with the source path plus a like
                // suffix, and nothing is loaded.
                if (!UltimateTv.getInstance().isLogin()) {
                    LoginNavigator.startLogin(SingerDetailFragment.this, getPlaySourceTrackerEvent().getSourcePath() + "/红心");
                    return;
                }
                checkNetworkAndLoad();
            }

            @Override
            public void onPlayAllClick(@Nullable View view) {
                traceClick("播放全部");
                // Same rule as the floating button: the album tab switches to songs before
                // playing, because only song pages can play a list.
                int currentPage = pagerAdapter.getCurrentPage();
                if (currentPage == TAB_ALBUM) {
                    onTabSelected(TAB_SONG);
                    ((SongListFragment) pagerAdapter.getPageAdapter(TAB_SONG)).playList();

                } else {
                    ((SongListFragment) pagerAdapter.getPageAdapter(currentPage)).playList();
                }
            }
        });
    }

    private void handleLoadError(boolean hasPermission, boolean hasNetwork, @IntRange(from = -1000000L, to = 1000000L) int errorCode) {
    }

    /**
     * Reports a click on the singer page.
     *
     * @param clickContent clicked content
     */
    public void traceClick(String clickContent) {
        // Uses the fixed singer page name as the source page.
        traceClickWithSource(clickContent, DEFAULT_TRACE_PAGE);
    }

    /**
     * Reports a click on the singer page.
     *
     * @param clickContent clicked content
     * @param sourcePage   page name reported with the click
     */
    public void traceClickWithSource(String clickContent, String sourcePage) {
        String mySource = getPlaySourceTrackerEvent().getSourcePath();
        // Every click report carries the singer's name and id together with the current
        // play-source path.
        AutoTraceUtils.reportSingerClick(sourcePage, mySource, singer.singerName, clickContent, singer.singerId);
    }

    @Override
    public void onClick(View view) {
        ClickGuard.canClick();

    }

    @Override
    public void onFocusChange(View view, boolean hasFocus) {
        // Gaining focus fires the view's click listener, so moving focus onto a view acts like
        // tapping it.
        if (hasFocus) {
            view.callOnClick();
        }

    }

    private void observeViewModel() {
        // One status stream is shared by every request, so its handling always applies to the tab
        // that is visible now.
        mViewModel.statusLiveData.observe(getViewLifecycleOwner(), new Observer<RequestStatus>() {
            @Override
            public void onChanged(RequestStatus requestStatus) {
                if (requestStatus.state == RequestStatus.RequestState.LOADING) {
                    int currentPage = pagerAdapter.getCurrentPage();
                    // Shows the dialog only for a first-page load of the visible tab. With
                    // songPage at 2 on the song tab, a LOADING status shows no dialog, so paging
                    // stays silent.
                    if ((songPage == 1 && currentPage == TAB_SONG) ||
                            (albumPage==1&&currentPage == TAB_ALBUM) ||
                            (lyricPage == 1&& currentPage == TAB_LYRICIST) ||
                            (workPage == 1&& currentPage == TAB_COMPOSER)
                    ) {
                        showProgressDialog();
                    }
                } else if (requestStatus.state == RequestStatus.RequestState.COMPLETED) {
                    dismissProgressDialog();
                } else if (requestStatus.state == RequestStatus.RequestState.ERROR) {
                    KGLog.d(TAG, "error:" + requestStatus.throwable);
                    dismissProgressDialog();
                    // On error it shows a toast. If the visible tab has no items it switches to
                    // the no-network state; in all cases pull-up loading on that tab stops.
                    ToastUtil.makeText(getContext(), -1, getString(R.string.network_not_available), 0).show();
                    if (pagerAdapter != null) {
                        int currentPage = pagerAdapter.getCurrentPage();
                        if (pagerAdapter.getPageAdapter(currentPage).getItemCount() == 0) {
                            pagerAdapter.setInvalidType(currentPage, "NoNet");
                        }
                        pagerAdapter.setRefreshState(currentPage, false);
                    }
                }
            }
        });

        // Applies song-tab responses; a null value is ignored.
        mViewModel.songsLiveData.observe(getViewLifecycleOwner(), new Observer<Response<SongList>>() {
            @Override
            public void onChanged(@Nullable Response<SongList> songListResponse) {
                if (songListResponse == null) {
                    return;
                }
                SongListFragment adapter = (SongListFragment) pagerAdapter.getPageAdapter(TAB_SONG);
                if (songListResponse.data == null || songListResponse.data.getList().isEmpty()) {
                    // 没有数据（分页的最后一页 或者第一页的时候空数据）
                    if (adapter.getSongs().isEmpty()) {
                        // With no items shown, the page is marked empty only when the response
                        // succeeded, but the empty-data state is set either way; when items
                        // already exist they are kept.
                        if (songListResponse.isSuccess()) {
                            pagerAdapter.setPageEmpty(TAB_SONG, true);
                        }
                        pagerAdapter.setInvalidType(TAB_SONG, "EmptyData");
                    } else {
                        pagerAdapter.setInvalidType(TAB_SONG, "Unable");
                    }
                    pagerAdapter.setRefreshState(TAB_SONG, false);
                    return;
                }
                // Builds the list's resource info from the singer plus the response's page and
                // total. The page size is 50, matching the request size.
                ResourceInfo resourceInfo = LongAudioConverter.toResourceInfo(singer);
                songListInfo = new SongListInfo(resourceInfo);
                songListInfo.page = songListResponse.data.page;
                songListInfo.pageSize = 50;
                songListInfo.total = songListResponse.data.total;
                adapter.setResourceInfo(songListInfo);
                // Replaces the list when songPage is 1 and appends otherwise.
                adapter.setSongs(songPage == 1, songListResponse.data.getList());
                SongListInfo curPlayResource = PlaybackResourceController.getInstance().curPlayResource;
                if (curPlayResource != null) {
                    // If the current playback is this singer at an earlier page, the new page is
                    // posted so the play queue can grow. For example, playing page 1 and receiving
                    // page 2 posts it, while a reload of page 1 does not.
                    if (curPlayResource.resourceId != null && curPlayResource.resourceId.equals(singer.singerId) && curPlayResource.page < songListResponse.data.page) {
                              EventBus.getDefault().post(new AppendPlayQueueEvent(songListResponse.data.getList(), songListResponse.data.page,songListResponse.data.total));
                   }

                }
                // More pages may follow, so pull-up loading is re-enabled and the invalid type
                // goes back to the value used when items are present.
                pagerAdapter.setRefreshState(TAB_SONG, true);
                pagerAdapter.setInvalidType(TAB_SONG, "Unable");
            }
        });

        // Applies album-tab responses with the same empty and error rules as the song tab, but
        // builds no resource info and sends no play-queue event.
        mViewModel.albumsLiveData.observe(getViewLifecycleOwner(), new Observer<Response<AlbumList>>() {
            @Override
            public void onChanged(@Nullable Response<AlbumList> albumListResponse) {
                if (albumListResponse != null) {
                    AlbumAdapter adapter = (AlbumAdapter) pagerAdapter.getPageAdapter(TAB_ALBUM);
                    if (albumListResponse.data == null || albumListResponse.data.getList().isEmpty()) {
                        if (adapter.getItems().isEmpty()) {
                            if (albumListResponse.isSuccess()) {
                                pagerAdapter.setPageEmpty(TAB_ALBUM, true);
                            }
                            pagerAdapter.setInvalidType(TAB_ALBUM, "EmptyData");
                        } else {
                            pagerAdapter.setInvalidType(TAB_ALBUM, "Unable");
                        }
                        pagerAdapter.setRefreshState(TAB_ALBUM, false);
                        return;
                    }
                    // Replaces the grid when albumPage is 1 and appends otherwise.
                    adapter.setItems(albumPage == 1, albumListResponse.data.getList());
                    pagerAdapter.setRefreshState(TAB_ALBUM, true);
                    pagerAdapter.setInvalidType(TAB_ALBUM, "Unable");
                }
            }
        });

        // Applies hot-song responses to the lyricist tab, following the song tab's rules with
        // lyricPage as the page counter.
        mViewModel.hotSongsLiveData.observe(getViewLifecycleOwner(), new Observer<Response<SongList>>() {
            @Override
            public void onChanged(@Nullable Response<SongList> songListResponse) {
                if (songListResponse == null) {
                    return;
                }
                SongListFragment adapter = (SongListFragment) pagerAdapter.getPageAdapter(TAB_LYRICIST);
                if (songListResponse.data == null || songListResponse.data.getList().isEmpty()) {
                    if (adapter.getSongs().isEmpty()) {
                        if (songListResponse.isSuccess()) {
                            pagerAdapter.setPageEmpty(TAB_LYRICIST, true);
                        }
                        pagerAdapter.setInvalidType(TAB_LYRICIST, "EmptyData");
                    } else {
                        pagerAdapter.setInvalidType(TAB_LYRICIST, "Unable");
                    }
                    pagerAdapter.setRefreshState(TAB_LYRICIST, false);
                    return;
                }
                ResourceInfo resourceInfo = LongAudioConverter.toResourceInfo(singer);
                songListInfo = new SongListInfo(resourceInfo);
                songListInfo.page = songListResponse.data.page;
                songListInfo.pageSize = 50;
                songListInfo.total = songListResponse.data.total;
                adapter.setResourceInfo(songListInfo);
                // Replaces the list when lyricPage is 1 and appends otherwise.
                adapter.setSongs(lyricPage == 1, songListResponse.data.getList());
                SongListInfo curPlayResource = PlaybackResourceController.getInstance().curPlayResource;
                if (curPlayResource != null) {
                    // Posts the page when the current playback is this singer at an earlier page,
                    // as on the song tab.
                    if (curPlayResource != null && curPlayResource.resourceId.equals(singer.singerId) && curPlayResource.page < songListResponse.data.page) {
                        EventBus.getDefault().post(new AppendPlayQueueEvent(songListResponse.data.getList(), songListResponse.data.page,songListResponse.data.total));
                    }
                }
                pagerAdapter.setRefreshState(TAB_LYRICIST, true);
                pagerAdapter.setInvalidType(TAB_LYRICIST, "Unable");
            }
        });

        // Applies purchased-song responses to the composer tab, following the song tab's rules
        // with workPage as the page counter.
        mViewModel.purchasedSongsLiveData.observe(getViewLifecycleOwner(), new Observer<Response<SongList>>() {
            @Override
            public void onChanged(@Nullable Response<SongList> songListResponse) {
                if (songListResponse != null) {
                    SongListFragment adapter = (SongListFragment) pagerAdapter.getPageAdapter(TAB_COMPOSER);
                    if (songListResponse.data == null || songListResponse.data.getList().isEmpty()) {
                        if (adapter.getSongs().isEmpty()) {
                            if (songListResponse.isSuccess()) {
                                pagerAdapter.setPageEmpty(TAB_COMPOSER, true);
                            }
                            pagerAdapter.setInvalidType(TAB_COMPOSER, "EmptyData");
                        } else {
                            pagerAdapter.setInvalidType(TAB_COMPOSER, "Unable");
                        }
                        pagerAdapter.setRefreshState(TAB_COMPOSER, false);
                        return;
                    }
                    ResourceInfo resourceInfo = LongAudioConverter.toResourceInfo(singer);
                    songListInfo = new SongListInfo(resourceInfo);
                    songListInfo.page = songListResponse.data.page;
                    songListInfo.pageSize = 50;
                    songListInfo.total = songListResponse.data.total;
                    adapter.setResourceInfo(songListInfo);
                    // Replaces the list when workPage is 1 and appends otherwise.
                    adapter.setSongs(workPage == 1, songListResponse.data.getList());
                    SongListInfo curPlayResource = PlaybackResourceController.getInstance().curPlayResource;
                    if (curPlayResource != null) {
                        // Posts the page when the current playback is this singer at an earlier
                        // page, as on the song tab.
                        if (curPlayResource != null && curPlayResource.resourceId.equals(singer.singerId) && curPlayResource.page < songListResponse.data.page) {
                            EventBus.getDefault().post(new AppendPlayQueueEvent(songListResponse.data.getList(), songListResponse.data.page,songListResponse.data.total));
                        }
                    }
                    pagerAdapter.setRefreshState(TAB_COMPOSER, true);
                    pagerAdapter.setInvalidType(TAB_COMPOSER, "Unable");
                }
            }
        });
    }
}
