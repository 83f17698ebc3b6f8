/*
 * Shows a letter-indexed singer list for one sex and type filter, with a hot-singer grid in the
 * list header and a side letter bar. Sending message 256 to FetchHandler runs SingerListApi on a
 * worker looper. The result reaches UiHandler on the main thread as what 0 or -1, and UiHandler
 * fills the adapters and the letter bar and switches among the loading, refresh and list views.
 * Touching the bar jumps the list and shows a large letter in its own window, hidden one second
 * after the last touch, while scrolling moves the bar's highlight. onDestroyView clears both
 * handlers' queues and removes that window.
 */
package com.zaltatro.playerHD.app.netmusic.singer;

import android.content.Context;
import android.graphics.PixelFormat;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.AbsListView;
import android.widget.AdapterView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.zaltatro.playerHD.KugouApplicationHD;
import com.zaltatro.android.mymusic.localmusic.LocalMusicAdapter;
import com.zaltatro.common.statistics.StatisticsReporter;
import com.zaltatro.common.statistics.entity.StatisticsData;
import com.zaltatro.common.utils.ConnectivityUtil;
import com.zaltatro.common.utils.NetworkUtil;
import com.zaltatro.common.skin.SkinUtil;
import com.zaltatro.playerHD.bootstrap.list.listview.letterlistview.LetterListView;
import com.zaltatro.playerHD.bootstrap.list.listview.letterlistview.OnLetterTouchListener;
import com.zaltatro.framework.netmusic.bills.protocol.SingerListApi;
import com.zaltatro.framework.netmusic.bills.protocol.SingerListApi.SingerListResult;
import com.zaltatro.framework.netmusic.bills.entity.SingerInfo;
import com.zaltatro.framework.statistics.realtime.RealtimeStatTask;
import com.zaltatro.playerHD.R;
import com.zaltatro.playerHD.app.netmusic.singer.adapter.HeatSingerAdapter;
import com.zaltatro.playerHD.app.netmusic.singer.adapter.SingerAdapter;
import com.zaltatro.playerHD.base.frame.base.fragment.PadDelegateFragment;
import com.zaltatro.playerHD.base.frame.base.fragment.ListDelegate;
import com.zaltatro.playerHD.base.frame.base.fragment.event.StartFragmentEvent;
import com.zaltatro.playerHD.base.frame.tab.TabType;

import de.greenrobot.event.EventBus;

import java.lang.ref.WeakReference;

/**
 * 按字母索引的歌手列表
 */
public class SingerListSortFragment extends PadDelegateFragment {

    private LinearLayout loadingBar;
    private LinearLayout refreshBar;

    private String TAG = "SingerListSortFragment";
    private SingerAdapter singerAdapter;//歌手列表适配器具
    private HeatSingerAdapter heatAdapter;//热门歌手适配器

    private UiHandler uiHandler = null;// ui界面处理
    private FetchHandler fetchHandler;
    /**
     * Letter last highlighted by scrolling; because it starts empty, the first non-empty letter
     * always triggers a highlight.
     */
    private String currentLetter = "";// 当前屏幕第一项，首字母
    private String source;
    private LetterListView letterView;
    private TextView overlayText;
    /**
     * Set in onResume; until then onScroll leaves the letter bar alone.
     */
    private boolean resumed;

    private WindowManager.LayoutParams overlayParams;
    private WindowManager windowManager;

    /**
     * Guards the WindowManager add in setupOverlay and the matching remove in onDestroyView, so
     * the overlay window is never added twice or removed when absent.
     */
    private boolean overlayAdded = false;

