/*
 * Shows one cloud-backed playlist as a list of songs and lets the user play, reorder, download,
 * share, remove and search them. On creation the songs come from a cached cloud response for the
 * playlist id when there is one, otherwise from the database. They are handed to a
 * SongListAdapter4 together with three row menus. Network-bound work goes as messages to handlers
 * bound to a work looper, and the all-download state returns through mainHandler; a broadcast
 * receiver registered in onCreate and released in onDestroy reacts to playlist, playback and
 * download events. Most editing paths first test the shared CloudSyncPrefs.specialLoaded flag and
 * refuse to act while it is set.
 */
package com.zaltatro.playerHD.activity;

import android.app.Dialog;
import android.app.ProgressDialog;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.database.DataSetObserver;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.os.Parcelable;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.amazon.android.Kiwi;
import com.zaltatro.cloud.protocol.CloudSongItem;
import com.zaltatro.cloud.protocol.CloudSongListResponse;
import com.zaltatro.framework.statistics.easytrace.task.EasyTraceTask;
import com.zaltatro.playerHD.KugouApplicationHD;
import com.zaltatro.playerHD.R;
import com.zaltatro.playerHD.adapter.SongListAdapter4;
import com.zaltatro.android.app.config.AppConfig;
import com.zaltatro.playerHD.db.PlaylistDao;
import com.zaltatro.playerHD.db.PlaylistContract;
import com.zaltatro.android.common.entity.KGSong;
import com.zaltatro.playerHD.utils.AnimationHelper;
import com.zaltatro.playerHD.utils.AppSettings;
import com.zaltatro.playerHD.utils.CloudSyncPrefs;
import com.zaltatro.playerHD.utils.DebugLog;
import com.zaltatro.playerHD.utils.PlayerUtils;
import android.app.AlertDialog;

import java.util.ArrayList;
import java.util.Random;

/**
 * Implements View.OnClickListener so the three header bars and each row's menu button all route
 * into onClick below; list clicks, menu dialogs and popup menus arrive through callbacks declared
 * by the base class.
 */
public class CloudMusicListActivity extends BaseListSearchActivity implements View.OnClickListener {

    /**
     * Id of the shown playlist, read from the "playlist_id" extra, and -1 when the extra is
     * missing. It keys the cloud cache lookup, every PlaylistDao call and every CloudSyncPrefs
     * sync call in this class.
     */
    int playlistId;
    String playlistName;
    /**
     * Set in onCreate before the song list is loaded, because the database fallback in
     * updateBackVisibility reads it.
     */
    Context appContext;
    /**
     * Its positions exclude the list headers, so list callbacks subtract getHeaderViewsCount
     * before indexing into it; a position equal to getCount is the extra row after the last song.
     */
    SongListAdapter4 songAdapter;
    /*
     * Frame status control
     */
    LinearLayout loadingBar;
    /**
     * Its refresh button is wired to RefreshClickListener2 in initViews.
     */
    LinearLayout refreshBar;

    /*
     * Sync with Cloud
     */
    View syncHeaderView;
    /**
     * Lives in syncHeaderView; clicks go to SyncClickListener, and cloudDownloadButton's go to
     * DownloadClickListener.
     */
    private Button cloudSyncButton;
    Button cloudDownloadButton;

    private Button importLocalButton; // bottom add button

    // header view
    private View headerRandomPlayView;
    private View headerSearchView;
    private View headerEditModeView;

    /**
     * Position of the song whose context menu was opened last.
     */
    int clickedPosition;
    /**
     * Snapshot of the song under the context menu, filled by onPrepareMenuDialog.
     * clickedSongIsLocal is read later by onPrepareDialog to decide whether the remove dialog
     * shows its checkbox.
     */
    private String clickedSongTitle;
    private long clickedSongDuration;
    private boolean clickedSongIsLocal;
    /**
     * Id of the song whose context menu was opened last.
     */
    long clickedSongId;

    /**
     * Built in onCreate on the work looper. syncCloudMusic drives refreshHandler and row taps
     * drive listItemHandler; onDestroy clears their queues.
     */
    private PlaylistSyncHandler playlistSyncHandler;
    ListItemHandler listItemHandler;
    CloudListRefreshHandler refreshHandler;
    /*
     * Message handler for this Activity.
     */
    Handler mainHandler = new CloudListMainHandler(this);

    /**
     * Assigned only when dialog 3 is created.
     */
    private ProgressDialog progressDialog;

    private final int listMode = 2;

    private boolean isSyncing = false;

    /**
     * Stays at its default 0 unless the intent carries a value other than -1 under
     * "activity_index_key".
     */
    private int activityIndex; // index passed in by the hosting activity

    /**
     * List position of the last tapped row, header rows excluded; -1 until the first tap.
     */
    private int lastClickedPosition = -1; // last clicked position in list

    /**
     * Songs shown in the list.
     */
    ArrayList<KGSong> songs = new ArrayList<KGSong>(0);

    /*
     * Observers
     */
    private DataSetObserver adapterObserver3 = new AdapterDataObserver(this);

    /*
     * Constants for message handler.
     */
    private final int ACTION_ONE = 1;
    private final int ACTION_TWO = 2;
    private final int ACTION_THREE = 3;
    private final int ACTION_FOUR = 4;
    /**
     * Sent to listItemHandler by onItemClick2 with the tapped song in obj and its adapter array
     * index in arg1; ACTION_ONE is what syncCloudMusic sends to refreshHandler.
     */
    private final int ACTION_FIVE = 5;

    /**
     * Receives the actions added to the filter in onCreate and is unregistered in onDestroy.
     */
    private BroadcastReceiver updateReceiver = new UpdateBroadcastReceiver(this);

    private final int MSG_BASE = 1536;

    /**
     * The activity's own setup runs first, then Kiwi.onCreate; the other lifecycle overrides
     * follow the same split into an own method plus a Kiwi call.
     */
    @Override
    public void onCreate(Bundle savedInstanceState) {
        onCreateCloudMusicListActivity(savedInstanceState);
        Kiwi.onCreate(this, true);
    }

    protected void onCreateCloudMusicListActivity(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.love_playlist_activity);

        // Must follow setContentView, since initViews looks up views in this layout.
        initViews();

