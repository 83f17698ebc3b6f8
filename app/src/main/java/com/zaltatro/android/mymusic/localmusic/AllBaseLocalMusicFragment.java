/*
 * Base fragment for a local song list: it inflates the layout, turns on the title, list, search,
 * play-mode and edit-mode delegates, and listens for library and playback broadcasts. Work is
 * split across three handlers. LoadHandler and WorkHandler run on the work looper for loading,
 * searching and finding the playing row, and FragmentHandler runs on the thread that built it,
 * holding only a weak reference to the fragment, and applies results to adapters and views.
 * Subclasses load data in loadData and refreshSongs and hand results back through dispatchSongs,
 * sendArtistsToUi or sendFoldersToUi, which post to uiHandler. A search posts work message 12
 * tagged with searchGeneration; the highlight helpers fill searchSpans, and the result returns as
 * UI message 13, which is dropped if the generation has moved on. Locating the playing song goes
 * from scheduleLocate to work message 22, then UI message 23, then scrollToPlaying.
 */
package com.zaltatro.android.mymusic.localmusic;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.database.DataSetObserver;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.text.SpannableString;
import android.text.Spanned;
import android.text.TextUtils;
import android.text.style.ForegroundColorSpan;
import android.util.DisplayMetrics;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.AbsListView;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.zaltatro.android.R;
import com.zaltatro.android.app.KugouApplication;
import com.zaltatro.android.app.dialog.ring.RingSettingDialog;
import com.zaltatro.android.app.config.AppConfig;
import com.zaltatro.android.app.config.AppSettings;
import com.zaltatro.android.common.delegate.DelegateFragment;
import com.zaltatro.android.common.delegate.EditModeDelegate;
import com.zaltatro.android.common.delegate.ListDelegate;
import com.zaltatro.android.common.delegate.SearchDelegate;
import com.zaltatro.android.common.delegate.TitleDelegate;
import com.zaltatro.android.common.entity.LocalCategoryManager;
import com.zaltatro.android.common.entity.LocalMusic;
import com.zaltatro.android.common.entity.LocalSongList;
import com.zaltatro.android.common.helper.ActionHelper;
import com.zaltatro.android.common.helper.CommonActionHelper;
import com.zaltatro.android.common.helper.ListAdapterFactory;
import com.zaltatro.android.common.widget.KGScrollHeadListener;
import com.zaltatro.android.common.widget.KGScrollRelateLayout;
import com.zaltatro.android.common.widget.ListImageLoader;
import com.zaltatro.android.mymusic.LocalAudioManager;
import com.zaltatro.playerHD.app.netmusic.NetMusicMainFragment;
import com.zaltatro.android.scan.activity.ScanTypeFragment;
import com.zaltatro.common.base.KGImageView;
import com.zaltatro.common.constant.PathConstants;
import com.zaltatro.common.filemanager.entity.KGFile;
import com.zaltatro.common.skin.SkinManager;
import com.zaltatro.common.skin.SkinUtil;
import com.zaltatro.common.utils.LogUtil;
import com.zaltatro.common.utils.NetworkUtil;
import com.zaltatro.common.utils.PinyinUtil;
import com.zaltatro.framework.database.DownloadDao;
import com.zaltatro.framework.download.DownloadFile;
import com.zaltatro.framework.fix.local.LocalMusicFixer;
import com.zaltatro.framework.service.util.BackgroundServiceUtil;
import com.zaltatro.framework.service.util.PlaybackServiceUtil;
import com.zaltatro.framework.setting.preference.SettingManager;
import com.zaltatro.framework.statistics.constant.StatisticsConstants;
import com.zaltatro.framework.statistics.easytrace.EasyTraceEvent;
import com.zaltatro.framework.statistics.easytrace.task.EasyTraceTask;

import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Random;

/**
 * Abstract base shared by the local-music screens; subclasses fill in content setup, data loading,
 * view binding and the search and edit hooks, while this class owns the song adapter, handlers,
 * receiver and search highlighting.
 */
