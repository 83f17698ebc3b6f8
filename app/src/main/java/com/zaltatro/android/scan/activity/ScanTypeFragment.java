/*
 * Shows the screen that starts a local music scan, and sends taps to a whole-device scan, a
 * folder-picking scan or the scan settings, logging a trace event for each. A whole scan starts
 * only when ScanUtil reports that no scan is running; otherwise a toast is shown. The receiver is
 * registered in onCreate and unregistered in onDestroy. It closes the screen when a scan that was
 * not automatic ends, and stops scanning when the app exits. The title back and menu buttons, the
 * playing bar and the menu key are all turned off here.
 */
package com.zaltatro.android.scan.activity;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.View;
import android.widget.ImageView;

import com.zaltatro.android.app.swipeback.KGSwipeBackActivity;
import com.zaltatro.common.utils.LogUtil;
import com.zaltatro.common.utils.PinyinUtil2;
import com.zaltatro.framework.scan.ScanUtil;
import com.zaltatro.framework.service.util.BackgroundServiceUtil;
import com.zaltatro.framework.service.util.PlaybackServiceUtil;
import com.zaltatro.framework.setting.preference.SettingManager;
import com.zaltatro.framework.statistics.easytrace.EasyTraceEvent;
import com.zaltatro.framework.statistics.easytrace.task.EasyTraceTask;
import com.zaltatro.playerHD.R;

public class ScanTypeFragment extends KGSwipeBackActivity implements
		android.view.View.OnClickListener {

	private static final String TAG = ScanTypeFragment.class.getSimpleName();

	private View mScanAll;
	private ImageView mImageBtnColse;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.scan_type_activity);

		// Must run before the getTitleDelegate() calls below, because it enables and initialises
		// the title delegate they use.
		enableDelegates();
		getTitleDelegate().setTitle(R.string.title_scan);
		getTitleDelegate().setBackVisible(false);
		getTitleDelegate().setMenuVisible(false);

		mScanAll = findViewById(R.id.btn_scan_all);
		findViewById(R.id.btn_scan_folder).setOnClickListener(this);
		findViewById(R.id.scan_setting_icon_text).setOnClickListener(this);
		mScanAll.setOnClickListener(this);

		// Both actions are handled in mReceiver.onReceive, and the registration is undone in
		// onDestroy.
		IntentFilter filter = new IntentFilter();
		filter.addAction("com.zaltatro.playerHD.scan_over");
		filter.addAction("com.zaltatro.playerHD.app_exit");
		registerReceiver(mReceiver, filter);

		// 预先初始化拼音
		new Thread(new Runnable() {
			public void run() {
				PinyinUtil2.toPinyin("初始拼音");
			}
		}).start();

		// Opening this screen is itself logged as a start-local-scan trace event.
		BackgroundServiceUtil.trace(new EasyTraceTask(this, EasyTraceEvent.CLICK_START_LOCAL_SCAN));
	}

	private void enableDelegates() {
		enableTitleDelegate(null);
		initDelegates();
	}

	@Override
	public void onClick(View v) {
		int id = v.getId();
		if (id == R.id.btn_scan_folder) {
			Intent intent = new Intent(this, ScanSelectFoldersFragment.class);
			startActivity(intent);

			BackgroundServiceUtil.trace(new EasyTraceTask(this, EasyTraceEvent.CLICK_CUSTOM_LOCAL_SCAN));

		} else if (id == R.id.scan_setting_icon_text) {
			Intent intent = new Intent(this, ScanSettingFragment.class);
			startActivity(intent);

			BackgroundServiceUtil.trace(new EasyTraceTask(this, EasyTraceEvent.CLICK_SETTING_LOCAL_SCAN));

		} else if (id == R.id.btn_scan_all) {

			// A second whole scan is refused while one is running, and the user sees the cancel
			// tip instead of a new ScanFragment.
			if(ScanUtil.getInstance(getApplicationContext()).isScanning()){
				showToast(getString(R.string.scaning_local_music_cancel_tips));        
			}else{
				BackgroundServiceUtil.trace(new EasyTraceTask(this, EasyTraceEvent.CLICK_ALL_LOCAL_SCAN));
				
				PlaybackServiceUtil.clearSpecialFileList();

				Intent intent = new Intent(this, ScanFragment.class);
				//全盘扫描，使用过滤参数
				intent.putExtra("use_filter", SettingManager.getInstance().getUseFilter());
				// ScanFragment receives type 0 together with the use_filter flag, which is read
				// from SettingManager when the tap happens.
				intent.putExtra("type", 0);
				startActivity(intent);
				LogUtil.d("555", "startFragment ScanFragment");
			}

		}
	}

	protected boolean isShowTitleMenuButton() {
		return false;
	}

	@Override
	public void onDestroy() {
		super.onDestroy();
		unregisterReceiver(mReceiver);
	}

	private BroadcastReceiver mReceiver = new BroadcastReceiver() {

		@Override
		public void onReceive(Context context, Intent intent) {
			String action = intent.getAction();
			if (action.equals("com.zaltatro.playerHD.scan_over")) {
				// When an automatic scan ends, the screen stays open; only a scan the user started
				// closes it.
				if(!ScanUtil.getInstance(context).isAutoScan()){
					ScanTypeFragment.this.finish();
				}
			} else if (action.equals("com.zaltatro.playerHD.app_exit")) {
				// On app exit the scan is stopped through ScanUtil, whatever screen started it.
				ScanUtil.getInstance(context).stopScan();
			}
		}
	};
	
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		// The menu key is consumed so no menu opens; every other key gets the default handling.
		if (keyCode == KeyEvent.KEYCODE_MENU) {
			return true;
		}
		return super.onKeyDown(keyCode, event);
	}
	
	public boolean hasPlayingBar() {
		return false;
	}

	public boolean hasMenu() {
		return false;
	}

}
