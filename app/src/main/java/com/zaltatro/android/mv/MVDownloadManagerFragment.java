/*
 * Lists downloaded MVs from MVDatabase in a grid and keeps the database in step with the files in
 * the MV download directory. onActivityCreated loads the database rows and queues a scan on
 * ScanHandler, which runs on the work looper. scanSdCard parses the matching file names; when
 * their count differs from the row count, it shows a progress dialog and schedules
 * syncDatabaseWithSdCard one second later. The sync removes and inserts rows by hash, then asks
 * uiHandler on the main thread to reload the list. SdCardObserver queues a fresh scan when a file
 * is closed after writing or deleted, and the volatile isScanning flag keeps scans from these
 * threads from overlapping.
 */
package com.zaltatro.android.mv;

import com.zaltatro.playerHD.R;
import android.app.ProgressDialog;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.res.Configuration;
import android.os.Bundle;
import android.os.FileObserver;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.GridView;
import android.widget.LinearLayout;

import com.zaltatro.android.app.KugouApplication;
import com.zaltatro.android.app.dialog.confirmdialog.ConfirmDialog2;
import com.zaltatro.android.common.entity.MV;
import com.zaltatro.android.common.utils.MvDownloadHelper;
import com.zaltatro.android.common.utils.ThumbScrollListener;
import com.zaltatro.android.mv.adapter.MvDeleteAdapter;
import com.zaltatro.common.utils.FileNameUtil;
import com.zaltatro.common.utils.NetworkUtil;
import com.zaltatro.common.utils.FileUtils;
import com.zaltatro.framework.database.MVDatabase;
import com.zaltatro.framework.service.util.BackgroundServiceUtil;
import com.zaltatro.framework.statistics.easytrace.task.EventTraceTask;
import com.zaltatro.framework.statistics.easytrace.task.MvListTraceTask;
import com.zaltatro.playerHD.app.mv.MVOperator;
import com.zaltatro.playerHD.base.frame.base.fragment.PadDelegateFragment;

import java.io.File;
import java.util.ArrayList;

/**
 * MV下载管理
 *
 */
public class MVDownloadManagerFragment extends PadDelegateFragment {

    /**
     * Codes 1 and 4 go to scanHandler; codes 2, 3 and 5 go to uiHandler.
     */
    private final int MSG_SYNC_DATABASE = 1;
    private final int MSG_REFRESH_LIST = 2;
    private final int MSG_SHOW_PROGRESS = 3;
    private final int MSG_SCAN_SDCARD = 4;
    private final int MSG_UPDATE_VIEWS = 5;

    private MvDeleteAdapter mvAdapter = null;
    private FileObserver sdCardObserver = null;
    /**
     * mvList mirrors the database rows. sdCardMvList holds the entries the last scan parsed from
     * the download directory and is read by syncDatabaseWithSdCard.
     */
    private ArrayList<MV> mvList = null;
    private ArrayList<MV> sdCardMvList = null;
    private ScanHandler scanHandler = null;
    /**
     * Set when a scan starts. It is cleared when a scan ends without a sync, or by the
     * MSG_REFRESH_LIST handler after a sync, so scans requested in between return at once.
     */
    private volatile boolean isScanning = false;

    public ProgressDialog progressDialog = null;// 进度条对话框
    private GridView gridView = null;

    private LinearLayout emptyLayout;

