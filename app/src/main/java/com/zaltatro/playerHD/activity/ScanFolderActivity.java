/*
 * Lets the user pick which known music folders to scan, and reports progress and results in two
 * managed dialogs. On create it loads the folders from FolderUtils, sorts them and preselects
 * every one. It also wires the list and buttons, a background ScanHandler, the KGSongScanner
 * singleton and a receiver for the scan-over broadcast. collectMusicFiles gathers audio paths into
 * pendingPaths, and scanFile sends one path to the scanner and counts failures for the result
 * dialog. onDestroy marks the activity finished, drops queued handler work and unregisters the
 * receiver.
 */
package com.zaltatro.playerHD.activity;

import android.app.Activity;
import android.app.Dialog;
import android.content.BroadcastReceiver;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.os.Handler;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.ImageButton;
import android.widget.ListView;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.amazon.android.Kiwi;
import com.zaltatro.playerHD.R;
import com.zaltatro.playerHD.adapter.FolderListAdapter2;
import com.zaltatro.playerHD.entity.FolderInfo;
import com.zaltatro.playerHD.utils.FolderUtils;
import com.zaltatro.playerHD.utils.KGSongScanner;
import android.app.AlertDialog;

import java.io.File;
import java.util.ArrayList;
import java.util.Arrays;

public class ScanFolderActivity extends BaseCommonTitleBarListActivity {

	private CheckBox selectAllCheckBox;

	private ImageButton backButton;

	private Button startScanButton;

	private Button addFolderButton;

	ProgressBar scanProgressBar;

	TextView scanInfoText;

	TextView scanPercentText;

	private TextView addCountText;

	private TextView failLengthText;

	private TextView failFormatText;

	/**
	 * These counters are shown by dialog 2 and zeroed by resetCounters; in the code here, scanFile
	 * raises only failLengthCount.
	 */
	int addCount;

	int failLengthCount;

	int failFormatCount;

	/**
	 * Holds the absolute paths of audio files found by collectMusicFiles, in directory listing
	 * order; that method only appends to it.
	 */
	ArrayList pendingPaths = new ArrayList(0);

	protected void onCreateScanFolderActivity(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.scan_folder_activity);

		setTitleRes(R.string.title_scan);

		ensureListView();

		// The list is copied into an array only so Arrays.sort can order it, which requires
		// FolderInfo to be Comparable. The list is then refilled in sorted order, and every path
		// goes into selectedPaths, so all folders start checked to match the select-all box that
		// ensureListView checks.
		ArrayList folderList = FolderUtils.getFolders(this);
		FolderInfo[] folders = (FolderInfo[]) folderList.toArray(new FolderInfo[folderList.size()]);
		Arrays.sort(folders);
		folderList.clear();
		for (FolderInfo folder : folders) {
			selectedPaths.add(folder.getPath());
			folderList.add(folder);
		}
		folderAdapter = new FolderListAdapter2(this, folderList, itemClickListener4);
		folderAdapter.addSelectedPaths(selectedPaths);
		setListAdapter(folderAdapter);

		// Scan work is posted to a handler on the background looper so the UI thread stays free;
		// onDestroy empties its queue.
		scanHandler = new ScanHandler(this, getBackgroundLooper());
		
		songScanner = KGSongScanner.getInstance(this);
		
		// Defaults to false when the launching intent carries no use_filter extra.
		useFilter = getIntent().getBooleanExtra("use_filter", false);

