/*
 * Entry screen for scanning that offers a full scan, a folder scan and the scan settings, all
 * dispatched from onClick by view id. On create it registers a receiver for the scan-over and
 * scan-activity-close broadcasts and starts LoadFoldersRunnable on a new thread. onDestroy
 * unregisters that receiver, and each lifecycle callback runs this class's handling first and then
 * Kiwi.
 */
package com.zaltatro.playerHD.activity;

import android.app.Dialog;
import android.content.BroadcastReceiver;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import com.amazon.android.Kiwi;
import com.zaltatro.playerHD.R;
import com.zaltatro.playerHD.utils.AppSettings;

public class ScanTypeActivity extends BaseActivity implements View.OnClickListener {

	private Button scanAllButton;

	private Button scanFolderButton;
	
	private ImageView closeButton;

	/**
	 * Created along with the activity; it is registered in onCreate and released in onDestroy.
	 */
	private BroadcastReceiver scanOverReceiver = new ScanOverReceiver(this);
	
	protected void onCreateScanTypeActivity(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		setContentView(R.layout.scan_type_activity);

		scanAllButton = (Button) findViewById(R.id.btn_scan_all);
		scanFolderButton = (Button) findViewById(R.id.btn_scan_folder);

		findViewById(R.id.scan_setting_icon_text).setOnClickListener(this);
		
		scanAllButton.setOnClickListener(this);
		scanFolderButton.setOnClickListener(this);
		
		TextView titleText = (TextView)findViewById(R.id.common_title_text);
		titleText.setText(R.string.title_scan);
		closeButton = (ImageView)findViewById(R.id.common_title_colse_button);
		// The close button gets its own listener, and the menu button is hidden on this screen.
		closeButton.setOnClickListener(new CloseClickListener(this));
		
		findViewById(R.id.common_title_menu_button).setVisibility(View.GONE);

		IntentFilter iFilter = new IntentFilter();
		iFilter.addAction("com.kugouhd.android.scan_over");
		iFilter.addAction("com.kugouhd.android.scanactivity_close");
		registerReceiver(scanOverReceiver, iFilter);

		// Folder loading runs on a plain thread, so onCreate returns without waiting for it.
		new Thread(new LoadFoldersRunnable(this)).start();
		
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.scan_setting_icon_text:
			Intent intent1 = new Intent(this, ScanSettingActivity.class);
			startActivity(intent1);
			break;
		case R.id.btn_scan_all:
			// Started with the application context; the current filter setting goes in use_filter
			// and type is set to 0.
			Intent intent2 = new Intent(getApplicationContext(), ScanActivity.class);
			intent2.putExtra("use_filter", AppSettings.isScanFilterEnabled(this));
			intent2.putExtra("type", 0);
			startActivity(intent2);
			break;
		case R.id.btn_scan_folder:
			// A folder scan starts from ScanSelectFoldersActivity, the storage browser.
			Intent intent3 = new Intent(this, ScanSelectFoldersActivity.class);
			startActivity(intent3);
			break;
		default:
			break;
		}

	}

	/**
	 * Only calls the base onResume; onResume adds the Kiwi call after it.
	 */
	protected void onResumeScanTypeActivity() {
		super.onResume();

	}

	protected void onStopScanTypeActivity() {
		super.onStop();

	}

	/**
	 * Matches the single registerReceiver in onCreate, so it must run once per created activity.
	 */
	protected void onDestroyScanTypeActivity() {
		super.onDestroy();
		unregisterReceiver(scanOverReceiver);
	}
	
	
	@Override
	public void onActivityResult(int requestCode, int resultCode, Intent data) {
		if (Kiwi.onActivityResult(this, requestCode,
				resultCode, data)) {
			return;
		}
		super.onActivityResult(requestCode, resultCode, data);
	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		onCreateScanTypeActivity(savedInstanceState);
		Kiwi.onCreate(this, true);
	}

	@Override
	public Dialog onCreateDialog(int id) {
		Dialog dialog;
		dialog = Kiwi.onCreateDialog(this, id);
		if (dialog != null) {
			return dialog;
		}
		return super.onCreateDialog(id);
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
		onDestroyScanTypeActivity();
		Kiwi.onDestroy(this);
	}

	@Override
	public void onPause() {
		super.onPause();
		Kiwi.onPause(this);
	}

	@Override
	public void onResume() {
		onResumeScanTypeActivity();
		Kiwi.onResume(this);
	}

	@Override
	public void onStart() {
		super.onStart();
		Kiwi.onStart(this);
	}

	@Override
	public void onStop() {
		onStopScanTypeActivity();
		Kiwi.onStop(this);
	}
}
