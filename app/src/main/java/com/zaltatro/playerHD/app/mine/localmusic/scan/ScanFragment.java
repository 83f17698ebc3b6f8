/*
 * Runs a local music scan inside a page dialog and mirrors its progress on screen. When the view
 * is created and no scan is already running, it registers a scan listener and a broadcast
 * receiver, loads configured competitor folders into ScanUtil, and posts a delayed start message
 * to a handler on the work looper. That handler reads the intent extras and starts either a full
 * scan or a folder scan. The main-thread ProgressHandler polls ScanUtil every 100 ms while the
 * scan runs, and switches the layout to its finished state when the listener or the receiver posts
 * an end message. Both handlers and the receiver share scanUtil, specialFileList and the
 * competitor collections, and onDestroy stops the scan and tears them down.
 */
package com.zaltatro.playerHD.app.mine.localmusic.scan;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.graphics.Color;
import android.graphics.drawable.AnimationDrawable;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.text.SpannableString;
import android.text.Spanned;
import android.text.TextUtils;
import android.text.method.LinkMovementMethod;
import android.text.style.ClickableSpan;
import android.text.style.ForegroundColorSpan;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.zaltatro.android.app.config.ConfigKeys;
import com.zaltatro.android.app.dialog.confirmdialog.ConfirmDialog;
import com.zaltatro.android.common.entity.SpecialFileInfo;
import com.zaltatro.android.scan.widget.CompetitorList;
import com.zaltatro.android.scan.widget.ExitConfirmDialog;
import com.zaltatro.common.config.ConfigManager;
import com.zaltatro.common.utils.LogUtil;
import com.zaltatro.framework.scan.ScanPathsHolder;
import com.zaltatro.framework.scan.ScanUtil;
import com.zaltatro.framework.service.util.BackgroundServiceUtil;
import com.zaltatro.framework.service.util.PlaybackServiceUtil;
import com.zaltatro.framework.statistics.easytrace.EasyTraceEvent;
import com.zaltatro.framework.statistics.easytrace.task.EasyTraceTask;
import com.zaltatro.playerHD.R;
import com.zaltatro.playerHD.bootstrap.dialog.PageDialogFragment;

import java.lang.ref.WeakReference;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Map;

public class ScanFragment extends PageDialogFragment {
    private static final String logTag = ScanFragment.class.getSimpleName();
    // Set once songs from a competitor's folder have been found
    private static boolean scanFinishedFlag = false;
    
    /**
     * Built in onViewCreated with the calling thread's looper, so every view change it makes runs
     * on the main thread.
     */
    private ProgressHandler progressHandler;
    private Button ctrlButton;
    private ProgressBar progressBar;
    private TextView percentText;
    private TextView pathText;
    private TextView scannedNumText;
    private TextView filteredNumText;
    private TextView specialNumText;
    private View finishIcon;
    private View finishBottomView;
    private View topSpaceView;
    private View bottomSpaceView;
    private ImageView phoneIcon;
    private ImageView centerPhoneIcon;
    private CompetitorList competitorList;
    
    private StartHandler startHandler;
    private ScanUtil scanUtil;
    /**
     * 0 starts a scan of all audio and 1 scans the folders in scanPaths; it is written on the work
     * thread by StartHandler and read by ProgressHandler for the percentage.
     */
    private int scanType;
    private ArrayList<String> scanPaths;
    /**
     * Maps each resolved competitor folder to its configured display name; competitorPaths holds
     * the same folders in insertion order, with one entry per mount point for each config pair.
     */
    private Map<String, String> competitorNameByPath = new HashMap<String, String>(4);
    private ArrayList<String> competitorPaths = new ArrayList<String>();
    /**
     * Files the scan set aside. It is refilled from the playback service on MSG_SCAN_OVER, trimmed
     * or cleared by scanReceiver, and handed to ScanSpecialResultFragment when the link is tapped.
     */
    private ArrayList<SpecialFileInfo> specialFileList = new ArrayList<SpecialFileInfo>();
    
