/*
 * Runs a local audio scan and shows its progress and results. If no scan is running, onCreate
 * registers a ScanUtil listener, builds the competitor paths and posts a delayed start to a
 * background looper. That looper reads the intent extras and starts either a full scan or a folder
 * scan. Scan callbacks and two broadcasts are forwarded as messages to ScanUiHandler on the main
 * thread. That handler polls progress every 100 ms while the scan runs, then switches to the
 * finished layout and the special-file summary. Every exit path goes through confirmExit, which
 * asks for confirmation before stopping a running scan; if a scan was already running on entry,
 * only a toast is shown.
 */
package com.zaltatro.android.scan.activity;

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
import android.os.Process;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.Spanned;
import android.text.TextUtils;
import android.text.method.LinkMovementMethod;
import android.text.style.ClickableSpan;
import android.text.style.ForegroundColorSpan;
import android.view.KeyEvent;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.zaltatro.android.app.config.ConfigKeys;
import com.zaltatro.android.app.dialog.confirmdialog.ConfirmDialog;
import com.zaltatro.android.common.delegate.DelegateActivity;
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

import java.lang.ref.WeakReference;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Map;

/**
 * 本地扫描进度页面
 * 
 */
public class ScanFragment extends DelegateActivity {
	private static final String TAG = ScanFragment.class.getSimpleName();
	private ArrayList<String> scanPaths;// 扫描的目录列表，类型为扫描指定目录的情况才会有意义
	private int scanType; // 扫描类型：0是全盘扫描；1是扫描指定目录
	private boolean useFilter; // 是否使用过滤规则进行扫描
	/**
	 * Static, so it is shared by all instances. ScanStartHandler resets it at each scan start,
	 * updateCompetitorViews only sets it to true, and showScanFinished reads it.
	 */
	private static boolean competitorFound = false;

	private TextView percentText, pathText, numText, filteredSongText;
	private ProgressBar progressBar;
	private View finishIcon, finishBottom;
	private Button stopButton;
	private TextView specialSongText;

	private ImageView phoneIcon;
	private ImageView phoneIconCenter;
	private View topSpace, bottomSpace;
	private ScanUtil scanUtil;
	/**
	 * Maps each expanded competitor path to its configured name, for display in competitorList.
	 */
	private Map<String, String> competitorNames = new HashMap<String, String>(4);
	private ArrayList<String> competitorPaths = new ArrayList<String>();
	private CompetitorList competitorList;
	/**
	 * Special files that were found but not added. Their count drives specialSongText, and the
	 * list is passed to ScanSpecialResultFragment.
	 */
	private ArrayList<SpecialFileInfo> specialFiles = new ArrayList<SpecialFileInfo>();

	private ScanStartHandler startHandler;
	private ScanUiHandler uiHandler;

	/**
	 * The update broadcast carries how many special files were saved and the indices of entries to
	 * drop. Walking the indices from the end keeps the lower ones valid when they arrive in
	 * ascending order: with 5 entries and [1, 3], index 3 goes first, then index 1. Indices past
	 * the end are skipped. The saved count is added to both the saved and success counters.
	 * Removing any pending update before sending a new one merges bursts into a single refresh.
	 */
	private BroadcastReceiver scanReceiver = new BroadcastReceiver() {

		@Override
		public void onReceive(Context context, Intent intent) {
			String action = intent.getAction();
			if (action.equals("com.zaltatro.playerHD.action.update_scaned_special_file_num")) {
				int scaned_special_file_num = intent.getIntExtra("special_file_num", 0);
				ArrayList<Integer> list = (ArrayList<Integer>) intent.getSerializableExtra("special_file_list");
				if (list != null && list.size() > 0) {
					for (int i = list.size() - 1; i >= 0; i--) {
						if (specialFiles.size() > list.get(i)) {
							specialFiles.remove((int) list.get(i));
						}
					}
				}
				scanUtil.setHaveScanSavedNumber(scanUtil.getScanHaveSavedNumber() + scaned_special_file_num);
				scanUtil.setScanSuccessNumber(scanUtil.getScanSuccessNumber() + scaned_special_file_num);
				uiHandler.removeMessages(ScanUiHandler.MSG_UPDATE_SPECIAL_SCAN_FILE_INFO);
				uiHandler.sendEmptyMessage(ScanUiHandler.MSG_UPDATE_SPECIAL_SCAN_FILE_INFO);
			} else if (action.equals("com.zaltatro.playerHD.action.scaned_special_file_over")) {
				uiHandler.removeMessages(ScanUiHandler.MSG_UPDATE_SPECIAL_SCAN_FILE_INFO);
				specialFiles.clear();
				uiHandler.sendEmptyMessage(ScanUiHandler.MSG_UPDATE_SPECIAL_SCAN_FILE_INFO);
			}
		}
	};

