/*
 * Shows a transfer-choice page with three entries: PC transfer by QR scan, a Wi-Fi web server
 * page, and phone-to-phone Wi-Fi transfer, each started by a click listener set in onViewCreated.
 * When the transfer config flag is on, a background thread polls transfer progress once a second
 * and posts it to progressHandler until onDestroy clears running. A broadcast receiver registered
 * in onViewCreated and unregistered in onDestroy closes the page when the goto-local action
 * arrives.
 */
package com.zaltatro.playerHD.app.mine.localmusic.scan;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.zaltatro.android.app.config.ConfigKeys;
import com.zaltatro.android.mediatransfer.aptransfer.fragment.WifiTransferMainFragment;
import com.zaltatro.android.mediatransfer.webtransfer.fragment.WifiWebServerFragment;
import com.zaltatro.common.config.ConfigManager;
import com.zaltatro.common.utils.NetworkUtil;
import com.zaltatro.framework.service.util.BackgroundServiceUtil;
import com.zaltatro.framework.statistics.easytrace.TraceEvent;
import com.zaltatro.framework.statistics.easytrace.task.ClickTraceTask;
import com.zaltatro.playerHD.R;
import com.zaltatro.playerHD.app.mine.localmusic.pctransfer.QRCodeCaptureFragmentDialogFragment;
import com.zaltatro.playerHD.app.mine.localmusic.pctransfer.TransferSongFragmentDialogFragment;
import com.zaltatro.playerHD.bootstrap.dialog.PageDialogFragment;

public class ScanAndWifiFragment extends PageDialogFragment {
    /**
     * Read by the poll thread on each pass; once onDestroy sets it false, the thread ends after
     * its current sleep, up to about a second later.
     */
    private boolean running = true;
    /**
     * Kept so onDestroy can unregister the same instance that onViewCreated registered.
     */
    private GotoLocalReceiver gotoLocalReceiver = null;

    // 接收传歌进度消息，目前不做处理
    private Handler progressHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            // The switch has only a default branch, so both codes the poll thread sends end here
            // with no effect: 1 with the progress in obj, and 2 when no transfer runs.
            switch (msg.what) {
            default:
                return;
            }
        };
    };

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
            Bundle savedInstanceState) {
        return inflater.inflate(R.layout.scan_and_wifi_activity, container,
                false);
    };

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);

        BackgroundServiceUtil.trace(new ClickTraceTask(getContext(),
                TraceEvent.CLICK_ENTER_CHOOSE_TRANSFER));

        // The title delegate has to be enabled and the delegates initialised before
        // getTitleDelegate is used below.
        enableTitleDelegate();
        initDelegates();

        getTitleDelegate().setTitle(R.string.title_wifi_transfering);
        getTitleDelegate().setMenuVisible(false);
        getTitleDelegate().setRightButtonVisible(false);

        findViewById(R.id.pc_transfer_id).setOnClickListener(
                new View.OnClickListener() {
                    @Override
                    public void onClick(View arg0) {
                        BackgroundServiceUtil.trace(new ClickTraceTask(getContext(),
                                TraceEvent.CLICK_PCTRAN_TRANSFER));
                        // A non-empty transfer type or a running transfer both open the song list;
                        // the QR scanner opens only when neither holds and an SD card is present.
                        if (!TextUtils.isEmpty(BackgroundServiceUtil
                                .getTransferType())) {
                            // 直接进入正在传的歌曲列表
                        	next(new TransferSongFragmentDialogFragment());
                        } else if (!BackgroundServiceUtil.isTransferingSong()) {
                            if (!NetworkUtil.hasSdCard()) {
                            	showToast("SD卡未挂载,暂不能用传歌功能");
                            } else {
                            	next(new QRCodeCaptureFragmentDialogFragment());
                            }
                        } else {
                        	next(new TransferSongFragmentDialogFragment());
                        }
                    }
                });


        findViewById(R.id.wifi_web_server_id).setOnClickListener(
                new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        Intent intent = new Intent(getContext(), WifiWebServerFragment.class);
                        startActivity(intent);
                    }
                });

        findViewById(R.id.wifi_transfer_id).setOnClickListener(
                new View.OnClickListener() {
                    @Override
                    public void onClick(View arg0) {
                    	Intent intent = new Intent(getContext(),
                                WifiTransferMainFragment.class);
                        startActivity(intent);
                        BackgroundServiceUtil.trace(new ClickTraceTask(getApplicationContext(), TraceEvent.TRANSFER_PHONE_CLICK));
                    }
                });

        // The poll thread starts only when the TRANSFER_ENABLED config value is true; otherwise
        // nothing reads running.
        if (isTransferEnabled()) {
            RefreshProgressThread refresh = new RefreshProgressThread();
            refresh.start();
        }

        gotoLocalReceiver = new GotoLocalReceiver();
        IntentFilter mCloseIntentFilter = new IntentFilter();
        mCloseIntentFilter
                .addAction("com.zaltatro.playerHD.action.wifi.transfer.goto.local");
        // Paired with the unregister in onDestroy, so the receiver is active from view creation
        // until the page is destroyed.
        registerReceiver(gotoLocalReceiver, mCloseIntentFilter);
    }

    @Override
    public void onResume() {
        super.onResume();
    }

    @Override
    public void onDestroy() {
        // Cleared first so the poll thread stops at its next check of running.
        running = false;
        super.onDestroy();
        unregisterReceiver(gotoLocalReceiver);
    }

    public static boolean isTransferEnabled() {
        // Reads the flag from ConfigManager on every call, so a changed value is picked up the
        // next time the view is created.
        return ConfigManager.getInstance().getBoolean(ConfigKeys.TRANSFER_ENABLED);
    }

    // 每秒轮询一次传歌进度并发送给 progressHandler
    private class RefreshProgressThread extends Thread {
        @Override
        public void run() {
            // Each pass sends exactly one message and then sleeps 1000 ms, so progressHandler gets
            // about one message per second while running is true.
            while (running) {
                if (BackgroundServiceUtil.isTransferingSong()) {
                    int progress = BackgroundServiceUtil
                            .getAllTransferProgress();
                    Message msg = new Message();
                    msg.what = 1;
                    msg.obj = progress;
                    progressHandler.sendMessage(msg);
                } else {
                    progressHandler.sendEmptyMessage(2);
                }
                try {
                    // An interrupt only cuts the sleep short and prints the trace; the loop keeps
                    // going until running is false.
                    Thread.sleep(1000);
                } catch (InterruptedException e) {

                    e.printStackTrace();
                }
            }
        }
    }

    private class GotoLocalReceiver extends BroadcastReceiver {
        @Override
        public void onReceive(Context context, Intent intent) {
            String action = intent.getAction();
            // The action is checked again because onReceive gets every intent delivered to this
            // receiver; only this action closes the page.
            if ("com.zaltatro.playerHD.action.wifi.transfer.goto.local".equals(action)) {
            	close();
            }
        }
    }

	/**
	 * This page shows neither the playing bar nor a menu.
	 */
	@Override
	public boolean hasPlayingBar() {
		return false;
	}

	@Override
	public boolean hasMenu() {
		return false;
	}
}
