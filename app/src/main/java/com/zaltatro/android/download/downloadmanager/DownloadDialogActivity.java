/*
 * Downloads one file, which is installed as an APK, from the intent's resUrl to filePath through
 * FileDownloader, shows its percent, and then installs it. Download callbacks only send messages
 * to handler, which updates the views and records downloadState. The left button and back key read
 * that state. When auto_install is set and updatetype is 2, every way out of the dialog also exits
 * the app. When auto_install is off and updatetype is 2, completion waits for the user to press
 * install.
 */
package com.zaltatro.android.download.downloadmanager;

import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.View;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.zaltatro.android.app.KGApplication;
import com.zaltatro.android.app.KugouApplication;
import com.zaltatro.android.common.dialog.BaseDialogActivity;
import com.zaltatro.common.utils.NetworkUtil;
import com.zaltatro.common.util.FileDownloader;
import com.zaltatro.framework.download.DownloadFile;
import com.zaltatro.framework.service.DownloadListener2;
import com.zaltatro.framework.service.util.BackgroundServiceUtil;
import com.zaltatro.playerHD.R;

public class DownloadDialogActivity extends BaseDialogActivity {
	private TextView introText; // 提示文字
	private ProgressBar progressBar; // 下载进度条
	/**
	 * 0 until the first message; handler sets it from msg.arg2, where onProgress sends 1
	 * (downloading) and onComplete sends 2 (done).
	 */
	private int downloadState; // 下载状态
	
	private String resUrl;
	private String downloadedPath; // 下载完成后的本地路径
	private boolean autoInstall; // 强制安装
	/**
	 * Integer.MIN_VALUE when the "updatetype" extra is absent, so only an explicit 2 turns on the
	 * confirm step or the app exits.
	 */
	private int updateType;
	/**
	 * Id returned by FileDownloader; the back key uses it to cancel an unfinished download.
	 */
	private long jobId;
	