		// A receiver registered here has to be unregistered in onDestroy, or Android reports it as
		// leaked when the activity goes away.
		IntentFilter iFilter = new IntentFilter();
		iFilter.addAction("com.kugouhd.android.scan_over");
		registerReceiver(scanOverReceiver, iFilter);

	}

	protected void onDestroyScanFolderActivity() {
		super.onDestroy();

		// 通知Activity已经销毁，
		finished = true;
		
		// A null token removes every pending callback and message, so no queued scan step or UI
		// update runs against the destroyed activity.
		scanHandler.removeCallbacksAndMessages(null);
		uiHandler.removeCallbacksAndMessages(null);
		unregisterReceiver(scanOverReceiver);
	}


	/**
	 * Builds the dialogs by id. Dialog 1 shows scan progress with a 0 to 100 bar and a cancel
	 * button, and dialog 2 shows the result with an OK button. Their text views are kept in fields
	 * because onPrepareDialog fills them each time a dialog is shown, and any other id goes to the
	 * base class.
	 */
	protected Dialog onCreateDialogScanFolderActivity(int id) {

		Dialog dialog = null;

		switch (id) {
		case 1: {
			LayoutInflater inflater = getLayoutInflater();
			View dialogView = inflater.inflate(R.layout.scan_progress_dialog, null);

			scanInfoText = (TextView) dialogView.findViewById(R.id.scan_info);

			scanPercentText = (TextView) dialogView.findViewById(R.id.scan_percent);

			scanProgressBar = (ProgressBar) dialogView.findViewById(android.R.id.progress);

			scanProgressBar.setMax(100);

			AlertDialog.Builder adb = new AlertDialog.Builder(this);

			adb.setView(dialogView);
			adb.setTitle(R.string.title_scanning);
			adb.setIcon(R.drawable.ic_dialog);
			adb.setNegativeButton(R.string.dialog_cancel, new CancelScanClickListener(this));

			dialog = adb.create();
		}
			break;
		case 2: {
			LayoutInflater inflater = getLayoutInflater();
			View dialogView = inflater.inflate(R.layout.scan_result_dialog, null);

			addCountText = (TextView) dialogView.findViewById(R.id.scan_num_of_add);

			failLengthText = (TextView) dialogView.findViewById(R.id.scan_num_of_fail_length);

			failFormatText = (TextView) dialogView.findViewById(R.id.scan_num_of_fail_format);

			AlertDialog.Builder adb = new AlertDialog.Builder(this);

			adb.setView(dialogView);
			adb.setTitle(R.string.title_scan_result);
			adb.setIcon(R.drawable.ic_dialog);
			adb.setPositiveButton(R.string.dialog_ok, new ScanResultOkListener(this));
			dialog = adb.create();
		}
			break;
		default:
			dialog = super.onCreateDialog(id);
			break;
		}
		return dialog;
	}

	/**
	 * Runs before every showing of a managed dialog, after onCreateDialog has built it, so the
	 * fields set there are non-null here. Dialog 1 restarts its bar at 0, and dialog 2 formats the
	 * counters into their strings; for example, addCount 12 puts 12 into the scan_num_of_add text.
	 */
	@Override
	protected void onPrepareDialog(int id, Dialog dialog) {
		switch (id) {
		case 1:
			scanProgressBar.setProgress(0);
			break;
		case 2:
			addCountText.setText(getString(R.string.scan_num_of_add, addCount));
			failFormatText.setText(getString(R.string.scan_num_of_fail_format, failFormatCount));

			failLengthText.setText(getString(R.string.scan_num_of_fail_length, failLengthCount));
			break;
		default:
			break;
		}
		super.onPrepareDialog(id, dialog);
	}

	/**
	 * Wires the scan and add-folder buttons, the select-all box and the title-bar back button; it
	 * must run after setContentView because findViewById reads the inflated layout.
	 */
	private void ensureListView() {

		startScanButton = (Button) findViewById(R.id.btn_start_scan);
		startScanButton.setOnClickListener(new StartScanClickListener(this));

		addFolderButton = (Button) findViewById(R.id.btn_add_folder);
		addFolderButton.setOnClickListener(new AddFolderClickListener(this));

		selectAllCheckBox = (CheckBox) findViewById(R.id.cb_selectall);
		// The box is checked before its listener is attached, so this initial state does not fire
		// SelectAllCheckListener2.
		selectAllCheckBox.setChecked(true);

		selectAllCheckBox.setOnCheckedChangeListener(new SelectAllCheckListener2(this));

		backButton = (ImageButton) findViewById(R.id.common_title_back_button);
		backButton.setOnClickListener(new ScanFolderBackClickListener(this));
	}

	/**
	 * A result with request code 1 and RESULT_OK carries paths in the select_path string-list
	 * extra. They are added as rows and selected, then the list height is recomputed for the new
	 * row count; any other code or a non-OK result changes nothing.
	 */
	protected void onActivityResultScanFolderActivity(int requestCode, int resultCode, Intent data) {
		switch (requestCode) {
		case 1:
			if (resultCode == Activity.RESULT_OK) {
				folderAdapter.addFolders(data.getStringArrayListExtra("select_path"));
				folderAdapter.addSelectedPaths(data.getStringArrayListExtra("select_path"));
				updateListHeight(folderAdapter);
			}
			break;
		default:
			break;
		}
	}

	FolderListAdapter2 folderAdapter;

	private View.OnClickListener itemClickListener4 = new FolderItemClickListener2(this);

	/**
	 * The checkbox tag holds the folder path; toggling first and then reading the new state keeps
	 * the adapter's selection in step with what is drawn.
	 */
	@Override
	protected void onItemClick2(ListView l2, View v2, int position2, long id2) {
		// 多选按钮
		CheckBox checkBox = (CheckBox) v2.findViewById(R.id.scan_folder_checkbox);
		checkBox.toggle();
		String path = (String) checkBox.getTag();
		if (checkBox.isChecked()) {
			folderAdapter.select(path);
		} else {
			folderAdapter.unselect(path);
		}
	}

	/**
	 * Looks only at the direct children of a directory, so subdirectories are skipped, and a plain
	 * file or a null argument adds nothing. A child is kept when its lowercased name ends in mp3,
	 * m4a, wma, ogg, aac or wav, so Track.MP3 matches. listFiles returns null for an unreadable
	 * directory, which the check below treats as empty.
	 */
	void collectMusicFiles(File file) {

		if (file == null)
			return;

		if (file.isDirectory()) {

			File[] subFiles = file.listFiles();

			if (subFiles != null && subFiles.length > 0) {

				for (File subFile : subFiles) {
					if (subFile.isFile()) {

						String fileName = subFile.getName().toLowerCase();

						if (fileName.endsWith(".mp3") || fileName.endsWith(".m4a") || fileName.endsWith(".wma")
								|| fileName.endsWith(".ogg") || fileName.endsWith(".aac") || fileName.endsWith(".wav")) {

							String absolutePath = subFile.getAbsolutePath();
							pendingPaths.add(absolutePath);
						}
					}
				}
			}
		}
	}

	private KGSongScanner songScanner;

	/**
	 * A scan result other than 1, or any exception from the scanner, adds one to failLengthCount;
	 * a result of 1 changes no counter here.
	 */
	void scanFile(String filePath) {
		int res = 0;
		try {
			res = songScanner.scan(filePath, true);

			if (res != 1) {
				failLengthCount++;
			}

		} catch (Exception e) {
			failLengthCount++;
		}
	}
	
	/**
	 * Zeros the three counters that dialog 2 displays.
	 */
	final void resetCounters() {
		addCount = 0;
		failLengthCount = 0;
		failFormatCount = 0;
	}

	/**
	 * Filled on create with every folder path and handed to the adapter as the initial selection.
	 */
	private ArrayList selectedPaths = new ArrayList(0);

	/*
	 * 点击返回按钮关闭当前界面
	 */
	@Override
	protected void onBackClick(View v) {
		finish();
	}

	/**
	 * Set to true in onDestroy before the handler queues are cleared.
	 */
	boolean finished;

	boolean useFilter;

	ScanHandler scanHandler;

	Handler uiHandler = new ScanFolderHandler(this);
	
	private BroadcastReceiver scanOverReceiver = new ScanResultReceiver(this);
	
	/**
	 * Kiwi gets the first look at every result, and the activity's own request-code handling runs
	 * only when Kiwi returns false.
	 */
	@Override
	public void onActivityResult(int requestCode, int resultCode, Intent data) {
		if (Kiwi.onActivityResult(this, requestCode,
				resultCode, data)) {
			return;
		}
		onActivityResultScanFolderActivity(requestCode, resultCode, data);
	}

	/**
	 * The activity's own setup runs before Kiwi.onCreate; the lifecycle callbacks below likewise
	 * pair the framework call with the matching Kiwi call.
	 */
	@Override
	public void onCreate(Bundle savedInstanceState) {
		onCreateScanFolderActivity(savedInstanceState);
		Kiwi.onCreate(this, true);
	}

	@Override
	public Dialog onCreateDialog(int id) {
		Dialog dialog;
		dialog = Kiwi.onCreateDialog(this, id);
		if (dialog != null) {
			return dialog;
		}
		dialog = onCreateDialogScanFolderActivity(id);
		return dialog;
	}

	@Override
	public Dialog onCreateDialog(int id, Bundle args) {
		Dialog dialog;
		dialog = Kiwi.onCreateDialog(this, id);
		if (dialog != null) {
			return dialog;
		}
		return super.onCreateDialog(id, args);
	}

	@Override
	public void onDestroy() {
		onDestroyScanFolderActivity() ;
		Kiwi.onDestroy(this);
	}

	@Override
	public void onPause() {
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
