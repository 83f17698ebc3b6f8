/*
 * Shows a song list in one of three modes picked by the "activity_index_key" extra. List type 15
 * shows the playlist whose id is parsed from the intent data URI. List type 4 shows all audio with
 * a letter index and an overlay. List type 35 shows songs of one artist, album or folder given by
 * classification extras. onCreate queues LOAD_LIST on a background loadHandler, and
 * loadListFromIntent (also run from onNewIntent) posts the built SongList to uiHandler as message
 * 10. applySongList creates or refills the shared SongListAdapter. Broadcasts, menus and row taps
 * are routed to actionHandler, PlayerUtils and AppSettings, and each lifecycle override runs this
 * class's own step before the matching Kiwi hook.
 */
package com.zaltatro.playerHD.activity;

import android.app.Activity;
import android.app.Dialog;
import android.app.ProgressDialog;
import android.content.BroadcastReceiver;
import android.content.ContentUris;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.database.DataSetObserver;
import android.graphics.PixelFormat;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.os.Parcelable;
import android.text.TextUtils;
import android.text.format.Formatter;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.view.WindowManager;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.amazon.android.Kiwi;
import com.zaltatro.downloader.DownloadInfo;
import com.zaltatro.framework.observer.ObserverListener;
import com.zaltatro.framework.observer.ObserverManager;
import com.zaltatro.framework.statistics.easytrace.task.EasyTraceTask;
import com.zaltatro.playerHD.KugouApplicationHD;
import com.zaltatro.playerHD.R;
import com.zaltatro.playerHD.adapter.SongListAdapter;
import com.zaltatro.android.app.config.AppConfig;
import com.zaltatro.playerHD.db.PlaylistDao;
import com.zaltatro.android.common.entity.KGSong;
import com.zaltatro.playerHD.entity.SongList;
import com.zaltatro.playerHD.service.DownloadService;
import com.zaltatro.playerHD.skin.SkinColorType;
import com.zaltatro.playerHD.skin.SkinManager;
import com.zaltatro.playerHD.utils.AnimationHelper;
import com.zaltatro.playerHD.utils.AppSettings;
import com.zaltatro.playerHD.utils.CloudSyncPrefs;
import com.zaltatro.playerHD.utils.DebugLog;
import com.zaltatro.playerHD.utils.PlayerUtils;
import android.app.AlertDialog;
import com.zaltatro.playerHD.widget.LetterListView;
import com.zaltatro.playerHD.widget.keyboard;

import java.util.ArrayList;

/**
 * Shared state lives in instance fields read by both UI-thread callbacks and the handler classes
 * built around this activity. Every method branches on listType, so any new list type needs a case
 * in onCreate, loadListFromIntent, prepareMenu, hasMenuButton, onNavigationClick and openEditMode.
 */
