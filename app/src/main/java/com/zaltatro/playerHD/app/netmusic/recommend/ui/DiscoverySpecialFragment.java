/*
 * Shows a paged grid of playlists for one category and sort order, under a header with category
 * buttons, a button that opens a category popup, and a recommended/newest tab strip. Loading runs
 * on a worker looper in DataHandler: it fetches one page with SpecialProtocol, loads the category
 * tree if none is held yet, updates the paging flags, and posts the result to UiHandler on the
 * main thread. UiHandler appends the items to the adapter and calls refreshUi. loadGeneration tags
 * each result with the reset that started it, so a page requested before a category or sort change
 * is dropped. Loading starts only after both the view and the activity are ready.
 */
package com.zaltatro.playerHD.app.netmusic.recommend.ui;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import androidx.localbroadcastmanager.content.LocalBroadcastManager;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.Button;
import android.widget.PopupWindow;

import com.zaltatro.android.app.KGApplication;
import com.zaltatro.android.common.entity.KGSong;
import com.zaltatro.android.common.widget.KGGridListView;
import com.zaltatro.android.mv.CategoryEntity;
import com.zaltatro.common.constant.PathConstants;
import com.zaltatro.common.network.PageInfo;
import com.zaltatro.common.statistics.StatisticsReporter;
import com.zaltatro.common.statistics.entity.StatisticsData;
import com.zaltatro.common.utils.FileUtils;
import com.zaltatro.common.utils.ListViewUtil;
import com.zaltatro.common.utils.LogUtil;
import com.zaltatro.common.utils.NetworkUtil;
import com.zaltatro.common.volley.toolbox.ImageLoader2;
import com.zaltatro.common.widget.TabPageIndicator;
import com.zaltatro.framework.netmusic.play.PlayController;
import com.zaltatro.framework.service.util.BackgroundServiceUtil;
import com.zaltatro.framework.service.util.PlaybackServiceUtil;
import com.zaltatro.framework.statistics.easytrace.EasyTraceEvent;
import com.zaltatro.framework.statistics.easytrace.task.EasyTraceTask;
import com.zaltatro.framework.statistics.easytrace.task.TraceCategoryTask;
import com.zaltatro.framework.statistics.realtime.RealtimeStatTask;
import com.zaltatro.playerHD.R;
import com.zaltatro.playerHD.app.netmusic.base.DiscoveryBaseFragment;
import com.zaltatro.android.netmusic.discovery.ui.ScrollSpeedListener;
import com.zaltatro.playerHD.app.netmusic.recommend.SpecialPage;
import com.zaltatro.playerHD.app.netmusic.recommend.adapter.SpecialListAdapter;
import com.zaltatro.playerHD.app.netmusic.recommend.adapter.listener.CategoryListener;
import com.zaltatro.playerHD.app.netmusic.recommend.protocol.SpecialProtocol;

import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.List;

