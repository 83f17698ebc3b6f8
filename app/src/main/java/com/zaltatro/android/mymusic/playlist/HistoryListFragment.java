/*
 * Shows the user's recently played songs as a list and lets them play, queue, share or download
 * them from it. loadRecentPlays reads the history records, joins each one to its file row and
 * music row by id, and builds UI entries, which the adapter then shows under a header that carries
 * the song count. A broadcast receiver reacts to playback and library events. A list change is
 * reloaded on a work looper through WorkHandler, which stores the result in the shared files field
 * and then posts to refreshHandler to apply it to the adapter. Clearing the history and other
 * events reload or empty the adapter directly. onFragmentFirstStart, the handlers and the receiver
 * all use the adapter and state views that onActivityCreated creates.
 */
package com.zaltatro.android.mymusic.playlist;

import android.app.Activity;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.database.DataSetObserver;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;
import android.widget.TextView;

import com.zaltatro.android.R;
import com.zaltatro.android.common.helper.ActionHelper.ActionCallback;
import com.zaltatro.android.common.helper.ActionHelper;
import com.zaltatro.android.common.helper.CommonActionHelper;
import com.zaltatro.android.common.helper.ListAdapterFactory;
import com.zaltatro.android.common.helper.TaskExecutor;
import com.zaltatro.android.common.delegate.DelegateFragment;
import com.zaltatro.android.common.delegate.ListDelegate;
import com.zaltatro.android.common.delegate.TitleDelegate;
import com.zaltatro.android.common.entity.KGFileForUI;
import com.zaltatro.android.common.entity.KGMusic;
import com.zaltatro.android.common.entity.RecentPlayRecord;
import com.zaltatro.android.app.config.AppConfig;
import com.zaltatro.common.constant.PathConstants;
import com.zaltatro.common.filemanager.db.FileQueryUtil;
import com.zaltatro.common.filemanager.entity.KGFile;
import com.zaltatro.common.utils.NetworkUtil;
import com.zaltatro.common.utils.LogUtil;
import com.zaltatro.framework.database.PlayHistoryDao;
import com.zaltatro.framework.database.KGMusicCursorParser;
import com.zaltatro.framework.scan.ScanUtil;
import com.zaltatro.framework.service.util.BackgroundServiceUtil;
import com.zaltatro.framework.service.util.PlaybackServiceUtil;
import com.zaltatro.framework.setting.preference.SettingManager;
import com.zaltatro.framework.share.util.ShareSongConverter;
import com.zaltatro.framework.statistics.easytrace.EasyTraceEvent;
import com.zaltatro.framework.statistics.easytrace.task.EasyTraceTask;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Random;

