/*
 * Shows the user's playlists, grouped into self-built and collected sections with header rows, and
 * drives cloud sync, cover fetching, offline status and downloaded counts for them. Three handlers
 * split the work: workHandler reloads playlists from the database and starts sync,
 * backgroundHandler on its own HandlerThread recounts downloaded songs, and mainHandler on the
 * creating thread updates views. Broadcasts, menu actions and sync callbacks mostly post
 * MSG_SYNC_HANDLE_PLAYLIST to workHandler, which replaces the shared playlists list and posts
 * MSG_SHOW_PLAYLIST back to mainHandler. The list, the selection fields and the sync-icon state
 * are shared across these threads. onActivityCreated must create the handlers and views before any
 * reload or broadcast can arrive.
 */
package com.zaltatro.android.mymusic.playlist;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.net.ConnectivityManager;
import android.os.Bundle;
import android.os.Handler;
import android.os.HandlerThread;
import android.os.Looper;
import android.os.Message;
import android.text.Html;
import android.text.Spanned;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.view.animation.LinearInterpolator;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.zaltatro.android.app.dialog.base.BaseDialog.DialogListener;
import com.zaltatro.android.app.dialog.confirmdialog.ConfirmDialog;
import com.zaltatro.android.common.entity.KGMusic;
import com.zaltatro.android.common.entity.KGSong;
import com.zaltatro.android.common.entity.Playlist;
import com.zaltatro.android.common.entity.PlaylistMusic;
import com.zaltatro.android.common.helper.ActionHelper;
import com.zaltatro.android.common.helper.ActionHelper.ActionCallback;
import com.zaltatro.android.common.helper.CommonActionHelper;
import com.zaltatro.android.common.helper.ListScrollListener;
import com.zaltatro.android.download.DownloadManager;
import com.zaltatro.android.musiczone.network.PlaylistImageProtocol;
import com.zaltatro.android.useraccount.VIPRechargeFragment;
import com.zaltatro.common.account.AccountManager;
import com.zaltatro.common.app.KGCommonApplication;
import com.zaltatro.common.statistics.StatisticsReporter;
import com.zaltatro.common.state.AppStateManager;
import com.zaltatro.common.utils.LogUtil;
import com.zaltatro.common.utils.NetworkUtil;
import com.zaltatro.framework.cloud.sync.CloudMusicState;
import com.zaltatro.framework.cloud.playlist.CloudPlaylistManager;
import com.zaltatro.framework.cloud.manager.SyncStateManager;
import com.zaltatro.framework.database.PlaylistDao;
import com.zaltatro.framework.database.PlaylistDao2;
import com.zaltatro.framework.scan.ScanUtil;
import com.zaltatro.framework.service.util.BackgroundServiceUtil;
import com.zaltatro.framework.service.util.PlaybackServiceUtil;
import com.zaltatro.framework.setting.preference.SettingManager;
import com.zaltatro.framework.statistics.easytrace.EasyTraceEvent;
import com.zaltatro.framework.statistics.easytrace.task.EasyTraceTask;
import com.zaltatro.framework.statistics.easytrace.task.TraceHelper;
import com.zaltatro.framework.statistics.kpi.KpiEvent;
import com.zaltatro.framework.statistics.constant.StatisticsConstants;
import com.zaltatro.playerHD.R;
import com.zaltatro.playerHD.app.mine.AbsMineMainFragment;
import com.zaltatro.playerHD.app.mine.MineEvent;
import com.zaltatro.playerHD.app.mine.playlist.KGPlayListEditActivity;
import com.zaltatro.playerHD.base.frame.base.fragment.PadDelegateFragment;
import com.zaltatro.playerHD.base.frame.base.fragment.ListActionCallback;
import com.zaltatro.playerHD.base.frame.base.fragment.event.FragmentEvent;
import com.zaltatro.playerHD.shared.helper.FragmentHelper;
import com.zaltatro.playerHD.shared.view.ViewClickHelper;

import de.greenrobot.event.EventBus;

import java.util.ArrayList;
import java.util.List;

/**
 * The user id decides the mode throughout: 0 means local playlists with the login prompt, any
 * other id means cloud playlists with the sync icon and total count.
 */
