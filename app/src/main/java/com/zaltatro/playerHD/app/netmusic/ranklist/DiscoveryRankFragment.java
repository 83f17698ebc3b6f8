/*
 * Shows the ranking list grid and opens a rank's song list when a tile is tapped. Loading starts
 * only after loadData has set visiblePending and onActivityCreated has set created; refreshIfReady
 * checks both flags. requestRankList posts a query to WorkHandler, which runs on the work looper.
 * fetchRankList calls RankingListProtocol there and sets dataLoaded and loadFailed, then posts to
 * UiHandler. On the UI thread, UiHandler binds rankItems into the adapter, and updateView picks
 * the content, retry or loading state from the two flags.
 */
package com.zaltatro.playerHD.app.netmusic.ranklist;

import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;

import com.zaltatro.android.app.config.AppConfig;
import com.zaltatro.android.common.widget.KGGridListView;
import com.zaltatro.common.constant.PathConstants;
import com.zaltatro.common.network.PageInfo;
import com.zaltatro.common.statistics.StatisticsReporter;
import com.zaltatro.common.statistics.entity.StatisticsData;
import com.zaltatro.common.utils.ListViewUtil;
import com.zaltatro.common.utils.LogUtil;
import com.zaltatro.common.utils.NetworkUtil;
import com.zaltatro.common.volley.toolbox.ImageLoader2;
import com.zaltatro.framework.statistics.easytrace.task.TraceCategoryTask;
import com.zaltatro.framework.statistics.realtime.RealtimeStatTask;
import com.zaltatro.playerHD.R;
import com.zaltatro.playerHD.app.netmusic.base.DiscoveryBaseFragment;
import com.zaltatro.playerHD.app.netmusic.bills.rankinglist.RankInfo;
import com.zaltatro.playerHD.app.netmusic.bills.rankinglist.RankingSongListFragment;
import com.zaltatro.playerHD.app.netmusic.bills.rankinglist.protocol.RankingListProtocol;
import com.zaltatro.android.netmusic.discovery.ui.ScrollSpeedListener;

import java.lang.ref.WeakReference;
import java.util.ArrayList;

public class DiscoveryRankFragment extends DiscoveryBaseFragment {

    /**
     * The WHAT_ codes with view names go to UiHandler, and WHAT_QUERY_RANKING_LIST goes to
     * WorkHandler. Sharing the value 1 causes no clash because each handler has its own queue.
     */
    private static final int WHAT_NOTIFY_DATA_CHANGED = 1;

    private static final int WHAT_LOADING_VIEW = 2;

    private static final int WHAT_FAIL_VIEW = 3;

    private static final int WHAT_CONTENT_VIEW = 4;

    private static final int WHAT_QUERY_RANKING_LIST = 1;

    /**
     * Used in the adapter's source path, in each rank's song_source argument and as
     * key_custom_identifier.
     */
    private String sourcePrefix = "排行榜";

    private ArrayList<RankInfo> rankItems = null;

    private RankAdapter rankAdapter;
    private KGGridListView listView;
    private UiHandler uiHandler = null;
    private WorkHandler workHandler = null;
    /**
     * True from onActivityCreated until onDestroy. refreshIfReady waits for it because the
     * handlers are created in the same step.
     */
    private boolean created = false;

    /**
     * Set by loadData and cleared once refreshIfReady has acted on it.
     */
    private boolean visiblePending = false;

    /**
     * dataLoaded and loadFailed together choose the state in updateView. When both are false, the
     * loading view is shown.
     */
    private boolean dataLoaded = false;

    private boolean loadFailed = false;

    private ImageLoader2 requestQueue;

    /**
     * Runs three checks in order: network available, online mode, and a position tag on the view.
     * The first failed check stops the click. The position tag indexes the adapter items directly,
     * so the header view is not counted.
     */
    private View.OnClickListener itemClickListener = new View.OnClickListener() {
        @Override
        public void onClick(View view) {
            if (!NetworkUtil.isNetworkAvailable(getApplicationContext())) {
                showToast(R.string.kg_no_available_network);
                return;
            }
            if (!AppConfig.isOnlineMode()) {
                NetworkUtil.showOfflineModeDialog(getHostContext());
                return;
            }
            if ((view == null) || (view.getTag(R.id.kg_list_item_pos) == null)) {
                return;
            }
            int position = ((Integer) view.getTag(R.id.kg_list_item_pos)).intValue();
            TraceCategoryTask.trace(((RankInfo) rankAdapter.getItem(position)).getName(), getSourcePath());
            Bundle args = new Bundle();
            args.putString("rank_name", ((RankInfo) rankAdapter.getItem(position)).getName());
            args.putInt("rank_id", ((RankInfo) rankAdapter.getItem(position)).getId());
            args.putInt("rank_type", ((RankInfo) rankAdapter.getItem(position)).getType());
            args.putInt("depend_id", ((RankInfo) rankAdapter.getItem(position)).getDependId());
            args.putInt("depend_type", ((RankInfo) rankAdapter.getItem(position)).getDependType());
            args.putString("song_source", sourcePrefix + "/" + ((RankInfo) rankAdapter.getItem(position)).getName());
            args.putString("list_image_url", ((RankInfo) rankAdapter.getItem(position)).getListImageUrl());
            args.putString("detail_image_url", ((RankInfo) rankAdapter.getItem(position)).getDetailImageUrl());
            args.putString("rank_description_intro", ((RankInfo) rankAdapter.getItem(position)).getDescription());
            // Writes the identifier into this fragment's own arguments, not into the args passed
            // to RankingSongListFragment.
            getArguments().putString("key_custom_identifier", sourcePrefix);
            startFragment(RankingSongListFragment.class, args);
        }
    };

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return inflater.inflate(R.layout.kg_netmusic_rank_main_fragment, container, false);
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // A new image loader is created for each view; onDestroyView cancels and releases it.
        requestQueue = new ImageLoader2(getActivity(), PathConstants.IMAGE_CACHE_DIR);