	@Override
	protected void onCreate(android.os.Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.scanning_activity);
		// Created before the scan starts, because the listener and the receiver post to it.
		uiHandler = new ScanUiHandler(this);
		setupDelegates();
		getTitleDelegate().setTitle(R.string.title_scan);
		getTitleDelegate().setMenuVisible(false);

		bindViews();
		((AnimationDrawable) phoneIcon.getDrawable()).start();

		scanUtil = ScanUtil.getInstance(getApplicationContext());

		// If a scan is already running, this instance registers no listener or receiver and starts
		// nothing, so onDestroy has to tolerate an unregistered receiver.
		if (scanUtil.isScanning()) {
			showToast(getString(R.string.scaning_local_music_cancel_tips));
		} else {
			scanUtil.addScanStateListener(scanStateListener);
			scanUtil.clear();
			setupCompetitorPaths();
			startHandler = new ScanStartHandler(getWorkLooper());
			LogUtil.info(TAG, "Start: " + new SimpleDateFormat("HH:mm:ss.SSSS").format(new Date(System.currentTimeMillis())));
			// After 500 ms, message 1 makes ScanStartHandler read the extras and start the scan
			// from the work looper's background-priority thread.
			startHandler.sendEmptyMessageDelayed(1, 500);

			IntentFilter f = new IntentFilter();
			f.addAction("com.zaltatro.playerHD.action.update_scaned_special_file_num");
			f.addAction("com.zaltatro.playerHD.action.scaned_special_file_over");
			registerReceiver(scanReceiver, f);
			BackgroundServiceUtil
					.trace(new com.zaltatro.framework.statistics.easytrace.task.EasyTraceTask(this, EasyTraceEvent.SCAN));
			getTitleDelegate().setMenuVisible(false);
		}
	}

	private void setupCompetitorPaths() {
		String competitors = ConfigManager.getInstance().getConfig(ConfigKeys.SCAN_COMPETITOR_PATHS);
		competitors = competitors.trim();
		// Mount roots stored under key 1 in ScanPathsHolder. Each competitor entry is expanded
		// once per mount.
		HashSet<String> mRepeatMounts = ScanPathsHolder.getInstance().get(1);
		try {
			if (!TextUtils.isEmpty(competitors)) {
				// entries look like "name:relativePath", separated by ';'
				String[] ss = competitors.split(";");
				competitorPaths.clear();
				for (String s : ss) {
					String[] nameAndPath = s.split(":");
					// Entries that do not split into exactly a name and a path are skipped. For
					// example, "Foo:/music/" with mount "/sdcard/" gives "/sdcard//music/", and
					// collapsing "//" turns that into "/sdcard/music/".
					if (nameAndPath.length == 2) {
						for (String mount : mRepeatMounts) {
							String path = mount.concat(nameAndPath[1]).replaceAll("//", "/");
							competitorNames.put(path, nameAndPath[0]);
							competitorPaths.add(path);
						}
					}
				}
				scanUtil.setCompetitorPathsArray(competitorPaths);
			}
		} catch (Exception e) {
			e.printStackTrace();
		}

	}

	private void setupDelegates() {
		enableTitleDelegate(null);
		initDelegates();
	}

	/**
	 * Clears both handlers so that no queued message or poll runs after destruction.
	 * unregisterReceiver is wrapped because the receiver is registered only when this instance
	 * started the scan.
	 */
	@Override
	public void onDestroy() {
		super.onDestroy();
		scanUtil.stopScan();
		if (startHandler != null) {
			startHandler.removeCallbacksAndMessages(null);
		}
		uiHandler.removeCallbacksAndMessages(null);
		try {
			unregisterReceiver(scanReceiver);
		} catch (Exception e) {
			e.printStackTrace();
		}
		if (scanUtil.getScanHaveSavedNumber() > 0) {
			showToast("已新增" + scanUtil.getScanHaveSavedNumber() + "首音乐至本地音乐");
		}
		scanUtil.removeScanStateListener(scanStateListener);
	}

	private void bindViews() {
		stopButton = (Button) findViewById(R.id.btn_scan_ctrl);
		stopButton.setText(R.string.stop_scan);
		stopButton.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				confirmExit();
			}
		});
		percentText = (TextView) findViewById(R.id.scan_percent);
		pathText = (TextView) findViewById(R.id.scan_path_id);
		numText = (TextView) findViewById(R.id.scan_num);
		finishIcon = findViewById(R.id.scan_finish_icon);
		filteredSongText = (TextView) findViewById(R.id.scanning_filted_song);
		specialSongText = (TextView) findViewById(R.id.scanning_special_song);
		finishBottom = findViewById(R.id.scan_finish_bottom);
		phoneIcon = (ImageView) findViewById(R.id.scan_phone_id);
		bottomSpace = findViewById(R.id.scanning_bottom_space);
		topSpace = findViewById(R.id.scanning_top_space);
		phoneIconCenter = (ImageView) findViewById(R.id.scan_phone_icon_center);
		progressBar = (ProgressBar) findViewById(android.R.id.progress);
		competitorList = (CompetitorList) findViewById(R.id.competitor_list_layout);
	}

	/**
	 * Sets the priority of the work looper that ScanStartHandler runs on.
	 */
	@Override
	protected int getWorkLooperThreadPriority() {
		return Process.THREAD_PRIORITY_BACKGROUND;
	}

	@Override
	public void onBackPressed() {
		confirmExit();
	}

	/**
	 * While scanning, only the dialog's confirm button stops the scan and closes the screen.
	 * Otherwise the service's special file list is cleared when it is non-empty, and the screen
	 * closes at once.
	 */
	private void confirmExit() {
		if (scanUtil.isScanning()) {
			ExitConfirmDialog confirmDialog = new ExitConfirmDialog(getActivity(), new ConfirmDialog.ConfirmDialogListener() {

				@Override
				public void onCancel(Bundle bundle) {
				}

				@Override
				public void onConfirm(Bundle bundle) {
					scanUtil.stopScan();
					// Calls the superclass finish directly, because this class overrides finish()
					// to call confirmExit, which would loop back here.
					ScanFragment.super.finish();
				}
			});
			confirmDialog.show();
		} else {
			int specialSongNum = 0;
			if (PlaybackServiceUtil.getSpecialFilelInfoArray() != null
					&& (specialSongNum = PlaybackServiceUtil.getSpecialFilelInfoArray().size()) > 0) {
				PlaybackServiceUtil.clearSpecialFileList();
			}
			super.finish();
		}

	}

	@Override
	public boolean onKeyDown(int keyCode, android.view.KeyEvent event) {
		if (keyCode == KeyEvent.KEYCODE_MENU) {
			return true;
		}
		return super.onKeyDown(keyCode, event);
	}

	/**
	 * Redirects every finish() call, including the back key through onBackPressed, to the
	 * confirmation flow.
	 */
	@Override
	public void finish() {
		confirmExit();
	}

	/**
	 * Static and holding only a weak reference, so queued messages do not keep a destroyed screen
	 * alive. Messages that arrive after the activity is gone or finishing are dropped.
	 */
	private static class ScanUiHandler extends Handler {
		private static final int SCAN_UPDATE_VIEWS = 2;
		private static final int MSG_SCAN_COMPLETED = 3;
		private static final int MSG_UPDATE_SPECIAL_SCAN_FILE_INFO = 4;
		private static final int MSG_SPECIAL_FILE_FOUND = 5;

		private final WeakReference<ScanFragment> activityRef;

		public ScanUiHandler(ScanFragment activity) {
			activityRef = new WeakReference<ScanFragment>(activity);
		}

		/**
		 * Opens the special-file result screen with the current specialFiles list and records a
		 * trace event. Nothing happens if the activity has been collected.
		 */
		private ClickableSpan clickSpan = new ClickableSpan() {

			@Override
			public void onClick(View sender) {
				ScanFragment activity = activityRef.get();
				if (activity != null) {
					Intent intent = new Intent(sender.getContext(), ScanSpecialResultFragment.class);
					intent.putExtra("special_filelist", activity.specialFiles);
					activity.startActivity(intent);
					BackgroundServiceUtil.trace(new com.zaltatro.framework.statistics.easytrace.task.EasyTraceTask(
							sender.getContext(), EasyTraceEvent.CLICK_SPECIAL_LOCAL_SCAN));
				}
				LogUtil.debug("scan", "跳转到特殊文件扫描过滤界面");
			}
		};

		@Override
		public void handleMessage(Message msg) {

			ScanFragment activity = activityRef.get();
			if (activity == null || activity.isFinishing()) {
				return;
			}

			switch (msg.what) {
			// One message starts a polling loop: each run reschedules itself after 100 ms while
			// isScanning() is true. The views are updated only once ScanUtil reports a current
			// path.
			case SCAN_UPDATE_VIEWS:
				if (activity.scanUtil.getScanPath() != null) {
					int percent = activity.scanUtil.getScanPersent(activity.scanType);
					activity.numText.setText(activity.getString(R.string.had_scaned_songs_num,
							activity.scanUtil.getScanSuccessNumber()));
					updateCompetitorViews(activity);
					activity.pathText.setText(activity.scanUtil.getScanPath());
					activity.percentText.setText(percent + "%");
					activity.progressBar.setProgress(percent);
				}
				if (activity.scanUtil.isScanning()) {
					sendMessageDelayed(obtainMessage(SCAN_UPDATE_VIEWS), 100);
				} else {
					LogUtil.info(TAG,
							"End: " + new SimpleDateFormat("HH:mm:ss.SSSS").format(new Date(System.currentTimeMillis())));
				}
				break;
			// Rebuilds specialFiles from the playback service's list. A null list leaves it empty,
			// which hides the special-song text.
			case MSG_SCAN_COMPLETED:
				LogUtil.debug("scan", "MSG_SCAN_OVER");
				showScanFinished(activity);
				activity.specialFiles.clear();
				ArrayList<SpecialFileInfo> infoList = PlaybackServiceUtil.getSpecialFilelInfoArray();
				if (infoList != null)
					activity.specialFiles.addAll(infoList);
				updateSpecialSongs(activity);
				break;
			case MSG_UPDATE_SPECIAL_SCAN_FILE_INFO:
				showScanFinished(activity);
				updateSpecialSongs(activity);
				break;

			default:
				break;
			}
		}

		/**
		 * For 3 files the text is "3首特殊歌曲未添加查看>>". Orange covers indices 0 to indexOf("首")+1 = 2,
		 * which is "3首", and the clickable span runs from "查看" to the end. LinkMovementMethod is
		 * needed for the ClickableSpan to receive taps.
		 */
		private void updateSpecialSongs(ScanFragment activity) {
			int specialSongNum = activity.specialFiles.size();
			if (specialSongNum > 0) {
				String specialText = specialSongNum + "首特殊歌曲未添加查看>>";
				SpannableString spString = new SpannableString(specialText);
				spString.setSpan(new ForegroundColorSpan(Color.parseColor("#F27A09")), 0,
						specialText.indexOf("首") + 1, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
				spString.setSpan(clickSpan, specialText.indexOf("查看"), specialText.length(),
						Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
				activity.specialSongText.setText(spString);
				activity.specialSongText.setVisibility(View.VISIBLE);
				activity.specialSongText.setMovementMethod(LinkMovementMethod.getInstance());
			} else {
				activity.specialSongText.setVisibility(View.GONE);
			}
		}

		/**
		 * updateCompetitorViews must run before competitorFound is checked, so that the spacers
		 * appear only when no competitor songs were counted.
		 */
		private void showScanFinished(ScanFragment activity) {
			activity.numText.setText(activity.getString(R.string.had_scaned_songs_num,
					activity.scanUtil.getScanSuccessNumber()));
			activity.filteredSongText.setText(activity.scanUtil.getFilterSongNumber() + "个音乐片段被过滤");
			updateCompetitorViews(activity);
			if (!competitorFound) {
				activity.topSpace.setVisibility(View.VISIBLE);
				activity.bottomSpace.setVisibility(View.VISIBLE);
			}

			activity.pathText.setVisibility(View.GONE);
			activity.percentText.setVisibility(View.GONE);
			activity.progressBar.setVisibility(View.GONE);
			activity.finishIcon.setVisibility(View.VISIBLE);
			activity.finishBottom.setVisibility(View.VISIBLE);
			activity.stopButton.setText(R.string.finish);

			activity.phoneIconCenter.setImageResource(R.drawable.scan_phone_icon_center_green);
			activity.phoneIcon.setImageResource(R.drawable.scan_phone_icon1);
		}

		/**
		 * Shows the competitor list and updates a row for each competitor path with at least one
		 * scanned song. Paths with zero songs are skipped.
		 */
		private void updateCompetitorViews(ScanFragment activity) {
			for (String path : activity.competitorPaths) {
				int num = activity.scanUtil.getScanSuccessNumberByPath(path);
				if (num > 0) {
					if (activity.competitorList.getVisibility() == View.GONE) {
						activity.competitorList.setVisibility(View.VISIBLE);
					}
					competitorFound = true;
					activity.competitorList.updateCompetitor(activity.competitorNames.get(path),
							path, num);
				}
			}
			if (competitorFound) {
				LogUtil.info("scan_debug", "扫描到竞品的歌曲");
			}
		}
	}

	/**
	 * Forwards scan events to uiHandler, which was created on the main thread in onCreate, so all
	 * view changes run there. Progress is polled by SCAN_UPDATE_VIEWS, which is why
	 * onScanProgressed does nothing.
	 */
	private ScanUtil.ScanStateListener scanStateListener = new ScanUtil.ScanStateListener() {
		@Override
		public void onSpecialScanResult() {
			uiHandler.sendEmptyMessage(ScanUiHandler.MSG_SPECIAL_FILE_FOUND);
		}

		@Override
		public void onScanStarted() {
			uiHandler.sendEmptyMessage(ScanUiHandler.SCAN_UPDATE_VIEWS);
		}

		@Override
		public void onScanProgressed(int newSaveSongs, int scanSuccessNumbers,
                                     int totalScanNumbers) {
		}

		@Override
		public void onScanCompleted(int scanHaveSavedNumbers) {
			uiHandler.sendEmptyMessage(ScanUiHandler.MSG_SCAN_COMPLETED);
		}
	};

	/**
	 * Runs on the work looper. Extras default to no filter, type 0 (full scan) and null paths; a
	 * type other than 0 or 1 starts no scan. The polling message is sent before the scan call, so
	 * the progress loop is already running when scanning begins.
	 */
	private class ScanStartHandler extends Handler {

		public ScanStartHandler(Looper workLooper) {
			super(workLooper);
		}

		@Override
		public void handleMessage(Message msg) {
			switch (msg.what) {
			case 1:
				useFilter = getIntent().getBooleanExtra("use_filter", false);
				scanType = getIntent().getIntExtra("type", 0);
				scanPaths = getIntent().getStringArrayListExtra("scan_paths");
				uiHandler.sendEmptyMessage(ScanUiHandler.SCAN_UPDATE_VIEWS);

				competitorFound = false;
				if (scanType == 0) {
					scanUtil.scanAllAudios(useFilter, true, false);
				} else if (scanType == 1) {
					scanUtil.scanFolder(true, useFilter, scanPaths, true, false, false);
				}
				break;
			}
		}
	}

}