public class DiscoverySpecialFragment extends DiscoveryBaseFragment implements
        CategoryListener {

    private SpecialListAdapter adapter;
    private KGGridListView gridList;
    private View loadingView;
    private View footerLoadingView;
    private View refreshBar2;
    private Button refreshButton;
    /**
     * Selected category; 0 means no category filter, and it also drops the parent-category segment
     * from trace paths.
     */
    private int categoryId = 0;
    private DataHandler dataHandler;
    private UiHandler uiHandler;
    /**
     * Buffer for the latest fetched page: DataHandler writes it on the worker thread, and
     * UiHandler appends it to the adapter and then clears it.
     */
    public List<SpecialPage.SpecialItem> specialItems;
    private CategoryEntity categoryData;
    private PlayController playController;
    private ImageLoader2 netQueue;

    private View headerView;
    private HeaderViewHolder headerHolder;

    private CategoryUpdateReceiver categoryReceiver;
    private CategoryPopup categoryPopup;
    private String cacheDir;
    // 判断是否为通栏点击
    private boolean isHeadClick;

    /**
     * Static, so it outlives this fragment: once the category tree has been fetched from the
     * network, later fetches try the category cache file first.
     */
    public static boolean dataCached = false;

    /**
     * Set by CategoryUpdateReceiver and handled on the next onFragmentResume, which reloads for
     * the new category.
     */
    private boolean needsRefresh = false;

    private String categoryName;
    private String parentCategoryName;

    private PageInfo networkInfo;

    /**
     * Count of pages loaded so far; each request asks for pageIndex + 1, so the first request
     * after a reset asks for page 1.
     */
    private int pageIndex = 0;
    /**
     * 3 is sent for the recommended tab and 2 for the newest tab.
     */
    private int sortType = 3;//排行类型
    private boolean loadFailed = false;
    private boolean pageLoaded = false;
    /**
     * Set on the worker thread around the blocking request; onScroll reads it so it does not queue
     * more pages while one is in flight.
     */
    private boolean loadingPage = false;
    /**
     * Set once the server returns an empty page; it stops scroll-triggered loads and hides the
     * footer spinner.
     */
    private boolean noMoreData = false;
    /**
     * Incremented by resetAndLoad; a page fetched for an older value is not applied.
     */
    private volatile int loadGeneration = 0;

    /**
     * This flag and viewReady must both be true before tryStartLoad starts the first load.
     */
    private boolean activityCreated = false;
    private boolean viewReady = false;

    @Override
    public void loadData() {
        viewReady = true;
        tryStartLoad();
    }

    /**
     * Whichever of the two readiness steps comes last triggers this. If a page is already loaded,
     * it only redraws. Clearing viewReady means a later onActivityCreated on its own does not load
     * again until loadData or onViewCreated sets the flag.
     */
    private void tryStartLoad() {
        if (viewReady && activityCreated) {
            if (!pageLoaded) {
                resetAndLoad();
            }
            viewReady = false;
            refreshUi();
        }
    }

    @Override
    public void retry() {
        resetAndLoad();
        refreshUi();
    }

    @Override
    public void onFragmentResume() {
        super.onFragmentResume();
        // A category picked through the broadcast receiver while this fragment was away is applied
        // here.
        if (needsRefresh) {
            retry();
            needsRefresh = false;
        }

    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
            Bundle savedInstanceState) {
        return inflater.inflate(R.layout.kg_netmusic_special_fragment,
                container, false);
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // Arguments must be set; the flag picks between a full-screen layout and one with a spacer
        // header, and sets the grid column counts.
        isHeadClick = getArguments().getBoolean("key_is_head_click");
        refreshBar2 = view.findViewById(R.id.refresh_bar);
        refreshButton = (Button) view.findViewById(R.id.btn_refresh);
        refreshButton.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                retry();
            }
        });
        // Marks the view ready; the load itself waits for onActivityCreated, which creates the
        // handlers.
        viewReady = true;

        cacheDir = PathConstants.SPECIAL_IMAGE_CACHE_DIR;
        // Image loader for the grid, paused and resumed by scroll speed and released in
        // onDestroyView.
        netQueue = new ImageLoader2(getActivity(), cacheDir);

        gridList = (KGGridListView) view.findViewById(R.id.content_list);
        adapter = new SpecialListAdapter(getActivity(),
                new SpecialListAdapter.SpecialItemListener() {

                    @Override
                    public void onPlayClick(View view, SpecialPage.SpecialItem playSpecialItem) {
                        BackgroundServiceUtil.trace(new EasyTraceTask(DiscoverySpecialFragment.this.getContext(), EasyTraceEvent.CLICK_PLAY_DIS_BILL));
                        if (checkNetwork()) {
                            String typeStr = "";
                            // Builds the play trace path. Example: categoryId 5,
                            // parentCategoryName "A", category button text "B", sortType 3 and
                            // item name "C" gives "/乐库/歌单/A/B/推荐/C"; with categoryId 0 the "A/"
                            // part is left out.
                            if (sortType == 3) {
                                typeStr = "推荐";
                            } else if (sortType == 2) {
                                typeStr = "最新";
                            }

                            String parentCategory = "";
                            if (categoryId != 0) {
                                parentCategory = parentCategoryName+ "/" ;
                            }

                            playController.setTracePath("/乐库/歌单/" + parentCategory
                                    + headerHolder.categorySelect.getText() + "/"
                                    + typeStr + "/" + playSpecialItem.name);
                            // PlayController loads the playlist's songs; onSongsLoaded, set up in
                            // onActivityCreated, starts playback.
                            playController.play(view, playSpecialItem.userId,
                                    playSpecialItem.listId);
                        }
                    }

                    @Override
                    public void onItemClick(SpecialPage.SpecialItem item) {
                        BackgroundServiceUtil.trace(new EasyTraceTask(DiscoverySpecialFragment.this.getContext(), EasyTraceEvent.CLICK_ONE_DIS_BILL));
                    	if (checkNetwork()) {
                             // Opens the playlist detail screen with the list's ids and name.
                             Bundle bundle = new Bundle();
                             bundle.putInt("activity_index_key", 19);
                             bundle.putString("title_key", item.name);
                             bundle.putInt("list_id", item.listId);
                             bundle.putString("playlist_name", item.name);
                             bundle.putInt("source_type", 3);
                             bundle.putInt("list_user_id", item.userId);
                             bundle.putInt("list_type", 2);
                             String sortTypeStr = "";
                    		 if(sortType == 3){
            					 sortTypeStr = "推荐";
            				 }else if(sortType == 2){
            					 sortTypeStr = "最新";
            				 }
            				 String categoryStr = "";
            				 if(categoryId != 0){
            					 categoryStr = "/"+parentCategoryName+"/";
            				 }
                             bundle.putInt("specialid", item.specialId);
                             bundle.putBoolean("from_discovery", true);
                             DiscoverySpecialFragment.this.startFragment(SpecialMusicListFragment.class,
                                     bundle);

                             BackgroundServiceUtil.trace(new EasyTraceTask(DiscoverySpecialFragment.this.getActivity(),
                                     EasyTraceEvent.CLICK_ENTER_DIS_BILL.withSourcePath(DiscoverySpecialFragment.this.getSourcePath())));
                    	}
                    }
                }, netQueue);

        headerView = getActivity().getLayoutInflater().inflate(R.layout.kg_netmusic_special_fragment_header,
                gridList, false);
        headerHolder = new HeaderViewHolder(headerView);

        // Head-click mode only paints a background. Otherwise a spacer of the title padding height
        // is added first, so it sits above the category header.
        if (isHeadClick) {
            view.setBackgroundColor(getResources().getColor(
                    R.color.kg_netmusic_main_bg_color));
        } else {
            gridList.addHeaderView(createEmptyHeader());
        }

        // headerHolder exists by now, so the category group's visibility is reset for the current
        // orientation; onActivityCreated repeats this.
        onOrientationChanged(getContext().getResources().getConfiguration().orientation);

        gridList.addHeaderView(headerView);
        // The footer holds the spinner that refreshUi hides once noMoreData is set.
        loadingView = getActivity().getLayoutInflater().inflate(R.layout.loading_layout_for_grid, gridList, false);
        footerLoadingView = loadingView.findViewById(R.id.footer_loading_view);
        gridList.addFooterView(loadingView);
        gridList.setGridAdapter(adapter, KGGridListView.GridLayoutMode.GRID);
        gridList.setOnScrollListener(new ScrollSpeedListener() {

            @Override
            public void onScroll(AbsListView view, int firstVisibleItem,
                    int visibleItemCount, int totalItemCount) {
                super.onScroll(view, firstVisibleItem, visibleItemCount,
                        totalItemCount);
                // Prefetches when the last visible position is within two of the end. Example:
                // first 10, visible 8, total 19 gives 18 > 17, so the next page is requested.
                if (firstVisibleItem + visibleItemCount > totalItemCount - 2
                        && !noMoreData && !loadingPage) {
                    loadNextPage();
                }
            }

            @Override
            public void onSpeedStateChanged(int state) {
                // State 2 resumes image loading; state 1 pauses it during fast scrolling so flings
                // do not start image requests.
                if (state == 2) {
                    LogUtil.d("BLUE", "speed state ok");
                    netQueue.resume();
                } else if (state == 1) {
                	netQueue.pause();
                    LogUtil.d("BLUE", "speed state too fast");
                }
            }

        });
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);

        // The handlers are created here. dataHandler runs on the work looper so the blocking
        // protocol calls stay off the main thread, and resetAndLoad does nothing until dataHandler
        // exists.
        uiHandler = new UiHandler(this);
        dataHandler = new DataHandler(getWorkLooper(), this);
        onOrientationChanged(getContext().getResources().getConfiguration().orientation);
        activityCreated = true;
        tryStartLoad();
        
        playController = new PlayController(DiscoverySpecialFragment.this, new PlayController.Callback() {
            
            @Override
            public void onFmSongsLoaded(KGSong[] songs, int fmId, int from) {
            }

            @Override
            public void onSongsLoaded(KGSong[] aSongs) {
                if (aSongs != null && aSongs.length > 0) {
                    PlaybackServiceUtil.playAll(getActivity(), aSongs,
                            PlaybackServiceUtil.getPlayPosition(aSongs.length), -3L);
                }
            }
        }, getSourcePath());

        // Listens for category selections made elsewhere; the receiver is unregistered in
        // onDestroyView.
        categoryReceiver = new CategoryUpdateReceiver();
        IntentFilter intentFilter = new IntentFilter();
        intentFilter.addAction("action_discovery_special_update_category");
        intentFilter.addCategory("android.intent.category.DEFAULT");
        LocalBroadcastManager localBroadcastManager = LocalBroadcastManager.getInstance(getActivity());
        localBroadcastManager.registerReceiver(categoryReceiver, intentFilter);
    }

    @Override
    public void onDestroyView() {
        // Cancels pending image requests before the view goes away.
        netQueue.cancelAll();
        netQueue.release();
        super.onDestroyView();
        if (playController != null) {
            playController.release();
        }
        // Resetting this makes a recreated view wait for onActivityCreated again.
        activityCreated = false;
        if (categoryReceiver != null) {
            LocalBroadcastManager localBroadcastManager = LocalBroadcastManager.getInstance(getActivity());
            localBroadcastManager.unregisterReceiver(categoryReceiver);
        }
    }

    @Override
    public void showLoading() {
        footerLoadingView.setVisibility(View.VISIBLE);
    }

    @Override
    public void showRefresh() {
        refreshBar2.setVisibility(View.VISIBLE);
        gridList.setVisibility(View.GONE);
    }

    @Override
    public void showContent() {
        gridList.setVisibility(View.VISIBLE);
        refreshBar2.setVisibility(View.GONE);
    }

    private void refreshUi() {
        // A failed load shows the refresh bar instead of the grid, even when earlier pages had
        // loaded.
        if (loadFailed) {
            showRefresh();
        } else {
            showContent();
            adapter.notifyDataSetChanged();
            ListViewUtil.refresh(gridList);
            if (noMoreData)
                footerLoadingView.setVisibility(View.GONE);
            else
                footerLoadingView.setVisibility(View.VISIBLE);
            // The button keeps its own text until a category has been picked.
            if(!TextUtils.isEmpty(categoryName)){
            	headerHolder.categorySelect.setText(categoryName);
            }
        }
    }
    
    /**
     * Before onActivityCreated, dataHandler is null and nothing is reset. Raising loadGeneration
     * makes an in-flight page be thrown away when it returns. Removing the queued message first
     * makes several quick resets send only one request. Without network no request is sent, and
     * loadFailed makes refreshUi show the refresh bar.
     */
    private void resetAndLoad(){
        if (dataHandler != null) {
            pageLoaded = false;
            loadFailed = false;
            noMoreData = false;
            pageIndex = 0;
            loadGeneration++;
            specialItems = null;
            adapter.clearData();
            adapter.notifyDataSetChanged();
            if (NetworkUtil.isNetworkAvailable(KGApplication.getContext())) {
                dataHandler.removeMessages(1);
                dataHandler.sendEmptyMessage(1);
            } else {
                loadFailed = true;
            }

        }
    }

    /**
     * Keeps the loaded items; DataHandler reads pageIndex to pick the page. Removing the queued
     * message stops repeated scroll callbacks from stacking up requests.
     */
    private void loadNextPage() {
        if (dataHandler != null) {
            dataHandler.removeMessages(1);
            dataHandler.sendEmptyMessage(1);
        }
    }

    /**
     * Returns null when the cache file does not exist.
     */
    private String loadCachedCategory() {
        if (FileUtils.exists(PathConstants.SPECIAL_CATEGORY_CACHE_FILE)) {
            return FileUtils.readText(PathConstants.SPECIAL_CATEGORY_CACHE_FILE, "UTF-8");
        }
        return null;
    }

    @Override
    public void onOrientationChanged(int orientation) {
        super.onOrientationChanged(orientation);
        // Guards calls that come before onViewCreated has built the header.
        if(headerHolder != null)
            headerHolder.categoryGroup.resetVisibility();

    }

    private View createEmptyHeader() {
        int heigth = getContext().getResources().getDimensionPixelSize(R.dimen.kg_netmusic_title_content_padding_for_playlist);
        View emptyHead = new View(getContext());
        // List children need AbsListView.LayoutParams, so the spacer gets them here.
        emptyHead.setLayoutParams(new AbsListView.LayoutParams(
                AbsListView.LayoutParams.MATCH_PARENT, heigth));
        return emptyHead;
    }

    /**
     * Reports the result of a page load: state 1 for success and 0 for failure. Delay, URL, host
     * and error code are added only when pageInfo is present.
     */
    private void reportPageLoadStat(int success, PageInfo pageInfo) {
        StatisticsData data = new StatisticsData();
        data.setType(3);
        data.setState(success);
        data.setModuleId(22);
        if (pageInfo != null) {
            data.setDelayTime(pageInfo.getDelay());
            data.setUrl(pageInfo.getUrl());
            data.setHost(pageInfo.getHost());
            data.setErrorCode(pageInfo.getErrorCode());
        }
        data.setScene(1);
        StatisticsReporter.submit(new RealtimeStatTask(
                KGApplication.getContext(), data));
    }

    /**
     * Holds the fragment weakly so queued messages on the work looper do not keep a destroyed
     * fragment alive.
     */
    private static class DataHandler extends Handler {

        private final WeakReference<DiscoverySpecialFragment> fragmentRef;

        public DataHandler(Looper looper, DiscoverySpecialFragment fragment) {
            super(looper);
            this.fragmentRef = new WeakReference<DiscoverySpecialFragment>(
                    fragment);
        }


        private static final int LOADING = 1;

        /**
         * Same report as reportPageLoadStat but for the category tree, with its own type and
         * scene.
         */
        private void reportLoadStat(int success, PageInfo pageInfo) {
            StatisticsData data = new StatisticsData();
            data.setType(0);
            data.setState(success);
            data.setModuleId(22);
            if (pageInfo != null) {
                data.setDelayTime(pageInfo.getDelay());
                data.setUrl(pageInfo.getUrl());
                data.setHost(pageInfo.getHost());
                data.setErrorCode(pageInfo.getErrorCode());
            }
            data.setScene(2);
            StatisticsReporter.submit(new RealtimeStatTask(
                    KGApplication.getContext(), data));
        }



        /**
         * Returns true at once when a non-empty category tree is already held. Otherwise it reads
         * the cache file when dataCached is set and the file has text, or else fetches from the
         * network and sets dataCached. In the cache case pageInfo stays null, so only the state is
         * reported. An empty result is cleared to null and returns false, so the next load tries
         * again.
         */
        private boolean fetchSpecialData() {
            DiscoverySpecialFragment fragment = fragmentRef.get();
            if (fragment.categoryData == null
                    || fragment.categoryData.groups == null
                    || fragment.categoryData.groups.size() <= 0) {
                String data;
                PageInfo pageInfo = null;
                if (dataCached
                        && !TextUtils.isEmpty(data = fragment
                                .loadCachedCategory())) {
                    if (fragment.categoryData == null)
                        fragment.categoryData = new CategoryEntity();
                    SpecialProtocol.CategoryParser.parse(data, fragment.categoryData);
                } else {
                    SpecialProtocol protocol = new SpecialProtocol(
                            fragment.getActivity());
                    fragment.categoryData = protocol.getCategories();
                    dataCached = true;
                    pageInfo = protocol.getCategoryPageInfo();
                }

                if (fragment.categoryData == null
                        || fragment.categoryData.groups == null
                        || fragment.categoryData.groups.size() == 0) {
                    reportLoadStat(0, pageInfo);
                    fragment.categoryData = null;
                    return false;
                } else {
                    reportLoadStat(1, pageInfo);
                }
            }

            return true;
        }

        @Override
        public void handleMessage(Message msg) {
            DiscoverySpecialFragment fragment = fragmentRef.get();
            // Drops the message if the fragment has been collected or is no longer alive.
            if (fragment == null || !fragment.isAlive())
                return;

            switch (msg.what) {
            case LOADING:
                if (fragment.noMoreData)
                    LogUtil.d("BLUE", "work get no more data");
                else {
                    LogUtil.d("BLUE", "work get special data page: "
                            + (fragment.pageIndex + 1));
                    fragment.loadingPage = true;
                    // Captured before the blocking call so a reset made during the request can be
                    // detected afterwards.
                    final int generation = fragment.loadGeneration;
                    SpecialProtocol protocol = new SpecialProtocol(
                    		fragment.getActivity());
                    // Blocking network request on the work looper for page pageIndex + 1.
                    SpecialPage category = protocol.getSpecials(
                    		fragment.categoryId, fragment.pageIndex + 1, fragment.sortType);
                    fragment.networkInfo = protocol.getSpecialPageInfo();

                    fragment.loadingPage = false;
                    if (generation != fragment.loadGeneration) {
                        // The list was reset during the request; the newer request loads again.
                        break;
                    }
                    // A page counts as loaded only if the category tree is also available, so
                    // items are never shown without the category header data.
                    boolean success = category != null && category.isSuccess();

                    if (success) {
                        success = fetchSpecialData();
                    }

                    if (success) {
                    	// pageIndex advances only on success, so a failed page is requested again
                    	// with the same number.
                    	fragment.pageIndex++;
                    	fragment.pageLoaded = true;
                    	fragment.loadFailed = false;

                        if (fragment.pageIndex == 1
                                && fragment.adapter.getCount() != 0) {
                            LogUtil.e("BLUE",
                                    "something is wrong, page 0 but specialitems.size is not 0");
                        }

                        // An empty page ends paging and leaves specialItems alone, so UiHandler
                        // appends nothing and only refreshes.
                        if (category.items.size() == 0){
                        	fragment.noMoreData = true;
                        }else{
                        	fragment.specialItems = category.items;

                        }
                        LogUtil.d("BLUE", "special data got");
                        fragment.reportPageLoadStat(1, fragment.networkInfo);
                    } else {
                    	// The flags are set before the UI message is sent, so refreshUi sees the
                    	// final state.
                    	fragment.pageLoaded = false;
                    	fragment.loadFailed = true;
                        fragment.reportPageLoadStat(0, fragment.networkInfo);
                    }

                    // arg1 carries the generation, so UiHandler can skip a result that a newer
                    // reset has replaced.
                    fragment.uiHandler.removeMessages(1);
                    fragment.uiHandler.sendMessage(
                            fragment.uiHandler.obtainMessage(1, generation, 0));

                }

                break;
            default:
                break;
            }
        }
    }

    /**
     * Created on the main thread with no looper argument, so it handles messages on the main
     * looper.
     */
    private static class UiHandler extends Handler {

        private final WeakReference<DiscoverySpecialFragment> fragmentRef;

        public UiHandler(DiscoverySpecialFragment fragment) {
            this.fragmentRef = new WeakReference<DiscoverySpecialFragment>(
                    fragment);
        }

        private static final int REFRESH = 1;

        @Override
        public void handleMessage(Message msg) {
            DiscoverySpecialFragment fragment = fragmentRef.get();
            if (fragment == null || !fragment.isAlive())
                return;

            switch (msg.what) {
            case REFRESH:
                // Appends only when the result still belongs to the current generation, has items,
                // and the category tree is present. The header group gets the tree and the
                // selected id at the same time.
                if (msg.arg1 == fragment.loadGeneration
                        && fragment.specialItems != null
                        && fragment.specialItems.size() > 0
                        && fragment.categoryData != null) {
                    fragment.headerHolder.categoryGroup
                            .setCategoryEntity(fragment.categoryData);
                    fragment.headerHolder.categoryGroup
                            .setCategoryId(fragment.categoryId);
                    fragment.adapter.addData(fragment.specialItems);
                    fragment.adapter.notifyDataSetChanged();
                    fragment.adapter.setSortType(fragment.sortType);
                    // Cleared after appending so the same page is never added twice.
                    fragment.specialItems.clear();
                }
                // Runs even when nothing was appended, so failure and end-of-data states still
                // show.
                fragment.refreshUi();

                break;
            default:
                break;
            }
        }
    }

    private class HeaderViewHolder {

        public SpecialHotRadioGroup categoryGroup;

        public Button categorySelect;

       

        public HeaderViewHolder(View v) {

            categoryGroup = (SpecialHotRadioGroup)v
                    .findViewById(R.id.hot_category_type_group);

            categorySelect = (Button) v.findViewById(R.id.category_select);
            // The popup needs the category tree, which arrives with the first page. It is rebuilt
            // from categoryData on every click, and the arrow icon points up while it is open and
            // down after it closes.
            categorySelect.setOnClickListener(new View.OnClickListener() {

                @Override
                public void onClick(View v) {
                    BackgroundServiceUtil.trace(new EasyTraceTask(DiscoverySpecialFragment.this.getContext(), EasyTraceEvent.CLICK_CLASS_BTN_DIS_BILL));
                    if (checkNetwork() && categoryData != null) {
                        if (categoryPopup != null && categoryPopup.isShowing()) {
                            categoryPopup.dismiss();
                        }

                        categoryPopup = new CategoryPopup(
                        		DiscoverySpecialFragment.this.getContext(), categoryData,
                        		DiscoverySpecialFragment.this, true);

                        categoryPopup.setOnDismissListener(new PopupWindow.OnDismissListener() {
                            @Override
                            public void onDismiss() {
                                categorySelect
                                        .setCompoundDrawablesWithIntrinsicBounds(
                                                null,
                                                null,
                                                DiscoverySpecialFragment.this.getResources()
                                                        .getDrawable(
                                                                R.drawable.kg_netmusic_icon_special_category_down),
                                                null);
                            }
                        });

                        categorySelect.setCompoundDrawablesWithIntrinsicBounds(
                                null,
                                null,
                                DiscoverySpecialFragment.this.getResources()
                                        .getDrawable(
                                                R.drawable.kg_netmusic_icon_special_category_up),
                                null);
                        categoryPopup.setSelectedCategoryId(categoryId);
                        categoryPopup.show(v);
                    }
                }
            });

            TabPageIndicator typeGroup = (TabPageIndicator)v.findViewById(R.id.category_type_group);

            ArrayList<String> types = new ArrayList<String>();
            types.add(getString(R.string.kg_netmusic_song_menu_rec));
            types.add(getString(R.string.kg_netmusic_song_menu_new));
            typeGroup.setTabWithStringList(types);
            // Tab 0 maps to sortType 3 and tab 1 to 2. Re-selecting the current sort, or having no
            // network, leaves the list as it is. Example: on tab 0, tapping tab 1 sets sortType 2
            // and reloads from page 1.
            typeGroup.setOnTabSelectedListener(new TabPageIndicator.OnTabSelectedListener() {

                @Override
                public void onTabSelected(int id) {

                	int tempSortType = -1;
                    if (id == 0) {
                    	tempSortType = 3;
                    	TraceCategoryTask.traceTabClick(getString(R.string.kg_netmusic_song_menu_rec),"");
                    } else if (id == 1) {
                    	tempSortType = 2;
                    	TraceCategoryTask.traceTabClick(getString(R.string.kg_netmusic_song_menu_new),"");
                    }

                    if (tempSortType != sortType) {
                        if (checkNetwork()) {
                        	sortType = tempSortType;
                            retry();
                        }
                    }

                }
            });

            categoryGroup.setOnClickListener(new View.OnClickListener() {

                @Override
                public void onClick(View v) {
                    // Only views tagged with a CategoryBase count as category buttons. Picking the
                    // current category does nothing. The parent name is taken from the first group
                    // in the tree.
                    if (v.getTag() != null && v.getTag() instanceof CategoryEntity.CategoryBase) {
                        CategoryEntity.CategoryBase category = (CategoryEntity.CategoryBase)v.getTag();
                        if (category != null && category.getId() != categoryId) {
                            categoryId = category.getId();
                            categoryName = category.getName();
                            if(categoryData != null && 
                               categoryData.groups != null && 
                               categoryData.groups.size() > 0){
                            	parentCategoryName = categoryData.groups.get(0).name;
                            }
                            retry();
                        }
                    }
                }

            });
        }
    }

    @Override
    public void onCategoryChanged(CategoryEntity.CategoryBase category, int groupId,
            String groupName) {
        if (categoryPopup != null && categoryPopup.isShowing()) {
            categoryPopup.dismiss();
        }
        if (category != null && category.getId() != categoryId) {
            categoryId = category.getId();
            categoryName = category.getName();
            parentCategoryName = groupName;
            headerHolder.categoryGroup.setCategoryId(categoryId);
            retry();
        }
    }

    @Override
    protected void onChangePortrait() {
        super.onChangePortrait();
        if (isHeadClick) {
            if (gridList != null)
                gridList.setNumColumns(3);
        } else {
            if (gridList != null)
                gridList.setNumColumns(4);
        }
    }

    @Override
    protected void onChangeLandscape() {
        super.onChangeLandscape();
        if (isHeadClick) {
            if (gridList != null)
                gridList.setNumColumns(4);
        } else {
            if (gridList != null)
                gridList.setNumColumns(5);
        }
    }

    /**
     * Only records the new category and sets needsRefresh; the reload happens on the next
     * onFragmentResume.
     */
    private class CategoryUpdateReceiver extends BroadcastReceiver{

        @Override
        public void onReceive(Context context, Intent intent) {
            // -1 stands for a missing extra. A missing or unchanged id keeps the current category,
            // but parentCategoryName is still overwritten from the intent.
            final int cateId = intent.getIntExtra("key_categoryid", -1);
            if(cateId != -1 && cateId != categoryId){
                categoryId = cateId;
                needsRefresh = true;
                categoryName = intent.getStringExtra("key_category_name");
            }
            parentCategoryName = intent.getStringExtra("key_parent_category_name");
        }
    }
}
