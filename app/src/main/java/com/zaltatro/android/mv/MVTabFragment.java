/*
 * Shows a paged, scrollable list of MV entries for one category and sort order, with a grid of hot
 * search keywords above it. Network work runs on a WorkHandler bound to a work looper, and results
 * return as messages to a UIHandler created on the main thread. A list request goes from the work
 * message 1, through getMVClassList, to UI message 4, 2 or 3, and always ends in UI message 1,
 * which appends the buffered items and calls refreshAll. The loading flags, page counter and
 * record count are written on the work thread and read on the main thread. A local broadcast can
 * change the category, and the reload then waits for the next onFragmentResume.
 */
package com.zaltatro.android.mv;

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
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.TextView;

import com.zaltatro.android.R;
import com.zaltatro.android.app.KugouApplication;
import com.zaltatro.android.app.config.AppConfig;
import com.zaltatro.android.common.delegate.DelegateFragment;
import com.zaltatro.android.common.delegate.TitleDelegate;
import com.zaltatro.android.common.entity.MV;
import com.zaltatro.android.mv.adapter.MvSelectAdapter;
import com.zaltatro.android.mv.protocol.HotwordsResult;
import com.zaltatro.android.mv.protocol.MvHotwordsProtocol;
import com.zaltatro.android.mv.protocol.MvListProtocol;
import com.zaltatro.android.mv.protocol.MvListResult;
import com.zaltatro.android.netmusic.discovery.ui.ScrollSpeedListener;
import com.zaltatro.playerHD.app.search.SearchMainFragment;
import com.zaltatro.common.config.ConfigManager;
import com.zaltatro.common.constant.PathConstants;
import com.zaltatro.common.utils.ConnectivityUtil;
import com.zaltatro.common.utils.ListViewUtil;
import com.zaltatro.common.utils.LogUtil;
import com.zaltatro.common.utils.NetworkUtil;
import com.zaltatro.common.volley.toolbox.ImageLoader2;
import com.zaltatro.framework.service.util.BackgroundServiceUtil;
import com.zaltatro.framework.statistics.easytrace.EasyTraceItems;
import com.zaltatro.framework.statistics.easytrace.task.EasyTraceTask;
import com.zaltatro.framework.statistics.easytrace.task.HotwordClickTask;
import com.zaltatro.playerHD.app.mv.MVMainFragment;

import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.List;

public class MVTabFragment extends DelegateFragment implements View.OnClickListener, AdapterView.OnItemClickListener {
    public static final String KEY_CATEGORY_NAME = "key_category_name";
    public static final String KEY_IDS = "key_ids";
    public static final String KEY_CATEGORYID = "key_categoryid";
    public static final String ACTION_UPDATE_CATEGORY = "action_mv_special_update_category";
    public static final String KEY_PARENT_CATEGORY_ID = "key_parent_category_id";
    public static final String KEY_PARENT_CATEGORY_NAME = "key_parent_category_name";
    public static final String KEY_CATEGORY_TAG_TYPE = "key_category_tag_type";

    private View mLoadingView;
    private View mRefreshView;
    private Button mRefreshButton;
    private View mFooterLoadingView;
    private HeaderHolder mHeaderHolder;
    /**
     * Handoff buffer between UI message 4, which fills it from the response, and UI message 1,
     * which passes it to the adapter and then empties it.
     */
    public List<MV> mSpecialItems;
    private ListView mListView;
    /**
     * When this is 0 the hot-word header may be shown; when it is not 0, clicking an item adds the
     * parent category name to the statistics path.
     */
    private int mParentCategoryId = 0;
    private MvSelectAdapter mAdapter;
    private CategoryBroadcastReceiver mCategoryBroadcastReceiver;
    /**
     * Set by CategoryBroadcastReceiver when a different category arrives; read and reset in
     * onFragmentResume, so the reload is deferred until the fragment is resumed.
     */
    private boolean mNeedUpdateOnResume = false;
    private String mCategoryName;
    private String mParentCategoryName;
    private String mCategoryIds;
    private String source;

    /**
     * Page index passed to the list request; a non-empty reply increments it, and an error or an
     * empty reply decrements it.
     */
    private int mCurrentPage = 1;
    /**
     * Sort order sent with each request; onItemClick labels 2 as new and 1 as hot, and the
     * hot-word header is shown only for 2.
     */
    private int mCurrentSortType = 2;
    private int mTagType = 0;

    /**
     * Together with mIsLoaded, mIsLoading and mIsNoMoreData, this decides what refreshAll shows
     * and whether scrolling may request another page.
     */
    private boolean mIsLoadedError = false;
    private boolean mIsLoaded = false;
    private boolean mIsLoading = false;
    private boolean mIsNoMoreData = false;