    /**
     * Changed only through setColumns: 2 in portrait, 3 in landscape.
     */
    private int numColumns;  //当前列数

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return inflater.inflate(R.layout.mv_download_manager, container, false);
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        onViewReady();
        // initViews runs before onActivityCreated, so gridView and emptyLayout are already set
        // when loadMvList there calls updateEmptyState.
        initViews(view);
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);

        IntentFilter intentFilter = new IntentFilter();
        intentFilter.addAction("com.zaltatro.playerHD.music.listchanged");
        mvList = loadMvList();
        scanHandler = new ScanHandler(getWorkLooper());
        mvAdapter = new MvDeleteAdapter(getContext());
        // Removing any pending scan first keeps at most one scan message queued.
        scanHandler.removeMessages(MSG_SCAN_SDCARD);
        scanHandler.sendEmptyMessage(MSG_SCAN_SDCARD); //扫描SD卡

        mvAdapter.setData(mvList);
        // The starting column count comes from the current orientation; later changes arrive
        // through onChangeLandscape and onChangePortrait.
        int GRID_COLS = 2;
        if(getResources().getConfiguration().orientation == Configuration.ORIENTATION_LANDSCAPE) {
            GRID_COLS = 3;
        }
        setColumns(GRID_COLS);
        gridView.setAdapter(mvAdapter);
        gridView.setOnItemClickListener(itemClickListener);
        gridView.setOnItemLongClickListener(itemLongClickListener);
        gridView.setOnScrollListener(new ThumbScrollListener(mvAdapter.getThumbLoader()));

        findViewById(R.id.kg_manager).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                mvAdapter.toggleDeleteMode();
                ((Button)v).setText(mvAdapter.isDeleteMode() ? R.string.kg_title_cancel_manager : R.string.kg_title_manager);
            }
        });
        mvAdapter.setDeleteListener(new MvDeleteAdapter.OnDeleteListener() {
            @Override
            public void onDeleteClick(int position) {
                MV mv = mvAdapter.getItem(position);
                deleteMv(mv);
            }
        });
        // Called directly at the end of setup, so the show trace carries the row count loaded
        // above.
        onFragmentFirstStart();
    }

    private void setColumns(int num) {
        numColumns = num;
        gridView.setNumColumns(num);
    }

    @Override
    protected void onChangeLandscape() {
        super.onChangeLandscape();
        setColumns(3);
    }

    @Override
    protected void onChangePortrait() {
        super.onChangePortrait();
        setColumns(2);
    }

    @Override
    public void onFragmentFirstStart() {
        super.onFragmentFirstStart();
        int count = 0;
        // count stays 0 while gridView has not been found.
        if (gridView != null) {
            count = mvList.size();
        }
        String source = getSourcePath();
        BackgroundServiceUtil.trace(new MvListTraceTask(getContext(),
                com.zaltatro.framework.statistics.easytrace.TraceEvents.MV_DOWNLOAD_MANAGER_SHOW, source, count));
    }

    private void onViewReady() {

    }


    private void initViews(View view) {
        // The observer is created once and kept. It is started with each view and stopped in onDestroyView.
        if (sdCardObserver == null) {
            sdCardObserver = new SdCardObserver(com.zaltatro.common.constant.CommonConstants.MV_DOWNLOAD_DIR);
        }
        // Watching starts on every view creation, even when the observer was kept from an earlier
        // view.
        sdCardObserver.startWatching();
        emptyLayout = (LinearLayout) view.findViewById(R.id.list_empty_layout);
        gridView = (GridView) view.findViewById(R.id.kg_mv_gridview);
        notifyMainFragment();
    }

    /**
     * notify mv main fragment
     */
    private void notifyMainFragment() {
        // 刷新数量
        com.zaltatro.common.config.ConfigManager.getInstance().setMvCacheCount(0);
        // getActivity() can be null once detached, and then the broadcast is skipped. The count is
        // reset and the broadcast sent from initViews, onResume and onFragmentResume.
        if (getActivity() != null) {
            getActivity().sendBroadcast(new Intent("action_mv_special_update_mv_mainfragment"));
        }
    }

    /**
     * 更新列表页面
     */
    private void updateEmptyState() {
        // Null and empty lists both show the empty layout.
        if (mvList != null && mvList.size() > 0) {
            gridView.setVisibility(View.VISIBLE);
            emptyLayout.setVisibility(View.GONE);
        } else {

            gridView.setVisibility(View.GONE);
            emptyLayout.setVisibility(View.VISIBLE);
        }
    }

    @Override
    public String getSourcePath() {
        return getResources().getString(R.string.kg_mv_manager);
    }

    private AdapterView.OnItemClickListener itemClickListener = new AdapterView.OnItemClickListener() {

        @Override
        public void onItemClick(AdapterView<?> parent, View view, final int position, long id) {
            // Clicks are ignored while the adapter is in delete mode.
            if (!mvAdapter.isDeleteMode()) {
                final String sourcePath = "MV/" + getContext().getString(R.string.kg_mv_manager);

                MV mv = mvAdapter.getItem(position);
                // Playback needs a non-empty URL; the whole adapter list is handed over, starting
                // at the clicked position.
                final String tempDownloadURL = MvDownloadHelper.resolveDownloadUrl(getContext(), mv.getMvId(), mv.getName(),
                        mv.getSinger());
                if (!TextUtils.isEmpty(tempDownloadURL)) {
                    MVOperator mvOperator = new MVOperator(MVDownloadManagerFragment.this);
                    mvOperator.playMvList(mvAdapter.getDataList(), getSourcePath(), position);
                } else {
                    // Without a URL, the message shown depends on connectivity.
                    if (!NetworkUtil.isNetworkAvailable()) {
                        showToast(R.string.no_network);
                    } else {
                        showToast(R.string.mv_not_support);
                    }
                }
            }
        }
    };

    private AdapterView.OnItemLongClickListener itemLongClickListener = new AdapterView.OnItemLongClickListener() {

        @Override
        public boolean onItemLongClick(AdapterView<?> parent, View view, int position, long id) {
            // The long press shows the confirm dialog whether or not delete mode is on. Returning
            // true consumes the event.
            MV mv = mvAdapter.getItem(position);
            showDeleteDialog(mv);
            return true;
        }

    };

    /**
     * 从数据库读取MV列表
     */
    private ArrayList<MV> loadMvList() {
        // Only an empty result updates the empty state here; the MSG_REFRESH_LIST path calls
        // updateEmptyState again after setData.
        ArrayList<MV> mvList = MVDatabase.queryAll();
        if (mvList.size() <= 0) {

            updateEmptyState();
        }
        return mvList;
    }

    private boolean scanSdCard() {
        // Returns false straight away while a scan is running, and clears the flag again when
        // there is no network.
        if (!isScanning) {
            isScanning = true;
            if (!NetworkUtil.isNetworkAvailable()) {
                isScanning = false;
                return false;
            }

            sdCardMvList = new ArrayList<MV>();
            File[] sdCardMvs = FileUtils.listFiles(com.zaltatro.common.constant.CommonConstants.MV_DOWNLOAD_DIR);
            // A null listing or a null mvList skips the comparison, clears the flag and returns
            // true.
            if (sdCardMvs != null && sdCardMvs.length >= 0 && mvList != null) {
                int databaseMvCount = mvList.size();
                for (int i = 0; i < sdCardMvs.length; i++) {
                    String filePath = sdCardMvs[i].getAbsoluteFile().toString();
                    // Only regular files whose path holds ".kgtmp" and both "-art--" and "--art-"
                    // are parsed into sdCardMvList.
                    if (sdCardMvs[i].isFile() && sdCardMvs[i].getAbsoluteFile().toString().contains(".kgtmp") && sdCardMvs[i].getAbsoluteFile().toString().contains("-art--") && sdCardMvs[i].getAbsoluteFile().toString().contains("--art-")) {
                        sdCardMvList.add(parseMvFile(filePath));
                    } else if (sdCardMvs[i].isFile() && sdCardMvs[i].getAbsoluteFile().toString().contains(".kgtmp") && sdCardMvs[i].getAbsoluteFile().toString().contains("-%") && sdCardMvs[i].getAbsoluteFile().toString().contains("%-")) {
                        // Any file still marked with "-%" and "%-" ends this scan. renameTempFiles
                        // renames the files and queues a new scan, and isScanning stays set until
                        // it does.
                        renameTempFiles();
                        return false;
                    }
                }
                int sdCardMvCount = sdCardMvList.size();
                // SD卡与数据库的数量不一致时需要同步
                if (databaseMvCount != sdCardMvCount) {
                    uiHandler.removeMessages(MSG_SHOW_PROGRESS);
                    uiHandler.sendEmptyMessage(MSG_SHOW_PROGRESS);
                    scanHandler.removeMessages(MSG_SYNC_DATABASE);
                    scanHandler.sendEmptyMessageDelayed(MSG_SYNC_DATABASE, 1000);
                    return true;
                } else {
                    uiHandler.removeMessages(MSG_UPDATE_VIEWS);
                    uiHandler.sendEmptyMessage(MSG_UPDATE_VIEWS);
                    isScanning = false;
                }

            } else {
                // sd卡上面读不到文件
                isScanning = false;
                return true;
            }
        }

        return false;
    }

    /**
     * 兼容处理"-%" ,"%-"标志下载的mv
     */
    private void renameTempFiles() {
        // Every file in the directory goes through the rename, and names without the markers stay
        // the same. For example, "a-%b%-c" becomes "a-art--b--art-c".
        File[] sdCardMvs = FileUtils.listFiles(com.zaltatro.common.constant.CommonConstants.MV_DOWNLOAD_DIR);
        if (sdCardMvs != null) {
            for (int i = 0; i < sdCardMvs.length; i++) {
                // 将文件名中的-%和%-换为-art--,--art-
                String orgFilePath = sdCardMvs[i].getAbsoluteFile().toString();
                String newFilePath = orgFilePath.replace("-%", "-art--").replace("%-", "--art-");
                FileUtils.rename(orgFilePath, newFilePath);
            }
            // The database is emptied, so mvList becomes empty. The queued rescan then sees a
            // count mismatch and inserts every parsed file again.
            MVDatabase.clearAll();
            mvList = MVDatabase.queryAll();
            isScanning = false;
            scanHandler.removeMessages(MSG_SCAN_SDCARD);
            scanHandler.sendEmptyMessage(MSG_SCAN_SDCARD);
        }
    }


    /**
     * 解析缓存源文件
     */
    private MV parseMvFile(String filePath) {
        // Every parsed entry gets the same source path, built from the manager title.
        MV iMv = new MV("/MV/"+ KugouApplication.getContext().getString(R.string.kg_mv_manager));
        String fileName = FileNameUtil.getNameWithoutExtension(filePath);
        // Long names are split by position. The last 32 characters are the hash, the 6 before them
        // are skipped, and the rest holds name and singer. For example, "Song-art--Singer--art-"
        // followed by a 32-character hash is 54 characters long and gives the part
        // "Song-art--Singer", the name "Song" and the singer "Singer".
        if (fileName.length() > 44) {
            String partFileName = fileName.substring(0, fileName.length() - 38);
            String mvHash = fileName.substring(fileName.length() - 32, fileName.length());
            iMv.setFilePath(filePath);
            iMv.setHash(mvHash);
            partFileName.split("-art--");
            int splitindex = partFileName.indexOf("-art--");
            if (splitindex >= 0) {
                iMv.setName(partFileName.substring(0, splitindex));
                if(splitindex + 6 <= partFileName.length()){
                    iMv.setSinger(partFileName.substring(splitindex + 6, partFileName.length()));
                }else{
                    iMv.setSinger("");
                }
            }else{
                // Without "-art--", the whole part is used as both name and singer.
                iMv.setName(partFileName);
                iMv.setSinger(partFileName);
            }
        } else {
            // Names of 44 characters or fewer are split at the markers instead. For example,
            // "A-art--B--art-h1" gives name "A", singer "B" and hash "h1".
            int partOne = fileName.indexOf("-art--");
            int partTwo = fileName.indexOf("--art-");
            String mvName = fileName.substring(0, partOne);
            String mvSinger = fileName.substring(partOne + 6, partTwo);
            String mvHash = fileName.substring(partTwo + 6);
            iMv.setName(mvName);
            iMv.setFilePath(filePath);
            iMv.setHash(mvHash);
            iMv.setSinger(mvSinger);
        }
        return iMv;
    }

    /**
     * As an inner class it reaches the fragment's lists and handlers directly, and it runs on the
     * work looper passed in from onActivityCreated.
     */
    private class ScanHandler extends Handler {

        public ScanHandler(Looper looper) {
            super(looper);
        }

        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            switch (msg.what) {
                case MSG_SYNC_DATABASE:
                    syncDatabaseWithSdCard();
                    break;

                case MSG_SCAN_SDCARD:
                    scanSdCard();
                    break;

                default:
                    break;
            }
        }
    }

    /**
     * Entries are matched by hash in both directions, at O(n·m) cost. Database rows with no file
     * are removed by hash, and files with no row are inserted with their path. Each flag is reset
     * after every outer pass.
     */
    private void syncDatabaseWithSdCard() {
        // Runs on the work looper and only writes the database; mvList itself is replaced later,
        // when MSG_REFRESH_LIST reloads it.
        boolean isDatabaseHasSame = false;
        boolean isLoacalHasSame = false;
        // 先删除localmv中多余的mv(被删除的sdcardmv)
        for (int i = 0; i < mvList.size(); i++) {
            for (int j = 0; j < sdCardMvList.size(); j++) {
                if (TextUtils.equals(mvList.get(i).getHash(), sdCardMvList.get(j).getHash())) {
                    isDatabaseHasSame = true;
                    break;
                }
            }
            if (!isDatabaseHasSame) {
                MVDatabase.removeByHash(mvList.get(i).getHash());
            }
            isDatabaseHasSame = false;
        }
        // 更新localmv
        for (int i = 0; i < sdCardMvList.size(); i++) {
            for (int j = 0; j < mvList.size(); j++) {
                if (TextUtils.equals(sdCardMvList.get(i).getHash(), mvList.get(j).getHash())) {
                    isLoacalHasSame = true;
                    break;
                }
            }
            if (!isLoacalHasSame) {
                MVDatabase.insertMv(sdCardMvList.get(i), sdCardMvList.get(i).getFilePath());
            }
            isLoacalHasSame = false;
        }
        uiHandler.removeMessages(MSG_REFRESH_LIST);
        uiHandler.sendEmptyMessage(MSG_REFRESH_LIST);
    }

    /**
     * Created at field initialisation with the no-argument constructor, so it is bound to the
     * looper of the thread that constructs the fragment and makes its view updates there.
     */
    private Handler uiHandler = new Handler() {

        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            switch (msg.what) {
                case MSG_REFRESH_LIST:
                    if (progressDialog != null) {
                        progressDialog.dismiss();
                    }
                    // The old list is cleared before it is replaced, and the reload then reflects
                    // the rows the sync wrote.
                    mvList.clear();
                    mvList = loadMvList();
                    mvAdapter.setData(mvList);
                    mvAdapter.notifyDataSetInvalidated();
                    updateEmptyState();
                    // Clearing the flag here ends the scan that started the sync.
                    isScanning = false;
                    break;

                case MSG_SHOW_PROGRESS:
                    showProgressDialog();

                    break;

                case MSG_UPDATE_VIEWS:
                    updateEmptyState();
                    break;

                default:
                    break;
            }
        }
    };

    public void showProgressDialog() {

        progressDialog = ProgressDialog.show(getContext(), "", getContext().getString(R.string.scan_sdcard_mv));
        // It cannot be cancelled, so it stays until MSG_REFRESH_LIST or onDestroyView dismisses
        // it.
        progressDialog.setCancelable(false);
    }


    @Override
    public void onDestroyView() {
        if(mvAdapter != null)
            mvAdapter.clearThumbnails();
        // Dropping the queued messages on both handlers stops scans, syncs and refreshes from
        // touching views that are gone.
        scanHandler.removeCallbacksAndMessages(null);
        uiHandler.removeCallbacksAndMessages(null);

        try {
            // Exceptions from stopping the observer or dismissing the dialog are ignored, so
            // super.onDestroyView still runs.
            sdCardObserver.stopWatching();
            if (progressDialog != null) {
                progressDialog.dismiss();
            }
        } catch (Exception e) {

        }
        super.onDestroyView();
    }

    /******************************文件监听器*******************************/

    class SdCardObserver extends FileObserver {

        public SdCardObserver(String path) {
            super(path);
        }

        @Override
        public void onEvent(int event, String path) {
            // Keeping only the low twelve bits, the event type, drops flag bits such as the
            // directory flag so that the cases below match.
            event &= 0xFFF;
            switch (event) {
                // CLOSE_WRITE falls through to DELETE, so both queue a rescan. Removing the
                // pending scan first collapses a burst of events into one scan.
                case FileObserver.CLOSE_WRITE:
                    // 文件写入完成
                case FileObserver.DELETE:
                    // 文件或目录被删除
                    scanHandler.removeMessages(MSG_SCAN_SDCARD);
                    scanHandler.sendEmptyMessage(MSG_SCAN_SDCARD);
                    break;
                default:
                    break;
            }
        }
    }

    private ConfirmDialog2 deleteDialog;

    private void showDeleteDialog(final MV mv) {
        // One dialog instance is reused, and its confirm listener is replaced on every call so
        // that it acts on the latest MV.
        if (deleteDialog == null) {
            deleteDialog = new ConfirmDialog2(getContext());
        }

        deleteDialog.setMessage("“" + mv.getName() + "”");
        deleteDialog.setConfirmText(getContext().getString(R.string.delete_mv));
        deleteDialog.setConfirmListener(new ConfirmDialog2.ConfirmListener() {

            @Override
            public void onConfirm() {
                // Confirming passes the MV to MvDownloadHelper.startDownload with the argument 2
                // and records an MV_DELETE trace.
                MvDownloadHelper.startDownload(getContext(), mv, 2);

                BackgroundServiceUtil.trace(new EventTraceTask(getContext(),
                        com.zaltatro.framework.statistics.easytrace.TraceEvents.MV_DELETE)); // 删除作品
            }
        });

        // Nothing is shown if the dialog is already up or the fragment is detached.
        if (!deleteDialog.isShowing() && !isDetached()) {
            deleteDialog.show();
        }

    }

    private void deleteMv(final MV mv) {
        // Makes the same call and trace as the dialog's confirm, but without asking; the adapter's
        // delete listener uses it.
        MvDownloadHelper.startDownload(getContext(), mv, 2);
        BackgroundServiceUtil.trace(new EventTraceTask(getContext(),
                com.zaltatro.framework.statistics.easytrace.TraceEvents.MV_DELETE)); // 删除作品
    }

    @Override
    public void onFragmentRestart() {
        if (mvAdapter != null) {
            // Rebinds the rows after onFragmentStop cleared the thumbnails.
            mvAdapter.notifyDataSetChanged();
        }
        super.onFragmentRestart();
    }

    @Override
    public void onFragmentStop() {
        if (mvAdapter != null) {
            mvAdapter.clearThumbnails();
        }
        super.onFragmentStop();
    }

    @Override
    public void onFragmentPause() {
        // 隐藏删除确认弹窗
        if (deleteDialog != null && deleteDialog.isShowing()) {
            deleteDialog.dismiss();
        }
        super.onFragmentPause();
    }

    @Override
    public void onFragmentResume() {
        notifyMainFragment();
        super.onFragmentResume();
    }

    @Override
    public void onResume() {
        super.onResume();
        notifyMainFragment();
    }
}