public abstract class AllBaseLocalMusicFragment extends DelegateFragment
        implements View.OnClickListener, TitleDelegate.DelegateListener {

    /**
     * Runs on the work looper: what 1 calls loadData with arg1 as the setSelection flag, and what
     * 2 calls refreshSongs. It is set to null in onDestroyView, so each sender checks for null
     * first.
     */
    protected LoadHandler loadHandler;

    /**
     * Holds the last LocalAudioManager.songCount value seen by the receiver, not a list row; -1
     * makes the next local_audio_change broadcast count as a change unless that count is itself
     * -1. resetState and a rename success both reset it to -1.
     */
    protected int lastPlayingPosition = -1;

    private View sortToggle;
    private View sortAscButton;

    /**
     * Defaults to 0 and is overwritten only when the arguments carry a value other than -1; it is
     * passed to the song adapter and the search delegate, so it must be set before setupDelegates
     * runs.
     */
    protected int activityIndex;

    private View noticeLayout;

    private View footerView;
    private View searchBar;

    /**
     * Static, so every instance of every subclass shares one count; onSongCountChanged and
     * onEmptySongs write it and updateCountText shows it, which means a new instance first shows
     * the last count set by any instance.
     */
    public static int songCount = 0;

    private View emptyHint;
    private TextView countText;
    private View shuffleButton;
    private View editButton;
    private View emptyLayout;
    private View hintLayout;

    private final RelativeLayout rootLayout = null;

    protected View headerView;
    protected TextView countLabel;
    protected View songLayout;
    protected ListView songListView;
    protected View artistHeader;
    protected TextView artistCountText;
    protected View artistLayout;
    protected ListView artistListView;
    protected HeaderHolder headerHolder;
    protected LocalMusicAdapter localMusicAdapter;
    protected SingerAdapter artistAdapter;
    protected FolderAdapter folderAdapter;

    protected static int MODE_SONG = 0;

    protected static int MODE_ARTIST = 1;

    protected static int MODE_FOLDER = 2;

    /**
     * When this is 2, the next dispatchSongList turns the saved selected ids into positions in the
     * new list, stores them back, and resets this to 0 so the remap happens once per request.
     */
    protected int pendingSelectMode = 0;

    /**
     * saveVisibility fills this and the two fields below when search starts, and restoreVisibility
     * writes them back on exit; if exit runs without a matching enter, they hold 0, which is
     * View.VISIBLE.
     */
    protected int savedSearchVisibility;

    protected int savedHeaderVisibility;

    protected int savedFooterVisibility;

    /**
     * Set to true each time restoreSelection runs with a live adapter; nothing in this class sets
     * it back to false.
     */
    public boolean selectionPending = false;

    protected boolean inited = false;

    protected boolean loaded = false;

    /**
     * Read from the "song_source" argument; when missing or empty it becomes the fixed
     * unknown-source label.
     */
    private String songSource;

    /**
     * Song id to highlighted title, filled by the highlight helpers on the work thread and cleared
     * or cloned on the UI side; every access is made under a lock on this map so the two threads
     * never touch it at once.
     */
    private HashMap<Long, SpannableString> searchSpans = new HashMap<Long, SpannableString>();

    /**
     * Tag carried in arg2 of search requests and results; it is bumped only when the keyword
     * becomes empty, so a result computed for an earlier keyword is thrown away in UI case 13 once
     * the box has been cleared.
     */
    private int searchGeneration = 0;

    protected int currentMode = MODE_SONG;

    /**
     * True from a touch scroll until the list goes idle, including any fling in between, since
     * only the idle state clears it; onScrollDown and onScrollUp show the top bar only while it is
     * true.
     */
    private boolean isScrolling = false;

    private Button discoveryButton;

    private Button scanButton;

    /**
     * Tracks whether the base search layout is active; it changes how item clicks play songs and
     * keeps the search-hidden views hidden when content is redrawn.
     */
    protected boolean inSearchMode = false;

    /**
     * Set when a local-audio change arrives while the fragment is not visible; onFragmentResume
     * then runs the same refresh and clears it.
     */
    protected boolean pendingRefresh = false;

    /**
     * Time of the last switch to idle scrolling; the same value goes into UI message 11 so the
     * handler can check how long the list has been still.
     */
    private long lastScrollTime;

    /**
     * Handles the broadcasts registered in registerReceivers by action. Registered actions with no
     * branch of their own reach the last else, which acts only on delete_audio_over while search
     * results are showing.
     */
    private final BroadcastReceiver musicReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(final Context context, final Intent intent) {
            final String action = intent.getAction();
            if ("com.zaltatro.playerHD.music.listchanged".equals(action)
                    || "com.zaltatro.playerHD.music.playbackend".equals(action)) {
                LogUtil.debug("localmusicdelete", "refreshListItemClickPosition:" + action);
                // A list change or the end of playback clears the selected row, redraws at once,
                // and asks the work thread for the playing row again.
                refreshList(true);
            } else if ("com.zaltatro.playerHD.music.changeto_stopstate".equals(action)) {
                final String hashValue = intent.getStringExtra("currentplayhashvalue");
                final String extName = intent.getStringExtra("currentplayextname");
                // The adapter learns the new current file only when both extras are present, but
                // it is redrawn in either case so the stop state is shown.
                if (hashValue != null && extName != null && localMusicAdapter != null) {
                    localMusicAdapter.setCurrentFile(hashValue, extName);
                }
                getListDelegate().refreshAdapter(localMusicAdapter);
            }
            else if ("com.zaltatro.playerHD.action.local_audio_change".equals(action))
            {
                // Because || short-circuits, takeRefreshPending is called only when the count is
                // unchanged. Example: the stored value is 120 and the manager now reports 121, so
                // the block runs without consulting the pending flag.
                if (lastPlayingPosition != LocalAudioManager.songCount.intValue() || LocalAudioManager.takeRefreshPending())
                {
                    lastPlayingPosition = LocalAudioManager.songCount;
                    // Visible: run the subclass hook, clear the selection without notifying, and
                    // reload songs on the work looper through what 2. Hidden: defer the whole
                    // refresh to onFragmentResume through pendingRefresh.
                    if (isVisible()) {
                        // 立即刷新
                        onLocalAudioChange();
                        refreshList(false);
                        if (loadHandler != null) {
                            loadHandler.sendEmptyMessage(2);
                        }
                        pendingRefresh = false;
                    } else {
                        // 延时刷新
                        pendingRefresh = true;
                    }
                }
            } else if ("com.zaltatro.playerHD.user_login_success".equals(action)) {
                // After login the data is reloaded through loadData with arg1 left at 0, so no
                // saved selection is restored.
                if (loadHandler != null) {
                    loadHandler.sendEmptyMessage(1);
                }
            } else if ("com.zaltatro.playerHD.song.change.name.success".equals(action)) {
                // Resetting to -1 makes the next local_audio_change refresh the list. A missing id
                // extra comes in as Long.MIN_VALUE, which renameSong matches only if a song
                // carries that id.
                lastPlayingPosition = -1;
                renameSong(intent.getLongExtra("_id", Long.MIN_VALUE),
                        intent.getStringExtra("musicname"));
            } else if ("com.zaltatro.playerHD.action.update_local_audio_list".equals(action)
                    || "com.zaltatro.playerHD.action.ACTION_CLEAR_NAVIGATION_LOCAL_MUSIC_NEW_BUBBLE".equals(action)) {
                // Redraws the rows from the data already held by the adapter without reloading
                // anything.
                localMusicAdapter.notifyDataSetChanged();
            } else
                if (getSearchDelegate().isResultShowing() && getSearchDelegate().getResultAdapter() != null) {

                    if ("com.zaltatro.playerHD.delete_audio_over".equals(action)) {

                        // -1 is the default when the extra is missing, and then nothing is
                        // removed.
                        final long id = intent.getLongExtra("_id", -1L);
                        if (id != -1L) {
                            getSearchDelegate().removeSong(id);
                        }
                    }
                }
        }
    };

    /**
     * Each time the song adapter reports a change and holds at least one song, the rest of the app
     * is told the audio list changed; an empty list sends nothing.
     */
    private final DataSetObserver listDataObserver = new DataSetObserver() {
        @Override
        public void onChanged() {
            int size = localMusicAdapter == null ? 0 : localMusicAdapter.getSongCount();
            if (size > 0) {
                sendBroadcast(new Intent("com.zaltatro.playerHD.action.audio_list_changed"));
            }
        }

        @Override
        public void onInvalidated() {
        }
    };

    /**
     * Header and logo views, looked up once in initViews.
     */
    final class HeaderHolder {
        View headerView;
        KGImageView logoView;
    }

    /**
     * Forwards every message to handleWorkMessage on the looper it is given, so a subclass can
     * override handleWorkMessage to add message types.
     */
    protected class WorkHandler extends Handler {

        public WorkHandler(Looper looper) {
            super(looper);
        }

        @Override
        public void handleMessage(Message msg) {
            AllBaseLocalMusicFragment.this.handleWorkMessage(msg);
        }
    }

    /**
     * Static with a weak reference so queued messages do not keep a dead fragment reachable; every
     * message is ignored once the fragment is collected or isAlive reports false.
     */
    static class FragmentHandler extends Handler {
        private final WeakReference<AllBaseLocalMusicFragment> fragmentRef;

        public FragmentHandler(AllBaseLocalMusicFragment fragment) {
            fragmentRef = new WeakReference<AllBaseLocalMusicFragment>(fragment);
        }

        @Override
        public void handleMessage(Message msg) {
            final AllBaseLocalMusicFragment fragment = fragmentRef.get();
            if (fragment == null || !fragment.isAlive()) {
                return;
            }

            switch (msg.what) {
                // Sent by dispatchSongs: arg1 carries setSelection and arg2 the local-icon flag.
                // Anything that is not a LocalSongList is ignored. After the list is applied,
                // requestRefresh looks up the playing row again for the new data.
                case 7: {
                    if (msg.obj == null || !(msg.obj instanceof LocalSongList)) {
                        break;
                    }

                    LocalSongList datas = (LocalSongList) msg.obj;
                    boolean setSelection = msg.arg1 == 1;
                    fragment.dispatchSongList(datas, setSelection, msg.arg2 == 1);
                    fragment.requestRefresh();
                    break;
                }
                // Replaces the song list with a plain list through showSongs, which also switches
                // between content and empty state.
                case 8:
                    if (msg.obj != null) {
                        fragment.showSongs((ArrayList<LocalMusic>) msg.obj);
                    }
                    break;
                // Puts a search result into the main adapter, using the same list as both the full
                // and the displayed songs.
                case 9: {
                    ArrayList<LocalMusic> mSearchResult = (ArrayList<LocalMusic>) msg.obj;
                    LocalSongList datas = new LocalSongList();
                    datas.setSongs(mSearchResult);
                    datas.setDisplaySongs(mSearchResult);
                    fragment.localMusicAdapter.setDatas(datas);
                    break;
                }
                // Sets the adapter's current data on it again and refreshes it through the list
                // delegate, so rows are rebuilt without new data.
                case 10:
                    fragment.localMusicAdapter.setDatas(fragment.localMusicAdapter.getDatas());
                    fragment.getListDelegate().refreshAdapter(fragment.localMusicAdapter);
                    break;
                // Sent after scrolling stops, with the stop time as obj. The top bar hides only if
                // at least 2000 ms have passed since then. Example: the list stops at t and the
                // message arrives at t+2010 from ListScrollListener, so 2010 ≥ 2000 and the bar
                // hides; each new stop removes the older message first.
                case 11: {
                    long recordflag = (Long) msg.obj;
                    LogUtil.debug("devlocal",
                            "System.currentTimeMillis() - recordflag="
                                    + (System.currentTimeMillis() - recordflag));
                    if (System.currentTimeMillis() - recordflag >= 2000L) {
                        fragment.hideTopBar();
                    }
                    break;
                }
                // Results whose generation no longer matches are dropped. The span map is cloned
                // under its lock, giving the delegate a shallow snapshot that later work-thread
                // highlights cannot change.
                case 13: {
                    ArrayList<LocalMusic> result = (ArrayList<LocalMusic>) msg.obj;
                    if (msg.arg2 != fragment.searchGeneration) {
                        break;
                    }
                    synchronized (fragment.searchSpans) {
                        fragment.getSearchDelegate().showResult(result, (HashMap<Long, SpannableString>) fragment.searchSpans.clone());
                    }
                    break;
                }
                // Both codes show artist categories; only 14 is sent in this class.
                case 14:
                case 15:
                    if (msg.obj != null) {
                        fragment.showArtists((ArrayList<LocalCategoryManager>) msg.obj);
                    }
                    break;
                // Both codes show folder categories; only 16 is sent in this class.
                case 16:
                case 17:
                    if (msg.obj != null) {
                        fragment.showFolders((ArrayList<LocalCategoryManager>) msg.obj);
                    }
                    break;
                // Scrolls so that row arg1 sits arg2 pixels from the top, then shows the
                // located-song toast if the data bundle asks for it.
                case 19: {
                    fragment.getListDelegate().getListView()
                            .setSelectionFromTop(msg.arg1, msg.arg2);
                    boolean isShowToast = msg.getData().getBoolean("isShowToast");
                    if (isShowToast) {
                        Toast.makeText(KugouApplication.getContext(),
                                "已定位到当前播放曲目", 3000).show();
                    }
                    break;
                }
                // arg1 is the playing row found by work case 20. -1 (no playing song in the list)
                // runs showEditBar, which hides the locate button; any other row runs hideEditBar,
                // which shows it.
                case 21:
                    LogUtil.debug("devplay", "refreshListItemClickPosition:" + msg.arg1);
                    if (msg.arg1 == -1) {
                        fragment.showEditBar();
                    } else {
                        fragment.hideEditBar();
                    }
                    break;
                // Scrolls to the playing row found by work case 22; obj is the Boolean toast flag
                // passed through from scheduleLocate.
                case 23:
                    fragment.scrollToPlaying(msg.arg1, ((Boolean) msg.obj).booleanValue());
                    break;
                // Answer to work case 10. The progress dialog shown before the request is closed
                // first; arg1 0 means the fixed song can be downloaded into SONG_SAVE_DIR, and any
                // other value shows the third-party-source toast.
                case 24:
                    fragment.dismissProgressDialog();
                    if (msg.arg1 == 0) {
                        String localSavePath = PathConstants.SONG_SAVE_DIR;
                        fragment.downloadMusicWithSelector((LocalMusic) msg.obj, localSavePath);
                    } else {
                        fragment.showToast("第三方歌源，无法下载");
                    }
                    break;
                default:
                    break;
            }
        }
    }

    /**
     * Runs load requests on the work looper, off the main thread, so loadData and refreshSongs
     * must not touch views directly.
     */
    public class LoadHandler extends Handler {

        public LoadHandler(Looper looper) {
            super(looper);
        }

        @Override
        public void handleMessage(Message msg) {
            switch (msg.what) {
                case 1:
                    boolean setSelection = msg.arg1 == 1;
                    // getArguments is read here on the work thread each time, so a reload always
                    // uses the fragment's current arguments.
                    loadData(getArguments(), setSelection);
                    break;
                case 2:
                    refreshSongs();
                    break;
                default:
                    break;
            }
        }
    }

    public AllBaseLocalMusicFragment() {
    }

    protected final int kindLocal = 1;
    protected final int kindCloud = 2;

    /**
     * All views this class looks up come from this single layout, so subclasses that change it
     * must keep the same ids.
     */
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return inflater.inflate(R.layout.fragment_local, container, false);
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
    }

    /**
     * Order matters: uiHandler exists before anything can post to it, the arguments are read
     * before setupDelegates passes activityIndex to search, the delegates are enabled before
     * initViews asks for the list view, and the adapter is attached last.
     */
    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);

        uiHandler = new FragmentHandler(this);
        // The local variable hides the field, so the field changes only when the argument is
        // present.
        int activityIndex = getArguments().getInt("activity_index_key", -1);
        if (activityIndex != -1) {
            this.activityIndex = activityIndex;
        }
        songSource = getArguments().getString("song_source");
        if (TextUtils.isEmpty(songSource)) {
            songSource = "未知来源";
        }

        // Both handlers are created on getWorkLooper, so loading and searching run off the main
        // thread.
        loadHandler = new LoadHandler(getWorkLooper());
        workHandler = new WorkHandler(getWorkLooper());
        setupDelegates();

        String title = getArguments().getString("title_key");
        getTitleDelegate().setTitle(title);
        // Only a starting state; initViews turns the menu on again a few lines later.
        getTitleDelegate().setMenuEnabled(false);
        initViews();

        // Must come after setupDelegates, because the list view comes from the list delegate.
        registerForContextMenu(getListDelegate().getListView());
        registerReceivers();
        initAdapter();

        getListDelegate().getListView().setDividerHeight(0);

        // ADJUST_NOTHING keeps the soft keyboard from resizing this screen; onDestroyView puts
        // back a resize-and-visible mode when the view goes away.
        this.getActivity().getWindow()
                .setSoftInputMode(
                        WindowManager.LayoutParams.SOFT_INPUT_ADJUST_NOTHING);

    }

    /**
     * Some actions listed here (logout, cloud save, meta change) have no branch of their own in
     * musicReceiver and are ignored unless a delete result matches.
     */
    private void registerReceivers() {
        IntentFilter filter = new IntentFilter();
        filter.addAction("com.zaltatro.playerHD.music.listchanged");
        filter.addAction("com.zaltatro.playerHD.music.changeto_stopstate");
        filter.addAction("com.zaltatro.playerHD.music.playbackend");
        filter.addAction("com.zaltatro.playerHD.user_login_success");
        filter.addAction("com.zaltatro.playerHD.song.change.name.success");
        filter.addAction("com.zaltatro.playerHD.user_logout");
        filter.addAction("com.zaltatro.playerHD.action.update_local_audio_list");
        filter.addAction("com.zaltatro.playerHD.action.ACTION_CLEAR_NAVIGATION_LOCAL_MUSIC_NEW_BUBBLE");
        filter.addAction("com.zaltatro.playerHD.cloud_music_saved");
        filter.addAction("com.zaltatro.playerHD.action.local_audio_change");
        filter.addAction("com.zaltatro.playerHD.delete_audio_over");
        filter.addAction("com.zaltatro.playerHD.music.metachanged");

        registerReceiver(musicReceiver, filter);
    }

    /**
     * Starts with an empty song list and attaches the observer before the adapter is set, so the
     * first data change already broadcasts to the rest of the app.
     */
    private void initAdapter() {

        LocalSongList datas = new LocalSongList();

        localMusicAdapter = new LocalMusicAdapter(this, datas,
                getListDelegate().getItemHelper(), ListAdapterFactory.create(this), activityIndex, false);
        localMusicAdapter.registerDataSetObserver(listDataObserver);
        getListDelegate().setAdapter(localMusicAdapter);
    }

    /**
     * Runs after the delegates exist and before the adapter is attached; it ends by calling
     * setupContent and bindViews so subclass hooks see every base view already found.
     */
    private void initViews() {
        shuffleButton = findViewById(R.id.local_tool_shuffle_btn);
        editButton = findViewById(R.id.local_tool_edit_btn);
        emptyHint = findViewById(R.id.empty_hint);

        getListDelegate().getListView().setHeaderDividersEnabled(false);
        getListDelegate().getListView().setDivider(null);
        searchBar = getView().findViewById(R.id.search_bar);
        // The play-mode delegate binds the search bar, so the same view id is also handled by the
        // shuffle case in onClick.
        getPlayModeDelegate().bindView(searchBar, getSourcePath());
        footerView = getView().findViewById(R.id.footer_bar);
        footerView.setOnClickListener(this);
        emptyLayout = getView().findViewById(R.id.empty_music);
        // The hint is added as a list footer; search hides it and restores its saved visibility on
        // exit.
        hintLayout = getLayoutInflater(null).inflate(R.layout.local_lrc_hint, null);
        getListDelegate().getListView().addFooterView(hintLayout);

        countText = (TextView) getView().findViewById(
                R.id.local_list_header_count);
        // Shows the shared static count at once, before any data for this instance has loaded.
        updateCountText();

        discoveryButton = (Button) findViewById(R.id.discovery_gohere);
        // 发现音乐
        discoveryButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                BackgroundServiceUtil.trace(new EasyTraceTask(getContext(), EasyTraceEvent.LOCAL_GO_DISCOVERY.withSource(getSourcePath())));
                startFragment(NetMusicMainFragment.class, null);
            }
        });

        scanButton = (Button) findViewById(R.id.scanner_gohere);
        // 扫描本地音乐
        scanButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                BackgroundServiceUtil.trace(new EasyTraceTask(getContext(), EasyTraceEvent.LOCAL_GO_SCAN.withSource(getSourcePath())));
                startActivity(new Intent(getContext(), ScanTypeFragment.class));
            }
        });
        headerHolder = new HeaderHolder();
        headerHolder.headerView = findViewById(R.id.header);
        headerHolder.logoView = (KGImageView) findViewById(R.id.logo);

        // Overrides the disabled menu state set earlier in onViewCreated.
        getTitleDelegate().setMenuEnabled(true);

        sortToggle = findViewById(R.id.sort_bar);
        sortAscButton = sortToggle.findViewById(R.id.sort_btn);

        // Locates the playing song at once with the toast, hides the top bar, and records the
        // event.
        sortAscButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                scheduleLocateDelayed(false);
                hideTopBar();
                BackgroundServiceUtil.trace(new EasyTraceTask(getApplicationContext(), EasyTraceEvent.LOCAL_LOCATE_PLAYING));
            }
        });
        noticeLayout = sortToggle.findViewById(R.id.notice_layout);
        // Tapping the notice area opens search and hides the top bar.
        noticeLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                enterSearchMode();
                hideTopBar();
                BackgroundServiceUtil.trace(new EasyTraceTask(getApplicationContext(), EasyTraceEvent.LOCAL_SEARCH_CLICK));
            }
        });

        // This listener drives showing the top bar while scrolling and hiding it after the list
        // has been idle for about two seconds.
        getListDelegate().getListView().setOnScrollListener(new ListScrollListener());

        setupContent();
        bindViews();

    }

    /**
     * Created in onViewCreated and set to null in onDestroyView; code that posts to it checks for
     * null first, except scheduleLocate and the scroll listeners.
     */
    protected FragmentHandler uiHandler;
    /**
     * Set when the locate button goes from hidden to shown; showTopBar records one trace event for
     * it and clears it.
     */
    private boolean hintShown = false;
    /**
     * Called near the end of initViews, before bindViews, once all base views are found.
     */
    protected abstract void setupContent();
    /**
     * Run on the work looper by LoadHandler what 1 with the fragment arguments; results reach the
     * screen through dispatchSongs, sendArtistsToUi or sendFoldersToUi, which post to uiHandler.
     */
    protected abstract void loadData(Bundle bundle, boolean setting);
    protected abstract void bindViews();
    /**
     * Called last in enterSearchMode, after the base views are hidden and their visibility saved.
     */
    protected abstract void onSearchStarted();
    /**
     * Called last in exitSearchMode, after the saved visibility is restored and inSearchMode is
     * false.
     */
    protected abstract void onSearchExit();
    /**
     * Run on the work looper by LoadHandler what 2, after a local-audio change or a deferred
     * refresh on resume.
     */
    protected abstract void refreshSongs();
    /**
     * Called first in enterEditMode, before the base hides the top bar and search input and hands
     * the adapter to the edit-mode delegate.
     */
    protected abstract void onEditModeReady();

    /**
     * 刷新列表
     *
     * @param notify true，立即通知数据变化
     */
    private void refreshList(boolean notify) {
        // Reads the field once so the null check and the calls use the same adapter.
        LocalMusicAdapter adapter = localMusicAdapter;
        if (adapter != null) {
            adapter.clearSelectedPosition();
            if (notify) {
                adapter.notifyDataSetChanged();
            }
            // Clearing the selection can change the playing row, so it is looked up again.
            requestRefresh();
        }
    }

    /**
     * Removes any UI message 21 still waiting so an old position is not applied, and replaces a
     * queued work message 20 so a burst of calls leads to a single lookup.
     */
    public void requestRefresh() {
        if (this.uiHandler != null) {
            uiHandler.removeMessages(21);
        }
        if (workHandler != null) {
            workHandler.removeMessages(20);
            workHandler.sendEmptyMessage(20);
        }
    }

    /**
     * Must run before enterSearchMode hides these views; otherwise GONE would be saved and
     * restored on exit.
     */
    protected void saveVisibility() {

        savedSearchVisibility = getView().findViewById(R.id.search_input).getVisibility();
        savedHeaderVisibility = getView().findViewById(R.id.list_header).getVisibility();
        savedFooterVisibility = hintLayout.getVisibility();
    }

    protected void restoreVisibility() {

        getView().findViewById(R.id.search_input).setVisibility(savedSearchVisibility);
        getView().findViewById(R.id.list_header).setVisibility(savedHeaderVisibility);
        hintLayout.setVisibility(savedFooterVisibility);

    }

    /**
     * Saves the visibility first, then opens the search delegate and hides the input, header,
     * popup parent and footer hint, and calls the subclass hook last.
     */
    protected void enterSearchMode() {
        inSearchMode = true;
        saveVisibility();

        getSearchDelegate().enterSearch();

        getView().findViewById(R.id.search_input).setVisibility(View.GONE);
        getView().findViewById(R.id.list_header).setVisibility(View.GONE);
        getView().findViewById(R.id.popup_parent).setVisibility(View.GONE);
        LogUtil.debug("devname", "enterLocalSearchMode");
        hintLayout.setVisibility(View.GONE);

        onSearchStarted();
    }

    protected void onSearchCallback() {
    }

    protected void onSearchCancel() {
    }

    /**
     * Hides the keyboard, restores the saved visibility, clears the flag, then calls the subclass
     * hook, which therefore sees inSearchMode as false.
     */
    protected void exitSearchMode() {
        hideSoftInput();
        restoreVisibility();
        inSearchMode = false;
        onSearchExit();
    }

    /**
     * Renames the song with this id in place, in both the full and the displayed lists of the main
     * adapter, then in the search result list if it is showing. A null list or song list returns
     * early, which also skips the search-result update.
     */
    private void renameSong(long id, String name) {
        if (localMusicAdapter != null) {
            LocalSongList datas = localMusicAdapter.getSongList();
            if (datas == null || datas.getSongs() == null) {
                return;
            }
            ArrayList<LocalMusic> songs = datas.getSongs();
            for (LocalMusic kgSong : songs) {
                if (kgSong.getSongId() == id) {
                    if (name != null) {
                        // A null name leaves the full-list entry unchanged.
                        kgSong.getKGFile().setMusicName(name);
                    }
                    break;
                }
            }
            if (datas.getDisplaySongs() != null) {
                songs = datas.getDisplaySongs();
                for (LocalMusic kgSong : songs) {
                    if ((kgSong != null) && (kgSong.getSongId() == id)) {
                        kgSong.getKGFile().setMusicName(name);
                        break;
                    }
                }
            }

            // 改名后的列表顺序不作更新
            localMusicAdapter.setSongList(datas);
            getListDelegate().refreshAdapter(localMusicAdapter);
        }

        // The search result list is updated in place and set back as both its full and displayed
        // list so the adapter sees one list.
        if (getSearchDelegate().isResultShowing() && getSearchDelegate().getResultAdapter() != null) {

            LocalSongList tmpResult = null;
            ArrayList<LocalMusic> list = getSearchDelegate().getResultAdapter()
                    .getSongList()
                    .getSongs();
            for (LocalMusic kgSong : list) {
                if (kgSong.getSongId() == id) {
                    // The row is refreshed before the new name is set on the song object.
                    getSearchDelegate().getResultAdapter().refreshItem(id);
                    if (name != null) {
                        kgSong.getKGFile().setMusicName(name);
                    }
                    break;
                }
            }
            tmpResult = getSearchDelegate().getResultAdapter().getSongList();
            if (tmpResult == null) {
                tmpResult = new LocalSongList();
            }
            tmpResult.setDisplaySongs(list);
            tmpResult.setSongs(list);

            getSearchDelegate().getResultAdapter().setSongList(tmpResult);
            getListDelegate().refreshAdapter(getSearchDelegate().getResultAdapter());

            return;
        }

    }

    /**
     * 重置状态信息
     */
    protected void resetState() {
        // Forces the next local-audio change to count as new, asks the manager to reload, and
        // closes any open quick menu with its animation.
        lastPlayingPosition = -1;
        LocalAudioManager.refreshLocalAudios();
        if (localMusicAdapter != null) {
            localMusicAdapter.closeQuickMenuWithAnimation(null);
        }
    }

    @Override
    public void onFragmentResume() {
        super.onFragmentResume();
        if (pendingRefresh) {
            pendingRefresh = false;
            onLocalAudioChange();
            refreshList(false);
            if (loadHandler != null) {
                loadHandler.sendEmptyMessage(2);
            }
        }
        refreshIfNeeded();
    }

    /**
     * Locates the playing song without delay or toast, and only when the list holds songs.
     */
    protected void refreshIfNeeded() {
        if (localMusicAdapter != null && localMusicAdapter.getSongCount() > 0) {
            scheduleLocate(false, false);
        }
    }

    /**
     * Safe to call from the work thread: it posts UI message 7 with the two flags packed as 0 or 1
     * in arg1 and arg2, and does nothing once uiHandler is null after onDestroyView.
     */
    protected void dispatchSongs(LocalSongList datas, boolean setSelection, boolean isShowLocalIcon) {
        if (this.uiHandler != null) {
            Message message = new Message();
            message.what = 7;
            message.obj = datas;
            message.arg1 = setSelection ? 1 : 0;
            message.arg2 = isShowLocalIcon ? 1 : 0;
            this.uiHandler.sendMessage(message);
        }
    }

    /**
     * Posts the artist list as UI message 14; nothing is posted once uiHandler is null.
     */
    protected void sendArtistsToUi(ArrayList<LocalCategoryManager> artists) {
        if (uiHandler != null) {
            Message message = new Message();
            message.what = 14;
            message.obj = artists;
            uiHandler.sendMessage(message);
        }
    }

    /**
     * Posts the folder list as UI message 16; nothing is posted once uiHandler is null.
     */
    protected void sendFoldersToUi(ArrayList<LocalCategoryManager> folders) {
        if (uiHandler != null) {
            Message message = new Message();
            message.what = 16;
            message.obj = folders;
            uiHandler.sendMessage(message);
        }
    }

    /**
     * Runs on the UI thread from message 7. It applies the list and icon flag to the adapter, may
     * restore the saved selection, remaps a pending selection, picks the content or empty layout,
     * and locates the playing song when setSelection is true.
     */
    protected void dispatchSongList(LocalSongList datas, boolean setSelection, boolean isShowLocalIcon) {
        ArrayList<LocalMusic> kgSongs = datas.getSongs();

        if (localMusicAdapter == null) {
            initAdapter();
        } else {
            localMusicAdapter.setShowLocalIcon(isShowLocalIcon);
            localMusicAdapter.setSongList(datas);
            getListDelegate().refreshAdapter(localMusicAdapter);
        }
        if (setSelection) {
            restoreSelection();
        }

        // Turns the ids saved in AppSettings into positions in the new list, then clears and
        // stores the positions with the same ids, so the selection follows the songs rather than
        // old row numbers.
        if (pendingSelectMode == 2) {
            long[] selectedIds = AppSettings.getSelectedIds();
            int[] positions = localMusicAdapter.getPositionsForIds(selectedIds, 2);
            AppSettings.clearSelected();
            AppSettings.setSelected(positions, selectedIds);
            pendingSelectMode = 0;
        }

        // A null or empty song list counts as empty and leads to the empty layout.
        if (kgSongs != null && kgSongs.size() > 0) {
            onSongCountChanged(kgSongs.size());
        } else {
            onEmptySongs();
        }

        if (setSelection) {
            refreshIfNeeded();
        }
    }

    /**
     * Refreshes the adapter, closes the progress dialog, stores the shared count, updates the
     * label, and shows the song content views.
     */
    protected void onSongCountChanged(int audioCount) {
        if (localMusicAdapter != null) {
            getListDelegate().refreshAdapter(localMusicAdapter);
        }

        dismissProgressDialog();
        songCount = audioCount;
        updateCountText();
        showSongContent();
    }

    /**
     * The artist adapter is created on first use and reused after that through setData. A null or
     * empty list goes to onNoArtists; otherwise its size goes to onArtistCountChanged.
     */
    protected void showArtists(ArrayList<LocalCategoryManager> artists) {
        if (artistAdapter == null) {
            artistAdapter = new SingerAdapter(getContext(), artists);
        } else {
            artistAdapter.setData(artists);
        }

        getListDelegate().refreshAdapter(artistAdapter);

        if (artists != null && artists.size() > 0) {
            onArtistCountChanged(artists.size());
        } else {
            onNoArtists();
        }
    }

    protected void onArtistCountChanged(int artistCount) {
    }

    protected void onNoArtists() {
    }

    /**
     * Same pattern as showArtists, but for folders: a lazily created adapter, then the count hook
     * or the empty hook.
     */
    protected void showFolders(ArrayList<LocalCategoryManager> folders) {
        if (folderAdapter == null) {
            folderAdapter = new FolderAdapter(getContext(), folders);
        } else {
            folderAdapter.setData(folders);
        }

        getListDelegate().refreshAdapter(folderAdapter);

        if (folders != null && folders.size() > 0) {
            onFolderCountChanged(folders.size());
        } else {
            onNoFolders();
        }
    }

    protected void onFolderCountChanged(int folderCount) {
    }

    protected void onNoFolders() {
    }


    @Override
    public void onDestroyView() {
        super.onDestroyView();
        unregisterReceiver(musicReceiver);
        if (workHandler != null) {
            workHandler.removeCallbacksAndMessages(null);
            workHandler = null;
        }

        if (loadHandler != null) {
            loadHandler.removeCallbacksAndMessages(null);
            loadHandler = null;
        }

        if (uiHandler != null) {
            uiHandler.removeCallbacksAndMessages(null);
            uiHandler = null;
        }

        this.getActivity().getWindow()
                .setSoftInputMode(
                        WindowManager.LayoutParams.SOFT_INPUT_ADJUST_RESIZE
                                | WindowManager.LayoutParams.SOFT_INPUT_STATE_VISIBLE);
    }

    /**
     * An ImageView tagged with a DownloadFile cancels that download (record, running task and
     * queue entry) and broadcasts a list refresh, before the id switch below runs.
     */
    @Override
    public void onClick(View v) {
        int pos = 0;
        if (v instanceof ImageView) {
            Object tag = v.getTag(R.id.action_btn);
            if (tag != null && tag instanceof DownloadFile) {
                DownloadFile file = (DownloadFile) tag;
                DownloadDao.delete(file.getRecordId());
                BackgroundServiceUtil.stopDownload(file.getDownloadKey());
                BackgroundServiceUtil.removeFromWaittingQueue(file.getDownloadKey());
                sendBroadcast(new Intent(
                        "com.zaltatro.playerHD.action.download_list_refresh"));
            }
        }
        EasyTraceTask.traceViewClick(v.getId(), getContext(), 0);
        switch (v.getId()) {
            case R.id.search_bar: {
                // A click on the search bar plays every song from a random start; with no songs it
                // shows the empty toast and plays nothing.
                LocalMusic[] songs = localMusicAdapter.getSongArray();
                if (songs == null || songs.length <= 0) {
                    showToast(R.string.local_music_empty);// 一首歌都没有，无法播放
                    break;
                }

                Random random = new Random();
                if (songs.length != 0) {
                    // nextInt gives an index from 0 to length-1. Example: with 5 songs, pos is one
                    // of 0 to 4.
                    pos = random.nextInt(songs.length);
                }
                KGFile[] files = new KGFile[songs.length];
                for (int i = 0; i < songs.length; i++) {
                    files[i] = songs[i].getKGFile();
                }

                PlaybackServiceUtil.playAll(getContext(), files, pos, -1L);

                // The audio index is turned into a list row, which can differ when the list has
                // section headers, so the selection lands on the right row.
                int realPosition = localMusicAdapter.audioToListPosition(pos);
                getListDelegate().getListView().setSelection(realPosition);
                break;
            }
            // The footer bar opens edit mode.
            case R.id.footer_bar:
                enterEditMode();
                break;
            default:
                break;
        }

    }

    /**
     * Repaints the underline of each row now on screen with the new divider color, because the
     * rows are not rebuilt.
     */
    @Override
    protected void onSkinColorChanged() {
        if (rootLayout != null) {
            rootLayout.setBackgroundDrawable((SkinUtil.getBackgroundDrawable(getContext())));
        }

        if (getListDelegate().getListView().getChildCount() > 0) {
            final int count = getListDelegate().getListView().getChildCount();
            for (int i = 0; i < count; i++) {
                View view = getListDelegate().getListView().getChildAt(i);

                View underline = view.findViewById(R.id.underline);
                if (underline != null) {
                    LocalMusicAdapter.setDividerBackground(underline,
                            new ColorDrawable(SkinUtil.getDividerColor(getActivity())));
                }
            }
        }

        super.onSkinColorChanged();
        // Cleared again after the superclass call so the list keeps no dividers whatever the
        // superclass does to it.
        getListDelegate().getListView().setDivider(null);
        getListDelegate().getListView().setDividerHeight(0);

    }

    /**
     * Wraps a plain list as both the full and displayed songs, then picks content or empty state
     * from its size; a null list counts as empty.
     */
    protected void showSongs(ArrayList<LocalMusic> list) {
        LocalSongList datas = new LocalSongList();
        datas.setSongs(list);
        datas.setDisplaySongs(list);
        localMusicAdapter.setSongList(datas);
        getListDelegate().refreshAdapter(localMusicAdapter);

        if (list != null && list.size() > 0) {
            onSongCountChanged(list.size());
        } else {
            onEmptySongs();
        }
    }

    /**
     * Lets the subclass prepare, hides the top bar and search input, then gives the adapter and
     * list view to the edit-mode delegate with this screen's source path and title.
     */
    private void enterEditMode() {
        onEditModeReady();
        hideTopBar();
        getView().findViewById(R.id.search_input).setVisibility(View.GONE);

        getEditModeDelegate().setSourcePath(getSourcePath());
        getEditModeDelegate().setTitle(getArguments().getString("title_key"));
        // editModeCallback.onExitEditMode shows the search input again when edit mode ends.
        getEditModeDelegate().enterEditMode(localMusicAdapter,
                getListDelegate().getListView());
    }

    /**
     * Scrolls to the row that CommonActionHelper finds for the adapter's selected ids; a negative
     * result means no row and the scroll is skipped.
     */
    protected void restoreSelection() {
        if (localMusicAdapter != null) {
            selectionPending = true;
            int selection = CommonActionHelper.findSelection(localMusicAdapter.getSelectedIds());
            if (selection >= 0) {
                getListDelegate().getListView().setSelection(selection);
            }
        }
    }

    /**
     * Acts only in song mode; in search mode the search-hidden views are hidden again, since
     * showing content must not bring them back.
     */
    protected void showSongContent() {
        if (currentMode == MODE_SONG) {
            editButton.setVisibility(View.VISIBLE);
            emptyHint.setVisibility(View.VISIBLE);
            hideEmptyState();
            hideHint();
            if (inSearchMode) {
                getView().findViewById(R.id.search_input).setVisibility(View.GONE);
                getView().findViewById(R.id.list_header).setVisibility(View.GONE);
                getView().findViewById(R.id.popup_parent).setVisibility(View.GONE);
            }
        }
    }

    /**
     * Same as showSongContent but without the song-mode check.
     */
    protected void showContentAlways() {
        editButton.setVisibility(View.VISIBLE);
        emptyHint.setVisibility(View.VISIBLE);
        hideEmptyState();
        hideHint();
        if (inSearchMode) {
            getView().findViewById(R.id.search_input).setVisibility(View.GONE);
            getView().findViewById(R.id.list_header).setVisibility(View.GONE);
            getView().findViewById(R.id.popup_parent).setVisibility(View.GONE);
        }
    }

    /**
     * Hides the content headers and hint and leaves edit mode if it is on, since an empty list has
     * nothing to edit, then shows shuffleButton.
     */
    protected void showEmptyState() {
        hideContentHeaders();
        hideHint();
        if (getEditModeDelegate() != null && getEditModeDelegate().isEditMode()) {
            getEditModeDelegate().exitEditMode();
        }
        shuffleButton.setVisibility(View.VISIBLE);
    }

    /**
     * Shows the empty-music layout and hides both the shuffle button and the content headers.
     */
    protected void showHint() {
        emptyLayout.setVisibility(View.VISIBLE);
        hideEmptyState();
        hideContentHeaders();
    }

    protected void hideHint() {
        emptyLayout.setVisibility(View.GONE);
    }

    protected void hideContentHeaders() {
        editButton.setVisibility(View.GONE);
        emptyHint.setVisibility(View.GONE);
    }

    protected void hideEmptyState() {
        shuffleButton.setVisibility(View.GONE);
    }

    /**
     * Mirrors onSongCountChanged for an empty list: the shared count drops to 0 and the empty
     * state is shown.
     */
    protected void onEmptySongs() {
        if (localMusicAdapter != null) {
            getListDelegate().refreshAdapter(localMusicAdapter);
        }

        dismissProgressDialog();
        songCount = 0;
        updateCountText();
        showEmptyState();
    }

    /**
     * Formats the shared static count into the localized label.
     */
    private void updateCountText() {
        String str = getContext().getString(R.string.local_song_count, songCount);
        countText.setText(str);
    }

    /**
     * Runs searches, playing-row lookups and source fixing on the work looper; it is null after
     * onDestroyView.
     */
    protected WorkHandler workHandler = null;

    /**
     * List positions queued by the popup_download menu item while its animation runs;
     * pendingHandler drains and clears them.
     */
    private List<Integer> pendingDownloadPositions = new ArrayList<Integer>();

    private Handler pendingHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            switch (msg.what) {
                case 1:
                    // Every queued position is handled by the first message. Example: two taps
                    // queue rows 3 and 7; the first animation end inserts both and clears the
                    // list, and the second finds it empty but still shows the toast unless a
                    // channel is playing.
                    for (Integer pos : pendingDownloadPositions) {
                        LocalMusic song = localMusicAdapter.getMusic(pos);
                        PlaybackServiceUtil.insertPlay(getActivity(), song.getKGFile(), false);
                    }

                    pendingDownloadPositions.clear();
                    if (!PlaybackServiceUtil.isPlayChannelMusic()) {
                        KugouApplication.showMsg(getActivity().getString(R.string.add_queue_next));
                    }
                    break;
                default:
                    break;
            }
        }
    };

    /**
     * Runs on the work looper. Each case builds a result and posts it to the UI handler, replacing
     * any older message of the same type still waiting.
     */
    protected void handleWorkMessage(Message msg) {
        switch (msg.what) {
            case 10: {
                LocalMusic localMusic = (LocalMusic) msg.obj;
                // Fixes the song off the main thread. A fixed song with source type 1 is sent with
                // arg1 0, meaning it can be downloaded; any other result, including null, is sent
                // with arg1 1, which leads to the third-party toast.
                LocalMusic fixedMusic = LocalMusicFixer.fix(localMusic);
                FragmentHandler uiHandler = this.uiHandler;
                if (uiHandler == null) {
                    break;
                }
                if (fixedMusic != null) {
                    if (fixedMusic.getSourceType() == 1) {
                        uiHandler.removeMessages(24);
                        uiHandler.obtainMessage(24, 0, 0, fixedMusic).sendToTarget();
                    } else {
                        uiHandler.removeMessages(24);
                        uiHandler.obtainMessage(24, 1, 0, new LocalMusic()).sendToTarget();
                    }
                } else {
                    uiHandler.removeMessages(24);
                    uiHandler.obtainMessage(24, 1, 0, fixedMusic).sendToTarget();
                }
                break;
            }
            case 12: {
                // arg1 picks the matching rules: 0 comes from onSearch and uses the prebuilt
                // search pinyin fields, and 1 comes from onTextChanged and uses the lowercased
                // name, short pinyin and full pinyin. A song is kept only if its highlight helper
                // succeeds.
                ArrayList<LocalMusic> audio = localMusicAdapter.getAllSongs();
                ArrayList<LocalMusic> result = new ArrayList<LocalMusic>();
                switch (msg.arg1) {
                    case 0: {
                        String keyword = (String) msg.obj;
                        for (LocalMusic localMusic : audio) {
                            // The search pinyin is checked before the simple one, and only the
                            // first form that contains the keyword is tried, so a failed highlight
                            // does not fall through to the other form.
                            if (localMusic.getKGFile().getSearchPinyin().contains(keyword)) {
                                if (highlightPlainName(localMusic, keyword))
                                    result.add(localMusic);
                            } else
                            if (localMusic.getKGFile().getSearchPinyinSimple().contains(keyword)) {
                                if (highlightPinyinFull(localMusic, keyword))
                                    result.add(localMusic);
                            }
                        }
                        break;
                    }
                    case 1: {
                        String searchwork = (String) msg.obj;
                        for (LocalMusic localMusic : audio) {
                            if (localMusic != null) {
                                // Each form is lowercased to match the keyword, which
                                // onTextChanged has already lowercased; empty or null forms are
                                // skipped.
                                String displayName = localMusic.getKGFile().getMusicName();
                                if (!TextUtils.isEmpty(displayName)) {
                                    displayName = displayName.toLowerCase();
                                }
                                String pinyinNameSimple = localMusic.getKGFile().getPinyinNameSimple();
                                if (!TextUtils.isEmpty(pinyinNameSimple)) {
                                    pinyinNameSimple = pinyinNameSimple.toLowerCase();
                                }
                                String pinyinName = localMusic.getKGFile().getPinyinName();
                                if (!TextUtils.isEmpty(pinyinName)) {
                                    pinyinName = pinyinName.toLowerCase();
                                }

                                // 歌曲名包含搜索词→歌曲名显示高亮
                                if (!TextUtils.isEmpty(displayName) &&
                                        displayName.contains(searchwork)) {
                                    if (highlightDisplayName(localMusic, searchwork)) result.add(localMusic);
                                }
                                else
                                // 简拼包含搜索词→歌曲名显示高亮
                                if (!TextUtils.isEmpty(pinyinNameSimple) &&
                                        pinyinNameSimple.contains(searchwork)) {
                                    if (highlightPinyinSimple(localMusic, searchwork)) result.add(localMusic);
                                }
                                // 全拼包含搜索词→歌曲名显示高亮
                                else if (!TextUtils.isEmpty(pinyinName) &&
                                        pinyinName.contains(searchwork)) {
                                    if (highlightPinyin(localMusic, searchwork)) result.add(localMusic);
                                }

                            }
                        }
                        break;
                    }
                    default:
                        break;
                }
                // The field is copied once because the main thread may null it in onDestroyView
                // between the check and the send.
                FragmentHandler uiHandler = this.uiHandler;
                if (uiHandler == null) {
                    break;
                }
                Message message = new Message();
                message.what = 13;
                message.obj = result;
                message.arg2 = msg.arg2;
                // Replaces any older result still queued and posts with the request's generation
                // in arg2, which UI case 13 checks.
                uiHandler.removeMessages(13);
                uiHandler.sendMessageDelayed(message, 2L);

                break;
            }
            case 20: {
                // With no adapter the position is 0. The row is found off the main thread and sent
                // to UI case 21, replacing any result still waiting.
                int position = localMusicAdapter == null ? 0 : localMusicAdapter.findPlayingPosition();
                if (uiHandler != null) {
                    uiHandler.removeMessages(21);
                    uiHandler.obtainMessage(21, position, 0)
                            .sendToTarget();
                }
                break;
            }
            case 22: {
                // Same lookup as case 20, but sent to UI case 23 with the toast flag from obj so
                // the list scrolls to the row.
                int position = localMusicAdapter == null ? 0 : localMusicAdapter.findPlayingPosition();
                if (uiHandler != null) {
                    uiHandler.removeMessages(23);
                    uiHandler.obtainMessage(23, position, 0, msg.obj)
                            .sendToTarget();
                }
                break;
            }
            default:
                break;
        }
    }

    /**
     * Walks the title one char at a time. Letters and ideographs in the range the code's comments
     * call Chinese characters move the index by the length of their pinyin; digits move it by 1;
     * other chars do not move it. Example: if the search pinyin is "nihao" from "ni"+"hao" and the
     * keyword is "hao", firstChar is 2 and lastChar is 4, so the first char only moves the index
     * and the second is highlighted. The keyword "ih" starts inside "ni", so the method returns
     * false.
     */
    private boolean highlightPlainName(LocalMusic localMusic, String keyword) {
        String musicName = localMusic.getKGFile().getMusicName();
        if (musicName != null) {
            LogUtil.debug("SearchDev", "musicName:" + musicName);
            int index = 0;
            int firstChar = localMusic.getKGFile().getSearchPinyin().indexOf(keyword);
            int lastChar = keyword.length() + firstChar - 1;
            boolean mismatch = false;
            SpannableString spanStr = new SpannableString(musicName);
            for (int i = 0; i < musicName.length(); i++) {
                char character = musicName.charAt(i);
                if (character >= 'a' && character <= 'z' || character >= 'A' && character <= 'Z' || character >= 19968 && character <= 40891) {
                    int length = PinyinUtil.toPinyin(String.valueOf(character)).length();
                    // 匹配起点落在某个字的拼音中间
                    if (index < firstChar && index + length > firstChar) {
                        mismatch = true;
                        break;
                    }
                    if (index >= firstChar) {
                        spanStr.setSpan(
                                new ForegroundColorSpan(SkinManager
                                        .getHighlightColor()),
                                i, i + 1, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
                    }
                    if (index + length > lastChar) {
                        break;
                    }
                    index += length;
                } else if (character >= '0' && character <= '9') {
                    // A digit at the match start counts as a mismatch, so such a song is left out
                    // of the results.
                    if (index == firstChar) {
                        mismatch = true;
                        break;
                    }
                    index += 1;
                }
            }
            if (mismatch) {
                return false;
            }
            // The map is shared with the UI thread, which clears and clones it, so the write is
            // made under its lock.
            synchronized (searchSpans) {
                searchSpans.put(Long.valueOf(localMusic.getSongId()), spanStr);
                return true;
            }
        }
        return false;
    }

    /**
     * Each letter, ideograph or digit takes exactly one position, one initial per char, and the
     * loop stops once the index passes lastChar. Example: simple form "nhm" and keyword "hm" give
     * firstChar 1 and lastChar 2, so the 2nd and 3rd letters or ideographs of the title are
     * highlighted.
     */
    private boolean highlightPinyinFull(LocalMusic localMusic, String keyword) {
        String musicName = localMusic.getKGFile().getMusicName();
        if (musicName != null) {
            LogUtil.debug("SearchDev", "musicName:" + musicName);
            int index = 0;
            int firstChar = localMusic.getKGFile().getSearchPinyinSimple().indexOf(keyword);
            int lastChar = firstChar + keyword.length() - 1;
            boolean mismatch = false;
            SpannableString spanStr = new SpannableString(musicName);
            for (int i = 0; i < musicName.length() && index <= lastChar; i++) {
                char character = musicName.charAt(i);
                if (character >= 'a' && character <= 'z' || character >= 'A' && character <= 'Z' || character >= 19968 && character <= 40891) {

                    if (index >= firstChar) {
                        spanStr.setSpan(new ForegroundColorSpan(SkinManager.getHighlightColor()), i, i + 1, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
                    }
                    index += 1;
                } else if (character >= '0' && character <= '9') {
                    if (index == firstChar) {
                        mismatch = true;
                        break;
                    }
                    index += 1;
                }
            }
            if (!mismatch) {
                synchronized (searchSpans) {
                    searchSpans.put(Long.valueOf(localMusic.getSongId()), spanStr);
                    return true;
                }
            }
            return false;
        }
        return false;
    }


    /**
     * Plain substring highlight: the start comes from the lowercased title and the span covers the
     * keyword length. Example: "Hello World" with "wor" gives start 6 and a span over chars 6 to
     * 8.
     */
    private boolean highlightDisplayName(LocalMusic localMusic, String work) {
        String musicName = localMusic.getKGFile().getMusicName();
        if (musicName == null) {
            return false;
        }
        LogUtil.debug("SearchDev", "musicName:" + musicName);
        int startIndex = musicName.toLowerCase().indexOf(work);
        SpannableString spanStr = new SpannableString(musicName);
        spanStr.setSpan(new ForegroundColorSpan(SkinManager.getHighlightColor()),
                startIndex, work.length() + startIndex,
                Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
        synchronized (searchSpans) {
            searchSpans.put(Long.valueOf(localMusic.getSongId()), spanStr);
        }
        return true;
    }

    /**
     * Same syllable walk as highlightPlainName, but the match start comes from the lowercased full
     * pinyin name instead of the search pinyin.
     */
    private boolean highlightPinyin(LocalMusic localMusic, String work) {
        String musicName = localMusic.getKGFile().getMusicName();
        if (musicName != null) {
            LogUtil.debug("SearchDev", musicName);
            int index = 0;
            int firstChar = localMusic.getKGFile().getPinyinName().toLowerCase().indexOf(work);
            int lastChar = work.length() + firstChar - 1;
            boolean mismatch = false;
            SpannableString spanStr = new SpannableString(musicName);
            for (int i = 0; i < musicName.length(); i++) {
                char character = musicName.charAt(i);
                if (character >= 'a' && character <= 'z' || character >= 'A' && character <= 'Z' || character >= 19968 && character <= 40891) {
                    int length = PinyinUtil.toPinyin(String.valueOf(character)).length();
                    if (index < firstChar && index + length > firstChar) {
                        mismatch = true;
                        break;
                    }
                    if (index >= firstChar) {
                        spanStr.setSpan(
                                new ForegroundColorSpan(SkinManager.getHighlightColor()), i, i + 1, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
                    }
                    if (index + length > lastChar) {
                        break;
                    }

                    index += length;
                } else if (character >= '0' && character <= '9') {
                    if (index == firstChar) {
                        mismatch = true;
                        break;
                    }
                    index += 1;
                }
            }
            if (mismatch) {
                return false;
            }
            synchronized (searchSpans) {
                searchSpans.put(Long.valueOf(localMusic.getSongId()), spanStr);
                return true;
            }
        }
        return false;
    }


    /**
     * Same one-position-per-char walk as highlightPinyinFull, but the match start comes from the
     * lowercased short pinyin name.
     */
    private boolean highlightPinyinSimple(LocalMusic localMusic, String keyword) {
        String musicName = localMusic.getKGFile().getMusicName();
        if (musicName != null) {
            LogUtil.debug("SearchDev", "musicName:" + musicName);
            int index = 0;
            int firstChar = localMusic.getKGFile().getPinyinNameSimple().toLowerCase().indexOf(keyword);
            int lastChar = firstChar + keyword.length() - 1;
            boolean mismatch = false;
            SpannableString spanStr = new SpannableString(musicName);
            for (int i = 0; i < musicName.length() && index <= lastChar; i++) {
                char character = musicName.charAt(i);
                // 字母和汉字
                if (character >= 'a' && character <= 'z'
                        || character >= 'A' && character <= 'Z'
                        || character >= 19968 && character <= 40891)
                {
                    if (index >= firstChar) {
                        spanStr.setSpan(new ForegroundColorSpan(SkinManager.getHighlightColor()), i, i + 1,
                                Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
                    }
                    index += 1;
                } else if (character >= '0' && character <= '9')//数字
                {
                    if (index == firstChar) {
                        mismatch = true;
                        break;//数字不能作为匹配起点
                    }
                    index += 1;
                }
            }
            if (!mismatch) {
                synchronized (searchSpans) {
                    searchSpans.put(Long.valueOf(localMusic.getSongId()), spanStr);
                    return true;
                }
            }
            return false;
        }
        return false;
    }

    /**
     * Each delegate is enabled before initDelegates runs, and search gets activityIndex, so
     * onViewCreated reads the arguments before calling this.
     */
    private void setupDelegates() {
        enableTitleDelegate();
        enableListDelegate(listCallback);
        enableSongListDelegate();
        enableSongSourceDelegate();
        enableSearchDelegate(searchCallback, activityIndex);
        enablePlayModeDelegate();
        enableEditModeDelegate(editModeCallback);
        initDelegates();
    }

    /**
     * Hides the locate button and swaps the notice background; hintShown is cleared so the next
     * time the button appears it is traced.
     */
    protected void showEditBar() {
        hintShown = false;
        sortAscButton.setVisibility(View.GONE);
        noticeLayout.setBackgroundResource(R.drawable.skin_has_song_bg);
    }

    /**
     * hintShown is set only when the locate button goes from hidden to shown, so showTopBar traces
     * that once.
     */
    protected void hideEditBar() {
        if (sortAscButton.getVisibility() == View.GONE) {
            hintShown = true;
        }
        sortAscButton.setVisibility(View.VISIBLE);
        noticeLayout.setBackgroundResource(R.drawable.skin_no_song_bg);
    }

    /**
     * Records the title tap and, while searching, only hides the keyboard.
     */
    @Override
    public void onHeaderClick(View view) {
        BackgroundServiceUtil.trace(new EasyTraceTask(getContext(), EasyTraceEvent.LOCAL_TITLE_CLICK.withSource(getSourcePath())));
        if (inSearchMode) {
            hideSoftInput();
        }
    }

    /**
     * Whatever the item, search and edit mode are closed first, and the quick menu is closed
     * without animation.
     */
    @Override
    public void onMenuItemSelected(MenuItem item) {
        if (getSearchDelegate().isSearching()) {
            getSearchDelegate().exitSearch();
        }
        if (getEditModeDelegate().isEditMode()) {
            getEditModeDelegate().exitEditMode();
        }
        localMusicAdapter.closeQuickMenu(null);
    }

    /**
     * Clears the menu, so this screen adds no menu items of its own.
     */
    @Override
    public void onCreateMenuItems(final Menu menu) {
        menu.clear();
    }

    protected void onLocalAudioChange() {
    }

    @Override
    public void onFragmentPause() {
        super.onFragmentPause();
    }

    @Override
    public void onPause() {
        super.onPause();
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        return super.onKeyDown(keyCode, event);
    }

    /**
     * Hidden after the scroll-idle delay, after a locate or search tap, and when edit mode opens.
     */
    private void hideTopBar() {
        sortToggle.setVisibility(View.GONE);
    }

    /**
     * The toolbar trace is recorded only when the bar goes from hidden to shown, not on every
     * scroll callback.
     */
    private void showTopBar() {
        if (hintShown) {
            BackgroundServiceUtil.trace(new EasyTraceTask(getApplicationContext(), EasyTraceEvent.LOCAL_LOCATE_BUTTON_SHOW));
            hintShown = false;
        }

        if (sortToggle.getVisibility() == View.GONE) {

            BackgroundServiceUtil.trace(new EasyTraceTask(getApplicationContext(), EasyTraceEvent.LOCAL_TOOLBAR_SHOW));
        }
        sortToggle.setVisibility(View.VISIBLE);
    }

    /**
     * Called when the first visible row moves up the list; the bar shows only during a touch
     * scroll and only outside search and edit mode.
     */
    public void onScrollDown() {
        if (isScrolling) {
            if (!getSearchDelegate().isSearching() && !getEditModeDelegate().isEditMode()) {
                showTopBar();
            }
        }

    }

    /**
     * Same rule as onScrollDown for the other direction, so either direction shows the bar.
     */
    public void onScrollUp() {
        if (isScrolling) {
            if (!getSearchDelegate().isSearching() && !getEditModeDelegate().isEditMode()) {
                showTopBar();
            }
        }
    }

    /**
     * Cancels any pending UI 23 and work 22, then posts work 22 with the toast flag as obj, at
     * once or after 800 ms. The delayed form is used after a search result click, which has just
     * called exitSearch.
     */
    private void scheduleLocate(boolean isdelay, boolean isShowToast) {
        this.uiHandler.removeMessages(23);
        workHandler.removeMessages(22);
        Message msg = workHandler
            .obtainMessage(22, Boolean.valueOf(isShowToast));
        if (!isdelay) {
            workHandler.sendMessage(msg);
        } else {
            workHandler.sendMessageDelayed(msg, 800L);
        }
    }

    private void scheduleLocateDelayed(boolean isdelay) {
        scheduleLocate(isdelay, true);
    }

    /**
     * Centers the playing row in the space between the fixed bars. Example: a 1920 px screen minus
     * a 150 title, 180 play bar, 100 pull header and 2×10 gaps leaves 1470, so the row is placed
     * 735 px from the top. A negative position does nothing.
     */
    private void scrollToPlaying(int position, boolean isShowToast) {
        LogUtil.debug("localdev", "getPlayingAudioPosition:" + position);
        if (position >= 0) {
            DisplayMetrics metric = new DisplayMetrics();
            getActivity().getWindowManager()
                    .getDefaultDisplay().getMetrics(metric);
            int h = metric.heightPixels;
            h = h
                    - getContext().getResources()
                    .getDimensionPixelSize(R.dimen.common_title_height)
                    - getContext().getResources()
                    .getDimensionPixelSize(R.dimen.playbar_height)
                    - getContext().getResources()
                    .getDimensionPixelSize(R.dimen.pull_header_height)
                    - getContext().getResources()
                    .getDimensionPixelSize(R.dimen.desktop_cell_gap) * 2;
            getListDelegate().getListView().setSelectionFromTop(position, h / 2);
            if (isShowToast) {
                Toast.makeText(KugouApplication.getContext(),
                        "已定位到当前播放曲目", 3000).show();
            }
        }
    }

    /**
     * Finds the scroll direction by comparing the first visible row between callbacks, and arms
     * the hide message when scrolling stops.
     */
    public class ListScrollListener implements AbsListView.OnScrollListener {
        private int lastFirstItem = Integer.MIN_VALUE;

        @Override
        public void onScrollStateChanged(AbsListView view, int scrollState) {
            switch (scrollState) {
                case AbsListView.OnScrollListener.SCROLL_STATE_IDLE:
                    // The stop time goes into message 11 and any older one is removed, so only the
                    // last stop can hide the bar; the 2010 ms delay just passes the handler's 2000
                    // ms check.
                    lastScrollTime = System.currentTimeMillis();
                    Message msg = new Message();
                    msg.what = 11;
                    msg.obj = lastScrollTime;
                    uiHandler.removeMessages(msg.what);
                    uiHandler.sendMessageDelayed(msg, 2010L);
                    isScrolling = false;
                    LogUtil.debug("devlocal", "send hide:" + System.currentTimeMillis());
                    break;
                case AbsListView.OnScrollListener.SCROLL_STATE_TOUCH_SCROLL:
                    isScrolling = true;
                    break;
                default:
                    break;
            }
        }

        @Override
        public void onScroll(AbsListView view, int firstVisibleItem, int visibleCount,
                             int totalItemCount) {
            // The first callback only records the row, since Integer.MIN_VALUE means no earlier
            // row to compare with.
            if (lastFirstItem != Integer.MIN_VALUE) {
                if (lastFirstItem > firstVisibleItem) {
                    onScrollDown();
                    LogUtil.debug("devlocal", "向下");
                } else if (lastFirstItem < firstVisibleItem) {
                    LogUtil.debug("devlocal", "向上");
                    onScrollUp();
                }
            }
            lastFirstItem = firstVisibleItem;
        }
    }

    /**
     * Same direction and hide logic as ListScrollListener, layered on a wrapped head listener; it
     * hides the bar after 5000 ms, which also passes the 2000 ms check.
     */
    public class HeadScrollListener extends DelegatingScrollListener {
        private int lastFirstItem = Integer.MIN_VALUE;

        public HeadScrollListener(KGScrollHeadListener delegate) {
            super(delegate);
        }

        @Override
        public void onScroll(AbsListView view, int firstVisibleItem, int visibleCount,
                             int totalItemCount) {
            super.onScroll(view, firstVisibleItem, visibleCount, totalItemCount);
            if (lastFirstItem != Integer.MIN_VALUE) {
                if (lastFirstItem > firstVisibleItem) {
                    onScrollDown();
                    LogUtil.debug("devlocal", "向下");
                } else if (lastFirstItem < firstVisibleItem) {
                    LogUtil.debug("devlocal", "向上");
                    onScrollUp();
                }
            }
            lastFirstItem = firstVisibleItem;
        }

        @Override
        public void onScrollStateChanged(AbsListView view, int scrollState) {
            super.onScrollStateChanged(view, scrollState);
            switch (scrollState) {
                case AbsListView.OnScrollListener.SCROLL_STATE_IDLE:
                    lastScrollTime = System.currentTimeMillis();
                    Message msg = new Message();
                    msg.what = 11;
                    msg.obj = lastScrollTime;
                    uiHandler.removeMessages(11);
                    uiHandler.sendMessageDelayed(msg, 5000L);
                    isScrolling = false;
                    LogUtil.debug("devlocal", "send hide:" + System.currentTimeMillis());
                    break;
                case AbsListView.OnScrollListener.SCROLL_STATE_TOUCH_SCROLL:
                    isScrolling = true;
                    break;
                default:
                    break;
            }
        }
    }

    /**
     * Sends every overridden call to the wrapped listener when there is one, otherwise to
     * KGScrollHeadListener's own code; the constructor copies the wrapped layout so the inherited
     * field matches.
     */
    public class DelegatingScrollListener extends KGScrollHeadListener {
        private final KGScrollHeadListener delegate;

        public DelegatingScrollListener(KGScrollHeadListener delegate) {
            this.delegate = delegate;
            if (delegate != null) {
                scrollRelateLayout = delegate.getScrollRelateLayout();
            }
        }

        @Override
        public boolean isListViewVisibility() {
            return delegate != null ? delegate.isListViewVisibility() : super.isListViewVisibility();
        }

        @Override
        public void setListViewVisibility(boolean isListViewVisibility) {
            if (delegate != null) {
                delegate.setListViewVisibility(isListViewVisibility);
            } else {
                super.setListViewVisibility(isListViewVisibility);
            }
        }

        @Override
        public KGScrollRelateLayout getScrollRelateLayout() {
            return delegate != null ? delegate.getScrollRelateLayout() : super.getScrollRelateLayout();
        }

        @Override
        public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount,
                             int totalItemCount) {
            if (delegate != null) {
                delegate.onScroll(view, firstVisibleItem, visibleItemCount, totalItemCount);
            } else {
                super.onScroll(view, firstVisibleItem, visibleItemCount, totalItemCount);
            }

        }

        @Override
        public void onScrollStateChanged(AbsListView view, int scrollState) {
            if (delegate != null) {
                delegate.onScrollStateChanged(view, scrollState);
            } else {
                super.onScrollStateChanged(view, scrollState);
            }
        }

        @Override
        public void setListImageLoader(ListImageLoader listImageLoader) {
            if (delegate != null) {
                delegate.setListImageLoader(listImageLoader);
            } else {
                super.setListImageLoader(listImageLoader);
            }
        }

        @Override
        public void onScrollStateChangedInternal(AbsListView view, int scrollState) {
            if (delegate != null) {
                delegate.onScrollStateChangedInternal(view, scrollState);
            } else {
                super.onScrollStateChangedInternal(view, scrollState);
            }
        }

        @Override
        public void onScrollInternal(AbsListView view, int firstVisibleItem, int visibleItemCount,
                      int totalItemCount) {
            if (delegate != null) {
                delegate.onScrollInternal(view, firstVisibleItem, visibleItemCount, totalItemCount);
            } else {
                super.onScrollInternal(view, firstVisibleItem, visibleItemCount, totalItemCount);
            }
        }
    }

    /**
     * Handles list-item taps, the row menu button, and the actions in the quick menu.
     */
    private final ListDelegate.ListCallback listCallback = new ListDelegate.ListCallback() {

        @Override
        public void onMenuButtonClick(int position) {
            // The quick menu is not opened while edit mode is on.
            if (!getEditModeDelegate().isEditMode()) {
                localMusicAdapter.openQuickMenu(position);

            }
        }

        @Override
        public void onMenuItemClick(MenuItem item, final int position, View view) {
            EasyTraceTask.traceMenuItemClick(item.getItemId(), getContext(), 0);

            switch (item.getItemId()) {
                case R.id.local_menu_play: {
                    PlaybackServiceUtil.insertPlay(getContext().getApplicationContext(),
                            localMusicAdapter.getMusic(position), true);
                    break;
                }
                case R.id.popup_download: {
                    LocalMusic song = localMusicAdapter.getMusic(position);
                    if (song == null || song.getKGFile() == null) {
                        break;
                    }
                    // The position is queued and inserted only when the animation ends, through
                    // pendingHandler message 1.
                    pendingDownloadPositions.add(position);
                    ActionHelper.animateInsertPlay(getContext(), view, new ActionHelper.ActionCallback() {
                        @Override
                        public void onAnimationEnd() {
                            pendingHandler.sendEmptyMessage(1);
                        }
                    });
                    break;
                }
                case R.id.local_menu_add: {
                    LocalMusic addsong = localMusicAdapter.getMusic(position);
                    CommonActionHelper.addToPlaylist(getContext(), addsong, -1L);
                    break;
                }
                case R.id.local_menu_share: {
                    LocalMusic sendsong = localMusicAdapter.getMusic(position);
                    if (sendsong != null) {
                        CommonActionHelper.shareSong(getContext(),
                                sendsong.toKGSong());
                    }
                    break;
                }
                case R.id.local_menu_delete: {
                    Intent intent = new Intent();
                    intent.putExtra("mTitle", getArguments().getString("title_key"));
                    LocalMusic deletesong = localMusicAdapter.getMusic(position);
                    CommonActionHelper
                            .deleteSong(getContext(), deletesong, 1,
                                    intent);
                    break;
                }
                case R.id.local_menu_sendto: {
                    CommonActionHelper.sendTo(localMusicAdapter.getMusic(position), AllBaseLocalMusicFragment.this);
                    break;
                }
                case R.id.local_download_to_my_pc: {
                    // Checks network, online mode and SD card in that order, stopping at the first
                    // that fails with its own message.
                    if (!NetworkUtil.isNetworkAvailable(getActivity())) {
                        showToast(R.string.no_net_work);
                        break;
                    }
                    if (!AppConfig.isOnlineMode()) {
                        NetworkUtil.showOfflineModeDialog(getActivity());
                        break;
                    }
                    if (!NetworkUtil.hasSdCard()) {
                        showToast("没有SD卡，暂时不能下载哦");
                        break;
                    }
                    LocalMusic song = localMusicAdapter.getMusic(position);
                    // Source type 2 does nothing; 0 is first fixed on the work thread (case 10)
                    // with a progress dialog that UI case 24 closes; any other type downloads at
                    // once.
                    if (song.getSourceType() != 2) {
                        if (song.getSourceType() == 0) {
                            showProgressDialog();
                            workHandler.obtainMessage(10, 0, 0,
                                    song)
                                    .sendToTarget();
                            break;
                        }
                        String localSavePath = PathConstants.SONG_SAVE_DIR;
                        downloadMusicWithSelector(song, localSavePath);
                    }
                    break;
                }
                case R.id.local_menu_set_ring: {
                    LocalMusic setringkgsong = localMusicAdapter.getMusic(position);
                    RingSettingDialog dialogRingSetting = new RingSettingDialog(getContext(),
                            setringkgsong.getKGFile());
                    dialogRingSetting.show();
                    break;
                }
                default:
                    break;
            }
        }

        @Override
        public boolean onItemLongClick(int position) {
            return false;
        }

        @Override
        public void onItemClick(ListView l, View v, int position, long id) {
            if (localMusicAdapter != null && localMusicAdapter.isQuickMenuShowing()) {
                localMusicAdapter.closeQuickMenuWithAnimation(null);
            }

            // The list position includes header views, so they are subtracted to get the adapter
            // row; section header rows are ignored.
            int realPos = position - getListDelegate().getListView().getHeaderViewsCount();
            if (localMusicAdapter.isSectionHeader(realPos)) {
                return;
            }

            localMusicAdapter.setSelectedPosition(realPos);
            // A tap on the song now playing toggles pause and play, but only when no channel is
            // playing (channel id -1); otherwise the tapped song is started.
            boolean isCurrentPlaying = PlaybackServiceUtil.comparePlaySongAndInputSong(localMusicAdapter.getMusic(realPos).getKGFile()) && SettingManager.getInstance().getPlayingChannelId() == -1L;
            if (isCurrentPlaying) {
                if (PlaybackServiceUtil.isPlaying()) {
                    PlaybackServiceUtil.pause();
                } else {
                    PlaybackServiceUtil.play();
                }
            } else {

                if (!inSearchMode) {
                    LocalMusic[] songs = localMusicAdapter.getSongArray();
                    final int pos = localMusicAdapter.listToAudioPosition(realPos);
                    // getChildAt takes an index among the visible children, so the first visible
                    // position is subtracted; if that row is off screen, the tapped view is used
                    // for the animation.
                    View clickView = l.getChildAt(position - l.getFirstVisiblePosition());
                    if (clickView == null) {
                        clickView = v;
                    }


                    // Every song is tagged with the local single-song source path, and the whole
                    // list plays from the tapped index once the animation ends.
                    final KGFile[] files = new KGFile[songs.length];

                    for (int i = 0; i < songs.length; i++) {
                        files[i] = songs[i].getKGFile();
                        if (files[i] != null) {
                            files[i].setSourcePath(StatisticsConstants.SOURCE_LOCAL_MUSIC + "/单曲");
                        }
                    }

                    ActionHelper.animatePlay(getContext(), clickView, new ActionHelper.ActionCallback() {
                        @Override
                        public void onAnimationEnd() {
                            PlaybackServiceUtil.playAll(getContext(), files, pos, -1L);
                        }
                    });
                } else {
                    // In search mode, search is closed first and only the tapped song is inserted
                    // into playback; a negative audio index stops here.
                    getSearchDelegate().exitSearch();
                    final int pos = localMusicAdapter.listToAudioPosition(realPos);
                    if (pos < 0) {
                        return;
                    }
                    View clickView = l.getChildAt(position - l.getFirstVisiblePosition());
                    if (clickView == null) {
                        clickView = v;
                    }
                    final LocalMusic selectSong = localMusicAdapter.getSongAt(pos);
                    selectSong.setSourcePath(StatisticsConstants.SOURCE_LOCAL_MUSIC + "/单曲");

                    ActionHelper.animatePlay(getContext(), clickView, new ActionHelper.ActionCallback() {
                        @Override
                        public void onAnimationEnd() {
                            PlaybackServiceUtil.insertPlay(getContext(), selectSong.getKGFile(), true);
                        }
                    });


                }
                BackgroundServiceUtil.trace(new EasyTraceTask(getContext(), EasyTraceEvent.LOCAL_SONG_PLAY.withType(0)));
            }

        }
    };

    /**
     * Edit-mode hooks; only onExitEditMode acts, by showing again the search input that
     * enterEditMode hid, unless search is active.
     */
    private final EditModeDelegate.Callback editModeCallback = new EditModeDelegate.Callback() {

        @Override
        public void onExitEditMode() {
            if (!inSearchMode) {
                View list_header = getView().findViewById(R.id.search_input);
                list_header.setVisibility(View.VISIBLE);
            }
        }

        @Override
        public void onEnterEditMode() {
        }

        @Override
        public void onSelectAllChanged(boolean checked) {
        }

        @Override
        public void onTitleChanged(String titleText) {

        }
    };

    /**
     * Sends search text to the work thread and handles result taps and the open and close of
     * search.
     */
    private final SearchDelegate.Listener searchCallback = new SearchDelegate.Listener() {

        @Override
        public void onTextChanged(String keyword) {

            if (localMusicAdapter != null) {
                synchronized (searchSpans) {
                    // Old highlights are cleared under the lock before each new request. An empty
                    // keyword bumps the generation so results still in flight are dropped, and
                    // shows an empty result at once.
                    searchSpans.clear();
                    ArrayList<LocalMusic> result = new ArrayList<LocalMusic>();
                    if (TextUtils.isEmpty(keyword)) {
                        searchGeneration++;
                        getSearchDelegate().showResult(result, new HashMap<Long, SpannableString>());
                    } else {
                        Message msg = new Message();
                        msg.arg1 = 1;
                        msg.arg2 = searchGeneration;
                        // The keyword is lowercased to match the lowercased forms in work case 12
                        // (arg1 1), and any queued request is replaced, so fast typing runs only
                        // the latest one.
                        msg.obj = keyword.toLowerCase();
                        msg.what = 12;
                        workHandler.removeMessages(12);
                        workHandler.sendMessageDelayed(msg, 5L);
                    }

                }
            }
        }

        @Override
        public void onSearch(String keyword) {
            synchronized (searchSpans) {
                searchSpans.clear();
                ArrayList<LocalMusic> result = new ArrayList<LocalMusic>();
                if (TextUtils.isEmpty(keyword)) {
                    searchGeneration++;
                    getSearchDelegate().showResult(result, new HashMap<Long, SpannableString>());
                } else {
                    // Uses the search pinyin rules (arg1 0) and, unlike onTextChanged, passes the
                    // keyword without lowercasing it.
                    Message msg = new Message();
                    msg.what = 12;
                    msg.obj = keyword;
                    msg.arg1 = 0;
                    msg.arg2 = searchGeneration;
                    workHandler.removeMessages(12);
                    workHandler.sendMessageDelayed(msg, 5L);
                }

            }
        }

        @Override
        public void onExitSearch() {
            exitSearchMode();
        }

        @Override
        public void onResultItemClick(AdapterView<?> adapterView, View clickView, int position, long id, LocalMusic song) {
            // A result that is already playing toggles pause and play; any other is inserted into
            // playback and two trace events are recorded.
            if (PlaybackServiceUtil.comparePlaySongAndInputSong(song.getKGFile())) {

                if (PlaybackServiceUtil.isPlaying()) {
                    PlaybackServiceUtil.pause();

                } else {
                    PlaybackServiceUtil.play();
                }
            } else {
                PlaybackServiceUtil.insertPlay(getContext().getApplicationContext(), song.getKGFile(), true);
                BackgroundServiceUtil.trace(new EasyTraceTask(getApplicationContext(), EasyTraceEvent.SEARCH_RESULT_PLAY));
                BackgroundServiceUtil.trace(new EasyTraceTask(getApplicationContext(), EasyTraceEvent.SEARCH_RESULT_PLAY_LOCAL));
            }

            getSearchDelegate().exitSearch();

            // Locates the played song with the toast after the 800 ms delay, once search has been
            // closed.
            scheduleLocateDelayed(true);

        }

        @Override
        public void onSearchOpen() {
            onSearchCallback();
        }

        @Override
        public void onSearchClose() {
            onSearchCancel();
        }
    };

    /**
     * In song mode the identifier gets the single-song suffix; in other modes the superclass value
     * is used as is.
     */
    @Override
    public String getIdentifier() {
        return currentMode == MODE_SONG ? super.getIdentifier() + "/单曲" : super
                .getIdentifier();
    }
}