        playlistId = getIntent().getIntExtra("playlist_id", -1);
        playlistName = getIntent().getStringExtra("playlist_name");
        setTitleText(playlistName);
        int idx = getIntent().getIntExtra("activity_index_key", -1);
        // -1 marks a missing extra, leaving activityIndex at 0.
        if (idx != -1) {
            activityIndex = idx;
        }

        // Long presses on list rows open the context menu handled by onPrepareMenuDialog and
        // onMenuDialogItem.
        registerForContextMenu(getListView());
        // IntentFilter for BroadcastReceiver actions.
        IntentFilter filter = new IntentFilter();

        // Broadcasts whose actions are not added here never reach updateReceiver, whatever it is
        // able to handle.
        filter.addAction("com.kugouhd.android.update_playlist_audio");
        filter.addAction("com.kugouhd.android.music.changeto_stopstate");
        filter.addAction("com.kugouhd.android.music.listchanged");
        filter.addAction("com.kugouhd.android.autologin.completed");
        filter.addAction("com.kugouhd.android.popmenu.addlocalsong");
        filter.addAction("com.kugouhd.android.search_over");
        filter.addAction("com.kugouhd.android.delete_audio_over");
        filter.addAction("com.kugouhd.android.song.change.name.success");
        // One action is taken from EditModeListActivity.listActions rather than written as a
        // literal, so both classes share the same string.
        filter.addAction(EditModeListActivity.listActions[1]);
        filter.addAction("com.kugouhd.android.cloud_music_saved");
        filter.addAction("com.kugouhd.android.download_allmusic_start");
        filter.addAction("com.kugouhd.android.action.download_complete");
        registerReceiver(updateReceiver, filter);

        KugouApplicationHD.setCurrentModule(19);
        appContext = getApplicationContext();
        // All three handlers share the looper from getWorkLooper(), so their messages are
        // processed one after another on it.
        playlistSyncHandler = new PlaylistSyncHandler(this, getWorkLooper());
        listItemHandler = new ListItemHandler(this, getWorkLooper());
        refreshHandler = new CloudListRefreshHandler(this, getWorkLooper());

        // Both bars start hidden; syncCloudMusic shows loadingBar again when a refresh is queued.
        loadingBar.setVisibility(View.GONE);
        refreshBar.setVisibility(View.GONE);

        // appContext must already be set here, because when no cached cloud response exists
        // updateBackVisibility reads the database through it.
        songs.addAll(updateBackVisibility(playlistId));
        // The adapter receives this activity as its listeners and three row menus in the order
        // base, cloud song, cloud download.
        songAdapter = new SongListAdapter4(this, songs, this, this,
				this, createBaseMenu(), createCloudSongMenu(), createCloudDownloadMenu(), true);
        // The observer registered here is unregistered in onDestroy.
        songAdapter.registerDataSetObserver(adapterObserver3);

        getListView().setHeaderDividersEnabled(false);
        getListView().setDivider(null);
        getListView().setAdapter(songAdapter);
        // Sizes the list to the loaded songs, then posts the first all-download state to
        // mainHandler.
        updateListHeight(songAdapter);
        updateSyncButtons();