	private final int MSG_PROGRESS = 1;
	private final int MSG_ERROR = 2;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.download_dialog_activity);
		setDialogTitle("下载");
		setRightButtonVisible(false); // 不显示右边按钮
		setConfirmButtonVisible(false); // 不显示确定按钮
		setLeftButtonText(getString(R.string.dialog_cancel)); // 设置左边按钮显示内容

		introText = (TextView) findViewById(R.id.intro);
		progressBar = (ProgressBar) findViewById(R.id.download_progressbar);
		introText.setText(this.getString(R.string.download_downloading));

		Intent intent = this.getIntent();
		resUrl = intent.getStringExtra("resUrl");
		String filePath = intent.getStringExtra("filePath");
		intent.getIntExtra("classId", 2);
		autoInstall = intent.getBooleanExtra("auto_install", false);
		updateType = intent.getIntExtra("updatetype", Integer.MIN_VALUE);
		
		
		// The download starts as soon as the dialog is created, and each callback only posts to
		// handler, so the views are changed on the thread that created the handler.
		jobId = FileDownloader.getInstance().startDownload(1010, filePath, resUrl, new FileDownloader.DownloadListener() {
			@Override
			public void onStart(String key) {
				
			}

			@Override
			public void onProgress(String key, int progress) {
				handler.obtainMessage(MSG_PROGRESS, progress, 1).sendToTarget();
			}

			@Override
			public void onError(String key, int error_id) {
				String displayName = "";
				if (!TextUtils.isEmpty(key) && key.lastIndexOf("_") != -1) {
					displayName = key.substring(key.lastIndexOf("_"), key.length());
				} else {
					displayName = key;
				}
				handler.obtainMessage(MSG_ERROR, displayName).sendToTarget();				
			}

			@Override
			public void onComplete(String key, String localPath) {
				downloadedPath = localPath;
				// arg1 = 100 and arg2 = 2 mark the download done; obj carries the path that the
				// handler installs from.
				Message msg = handler.obtainMessage(MSG_PROGRESS);
				msg.obj = localPath;
				msg.arg1 = 100;
				msg.arg2 = 2;
				handler.sendMessage(msg);
			}
			
		});
	}

	@Override
	protected void onLeftButtonClick(View v) {
		// Once done, the handler may have relabeled this button as install, and pressing it
		// installs; before that it works as cancel and stops the download by its URL.
		if (downloadState == 2) {
			NetworkUtil.installApk(getApplicationContext(), downloadedPath);
			// 强制安装
			if (autoInstall && updateType == 2) {
				KugouApplication.exitApp(this);
			}
			finish();
		} else {
			BackgroundServiceUtil.stopDownload(resUrl);
			// 强制安装
			if (autoInstall && updateType == 2) {
				KugouApplication.exitApp(this);
			}
			finish();
		}
	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		boolean handled = false;
		switch (keyCode) {
		case KeyEvent.KEYCODE_BACK:
			if (downloadState != 2) {
				// Only an unfinished download is cancelled. Pending messages are then dropped, so
				// a late progress or completion message cannot install or touch views after
				// finish.
				FileDownloader.getInstance().cancel(jobId);
			}
			handler.removeCallbacksAndMessages(null);
			// 强制安装
			if (autoInstall && updateType == 2) {
				KugouApplication.exitApp(this);
				finish();
			} else {
				finish();
			}
			handled = true;
			break;
		default:
			handled = super.onKeyDown(keyCode, event);
			break;
		}
		return handled;
	}

	/**
	 * 下载状态
	 */
	private Handler handler = new Handler() {
		public void handleMessage(android.os.Message msg) {
			super.handleMessage(msg);
			switch (msg.what) {
			case MSG_PROGRESS:
				int progress = msg.arg1;
				downloadState = msg.arg2;
				// 还在下载
				if (downloadState == 1) {
					introText.setText(DownloadDialogActivity.this.getString(R.string.download_downloading) + progress + "%");
					progressBar.setProgress(progress);
				} else if (downloadState == 2) {
					// With updatetype 2 and no forced install, the user is asked first: the left
					// button becomes install and the confirm button becomes cancel. Every other
					// combination installs at once; for example, auto_install true with updatetype
					// 2 installs and then exits the app.
					if (!autoInstall && updateType == 2) {
						introText.setText(DownloadDialogActivity.this.getString(R.string.apk_install_confirm));
						setConfirmButtonVisible(true);
						setLeftButtonText(getString(R.string.apk_install_tips));
						setConfirmButtonText(getString(R.string.dialog_cancel));
					} else {
						String localPath = (String) msg.obj;
						NetworkUtil.installApk(getApplicationContext(), localPath);
						// 强制安装
						if (autoInstall && updateType == 2) {
							KugouApplication.exitApp(DownloadDialogActivity.this);
						}
						finish();
					}
				}
				break;
			case MSG_ERROR:				
				String displayName = "文件";
				introText.setText(DownloadDialogActivity.this.getString(R.string.download_error_tips, displayName));
				// On error the left cancel/install button is hidden and only a close button
				// remains.
				setLeftButtonVisible(false);
				setConfirmButtonVisible(true);
				setConfirmButtonText(DownloadDialogActivity.this.getString(R.string.dialog_close));
				break;
			}
		}
	};

	private DownloadListener2.Callback downloadListener = new DownloadListener2.Callback() {
		@Override
		public synchronized void onProgressChanged(DownloadFile file, int status) {
			if (file != null) {
				int progress = 0;
				if (file.getFileSize() > 0) { // 有可能出现远端文件大小为空的情况
					// Multiplies before dividing in long arithmetic, so the percent is not
					// truncated to 0 early: 512 of 2048 bytes gives 512 * 100 / 2048 = 25. A size
					// of 0 or less leaves progress at 0.
					progress = (int) (file.getDownloadedSize() * 100 / file.getFileSize());
				}
				handler.obtainMessage(MSG_PROGRESS, progress, status).sendToTarget();
			}
		}

		@Override
		public synchronized void onError(DownloadFile file, int errorCode) {
			String displayName = file.getFileName();
			// Drops the extension from the shown name, so "song.apk" becomes "song"; a name
			// without a dot is kept whole.
			if (!TextUtils.isEmpty(displayName) && displayName.lastIndexOf(".") != -1) {
				displayName = displayName.substring(0, displayName.lastIndexOf("."));
			}
			handler.obtainMessage(MSG_ERROR, displayName).sendToTarget();
		}
	};
}
