/*
 * Shows the live state of a PC-to-phone song transfer: the PC name, the connection type, the count
 * of songs received and the songs now in transfer. Once a second a RefreshThread posts a message
 * to SongListHandler on the work looper. That handler fetches the in-transfer list from
 * BackgroundServiceUtil and, when it is non-empty, passes it to uiHandler, which loads it into the
 * adapter. A broadcast receiver refreshes the labels, and on a USB unplug or a disconnect it shows
 * a dialog that closes the page. onDestroy stops the polling loop through the volatile running
 * flag and unregisters the receiver.
 */
package com.zaltatro.playerHD.app.mine.localmusic.pctransfer;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.BatteryManager;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.TextView;

import com.zaltatro.android.app.dialog.common.ErrorDialog;
import com.zaltatro.android.mediatransfer.pctransfer.adapter.TransferSongAdapter;
import com.zaltatro.android.mediatransfer.pctransfer.socket.protocol.entity.PcMusic;
import com.zaltatro.framework.service.util.BackgroundServiceUtil;
import com.zaltatro.framework.statistics.easytrace.task.PcTransferTask;
import com.zaltatro.playerHD.R;
import com.zaltatro.playerHD.bootstrap.dialog.PageDialogFragment;

public class TransferSongFragmentDialogFragment extends PageDialogFragment {
	/**
	 * Volatile because onDestroy clears it on the main thread while RefreshThread reads it, so the
	 * loop ends within about one sleep period.
	 */
	private volatile boolean running = true;
	/**
	 * Battery broadcasts repeat, so this keeps the USB-break dialog to a single showing per page.
	 */
	private boolean usbBreakShown = false;
	private SongListHandler workHandler;
	private Button disconnectButton;
	private TextView connectTypeText;
	private TextView pcNameText;
	private TextView successCountText;
	private TransferSongAdapter songAdapter;
	private ErrorDialog disconnectDialog;
	/**
	 * Set when either disconnect dialog is shown. A later USB-open broadcast closes the page only
	 * while this is true, and onViewCreated resets it.
	 */
	private boolean disconnectedFlag = false;
	private ErrorDialog disconnectedDialog = null;
	
