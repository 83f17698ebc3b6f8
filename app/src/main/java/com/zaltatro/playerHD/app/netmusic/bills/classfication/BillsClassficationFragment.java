/*
 * Shows the music category page: a grid of categories with a banner carousel above it, placed as a
 * header view of the grid. onActivityCreated shows the loading bar and sends message 1 to the
 * request handler from AbstractNetRequestFragment. The load methods fill classifications and
 * banners from the cache file, a bundled raw resource, or the category and banner sources.
 * setupGridAndBanner then binds the grid, starts the banner loop once, and switches to the content
 * view. onNetworkFailed switches to the refresh bar instead. Clicks on a banner open a different
 * fragment for each banner type, and clicks on a grid cell open that category's list. Lifecycle
 * callbacks turn banner auto-scrolling on and off.
 */
package com.zaltatro.playerHD.app.netmusic.bills.classfication;

import android.app.Activity;
import android.graphics.BitmapFactory;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;

import com.zaltatro.android.app.config.AppConfig;
import com.zaltatro.android.app.flexowebview.KGFelxoWebFragment;
import com.zaltatro.android.common.helper.ListScrollListener;
import com.zaltatro.android.common.entity.MV;
import com.zaltatro.android.common.widget.CircleFlowIndicator;
import com.zaltatro.android.common.widget.KGGridListView;
import com.zaltatro.android.common.widget.infiniteloopvp.InfiniteLoopPagerAdapter;
import com.zaltatro.android.common.widget.infiniteloopvp.InfiniteLoopStatusCallback;
import com.zaltatro.android.common.widget.infiniteloopvp.InfiniteLoopViewPager;
import com.zaltatro.android.common.widget.infiniteloopvp.OnInfiniteLoopViewPagerClickListener;
import com.zaltatro.android.common.widget.infiniteloopvp.ViewPager;
import com.zaltatro.android.mv.MvPlayHelper;
import com.zaltatro.android.mymusic.playlist.MyCloudMusicListFragment;
import com.zaltatro.android.netmusic.bills.AbstractNetRequestFragment;
import com.zaltatro.android.netmusic.bills.adapter.BannerPagerAdapter;
import com.zaltatro.android.netmusic.bills.classfication.entity.BannerInfo;
import com.zaltatro.android.netmusic.bills.classfication.entity.ClassficationBanner;
import com.zaltatro.android.netmusic.bills.classfication.entity.ClassficationCategory;
import com.zaltatro.android.netmusic.bills.classfication.source.BannerSource;
import com.zaltatro.android.netmusic.bills.classfication.source.ClassficationSource;
import com.zaltatro.playerHD.app.netmusic.bills.rankinglist.RankingSongListFragment;
import com.zaltatro.android.netmusic.radio.RadioSongListFragment;
import com.zaltatro.common.constant.PathConstants;
import com.zaltatro.common.statistics.StatisticsReporter;
import com.zaltatro.common.statistics.entity.StatisticsData;
import com.zaltatro.common.utils.FileNameUtil;
import com.zaltatro.common.utils.FileUtils;
import com.zaltatro.common.utils.ListViewUtil;
import com.zaltatro.common.utils.LogUtil;
import com.zaltatro.common.utils.NetworkUtil;
import com.zaltatro.framework.statistics.easytrace.task.TraceCategoryTask;
import com.zaltatro.framework.statistics.kpi.KpiBannerTask;
import com.zaltatro.framework.statistics.realtime.RealtimeStatTask;
import com.zaltatro.playerHD.R;
import com.zaltatro.playerHD.app.netmusic.album.AlbumDetailFragment;

import java.io.IOException;
import java.io.InputStream;
import java.util.ArrayList;

public class BillsClassficationFragment extends AbstractNetRequestFragment implements KGGridListView.OnGridItemClickListener {

    private Activity activity;
    private View container;
    private KGGridListView gridList;

    private LinearLayout loadingBar;
    private LinearLayout refreshBar;

    private String sourcePath;

    private ClassficationGridAdapter adapter;
    private ArrayList<ClassficationCategory> classifications;
    private AbstractNetRequestFragment.RequestHandler requestHandler;

