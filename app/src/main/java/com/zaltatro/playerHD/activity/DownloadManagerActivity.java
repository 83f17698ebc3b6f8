/*
 * Lists download records and downloaded songs in a two-group expandable list and drives single and
 * batch download actions on them. On creation it loads the groups from PlaylistDao and builds the
 * adapter over them. It then registers a broadcast receiver for list and download events and a
 * listener on DownloadService, and sizes the list. A tap on a record switches its download between
 * running, queued and idle, and a tap on a finished song plays, pauses or animates. The header
 * start button posts message 1 or 2, chosen by its label, to a handler on a background looper.
 * Batch loops report progress through messageHandler, and list changes end in resizeListView,
 * which switches the list between full and content height.
 */
package com.zaltatro.playerHD.activity;

import android.app.Dialog;
import android.app.ProgressDialog;
import android.content.BroadcastReceiver;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.os.Handler;
import android.os.Parcelable;
import android.text.TextUtils;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseExpandableListAdapter;
import android.widget.ExpandableListView;
import android.widget.ImageView;
import android.widget.TextView;

import com.amazon.android.Kiwi;
import com.zaltatro.framework.download.DownloadListener;
import com.zaltatro.framework.download.DownloadManager;
import com.zaltatro.framework.download.SongDownloadHelper;
import com.zaltatro.framework.statistics.easytrace.task.EasyTraceTask;
import com.zaltatro.downloader.DownloadInfo;
import com.zaltatro.playerHD.KugouApplicationHD;
import com.zaltatro.playerHD.R;
import com.zaltatro.playerHD.adapter.DownloadExpandAdapter;
import com.zaltatro.playerHD.adapter.ItemMenuListener;
import com.zaltatro.playerHD.db.PlaylistDao;
import com.zaltatro.android.common.entity.KGSong;
import com.zaltatro.playerHD.service.DownloadService;
import com.zaltatro.playerHD.utils.AnimationHelper;
import com.zaltatro.playerHD.utils.AppSettings;
import com.zaltatro.playerHD.utils.PlayerUtils;
import com.zaltatro.playerHD.widget.HeaderScrollListener;
import com.zaltatro.playerHD.widget.PinnedHeaderExpandableListView;

import java.util.ArrayList;
import java.util.HashSet;
import java.util.Iterator;
import java.util.List;
import java.util.Set;

/**
 * 下载管理
 */