public class AudioListActivity extends BaseListSearchActivity implements View.OnClickListener,
        AdapterView.OnItemClickListener {
	//列表模式是否激活
	public static boolean listModeActive = false;
    /**加载歌曲列表从数据获取数据*/
    private static final int LOAD_LIST = 1;
    //刷新列表
    private static final int REFRESH_LIST = 4;
    /**
     * Posted by applySongList when the loaded list has at least one song; obj carries the song
     * count.
     */
    private static final int LOAD_LIST_FROM_CLASSIFICATION = 5;
    /**
     * Posted by applySongList instead of LOAD_LIST_FROM_CLASSIFICATION when the loaded list is
     * empty; obj carries the count, which is then 0.
     */
    private static final int REFRESH_LIST_FROM_CLASSIFICATION = 6;
    /**
     * Posted only for playlist id 1 in list type 15, right after its songs are queried.
     */
    private static final int REFRESH_LIST_FROM_NULL = 7;
    /**随机播放*/
    private static final int ACTION_DOWN_RANDOM_PLAY = 8;
    /**
     * Cleared each time a list type 35 load starts in loadListFromIntent.
     */
    private boolean needReload = false;

    /**回调ui 线程*/
    Handler uiHandler = new AudioListUiHandler(this);
    /**监听多个广播*/
    private BroadcastReceiver changeReceiver = new ChangeReceiver(this);

    /**
     * Hidden up front when the caller passed an "audio_count" of 0, otherwise shown while loading.
     */
    LinearLayout loadingBar; //加载条
    /** 列表的类型 */
    int listType;
    /**
     * Artist, album or folder value for list type 35, read together with classificationType from
     * the intent.
     */
    String classificationValue;
    /**分类的种类值 */
    int classificationType = -1;

    /**
     * Header views are looked up once in initViews, and each one routes its clicks to onClick.
     */
    private View searchHeader;
    private View rescanHeader;
    private View editModeHeader;
    private View randomPlayHeader;
    /**
     * Visible only for list type 4.
     */
    private Button scanAudioButton;
    /**
     * Hidden for list type 4, list type 35 and playlist id 1, and shown for other playlists.
     */
    private Button importLocalButton;
    /**更多操作弹框*/
    private MoreMenuDialog rightMenuDialog;
    /**字母列表*/
    LetterListView letterListView;
    /**
     * Floating letter bubble added straight to the parent's WindowManager, outside this activity's
     * layout, so it must be removed in onDestroy.
     */
    TextView overlayView;
    private WindowManager windowManager;
    private WindowManager.LayoutParams overlayLayoutParams;
    /**
     * Set in onResume and never cleared by the code here.
     */
    boolean resumed;

    /**
     * loadHandler and actionHandler both run on getBackgroundLooper(), so the work they do is off
     * the UI thread and must post results back through uiHandler.
     */
    LoadHandler loadHandler;
    ActionHandler actionHandler;
    /**
     * What-code for the play request sent to actionHandler from onItemClick2; removing it before
     * each send keeps at most one pending play.
     */
    private final int playMessageId = 11;

    long lastSelectedId;
    /**
     * Written in loadListFromIntent and read by menu, delete and download code, which may be on
     * different threads; volatile makes the latest write visible to them.
     */
    volatile long playlistId;
    /**
     * Song added to the newly created playlist when request code 1 returns RESULT_OK.
     */
    private KGSong pendingSong;
    /**列表数量*/
    private int audioCount;

    /**
     * Created for dialog id 2, which the song-name, time and play-count sorts show before posting
     * their work.
     */
    private ProgressDialog progressDialog;

    /**歌曲适配器*/
    SongListAdapter songAdapter;
    /**歌曲监听*/
    DataSetObserver adapterObserver2 = new AdapterObserver(this);
    /**
     * Registration of eventListener with eventTracker is not done in this class.
     */
    private ObserverListener eventListener = new DownloadEventListener(this);
    private ObserverManager eventTracker;
    /**
     * scrollHandler, refreshHandler and the listeners all take this activity in their constructors
     * and call back into its package-private fields.
     */
    Handler scrollHandler = new ScrollHandler(this);

    /**
     * Guards against adding the overlay twice and against removing a view that was never added.
     */
    private boolean overlayAttached = false;
    /**
     * 刷新界面回调的handler
     */
    AudioListRefreshHandler refreshHandler = new AudioListRefreshHandler(this);
    /**
     * Row position captured in onPrepareMenuDialog and used later by onItemClick for the "more"
     * dialog's entries.
     */
    int selectedPosition;
    /** Id of the title menu item picked last. */
    int selectedMenuId;
    String searchKeyword = "";
    int pendingCount = 0;

    /**
     * 生命周期方法
     */
    protected void onCreateAudioListActivity(Bundle icicle) {
        // listType is taken from the intent before anything else, because the receiver filter,
        // button visibility and list setup below all branch on it. An absent extra (-1) leaves the
        // default 0, which gets none of the type-specific branches. audioCount must be set before
        // initViews, which reads it to decide whether the loading bar shows.
        int activityIndex = getIntent().getIntExtra("activity_index_key", -1);
        if (activityIndex != -1) {
            listType = activityIndex;
        }
        audioCount = getIntent().getIntExtra("audio_count", -1);

        super.onCreate(icicle);
        setContentView(R.layout.audio_list);
        initViews();

        setTitleText(getIntent().getStringExtra("title_key"));
        registerForContextMenu(getListView());

        // Each action makes changeReceiver react; the receiver is unregistered in onDestroy, so
        // registration and unregistration stay paired across the activity's life.
        IntentFilter changeFilter = new IntentFilter();
        changeFilter.addAction("com.kugouhd.android.music.listchanged");
        changeFilter.addAction("com.kugouhd.android.music.changeto_stopstate");
        changeFilter.addAction("com.kugouhd.android.music.playbackend");
        changeFilter.addAction("com.kugouhd.android.scan_over");
        changeFilter.addAction("com.kugouhd.android.search_over");
        changeFilter.addAction("com.kugouhd.android.song.change.name.success");
        changeFilter.addAction("com.kugouhd.android.update_playlist_audio");
        changeFilter.addAction("com.kugouhd.android.remove_audio");
        changeFilter.addAction("com.kugouhd.android.check_cloud_music_changed");
        changeFilter.addAction("com.kugouhd.android.local_to_netsong");
        changeFilter.addAction("com.kugouhd.android.popmenu.addlocalsong");
        changeFilter.addAction("com.kugouhd.android.update_playlist");
        changeFilter.addAction("com.kugouhd.android.action.download_list_refresh");
        changeFilter.addAction("com.kugouhd.android.download_allmusic_start");
        changeFilter.addAction("com.kugouhd.android.update_audio_list");
        changeFilter.addAction("com.kugouhd.android.delete_audio_over");
        changeFilter.addAction("com.kugouhd.android.clear_playlist");
        // Only list types 35, 4 and 15 listen for an edit-mode action, and each uses a different
        // index into EditModeListActivity.listActions.
        if (listType == 35) {
            changeFilter.addAction(EditModeListActivity.listActions[2]);
        }
        else if (listType == 4) {
            changeFilter.addAction(EditModeListActivity.listActions[0]);
        }
        else if (listType == 15) {
            changeFilter.addAction(EditModeListActivity.listActions[3]);
        }
        registerReceiver(changeReceiver, changeFilter);

        // Both handlers must exist before the LOAD_LIST send below, and before any click can post
        // to actionHandler.
        actionHandler = new ActionHandler(this, getBackgroundLooper());
        loadHandler = new LoadHandler(this, getBackgroundLooper());

        // Removing first keeps at most one pending LOAD_LIST in the queue.
        loadHandler.removeMessages(LOAD_LIST);
        loadHandler.sendEmptyMessage(LOAD_LIST);

        if (listType == 15) {
            // Playlist id 1 never offers the import button; every other playlist does.
            if (ContentUris.parseId(getIntent().getData()) == 1) {
                importLocalButton.setVisibility(View.GONE);
            }
            else {
                importLocalButton.setVisibility(View.VISIBLE);
            }
        }

        // Only list type 4 gets the letter index, the rescan header and the title menu button, and
        // it also hides the common title bar container. initLetterView also attaches the overlay
        // window here.
        if (listType == 4) {
            listModeActive = true;
            scanAudioButton.setVisibility(View.VISIBLE);
            importLocalButton.setVisibility(View.GONE);
            initLetterView();
            findViewById(R.id.common_title_menu_button).setVisibility(View.VISIBLE);
            rescanHeader.setVisibility(View.VISIBLE);
            findViewById(R.id.list_common_bar_header_rescan_divider).setVisibility(View.VISIBLE);
            findViewById(R.id.common_title_bar_container).setVisibility(View.GONE);
        }
        else if (listType == 35) {
            listModeActive = true;
            scanAudioButton.setVisibility(View.GONE);
            importLocalButton.setVisibility(View.GONE);
        }
        else {
            scanAudioButton.setVisibility(View.GONE);
            if (listType != 15) {
                importLocalButton.setVisibility(View.VISIBLE);
            }
        }

        // The native scrollbar and fast scroll are turned off for list type 4, whose scrolling is
        // driven by the letter view instead.
        if (listType == 4) {
            getListView().setVerticalScrollBarEnabled(false);
            getListView().setVerticalFadingEdgeEnabled(false);
            getListView().setFastScrollEnabled(false);
        }
        eventTracker = ObserverManager.getInstance();

        getListView().setDividerHeight(0);
        // Both the empty and content views stay invisible until the first load result picks one of
        // them.
        hideListState();
    }

    /**
     * Wires the header views and action buttons to their listeners and hides the title menu
     * button, which list type 4 turns back on in onCreate. Must run after setContentView, since
     * every lookup uses findViewById.
     */
    private void initViews() {
        findViewById(R.id.common_title_menu_button).setVisibility(View.GONE);

        scanAudioButton = (Button) findViewById(R.id.scan_audio);
        scanAudioButton.setOnClickListener(new ScanButtonListener(this));
        importLocalButton = (Button) findViewById(R.id.import_local_audio);
        importLocalButton.setOnClickListener(new ImportLocalListener(this));

        getListView().setHeaderDividersEnabled(false);
        getListView().setDivider(null);
        randomPlayHeader = findViewById(R.id.list_common_bar_header_randomplay);
        searchHeader = findViewById(R.id.list_common_bar_header_search);
        editModeHeader = findViewById(R.id.list_common_bar_header_editmode);
        rescanHeader = findViewById(R.id.list_common_bar_header_rescan);

        randomPlayHeader.setOnClickListener(this);
        searchHeader.setOnClickListener(this);
        editModeHeader.setOnClickListener(this);
        rescanHeader.setOnClickListener(this);
        loadingBar = (LinearLayout) findViewById(R.id.loading_bar);
        // An audioCount of 0 means the caller already knows the list is empty; -1 (no extra) or
        // any other value shows the bar.
        if (audioCount == 0) {
            loadingBar.setVisibility(View.GONE);
        }
        else {
            loadingBar.setVisibility(View.VISIBLE);
        }
    }

    /**
     * 创建弹出框
     */
    protected Dialog onCreateDialogAudioListActivity(int id) {
        // Dialog 2 is a plain "waiting" progress dialog. Dialog 8 asks to confirm clearing the
        // list, with the title from "title_key" in its message. Both are built on getParent(), so
        // this activity must be hosted inside a parent activity. Any other id falls through to the
        // base class.
        Dialog d;
        switch (id) {
            case 2:
                progressDialog = new ProgressDialog(getParent());
                progressDialog.setMessage(getString(R.string.waiting));
                d = progressDialog;
                break;
            case 8:
                View view = getLayoutInflater().inflate(R.layout.common_confirm_dialog, null);
                TextView tip = (TextView) view.findViewById(R.id.confirm_msg);
                tip.setText(getString(R.string.remove_allaudio_tip, getIntent().getStringExtra("title_key")));
                d = new AlertDialog.Builder(getParent()).setView(view).setTitle(R.string.dialog_clear_list)
                        .setIcon(R.drawable.ic_dialog)
                        .setPositiveButton(R.string.dialog_ok, new ClearConfirmListener(this))
                        .setNegativeButton(R.string.dialog_cancel, new ClearCancelListener(this)).create();
                break;
            default:
                d = super.onCreateDialog(id);
        }
        return d;
    }

    @Override
    protected void onPrepareDialog(int id, Dialog dialog) {
        super.onPrepareDialog(id, dialog);
    }

    private void handleAudioIntent(Intent intent) {
        String action = intent.getIntExtra("type", -1) + "";
        switch (Integer.parseInt(action)) {
            case 1:
                actionHandler.removeMessages(3);
                actionHandler.sendEmptyMessage(3);
                break;
            case 2:
                actionHandler.removeMessages(2);
                actionHandler.sendEmptyMessage(2);
                break;
            default:
                break;
        }
    }

    /**
     * Called from onStart before the Kiwi hook.
     */
    protected void onStartAudioListActivity() {
        super.onStart();
    }

    /**
     * The current activity index is registered before super.onResume so that anything reacting to
     * resume already sees this list type.
     */
    protected void onResumeAudioListActivity() {
        KugouApplicationHD.setCurrentActivityIndex(listType);
        super.onResume();
        resumed = true;
    }

    /**
     * Stores the long-pressed position for the "more" dialog and clears the base menu. For list
     * type 15, a position equal to the adapter count is the row just past the last song, and it
     * gets no menu position.
     */
    @Override
    public void onPrepareMenuDialog(Dialog dialog, Menu menu, int position) {
        selectedPosition = position;
        menu.clear();
        if (listType == 15 && position == songAdapter.getCount()) {
            return;
        }
        songAdapter.setMenuPosition(position);
    }

    /**
     * Only request code 1 is handled. On RESULT_OK the returned data URI's trailing id is the
     * target playlist, and pendingSong is added to it.
     */
    protected void onActivityResultAudioListActivity(int requestCode, int resultCode, Intent intent) {
        switch (requestCode) {
            case 1:
                if (resultCode == Activity.RESULT_OK) {
                    long newId = ContentUris.parseId(intent.getData());
                    PlaylistDao.addSongToPlaylist(this, pendingSong, newId);
                }
                break;
            default:
                break;
        }
    }

    @Override
    public void onContextMenuClosed(Menu menu) {
        super.onContextMenuClosed(menu);
    }

    /**
     * Reloads from the new intent with replaceList true, so a re-delivered intent replaces the
     * current list.
     */
    @Override
    protected void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        loadListFromIntent(intent, true);
    }

    /**
     * Swaps the content view for the empty view. For list type 15 it also picks the hint by
     * playlist: id 1 shows the empty_myfav_tips text and icon and hides import, and other ids show
     * the generic hint with import visible.
     */
    final void showEmptyState() {
        findViewById(R.id.content).setVisibility(View.INVISIBLE);
        findViewById(R.id.empty).setVisibility(View.VISIBLE);
        if (listType == 15) {
            if (playlistId == 1) {
                importLocalButton.setVisibility(View.GONE);
                ((TextView) findViewById(R.id.list_item_empty_hint_text))
                                                    .setText(R.string.empty_myfav_tips);
                findViewById(R.id.my_fav_list_empty_icon).setVisibility(
                                View.VISIBLE);
            }
            else {
                importLocalButton.setVisibility(View.VISIBLE);
                findViewById(R.id.my_fav_list_empty_icon).setVisibility(
                                View.GONE);
                ((TextView) findViewById(R.id.list_item_empty_hint_text))
                                .setText(R.string.empty_tips);
            }

        }
    }

    final void showContentState() {
        findViewById(R.id.empty).setVisibility(View.INVISIBLE);
        findViewById(R.id.content).setVisibility(View.VISIBLE);
    }

    private void hideListState() {
        findViewById(R.id.empty).setVisibility(View.INVISIBLE);
        findViewById(R.id.content).setVisibility(View.INVISIBLE);
    }

    /**
     * Builds the SongList for the current list type and hands it to uiHandler through
     * postSongList; nothing here touches the adapter directly. Playlist id 1 is read newest-first
     * ("desc") and every other playlist "asc". Both the live and the backup song fields get the
     * same list object. For list type 35 with no "classification_key" (-1), nothing is posted. Any
     * other list type posts nothing either.
     */
    void loadListFromIntent(Intent intent, boolean replaceList) {
        if (listType == 15) {
            playlistId = ContentUris.parseId(intent.getData());
            ArrayList songs;
            if (playlistId == 1) {
                songs = PlaylistDao.querySongs(this, playlistId, "desc", false);
                uiHandler.removeMessages(REFRESH_LIST_FROM_NULL);
                uiHandler.sendEmptyMessage(REFRESH_LIST_FROM_NULL);
            }
            else {
                songs = PlaylistDao.querySongs(this, playlistId, "asc", false);
            }

            SongList songList = new SongList();
            songList.setSongs(songs);
            songList.setBackupSongs(songs); // 复制

            postSongList(songList, replaceList);
        }
        else if (listType == 4) {
            SongList songList = PlaylistDao.getAllAudio(this);
            postSongList(songList, replaceList);
        }
        else if (listType == 35) {
            // Each classification load starts with needReload cleared and re-reads the type and
            // value from the given intent, so onNewIntent can switch the artist, album or folder
            // shown.
            needReload = false;
            classificationType = intent.getIntExtra("classification_key", -1);
            if (classificationType != -1) {
                classificationValue = intent.getStringExtra("classification_value");
                ArrayList songList = new ArrayList(0);
                songList = querySongsByClassification(classificationType, classificationValue);
                SongList list = new SongList();
                list.setSongs(songList);
                list.setBackupSongs(songList);

                postSongList(list, replaceList);
            }
        }
    }

    /**
     * 应用列表
     */
    void applySongList(SongList songList, boolean replace) {
        // Must run on the UI thread because it creates or mutates the adapter bound to the
        // ListView. The first call builds the adapter with the default, no-share and download
        // menus and asks uiHandler for REFRESH_LIST, with obj set to the replace flag. Later calls
        // only swap in the new list, and replace is then ignored. Afterwards it posts message 5
        // with the song count if there are songs, or message 6 with 0 if there are none.
        ArrayList localSongs = songList.getSongs();
        if (songAdapter == null) {
            //首次打开歌曲列表
            songAdapter = new SongListAdapter(this, songList, this, songClickListener, this,
                            createDefaultMenu(), createSongMenuNoShare(), createDownloadMenu(), listType);
            songAdapter.registerDataSetObserver(adapterObserver2);
            Message message = new Message();
            message.what = REFRESH_LIST;
            message.obj = replace;
            // removeMessages before each send collapses rapid reloads into one pending refresh per
            // what-code.
            uiHandler.removeMessages(REFRESH_LIST);
            uiHandler.sendMessage(message);
        }
        else {
            //非首次打开列表
            songAdapter.setSongList(songList);
        }
        if (songList.getSongs().size() > 0) {
            Message message = new Message();
            message.what = LOAD_LIST_FROM_CLASSIFICATION;
            message.obj = localSongs.size();
            uiHandler.removeMessages(LOAD_LIST_FROM_CLASSIFICATION);
            uiHandler.sendMessage(message);
        }
        else {
            Message message = new Message();
            message.what = REFRESH_LIST_FROM_CLASSIFICATION;
            message.obj = localSongs.size();
            uiHandler.removeMessages(REFRESH_LIST_FROM_CLASSIFICATION);
            uiHandler.sendMessage(message);
        }
    }

    /**
     * Message 10 carries the SongList in obj and the replace flag as arg1 (1 for true, 0 for
     * false). Unlike the other sends, it does not remove earlier pending 10s, so every load is
     * delivered.
     */
    private void postSongList(SongList songList, boolean replaceList) {
        Message msg = new Message();
        msg.what = 10;
        msg.obj = songList;
        msg.arg1 = replaceList ? 1 : 0;
        uiHandler.sendMessage(msg);
    }

    /**
     * Runs super.onDestroy first and then tears down what onCreate set up. Pending actionHandler
     * work is dropped and the handler is nulled, the receiver is unregistered, and the static
     * listModeActive flag is reset. The list type 4 overlay is removed from the parent's
     * WindowManager only if initOverlay actually attached it.
     */
    protected void onDestroyAudioListActivity() {
        super.onDestroy();

        if (actionHandler != null) {
            actionHandler.removeCallbacksAndMessages(null);
            actionHandler = null;
        }

        unregisterReceiver(changeReceiver);

        keyboard.hideKeyboard(this);

        listModeActive = false;

        if (listType == 4) {
            if (overlayAttached) {
                windowManager.removeView(overlayView);
                overlayAttached = false;
            }
        }
    }

    /**
     * 重载方法
     */
    @Override
    protected void onItemClick2(ListView l, View v, int position, long id) {
        // An open row menu is closed first, so a tap never both plays a song and leaves a menu
        // showing.
        if (songAdapter != null && songAdapter.isMenuOpen()) {
            songAdapter.closeMenu();
        }

        // ListView positions include header views, while the adapter does not; with one header,
        // tapping position 3 gives viewPos 2.
        final int viewPos = position - getListView().getHeaderViewsCount();
        if (songAdapter.isHeader(viewPos)) {
            return;
        }
        // In list type 15, the row just after the last song opens AddToPlaylistActivity for this
        // playlist instead of playing anything.
        if (viewPos == songAdapter.getCount()
                        && listType == 15) {
            startActivity (new Intent(this, AddToPlaylistActivity.class)
                        .putExtra("start_activity_mode", 1)
                        .putExtra("playlistid", (int) playlistId)
                        .putExtra("playlist_name", 
                                        getIntent().getStringExtra("title_key")));
            return;
        }

        songAdapter.setClickedPosition(viewPos);
        updateListHeight(songAdapter);

        // Tapping the song already loaded toggles pause and play. Any other song is sent to
        // actionHandler and animated.
        if (PlayerUtils.isCurrentSong(songAdapter.getSong(viewPos))) {
            if (PlayerUtils.isPlaying()) {
                PlayerUtils.pause();
            }
            else {
                PlayerUtils.play();
            }
        }
        else {
            KGSong songs[] = songAdapter.getSongArray();
            // getPlayPosition maps the view row to an index in the song array, which can differ
            // from viewPos when the adapter has group header rows.
            int playPos = songAdapter.getPlayPosition(viewPos);

            actionHandler.removeMessages(playMessageId);
            Message message = Message.obtain();
            message.what = playMessageId;
            message.obj = songs[playPos];
            message.arg1 = playPos;
            actionHandler.sendMessage(message);

            // The child index is position minus the first visible position; if that child is not
            // on screen, the tapped view v is animated instead.
            View mView = l.getChildAt(position - l.getFirstVisiblePosition());
            if (mView == null) {
                mView = v;
            }
            AnimationHelper
                            .startPlayAnimation(this, mView, new PlaySongCallback(this, songs, playPos));
        }

        updateListHeight(songAdapter);
    }

    /**
     * Handles two kinds of click. A delete icon on a download row carries its DownloadInfo under
     * the download_delete tag: the record is deleted, the task is cancelled and then removed, and
     * a refresh broadcast is sent. Header clicks are dispatched by view id after the click is
     * traced.
     */
    @Override
    public void onClick(View v) {
        if (v instanceof ImageView) {
            Object tik = v.getTag(R.id.download_delete);
            if (tik != null && tik instanceof DownloadInfo) {
                DownloadInfo downloadInfo = (DownloadInfo) tik;
                PlaylistDao.deleteDownloadInfo(getBaseContext(), downloadInfo.getId());
                DownloadService.cancelTask(downloadInfo.getKey());
                DownloadService.removeTask(downloadInfo.getKey());
                //刷新列表数据
                Intent intent = new Intent("com.kugouhd.android.action.download_list_refresh");
                sendBroadcast(intent);
            }
        }
        EasyTraceTask.traceViewClick(v.getId(), this, 0);
        switch (v.getId()) {
            case R.id.list_common_bar_header_randomplay:
                stopSearching();
                uiHandler.removeMessages(ACTION_DOWN_RANDOM_PLAY);
                // The random-play request is delayed 200 ms, and the earlier pending one is
                // removed, so several taps within that window start play only once.
                uiHandler.sendEmptyMessageDelayed(ACTION_DOWN_RANDOM_PLAY, 200);
                break;
            case R.id.list_common_bar_header_search:
                toggleSearching();
                break;
            case R.id.list_common_bar_header_rescan:
                stopSearching();
                openRescanScreen();
                break;
            case R.id.list_common_bar_header_editmode:
                stopSearching();
                openEditMode();
                break;
            default:
                break;
        }
    }

    private void postRefreshMessage(ArrayList songs) {
        if (songs != null) {
            Message message = uiHandler.obtainMessage(9);
            message.obj = songs;
            uiHandler.sendMessage(message);
        }
    }

    /**
     * 获取列表适配器
     */
    final SongListAdapter getSongAdapter() {
        // Returns null until the first applySongList call, so callers such as openEditMode check
        // for null.
        return songAdapter;
    }

    /**
     * Re-applies the overlay background for the current text-color type, matching the choice made
     * in initOverlay. Divider settings are re-applied after super.refreshSkin so the list keeps no
     * dividers.
     */
    @Override
    protected void refreshSkin() {
        if (overlayView != null) {

            if (SkinManager.getInstance(this).getTextColorType() == SkinColorType.TEXT_COLOR_HIGH) {
                overlayView.setBackgroundResource(R.drawable.skin_image_bg_overlay_view_1);
            }
            else {
                overlayView.setBackgroundResource(R.drawable.skin_image_bg_overlay_view);
            }
        }
        if (letterListView != null) {
            letterListView.updateSkin();
        }

        super.refreshSkin();
        getListView().setDivider(null);
        getListView().setDividerHeight(0);
    }

    /**
     * 重载方法
     */
    @Override
    protected void prepareMenu(Menu menu) {
        // Rebuilds the title menu for the current list type. List type 35 marks the stored sort
        // order of its classification with a check icon: 0 is add time, 1 is song name and 2 is
        // play count. An unknown classification defaults to 1, and a stored order outside 0 to 2
        // adds no sort items at all.
        menu.clear();

        if (listType == 4) {
            menu.add(0, R.id.pop_menu_sorted_by_folder,
                            0, R.string.sorted_by_folder);
        }
        else if (listType == 35) {
            int type;
            switch (classificationType) {
                case 1:
                    type = AppSettings.getArtistSortOrder(this);
                    break;
                case 2:
                    type = AppSettings.getAlbumSortOrder(this);
                    break;
                case 3:
                    type = AppSettings.getFolderSortOrder(this);
                    break;
                default:
                    type = 1;
                    break;
            }
            switch (type) {
                case 0:
                    menu.add(0,
                                    R.id.pop_menu_sorted_by_classification_add_time,
                                    0,
                                    R.string.sorted_by_add_time).setIcon(
                                    R.drawable.ic_title_menu_on_checked);
                    menu.add(0,
                                    R.id.pop_menu_sorted_by_classification_song_name,
                                    0,
                                    R.string.sorted_by_song_name);
                    menu.add(0,
                                    R.id.pop_menu_sorted_by_classification_play_times,
                                    0,
                                    R.string.sorted_by_play_times);
                    break;
                case 1:
                    menu.add(0,
                                    R.id.pop_menu_sorted_by_classification_add_time,
                                    0,
                                    R.string.sorted_by_add_time);
                    menu.add(0,
                                    R.id.pop_menu_sorted_by_classification_song_name,
                                    0, R.string.sorted_by_song_name)
                                    .setIcon(R.drawable.ic_title_menu_on_checked);
                    menu.add(0,
                                    R.id.pop_menu_sorted_by_classification_play_times,
                                    0,
                                    R.string.sorted_by_play_times);
                    break;
                case 2:
                    menu.add(0,
                                    R.id.pop_menu_sorted_by_classification_add_time,
                                    0,
                                    R.string.sorted_by_add_time);
                    menu.add(0,
                                    R.id.pop_menu_sorted_by_classification_song_name,
                                    0,
                                    R.string.sorted_by_song_name);
                    menu.add(0,
                                    R.id.pop_menu_sorted_by_classification_play_times,
                                    0,
                                    R.string.sorted_by_play_times).setIcon(
                                    R.drawable.ic_title_menu_on_checked);
                    break;
            }
        }
        // For list type 15, "download all" is offered only when the playlist has online songs and
        // the network type string is exactly "wifi"; add-audio and clear-list are always offered.
        if (listType == 15) {
            if (hasWifiDownloadable()) {
                menu.add(0, R.id.pop_all_download,
                                0,
                                R.string.pop_menu_all_download);
            }
            menu.add(0, R.id.pop_add_audio,
                            0, R.string.add_audio);

            menu.add(0, R.id.pop_clear_list,
                            0,
                            R.string.pop_menu_clear_list);
        }   
    }

    /**
     * 重载方法
     */
    @Override
    protected void onMenuItemClick(MenuItem item) {
        // The three global sorts show progress dialog 2 and then post work 4, 5 or 6 to
        // actionHandler. The classification sorts first store the new order (0, 1 or 2) for the
        // current classification type, and then post 7, 8 or 10. The store must happen before the
        // post, so that the work and the next prepareMenu see the new order.
        selectedMenuId = item.getItemId();
        switch (item.getItemId()) {
            case R.id.pop_all_download:
                playAllDownload();
                break;
            case R.id.pop_add_audio:
                addAudioToPlaylist();
                break;
            case R.id.pop_batch_select:
                openEditMode();
                break;
            case R.id.pop_clear_list:
                clearPlaylist(playlistId);
                break;
            case R.id.pop_menu_sorted_by_singer:
                startActivity(new Intent(this, ArtistListActivity.class).putExtra(
                                "start_activity_mode", 1));
                break;
            case R.id.pop_menu_sorted_by_folder:
                startActivity(new Intent(this, FolderListActivity.class).putExtra(
                                "start_activity_mode", 1));
                break;
            case R.id.pop_menu_sorted_by_file_format:
                startActivity(new Intent(this, FileFormatListActivity.class).putExtra(
                                "start_activity_mode", 1));
                break;
            case R.id.pop_menu_sorted_by_song_name:
                showDialog(2);
                actionHandler.removeMessages(4);
                actionHandler.sendEmptyMessage(4);
                break;
            case R.id.pop_menu_sorted_by_time:
                showDialog(2);
                actionHandler.removeMessages(5);
                actionHandler.sendEmptyMessage(5);
                break;
            case R.id.pop_menu_sorted_by_play_times:
                showDialog(2);
                actionHandler.removeMessages(6);
                actionHandler.sendEmptyMessage(6);
                break;
            case R.id.pop_menu_scan_songs:
                startActivity(new Intent(AudioListActivity.this, ScanTypeActivity.class));
                break;
            case R.id.pop_menu_sorted_by_classification_add_time:
                setClassificationSort(this, classificationType, 0);
                actionHandler.removeMessages(7);
                actionHandler.sendEmptyMessage(7);
                break;
            case R.id.pop_menu_sorted_by_classification_song_name:
                setClassificationSort(this, classificationType, 1);
                actionHandler.removeMessages(8);
                actionHandler.sendEmptyMessage(8);
                break;
            case R.id.pop_menu_sorted_by_classification_play_times:
                setClassificationSort(this, classificationType, 2);
                actionHandler.removeMessages(10);
                actionHandler.sendEmptyMessage(10);
                break;
            case R.id.pop_menu_see_by_type:
                updateMenu();
                break;

            case R.id.pop_menu_audio_sort:
                updateMenu();

                break;

            default:
                break;
        }
    }

    private String formatFileSize(long fileSize) {
        String fileSizeString = "";
        if (fileSize >= 0) {
            fileSizeString = Formatter.formatFileSize(this, fileSize);
        }
        return fileSizeString;
    }

    private void replaceSongs(ArrayList songs) {
        SongList songList = new SongList();
        songList.setSongs(songs);
        songList.setBackupSongs(songs); // 复制
        songAdapter.setSongList(songList);
    }

    /**
     * Reads the stored sort order for the classification and queries by artist (1), album (2) or
     * folder (3). Any other type returns null.
     */
    private ArrayList querySongsByClassification(int classificationType, String value) {
        ArrayList songs = null;
        switch (classificationType) {
            case 1:
                int order = AppSettings.getArtistSortOrder(this);
                songs = PlaylistDao.getSongsByArtist(this, value, order);
                break;
            case 2:
                songs = PlaylistDao.getSongsByAlbum(this, value, AppSettings.getAlbumSortOrder(this));
                break;
            case 3:
                int andorder = AppSettings.getFolderSortOrder(this);
                songs = PlaylistDao.getSongsByFolder(this, value, andorder);
                break;
        }
        if (songs == null) {
            return null;
        }
        return songs;
    }

    /**
     * 列表项菜单的点击处理
     */
    @Override
    public void onMenuItemClick(MenuItem item, int position, View view2Anim) {

        // Handles a row's pop-up menu. The share case returns early when offline or without
        // network, and only that path skips the super.onMenuItemClick call at the end. Delete
        // passes type code 1 for list types 4 and 35 and 2 for list type 15, together with the
        // title and playlist id. Other list types do not delete at all.
        EasyTraceTask.traceMenuClick(item.getItemId(), this, 0);
        switch (item.getItemId()) {
            case R.id.pop_rightmenu_play:
                PlayerUtils.playSong(getApplicationContext(), songAdapter.getSong(position), 1);
                break;
            case R.id.pop_rightmenu_playlater: {
                KGSong[] playSong = new KGSong[]{
                    songAdapter.getSong(position)
                };
                AnimationHelper.startPlayLaterAnimation(this, view2Anim);

                PlayerUtils.playLater(getApplicationContext(), playSong[0], 1);
                break;
            }
            case R.id.pop_rightmenu_addto:
                AppSettings.showAddToPlaylist(this, songAdapter.getSong(position), -1L);
                break;
            case R.id.pop_rightmenu_sendto: {
                KGSong selectedSong = songAdapter.getSong(position);
                if (selectedSong != null) {
                    AppSettings.sendFile(this, selectedSong.getFilePath());
                }
                break;
            }
            case R.id.pop_rightmenu_delete: {
                Intent intentIndex = new Intent();

                intentIndex.putExtra(
                                "mTitle",
                                getIntent().getStringExtra(
                                                "title_key"));
                intentIndex.putExtra("playlist", playlistId);
                if (listType == 4
                                || listType == 35) {
                    AppSettings.deleteSong(this, songAdapter.getSong(position),
                                    1, intentIndex);
                }
                else if (listType == 15) {
                    AppSettings.deleteSong(this, songAdapter.getSong(position),
                                    2, intentIndex);
                }
                break;
            }
            case R.id.pop_rightmenu_info:
                AppSettings.showSongInfo(this, songAdapter.getSong(position));
                break;
            case R.id.pop_rightmenu_shareto: {
                if (!KugouApplicationHD.isOnlineMode()) {
                    showMessageRes(R.string.offline_tips);
                    return;
                }
                if (!AppSettings.isNetworkAvailable(getApplicationContext())) {
                    showMessageRes(R.string.no_network);
                    return;
                }
                // Unlike the send and download cases, share and ring setting do not check the song
                // for null before using it.
                KGSong selectSong = songAdapter.getSong(position);
                AppSettings.shareSong(this, selectSong.getDisplayName(), selectSong.getSingerName(), 
                                selectSong.getHashValue(), selectSong.getDuration());
                break;
            }
            case R.id.pop_rightmenu_download: {
                KGSong song = songAdapter.getSong(position);
                if (song != null) {
                    downloadSong(song, AppConfig.DOWNLOAD_SOURCE_LIST);
                }
                break;
            }
            // A fresh dialog is built on each "more" tap, and its clicks return to onItemClick
            // below, which reads selectedPosition from onPrepareMenuDialog.
            case R.id.pop_rightmenu_more:
                rightMenuDialog = new MoreMenuDialog(this);
                rightMenuDialog.setOnItemClickListener(this);
                rightMenuDialog.show();
                break;
            case R.id.pop_rightmenu_setring: {
                KGSong selectSong = songAdapter.getSong(position);
                startActivity(new Intent(this, DialogRingSettingActivity.class).putExtra("song", (Parcelable) selectSong)
                                .putExtra("start_activity_mode", 0));
                break;
            }
            default:
                break;
        }
        super.onMenuItemClick(item, position, view2Anim);
    }

    /**
     * 创建列表右键默认菜单
     */
    public Menu createDefaultMenu() {
        // This is the first menu handed to SongListAdapter in applySongList; which of the three
        // the adapter shows for a row is up to the adapter.
        return AppSettings.createMenu(this);
    }

    /**
     * 返回一个普通的迷你音乐菜单
     */
    public Menu createSongMenu() {
        // Builds on the base menu from AppSettings.createMenu and adds play later, add to, send
        // to, delete and info.
        Menu menu = AppSettings.createMenu(this);
        menu.add(0, R.id.pop_rightmenu_playlater,
                        0, R.string.pop_rightmenu_playlater).setIcon(
                        R.drawable.audio_list_item_rightmenu_playlater);
        menu.add(0, R.id.pop_rightmenu_addto,
                        0, R.string.pop_rightmenu_addto).setIcon(
                        R.drawable.audio_list_item_rightmenu_addto);
        menu.add(0, R.id.pop_rightmenu_sendto,
                        0, R.string.pop_rightmenu_sendto).setIcon(
                        R.drawable.audio_list_item_rightmenu_sendto);
        menu.add(0, R.id.pop_rightmenu_delete,
                        0, R.string.pop_rightmenu_delete).setIcon(
                        R.drawable.audio_list_item_rightmenu_delete);
        menu.add(0, R.id.pop_rightmenu_info,
                        0, R.string.pop_rightmenu_info).setIcon(
                        R.drawable.audio_list_item_rightmenu_info);
        return menu;
    }

    /**
     * Same as createSongMenu but without send to and info.
     */
    public Menu createSongMenuNoShare() {
        Menu menu = AppSettings.createMenu(this);
        menu.add(0, R.id.pop_rightmenu_playlater,
                        0, R.string.pop_rightmenu_playlater).setIcon(
                        R.drawable.audio_list_item_rightmenu_playlater);
        menu.add(0, R.id.pop_rightmenu_addto,
                        0, R.string.pop_rightmenu_addto).setIcon(
                        R.drawable.audio_list_item_rightmenu_addto);
        menu.add(0, R.id.pop_rightmenu_delete,
                        0, R.string.pop_rightmenu_delete).setIcon(
                        R.drawable.audio_list_item_rightmenu_delete);
        return menu;
    }

    /**
     * Like createSongMenuNoShare with a download entry inserted before delete.
     */
    public Menu createDownloadMenu() {
        Menu menu = AppSettings.createMenu(this);
        menu.add(0, R.id.pop_rightmenu_playlater,
                        0, R.string.pop_rightmenu_playlater).setIcon(
                        R.drawable.audio_list_item_rightmenu_playlater);
        menu.add(0, R.id.pop_rightmenu_addto,
                        0, R.string.pop_rightmenu_addto).setIcon(
                        R.drawable.audio_list_item_rightmenu_addto);
        menu.add(0, R.id.pop_rightmenu_download,
                        0, R.string.pop_rightmenu_download).setIcon(
                        R.drawable.audio_list_item_rightmenu_down);
        menu.add(0, R.id.pop_rightmenu_delete,
                        0, R.string.pop_rightmenu_delete).setIcon(
                        R.drawable.audio_list_item_rightmenu_delete);
        return menu;
    }

    /**
     * Opens EditModeListActivity on the current songs. The songs are passed by filling the static
     * KugouApplicationHD.editSongs rather than an extra, so that list is overwritten on each call.
     * "from_type" is 2 for list type 35, 0 for 4 and 3 for 15. The first visible position and that
     * row's top offset are sent so the editor can restore the scroll spot. Nothing happens before
     * the adapter exists.
     */
    private void openEditMode() {
        SongListAdapter mAdapter = getSongAdapter();
        if (mAdapter == null) {
            return;
        }
        Intent intent = new Intent(AudioListActivity.this,
                        EditModeListActivity.class);
        intent.putExtra("mTitle",
                        getIntent().getStringExtra("title_key"));
        KugouApplicationHD.editSongs.clear();
        KugouApplicationHD.editSongs.addAll(mAdapter.getSongs());
        intent.putExtra("playlist", playlistId);
        intent.putExtra("source_key", 0);
        int currentPosition = getListView().getFirstVisiblePosition();
        View firstPostionView = getListView().getChildAt(0);
        if (listType == 35) {
            intent.putExtra("from_type", 2);
        }
        else if (listType == 4) {
            intent.putExtra("from_type", 0);
            // 第一项为分组标题时跳到下一项
            if (mAdapter.isHeader(currentPosition)) {
                currentPosition = mAdapter.getPlayPosition(currentPosition + 1);
                firstPostionView = getListView().getChildAt(1);
            }
            else {
                currentPosition = mAdapter.getPlayPosition(currentPosition);
            }
        }
        else if (listType == 15) {
            intent.putExtra("from_type", 3);
        }
        intent.putExtra("currentPos",
                        currentPosition);
        if (firstPostionView != null) {
            intent.putExtra("currentPosOffset",
                            firstPostionView.getTop());
        }
        intent.putExtra("start_activity_mode", 1);
        startActivity(intent);
        DebugLog.debug("111", "aaaaaa");
    }

    /**
     * List type 4 never shows the menu button, and playlist id 1 of list type 15 hides it too.
     */
    @Override
    protected boolean hasMenuButton() {
        if (listType == 4) {
            return false;
        }
        if (listType == 15) {
            return ContentUris.parseId(getIntent().getData()) != 1;
        }
        return super.hasMenuButton();
    }

    @Override
    protected boolean hasSearchButton() {
        return false;
    }

    /**
     * 重载方法
     */
    @Override
    protected void onNavigationClick(View v) {
        // Passes the adapter's songs to SearchPlayListsActivity. "playlistid" is the data URI id
        // for list type 15, 0 for list type 4 and -2 for list type 35; other list types send no
        // id. Does nothing before the first load has built the adapter.
        if (songAdapter != null) {
            Intent intent = new Intent(this, SearchPlayListsActivity.class);
            intent.putParcelableArrayListExtra("songList",
                            songAdapter.getSongs());
            intent.putExtra("title_key",
                            getIntent().getStringExtra("title_key"));
            if (listType == 15) {
                intent.putExtra("playlistid", ContentUris
                                .parseId(getIntent().getData()));
            }
            else if (listType == 4) {
                intent.putExtra("playlistid", 0L);
            }
            else if (listType == 35) {
                intent.putExtra("playlistid", -2L);
            }
            startActivity(intent);
        }

    }

    /**
     * 重载方法
     */
    @Override
    protected boolean isItemOffline(int position) {
        // Position 0 and the list type 15 row past the last song are never offline. Otherwise the
        // result comes from the adapter's view type: 1 means offline, and every other type means
        // not.
        if (position == 0) {
            return false;
        }
        int viewPos = position - getListView().getHeaderViewsCount();
        if (viewPos == songAdapter.getCount()
                        && listType == 15) {
            return false;
        }
        int type = songAdapter.getItemViewType(viewPos);
        switch (type) {
            case 0:
                return false;
            case 1:
                return true;
            default:
                return false;
        }
    }

    //添加所有音频到下载列表
    private void playAllDownload() {
        // Network availability is checked before online mode, the reverse of the share path's
        // order. A confirm dialog activity (type 0) is opened only when the playlist has at least
        // one online song.
        if (!AppSettings.isNetworkAvailable(this)) {
            showMessageRes(R.string.no_network);
            return;
        }
        if (!KugouApplicationHD.isOnlineMode()) {
            showMessageRes(R.string.offline_tips);
            return;
        }
        if (CloudSyncPrefs.getOnlineSongCount(this, (int) playlistId) > 0) {

            Intent dialogIntent = new Intent(this, DialogCommonConfirmActivity.class);
            dialogIntent.putExtra("type", 0);
            startActivity(dialogIntent);
        }
        else {
            showMessage("当前列表不存在网络歌曲");
        }
    }

    //添加音频到播放列表
    final void addAudioToPlaylist() {
        // Opens AddToPlaylistActivity for this playlist. Unlike the footer-row path in
        // onItemClick2, it sends no "start_activity_mode" extra.
        startActivity(new Intent(this,
                        AddToPlaylistActivity.class)
                        .putExtra("playlistid", (int) playlistId)
                        .putExtra("playlist_name",
                                        getIntent().getStringExtra("title_key")));      
    }

    //清空播放列表
    private void clearPlaylist(long playlistId) {
        // Only list type 15 clears. Each song is copied into a new KGSong that carries only its
        // id, and the whole array goes to AppSettings.deleteSongs with type code 2 and "isedit"
        // true. An empty adapter sends an empty array.
        if (listType == 15) {
            Intent intentName = new Intent();
            intentName.putExtra("mTitle",
                            getIntent().getStringExtra("title_key"));
            intentName.putExtra("playlist", playlistId);
            intentName.putExtra("isedit", true);//是否需要编辑

            int listSize = songAdapter.getSongCount();
            KGSong deleteItem[] = new KGSong[listSize];
            for (int i = 0; i < listSize; i++) {
                deleteItem[i] = new KGSong();
                deleteItem[i].setId(songAdapter.getListItem(i).getId());
            }

            AppSettings.deleteSongs(this, deleteItem,
                            2, intentName);
        }
    }

    /**
     * Downloads only the songs CloudSyncPrefs reports as online for this playlist, converted to an
     * array of the exact size.
     */
    final void downloadAllSongs() {
        if (CloudSyncPrefs.getOnlineSongCount(getApplicationContext(), (int) playlistId) > 0) {
            ArrayList songs = CloudSyncPrefs.getOnlineSongs(getApplicationContext(), (int) playlistId);
            KGSong array[] = new KGSong[songs.size()];
            songs.toArray(array);
            downloadSongs(array, AppConfig.DOWNLOAD_SOURCE_LIST);
        }
    }

    /**
     * Both conditions must hold: at least one online song, and the reported network type equal to
     * "wifi".
     */
    private boolean hasWifiDownloadable() {
        return CloudSyncPrefs.getOnlineSongCount(this, (int) playlistId) > 0
                        && "wifi".equals(AppSettings.getNetworkType(this));
    }

    /**
     * Stores the sort order for artist (1), album (2) or folder (3); other types store nothing. It
     * uses the activity itself, not the context parameter.
     */
    private void setClassificationSort(Context context, int type, int order) {
        switch (type) {
            case 1:
                AppSettings.setArtistSortOrder(this, order);
                break;
            case 2:
                AppSettings.setAlbumSortOrder(this, order);
                break;
            case 3:
                AppSettings.setFolderSortOrder(this, order);
                break;
            default:
                break;
        }
    }

    /**
     * 重载方法
     */
    @Override
    public void onItemClick(AdapterView<?> av, View view, int position, long id) {
        // Handles the "more" dialog opened from the row menu: 0 shows info, 1 opens ring setting
        // and 2 sends the file. All of them act on selectedPosition. The dialog is dismissed in
        // every case, so this must only be reached after rightMenuDialog has been created.
        KGSong selectedSong;
        switch (position) {
            case 0:
                AppSettings.showSongInfo(this, songAdapter.getSong(selectedPosition));
                break;
            case 1:
                KGSong selectSong = songAdapter.getSong(selectedPosition);
                startActivity(new Intent(this, DialogRingSettingActivity.class).putExtra("song", (Parcelable) selectSong)
                                .putExtra("start_activity_mode", 0));
                break;
            case 2:
                selectedSong = songAdapter.getSong(selectedPosition);
                if (selectedSong != null) {
                    AppSettings.sendFile(this, selectedSong.getFilePath());
                }
                break;
            default:
                break;
        }
        rightMenuDialog.dismiss();
    }

    /**
     * Inflates the letter bubble, hidden at first, and adds it as its own window that takes
     * neither focus nor touches, so the list under it keeps receiving input.
     */
    private void initOverlay() {
        LayoutInflater inflater1 = LayoutInflater.from(this);
        overlayView = (TextView) inflater1.inflate(R.layout.overlay_view, null);
        overlayView.setVisibility(View.GONE);

        if (SkinManager.getInstance(this).getTextColorType() == SkinColorType.TEXT_COLOR_HIGH) {
            overlayView.setBackgroundResource(R.drawable.skin_image_bg_overlay_view_1);
        }
        else {
            overlayView.setBackgroundResource(R.drawable.skin_image_bg_overlay_view);
        }

        overlayLayoutParams = new WindowManager.LayoutParams(WindowManager.LayoutParams
                        .WRAP_CONTENT, WindowManager.LayoutParams.WRAP_CONTENT,
                        WindowManager.LayoutParams.TYPE_APPLICATION, WindowManager.LayoutParams.FLAG_NOT_FOCUSABLE
                                        | WindowManager.LayoutParams.FLAG_NOT_TOUCHABLE, PixelFormat.TRANSLUCENT);
        overlayLayoutParams.gravity = Gravity.CENTER_VERTICAL;
        // The x offset places the bubble left of the letter strip. For example, a width of 1280 px
        // with a 100 px overlay and a 40 px letter view gives 640 - 50 - 40 - 20 = 530.
        overlayLayoutParams.x = getWindowManager().getDefaultDisplay().getWidth() / 2
                        - getResources().getDimensionPixelSize(R.dimen.overlay_view_width) / 2
                        - getResources().getDimensionPixelSize(R.dimen.letter_view_width) - 20;

        // The window manager comes from the parent activity, so the overlay lives in the host's
        // window and is removed in onDestroy.
        windowManager = (WindowManager) getParent().getSystemService(Context.WINDOW_SERVICE);
        if (!overlayAttached) {
            windowManager.addView(overlayView, overlayLayoutParams);
            overlayAttached = true;
        }
    }

    /**
     * Must run after setContentView; it also replaces any scroll listener already set on the list.
     */
    private void initLetterView() {
        getListView().setOnScrollListener(new LetterScrollListener(this));
        letterListView = (LetterListView) findViewById(R.id.letter_view);
        letterListView.setOnLetterChangedListener(new LetterSelectListener(this));
        initOverlay();
    }

    protected void onPauseAudioListActivity() {
        super.onPause();
    }

    /**
     * Filters by case-sensitive substring on the full name or pinyin name. List type 15 re-reads
     * its playlist in "asc" order, while other list types filter the adapter's current songs. An
     * empty or null query shows an empty result list. It is synchronized, so overlapping query
     * changes filter one at a time.
     */
    @Override
    protected synchronized void onQueryChanged(String query) {
        ArrayList list = new ArrayList();
        if (!TextUtils.isEmpty(query)) {
            ArrayList songs = (listType == 15)
                            ? PlaylistDao.querySongs(this, playlistId, "asc", false)
                            : songAdapter.getSongs();
            for (Object item : songs) {
                KGSong song = (KGSong) item;
                if (song.getFullName().contains(query) || song.getPinyinName().contains(query)) {
                    list.add(song);
                }
            }
            showResults(list);
        }
        else {
            showResults(list);
        }
        super.onQueryChanged(query);
    }

    /**
     * Clicking a search result toggles playback if it is the current song. Otherwise it starts the
     * song and broadcasts search_over, an action changeReceiver also listens for.
     */
    @Override
    protected void onSongItemClick(AdapterView adapterView, View view, int position, long id,
                    KGSong song) {
        DebugLog.info("歌曲名：" + song.getDisplayName() + "-----歌曲ID:" + song.getId()
                        + "-----position:" + position);
        if (PlayerUtils.isCurrentSong(song)) {
            if (PlayerUtils.isPlaying()) {
                PlayerUtils.pause();
            }
            else {
                PlayerUtils.play();
            }
        }
        else {
            PlayerUtils.playSong(getApplicationContext(), song, 1);
            sendBroadcast(new Intent("com.kugouhd.android.search_over"));
        }
    }

    @Override
    protected void doSearch() {
    }

    /**
     * Unlike the title menu's scan entry, this passes "start_activity_mode" 1.
     */
    private void openRescanScreen() {
        startActivity(new Intent(this, ScanTypeActivity.class).putExtra("start_activity_mode", 1));
    }

    /**
     * Kiwi gets the result first; only results it does not consume reach
     * onActivityResultAudioListActivity.
     */
    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        if (!Kiwi.onActivityResult(this, requestCode, resultCode, data)) {
            onActivityResultAudioListActivity(requestCode, resultCode, data);
        }
    }

    /**
     * The activity's own setup, including super.onCreate, completes before the Kiwi hook runs.
     */
    @Override
    public void onCreate(Bundle savedInstanceState) {
        onCreateAudioListActivity(savedInstanceState);
        Kiwi.onCreate(this, true);
    }

    /**
     * Kiwi may supply the dialog for an id; only when it returns null are ids 2 and 8 built here.
     */
    @Override
    public Dialog onCreateDialog(int id) {
        Dialog d = Kiwi.onCreateDialog(this, id);
        if (d != null) {
            return d;
        }
        return onCreateDialogAudioListActivity(id);
    }

    /**
     * The Bundle variant also asks Kiwi first, but falls back straight to the base class.
     */
    @Override
    public Dialog onCreateDialog(int id, Bundle bundle) {
        Dialog d = Kiwi.onCreateDialog(this, id);
        if (d != null) {
            return d;
        }
        return super.onCreateDialog(id, bundle);
    }

    /**
     * Tear-down runs before the Kiwi hook, and the same own-step-then-Kiwi order holds for pause,
     * resume and start.
     */
    @Override
    public void onDestroy() {
        onDestroyAudioListActivity();
        Kiwi.onDestroy(this);
    }

    @Override
    public void onPause() {
        onPauseAudioListActivity();
        Kiwi.onPause(this);
    }

    @Override
    public void onResume() {
        onResumeAudioListActivity();
        Kiwi.onResume(this);
    }

    @Override
    public void onStart() {
        onStartAudioListActivity();
        Kiwi.onStart(this);
    }

    /**
     * No separate stop step exists, so super.onStop is called directly before the Kiwi hook.
     */
    @Override
    public void onStop() {
        super.onStop();
        Kiwi.onStop(this);
    }
}
