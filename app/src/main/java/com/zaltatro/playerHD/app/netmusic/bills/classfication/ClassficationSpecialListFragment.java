/*
 * Shows the playlists of one category as a paginated grid under a banner header with a subscribe
 * toggle. Arguments supply the category id, names and image URLs. The header built in
 * onViewCreated is attached later in initViews. Every load started here, whether the first one,
 * from the refresh button or from scrolling to the end, begins by posting message 1 to the
 * pagination handler. loadPage fetches a page into specialBills and sets hasMore, then
 * onLoadSucceeded hands the list to the adapter or onLoadFailed removes the footer. The footer's
 * progress view also marks that a page is already loading.
 */
package com.zaltatro.playerHD.app.netmusic.bills.classfication;

import android.app.Activity;
import android.content.Context;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.zaltatro.android.app.config.AppConfig;
import com.zaltatro.android.common.helper.ListScrollListener;
import com.zaltatro.android.common.widget.ImageLoadCallback;
import com.zaltatro.android.common.widget.ImageLoader;
import com.zaltatro.android.common.widget.KGGridListView;
import com.zaltatro.android.mymusic.playlist.MyCloudMusicListFragment;
import com.zaltatro.android.netmusic.bills.AbstractNetPaginationRequestFragment;
import com.zaltatro.android.netmusic.bills.classfication.entity.SpecialBill;
import com.zaltatro.android.netmusic.bills.classfication.protocol.SpecialBillsRequester;
import com.zaltatro.android.netmusic.bills.classfication.protocol.SpecialBillsResponse;
import com.zaltatro.android.netmusic.discovery.SubscribeManager;
import com.zaltatro.common.constant.PathConstants;
import com.zaltatro.common.statistics.StatisticsReporter;
import com.zaltatro.common.statistics.entity.StatisticsData;
import com.zaltatro.common.utils.ConnectivityUtil;
import com.zaltatro.common.utils.FileNameUtil;
import com.zaltatro.common.utils.ListViewUtil;
import com.zaltatro.common.utils.LogUtil;
import com.zaltatro.common.utils.NetworkUtil;
import com.zaltatro.framework.service.util.BackgroundServiceUtil;
import com.zaltatro.framework.statistics.easytrace.EasyTraceEvent;
import com.zaltatro.framework.statistics.easytrace.task.EasyTraceTask;
import com.zaltatro.framework.statistics.realtime.RealtimeStatTask;
import com.zaltatro.playerHD.R;

import java.util.ArrayList;

