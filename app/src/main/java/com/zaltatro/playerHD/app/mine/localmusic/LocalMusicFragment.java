/*
 * Shows the device's local songs in three tabs (songs, singers, folders), handing each tab, the
 * scan view, the options and the song actions to controllers that are each built with this
 * fragment. Data moves through numbered handler messages: requestNetData posts to the net handler,
 * which forwards to the back-process handler, where loadLocalMusic takes the lists held by
 * LocalAudioManager and posts them to the UI handler for the controllers to display. A broadcast
 * receiver and two scan-state listeners feed the same path, triggering reloads, playing-mark
 * updates and scan view changes. Views and controllers are created in onViewCreated, the scan
 * listeners and the first load start in onActivityCreated, and onDestroyView undoes the
 * registrations and releases all six controllers.
 */
package com.zaltatro.playerHD.app.mine.localmusic;

import android.app.ActivityManager;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import androidx.fragment.app.Fragment;
import android.text.TextUtils;
import android.util.DisplayMetrics;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.RelativeLayout;
import android.widget.Toast;

import com.zaltatro.common.exit.AppContextHolder;
import com.zaltatro.android.common.entity.KGSong;
import com.zaltatro.android.common.entity.LocalCategoryManager;
import com.zaltatro.android.common.entity.LocalMusic;
import com.zaltatro.android.common.entity.LocalSongList;
import com.zaltatro.android.common.widget.KGScrollHeadListener;
import com.zaltatro.android.common.widget.KGScrollRelateLayout;
import com.zaltatro.android.mymusic.LocalAudioManager;
import com.zaltatro.common.base.FragmentSourceHost;
import com.zaltatro.common.constant.PathConstants;
import com.zaltatro.common.utils.LogUtil;
import com.zaltatro.common.setting.CommonSettingPrefs;
import com.zaltatro.common.skin.SkinUtil;
import com.zaltatro.common.widget.TabPageIndicator;
import com.zaltatro.common.widget.TabPageIndicator.OnTabSelectedListener;
import com.zaltatro.framework.database.SongDao;
import com.zaltatro.framework.fix.local.LocalMusicFixer;
import com.zaltatro.framework.scan.ScanUtil;
import com.zaltatro.framework.scan.ScanUtil.ScanStateListener;
import com.zaltatro.framework.service.util.BackgroundServiceUtil;
import com.zaltatro.framework.service.util.PlaybackServiceUtil;
import com.zaltatro.framework.setting.preference.SettingManager;
import com.zaltatro.framework.statistics.easytrace.EasyTraceEvent;
import com.zaltatro.framework.statistics.easytrace.task.EasyTraceTask;
import com.zaltatro.playerHD.R;
import com.zaltatro.playerHD.app.mine.AbsMineMainFragment;
import com.zaltatro.playerHD.app.mine.MineMainFragment;
import com.zaltatro.playerHD.app.mine.localmusic.controller.FolderController;
import com.zaltatro.playerHD.app.mine.localmusic.controller.LocalListController;
import com.zaltatro.playerHD.app.mine.localmusic.controller.LocalMusicStateSync;
import com.zaltatro.playerHD.app.mine.localmusic.controller.LocalOptionsController;
import com.zaltatro.playerHD.app.mine.localmusic.controller.ScanController;
import com.zaltatro.playerHD.app.mine.localmusic.controller.SingerListController;
import com.zaltatro.playerHD.app.mine.localmusic.controller.SongActionController;
import com.zaltatro.playerHD.app.mine.localmusic.util.ViewUtil;
import com.zaltatro.playerHD.app.netmusic.singer.SingerDetailFragment;
import com.zaltatro.playerHD.base.frame.base.fragment.PadDelegateFragment;
import com.zaltatro.playerHD.base.frame.base.fragment.event.StartFragmentEvent;
import com.zaltatro.playerHD.base.frame.tab.TabType;

import de.greenrobot.event.EventBus;

import java.util.ArrayList;
import java.util.List;

public class LocalMusicFragment extends PadDelegateFragment implements FragmentSourceHost {

    /**
     * Tab indices that follow the title order built in getTabTitles; switchTab uses the same
     * values as literal case labels.
     */
    public static int TAB_SONG = 0;
    public static int TAB_SINGER = 1;
    public static int TAB_FOLDER = 2;
    /**
     * Parent fragment, fetched lazily on the first startFragment call that is not for the singer
     * detail screen and reused afterwards.
     */
    private AbsMineMainFragment mainFragment;

    public TabPageIndicator tabIndicator;
    public KGScrollRelateLayout scrollLayout;
    public KGScrollHeadListener scrollHeadListener;

    public View contentView;
    /**
     * Read from the "activity_index_key" argument, 4 when absent, and passed to the search
     * delegate in bindDelegates.
     */
    public int activityIndex;
    public LocalListController localListController;
    public SingerListController singerController;
    public FolderController folderController;
    public SongActionController songActionController;
    public ScanController scanController;
    public LocalOptionsController optionsController;
    private View loadingView;
    /** 空页面 */
    private View emptyView;
    /**
     * Read from the "song_source" argument; a null or empty value is replaced with a fixed
     * placeholder label in onViewCreated.
     */
    private String songSource;

