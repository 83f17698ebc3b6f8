/*
 * Shows a grid of hot singers and opens a detail page for the one tapped. onActivityCreated builds
 * a LoadHandler on the work looper and a ResultHandler on the calling thread. Message 1 makes
 * LoadHandler request singers, report the outcome, wait for the fragment's first start and post
 * the result. ResultHandler then puts the singers into the adapter and shows content, or shows the
 * refresh view on failure. Both handlers hold the fragment weakly and drop messages once it is no
 * longer alive.
 */
package com.zaltatro.playerHD.app.netmusic.singer;

import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.TextView;

import com.zaltatro.android.common.widget.KGGridListView;
import com.zaltatro.android.netmusic.discovery.ui.ScrollSpeedListener;
import com.zaltatro.common.business.unicom.UnicomHelper;
import com.zaltatro.common.constant.PathConstants;
import com.zaltatro.common.statistics.entity.StatisticsData;
import com.zaltatro.common.statistics.StatisticsReporter;
import com.zaltatro.common.utils.NetworkUtil;
import com.zaltatro.common.utils.LogUtil;
import com.zaltatro.common.utils.ConnectivityUtil;
import com.zaltatro.common.skin.SkinUtil;
import com.zaltatro.common.volley.toolbox.ImageLoader2;
import com.zaltatro.framework.netmusic.bills.protocol.SingerListApi;
import com.zaltatro.framework.netmusic.bills.entity.SingerInfo;
import com.zaltatro.framework.service.util.BackgroundServiceUtil;
import com.zaltatro.framework.statistics.easytrace.EasyTraceEvent;
import com.zaltatro.framework.statistics.easytrace.task.EasyTraceTask;
import com.zaltatro.framework.statistics.realtime.RealtimeStatTask;
import com.zaltatro.playerHD.R;
import com.zaltatro.playerHD.app.netmusic.base.DiscoveryBaseFragment;
import com.zaltatro.playerHD.app.netmusic.singer.adapter.SingerAdapter;

import java.lang.ref.WeakReference;

public class SingerFragment extends DiscoveryBaseFragment implements View.OnClickListener {
    private LoadHandler loadHandler;
    private ResultHandler resultHandler;
    private ImageLoader2 imageLoader;