	/**
	 * Created while the fragment is constructed, so it runs on that thread's looper. What 1
	 * carries a PcMusic[] from SongListHandler; what 2 redraws the PC name label using the same
	 * rule as refreshStatus.
	 */
	private Handler uiHandler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			switch (msg.what) {
			case 1:
				// The array is always non-empty, because SongListHandler forwards only non-empty
				// lists.
				songAdapter.setSongs((PcMusic[]) msg.obj);
				songAdapter.notifyDataSetChanged();
				break;
			case 2:
				String pcname = BackgroundServiceUtil.getPCName();
				if (TextUtils.isEmpty(pcname)) {
					pcNameText.setText("接收歌曲");
				} else {
					pcNameText.setText("接收" + pcname + "的歌曲");
				}
			default:
				break;
			}
		};
	};

	private BroadcastReceiver transferReceiver = new BroadcastReceiver() {
		@Override
		public void onReceive(Context context, Intent intent) {
			String action = intent.getAction();
			if ("com.zaltatro.playerHD.mediatransfer.pc_info_update".equalsIgnoreCase(action)) {
				refreshStatus();

			} else if ("com.zaltatro.playerHD.mediatransfer.transfer_success"
					.equalsIgnoreCase(action)) {
				updateSuccessCount();
			} else if (action.equalsIgnoreCase(Intent.ACTION_BATTERY_CHANGED)) {
				// A missing extra reads as 0, so being on battery, AC power or anything else other
				// than USB counts as a USB break.
				int plugged = intent.getIntExtra("plugged", 0);
				if(plugged != BatteryManager.BATTERY_PLUGGED_USB){
					String transferType = BackgroundServiceUtil.getTransferType();
					// Fires only when the active transfer is over USB, the dialog has not been
					// shown yet, and isAlive() reports true.
					if("USB".equals(transferType) && !usbBreakShown){
						if (isAlive()) {
					        usbBreakShown = true;
					        ErrorDialog usbBreakDialog = new ErrorDialog(getPageContext());
					        usbBreakDialog.setTitle("提示");
					        usbBreakDialog.setMessage("USB连接已断开");
					        usbBreakDialog.setOKBtnText("确定");
					        usbBreakDialog.setOnDismissListener(new DialogInterface.OnDismissListener() {
								@Override
								public void onDismiss(DialogInterface dialog) {
									// The cancel button is hidden, so dismissing is the only way
									// out, and it tears down all transfer threads before closing
									// the page.
									BackgroundServiceUtil.disConnectAllTransferThread(true);
									finish();
								}
							});
					        usbBreakDialog.setCancelBtnVisibility(false);
					        usbBreakDialog.show();
		        			disconnectedFlag = true;
						}
					}
				}
			}else if (action.equals("com.zaltatro.playerHD.action.disconnected")) {
				// refreshStatus may already have shown this dialog for state 3, and this check
				// avoids showing it a second time.
				if(!disconnectedDialog.isShowing()){
					disconnectedDialog.show();
				}
				disconnectedFlag = true;
			} else if ("com.zaltatro.playerHD.mediatransfer.pctransfer_usb_open".equals(action)
					&& disconnectedFlag) {
				// A USB link reopening after a disconnect closes this page.
				finish();
			}
		}
	};

	// 每秒通知工作线程拉取一次正在传输的歌曲列表
	private class RefreshThread extends Thread {
		@Override
		public void run() {
			// An interrupt is only logged and the loop goes on, so only clearing running stops
			// polling.
			while (running) {
				workHandler.sendEmptyMessage(1);
				try {
					Thread.sleep(1000);
				} catch (InterruptedException e) {
					e.printStackTrace();
				}
			}
		}
	}

	/**
	 * Handles what 1 on the looper from getWorkLooper(), fetching the list there and passing
	 * results to uiHandler.
	 */
	private class SongListHandler extends Handler {
		SongListHandler(Looper looper) {
			super(looper);
		}

		@Override
		public void handleMessage(Message msg) {
			switch (msg.what) {
			case 1:
				PcMusic[] list = BackgroundServiceUtil.getTransferingSongList();
				// Null or empty results are dropped, so the adapter keeps the last non-empty list
				// once transfers stop.
				if (list != null && list.length > 0) {
					Message message = new Message();
					message.what = 1;
					message.obj = list;
					uiHandler.sendMessage(message);
				}
				break;
			default:
				break;
			}
		}
	}

	
	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		return inflater.inflate(R.layout.transfer_song_activity, container,
				false);
	}

	@Override
	public void onViewCreated(View view, Bundle savedInstanceState) {
		super.onViewCreated(view, savedInstanceState);
		// Sets up the list delegate that later receives songAdapter through getListDelegate().
		enableListDelegate(null);
		getTitleDelegate().setTitle((CharSequence)"传歌");
		initDelegates();
		disconnectedFlag = false;
		songAdapter = new TransferSongAdapter(getPageContext());
		disconnectDialog = new ErrorDialog(getPageContext());
		disconnectDialog.setTitle("提示");
		disconnectDialog.setCancelText("取消");
		disconnectDialog.setOKBtnText("断开连接");
		disconnectDialog.setOnCancelListener(new DialogInterface.OnCancelListener() {
			@Override
			public void onCancel(DialogInterface dialog) {
				disconnectDialog.dismiss();
			}
		});
		disconnectDialog.setOKClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				// Disconnecting and tracing run on a new thread, and the page finishes at once on
				// the calling thread. The trace tasks record the receiver count under code 2 and
				// the success count under code 3.
				Thread t = new Thread(new Runnable() {
					@Override
					public void run() {
						BackgroundServiceUtil.disConnectAllTransferThread(true);		
						finish();		
						BackgroundServiceUtil.trace(new PcTransferTask(2, BackgroundServiceUtil
								.getTransferReceiverCount()));
						BackgroundServiceUtil.trace(new PcTransferTask(3, BackgroundServiceUtil
								.getTransferSuccessCount()));
					}
				});
				t.start();
				TransferSongFragmentDialogFragment.this.finish();
				
			}
		});
		// Must be set before RefreshThread starts at the end of this method, because each of its
		// ticks posts to this handler.
		workHandler = new SongListHandler(getWorkLooper());
		disconnectButton = (Button) findViewById(R.id.transfer_song_disconnect_btn);
		disconnectButton.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				// The message depends on state: the break message while a song is in transfer, and
				// the wireless break message otherwise.
				if (BackgroundServiceUtil.isTransferingSong()) {
					disconnectDialog
							.setMessage(R.string.pctransfersong_break_message);
				} else {
					disconnectDialog
							.setMessage(R.string.pctransfersong_wifi_break_message);
				}
				disconnectDialog.show();
			}
		});

		connectTypeText = (TextView) findViewById(R.id.transfer_song_connect_type_text);
		pcNameText = (TextView) findViewById(R.id.transfer_song_connect_pcname_text);
		successCountText = (TextView) findViewById(R.id.transfer_song_success_count);
		disconnectedDialog = new ErrorDialog(getPageContext());
		disconnectedDialog.setTitle("提示");
		disconnectedDialog.setMessage("已与电脑断开连接");
		disconnectedDialog.setOKBtnText("确定");
		disconnectedDialog.setOnDismissListener(new DialogInterface.OnDismissListener() {
			@Override
			public void onDismiss(DialogInterface dialog) {
				finish();
			}
		});
		disconnectedDialog.setCancelBtnVisibility(false);
		getListDelegate().setAdapter(songAdapter);
		// Runs only after every label, the button and disconnectedDialog are assigned, because it
		// touches each of them.
		refreshStatus();
		IntentFilter mfilter = new IntentFilter();
		mfilter.addAction(Intent.ACTION_BATTERY_CHANGED);
		mfilter.addAction("com.zaltatro.playerHD.mediatransfer.pc_info_update");
		mfilter.addAction("com.zaltatro.playerHD.mediatransfer.transfer_success");
		mfilter.addAction("com.zaltatro.playerHD.action.disconnected");
		mfilter.addAction("com.zaltatro.playerHD.mediatransfer.pctransfer_usb_open");
		// Registered after the views and dialogs exist, because every branch of the receiver uses
		// them.
		this.registerReceiver(transferReceiver, mfilter);
		
		// Started last, so its first tick finds workHandler already assigned.
		RefreshThread refreshThread = new RefreshThread();
		refreshThread.start();
		
	}

	@Override
	public void onDestroy() {
		// Cleared before teardown so the polling loop exits. The thread is not joined, so it may
		// post one more tick.
		running = false;
		super.onDestroy();
		unregisterReceiver(transferReceiver);
	}

	/**
	 * Zero shows the no-song text, and a positive count is put into the format string, so 5 fills
	 * the string with 5. A negative count leaves the text unchanged.
	 */
	private void updateSuccessCount() {
		int count = BackgroundServiceUtil.getTransferSuccessCount();
		if (count == 0) {
			successCountText.setText(R.string.transfer_song_no_song_success);

		} else if (count > 0) {
			successCountText.setText(String.format(getResources().getString(
					R.string.transfer_song_some_success), count));
		}
	}

	/**
	 * Example: type "无线" with a state other than 3 gives the type plus "连接成功" and shows the
	 * button; type "USB" hides the button; an empty type gives "未连接" and hides it.
	 */
	private void refreshStatus() {
		String pcname = BackgroundServiceUtil.getPCName();
		if (TextUtils.isEmpty(pcname)) {
			pcNameText.setText("接收歌曲");
		} else {
			pcNameText.setText("接收" + pcname + "的歌曲");
		}
		int state = BackgroundServiceUtil.getTransferState();
		String transferType = BackgroundServiceUtil.getTransferType();
		// 状态 3 表示连接已断开
		if (TextUtils.isEmpty(transferType) || state == 3) {
			
			connectTypeText.setText("未连接");
		} else {
			
			connectTypeText
					.setText(BackgroundServiceUtil.getTransferType() + "连接成功");
		}
		// USB is matched here ignoring case, while the receiver's unplug check needs exactly
		// "USB".
		if("USB".equalsIgnoreCase(transferType)){
			disconnectButton.setVisibility(View.GONE);
		}else if("无线".equals(transferType)){
			disconnectButton.setVisibility(View.VISIBLE);
		}else {
			disconnectButton.setVisibility(View.GONE);
		}
			
		updateSuccessCount();
		// State 3 shows the disconnected dialog, and dismissing it finishes the page.
		if(state == 3 && !disconnectedDialog.isShowing()){
			disconnectedDialog.show();
			
		}
	}
}
