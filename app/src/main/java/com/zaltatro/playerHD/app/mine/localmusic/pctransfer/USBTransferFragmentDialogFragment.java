/*
 * Waits for a USB link to the PC, then hands off to TransferSongFragmentDialogFragment. onResume
 * starts retrying BackgroundServiceUtil.transferViaUSB() every 200 ms through what-4 messages
 * until it returns true. Before the link opens, battery broadcasts set the status text, and each
 * USB-plugged broadcast arms a 15 s failure timeout (what 3). The USB-open broadcast cancels those
 * timeouts and schedules the switch (what 2) 1.5 s later. onDestroy clears every pending message
 * and unregisters the receiver.
 */
package com.zaltatro.playerHD.app.mine.localmusic.pctransfer;

import android.app.Activity;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.BatteryManager;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup;
import android.widget.TextView;

import com.zaltatro.framework.service.util.BackgroundServiceUtil;
import com.zaltatro.framework.statistics.easytrace.EasyTraceEvent;
import com.zaltatro.framework.statistics.easytrace.task.ClickTraceTask;
import com.zaltatro.playerHD.R;
import com.zaltatro.playerHD.bootstrap.dialog.PageDialogFragment;

public class USBTransferFragmentDialogFragment extends PageDialogFragment {
	private TextView statusText;
	private View tryWirelessLayout;
	private BroadcastReceiver usbReceiver = null;
	private boolean started = false;
	private boolean running = true;
	/**
	 * Once true, later battery broadcasts fall into the receiver's first branch and are ignored,
	 * so the status text and timeouts stop changing.
	 */
	private boolean usbConnected = false;
	private Handler uiHandler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			switch (msg.what) {
			case 1:
				// The obj is a percentage as an Integer. The notification is marked finished at
				// 100 or above.
				int progress = (Integer) msg.obj;
				BackgroundServiceUtil.showProgressNotification(progress, progress >= 100);
				break;
			case 2:
				BackgroundServiceUtil.trace(new ClickTraceTask(getPageContext(), EasyTraceEvent.CLICK_USB_CONNECT_SUCCESS));
				
				System.out.println("TransferSongActivity---> CONNECT_VIA_USB_SUCESS");
				// Opens the transfer page, reports RESULT_OK and closes this one.
				next(new TransferSongFragmentDialogFragment());
				setResult(Activity.RESULT_OK);
				finish();
				break;
			case 3:
				statusText.setText(R.string.usb_connet_fail_text);
				tryWirelessLayout.setVisibility(View.VISIBLE);
				break;
			case 4:
				// Retries itself every 200 ms until the USB transfer call succeeds.
				if (!BackgroundServiceUtil.transferViaUSB()) {
					uiHandler.sendEmptyMessageDelayed(4, 200);
				}
				break;
			}
		};
	};

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		return inflater.inflate(R.layout.usb_transfer_activity, container,
				false);
	}
	
	@Override
	public void onViewCreated(View view, Bundle savedInstanceState) {
		super.onViewCreated(view, savedInstanceState);
		getTitleDelegate().setTitleResId(R.string.usb_transfer_activity_title);
		getTitleDelegate().setOnBackClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				setResult(Activity.RESULT_CANCELED);
				finish();
			}
		});
		findViewById(R.id.try_wireless_btn).setOnClickListener(
				new OnClickListener() {
					@Override
					public void onClick(View view) {
						next(new QRCodeCaptureFragmentDialogFragment());
						setResult(Activity.RESULT_OK);
						finish();
					}
				});
		this.statusText = (TextView) findViewById(R.id.usb_transfer_status_text);
		this.tryWirelessLayout = findViewById(R.id.try_wireless_layout);
		IntentFilter filter = new IntentFilter();
		filter.addAction(Intent.ACTION_BATTERY_CHANGED);
		filter.addAction("com.zaltatro.playerHD.mediatransfer.pctransfer_usb_open");
		this.usbReceiver = new BroadcastReceiver() {
			@Override
			public void onReceive(Context context, Intent intent) {
				String action = intent.getAction();
				// Any non-battery action, or any action after connecting, takes this branch; only
				// battery broadcasts before connecting reach the else branch.
				if (!action.equalsIgnoreCase(Intent.ACTION_BATTERY_CHANGED)
						|| usbConnected) {
					if (action
							.equalsIgnoreCase("com.zaltatro.playerHD.mediatransfer.pctransfer_usb_open")) {
						// Removes every queued what-3 timeout at once, including those armed by
						// repeated plug broadcasts.
						uiHandler.removeMessages(3);
						statusText
								.setText(R.string.usb_connet_success_text);
						uiHandler.sendEmptyMessageDelayed(2, 1500);
						usbConnected = true;
					}
				} else {
					int plugged = intent.getIntExtra("plugged", 0);
					// Each USB-plugged broadcast queues another 15 s timeout, and all of them are
					// cleared when USB opens.
					if (plugged == BatteryManager.BATTERY_PLUGGED_USB) {
						statusText
								.setText(R.string.usb_connetting_text);
						// 开始连接USB，如果15秒内没有收到USB打开的广播，说明连接失败
						uiHandler.sendEmptyMessageDelayed(3, 15000);
					} else {
						statusText.setText(R.string.usb_tobe_connet_text);
					}
				}
			}
		};
		this.registerReceiver(usbReceiver, filter);
	}
	
	@Override
	public void onResume() {
		super.onResume();
		// If this first direct call succeeds, no retry loop is started.
		if (!BackgroundServiceUtil.transferViaUSB()) {
			uiHandler.sendEmptyMessageDelayed(4, 200L);
		}
		
	}

	@Override
	public void onDestroy() {
		this.running = false;
		// Clears the what-4 retry loop and any pending switch or failure message, so none of them
		// runs after destroy.
		uiHandler.removeCallbacksAndMessages(null);
		unregisterReceiver(usbReceiver);
		super.onDestroy();
	}
}