        findViewById(R.id.common_title_menu_button).setVisibility(View.GONE);
    }

    @Override
    public void onResume() {
        onResumeCloudMusicListActivity();
        Kiwi.onResume(this);
    }

    protected void onResumeCloudMusicListActivity() {
        super.onResume();
    }

    /**
     * Looks up the loading and refresh bars, inflates the sync header with its two buttons, and
     * wires the import button plus the random-play, search and edit-mode header bars, which all
     * use this activity's onClick.
     */
    private void initViews() {

        loadingBar = (LinearLayout) findViewById(R.id.loading_bar);
        refreshBar = (LinearLayout) findViewById(R.id.refresh_bar);
        refreshBar.setVisibility(View.INVISIBLE);
        refreshBar.findViewById(R.id.btn_refresh).setOnClickListener(
                new RefreshClickListener2(this));

        // Inflated without a parent, so its layout params are not resolved against any container
        // here.
        syncHeaderView = getLayoutInflater().inflate(
                R.layout.love_playlist_sync, null);
        cloudSyncButton = ((Button) syncHeaderView.findViewById(R.id.cloud_sync));
        cloudSyncButton.setOnClickListener(new SyncClickListener(this));
        cloudDownloadButton = ((Button) syncHeaderView
                .findViewById(R.id.cloud_download));
        cloudDownloadButton
                .setOnClickListener(new DownloadClickListener(this));

        importLocalButton = ((Button) findViewById(R.id.import_local_audio));
        importLocalButton.setOnClickListener(new ImportLocalClickListener(this));

        findViewById(R.id.common_title_search_button).setVisibility(View.GONE);

        headerRandomPlayView = findViewById(R.id.list_common_bar_header_randomplay);
        headerSearchView = findViewById(R.id.list_common_bar_header_search);
        headerEditModeView = findViewById(R.id.list_common_bar_header_editmode);
        headerRandomPlayView.setOnClickListener(this);
        headerSearchView.setOnClickListener(this);
        headerEditModeView.setOnClickListener(this);
    }

    /* Action methods : sync */
    /**
     * Starts refreshing the cloud list when online, a network is available and
     * no cloud update is running.
     */
    final void syncCloudMusic() {

        // Checks run in order: offline mode, then no network, then a running cloud update; each
        // shows its own message and stops before loadingBar is shown.
        if (!KugouApplicationHD.isOnline()) {
            showMessageRes(R.string.offline_tips);
            return;
        }
        if (!AppSettings.isNetworkAvailable(this)) {
            showMessageRes(R.string.no_network);// network can't be used.
            return;
        }
        if (CloudSyncPrefs.specialLoaded) {
            showMessageRes(R.string.cloud_music_updating);
            return;
        }

        // Removing a pending ACTION_ONE first means repeated taps leave at most one refresh
        // waiting in refreshHandler's queue.
        loadingBar.setVisibility(View.VISIBLE);
        refreshHandler.removeMessages(ACTION_ONE);
        refreshHandler.sendEmptyMessage(ACTION_ONE );
    }

    /**
     * Opens the confirmation for downloading all songs of this list that are
     * not stored locally yet.
     */
    final void confirmDownloadAll() {

        // Network availability is tested before offline mode here, the reverse of syncCloudMusic,
        // so with both conditions true the no-network message is the one shown.
        if (!AppSettings.isNetworkAvailable(this)) {
            showMessageRes(R.string.no_network);
            return;
        }
        if (!KugouApplicationHD.isOnline()) {
            showMessageRes(R.string.offline_tips);
            return;
        }

        // Number of songs in this list still stored only online; with 0 nothing opens and no
        // message is shown.
        int songCount = CloudSyncPrefs.getOnlineSongCount(appContext, playlistId);
        if (songCount > 0) {
            Intent intent = new Intent(this, DialogCommonConfirmActivity.class);
            intent.putExtra("type", 0);
            startActivity(intent);
        }
    }

    /**
     * Override click listener for this activity.
     */
    @Override
    protected void onItemClick2(ListView l, View v, int rawPosition, long id) {

        // position without the list headers
        int position = rawPosition - getListView().getHeaderViewsCount();
        // With 2 header rows and 5 songs, raw position 7 gives position 5, equal to getCount: the
        // extra row after the last song, which opens the add screen instead of playing anything.
        if (position == songAdapter.getCount()) {
            // 添加button点击事件，当云更新过程中，不做页面跳转
            if (!CloudSyncPrefs.specialLoaded) {
                openAddToPlaylist();
            } else {
                showMessageRes(R.string.cloud_music_updating);
            }

        }
        else {
            // The adapter is told the clicked row and the list height is recomputed before
            // playback is decided.
            final KGSong s = (KGSong) songAdapter.getItem(position);

            songAdapter.setClickedPosition(position);

            DebugLog.log("listItemClick");
            updateListHeight(songAdapter);

            // Note. If playing this songItem, pause it. Or play again.
            if (PlayerUtils.isCurrentSong(s)) {
                // Tapping the song that is already current toggles pause and resume instead of
                // restarting it.
                if (PlayerUtils.isPlaying()) {
                    PlayerUtils.pause();
                } else {
                    PlayerUtils.resume();
                }
                lastClickedPosition = position;
            } else if (lastClickedPosition == position && PlayerUtils.isCurrentSong(s)) {
                // last clicked item is the current one and is the current song
                View songView = l.getChildAt(rawPosition
                        - l.getFirstVisiblePosition());
                if (songView == null) { // the child can be null when it is not visible
                    songView = v;
                }
                AnimationHelper.startPlayAnimation(this, songView,
                        new PlayingItemAnimationListener(this));

            } else {
                // Only the newest tap's play request stays queued; arg1 carries the adapter's
                // array index, which getArrayIndex maps from the list position.
                listItemHandler.removeMessages(ACTION_FIVE);
                Message message = Message.obtain();
                message.what = ACTION_FIVE ;
                message.obj = s;
                message.arg1 = songAdapter.getArrayIndex(position);
                listItemHandler.sendMessage(message);

                // getChildAt takes an index among visible children, so the first visible position
                // is subtracted: raw position 10 with first visible 7 gives child 3.
                View songView = l.getChildAt(rawPosition
                        - l.getFirstVisiblePosition());
                if (songView == null) { // the child can be null when it is not visible
                    songView = v;
                }

                // The animation listener gets the header-free position of the tapped row.
                AnimationHelper.startPlayAnimation(this, songView,
                        new ClickedItemAnimationListener(this, position));

                lastClickedPosition = position;
            }
        }

    }

    // add song to a play list
    final void openAddToPlaylist() {

        // onItemClick2 and onMenuItemClick test specialLoaded before calling this; the method
        // itself tests only network availability.
        if (!AppSettings.isNetworkAvailable(this)) {
            showMessageRes(R.string.no_network);
            return;
        }
        // The playlist id, its name and the cloud flag travel as extras so AddToPlaylistActivity
        // knows which list it adds to.
        startActivity(new Intent(this, AddToPlaylistActivity.class).putExtra(
                "playlistid", playlistId).putExtra("playlist_name", playlistName)
                .putExtra("is_cloud_playlist", true));
    }

    /**
     * Dialog creation callback for this activity.
     */
    protected Dialog onCreateDialogCloudMusicListActivity(int id) {
        // Builds dialogs 2, 3, 5, 6 and 7 on the parent activity, for when this activity is
        // embedded in another; other ids fall through to super.onCreateDialog. Reached from
        // onCreateDialog(int) only after Kiwi returns null.
        Dialog dialog = null;

        switch (id) {
        case 3:
            progressDialog = new ProgressDialog(this.getParent());
            progressDialog.setMessage(getString(R.string.waiting));
            dialog = progressDialog;
            break;
        case 2:
            View view = getLayoutInflater().inflate(
                    R.layout.remove_confirm_dialog, null);
            // The checkbox is passed to the OK listener, so the listener can read its state when
            // the user confirms.
            final CheckBox cb = (CheckBox) view
                    .findViewById(R.id.confirm_cb);
            TextView msg = (TextView) view.findViewById(R.id.confirm_msg);
            msg.setText(getString(R.string.love_delete_confirm));
            dialog = new AlertDialog.Builder(this.getParent())
                    .setView(view)
                    .setTitle(R.string.dialog_save_title)
                    .setIcon(R.drawable.ic_dialog).setPositiveButton(
                            R.string.dialog_ok,
                            new LoveDeleteConfirmListener(
                                    this,
                                    cb))
                    .setNegativeButton(R.string.dialog_cancel, new LoveDeleteCancelListener(this))
                    .create();
            break;
        // Remove confirmation opened by context menu item 20; onPrepareDialog resets its checkbox
        // each time it is shown.
        case 5:
            view = getLayoutInflater().inflate(
                    R.layout.remove_confirm_dialog, null);
            final CheckBox cb2 = (CheckBox) view
                    .findViewById(R.id.confirm_cb);
            msg = (TextView) view.findViewById(R.id.confirm_msg);
            msg.setText(R.string.remove_confirm_meg);
            dialog = new AlertDialog.Builder(this.getParent())
                    .setView(view)
                    .setTitle(R.string.dialog_save_title)
                    .setIcon(R.drawable.ic_dialog).setPositiveButton(
                            R.string.dialog_ok,
                            new RemoveConfirmListener(
                                    this,
                                    cb2))
                    .setNegativeButton(R.string.dialog_cancel, new RemoveCancelListener(this))
                    .create();
            break;
        // Dialogs 6 and 7 are download prompts that differ only in their message and their
        // listeners.
        case 6:
            dialog = new AlertDialog.Builder(this.getParent())
                    .setTitle(R.string.download_tips_title)
                    .setIcon(R.drawable.ic_dialog)
                    .setMessage(R.string.download_tips_confirm)
                    .setPositiveButton(R.string.dialog_ok,
                            new DownloadTipsConfirmListener(this))
                    .setNegativeButton(R.string.dialog_cancel, new DownloadTipsCancelListener(this))
                    .create();
            break;
        case 7:
            dialog = new AlertDialog.Builder(this.getParent())
                    .setTitle(R.string.download_tips_title)
                    .setIcon(R.drawable.ic_dialog)
                    .setMessage(R.string.download_tips_more_confirm)
                    .setPositiveButton(R.string.dialog_ok,
                            new DownloadMoreConfirmListener(this))
                    .setNegativeButton(R.string.dialog_cancel, new DownloadMoreCancelListener(this))
                    .create();
            break;

        default:
            dialog = super.onCreateDialog(id);
            break;
        }

        return dialog;
    }

    @Override
    protected void onPrepareDialog(int id, Dialog dialog) {
        switch (id) {
        // removeDialog drops the cached dialog 2, so the next showDialog(2) builds a new one
        // through onCreateDialog.
        case 2:
            removeDialog(id);
            break;
        // Dialog 5 is reused, so its checkbox is unchecked on every showing and made visible only
        // for a song whose sync state was 0 when its menu opened.
        case 5:
            CheckBox checkBox = ((CheckBox) dialog
                    .findViewById(R.id.confirm_cb));
            checkBox.setChecked(false);
            if (clickedSongIsLocal) {
                checkBox.setVisibility(View.VISIBLE);
            } else {
                checkBox.setVisibility(View.GONE);
            }
            break;
        default:
            break;
        }
        super.onPrepareDialog(id, dialog);
    }

    @Override
    public void onClick(View v) {

        // Every click is traced first, whichever view it came from.
        EasyTraceTask.traceViewClick(v.getId(), this, 0);
		switch (v.getId()) {
		case R.id.list_common_bar_header_randomplay:
			stopSearching();
			KGSong[] song = songAdapter.getSongArray();
			if (song != null) {
			    int len = song.length;
			    Random rn = new Random();
			    // nextInt needs a positive bound, hence 0 for an empty array; with 12 songs the
			    // index is 0 to 11, the list scrolls there and playback starts at that song.
			    int index = (len == 0 ? 0 : rn.nextInt(len));
			    getListView().setSelection(index);
			    PlayerUtils.playSongs(this, song, index,false);
			}
			break;
		case R.id.list_common_bar_header_search:
			toggleSearching();
			break;
		case R.id.list_common_bar_header_editmode:
			stopSearching();
			openEditMode();
			break;
		// The row's tag holds its adapter position as an Integer; the cast fails if the tag is of
		// another type.
		case R.id.hdact_song_menu: // a song row's …: its menu (a long press gives the dialog menu)
			songAdapter.openRowMenu((Integer) v.getTag());
			break;
		}
    }

    @Override
    public void onDestroy() {
        onDestroyCloudMusicListActivity();
        Kiwi.onDestroy(this);
    }

    protected void onDestroyCloudMusicListActivity() {
        // After super.onDestroy the queues of all three handlers are cleared so no queued message
        // runs against the finished activity.
        super.onDestroy();
        mainHandler.removeCallbacksAndMessages(null);

        if (listItemHandler != null) {
            listItemHandler.removeCallbacksAndMessages(null);
            listItemHandler = null;
        }
        refreshHandler.removeCallbacksAndMessages(null);
        // Pairs with registerReceiver in onCreate; Android throws IllegalArgumentException when
        // unregistering a receiver that is not registered.
        unregisterReceiver(updateReceiver);
        /* Must restore adapter's observers */
        if (songAdapter != null) {
            songAdapter.unregisterDataSetObserver(adapterObserver3);
        }
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // When embedded, key events go to the parent activity, which then decides on back and
        // other keys.
        return getParent() != null ? getParent().onKeyDown(keyCode, event)
                : super.onKeyDown(keyCode, event);
    }

    /**
     * Context menu prepare callback from this activity.
     */
    @Override
    protected void onPrepareMenuDialog(Dialog dialog, Menu menu, int position) {

        // The fields filled here are read later: clickedPosition and clickedSongId by
        // onMenuDialogItem, clickedSongIsLocal by onPrepareDialog. A position equal to getCount is
        // the extra add row and gets no song items.
        clickedPosition = position;
        if (clickedPosition != songAdapter.getCount()) {
            Object o = songAdapter.getItem(clickedPosition);
            if (o != null) {
                KGSong clickedSong = (KGSong) o;

                clickedSongId = clickedSong.getId();
                clickedSongTitle = clickedSong.getDisplayName();
                clickedSongDuration = clickedSong.getDuration();
                dialog.setTitle(clickedSongTitle);

                // The current song gets pause (10) while playing or play (1) while paused; any
                // other song gets play (1) and remove from cloud (20).
                if (PlayerUtils.isCurrentSong(clickedSong)) {
                    if (PlayerUtils.isPlaying()) {
                        menu
                                .add(
                                        0,
                                        10,
                                        0,
                                        R.string.menu_pause)
                                .setIcon(
                                        R.drawable.ic_context_menu_pause);
                    } else {
                        menu
                                .add(
                                        0,
                                        1,
                                        0,
                                        R.string.menu_play)
                                .setIcon(
                                        R.drawable.ic_context_menu_play);
                    }
                } else {
                    menu
                            .add(
                                    0,
                                    1,
                                    0,
                                    R.string.menu_play)
                            .setIcon(
                                    R.drawable.ic_context_menu_play);
                    menu
                            .add(
                                    0,
                                    20,
                                    0,
                                    R.string.menu_remove_from_cloud)
                            .setIcon(
                                    R.drawable.ic_context_menu_removefofavorite);
                }

                // Sync state 0 marks a song also stored locally: it gets the add-to-playlist and
                // ringtone submenus, while other states get download (15); share (21) is added in
                // both cases.
                if (clickedSong.getSyncState() == 0) {
                    clickedSongIsLocal = true;
                    PlayerUtils.addPlaylistSubMenu(
                            this,
                            menu
                                    .addSubMenu(R.string.menu_add_to_playlist)
                                    .setIcon(
                                            R.drawable.ic_context_menu_addtoplaylist));
                    PlayerUtils.addRingtoneSubMenu(
                            this,
                            menu.addSubMenu(R.string.menu_set_ring)
                                    .setIcon(R.drawable.ic_context_menu_set_ring));
                } else {
                    clickedSongIsLocal = false;
                    menu
                            .add(
                                    0,
                                    15,
                                    0,
                                    R.string.download)
                            .setIcon(
                                    R.drawable.ic_context_menu_download);
                }
                menu
                        .add(
                                0,
                                21,
                                0,
                                R.string.menu_share)
                        .setIcon(
                                R.drawable.ic_context_menu_share);
            }
            // Runs for every row except the add row, even when getItem returned null.
            songAdapter.setMenuPosition(position);
        }
    }

    /**
     * Context menu item callback from this activity.
     */
    @Override
    protected void onMenuDialogItem(Dialog dialog, MenuItem item) {
        // Item ids match those added in onPrepareMenuDialog; 4 comes from the add-to-playlist
        // submenu built by PlayerUtils and carries the target playlist in its intent's "playlist"
        // extra.
        switch (item.getItemId()) {
        case 1:
            updateListHeight(songAdapter);

            // Plays the whole list, starting at the clicked song's array index.
            PlayerUtils.playSongs(this,
                    songAdapter.getSongArray(), songAdapter
                            .getArrayIndex(clickedPosition),false);
            break;
        case 10:
            PlayerUtils.pause();
            updateListHeight(songAdapter);
            break;
        case 4:
            long playlist = item.getIntent().getLongExtra(
                    "playlist", 0);
            // Nothing is added when the extra equals 1; a missing extra reads as 0 and still goes
            // to addToPlaylist.
            if (playlist != 1L) {
                long[] list = new long[] { clickedSongId };
                PlaylistDao.addToPlaylist(
                        this, list, playlist);
            }
            break;
        case 15:
            /*
             * Download song to local
             */

            KGSong song = (KGSong) songAdapter
                    .getItem(clickedPosition);
            if (song != null) {
                downloadSong(song, AppConfig.cloudDownloadType);
            }
            break;
        case 20:
            // Removal waits for confirmation in dialog 5.
            showDialog(5);

            break;
        case 21:
            // share a song

            song = (KGSong) songAdapter.getItem(clickedPosition);
            startShare(song.getDisplayName(), song.getHashValue(), song.getDuration(), song.getSingerName());
            break;
        }
    }

    /* Service connection method : sync */
    /**
     * Reloads the songs of this list from the database.
     */
    final void refreshPlaylist() {
        // Always reads from the database, unlike onCreate, which prefers the cached cloud list;
        // height and all-download state are refreshed afterwards.
        songAdapter.setSongs(PlaylistDao.getPlaylistSongs(appContext, playlistId));

        DebugLog.log("cloud refresh");
        // UPDATE the height of listview
        updateListHeight(songAdapter);
        updateSyncButtons();
    }

    /**
     * Tells the main handler whether downloading all songs is possible now.
     */
    final void updateSyncButtons() {
        // The Boolean travels in msg.obj, so it is applied on mainHandler's looper rather than on
        // the caller's thread.
        final Message msg = mainHandler.obtainMessage(1541);
        msg.obj = new Boolean(isWifiSyncAllowed());
        mainHandler.sendMessage(msg);
    }

    /**
     * True when songs are left to download and the network is WiFi.
     */
    private boolean isWifiSyncAllowed() {
        // Both parts must hold: 3 online-only songs on mobile data gives false, and 0 songs on
        // WiFi gives false too. The network type must equal "wifi" exactly.
        return CloudSyncPrefs.getOnlineSongCount(this, playlistId) > 0
                && "wifi".equals(AppSettings.getNetworkType(this));
    }

    /**
     * download marked songs of this list
     */
    final void downloadPlaylistSongs() {
        // The local songs list hides the field of the same name; the array is sized to it before
        // toArray fills it.
        int songCount = CloudSyncPrefs.getOnlineSongCount(appContext, playlistId);

        if (songCount > 0) {
            ArrayList<KGSong> songs = CloudSyncPrefs.getOnlineSongs(appContext, playlistId);
            KGSong[] ids = new KGSong[songs.size()];
            songs.toArray(ids);
            downloadSongs(ids,AppConfig.cloudDownloadType);
        }
    }

    @Override
    protected void doSearch() {
    }

    final void showEmptyView() {
        // showEmptyView and showContentView each hide one of R.id.content and R.id.empty and show
        // the other.
        findViewById(R.id.content).setVisibility(View.GONE);
        findViewById(R.id.empty).setVisibility(View.VISIBLE);
    }

    final void showContentView() {
        findViewById(R.id.empty).setVisibility(View.GONE);
        findViewById(R.id.content).setVisibility(View.VISIBLE);
    }

    @Override
    protected boolean isItemOffline(int messageResId) {
        // Returns true for every message id.
        return true;
    }

    /**
     * Base class handle menu as default. Override here to add other menus.
     *
     * @param menu
     */
    @Override
    protected void prepareMenu(Menu menu) {
        // Base entries come first; all-download is added only while isWifiSyncAllowed holds, while
        // add-local and clear are always added.
        super.prepareMenu(menu);

        if (isWifiSyncAllowed()) {
            menu.add(0, R.id.pop_all_download, 0,
                    R.string.pop_menu_all_download);
        }
        menu.add(0, R.id.pop_add_audio, 0, R.string.add_local_audio);
        menu.add(0, R.id.pop_clear_list, 0, R.string.pop_menu_clear_list);
    }

    /**
     * Popupmenu item callback from this activity.
     */
    @Override
    protected void onMenuItemClick(MenuItem item) {

        // While a cloud update runs, every popup item is refused before the switch.
        if (CloudSyncPrefs.specialLoaded) {
            showMessageRes(R.string.cloud_music_updating);
            return;
        }

        switch (item.getItemId()) {
        case R.id.pop_all_download:

            confirmDownloadAll();
            break;
        case R.id.pop_add_audio:
            openAddToPlaylist();
            break;
        case R.id.pop_batch_select:
            openEditMode();
            break;
        case R.id.pop_clear_list:
            // The int id is widened to long for clearPlaylist.
            clearPlaylist(playlistId);
            break;
        default:
            break;
        }
    }

    /**
     * Song list item menu callback from this activity.
     */
    @Override
    public void onMenuItemClick(MenuItem item, int position, View anchor) {
        // s is read once up front, while several cases read the item again. The four sort cases
        // update the database, then the adapter, then the cloud, passing the position from before
        // the move.
        clickedPosition = position;
        KGSong s = (KGSong) songAdapter.getItem(clickedPosition);

        EasyTraceTask.traceMenuClick(item.getItemId(), this, 0);
        switch (item.getItemId()) {
        case R.id.pop_rightmenu_play:
            PlayerUtils.playSong(getApplicationContext(), s, 2);
            break;
        case R.id.pop_rightmenu_shareto:
            // Sharing is refused in offline mode or without a network; the order of the checks
            // picks which message is shown.
            if (!KugouApplicationHD.isOnline()) {
                showMessageRes(R.string.offline_tips);
                break;
            }

            if (!AppSettings.isNetworkAvailable(getApplicationContext())) {
                showMessageRes(R.string.no_network);// network can't be used.
                break;
            }

            s = (KGSong) songAdapter.getItem(position);
            AppSettings.shareSong(this, s.getDisplayName(),
                    s.getSingerName(), s.getHashValue(), s.getDuration());
            break;
        case R.id.pop_rightmenu_sendto:
            if (s != null) {
                AppSettings.sendFile(this, s.getFilePath());
            }
            break;
        case R.id.pop_rightmenu_download:
            s = (KGSong) songAdapter.getItem(clickedPosition);
            if (s != null) {
                downloadSong(s, AppConfig.cloudDownloadType);
            }
            break;
        case R.id.pop_rightmenu_setring:
            s = (KGSong) songAdapter.getItem(clickedPosition);
            startActivity(new Intent(this,
                    DialogRingSettingActivity.class).putExtra(
                    "song", (Parcelable) s));
            break;
        case R.id.pop_rightmenu_info:
            AppSettings.showSongInfo(
                    this,s,
                    playlistId);
            break;
        // Deletion is refused during a cloud update; the intent carries the playlist id as a long
        // plus the title, and 3 is the type passed to deleteSong.
        case R.id.pop_rightmenu_delete:

            if (CloudSyncPrefs.specialLoaded) {
                showMessageRes(R.string.cloud_music_updating);
                break;
            }

            Intent intent = new Intent();
            intent.putExtra("playlist", (long)playlistId);
            intent.putExtra("mTitle", playlistName);
            AppSettings.deleteSong(
                    this, (KGSong) songAdapter.getItem(clickedPosition), 3, intent);
            break;
        case R.id.pop_rightmenu_addto:
            if (s != null) {
                AppSettings.addToPlaylist(this,
                        s, -1L);
            }
            break;
        case R.id.pop_rightmenu_playlater:
            AnimationHelper.startPlayLaterAnimation(this, anchor);
            PlayerUtils.playLater(getApplicationContext(), s, 2);
            break;
        case R.id.pop_menu_sorted_down: // 下移
            if (CloudSyncPrefs.specialLoaded) {
                showMessageRes(R.string.cloud_music_updating);
                break;
            }
            // Swaps the clicked song with the one below it; the swap runs only when both getItem
            // calls return a song.
            KGSong downBeforeSong = (KGSong) songAdapter.getItem(clickedPosition);
            KGSong downAfterSong = (KGSong) songAdapter.getItem(clickedPosition + 1);
            if (downBeforeSong != null && downAfterSong != null) {
                long downIdb = downBeforeSong.getId();
                long downIda = downAfterSong.getId();
                PlaylistDao.swapSongs(
                        this, PlaylistContract.CONTENT_URI,
                        "playlistsong", "plistid",
                        playlistId, downIdb, downIda);

                // Trace for A,B,C with position 0: remove 0 gives B,C; insert B at 0 gives B,B,C;
                // remove 1 gives B,C; insert A at 1 gives B,A,C.
                songAdapter.removeItem(clickedPosition);
                songAdapter.insertItem(downAfterSong, clickedPosition);

                songAdapter.removeItem(clickedPosition + 1);
                songAdapter.insertItem(downBeforeSong, clickedPosition + 1);

                updateListHeight(songAdapter);
                songAdapter.highlightItem(clickedPosition + 1, 0);

                // The cloud receives the moved song and its position before the move.
                CloudSyncPrefs.syncMoveDown(
                        this, downBeforeSong,
                        clickedPosition, playlistId);
            }

            break;
        case R.id.pop_menu_sorted_bottom: // 置底
            if (CloudSyncPrefs.specialLoaded) {
                showMessageRes(R.string.cloud_music_updating);
                break;
            }
            // Moves the clicked song to the end of the list, in the database first.
            KGSong sdbottom = (KGSong) songAdapter.getItem(clickedPosition);
            if (sdbottom != null) {
                long songIdd = sdbottom.getId();
                PlaylistDao.moveToBottom(
                        this, PlaylistContract.CONTENT_URI,
                        "playlistsong", "plistid", playlistId,
                        songIdd);

                // A,B,C with position 0 becomes B,C after the remove and B,C,A after addItem
                // appends.
                songAdapter.removeItem(clickedPosition);
                songAdapter.addItem(sdbottom);
                updateListHeight(songAdapter);
                songAdapter.refreshItems();

                CloudSyncPrefs.syncMoveToBottom(
                        this, sdbottom,
                        clickedPosition, playlistId);
            }
            break;
        case R.id.pop_menu_sorted_up: // 上移
            if (CloudSyncPrefs.specialLoaded) {
                showMessageRes(R.string.cloud_music_updating);
                break;
            }
            // Swaps the clicked song with the one above it, again only when both songs exist.
            KGSong upAfterSong = (KGSong) songAdapter.getItem(clickedPosition);
            KGSong upBeforeSong = (KGSong) songAdapter.getItem(clickedPosition - 1);
            if (upAfterSong != null && upBeforeSong != null) {
                long idAfter = upAfterSong.getId();
                long idBefore = upBeforeSong.getId();
                PlaylistDao.swapSongs(
                        this, PlaylistContract.CONTENT_URI, "playlistsong", "plistid", playlistId, idAfter, idBefore);

                // Trace for A,B,C with position 2: remove 2 gives A,B; insert B at 2 gives A,B,B;
                // remove 1 gives A,B; insert C at 1 gives A,C,B.
                songAdapter.removeItem(clickedPosition);
                songAdapter.insertItem(upBeforeSong, clickedPosition);

                songAdapter.removeItem(clickedPosition - 1);
                songAdapter.insertItem(upAfterSong, clickedPosition - 1);

                updateListHeight(songAdapter);
                songAdapter.highlightItem(clickedPosition - 1, 1);

                CloudSyncPrefs.syncMoveUp(this,
                        upAfterSong, clickedPosition, playlistId);
            }

            break;
        case R.id.pop_menu_sorted_top: // 置顶
            if (CloudSyncPrefs.specialLoaded) {
                showMessageRes(R.string.cloud_music_updating);
                break;
            }
            // Moves the clicked song to the start; A,B,C with position 2 becomes C,A,B.
            KGSong sdtop = (KGSong) songAdapter.getItem(clickedPosition);
            if (sdtop != null) {
                long songId = sdtop.getId();
                PlaylistDao.moveToTop(
                        this, PlaylistContract.CONTENT_URI, "playlistsong", "plistid", playlistId,
                        songId);

                songAdapter.removeItem(clickedPosition);
                songAdapter.insertItem(sdtop, 0);
                updateListHeight(songAdapter);
                songAdapter.refreshItems();

                CloudSyncPrefs.syncMoveToTop(this,
                        sdtop, clickedPosition, playlistId);
            }
            break;
        default:
            break;
        }

    }

    /**
     * Plain menu from AppSettings with no extra items; passed to the adapter as its first menu.
     */
    public Menu createBaseMenu() {
        final Menu menu = AppSettings.createMenu((Context) this);
        return menu;
    }

    /**
     * Menu for songs stored locally: play later, add to, send to, delete and info.
     */
    public Menu createLocalSongMenu() {
        final Menu menu = AppSettings.createMenu((Context) this);
        menu.add(0, R.id.pop_rightmenu_playlater, 0,
                R.string.pop_rightmenu_playlater).setIcon(
                R.drawable.audio_list_item_rightmenu_playlater);
        menu.add(0, R.id.pop_rightmenu_addto, 0, R.string.pop_rightmenu_addto)
                .setIcon(R.drawable.audio_list_item_rightmenu_addto);
        menu.add(0, R.id.pop_rightmenu_sendto, 0,
                R.string.pop_rightmenu_sendto).setIcon(
                R.drawable.audio_list_item_rightmenu_sendto);
        menu.add(0, R.id.pop_rightmenu_delete, 0, R.string.pop_rightmenu_delete)
                .setIcon(R.drawable.audio_list_item_rightmenu_delete);
        menu.add(0, R.id.pop_rightmenu_info, 0, R.string.pop_rightmenu_info)
                .setIcon(R.drawable.audio_list_item_rightmenu_play);
        return menu;
    }

    /**
     * Menu for cloud songs; its four sort entries are handled by the sorted cases in
     * onMenuItemClick.
     */
    public Menu createCloudSongMenu() {
        final Menu menu = AppSettings.createMenu((Context) this);

        menu.add(0, R.id.pop_rightmenu_playlater, 0,
                R.string.pop_rightmenu_playlater).setIcon(
                R.drawable.audio_list_item_rightmenu_playlater);
        menu.add(0, R.id.pop_rightmenu_addto, 0, R.string.pop_rightmenu_addto)
                .setIcon(R.drawable.audio_list_item_rightmenu_addto);
        menu.add(0, R.id.pop_rightmenu_delete, 0, R.string.pop_rightmenu_delete)
                .setIcon(R.drawable.audio_list_item_rightmenu_delete);
        menu.add(0, R.id.pop_menu_sorted_top, 0, R.string.pop_menu_sorted_top);
        menu.add(0, R.id.pop_menu_sorted_up, 0, R.string.pop_menu_sorted_up);
        menu.add(0, R.id.pop_menu_sorted_down, 0, R.string.pop_menu_sorted_down);
        menu.add(0, R.id.pop_menu_sorted_bottom, 0, R.string.pop_menu_sorted_bottom);

        return menu;
    }

    /**
     * Menu for songs not yet local; the download entry leads to downloadSong with
     * AppConfig.cloudDownloadType.
     */
    public Menu createCloudDownloadMenu() {
        final Menu menu = AppSettings.createMenu((Context) this);
        menu.add(0, R.id.pop_rightmenu_playlater, 0,
                R.string.pop_rightmenu_playlater).setIcon(
                R.drawable.audio_list_item_rightmenu_playlater);
        menu.add(0, R.id.pop_rightmenu_addto, 0, R.string.pop_rightmenu_addto)
                .setIcon(R.drawable.audio_list_item_rightmenu_addto);
        menu.add(0, R.id.pop_rightmenu_download, 0,
                R.string.pop_rightmenu_download).setIcon(
                R.drawable.audio_list_item_rightmenu_down);
        menu.add(0, R.id.pop_rightmenu_delete, 0, R.string.pop_rightmenu_delete)
                .setIcon(R.drawable.audio_list_item_rightmenu_delete);

        return menu;
    }

    @Override
    protected boolean hasSearchButton() {
        return true;
    }

    @Override
    protected void onNavigationClick(View v) {
        // During a cloud update only a message is shown; otherwise the adapter's songs and the
        // playlist id, as a long, go to SearchPlayListsActivity.
        if (CloudSyncPrefs.specialLoaded) {
            showMessageRes(R.string.cloud_music_updating);
        } else {
            Intent intent = new Intent(this, SearchPlayListsActivity.class);
            intent.putParcelableArrayListExtra("songList", songAdapter
                    .getSongs());
            intent.putExtra("playlistid", (long) playlistId);
            startActivity(intent);
        }
    }

    /**
     * The songs reach the edit screen through the shared KugouApplicationHD.editModeSongs list,
     * not the intent; the list is cleared first so no songs from an earlier call remain.
     */
    private void openEditMode() {
        if (CloudSyncPrefs.specialLoaded) {
            showMessageRes(R.string.cloud_music_updating);
        } else {

            Intent intentEditMode = new Intent(this, EditModeListActivity.class);
            intentEditMode.putExtra("mTitle", playlistName);
            KugouApplicationHD.editModeSongs.clear();
            KugouApplicationHD.editModeSongs.addAll(songAdapter
                    .getSongs());
            intentEditMode.putExtra("from_type", 1);
            intentEditMode.putExtra("playlist", (long) playlistId);
            intentEditMode.putExtra("source_key", 0);

            // Passes the current scroll state: first visible position, plus the top offset of the
            // first child only when a child exists.
            int currentPosition = getListView().getFirstVisiblePosition();
            View v = getListView().getChildAt(0);
            intentEditMode.putExtra("currentPos", currentPosition);
            if (v != null) {
                intentEditMode.putExtra("currentPosOffset", v.getTop());
            }
            startActivity(intentEditMode);

        }
    }

    /**
     * Returns the songs of the given list: the cached cloud list when there is
     * one, otherwise the songs stored in the database.
     *
     * @return songs of the list
     */
    final ArrayList<KGSong> updateBackVisibility(int playlistId2) {
        ArrayList<KGSong> cloudlist = new ArrayList<KGSong>();

        // The cache map is keyed by Integer, so the int id is boxed before containsKey and get.
        Integer pId = new Integer(playlistId2);

        if (KugouApplicationHD.cloudPlaylists.containsKey(pId)) {
            CloudSongListResponse cloudContainer = (CloudSongListResponse) KugouApplicationHD.cloudPlaylists
                    .get(pId);

            int SIZE = cloudContainer.getSongList().size();

            // Local keys are read once, then every cloud song is compared with every key. With 2
            // cloud songs where only the second hash equals a local key, only the second gets
            // state 0; the first keeps the state toKGSong gave it.
            String[] paths = PlaylistDao.getLocalSongKeys(this);

            for (int i = 0; i < SIZE; i++) {

                cloudlist.add(((CloudSongItem) cloudContainer.getSongList().get(i))
                        .toKGSong());

                for (int j = 0; j < paths.length; j++) {

                    if (paths[j].equals(cloudlist.get(i).getHashValue())) {
                        // song is also stored locally: sync state 0
                        cloudlist.get(i).setSyncState(0);
                    }
                }
            }

            // The cloud list is put in sort-index order before it is returned.
            sortSongsByIndex(cloudlist);
        }
        else {
            // Without a cached response the songs come straight from the database, already in the
            // order PlaylistDao returns them.
            cloudlist.addAll(PlaylistDao.getPlaylistSongs(
                    appContext, playlistId2));
        }
        return cloudlist;
    }

    private void sortSongsByIndex(ArrayList<KGSong> songs2) {
        // Bubble sort ascending by sort index; the strict > leaves equal indices in their order.
        // Trace for 3,1,2: the first pass swaps to 1,3,2 and then 1,2,3, and the second pass finds
        // 1 before 2 and stops.
        for (int i = 1; i < songs2.size(); i++) {
            for (int j = 0; j < songs2.size() - i; j++) {
                if (songs2.get(j).getSortIndex() > songs2.get(j + 1)
                        .getSortIndex()) {
                    // swap
                    KGSong tmp = songs2.get(j);
                    songs2.set(j, songs2.get(j + 1));
                    songs2.set(j + 1, tmp);
                }
            }
        }
    }

    private void clearPlaylist(long playlistId2) {
        Intent deleteIntent = new Intent();
        deleteIntent.putExtra("mTitle", playlistName);
        deleteIntent.putExtra("playlist", playlistId2);
        deleteIntent.putExtra("isedit", false);

        // Each KGSong copy carries only the id from the songs field; deleteSongs gets type 3 and
        // an intent with title, playlist id and isedit false.
        final int size = songs.size();
        final KGSong[] ids = new KGSong[size];
        for (int i = 0; i < size; i++) {
            ids[i] = new KGSong();
            ids[i].setId(songs.get(i).getId());
        }
        AppSettings.deleteSongs(this, ids, 3, deleteIntent);
    }

    @Override
    protected synchronized void onQueryChanged(String query) {
        // Runs synchronized and re-queries the database in ascending order on every change;
        // contains is case-sensitive and matches the title or singer search fields, while an empty
        // query shows an empty result.
        ArrayList<KGSong> rets = new ArrayList<KGSong>();
        if (!TextUtils.isEmpty(query)) {
            ArrayList<KGSong> src = PlaylistDao.querySongs(this, playlistId, "asc", false);
            for (KGSong song : src) {
                if (song.getTitleForSearch().contains(query) || song.getSingerForSearch().contains(query)) {
                    rets.add(song);
                }
            }
            showResults(rets);
        } else {
            showResults(rets);
        }
        super.onQueryChanged(query);
    }

    @Override
    protected void onSongItemClick(AdapterView parent, View view, int position, long id, KGSong song) {
    }

    protected  void onSelectionChanged() {
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent intent) {
        // Kiwi gets the result first; when it returns true, the base class never sees it.
        if(Kiwi.onActivityResult(this, requestCode, resultCode, intent)) return;
        super.onActivityResult(requestCode, resultCode, intent);
    }
    @Override
    public void onStart() {
        super.onStart();
        Kiwi.onStart(this);
    }
    @Override  
    public void onStop() {
        super.onStop();
        Kiwi.onStop(this);
    }
    @Override
    public Dialog onCreateDialog(int id, Bundle args) {
        // This two-argument form falls back to super, not to the own switch; only
        // onCreateDialog(int) reaches onCreateDialogCloudMusicListActivity.
        Dialog dialog = Kiwi.onCreateDialog(this, id);
        if(dialog != null) return dialog;
        return super.onCreateDialog(id, args);
    }
    @Override
    public void onPause() {
        super.onPause();
        Kiwi.onPause(this);
    }

    @Override
    public Dialog onCreateDialog(int id) {
        // Kiwi gets the first chance at every dialog id, so an id it answers never reaches the own
        // dialog switch.
        Dialog dialog = Kiwi.onCreateDialog(this, id);
        if(dialog != null) return dialog;
        return onCreateDialogCloudMusicListActivity(id);
    }
}