public class HistoryListFragment extends DelegateFragment implements
        View.OnClickListener {
    private View playAllView;
    private View editView;
    private SongListAdapter adapter;
    /**
     * Latest loaded history list. WorkHandler writes it on the work looper, and refreshHandler
     * reads it afterwards when it handles the message that WorkHandler posts.
     */
    private List<KGFileForUI> files = new ArrayList<KGFileForUI>();
    public TextView songCountText;
    private String title = null;
    /**
     * Adapter index of the last clicked song, with header rows already subtracted. It is -1 until
     * the first click and is only ever written, never read, in this class.
     */
    private int clickedPosition = -1;
    /**
     * Adapter positions chosen with "add to queue". They stay here until insertHandler drains them
     * once the animation ends. The same position added twice is inserted twice.
     */
    private List<Integer> pendingPositions = new ArrayList<Integer>();
    private WorkHandler workHandler;
    /**
     * Built with the no-argument Handler constructor, so it runs on the looper of the thread that
     * constructs the fragment. Message 1 inserts every pending position into the play queue.
     */
    private Handler insertHandler = new Handler() {
        @Override
        public void handleMessage(android.os.Message msg) {
            switch (msg.what) {
                case 1:
                    // Inserts the files in the order they were queued, then clears the list so a
                    // later message does not insert them again.
                    for (Integer pos : pendingPositions) {
                        KGFileForUI file = adapter.getFileAt(pos);
                        PlaybackServiceUtil.insertPlay(getContext().getApplicationContext(), file,false);
                    }
                    pendingPositions.clear();
                    // The toast shows once per batch, and only when channel music is not playing.
                    if (!PlaybackServiceUtil.isPlayChannelMusic()) {
                        showToast(R.string.added_to_play_queue);
                    }
                    break;
                default:
                    break;
            }
        }
    };

    /**
     * Passes false for attachToRoot because the fragment's host attaches the returned view itself.
     */
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
            Bundle savedInstanceState) {
        return inflater.inflate(R.layout.history_list_fragment, container,
                false);
    }

    /**
     * Registers the play-mode, list, edit-mode and song-source delegates, then the title menu.
     * onActivityCreated calls initDelegates again after this.
     */
    private void setupDelegates() {
        enablePlayModeDelegate();
        enableListDelegate(new ListDelegate.ListCallback() {

            @Override
            public void onMoreClick(int position) {
                if (!getEditModeDelegate().isEditMode())
                    adapter.openQuickMenu(position);
            }

            @Override
            public void onItemClick(ListView l, View v, final int position, long id) {
                // ListView positions count the header rows. A position equal to headers plus file
                // count lies one past the last song and is ignored. For example, with 1 header and
                // 10 files, position 11 gives 11 - 1 = 10, which returns here.
                if (position - getListDelegate().getListView().getHeaderViewsCount() == adapter.getFileCount()) {
                    return;
                }
                final int realPos = position - getListDelegate().getListView().getHeaderViewsCount();
                adapter.setHighlightPosition(realPos);
                getListDelegate().refreshList(adapter);
                updateSongCount();
                // When the clicked song is already the current one and the play channel is -5, the
                // same channel that playAll below uses, the click toggles play and pause instead
                // of restarting the song.
                if (PlaybackServiceUtil.comparePlaySongAndInputSong(adapter
                        .getDataList().get(realPos))
                        && SettingManager.getInstance().getPlayChannel() == -5) {
                    if (PlaybackServiceUtil.isPlaying()) {
                        PlaybackServiceUtil.pause();
                    } else {
                        PlaybackServiceUtil.play();
                    }
                    clickedPosition = realPos;
                    return;
                } else {
                    // getChildAt expects an index among the visible children, so the first visible
                    // position is subtracted. If that index has no child, the clicked view v is
                    // used for the animation.
                    View pressedVIew = getListDelegate().getListView()
                            .getChildAt(
                                    position
                                            - getListDelegate().getListView()
                                                    .getFirstVisiblePosition());
                    if (pressedVIew == null) {
                        pressedVIew = v;
                    }
                    ActionHelper.showPlayAnimation(getContext (),
                            pressedVIew, new ActionCallback() {
                                @Override
                                public void onAction() {
                                    // The whole list is handed to playback with realPos as the
                                    // start index, so the recent list becomes the play queue.
                                    List<KGFileForUI> uiFiles = adapter.getDataList();
                                    KGFile[] files = new KGFile[uiFiles.size()];
                                    for (int i = 0; i < uiFiles.size(); i++) {
                                        files[i] = uiFiles.get(i);
                                    }
                                    PlaybackServiceUtil.playAll(getContext(),
                                            files, realPos, -5);
                                }
                            });
                    clickedPosition = realPos;
                }
            }

            @Override
            public boolean onItemLongClick(int position) {
                return false;
            }

            @Override
            public void onMenuItemClick(MenuItem item, int position, View view) {
                final KGFileForUI file = adapter.getFileAt(position);
                // The final argument 9 is the same page code that onClick passes to
                // traceViewClick.
                EasyTraceTask.traceMenuItemClick(item.getItemId(),getContext(), 9);
                switch (item.getItemId()) {
                    case R.id.pop_menu_add_to_queue://添加到播放队列
                        // Only the position is stored now. The file is looked up when
                        // insertHandler handles the message, after the animation's callback.
                        pendingPositions.add(position);
                        ActionHelper.showAddToQueueAnimation(getContext (), view, new ActionCallback() {
                            @Override
                            public void onAction() {
                                insertHandler.sendEmptyMessage(1);
                            }
                        });
                        break;
                    case R.id.pop_menu_add_to_playlist:
                        CommonActionHelper.addToPlaylist((Activity) getContext(),
                                file.getMusic(), -1L);
                        break;
                    case R.id.pop_menu_file_info://资料参数
                        CommonActionHelper.showFileMenu(file, HistoryListFragment.this);
                        break;
                    case R.id.pop_menu_share:// 分享
                        // Sharing first needs a network connection. Without a login the code opens
                        // the network settings and shares nothing.
                        if (!NetworkUtil.isNetworkAvailable(getApplicationContext())) {
                            showToast(R.string.share_no_network);
                            return;
                        } else if (!AppConfig.isLogin()) {
                            NetworkUtil.openNetworkSettings(getContext());
                            return;
                        } else {
                            ShareSongConverter.share(getContext(), ShareSongConverter.convert(file));
                        }
                        break;
                    case R.id.pop_menu_download:
                        // 下载
                        String dir = PathConstants.DOWNLOAD_DIR;
                        downloadMusicWithSelector(file.getMusic(), dir);
                        break;
                }
            }
        });
        enableEditModeDelegate(null);
        enableSongSourceDelegate();
        initDelegates();
        getTitleDelegate().setDelegateListener(new TitleDelegate.DelegateListener() {
            @Override
            public void onTitleClick(View v) {
                BackgroundServiceUtil.trace(new EasyTraceTask(HistoryListFragment.this.getContext(), EasyTraceEvent.RECENT_TITLE_CLICK));
            }

            @Override
            public void onCreateMenu(Menu menu) {
                // Menu item id 9 is the id that onMenuItemSelected matches to clear the history.
                menu.add(0, 9, 0, R.string.clear_recent_played);
            }

            @Override
            public void onMenuItemSelected(MenuItem item) {
                switch (item.getItemId()) {
                    case 9:
                        clearHistory();
                        BackgroundServiceUtil.trace(new EasyTraceTask(HistoryListFragment.this.getContext(), EasyTraceEvent.RECENT_CLEAR_CLICK));
                        break;
                }
            }
        });

    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        // Reloads triggered by list-change broadcasts run loadRecentPlays on this work looper, not
        // on the calling thread.
        workHandler = new WorkHandler(getWorkLooper());
        enableTitleDelegate(null);
        setupDelegates();
        initDelegates();
        int titleResId = R.string.recent_played_title;
        title = getContext().getString(titleResId);
        getTitleDelegate().setBackVisible(true);
        getTitleDelegate().setTitleResource(titleResId);
        getTitleDelegate().setExtraButtonVisible(false);
        // The list view is registered for context menus.
        registerForContextMenu(getListDelegate().getListView());
        // These actions cover list changes, playback stopping, clearing the history, deletes,
        // finished downloads, history count refreshes, renames, hash updates and local audio
        // changes. The receiver handles each one below.
        IntentFilter f = new IntentFilter();
        f.addAction("com.zaltatro.playerHD.music.listchanged");
        f.addAction("com.zaltatro.playerHD.music.changeto_stopstate");
        f.addAction("com.zaltatro.playerHD.download.clear_history_list");
        f.addAction("com.zaltatro.playerHD.delete_audio_over");
        f.addAction("com.zaltatro.playerHD.action.download_complete");
        f.addAction("com.zaltatro.playerHD.refresh_history_num");
        f.addAction("com.zaltatro.playerHD.song.change.name.success");
        f.addAction("com.zaltatro.playerHD.music.music_hash_updated");
        f.addAction("com.zaltatro.playerHD.action.local_audio_change");
        registerReceiver(receiver, f);
        getListDelegate().getListView().setHeaderDividersEnabled(false);
        getListDelegate().getListView().setDivider(null);
        playAllView = getView().findViewById(R.id.list_play_all_random);
        editView = getView().findViewById(R.id.list_edit_button);
        // Binds the random "play all" view to this list's source path. onClick handles its clicks
        // too, since the same id is matched there.
        getPlayModeDelegate().bindPlayMode(playAllView, getSourcePath());
        editView.setOnClickListener(this);

        LayoutInflater mInflater = getContext().getLayoutInflater();
        View titleView = mInflater.inflate(R.layout.history_list_header,
                null);
        songCountText = (TextView) titleView.findViewById(R.id.list_header_song_count);

        // The header holding songCountText sits above the songs, which is why positions in
        // onItemClick subtract the header count.
        getListDelegate().addHeader(titleView, null, false);

        loadingView = findViewById(R.id.state_loading_view);
        contentView = findViewById(R.id.state_content_view);
        emptyView = findViewById(R.id.history_empty_view);
        adapter = new SongListAdapter(this, null,
                null, getListDelegate().getItemWidth(), getListDelegate().getItemHeight(),
                ListAdapterFactory.from(this));
        // The observer keeps the tool bar and edit mode in step with the adapter's contents.
        adapter.registerDataSetObserver(observer);

        // The loading view stays up until updateSongCount calls updateEmptyState.
        showLoading();
    }

    public void showLoading() {
        loadingView.setVisibility(View.VISIBLE);
        contentView.setVisibility(View.GONE);
        emptyView.setVisibility(View.GONE);
    }

    /**
     * Hides the loading view and shows either the empty view or the content. A null adapter counts
     * as having content.
     */
    public void updateEmptyState() {
        loadingView.setVisibility(View.GONE);

        if (adapter != null && adapter.getFileCount() == 0) {
            emptyView.setVisibility(View.VISIBLE);
            contentView.setVisibility(View.GONE);
        } else {
            emptyView.setVisibility(View.GONE);
            contentView.setVisibility(View.VISIBLE);
        }
    }

    private View loadingView;

    private View emptyView;

    private View contentView;

    /**
     * Static, so all instances share it. clearHistory sets it and refreshHandler updates it, but
     * the first load and reloadHistory do not change it.
     */
    public static boolean listEmpty = true;

    @Override
    public void onFragmentFirstStart() {
        super.onFragmentFirstStart();
        // Loads synchronously on the calling thread, unlike the list-changed path, which goes
        // through workHandler.
        files = loadRecentPlays();
        adapter.clearFiles();
        adapter.setFiles(files);
        getListDelegate().setAdapter(adapter);
        HistoryListFragment.this.updateSongCount();
        getListDelegate().refreshList(adapter);
    }

    /**
     * Refreshes the empty, loading and content state first, then writes the song count into the
     * header if the header exists.
     */
    public void updateSongCount() {
        updateEmptyState();
        if (songCountText != null)
            songCountText.setText("共有" + adapter.getFileCount() + "首歌曲");
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        if (adapter != null)
            adapter.unregisterDataSetObserver(observer);
        // Removing queued messages keeps the handlers from touching the adapter after the view is
        // destroyed. A load that is already running on the work looper is not interrupted.
        unregisterReceiver(receiver);
        workHandler.removeCallbacksAndMessages(null);
        refreshHandler.removeCallbacksAndMessages(null);
    }

    private BroadcastReceiver receiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            String action = intent.getAction();
            if ("com.zaltatro.playerHD.music.listchanged".equals(action)) {
                // Waits 500 ms before reloading on the work looper.
                workHandler.sendEmptyMessageDelayed(WorkHandler.UPDATE_LIST, 500);
            } else if ("com.zaltatro.playerHD.music.changeto_stopstate".equals(action)) {
                String hash = intent.getStringExtra("currentplayhashvalue");
                String ext = intent.getStringExtra("currentplayextname");
                // The playing info is updated only when both extras are present, but the list and
                // count are refreshed either way.
                if (null != hash && null != ext) {
                    adapter.setPlayingInfo(hash, ext);
                }
                getListDelegate().refreshList(adapter);
                updateSongCount();
            } else if ("com.zaltatro.playerHD.download.clear_history_list".equals(action)) {
                clearHistory();
            } else if ("com.zaltatro.playerHD.delete_audio_over".equals(action) ||
                    "com.zaltatro.playerHD.action.download_complete".equals(action) ||
                    "com.zaltatro.playerHD.refresh_history_num".equals(action)) {
                // These three actions reload the whole history at once through reloadHistory.
                reloadHistory();
            } else if ("com.zaltatro.playerHD.song.change.name.success".equals(action)) {
                if (adapter != null) {
                    List<KGFileForUI> fileList = adapter.getDataList();
                    for (KGFileForUI file : fileList) {
                        // Matches on file id. If the intent has no "_id" extra, the Long.MIN_VALUE
                        // default matches no ordinary id, and only the first match is renamed.
                        if (file.getFileId() == intent.getLongExtra("_id", Long.MIN_VALUE)) {
                            file.setDisplayName(intent.getStringExtra("display_name"));
                            break;
                        }
                    }
                    getListDelegate().refreshList(adapter);
                }
                return;
            } else if ("com.zaltatro.playerHD.music.music_hash_updated"
                    .equals(action)) {
                // Removes any pending delayed UPDATE_LIST, such as the 500 ms one, so the hash
                // update causes exactly one immediate reload.
                workHandler.removeMessages(WorkHandler.UPDATE_LIST);
                workHandler.sendEmptyMessage(WorkHandler.UPDATE_LIST);
            } else if ("com.zaltatro.playerHD.action.local_audio_change".equals(action)) {
                // Marks local files off the UI thread, then redraws on the UI thread, but only
                // while the fragment still has an activity.
                TaskExecutor.getInstance().execute(new Runnable() {
                    @Override
                    public void run() {
                        ScanUtil.setupLocalMarkFile(adapter.getDataList());
                        if (getActivity() != null)
                            getActivity().runOnUiThread(new Runnable() {
                                @Override
                                public void run() {
                                    adapter.notifyDataSetChanged();
                                }
                            });
                    }
                });
            }
        }
    };

    /**
     * Keeps the tool bar in step with the adapter's item count each time the data set changes.
     */
    private DataSetObserver observer = new DataSetObserver() {
        @Override
        public void onChanged() {
            // An empty list forces edit mode off and hides view R.id.list_tool_bar. With items, that view
            // stays hidden while edit mode is active, matching openEditMode.
            int num = adapter == null ? 0 : adapter.getCount();
            if (num == 0) {
                if (getEditModeDelegate().isEditMode()) {
                    getEditModeDelegate().exitEditMode();
                }
                getView().findViewById(R.id.list_tool_bar).setVisibility(
                        View.GONE);
            } else if (!getEditModeDelegate().isEditMode()) {
                getView().findViewById(R.id.list_tool_bar).setVisibility(
                        View.VISIBLE);
            }
        }

        @Override
        public void onInvalidated() {
        }
    };

    /**
     * Deletes every record, empties the adapter and sets listEmpty. The broadcast it sends is also
     * one of this fragment's own actions, so its receiver then calls reloadHistory and reads the
     * now-empty store again.
     */
    private void clearHistory() {
        PlayHistoryDao.clearAll();
        adapter.clearFiles();
        getListDelegate().refreshList(adapter);
        updateSongCount();
        listEmpty = true;
        sendBroadcast(new Intent("com.zaltatro.playerHD.refresh_history_num"));
    }

    /**
     * Does nothing before the adapter exists. Unlike refreshHandler, it neither clears the
     * highlight nor updates listEmpty.
     */
    private void reloadHistory() {
        if (adapter != null) {
            files = loadRecentPlays();
            adapter.clearFiles();
            adapter.setFiles(files);
            getListDelegate().refreshList(adapter);
            updateSongCount();
        }
    }

    /**
     * Runs on the looper passed in from getWorkLooper, so the database reads in loadRecentPlays
     * happen there.
     */
    private class WorkHandler extends Handler {
        public static final int UPDATE_LIST = 1;

        public WorkHandler(Looper looper) {
            super(looper);
        }

        @Override
        public void handleMessage(android.os.Message msg) {
            switch (msg.what) {
                case UPDATE_LIST:
                    // Writes the shared field first, then posts, so refreshHandler reads the list
                    // that was just loaded.
                    files = loadRecentPlays();
                    refreshHandler.sendEmptyMessage(refreshWhat);
                    break;
                default:
                    break;
            }
        }
    }

    /**
     * A final field with a constant initializer counts as a constant, which lets refreshHandler
     * use it as a case label.
     */
    private final int refreshWhat = 1;
    /**
     * Applies the files loaded by WorkHandler to the adapter, sets listEmpty from the new count,
     * clears the highlight and refreshes the list and header count.
     */
    private Handler refreshHandler = new Handler() {

        @Override
        public void handleMessage(android.os.Message msg) {

            switch (msg.what) {
                case refreshWhat:
                    adapter.clearFiles();
                    adapter.setFiles(files);
                    // listEmpty is true exactly when the reloaded adapter reports zero items.
                    if (adapter.getCount() == 0) {
                        listEmpty = true;
                    } else {
                        listEmpty = false;
                    }
                    adapter.clearHighlight();
                    getListDelegate().refreshList(adapter);
                    updateSongCount();
                    break;
                default:
                    break;
            }

        }
    };

    @Override
    public void onClick(View v) {
        EasyTraceTask.traceViewClick(v.getId(), getContext(), 9);
        switch (v.getId()) {
            case R.id.list_play_all_random:// 随机播放全部
                // Starts shuffled playback at a random index chosen uniformly in [0, length). For
                // example, with 5 songs nextInt(5) yields 0 to 4. An empty array uses index 0
                // without calling nextInt, which would reject a bound of 0.
                KGFileForUI[] songList = adapter.getFiles();
                if (songList != null) {
                    Random random = new Random();
                    int random2 = songList.length == 0 ? 0 : random.nextInt(songList.length);
                    PlaybackServiceUtil.playAllWithRandom(getContext(), songList,
                            random2);
                    getListDelegate().getListView().setSelection(random2);
                }
                break;
            case R.id.list_edit_button:// 编辑
                openEditMode();
                break;
        }
    }

    private void openEditMode() {
        // The tool bar is hidden while editing, and the observer leaves it hidden as long as edit
        // mode stays active.
        getView().findViewById(R.id.list_tool_bar).setVisibility(View.GONE);
        // The value 5 passed to setFrom identifies this page as the source of the edit.
        int from_recent_page_actionbar = 5;
        getEditModeDelegate().setFrom(from_recent_page_actionbar);
        getEditModeDelegate().setSourcePath(getSourcePath());
        getEditModeDelegate().setTitleKey(getArguments().getString("title_key"));
        getEditModeDelegate().enterEditMode(adapter, getListDelegate().getListView());
    }

    /**
     * 从最近播放记录加载歌曲列表
     */
    private List<KGFileForUI> loadRecentPlays() {
        // Builds UI entries in record order and leaves out records whose file or music row is
        // missing.
        ArrayList<KGFileForUI> fileForUiList = new ArrayList<KGFileForUI>();
        long t1 = 0;
        if (LogUtil.isDebug())
            t1 = System.currentTimeMillis();
        List<RecentPlayRecord> records = PlayHistoryDao.queryRecentPlays();
        // A null or empty query returns an empty list without scheduling the background local-file
        // marking.
        if (records != null && records.size() != 0) {
            // Parallel arrays: index i holds the music id and file id of record i, which lets each
            // table be queried once in bulk.
            long[] musicIds = new long[records.size()];
            long[] fileIds = new long[records.size()];
            for (int i = 0; i < records.size(); i++) {
                musicIds[i] = records.get(i).getMusicId();
                fileIds[i] = records.get(i).getFileId();
            }
            List<KGFile> files = FileQueryUtil.queryByIds(fileIds);
            // Indexes the queried files by file id so each record finds its file with a map
            // lookup. If two files share an id, the later one wins.
            Map<Long, KGFile> filePool = new HashMap<Long, KGFile>();
            if (files != null) {
                for (KGFile file : files) {
                    filePool.put(file.getFileId(), file);
                }
            }
            Map<Long, KGMusic> musics = KGMusicCursorParser.parseMusicMap(musicIds);
            for (int i = 0; i < records.size(); i++) {
                // Records are skipped when either lookup misses. For example, 3 records where one
                // file row was deleted yield 2 entries, and the debug log records which side was
                // null.
                KGFile file = filePool.get(new Long(fileIds[i]));
                KGMusic music = musics.get(new Long(musicIds[i]));
                if (file == null || music == null) {
                    LogUtil.logDebug("BLUE", "in Recent list fragment, got null file or music, file is null ?" + (file == null) + " music is null ? " + (music == null));
                    continue;
                }
                KGFileForUI fileui = new KGFileForUI(file);
                fileui.setMusic(music);
                // title is set in onActivityCreated. If this runs before then, the path becomes
                // "/null".
                fileui.setSourcePath("/" + title);
                fileForUiList.add(fileui);
            }
            if (LogUtil.isDebug())
                LogUtil.logInfo("BLUE", "time used in quering recent play list: " + (System.currentTimeMillis() - t1));
            // Marks local files on the returned entries in the background, then asks the adapter
            // to redraw on the UI thread if the fragment still has an activity and an adapter.
            TaskExecutor.getInstance().execute(new Runnable() {
                @Override
                public void run() {
                    ScanUtil.setupLocalMarkFile(fileForUiList);
                    if (getActivity() != null && adapter != null)
                        getActivity().runOnUiThread(new Runnable() {
                            @Override
                            public void run() {
                                adapter.notifyDataSetChanged();
                            }
                        });
                }
            });
        }
        return fileForUiList;
    }
}