public class DownloadManagerActivity extends BaseCommonTitleBarActivity implements
    View.OnClickListener, ExpandableListView.OnChildClickListener,
    ItemMenuListener {

    DownloadExpandAdapter adapter;
    PinnedHeaderExpandableListView listView;
    /**
     * Holds the two group titles, not records; loadGroups fills it from groupTitles.
     */
    private List downloadingItems = new ArrayList();
    /**
     * Holds one child list per group: index 0 the download records, index 1 the downloaded songs,
     * newest first.
     */
    private List finishedItems = new ArrayList();
    private final String[] groupTitles = new String[] { "下载中", "已下载" };
    private BroadcastReceiver stateReceiver = new DownloadStateReceiver(this);
    private DownloadListener downloadListener = new DownloadManagerListener(this);

    private DownloadManager downloader;
    private View musicNoteView;
    /**
     * Set while cancelAllDownloads runs, so a second call returns at once instead of deleting
     * twice.
     */
    private boolean refreshing;
    /**
     * True only while a start-all or pause-all loop is running.
     */
    boolean batchRunning;
    int longClickPosition;
    ProgressDialog progressDialog;

    Handler refreshHandler = new DownloadManagerHandler(this);

    private HeaderScrollListener scrollListener = new DownloadHeaderScrollListener(this);
    /**
     * A batch with more than this many records, that is six or more, shows the progress message;
     * five or fewer do not.
     */
    private final int batchThreshold = 5;
    /**
     * Reset to true by each start-all and cancel-all; pause-all shows its progress message only
     * while it is true.
     */
    boolean showBatchHint = true;
    private final int groupDownloading = 0x00000001;
    private final int groupFinished = 0x00000002;
    Object lock = new Object();

    final private int msgShowProgress = 0x00000001;
    final private int msgHideProgress = 0x00000002;
    final private int msgDone = 0x00000003;

    private Handler messageHandler = new DownloadRefreshHandler(this);

    /**
     * Order matters. The layout exists before initListView, and the groups are loaded before the
     * adapter is built over them. controlHandler is created last, and header clicks in onClick
     * post to it.
     */
    protected void onCreateDownloadManagerActivity(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        
        setContentView(R.layout.download_manager_activity);
        initListView();
        setTitleRes(R.string.title_download_media);
        findViewById(R.id.title_bar).setVisibility(View.GONE);

        IntentFilter filter = new IntentFilter();
        filter.addAction("com.kugouhd.android.music.listchanged");
        filter.addAction("com.kugouhd.android.music.playbackend");
        filter.addAction("com.kugouhd.android.scan_over");
        filter.addAction("com.kugouhd.android.remove_audio");
        filter.addAction("com.kugouhd.android.action.download_list_refresh");

        filter.addAction("com.kugouhd.android.song.change.name.success");
        filter.addAction("com.kugouhd.android.delete_audio_over");
        filter.addAction("com.kugouhd.android.action.all_download_stop");
        filter.addAction("com.zaltatro.android.action.screen_changed");
        // Unregistered in onDestroyDownloadManagerActivity, so the receiver lives for the
        // activity's whole life.
        registerReceiver(stateReceiver, filter);

        loadGroups();
        adapter = new DownloadExpandAdapter(this, listView, downloadingItems, finishedItems, this,
            this, this, this, this, createContextMenu());
        listView.setAdapter(adapter);
        listView.setDivider(null);

        downloader = DownloadManager.getInstance();
        // Paired with removeDownloadListener in onDestroyDownloadManagerActivity.
        DownloadService.addDownloadListener(downloadListener);

        showNavigation();
        refreshList();
        controlHandler = new DownloadControlHandler(this, getBackgroundLooper());
    }

    /**
     * Expands only groups that have children, so with no pending downloads only group 1 opens.
     * Each opened group is marked in the adapter with state 1.
     */
    private void showNavigation() {
        if (adapter.getChildrenCount(0) > 0) {
            listView.expandGroup(0);
            adapter.setGroupState(0, 1);
        }
        if (adapter.getChildrenCount(1) > 0) {
            listView.expandGroup(1);
            adapter.setGroupState(1, 1);
        }
    }

    private void initListView() {
        listView = (PinnedHeaderExpandableListView) findViewById(R.id.download_expand_list);
        listView.setHeaderScrollListener(scrollListener);
        listView.setOnChildClickListener(this);
        listView.setOnItemLongClickListener(new DownloadLongClickListener(this));
        // The note view is looked up in the parent activity, so this activity must be hosted
        // inside one; getParent() is null otherwise.
        musicNoteView = getParent().findViewById(R.id.music_note);

    }

    /**
     * Rebuilds both lists in place, so the adapter built over them keeps working on the same list
     * objects.
     */
    final void loadGroups() {
        downloadingItems.clear();
        for (String title : groupTitles) downloadingItems.add(title);
        finishedItems.clear();
        // This order fixes the group index: download records at 0 and finished songs at 1,
        // matching the group checks in onChildClick.
        finishedItems.add(loadDownloadingItems());
        finishedItems.add(loadFinishedItems());
    }

    protected void onDestroyDownloadManagerActivity() {
        super.onDestroy();
        DownloadService.removeDownloadListener(downloadListener);
        unregisterReceiver(stateReceiver);
    }

    private List loadDownloadingItems() {
        ArrayList downloadingList = PlaylistDao.getDownloadingList(this);
        // Copies the DAO result into a new list sized exactly to it.
        List list = new ArrayList(downloadingList.size());
        list.addAll(downloadingList);
        return list;
    }

    private List loadFinishedItems() {
        // Sorted by add_date descending, so the newest download comes first.
        ArrayList finishedList = PlaylistDao.getDownloadedSongs(this, "add_date desc");
        List list = new ArrayList(finishedList.size());
        list.addAll(finishedList);
        return list;
    }

    private Menu createContextMenu() {
        Menu menu = AppSettings.createMenu(this);

        // Only play-later, add-to and delete are added here, on top of whatever
        // AppSettings.createMenu supplies.
        menu.add(0, R.id.pop_rightmenu_playlater, 0, R.string.pop_rightmenu_playlater).setIcon(
            R.drawable.audio_list_item_rightmenu_playlater);
        menu.add(0, R.id.pop_rightmenu_addto, 0, R.string.pop_rightmenu_addto).setIcon(
            R.drawable.audio_list_item_rightmenu_addto);
        menu.add(0, R.id.pop_rightmenu_delete, 0, R.string.pop_rightmenu_delete).setIcon(
            R.drawable.audio_list_item_rightmenu_delete);

        return menu;
    }

    @Override
    public void onMenuItemClick(MenuItem item, int groupPosition, int childPosition, View v) {
        // Each click is traced before it is handled, including ids that no case below matches.
        EasyTraceTask.traceMenuClick(item.getItemId(), this, 0);
        switch (item.getItemId()) {
            case R.id.pop_rightmenu_play:
                PlayerUtils.playSong(getApplicationContext(), (KGSong) adapter.getChild(
                    groupPosition, childPosition), 1);
                break;
            case R.id.pop_rightmenu_playlater:
                KGSong[] songToAdd = new KGSong[] { (KGSong) adapter.getChild(groupPosition,
                    childPosition) };
                AnimationHelper.startPlayLaterAnimation(this,v);
                PlayerUtils.playLater(getApplicationContext(), songToAdd[0],1);
                break;
            case R.id.pop_rightmenu_addto:
                AppSettings.showAddToPlaylist(this, (KGSong) adapter.getChild(groupPosition,
                    childPosition), -1L);
                break;
            case R.id.pop_rightmenu_sendto:
                KGSong send = (KGSong) adapter.getChild(groupPosition,
                    childPosition);
                if (send != null) {
                    String path = send.getFilePath();
                    AppSettings.sendFile(this, path);
                }
                break;
            case R.id.pop_rightmenu_delete: {
                Intent it = new Intent();
                // The delete request carries this screen's title from its own launching Intent and
                // playlist 0; the 9 is passed as is.
                it.putExtra("mTitle", getIntent().getStringExtra("title_key"));
                it.putExtra("playlist", 0);
                AppSettings.deleteSong(this,(KGSong) adapter.getChild(groupPosition,
                    childPosition), 9, it);
            }
                break;
            case R.id.pop_rightmenu_info:
                AppSettings.showSongInfo(this,(KGSong) adapter.getChild(groupPosition,
                    childPosition));
                break;
            case R.id.pop_rightmenu_setring:
                KGSong songInfo = (KGSong) adapter.getChild(groupPosition,
                    childPosition);
                Intent intent = new Intent(this, DialogRingSettingActivity.class);
                intent.putExtra("song", (Parcelable) songInfo);
                startActivity(intent);
                break;
        }
    }

    @Override
    protected boolean hasMenuButton() {
        return false;
    }

    @Override
    public boolean onChildClick(ExpandableListView parent, View v, int groupPosition,
        int childPosition, long id) {
        // 第 1 组：已下载
        if (groupPosition == 1) {
            // Group 1 children are songs. A tap on the current song toggles play and pause; any
            // other song starts an animation whose callback receives the child position.
            KGSong audio = (KGSong) adapter.getChild(groupPosition, childPosition);
            if (PlayerUtils.isCurrentSong(audio)) {
                if (PlayerUtils.isPlaying())
                    PlayerUtils.pause();
                else
                    PlayerUtils.play();
                resizeListView(adapter);
            } else {
                resizeListView(adapter);
                AnimationHelper.startPlayAnimation(this, v, new DownloadChildClickCallback(this,childPosition));
            }
        } else {
            // Group 0 children are download records, identified by getKey().
            DownloadInfo info = (DownloadInfo) adapter.getChild(groupPosition, childPosition);
            if (info != null) {
                String id_sign =info.getKey();
                if (DownloadManager.isSongKey(id_sign)) {
                    // A song key (DownloadManager.buildKey: "hash.ext") locates an existing song.
                    KGSong song = PlaylistDao.findSongByKey(this, id_sign);
                    if (song != null) {
                        // 歌曲已存在：直接标记为下载完成
                        SongDownloadHelper helper = new SongDownloadHelper(this);
                        // The song already exists, so the record is marked done with state 5 and a
                        // downloaded size equal to its file size. It takes the song's path and
                        // name before being saved.
                        info.setState(5);
                        info.setDownloadedSize(info.getFileSize());
                        info.setFilePath(song.getFilePath());
                        info.setFileName(song.getFileName());
                        helper.updateDownloadInfo(info);
                        PlaylistDao.addSongToPlaylist(this, song.getSongId(), 3);
                        // The message drops the extension at the last dot, so "a.b.mp3" shows as
                        // "a.b". An empty name or one with no dot is shown unchanged.
                        String title = info.getFileName();
                        showMessage(getString(R.string.download_exist,
                        		!TextUtils.isEmpty(title) && (title.lastIndexOf(".") != -1) ? 
                            		title.substring(0, title.lastIndexOf(".")) : title));
                        sendBroadcast(new Intent("com.kugouhd.android.action.download_list_refresh"));
                        // Returning here skips the download toggle below.
                        return true;
                    }
                }

                // Three-way toggle: a running download is stopped, a queued one is taken off the
                // queue and the list refreshed, and an idle one is started.
                if (!DownloadService.isDownloading(id_sign)) {
                    if (DownloadService.isWaiting(id_sign)) {
                        DownloadService.removeWaiting(id_sign);
                        refreshList();
                    } else {
                        downloader.download(info, true);
                    }
                } else
                    DownloadService.stopDownload(id_sign);
            }
        }
        return true;
    }

    @Override
    public void onClick(View v) {
        // A delete icon carries its DownloadInfo as a tag. The record is removed from the
        // database, its download is stopped and dequeued, and then both broadcasts are sent.
        if (v instanceof ImageView) {
            Object obj = v.getTag(R.id.download_delete);
            if (obj != null && obj instanceof DownloadInfo) {
                DownloadInfo downloadInfo = (DownloadInfo) obj;
                PlaylistDao.deleteDownloadInfo(getBaseContext(), downloadInfo.getId());
                String id_sign = downloadInfo.getKey();
                DownloadService.stopDownload(id_sign);
                DownloadService.removeWaiting(id_sign);
                sendBroadcast(new Intent("com.kugouhd.android.action.download_list_refresh"));
                sendBroadcast(new Intent("com.kugouhd.android.remove_from_download_manager"));
            }
        }


        // Runs for every click, including a delete icon already handled above.
        switch (v.getId()) {
            case R.id.download_all_start:
                // A forbidden region blocks batch start unless the block is ignored; offline mode
                // is checked next.
                if( KugouApplicationHD.isRegionForbidden 
                         && !KugouApplicationHD.isForbiddenIgnored
                         )
                {
                 startActivity(new Intent(getBaseContext(), ForbiddenActivity.class).putExtra(
                     "forbidden_type", 2));
                 return;
                }
                if (!KugouApplicationHD.isOnlineMode()) {
                    showMessageRes(R.string.offline_tips);
                    return;
                }
            	// The button's label picks the request: message 1 while it reads the start-all
            	// text, message 2 otherwise.
            	String text = (String) ((TextView)v).getText();
            	if (getString(R.string.download_all_start).equals(text)) {
            		controlHandler.sendEmptyMessage(1);
                    break;
            	}
            	controlHandler.sendEmptyMessage(2);
                break;
            case R.id.download_all_delete:
                // Dialog 1 is the cancel-all confirmation built in
                // onCreateDialogDownloadManagerActivity.
                showDialog(1);
                break;
            case R.id.download_edit:
                openEditMode();
                break;
        }
    }

    private void openEditMode() {
        if (adapter == null) return;
        Intent it = new Intent(this, EditModeListActivity.class);
        it.putExtra("mTitle", "下载管理");
        // The shared editSongList is cleared first, so the edit screen sees only this adapter's
        // songs.
        KugouApplicationHD.editSongList.clear();
        KugouApplicationHD.editSongList.addAll(adapter.getSongs());
        it.putExtra("playlist", 0);
        it.putExtra("from_type", 6);
        it.putExtra("source_key", 0);
        startActivity(it);
    }

    DownloadControlHandler controlHandler;

    /**
     * Checks network, storage mount and free space in that order; the first failure shows its
     * message and nothing starts.
     */
    final void startAllDownloads() {
        if (!AppSettings.isNetworkAvailable(this)) {
            showMessageRes(R.string.no_network);
            return;
        }
        if (!AppSettings.isSdcardMounted()) {
            showMessageRes(R.string.no_sdcard);
            return;
        }
        if (!AppSettings.hasEnoughSpace()) {
            showMessageRes(R.string.no_enough_space);
            return;
        }

        showBatchHint = true;
        DownloadInfo[] infos = adapter.getDownloadInfos();
        if (infos == null || infos.length <= 0) return;

        // For example, 6 records show the progress message and 5 do not. msgHideProgress is sent
        // either way, also for small batches.
        if (infos.length > batchThreshold)
            messageHandler.sendEmptyMessage(msgShowProgress);
        batchRunning = true;
        for (int i = 0; i < infos.length; i++) {
            DownloadInfo info = infos[i];
            downloader.download(info, false);
        }
        batchRunning = false;
        messageHandler.sendEmptyMessage(msgHideProgress);
    }

    /**
     * The first pass takes waiting records off the queue and collects running keys into a set, so
     * each key is stopped once even if it repeats. The second pass stops them. No network or
     * storage checks apply here.
     */
    final void pauseAllDownloads() {
        DownloadInfo[] infos = adapter.getDownloadInfos();
        Set notStopInfos = new HashSet();
        if (infos == null || infos.length <= 0) return;

        // Unlike start-all, the progress message here also requires showBatchHint.
        if (infos.length > batchThreshold && showBatchHint)
            messageHandler.sendEmptyMessage(msgShowProgress);
        batchRunning = true;
        for (int i = 0; i < infos.length; i++) {
            String id_sign = infos[i].getKey();
            if (!DownloadService.isDownloading(id_sign)) {
                if (DownloadService.isWaiting(id_sign)) DownloadService.removeWaiting(id_sign);
            } else
                notStopInfos.add(id_sign);
        }

        for (Iterator iter = notStopInfos.iterator(); iter.hasNext();) {
            String id = (String) iter.next();
            DownloadService.stopDownload(id);
        }
        batchRunning = false;
        messageHandler.sendEmptyMessage(msgHideProgress);
    }

    final void cancelAllDownloads() {
        // refreshing blocks reentry and is cleared both on the empty-list return and at the end.
        if (refreshing) return;
        showBatchHint = true;
        refreshing = true;
        DownloadInfo[] infos = adapter.getDownloadInfos();
        if (infos == null || infos.length <= 0) {
            refreshing = false;
            return;
        }
        if (infos.length > batchThreshold) messageHandler.sendEmptyMessage(msgShowProgress);

        // Every record's id is collected, running or not, so all records are deleted in one DAO
        // call after the running ones are stopped.
        long[] ids = new long[infos.length];
        Set notStopInfos = new HashSet();
        for (int i = 0; i < infos.length; i++) {
            DownloadInfo info = infos[i];
            String id_sign = info.getKey();
            if (DownloadService.isDownloading(id_sign))
                notStopInfos.add(id_sign);
            else
                DownloadService.removeWaiting(info.getKey());
            ids[i] = info.getId();
        }
        for (Iterator iter = notStopInfos.iterator(); iter.hasNext();) {
            String id_sign = (String) iter.next();
            DownloadService.stopDownload(id_sign);
        }
        PlaylistDao.deleteDownloadInfos(this, ids);
        sendBroadcast(new Intent("com.kugouhd.android.remove_from_download_manager"));
        messageHandler.sendEmptyMessage(msgHideProgress);
        refreshing = false;
    }

    protected Dialog onCreateDialogDownloadManagerActivity(int id) {
        Dialog dialog = null;
        switch (id) {
            case 1:
                DeleteConfirmDialog deletedialog = new DeleteConfirmDialog(this,
                    new DownloadDeleteCallback(this));
                deletedialog.setTitleText("提示");
                deletedialog.setMessageText("您确定要取消所有下载任务?");
                return deletedialog;
            case 2:
                // Built on the parent activity's context and kept in progressDialog.
                progressDialog = new ProgressDialog(getParent());
                progressDialog.setMessage(this.getString(R.string.waiting));
                return progressDialog;
        }
        // Only ids other than 1 and 2 reach the base class.
        if (dialog == null) dialog = super.onCreateDialog(id);
        return dialog;
    }

    /**
     * Marks the adapter as downloading if any record is running or queued, stopping at the first
     * hit; with no records it stays false.
     */
    final void refreshList() {
        adapter.setDownloading(false);
        DownloadInfo[] infos = adapter.getDownloadInfos();
        if (infos != null && infos.length > 0)
            for (int i = 0, length = infos.length; i < length; i++) {
                String id = infos[i].getKey();
                if (DownloadService.isDownloading(id) || DownloadService.isWaiting(id)) {
                    adapter.setDownloading(true);//the item is downloading, then the group is downloading
                    break;
                }
            }
        synchronized (lock) {
            resizeListView(adapter);
        }
    }

    /**
     * Sizes the list to its content: expanded children times item height plus one header per
     * group. With 40 px headers, 60 px items, 2 groups and 3 + 4 expanded children, the height is
     * 7 * 60 + 2 * 40 = 500 px. On a 480 px tall display that fills the parent; on an 800 px one
     * it wraps the content.
     */
    private void resizeListView(BaseExpandableListAdapter adapter) {
        adapter.notifyDataSetChanged();

        int headerHeight = getResources().getDimensionPixelSize(
            R.dimen.list_common_bar_header_height);
        int itemHeight = getResources().getDimensionPixelSize(R.dimen.list_item_height);
        int childCount = 0;

        // Counts come from the adapter field, not the parameter; a collapsed group adds only its
        // header.
        for (int i = 0, groupCount = this.adapter.getGroupCount(); i < groupCount; i++) {
            if (listView.isGroupExpanded(i)) {
                childCount += this.adapter.getChildrenCount(i);
            }
        }

        ViewGroup.LayoutParams params = listView.getLayoutParams();
        int height = childCount * itemHeight + headerHeight * this.adapter.getGroupCount();
        if (height >= getWindowManager().getDefaultDisplay().getHeight())
            params.height = ViewGroup.LayoutParams.FILL_PARENT;
        else params.height = ViewGroup.LayoutParams.WRAP_CONTENT;
        listView.setLayoutParams(params);
    }

    @Override
    protected void refreshSkin() {
        super.refreshSkin();
        listView.setSelector(R.drawable.transparent);
        // Re-sizes after the skin is applied; header and item heights are read from resources on
        // every call.
        resizeListView(adapter);
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
      // Kiwi sees the result first; the base class gets it only when Kiwi returns false.
      if (!Kiwi.onActivityResult(this, requestCode, resultCode, data)) {
        super.onActivityResult(requestCode, resultCode, data);
      }
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
      // The setup method calls super.onCreate itself; Kiwi.onCreate runs after the whole setup.
      onCreateDownloadManagerActivity(savedInstanceState);
      Kiwi.onCreate(this, true);
    }

    @Override
    public Dialog onCreateDialog(int id) {
      Dialog dialog = Kiwi.onCreateDialog(this, id);
    // Ids Kiwi does not handle go to onCreateDialogDownloadManagerActivity, which builds dialogs 1
    // and 2.
    return dialog != null ? dialog : onCreateDialogDownloadManagerActivity(id);
    }

    @Override
    public Dialog onCreateDialog(int id, Bundle args) {
      Dialog dialog = Kiwi.onCreateDialog(this, id);
    // This overload falls back to the base class directly, not to
    // onCreateDialogDownloadManagerActivity.
    return dialog != null ? dialog : super.onCreateDialog(id, args);
    }

    @Override
    public void onDestroy() {
      // Runs super.onDestroy and releases the listener and receiver before Kiwi.onDestroy.
      onDestroyDownloadManagerActivity();
      Kiwi.onDestroy(this);
    }

    @Override
    public void onPause() {
      // Base class first, then Kiwi, for each remaining hook.
      super.onPause();
      Kiwi.onPause(this);
    }

    @Override
    public void onResume() {
      super.onResume();
      Kiwi.onResume(this);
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
}
