/*
 * Shows a paged grid of music videos with a category picker, a hot/new sort tab, a search entry
 * and a badge for cached videos. Data moves through two message handlers:
 * onBackProcessHandleMessage fetches hot words and list pages off the UI handler, and
 * onUIHandleMessage receives the results and applies them to the adapter and the loading, error
 * and footer views. The volatile fields (page, loading, loadFailed, hasLoaded, noMoreData,
 * totalCount, loadGeneration) are written by both sides. Any category or sort change goes through
 * reload, which clears the grid and restarts paging from the first page. Category changes can also
 * come from a local broadcast, which only marks the list stale until the next resume.
 */
package com.zaltatro.playerHD.app.mv;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.os.Message;
import androidx.localbroadcastmanager.content.LocalBroadcastManager;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.GridView;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.zaltatro.common.exit.AppContextHolder;
import com.zaltatro.common.toast.ToastUtil;
import com.zaltatro.android.app.config.AppConfig;
import com.zaltatro.android.common.entity.MV;
import com.zaltatro.android.common.search.SearchEntry;
import com.zaltatro.android.mv.CategoryEntity;
import com.zaltatro.android.mv.CategoryEntity.CategoryBase;
import com.zaltatro.android.mv.CategoryEntity.CategoryGroup.CategoryLeaf;
import com.zaltatro.android.mv.MVDownloadManagerFragment;
import com.zaltatro.android.mv.adapter.MvSelectAdapter;
import com.zaltatro.android.mv.protocol.HotwordsResult;
import com.zaltatro.android.mv.protocol.MvCategoryProtocol;
import com.zaltatro.android.mv.protocol.MvHotwordsProtocol;
import com.zaltatro.android.mv.protocol.MvListProtocol;
import com.zaltatro.android.mv.protocol.MvListResult;
import com.zaltatro.android.netmusic.discovery.ui.ScrollSpeedListener;
import com.zaltatro.playerHD.app.search.SearchMainFragment;
import com.zaltatro.common.config.ConfigManager;
import com.zaltatro.common.constant.PathConstants;
import com.zaltatro.common.utils.ConnectivityUtil;
import com.zaltatro.common.utils.LogUtil;
import com.zaltatro.common.utils.NetworkUtil;
import com.zaltatro.common.volley.toolbox.ImageLoader2;
import com.zaltatro.common.widget.TabPageIndicator;
import com.zaltatro.framework.service.util.BackgroundServiceUtil;
import com.zaltatro.framework.statistics.easytrace.TraceEvent;
import com.zaltatro.framework.statistics.easytrace.task.ClickTraceTask;
import com.zaltatro.framework.statistics.easytrace.task.HotwordClickTask;
import com.zaltatro.framework.statistics.easytrace.task.TraceCategoryTask;
import com.zaltatro.playerHD.R;
import com.zaltatro.playerHD.app.netmusic.recommend.adapter.listener.CategoryListener;
import com.zaltatro.playerHD.app.netmusic.recommend.ui.CategoryPopup;
import com.zaltatro.playerHD.base.frame.base.fragment.PadDelegateFragment;
import com.zaltatro.playerHD.base.frame.base.fragment.event.StartFragmentEvent;
import com.zaltatro.playerHD.base.frame.tab.TabType;
import com.zaltatro.playerHD.shared.view.ViewFinder;

import de.greenrobot.event.EventBus;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

/**
 * The fragment is the click listener for hot-word TextViews and the item listener for the grid;
 * onViewCreated must run before the first UI message arrives, because every handler path touches
 * views created there.
 */