    private String mSavePath;
    private ImageLoader2 mImageLoader;
    private View mHeaderHotWordsView;
    private View mHeaderView;
    private View mPlayingBarFooterView;

    /**
     * Page size for each request, and the threshold that refreshAll uses to decide whether the
     * loading footer stays visible.
     */
    protected int mPageSize = 20;

    private ArrayList<String> mHotwords = new ArrayList<String>();

    private UIHandler mUIHandler;
    private WorkHandler mWorkHandler;
    /**
     * Starts as true so the first reload also fetches hot words; UI message 5 clears it and UI
     * message 6 sets it again, so a failed fetch is retried on the next reload.
     */
    private boolean isDownloadHotwordsError = true;

    /**
     * Total record count from the last successful reply; refreshAll compares it with mPageSize *
     * mCurrentPage.
     */
    private int mRecordCount = 0;
    /**
     * One request-parameter object, reused for every request; getMVClassList overwrites its fields
     * from the current state before each call.
     */
    private MVMainFragment.MvRequestParams mListType = new MVMainFragment.MvRequestParams();

    // 将热词提示隐藏
    private void hideHotWords() {
        if (mHeaderHotWordsView != null) {
            mHeaderHotWordsView.setVisibility(View.GONE);
        }
    }

    // 将热词提示显示出来
    private void showHotWords() {
        // The header is hidden first, so an empty keyword list leaves it hidden even if it was
        // visible earlier.
        mHeaderHotWordsView.setVisibility(View.GONE);

        if (mHeaderHotWordsView != null && mHotwords.size() > 0) {
            mHeaderHotWordsView.setVisibility(View.VISIBLE);
        }
    }

    /**
     * The header shows only in the default view: no parent category, and sort type 2. setHotWords
     * runs after the visibility is set because it fills nothing when the view is GONE.
     */
    private void handleHotWordsView() {
        if (mParentCategoryId == 0 && mCurrentSortType == 2) {
            showHotWords();
        } else {
            hideHotWords();
        }
        setHotWords(mHeaderHotWordsView, mHotwords);

    }

    /**
     * Reloads only if no page has loaded yet; either way refreshAll updates the views from the
     * current flags.
     */
    private void tryShow() {
        if (!mIsLoaded) {
            reloadAllData();
        }

        refreshAll();
    }

    /**
     * A forced reload used by the retry button and by a deferred category change; it clears the
     * list before it fetches again.
     */
    public void onRefresh() {
        reloadAllData();
        refreshAll();
    }

    @Override
    public void onFragmentResume() {
        super.onFragmentResume();

        // Applies a category change that CategoryBroadcastReceiver recorded while the fragment was
        // not in front.
        if (mNeedUpdateOnResume) {
            onRefresh();
            mNeedUpdateOnResume = false;
        }
        setMvCacheNotify();

        handleHotWordsView();
        handleRadioGroup();
    }

    private void handleRadioGroup() {
        if (mCurrentSortType == 2 || mCurrentSortType != 1) {
        }
    }

    /**
     * The default category name is set here, before onViewCreated, so the arguments there can be
     * compared with it.
     */
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        source = getSourcePath();

