/*
 * Dialog-style activity that downloads one file named in its intent, shows percentage progress,
 * and when done either installs it at once or offers an install button. Download callbacks only
 * post messages to a Handler created with the activity, which updates the views and records
 * downloadState. The OK button and the back key both read that state: after completion OK
 * installs; before it, OK stops the download through BackgroundServiceUtil and back cancels the
 * FileDownloader job.
 */
package com.zaltatro.android.common.dialog;

import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.View;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.zaltatro.common.util.FileDownloader;
import com.zaltatro.common.utils.NetworkUtil;
import com.zaltatro.framework.service.util.BackgroundServiceUtil;
import com.zaltatro.playerHD.R;

/**
 * APK下载activity
 */
public class BaseDownloadDialogActivity extends BaseKGDialogActivity{
	private TextView statusText;
	private ProgressBar progressBar;
	
	/**
	 * 0 before any message, 1 while progress arrives, 2 once completion is handled; written only
	 * in handleMessage.
	 */
	private int downloadState;
	private String resUrl;
	private String localPath;
	private long jobId;
	
	private boolean autoInstall;
	
	/**
	 * Handler message codes; progress messages carry the percent in arg1 and the state in arg2.
	 */
	private final int progressWhat = 1;
	private final int errorWhat = 2;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.download_dialog_activity);
		setDialogTitle("下载");
		setCancelButtonVisible(false);
		setOkText(getString(R.string.dialog_cancel));
		statusText = (TextView)findViewById(R.id.intro);
		progressBar = (ProgressBar)findViewById(R.id.download_progressbar);
		statusText.setText(getString(R.string.download_downloading));
		
		Intent intent = getIntent();
		resUrl = intent.getStringExtra("resUrl");
		String fileName = intent.getStringExtra("filePath");
		intent.getIntExtra("classId", 2);
		autoInstall = intent.getBooleanExtra("auto_install", false);
		
		// The returned job id is what the back key cancels.
		jobId = FileDownloader.getInstance().startDownload(1010, fileName, resUrl, new FileDownloader.DownloadListener() {

			@Override
			public void onStart(String requestId) {}

			@Override
			public void onProgress(String requestId, int progress) {
				// arg2 of 1 marks an in-progress update.
				handler.obtainMessage(progressWhat, progress,1).sendToTarget();
			}

			@Override
			public void onError(String requestId, int errorCode) {
				String title = (!TextUtils.isEmpty(requestId) && requestId.lastIndexOf("_") != -1 ? requestId.substring(requestId.lastIndexOf("_"), requestId.length()) : requestId);
				handler.obtainMessage(errorWhat, title).sendToTarget();
				
			}

			@Override
			public void onComplete(String requestId, String localPath) {
				// Kept for onOkClick, which installs from it once the state is 2.
				BaseDownloadDialogActivity.this.localPath = localPath;
				Message msg1 = handler.obtainMessage(progressWhat);
				msg1.obj = localPath;
				// Forced to 100 with state 2, so the handler takes its finished branch.
				msg1.arg1 = 100;
				msg1.arg2 = 2;
				handler.sendMessage(msg1);
			}});
		
	}
	
	@Override
	protected void onOkClick(View v) {
		// Before completion the OK button carries the cancel label set in onCreate, so it stops
		// the download and closes.
		if(downloadState == 2) {
			NetworkUtil.installApk(getApplicationContext(), localPath);
			finish();
		}else {
			BackgroundServiceUtil.stopDownload(resUrl);
			finish();
		}	
	}
	
	private Handler handler = new Handler() {

		@Override
		public void handleMessage(Message msg) {
			super.handleMessage(msg);
			switch(msg.what) {
			case progressWhat: //进度更新
				int progress = msg.arg1;
				downloadState = msg.arg2;
				if(downloadState == 1) {
					// Example: progress 42 shows the downloading text followed by "42%".
					statusText.setText(getString(R.string.download_downloading) + progress + "%");
					progressBar.setProgress(progress);
				}else if(downloadState == 2){ //下载完成，提示安装
					// Without auto install the buttons become install (OK) and cancel, and a later
					// OK press takes onOkClick's install branch.
					if(!autoInstall) {
						statusText.setText(getString(R.string.apk_install_confirm));
						setCancelButtonVisible(true);
						setOkText(getString(R.string.apk_install_tips));
						setCancelText(getString(R.string.dialog_cancel));
					} else {
						NetworkUtil.installApk(getApplicationContext(), (String)msg.obj);
						finish();
					}
				}
				break;
			case errorWhat:  
				String title = "文件";
				statusText.setText(getString(R.string.download_error_tips,title));
				// Only the close button remains, and it finishes through the base class's cancel
				// handler.
				setOkButtonVisible(false);
				setCancelButtonVisible(true);
				setCancelText(getString(R.string.dialog_close));
			    break;
			}
		}
	};
	
	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		// Back is always consumed; every other key goes to the base class.
		boolean result = true;
		switch(keyCode) {
		case KeyEvent.KEYCODE_BACK:
			// A finished download has no job left to cancel.
			if(downloadState != 2) {
				FileDownloader.getInstance().cancel(jobId);
			}
			// Pending messages are dropped so none updates the views after finish.
			handler.removeCallbacksAndMessages(null);
			finish();
			break;
			default:
				result = super.onKeyDown(keyCode, event);
				break;
		}
		return result;
	}
	
}