public class ClassficationSpecialListFragment extends AbstractNetPaginationRequestFragment implements View.OnClickListener,
        KGGridListView.OnGridItemClickListener {

    /**
     * Overwritten from the arguments before any load. A missing argument reads as 0, not -1.
     * loadPage treats -1 as no category and fails without sending a request.
     */
    private int categoryId = -1;

    private String bannerUrl = null;// 大图
    private String imageUrl = null;// 小图
    private String categoryName = null;// 分类名称
    private String sourcePath = null;// 歌单来源统计使用
    /**
     * Cache file path derived from the banner URL while it still holds its {size} placeholder.
     */
    private String bannerCachePath = null;

    /**
     * Set by loadPage; when false, onLoadSucceeded leaves the adapter's data untouched.
     */
    private boolean hasMore = true;

    private SpecialBillsRequester requester;

    private ArrayList<SpecialBill> specialBills;
    private PaginationHandler paginationHandler;

    private Activity activity;

    private KGGridListView gridListView;
    private SpecialListAdapter adapter;

    private LinearLayout loadingBar;
    private LinearLayout refreshBar;
    private View container;

    private ImageLoader imageLoader;

    private View footerView;

    private View headerView;

    private ImageView topImage;
    private TextView subscribeButton;

    private String categoryTitle;

    private String pageTitle;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return inflater.inflate(R.layout.classfication_speciallist_fragment, container, false);
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // Built here, before onActivityCreated, because initViews attaches this header and both
        // updateSubscribeButton and the banner code use the topImage and subscribeButton it
        // assigns.
        headerView = createHeaderView();
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        // categoryId must be read before initViews, since updateSubscribeButton looks up the
        // subscription state for it.
        categoryId = getArguments().getInt("categoryid");
        imageUrl = getArguments().getString("imageurl");

        categoryName = getArguments().getString("categoryname");
        sourcePath = getArguments().getString("path");
        bannerUrl = getArguments().getString("bannerurl");

        activity = getActivity();

        setupTitle();
        getTitleDelegate().setTitle((CharSequence) categoryName);

        categoryTitle = categoryName;
        pageTitle = categoryTitle;
        initViews();
        // Only the loading bar shows until the first page arrives. Removing any pending message 1
        // before sending keeps a single request queued.
        showLoading();
        paginationHandler = createPaginationHandler();
        paginationHandler.removeMessages(1);
        paginationHandler.sendEmptyMessage(1);
    }

    @Override
    public void onFragmentFirstStart() {
        super.onFragmentFirstStart();
    }

    @Override
    public void onDestroyView() {
        // Dropping pending messages keeps a queued page load from reaching views that are being
        // destroyed; the adapter is released afterwards.
        paginationHandler.removeCallbacksAndMessages(null);
        adapter.release();
        super.onDestroyView();
    }

    private void setupTitle() {
        enableTitleDelegate();
        initDelegates();
    }

    private void initViews() {
        container = getView().findViewById(R.id.bill_classfication_container);
        gridListView = (KGGridListView) getView().findViewById(android.R.id.list);
        // The header holds the banner and subscribe button and is added before the grid adapter is
        // set.
        gridListView.addHeaderView(headerView);
        loadingBar = (LinearLayout) getView().findViewById(R.id.loading_bar);
        refreshBar = (LinearLayout) getView().findViewById(R.id.refresh_bar);
        refreshBar.findViewById(R.id.btn_refresh).setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                // The checks run in order: no network gives a toast, offline mode gives a dialog,
                // and only otherwise is the loading bar shown and a new load queued.
                if (!NetworkUtil.isNetworkAvailable(activity)) {
                    showToast(R.string.no_network);
                } else if (!AppConfig.isOnlineMode()) {
                    NetworkUtil.showOfflineModeDialog(activity);
                } else {
                    showLoading();
                    paginationHandler.removeMessages(1);
                    paginationHandler.sendEmptyMessage(1);
                }

            }
        });
        updateSubscribeButton();
        requester = new SpecialBillsRequester(getContext());
        specialBills = new ArrayList<SpecialBill>();
        adapter = new SpecialListAdapter(activity);
        gridListView.setOnGridItemClickListener(this);
        gridListView.setGridAdapter(adapter, KGGridListView.GridLayoutMode.GRID);

        // Footers are added after the header, so the loading footer comes last in the grid,
        // followed by the playing-bar footer.
        footerView = createLoadingFooter();
        gridListView.addFooterView(footerView);

        if (createPlayingBarFooter() != null) {
            gridListView.addFooterView(createPlayingBarFooter());
        }

        gridListView.setOnScrollListener(new ListScrollListener(adapter.getImageFetcher()) {

            @Override
			public void onScrollStateChanged(AbsListView view, int scrollState) {
            	super.onScrollStateChanged(view, scrollState);
				// load the next page when the list settles at its end
				if (scrollState == AbsListView.OnScrollListener.SCROLL_STATE_FLING
						|| scrollState == AbsListView.OnScrollListener.SCROLL_STATE_IDLE) {
					// True when the last position, one less than getCount, is visible.
					if (view.getLastVisiblePosition() >= view.getCount() - 1) {
						// A visible progress footer means a page is already loading, so this guard
						// keeps a second request from being queued; showContent hides it again.
						if (footerView.findViewById(R.id.progress_footer)
								.getVisibility() != View.VISIBLE) {
							if (ConnectivityUtil
									.isOfflineMode(getApplicationContext())) {
								// In offline mode the footer is removed and the dialog shown
								// instead of loading.
								removeFooter();
								NetworkUtil.showOfflineModeDialog(getContext());

							} else {
								showFooterLoading();
								paginationHandler
										.removeMessages(1);
								paginationHandler
										.sendEmptyMessage(1);
							}
						}

					}
				}
			
			}
        });

        imageLoader = new ImageLoader(activity);
        // The cache name comes from the URL that still holds {size}, so it stays the same whatever
        // size is substituted next. bannerUrl must be non-null here, since replace is called on
        // it. The substituted URL is also what a later subscribe stores.
        bannerCachePath = PathConstants.IMAGE_CACHE_PATH + FileNameUtil.getCacheFileName(bannerUrl);
        bannerUrl = bannerUrl.replace("{size}", "480");
        try {
            topImage.setTag(bannerUrl);
            // A null bitmap shows the default banner, and a bitmap returned at once is set
            // directly. Any exception only prints its stack trace.
            Bitmap mBannerBitmap = imageLoader.loadBitmap(bannerUrl, bannerCachePath, new ImageLoadCallback(topImage));
            if (mBannerBitmap == null) {
                topImage.setImageResource(R.drawable.kg_banner_bg);
            } else {
                topImage.setImageBitmap(mBannerBitmap);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }

    }

    /**
     * The three show methods switch among the loading bar, the refresh bar and the content
     * container, leaving one of them visible.
     */
    private void showLoading() {
        loadingBar.setVisibility(View.VISIBLE);
        refreshBar.setVisibility(View.GONE);
        container.setVisibility(View.GONE);
    }

    private void showRefresh() {
        loadingBar.setVisibility(View.GONE);
        refreshBar.setVisibility(View.VISIBLE);
        container.setVisibility(View.GONE);
    }

    /**
     * Also hides the footer progress, which lets a scroll to the end load again, and refreshes the
     * adapter before revealing the container.
     */
    private void showContent() {
        hideFooterLoading();
        loadingBar.setVisibility(View.GONE);
        refreshBar.setVisibility(View.GONE);
        adapter.notifyDataSetChanged();
        container.setVisibility(View.VISIBLE);
    }

    /**
     * Sends one realtime record with type 3, function 22 and the given result, 1 for a filled page
     * and 0 for an empty one. Duration, host, URL and error code are copied from the requester's
     * request stats only when they exist.
     */
    private void reportStatistics(int result) {
        StatisticsData satisticsData = new StatisticsData();
        satisticsData.setType(3);
        satisticsData.setLoadResult(result);
        satisticsData.setFunctionId(22);

        if (requester.getRequestStat() != null) {
            satisticsData.setDuration(requester.getRequestStat().getDuration());
            satisticsData.setHost(requester.getRequestStat().getHost());
            satisticsData.setUrl(requester.getRequestStat().getUrl());
            satisticsData.setErrorCode(requester.getRequestStat().getErrorCode());
        }

        satisticsData.setCount(1);

        RealtimeStatTask task = new RealtimeStatTask(activity, satisticsData);
        StatisticsReporter.submit(task);

    }

    @Override
    public void onSkinColorChanged() {
        super.onSkinColorChanged();
        adapter.notifyDataSetChanged();
    }

    @Override
    public void onFragmentStop() {
        super.onFragmentStop();
        if (adapter != null) {
            gridListView.getChildAt(0);
            // Adapter resources are released on stop; onFragmentRestart redraws the grid through
            // notifyDataSetChanged.
            adapter.release();
        }
    }

    @Override
    public void onFragmentRestart() {
        super.onFragmentRestart();
        if (adapter != null) {
            adapter.notifyDataSetChanged();
        }

    }

    @Override
    protected boolean canPreload() {
        return false;
    }

    @Override
    protected boolean loadPage(int currentPage, int totalPage) {
        boolean loadSuccess = true;

        if (categoryId != -1) {
            // The page comes from getCurrentPage and getPageSize rather than the currentPage
            // argument, and the category id is sent as a string.
            SpecialBillsResponse response = requester.requestSpecialBills("" + categoryId, getCurrentPage(), getPageSize());
            ArrayList<SpecialBill> list = response.getSpecialBills();

            // An empty page counts as a failure, so onLoadFailed runs and the refresh bar appears
            // only if nothing was shown yet.
            if (list.size() == 0) {
                reportStatistics(0);
                loadSuccess = false;
            } else {
                reportStatistics(1);
                // Stops appending once everything is held and the total fits in one page. With a
                // page size of 20 and a total of 5: the first response finds 0 held and appends 5,
                // and the next finds 5 == 5 and 5 < 20, so hasMore becomes false and the list is
                // dropped.
                if ((specialBills.size() == response.getTotal()) && response.getTotal() < getPageSize()) {
                    hasMore = false;
                } else {
                    hasMore = true;
                    specialBills.addAll(list);
                }
            }
        } else {
            loadSuccess = false;
        }

        return loadSuccess;

    }

    @Override
    protected void onLoadSucceeded() {
        // When hasMore is false no bills were appended, so the adapter keeps its current data; the
        // content is shown either way.
        if (hasMore) {
            adapter.setData(specialBills);
            adapter.notifyDataSetChanged();
        }
        showContent();
        ListViewUtil.refresh(gridListView);
    }

    @Override
    protected void onLoadFailed() {
        removeFooter();
        // A failed later page keeps the bills already shown. The refresh bar replaces them only
        // when the adapter is empty.
        if (adapter.getCount() <= 0) {
            showRefresh();
        }
    }

    @Override
    public void onGridItemClick(int position) {
        if (specialBills != null) {
            SpecialBill special = specialBills.get(position);

            if (special != null) {
                LogUtil.debug("PanBC", "统计路径更新-----" + getSourcePath());
                BackgroundServiceUtil.trace(new EasyTraceTask(getContext(), EasyTraceEvent.CLICK_BILL.withSource(getSourcePath())));
                // 获取被选中的歌单属性，生成歌单
                Bundle bundle = new Bundle();
                // The arguments for MyCloudMusicListFragment are the chosen bill's name as title,
                // its list, user and special ids, and the fixed values 19, 3 and 2.
                bundle.putInt("activity_index_key", 19);
                bundle.putString("title_key", special.getName());
                bundle.putInt("list_id", special.getListId());
                bundle.putString("playlist_name", special.getName());
                bundle.putInt("source_type", 3);
                bundle.putInt("list_user_id", special.getUserId());// 歌单所属用户的id
                // （官方用戶id）
                bundle.putInt("list_type", 2);
                bundle.putInt("specialid", special.getSpecialId());
                startFragment(MyCloudMusicListFragment.class, bundle);
            }
        }
    }

    private View createHeaderView() {
        View view = getLayoutInflater().inflate(R.layout.classfication_speciallist_headerview, null);

        topImage = (ImageView) view.findViewById(R.id.classfication_speciallist_topimg);

        RelativeLayout.LayoutParams params = (RelativeLayout.LayoutParams) topImage.getLayoutParams();
        // Banner height is the first value from getScreenSize scaled by 180/480: 1080 gives 1080 *
        // 180 / 480 = 405 pixels. The same height is the header's minimum.
        params.height = NetworkUtil.getScreenSize(getContext())[0] * 180 / 480;
        view.setMinimumHeight(params.height);
        topImage.setLayoutParams(params);

        subscribeButton = (TextView) view.findViewById(R.id.classfication_speciallist_subscribe);
        subscribeButton.setOnClickListener(this);

        return view;
    }

    private void updateSubscribeButton() {
        // Subscription is keyed by categoryId with type 6. When subscribed, the button shows the
        // unsubscribe style with black text; otherwise it shows the subscribe style with white
        // text.
        if (SubscribeManager.isSubscribed(categoryId, 6)) {
            subscribeButton.setBackgroundDrawable(getContext().getResources().getDrawable(
                    R.drawable.common_unsubscribe_selector));
            subscribeButton.setText(getContext().getString(R.string.ranking_list_stop_subscribe));
            subscribeButton.setTextColor(getResources().getColor(R.color.black));
        } else {
            subscribeButton.setBackgroundDrawable(getResources().getDrawable(R.drawable.common_subscribe_selector));
            subscribeButton.setText(getContext().getString(R.string.ranking_list_subscribe));
            subscribeButton.setTextColor(getResources().getColor(R.color.white));
        }
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.classfication_speciallist_subscribe:
                // Toggles the subscription, tracing the matching event with the source path first,
                // then redraws the button from the new state. Subscribing stores the category
                // title, the small image URL and the banner URL with {size} already replaced.
                if (SubscribeManager.isSubscribed(categoryId, 6)) {
                    BackgroundServiceUtil.trace(new EasyTraceTask(getContext(), EasyTraceEvent.CLICK_BILL_UNSUBSCRIBE
                            .withSource(getSourcePath())));
                    SubscribeManager.unsubscribe(categoryId, 6);
                } else {
                    BackgroundServiceUtil.trace(new EasyTraceTask(getContext(), EasyTraceEvent.CLICK_BILL_SUBSCRIBE
                            .withSource(getSourcePath())));
                    SubscribeManager.subscribe(categoryId, 6, categoryTitle, imageUrl, bannerUrl);
                }
                updateSubscribeButton();
                break;
        }
    }

    private View createPlayingBarFooter() {
        return getLayoutInflater().inflate(R.layout.playing_bar_list_footer, null);
    }

    private View createLoadingFooter() {
        // The footer starts with its progress view hidden, so the first scroll to the end can
        // start a load.
        LayoutInflater inflater = (LayoutInflater) activity.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        View footerView = inflater.inflate(R.layout.loading_layout2, null);
        ((TextView) footerView.findViewById(R.id.progress_info)).setText(R.string.more);
        footerView.findViewById(R.id.progress_footer).setVisibility(View.GONE);

        return footerView;
    }

    private void showFooterLoading() {
        footerView.findViewById(R.id.progress_footer).setVisibility(View.VISIBLE);
    }

    private void hideFooterLoading() {
        footerView.findViewById(R.id.progress_footer).setVisibility(View.GONE);
    }

    private void removeFooter() {
        // Removes the footer only when the grid exists, has an adapter set and the footer has been
        // created.
        if (gridListView != null && gridListView.getAdapter() != null && footerView != null) {
            gridListView.removeFooterView(footerView);
        }
    }

}
