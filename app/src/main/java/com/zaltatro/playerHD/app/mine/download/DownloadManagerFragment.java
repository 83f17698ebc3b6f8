/*
 * Shows the user's downloading and downloaded songs, lets them start, pause, delete and play them,
 * and keeps progress and total speed on screen while jobs run. Task rows come from
 * DownloadTaskDao, live job state comes from DownloadManager's downloading infos for
 * downloadHolder, and file details come from a fileMap keyed by file id; the fragment holds all
 * three and hands them to a DownloadListAdapter. Work is split between onBackProcessHandleMessage
 * for queries and job control, onUIHandleMessage for view updates, speedHandler for the speed
 * line, a cached executor, and a new thread for each row action. While real downloading rows
 * exist, the MSG_DOWNLOAD_SELECTED round and updateEditState schedule each other about once a
 * second, and onDestroyView breaks that loop. Broadcasts from the rest of the app trigger reloads
 * or repaints.
 */
package com.zaltatro.playerHD.app.mine.download;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.os.Handler;
import android.os.HandlerThread;
import android.os.Message;
import androidx.fragment.app.Fragment;
import android.view.LayoutInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.zaltatro.android.app.config.AppConfig;
import com.zaltatro.android.app.dialog.base.BaseDialog;
import com.zaltatro.android.app.dialog.confirmdialog.ConfirmDialog;
import com.zaltatro.android.app.dialog.ring.RingSettingDialog;
import com.zaltatro.android.common.entity.DownloadTask;
import com.zaltatro.android.common.entity.KGMusic;
import com.zaltatro.android.common.entity.KGSong;
import com.zaltatro.android.common.entity.LocalMusic;
import com.zaltatro.android.common.helper.ActionHelper;
import com.zaltatro.android.common.helper.CommonActionHelper;
import com.zaltatro.android.common.helper.ListAdapterFactory;
import com.zaltatro.android.download.DownloadJobManager;
import com.zaltatro.android.download.DownloadStatusNotifier;
import com.zaltatro.android.download.PinnedHeaderListView;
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
import com.zaltatro.playerHD.base.frame.base.fragment.PadDelegateFragment;
import com.zaltatro.playerHD.base.frame.base.fragment.ListDelegate;
import com.zaltatro.playerHD.base.frame.base.fragment.event.StartFragmentEvent;
import com.zaltatro.playerHD.base.frame.tab.TabType;

import de.greenrobot.event.EventBus;

import java.util.ArrayList;
import java.util.Hashtable;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

public class DownloadManagerFragment extends PadDelegateFragment implements View.OnClickListener, AdapterView.OnItemClickListener {

    // 客户端中的 downloadHolder
    public static final FileHolder downloadHolder = new FileHolder(FileHolderType.FILE_HOLDER_TYPE_DOWNLOAD.getId(), FileHolderType.FILE_HOLDER_TYPE_DOWNLOAD.getName());

    /**
     * In-memory rows of the downloading group. An empty result is replaced by one placeholder task
     * whose song id is -1, but the list is left empty while the group is collapsed.
     */
    private List<DownloadTask> downloadingTasks;
    /**
     * Rows of the downloaded group. When the DAO returns an empty list it gets the same song id -1
     * placeholder, so the adapter always has a row for the group.
     */
    private List<DownloadTask> downloadedTasks;
    /**
     * File details keyed by file id. It is rebuilt from DownloadManager.getFiles on every load and
     * polling round, patched in place by the rename broadcast, and read by toggleDownloadItem to
     * start new jobs.
     */
    private Map<Long, KGFile> fileMap;
    /**
     * Latest snapshot of live jobs under downloadHolder, replaced on each polling round.
     * findDownloadingInfo, downloadAllTasks and toggleDownloadItem match rows against it by file
     * id, so it can be up to one round old.
     */
    private List<KGDownloadingInfo> downloadingInfos;

    private DownloadListAdapter adapter;
    private PinnedHeaderListView listView;
    private TextView speedText;
    private HandlerThread handlerThread;

    private View loadingView;
    private View contentView;

    private ConfirmDialog confirmDialog;

    /**
     * Holds the single song picked through "play later" until the delayed MSG_INSERT_PLAY message
     * inserts it into the queue.
     */
    private KGSong[] playSongs;

    /**
     * Runs loadData and the requery after an add_to_download_manager broadcast off the UI thread;
     * the cached pool creates threads as needed and reuses idle ones.
     */
    private ExecutorService executor = Executors.newCachedThreadPool();

    /**
     * While true, the receiver ignores download_list_refresh broadcasts. The UI handler sets it
     * back to false when a pause-all or a delete finishes.
     */
    private boolean refreshing;

    /**
     * Each lock guards only the read or swap of one list reference through its getter and setter.
     * Changes to the contents of the lists are instead made while holding the adapter's monitor,
     * in the paths that need them.
     */
    private final byte[] lockDownloading = new byte[1];
    private final byte[] lockDownloaded = new byte[1];
    private final byte[] lockInfos = new byte[1];

    private LinearLayout headLayout;
    private ImageView arrowIcon;
    private int groupExpandState = 0; // 0展开|1收缩
    private final int ACTION_START_ALL = 1;
    private final int ACTION_NONE = 0;

    public DownloadManagerFragment() {
        // The thread is created here and again for each new view. It is started in onCreateView
        // and quit in onDestroyView.
        handlerThread = new HandlerThread("getDownloadInfoInitializeThread");
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // A Thread can be started only once; calling start again throws
        // IllegalThreadStateException. So if the field holds a thread from an earlier view that
        // already ran, a fresh one replaces it before start.
        if (handlerThread.getState() != Thread.State.NEW) {
            handlerThread = new HandlerThread("getDownloadInfoInitializeThread");
        }
        handlerThread.start();

        View view = inflater.inflate(R.layout.kg_mine_pad_download_layout, container, false);
        return view;
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        // initViews reads the list view from the list delegate that is enabled here, so the
        // delegates have to be set up first.
        setupDelegates();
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
        // The receiver stays registered until onDestroyView; its handler decides, per action,
        // between a full reload, a repaint or a pause-all.
        registerReceiver(receiver, filter);

        // showLoading uses loadingView and contentView, which initViews looks up, so it has to
        // come after it. The loading bar stays until loadData reaches the UI thread and calls
        // hideLoading.
        showLoading();

        // UnicomHelper.checkUnicom is posted to the work looper instead of running inline in this
        // lifecycle callback.
        UnicomHelper.runOnLooper(getWorkLooper(), new Runnable() {
            @Override
            public void run() {
                UnicomHelper.checkUnicom(DownloadManagerFragment.this);
            }
        });
        // Called directly so the first data load starts once views, delegates and the receiver are
        // all in place.
        onFragmentFirstStart();
    }

    @Override
    public void onFragmentFirstStart() {
        super.onFragmentFirstStart();
        // initViews hid the header; it is shown again here when the first load begins.
        headLayout.setVisibility(View.VISIBLE);
        // loadData runs database and file-manager queries, so it goes to the executor, and it
        // posts its view work back with runOnUITread.
        executor.execute(new Runnable() {
            @Override
            public void run() {
                loadData();
            }
        });
    }

    private void setupDelegates() {
        // itemClickListener supplies the context-menu actions for rows; plain row taps go through
        // onItemClick, which loadData wires later.
        enableListDelegate(itemClickListener);
        enableSongSourceDelegate();
        initDelegates();
    }

