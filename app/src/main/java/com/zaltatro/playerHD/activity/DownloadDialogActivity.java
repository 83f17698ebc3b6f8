/*
 * Shows a download's progress in a dialog and lets the user cancel it, or install the file once it
 * is complete. On creation it reads the URL, target path, class id and install flags from the
 * launching Intent, seeds the progress bar from the stored download record, and hands the download
 * with its listener to DownloadService. The OK button, relabelled as cancel, and the Back key both
 * stop an unfinished download. For an auto-install update of type 19 they also broadcast app_exit
 * before closing. Each lifecycle callback is forwarded to Kiwi as well.
 */
package com.zaltatro.playerHD.activity;

import android.app.Dialog;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.view.KeyEvent;
import android.view.View;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.amazon.android.Kiwi;
import com.zaltatro.framework.download.DownloadListener;
import com.zaltatro.downloader.DownloadInfo;
import com.zaltatro.playerHD.R;
import com.zaltatro.playerHD.db.PlaylistDao;
import com.zaltatro.playerHD.service.DownloadService;
import com.zaltatro.playerHD.utils.AppSettings;

/**
 * 下载对话框
 */
public class DownloadDialogActivity extends BaseDialogActivity {

    private final int stateStart = 1;
    private final int stateStop = 2;

    private String resUrl;
    String filePath;
    TextView introText;
    ProgressBar progressBar;
    int status;

    boolean autoInstall;
    int updateType;
    Handler handler = new DownloadDialogHandler(this);

    protected void onCreateDownloadDialogActivity(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.download_dialog_activity);
        setDialogTitleText("下载");
        setCancelButtonVisible(false);
        setOkButtonText(getString(R.string.dialog_cancel));
        introText = (TextView) findViewById(R.id.intro);
        progressBar = (ProgressBar) findViewById(R.id.download_progressbar);
        introText.setText(getString(R.string.download_downloading));

        Intent it = getIntent();
        resUrl = it.getStringExtra("resUrl");
        filePath = it.getStringExtra("filePath");
        // Defaults to 2 when the extra is absent; the value is passed unchanged to
        // DownloadService.startDownload.
        int classId = it.getIntExtra("classId", 2);
        autoInstall = it.getBooleanExtra("auto_install", false);
        // Integer.MIN_VALUE as the default means a missing extra can never match the type-19 check
        // in onOkClick and onKeyDown.
        updateType = it.getIntExtra("updatetype", Integer.MIN_VALUE);
        DownloadInfo downloadInfo = PlaylistDao.getDownloadInfo(this, resUrl);
        if (downloadInfo != null) {
            // Percent done from the stored sizes: 500000 of 2000000 bytes gives 100 * 500000 /
            // 2000000 = 25. A file size of zero or less yields 0 and avoids dividing by zero.
            int progress = (downloadInfo.getFileSize() > 0) ? (int) (100 * downloadInfo.getDownloadedSize() / downloadInfo.getFileSize()) : 0;
            progressBar.setProgress(progress);
        }
        DownloadService.startDownload(resUrl, filePath, classId, downloadListener);
    }
    
    
    /**
     * With status 5 the file at filePath is installed. In any other state the button acts as
     * cancel and stops the download keyed by resUrl, the same key used to start it.
     */
    @Override
    protected void onOkClick(View v) {
        // 状态 5：下载已完成
        if (status == 5) {
            AppSettings.installApk(getBaseContext(), filePath);
            finish();
        } else {
            DownloadService.stopDownload(resUrl);
            if (autoInstall && updateType == 19) {
                sendBroadcast(new Intent("com.kugouhd.android.app_exit"));
            }
            finish();
        }
    }


    /**
     * Back stops an unfinished download, as the OK button does. It sends app_exit under the same
     * autoInstall and 19 rule.
     */
    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        boolean result = false;
        switch (keyCode) {
            case KeyEvent.KEYCODE_BACK:
                // Unlike onOkClick, Back never installs; a finished download with status 5 is left
                // untouched.
                if (status != 5) {
                    DownloadService.stopDownload(resUrl);
                }
                if (autoInstall && updateType == 19) {
                    sendBroadcast(new Intent("com.kugouhd.android.app_exit"));
                    finish();
                } else {
                    finish();
                }
                result = true;
                break;
            default:
                result = super.onKeyDown(keyCode, event);
        }
        return result;
    }


    /**
     * 下载
     */
    private DownloadListener downloadListener = new DownloadDialogListener(this);

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Kiwi sees the result first; the base class gets it only when Kiwi returns false.
        if (!Kiwi.onActivityResult(this, requestCode, resultCode, data)) {
            super.onActivityResult(requestCode, resultCode, data);
        }
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        // super.onCreate runs inside this call before the layout is set, and Kiwi.onCreate runs
        // after the whole setup.
        onCreateDownloadDialogActivity(savedInstanceState);
        Kiwi.onCreate(this, true);
    }

    @Override
    public Dialog onCreateDialog(int id) {
        // A non-null dialog from Kiwi takes precedence over the base class for the same id.
        Dialog dialog = Kiwi.onCreateDialog(this, id);
        return dialog != null ? dialog : super.onCreateDialog(id);
    }

    @Override
    public Dialog onCreateDialog(int id, Bundle args) {
        Dialog dialog = Kiwi.onCreateDialog(this, id);
        return dialog != null ? dialog : super.onCreateDialog(id, args);
    }

    @Override
    public void onDestroy() {
        // Each lifecycle hook below calls the base class first and then Kiwi.
        super.onDestroy();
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