    private SingerAdapter singerAdapter = null;
    /**
     * Starts at Integer.MAX_VALUE so the first request always runs. A successful result replaces
     * it with the returned total, and LoadHandler requests again only while the adapter holds
     * fewer singers than that.
     */
    private int totalSingerCount = Integer.MAX_VALUE;
    /**
     * Stays -1 until onActivityCreated sets it to the Chinese tab id, which is the only value
     * assigned in this class.
     */
    private int selectedTypeId = -1;
    private Button refreshButton;
    private KGGridListView gridListView;
    private String singerTypeName;
    private View headerView = null;
    private TextView titleView = null;
    /**
     * viewReady and hasPendingLoad together decide whether tryLoadSingers shows content.
     */
    private boolean viewReady = false;
    private boolean hasPendingLoad = false;
    private KGGridListView.OnGridItemClickListener itemClickListener = new KGGridListView.OnGridItemClickListener() {

        @Override
        public void onGridItemClick(int position) {
            BackgroundServiceUtil.trace(new EasyTraceTask(getContext(), EasyTraceEvent.CLICK_SINGER_HOT));

            SingerInfo singer = (SingerInfo) singerAdapter.getItem(position);
            // Every tapped singer is opened as SingerType.CHN.
            openSingerDetail(singer, SingerType.CHN);
        }
    };

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return inflater.inflate(R.layout.kg_netmusic_hot_singer_fragment, container, false);
    }
    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        setInvokeFragmentFirstStartBySelf();

        singerTypeName =  "歌手";

        resultHandler = new ResultHandler(this);
        loadHandler = new LoadHandler(getWorkLooper(), this);
        imageLoader = new ImageLoader2(getActivity(), PathConstants.IMAGE_CACHE_DIR);
        singerAdapter = new SingerAdapter(getContext(), SingerType.CHN, imageLoader);
        initViews(getView());
        selectedTypeId = R.id.singer_type_chinese;
        // The load runs on the work looper, and the loading view shown next is replaced when
        // ResultHandler gets the result.
        loadHandler.sendEmptyMessage(1);
        showLoading();

        // The Unicom status check also runs on the work looper, queued behind the load message.
        UnicomHelper.runOnLooper(getWorkLooper(), new Runnable(){
            @Override public void run() {
                UnicomHelper.checkUnicomStatus(SingerFragment.this);
            }
        });

        onOrientationChanged(getContext().getResources().getConfiguration().orientation);
        // From here on, loadData shows content at once. The call below acts only if hasPendingLoad
        // is still set.
        this.viewReady = true;
        this.tryLoadSingers();
    }

    @Override
    public void onDestroyView() {
        System.out.println("Singer onDestroy");
        // Pending image requests are cancelled before the loader is released. Clearing viewReady
        // stops later loadData calls from showing content.
        imageLoader.cancelAll();
        imageLoader.release();
        viewReady = false;
        super.onDestroyView();
    }

    private void initViews(View contentView) {
        refreshButton = (Button)contentView.findViewById(R.id.btn_refresh);
        refreshButton.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                retry();
            }
        });

        gridListView = (KGGridListView)contentView.findViewById(R.id.content_list);
        gridListView.setDividerHeight(0);
        gridListView.setGridAdapter(singerAdapter, KGGridListView.GridLayoutMode.GRID);
        gridListView.setOnGridItemClickListener(itemClickListener);
        gridListView.setOnScrollListener(new ScrollSpeedListener() {

            public void onSpeedStateChanged(int state) {
                // The image loader is paused on speed state 1 and resumed on state 2. Any other
                // state leaves it as it is.
                if (state == 2) {
                    LogUtil.debug("BLUE", "speed state ok");
                    imageLoader.resume();
                } else if (state == 1) {
                    imageLoader.pause();
                    LogUtil.debug("BLUE", "speed state too fast");
                }
            }
        });
    }

    private void openSingerDetail(SingerInfo singer, SingerType singerType) {
        // A restricted but available network shows the dialog and opens nothing. Otherwise a null
        // singer is simply ignored.
        if (ConnectivityUtil.isNetworkRestricted(getContext()) && NetworkUtil.isNetworkAvailable(getContext())) {
            NetworkUtil.showNetworkRestrictedDialog(getActivity());
        } else {
            if (singer != null) {
                // The bundle gets a clone, not the adapter's own object.
                SingerInfo tmpSinger = (SingerInfo) singer.clone();
                Bundle bundle = new Bundle();
                bundle.putString("title_key", singer.singerName);
                bundle.putInt("title_type_key", 2);
                bundle.putInt("activity_index_key", 36);
                bundle.putString("singer_search", singer.singerName);
                bundle.putParcelable("singer_info", tmpSinger);
                startFragment(SingerDetailFragment.class, bundle);
            }
        }
    }

    private void sendLoadForSelectedType() {
        // Maps the selected tab to a message: singer_type_chinese 1, singer_type_english 2,
        // singer_type_jankor 3, and 0 when none matches. LoadHandler acts only on message 1.
        int what = 0;
        if (selectedTypeId == R.id.singer_type_chinese) {
            what = 1;
        } else if (selectedTypeId == R.id.singer_type_english) {
            what = 2;
        } else if (selectedTypeId == R.id.singer_type_jankor) {
            what = 3;
        }

        if (loadHandler != null) {
            loadHandler.sendEmptyMessage(what);
        }
    }


    private void postResult(int msgWhat, Object obj) {
        // The message goes to ResultHandler, so the result is handled on the thread that created
        // that handler.
        resultHandler.obtainMessage(msgWhat, obj).sendToTarget();
    }

    @Override
    public void onClick(View view) {
        int id = view.getId();
        if (id == R.id.singer_type_chinese) {
            // Only the Chinese tab id is handled. If the adapter already has singers, content is
            // shown without a new request.
            if (singerAdapter != null && singerAdapter.getCount() > 0) {
                showContent();
            } else {

                if (ConnectivityUtil.isNetworkRestricted(getContext()) && NetworkUtil.isNetworkAvailable(getContext())) {
                    NetworkUtil.showNetworkRestrictedDialog(getActivity());
                } else {
                    showLoading();
                    // Any queued message 1 is removed first, so only one load is waiting.
                    loadHandler.removeMessages(1);
                    loadHandler.sendEmptyMessage(1);
                }

            }
        }
    }

    @Override
    protected void onSkinColorChanged() {
        super.onSkinColorChanged();
        singerAdapter.notifyDataSetChanged();

        int skincolor = SkinUtil.getSkinColor(getContext());
        // The tab title and its underline take the skin color only while the Chinese tab is
        // selected and both header views are set.
        if (selectedTypeId == R.id.singer_type_chinese && titleView != null && headerView != null) {
            titleView.setTextColor(skincolor);
            headerView.findViewById(R.id.tab_title_selected).setBackgroundColor(skincolor);
            headerView.findViewById(R.id.tab_title_selected).setVisibility(View.VISIBLE);
        }
    };



    @Override
    public void onFragmentStop() {
        super.onFragmentStop();
    }

    @Override
    public void onFragmentRestart() {
        System.out.println("SingerFragment---->"+" restart"+"---->");
        if (singerAdapter != null) {
            singerAdapter.notifyDataSetChanged();
        }
        super.onFragmentRestart();
    }

    @Override
    public void onFragmentResume() {
        System.out.println("SingerFragment---->"+" onFragmentResume" + singerAdapter);
        super.onFragmentResume();
        // The grid is redrawn on resume only for the Chinese tab, and only when it has items.
        if (selectedTypeId == R.id.singer_type_chinese
                && gridListView != null
                && gridListView.getCount() > 0) {
            gridListView.invalidateViews();
        }
    }

    private void traceSingerTab(int source) {
        StatisticsData data = new StatisticsData();
        // The state is first the given source, 1 after a successful request and 0 otherwise. It is
        // overwritten by the request info's state whenever SingerListApi has request info.
        data.setTypeId(4);
        data.setState(source);
        data.setPageId(22);
        if (SingerListApi.getRequestInfo() != null) {
            data.setUrl(SingerListApi.getRequestInfo().getUrl());
            data.setServerIp(SingerListApi.getRequestInfo().getServerIp());
            data.setCostTime(SingerListApi.getRequestInfo().getCostTime());
            data.setState(SingerListApi.getRequestInfo().getState());
        }
        data.setReportMode(1);
        StatisticsReporter.submit(new RealtimeStatTask(this.getApplicationContext(), data));
    }

    @Override
    public void loadData() {
        // Marks a load as pending and leaves it to tryLoadSingers whether content can be shown
        // now.
        this.hasPendingLoad = true;
        tryLoadSingers();
    }

    private void tryLoadSingers(){
        // Content is shown only when the view is ready and a load is pending. The flag is cleared
        // on every call, shown or not, so a load asked for before the view is ready is not kept
        // for later.
        if(this.viewReady && this.hasPendingLoad){
            this.showContent();
        }
        this.hasPendingLoad = false;
    }

    @Override
    public void retry() {
        // Without a network a toast is shown and nothing is sent.
        if(!NetworkUtil.isNetworkAvailable(getContext())){
            showToast(R.string.no_network);
            return;
        }

        if (ConnectivityUtil.isNetworkRestricted(getContext()) && NetworkUtil.isNetworkAvailable(getContext())) {
            NetworkUtil.showNetworkRestrictedDialog(getActivity());
        } else {
            // The message is sent before the loading view appears. ResultHandler later replaces
            // that view through showContent or showRefresh.
            sendLoadForSelectedType();
            showLoading();
        }
    }


    static class ResultHandler extends Handler 
    {
        private final WeakReference<SingerFragment> fragmentRef;
        public ResultHandler(SingerFragment fragment) { this.fragmentRef = new WeakReference<SingerFragment>(fragment); }

        @Override
        public void handleMessage(Message msg) {
            SingerFragment fragment = fragmentRef.get();
            // Results are dropped when the fragment has been collected or is no longer alive.
            if (fragment != null && fragment.isAlive()) {
            switch (msg.what) {
                case 1: {
                    SingerListApi.SingerListResult result = (SingerListApi.SingerListResult) msg.obj;
                    if (result != null && result.success) {
                        // totalSingerCount is set on every successful result, even when the
                        // adapter is null, so it still limits later requests.
                        fragment.totalSingerCount = result.total;
                        if (fragment.singerAdapter != null) {
                            fragment.singerAdapter.setSingers(result.singers);
                            fragment.singerAdapter.notifyDataSetChanged();
                            fragment.showContent();
                        }
                    } else {
                        // A null or failed result shows the refresh view, whose button calls
                        // retry.
                        fragment.showRefresh();
                    }
                    break;
                }
            }
            }
        }
    };

    static class LoadHandler extends Handler 
    {
        private final WeakReference<SingerFragment> fragmentRef;
        public LoadHandler(Looper looper, SingerFragment fragment){
            super(looper);
            fragmentRef = new WeakReference<SingerFragment>(fragment);
        }

        @Override
        public void handleMessage(Message msg) {
            // result stays null if the request throws, and that null is still posted, so
            // ResultHandler shows the refresh view.
            SingerListApi.SingerListResult result = null;
            final SingerFragment fragment = fragmentRef.get();

            LogUtil.debug("SingerFragment", ""+(fragment != null && fragment.isAlive()));
            if (fragment == null || (!fragment.isAlive()))
                return;
            
            switch (msg.what) {
                case 1: {
                    // When the adapter already holds totalSingerCount or more singers, nothing is
                    // requested and nothing is posted.
                    if (fragment.singerAdapter.getCount() < fragment.totalSingerCount) {
                        try {
                            result = SingerListApi.requestSingers(fragment.getContext(), 0);
                            if (result != null && result.success) {
                                fragment.traceSingerTab(1);
                            } else {
                                fragment.traceSingerTab(0);
                            }
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                        // Runs on the work looper. The result is posted only after
                        // waitForFragmentFirstStart returns.
                        fragment.waitForFragmentFirstStart();
                        fragment.postResult(1, result);

                    }
                    break;
                }
                default:
                    break;
            }
        }
    };

    @Override
    protected void onChangePortrait() {
        super.onChangePortrait();
        // The grid uses 3 columns in portrait and 4 in landscape.
        if(gridListView != null)gridListView.setNumColumns(3);
    }

    @Override
    protected void onChangeLandscape() {
        super.onChangeLandscape();
        if(gridListView != null) gridListView.setNumColumns(4);
    }

}