    private BannerSource bannerSource;
    private ClassficationSource classficationSource;
    private View headerView;
    private InfiniteLoopViewPager bannerPager;
    private CircleFlowIndicator indicator;
    private BannerPagerAdapter bannerAdapter;
    private BannerInfo bannerInfo;
    private InfiniteLoopPagerAdapter loopPagerAdapter;
    private ArrayList<ClassficationBanner> banners;
    /** 是否能够自动滑动*/
    private boolean autoScroll = true;
    /** banner 是否按下，需要获取一个状态，如果按下就暂停自动滚动*/
    private boolean bannerDown;

    /**
     * Message 0 moves the banner one page on and schedules the next move 3000 ms later. Message 1
     * only schedules the first move. After onFragmentResume sends message 1 with a 3000 ms delay,
     * the first page change comes about 6000 ms after resume. Once autoScroll is false or the
     * banner is pressed when a message arrives, nothing more is queued. Within this class, only
     * onFragmentResume starts the chain again.
     */
    private Handler bannerHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            switch (msg.what) {
                case 0:
                    bannerPager.scrollToItem(bannerPager.getCurrentItem() + 1, true);
                    if (autoScroll && !bannerDown) {
                        sendEmptyMessageDelayed(0, 3000);
                    }
                    break;
                case 1:
                    if (autoScroll && !bannerDown) {
                        sendEmptyMessageDelayed(0, 3000);
                    }
                    break;

                default:
                    break;
            }
        }
    };
    private int bannerIndex = 0;
    private String title;
    private boolean isActive = true;

    /**
     * The pager reports its running and pressed state here. The handler reads these flags before
     * each reschedule, so touching the banner stops further automatic moves.
     */
    private InfiniteLoopStatusCallback bannerLoopListener = new InfiniteLoopStatusCallback() {

        @Override
        public void onRunStateChanged(boolean scroll) {
            autoScroll = scroll;
        }

        @Override
        public void onDownStateChanged(boolean down) {
            bannerDown = down;
        }

    };

    private OnInfiniteLoopViewPagerClickListener bannerClickListener = new OnInfiniteLoopViewPagerClickListener() {

        @Override
        public void onItemClick(int index) {
            // The same two checks as the refresh button, in the same order: connectivity first,
            // then online mode.
            if (!NetworkUtil.isNetworkAvailable(activity)) {
                showToast(R.string.no_network);
                return;
            } else if (!AppConfig.isOnlineMode()) {
                NetworkUtil.showOfflineModeDialog(activity);
                return;
            }
            // The index from the pager goes through the banner adapter. A null result, for example
            // with no banner at that position, skips both navigation and statistics.
            ClassficationBanner item = bannerAdapter.getBanner(index);
            if (item != null) {
                // The identifier string starts with the banner prefix, and each branch appends its
                // own type label before using it.
                StringBuilder sBuffer = new StringBuilder();
                sBuffer.append("banner图/");
                // The banner type picks the target: 1 opens MyCloudMusicListFragment, 2
                // AlbumDetailFragment, 3 RankingSongListFragment, 4 KGFelxoWebFragment and 5
                // RadioSongListFragment. Type 6 plays an MV in place. Any other type opens
                // nothing, but the click is still traced and reported below.
                if (item.getType() == 1) {
                    Bundle arg1 = new Bundle();
                    arg1.putInt("activity_index_key", 19);
                    arg1.putString("title_key", item.getTitle());
                    arg1.putInt("list_id", item.getListId());
                    arg1.putString("playlist_name", item.getTitle());
                    arg1.putInt("source_type", 3);
                    arg1.putInt("list_user_id", item.getListUserId());
                    arg1.putInt("list_type", 2);
                    arg1.putInt("specialid", item.getSpecialId());
                    sBuffer.append("专题");
                    // The identifier goes into this fragment's own arguments, not into the bundle
                    // of the opened fragment, so getArguments() must not return null here.
                    getArguments().putString("key_custom_identifier", sBuffer.toString());
                    startFragment(MyCloudMusicListFragment.class, arg1);
                } else if (item.getType() == 2) {
                    // 专辑
                    LogUtil.info("eaway", "点击banner-内容(专辑)" + item.getTitle());
                    Bundle arg2 = new Bundle();
                    arg2.putInt("albumid", item.getAlbumId());
                    arg2.putString("time", item.getPublishTime());
                    arg2.putString("singer", item.getSinger());
                    arg2.putString("description", item.getDescription());
                    arg2.putString("imageurl",
                            NetworkUtil.getSizedImageUrl(activity, item.getImageUrl(), 1, true));
                    arg2.putString("mTitle", item.getTitle());
                    arg2.putString("mTitleClass", item.getTitle());
                    sBuffer.append("专辑");
                    getArguments().putString("key_custom_identifier", sBuffer.toString());
                    arg2.putInt("singerid", item.getSingerId());
                    startFragment(AlbumDetailFragment.class, arg2);
                } else if (item.getType() == 3) {
                    LogUtil.info("eaway", "点击banner-内容(排行榜)" + item.getTitle());
                    Bundle arg3 = new Bundle();
                    arg3.putString("rank_name", item.getRankName());
                    arg3.putInt("rank_id", item.getRankId());
                    arg3.putInt("rank_type", item.getRankType());
                    // depend_id receives the same rank id as rank_id.
                    arg3.putInt("depend_id", item.getRankId());
                    arg3.putString("list_image_url", item.getListImageUrl());
                    arg3.putString("detail_image_url", item.getImageUrl());
                    sBuffer.append("排行榜");
                    getArguments().putString("key_custom_identifier", sBuffer.toString());
                    startFragment(RankingSongListFragment.class, arg3);
                } else if (item.getType() == 4) {
                    // 内嵌页
                    LogUtil.info("eaway", "点击banner-内容(内嵌页)" + item.getWebUrl());
                    Bundle arg4 = new Bundle();
                    arg4.putString("web_url", item.getWebUrl());
                    arg4.putString("web_title", item.getTitle());
                    sBuffer.append("内嵌页");
                    getArguments().putString("key_custom_identifier", sBuffer.toString());
                    startFragment(KGFelxoWebFragment.class, arg4);
                } else if (item.getType() == 5) {
                    // 电台
                    LogUtil.info("eaway", "点击banner-内容(电台详情)" + item.getFmId());
                    Bundle arg5 = new Bundle();
                    arg5.putInt("fm_id", item.getFmId());
                    arg5.putInt("fm_type", item.getFmType());
                    arg5.putString("fm_name", item.getTitle());
                    arg5.putString("list_image_url", item.getCoverUrl());
                    arg5.putString("detal_image_url", item.getCoverUrl());
                    sBuffer.append("电台");
                    getArguments().putString("key_custom_identifier", sBuffer.toString());
                    startFragment(RadioSongListFragment.class, arg5);
                } else if (item.getType() == 6) {
                    LogUtil.info("eaway", "点击banner-内容(MV)" + item.getMvHash());
                    ArrayList<MV> myList = new ArrayList<MV>();
                    MvPlayHelper operator = new MvPlayHelper(BillsClassficationFragment.this);
                    sBuffer.append("MV");
                    // The MV's source path is this page's source path with the built identifier
                    // appended directly, with no separator in between. That path is passed both to
                    // the MV and to playMvs, which starts at index 0 of a one-item list.
                    String mvSourcePath = sourcePath + sBuffer;
                    MV mv = new MV(mvSourcePath);
                    mv.setMvHash(item.getMvHash());
                    mv.setMvName(item.getTitle());
                    mv.setImgUrl(item.getCoverUrl());
                    myList.add(mv);
                    operator.playMvs(myList, mvSourcePath, 0);
                }
                // Tracing and the KPI report run for every non-null banner, whatever its type.
                TraceCategoryTask.traceBannerClick(item.getTraceName(), getSourcePath() + "/banner图");
                LogUtil.info("PanBC", "统计路径更新----" + getSourcePath() + "/" + "banner图");
                StatisticsReporter.submit(new KpiBannerTask(getActivity(), item));
            }
        }
    };
    private ViewPager.OnPageChangeListener bannerPageListener = new ViewPager.OnPageChangeListener() {

        @Override
        public void onPageScrolled(int arg0, float arg1, int arg2) {
            if (indicator != null) {
                if (bannerPager != null) {
                    // The indicator is given getRealPos() rather than the raw page argument. This
                    // keeps the dots in step with the real banner position inside the looping
                    // pager.
                    indicator.setIndicatorOffset(bannerPager.getRealPos());
                }
            }
        }

        @Override
        public void onPageSelected(int arg0) {
        }

        @Override
        public void onPageScrollStateChanged(int arg0) {
        }
    };

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return inflater.inflate(R.layout.bills_classfication_fragment, container, false);
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        // The activity is cached for the network checks and the banner adapter. The source path is
        // read once and reused when building MV paths.
        activity = this.getActivity();
        setupTitleAndDelegates();
        getTitleDelegate().setTitle(R.string.bills_classfication_title);
        title = this.getContext().getString(R.string.bills_classfication_title);
        sourcePath = this.getSourcePath();

        // The views must be created before showLoadingState, which reads loadingBar, refreshBar
        // and container.
        initViews();
        showLoadingState();

        requestHandler = getRequestHandler();
        // Any queued message 1 is removed before sending, so at most one pending load request is
        // left in the queue.
        requestHandler.removeMessages(1);
        requestHandler.sendEmptyMessage(1);
        // The header holding the banner is registered as ignored here and unregistered in
        // onDestroyView.
        addIgnoredView(headerView);
    }

    @Override
    public void onFragmentFirstStart() {
        super.onFragmentFirstStart();
    }

    @Override
    public void onDestroyView() {
        if (adapter != null) {
            adapter.release();
        }
        removeIgnoredView(headerView);

        // 释放处理器的资源引用
        requestHandler.removeCallbacksAndMessages(null);
        // Clearing both handlers drops any delayed banner scroll or pending request, so none of
        // them runs against views that are being destroyed.
        bannerHandler.removeCallbacksAndMessages(null);

        if (bannerAdapter != null)
            bannerAdapter.release();
        // Nulling the banner adapters lets setupGridAndBanner's bannerAdapter == null check pass
        // again when the view is recreated, so the banner loop is set up anew.
        bannerAdapter = null;
        loopPagerAdapter = null;
        super.onDestroyView();
    }

    protected boolean isRefreshAllowed() {
        return false;
    }

    private void setupTitleAndDelegates() {
        enableTitleDelegate();
        initDelegates();
    }

    private void initViews() {
        container = this.findViewById(R.id.bill_classfication_container);
        gridList = (KGGridListView) this.getView().findViewById(android.R.id.list);
        loadingBar = (LinearLayout) this.getView().findViewById(R.id.loading_bar);
        refreshBar = (LinearLayout) this.getView().findViewById(R.id.refresh_bar);
        // The retry button repeats the network checks, then returns to the loading state and sends
        // the same single load message as onActivityCreated.
        refreshBar.findViewById(R.id.btn_refresh).setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View arg0) {
                if (!NetworkUtil.isNetworkAvailable(activity)) {
                    showToast(R.string.no_network);
                    return;
                } else if (!AppConfig.isOnlineMode()) {
                    NetworkUtil.showOfflineModeDialog(activity);
                    return;
                }

                showLoadingState();
                requestHandler.removeMessages(1);
                requestHandler.sendEmptyMessage(1);
            }

        });

        // The header view, which also sets up bannerPager and indicator, must exist before
        // setupGridAndBanner uses those fields. It is added to the grid before any adapter is set.
        headerView = createHeaderView();
        bannerSource = new BannerSource(getContext());
        classficationSource = new ClassficationSource(getContext());
        gridList.addHeaderView(headerView);
    }

    private void showLoadingState() {
        loadingBar.setVisibility(View.VISIBLE);
        refreshBar.setVisibility(View.GONE);
        container.setVisibility(View.GONE);
    }

    private void showRefreshState() {
        loadingBar.setVisibility(View.GONE);
        refreshBar.setVisibility(View.VISIBLE);
        container.setVisibility(View.GONE);
    }

    private void showContentState() {
        loadingBar.setVisibility(View.GONE);
        refreshBar.setVisibility(View.GONE);
        // refreshAdapter dereferences adapter, so this state may only be entered after
        // setupGridAndBanner has created it.
        refreshAdapter();
        container.setVisibility(View.VISIBLE);
    }

    /**
     * Reads the cached category file first. If that is missing or empty, it reads the bundled raw
     * resource. It returns true only when parsing gives at least one category. If reading the
     * resource fails, classifications stays an empty list; if parsing throws, it is set to null.
     */
    protected boolean loadClassifications() {
        boolean hasLoadClassifys = false;
        byte[] data = FileUtils.readBytes(PathConstants.CLASSIFICATION_CACHE_FILE);
        classifications = new ArrayList<ClassficationCategory>();

        if (data == null || data.length == 0) {
            // 当没有缓存文件时直接取本地的默认数据
            InputStream is = getContext().getResources().openRawResource(R.raw.classtag);
            try {
                data = FileUtils.readStream(is);
            } catch (IOException e) {
                return hasLoadClassifys;
            }
        }

        // This check covers the case where the raw resource itself is empty as well as the cached
        // file.
        if (data == null || data.length == 0)
            return hasLoadClassifys;
        else {
            try {
                ClassficationParser.parse(classifications, data, false);
            } catch (Exception e) {
                classifications = null;
                e.printStackTrace();
                return hasLoadClassifys;
            }
        }

        // A parse that succeeds but yields zero categories still returns false.
        return hasLoadClassifys = (classifications != null && classifications.size() > 0);
    }

    /**
     * Takes the categories from the category source and reports 1 to statistics when the list is
     * non-empty, or 0 when it is null or empty. The result of the report matches the boolean
     * returned.
     */
    protected boolean loadLocalClassifications() {
        boolean has = true;
        classifications = classficationSource.getCategories();
        if (classifications != null && classifications.size() > 0)
            reportRequest(1);
        else {
            reportRequest(0);
            has = false;
        }
        return has;
    }

    /**
     * Binds the grid to a new adapter on each call, adds the footer only once, and starts the
     * banner loop only once per view. It then shows the content and sets up the list view.
     * classifications must be loaded first, because the adapter and the click handler index into
     * it.
     */
    protected void setupGridAndBanner() {
        adapter = new ClassficationGridAdapter(this, classifications, getSourcePath());
        gridList.setOnGridItemClickListener(this);
        gridList.setGridAdapter(adapter, KGGridListView.GridLayoutMode.GRID);
        gridList.setOnScrollListener(new ListScrollListener(adapter.getImageLoader()));

        // The footer count check keeps repeated setup calls from stacking footers.
        if (gridList.getFooterViewsCount() == 0) {
            if (createFooterView() != null)
                gridList.addFooterView(createFooterView());
        }

        // The banner loop starts only when banners exist and no banner adapter is present yet.
        // With no banners, the indicator keeps the count of 5 set in createHeaderView.
        if (banners != null && banners.size() > 0 && bannerAdapter == null) {
            // banner 相关设置
            bannerAdapter = new BannerPagerAdapter(activity, banners);
            LogUtil.debug("frankchan", "BannerSize:" + banners.size());
            indicator.setCount(banners.size());
            bannerPager.setOnInfiniteLoopViewPagerClickListener(bannerClickListener);
            bannerPager.setInfiniteLoopStatusCallback(bannerLoopListener);
            if (loopPagerAdapter == null) {
                // The looping wrapper is created only if missing, so it is reused while the view
                // lives, and nulled with the view.
                loopPagerAdapter = new InfiniteLoopPagerAdapter(bannerAdapter);
            }
            // The pager gets bannerHandler itself, so the loop shares the message 0/1 scheduling
            // above.
            bannerPager.startLoop(bannerHandler, loopPagerAdapter);
        }

        showContentState();
        ListViewUtil.setupListView(gridList);
    }

    protected void onNetworkFailed() {
        showRefreshState();
    }

    /**
     * Sends a realtime statistics event with type 3, event id 22 and flag 1. The success argument
     * becomes the state, as 1 or 0 from loadLocalClassifications.
     */
    private void reportRequest(int success) {
        StatisticsData data = new StatisticsData();
        data.setType(3);

        data.setState(success);

        // 报事件
        data.setEventId(22);

        // 报当场景和缓存id
        if (classficationSource.getRequestInfo() != null) {
            // The scene and cache fields are copied only when the category source has request
            // info. Otherwise the event goes out without them.
            data.setScene(classficationSource.getRequestInfo().getScene());

            data.setCacheId(classficationSource.getRequestInfo().getCacheId());

            data.setCacheKey(classficationSource.getRequestInfo().getCacheKey());

            data.setCacheVersion(classficationSource.getRequestInfo().getCacheVersion());
        }

        data.setFlag(1);

        StatisticsReporter.submit(new RealtimeStatTask(activity, data));
    }

    private View createFooterView() {
        LayoutInflater inflater = getLayoutInflater();

        return inflater.inflate(R.layout.playing_bar_list_footer, null);
    }

    /**
     * Builds the banner header and sizes the pager from the screen size before the view is added
     * to the grid.
     */
    private View createHeaderView() {
        LayoutInflater inflater = getLayoutInflater();
        View headerView = inflater.inflate(R.layout.bills_classfication_fragment_headerview, null);
        bannerPager = (InfiniteLoopViewPager) headerView.findViewById(R.id.banner_view);
        bannerPager.setOnPageChangeListener(bannerPageListener);
        indicator = (CircleFlowIndicator) headerView.findViewById(R.id.circle_flow_indicator);
        indicator.setCircleFlowIndicatorCommonBitmap(BitmapFactory.decodeResource(getResources(),
                R.drawable.ic_circleflowindicator_common));
        indicator.setCircleFlowIndicatorCurrentBitmap(BitmapFactory.decodeResource(getResources(),
                R.drawable.ic_circleflowindicator_current));
        // This is a starting dot count; setupGridAndBanner replaces it with the real number of
        // banners.
        indicator.setCount(5);
        int[] windowSize = NetworkUtil.getScreenSize(getContext());
        // Height keeps the 720:280 ratio using integer division. A first screen-size value of 1080
        // gives 1080 * 280 / 720 = 420, and 1000 gives 388 after truncation.
        int height = windowSize[0] * 280 / 720; // 实际UI图，图片高280，宽720
        View container = headerView.findViewById(R.id.hsview_container);
        // The container's minimum height is the banner height plus the indicator strip's
        // dimension, so the dots fit below the images.
        container.setMinimumHeight(getContext().getResources().getDimensionPixelSize(
                R.dimen.bills_classfication_banner_indicator_container_height)
                + height);
        ViewGroup.LayoutParams params = bannerPager.getLayoutParams();
        // The pager's height and minimum height are both set to the computed value so the layout
        // cannot shrink it.
        params.height = height;
        bannerPager.setMinimumHeight(params.height);
        bannerPager.setLayoutParams(params);
        return headerView;
    }

    @Override
    public void onFragmentStop() {
        super.onFragmentStop();
        if (adapter != null) {
            gridList.getChildAt(0);
            // The adapter's cache is cleared when the fragment stops. onFragmentRestart refreshes
            // the adapter on the way back.
            adapter.clearCache();
        }

    }

    @Override
    public void onFragmentRestart() {
        super.onFragmentRestart();
        if (adapter != null)
            refreshAdapter();

        // Restart only sets the flag; no scroll message is sent here, and onFragmentResume is what
        // requeues one.
        autoScroll = true;
    }

    @Override
    public void onFragmentPause() {
        super.onFragmentPause();
        // Clearing the flag stops the handler from rescheduling at the next message, so the
        // carousel halts after at most one more page change.
        this.autoScroll = false;
    }

    @Override
    public void onFragmentResume() {
        super.onFragmentResume();
        this.autoScroll = true;
        // Removing both message types first leaves exactly one chain, which begins with the
        // delayed message 1.
        bannerHandler.removeMessages(0);
        bannerHandler.removeMessages(1);
        bannerHandler.sendEmptyMessageDelayed(1, 3000);
    }

    protected boolean loadBanners() {
        // Returns true whenever the source returns banner info, even if its banner list is null or
        // empty. setupGridAndBanner checks for that separately.
        bannerInfo = bannerSource.getBannerInfo();
        boolean hasLoaded = false;

        if (bannerInfo != null) {
            banners = bannerInfo.getBanners();
            hasLoaded = true;
        }

        return hasLoaded;
    }

    protected boolean supportsBanners() {
        return true;
    }

    @Override
    public void onGridItemClick(int position) {
        // Only online mode is checked here, not connectivity, unlike the banner and refresh
        // handlers.
        if (!AppConfig.isOnlineMode()) {
            NetworkUtil.showOfflineModeDialog(this.getActivity());
            return;
        }
        Bundle arg = new Bundle();
        // The grid position is used directly as an index into classifications, so the grid's items
        // must be in the same order as that list.
        ClassficationCategory classfication = this.classifications.get(position);
        TraceCategoryTask.traceCategoryClick(classfication.getName(), getSourcePath());
        arg.putInt("categoryid", classfication.getId());
        arg.putString("imageurl", classfication.getImageUrl());
        arg.putString("bannerurl", classfication.getBannerUrl());
        arg.putString("categoryname", classfication.getName());

        // The path of the cached image is the image cache directory plus a file name derived from
        // the category's image URL. It is passed on as "path" along with the URLs.
        String imgFilePath = PathConstants.IMAGE_CACHE_DIR + FileNameUtil.getFileName(classfication.getImageUrl());

        arg.putString("path", imgFilePath);
        startFragment(ClassficationSpecialListFragment.class, arg);
    }

    private void refreshAdapter() {
        adapter.notifyDataSetChanged();
    }
}
