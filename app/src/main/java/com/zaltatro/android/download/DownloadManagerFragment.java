/*
 * Shows the download manager as one list with two groups, tasks still downloading and tasks
 * already downloaded, built from DownloadTaskDao rows joined with a KGFile map from
 * DownloadManager. Three handlers share the work: workHandler runs on the work looper for loading,
 * batch start, stop and remove, progress polling and local-music fixing; speedHandler and
 * uiHandler run on the main looper and push results into the adapter and views. Polling is a loop:
 * work message 6 refreshes states, speedHandler message 1 redraws and calls scheduleRefresh, which
 * queues message 6 again after one second while real downloading tasks exist. The broadcast
 * receiver, menus, row clicks and the delete button feed reloads into the same handlers. Any group
 * list that comes back empty is given one task with song id -1, which the click, play, delete and
 * poll code recognise and skip.
 */
package com.zaltatro.android.download;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.zaltatro.android.app.config.AppConfig;
import com.zaltatro.android.app.dialog.confirmdialog.ConfirmDialog;
import com.zaltatro.android.app.dialog.common.listener.ConfirmDialogListener;
import com.zaltatro.android.app.dialog.ring.RingSettingDialog;
import com.zaltatro.android.common.delegate.DelegateFragment;
import com.zaltatro.android.common.delegate.ListDelegate.ListCallback;
import com.zaltatro.android.common.delegate.TitleDelegate.DelegateListener;
import com.zaltatro.android.common.entity.DownloadTask;
import com.zaltatro.android.common.entity.KGMusic;
import com.zaltatro.android.common.entity.KGSong;
import com.zaltatro.android.common.entity.LocalMusic;
import com.zaltatro.android.common.helper.ActionHelper;
import com.zaltatro.android.common.helper.ActionHelper.ContextMenuCallback;
import com.zaltatro.android.common.helper.CommonActionHelper;
import com.zaltatro.android.common.helper.ListAdapterFactory;
import com.zaltatro.common.business.unicom.UnicomHelper;
import com.zaltatro.common.constant.PathConstants;
import com.zaltatro.common.filemanager.KGDownloadJob;
import com.zaltatro.common.filemanager.entity.DownloadState;
import com.zaltatro.common.filemanager.entity.FileHolder;
import com.zaltatro.common.filemanager.entity.FileHolderType;
import com.zaltatro.common.filemanager.entity.KGDownloadingInfo;
import com.zaltatro.common.filemanager.entity.KGFile;
import com.zaltatro.common.filemanager.entity.KGFileDownloadInfo;
import com.zaltatro.common.filemanager.service.download.DownloadManager;
import com.zaltatro.common.utils.LogUtil;
import com.zaltatro.common.utils.NetworkUtil;
import com.zaltatro.framework.database.DownloadDao;
import com.zaltatro.framework.database.DownloadTaskDao;
import com.zaltatro.framework.database.KGMusicCursorParser;
import com.zaltatro.framework.database.LocalMusicDao;
import com.zaltatro.framework.fix.local.LocalMusicFixer;
import com.zaltatro.framework.service.util.BackgroundServiceUtil;
import com.zaltatro.framework.service.util.PlaybackServiceUtil;
import com.zaltatro.framework.setting.preference.SettingManager;
import com.zaltatro.framework.statistics.constant.StatisticsConstants;
import com.zaltatro.framework.statistics.easytrace.EasyTraceEvent;
import com.zaltatro.framework.statistics.easytrace.task.EasyTraceTask;
import com.zaltatro.playerHD.R;

import java.util.ArrayList;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;

/**
 * 下载管理
 */