public class MyCloudPlayListFragment extends AbsMineMainFragment implements
        View.OnClickListener {
    private View addCloudButton;
    /**
     * Written by the work thread when MSG_START_SYNC runs, then read and cleared by syncListener,
     * so only a sync started with arg1 1 shows the start and success toasts.
     */
    private boolean isUserSync;
    /**
     * Runs on getWorkLooper(), not on workThread; it is created in onActivityCreated, so
     * broadcasts and reloads must not be posted before then.
     */
    private WorkHandler workHandler;
    /**
     * Created lazily by getBackgroundLooper() during field initialisation of backgroundHandler and
     * quit in onDestroy.
     */
    private HandlerThread workThread;

    /**
     * Replaced as a whole by reloadPlaylists on the work thread, mutated in place by
     * updateDownloadedCount on the background thread and by cover fetching, and handed to the
     * adapter on the main thread.
     */
    private ArrayList<Playlist> playlists = new ArrayList<Playlist>();

    private PlaylistAdapter2 adapter;// 自定义的适配器

    private View headerLayout, footerLayout, loadingLayout, listLayout, emptyLayout, vipButton;// listView上下固定不变化的部分
    private TextView totalCountText;
    private boolean isLoggedIn = false;
    private ImageView syncIcon;
    private Animation rotateAnimation;
    /**
     * Set by the row menu and read later by uiHandler when the send-listen callback fires, so it
     * holds whichever playlist the last menu action picked.
     */
    private Playlist selectPlaylist;
    /**
     * Adapter row of the last menu action; showDeleteConfirm reads the playlist at this row when
     * it builds the dialog.
     */
    private int selectedPosition = -1;
    /**
     * True from onActivityCreated until one cover fetch returns a non-null result, so a failed
     * fetch is retried on the next MSG_SHOW_PLAYLIST.
     */
    private boolean needFetchIcons = false;

    /**
     * Row count of the previous display, headers included; restoreSelection compares it with the
     * new size before MSG_SHOW_PLAYLIST updates it.
     */
    private int playlistCount = 0;

    private View contentContainer;
    private View localView;
    private View newPlaylistButton;

    /**
     * Set only by onMenuItemClick from the chosen playlist's list type; selectPlaylist also passes
     * it along, so a plain click sends the value left by the last menu action, or null if there
     * was none.
     */
    private String playlistGroupName;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.layout_my_cloud_playlist, container, false);

        return view;
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
    }

    /**
     * Does nothing for header rows (id -1 or -2), rows that are not a Playlist, or the row already
     * selected; otherwise marks the row and posts its arguments through mainHandler.
     */
    private void selectPlaylist(int position) {
        Object obj = adapter.getPlaylist(position);
        if (!(obj instanceof Playlist)) return;
        if (position == adapter.getSelectedIndex()) return;
        Playlist playlist = (Playlist) obj;
        // Only real playlists have positive ids; the group headers built by addSpecialPlaylists
        // carry -1 and -2 and are skipped here.
        if (playlist.getPlaylistId() > 0) {
            // 普通歌单
            if (adapter.getSelectedIndex() == -1) {
                // Posted only on the transition from no selection (-1) to a selection, not on
                // every later change of row.
                EventBus.getDefault().post(new MineEvent(MineEvent.TYPE_SELECT));
            }

            // 避免在掩盖（背景内容还未出现）过程中被点击两次
            if (!FragmentHelper.from((PadDelegateFragment) getParentFragment()).isAnimating()) {
                adapter.setSelectedIndex(position);
                adapter.notifyDataSetChanged();

                final Bundle args = buildPlaylistArgs(playlist);
                // Tags the arguments with the current group name so the receiver of ArgsHolder can
                // tell which group the list came from.
                args.putString("key_custom_identifier", playlistGroupName);

                // Dropping a pending select message first means a burst of clicks delivers only
                // the last row's arguments to the EventBus.
                mainHandler.removeMessages(MSG_SELECT_PLAYLIST);
                mainHandler.obtainMessage(MSG_SELECT_PLAYLIST, args).sendToTarget();
            }
        }
    }

    /**
     * Connects the list delegate to this fragment: clicks select a playlist, menu items run
     * per-playlist actions, long clicks are not consumed.
     */
    private final ListActionCallback listDelegateCallback = new ListActionCallback() {

        @Override
        public void onItemSelected(int position) {
            adapter.onItemSelected(position);
        }

        @Override
        public void onItemClick(ListView l, View v, int position, long id) {
            // Selection runs first; the trace calls afterwards use the same position and only
            // report, they do not change state.
            selectPlaylist(position);

            Playlist playlist = adapter.getPlaylist(position);
            EasyTraceTask.traceTab(1, getContext());
            EasyTraceTask.traceListType(playlist.getListType(), getSourcePath());
            if (playlist.getListType() == 0) {
            }
            // 点击我喜欢
            if ("我喜欢".equals(playlist.getName())) {
                BackgroundServiceUtil.trace(new EasyTraceTask(getContext(), EasyTraceEvent.CLICK_MY_FAVORITE));
            }
        }

        @Override
        public void onMenuItemClick(MenuItem item, int position, View v) {
            // Stores the chosen playlist, its row and its group name in fields before dispatching,
            // because the delete dialog and the send-listen callback read them later.
            selectPlaylist = adapter.getPlaylist(position);

            if (selectPlaylist != null) {
                // List type 0 is the self-built group and any other type is the collected group,
                // the same split addSpecialPlaylists uses for the headers.
                playlistGroupName = (selectPlaylist.getListType() == 0) ? "自建的歌单" : "收藏的歌单";
                // Source path for tracing, built as base path, playlist constant, group name and
                // playlist name joined by slashes.
                String source = getSourcePath() + StatisticsConstants.SOURCE_PLAYLIST + "/" + playlistGroupName + "/" + selectPlaylist.getName();
                selectedPosition = position;
                switch (item.getItemId()) {
                    case R.id.edit:
                        // Edit and delete are refused while CloudMusicState.isSyncing is set,
                        // which startCloudSync sets before any sync message runs.
                        if (CloudMusicState.isSyncing) {
                            showToast(R.string.a_last_upload_is_running);
                            return;
                        }

                        // 本地模式下编辑自建歌单
                        if (AccountManager.getUserId() == 0) {
                            // With no logged-in user there is no cloud copy, so editing goes
                            // straight to the local playlist and the cloud trace is skipped.
                            CloudPlaylistManager.getInstance().editLocalPlaylist(getActivity(), selectPlaylist);
                            break;
                        }

                        // 编辑云歌单统计
                        TraceHelper.trace(EasyTraceEvent.EDIT_CLOUD_PLAYLIST, playlistGroupName, source);

                        Intent intent = new Intent(getActivity(), KGPlayListEditActivity.class);
                        // The edit activity gets its playlist through this static field instead of
                        // the intent, so it must be set before startActivity.
                        KGPlayListEditActivity.currentPlayList = selectPlaylist;
                        startActivity(intent);

                        break;
                    case R.id.add_songs:
                        startFragment(AddToPlaylistFragment.class, buildPlaylistArgs(selectPlaylist));
                        break;
                    case R.id.play_all:
                        // Count is checked first so an empty playlist gets the empty toast without
                        // a database query.
                        if (selectPlaylist.getCount() > 0) {
                            List<PlaylistMusic> playlistMusics = PlaylistDao.getPlaylistMusics(selectPlaylist.getPlaylistId(),
                                    StatisticsConstants.SOURCE_PLAYLIST + "/" + playlistGroupName + "/" + selectPlaylist.getName());
                            if (playlistMusics != null && playlistMusics.size() > 0) {
                                // Each PlaylistMusic is unwrapped into its KGMusic in order, so
                                // playback order matches playlist order.
                                KGMusic[] kuqunMusics = new KGMusic[playlistMusics.size()];
                                for (int j = 0; j < playlistMusics.size(); j++) {
                                    kuqunMusics[j] = playlistMusics.get(j).getMusic();
                                }
                                // The true flag differs from the send-listen path in uiHandler,
                                // which inserts the same songs with false.
                                PlaybackServiceUtil.insertPlay(getContext(), kuqunMusics, true);
                            }
                        } else {
                            showToast(getContext().getString(R.string.media_empty_send_listen));
                        }
                        break;
                    case R.id.send_listen:
                        if (selectPlaylist.getCount() > 0) {
                            // 我的创建和收藏列表中选择歌单进行发听歌统计
                            TraceHelper.trace(EasyTraceEvent.SEND_LISTEN_PLAYLIST, playlistGroupName, source);

                            // The callback runs after the send-listen action ends; it only posts
                            // to uiHandler, and the song list is read when that message is
                            // handled.
                            ActionHelper.sendListen(getContext(), v, new ActionCallback() {
                                @Override
                                public void onDone() {
                                    uiHandler.sendEmptyMessage(MSG_SEND_LISTEN);
                                }
                            });

                        } else {
                            showToast(getContext().getString(R.string.media_empty_send_listen));
                        }
                        break;
                    case R.id.delete:
                        if (CloudMusicState.isSyncing) {
                            showToast(R.string.a_last_upload_is_running);
                            return;
                        }

                        TraceHelper.trace(EasyTraceEvent.DELETE_PLAYLIST, playlistGroupName, source);
                        // A logged-in user needs online mode and a network before the dialog
                        // opens; in local mode the dialog opens with no checks.
                        if (AccountManager.getUserId() != 0) {
                            if (!AccountManager.isOnlineMode()) {
                                NetworkUtil.showOfflineModeDialog(getContext());
                                return;
                            }
                            if (!NetworkUtil.isNetworkAvailable(getContext())) {
                                showToast(R.string.a_delete_playlist_with_no_net);
                                return;
                            }
                            showDeleteConfirm();
                        } else {
                            showDeleteConfirm();
                        }
                        break;
                }
            }
        }

        @Override
        public boolean onItemLongClick(int position) {
            return false;
        }

    };

    /**
     * Created on the constructing thread's looper; its message number 1 is separate from the 1
     * used by mainHandler and workHandler because each handler has its own queue.
     */
    private Handler uiHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            switch (msg.what) {
                case MSG_SEND_LISTEN:
                    // Reads selectPlaylist and playlistGroupName at delivery time, so a menu
                    // action in between would switch which playlist is queued.
                    List<PlaylistMusic> musics = PlaylistDao.getPlaylistMusics(selectPlaylist.getPlaylistId(),
                            StatisticsConstants.SOURCE_PLAYLIST + "/" + playlistGroupName + "/" + selectPlaylist.getName());
                    if (musics != null && musics.size() > 0) {
                        KGMusic[] k_musics = new KGMusic[musics.size()];
                        for (int i = 0; i < musics.size(); i++) {
                            k_musics[i] = musics.get(i).getMusic();
                        }
                        PlaybackServiceUtil.insertPlay(getContext(), k_musics, false);
                    }
                    // Shown after insertion whether or not songs were queued, depending only on
                    // what isPlayChannelMusic reports.
                    if (!PlaybackServiceUtil.isPlayChannelMusic()) {
                        showToast(R.string.network_unavailable);
                    }
                    break;
            }
        }
    };

    private View.OnClickListener syncClickListener = new View.OnClickListener() {
        @Override
        public void onClick(View view) {
            // The sync icon does nothing for a local user; the sync checks themselves live in
            // startCloudSync.
            if (AccountManager.getUserId() == 0) {
                return;
            }

            // 云同步
            startCloudSync();
            BackgroundServiceUtil.trace(new EasyTraceTask(getContext(), EasyTraceEvent.CLICK_CLOUD_SYNC.withSource(getSourcePath())));
        }
    };

    // 主线程消息
    private static final int MSG_REFRESH_ADAPTER = 1;// 刷新主ListView
    /**
     * Numbers for mainHandler; workHandler, uiHandler and backgroundHandler reuse some values,
     * which only works because each handler reads its own queue.
     */
    private static final int MSG_SYNC_FAIL = 2;
    private static final int MSG_LOGIN_SUCCESS = 3;
    private static final int MSG_LOGIN_FAIL = 4;
    private static final int MSG_COLLECT_SUCCESS = 5;
    private static final int MSG_LOGIN_CANCEL = 6;
    private static final int MSG_ADD_FAV_SUCCESS = 7;
    private static final int MSG_COLLECT_FAIL = 8;
    private static final int MSG_GET_PLAYLIST_SUCCESS = 9;
    private static final int MSG_GET_PLAYLIST_FAIL = 10;
    private static final int MSG_SHOW_CLOUD_PLAYLIST = 11;
    private static final int MSG_DELETE_PROGRESS_DIALOG = 12;
    private static final int MSG_USER_LOGOUT = 13;
    private static final int MSG_SHOW_TOAST = 14;
    private static final int MSG_PROMPT_LOGIN = 15;
    private static final int MSG_UPDATE_TOTAL_COUNT = 16;
    private static final int MSG_SHOW_PLAYLIST = 17;
    private static final int MSG_REFRESH_LIST = 19;
    private static final int MSG_SYNC_ICON_ANIM = 30;
    private static final int MSG_SELECT_PLAYLIST = 32;

    // 工作线程消息
    private static final int MSG_START_SYNC = 1;
    /**
     * Work-thread numbers; MSG_START_SYNC shares 1 with MSG_REFRESH_ADAPTER, and
     * MSG_UPDATE_TOTAL_COUNT (16) is used on both handlers as a request and its reply.
     */
    private static final int MSG_FETCH_ICONS = 18;
    private static final int MSG_SYNC_HANDLE_PLAYLIST = 20;

    // uiHandler 消息
    private static final int MSG_SEND_LISTEN = 1;

    /**
     * Name given to the HandlerThread that serves backgroundHandler.
     */
    private final static String REFRESH_PLAYLIST_HANDLER = "BLUE-MyCloudPlaylistFragment";
    /**
     * Handled only by backgroundHandler.
     */
    private final static int MSG_UPDATE_DOWNLOADED_COUNT = 31;

    /**
     * Kept in a field so the dialog built by showDeleteConfirm stays referenced after the method
     * returns.
     */
    private ConfirmDialog confirmDialog;
    /**
     * Set only by startCloudSync and cleared when the cloud_music_saved broadcast shows its toast,
     * so only a sync started by a tap ends with a success toast.
     */
    private boolean pendingSaveToast = false;

    /**
     * Runs database loads, sync start and cover fetching off the main thread, and reports back by
     * posting to mainHandler.
     */
    private class WorkHandler extends Handler {
        public WorkHandler(Looper looper) {
            super(looper);
        }

        @Override
        public void handleMessage(Message msg) {
            // Messages that arrive after the fragment leaves its activity are dropped, because the
            // cases below need a context, views and the adapter.
            if (getActivity() == null) return;

            switch (msg.what) {

                case MSG_START_SYNC:
                    // Blocks this worker until the base class reports first start, so a sync never
                    // starts before the fragment has started.
                    waitForFragmentFirstStart();
                    if (msg.arg1 == 1) {
                        isUserSync = true;
                    } else {
                        isUserSync = false;
                    }
                    // Without a network the list is still redrawn through MSG_REFRESH_ADAPTER,
                    // which also checks the favourites playlist, but no sync starts.
                    if (!NetworkUtil.isNetworkAvailable(KGCommonApplication.getContext())) {
                        mainHandler.removeMessages(MSG_REFRESH_ADAPTER);
                        mainHandler.sendEmptyMessage(MSG_REFRESH_ADAPTER);
                        break;
                    }
                    // The sync result comes back through syncListener, not through this handler.
                    if (AccountManager.isLoggedIn()) {
                        CloudMusicState.startSync(syncListener);
                        break;
                    }
                    // Reaching here means network is up but no user is logged in, which is shown
                    // as a sync failure that resets the icon.
                    mainHandler.removeMessages(MSG_SYNC_FAIL);
                    mainHandler.sendEmptyMessage(MSG_SYNC_FAIL);
                    break;

                case MSG_UPDATE_TOTAL_COUNT:
                    // The count is read on this thread and sent in obj as an Integer, which
                    // mainHandler casts back.
                    int totalNumber = PlaylistDao.getTotalMusicCount();
                    Message totalMsg = new Message();
                    totalMsg.what = MSG_UPDATE_TOTAL_COUNT;
                    totalMsg.obj = totalNumber;
                    mainHandler.sendMessage(totalMsg);
                    break;

                case MSG_SYNC_HANDLE_PLAYLIST:
                    // obj is true only for the one-second poll posted below; plain posts from
                    // broadcasts and mainHandler leave it null, which counts as false.
                    boolean selfUpdate = false;
                    if (msg.obj != null && msg.obj instanceof Boolean) {
                        selfUpdate = (Boolean) msg.obj;
                    }
                    // An outside request reloads unconditionally; a poll reloads only if the sync
                    // reports a changed playlist set, so polls do not redraw an unchanged list.
                    if (!selfUpdate || CloudMusicState.isPlaylistChanged()) {
                        reloadPlaylists();
                        mainHandler.sendEmptyMessage(MSG_SHOW_PLAYLIST);
                        LogUtil.debug("BLUE－PL-REFRESH", "MSG_SYNC_HANDLE_PLAYLIST");
                    }

                    LogUtil.debug("BLUE－PL-REFRESH", "sworking? " + CloudMusicState.isSyncing + ", selfUpdate? " + selfUpdate);

                    // 同步中则每秒刷新一次
                    if (CloudMusicState.isSyncing) {
                        workHandler.removeMessages(MSG_SYNC_HANDLE_PLAYLIST);
                        Message sync = new Message();
                        sync.what = MSG_SYNC_HANDLE_PLAYLIST;
                        // Marks the follow-up as a poll, so each later run reloads only on change
                        // while CloudMusicState.isSyncing stays set.
                        sync.obj = true;
                        workHandler.sendMessageDelayed(sync, 1000);
                    }

                    // Every pass, reload or not, also asks the background thread to recount
                    // downloaded songs.
                    backgroundHandler.sendEmptyMessage(MSG_UPDATE_DOWNLOADED_COUNT);
                    break;
                case MSG_FETCH_ICONS:

                    // Collects cloud ids of playlists without a cover as a comma list, e.g. ids 11
                    // (no cover), 12 (cover) and 13 (no cover) give "11,13".
                    String rids = "";
                    for (int i = 0; i < playlists.size(); i++) {
                        Playlist pl = playlists.get(i);
                        if (pl.getCloudListId() > 0) {
                            // 当歌单没有封面时才去取图
                            String url = pl.getCoverUrl(-1);
                            if (TextUtils.isEmpty(url)) {
                                if (TextUtils.isEmpty(rids)) {
                                    rids = pl.getCloudListId() + "";
                                } else {
                                    rids = rids + "," + pl.getCloudListId();
                                }
                            }
                        }
                    }

                    PlaylistImageProtocol protocol = new PlaylistImageProtocol();
                    // Network call on this worker; a null result leaves needFetchIcons set so the
                    // next display retries.
                    ArrayList<Playlist> playlistInfos = protocol.fetchPlaylistImages(rids);

                    if (playlistInfos != null) {
                        for (int i = 0; i < playlistInfos.size(); i++) {
                            Playlist image = playlistInfos.get(i);
                            for (int j = 0; j < playlists.size(); j++) {
                                Playlist pl = playlists.get(j);
                                // Matches each result to a playlist by cloud id, skipping
                                // non-positive ids, and stops at the first match; the cover is
                                // kept in memory and saved through PlaylistDao2.
                                if (image.getListId() == pl.getCloudListId() && image.getListId() > 0) {
                                    playlists.get(j).setCoverUrl(image.getCoverUrl(-1));
                                    PlaylistDao2.updateCoverUrl(pl.getCloudListId(), image.getCoverUrl(-1));
                                    break;
                                }
                            }
                        }
                        mainHandler.sendEmptyMessage(MSG_REFRESH_LIST);
                        needFetchIcons = false;
                    }
                    break;
            }

        }

    }

    /**
     * Created with no looper, so it is bound to the thread that constructs the fragment, and all
     * view changes go through it.
     */
    public Handler mainHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            switch (msg.what) {

                case MSG_SYNC_ICON_ANIM:
                    if (CloudMusicState.isSyncing && syncIcon != null) {
                        // Clickable doubles as a flag: false means the rotation already runs, so
                        // the animation is started once and not restarted on every reload.
                        if (syncIcon.isClickable()) {
                            syncIcon.startAnimation(rotateAnimation);
                            syncIcon.setClickable(false);
                        }
                    }
                    break;

                case MSG_UPDATE_TOTAL_COUNT:
                    // Reply from workHandler; obj holds the database total as an Integer.
                    int totalNumber = (Integer) msg.obj;
                    updateTotalCount(totalNumber);
                    break;
                case MSG_SHOW_TOAST:
                    showToast(msg.arg1);
                    break;
                case MSG_SELECT_PLAYLIST:
                    Bundle bundle = (Bundle) msg.obj;
                    // The Bundle is wrapped in ArgsHolder and sent on the default EventBus, which
                    // is how the selected playlist's arguments leave this fragment.
                    EventBus.getDefault().post(new ArgsHolder(bundle));
                    break;
                case MSG_REFRESH_ADAPTER:
                case MSG_SHOW_CLOUD_PLAYLIST:
                    // MSG_SHOW_CLOUD_PLAYLIST 让loading的状态能退出去
                    ensureFavPlaylist();
                // MSG_REFRESH_ADAPTER and MSG_SHOW_CLOUD_PLAYLIST fall through after
                // ensureFavPlaylist, so they share the show, reload and dismiss steps of the
                // success messages.
                case MSG_LOGIN_SUCCESS:
                case MSG_COLLECT_SUCCESS:
                case MSG_GET_PLAYLIST_SUCCESS:
                    showListView();

                    // Clearing a pending reload before posting one means repeated triggers cause a
                    // single reload.
                    workHandler.removeMessages(MSG_SYNC_HANDLE_PLAYLIST);
                    workHandler.sendEmptyMessage(MSG_SYNC_HANDLE_PLAYLIST);
                    if (msg.what == MSG_ADD_FAV_SUCCESS) {// 添加为收藏综合
                        showToast(R.string.added_collect_to_synthesize);
                    }
                    dismissProgressDialog();
                    break;
                case MSG_SYNC_FAIL:
                case MSG_LOGIN_FAIL:
                case MSG_LOGIN_CANCEL:
                case MSG_COLLECT_FAIL:
                case MSG_GET_PLAYLIST_FAIL:
                    showListView();
                    dismissProgressDialog();
                    // Failure ends the rotation and makes the icon tappable again, restoring the
                    // not-syncing state that MSG_SYNC_ICON_ANIM checks.
                    syncIcon.setClickable(true);
                    syncIcon.clearAnimation();
                    break;
                // Reloads, toasts and dismisses like the success group, and also broadcasts
                // update_playlist, which the success group does not.
                case MSG_ADD_FAV_SUCCESS:
                    workHandler.removeMessages(MSG_SYNC_HANDLE_PLAYLIST);
                    workHandler.sendEmptyMessage(MSG_SYNC_HANDLE_PLAYLIST);
                    if (msg.what == MSG_ADD_FAV_SUCCESS) {
                        showToast(R.string.added_collect_to_synthesize);
                    }
                    dismissProgressDialog();
                    sendBroadcast(new Intent("com.zaltatro.playerHD.update_playlist"));
                    break;
                case MSG_DELETE_PROGRESS_DIALOG:
                    showProgressDialog();
                    break;
                case MSG_USER_LOGOUT:
                    showLocalView();
                    break;
                case MSG_PROMPT_LOGIN:
                    // Clears the flag set by showLocalView so the action-bar button can start a
                    // login again.
                    isLoginTipShown = false;
                    CommonActionHelper.startLogin(getContext(), true, false);
                    break;
                case MSG_SHOW_PLAYLIST:
                    LogUtil.debug("BLUE－PL-REFRESH", "MSG_SHOW_PLAYLIST");
                    if (playlists != null) {
                        adapter.setNewData(playlists);
                        // Runs while playlistCount still holds the previous size, which is how
                        // restoreSelection detects that rows were removed.
                        restoreSelection();
                        playlistCount = countPlaylists(playlists);
                        if (playlists.size() > 0) {
                            LogUtil.debug("BLUE－PL-REFRESH", "refresh playlist ui");
                            showListView();
                            // Covers are fetched only after a non-empty list is shown and while
                            // needFetchIcons is still set.
                            if (needFetchIcons) {
                                workHandler.removeMessages(MSG_FETCH_ICONS);
                                workHandler.sendEmptyMessage(MSG_FETCH_ICONS);
                            }
                        } else {
                            LogUtil.info("test", "显示空空如也----");
                            // The empty layout is used only in local mode; a logged-in user with
                            // no playlists keeps the current view.
                            if (AccountManager.getUserId() == 0) {
                                showEmptyView();
                            }
                        }
                        getListDelegate().refresh(adapter);
                    }
                    if (AccountManager.getUserId() == 0) {
                        showLocalView();
                    } else {
                        showCloudView();
                    }
                    // Sums counts of real playlists only, e.g. counts 3, 0 and 5 give 8; header
                    // rows have negative ids and are left out.
                    int totalCount = 0;
                    for (int i = 0; playlists != null && i < playlists.size(); i++) {
                        if (playlists.get(i).getPlaylistId() > 0 && playlists.get(i).getCount() > 0) {
                            totalCount += playlists.get(i).getCount();
                        }
                    }
                    LogUtil.debug("BLUE", "we can get the total size now:" + totalCount);
                    if (totalCount > 0) {
                        updateTotalCount(totalCount);
                        break;
                    }
                    // A zero sum falls back to the database total, fetched on the work thread and
                    // returned as MSG_UPDATE_TOTAL_COUNT.
                    workHandler.sendEmptyMessage(MSG_UPDATE_TOTAL_COUNT);
                    break;
                case MSG_REFRESH_LIST:
                    getListDelegate().refresh(adapter);
                    break;
            }
        }
    };

    /**
     * Must run before initViews, which reads the list delegate and its list view.
     */
    private void initDelegate() {
        enableListDelegate(listDelegateCallback);
        initDelegates();
    }

    /**
     * Arguments opened with a playlist: identity, cloud ids, owner and version. For self-built
     * lists (type 0) the owner is the current user, -1 when local; for others it is the playlist's
     * own user.
     */
    private Bundle buildPlaylistArgs(Playlist playlist) {
        final Bundle bundle = new Bundle();
        bundle.putInt("activity_index_key", 19);
        bundle.putBoolean("is_cloud_playlist", AccountManager.getUserId() > 0);
        bundle.putString("title_key", playlist.getName());
        bundle.putInt("playlist_id", playlist.getPlaylistId());
        bundle.putInt("list_id", playlist.getListId());
        bundle.putInt("cloudListId", playlist.getCloudListId());
        bundle.putInt("cloudUserId", AccountManager.getUserId());

        bundle.putString("playlist_name", playlist.getName());
        bundle.putInt("source_type", 0);
        if (playlist.getListType() == 0) {
            bundle.putString("list_user_pix_path", AppStateManager.getInstance().getUserImagePath());
            bundle.putInt("list_user_id", AccountManager.getUserId() == 0 ? -1 : AccountManager.getUserId());
        } else {
            bundle.putString("list_user_pix_path", "");
            bundle.putInt("list_user_id", playlist.getUserId());
        }
        bundle.putString("list_user_name", playlist.getUserName());
        bundle.putInt("list_type", playlist.getListType());
        bundle.putInt("status", playlist.getStatus());
        bundle.putInt("list_source", playlist.getListSource());
        // Collected lists (type 1) carry their collect version; every other type carries the
        // playlist version.
        if (playlist.getListType() == 1)
            bundle.putInt("versionCode", playlist.getCollectVersion());
        else
            bundle.putInt("versionCode", playlist.getVersion());
        return bundle;
    }

    /**
     * Order matters: the delegate before views, workHandler before the receiver that posts to it,
     * and views and adapter before the first reload, which uses the adapter.
     */
    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);

        initDelegate();
        setInvokeFragmentFirstStartBySelf();
        // Cover fetching is armed before the first reload so the first non-empty display starts
        // it.
        workHandler = new WorkHandler(getWorkLooper());
        needFetchIcons = true;
        registerBroadReceiver();

        initViews();
        // 加载歌单列表
        workHandler.removeMessages(MSG_SYNC_HANDLE_PLAYLIST);
        // First load of the playlists; it reaches the screen as MSG_SHOW_PLAYLIST.
        workHandler.sendEmptyMessage(MSG_SYNC_HANDLE_PLAYLIST);

        refreshSyncAnimation();

        getActivity().getWindow().setSoftInputMode(50);
    }

    /**
     * For a logged-in user, starts a sync only if there is a network and no sync, upload or
     * download is running; otherwise the icon spins only when CloudMusicState already reports a
     * sync.
     */
    @Override
    public void onFragmentFirstStart() {
        super.onFragmentFirstStart();
        if (AccountManager.isLoggedIn()) {
            isLoggedIn = true;

            if (NetworkUtil.isNetworkAvailable(getContext().getApplicationContext()) && !CloudMusicState.isSyncing
                    && !CloudPlaylistManager.isUploading && !SyncStateManager.getInstance().isSyncing()
                    && !SyncStateManager.getInstance().isDownloading()) {// 不在同步时发起同步
                syncIcon.startAnimation(rotateAnimation);
                syncIcon.setClickable(false);
                workHandler.sendEmptyMessage(MSG_START_SYNC);
            } else if (CloudMusicState.isSyncing) {// 同步中
                // Only the icon is set here; the sync that is already running reports through its
                // own listener.
                syncIcon.startAnimation(rotateAnimation);
                syncIcon.setClickable(false);
            }
        }
    }

    /**
     * The actions are handled in loginReceiver; the receiver is removed in onDestroyView.
     */
    private void registerBroadReceiver() {
        final IntentFilter filter = new IntentFilter();
        filter.addAction("com.zaltatro.playerHD.user_login_success");
        filter.addAction("com.zaltatro.playerHD.action.offline_list_refresh");
        filter.addAction("com.zaltatro.playerHD.user_logout");
        filter.addAction("com.zaltatro.playerHD.add_net_fav_success");
        filter.addAction("com.zaltatro.playerHD.cloud_music_delete_success");
        filter.addAction("com.zaltatro.playerHD.cloud_music_saved");
        filter.addAction("com.zaltatro.playerHD.cloud_music_download");
        filter.addAction("com.zaltatro.playerHD.cloud_playlist_updateed");
        filter.addAction("com.zaltatro.playerHD.action.download_complete");
        filter.addAction("com.zaltatro.playerHD.action.local_audio_change");
        filter.addAction(ConnectivityManager.CONNECTIVITY_ACTION);
        filter.addAction("com.zaltatro.android.mycloudplaylistfragment.got_first_playlist");
        filter.addAction("com.zaltatro.android.OfflineManager.offline_update");
        this.registerReceiver(loginReceiver, filter);
    }

    /**
     * Unregisters the receiver registered in onActivityCreated and releases the adapter's image
     * loader.
     */
    @Override
    public void onDestroyView() {
        super.onDestroyView();
        this.unregisterReceiver(loginReceiver);
        if (adapter != null) {
            adapter.releaseImageLoader();
        }
    }

    /**
     * Quits the background thread; workHandler's looper comes from getWorkLooper() and is not quit
     * here.
     */
    @Override
    public void onDestroy() {
        super.onDestroy();
        if (workThread != null) {
            workThread.quit();
        }
    }

    /**
     * Spins the icon for a logged-in user with a network while either sync manager is busy, and
     * leaves it untouched otherwise.
     */
    private void refreshSyncAnimation() {
        if (AccountManager.isLoggedIn() && NetworkUtil.isNetworkAvailable(getContext().getApplicationContext())
                && (SyncStateManager.getInstance().isSyncing() || SyncStateManager.getInstance().isDownloading()
                || CloudMusicState.isSyncing)) {
            syncIcon.startAnimation(rotateAnimation);
            syncIcon.setClickable(false);
        }
    }

    /**
     * Looks up all views and builds the adapter on the current playlists list, then attaches it to
     * the list delegate.
     */
    private void initViews() {

        addCloudButton = findViewById(R.id.add_cloud);
        addCloudButton.setOnClickListener(this);

        syncIcon = (ImageView) findViewById(R.id.sync_icon);
        syncIcon.setOnClickListener(syncClickListener);

        rotateAnimation = AnimationUtils.loadAnimation(getContext(), R.anim.rotate);
        rotateAnimation.setAnimationListener(new Animation.AnimationListener() {
            @Override
            public void onAnimationStart(Animation animation) {
            }

            @Override
            public void onAnimationRepeat(Animation animation) {
            }

            @Override
            public void onAnimationEnd(Animation animation) {
            }
        });
        // Linear timing keeps the sync icon turning at a constant speed instead of slowing at each
        // repeat.
        LinearInterpolator lin = new LinearInterpolator();
        rotateAnimation.setInterpolator(lin);

        contentContainer = getView().findViewById(R.id.content_container);

        localView = getView().findViewById(R.id.local_container);

        newPlaylistButton = getView().findViewById(R.id.create_new_playlist);
        newPlaylistButton.setOnClickListener(this);

        totalCountText = (TextView) getView().findViewById(R.id.playlist_total_count_text);
        // VIP 开通按钮

        vipButton = getView().findViewById(R.id.open_vip);
        vipButton.setOnClickListener(this);

        emptyLayout = findViewById(R.id.empty_layout);
        emptyLayout.findViewById(R.id.base_empty_text).setVisibility(View.VISIBLE);
        ((TextView) emptyLayout.findViewById(R.id.base_empty_text)).setText("您还没有任何歌单哦~");

        loadingLayout = findViewById(R.id.loading_animation);

        // 列表头脚
        headerLayout = findViewById(R.id.playlist_group_top);
        footerLayout = findViewById(R.id.playlist_group_bottom);
        listLayout = findViewById(R.id.list_layout);
        // The adapter starts with the same list object; later reloads replace the field and pass
        // the new list through setNewData.
        adapter = new PlaylistAdapter2(this, playlists, PlaylistAdapter2.PlaylistType.TYPE_CLOUD, getListDelegate().getListConfig(), getSourcePath());
        getListDelegate().setAdapter(adapter);
        // The scroll listener gets the adapter's image loader so image loading follows list
        // scrolling.
        getListDelegate().getListView().setOnScrollListener(new ListScrollListener(adapter.getImageLoader()));
    }

    /*************** 同步 ****************/

    private void startCloudSync() {
        // Checks run in order: either sync manager busy, CloudMusicState syncing, no network,
        // offline mode; only when all pass does a user sync start.
        if (SyncStateManager.getInstance().isSyncing() || SyncStateManager.getInstance().isDownloading()) {
            showToast(R.string.a_last_upload_is_running);
        } else {
            if (CloudMusicState.isSyncing) {
                showToast(R.string.a_last_upload_is_running);
            } else {
                if (!NetworkUtil.isNetworkAvailable(getContext().getApplicationContext())) {
                    showToast(R.string.network_unavailable_c);
                } else if (!AccountManager.isOnlineMode()) {
                    NetworkUtil.showOfflineModeDialog(getContext());
                } else {
                    pendingSaveToast = true;// 手动触发的上传完毕要提示
                    // Set here, before the worker runs, so edit, delete and create are refused at
                    // once and a second tap is rejected.
                    CloudMusicState.isSyncing = true;
                    AppStateManager.getInstance().setCloudSyncState(0);
                    workHandler.removeMessages(MSG_START_SYNC);
                    Message msg = new Message();
                    // arg1 1 makes the worker set isUserSync, which turns on the start and success
                    // toasts in syncListener.
                    msg.arg1 = 1;// 1说明是用户点击而进行的同步
                    msg.what = MSG_START_SYNC;
                    workHandler.sendMessage(msg);
                    syncIcon.startAnimation(rotateAnimation);
                    syncIcon.setClickable(false);
                }
            }
        }
    }

    /**
     * Creates the favourites playlist named by the string resource if PlaylistDao2 has no playlist
     * of that name with type argument 2.
     */
    private void ensureFavPlaylist() {
        String favPlaylistName = getApplicationContext().getString(R.string.playlist_fav);
        Playlist fav = PlaylistDao2.getPlaylistByName(favPlaylistName, 2);
        if (fav == null) {
            Playlist favPlaylist = new Playlist();
            favPlaylist.setName(favPlaylistName);
            CloudPlaylistManager.getInstance().createPlaylist(getContext(), new ArrayList<>(), favPlaylist, favPlaylistName, false);
            // The saved broadcast makes loginReceiver recount and reload once no upload is
            // running, so the new playlist appears.
            sendBroadcast(new Intent("com.zaltatro.playerHD.cloud_music_saved"));
        }

    }

    /**
     * Takes the playlist at selectedPosition when the dialog is built; the positive button deletes
     * it by playlist id.
     */
    private void showDeleteConfirm() {
        final Playlist playlist = adapter.getPlaylist(selectedPosition);
        confirmDialog = new ConfirmDialog(getActivity(), new DialogListener() {
            public void onPositiveClick(Bundle bundle) {
                if (playlist != null) {
                    CloudPlaylistManager
                            .getInstance().deletePlaylist(getContext(), playlist.getPlaylistId());
                }
            }

            public void onNegativeClick(Bundle bundle) {
            }
        });
        confirmDialog.setCommonTitle(getContext().getString(R.string.detete_song_title));
        // The message is formatted with the playlist name, so the row must exist when this runs.
        confirmDialog.setMessage(getContext().getString(R.string.a_delete_alert, playlist.getName()));
        confirmDialog.setOKBtnText(getContext().getString(R.string.dialog_ok));
        confirmDialog.show();
    }

    /**
     * Posts the toast to mainHandler so callers on any thread, such as the sync listener, do not
     * touch views directly; it does nothing once the fragment is no longer alive.
     */
    private void showToastIfVisible(boolean isVisible, int resid) {
        if (!isAlive()) {
            LogUtil.info("BLUE-MyCloudPlaylistFragment", "Fragment is not ready ！ ");
            return;
        }
        if (isVisible) {
            Message msg = mainHandler.obtainMessage(MSG_SHOW_TOAST);
            msg.arg1 = resid;
            mainHandler.sendMessage(msg);
        }
    }

    /**
     * Creates and starts the HandlerThread on first call; HandlerThread.getLooper() waits until
     * the thread has its looper.
     */
    private Looper getBackgroundLooper() {
        if (workThread == null) {
            workThread = new HandlerThread(REFRESH_PLAYLIST_HANDLER, getWorkLooperThreadPriority());
            workThread.start();
        }

        return workThread.getLooper();
    }

    /**
     * Sync callbacks: success refreshes the list and starts offline upload without the flag used
     * at login; failure resets the icon through MSG_SYNC_FAIL.
     */
    private CloudMusicState.SyncListener syncListener = new CloudMusicState.SyncListener() {
        @Override
        public void onSyncDone(boolean isSuccess) {
            if (isUserSync && isSuccess) {
                showToastIfVisible(true, R.string.a_sync_success);
            }
            if (isSuccess) {
                mainHandler.removeMessages(MSG_REFRESH_ADAPTER);
                mainHandler.sendEmptyMessage(MSG_REFRESH_ADAPTER);
                // Runs only after a successful sync, so offline upload starts once the playlists
                // are in step.
                CloudPlaylistManager.getInstance().startOfflineUpload(false);
                LogUtil.debug("BLUE-MyCloudPlaylistFragment", "doOfflineUploadPhaseTwo done");
            } else {
                mainHandler.removeMessages(MSG_SYNC_FAIL);
                mainHandler.sendEmptyMessage(MSG_SYNC_FAIL);
            }
            LogUtil.debug("BLUE-MyCloudPlaylistFragment", "GetPlaylistThread onSyncDone");
            // Cleared after every result so a later automatic sync does not show user toasts.
            isUserSync = false;
        }

        @Override
        public void onStartSync() {
            if (isUserSync) {
                showToastIfVisible(true, R.string.a_start_sync);
            }
        }

        @Override
        public void onNewListGot() {
            LogUtil.debug("BLUE-MyCloudPlaylistFragment", "GetPlaylistThread onNewListGot");
        }
    };

    @Override
    public void onClick(View v) {
        // 多图标按钮统计
        EasyTraceTask.traceViewClick(v.getId(), getSourcePath());
        // Every click is traced by view id before the switch, including ids with no case.
        switch (v.getId()) {

            case R.id.local_view: // 点开本地访问
                if (!SettingManager.getInstance().isLoginTipEnabled()) {
                    CommonActionHelper.startLogin(getContext(), true, false);
                    BackgroundServiceUtil.trace(new EasyTraceTask(getContext(), EasyTraceEvent.CLICK_LOCAL_VIEW));
                }
                break;

            case R.id.add_cloud:
                if (CloudMusicState.isSyncing) {
                    showToast(R.string.a_last_upload_is_running);
                    return;
                }
                CloudPlaylistManager.getInstance().showCreatePlaylistDialog(getActivity(), new ArrayList<>(), getContext().getString(R.string.a_add_local_new_list));
                break;

            case R.id.create_new_playlist:
                if (ViewClickHelper.canClick(v)) {
                    // Locks the button for 1200 ms so a double tap posts only one FragmentEvent.
                    ViewClickHelper.lockClick(v, 1200);
                    EventBus.getDefault().post(new FragmentEvent(1));
                }
                break;

            case R.id.open_vip:
                showVipDialog();
                break;

            case R.id.ab_right_button:
                // isLoginTipShown keeps this button from starting a login while the delayed prompt
                // from showLocalView is pending.
                if (!isLoginTipShown && !SettingManager.getInstance().isLoginTipEnabled()) {
                    CommonActionHelper.startLogin(getContext(), true, false);
                }
                break;
        }
    }

    private void showVipDialog() {
        // The user counts as VIP unless the type is one of the three values that updateTotalCount
        // also treats as the free tier.
        boolean isVipUser = AccountManager.getVipType() != 65530 && AccountManager.getVipType() != 0
                && AccountManager.getVipType() != 5;
        AccountManager.getVipExpireTime();
        final VipPromptDialog dialog = new VipPromptDialog(getActivity(), new DialogListener() {

            @Override
            public void onPositiveClick(Bundle bundle) {
                // 打开VIP
                final Bundle bundle1 = new Bundle();
                bundle1.putBoolean("from_vip_info_fragment", false);
                final Intent intent = new Intent(getContext(), VIPRechargeFragment.class);
                intent.putExtras(bundle1);
                startActivity(intent);
                // 开通VIP统计
                BackgroundServiceUtil.trace(new EasyTraceTask(getContext(), EasyTraceEvent.OPEN_VIP.withSource(getSourcePath())));
                StatisticsReporter.execute(new KpiEvent(18));
            }

            @Override
            public void onNegativeClick(Bundle bundle) {
            }
        }, isVipUser, isVipExpired);
        // isVipExpired is the value left by the last updateTotalCount call, false if that has not
        // run for a logged-in user.
        dialog.show();
    }

    /**
     * Empty state: header, footer and list container stay visible, the list view itself is hidden
     * and the empty text shows.
     */
    private void showEmptyView() {
        emptyLayout.setVisibility(View.VISIBLE);
        loadingLayout.setVisibility(View.GONE);
        headerLayout.setVisibility(View.VISIBLE);
        footerLayout.setVisibility(View.VISIBLE);
        listLayout.setVisibility(View.VISIBLE);
        getListDelegate().getListView().setVisibility(View.GONE);
    }

    /**
     * Loading state: only the header and loading animation are visible.
     */
    private void showLoadingView() {
        loadingLayout.setVisibility(View.VISIBLE);
        emptyLayout.setVisibility(View.GONE);
        headerLayout.setVisibility(View.VISIBLE);
        footerLayout.setVisibility(View.GONE);
        listLayout.setVisibility(View.GONE);
        getListDelegate().getListView().setVisibility(View.GONE);
    }

    /**
     * List state: everything but loading and empty text is visible.
     */
    private void showListView() {
        loadingLayout.setVisibility(View.GONE);
        emptyLayout.setVisibility(View.GONE);
        headerLayout.setVisibility(View.VISIBLE);
        footerLayout.setVisibility(View.VISIBLE);
        listLayout.setVisibility(View.VISIBLE);
        getListDelegate().getListView().setVisibility(View.VISIBLE);

    }

    /**
     * Computed in updateTotalCount from the account expiry time and read by showVipDialog.
     */
    private boolean isVipExpired = false;

    /**
     * True from when showLocalView schedules the login prompt until MSG_PROMPT_LOGIN runs.
     */
    private boolean isLoginTipShown = false;

    /**
     * Switches between local and cloud views and, for a logged-in user, recomputes VIP expiry and
     * writes the song total with its limit into totalCountText.
     */
    @SuppressWarnings("deprecation")
    private void updateTotalCount(int totalNumber) {
        if (AccountManager.getUserId() == 0) {
            showLocalView();
        } else {
            showCloudView();
            SettingManager.getInstance().setLoginTipEnabled(false);
            isVipExpired = false;
            // The expiry string must parse as a decimal long; it counts as expired only when
            // positive and earlier than the current time in milliseconds.
            long vipExpireTime = Long.parseLong(AccountManager.getVipExpireTime());
            if (vipExpireTime > 0 && vipExpireTime < System.currentTimeMillis()) {
                isVipExpired = true;
            }
            Spanned total;
            if (AccountManager.getVipType() == 65530 || AccountManager.getVipType() == 0
                    || AccountManager.getVipType() == 5) {
                // Free-tier cap shown next to the total; e.g. 250 songs gives 250, the limit
                // resource text and 1000.
                long free_max_count = 1000;
                // Above the cap only the number is shown, e.g. 1200.
                if (totalNumber > 1000) {
                    total = Html.fromHtml(totalNumber + "");
                } else {
                    total = Html.fromHtml(totalNumber + getApplicationContext()
                            .getString(R.string.total_count_unlimited) + free_max_count);
                }

            } else {
                total = Html.fromHtml(totalNumber + getApplicationContext()
                        .getString(R.string.total_count_unlimited) + "无限制");
            }
            if (totalCountText != null)
                totalCountText.setText(getApplicationContext().getString(R.string.my_playlist_total_count)
                        + total);
        }
    }

    /**
     * Hides the cloud content and sync icon; if the login tip is enabled it is switched off and a
     * login prompt is posted one second later.
     */
    private void showLocalView() {
        localView.setVisibility(View.VISIBLE);
        syncIcon.setVisibility(View.GONE);
        contentContainer.setVisibility(View.GONE);

        if (SettingManager.getInstance().isLoginTipEnabled()) {
            SettingManager.getInstance().setLoginTipEnabled(false);
            isLoginTipShown = true;
            mainHandler.sendEmptyMessageDelayed(MSG_PROMPT_LOGIN, 1000);
        }
    }

    /**
     * Opposite of showLocalView; it does not touch the login tip.
     */
    private void showCloudView() {
        localView.setVisibility(View.GONE);
        syncIcon.setVisibility(View.VISIBLE);
        contentContainer.setVisibility(View.VISIBLE);
    }

    /**
     * Bound to the background HandlerThread created during field initialisation, so
     * downloaded-count scans run off both the main and work threads.
     */
    Handler backgroundHandler = new Handler(getBackgroundLooper()) {
        @Override
        public void handleMessage(Message msg) {
            switch (msg.what) {
                case MSG_UPDATE_DOWNLOADED_COUNT:
                    // Updates the playlist objects in place, then asks mainHandler to redraw so
                    // the new counts appear.
                    updateDownloadedCount(playlists);

                    mainHandler.sendEmptyMessage(MSG_REFRESH_LIST);
                    break;

            }
            super.handleMessage(msg);
        }
    };

    /**
     * Local mode loads with type argument 1, cloud mode below with 2; both lists are grouped under
     * headers.
     */
    private ArrayList<Playlist> loadLocalPlaylists() {
        ArrayList<Playlist> playlists = PlaylistDao2.getPlaylists(1, true);
        return addSpecialPlaylists(playlists);
    }

    public ArrayList<Playlist> loadCloudPlaylists() {
        ArrayList<Playlist> playlists = PlaylistDao2.getPlaylists(2, true);
        return addSpecialPlaylists(playlists);
    }

    /**
     * 按自建、收藏分组，并在每组前插入分组头（id 为 -1、-2）
     */
    public ArrayList<Playlist> addSpecialPlaylists(ArrayList<Playlist> lists) {
        // Keeps the order within each group and puts self-built before collected, e.g. A(0), X(1),
        // B(0) become header(-1, count 2), A, B, header(-2, count 1), X.
        ArrayList<Playlist> cList = new ArrayList<Playlist>();
        ArrayList<Playlist> aList = new ArrayList<Playlist>();
        if (lists != null) {
            for (Playlist pl : lists) {
                if (pl.getListType() == 0) {
                    cList.add(pl);
                } else {
                    aList.add(pl);
                }
            }
        }
        if (cList.size() > 0) {
            Playlist newpl = new Playlist();
            newpl.setPlaylistId(-1);
            newpl.setCount(cList.size());
            cList.add(0, newpl);
        }
        if (aList.size() > 0) {
            Playlist newpl = new Playlist();
            newpl.setPlaylistId(-2);
            newpl.setCount(aList.size());
            aList.add(0, newpl);
        }

        // The input list is cleared and refilled, so the returned list is the same object the
        // caller passed in.
        lists.clear();
        lists.addAll(cList);
        lists.addAll(aList);
        return lists;
    }

    /**
     * Picks local or cloud playlists by user id, sets the adapter type to match, carries over
     * downloaded counts and syncing counts, then sets offline status.
     */
    private void reloadPlaylists() {
        ArrayList<Playlist> arr;
        if (AccountManager.getUserId() == 0) {
            arr = loadLocalPlaylists();
            adapter.setPlaylistType(PlaylistAdapter2.PlaylistType.TYPE_LOCAL);
        } else {
            arr = loadCloudPlaylists();
            adapter.setPlaylistType(PlaylistAdapter2.PlaylistType.TYPE_CLOUD);
        }

        if (arr != null) {
            // Downloaded counts are kept only when old and new lists have the same size, matched
            // by index, e.g. 5 old rows and 5 new rows keep row 3's count on row 3.
            int[] updates = new int[0];
            if (playlists != null && playlists.size() == arr.size()) {
                updates = new int[playlists.size()];
                for (int i = 0; i < playlists.size(); i++) {
                    Playlist pl = playlists.get(i);
                    if (pl != null) {
                        updates[i] = pl.getDownloadedCount();
                    }
                }
            }
            // The field now points to the new list, which the adapter receives only when
            // MSG_SHOW_PLAYLIST runs on the main thread.
            playlists = arr;
            if (playlists.size() > 0) {
                // Requests the spinning icon from the main thread, since this runs on the work
                // thread.
                if (mainHandler != null && CloudMusicState.isSyncing) {
                    mainHandler.sendEmptyMessage(MSG_SYNC_ICON_ANIM);
                }

                for (int i = 0; i < playlists.size(); i++) {
                    Playlist pl = playlists.get(i);
                    if (pl != null) {
                        if (CloudMusicState.isSyncing) {
                            // During a sync the count reported by the sync state replaces the
                            // stored count when it is positive, so counts move while songs arrive.
                            int count = CloudMusicState.getSyncingCount(pl.getPlaylistId());
                            if (count > 0)
                                pl.setCount(count);
                        }
                        if (updates.length == playlists.size()) {
                            pl.setDownloadedCount(updates[i]);
                        }
                    }
                }
            }
            // Runs on every reload so new list objects get their offline status before display.
            updateOfflineStatus();
        }
    }

    /**
     * Recounts downloaded songs per playlist, skipping headers with negative ids; the result is
     * kept only when it is between 1 and the number of songs, otherwise 0.
     */
    private void updateDownloadedCount(ArrayList<Playlist> lists) {
        for (int k = 0; k < lists.size(); k++) {
            Playlist pl = lists.get(k);
            if (pl.getPlaylistId() >= 0) {
                List<PlaylistMusic> musics = PlaylistDao.getPlaylistMusics(pl.getPlaylistId(),
                        getSourcePath());
                List<KGMusic> kMusics = new ArrayList<>();
                for (int i = 0; i < musics.size(); i++) {
                    PlaylistMusic music = musics.get(i);
                    if (music != null && music.getMusic() != null) {
                        kMusics.add(music.getMusic());
                    }
                }
                // Which songs count as downloaded is decided by ScanUtil.computeDownloadSongs on
                // the converted song list.
                List<KGSong> songs = ScanUtil.computeDownloadSongs(KGMusic
                        .toKGSongs(kMusics));
                int downloadNum = 0;
                for (int j = 0; j < songs.size(); j++) {
                    if (songs.get(j).isDownloaded()) {
                        downloadNum++;
                    }
                }
                // E.g. 4 downloaded of 10 songs stores 4; 0 downloaded, or more than the song
                // count, stores 0.
                if (downloadNum > 0 && downloadNum <= musics.size()) {
                    pl.setDownloadedCount(downloadNum);
                } else {
                    pl.setDownloadedCount(0);
                }
            }
        }
    }

    /**
     * Sets each row's status from DownloadManager, with done checked before processing; header
     * rows get a status too.
     */
    private void updateOfflineStatus() {
        LogUtil.debug("BLUE", "PlaylistFragment updatePlaylistOfflineStatus " + DownloadManager
                .getInstance().getOfflinePlaylists());
        if (playlists != null) {
            for (Playlist list : playlists) {
                boolean done = DownloadManager.getInstance().isOfflineDone(list.getPlaylistId());
                boolean processing = DownloadManager.getInstance().isOfflineProcessing(list.getPlaylistId());
                if (done) {
                    list.setStatus(1);// 离线完成
                } else if (processing) {
                    list.setStatus(2);// 离线处理中
                } else {
                    list.setStatus(3);
                }
            }
        }
    }

    /**
     * Turns app broadcasts into posts to the handlers; most actions clear any pending reload and
     * post one.
     */
    private final BroadcastReceiver loginReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            String action = intent.getAction();
            if ("com.zaltatro.playerHD.user_login_success".equals(action)) {
                LogUtil.info("test", "用户登录----");
                // On first login the loading view shows, a reload runs and a sync starts; a
                // repeated login broadcast skips these but still traces and starts offline upload
                // with true.
                if (!isLoggedIn) {
                    showLoadingView();
                    LogUtil.info("test", "显示加载中----");
                    workHandler.removeMessages(MSG_SYNC_HANDLE_PLAYLIST);
                    workHandler.sendEmptyMessage(MSG_SYNC_HANDLE_PLAYLIST);

                    isLoggedIn = true;
                    workHandler.removeMessages(MSG_START_SYNC);
                    workHandler.sendEmptyMessage(MSG_START_SYNC);
                }
                BackgroundServiceUtil.trace(new EasyTraceTask(getContext(), EasyTraceEvent.LOGIN_SUCCESS));

                CloudPlaylistManager.getInstance().startOfflineUpload(true);
            } else if ("com.zaltatro.playerHD.user_logout".equals(action)) {
                // Cleared before posting so a later login broadcast starts loading and sync again.
                isLoggedIn = false;
                // 退出登录
                mainHandler.removeMessages(MSG_USER_LOGOUT);
                mainHandler.sendEmptyMessage(MSG_USER_LOGOUT);
                workHandler.removeMessages(MSG_SYNC_HANDLE_PLAYLIST);
                workHandler.sendEmptyMessage(MSG_SYNC_HANDLE_PLAYLIST);
            } else if ("com.zaltatro.playerHD.add_net_fav_success".equals(action)) {
                // 添加到收藏
                workHandler.removeMessages(MSG_SYNC_HANDLE_PLAYLIST);
                workHandler.sendEmptyMessage(MSG_SYNC_HANDLE_PLAYLIST);

                // Other screens are told songs changed, then offline upload starts with the false
                // flag.
                sendBroadcast(new Intent("com.zaltatro.playerHD.update_playlist_audio"));

                CloudPlaylistManager.getInstance().startOfflineUpload(false);

            } else if ("com.zaltatro.playerHD.cloud_music_delete_success".equals(action)) {
                // 删除操作
                workHandler.removeMessages(MSG_SYNC_HANDLE_PLAYLIST);
                workHandler.sendEmptyMessage(MSG_SYNC_HANDLE_PLAYLIST);

                getListDelegate().refresh(adapter);
            } else if ("com.zaltatro.playerHD.cloud_music_saved".equals(action)) {
                // Ignored while an upload runs; once it ends the icon is reset, a pending user
                // toast shown once, the total recounted and the list reloaded.
                if (!CloudPlaylistManager.isUploading) {
                    syncIcon.setClickable(true);
                    syncIcon.clearAnimation();
                    if (pendingSaveToast) {
                        showToast(R.string.a_action_success);
                        pendingSaveToast = false;
                    }
                    workHandler.sendEmptyMessage(MSG_UPDATE_TOTAL_COUNT);
                    workHandler.removeMessages(MSG_SYNC_HANDLE_PLAYLIST);
                    workHandler.sendEmptyMessage(MSG_SYNC_HANDLE_PLAYLIST);
                }
            } else if ("com.zaltatro.playerHD.action.offline_list_refresh".equals(action)) {
                String hash = intent.getStringExtra("hashvalue");
                // Only broadcasts that carry a hashvalue extra cause a reload.
                if (hash != null) {
                    workHandler.removeMessages(MSG_SYNC_HANDLE_PLAYLIST);
                    workHandler.sendEmptyMessage(MSG_SYNC_HANDLE_PLAYLIST);
                }
            } else if ("com.zaltatro.playerHD.cloud_music_download".equals(action)) {
                workHandler.removeMessages(MSG_SYNC_HANDLE_PLAYLIST);
                workHandler.sendEmptyMessage(MSG_SYNC_HANDLE_PLAYLIST);
            } else if ("com.zaltatro.playerHD.cloud_playlist_updateed".equals(action)) {
                workHandler.removeMessages(MSG_SYNC_HANDLE_PLAYLIST);
                workHandler.sendEmptyMessage(MSG_SYNC_HANDLE_PLAYLIST);
            } else if ("com.zaltatro.android.mycloudplaylistfragment.got_first_playlist".equals(action)) {
                workHandler.removeMessages(MSG_SYNC_HANDLE_PLAYLIST);
                workHandler.sendEmptyMessage(MSG_SYNC_HANDLE_PLAYLIST);
            } else if ("com.zaltatro.android.OfflineManager.offline_update"
                    .equals(action)) {
                LogUtil.info("BLUE", "broadcast got ACTION_OFFLINE_STATE_UPDATE");
                // Statuses are updated in place on the receiving thread, then the list is redrawn
                // without a reload.
                updateOfflineStatus();
                mainHandler.removeMessages(MSG_REFRESH_LIST);
                mainHandler.sendEmptyMessage(MSG_REFRESH_LIST);
            } else if ("com.zaltatro.playerHD.action.download_complete".equals(action)
                    || "com.zaltatro.playerHD.action.local_audio_change".equals(action)) {
                // A finished download or changed local audio recounts downloaded songs on the
                // background thread, with one pending recount at most.
                backgroundHandler
                        .removeMessages(MSG_UPDATE_DOWNLOADED_COUNT);
                backgroundHandler
                        .sendEmptyMessage(MSG_UPDATE_DOWNLOADED_COUNT);

            } else if (ConnectivityManager.CONNECTIVITY_ACTION
                    .equals(action)) {
                // Any connectivity change starts offline upload with the false flag; nothing else
                // is refreshed.
                CloudPlaylistManager.getInstance().startOfflineUpload(false);

            }

        }
    };

    @Override
    protected void onSkinColorChanged() {
        super.onSkinColorChanged();
    }

    /**
     * Redraws visible rows when the list has items and restores the sync animation if a sync is
     * still running.
     */
    @Override
    public void onFragmentResume() {
        super.onFragmentResume();
        if (getListDelegate() != null
                && getListDelegate().getListView() != null && getListDelegate().getListView().getCount() > 0) {
            getListDelegate().getListView().invalidateViews();
        }
        refreshSyncAnimation();
    }

    @Override
    protected boolean isUseEventBus() {
        return true;
    }

    /**
     * Clears the selection when asked, and only if a row is selected, so no redraw happens
     * otherwise.
     */
    public void onEvent(MineEvent event) {
        if (event.getType() == MineEvent.TYPE_CLEAR_SELECTION && adapter != null
                && adapter.getSelectedIndex() != -1) {
            adapter.setSelectedIndex(-1);
            adapter.notifyDataSetChanged();
        }
    }

    /**
     * Counts all rows, headers included, which is the unit restoreSelection compares.
     */
    private int countPlaylists(ArrayList<Playlist> list) {
        return list.size();
    }

    /**
     * 恢复选择
     */
    private void restoreSelection() {
        // Acts only when the new list has fewer rows than the last display, e.g. 6 before and 5
        // now.
        if (playlistCount <= playlists.size()) return;

        boolean hasAdd = false;
        for (int i = 0; i < playlists.size(); i++) {
            if (playlists.get(i).getPlaylistId() == adapter.getSelectedItemId()) {
                hasAdd = true;
                break;
            }
        }

        if (!hasAdd) {
            // If the selected playlist is gone, the row just above it is tried, e.g. selected row
            // 4 removed gives row 3.
            int refreshPos = adapter.getSelectedIndex() - 1;
            int selectPos = findSelectablePosition(playlists, refreshPos);
            selectPlaylist(selectPos);
            return;
        }
    }

    /**
     * Returns a row to select near eqPosition: a value past the end becomes the last row,
     * otherwise it moves up past header rows and never goes below row 1.
     */
    private int findSelectablePosition(ArrayList<Playlist> list, int eqPosition) {
        if (eqPosition > list.size() - 1) {
            // E.g. 5 rows and eqPosition 7 give 4; that row is not checked for being a header.
            eqPosition = list.size() - 1;
        } else {
            // Headers have ids -1 and -2, so in rows header, A, B, header, C, position 3 moves to
            // 2.
            while (eqPosition > 0 && list.get(eqPosition).getPlaylistId() <= 0) {
                eqPosition--;
            }
            // Position 0 is the first header, so 0 or a negative start such as -1 becomes 1, the
            // first playlist under it.
            if (eqPosition <= 0) {
                eqPosition = 1;
            }
        }
        return eqPosition;
    }
}