public class MVMainFragment extends PadDelegateFragment implements View.OnClickListener,
        AdapterView.OnItemClickListener {

    private GridView mvGridView;
    private  MvSelectAdapter mvAdapter;
    /**
     * Number of grid columns; it matches the GridView's column count through the orientation
     * callbacks, and the scroll math uses it to find the row above the last visible item.
     */
    private int columnCount = 4;
    private int initialOffset = 0;
    /**
     * Height of one grid cell in pixels, measured once on the first qualifying scroll and cached
     * from then on.
     */
    private int itemHeight = 0;
    /**
     * Counts consecutive scroll callbacks that found the last row fully laid out; a page is
     * requested only on the second one.
     */
    private int scrollCounter = 0;
    private int parentCategoryId = 0;
    private int categoryId = 0;
    private String categoryName;
    private String parentCategoryName;
    private String categoryIds;
    private boolean needsRefresh = false;

    private ImageLoader2 imageLoader;
    private String cachePath;
    private String sourcePath;

    private Button refreshButton;
    private View refreshBar, loadingBar;
    private View footerView;

    private CategoryPopup categoryPopup;

    /**
     * Pages loaded so far for the current query; resetAndLoad sets it to 0 and each non-empty
     * response adds one.
     */
    private volatile int page = 1;
    // 2 = hot, 1 = new
    private int sortType = 2;

    /**
     * Tag type passed with requests; only CategoryReceiver sets it, from the broadcast extra.
     */
    private int categoryTagType = 0;
    private volatile boolean loadFailed = false;
    private volatile boolean hasLoaded = false;
    /**
     * True while a page request is in flight; the scroll listener checks it so it does not queue
     * duplicate requests, and the UI handler clears it after merging a page.
     */
    private volatile boolean loading = false;
    private boolean firstSpecialLoad = true;
    /**
     * Set once a page comes back empty, which stops further fetches until resetAndLoad clears it.
     */
    private volatile boolean noMoreData = false;

    /**
     * Category tree from the first fetch, and the source of the category popup's contents.
     */
    private CategoryEntity specialList = null;
    protected int pageSize = 20;

    /**
     * Buffer for one fetched page between MSG_ON_LOAD_LIST_COMPLETE and MSG_MV_LIST_TASK on the UI
     * handler; it is cleared after its items are copied into the adapter.
     */
    public List<MV> mvList ;

    private CategoryReceiver categoryReceiver;
    private CacheBadgeReceiver downloadReceiver;

    private View headerView;
    private View cacheMvButton, cacheMvPoint;

    private HeaderHolder headerHolder;
    /**
     * Search hot words, first filled from the cached copy and then replaced when a network fetch
     * succeeds.
     */
    private ArrayList<String> hotWords = new ArrayList<String>();

    /**
     * Stays true until a hot-word fetch succeeds, so each resetAndLoad with network retries the
     * fetch.
     */
    private boolean hotWordsPending = true;

    /**
     * Mutable set of query parameters; one instance is reused, and fetchMvPage refills it from the
     * fragment's fields before every list request.
     */
    public static class MvRequestParams {
        public int sortType = 2;
        public int parentCategoryId = 0;
        public int categoryTagType = 0;
        public String categoryIds;
        public String categoryName;

        public MvRequestParams() {
            parentCategoryId = 0;
            categoryIds = null;
            categoryName = "全部分类";
        }
    }

    /**
     * Record count reported by the last successful response; updateFooterState compares it with
     * the rows already loaded.
     */
    private volatile int totalCount = 0;
    /**
     * Bumped by each resetAndLoad; fetchMvPage compares it before and after the network call to
     * drop responses that belong to a query already replaced.
     */
    private volatile int loadGeneration = 0;
    /**
     * Request parameters shared by all fetches; fetchMvPage overwrites each field before it is
     * used.
     */
    private MvRequestParams requestParams = new MvRequestParams();

    /**
     * Receives picks from the category popup, stores the new category in the fragment's fields,
     * restarts the list and closes the popup.
     */
    private CategoryListener categoryListener = new CategoryListener() {
        @Override
        public void onCategoryChanged(CategoryBase category, int parentCategoryID, String parentCategoryName) {
            // A null pick or a pick with the current name is ignored, so choosing the active
            // category again causes no reload.
            if (category == null || TextUtils.equals(category.getName(), categoryName)) {
                return;
            }
            categoryId = category.getId();
            categoryName =  category.getName();
            MVMainFragment.this.parentCategoryName = parentCategoryName;
            MVMainFragment.this.parentCategoryId = parentCategoryID;
            // Only a leaf carries an id string; choosing a non-leaf keeps the previous
            // categoryIds.
            if (category instanceof CategoryLeaf) {
                CategoryLeaf cat = (CategoryLeaf) category;
                categoryIds = cat.ids;
            }
            // Reload runs before dismiss, so the list is already clearing when the popup's dismiss
            // listener resets the arrow.
            reload();
            if (categoryPopup != null && categoryPopup.isShowing()) {
                categoryPopup.dismiss();
            }
        }
    };

    private void loadNewMvs() {
    }

    private void loadHotMvs() {
    }
	
    /**
     * Picks the hot loader only for the top-level "all" view (parent id 0) sorted by hot (2);
     * every other combination takes the new loader.
     */
    private void loadSortedMvs() {
        if (parentCategoryId == 0 && sortType == 2) {
            loadHotMvs();
        } else {
            loadNewMvs();
        }
    }
    /**
     * Loads only when no page has loaded yet, so calling it again after a success just refreshes
     * the footer state.
     */
    private void refreshContent() {
        if (!hasLoaded) {
            resetAndLoad();
        }
        updateFooterState();
    }

    /**
     * Always discards the current rows and starts again from the first page, then redraws the
     * footer, error view and category label.
     */
    public void reload() {
        resetAndLoad();
        updateFooterState();
    }

    @Override
    public void onFragmentResume() {
        super.onFragmentResume();
        // needsRefresh is set by CategoryReceiver while the fragment is in the background; the
        // reload is deferred to here so it runs when the fragment is visible.
        if (needsRefresh) {
            reload();
            needsRefresh = false;
        }
        // The badge is refreshed on every resume, because caching can finish while another screen
        // is showing.
        updateCacheBadge();
        loadSortedMvs();
        selectSortTab();
    }

    /**
     * Moves the tab indicator to match sortType without going through the tab listener's network
     * check: hot (2) maps to tab 0 and new (1) to tab 1.
     */
    private void selectSortTab() {
        if (sortType == 2) {
            headerHolder.tabIndicator.setCurrentItem(0);
        } else  if (sortType == 1) {
            headerHolder.tabIndicator.setCurrentItem(1);
        }
    }
    
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The statistics path starts from the host's value; onItemClick later replaces it with a
        // path built from the category and sort.
        sourcePath = getSourcePath();
        categoryName = getResources().getString(R.string.kg_mv_all_category);
        requestParams.categoryName = categoryName;
    }

    /**
     * Shows the dot on the cache button only when the configured cached-video count is above zero.
     */
    private void updateCacheBadge() {
        int allCount = ConfigManager.getInstance().getMvCacheCount();
        cacheMvPoint.setVisibility((allCount > 0) ? View.VISIBLE : View.GONE);
    }

    @Override
    public void onResume() {
        super.onResume();
        updateCacheBadge();
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return inflater.inflate(R.layout.kg_mv_all_fragment, container, false);
    }
    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // Arguments may preselect a category; they are applied only when the name is non-empty and
        // differs from the current one, and then the ids and parent fields are replaced along with
        // it.
        Bundle data = getArguments();

        String categoryName = data.getString("key_category_name");

        if (!TextUtils.isEmpty(categoryName)
                && !TextUtils.equals(this.categoryName, categoryName)) {
            this.categoryName = categoryName;
            this.categoryIds = data.getString("key_ids");
            this.parentCategoryId =data.getInt("key_parent_category_id", 0);
            this.parentCategoryName =  data.getString("key_parent_category_name");
        }
        // The delegates and views must all exist before headerHolder and footerView are used by
        // updateFooterState, which the first handler messages trigger.
        initDelegates();
        refreshBar = view.findViewById(R.id.refresh_bar);
        refreshButton = (Button) view.findViewById(R.id.btn_refresh);
        refreshButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                reload();
            }
        });
        initViews();
        cachePath = PathConstants.IMAGE_CACHE_PATH;
        imageLoader= new ImageLoader2(getActivity(), cachePath);
        loadingBar = view.findViewById(R.id.loading_bar);
        mvGridView = (GridView) view.findViewById(R.id.mv_list);
        // The loading bar is shown right away and hides the refresh bar until the first page or an
        // error arrives.
        showLoading();
        mvAdapter= new MvSelectAdapter(getActivity(), imageLoader);
        headerView = findViewById(R.id.kg_mv_fragment_header);
        cacheMvButton = ViewFinder.find(view, R.id.btn_cache_mv);
        cacheMvPoint = ViewFinder.find(view, R.id.point_cache_mv);
        cacheMvButton.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                EventBus.getDefault().post(new StartFragmentEvent(TabType.MV, MVDownloadManagerFragment.class, null));
            }

        });
        findViewById(R.id.search_button).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                SearchEntry.open(TabType.MV);
            }
        });
        // HeaderHolder wires the category button and the sort tabs; it needs headerView, which was
        // found just above.
        headerHolder = new HeaderHolder(headerView);
        footerView = findProgressFooter();
        mvGridView.setAdapter(mvAdapter);
        // Besides paging, the listener reports scroll speed so image loading can pause during
        // flings.
        mvGridView.setOnScrollListener(new ScrollSpeedListener() {
        		@Override
            public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount,
                    int totalItemCount) {
                super.onScroll(view, firstVisibleItem, visibleItemCount, totalItemCount);

                // Request the next page after the last row has been reached twice in a row
                if (firstVisibleItem + visibleItemCount == totalItemCount
                        && view.getChildCount() > columnCount) {
                    // Measures the cell height from the child at index columnCount, the first cell
                    // of the second visible row, which exists because the check above needs more
                    // than columnCount children.
                    measureItemHeight(columnCount);
                    // The last row counts as fully laid out when the last child's bottom is at
                    // least one cell height below the bottom of the child one row above it; with 4
                    // columns and 12 visible items, child 11 is compared with child 7.
                    if (!noMoreData && !loading
                            && view.getChildAt(visibleItemCount - 1).getBottom()
                                    - view.getChildAt(visibleItemCount - 1
                                            -columnCount).getBottom() >= itemHeight) {
                        scrollCounter++;
                        // Two qualifying callbacks in a row are needed, so a single layout pass at
                        // the list's end does not start a fetch; any failed check resets the
                        // counter.
                        if (scrollCounter > 1) {
                            requestNextPage();
                            scrollCounter = 0;
                        }
                    } else {
                        scrollCounter = 0;
                    }
                }
            }

            // A fast scroll pauses image loading, and a slow or still list resumes it.
            @Override
            public void onSpeedStateChanged(int scrollSpeed){
                if(scrollSpeed == SPEED_TOO_FAST){
                    imageLoader.pauseLoading();
                }else if(scrollSpeed == SPEED_OK){
                    imageLoader.resumeLoading();
                }
            }

            @Override
            public void onScrollStateChanged(AbsListView view, int scrollState) {
                super.onScrollStateChanged(view, scrollState);
            }
        });
        mvGridView.setOnItemClickListener(this);
        // Loading the cached hot words first means suggestions are available before the network
        // fetch finishes.
        loadHotWords();
        // The footer starts hidden; updateFooterState decides later whether more can be loaded.
        hideFooter();
        // Applies the column count for the current orientation before the first layout.
        onOrientationChanged(getResources().getConfiguration().orientation);
        // This receiver sits on the activity, so it must be removed in onDestroyView to avoid
        // leaking the fragment.
        registerDownloadReceiver();
    }

    /**
     * Listens on the activity's global broadcasts for cache updates; each update only refreshes
     * the badge dot.
     */
    private void registerDownloadReceiver() {
        downloadReceiver = new CacheBadgeReceiver();
        IntentFilter uiIntentFilter = new IntentFilter();
        uiIntentFilter.addAction("action_mv_special_update_mv_mainfragment");
        uiIntentFilter.addCategory(Intent.CATEGORY_DEFAULT);
        getActivity().registerReceiver(downloadReceiver, uiIntentFilter);
    }

    private void unregisterDownloadReceiver () {
        if (downloadReceiver!=null) {
            getActivity().unregisterReceiver(downloadReceiver);
            downloadReceiver=null;
        }
    }

    /**
     * Reads hot words from the protocol's cache without a network call; a null cache leaves the
     * list as it is.
     */
    private void loadHotWords() {
        MvHotwordsProtocol hotwordsProtocol = new MvHotwordsProtocol();
        HotwordsResult response = hotwordsProtocol.loadCachedHotwords();
        if (response != null) {
            hotWords.clear();
            hotWords.addAll(response.getKeywords());
        }
        loadSortedMvs();
    }

    private void initViews() {
    }

    private View findProgressFooter() {
        return findViewById(R.id.progress_footer);
    }

    private void showMoreFooter() {
    }

    private void hideFooter() {
        footerView.setVisibility(View.GONE);
    }
    
    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);

        // refreshContent runs after onViewCreated, so the header views it labels already exist.
        refreshContent();
        // Category changes from other screens come over the local broadcast manager, which is
        // registered here and removed in onDestroyView.
        categoryReceiver = new CategoryReceiver();
        IntentFilter intentFilter = new IntentFilter();
        intentFilter.addAction("action_mv_special_update_category");
        intentFilter.addCategory(Intent.CATEGORY_DEFAULT);
        LocalBroadcastManager localBroadcastManager = LocalBroadcastManager.getInstance(getActivity());
        localBroadcastManager.registerReceiver(categoryReceiver, intentFilter);
    }
    
    /**
     * Returns true only with an available network and online mode; otherwise it shows the
     * no-network toast or the offline-mode dialog and returns false.
     */
    private boolean checkNetworkAndLogin() {
        boolean result = false;
        if (!NetworkUtil.isNetworkAvailable(getFragmentContext())) {
            showToast(R.string.no_network);
        } else if (!AppConfig.isOnlineMode()) {
            NetworkUtil.showOfflineModeDialog(getFragmentContext());
        }else {
            result = true;
        }
        return result;
    }

    @Override
    public void onDestroyView() {
        // Both receivers are removed before the view goes, so a late broadcast cannot touch the
        // destroyed views.
        unregisterDownloadReceiver();
        if (categoryReceiver != null) {
            LocalBroadcastManager.getInstance(getActivity()).unregisterReceiver(categoryReceiver);
            categoryReceiver = null;
        }
        // Pending image requests are cancelled, then loading is resumed, so a pause left by a fast
        // scroll does not carry over.
        imageLoader.cancelAll();
        imageLoader.resumeLoading();
        super.onDestroyView();
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
    }

    /**
     * The grid's visibility is left alone, so rows already loaded stay on screen under the loading
     * bar.
     */
    public void showLoading() {
        loadingBar.setVisibility(View.VISIBLE);
        refreshBar.setVisibility(View.INVISIBLE);
    }

    public void showError() {
        refreshBar.setVisibility(View.VISIBLE);
        mvGridView.setVisibility(View.GONE);
        loadingBar.setVisibility(View.GONE);
    }

    public void showContent() {
        mvGridView.setVisibility(View.VISIBLE);
        refreshBar.setVisibility(View.GONE);
        loadingBar.setVisibility(View.GONE);
    }

    /**
     * On failure only the error view is shown; otherwise the footer and category label are updated
     * from the paging state.
     */
    private void updateFooterState() {
        if (loadFailed) {
            showError();
        } else {
            if (noMoreData) {
                hideFooter();
            } else {
                showMoreFooter();
            }
            if (!TextUtils.isEmpty(categoryName)) {
                headerHolder.categoryButton.setText(categoryName);
            }
            // After the first page, a full page (count ≥ pageSize) suggests more rows may exist;
            // later pages compare the server total with the rows requested.
            if (page == 1) {
                if (mvAdapter.getCount() >= pageSize) {
                    showMoreFooter();
                }
            } else {
                // Example: totalCount 45, pageSize 20, page 2 gives 45 > 40, so the more footer is
                // chosen; at page 3, 45 > 60 fails and it is not.
                if (totalCount > pageSize * page) {
                    showMoreFooter();
                }
            }
        }
    }

    /**
     * Clears paging state and the grid, then queues a hot-word fetch if one is still pending and a
     * list fetch on the back-process handler; without network it only sets loadFailed.
     */
    private void resetAndLoad() {
        // Before the delegates are ready there is no back-process handler, so the reset is skipped
        // entirely and the previous state stays.
        if (getBackProcessHandler() == null) {
            return;
        }

        hasLoaded = false;
        loadFailed = false;
        noMoreData = false;
        // Page goes to 0, so the first fetch sends 0 and a successful response makes it 1, the
        // value updateFooterState treats as the first page.
        page = 0;
        // Any fetch already in flight captured the old generation, so its response will be
        // dropped.
        loadGeneration++;

        mvAdapter.clearData();
        mvAdapter.notifyDataSetChanged();

        // Without network the caller's updateFooterState reads loadFailed and shows the error view
        // with its retry button.
        if (NetworkUtil.isNetworkAvailable(getFragmentContext())) {
            if (hotWordsPending) {
                sendHandler(getBackProcessHandler(), MSG_HOTWORD_TASK);
            }
            sendHandler(getBackProcessHandler(), MSG_MV_LIST_TASK);
            showLoading();
        } else {
            loadFailed = true;
        }
    }

    /**
     * Only the first call measures; later calls keep the cached height even if the columns change.
     */
    private void measureItemHeight(int index) {
        if (itemHeight == 0) {
            itemHeight = mvGridView.getChildAt(index).getBottom()
                    - mvGridView.getChildAt(index).getTop();
        }
    }

    /**
     * loading is set here on the UI thread, before the message is handled, so further scroll
     * callbacks skip the request.
     */
    private void requestNextPage() {
        loading = true;
        sendHandler(getBackProcessHandler(), MSG_MV_LIST_TASK);
    }

    /**
     * Codes below 2 go to the back-process handler, and the MSG_ON_* codes are sent back to the UI
     * handler.
     */
    private static final int MSG_MV_LIST_TASK = 1;
    private static final int MSG_HOTWORD_TASK = 2;
    private static final int MSG_ON_LOAD_FAILED = 2;
    private static final int MSG_ON_DATA_EMPTY = 3;
    private static final int MSG_ON_LOAD_LIST_COMPLETE = 4;
    private static final int MSG_ON_HOTWORD_COMPLETE = 5;
    private static final int MSG_ON_HOTWORD_FAILED = 6;

    /**
     * Runs on the UI handler; every list outcome ends in MSG_MV_LIST_TASK, which merges any
     * buffered page, clears loading and redraws the footer.
     */
    @Override
    public void onUIHandleMessage(Message msg) {
        switch (msg.what) {
            case MSG_MV_LIST_TASK:
                // An empty or null buffer still falls through, so loading is cleared after failed,
                // empty or dropped fetches too.
                if (mvList!=null && mvList.size() != 0) {
                    mvAdapter.addData(mvList);
                    mvAdapter.notifyDataSetChanged();
                    mvList.clear();
                }
                loading = false;
                updateFooterState();
                break;
            // Failed and empty fetches carry no data; forwarding to MSG_MV_LIST_TASK only resets
            // loading and lets updateFooterState show the error or hide the footer.
            case MSG_ON_LOAD_FAILED:
            case MSG_ON_DATA_EMPTY:
                sendHandler(getUIHandler(), MSG_MV_LIST_TASK);
                break;
            // The page is buffered in mvList and merged by a second message, so both success and
            // failure finish through the same path.
            case MSG_ON_LOAD_LIST_COMPLETE:
                MvListResult  specialObj =(MvListResult) msg.obj;
                hideFooter();
                // An empty result leaves mvList untouched, so nothing is appended.
                if (specialObj != null && specialObj.getMvList() !=null && specialObj.getMvList().size() > 0) {
                    mvList = specialObj.getMvList();
                }
                showContent();
                sendHandler(getUIHandler(), MSG_MV_LIST_TASK);
                break;
            // Replaces the hot words with the fresh list and stops later resets from asking for
            // them again.
            case MSG_ON_HOTWORD_COMPLETE:
                HotwordsResult response = (HotwordsResult) msg.obj;
                if (response != null) {
                    hotWords.clear();
                    hotWords.addAll(response.getKeywords());
                }
                hotWordsPending = false;
                loadSortedMvs();
                break;
            // Keeps the flag set, so the next resetAndLoad with network retries the hot-word
            // fetch.
            case MSG_ON_HOTWORD_FAILED:
                hotWordsPending = true;
                break;
            default:
                break;
        }
    }

    /**
     * Runs the network work for both request kinds; each result is reported back to the UI handler
     * as a message.
     */
    @Override
    public void onBackProcessHandleMessage(Message msg) {
        switch (msg.what) {
            // Once an empty page has been seen, requests are only logged until a reset clears
            // noMoreData.
            case MSG_MV_LIST_TASK:
                if (noMoreData) {
                    LogUtil.debug("BLUE", "work get no more data");
                } else {
                    LogUtil.debug("BLUE", "work get special data page: " + (page + 1));
                    fetchMvPage();
                }
                break;
            case MSG_HOTWORD_TASK:
                fetchHotWords();
                break;
            default:
                break;
        }
    }

    /**
     * A response counts only if it is non-null, reports success and has at least one keyword;
     * anything else is sent as a failure.
     */
    private void fetchHotWords() {
        MvHotwordsProtocol hotwordsProtocol = new MvHotwordsProtocol();
        HotwordsResult response = hotwordsProtocol.requestHotwords();
        if (response != null && response.isSuccess() && response.getKeywords().size() > 0) {
            sendHandler(getUIHandler(), MSG_ON_HOTWORD_COMPLETE, response);
        } else {
            sendHandler(getUIHandler(), MSG_ON_HOTWORD_FAILED);
        }
    }

    /**
     * Fills requestParams, loads the category tree on the first call, requests the current page,
     * then sends one outcome message: failure, empty or complete.
     */
    private void fetchMvPage() {
        if (mvAdapter == null || !noMoreData) {
            // The generation is captured before the blocking request so a reset made during it can
            // be detected afterwards.
            final int generation = loadGeneration;
            loading = true;
            MvListProtocol mvClassProtocol = new MvListProtocol(getFragmentContext(),sourcePath);
            requestParams.sortType = sortType;
            requestParams.categoryName = categoryName;
            requestParams.categoryIds = categoryIds;
            requestParams.parentCategoryId = parentCategoryId;
            requestParams.categoryTagType = categoryTagType;
            // The category tree is requested once per fragment instance, before the first list
            // request; the category button waits on hasLoaded, so it only opens after this step.
            if (firstSpecialLoad) {
                MvCategoryProtocol specialProtocol = new MvCategoryProtocol(getActivity());
                specialList = specialProtocol.requestCategories();
                firstSpecialLoad = false;
            }
            MvListResult response = mvClassProtocol.requestList(requestParams, page,pageSize);
            // A reset happened during the request, so the response is dropped without touching
            // page or flags; the empty message still lets the UI clear loading.
            if (generation != loadGeneration) {
                sendHandler(getUIHandler(), MSG_ON_DATA_EMPTY);
                return;
            }
            // A failed response keeps page as it was, so a retry asks for the same page again.
            if(response==null  || response.isError()){
                hasLoaded = false;
                loadFailed =  true;
                sendHandler(getUIHandler(), MSG_ON_LOAD_FAILED);
            }else {
                // An empty list marks the end of the data and takes back a page so the count
                // matches the rows actually shown.
                if(response==null  || response.isError() || (response.getMvList() == null || (response
                        .getMvList().size() == 0)) ){
                    noMoreData = true;
                    page--;
                    sendHandler(getUIHandler(), MSG_ON_DATA_EMPTY);
                }else{
                    // On success the server total, the page count and the loaded flag are updated
                    // before the UI sees the data.
                    totalCount = response.getRecordCount();
                    page ++;
                    hasLoaded = true;
                    loadFailed = false;
                    sendHandler(getUIHandler(), MSG_ON_LOAD_LIST_COMPLETE, response);
                }
            }
        }
    }

    /**
     * Plays the tapped video together with the whole loaded list, but only with network and online
     * mode available.
     */
    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        if (!NetworkUtil.isNetworkAvailable(getFragmentContext())) {
            ToastUtil.makeText(AppContextHolder.getInstance().getContext(), getFragmentContext().getString(R.string.no_network)).show();
        } else if (!AppConfig.isOnlineMode()) {
            NetworkUtil.showOfflineModeDialog(getFragmentContext());
        } else {

            int count = mvAdapter.getCount();
            // Positions at or past the adapter count are ignored, so a tap outside the loaded rows
            // does nothing.
            if (position != AdapterView.INVALID_POSITION) {
                if (position != count && position < count) {
                    MVOperator mvOperator = new MVOperator(this);
                    String newOrHot = "";
                    if (sortType == 2) {
                        newOrHot = getString(R.string.kg_mv_tab_hot);
                    } else if (sortType == 1) {
                        newOrHot = getString(R.string.kg_mv_tab_new);
                    }
                    String parentCat = "";
                    // The parent segment is added only inside a sub-category; at the top level
                    // (parent id 0) it is left out.
                    if (parentCategoryId != 0) {
                        parentCat = parentCategoryName + "/";
                    }
                    // For a parent category with the hot tab active this builds
                    // "/<title>/<parent>/<category>/<hot label>"; sourcePath keeps the value for
                    // later requests.
                    sourcePath = "/" + getString(R.string.kg_mv_title) + "/" + parentCat +categoryName + "/" + newOrHot;
                    LogUtil.debug("PanBC", "统计路径更新-----" +sourcePath);

		              // The adapter's full data is passed with the tapped position, so playback
		              // can move through the other loaded videos.
		              mvOperator.playMvList(mvAdapter.getData(), sourcePath, position);
                }
            }
        }
    }

    /**
     * Only TextView clicks are handled, and their text is used as the search query.
     */
    @Override
    public void onClick(View view) {
        if (view instanceof TextView) {
            // The offline dialog is shown only when offline mode is on while a network is
            // available.
            if (ConnectivityUtil.isOfflineMode(getFragmentContext()) && NetworkUtil.isNetworkAvailable(getFragmentContext())) {
                NetworkUtil.showOfflineModeDialog(getActivity());
            } else {
                TextView textview = (TextView) view;
                HotwordClickTask.trace(textview.getText().toString());
                // The tracked text is untrimmed, but the query is trimmed, and a blank result
                // starts no search.
                String queryTemp = textview.getText().toString().trim();
                if (!TextUtils.isEmpty(queryTemp)) {
                    startSearch(queryTemp);
                }
            }
        }
    }

    private void startSearch(String query) {
        Bundle bundle = new Bundle();
        bundle.putString("search_key", query);
        bundle.putInt("search_inputtype", 3);
        bundle.putBoolean("isFromMV", true);
        startFragment(SearchMainFragment.class, bundle);
    }

    /**
     * Builds the popup once on first open with the category tree loaded by that time; later opens
     * only update the highlighted category and show it again.
     */
    private void showCategoryPopup(View anchorView) {
        if (categoryPopup == null) {
            categoryPopup = new CategoryPopup(getActivity(), specialList,categoryListener,false);
            categoryPopup.setOnDismissListener(new PopupWindow.OnDismissListener() {
                @Override
                public void onDismiss() {
                    updateCategoryArrow(false);
                }
            });
        }
        categoryPopup.setSelectedCategory(categoryName);
        categoryPopup.show(anchorView);
    }

    /**
     * Takes a category change sent by another screen; it updates fields and sets needsRefresh, and
     * onFragmentResume does the reload.
     */
    private class CategoryReceiver extends BroadcastReceiver {
        @Override
        public void onReceive(Context context, Intent intent) {
            boolean needRefresh = false;
            String categoryName = intent.getStringExtra("key_category_name");
            if (!TextUtils.isEmpty(categoryName)
                    && !TextUtils.equals(MVMainFragment.this.categoryName, categoryName)) {
                needRefresh = true;
                MVMainFragment.this.categoryName = categoryName;
                MVMainFragment.this.categoryIds =  intent.getStringExtra("key_ids");
                sortType = 2;
                categoryTagType = intent.getIntExtra("key_category_tag_type", 0);
            }
            // Parent id and name are overwritten on every broadcast, even when the category name
            // is unchanged and no refresh is marked.
            MVMainFragment.this.parentCategoryId = intent.getIntExtra("key_parent_category_id", 0);
            MVMainFragment.this.parentCategoryName = intent.getStringExtra("key_parent_category_name");
            // Each new category also resets sorting to hot (2) above.
            if (needRefresh) {
                needsRefresh = true;
            }
        }
    }

    /**
     * Any exception while updating the badge is swallowed, so a broadcast arriving in an odd
     * lifecycle state cannot crash the receiver.
     */
    private class CacheBadgeReceiver extends BroadcastReceiver {
        @Override
        public void onReceive(Context context, Intent arg1) {
            try {
                updateCacheBadge();
            } catch (Exception e) {
            }
        }
    };

    /**
     * Swaps the arrow on the category button: up while the popup is open, down after it is
     * dismissed.
     */
    private void updateCategoryArrow(boolean isPopWindowOpened) {
        try {
            Drawable dr = null;
            if (isPopWindowOpened) {
                dr = getResources().getDrawable(R.drawable.kg_mv_category_anchor_up);
            } else {
                dr = getResources().getDrawable(R.drawable.kg_mv_category_anchor_down);
            }
            // setCompoundDrawables uses the drawable's own bounds, so they are set to its minimum
            // size first or the arrow would not show.
            dr.setBounds(0, 0, dr.getMinimumWidth(), dr.getMinimumHeight());
            ((Button) findViewById(R.id.category_select)).setCompoundDrawables(null, null, dr, null);
        } catch (Exception e) {
            e.printStackTrace();
        }

    }

    /**
     * Holds the header's category button and sort tabs and wires their click and selection
     * handling.
     */
    private class HeaderHolder {
        public Button categoryButton;
        public TabPageIndicator tabIndicator;

        public HeaderHolder(View parentView) {
            categoryButton = (Button) parentView.findViewById(R.id.category_select);
            categoryButton.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    BackgroundServiceUtil.trace(new ClickTraceTask(getFragmentContext(),
                            TraceEvent.CLICK_MV_CLASS_BTN));
                    // The popup opens only after a page has loaded, which also means the category
                    // tree request has already been made.
                    if (hasLoaded) {
                        showCategoryPopup(categoryButton);
                        updateCategoryArrow(true);
                    }
                }
            });
            tabIndicator = (TabPageIndicator) ViewFinder.find(parentView, R.id.mv_tab_Indicator);

            tabIndicator.setTabArrays(new ArrayList<Integer>(Arrays.asList(new Integer[] {
                    R.string.kg_mv_tab_hot, R.string.kg_mv_tab_new })));

            // Tab 0 means hot (sortType 2) and tab 1 means new (1); each tap is traced with the
            // current category name.
            tabIndicator.setOnTabSelectedListener(new TabPageIndicator.OnTabSelectedListener() {
                @Override
                public void onTabSelected(int position) {
                    int checkedSortType = -1;
                    switch (position) {
                        case 0:
                            checkedSortType = 2;
                            BackgroundServiceUtil.trace(new ClickTraceTask(getFragmentContext(),
                                    TraceEvent.CLICK_MV_HOT_TAB));
                            TraceCategoryTask.traceTabClick(getFragmentContext().getString(R.string.kg_mv_tab_hot), categoryName);
                            break;
                        case 1:
                            checkedSortType = 1;
                            BackgroundServiceUtil.trace(new ClickTraceTask(
                                    getFragmentContext(), TraceEvent.CLICK_MV_NEW_TAB));
                            TraceCategoryTask.traceTabClick(getFragmentContext().getString(R.string.kg_mv_tab_new), categoryName);
                            break;
                        default:
                            break;
                    }
                    // Reselecting the active sort does nothing; a change reloads only when the
                    // network check passes.
                    if (checkedSortType != sortType) {
                        if(checkNetworkAndLogin()){
                            sortType = checkedSortType;
                            reload();
                            loadSortedMvs();
                        }else {
                            // When the check fails the indicator is moved back to the tab of the
                            // unchanged sort, so the UI and the data stay in step.
                            if (sortType == 2) {
                                tabIndicator.setCurrentItem(0);
                            } else  if (sortType == 1) {
                                tabIndicator.setCurrentItem(1);
                            }
                        }
                    }
                }
            });
        }
    }

    /**
     * Landscape uses four columns; columnCount changes with the grid because the paging math reads
     * it.
     */
    @Override
    protected void onChangeLandscape() {
        super.onChangeLandscape();
        columnCount = 4;
        mvGridView.setNumColumns(4);
    }

    /**
     * Portrait uses three columns, kept in step with columnCount as in landscape.
     */
    @Override
    protected void onChangePortrait() {
        super.onChangePortrait();
        columnCount = 3;
        mvGridView.setNumColumns(3);
    }
}