public class DownloadManagerFragment extends DelegateFragment implements View.OnClickListener,
        AdapterView.OnItemClickListener {

    /**
     * Passed to every DownloadManager query and command here (getDownloadingInfos,
     * stopAllDownloads, isDownloading, isWaiting) so they act on this download holder only; it is
     * built once from the download FileHolderType's id and name and is shared by every instance.
     */
    public static final FileHolder downloadHolder = new FileHolder(FileHolderType.FILE_HOLDER_TYPE_DOWNLOAD.getId(),
            FileHolderType.FILE_HOLDER_TYPE_DOWNLOAD.getName());

    /**
     * Rows of the downloading group; replaced by reloads on both the work thread and the main
     * thread, emptied while groupMode is 1, and holding a single song id -1 entry when there is
     * nothing to show.
     */
    private List<DownloadTask> downloadingTasks;
    /**
     * Rows of the downloaded group; like downloadingTasks it holds one song id -1 entry when
     * empty, and playItem and addToDownloaded test for that entry before using it.
     */
    private List<DownloadTask> downloadedTasks;
    /**
     * KGFile objects keyed by file id for every task in both groups; rebuilt after each reload so
     * the adapter, the rename broadcast and toggleDownloadTask can look files up without another
     * query.
     */
    private Map<Long, KGFile> fileMap;
    /**
     * Last snapshot of DownloadManager's downloading infos, written only by the poll (work message
     * 6); it stays null until the first poll, and startAllDownloads, toggleDownloadTask and
     * findDownloadingInfo search it for job ids.
     */
    private List<KGDownloadingInfo> downloadingInfos;

    private DownloadListAdapter adapter;

    private View loadingBar;
    private View contentView;

    private PinnedHeaderListView listView;
    private TextView speedText;
    private LinearLayout downloadingHeadLayout;
    private ImageView groupArrow;

    /**
     * deleting stops removeSelectedTasks from running twice at once; refreshBlocked, when true,
     * makes the receiver ignore list-refresh broadcasts, and UI messages 2 and 3 set it back to
     * false.
     */
    private boolean deleting;
    private boolean refreshBlocked;

    /**
     * 0 means the downloading group is expanded and 1 that it is collapsed; in mode 1 the
     * downloading list is left empty and reloads read downloading rows from the DAO only to fill
     * fileMap.
     */
    private int groupMode = 0;

    /**
     * Work-looper handler for database and download-manager calls; the two main-looper handlers
     * below receive its results.
     */
    private DownloadWorkHandler workHandler;
    private Handler speedHandler;
    private Handler uiHandler;

    private ConfirmDialog clearAllDialog;

    /**
     * Holds the one song chosen by "play later" while its animation runs; UI message 5 reads index
     * 0 and queues it for playback.
     */
    private KGSong[] pendingSongs;
    private final int codeOne = 1;
    private final int codeZero = 0;

    /**
     * Routes app broadcasts: reload triggers are collapsed into one work message 4, playback-state
     * changes only redraw, "stop all" schedules another stop, a rename updates the cached file,
     * and an add reloads the downloading group.
     */
    private final BroadcastReceiver downloadReceiver = new BroadcastReceiver() {

        @Override
        public void onReceive(Context context, Intent intent) {
            String action = intent.getAction();
            // Queued reload messages are removed before sending so a burst of these broadcasts
            // leads to a single reload instead of one per broadcast.
            if (("com.zaltatro.playerHD.action.download_list_refresh".equals(action) && !refreshBlocked)
                    || "com.zaltatro.playerHD.delete_audio_over".equals(action)
                    || "com.zaltatro.playerHD.action.ACTION_DOWNLOAD_SONG_FINISH".equals(action)) {
                workHandler.removeMessages(codeFour);
                workHandler.sendEmptyMessage(codeFour);
            } else if ("com.zaltatro.playerHD.music.listchanged".equals(action)
                    || "com.zaltatro.playerHD.music.playbackend".equals(action)) {
                LogUtil.d("TIMON", "onReceive--->LIST_PLAYSTATE_CHANGED");
                getListDelegate().notifyDataChanged(adapter);
            } else if ("com.zaltatro.playerHD.action.all_download_stop".equals(action)) {
                // Runs on the receiver's thread, so firstLoad is written under lock; work message
                // 2 (stopAllDownloads) runs one second later and schedules its own poll.
                synchronized (lock) {
                    firstLoad = false;
                    workHandler.sendEmptyMessageDelayed(codeTwo, 1000);
                }
            } else if ("com.zaltatro.playerHD.music.changeto_stopstate".equals(action)) {
                LogUtil.d("TIMON", "onReceive--->MUSIC_CHANGETO_STOPSTATE");
                getListDelegate().notifyDataChanged(adapter);

            } else if ("com.zaltatro.playerHD.song.change.name.success".equals(action)) {
                if (adapter != null) {
                    // A missing "_id" extra gives Long.MIN_VALUE, which the file map lookup is not
                    // expected to match, so the name stays as it was and the list is just redrawn.
                    long fileId = intent.getLongExtra("_id", Long.MIN_VALUE);
                    String songname = intent.getStringExtra("musicname");
                    KGFile kgFile = fileMap.get(fileId);
                    if (kgFile != null) {
                        kgFile.setMusicName(songname);
                    }
                    LogUtil.d("TIMON", "onReceive--->SONG_CHANGE_NAME_SUCCESS");
                    getListDelegate().notifyDataChanged(adapter);
                }
            } else if ("com.zaltatro.playerHD.add_to_download_manager".equals(action)) {
                // Only the expanded group is reloaded here; this call runs on the main thread and
                // scheduleRefresh restarts polling if the reloaded list has real tasks.
                if (groupMode == 0) {
                    downloadingTasks = loadDownloadingTasks();
                    scheduleRefresh();
                }
            }

        }
    };

    /**
     * Counts polls modulo 5 (values 1,2,3,4,0,...); when it reaches 4 the poll writes live
     * progress to the DAO, so the database is updated on every fifth poll instead of every second.
     */
    private int refreshCounter = 0;
    /**
     * Sum of getSpeed() over downloading infos in the last poll; speedHandler divides it by 1024
     * and shows it with a K/S suffix.
     */
    private long totalSpeed = 0;
    /**
     * Number of infos in the last poll that were downloading or waiting; a zero makes speedHandler
     * clear the speed text.
     */
    private int downloadingCount = 0;

    /**
     * Message codes: on workHandler 1 starts all, 2 stops all, 3 removes the downloading group, 4
     * reloads, 6 polls and 7 fixes a local song; uiHandler and speedHandler reuse the same numbers
     * with their own meanings.
     */
    private final int codeOneAlt = 1;
    private final int codeTwo = 2;
    private final int codeThree = 3;
    private final int codeFour = 4;
    private final int codeFive = 5;
    private final int codeSix = 6;

    /**
     * Download-state values used by loadDownloadingTasks: stateOne is compared with a file's
     * KGFileDownloadInfo state, stateThree with the task's own state, and stateFive is the state a
     * task gets before live info is merged.
     */
    private final int stateZero = 0;
    private final int stateOne = 1;
    private final int stateTwo = 2;
    private final int stateThree = 3;
    private final int stateFive = 5;

    private boolean firstLoad = true;
    /**
     * Monitor shared by the receiver's firstLoad write and updateSelectionState's redraw.
     */
    private final Object lock = new Object();

    /**
     * typeTwo and typeSix are task states set in loadDownloadingTasks, typeThree is the work
     * message sent by the clear dialog, and typeSeven the work message that fixes a local song.
     */
    private final int typeOne = 1;
    private final int typeTwo = 2;
    private final int typeThree = 3;
    private final int typeSix = 6;
    private final int typeSeven = 7;

    /**
     * Records whether the last scheduleRefresh saw real downloading tasks.
     */
    private boolean hasTasks = false;

    private byte[] emptyBytes = new byte[0];
    private List<Integer> selectedIds = new ArrayList<Integer>();

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Inflated without attaching; the fragment framework adds the returned view to the
        // container itself.
        return inflater.inflate(R.layout.kg_download_manager_list_main, container, false);
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        // Delegates must exist before initViews, because initViews takes the list view from the
        // list delegate.
        setupDelegates();
        getTitleDelegate().setTitle(R.string.kg_title_download_media);
        getTitleDelegate().setBackButtonVisible(false);
        initViews();

        IntentFilter filter = new IntentFilter();
        filter.addAction("com.zaltatro.playerHD.music.listchanged");
        filter.addAction("com.zaltatro.playerHD.music.playbackend");
        filter.addAction("com.zaltatro.playerHD.scan_over");
        filter.addAction("com.zaltatro.playerHD.remove_audio");
        filter.addAction("com.zaltatro.playerHD.action.download_list_refresh");
        filter.addAction("com.zaltatro.playerHD.song.change.name.success");
        filter.addAction("com.zaltatro.playerHD.delete_audio_over");
        filter.addAction("com.zaltatro.playerHD.action.all_download_stop");
        filter.addAction("com.zaltatro.playerHD.action.ACTION_DOWNLOAD_SONG_FINISH");
        filter.addAction("com.zaltatro.playerHD.add_to_download_manager");
        filter.addAction("com.zaltatro.playerHD.music.changeto_stopstate");


        // Actions in this filter with no branch in onReceive are delivered but produce no
        // reaction.
        registerReceiver(downloadReceiver, filter);

        // The work handler uses the fragment's work looper so DAO and DownloadManager calls run
        // off the main thread; speed and UI handlers use the main looper because they touch views.
        workHandler = new DownloadWorkHandler(getWorkLooper());
        speedHandler = new SpeedTextHandler(Looper.getMainLooper());
        uiHandler = new UiMessageHandler(Looper.getMainLooper());

        // The loading bar stays up until onFragmentFirstStart has loaded the data and calls
        // hideLoading.
        showLoading();

        UnicomHelper.runOnLooper(getWorkLooper(), new Runnable() {
            @Override
            public void run() {
                UnicomHelper.checkUnicomStatus(DownloadManagerFragment.this);
            }
        });
    }

    @Override
    public void onFragmentFirstStart() {
        // The first load runs synchronously on the main thread, then the header is shown, the
        // running flag computed and an immediate poll started with requestRefresh.
        super.onFragmentFirstStart();
        refreshData();
        downloadingHeadLayout.setVisibility(View.VISIBLE);
        updateSelectionState();
        hideLoading();
        requestRefresh();
    }

    private void setupDelegates() {
        // Title events go to menuListener and list events to itemListener; initDelegates is called
        // last so it sees every delegate enabled here.
        enableTitleDelegate(menuListener);
        enableListDelegate(itemListener);
        enableSongSourceDelegate();
        initDelegates();
    }

    private void initViews() {
        // Both branches of the header click set the divider view visible, so it shows in either
        // group mode.
        final View driverView = findViewById(R.id.list_view_download_driver);
        driverView.setVisibility(View.VISIBLE);
        listView = (PinnedHeaderListView) getListDelegate().getListView();
        downloadingHeadLayout = (LinearLayout) findViewById(R.id.downloading_head_layout);
        speedText = (TextView) findViewById(R.id.downloading_speed_text);
        groupArrow = (ImageView) findViewById(R.id.group_arrow);
        groupArrow.setImageResource(R.drawable.kg_group_arrow_down);
        loadingBar = findViewById(R.id.loading_bar);
        contentView = findViewById(R.id.content);

        downloadingHeadLayout.setVisibility(View.GONE);

        downloadingHeadLayout.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                // downloading
                if (groupMode == 0) {
                    groupMode = 1;
                    driverView.setVisibility(View.VISIBLE);
                    synchronized (adapter) {
                        if (downloadingTasks != null) {
                            downloadingTasks.clear();
                        }
                        adapter.clearDownloadingTasks();
                    }
                    groupArrow.setImageResource(R.drawable.kg_group_arrow_right);
                } else {
                    groupMode = 0;
                    driverView.setVisibility(View.VISIBLE);
                    downloadingTasks = loadDownloadingTasks();
                    adapter.setDownloadingTasks(downloadingTasks);
                    groupArrow.setImageResource(R.drawable.kg_group_arrow_down);
                    listView.setSelection(0);
                    scheduleRefresh();
                }
            }
        });
    }

    /**
     * Loads both groups and maps all their file ids to KGFile objects; the first call creates the
     * adapter and wires the scroll listener, pinned header and item clicks, later calls only
     * replace the adapter's data.
     */
    private void refreshData() {
        downloadingTasks = loadDownloadingTasks();
        downloadedTasks = loadDownloadedTasks();
        List<DownloadTask> allList = new ArrayList<DownloadTask>();
        allList.addAll(downloadingTasks);
        allList.addAll(downloadedTasks);
        // The lists from the two loaders are never empty (each adds a song id -1 entry), so
        // extractTaskIds gets at least two tasks here.
        fileMap = DownloadManager.getFiles(extractTaskIds(allList));

        if (adapter == null) {
            adapter = new DownloadListAdapter(this, downloadingTasks, downloadedTasks, fileMap,
                    getListDelegate().getItemMenuListener(), this, ListAdapterFactory.create(this));
            getListDelegate().setAdapter(adapter);
            listView.setOnScrollListener(adapter);
            View view = getLayoutInflater().inflate(R.layout.kg_downloaded_group_item, listView, false);
            listView.setPinnedHeaderView(view);
            listView.setOnItemClickListener(this);
        } else {
            adapter.setData(downloadingTasks, downloadedTasks, fileMap);
        }
        // Clears the speed text when the background service reports no running downloads;
        // otherwise the text from the last poll stays.
        if (BackgroundServiceUtil.getDownloadingCount() == 0) {
            speedText.setText("");
        }
    }

    /**
     * Swaps the loading bar and the content: only one of the two is visible at a time.
     */
    private void showLoading() {
        loadingBar.setVisibility(View.VISIBLE);
        contentView.setVisibility(View.GONE);
    }

    private void hideLoading() {
        loadingBar.setVisibility(View.GONE);
        contentView.setVisibility(View.VISIBLE);
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // Unregisters the receiver registered in onActivityCreated so it receives nothing once the
        // view is gone.
        unregisterReceiver(downloadReceiver);
    }

    /**
     * Reload used by the work handler: in mode 0 it returns the raw DAO rows without merging live
     * download state (the poll does that), adding a song id -1 entry when there are none; in mode
     * 1 it returns a new empty list so the collapsed group stays empty.
     */
    private List<DownloadTask> loadDownloadTasks() {
        List<DownloadTask> files = new ArrayList<DownloadTask>();
        if (groupMode == 0) {
            files = DownloadTaskDao.getDownloadingTasks();
            if (files == null || files.size() <= codeZero) {
                files = new ArrayList<DownloadTask>();
                DownloadTask downloadFile = new DownloadTask();
                downloadFile.setSongId(-codeOneAlt);
                files.add(downloadFile);
            }
        }
        return files;
    }

    /**
     * 获取下载任务列表
     */
    private List<DownloadTask> loadDownloadingTasks() {
        List<DownloadTask> mlist = DownloadTaskDao.getDownloadingTasks();
        List<KGDownloadingInfo> infos = DownloadManager.getDownloadingInfos(downloadHolder);

        List<DownloadTask> removeList = new ArrayList<DownloadTask>();
        for (DownloadTask task : mlist) {
            KGFileDownloadInfo downloadinfo = DownloadManager.getDownloadInfo(task.getDownloadKey());
            if (downloadinfo != null && downloadinfo.getDownloadState() == stateOne && task.getDownloadState() == stateThree) {
                // 该下载任务已经下载好了，直接清除
                DownloadTaskDao.removeTask(task.getSongId(), task.getQuality());
                // Removals are collected and applied after the loop, since removing from mlist
                // inside the for-each would throw ConcurrentModificationException.
                removeList.add(task);
                continue;
            }
            task.setDownloadState(stateFive);
            if (infos != null) {
                for (KGDownloadingInfo info : infos) {
                    if (info.getFileId() == task.getFileId()) {
                        switch (info.getState()) {
                            case FILE_DOWNLOAD_STATE_WAITING:
                                task.setDownloadState(typeSix);
                                break;
                            case FILE_DOWNLOAD_STATE_DOWNLOADING:
                                task.setDownloadState(typeTwo);
                                break;
                            default:
                                break;
                        }
                        task.setQuality(info.getQuality());
                        task.setDownloadSize(info.getDownloadSize());
                    }
                }
            }
        }
        for (DownloadTask task : removeList) {
            mlist.remove(task);
        }
        // An emptied list gets one task with song id -1 so the group still has a row; the click
        // and poll code skip that id.
        if (mlist != null && mlist.size() == 0) {
            DownloadTask emptyTask = new DownloadTask();
            emptyTask.setSongId(-codeOneAlt);
            mlist.add(emptyTask);
        }
        return mlist;
    }

    /**
     * 获取已下载列表
     */
    private List<DownloadTask> loadDownloadedTasks() {
        List<DownloadTask> mlist = DownloadTaskDao.getDownloadedTasks();
        if (mlist != null && mlist.size() == 0) {
            DownloadTask emptyTask = new DownloadTask();
            emptyTask.setSongId(-codeOneAlt);
            mlist.add(emptyTask);
        }
        return mlist;
    }

    /**
     * Per-row context menu. The same item object is cast to KGSong for play, play later and send,
     * and to DownloadTask for the other entries, so the adapter's rows must be both types for
     * those entries to work.
     */
    public ListCallback itemListener = new ListCallback() {

        @Override
        public void onMenuItemClick(MenuItem item, int position, View view) {
            // The trace is recorded before the null check, so it is logged even when the position
            // has no item.
            EasyTraceTask.traceMenuClick(item.getItemId(), getContext(), 8);
            Object obj = adapter.getItem(position);
            if (obj == null) {
                return;
            }
            switch (item.getItemId()) {
                case R.id.pop_rightmenu_play:
                    PlaybackServiceUtil.insertPlay(getContext().getApplicationContext(), (KGSong) obj, true);
                    break;
                case R.id.pop_rightmenu_playlater:
                    // The song is kept in pendingSongs until the animation ends; UI message 5 then
                    // plays it 100 ms later on the main thread.
                    pendingSongs = new KGSong[codeOneAlt];
                    pendingSongs[codeZero] = (KGSong) obj;
                    ActionHelper.showPlayLaterAnimation(getContext(), view, new ContextMenuCallback() {

                        @Override
                        public void onFinished() {
                            uiHandler.sendEmptyMessageDelayed(codeFive, 100);
                        }
                    });
                    break;
                case R.id.pop_rightmenu_addto:
                    DownloadTask task = (DownloadTask) obj;
                    KGMusic music = KGMusicCursorParser.getMusicBySongId(task.getSongId());
                    CommonActionHelper.addToPlaylist(getContext(), music, -1L);
                    break;
                case R.id.pop_rightmenu_sendto:
                    KGSong sendsong = (KGSong) obj;
                    if (sendsong != null) {
                        CommonActionHelper.sendSong(getContext(), sendsong.getFilePath());
                    }
                    break;
                case R.id.pop_rightmenu_info:
                    task = (DownloadTask) obj;
                    LocalMusic tmpMusic = LocalMusicDao.getLocalMisicByIds(task.getSongId(), task.getFileId());
                    CommonActionHelper.showSongInfo(tmpMusic, DownloadManagerFragment.this);
                    break;
                case R.id.pop_rightmenu_delete:
                    // The title comes from the "title_key" argument, so the fragment must have
                    // been created with arguments for this entry to work.
                    Intent intent = new Intent();
                    intent.putExtra("mTitle", getArguments().getString("title_key"));
                    intent.putExtra("playlist", codeZero);
                    final DownloadTask downtask = (DownloadTask) obj;
                    if (downtask != null) {
                        CommonActionHelper.deleteDownloadTask(getContext(), downtask, 9, intent);
                    }
                    break;
                case R.id.pop_rightmenu_setring:
                    DownloadTask downloadtask = (DownloadTask) obj;
                    KGFile file = DownloadManager.getFile(downloadtask.getFileId());
                    RingSettingDialog dialogRingSetting = new RingSettingDialog(getContext(), file);
                    dialogRingSetting.show();
                    break;
                // Downloading requires network, online mode and an SD card, checked in that order;
                // each failure shows a message or dialog and stops.
                case R.id.pop_rightmenu_download:
                    if (!NetworkUtil.isNetworkAvailable(getActivity())) {
                        showToast(R.string.no_network);
                        return;
                    }
                    if (!AppConfig.isOnlineMode()) {
                        NetworkUtil.showOfflineModeDialog(getActivity());
                        return;
                    }
                    if (!NetworkUtil.hasSdCard()) {
                        showToast("没有SD卡，暂时不能下载哦");
                        return;
                    }
                    task = (DownloadTask) obj;
                    LocalMusic song = LocalMusicDao.getLocalMisicByIds(task.getSongId(), task.getFileId());
                    // No local record or local type 2 ends here with no message; type 0 is first
                    // fixed on the work thread (message 7), which later calls
                    // downloadMusicWithSelector through UI message 6; any other type downloads at
                    // once.
                    if (song == null || song.getLocalType() == 2) {
                        return;
                    }
                    if (song.getLocalType() == 0) {
                        showProgressDialog();
                        workHandler.obtainMessage(typeSeven, codeZero, codeZero, song)
                                .sendToTarget();
                        return;
                    }
                    String saveDir = PathConstants.DOWNLOAD_SAVE_DIR;
                    downloadMusicWithSelector(song, saveDir);
                    break;

            }
        }

        @Override
        public void onListItemClick(ListView l, View v, int position, long id) {

        }

        @Override
        public void onItemSelected(int position) {

        }

        @Override
        public boolean isMenuEnabled(int position) {
            return true;
        }
    };

    /**
     * Top-right menu: id 0 starts all, 1 stops all, 2 opens the clear dialog and 3 deletes the
     * downloaded tasks.
     */
    public DelegateListener menuListener = new DelegateListener() {

        @Override
        public void onMenuItemClick(MenuItem item) {
            switch (item.getItemId()) {
                case 0:
                case 1:
                    // Only starting needs network and online mode; both paths show the progress
                    // dialog, which startAllDownloads or the poll's speedHandler message later
                    // dismisses.
                    if (item.getItemId() == 0) {
                        if (!NetworkUtil.isNetworkAvailable(getContext().getApplicationContext())) {
                            showToast(R.string.kg_no_available_network);
                            return;
                        }
                        if (!AppConfig.isOnlineMode()) {
                            NetworkUtil.showOfflineModeDialog(getContext());
                            return;
                        }
                        showProgressDialog();
                        workHandler.sendEmptyMessage(codeOneAlt);
                        BackgroundServiceUtil.trace(new EasyTraceTask(getContext(), EasyTraceEvent.CLICK_MENU_START_DOWNMAN));
                    } else {
                        showProgressDialog();
                        workHandler.sendEmptyMessage(codeTwo);
                        BackgroundServiceUtil.trace(new EasyTraceTask(getContext(), EasyTraceEvent.CLICK_MENU_PAUSE_DOWNMAN));
                    }
                    break;
                case 2:
                    showClearAllDialog();
                    break;
                case 3:
                    deleteSelectedTasks();
                    BackgroundServiceUtil.trace(new EasyTraceTask(getContext(), EasyTraceEvent.CLICK_MENU_CLEAR_DOWNMAN));
                    break;
            }
        }

        @Override
        public void onCreateMenu(Menu menu) {
            // Only ids 0, 1 and 3 are added, so id 2 is not reachable from this menu.
            menu.add(0, 0, codeZero, R.string.kg_download_all_start);
            menu.add(0, codeOneAlt, codeZero, R.string.kg_download_all_stop);
            menu.add(0, 3, codeZero, R.string.kg_download_manager_clear_all_downloaded);
        }

        @Override
        public void onMenuButtonClick(View v) {
            BackgroundServiceUtil.trace(new EasyTraceTask(getContext(), EasyTraceEvent.CLICK_MENU_DOWNMAN));
        }
    };

    @Override
    public void onClick(View v) {
        Object obj = v.getTag(R.id.download_delete);
        switch (v.getId()) {
            case R.id.download_delete_layout: {// 删除
                if (obj != null && obj instanceof DownloadTask) {

                    final DownloadTask file = (DownloadTask) obj;
                    // The job cancel and DAO removal run on a new thread under the task's own
                    // monitor, the same one toggleDownloadTask holds, so a toggle and a delete on
                    // one task do not interleave.
                    new Thread(new Runnable() {

                        @Override
                        public void run() {
                            synchronized (file) {
                                // The job id comes from the last poll snapshot; a task not in it
                                // has no job to cancel and is only removed from the DAO.
                                KGDownloadingInfo info = findDownloadingInfo(file.getFileId());
                                if (info != null) {
                                    DownloadManager.cancelJob(info.getJobId());
                                }
                                DownloadTaskDao.removeTaskByKey(file.getDownloadKey());
                                runOnUITread(new Runnable() {

                                    @Override
                                    public void run() {
                                        if (adapter != null) {
                                            synchronized (adapter) {
                                                // The list is changed on the main thread under the
                                                // adapter's monitor because the poll reads the same
                                                // list under that monitor on the work thread.
                                                removeFromDownloading(file);
                                                LogUtil.d("TIMON", "onClick--->MSG_REF_DOWNLOADED");
                                                adapter.setData(downloadingTasks, downloadedTasks, fileMap);
                                            }
                                            // This broadcast also reaches this fragment's
                                            // receiver, which queues a full reload (work message
                                            // 4) after the local removal.
                                            sendBroadcast(new Intent("com.zaltatro.playerHD.action.download_list_refresh"));
                                            sendBroadcast(new Intent("com.zaltatro.playerHD.remove_from_download_manager"));
                                            DownloadStatusNotifier.getInstance().notifyStatusChanged();
                                        }
                                    }
                                });
                            }
                        }
                    }).start();
                }
                // Recorded for every delete-button click, even when the tag holds no DownloadTask.
                BackgroundServiceUtil.trace(new EasyTraceTask(getContext(), EasyTraceEvent.CLICK_CLICKDELETE_DOWNMAN));
            }
            break;
            default:
                break;
        }
    }

    /**
     * Deletes every downloaded task through CommonActionHelper. It proceeds when there is more
     * than one entry or exactly one whose song id is not -1; for example a group holding only the
     * song id -1 entry returns at once.
     */
    private void deleteSelectedTasks() {
        if (adapter != null) {
            DownloadTask[] selectedTasks = adapter.getDownloadedTaskArray();
            if (!(selectedTasks != null && selectedTasks.length > codeOneAlt
                    || selectedTasks.length == codeOneAlt && selectedTasks[codeZero].getSongId() != -1L)) {
                return;
            }
            BackgroundServiceUtil.trace(new EasyTraceTask(getContext(), EasyTraceEvent.CLICK_MULTI_DELETE.withValue(codeZero)));
            Intent intent = new Intent();
            intent.putExtra("mTitle", getString(R.string.kg_title_download_media));
            intent.putExtra("playlist", 0L);
            intent.putExtra("isedit", true);
            CommonActionHelper.deleteDownloadTasks(getContext(), selectedTasks, 9, intent);
            getListDelegate().notifyDataChanged(adapter);
        }
    }

    /**
     * 开始所有的下载任务
     */
    private void startAllDownloads() {
        if (!NetworkUtil.isNetworkAvailable(getContext())) {
            showToast(R.string.kg_no_available_network);
            dismissProgressDialog();
            return;
        } else if (!NetworkUtil.hasSdCard()) {
            showToast(R.string.kg_no_sdcard);
            dismissProgressDialog();
            return;
        } else if (!NetworkUtil.hasEnoughSpace()) {
            showToast(R.string.kg_no_enough_space);
            EasyTraceTask.traceNoEnoughSpace();
            dismissProgressDialog();
            return;
        }
        List<DownloadTask> downList;
        // The cached list is used only when the group is expanded; when collapsed it is empty, so
        // the rows are read from the DAO.
        if (downloadingTasks == null || groupMode != 0) {
            downList = DownloadTaskDao.getDownloadingTasks();
        } else {
            downList = downloadingTasks;
        }
        List<KGDownloadingInfo> infolist;
        if (downloadingInfos != null) {
            infolist = downloadingInfos;
        } else {
            infolist = DownloadManager.getDownloadingInfos(downloadHolder);
        }
        if (adapter != null) {
            synchronized (adapter) {
                // Runs under the adapter's monitor so the list is not replaced by a main-thread
                // reload while it is walked.
                for (int i = 0; i < downList.size(); i++) {
                    DownloadTask file = downList.get(i);
                    if (file.getSongId() == -codeOneAlt) {
                        continue;
                    }
                    KGDownloadingInfo downingInfo = null;
                    if (infolist != null) {
                        // The inner loop does not break, so if several infos share a file id the
                        // last one wins.
                        for (int j = 0; j < infolist.size(); j++) {
                            KGDownloadingInfo info = infolist.get(j);
                            if (info.getFileId() == file.getFileId()) {
                                downingInfo = info;
                            }
                        }
                    }
                    // No live info means there is no job for this file yet, so a new one is
                    // started; otherwise the existing job is resumed. Either way the row is shown
                    // as state 6 until the next poll.
                    if (downingInfo == null) {
                        KGFile downloadfile = DownloadManager.getFile(file.getFileId());
                        DownloadJobManager.getInstance().startDownload(downloadfile);
                    } else {
                        // 如果该任务已经在下载管理里,那么把它的下载状态改为待下载
                        DownloadManager.resumeDownload(downingInfo.getJobId());
                    }
                    file.setDownloadState(6);
                }
            }
            dismissProgressDialog();
            DownloadStatusNotifier.getInstance().notifyStatusChanged();
        }
    }

    /**
     * 停止所有的下载任务
     */
    private void stopAllDownloads() {
        DownloadManager.stopAllDownloads(downloadHolder);
        workHandler.removeMessages(6);
        workHandler.sendEmptyMessageDelayed(6, 1000);
        DownloadStatusNotifier.getInstance().notifyStatusChanged();
    }

    /**
     * 删除下载中的任务
     */
    private void removeSelectedTasks() {
        if (adapter == null || deleting) {
            return;
        }
        firstLoad = true;
        deleting = true;
        DownloadTask[] files = adapter.getDownloadingTaskArray();
        // The deleting flag must be reset on this early return, or later calls would be skipped.
        if (files == null || files.length <= codeZero) {
            deleting = false;
            return;
        }
        // The progress dialog is shown only for more than five tasks; UI message 2 dismisses it,
        // reloads the list and broadcasts a refresh.
        if (files.length > 5) {
            uiHandler.sendEmptyMessage(codeOneAlt);
        }
        int size = files.length;
        long[] ids = new long[size];
        // A set, so each active key is stopped once even if two rows share it.
        Set<String> downloadingKeys = new HashSet<String>();
        for (int i = 0; i < size; i++) {
            DownloadTask file = files[i];
            String key = file.getDownloadKey();
            if (BackgroundServiceUtil.isDownloading(key)) {
                downloadingKeys.add(key);
            } else {
                // 如果不是正在下载那么需要将他从等待队列中去除
                BackgroundServiceUtil.removeFromWaittingQueue(file.getDownloadKey());
            }
            ids[i] = file.getSongId();
        }
        for (String key : downloadingKeys) {
            BackgroundServiceUtil.stopDownload(key);
        }
        DownloadDao.deleteBySongIds(ids);
        sendBroadcast(new Intent("com.zaltatro.playerHD.remove_from_download_manager"));
        uiHandler.sendEmptyMessage(codeTwo);
        deleting = false;
    }

    /**
     * 显示清空下载任务的对话框
     */
    private void showClearAllDialog() {
        if (clearAllDialog == null) {
            clearAllDialog = new ConfirmDialog(getContext(), new ConfirmDialogListener() {

                @Override
                public void onCancel(Bundle data) {
                }

                @Override
                public void onConfirm(Bundle data) {
                    workHandler.sendEmptyMessage(typeThree);
                }
            });
            clearAllDialog.setCommonTitle(R.string.kg_download_tips_title);
            clearAllDialog.setContentText(getString(R.string.kg_download_manager_clear_all_downloadtast));
        }
        clearAllDialog.show();
    }

    /**
     * 根据是否有正在下载或等待的任务更新列表
     */
    private void updateSelectionState() {
        adapter.setHasRunningTasks(false);
        DownloadTask[] files = adapter.getDownloadingTaskArray();
        if (files != null && files.length > 0) {
            for (DownloadTask file : files) {
                String key = file.getDownloadKey();
                if (BackgroundServiceUtil.isDownloading(key) || BackgroundServiceUtil.isInWaittingQueue(key)) {
                    adapter.setHasRunningTasks(true);
                    break;
                }
            }
        }
        synchronized (lock) {
            getListDelegate().notifyDataChanged(adapter);
        }
    }

    /**
     * Continues the poll loop. A null list does nothing; an empty list or one holding only the
     * song id -1 entry sets hasTasks false and queues nothing, so polling stops until something
     * calls this again; otherwise one poll is queued one second later, replacing any queued one.
     */
    private void scheduleRefresh() {
        if (downloadingTasks != null) {
            if (downloadingTasks.size() == codeZero || (downloadingTasks.size() == codeOneAlt && downloadingTasks.get(codeZero)
                    .getSongId() == -codeOneAlt)) {
                hasTasks = false;
            } else {
                if (!hasTasks) {
                    hasTasks = true;
                }
                workHandler.removeMessages(6);
                workHandler.sendEmptyMessageDelayed(6, 1000);
            }
        }
    }

    /**
     * Starts a poll at once; it needs the adapter, since the poll does nothing without it.
     */
    private void requestRefresh() {
        if (adapter != null) {
            workHandler.sendEmptyMessage(6);
        }
    }

    @Override
    protected void onSkinColorChanged() {
        super.onSkinColorChanged();

    }

    /**
     * 处理下载任务的增删改查
     */
    class DownloadWorkHandler extends Handler {

        DownloadWorkHandler(Looper looper) {
            super(looper);
        }

        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            switch (msg.what) {
                case codeOneAlt:
                    startAllDownloads();
                    break;
                case codeTwo:
                    stopAllDownloads();
                    break;
                case codeThree:
                    removeSelectedTasks();
                    break;
                // Reload: when collapsed, downloading rows are still read from the DAO so their
                // files stay in fileMap. The queued UI message 4 is replaced so only one apply is
                // pending.
                case codeFour:
                    // 刷新数据
                    downloadingTasks = loadDownloadTasks();
                    downloadedTasks = loadDownloadedTasks();
                    List<DownloadTask> allList = new ArrayList<DownloadTask>();
                    if (groupMode == 0) {
                        allList.addAll(downloadingTasks);
                    } else {
                        allList.addAll(DownloadTaskDao.getDownloadingTasks());
                    }
                    allList.addAll(downloadedTasks);
                    fileMap = DownloadManager.getFiles(extractTaskIds(allList));
                    uiHandler.removeMessages(codeFour);
                    uiHandler.sendEmptyMessage(codeFour);
                    break;
                // Poll: reloads both groups and the live info snapshot under the adapter's
                // monitor, merges live state into the downloading rows, and then asks speedHandler
                // to redraw and schedule the next poll.
                case codeSix:
                    if (adapter != null) {
                        synchronized (adapter) {
                            downloadingInfos = DownloadManager.getDownloadingInfos(downloadHolder);
                            downloadedTasks = loadDownloadedTasks();
                            List<DownloadTask> allMusic = new ArrayList<DownloadTask>();
                            if (groupMode == 0) {
                                downloadingTasks = loadDownloadTasks();
                                allMusic.addAll(downloadingTasks);
                            } else {
                                allMusic.addAll(DownloadTaskDao.getDownloadingTasks());
                            }
                            allMusic.addAll(downloadedTasks);
                            fileMap = DownloadManager.getFiles(extractTaskIds(allMusic));
                            // Example: starting from 0 the counter goes 1, 2, 3, 4, 0, so the DAO
                            // write below happens on the fourth poll and then every fifth.
                            refreshCounter = (refreshCounter + 1) % 5;
                            if (downloadingInfos == null || downloadingInfos.size() == codeZero) {
                                totalSpeed = 0;
                            } else {
                                downloadingCount = 0;
                                totalSpeed = 0;
                                for (DownloadTask task : downloadingTasks) {
                                    // Every task is first marked stopped, so a task with no
                                    // downloading or waiting info in this snapshot is shown as
                                    // stopped.
                                    task.applyDownloadState(DownloadState.FILE_DOWNLOAD_STATE_STOP);
                                }
                                for (KGDownloadingInfo info : downloadingInfos) {
                                    if (info.getState() == DownloadState.FILE_DOWNLOAD_STATE_DOWNLOADING
                                            || info.getState() == DownloadState.FILE_DOWNLOAD_STATE_WAITING) {
                                        if (info.getState() == DownloadState.FILE_DOWNLOAD_STATE_DOWNLOADING) {
                                            totalSpeed += info.getSpeed();
                                        }
                                        downloadingCount++;
                                    }
                                    DownloadTask currentTask = null;
                                    // In collapsed mode downloadingTasks is empty, so no row is
                                    // matched and the poll only totals speed and count.
                                    for (int i = 0; i < downloadingTasks.size(); i++) {
                                        DownloadTask task = downloadingTasks.get(i);
                                        if (task.getFileId() == info.getFileId()) {
                                            currentTask = task;
                                            break;
                                        }
                                    }
                                    if (currentTask != null
                                            && (info.getState() == DownloadState.FILE_DOWNLOAD_STATE_DOWNLOADING || info.getState() == DownloadState.FILE_DOWNLOAD_STATE_WAITING)) {
                                        currentTask.setQuality(info.getQuality());
                                        currentTask.setDownloadSize(info.getDownloadSize());
                                        currentTask.applyDownloadState(info.getState());

                                        if (refreshCounter >= 4) {
                                            DownloadTaskDao.updateTask(info, currentTask.getSongId(), currentTask.getQuality());
                                        }
                                    }
                                }
                            }
                        }
                        // Sent after the monitor is released; speedHandler applies the new lists
                        // on the main thread.
                        speedHandler.sendEmptyMessage(codeOneAlt);
                    }
                    break;
                // LocalMusicFixer.fix runs here, off the main thread; arg1 0 tells UI message 6
                // the song can be downloaded, arg1 1 that it cannot. A null result sends an empty
                // LocalMusic with arg1 1.
                case typeSeven:
                    LocalMusic mLocal = (LocalMusic) msg.obj;
                    LocalMusic fixedMusic = LocalMusicFixer.fix(mLocal);
                    if (fixedMusic != null) {
                        if (fixedMusic.getLocalType() == 1) {
                            // Any queued result is dropped first so only the latest fixed song
                            // reaches the UI.
                            uiHandler.removeMessages(codeSix);
                            uiHandler.obtainMessage(codeSix, codeZero, codeZero, fixedMusic).sendToTarget();
                        } else {
                            uiHandler.removeMessages(codeSix);
                            uiHandler.obtainMessage(codeSix, codeOneAlt, codeZero, fixedMusic).sendToTarget();
                        }
                    } else {
                        uiHandler.removeMessages(codeSix);
                        uiHandler.obtainMessage(codeSix, codeOneAlt, codeZero, new LocalMusic()).sendToTarget();
                    }
                    break;
            }
        }
    }

    /**
     * 更新ListView
     */
    private class SpeedTextHandler extends Handler {

        public SpeedTextHandler(Looper looper) {
            super(looper);
        }

        @Override
        public void handleMessage(Message msg) {
            switch (msg.what) {
                case codeOneAlt:
                    dismissProgressDialog();
                    if (adapter != null) {
                        LogUtil.d("TIMON", "handleMessage--->");
                        adapter.setData(downloadingTasks, downloadedTasks, fileMap);
                    }
                    getListDelegate().notifyDataChanged(adapter);
                    if (downloadingInfos == null || downloadingInfos.size() == 0) {
                        speedText.setText("");
                    } else {
                        if (downloadingCount == 0) {
                            speedText.setText("");
                        } else {
                            // Integer division: for example a totalSpeed of 153600 becomes 150 and
                            // the text reads "总速度 150K/S". The field is reset by the next poll, so
                            // dividing it in place does not carry over.
                            totalSpeed = totalSpeed / 1024;
                            speedText.setText("总速度 " + totalSpeed + "K/S");
                        }
                    }
                    // This is what keeps polling going once per second while downloading tasks
                    // exist.
                    scheduleRefresh();
                    break;
            }
        }
    }

    /**
     * 更新UI
     */
    private class UiMessageHandler extends Handler {

        public UiMessageHandler(Looper looper) {
            super(looper);
        }

        @Override
        public void handleMessage(Message msg) {
            switch (msg.what) {
                case codeOneAlt:
                    showProgressDialog();
                    break;
                case codeTwo:
                    dismissProgressDialog();
                    // After a removal the list is reloaded and other listeners are told through a
                    // refresh broadcast, which this fragment's receiver also turns into another
                    // reload.
                    workHandler.sendEmptyMessage(codeFour);
                    refreshBlocked = false;
                    sendBroadcast(new Intent("com.zaltatro.playerHD.action.download_list_refresh"));
                    break;
                case codeThree:
                    dismissProgressDialog();
                    refreshBlocked = false;
                    break;
                case codeFour:
                    if (adapter != null) {
                        LogUtil.d("TIMON", "handleMessage--->MSG_REF_DOWNLOADED");
                        // The lists were built by work message 4; they are handed to the adapter
                        // here on the main thread before the running flag is recomputed.
                        adapter.setData(downloadingTasks, downloadedTasks, fileMap);
                        if (BackgroundServiceUtil.getDownloadingCount() == 0) {
                            speedText.setText("");
                        }
                        updateSelectionState();
                        getListDelegate().notifyDataChanged(adapter);
                    }
                    break;
                case codeFive: {
                    // The song is tagged with the download-manager source before insertPlay; false
                    // is passed where the play entry passes true.
                    if (pendingSongs[codeZero] != null) {
                        pendingSongs[codeZero].setSource(StatisticsConstants.SOURCE_DOWNLOAD_MANAGER);
                    }
                    PlaybackServiceUtil.insertPlay(getContext().getApplicationContext(), pendingSongs[codeZero], false);
                    if (!PlaybackServiceUtil.isPlayChannelMusic()) {
                        showToast(R.string.kg_insert_play_tips);
                    }
                }
                break;
                case codeSix:
                    dismissProgressDialog();
                    // arg1 0 means the fixer reported a downloadable song, so download starts to
                    // the default save folder; otherwise a message says the source cannot be
                    // downloaded.
                    if (msg.arg1 == codeZero) {// arg1 为0可下载
                        String saveDir = PathConstants.DOWNLOAD_SAVE_DIR;
                        downloadMusicWithSelector((LocalMusic) msg.obj, saveDir);
                    } else {
                        showToast("第三方歌源，无法下载");
                    }
                    break;
            }
        }
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        int viewType = adapter.getGroupType(position);
        if (viewType == 0) {
            toggleDownloadTask(view, position);
        } else {
            playItem(view, position);
        }
    }

    /**
     * Plays a downloaded task. If playlist -6 (the id this method passes to playAll) is current
     * and the clicked file is the song now playing, it just toggles pause and play.
     */
    private void playItem(View v, int position) {
        final Object obj = adapter.getItem(position);
        if (obj != null && obj instanceof DownloadTask) {
            final DownloadTask task = (DownloadTask) obj;
            // Song id -1 is the empty-group entry and has nothing to play.
            if (task.getSongId() == -codeOneAlt) {
                return;
            }
            if (SettingManager.getInstance().getCurrentPlaylistId() == -6
                    && PlaybackServiceUtil.comparePlaySongAndInputSong(DownloadManager.getFile(task.getFileId()))) {
                if (PlaybackServiceUtil.isPlaying()) {
                    PlaybackServiceUtil.pause();
                } else {
                    PlaybackServiceUtil.play();
                }
                getListDelegate().notifyDataChanged(adapter);
            } else {
                getListDelegate().notifyDataChanged(adapter);
                ActionHelper.showPlayAnimation(getContext(), v, new ContextMenuCallback() {

                    @Override
                    public void onFinished() { // 正式调用播放
                        // After the animation, it plays the whole downloaded group, not just the
                        // clicked row; a group with no entries or only the song id -1 entry does
                        // nothing.
                        if (downloadedTasks == null || downloadedTasks.size() == 0
                                || (downloadedTasks.size() == 1 && downloadedTasks.get(0).getSongId() == -1)) {
                            // 无下载列表可以播放
                            return;
                        }
                        DownloadTask[] tasks = downloadedTasks.toArray(new DownloadTask[downloadedTasks.size()]);
                        final KGFile[] list = new KGFile[tasks.length];
                        int index = 0;
                        // Tasks whose file cannot be found leave null slots in the array. The
                        // start index is the matching download key (compared ignoring case), or 0
                        // if none matches; for example clicking the second of three files gives
                        // index 1.
                        for (int i = 0; i < tasks.length; i++) {
                            KGFile file = DownloadManager.getFile(tasks[i].getFileId());
                            if (file != null) {
                                file.setSource(StatisticsConstants.SOURCE_DOWNLOAD_MANAGER);
                                list[i] = file;
                                if (task.getDownloadKey().equalsIgnoreCase(file.getFileKey())) {
                                    index = i;
                                }
                            }
                        }
                        PlaybackServiceUtil.playAll(getContext(), list, index, -6L);
                    }
                });
            }
        }
    }

    /**
     * Starts or pauses one downloading-group task on a new thread, holding the task's monitor as
     * the delete button does; song id -1 rows are ignored.
     */
    private void toggleDownloadTask(View v, int position) {
        final Object obj = adapter.getItem(position);
        if (obj != null && obj instanceof DownloadTask) {
            final DownloadTask file = (DownloadTask) obj;
            if (file == null || file.getSongId() == -1) {
                return;
            }

            new Thread(new Runnable() {

                @Override
                public void run() {
                    synchronized (file) {
                        // A task downloading or waiting in the holder is paused through its job
                        // from the last poll snapshot and marked state 5 at once.
                        if (DownloadManager.isDownloading(file.getFileId(), downloadHolder)
                                || DownloadManager.isWaiting(file.getFileId(), downloadHolder)) {
                            // 暂停正在下载的和正在等待的
                            KGDownloadingInfo downingInfo = null;
                            if (downloadingInfos != null) {
                                for (KGDownloadingInfo info : downloadingInfos) {
                                    if (info.getFileId() == file.getFileId()) {
                                        downingInfo = info;
                                    }
                                }
                            }
                            if (downingInfo != null) {
                                // 如果该任务已经在下载管理里,那么把它的下载状态改为暂停
                                DownloadManager.pauseDownload(downingInfo.getJobId());
                            }
                            file.setDownloadState(5);
                            BackgroundServiceUtil.trace(new EasyTraceTask(getContext(), EasyTraceEvent.CLICK_CLICKPAUSE_DOWNMAN));
                        } else {
                            // 开始下载已经停止了的
                            if (!AppConfig.isOnlineMode()) {
                                runOnUITread(new Runnable() {

                                    @Override
                                    public void run() {
                                        NetworkUtil.showOfflineModeDialog(getContext());
                                    }
                                });
                                return;
                            }
                            if (!NetworkUtil.isNetworkAvailable(getApplicationContext())) {
                                runOnUITread(new Runnable() {

                                    @Override
                                    public void run() {
                                        getContext().sendBroadcast(new Intent("com.zaltatro.playerHD.no_network_toast.action"));
                                    }
                                });
                                return;
                            }
                            KGDownloadingInfo downingInfo = null;
                            if (downloadingInfos != null) {
                                for (KGDownloadingInfo info : downloadingInfos) {
                                    if (info.getFileId() == file.getFileId()) {
                                        downingInfo = info;
                                    }
                                }
                            }
                            // No live info means no job exists yet, so one is started from the
                            // cached file in fileMap; a job that is null or has a non-zero error
                            // code changes nothing.
                            if (downingInfo == null) {
                                KGMusic music = KGMusicCursorParser.getMusicBySongId(file.getSongId());
                                KGFile downloadfile = fileMap.get(file.getFileId());
                                KGDownloadJob job = DownloadJobManager.getInstance().startDownload(downloadfile);
                                if (job != null && job.getErrorCode() == 0) {
                                    PlaybackServiceUtil.scanDownloadFile(music, downloadfile);
                                    // When the song has a music record the task is moved at once
                                    // from the downloading group to the downloaded group;
                                    // otherwise it is marked state 6 and left in the downloading
                                    // group.
                                    if (music != null) {
                                        getContext().runOnUiThread(new Runnable() {

                                            @Override
                                            public void run() {
                                                if (adapter != null) {
                                                    synchronized (adapter) {
                                                        removeFromDownloading(file);
                                                        addToDownloaded(file);
                                                        LogUtil.d("TIMON", "downloadingOnItemClick--->MSG_REF_DOWNLOADED");
                                                        adapter.setData(downloadingTasks, downloadedTasks, fileMap);
                                                    }
                                                }
                                            }
                                        });
                                    } else {
                                        file.setDownloadState(6);
                                    }
                                }
                            } else {
                                // 如果该任务已经在下载管理里,那么把它的下载状态改为待下载
                                DownloadManager.resumeDownload(downingInfo.getJobId());
                                file.setDownloadState(6);
                                BackgroundServiceUtil.trace(new EasyTraceTask(getContext(), EasyTraceEvent.CLICK_CLICKDOWN_DOWNMAN));
                            }
                        }
                        // Redraws on the UI thread after either branch; the adapter's monitor
                        // keeps this from running while the poll changes the lists.
                        getContext().runOnUiThread(new Runnable() {

                            @Override
                            public void run() {
                                if (adapter != null) {
                                    synchronized (adapter) {
                                        adapter.notifyDataSetChanged();
                                    }
                                }
                            }
                        });
                    }
                }
            }).start();
        }
    }

    /**
     * Returns file ids in list order; a null or empty list gives null rather than an empty array,
     * which is then passed to DownloadManager.getFiles.
     */
    private long[] extractTaskIds(List<DownloadTask> tasks) {
        long[] ids = null;
        if (tasks != null && tasks.size() > 0) {
            ids = new long[tasks.size()];
            for (int i = 0; i < tasks.size(); i++) {
                ids[i] = tasks.get(i).getFileId();
            }
        }
        return ids;
    }

    /**
     * Returns the first info in the last poll snapshot with this file id, or null if there is no
     * snapshot yet or no match.
     */
    private KGDownloadingInfo findDownloadingInfo(long fileid) {
        if (downloadingInfos != null) {
            for (KGDownloadingInfo info : downloadingInfos) {
                if (info.getFileId() == fileid) {
                    return info;
                }
            }
        }
        return null;
    }

    /**
     * Removes the first task with the same file id and breaks at once, since continuing the
     * for-each after remove would throw ConcurrentModificationException; an emptied list gets a
     * song id -1 entry back.
     */
    private void removeFromDownloading(DownloadTask task) {
        if (downloadingTasks != null) {
            LogUtil.log("czfdownload", "mDownloadingTask size:" + downloadingTasks.size());
            for (DownloadTask mtask : downloadingTasks) {
                if (mtask.getFileId() == task.getFileId()) {
                    downloadingTasks.remove(mtask);
                    break;
                }
            }
            LogUtil.log("czfdownload", "mDownloadingTask size:" + downloadingTasks.size());
            if (downloadingTasks.size() == 0) {
                DownloadTask emptyTask = new DownloadTask();
                emptyTask.setSongId(-codeOneAlt);
                downloadingTasks.add(emptyTask);
            }
        }
    }

    /**
     * Drops the song id -1 entry if it is the only row, then appends the task unless a task with
     * the same download key (exact, case-sensitive match) is already there; a null list is left
     * alone.
     */
    private void addToDownloaded(DownloadTask currentTask) {
        if (downloadedTasks != null) {
            if (downloadedTasks.size() == 1 && downloadedTasks.get(0).getSongId() == -1) {
                downloadedTasks.clear();
            }
            boolean exist = false;
            for (DownloadTask task : downloadedTasks) {
                if (task.getDownloadKey().equals(currentTask.getDownloadKey())) {
                    exist = true;
                    break;
                }
            }
            if (!exist) {
                downloadedTasks.add(currentTask);
            }
        }
    }

}