    private BroadcastReceiver scanReceiver = new BroadcastReceiver() {
        
        @Override
        public void onReceive(Context context, Intent intent) {
            String action = intent.getAction();
            // Only the size of the extra list matters: its first size() indices are removed when
            // they exist. For example, with five special files and a list of three, indices 2, 1
            // and 0 go and two remain. Counting downward keeps the lower indices valid while
            // removing.
            if (action.equals("com.zaltatro.playerHD.action.update_scaned_special_file_num")) {
                int scaned_special_file_num = intent.getIntExtra("special_file_num", 0);
                @SuppressWarnings("unchecked")
                ArrayList<Integer> list = (ArrayList<Integer>) intent.getSerializableExtra("special_file_list");
                if (list != null && list.size() > 0) {
                    for (int i = list.size() - 1; i >= 0; i--) {
                        if (specialFileList.size() > i)
                            specialFileList.remove(i);
                    }
                }
                // Special files added this way are counted into both the saved and the success
                // totals, so the finished screen and the toast in onDestroy include them.
                scanUtil.setHaveScanSavedNumber(scanUtil.getScanHaveSavedNumber() + scaned_special_file_num);
                scanUtil.setScanSuccessNumber(scanUtil.getScanSuccessNumber() + scaned_special_file_num);
                // Removing before sending collapses a burst of broadcasts into a single pending
                // refresh of the finished view.
                progressHandler.removeMessages(ProgressHandler.MSG_SCANED_SPECIAL_FILE_OVER);
                progressHandler.sendEmptyMessage(ProgressHandler.MSG_SCANED_SPECIAL_FILE_OVER);
            } else if (action.equals("com.zaltatro.playerHD.action.scaned_special_file_over")) {
                progressHandler.removeMessages(ProgressHandler.MSG_SCANED_SPECIAL_FILE_OVER);
                specialFileList.clear();
                progressHandler.sendEmptyMessage(ProgressHandler.MSG_SCANED_SPECIAL_FILE_OVER);
            }
        }
    };
    
