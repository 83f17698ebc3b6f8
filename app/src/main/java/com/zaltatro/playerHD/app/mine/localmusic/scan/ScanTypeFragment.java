/*
 * Shows the local-music scan entry page, from which the user starts a full scan, picks folders to
 * scan or opens scan settings, each by pushing the next fragment with next(). A full scan is
 * refused with a toast while ScanUtil reports a scan already running. Otherwise the special file
 * list is cleared and ScanFragment is opened with the filter setting and type 0 as extras. A
 * broadcast receiver, registered in onViewCreated and unregistered in onDestroy, stops a running
 * scan when the app-exit action arrives, and the page opening and each button press are reported
 * through BackgroundServiceUtil.trace.
 */
package com.zaltatro.playerHD.app.mine.localmusic.scan;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.zaltatro.common.utils.PinyinUtil2;
import com.zaltatro.framework.scan.ScanUtil;
import com.zaltatro.framework.service.util.BackgroundServiceUtil;
import com.zaltatro.framework.service.util.PlaybackServiceUtil;
import com.zaltatro.framework.setting.preference.SettingManager;
import com.zaltatro.framework.statistics.easytrace.EasyTraceEvent;
import com.zaltatro.framework.statistics.easytrace.task.EasyTraceTask;
import com.zaltatro.playerHD.R;
import com.zaltatro.playerHD.bootstrap.dialog.PageDialogFragment;

public class ScanTypeFragment extends PageDialogFragment implements
		View.OnClickListener {
	private static final String TAG = ScanTypeFragment.class.getSimpleName();

	private View scanAllButton;

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		return inflater.inflate(R.layout.scan_type_activity, container, false);
	}

	@Override
	public void onViewCreated(View view, Bundle savedInstanceState) {
		super.onViewCreated(view, savedInstanceState);
		// Title delegates must be enabled and initialised before getTitleDelegate() is used in the
		// lines below.
		initTitleDelegates();
		getTitleDelegate().setTitle(R.string.title_scan);
		getTitleDelegate().setBackButtonVisible(false);
		getTitleDelegate().setMenuButtonVisible(false);
		
		scanAllButton = findViewById(R.id.btn_scan_all);
		findViewById(R.id.scan_setting_icon_text).setOnClickListener(this);
		scanAllButton.setOnClickListener(this);
		findViewById(R.id.btn_scan_folder).setOnClickListener(this);

		// Both actions share one receiver; onReceive tells them apart by the action string.
		IntentFilter scan = new IntentFilter();
		scan.addAction("com.zaltatro.playerHD.scan_over");
		scan.addAction("com.zaltatro.playerHD.app_exit");
		registerReceiver(scanReceiver, scan);

		// Warm up the pinyin conversion off the UI thread
		new Thread(new Runnable(){
			@Override
			public void run() {
				// The returned value is discarded, since only the effect of running a first
				// conversion matters, and it runs on its own thread each time the view is created.
				PinyinUtil2.toPinyin("\u521d\u59cb\u62fc\u97f3");
			}
		}).start();
		
		// Reported once per view creation, before the user picks any option.
		BackgroundServiceUtil.trace(new EasyTraceTask(this.getPageContext(),EasyTraceEvent.CLICK_START_LOCAL_SCAN));

	}
	
	@Override
	public void onActivityCreated(Bundle savedInstanceState) {
		super.onActivityCreated(savedInstanceState);
	}
	
	private void initTitleDelegates() {
		enableTitleDelegate(null);
		initDelegates();
	}
	
	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.btn_scan_all:
			// Checked at click time, so a scan started from anywhere else also blocks a second
			// full scan.
			boolean scaning = ScanUtil.getInstance(getApplicationContext()).isScanning();
			if(scaning){
				showToast(getString(R.string.scaning_local_music_cancel_tips));
			}else{
				BackgroundServiceUtil.trace(new EasyTraceTask(this.getPageContext(),EasyTraceEvent.CLICK_ALL_LOCAL_SCAN));
				PlaybackServiceUtil.clearSpecialFileList();
				Intent intent = new Intent();
				// The extras carry the current scan-filter setting and type 0 for the scan-all
				// path; folder scans go through ScanSelectFoldersFragment instead.
				intent.putExtra("use_filter", SettingManager.getInstance().isScanFilterEnabled());
				intent.putExtra("type", 0);
				next(new ScanFragment(),intent);
			}
			break;
		case R.id.btn_scan_folder:
			next(new ScanSelectFoldersFragment());
			BackgroundServiceUtil.trace(new EasyTraceTask(this.getPageContext(),EasyTraceEvent.CLICK_CUSTOM_LOCAL_SCAN));
			break;
		case R.id.scan_setting_icon_text:
			next(new ScanSettingFragment());
			BackgroundServiceUtil.trace(new EasyTraceTask(this.getPageContext(),EasyTraceEvent.CLICK_SETTING_LOCAL_SCAN));
			break;
		}
	}

	private BroadcastReceiver scanReceiver = new BroadcastReceiver() {
		@Override
		public void onReceive(Context context, Intent intent) {
			if (intent.getAction().equals("com.zaltatro.playerHD.scan_over")) {
				if (!ScanUtil.getInstance(context).isAutoScan()) {
				}
			} else if (intent.getAction().equals("com.zaltatro.playerHD.app_exit")) {
				// Stops a scan in progress when the app exits, so the scan does not keep running
				// after it.
				ScanUtil.getInstance(context).stopScan();
			}

		}
	};

	@Override
	public void onDestroy() {
		super.onDestroy();
		// Pairs with the registerReceiver call in onViewCreated.
		unregisterReceiver(scanReceiver);
	}

    @Override
    public boolean hasPlayingBar() {
        // No playing bar on this page.
        return false;
    }
    
    @Override
    public boolean hasMenu(){
        // No menu on this page.
        return false;
    }
}