        listView = ((KGGridListView) view.findViewById(R.id.content_list));
        // An empty spacer header whose height comes from a dimension resource. The false argument
        // makes it not selectable.
        listView.addHeaderView(createHeaderView(), null, false);

        rankAdapter = new RankAdapter(this, getSourcePath() + "/" + sourcePrefix, requestQueue);


        rankAdapter.setOnItemClickListener(itemClickListener);

        // Speed state 1 pauses image requests and speed state 2 resumes them. Any other state
        // leaves the loader as it is.
        listView.setOnScrollListener(new ScrollSpeedListener() {
            @Override
            public void onSpeedStateChanged(int speedState) {
                if (speedState == 2) {
                    requestQueue.resume();
                } else if (speedState == 1) {
                    requestQueue.pause();
                }
            }
        });
        listView.setGridAdapter(rankAdapter, KGGridListView.GridLayoutMode.GRID);
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);

        setInvokeFragmentFirstStartBySelf();

        // Both handlers exist before created is set. requestRankList returns early while
        // workHandler is null.
        this.uiHandler = new UiHandler(this);
        this.workHandler = new WorkHandler(getWorkLooper(), this);
        this.created = true;
        refreshIfReady();
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        this.created = false;
    }

    /**
     * dataLoaded takes priority over loadFailed. If neither is set, the loading view is shown.
     */
    private void updateView() {
        if (this.dataLoaded) {
            this.rankAdapter.notifyDataSetChanged();
            ListViewUtil.refresh(this.listView);
            showContent();
        } else if (this.loadFailed) {
            showRefresh();
        } else
            showLoading();
    }

    @Override
    protected void onChangeLandscape() {
        LogUtil.d("dev_tag", "排行版切换横竖屏");
        super.onChangeLandscape();
        onLandscapeLayout();
    }

    private void onLandscapeLayout() {
    }

    @Override
    protected void onChangePortrait() {
        super.onChangePortrait();
    }

    @Override
    public void loadData() {
        this.visiblePending = true;
        refreshIfReady();
    }

    /**
     * If loadData runs before onActivityCreated, created is still false and nothing happens;
     * onActivityCreated then calls this again and it proceeds. Once data is loaded, only the view
     * is refreshed and no new request is made.
     */
    private void refreshIfReady() {
        if (!this.visiblePending || !this.created) {
            return;
        }
        if (!this.dataLoaded) {
            this.requestRankList();
        }
        this.visiblePending = false;
        this.updateView();
    }

    private boolean loading = false;

    /**
     * Does nothing while a fetch is running or before workHandler exists. It resets both flags and
     * clears the adapter. With no network it marks the load as failed without posting. Removing
     * any queued query first keeps at most one pending.
     */
    private void requestRankList() {
        if (loading || workHandler == null) {
            return;
        }
        this.dataLoaded = false;
        this.loadFailed = false;
        this.rankAdapter.clearData();
        if (NetworkUtil.isNetworkAvailable(getHostContext())) {

            workHandler.removeMessages(WHAT_QUERY_RANKING_LIST);
            workHandler.sendEmptyMessage(WHAT_QUERY_RANKING_LIST);
        } else
            this.loadFailed = true;
    }

    /**
     * Calling updateView right away shows the loading view, or the retry view at once when
     * offline.
     */
    @Override
    public void retry() {
        this.requestRankList();
        this.updateView();
    }

    /**
     * Runs on the work looper thread, and the request call blocks that thread. The loading message
     * is posted before the request. The result counts as a success only if the list is non-empty,
     * reported as stat state 1; otherwise it is reported as state 0. The loading flag guards
     * requestRankList against overlapping fetches.
     */
    private void fetchRankList() {
        loading = true;
        RankingListProtocol rankingListProtocol = new RankingListProtocol(getHostContext());
        if (this.rankItems != null && this.rankItems.size() > 0) {
            this.rankItems.clear();
        }
        this.uiHandler.sendEmptyMessage(WHAT_LOADING_VIEW);
        this.rankItems = rankingListProtocol.request();
        waitForFragmentFirstStart();
        if (this.rankItems != null && this.rankItems.size() > 0) {
            reportRankStat(1, rankingListProtocol.getPageInfo());

            this.dataLoaded = true;
            this.loadFailed = false;
            // Drops any notify still queued, so only one bind is pending.
            this.uiHandler.removeMessages(WHAT_NOTIFY_DATA_CHANGED);
            this.uiHandler.sendEmptyMessage(WHAT_NOTIFY_DATA_CHANGED);
            this.uiHandler.sendEmptyMessage(WHAT_CONTENT_VIEW);
        } else {
            reportRankStat(0, rankingListProtocol.getPageInfo());
            this.dataLoaded = false;
            this.loadFailed = true;
            this.uiHandler.sendEmptyMessage(WHAT_FAIL_VIEW);
        }
        loading = false;
    }

    /**
     * Runs on the UI thread through UiHandler. A null or empty rankItems leaves the adapter as it
     * is.
     */
    private void bindRankList() {
        if (this.rankItems == null || this.rankItems.size() == 0) {
            return;
        }
        if (this.rankAdapter != null) {
            this.rankAdapter.setData(this.rankItems);
        }

        this.rankItems.clear();
        if (this.listView.getAdapter() == null)
            this.listView.setAdapter(this.rankAdapter);
    }

    /**
     * A plain View with fixed height that pads the top of the grid.
     */
    private View createHeaderView() {
        int heigth = getHostContext().getResources().getDimensionPixelSize(R.dimen.kg_netmusic_main_content_padding_top_height);
        View emptyHead = new View(getHostContext());
        emptyHead.setLayoutParams(new AbsListView.LayoutParams(AbsListView.LayoutParams.MATCH_PARENT, heigth));
        return emptyHead;
    }

    /**
     * Cancels image work and clears both handler queues, so no queued fetch or UI update runs
     * after the view is gone. dataLoaded is reset so the next view reloads.
     */
    @Override
    public void onDestroyView() {
        this.requestQueue.cancelAll();
        this.requestQueue.release();
        uiHandler.removeCallbacksAndMessages(null);
        workHandler.removeCallbacksAndMessages(null);
        rankAdapter.release();
        this.dataLoaded = false;
        super.onDestroyView();
    }

    /**
     * Fills StatisticsData with fixed category, item and report-type values. When PageInfo is
     * present, it also copies the timing, error, URL and server fields. The data is sent as a
     * realtime stat task.
     */
    private void reportRankStat(int state, PageInfo delay) {
        StatisticsData data = new StatisticsData();
        data.setCategory(2);
        data.setState(state);
        data.setItemId(22);
        if (delay != null) {
            data.setDelay(delay.getDelay());
            data.setErrorType(delay.getErrorType());
            data.setUrl(delay.getUrl());
            data.setServerIp(delay.getServerIp());
        }
        data.setReportType(1);
        StatisticsReporter.report(new RealtimeStatTask(getApplicationContext(), data));
    }

    /**
     * Holds the fragment weakly, so queued messages do not keep it in memory. It acts only while
     * the fragment is still alive.
     */
    static class UiHandler extends Handler {
        private final WeakReference<DiscoveryRankFragment> fragmentRef;

        public UiHandler(DiscoveryRankFragment fragment) {
            this.fragmentRef = new WeakReference(fragment);
        }

        @Override
        public void handleMessage(Message msg) {
            DiscoveryRankFragment fragment = this.fragmentRef.get();
            switch (msg.what) {
                case WHAT_NOTIFY_DATA_CHANGED:
                    if ((fragment != null) && (fragment.isAlive())) {
                        fragment.bindRankList();
                        fragment.updateView();
                    }
                    break;
                case WHAT_LOADING_VIEW:
                    if ((fragment != null) && (fragment.isAlive())) {
                        fragment.updateView();
                    }
                    break;
                case WHAT_FAIL_VIEW:
                    if ((fragment != null) && (fragment.isAlive())) {
                        fragment.updateView();
                    }
                    break;
                case WHAT_CONTENT_VIEW:
                    if ((fragment == null) || (!fragment.isAlive()))
                        return;
                    fragment.updateView();
            }
        }
    }

    /**
     * Runs on the looper from getWorkLooper, so fetchRankList's network call stays off the UI
     * thread. It also skips work once the fragment is gone or no longer alive.
     */
    static class WorkHandler extends Handler {
        private final WeakReference<DiscoveryRankFragment> fragmentRef;

        public WorkHandler(Looper looper, DiscoveryRankFragment fragment) {
            super(looper);
            this.fragmentRef = new WeakReference(fragment);
        }

        @Override
        public void handleMessage(Message msg) {
            switch (msg.what) {
                case WHAT_QUERY_RANKING_LIST:
                    DiscoveryRankFragment fragment = this.fragmentRef.get();
                    if ((fragment == null) || (!fragment.isAlive())) {
                        return;
                    }
                    fragment.fetchRankList();
                    LogUtil.log("锁Handler执行"+System.currentTimeMillis());
            }
        }
    }
}
