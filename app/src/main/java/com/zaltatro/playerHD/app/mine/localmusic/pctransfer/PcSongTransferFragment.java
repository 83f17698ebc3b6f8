/*
 * Offers the two ways to move songs from a PC, wireless and USB, each opening a follow-up dialog
 * page with its own request code. The page closes itself when either follow-up returns RESULT_OK,
 * or when a USB-open broadcast arrives. That receiver is registered in onCreate and unregistered
 * in onDestroy, so the two calls stay paired.
 */
package com.zaltatro.playerHD.app.mine.localmusic.pctransfer;

import android.app.Activity;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.view.View;

import com.zaltatro.common.utils.NetworkUtil;
import com.zaltatro.framework.service.util.BackgroundServiceUtil;
import com.zaltatro.framework.statistics.easytrace.EasyTraceEvent;
import com.zaltatro.framework.statistics.easytrace.task.EventTraceTask;
import com.zaltatro.playerHD.R;
import com.zaltatro.playerHD.bootstrap.dialog.PageDialogFragment;

/** 导入/导出
 */
public class PcSongTransferFragment extends PageDialogFragment{

	private BroadcastReceiver usbOpenReceiver = null;

	@Override
	public void onCreate(Bundle savedInstanceState){
		super.onCreate(savedInstanceState);
		// 设置界面布局
		setContentView(R.layout.pc_song_transfer_activity);
		// 设置界面标题
		getTitleDelegate().setTitle(R.string.scan_and_wifi_activity_pc_transfer);
		getTitleDelegate().setOnBackClickListener(new View.OnClickListener()
        {

            @Override
            public void onClick(View v)
            {
                finish();
            }
        });
		// 当前页面的跳转
		findViewById(R.id.pc_song_wireless_transfer).setOnClickListener(new View.OnClickListener(){
			public void onClick(View paramView){
				BackgroundServiceUtil.trace(new EventTraceTask(
                        getPageContext(), EasyTraceEvent.CLICK_WIRELESS_TRANSFER));
				// Wireless transfer starts only when the reported network type is exactly "wifi";
				// otherwise a toast is shown and nothing opens.
				if (!"wifi".equals(NetworkUtil.getNetworkType(getApplicationContext()))) {
					showToast(R.string.wireless_connect_not_wifi);
					return;
				}
				// Request code 0 identifies the wireless page in onActivityResult.
				next(new QRCodeCaptureFragmentDialogFragment(), 0);
			}
		});

		// 当前页面的跳转
		findViewById(R.id.pc_song_usb_transfer).setOnClickListener(new View.OnClickListener(){
			public void onClick(View paramView){
				BackgroundServiceUtil.trace(new EventTraceTask(
                        getPageContext(), EasyTraceEvent.CLICK_USB_TRANSFER));
				// Request code 1 identifies the USB page in onActivityResult.
				next(new USBTransferFragmentDialogFragment(), 1);
			}
		});

		IntentFilter filter = new IntentFilter();
        filter.addAction("com.zaltatro.playerHD.mediatransfer.pctransfer_usb_open");
        usbOpenReceiver = new BroadcastReceiver(){
            @Override
            public void onReceive(Context context, Intent intent) {
                // Case-insensitive check of the one action the filter registers.
                if (intent.getAction().equalsIgnoreCase("com.zaltatro.playerHD.mediatransfer.pctransfer_usb_open")) {
                	finish();
                }
            }
        };
        registerReceiver(usbOpenReceiver, filter);
	}

	@Override
	public void onDestroy(){
	    // Unregisters before super.onDestroy, matching the registration made in onCreate.
	    unregisterReceiver(usbOpenReceiver);
	    super.onDestroy();
	}

	@Override
	public void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// Either request code finishes this page only on RESULT_OK; a cancel or any other code
		// leaves it open.
		if( requestCode == 0 ){
			if( resultCode == Activity.RESULT_OK ){
				finish();
			}
		}else if( requestCode == 1 ){
			if( resultCode == Activity.RESULT_OK ){
				finish();
			}
		}
	}


}