    private void initViews() {
        {
            final View driverView = findViewById(R.id.list_view_download_driver);
            driverView.setVisibility(View.VISIBLE);

            // The delegate's list view has to be a PinnedHeaderListView. loadData later sets its
            // pinned header, its scroll listener and this fragment as its item-click listener.
            listView = (PinnedHeaderListView) getListDelegate().getListView();

            headLayout = (LinearLayout) findViewById(R.id.downloading_head_layout);
            speedText = (TextView) findViewById(R.id.downloading_speed_text);

            arrowIcon = (ImageView) findViewById(R.id.group_arrow);
            arrowIcon.setImageResource(R.drawable.kg_group_arrow_down);

            loadingView = findViewById(R.id.loading_bar);
            contentView = findViewById(R.id.content);

            headLayout.setVisibility(View.GONE);

            // Tapping the downloading header toggles the group between expanded (0) and collapsed
            // (1), and the arrow icon follows the state.
            headLayout.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    // Collapsing clears the shared list in place under the adapter's monitor
                    // instead of replacing it. From then on, polling rounds leave it unbuilt, and
                    // updateEditState sees an empty list and schedules no further
                    // MSG_DOWNLOAD_SELECTED round.
                    if (groupExpandState == 0) {
                        groupExpandState = 1;
                        driverView.setVisibility(View.VISIBLE);
                        synchronized (adapter) {
                            if (getDownloadingTasks() != null) {
                                getDownloadingTasks().clear();
                            }
                        }
                        adapter.collapseDownloading();
                        arrowIcon.setImageResource(R.drawable.kg_group_arrow_up);
                    } else {
                        // Expanding does not rebuild anything here. MSG_QUERY_DOWNLOADING queries
                        // the rows on the back-process handler, and MSG_SET_DOWNLOADING_UPDATE
                        // then installs them, turns the arrow back down and restarts polling.
                        groupExpandState = 0;
                        driverView.setVisibility(View.VISIBLE);
                        sendHandler(getBackProcessHandler(), MSG_QUERY_DOWNLOADING);
                    }
                }
            });
        }

        {

            // All three bar buttons share buttonClickListener, which dispatches on the view id.
            findViewById(R.id.kg_mine_download_btn_start_all).setOnClickListener(buttonClickListener);
            findViewById(R.id.kg_mine_download_btn_stop_all).setOnClickListener(buttonClickListener);
            findViewById(R.id.kg_mine_download_btn_clear_history).setOnClickListener(buttonClickListener);
        }
    }

    private void setDownloadingTasks(List<DownloadTask> downloadingTask) {
        synchronized (lockDownloading) {
            downloadingTasks = downloadingTask;
        }
    }

    private List<DownloadTask> getDownloadingTasks() {
        synchronized (lockDownloading) {
            return downloadingTasks;
        }
    }

    private void setDownloadedTasks(List<DownloadTask> downloadedTask) {
        synchronized (lockDownloaded) {
            downloadedTasks = downloadedTask;
        }
    }

    private List<DownloadTask> getDownloadedTasks() {
        synchronized (lockDownloaded) {
            return downloadedTasks;
        }
    }

    private void setDownloadingInfos(List<KGDownloadingInfo> downloadingInfos) {
        synchronized (lockInfos) {
            this.downloadingInfos = downloadingInfos;
        }
    }

    private List<KGDownloadingInfo> getDownloadingInfos() {
        synchronized (lockInfos) {
            return downloadingInfos;
        }
    }

    /**
     * Builds both row lists, then a fileMap covering every file id in them, and then moves to the
     * UI thread. The first call creates the adapter and wires the list; later calls only push new
     * data into the existing adapter.
     */
    private void loadData() {
        List<DownloadTask> downloadingTask = queryDownloadingTasks();
        setDownloadingTasks(downloadingTask);
        List<DownloadTask> downloadedTask = queryDownloadedTasks();
        setDownloadedTasks(downloadedTask);
        List<DownloadTask> allList = new ArrayList<DownloadTask>();
        allList.addAll(getDownloadingTasks());
        allList.addAll(getDownloadedTasks());
        // Placeholder rows are part of allList, so their file id is passed to getFiles too.
        fileMap = DownloadManager.getFiles(toFileIds(allList));
        runOnUITread(new Runnable() {
            @Override
            public void run() {
                // adapter stays null until this branch runs. Until then, the back-process paths,
                // requestSpeedUpdate and speedHandler that check for an adapter do nothing.
                if (adapter == null) {
                    adapter = new DownloadListAdapter(DownloadManagerFragment.this, getDownloadingTasks(), getDownloadedTasks(), fileMap, getListDelegate().getListHelper(), DownloadManagerFragment.this, ListAdapterFactory.create(getHostContext()));
                    getListDelegate().setAdapter(adapter);
                    listView.setOnScrollListener(adapter);
                    // The pinned header uses the downloaded-group item layout, so the header that
                    // sticks while scrolling looks like that group's heading.
                    View view = getLayoutInflater((Bundle) null).inflate(R.layout.kg_downloaded_group_item, listView, false);
                    listView.setPinnedHeaderView(view);

                    listView.setOnItemClickListener(DownloadManagerFragment.this);
                } else {
                    adapter.setData(getDownloadingTasks(), getDownloadedTasks(), fileMap);
                }
                // With nothing downloading, any speed text left from an earlier run is cleared.
                if (BackgroundServiceUtil.getDownloadingCount() == 0) {
                    speedText.setText("");
                }

                getListDelegate().notifyAdapter(adapter);
                hideLoading();

                // Starts the first polling round now that an adapter exists; before this point
                // requestSpeedUpdate would send nothing.
                requestSpeedUpdate();
            }
        });
    }

    private void showLoading() {
        loadingView.setVisibility(View.VISIBLE);
        contentView.setVisibility(View.GONE);
    }

    private void hideLoading() {
        loadingView.setVisibility(View.GONE);
        contentView.setVisibility(View.VISIBLE);
    }

    @Override
    public void onDestroyView() {
        // Pending speed messages and the next polling round are removed first. Otherwise
        // speedHandler and MSG_DOWNLOAD_SELECTED would keep rescheduling each other and keep
        // touching speedText after the view is gone.
        speedHandler.removeCallbacksAndMessages(null);
        getBackProcessHandler().removeMessages(MSG_DOWNLOAD_SELECTED);
        super.onDestroyView();
        // Nulling the field after unregistering keeps a repeated onDestroyView from unregistering
        // the same receiver twice.
        if (receiver != null) {
            unregisterReceiver(receiver);
            receiver = null;
        }
        // quit lets the thread's looper end. This thread cannot be restarted, so onCreateView
        // creates a new one for the next view.
        if (handlerThread != null && handlerThread.isAlive()) {
            handlerThread.quit();
        }
    }

    /**
     * UI half of the message protocol. MSG_REFRESH, MSG_PAUSE_ALL, MSG_DELETE_SELECTED and
     * MSG_RELOAD are also handled by onBackProcessHandleMessage, and each side reacts in its own
     * way.
     */
    @Override
    public void onUIHandleMessage(Message msg) {
        switch (msg.what) {
            // Only the progress dialog opens here; the back-process MSG_REFRESH does the start-all
            // work.
            case MSG_REFRESH:
                showProgressDialog();
                break;
            case MSG_PAUSE_ALL:
                dismissProgressDialog();
                refreshing = false;
                // This broadcast also reaches this fragment's own receiver. Because refreshing is
                // false again, it triggers a full MSG_RELOAD.
                sendBroadcast(new Intent("com.zaltatro.playerHD.action.download_list_refresh"));
                break;
            case MSG_DELETE_SELECTED:
                dismissProgressDialog();
                refreshing = false;
                break;
            case MSG_RELOAD:
                if (adapter != null) {
                    LogUtil.debug("KAEL", "handleMessage--->MSG_REF_DOWNLOADED");
                    if (BackgroundServiceUtil.getDownloadingCount() == 0) {
                        //当正在在下载的歌曲数为0时，清空顶部的速度显示
                        speedText.setText("");
                    }
                    // The back-process MSG_RELOAD has already replaced both lists and fileMap. The
                    // follow-up MSG_REFRESH_DOWNLOADED carries no obj, so it only repaints.
                    adapter.refreshData(getDownloadingTasks(), getDownloadedTasks(), fileMap, false);
                    sendHandler(getUIHandler(), MSG_REFRESH_DOWNLOADED);
                }
                break;
            case MSG_INSERT_PLAY:
                // playSongs was filled by the play-later menu action. The song is tagged with the
                // download source before it is inserted into the queue.
                if (playSongs[0] != null) {
                    playSongs[0].setSource(StatisticsConstants.SOURCE_DOWNLOAD);
                }
                PlaybackServiceUtil.insertPlay(getHostContext().getApplicationContext(), playSongs[0], false);
                // The tip toast is skipped while channel music is playing.
                if (!PlaybackServiceUtil.isPlayChannelMusic())
                    showToast(R.string.kg_insert_play_tips);
                break;
            case MSG_LOAD_LOCAL:
                dismissProgressDialog();
                // arg1 is 0 only when MSG_GROUP_TOGGLE got back a song with source type 1; that
                // song is downloaded into the standard download directory. Any other outcome shows
                // a toast instead.
                if (msg.arg1 == 0) {
                    String saveDir = PathConstants.DOWNLOAD_DIR;
                    downloadMusicWithSelector((LocalMusic) msg.obj, saveDir);
                } else {
                    showToast("第三方歌源，无法下载");
                }
                break;
            case MSG_REFRESH_DOWNLOADED:
                getListDelegate().notifyAdapter(adapter);
                // obj is optional. Only a Boolean true hides the loading view and starts polling;
                // a message without obj just repaints.
                boolean isFirstStart = false;
                if (msg.obj != null && (msg.obj instanceof Boolean)) {
                    isFirstStart = (boolean) ((Boolean) msg.obj);
                }
                if (isFirstStart) {
                    hideLoading();
                    requestSpeedUpdate();
                }
                break;
            case MSG_SET_DOWNLOADING:
                // Result of the requery after an add_to_download_manager broadcast. Only the
                // reference is swapped, and updateEditState restarts polling if the new list has
                // real rows.
                setDownloadingTasks((List<DownloadTask>) msg.obj);
                updateEditState();
                break;
            case MSG_SET_DOWNLOADING_UPDATE:
                // Reply to MSG_QUERY_DOWNLOADING after the header is expanded again. A null result
                // leaves the list, the arrow and the scroll position as they were.
                if (msg.obj != null) {
                    setDownloadingTasks((List<DownloadTask>) msg.obj);
                    adapter.setDownloadingTasks(getDownloadingTasks());
                    arrowIcon.setImageResource(R.drawable.kg_group_arrow_down);
                    listView.setSelection(0);
                    updateEditState();
                }
                break;
            default:
                break;
        }
    }

    /**
     * Returns the rows the downloading group should hold after a reload, without merging live job
     * state as buildDownloadingTasks does. Collapsed gives an empty list; expanded with no DAO
     * rows gives a single song id -1 placeholder.
     */
    private List<DownloadTask> loadDisplayedTasks() {
        List<DownloadTask> files = new ArrayList();
        if (groupExpandState == 0) {
            files = DownloadTaskDao.queryDownloadingTasks();

            if (files == null || files.size() <= 0) {
                files = new ArrayList<DownloadTask>();
                DownloadTask downloadFile = new DownloadTask();
                downloadFile.setSongId(-1L);
                files.add(downloadFile);
            }
        }
        return files;
    }

    /**
     * 查询正在下载列表
     */
    private List<DownloadTask> queryDownloadingTasks() {
        // Passing null makes buildDownloadingTasks fetch a fresh job snapshot itself.
        return buildDownloadingTasks(null);
    }

    /**
     * 构建正在下载列表,或者从下载数据库里获取下载缓存文件,或者通过 downloadingInfos 更新缓存数据
     */
    private List<DownloadTask> buildDownloadingTasks(List<KGDownloadingInfo> infos) {
        //正在下载的文件
        if (infos == null) {
            // Callers on the polling round pass the snapshot they just stored, so rows and speed
            // come from the same data.
            infos = DownloadManager.getDownloadingInfos(downloadHolder);
        }
        // Merges DAO rows with live jobs: it drops and deletes rows whose download has completed,
        // copies sizes and states from matching jobs, and puts a placeholder in an empty result.
        List<DownloadTask> mlist = DownloadTaskDao.queryDownloadingTasks();

        int i;

        // Indexing jobs by file id lets each row find its job in one lookup. Null entries are
        // skipped, and when two jobs share a file id the later one wins.
        Map<Long, KGDownloadingInfo> map = new Hashtable<Long, KGDownloadingInfo>();
        for (i = 0; i < infos.size(); i++) {
            KGDownloadingInfo downloadingInfo = infos.get(i);
            if (downloadingInfo != null) {
                map.put(downloadingInfo.getFileId(), downloadingInfo);
            }
        }

        List<DownloadTask> removeList = new ArrayList<DownloadTask>();
        // The list is walked backwards, and removals wait until after the loop, so indexes stay
        // valid while the rows are visited.
        for (i = mlist.size() - 1; i >= 0; i--) {
            DownloadTask task = mlist.get(i);
            KGDownloadingInfo info = map.get(task.getFileId());
            // The file manager's download record of the task (by its key, the newest one).
            KGFileDownloadInfo downloadinfo = DownloadManager.getDownloadInfo(task.getDownloadKey());
            // A row counts as complete only when the file manager's record has state 1 and the row
            // itself has state 3. Such rows are deleted from the DAO and dropped from the result,
            // even if a live job still matches. For example, a record of 1 with a row of 2 keeps
            // the row.
            boolean finished = downloadinfo != null && downloadinfo.getDownloadState() == 1 && task.getDownloadState() == 3;
            // Every row is first reset to 5, the value toggleDownloadItem also sets after pausing.
            // Rows with no live job, or with a job in another state, keep that value.
            task.setDownloadState(5);
            if (finished) {
                DownloadTaskDao.deleteBySong(task.getSongId(), task.getQuality());
                removeList.add(task);
            } else if (info != null) {
                task.setFileSize(info.getFileSize());
                task.setDownloadSize(info.getDownloadedSize());
                // Only WAITING (6) and DOWNLOADING (2) change the state. For other job states the
                // sizes are still copied, but the state stays at 5.
                switch (info.getState()) {
                    case FILE_DOWNLOAD_STATE_WAITING:
                        task.setDownloadState(6);
                        break;
                    case FILE_DOWNLOAD_STATE_DOWNLOADING:
                        task.setDownloadState(2);
                        break;
                    default:
                        break;
                }
            }
        }

        // Finished rows are removed by identity after the scan, because removing during the
        // backwards walk would shift the rows not yet visited.
        for (DownloadTask task : removeList) {
            mlist.remove(task);
        }
        // An empty result gets the song id -1 placeholder so the group still has a row to show.
        if (mlist != null && mlist.size() == 0) {
            DownloadTask downloadFile = new DownloadTask();
            downloadFile.setSongId(-1L);
            mlist.add(downloadFile);
        }
        return mlist;
    }


    /**
     * Applies the same placeholder rule as buildDownloadingTasks. A null DAO result is returned as
     * null.
     */
    private List<DownloadTask> queryDownloadedTasks() {
        List<DownloadTask> mlist = DownloadTaskDao.queryDownloadedTasks();
        if (mlist != null && mlist.size() == 0) {
            DownloadTask downloadFile = new DownloadTask();
            downloadFile.setSongId(-1L);
            mlist.add(downloadFile);
        }
        return mlist;
    }

    /**
     * Returns null, not an empty array, for a null or empty list. Placeholder rows contribute
     * their file id like any other row.
     */
    private long[] toFileIds(List<DownloadTask> tasks) {
        long[] fileIds = null;
        if (tasks != null && tasks.size() > 0) {
            fileIds = new long[tasks.size()];
            for (int i = 0; i < tasks.size(); i++) {
                fileIds[i] = tasks.get(i).getFileId();
            }
        }
        return fileIds;
    }

    /**
     * Linear search of the latest snapshot. It returns the first job with the file id, or null
     * before any snapshot exists or when no job matches.
     */
    private KGDownloadingInfo findDownloadingInfo(long fileid) {
        if (getDownloadingInfos() != null) {
            for (KGDownloadingInfo info : getDownloadingInfos()) {
                if (info.getFileId() == fileid) {
                    return info;
                }
            }
        }
        return null;
    }

    /**
     * Removes the first row with the same file id. Callers hold the adapter's monitor, so a
     * polling round cannot swap or rebuild the list during the change.
     */
    private void removeDownloadingTask(DownloadTask task) {
        if (getDownloadingTasks() != null) {
            LogUtil.info("qrsdownload", "mDownloadingTask size:" + downloadingTasks.size());
            DownloadTask mtask;
            // The loop breaks right after remove, so the iterator is never advanced over the
            // changed list; advancing it would throw ConcurrentModificationException.
            for (Iterator iterator = getDownloadingTasks().iterator(); iterator.hasNext(); ) {
                mtask = (DownloadTask) iterator.next();
                if (mtask.getFileId() == task.getFileId()) {
                    getDownloadingTasks().remove(mtask);
                    break;
                }
            }
            LogUtil.info("qrsdownload", "mDownloadingTask size:" + getDownloadingTasks().size());
            // When the last real row goes, the placeholder is put back so the group keeps a row.
            if (getDownloadingTasks().size() == 0) {
                DownloadTask downloadFile = new DownloadTask();
                downloadFile.setSongId(-1L);
                getDownloadingTasks().add(downloadFile);
            }
        }
    }

    /**
     * Appends a task to the downloaded group unless a row with the same download key is already
     * there. Example: [placeholder] becomes [] and then [task]; [A] with a task whose key equals
     * A's stays [A].
     */
    private void addDownloadedTask(DownloadTask currentTask) {
        if (getDownloadedTasks() != null) {
            // A lone placeholder is dropped first so it never sits next to a real row.
            if (getDownloadedTasks().size() == 1 && getDownloadedTasks().get(0).getSongId() == -1L) {
                getDownloadedTasks().clear();
            }
            // The do-while ends in one of two ways: it appends the task when the iterator runs
            // out, or it leaves quietly when a key matches.
            Iterator iterator = getDownloadedTasks().iterator();

            DownloadTask task;
            do {
                if (!iterator.hasNext()) {
                    getDownloadedTasks().add(currentTask);
                    return;
                }
                task = (DownloadTask) iterator.next();
            } while (!task.getDownloadKey().equals(currentTask.getDownloadKey()));
        }
    }

    /**
     * Handles the per-row delete buttons. Each button carries its DownloadTask under the
     * download_delete tag; clicks on any other view id are ignored.
     */
    @Override
    public void onClick(View v) {
        Object obj = v.getTag(R.id.download_delete);
        switch (v.getId()) {
            case R.id.download_delete_layout:
                if (obj != null && obj instanceof DownloadTask) {
                    DownloadTask file = (DownloadTask) obj;
                    // The job cancel and the DAO delete run on a new thread. Locking on the task
                    // object serialises them with toggleDownloadItem for the same row.
                    new Thread(new Runnable() {
                        @Override
                        public void run() {
                            synchronized (file) {
                                KGDownloadingInfo info = findDownloadingInfo(file.getFileId());
                                if (info != null) {
                                    // A job is cancelled only if it appears in the latest
                                    // snapshot; the DAO row is deleted by download key either way.
                                    DownloadManager.cancelJob(info.getJobId());
                                }
                                DownloadTaskDao.deleteByKey(file.getDownloadKey());
                                runOnUiThread(new Runnable() {
                                    @Override
                                    public void run() {
                                        if (adapter != null) {
                                            synchronized (adapter) {
                                                // The list change and the adapter update hold the
                                                // adapter's monitor, which is also held by the
                                                // polling round that rebuilds these lists.
                                                removeDownloadingTask(file);
                                                LogUtil.debug("KAEL", "onClick--->MSG_REF_DOWNLOADED");
                                                adapter.setData(getDownloadingTasks(), getDownloadedTasks(), fileMap);
                                            }
                                            // This fragment's own receiver also gets this
                                            // broadcast and, unless refreshing is set, reloads
                                            // everything. The other two calls tell the rest of the
                                            // app that the task is gone.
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
                // The trace is sent for every click on the delete layout, even when no task was
                // tagged on it.
                BackgroundServiceUtil.trace(new EasyTraceTask(getHostContext(), EasyTraceEvent.CLICK_CLICKDELETE_DOWNMAN));
                break;
            default:
                break;
        }
    }


    @Override
    protected void onSkinColorChanged() {
        super.onSkinColorChanged();
    }

    /**
     * Shared message codes. Each handler reads them in its own switch; for example, MSG_REFRESH
     * only opens the dialog on the UI side but starts every job on the back-process side.
     */
    private final int MSG_REFRESH = 1;
    private final int MSG_PAUSE_ALL = 2;
    private final int MSG_DELETE_SELECTED = 3;
    private final int MSG_RELOAD = 4;       //刷新下载任务列表（重新加载数据）
    private final int MSG_INSERT_PLAY = 5;
    private final int MSG_DOWNLOAD_SELECTED = 6;
    private final int MSG_REFRESH_DOWNLOADED = 8;

    private final int MSG_SET_DOWNLOADING = 9;
    private final int MSG_SET_DOWNLOADING_UPDATE = 10;

    /**
     * Counts polling rounds modulo 5 and decides when progress is written back to the DAO.
     */
    private int speedTick = 0;
    /**
     * Sum of getSpeed over jobs that were actively downloading in the last polling round, or 0
     * when there were no jobs. Case 3 of speedHandler turns it into the K/S text.
     */
    private long downloadedBytes = 0;
    /**
     * Number of jobs counted as active in the last round, under the rule in the polling loop. Only
     * its comparison with zero is used, to decide whether to show a speed.
     */
    private int activeCount = 0;

    /**
     * Created with the no-argument constructor, so it handles messages on the looper of the thread
     * that constructs the fragment. Message 1 pushes the rebuilt lists and continues polling;
     * message 3 draws the speed line and reposts itself.
     */
    private final Handler speedHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            switch (msg.what) {
                // Posted at the end of each polling round that found jobs. It closes any progress
                // dialog left by start-all or stop-all, pushes the lists into the adapter, and
                // calls updateEditState, which schedules the next round.
                case 1:
                    dismissProgressDialog();
                    if (adapter != null) {
                        LogUtil.debug("KAEL", "handleMessage--->");
                        adapter.setData(getDownloadingTasks(), getDownloadedTasks(), fileMap);
                    }
                    updateEditState();
                    break;
                case 3:
                    // With no live jobs the text is cleared and the message is not reposted, which
                    // ends the three-second speed cycle.
                    if (getDownloadingInfos() == null || getDownloadingInfos().size() == 0) {
                        speedText.setText("");
                        break;
                    } else {
                        if (activeCount == 0) {
                            speedText.setText("");
                        } else {
                            // The field holds bytes per second from the last round and is divided
                            // into a local for display. For example, 204800 / 1024 gives 200, shown as
                            // 200K/S.
                            long speedKb = (downloadedBytes / 1024L);
                            speedText.setText("总速度 " + speedKb + "K/S");
                        }
                        // Reposts itself every three seconds while jobs exist. The polling round
                        // also removes and resends it whenever a job reports speed.
                        sendEmptyMessageDelayed(3, 3000L);
                        break;
                    }
                default:
                    break;
            }
        }
    };

    long lastSpeedTime = 0;
    private final int SPEED_TICK_CYCLE = 5;

    /**
     * Keeps the polling loop going. Each round ends with speedHandler message 1, which calls back
     * here, so the rounds repeat about once a second. A null list does nothing.
     */
    private void updateEditState() {
        if (getDownloadingTasks() != null) {

            // An empty list, or one holding only the placeholder, has no editable rows, and no
            // further round is scheduled, which stops polling.
            if (getDownloadingTasks().size() == 0 || getDownloadingTasks().size() == 1 && getDownloadingTasks().get(0).getSongId() == -1L) {
                hasEditableItems = false;
            } else {
                if (!hasEditableItems) {
                    hasEditableItems = true;
                }
                // Any real row schedules the next polling round one second later.
                sendHandler(getBackProcessHandler(), MSG_DOWNLOAD_SELECTED, 1000L);
            }
        }
    }

    /**
     * Starts a polling round at once. Before the adapter exists the round would do nothing, so
     * nothing is sent.
     */
    private void requestSpeedUpdate() {
        if (adapter != null) {
            sendHandler(getBackProcessHandler(), MSG_DOWNLOAD_SELECTED);
        }
    }

    /**
     * Maps app-wide broadcasts to work: reloads through the back-process handler, plain repaints,
     * stopping all jobs, patching a renamed song, or requerying the downloading group.
     */
    private BroadcastReceiver receiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            final String action = intent.getAction();
            // Reloads both lists when a download finishes, audio is deleted, or a list refresh
            // arrives while no pause-all or delete is in progress.
            if (("com.zaltatro.playerHD.action.download_list_refresh".equals(action) && !refreshing)
                    || "com.zaltatro.playerHD.delete_audio_over".equals(action)
                    || "com.zaltatro.playerHD.action.ACTION_DOWNLOAD_SONG_FINISH".equals(action)) {
                sendHandler(getBackProcessHandler(), MSG_RELOAD);
            } else if ("com.zaltatro.playerHD.music.listchanged".equals(action)
                    || "com.zaltatro.playerHD.music.playbackend".equals(action)) {
                // Play-state changes need only a repaint of the existing rows; no data is
                // reloaded.
                LogUtil.debug("KAEL", "onReceive--->LIST_PLAYSTATE_CHANGED");
                getListDelegate().notifyAdapter(adapter);
            } else if ("com.zaltatro.playerHD.action.all_download_stop".equals(action)) {
                // autoRefresh is cleared under speedLock, and stopAllTasks runs one second later
                // on the back-process handler.
                synchronized (speedLock) {
                    autoRefresh = false;
                    sendHandler(getBackProcessHandler(), MSG_PAUSE_ALL, 1000L);
                }
            } else if ("com.zaltatro.playerHD.music.changeto_stopstate".equals(action)) {
                LogUtil.debug("KAEL", "onReceive--->MUSIC_CHANGETO_STOPSTATE");
                getListDelegate().notifyAdapter(adapter);
            } else if ("com.zaltatro.playerHD.song.change.name.success".equals(action)) {
                if (adapter != null) {
                    // fileMap is patched in place, so the new name shows without a reload. An id
                    // with no entry in the map is skipped, but the list still repaints.
                    long id = intent.getLongExtra("_id", Long.MIN_VALUE);
                    String name = intent.getStringExtra("musicname");
                    KGFile file = fileMap.get(id);
                    if (file != null) {
                        file.setMusicName(name);
                    }
                    LogUtil.debug("KAEL", "onReceive--->SONG_CHANGE_NAME_SUCCESS");
                    getListDelegate().notifyAdapter(adapter);
                }
            } else if ("com.zaltatro.playerHD.add_to_download_manager".equals(action)) {
                // Only the downloading group is queried again, off the UI thread;
                // MSG_SET_DOWNLOADING installs the result.
                executor.execute(new Runnable() {
                    @Override
                    public void run() {
                        List<DownloadTask> downloadingTask = queryDownloadingTasks();
                        sendHandler(getUIHandler(), MSG_SET_DOWNLOADING, downloadingTask);
                    }
                });
            }
        }
    };

    private boolean autoRefresh = true;
    private final Object speedLock = new Object();

    /**
     * Back-process half of the message protocol. It runs the start-all, stop-all and delete work,
     * reloads the lists, runs the polling round, prepares menu downloads and requeries the
     * downloading group, then reports to the UI handler.
     */
    @Override
    public void onBackProcessHandleMessage(Message msg) {
        switch (msg.what) {
            case MSG_REFRESH:
                downloadAllTasks();
                break;
            case MSG_PAUSE_ALL:
                stopAllTasks();
                break;
            case MSG_DELETE_SELECTED:
                deleteSelectedTasks();
                break;
            case MSG_RELOAD: {
                // With the group collapsed, loadDisplayedTasks returns an empty list. The DAO's
                // downloading rows are still added to allList, so fileMap covers them for later
                // use.
                setDownloadingTasks(loadDisplayedTasks());
                setDownloadedTasks(queryDownloadedTasks());
                List<DownloadTask> allList = new ArrayList<DownloadTask>();
                if (groupExpandState == 0) {
                    allList.addAll(getDownloadingTasks());
                } else {
                    allList.addAll(DownloadTaskDao.queryDownloadingTasks());
                }
                allList.addAll(getDownloadedTasks());
                fileMap = DownloadManager.getFiles(toFileIds(allList));
                sendHandler(getUIHandler(), MSG_RELOAD);
                break;
            }
            // The polling round. Holding the adapter's monitor, it takes a new job snapshot,
            // reloads downloaded rows, rebuilds downloading rows only while expanded, and
            // refreshes fileMap before working out progress and speed.
            case MSG_DOWNLOAD_SELECTED:
                if (adapter != null) {
                    synchronized (adapter) {
                        setDownloadingInfos(DownloadManager.getDownloadingInfos(downloadHolder));
                        setDownloadedTasks(queryDownloadedTasks());
                        List<DownloadTask> allMusic = new ArrayList<DownloadTask>();
                        if (groupExpandState == 0) {
                            setDownloadingTasks(buildDownloadingTasks(getDownloadingInfos()));
                            allMusic.addAll(getDownloadingTasks());
                        } else {
                            List<DownloadTask> lists = DownloadTaskDao.queryDownloadingTasks();
                            allMusic.addAll(lists);
                        }
                        allMusic.addAll(getDownloadedTasks());
                        fileMap = DownloadManager.getFiles(toFileIds(allMusic));
                        // Every row is set to STOP first. The loop below sets the state again only
                        // for rows with a downloading or waiting job, so rows without one end up
                        // stopped.
                        for (DownloadTask task : getDownloadingTasks()) {
                            task.applyDownloadState(DownloadState.FILE_DOWNLOAD_STATE_STOP);
                        }
                        // 每隔若干轮把下载进度写回数据库
                        speedTick = ((speedTick + 1) % 5);
                        if (getDownloadingInfos() != null && getDownloadingInfos().size() != 0) {
                            // Both totals restart at zero each round and are only recomputed when
                            // the snapshot has jobs.
                            activeCount = 0;
                            long roundBytes = 0;
                            boolean hasUpdateSpeed = false;
                            for (int j = 0; j < getDownloadingInfos().size(); j++) {
                                KGDownloadingInfo info = getDownloadingInfos().get(j);
                                if (info.getSpeed() > 0 && info.getState() == DownloadState.FILE_DOWNLOAD_STATE_DOWNLOADING) {
                                    roundBytes += info.getSpeed();
                                    // A round with an active job cancels any pending case-3
                                    // message after the loop and posts a fresh one. The three-second display
                                    // cycle then restarts from this round instead of stacking up.
                                    hasUpdateSpeed = true;
                                }
                                // A downloading job counts only while activeCount is at most 1; a
                                // waiting job always counts. Example: DOWNLOADING, DOWNLOADING,
                                // DOWNLOADING, WAITING give 1, 2, 2 and then 3.
                                if ((activeCount <= 1 && (info.getState() == DownloadState.FILE_DOWNLOAD_STATE_DOWNLOADING)) || (info.getState() == DownloadState.FILE_DOWNLOAD_STATE_WAITING)) {
                                    activeCount++;
                                }
                                DownloadTask currentTask = null;
                                // Rows are matched to the job by file id, and the first match
                                // wins. A job with no row still adds to the speed total and to
                                // activeCount.
                                for (int i = 0; i < getDownloadingTasks().size(); i++) {
                                    DownloadTask task = getDownloadingTasks().get(i);
                                    if (task.getFileId() == info.getFileId()) {
                                        currentTask = task;
                                        break;
                                    }
                                }
                                if (currentTask != null && (info.getState() == DownloadState.FILE_DOWNLOAD_STATE_DOWNLOADING || info.getState() == DownloadState.FILE_DOWNLOAD_STATE_WAITING)) {
                                    currentTask.setFileSize(info.getFileSize());
                                    currentTask.setDownloadSize(info.getDownloadedSize());
                                    currentTask.applyDownloadState(info.getState());
                                    // From a tick of 0 the sequence is 1, 2, 3, 4, 0, 1, and so
                                    // on. So progress is written to the DAO on the fourth round
                                    // and on every fifth round after that, not every second.
                                    if (speedTick >= 4) {
                                        DownloadTaskDao.updateProgress(info, currentTask.getSongId(), currentTask.getQuality());
                                    }
                                }
                            }
                            // Replaces the previous round's total rather than adding to it, so the
                            // display always shows the latest round.
                            downloadedBytes = roundBytes;
                            if (hasUpdateSpeed) {
                                speedHandler.removeMessages(3);
                                speedHandler.sendEmptyMessage(3);
                            }
                            // Message 1 is sent only when jobs exist. A round with an empty
                            // snapshot never reaches updateEditState, so that round ends the
                            // polling chain.
                            speedHandler.sendEmptyMessage(1);
                        } else {
                            // No jobs: the speed resets and case 3 clears the text without
                            // reposting.
                            downloadedBytes = 0;
                            speedHandler.sendEmptyMessage(3);
                        }
                    }
                }
                break;
            case MSG_GROUP_TOGGLE: {
                // Used when a menu download targets a song with source type 0, which has to go
                // through LocalMusicFixer first. arg1 0 tells MSG_LOAD_LOCAL to download the
                // returned song; arg1 1 makes it show a toast.
                LocalMusic mLocal = (LocalMusic) msg.obj;
                LocalMusic fixedMusic = LocalMusicFixer.fix(mLocal);
                if (fixedMusic != null) {
                    if (fixedMusic.getSourceType() == 1) {
                        sendHandler(getUIHandler(), MSG_LOAD_LOCAL, 0, 0, fixedMusic);
                    } else {
                        sendHandler(getUIHandler(), MSG_LOAD_LOCAL, 1, 0, fixedMusic);
                    }
                } else {
                    // A null result is reported as arg1 1 with an empty LocalMusic, so the UI side
                    // shows the toast and never downloads.
                    sendHandler(getUIHandler(), MSG_LOAD_LOCAL, 1, 0, new LocalMusic());
                }
                break;
            }
            case MSG_QUERY_DOWNLOADING: {
                // Runs the full merge with a fresh snapshot; MSG_SET_DOWNLOADING_UPDATE installs
                // the result on the UI side.
                List<DownloadTask> downloadingTask = queryDownloadingTasks();
                sendHandler(getUIHandler(), MSG_SET_DOWNLOADING_UPDATE, downloadingTask);
                break;
            }
            default:
                break;
        }
    }

    /**
     * Starts or resumes every downloading row. Each failed check (network, SD card, free space)
     * shows its own toast and closes the dialog opened by the start-all button.
     */
    private void downloadAllTasks() {
        if (!NetworkUtil.isNetworkAvailable(getHostContext())) {
            showToast(R.string.kg_no_available_network);
            dismissProgressDialog();
        } else if (!NetworkUtil.hasSdCard()) {
            showToast(R.string.kg_no_sdcard);
            dismissProgressDialog();
        } else if (!NetworkUtil.hasEnoughSpace()) {
            showToast(R.string.kg_no_enough_space);
            EasyTraceTask.traceNoSpace();
            dismissProgressDialog();
        } else {
            List<DownloadTask> downList;
            // Expanded uses the in-memory rows. Collapsed reads the DAO instead, because the
            // in-memory list was cleared.
            if (getDownloadingTasks() != null && groupExpandState == 0) {
                downList = getDownloadingTasks();
            } else {
                downList = DownloadTaskDao.queryDownloadingTasks();
            }
            List<KGDownloadingInfo> infolist;
            // Reuses the last snapshot when one exists; otherwise it fetches a new one.
            if (getDownloadingInfos() != null) {
                infolist = getDownloadingInfos();
            } else {
                infolist = DownloadManager.getDownloadingInfos(downloadHolder);
            }
            if (adapter != null) {
                synchronized (adapter) {
                    for (int i = 0; i < downList.size(); i++) {
                        DownloadTask file = downList.get(i);
                        if (file.getSongId() == -1L) {
                            continue;
                        }
                        KGDownloadingInfo downingInfo = null;
                        if (infolist != null) {
                            // The loop does not break, so if several jobs share the file id, the
                            // last one is used.
                            for (int j = 0; j < infolist.size(); j++) {
                                KGDownloadingInfo info = infolist.get(j);
                                if (info.getFileId() == file.getFileId()) {
                                    downingInfo = info;
                                }
                            }
                        }
                        // A row with no live job gets a new job for its DownloadManager file; a
                        // row with a job has that job resumed. Either way the row is marked 6, the
                        // same value the merge gives waiting jobs.
                        if (downingInfo == null) {
                            KGFile downloadfile = DownloadManager.getFile(file.getFileId());
                            DownloadJobManager.getInstance().startDownload(downloadfile);
                        } else {
                            DownloadManager.resumeDownload(downingInfo.getJobId());
                        }
                        file.setDownloadState(6);
                    }
                }
                dismissProgressDialog();
                DownloadStatusNotifier.getInstance().notifyStatusChanged();
            }
        }
    }

    /**
     * Stops every job under downloadHolder. A polling round is scheduled one second later so the
     * rows pick up the new states, and its speedHandler message 1 closes the dialog.
     */
    private void stopAllTasks() {
        DownloadManager.stopAllDownloads(downloadHolder);
        sendHandler(getBackProcessHandler(), MSG_DOWNLOAD_SELECTED, 1000L);
        DownloadStatusNotifier.getInstance().notifyStatusChanged();
    }

    /**
     * Deletes the tasks currently selected in the adapter. It is reached from the confirm
     * listener, which the clear-history dialog uses.
     */
    private void deleteSelectedTasks() {
        if (adapter != null) {
            DownloadTask[] localarray = adapter.getSelectedTasks();
            // Deletion proceeds for more than one selected task, or for exactly one that is not
            // the placeholder.
            if ((localarray != null && localarray.length > 1)
                    || (localarray.length == 1 && localarray[0].getSongId() != -1L)) {
                BackgroundServiceUtil.trace(new EasyTraceTask(getHostContext(), EasyTraceEvent.CLICK_MULTI_DELETE.withIndex(0)));
                Intent intent = new Intent();
                intent.putExtra("mTitle", getString(R.string.kg_title_download_media));
                intent.putExtra("playlist", 0L);
                intent.putExtra("isedit", true);
                CommonActionHelper.deleteDownloadTasks(getActivity(), localarray, 9, intent);
                // The repaint is posted through speedHandler, so notifyAdapter runs on that
                // handler's looper rather than on the calling thread.
                speedHandler.post(new Runnable() {
                    @Override
                    public void run() {
                        getListDelegate().notifyAdapter(adapter);
                    }
                });
            }
        }
    }

    /**
     * Confirming the dialog runs deleteSelectedTasks on the back-process handler; cancelling does
     * nothing.
     */
    private BaseDialog.ConfirmDialogListener confirmDialogListener = new BaseDialog.ConfirmDialogListener() {
        @Override
        public void onConfirm(Bundle bundle) {
            sendHandler(getBackProcessHandler(), MSG_DELETE_SELECTED);
        }

        @Override
        public void onCancel(Bundle bundle) {
        }
    };

    /**
     * An empty downloaded list in the DAO shows a toast and stops here. If the query throws, the
     * exception is printed and the dialog is shown anyway.
     */
    private void confirmClearHistory() {
        try {
            List<DownloadTask> list = DownloadTaskDao.queryDownloadedTasks();
            if (list == null || list.size() == 0) {
                showToast(R.string.kg_download_manager_downloadtast_empty);
                return;
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        // The dialog is built once on first use and then reused, so its title, message and
        // listener are fixed from then on.
        if (confirmDialog == null) {
            confirmDialog = new ConfirmDialog(getActivity(), confirmDialogListener);
            confirmDialog.setCommonTitle(R.string.kg_download_tips_title);
            confirmDialog.setMessage(getString(R.string.kg_download_manager_clear_all_downloadtast));
        }
        confirmDialog.show();
    }

    /**
     * These codes reuse the values of the other message constants. A code means something only in
     * the switch of the handler it is sent to: 6 is MSG_DOWNLOAD_SELECTED on the back-process
     * handler and MSG_LOAD_LOCAL on the UI handler.
     */
    private final int MSG_SHOW_DIALOG = 1;
    private final int MSG_DISMISS_DIALOG = 2;
    private final int MSG_DOWNLOAD_SONG = 3;
    private final int MSG_LOAD_LOCAL = 6;
    private final int MSG_GROUP_TOGGLE = 7;

    /**
     * True while the downloading list has at least one real row; updateEditState keeps it in step.
     */
    private boolean hasEditableItems = false;

    /**
     * Back-process code used when the downloading header is expanded again.
     */
    private final int MSG_QUERY_DOWNLOADING = 100;

    /**
     * Rows of group type 0 go to toggleDownloadItem, and updateEditState then makes sure polling
     * runs; every other row goes to playItem.
     */
    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        if (adapter.getGroupType(position) == 0) {
            toggleDownloadItem(view, position);
            updateEditState();
        } else {
            playItem(view, position);
        }
    }

    private byte[] lockPending = new byte[0];
    private List<Integer> positions = new ArrayList<Integer>();

    /**
     * Non-task items and placeholder rows are ignored.
     */
    private void playItem(View v, int position) {
        Object obj = adapter.getItem(position);
        if (obj == null || !(obj instanceof DownloadTask)) return;
        final DownloadTask task = (DownloadTask) obj;
        if (task.getSongId() != -1L) {
            // When the current list id is -6 and this file is the song already playing, the tap
            // only toggles pause and play. Otherwise the whole downloaded group is played as list
            // -6.
            if (SettingManager.getInstance().getCurrentListId() == -6L && PlaybackServiceUtil.comparePlaySongAndInputSong(DownloadManager.getFile(task.getFileId()))) {
                if (PlaybackServiceUtil.isPlaying()) {
                    PlaybackServiceUtil.pause();
                } else {
                    PlaybackServiceUtil.play();
                }
                getListDelegate().notifyAdapter(adapter);
            } else {
                getListDelegate().notifyAdapter(adapter);
                ActionHelper.runPlayAction(getHostContext(), v, new ActionHelper.ContextMenuCallback() {
                    @Override
                    public void onAction() {
                        // Checked again when the action fires, since the list may have changed
                        // after the tap; an empty group or a lone placeholder plays nothing.
                        if (getDownloadedTasks() == null || getDownloadedTasks().size() == 0 || getDownloadedTasks().size() == 1 && getDownloadedTasks().get(0).getSongId() == -1L) {
                            return;
                        }
                        DownloadTask[] tasks = getDownloadedTasks().toArray(new DownloadTask[getDownloadedTasks().size()]);
                        int index = 0;
                        KGFile[] list = new KGFile[tasks.length];
                        // Example: downloaded A, B, C with B tapped gives index 1. A file missing
                        // from DownloadManager leaves a null slot, and if no key matches, playback
                        // starts at 0.
                        for (int i = 0; i < tasks.length; i++) {
                            KGFile file = DownloadManager.getFile(tasks[i].getFileId());
                            if (file != null) {
                                file.setSource(StatisticsConstants.SOURCE_DOWNLOAD);
                                list[i] = file;
                                // Download keys are compared without case.
                                if (task.getDownloadKey().equalsIgnoreCase(file.getDownloadKey())) {
                                    index = i;
                                }
                            }
                        }
                        PlaybackServiceUtil.playAll(getHostContext(), list, index, -6L);
                    }
                });
            }
        }
    }

    private void toggleDownloadItem(View v, int position) {
        Object obj = adapter.getItem(position);
        if (obj == null || !(obj instanceof DownloadTask)) return;
        final DownloadTask file = (DownloadTask) obj;
        // Pauses a row whose job is downloading or waiting, and otherwise starts or resumes it, on
        // a new thread. The adapter is repainted at the end, except when a network check returns
        // early.
        if (file != null && file.getSongId() != -1L) {
            new Thread(new Runnable() {
                @Override
                public void run() {
                    // This is the same lock the delete button takes, so a pause or start cannot
                    // overlap a delete of the same row.
                    synchronized (file) {
                        // Whether a row is running is asked of DownloadManager directly, but the
                        // job to pause comes from the last snapshot. The row is set to 5 even when
                        // no job is found there.
                        if (DownloadManager.isDownloading(file.getFileId(), downloadHolder) || DownloadManager.isWaiting(file.getFileId(), downloadHolder)) { // 下载状态
                            KGDownloadingInfo downingInfo = null;
                            if (getDownloadingInfos() != null) {
                                for (KGDownloadingInfo info : getDownloadingInfos()) {
                                    if (info.getFileId() == file.getFileId()) {
                                        downingInfo = info;
                                    }
                                }
                            }
                            if (downingInfo != null) {
                                DownloadManager.pauseDownload(downingInfo.getJobId());
                            }
                            file.setDownloadState(5);
                            BackgroundServiceUtil.trace(new EasyTraceTask(getHostContext(), EasyTraceEvent.CLICK_CLICKPAUSE_DOWNMAN));
                        } else {
                            // If network use is not allowed, a dialog is shown; if there is no
                            // connection, a toast broadcast is sent. Both cases return before the
                            // final repaint.
                            if (!AppConfig.isNetworkAllowed()) {
                                runOnUiThread(new Runnable() {
                                    @Override
                                    public void run() {
                                        NetworkUtil.showNetworkRestrictedDialog(getHostContext());
                                    }
                                });
                                return;
                            } else if (!NetworkUtil.isNetworkAvailable(getApplicationContext())) { // 网络未连接
                                runOnUiThread(new Runnable() {
                                    @Override
                                    public void run() {
                                        getHostContext().sendBroadcast(new Intent("com.zaltatro.playerHD.no_network_toast.action"));
                                    }
                                });
                                return;
                            } else {
                                KGDownloadingInfo downingInfo = null;
                                if (getDownloadingInfos() != null) {
                                    for (KGDownloadingInfo info : getDownloadingInfos()) {
                                        if (info.getFileId() == file.getFileId()) {
                                            downingInfo = info;
                                        }
                                    }
                                }
                                // A row with no live job gets a new job from fileMap's entry. On
                                // errorCode 0 the file is scanned; if the song has a KGMusic
                                // record, the row moves to the downloaded group at once, and
                                // otherwise it is marked 6.
                                if (downingInfo == null) {
                                    KGMusic music = KGMusicCursorParser.queryMusic(file.getSongId());
                                    KGFile downloadfile = fileMap.get(file.getFileId());
                                    KGDownloadJob job = DownloadJobManager.getInstance().startDownload(downloadfile);
                                    if (job != null && job.getErrorCode() == 0) {
                                        PlaybackServiceUtil.scanDownloadFile(music, downloadfile);
                                        if (music != null) {
                                            runOnUiThread(new Runnable() {
                                                @Override
                                                public void run() {
                                                    if (adapter != null) {
                                                        synchronized (adapter) {
                                                            removeDownloadingTask(file);
                                                            addDownloadedTask(file);
                                                            LogUtil.debug("KAEL", "downloadingOnItemClick--->MSG_REF_DOWNLOADED");
                                                            adapter.setData(getDownloadingTasks(), getDownloadedTasks(), fileMap);
                                                        }
                                                    }
                                                }
                                            });
                                        } else {
                                            file.setDownloadState(6);
                                        }
                                    }
                                } else {
                                    // An existing job is resumed, and the row is marked 6 until
                                    // the next polling round reads the real state.
                                    DownloadManager.resumeDownload(downingInfo.getJobId());
                                    file.setDownloadState(6);
                                    BackgroundServiceUtil.trace(new EasyTraceTask(getHostContext(), EasyTraceEvent.CLICK_CLICKDOWN_DOWNMAN));
                                }
                            }
                        }
                        // Final repaint on the UI thread so the row shows its new state before the
                        // next round.
                        runOnUiThread(new Runnable() {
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
     * Context-menu actions for rows. Taps are handled by onItemClick instead, and the menu is
     * enabled for every position.
     */
    public ListDelegate.ListActionCallback itemClickListener = new ListDelegate.ListActionCallback() {

        @Override
        public void onListItemClick(ListView parent, View view, int position, long id) {
        }

        @Override
        public boolean isMenuEnabled(int position) {
            return true;
        }

        @Override
        public void onItemSelected(int position) {

        }

        @Override
        public void onMenuItemClick(MenuItem item, int position, View v) {
            // Every menu choice is traced with index 8 before it is handled.
            EasyTraceTask.traceMenuItem(item.getItemId(), getHostContext(), 8);
            Object obj = adapter.getItem(position);
            if (obj != null) {
                switch (item.getItemId()) {
                    case R.id.pop_rightmenu_sendto: {
                        // Send-to, play-later and play cast the row to KGSong, while the other
                        // actions cast it to DownloadTask.
                        KGSong sendsong = (KGSong) obj;
                        if (sendsong != null)
                            CommonActionHelper.sendFile(getHostContext(), sendsong.getFilePath());
                        break;
                    }
                    case R.id.pop_rightmenu_addto: {
                        DownloadTask task = (DownloadTask) obj;
                        KGMusic music = KGMusicCursorParser.queryMusic(task.getSongId());
                        CommonActionHelper.addToPlaylist(getActivity(), music, -1L);
                        break;
                    }
                    case R.id.pop_rightmenu_playlater:
                        // The chosen song is kept in playSongs until MSG_INSERT_PLAY runs, 100 ms
                        // after the play-later action fires.
                        playSongs = new KGSong[1];
                        playSongs[0] = (KGSong) obj;
                        ActionHelper.runPlayLaterAction(getHostContext(), v, new ActionHelper.ContextMenuCallback() {

                            @Override
                            public void onAction() {
                                sendHandler(getUIHandler(), MSG_INSERT_PLAY, 100L);
                            }
                        });
                        break;
                    case R.id.pop_rightmenu_download: {
                        // The checks run in order: connectivity, permission to use the network,
                        // then an SD card. The first failure ends the action.
                        if (!NetworkUtil.isNetworkAvailable(getActivity())) {
                            showToast(R.string.no_network);
                            break;
                        }
                        if (!AppConfig.isNetworkAllowed()) {
                            NetworkUtil.showNetworkRestrictedDialog(getActivity());
                            break;
                        }
                        if (!NetworkUtil.hasSdCard()) {
                            showToast("没有SD卡，暂时不能下载哦");
                            break;
                        }
                        DownloadTask task = (DownloadTask) obj;
                        LocalMusic song = LocalMusicDao.getLocalMisicByIds(task.getSongId(), task.getFileId());
                        if (song != null) {
                            // Source type 2 is skipped. Type 0 goes to the back-process handler
                            // behind a progress dialog first; any other type downloads straight
                            // into the download directory.
                            if (song.getSourceType() != 2) {
                                if (song.getSourceType() == 0) {
                                    showProgressDialog();
                                    sendHandler(getBackProcessHandler(), MSG_GROUP_TOGGLE, 0, 0, song);
                                } else {
                                    String saveDir = PathConstants.DOWNLOAD_DIR;
                                    downloadMusicWithSelector(song, saveDir);
                                }
                            }
                        }
                        break;
                    }
                    case R.id.pop_rightmenu_setring: {
                        DownloadTask task = (DownloadTask) obj;
                        KGFile file = DownloadManager.getFile(task.getFileId());
                        RingSettingDialog dialogRingSetting = new RingSettingDialog(getActivity(), file);
                        dialogRingSetting.show();
                        break;
                    }
                    case R.id.pop_rightmenu_info: {
                        DownloadTask task = (DownloadTask) obj;
                        KGFile file = DownloadManager.getFile(task.getFileId());
                        if (file != null) {
                            CommonActionHelper.showFileInfo(file, DownloadManagerFragment.this);
                        } else {
                            LogUtil.error("DownloadManagerFragment", "找不到已下载的歌曲文件！" + task.getFileId());
                        }
                        break;
                    }
                    case R.id.pop_rightmenu_play: {
                        // Plays the song at once; it passes true where play-later passes false.
                        PlaybackServiceUtil.insertPlay(getHostContext().getApplicationContext(), (KGSong) obj, true);
                        break;
                    }
                    case R.id.pop_rightmenu_delete: {

                        Intent intent = new Intent();
                        // The single-row delete uses the same request code 9 as the bulk delete,
                        // with the fragment's identifier as the title extra.
                        intent.putExtra("mTitle", getIdentifier());
                        intent.putExtra("playlist", 0);
                        DownloadTask downtask = (DownloadTask) obj;
                        if (downtask != null) {
                            CommonActionHelper.deleteDownloadTask(getActivity(), downtask, 9, intent);
                        }
                        break;
                    }
                    default:
                        break;
                }
            }
        }
    };

    /**
     * Buttons for clearing history, stopping all and starting all. The progress dialogs opened
     * here are closed by the handlers that finish the work.
     */
    private View.OnClickListener buttonClickListener = new View.OnClickListener() {

        @Override
        public void onClick(View v) {
            switch (v.getId()) {
                case R.id.kg_mine_download_btn_clear_history:
                    confirmClearHistory();
                    break;
                case R.id.kg_mine_download_btn_stop_all:
                    // The dialog is closed by speedHandler message 1 after the round that
                    // stopAllTasks schedules.
                    showProgressDialog();
                    sendHandler(getBackProcessHandler(), MSG_PAUSE_ALL);
                    BackgroundServiceUtil.trace(new EasyTraceTask(getHostContext(), EasyTraceEvent.CLICK_MENU_PAUSE_DOWNMAN));
                    break;
                case R.id.kg_mine_download_btn_start_all:
                    // Connectivity and permission are checked before the dialog opens;
                    // downloadAllTasks repeats the connectivity check together with the storage
                    // checks.
                    if (!NetworkUtil.isNetworkAvailable(getHostContext().getApplicationContext())) {
                        showToast(R.string.kg_no_available_network);
                        break;
                    }
                    if (!AppConfig.isNetworkAllowed()) {
                        NetworkUtil.showNetworkRestrictedDialog(getHostContext());
                        break;
                    }
                    showProgressDialog();
                    sendHandler(getBackProcessHandler(), MSG_REFRESH);
                    BackgroundServiceUtil.trace(new EasyTraceTask(getHostContext(), EasyTraceEvent.CLICK_MENU_START_DOWNMAN));
                    break;
                default:
                    break;
            }
        }
    };

    /**
     * Reads the NavTabItemType argument, defaulting to the Mine tab when the argument or the whole
     * arguments bundle is missing.
     */
    private TabType getNavTab() {
        return getArguments() != null ? TabType.fromValue(getArguments().getInt("NavTabItemType", TabType.Mine.getValue())) : TabType.Mine;
    }

    /**
     * Posts a StartFragmentEvent tagged with the navigation tab on the default EventBus instead of
     * starting the fragment here. Without arguments the request is dropped.
     */
    @Override
    public void startFragment(Class<? extends Fragment> fragmentClass, Bundle arguments) {
        if (getArguments() != null) {
            EventBus.getDefault().post(new StartFragmentEvent(getNavTab(), fragmentClass, arguments));
        }
    }

    /**
     * Inside a parent fragment the request goes through that parent, so the result is delivered to
     * the parent's onActivityResult.
     */
    @Override
    public void startActivityForResult(Intent intent, int requestCode) {
        if (getParentFragment() != null) {
            getParentFragment().startActivityForResult(intent, requestCode);
        } else {
            super.startActivityForResult(intent, requestCode);
        }
    }
}