    /**
     * Custom UI handler: message 1 after a scan starts, 2 after it completes, and 3 once after the
     * first load.
     */
    private Handler uiHandler;
    /**
     * Starts on the song tab; switchTab compares against it, so reselecting the current tab does
     * nothing.
     */
    public int currentTab = TAB_SONG;
    /**
     * Counts consecutive refreshData calls skipped while LocalAudioManager is still reading; at 5
     * a request is forced.
     */
    private byte refreshCounter = 0;
    /**
     * True from requestNetData until loadLocalMusic has posted its results.
     */
    private boolean requestingData = false;
    /**
     * Set by registerLocalReceiver and cleared in onDestroyView, so unregisterReceiver runs only
     * for a registered receiver.
     */
    private boolean receiverRegistered = false;
    /**
     * Reset to -1 on local audio changes, song renames and skipped refreshes.
     */
    public int playingPosition = -1;


    @Override
    public View onCreateView(final LayoutInflater inflater, final ViewGroup container, final Bundle savedInstanceState) {

        final View localMusic = inflater.inflate(R.layout.kg_all_localmusic_tab_layout, container, false);

        return localMusic;
    }

    @Override
    public void onViewCreated(final View view, final Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);

        activityIndex = getArguments().getInt("activity_index_key", 4);
        songSource = getArguments().getString("song_source");
        if (TextUtils.isEmpty(songSource)) {
            songSource = "未知来源";
        }

        // Assigned before anything can post to it: loadLocalMusic and the scan listener both send
        // messages through this field.
        uiHandler = getCustomUIHandlerInstance();

        initComponents();

        registerLocalReceiver();