    /**
     * One shared Runnable, so the letter touch handler can cancel the pending hide before posting
     * a new one.
     */
    private OverlayHider hideOverlayTask = new OverlayHider();
    private View headerView;
    /**
     * Filter values used by every fetch; initViews reads them from the arguments and updateFilter
     * changes them.
     */
    private int sex;
    private int type;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return inflater.inflate(R.layout.kg_netmusic_singer_list_sort_layout, container, false);
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        setupDelegates();
        initViews(view);
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        setInvokeFragmentFirstStartBySelf();
    }

    private void setupDelegates() {
        enableTitleDelegate(null);
        //歌手列表
        enableListDelegate(new ListDelegate.ListActionCallback() {
            @Override
            public void onListItemClick(ListView listView, View view, int position, long id) {
                // With no network a toast is shown; on a restricted network a dialog is shown;
                // only otherwise is the tapped row's SingerInfo opened.
                if (!NetworkUtil.isNetworkAvailable(getContext())) {
                    showToast(R.string.no_network);
                } else if (ConnectivityUtil.isNetworkRestricted(getContext()) && NetworkUtil.isNetworkAvailable(getContext())) {
                    NetworkUtil.showNetworkRestrictedDialog(getActivity());
                } else {
                    // Reads through the ListView's own adapter, which accounts for the header row,
                    // rather than singerAdapter directly; rows that give no SingerInfo are ignored
                    // by the null check.
                    SingerInfo singerInfo = (SingerInfo) getListDelegate().getListView().getAdapter().getItem(position);
                    if (singerInfo != null)
                        openSingerDetail(singerInfo);
                }
            }

            @Override
            public boolean onItemLongClick(int position) {
                // Returning true consumes the long press, so nothing further handles it.
                return true;
            }

            @Override
            public void onMenuItemClick(MenuItem item, int position, View sender) {
            }

            @Override
            public void onItemSelected(int position) {

            }
        });
        enableSongSourceDelegate();
        initDelegates();
    }

    /**
     * Stores the filter both in the fields, which the fetch reads, and in the arguments, which
     * initViews reads if the view is rebuilt. With loadNow false nothing is fetched until a later
     * refresh. getArguments() must be non-null here.
     */
    public void updateFilter(int sex, int type, boolean loadNow) {
        this.sex = sex;
        this.type = type;
        getArguments().putInt(SingerListApi.KEY_SEX, sex);
        getArguments().putInt(SingerListApi.KEY_TYPE, type);
        if (loadNow) {
            if (ConnectivityUtil.isNetworkRestricted(getContext()) && NetworkUtil.isNetworkAvailable(getContext())) {
                NetworkUtil.showNetworkRestrictedDialog(getActivity());
            } else {
                showLoading();
                // Dropping any queued fetch before sending keeps at most one fetch pending when
                // taps repeat; the refresh button and initViews use the same pair of calls.
                fetchHandler.removeMessages(256);
                fetchHandler.sendEmptyMessage(256);
            }
        }
    }

    /**
     * 页面控件初始化
     */
    private void initViews(final View view) {
        // The arguments must be present; missing sex or type keys read as 0.
        source = getArguments().getString("source");
        sex = getArguments().getInt(SingerListApi.KEY_SEX);
        type = getArguments().getInt(SingerListApi.KEY_TYPE);

        singerAdapter = new SingerAdapter(getContext(), null);
        heatAdapter = new HeatSingerAdapter(getContext());
        // FetchHandler runs on the worker looper, so the blocking network call stays off the main
        // thread.
        fetchHandler = new FetchHandler(this, getWorkLooper());
        uiHandler = new UiHandler(this);

        loadingBar = (LinearLayout) view.findViewById(R.id.loading_bar);
        refreshBar = (LinearLayout) view.findViewById(R.id.refresh_bar);
        refreshBar.findViewById(R.id.btn_refresh).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (ConnectivityUtil.isNetworkRestricted(getContext()) && NetworkUtil.isNetworkAvailable(getContext())) {
                    NetworkUtil.showNetworkRestrictedDialog(getActivity());
                } else {
                    showLoading();
                    fetchHandler.removeMessages(256);
                    fetchHandler.sendEmptyMessage(256);
                }
            }
        });

        String titleText = getArguments().getString("title_key");
        getTitleDelegate().setTitle((CharSequence) (titleText == null ? "" : titleText));//歌手列表标题
        setupLetterView(view);//初始化侧边A-Z字母栏
        headerView = LayoutInflater.from(getContext()).inflate(R.layout.kg_netmusic_singer_sort_listview_head, null);
        // The header is added here, before any adapter is set on the list; UiHandler sets
        // singerAdapter only once data arrives, and it finds the grid inside this header again by
        // id.
        getListDelegate().getListView().addHeaderView(headerView);//歌手列表添加一个listheader头部
        fetchHandler.removeMessages(256);
        fetchHandler.sendEmptyMessage(256);//发空消息，通过特定的ID，进入到handler重写帮助类中的handlerMessage方法
        showLoading();// 显示数据加载中是否有"圈圈"状态
    }


    private void setupLetterView(View view) {
        //歌手列表滑动监听
        getListDelegate().getListView().setOnScrollListener(new AbsListView.OnScrollListener() {

            @Override
            public void onScrollStateChanged(AbsListView view, int scrollState) {
            }

            @Override
            public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {
                if (singerAdapter != null && resumed) {// 数据已加载，避免空指针
                    if (singerAdapter.getCount() > 0) {// 数据不为空，才更新首字母列表当前字母的高亮
                        SingerInfo singerInfo = null;
                        String letter = null;
                        // List position 0 is the header with the hot grid, so it maps to the hot
                        // marker. Later positions are shifted down by the one header row; for
                        // example, firstVisibleItem 5 reads singerAdapter item 4.
                        if (firstVisibleItem == 0) {
                            letter = "热";
                        } else {
                            singerInfo = (SingerInfo) singerAdapter.getItem(firstVisibleItem - 1);
                            if (singerInfo != null) {
                                letter = singerInfo.letter;
                            }
                        }
                        if (!TextUtils.isEmpty(letter)) {
                            // The bar is redrawn only when the letter changes, while currentLetter
                            // is updated either way.
                            if (!letter.equals(currentLetter)) {
                                letterView.setSelectedLetter(letter);// 更新当前字母的高亮
                            }
                            currentLetter = letter;
                        }
                    }
                }
            }

        });
        letterView = (LetterListView) view.findViewById(R.id.letter_view);
        letterView.setVisibility(View.VISIBLE);

        letterView.setOnTouchingLetterChangedListener(new OnLetterTouchListener() {

            @Override
            public void onLetterChanged(String letter) {
                // A value of -1 means singerAdapter has no section for this letter, and then
                // nothing happens.
                int positon = singerAdapter.getPositionForSection(letter);
                if (positon != -1) {
                    // A section at adapter position 0 scrolls to the very top so the header shows.
                    // Otherwise the header count is added, so position 12 with one header selects
                    // list row 13.
                    if (positon == 0) {
                        getListDelegate().getListView().setSelection(0);
                    } else {
                        getListDelegate().getListView().setSelection(getListDelegate().getListView().getHeaderViewsCount() + positon);
                    }

                    // Single capital letters and the hot marker get size 50; any other label gets
                    // 30.
                    if (letter.matches("[A-Z]") || "热".equals(letter)) {
                        overlayText.setTextSize(50.0F);
                    } else {
                        overlayText.setTextSize(30.0F);
                    }
                    overlayText.setText(letter);
                    overlayText.setVisibility(View.VISIBLE);

                    // Cancelling first makes the overlay hide one second after the last letter
                    // change rather than the first.
                    uiHandler.removeCallbacks(hideOverlayTask);
                    uiHandler.postDelayed(hideOverlayTask, 1000);
                }

            }

            @Override
            public void onTouchUp() {
            }
        });
        setupOverlay();
    }

    private void setupOverlay() {
        LayoutInflater inflater = getActivity().getLayoutInflater();
        // Inflated with no parent because it is shown in its own window, not inside this
        // fragment's layout.
        overlayText = (TextView) inflater.inflate(R.layout.overlay_view, null);
        overlayText.setVisibility(View.GONE);
        // The window is neither touchable nor focusable, so touches and key input reach the screen
        // beneath while the letter is shown.
        overlayParams = new WindowManager.LayoutParams(WindowManager.LayoutParams.WRAP_CONTENT,
                WindowManager.LayoutParams.WRAP_CONTENT, WindowManager.LayoutParams.TYPE_APPLICATION,
                WindowManager.LayoutParams.FLAG_NOT_TOUCHABLE | WindowManager.LayoutParams.FLAG_NOT_FOCUSABLE,
                PixelFormat.TRANSLUCENT);

        overlayParams.gravity = Gravity.CENTER;
        windowManager = (WindowManager) getContext().getSystemService(Context.WINDOW_SERVICE);

        if (!overlayAdded) {
            windowManager.addView(overlayText, overlayParams);
            overlayAdded = true;
        }
    }

    /**
     * showLoading, showRefresh and showList each make one of three things visible: the loading
     * bar, the refresh bar, or the list together with its letter bar. The others are set
     * INVISIBLE, so they keep their layout space.
     */
    private void showLoading() {
        loadingBar.setVisibility(View.VISIBLE);
        refreshBar.setVisibility(View.INVISIBLE);
        getListDelegate().getListView().setVisibility(View.INVISIBLE);
        letterView.setVisibility(View.INVISIBLE);
    }

    private void showRefresh() {
        loadingBar.setVisibility(View.INVISIBLE);
        refreshBar.setVisibility(View.VISIBLE);
        getListDelegate().getListView().setVisibility(View.INVISIBLE);
        letterView.setVisibility(View.INVISIBLE);
    }

    private void showList() {
        loadingBar.setVisibility(View.INVISIBLE);
        refreshBar.setVisibility(View.INVISIBLE);
        getListDelegate().getListView().setVisibility(View.VISIBLE);
        letterView.setVisibility(View.VISIBLE);
    }

    /**
     * Worker-side handler; it acts only on message 256, and only while the fragment is still
     * referenced and alive.
     */
    static class FetchHandler extends Handler {

        private final WeakReference<SingerListSortFragment> fragmentRef;

        public FetchHandler(SingerListSortFragment fragment, Looper looper) {
            super(looper);
            fragmentRef = new WeakReference<SingerListSortFragment>(fragment);
        }

        @Override
        public void handleMessage(Message msg) {
            SingerListSortFragment fragment = fragmentRef.get();
            if (fragment != null && fragment.isAlive()) {
                switch (msg.what) {
                    case 256:
                        try {
                            // The blocking fetch uses the current type and sex fields, so a filter
                            // change before the message runs is picked up.
                            SingerListApi.SingerListResult result = SingerListApi.fetchSingerList(fragment.getContext(), fragment.type, fragment.sex);
                            // The result is passed to UiHandler only after
                            // waitForFragmentFirstStart returns.
                            fragment.waitForFragmentFirstStart();
                            // A null result, a failed result and any exception all end as the same
                            // -1 message, which shows the refresh view.
                            if (result == null || !result.success) {
                                fragment.uiHandler.sendEmptyMessage(-1);
                            } else {
                                fragment.uiHandler.obtainMessage(0, result).sendToTarget();
                            }
                        } catch (Exception e) {
                            fragment.uiHandler.sendEmptyMessage(-1);
                            e.printStackTrace();
                        }
                        break;
                }
            }
        }
    }

    /**
     * Main-thread handler: what 0 carries a SingerListResult to display, and what -1 shows the
     * refresh view.
     */
    static class UiHandler extends Handler {

        private final WeakReference<SingerListSortFragment> fragmentRef;

        /**
         * The constructor without a looper binds the handler to the calling thread's looper;
         * initViews creates it on the main thread, so all view updates run there.
         */
        public UiHandler(SingerListSortFragment fragment) {
            fragmentRef = new WeakReference<SingerListSortFragment>(fragment);
        }

        @Override
        public void handleMessage(Message msg) {
            final SingerListSortFragment fragment = fragmentRef.get();
            if (fragment != null && fragment.isAlive()) {
                switch (msg.what) {
                    case 0:
                        SingerListResult datas = (SingerListResult) msg.obj;
                        fragment.heatAdapter.clear();
                        fragment.heatAdapter.setSingers(datas.hotSingers);

                        UnfoldGridView gv = (UnfoldGridView) fragment.headerView.findViewById(R.id.heat_singer_gridview);
                        // The divider colour comes from the current skin, and onSkinColorChanged
                        // applies it again when the skin changes.
                        LocalMusicAdapter.setBackgroundKeepPadding(fragment.headerView.findViewById(R.id.letter_divider), new ColorDrawable(SkinUtil.getDividerColor(fragment.getContext())));
                        gv.setAdapter(fragment.heatAdapter);
                        gv.setOnItemClickListener(new AdapterView.OnItemClickListener() {

                            @Override
                            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                                if (ConnectivityUtil.isNetworkRestricted(fragment.getContext()) && NetworkUtil.isNetworkAvailable(fragment.getContext())) {
                                    NetworkUtil.showNetworkRestrictedDialog(fragment.getActivity());
                                } else {
                                    SingerInfo singerInfo = (SingerInfo) fragment.heatAdapter.getItem(position);
                                    // The marker is written into this fragment's own arguments
                                    // before the detail page is opened.
                                    fragment.getArguments().putString("key_custom_identifier", "热门");
                                    fragment.openSingerDetail(singerInfo);//这个方法的目标很明确，就是跳转到歌手详细的界面
                                }
                            }
                        });

                        // The adapter is set only here, after initViews added the header, so the
                        // hot grid appears as list row 0.
                        fragment.getListDelegate().getListView().setAdapter(fragment.singerAdapter);

                        // The bar takes its letter list from the result, and onLetterChanged looks
                        // those letters up in singerAdapter.
                        fragment.letterView.setLetters(datas.letters);
                        fragment.letterView.requestLayout();
                        fragment.singerAdapter.setDatas(datas);
                        // Success is reported with state 1; the -1 branch reports state 0.
                        fragment.sendStatistics(1);
                        fragment.singerAdapter.notifyDataSetChanged();
                        fragment.showList();//这个方法很明显也有标语，就是显示列表（歌手列表）

                        break;
                    case -1:
                        fragment.showRefresh();
                        fragment.sendStatistics(0);
                        break;
                }
            }
        }
    }


    @Override
    public void onResume() {
        KugouApplicationHD.setCurrentModule(27);
        super.onResume();
        // Enables the scroll listener's letter highlighting.
        resumed = true;
    }

    @Override
    public void onFragmentResume() {
        super.onFragmentResume();
        // Rows are redrawn only when the list already has items; each getter in the chain is
        // null-checked first.
        if (getListDelegate() != null && getListDelegate().getListView() != null && getListDelegate().getListView().getCount() > 0) {
            getListDelegate().getListView().invalidateViews();
        }
    }

    /**
     * Builds one realtime statistics record for the singer list request. Request time, server IP,
     * URL and error code are copied only when SingerListApi has stat info.
     */
    private void sendStatistics(int state) {
        StatisticsData statisticsData = new StatisticsData();
        statisticsData.setCategory(6);
        statisticsData.setState(state);
        statisticsData.setFunctionId(22);
        if (SingerListApi.getStatInfo() != null) {
            statisticsData.setRequestTime(SingerListApi.getStatInfo().getRequestTime());
            statisticsData.setServerIp(SingerListApi.getStatInfo().getServerIp());
            statisticsData.setUrl(SingerListApi.getStatInfo().getUrl());
            statisticsData.setErrorCode(SingerListApi.getStatInfo().getErrorCode());
        }
        statisticsData.setSource(1);
        StatisticsReporter.submit(new RealtimeStatTask(getApplicationContext(), statisticsData));
    }


    @Override
    public void onDestroyView() {
        // Pending fetch and UI messages are dropped, so neither runs against views that are gone.
        fetchHandler.removeCallbacksAndMessages(null);
        uiHandler.removeCallbacksAndMessages(null);
        // The overlay lives in its own window, which stays attached until removed through
        // WindowManager.
        if (overlayAdded) {
            windowManager.removeView(overlayText);
            overlayAdded = false;
        }
        if (heatAdapter != null) {
            heatAdapter.release();
        }
        super.onDestroyView();
    }

    @Override
    public void onFragmentStop() {
        super.onFragmentStop();
        // Hot-singer adapter resources are released on stop; onFragmentRestart then notifies both
        // adapters so their rows bind again.
        if (heatAdapter != null) {
            heatAdapter.release();
        }
    }

    @Override
    public void onFragmentRestart() {
        if (heatAdapter != null) {
            heatAdapter.notifyDataSetChanged();
        }
        if (singerAdapter != null) {
            singerAdapter.notifyDataSetChanged();
        }
        super.onFragmentRestart();
    }

    @Override
    protected void onSkinColorChanged() {
        super.onSkinColorChanged();
        // headerView is still null if this runs before initViews.
        if (headerView != null) {
            LocalMusicAdapter.setBackgroundKeepPadding(headerView.findViewById(R.id.letter_divider), new ColorDrawable(SkinUtil.getDividerColor(getContext())));
        }
    }

    //进入歌手详情
    private void openSingerDetail(SingerInfo singerInfo) {
        // A null singer opens nothing.
        if (singerInfo != null) {
            Bundle bundle = new Bundle();
            bundle.putString("title_key", singerInfo.singerName);//歌手标题
            bundle.putInt("title_type_key", 2);
            bundle.putInt("activity_index_key", 36);
            bundle.putParcelable("singer_info", singerInfo);//歌手相关详细
            bundle.putString("song_source", getSongSourceDelegate().getSongSource());//歌手列表来源
            // The detail page is opened by posting an EventBus event for the NetMusic tab; it
            // carries the singer name as its title and the current song source.
            EventBus.getDefault().post(new StartFragmentEvent(TabType.NetMusic, SingerDetailFragment.class, bundle));//进入到歌手详情
        }
    }

    /**
     * Posted by the letter touch handler to run one second after a change; it only hides the
     * overlay and leaves its window attached.
     */
    private class OverlayHider implements Runnable {
        @Override
        public void run() {
            overlayText.setVisibility(View.GONE);
        }

    }

}