    private boolean useFilter = false;
    
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return inflater.inflate(R.layout.scanning_activity, container, false);
    }
    
    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        setContentView(R.layout.scanning_activity);
        progressHandler = new ProgressHandler(this);
        setupTitle();
        getTitleDelegate().setTitle(R.string.title_scan);
        getTitleDelegate().setBackButtonVisible(false);
        
        bindViews();
        ((AnimationDrawable)phoneIcon.getDrawable()).start();
        // ScanUtil is a shared instance, so a scan started elsewhere is visible here through
        // isScanning.
        scanUtil = ScanUtil.getInstance(getApplicationContext());
        
        // If a scan is already running, only a toast is shown. No listener, receiver or
        // StartHandler is set up, so startHandler stays null (checked in onDestroy) and the
        // unregister call there is wrapped in a try.
        if (scanUtil.isScanning()) {
            showToast(getString(R.string.scaning_local_music_cancel_tips));
        } else {
            scanUtil.addScanStateListener(scanStateListener);
            scanUtil.clear();
            loadCompetitorPaths();
            
            // The scan starts on the work looper after 500 ms through message 1, which keeps the
            // extra reading and the scan call off the main thread.
            startHandler = new StartHandler(getWorkLooper());
            LogUtil.i(logTag, "Start: " + new SimpleDateFormat("HH:mm:ss.SSSS").format(new Date(System.currentTimeMillis())));
            startHandler.sendEmptyMessageDelayed(1, 500);
            
            IntentFilter filter = new IntentFilter();
            filter.addAction("com.zaltatro.playerHD.action.update_scaned_special_file_num");
            filter.addAction("com.zaltatro.playerHD.action.scaned_special_file_over");
            registerReceiver(scanReceiver, filter);
            BackgroundServiceUtil.trace(new EasyTraceTask(getPageContext(), EasyTraceEvent.SCAN));
            getTitleDelegate().setBackButtonVisible(false);
        }
    }
    
    // Config format is "name:path;name:path", each path is resolved against every mount point
    private void loadCompetitorPaths() {
        // Pairs that do not split into exactly two parts on ':' are skipped.
        String scanConfig = ConfigManager.getInstance().getConfig(ConfigKeys.SCAN_COMPETITOR_PATHS).trim();
        @SuppressWarnings("unchecked")
        HashSet<String> mRepeatMounts = ScanPathsHolder.getInstance().get(1);
        
        try {
            if (!TextUtils.isEmpty(scanConfig)) {
                String[] competitorKV = scanConfig.split(";");
                competitorPaths.clear();
                for (String s : competitorKV) {
                    String[] kv = s.split(":");
                    if (kv.length == 2) {
                        // Each pair is joined to every mount point and double slashes are
                        // collapsed. For example, mount "/storage/a/" and path "/music" give
                        // "/storage/a//music", which becomes "/storage/a/music".
                        for (String mounts : mRepeatMounts) {
                            String path = mounts.concat(kv[1]).replaceAll("//", "/");
                            competitorNameByPath.put(path, kv[0]);
                            competitorPaths.add(path);
                        }
                    }
                }
                // ScanUtil counts songs per registered path; updateCompetitorList reads those
                // counts back through getScanSuccessNumberByPath.
                scanUtil.setCompetitorPathsArray(competitorPaths);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    private void setupTitle() {
        this.enableTitleDelegate(null);
        this.initDelegates();
    }

    @Override
    public void onDestroy() {
        super.onDestroy();

        // The scan is stopped and every queued message is dropped so that no delayed progress
        // update reaches views after destruction.
        scanUtil.stopScan();
        if (startHandler != null) {
            startHandler.removeCallbacksAndMessages(null);
        }
        progressHandler.removeCallbacksAndMessages(null);
        try {
            unregisterReceiver(scanReceiver);
        } catch (Exception e) {
            e.printStackTrace();
        }
        // The toast reports how many songs were saved, including special files counted by
        // scanReceiver.
        if (scanUtil.getScanHaveSavedNumber() > 0) {
            showToast("已新增" + scanUtil.getScanHaveSavedNumber() + "首音乐至本地音乐");
        }
        scanUtil.removeScanStateListener(scanStateListener);
    }

    private void bindViews() {
        ctrlButton = (Button)findViewById(R.id.btn_scan_ctrl);
        // The label starts as "stop" and showScanFinished changes it to "finish". Both states go
        // through confirmExit, which decides by isScanning.
        ctrlButton.setText(R.string.stop_scan);
        ctrlButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                confirmExit();
            }
        });
        percentText = (TextView)findViewById(R.id.scan_percent);
        pathText = (TextView)findViewById(R.id.scan_path_id);
        scannedNumText = (TextView)findViewById(R.id.scan_num);
        finishIcon = findViewById(R.id.scan_finish_icon);
        filteredNumText = (TextView)findViewById(R.id.scanning_filted_song);
        specialNumText = (TextView)findViewById(R.id.scanning_special_song);
        finishBottomView = findViewById(R.id.scan_finish_bottom);
        phoneIcon = (ImageView)findViewById(R.id.scan_phone_id);
        bottomSpaceView = findViewById(R.id.scanning_bottom_space);
        topSpaceView = findViewById(R.id.scanning_top_space);
        centerPhoneIcon = (ImageView)findViewById(R.id.scan_phone_icon_center);
        progressBar = (ProgressBar)findViewById(android.R.id.progress);
        competitorList = (CompetitorList)findViewById(R.id.competitor_list_layout);
    }
    
    /**
     * The handler is static and holds the fragment weakly, so delayed polling messages do not keep
     * a destroyed fragment in memory.
     */
    private static class ProgressHandler extends Handler {
        private static final short MSG_SCAN_PROGRESS_UPDATE = 2;
        private static final short MSG_SCAN_OVER = 3;
        private static final short MSG_SCANED_SPECIAL_FILE_OVER = 4;
        private static final short MSG_SPECIAL_SCAN_RESULT = 5;
        /**
         * Tapping the link passes the current specialFileList to ScanSpecialResultFragment through
         * the intent given to next.
         */
        private ClickableSpan specialSongSpan = new ClickableSpan() {
            @Override
            public void onClick(View widget) {
                ScanFragment fragment = fragmentRef.get();
                if (fragment != null) {
                    Intent intent = new Intent();
                    intent.putExtra("special_filelist", fragment.specialFileList);
                    fragment.next(new ScanSpecialResultFragment(), intent);
                    BackgroundServiceUtil.trace(new EasyTraceTask(widget.getContext(), EasyTraceEvent.CLICK_SPECIAL_LOCAL_SCAN));
                }
                LogUtil.d("scan", "跳转到特殊文件扫描过滤界面");
            }
        };
        
        private final WeakReference<ScanFragment> fragmentRef;
        
        public ProgressHandler(ScanFragment fragment) {
            fragmentRef = new WeakReference<ScanFragment>(fragment);
        }
        
        @Override
        public void handleMessage(Message msg) {
            ScanFragment fragment = fragmentRef.get();
            // Messages that arrive after the fragment is gone or no longer alive are ignored.
            if (fragment != null && fragment.isAlive()) {
                switch (msg.what) {
                    case MSG_SCAN_PROGRESS_UPDATE:
                        // Views are updated only once ScanUtil reports a current path, but polling
                        // continues as long as the scan runs.
                        if (fragment.scanUtil.getScanPath() != null) {
                            int percent = fragment.scanUtil.getScanPersent(fragment.scanType);
                            fragment.scannedNumText.setText(fragment.getString(R.string.had_scaned_songs_num, fragment.scanUtil.getScanSuccessNumber()));
                            updateCompetitorList(fragment);
                            fragment.pathText.setText(fragment.scanUtil.getScanPath());
                            fragment.percentText.setText(percent + "%");
                            fragment.progressBar.setProgress(percent);
                        }

                        // The handler re-posts itself every 100 ms while scanning. The finished
                        // layout does not come from here; it comes from MSG_SCAN_OVER sent by the
                        // scan listener.
                        if (fragment.scanUtil.isScanning()) {
                            this.sendMessageDelayed(this.obtainMessage(MSG_SCAN_PROGRESS_UPDATE), 100);
                        } else {
                            LogUtil.i(logTag, "End: " + new SimpleDateFormat("HH:mm:ss.SSSS").format(new Date(System.currentTimeMillis())));
                        }
                        break;
                    
                    case MSG_SCAN_OVER:
                        LogUtil.d("scan", "MSG_SCAN_OVER");
                        showScanFinished(fragment);
                        fragment.specialFileList.clear();
                        // The list is rebuilt from the playback service, so a null result leaves
                        // it empty and hides the special-song line.
                        ArrayList<SpecialFileInfo> infoList = PlaybackServiceUtil.getSpecialFilelInfoArray();
                        if (infoList != null) {
                            fragment.specialFileList.addAll(infoList);
                        }
                        updateSpecialSongs(fragment);
                        break;

                    // Unlike MSG_SCAN_OVER, this does not reload the list; it shows whatever
                    // scanReceiver left after trimming or clearing.
                    case MSG_SCANED_SPECIAL_FILE_OVER:
                        showScanFinished(fragment);
                        updateSpecialSongs(fragment);
                        break;

                    default:
                        break;
                }
            }
        }
        
        private void updateSpecialSongs(ScanFragment fragment) {
            int specialSongNum = fragment.specialFileList.size();
            if (specialSongNum > 0) {
                String specialText = specialSongNum + "首特殊歌曲未添加查看>>";
                SpannableString spString = new SpannableString(specialText);
                // For 12 files, indexOf of the measure word is 2, so the orange span covers
                // characters 0 to 2 (the number and that word), and the clickable span runs from
                // the 查看 marker to the end.
                spString.setSpan(new ForegroundColorSpan(Color.parseColor("#F27A09")), 0, specialText.indexOf("首") + 1, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
                spString.setSpan(specialSongSpan, specialText.indexOf("查看"), specialText.length(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
                fragment.specialNumText.setText(spString);
                fragment.specialNumText.setVisibility(View.VISIBLE);
                // Without LinkMovementMethod the TextView does not pass taps to the ClickableSpan.
                fragment.specialNumText.setMovementMethod(LinkMovementMethod.getInstance());
            } else {
                // When the count is zero, the line is hidden.
                fragment.specialNumText.setVisibility(View.GONE);
            }
        }
        
        private void showScanFinished(ScanFragment fragment) {
            fragment.scannedNumText.setText(fragment.getString(R.string.had_scaned_songs_num, fragment.scanUtil.getScanSuccessNumber()));
            fragment.filteredNumText.setText(fragment.scanUtil.getFilterSongNumber() + "个音乐片段被过滤");
            // updateCompetitorList runs first, so scanFinishedFlag already reflects this scan's
            // competitor hits when the spacers are decided.
            updateCompetitorList(fragment);
            
            // The spacers are shown only when no competitor songs were found, that is, when the
            // competitor list stayed hidden.
            if (!scanFinishedFlag) {
                fragment.topSpaceView.setVisibility(View.VISIBLE);
                fragment.bottomSpaceView.setVisibility(View.VISIBLE);
            }
            fragment.pathText.setVisibility(View.GONE);
            fragment.percentText.setVisibility(View.GONE);
            fragment.progressBar.setVisibility(View.GONE);
            fragment.finishIcon.setVisibility(View.VISIBLE);
            fragment.finishBottomView.setVisibility(View.VISIBLE);
            fragment.ctrlButton.setText(R.string.finish);
            fragment.centerPhoneIcon.setImageResource(R.drawable.scan_phone_icon_center_green);
            fragment.phoneIcon.setImageResource(R.drawable.scan_phone_icon1);
        }
        
        /**
         * The list is revealed for every competitor folder with at least one scanned song. Because
         * the flag is static, it stays set across fragment instances until StartHandler resets it
         * at the next start.
         */
        private void updateCompetitorList(ScanFragment fragment) {
            for (String path : fragment.competitorPaths) {
                int num = fragment.scanUtil.getScanSuccessNumberByPath(path);
                if (num > 0) {
                    if (fragment.competitorList.getVisibility() == View.GONE) {
                        fragment.competitorList.setVisibility(View.VISIBLE);
                    }
                    scanFinishedFlag = true;
                    fragment.competitorList.updateCompetitor(fragment.competitorNameByPath.get(path), path, num);
                }
            }
            if (scanFinishedFlag) {
                LogUtil.i("eaway", "扫描到竞品的歌曲");
            }
        }
    }
    
    /**
     * A non-static inner class, so it can read the fragment's intent and write scanType, scanPaths
     * and useFilter; it runs on the work looper.
     */
    private class StartHandler extends Handler {
        public StartHandler(Looper looper) {
            super(looper);
        }

        @Override
        public void handleMessage(Message msg) {
            switch (msg.what) {
                case 1:
                    useFilter = getIntent().getBooleanExtra("use_filter", false);
                    scanType = getIntent().getIntExtra("type", 0);
                    scanPaths = getIntent().getStringArrayListExtra("scan_paths");
                    // The first progress message is posted before the scan call so that polling
                    // starts together with the scan.
                    progressHandler.sendEmptyMessage(ProgressHandler.MSG_SCAN_PROGRESS_UPDATE);
                    scanFinishedFlag = false;
                    // Any type other than 0 or 1 starts no scan; polling then stops after its
                    // first pass because isScanning is false.
                    if (scanType == 0) {
                        scanUtil.scanAllAudios(useFilter, true, false);
                    } else if (scanType == 1) {
                        scanUtil.scanFolder(true, useFilter, scanPaths, true, false, false);
                    }
                    break;

                default:
                    break;
            }
        }
    }
    
    @Override
    protected int getWorkLooperThreadPriority() {
        // Priority value passed to the base class for the work looper thread that runs
        // StartHandler.
        return 10;
    }

    @Override
    public boolean onBackPressed() {
        // Returning true consumes the back press; closing happens only through confirmExit.
        confirmExit();
        return true;
    }
    
    private void confirmExit() {
        // While a scan runs, the user must confirm. Confirming stops the scan and closes the page,
        // and cancelling leaves the scan running.
        if (scanUtil.isScanning()) {
            ExitConfirmDialog dialog = new ExitConfirmDialog(getActivity(),
                    new ConfirmDialog.ConfirmDialogListener() {
                        @Override
                        public void onConfirm(Bundle data) {
                            scanUtil.stopScan();
                            // The qualified super call reaches the base class close from inside
                            // the anonymous listener, bypassing this class's finish override.
                            ScanFragment.super.close();
                        }

                        @Override
                        public void onCancel(Bundle data) {
                        }

                    });
            dialog.show();
        } else {
            // When no scan is running, special files the service still holds are cleared before
            // closing.
            if (PlaybackServiceUtil.getSpecialFilelInfoArray() != null) {
                int specialSongNum = PlaybackServiceUtil.getSpecialFilelInfoArray().size();
                if (specialSongNum > 0) {
                    PlaybackServiceUtil.clearSpecialFileList();
                }
            }
            super.close();
        }
    }
    
    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // The menu key is swallowed on this page.
        if (keyCode == KeyEvent.KEYCODE_MENU) {
            return true;
        }
        return super.onKeyDown(keyCode, event);
    }

    @Override
    public void finish() {
        confirmExit();
    }
    
    /**
     * Each callback only posts a message, so ProgressHandler does the view work on its own looper.
     */
    private ScanUtil.ScanStateListener scanStateListener = new ScanUtil.ScanStateListener() {
        
        @Override
        public void onScanStarted() {
            progressHandler.sendEmptyMessage(ProgressHandler.MSG_SCAN_PROGRESS_UPDATE);
        }
        
        // Progress numbers are ignored here because ProgressHandler polls ScanUtil directly.
        @Override
        public void onScanProgressed(int newSaveSongs, int scanSuccessNumbers,
                int totalScanNumbers) {
        }

        @Override
        public void onSpecialScanResult() {
            progressHandler.sendEmptyMessage(ProgressHandler.MSG_SPECIAL_SCAN_RESULT);
        }

        @Override
        public void onScanCompleted(int scanHaveSavedNumbers) {
            // The saved count passed in is not used; showScanFinished reads its totals from
            // ScanUtil.
            progressHandler.sendEmptyMessage(ProgressHandler.MSG_SCAN_OVER);
        }
    };
}