        // Stops the window from resizing for the soft keyboard while this screen is up;
        // onDestroyView later sets STATE_VISIBLE | ADJUST_RESIZE instead.
        getActivity().getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_ADJUST_NOTHING);

        // The loading view stays visible until something hides it, such as refreshScanState or
        // showContent.
        showLoadingState();
    }

    /**
     * 初始化各模块
     */
    private void initComponents() {
        // Views are looked up first so fields such as tabIndicator, scrollLayout and contentView
        // are set before any controller is constructed with this fragment.
        initViews();
        // The song list controller is built first because the song action, scan and options
        // controllers are each constructed with it.
        localListController = new LocalListController(this);
        singerController = new SingerListController(this);
        folderController = new FolderController(this);
        songActionController = new SongActionController(this, localListController);
        scanController = new ScanController(this, localListController);
        optionsController = new LocalOptionsController(this, localListController);

        // bindDelegates reads listView, searchHost and editModeHost from the controllers, so it
        // must follow every constructor; the init calls then run after initDelegates.
        bindDelegates();

        localListController.init();
        singerController.init();
        folderController.init();
        songActionController.init();
        scanController.init();
        optionsController.init();

        // State sync is bound last, after every controller has run init.
        LocalMusicStateSync.bind(this, localListController);
    }

    private void initViews() {
        tabIndicator = (TabPageIndicator) findViewById(R.id.tab_Indicator);
        // getTabTitles supplies string resource ids in tab index order.
        tabIndicator.setTabArrays(getTabTitles());
        tabIndicator.setOnTabSelectedListener(tabListener);

        scrollLayout = (KGScrollRelateLayout) findViewById(R.id.tab_scroll_layout);
        scrollHeadListener = new KGScrollHeadListener(scrollLayout);
        scrollHeadListener.setScrollEnabled(false);
        emptyView = findViewById(R.id.empty_scan);
        contentView = findViewById(R.id.content);
        loadingView = findViewById(R.id.loading_bar);
    }

    /**
     * Enables the base class delegates for the list, song list, song source, search and edit mode,
     * then initialises them together with initDelegates.
     */
    private void bindDelegates() {
        enableListDelegate(localListController.listView);
        enableSongListDelegate();
        enableSongSourceDelegate();
        enableSearchDelegate(optionsController.searchHost, activityIndex);
        enableEditModeDelegate(localListController.editModeHost);

        this.initDelegates();
    }

    private void registerLocalReceiver() {
        //为接收器设置过滤条件并注册
        final IntentFilter itFilter = new IntentFilter();
        /**列表数据变化*/
        itFilter.addAction("com.zaltatro.playerHD.music.listchanged");
        /**当前播放的歌曲置为停止状态*/
        itFilter.addAction("com.zaltatro.playerHD.music.changeto_stopstate");
        /**播放完毕*/
        itFilter.addAction("com.zaltatro.playerHD.music.playbackend");
        /**当前歌曲信息变化后*/
        itFilter.addAction("com.zaltatro.playerHD.music.metachanged");
        /**登录成功*/
        itFilter.addAction("com.zaltatro.playerHD.user_login_success");
        /**修改歌曲名成功*/
        itFilter.addAction("com.zaltatro.playerHD.song.change.name.success");

        itFilter.addAction("com.zaltatro.playerHD.user_logout");


        itFilter.addAction("com.zaltatro.playerHD.action.update_local_audio_list");

        itFilter.addAction("com.zaltatro.playerHD.action.ACTION_CLEAR_NAVIGATION_LOCAL_MUSIC_NEW_BUBBLE");

        itFilter.addAction("com.zaltatro.playerHD.cloud_music_saved");

        itFilter.addAction("com.zaltatro.playerHD.action.local_audio_change");

        itFilter.addAction("com.zaltatro.playerHD.delete_audio_over");

        itFilter.addAction("com.zaltatro.playerHD.clear_playlist_success");

        itFilter.addAction("com.zaltatro.playerHD.action.auto.scan.all");

        itFilter.addAction("com.zaltatro.playerHD.action.cancel_search_mode");
        // The flag is set right after registering so onDestroyView knows the receiver must be
        // unregistered.
        registerReceiver(localReceiver, itFilter);
        receiverRegistered = true;
    }

    /**
     * The order here defines which index TAB_SONG, TAB_SINGER and TAB_FOLDER refer to.
     */
    private ArrayList<Integer> getTabTitles() {
        final ArrayList<Integer> titleList = new ArrayList<Integer>();
        titleList.add(R.string.kg_localmusic_tab_song);
        titleList.add(R.string.kg_localmusic_tab_singer);
        titleList.add(R.string.kg_localmusic_tab_folder);
        return titleList;
    }

    /**
     * Dispatches on the intent action with an if-else chain; each branch forwards to a controller,
     * the search delegate or the data request path.
     */
    private BroadcastReceiver localReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(final Context context, final Intent intent) {
            final String action = intent.getAction();
            // A full rescan request shows the loading view before asking LocalAudioManager to
            // reread the local audio.
            if ("com.zaltatro.playerHD.action.auto.scan.all".equals(action)) {
                showLoadingState();
                LocalAudioManager.refreshLocalAudios();
            } else if ("com.zaltatro.playerHD.music.listchanged".equals(action)
                    || "com.zaltatro.playerHD.music.playbackend".equals(action)) {
                LogUtil.d("localmusicdelete", "refreshListItemClickPosition:" + action);
                // List changes and the end of playback both refresh the song list through the same
                // call.
                localListController.refreshList(true);
            } else if ("com.zaltatro.playerHD.music.changeto_stopstate".equals(action)) {
                // The extras are forwarded unchanged; getStringExtra yields null for any the
                // sender left out.
                final String hashValue = intent.getStringExtra("currentplayhashvalue");
                final String fromWhere = intent.getStringExtra("currentplayextname");
                localListController.onPlayStopped(hashValue, fromWhere);
            } else if ("com.zaltatro.playerHD.action.local_audio_change".equals(action)) {
                playingPosition = -1;
                localListController.onLocalAudioChanged();
            } else if ("com.zaltatro.playerHD.user_login_success".equals(action)) {
                // A login triggers a non-initial data request directly, bypassing refreshData and
                // its skip counter.
                requestNetData(false);
            } else if ("com.zaltatro.playerHD.song.change.name.success".equals(action)) {
                playingPosition = -1;
                // Long.MIN_VALUE is the fallback when the "_id" extra is absent; the controller
                // receives it together with the new name.
                localListController.onSongRenamed(intent.getLongExtra("_id", Long.MIN_VALUE),
                        intent.getStringExtra("musicname"));
            } else if ("com.zaltatro.playerHD.clear_playlist_success".equals(action)) {
                localListController.onPlaylistCleared();
            } else if ("com.zaltatro.playerHD.action.update_local_audio_list".equals(action)
                    || "com.zaltatro.playerHD.action.ACTION_CLEAR_NAVIGATION_LOCAL_MUSIC_NEW_BUBBLE".equals(action)) {

                // Only redraws the adapter's current rows; no data is reloaded.
                localListController.adapter.notifyDataSetChanged();
            } else if ("com.zaltatro.playerHD.delete_audio_over".equals(action)) {

                // A deleted song is removed from search results only when a result list exists; an
                // "_id" of -1, the default when the extra is absent, is ignored.
                if (getSearchDelegate().hasResultList()
                        && getSearchDelegate().getSearchResult() != null) {
                    final long _id = intent.getLongExtra("_id", -1);
                    if (_id != -1) {
                        getSearchDelegate().removeSong(_id);
                    }
                }
            } else if ("com.zaltatro.playerHD.action.cancel_search_mode".equals(action)) {
                // Search mode is left only when a search delegate exists and is active.
                if (getSearchDelegate() != null
                        && getSearchDelegate().isSearchMode()) {
                    getSearchDelegate().exitSearchMode();
                }
            }

        }
    };

    /**
     * 分页的点击事件监听
     */
    private final OnTabSelectedListener tabListener = new OnTabSelectedListener() {
        @Override
        public void onTabSelected(final int index) {
            // Tab taps go through switchTab, which ignores the index already selected.
            switchTab(index);
        }
    };
    private final RelativeLayout skinBackground = null;
    /**
     * Added only when a scan is already running at onActivityCreated; its start and completion
     * callbacks post custom UI messages 1 and 2, and onScanStopped removes it again.
     */
    private final ScanStateListener scanListener = new ScanStateListener() {

        @Override
        public void onScanStarted() {
            uiHandler.sendEmptyMessage(1);
        }

        @Override
        public void onSpecialScanResult() {
        }

        @Override
        public void onScanProgressed(final int newSaveSongs, final int scanSuccessNumbers, final int totalScanNumbers) {
            // During scan progress the local audio list is reread only once LocalAudioManager
            // reports that its previous read has finished.
            if (LocalAudioManager.isReadAudioFinished()) {
                LocalAudioManager.refreshLocalAudios();
            }
        }

        @Override
        public void onScanCompleted(final int scanHaveSavedNumbers) {
            // Completion is handled on the custom UI handler by onScanStopped, via message 2.
            uiHandler.sendEmptyMessage(2);
        }
    };

    @Override
    public void onActivityCreated(final Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        // scanController's listener is always registered; scanListener is added as well only when
        // a scan is already in progress.
        ScanUtil.getInstance(getApplicationContext()).addScanStateListener(scanController.scanStateListener);
        // 正在扫描，不进行刷新
        if (ScanUtil.getInstance(getApplicationContext()).isScanning()) {
            ScanUtil.getInstance(getApplicationContext()).addScanStateListener(scanListener);
            // While scanning, refreshData is not called here; the scanning view is shown and the
            // loading view hidden instead.
            refreshScanState();
        } else {
            // Initial load: refreshData(true) either requests data or, while LocalAudioManager is
            // still reading, only counts a skip.
            reloadLocalData();

            scanController.refreshScanView();
            scanController.updateScanState(false);
            // The PlaybackServiceUtil call runs on a new thread, keeping it off the main thread
            // where lifecycle callbacks run.
            new Thread(new Runnable() {
                @Override
                public void run() {
                    PlaybackServiceUtil.scanFilesFromPCKugou();
                }
            }).start();
            scanLocalMusic();
        }

        // Singer and folder controllers restore in both branches; savedInstanceState is null on a
        // first creation.
        singerController.restoreState(savedInstanceState);
        folderController.restoreState(savedInstanceState);

        BackgroundServiceUtil.trace(new EasyTraceTask(getApplicationContext(), EasyTraceEvent.MATCH_LYRICS_ENTER_LOCAL));
    }

    private void reloadLocalData() {
        refreshData(true);
    }

    /**
     * Applies the list scroll mode setting, then decides whether to request data. Mode 0 keeps a
     * vertical scroll bar permanently shown; any other value hides it and lets it fade.
     */
    private void refreshData(boolean isinitData) {
        if (SettingManager.getInstance().getListScrollMode() == 0) {
            getListDelegate().getListView().setVerticalScrollBarEnabled(true);
            getListDelegate().getListView().setScrollbarFadingEnabled(false);
            songActionController.onScrollBarEnabled();
        } else {
            getListDelegate().getListView().setVerticalScrollBarEnabled(false);
            getListDelegate().getListView().setScrollbarFadingEnabled(true);
            songActionController.onScrollBarDisabled();
        }

        // 本地歌曲未读取完时最多跳过5次，之后直接请求数据
        if (refreshCounter < 5 && !LocalAudioManager.isReadAudioFinished()) {
            playingPosition = -1;
            refreshCounter++;
        } else {
            this.requestNetData(isinitData);
            refreshCounter = 0;
        }
    }

    private void requestNetData(boolean isinitData) {
        requestingData = true;
        // Posts net message 1 with arg1 1 for an initial load and 0 otherwise; onNetHandleMessage
        // forwards it to the back-process handler, and loadLocalMusic reads arg1 == 1 as its
        // isFresh flag.
        sendHandler(getNetHandler(), 1, isinitData ? 1 : 0, -1);
    }

    @Override
    public void onResume() {
        super.onResume();

        songActionController.onResume();
    }

    @Override
    public void onPause() {
        super.onPause();
        try {
            // Compares the top activity of the first running task with this app's package;
            // getRunningTasks(1) asks for at most one task. Any exception, including an empty task
            // list, is caught and printed.
            final ActivityManager activityManager = (ActivityManager)getActivity().getSystemService(Context.ACTIVITY_SERVICE);
            final List<ActivityManager.RunningTaskInfo> runningTaskInfo = activityManager.getRunningTasks(1);
            if(getActivity().getPackageName().equals(runningTaskInfo.get(0).topActivity.getPackageName())){
                // Scan progress is hidden only while the stored scan-state flag is false.
                if (!CommonSettingPrefs.getInstance().getScanStateFlag()) {
                    scanController.hideScanProgress();
                    CommonSettingPrefs.getInstance().setScanStateFlag(false);
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    public void onFragmentPause() {
        super.onFragmentPause();
        // Same flag check as onPause, without the top-task comparison.
        if (!CommonSettingPrefs.getInstance().getScanStateFlag()) {
            scanController.hideScanProgress();
            CommonSettingPrefs.getInstance().setScanStateFlag(false);
        }

    }

    /**
     * Cancels any pending UI message 10 and sends back-process message 3, which sendSongCount
     * answers by posting the playing position as a new message 10 to mark or clear the playing
     * row.
     */
    public void scanLocalMusic() {
        removeHandler(getUIHandler(), 10);
        sendHandler(getBackProcessHandler(), 3);
    }

    /**
     * 显示数据
     *
     * @param localSongList
     * @param computeUI
     * @param haveLoc
     */
    public void showLocalSongs(final LocalSongList localSongList, final boolean computeUI, final boolean haveLoc) {
        // The two flags travel as 1 or 0 in arg1 and arg2 and are decoded in onUIHandleMessage
        // case 1.
        sendHandler(getUIHandler(), 1, computeUI ? 1 : 0, haveLoc ? 1 : 0, localSongList);

    }

    /**
     * Singer lists go out as UI message 4 and folder lists, in showFolders, as message 6; both
     * cases end in the matching controller's setData.
     */
    private void showSingers(final ArrayList<LocalCategoryManager> mList) {
        sendHandler(getUIHandler(), 4, mList);
    }

    private void showFolders(final ArrayList<LocalCategoryManager> mList) {
        sendHandler(getUIHandler(), 6, mList);
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();

        // The registration flag is cleared after unregistering, so a second onDestroyView does not
        // unregister it again.
        if (receiverRegistered) {
            unregisterReceiver(localReceiver);
            receiverRegistered = false;
        }
        removeCallbacksAndMessagesOfHandler(uiHandler);
        final Window window = getActivity().getWindow();
        // Replaces the ADJUST_NOTHING mode set in onViewCreated with a show-and-resize mode.
        window.setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_VISIBLE | WindowManager.LayoutParams.SOFT_INPUT_ADJUST_RESIZE);
        // Both scan listeners are removed here, whichever of them onActivityCreated added.
        ScanUtil.getInstance(getApplicationContext()).removeScanStateListener(scanController.scanStateListener);
        ScanUtil.getInstance(getApplicationContext()).removeScanStateListener(scanListener);
        scanController.release();
        songActionController.release();
        optionsController.release();
        localListController.release();
        singerController.release();
        folderController.release();
    }

    /**
     * Switching first exits edit mode and search mode, then shows one controller, hides the other
     * two and records a trace event for the chosen tab. An index outside 0 to 2 still updates
     * currentTab but changes nothing on screen.
     */
    private void switchTab(final int index) {
        if (currentTab == index) {
            return;
        }
        currentTab = index;
        if (getEditModeDelegate() != null && getEditModeDelegate().isEditMode()) {
            getEditModeDelegate().exitEditMode();
        }

        if (this.getSearchDelegate() != null && getSearchDelegate().isSearchMode()) {
            getSearchDelegate().exitSearchMode();
        }
        switch (index) {
            case 0 /* TAB_SONG */:
                showSongTab();
                BackgroundServiceUtil.trace(new EasyTraceTask(getContext(), EasyTraceEvent.CLICK_TAB_SONG_LOCAL.withSource(getSourcePath())));

                break;

            case 1 /* TAB_SINGER */:
                showSingerTab();
                BackgroundServiceUtil.trace(new EasyTraceTask(getContext(), EasyTraceEvent.CLICK_TAB_SINGER_LOCAL.withSource(getSourcePath())));
                break;

            case 2 /* TAB_FOLDER */:
                showFolderTab();
                BackgroundServiceUtil.trace(new EasyTraceTask(getContext(), EasyTraceEvent.CLICK_TAB_DIR_LOCAL.withSource(getSourcePath())));
                break;

            default:
                break;
        }
    }

    public void showSongTab() {
        localListController.show();
        singerController.hide();
        folderController.hide();
    }

    private void showSingerTab() {
        localListController.hide();
        singerController.show();
        folderController.hide();
    }

    private void showFolderTab() {
        localListController.hide();
        singerController.hide();
        folderController.show();
    }

    // 隐藏空页面
    public void hideEmptyView() {
        emptyView.setVisibility(View.GONE);
        // showLoadingState calls this too, so the song list controller also hears of each switch
        // to the loading state.
        localListController.onEmptyViewHidden();

    }

    // 显示空页面
    public void showContent() {
        // Hides the content area and the loading view and leaves edit mode before making the empty
        // view visible; the scroll layout is then shown scrolled to the top, and the scan
        // controller is marked as not scanning.
        hideContentArea();
        hideLoading();

        if (getEditModeDelegate() != null && getEditModeDelegate().isEditMode()) {
            getEditModeDelegate().exitEditMode();
        }
        emptyView.setVisibility(View.VISIBLE);
        scanController.hideScanProgress();

        scrollLayout.setVisibility(View.VISIBLE);
        scrollLayout.scrollTo(0, 0);
        scanController.setScanning(false);

    }

    /**
     * Used on view creation and on a full rescan broadcast; it also hides the empty view and the
     * content area.
     */
    public void showLoadingState() {
        loadingView.setVisibility(View.VISIBLE);
        hideEmptyView();
        hideContentArea();
    }

    // 隐藏loading
    public void hideLoading() {
        loadingView.setVisibility(View.GONE);
    }

    /**
     * The song edit bar lives inside scrollLayout and is hidden together with the content.
     */
    private void hideContentArea() {
        contentView.setVisibility(View.GONE);
        if (scrollLayout.findViewById(R.id.tab_song_edit_bar).getVisibility() == View.VISIBLE) {
            scrollLayout.findViewById(R.id.tab_song_edit_bar).setVisibility(View.GONE);
        }
    }

    @Override
    protected void onSkinColorChanged() {
        if (skinBackground != null) {
            skinBackground.setBackgroundDrawable(SkinUtil.getBackgroundDrawable(getContext()));
        }

        // Only rows currently attached to the list view get the new divider colour, since a
        // ListView keeps child views only for its visible rows.
        if (getListDelegate().getListView().getChildCount() > 0) {

            final int count = getListDelegate().getListView().getChildCount();
            for (int i = 0; i < count; i++) {
                final View divider = getListDelegate().getListView().getChildAt(i).findViewById(R.id.letter_divider);
                if (divider != null) {

                    ViewUtil.setBackground(divider, new ColorDrawable(SkinUtil.getDividerColor(getActivity())));
                }

            }
        }
        super.onSkinColorChanged();

        if (tabIndicator != null) {
            tabIndicator.updateSkin(getContext());
        }

        songActionController.onSkinColorChanged();
    }

    /**
     * Shows the scanning view and hides the loading bar; used when a scan is already running at
     * start and on custom UI message 1.
     */
    private void refreshScanState() {
        scanController.showScanning();
        hideLoading();
    }

    @Override
    protected void startFragmentOnUIThread(final Class<? extends Fragment> fargmentClass, final Bundle args,
                                           final boolean popupTheCurrent, final boolean replace, final boolean clearTop) {
        super.startFragmentOnUIThread(fargmentClass, args, popupTheCurrent, replace, clearTop);
    }

    @Override
    public void onScreenStateChanged(final int screen) {
        super.onScreenStateChanged(screen);
        if (screen != 0 && getCurrentFragment() != this) {
        }
    }

    @Override
    public void onPersistentFragmentRestart() {

        // Options controller state is restored before the base class restart runs.
        optionsController.restore();

        super.onPersistentFragmentRestart();
    }

    @Override
    public void onFragmentResume() {
        super.onFragmentResume();
        localListController.onFragmentResume();
        singerController.onFragmentResume();
        folderController.onFragmentResume();

    }

    @Override
    public void onNetHandleMessage(final Message msg) {
        // Net message 1 carries the init flag in arg1 and is forwarded as back-process message 1;
        // message 2 reruns refreshData(false) on the UI thread.
        switch (msg.what) {
            case 1:
                final Bundle args = getArguments();
                requestLocalSongs(args, msg.arg1);
                break;
            case 2:
                reloadOnUiThread();
                break;
        }

    }

    /**
     * arg1 is passed through unchanged as the back-process message's arg1.
     */
    private void requestLocalSongs(final Bundle arguments, final int arg1) {
        sendHandler(getBackProcessHandler(), 1, arg1);

    }

    private void reloadOnUiThread() {
        // runOnUiThread runs the task at once when already on the UI thread and queues it
        // otherwise; refreshData touches the list view.
        getActivity().runOnUiThread(new Runnable() {
            @Override
            public void run() {
                refreshData(false);

            }
        });

    }

    @Override
    public void onCustomUIHandleMessage(final Message msg) {
        switch (msg.what) {
            case 1:// 开始扫描
                refreshLayoutOnUi();
                break;

            case 2:// 扫描完成
                onScanStopped();
                break;

            case 3:
                showByMySelf();
                break;
        }
    }

    /**
     * Runs when a scan starts: shows the scanning state and asks the song action container to lay
     * out again.
     */
    public void refreshLayoutOnUi() {
        refreshScanState();

        songActionController.containerView.requestLayout();
    }

    public void onScanStopped() {
        // The scan-state flag is stored in CommonSettingPrefs. The scan state is updated only
        // while that flag is false.
        if (!CommonSettingPrefs.getInstance().getScanStateFlag()) {
            scanController.updateScanState(true);
        }
        scanController.refreshScanView();

        songActionController.containerView.requestLayout();
        // scanListener is detached after a single completion, then scanLocalMusic refreshes the
        // playing mark.
        ScanUtil.getInstance(getApplicationContext()).removeScanStateListener(scanListener);
        scanLocalMusic();
    }

    @Override
    public boolean isShowByMySelf() {
        return true;
    }

    @Override
    public void onUIHandleMessage(final Message msg) {
        // UI message codes: 1 songs, 2 song updates, 3 delayed locate, 4 and 5 singers, 6 and 7
        // folders, 9 and 11 scrolling, 10 playing mark, 12 download result, 13 item refresh, 14 to
        // 16 search text and results.
        switch (msg.what) {

            case 1:
                // Acts only on a LocalSongList payload; after showing it, scanLocalMusic follows
                // up with back-process message 3 and then UI message 10.
                if (msg.obj != null && msg.obj instanceof LocalSongList) {
                    showData((LocalSongList) msg.obj, msg.arg1 == 1, msg.arg2 == 1);
                    scanLocalMusic();
                }
                break;

            case 2:
                localListController.updateSongs((ArrayList) msg.obj);
                break;

            case 3:
                locateIfDelayed((Long) msg.obj);
                break;

            case 4:
            case 5:// 歌手选项卡,显示数据
                singerController.setData((ArrayList) msg.obj);
                break;

            case 6:
            case 7:// 文件夹选项卡,显示数据
                folderController.setData((ArrayList) msg.obj);
                break;

            case 9:
                scrollToPlaying(msg);
                break;

            case 10:
                LogUtil.d("czfplay", "refreshListItemClickPosition:" + msg.arg1);
                // arg1 is the playing position from sendSongCount; -1 clears the mark and any
                // other value marks the playing row.
                if (msg.arg1 == -1) {
                    localListController.clearPlayingMark();
                } else {
                    localListController.markPlayingItem();
                }
                break;

            case 11:
                // arg1 is the playing position and obj the Boolean toast flag, both set by
                // sendSongsToUi.
                scrollToPosition(msg.arg1, (Boolean) msg.obj);
                break;

            case 12:
                onDownloadResult(msg);
                break;

            case 13:
                localListController.refreshItems();
                break;

            case 14:
                optionsController.onEditTextChanged((ArrayList) msg.obj);
                break;

            case 15:
                optionsController.onEditTextHidden();
                break;

            case 16:
                optionsController.updateToSearchResult((ArrayList) msg.obj);
                break;
        }
    }

    private void showData(final LocalSongList songsList, final boolean computeUI, final boolean haveLoc) {
        localListController.showSongs(songsList, computeUI, haveLoc);
    }

    /**
     * Locates the playing song only when at least 2000 ms have passed since startTime; a stamp
     * 1500 ms old does nothing, one 2500 ms old locates.
     */
    private void locateIfDelayed(final long startTime) {

        LogUtil.d("czflocal", "System.currentTimeMillis() - recordflag="
                + (System.currentTimeMillis() - startTime));
        if (System.currentTimeMillis() - startTime >= 2000) {
            localListController.locatePlayingSong();
        }
    }

    private void scrollToPlaying(final Message msg) {
        // arg1 is the list position and arg2 the offset from the top in pixels; the toast flag
        // comes from the Bundle key "isShowToast" and is false when the key is absent.
        getListDelegate().getListView().setSelectionFromTop(msg.arg1, msg.arg2);
        final boolean isShowToast = msg.getData().getBoolean("isShowToast");
        if (isShowToast) {
            Toast.makeText(AppContextHolder.getInstance().getContext(), "已定位到当前播放曲目", Toast.LENGTH_SHORT).show();
        }
    }

    /**
     * 定位到播放的位置,并且根据是否展示toast,展示当前正在播放提示
     *
     * @param isdelay
     */
    public void locatePlaying(final boolean isdelay) {
        schedulePlayingLocate(isdelay, true);
    }

    /**
     * @param isdelay
     * @param isShowToast
     */
    public void schedulePlayingLocate(final boolean isdelay, final boolean isShowToast) {
        // A pending scroll, UI message 11, is cancelled first so only the latest request scrolls;
        // back-process message 4 is sent at once, or with 800L as the extra sendHandler argument
        // when isdelay is true.
        removeHandler(getUIHandler(), 11);
        if (!isdelay) {
            sendHandler(getBackProcessHandler(), 4, isShowToast);
        } else {
            sendHandler(getBackProcessHandler(), 4, isShowToast, 800L);

        }
    }

    /**
     * 滚动到正在播放的位置
     */
    private void scrollToPosition(final int playingPosition, final boolean isShowToast) {
        LogUtil.d("localczf", "getPlayingAudioPosition:" + playingPosition);
        // A negative position, such as -1, skips both the scroll and the toast.
        if (playingPosition >= 0) {
            final DisplayMetrics metric = new DisplayMetrics();
            getActivity().getWindowManager().getDefaultDisplay().getMetrics(metric);
            // The offset is half the screen height left after the title bar, list header, playing
            // bar and two indicator heights. Example: 1600 - 96 - 80 - 120 - 2 * 20 = 1264, halved
            // to 632, so the playing row sits 632 px below the top of the list.
            int offsetValue = metric.heightPixels
                    - getContext().getResources().getDimensionPixelSize(R.dimen.common_title_bar_height)
                    - getContext().getResources().getDimensionPixelSize(R.dimen.list_common_bar_header_height)
                    - getContext().getResources().getDimensionPixelSize(R.dimen.playing_bar_height)
                    - getContext().getResources().getDimensionPixelSize(R.dimen.playing_indicator_height) * 2;
            offsetValue = offsetValue / 2;
            getListDelegate().getListView().setSelectionFromTop(playingPosition, offsetValue);

            if (isShowToast) {
                Toast.makeText(AppContextHolder.getInstance().getContext(), "已定位到当前播放曲目", Toast.LENGTH_SHORT).show();
            }
        }
    }

    /**
     * 下载修复过的歌曲
     *
     * @param msg
     */
    private void onDownloadResult(final Message msg) {
        // arg1 0 carries a fixed LocalMusic to download into PathConstants.DOWNLOAD_MUSIC_DIR; any
        // other value shows a toast saying third-party sources cannot be downloaded.
        dismissProgressDialog();
        switch (msg.arg1) {
            case 0:
                final String dir = PathConstants.DOWNLOAD_MUSIC_DIR;
                downloadMusicWithSelector((LocalMusic) msg.obj, dir);
                break;

            default:
                showToast("第三方歌源，无法下载");
                break;
        }
    }

    @Override
    public void onBackProcessHandleMessage(final Message msg) {
        // Back-process messages: 1 loads, 2 fixes a song, 3 reports the playing position, 4 sends
        // the position for scrolling, 5 runs a search, 6 goes to the options controller.
        switch (msg.what) {
            case 1:
                loadLocalMusic(msg.arg1 == 1);
                break;

            case 2:
                requestFixedMusic((LocalMusic) msg.obj);
                break;

            case 3:
                sendSongCount();
                break;

            case 4:
                sendSongsToUi(msg.obj);
                break;

            case 5:
                // Drops stale searches: a query runs only while its text still equals the current
                // search text, so typing "ab" then "abc" discards the "ab" message. An emptied
                // field shows the full local list instead.
                final String str = (String) msg.obj;
                LogUtil.d("SearchInputText", "handler:" + str + ":current:" + optionsController.getSearchText());
                final String searchText = optionsController.getSearchText();
                if (TextUtils.isEmpty(searchText)) {
                    // 如果已经清空了条件了，直接返回本地全部数据
                    showLocalSongs(LocalAudioManager.localMusicList, false, false);
                } else if (str != null && str.equals(searchText)) {

                    final ArrayList<KGSong> mSearchResult = SongDao.searchLocalSongs(str, 0L, "", getSourcePath());
                    optionsController.onSearchResult(mSearchResult);
                }
                break;

            case 6:
                optionsController.handleBackMessage(msg);
                break;
        }
    }

    private void sendSongCount() {
        // Reads the playing position from the song list controller and posts it as arg1 of UI
        // message 10.
        sendHandler(getUIHandler(), 10, localListController.getPlayingPosition(), 0);
    }

    private void sendSongsToUi(final Object obj) {
        sendHandler(getUIHandler(), 11, localListController.getPlayingPosition(), 0, obj);
    }

    /**
     * Only a fixed song with source type 1 is passed on for download, with arg1 0; a null result
     * or any other source type posts arg1 1 with an empty LocalMusic, which leads to the toast.
     */
    private void requestFixedMusic(final LocalMusic mLocal) {
        final LocalMusic mMusic = LocalMusicFixer.fix(mLocal);
        if (mMusic != null) {
            if (mMusic.getSourceType() == 1) {
                sendHandler(getUIHandler(), 12, 0, 0, mMusic);
            } else {
                sendHandler(getUIHandler(), 12, 1, 0, new LocalMusic());
            }
        } else {
            sendHandler(getUIHandler(), 12, 1, 0, new LocalMusic());
        }
    }

    /**
     * 加载本地歌,含刷新
     *
     * @param isFresh
     */
    private void loadLocalMusic(final boolean isFresh) {
        // Works on the lists LocalAudioManager already holds in its static fields.
        final LocalSongList songslist = LocalAudioManager.localMusicList;

        // firstLoad is copied before being cleared, so custom UI message 3 is sent only after the
        // first load; a first load with a null or empty song list also records a trace event.
        final boolean tmpInit = firstLoad;
        if (firstLoad) {
            if (songslist.getSongs() == null || songslist.getSongs().size() <= 0) {
                BackgroundServiceUtil.trace(new EasyTraceTask(getContext(), EasyTraceEvent.CLICK_LOCAL_NOSONG.withSource(getSourcePath())));
            }
            firstLoad = false;
        }

        // Songs, singers and folders are posted as UI messages 1, 4 and 6, in that order.
        showLocalSongs(songslist, isFresh, false);
        singerList(LocalAudioManager.artistList);
        showFolders(LocalAudioManager.folderList);
        if (tmpInit) {
            uiHandler.sendEmptyMessage(3);
        }
        requestingData = false;
    }

    private void singerList(final ArrayList<LocalCategoryManager> mList) {
        showSingers(mList);

    }

    /**
     * Cleared by loadLocalMusic after its first run.
     */
    private boolean firstLoad = true;

    @Override
    public String getSourcePath() {
        // The class name serves as the trace source and as the source path for local song
        // searches.
        return getClass().getName();
    }

    @Override
    public String getIdentifier() {
        // On the song tab the identifier gets a "/单曲" suffix; the other tabs use the bare source
        // path.
        return currentTab == LocalMusicFragment.TAB_SONG ? getSourcePath() + "/" + "单曲"
                : getSourcePath();
    }

    @Override
    public void startFragment(final Class<? extends Fragment> fragmentClass, final Bundle arguments) {
        // Delegates with clearTopFragment set to false.
        startFragment(fragmentClass, arguments, false);
    }

    @Override
    public void startFragment(final Class<? extends Fragment> fragmentClass, final Bundle arguments, final boolean clearTopFragment) {
        // Singer detail screens go through postStartFragment and EventBus; all others go to the
        // parent fragment, which has to be an AbsMineMainFragment for the cast to succeed.
        if (SingerDetailFragment.class.getName().equals(fragmentClass.getName())) {  //单独处理歌手详情界面
            postStartFragment(fragmentClass, arguments);
        } else {
            if (null == mainFragment)
                mainFragment = (AbsMineMainFragment) this.getParentFragment();
            mainFragment.startFragment(fragmentClass, arguments, clearTopFragment);
        }
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        MineMainFragment.clearRecentPlayIfAny();
    }

    /**
     * Reads the "NavTabItemType" argument, falling back to TabType.Mine when the key or the whole
     * Bundle is absent.
     */
    private TabType getNavTabItem() {
        return getArguments() != null ? TabType.fromValue(getArguments()
                .getInt("NavTabItemType", TabType.Mine.getValue())) : TabType.Mine;
    }

    public void postStartFragment(final Class<? extends Fragment> fragmentClass,
                                  final Bundle arguments) {
        // Nothing is posted when the fragment has no arguments.
        if (getArguments() != null) {
            EventBus.getDefault().post(
                    new StartFragmentEvent(getNavTabItem(), fragmentClass, arguments));
        }

    }
}