        // 默认分类
        mCategoryName = getResources().getString(R.string.default_mv_category);
        mListType.categoryName = mCategoryName;
    }

    /**
     * The title's download marker follows the cached MV count from ConfigManager: it shows when
     * the count is above 0 and hides otherwise.
     */
    private void setMvCacheNotify() {
        int allCount = ConfigManager.getInstance().getMvCacheCount();
        if (allCount > 0) {
            getTitleDelegate().setDownloadNotifyVisible(true);
        } else {
            getTitleDelegate().setDownloadNotifyVisible(false);
        }

    }

    @Override
    public void onResume() {
        super.onResume();

        setMvCacheNotify();
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return inflater.inflate(R.layout.fragment_mvtab, container, false);
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {

        super.onViewCreated(view, savedInstanceState);
        Bundle data = getArguments();
        String categoryName = data.getString(KEY_CATEGORY_NAME);
        // Arguments are used only when they name a category that is not empty and not the one
        // already set; otherwise the ids and parent fields keep their defaults.
        if (!TextUtils.isEmpty(categoryName) && !TextUtils.equals(mCategoryName, categoryName)) {
            mCategoryName = categoryName;
            mCategoryIds = data.getString(KEY_IDS);
            mParentCategoryId = data.getInt(KEY_PARENT_CATEGORY_ID, 0);
            mParentCategoryName = data.getString(KEY_PARENT_CATEGORY_NAME);
        }
        View title_layout = findViewById(R.id.common_title_layout);
        title_layout.setVisibility(View.VISIBLE);
        enableTitleDelegate();

        // The title's download button records a statistics event before it opens the download
        // manager.
        getTitleDelegate().setOnDownloadClickListener(new TitleDelegate.OnDownloadClickListener() {

            @Override
            public void onDownloadClick(View btn) {
                BackgroundServiceUtil.trace(new EasyTraceTask(getContext(),
                        EasyTraceItems.MV_DOWNLOAD_MANAGER_CLICK));
                startFragment(MVDownloadManagerFragment.class, null);
            }
        });
        // The search button opens search with an isFromMV flag that marks MV as the entry point.
        getTitleDelegate().setOnSearchClickListener(new TitleDelegate.OnSearchClickListener() {

            @Override
            public void onSearchClick(View v) {
                Bundle bundle = new Bundle();
                bundle.putBoolean("isFromMV", true);
                startFragmentFromRecent(SearchMainFragment.class, bundle);
            }
        });
        initDelegates();
        getTitleDelegate().setTitle(getContext().getString(R.string.mv_title));
        // 刷新按钮
        mRefreshView = view.findViewById(R.id.refresh_layout);
        mRefreshButton = (Button) view.findViewById(R.id.try_now);
        // The retry button under the error view runs a full reload.
        mRefreshButton.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                onRefresh();
            }
        });
        // 播放条占位
        initPlayingBarFooterView();

        // 图片加载
        mSavePath = PathConstants.MV_IMAGE_PATH;
        mImageLoader = new ImageLoader2(getActivity(), mSavePath);

        mLoadingView = view.findViewById(R.id.loading_layout);

        mListView = (ListView) view.findViewById(R.id.listview);
        // The loading view shows as soon as the list exists; showContent or showRefresh replaces
        // it later.
        showLoading();

        mAdapter = new MvSelectAdapter(getActivity(), mImageLoader);

        // 初始化吧条和热词提示的headerView
        mHeaderView = findViewById(R.id.header_layout);

        // The hot-word view is inflated with the list as its layout parent, then placed inside a
        // new LinearLayout, and that wrapper becomes the list header.
        mHeaderHotWordsView = getLayoutInflater().inflate(R.layout.mv_special_header_hotwords, mListView, false)
                .findViewById(R.id.hotwords_layout);

        // The wrapper stays attached as the header even while the hot-word view inside it is GONE.
        LinearLayout hotWordsHeaderParent = new LinearLayout(getActivity());
        hotWordsHeaderParent.addView(mHeaderHotWordsView);

        mHeaderHolder = new HeaderHolder(mHeaderView);

        // Header and footers are added before setAdapter; the list then has one header and two
        // footers, and onScroll and onItemClick count on that.
        mListView.addHeaderView(hotWordsHeaderParent);
        mFooterLoadingView = getFooterView();
        mListView.addFooterView(mFooterLoadingView);
        mListView.addFooterView(mPlayingBarFooterView);
        mListView.setAdapter(mAdapter);
        // The scroll listener does two jobs: it starts paging near the end of the list, and it
        // pauses or resumes image loading by scroll speed.
        mListView.setOnScrollListener(new ScrollSpeedListener() {

            @Override
            public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {
                super.onScroll(view, firstVisibleItem, visibleItemCount, totalItemCount);
                // Example with 20 items and 3 extra views, where totalItemCount is 23:
                // firstVisibleItem 15 plus 6 visible gives 21, which is more than 20, so the next
                // page is requested.
                int extraViewCount = mListView.getHeaderViewsCount() + mListView.getFooterViewsCount();
                // When the total equals the extra views, the adapter is empty, and no paging
                // starts from scroll.
                if (extraViewCount != totalItemCount && firstVisibleItem + visibleItemCount > totalItemCount
                        - extraViewCount) {
                    if (!mIsNoMoreData && !mIsLoading) {
                        loadMore();
                    }
                }

            }

            @Override
            public void onSpeedStateChanged(int slowOrFastorMiddleState) {
                // Speed state 2 pauses image loading and state 1 resumes it; any other state
                // changes nothing.
                if (slowOrFastorMiddleState == 2) {
                    mImageLoader.pause();
                } else if (slowOrFastorMiddleState == 1) {
                    mImageLoader.resume();
                }
            }
        });
        mListView.setOnItemClickListener(this);
        mListView.setDividerHeight(0);

        // Cached keywords are shown at once. isDownloadHotwordsError is not changed, so the first
        // reload still asks the network.
        initHotwords();
        // The loading footer starts hidden; refreshAll shows it again once there are enough items.
        removeFootView();
    }

    private void initHotwords() {
        MvHotwordsProtocol mvHotwordsProtocol = new MvHotwordsProtocol();
        // Reads the locally cached hot-word result with no network call; a null result leaves
        // mHotwords as it is.
        HotwordsResult response = mvHotwordsProtocol.loadCachedHotwords();
        if (response != null) {
            mHotwords.clear();
            mHotwords.addAll(response.getKeywords());
        }
        handleHotWordsView();
    }

    private void initPlayingBarFooterView() {
        mPlayingBarFooterView = ((LayoutInflater) getContext().getSystemService(
                Context.LAYOUT_INFLATER_SERVICE)).inflate(R.layout.song_bar_footer, null);
    }

    /**
     * Inflates the footer that shows while the next page loads; it is added to the list once and
     * later only shown or hidden.
     */
    private View getFooterView() {
        return ((LayoutInflater) getContext().getSystemService(Context.LAYOUT_INFLATER_SERVICE)).inflate(
                R.layout.vw_list_loading, null);
    }

    private void addFootView() {
        mFooterLoadingView.setVisibility(View.VISIBLE);
    }

    private void removeFootView() {
        mFooterLoadingView.setVisibility(View.GONE);
    }

    /**
     * onActivityCreated calls tryShow only after both handlers exist, because reloadAllData does
     * nothing while mWorkHandler is null.
     */
    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        // UIHandler is created with no looper argument, so it binds to the calling thread's
        // looper, which is the main thread here.
        mUIHandler = new UIHandler(this);
        mWorkHandler = new WorkHandler(getWorkLooper(), this);
        tryShow();
        // Category changes come as local broadcasts with ACTION_UPDATE_CATEGORY; onDestroy
        // unregisters this receiver.
        mCategoryBroadcastReceiver = new CategoryBroadcastReceiver();
        IntentFilter intentFilter = new IntentFilter();
        intentFilter.addAction(ACTION_UPDATE_CATEGORY);
        intentFilter.addCategory(Intent.CATEGORY_DEFAULT);
        LocalBroadcastManager localBroadcastManager = LocalBroadcastManager.getInstance(getActivity());
        localBroadcastManager.registerReceiver(mCategoryBroadcastReceiver, intentFilter);
    }

    /**
     * Returns false and tells the user why when there is no network (a toast) or when the app is
     * not in online mode (a dialog); it returns true only if both checks pass.
     */
    private boolean checkNetwork() {
        boolean netIsOk = true;
        if (!NetworkUtil.isNetworkAvailable(getContext())) {
            showToast(R.string.net_error_msg);
            netIsOk = false;
        } else if (!AppConfig.isOnlineMode()) {
            netIsOk = false;
            NetworkUtil.showOfflineModeDialog(getContext());
        }
        return netIsOk;
    }

    @Override
    public void onDestroyView() {

        mImageLoader.stop();
        mImageLoader.resume();
        super.onDestroyView();
    }

    @Override
    public void onDestroy() {
        // Unregisters only when onActivityCreated has created the receiver.
        if (mCategoryBroadcastReceiver != null) {
            LocalBroadcastManager.getInstance(getActivity()).unregisterReceiver(mCategoryBroadcastReceiver);
        }
        super.onDestroy();
    }

    /**
     * The list view is not hidden here, so items already loaded stay visible under the loading
     * view.
     */
    public void showLoading() {
        mLoadingView.setVisibility(View.VISIBLE);
        mRefreshView.setVisibility(View.INVISIBLE);
    }

    /**
     * Used when refreshAll finds mIsLoadedError set; the list is hidden and only the retry layout
     * is left.
     */
    public void showRefresh() {
        mRefreshView.setVisibility(View.VISIBLE);
        mListView.setVisibility(View.GONE);
        mLoadingView.setVisibility(View.GONE);
    }

    public void showContent() {

        mListView.setVisibility(View.VISIBLE);
        mRefreshView.setVisibility(View.GONE);
        mLoadingView.setVisibility(View.GONE);
    }

    /**
     * Renders state and fetches nothing. On error it shows the retry view; otherwise it sets the
     * footer, the category button text and the list refresh from the paging fields.
     */
    private void refreshAll() {

        if (mIsLoadedError) {
            showRefresh();
        } else {

            // The footer is first set from mIsNoMoreData alone; the checks below can then only
            // turn it on again.
            if (mIsNoMoreData) {
                mFooterLoadingView.setVisibility(View.GONE);
            } else {
                mFooterLoadingView.setVisibility(View.VISIBLE);
            }
            if (!TextUtils.isEmpty(mCategoryName)) {
                mHeaderHolder.categoryButton.setText(mCategoryName);
            }

            // On page 1 the footer shows when the adapter already holds a full page. Later pages
            // compare the total, so a record count of 45 on page 2 keeps it, because 45 is more
            // than 2 * 20 = 40.
            if (mCurrentPage == 1) {
                if (mAdapter.getCount() >= mPageSize) {
                    addFootView();
                }
            } else if (mRecordCount > mPageSize * mCurrentPage) {
                addFootView();
            }
            ListViewUtil.refresh(mListView);
        }
    }

    /**
     * Resets every paging flag and empties the adapter before it queues new work, so stale pages
     * cannot mix with the new category or sort.
     */
    private void reloadAllData() {
        if (mWorkHandler != null) {

            mIsLoaded = false;
            mIsLoadedError = false;

            mIsNoMoreData = false;
            // The next list request uses this value as its page argument; only a non-empty reply
            // increments it.
            mCurrentPage = 0;
            mAdapter.clearData();
            mAdapter.notifyDataSetChanged();

            // With no network, nothing is queued and mIsLoadedError is set, so the refreshAll that
            // follows shows the retry view.
            if (NetworkUtil.isNetworkAvailable(getContext())) {
                // Hot words are fetched again only if no fetch has succeeded since the last
                // failure.
                if (isDownloadHotwordsError) {
                    mWorkHandler.removeMessages(2);
                    mWorkHandler.sendEmptyMessage(2);
                }

                // Removing pending message 1 before sending it keeps at most one list request
                // queued.
                mWorkHandler.removeMessages(1);
                mWorkHandler.sendEmptyMessage(1);
                showLoading();
            } else {
                mIsLoadedError = true;
            }
        }
    }

    /**
     * Queues the next page only; the no-more-data check in WorkHandler stops requests after the
     * end is reached.
     */
    private void loadMore() {
        if (mWorkHandler != null) {
            mWorkHandler.removeMessages(1);
            mWorkHandler.sendEmptyMessage(1);
        }
    }

    /**
     * Runs on the work thread. A reply counts as success only when it is present, marked
     * successful and holds at least one keyword; anything else ends in UI message 6.
     */
    private void getHotwords() {
        MvHotwordsProtocol mvHotwordsProtocol = new MvHotwordsProtocol();
        HotwordsResult response = mvHotwordsProtocol.requestHotwords();
        if (response != null && response.isSuccess() && response.getKeywords().size() > 0) {
            Message message = new Message();
            message.obj = response;
            message.what = 5;
            mUIHandler.removeMessages(5);
            mUIHandler.sendMessage(message);
        } else {
            // 热词请求不到
            mUIHandler.removeMessages(6);
            // Message 6 only marks the fetch as failed, so the keywords shown from the cache stay
            // in place.
            mUIHandler.sendEmptyMessage(6);
        }
    }

    // 网路请求mv分类列表
    private void getMVClassList() {
        // mAdapter is set in onViewCreated, so in practice the request goes ahead whenever
        // mIsNoMoreData is false.
        if (mAdapter == null || !mIsNoMoreData) {
            mIsLoading = true;
            MvListProtocol mvClassProtocol = new MvListProtocol(getContext(), source);
            mListType.sortType = mCurrentSortType;
            mListType.categoryName = mCategoryName;
            mListType.categoryIds = mCategoryIds;
            mListType.parentCategoryId = mParentCategoryId;
            mListType.categoryTagType = mTagType;
            // This is a blocking call on the work thread. source also goes to the protocol, and
            // onItemClick overwrites it, so later requests send the path of the last clicked item.
            MvListResult mvResponse = mvClassProtocol.requestList(mListType, mCurrentPage, mPageSize);
            // On failure the page counter is moved back and UI message 2 is sent; UI message 1
            // then follows, and refreshAll shows the retry view because mIsLoadedError is set.
            if (mvResponse == null || mvResponse.isError()) {
                mIsLoaded = false;
                mIsLoadedError = true;
                mCurrentPage--;
                // 数据请求失败
                mUIHandler.sendEmptyMessage(2);
            } else {

                // 判断返回数据是否为空
                if (mvResponse == null || mvResponse.isError()
                        || (mvResponse.getMvList() != null && mvResponse.getMvList().size() != 0)) {
                    // 读取到了数据开始往后去推
                    mRecordCount = mvResponse.getRecordCount();
                    // Only a reply with at least one item moves the page forward and marks the
                    // data as loaded.
                    mCurrentPage++;
                    mIsLoaded = true;
                    mIsLoadedError = false;

                    // 成功
                    Message message = new Message();
                    message.obj = mvResponse;
                    message.what = 4;
                    mUIHandler.removeMessages(4);
                    mUIHandler.sendMessage(message);
                } else {
                    // 返回数据为空，表示没有更多数据
                    mIsNoMoreData = true;
                    // An empty list in a reply without error ends paging: mIsNoMoreData stops
                    // further requests and makes refreshAll hide the footer.
                    mCurrentPage--;
                    mUIHandler.sendEmptyMessage(3);
                }
            }
        }
    }

    /**
     * Plays the clicked entry only when the network is available and the app is in online mode;
     * otherwise it shows a message or the offline dialog.
     */
    @Override
    public void onItemClick(AdapterView<?> arg0, View arg1, int position, long arg3) {
        if (!NetworkUtil.isNetworkAvailable(getContext())) {
            KugouApplication.showMsg(getContext().getString(R.string.net_error_msg));
        } else if (!AppConfig.isOnlineMode()) {
            NetworkUtil.showOfflineModeDialog(getContext());
        } else {
            int count = mAdapter.getCount();
            // The one header shifts positions by 1, so clicking the header gives -1 and clicking a
            // footer gives count or more; both fall outside the check below.
            int i = position - mListView.getHeaderViewsCount();
            if (i != -1 && i != count && i < count) {
                MvPlayHelper mvOperator = new MvPlayHelper(this);

                // Sort type 2 maps to the new label and 1 to the hot label; any other value leaves
                // the label empty.
                String newOrHot = "";
                if (mCurrentSortType == 2) {
                    newOrHot = getString(R.string.mv_special_sortby_new);
                } else if (mCurrentSortType == 1) {
                    newOrHot = getString(R.string.mv_special_sortby_hot);
                }
                String parentCat = "";
                if (mParentCategoryId != 0) {
                    parentCat = mParentCategoryName + "/";
                }
                // Example with a parent category set: the path is "/" + MV title + "/" + parent
                // name + "/" + category name + "/" + sort label. With no parent, the parent
                // segment and its slash are left out.
                source = "/" + getString(R.string.mv_title) + "/" + parentCat + mCategoryName + "/" + newOrHot;
                LogUtil.d("AlexW", "统计路径更新-----" + source);
                // The whole adapter list and the item index are passed, so playback starts at the
                // clicked entry inside the full list.
                mvOperator.playMvs(mAdapter.getData(), source, i);
            }
        }
    }

    /**
     * Runs on the main thread. A weak reference plus the isAlive check makes messages that arrive
     * after the fragment is gone do nothing.
     */
    private static class UIHandler extends Handler {
        private final WeakReference<MVTabFragment> fragmentRef;

        public UIHandler(MVTabFragment fragment) {
            fragmentRef = new WeakReference<MVTabFragment>(fragment);
        }

        @Override
        public void handleMessage(Message msg) {
            MVTabFragment fragment = fragmentRef.get();
            if (fragment == null || !fragment.isAlive()) {
                return;
            }

            // Message 4 stores a successful page, messages 2 and 3 only pass control on, and all
            // three end in message 1. Message 5 applies new hot words and message 6 records a
            // failed fetch.
            switch (msg.what) {
                case 4:
                    MvListResult specialObj = (MvListResult) msg.obj;
                    // The footer is hidden before the new items are added; refreshAll under
                    // message 1 decides again whether it should show.
                    fragment.removeFootView();

                    if (specialObj != null && specialObj.getMvList() != null && specialObj.getMvList().size() > 0) {
                        fragment.mSpecialItems = specialObj.getMvList();
                    }

                    fragment.showContent();
                    // 调新增或者累加
                    fragment.mUIHandler.removeMessages(1);
                    // Message 1 is sent rather than called directly; removing pending copies first
                    // means one append and refresh per batch.
                    fragment.mUIHandler.sendEmptyMessage(1);
                    break;
                case 2:
                case 3:
                    fragment.mUIHandler.removeMessages(1);
                    fragment.mUIHandler.sendEmptyMessage(1);
                    break;
                case 1:
                    // The buffer is emptied after the adapter takes it, so the message 1 that
                    // follows an error or empty reply adds nothing again.
                    if (fragment.mSpecialItems != null && fragment.mSpecialItems.size() != 0) {
                        fragment.mAdapter.addData(fragment.mSpecialItems);
                        fragment.mAdapter.notifyDataSetChanged();
                        fragment.mSpecialItems.clear();
                    }
                    // Loading ends only here, after the append, so the scroll listener cannot
                    // request a new page while one is still being delivered.
                    fragment.mIsLoading = false;
                    fragment.refreshAll();
                    break;
                case 5:
                    // 成功获取热词
                    HotwordsResult response = (HotwordsResult) msg.obj;
                    if (response != null) {
                        fragment.mHotwords.clear();
                        fragment.mHotwords.addAll(response.getKeywords());
                    }
                    // After a success, later reloads skip the hot-word request.
                    fragment.isDownloadHotwordsError = false;
                    fragment.handleHotWordsView();
                    break;
                case 6:
                    // 热词请求不到
                    fragment.isDownloadHotwordsError = true;
                    // The failure flag makes the next reloadAllData try the hot-word request
                    // again.
                    break;
                default:
                    break;
            }
        }
    }

    /**
     * Runs on the work looper and carries the blocking network calls: message 1 loads a page of
     * the list and message 2 loads hot words.
     */
    private static class WorkHandler extends Handler {

        private final WeakReference<MVTabFragment> fragmentRef;

        public WorkHandler(Looper looper, MVTabFragment fragment) {
            super(looper);
            fragmentRef = new WeakReference<MVTabFragment>(fragment);
        }

        @Override
        public void handleMessage(Message msg) {
            final MVTabFragment fragment = fragmentRef.get();
            if (fragment == null || !fragment.isAlive()) {
                return;
            }
            // This is called before every message, so both requests go through it before they
            // reach the network.
            fragment.waitForFragmentFirstStart();

            switch (msg.what) {
                case 1:

                    // A page request queued before the end was detected is dropped here, so no UI
                    // message follows it.
                    if (fragment.mIsNoMoreData) {
                        LogUtil.d("BLUE", "work get no more data");
                        return;
                    }
                    LogUtil.d("BLUE", "work get special data page: " + (fragment.mCurrentPage + 1));
                    fragment.getMVClassList();
                    break;

                case 2:
                    fragment.getHotwords();
                    break;
                default:
                    break;
            }
        }
    }

    /**
     * Holds the category button and the sort radio group from the fragment's own layout; this view
     * is not a list header.
     */
    private class HeaderHolder {

        public HeaderHolder(View v) {
            categoryButton = (Button) v.findViewById(R.id.main_mv_special_category);
            categoryButton.setOnClickListener(new View.OnClickListener() {

                @Override
                public void onClick(View v) {
                    BackgroundServiceUtil.trace(new EasyTraceTask(getContext(),
                            EasyTraceItems.MV_CATEGORY_CLICK));
                    // The category picker opens only when checkNetwork passes, and it receives the
                    // current category name so that it can mark it.
                    if (checkNetwork()) {
                        Bundle bundle = new Bundle();
                        bundle.putString("category_key", mCategoryName);
                        startFragment(MVCategoryFragment.class, bundle);
                    }
                }
            });
            sortRadioGroup = (RadioGroup) v.findViewById(R.id.main_mv_special_sort_tab_group);
            // 设置新、热
            ((RadioButton) sortRadioGroup.getChildAt(0)).setText(R.string.mv_special_sortby_new);
            ((RadioButton) sortRadioGroup.getChildAt(1)).setText(R.string.mv_special_sortby_hot);
        }

        public Button categoryButton;
        public RadioGroup sortRadioGroup;
    }

    /**
     * Records a category change; the reload is deferred to onFragmentResume.
     */
    private class CategoryBroadcastReceiver extends BroadcastReceiver {

        @Override
        public void onReceive(Context context, Intent intent) {
            // 只有当用户选择了不同的分类的时候，才去更新界面
            String category = intent.getStringExtra(KEY_CATEGORY_NAME);
            // A new, non-empty category resets the sort to 2 and takes its ids and tag type from
            // the extras. Repeating the same category clears the pending update instead.
            if (!TextUtils.isEmpty(category) && !TextUtils.equals(mCategoryName, category)) {
                mNeedUpdateOnResume = true;
                mCategoryName = category;
                mCategoryIds = intent.getStringExtra(KEY_IDS);
                mCurrentSortType = 2;
                mTagType = intent.getIntExtra(KEY_CATEGORY_TAG_TYPE, 0);
            } else {
                mNeedUpdateOnResume = false;
            }
            // The parent id and name are replaced on every broadcast, even when the category is
            // unchanged; a missing parent id becomes 0.
            mParentCategoryId = intent.getIntExtra(KEY_PARENT_CATEGORY_ID, 0);
            mParentCategoryName = intent.getStringExtra(KEY_PARENT_CATEGORY_NAME);
        }

    }

    /**
     * 热词放置
     */
    public void setHotWords(View v, ArrayList<String> ketywords) {
        // Fills nothing when the view is missing or GONE or the list is empty, so
        // handleHotWordsView must set visibility before it calls this.
        if (v != null && v.getVisibility() != View.GONE && ketywords != null && ketywords.size() >= 1) {
            View myTableLayout = v.findViewById(R.id.hotwords_keyword_table);

            if (myTableLayout != null && myTableLayout instanceof ViewGroup) {
                ViewGroup viewContainer = (ViewGroup) myTableLayout;

                int childCount = viewContainer.getChildCount();

                for (int i = 0; i < childCount; i++) {
                    // Each direct child of the table is taken as a row ViewGroup whose children
                    // are the keyword cells.
                    ViewGroup views = (ViewGroup) viewContainer.getChildAt(i);

                    int items = views.getChildCount();

                    for (int j = 0; j < items; j++) {
                        LinearLayout layout = (LinearLayout) views.getChildAt(j).findViewById(R.id.lL_hb_clearance);

                        // Cells are numbered row by row: with 4 cells in each row, cell 2 of row 1
                        // gets index 1 * 4 + 2 = 6.
                        int index = i * items + j;

                        // The padding depends only on the cell's position, so it is set even for
                        // cells that get no keyword.
                        getPaddingType(index, layout);

                        TextView textview = (TextView) layout.findViewById(R.id.keywordname);

                        // Extra keywords beyond the number of cells are never shown; a cell with
                        // no keyword or an empty one is made INVISIBLE, so it keeps its space in
                        // the grid.
                        if (index < ketywords.size() && !TextUtils.isEmpty(ketywords.get(index))) {
                            textview.setVisibility(View.VISIBLE);
                            textview.setText(ketywords.get(index));
                            textview.setBackgroundResource(R.drawable.kg_selector_new_hot_search_ll_hb_bg);
                            textview.setOnClickListener(this);
                        } else {
                            // Cells that are not filled keep any click listener set before, but
                            // they cannot be clicked while invisible.
                            textview.setVisibility(View.INVISIBLE);
                        }
                    }
                }
            }
        }
    }

    /**
     * Sets padding as left, top, right, bottom for an assumed grid of 8 cells in 4 columns. The
     * 1-pixel padding lets the background show through as lines.
     */
    protected void getPaddingType(int index, LinearLayout ll) {
        // 热词的显示,行数，一行的列数，等同于右边的背景线
        int count = 8; // (一行Item列数) * （Item显示行数）;
        int column = 4;

        int item = count / column;
        // Trace for 8 and 4, which gives 2 rows: index 7 gets (1,1,1,1); indexes 4 to 6 get
        // (1,1,0,1); index 3 gets (1,1,1,0); indexes 0 to 2 get (1,1,0,0).
        if (index + 1 == count && (count == 1 || (index + 1) % column == 0)) {
            ll.setPadding(1, 1, 1, 1);
        } else if (index / column + 1 == item) {
            // 最后一行，去掉后背景线，显示3边
            ll.setPadding(1, 1, 0, 1);
        } else if ((index + 1) % column == 0) {
            // 最右一列，去掉右边背景线
            ll.setPadding(1, 1, 1, 0);
        } else {
            ll.setPadding(1, 1, 0, 0);
        }
    }

    /**
     * 热词点击
     */
    @Override
    public void onClick(View v) {
        // Only keyword TextViews from setHotWords are set to call this handler, so any other view
        // is ignored.
        if (v instanceof TextView) {
            // The offline dialog appears only when offline mode is on while the network is
            // available; in every other case the search goes ahead.
            if (ConnectivityUtil.isOfflineMode(getContext()) && NetworkUtil.isNetworkAvailable(getContext())) {
                NetworkUtil.showOfflineModeDialog(getActivity());
            } else {
                TextView item = (TextView) v;
                // 记录热词被查询的次数
                HotwordClickTask.trace(item.getText().toString());
                // The click is recorded with the text before trimming, but the search uses the
                // trimmed text, and text that is empty after trimming starts no search.
                String queryTemp = item.getText().toString().trim();

                if (!TextUtils.isEmpty(queryTemp)) {
                    query(queryTemp);
                }
            }
        }
    }

    // 热词查询
    private void query(String keyword) {
        // Opens search with the keyword already filled in and an input type of 3, marked as coming
        // from MV, like the search button in the title.
        Bundle b = new Bundle();
        b.putString("search_key", keyword);
        b.putInt("search_inputtype", 3);
        b.putBoolean("isFromMV", true);
        startFragment(SearchMainFragment.class, b);
    }
}
