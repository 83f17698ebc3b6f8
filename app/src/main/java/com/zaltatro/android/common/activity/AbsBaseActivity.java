package com.zaltatro.android.common.activity;

import android.app.Activity;
import android.app.ProgressDialog;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Build;
import android.os.Bundle;
import android.os.Looper;
import android.os.MessageQueue;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.Toast;

import com.zaltatro.common.base.AbsFrameworkActivity;
import com.zaltatro.common.exit.AppContextHolder;

/**
 * Base of the app's activities. It tells subclasses the steps of a start: onAppStart for the first
 * activity of the process, onFirstResume / onNormalResume, onBootFinished once the first frame is
 * drawn, and onDelayInit when the main thread is idle after that. It also gives pages toasts, a
 * progress dialog and the soft keyboard.
 */
public abstract class AbsBaseActivity extends AbsFrameworkActivity {

    private static boolean appStarted;

    /** Sent when the user picks another skin; extra "change_type": 1 the background, 2 the colour. */
    public static final String ACTION_SKIN_CHANGED = "com.zaltatro.playerHD.skin_changed";

    private boolean resumedOnce;
    private ProgressDialog progressDialog;

    /** This activity, for pages that hand a context on. */
    protected Context mContext;

    /** Whether this page follows skin changes (pages with a fixed look set it false). */
    protected boolean isChangedSkin = true;

    private final BroadcastReceiver skinReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            if (!isChangedSkin) {
                return;
            }
            int type = intent.getIntExtra("change_type", 0);
            if (type == 1) {
                onSkinBgChanged();
            } else if (type == 2) {
                onSkinColorChanged();
            }
        }
    };

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        mContext = this;
        IntentFilter skinFilter = new IntentFilter(ACTION_SKIN_CHANGED);
        if (Build.VERSION.SDK_INT >= 33) {
            registerReceiver(skinReceiver, skinFilter, Context.RECEIVER_NOT_EXPORTED);
        } else {
            registerReceiver(skinReceiver, skinFilter);
        }
        if (!appStarted) {
            appStarted = true;
            onAppStart();
        }
    }

    @Override
    protected void onResume() {
        super.onResume();
        if (resumedOnce) {
            onNormalResume();
            return;
        }
        resumedOnce = true;
        onFirstResume();
        getWindow().getDecorView().post(new Runnable() {
            @Override
            public void run() {
                if (isFinishing()) {
                    return;
                }
                onBootFinished();
                Looper.myQueue().addIdleHandler(new MessageQueue.IdleHandler() {
                    @Override
                    public boolean queueIdle() {
                        if (!isFinishing()) {
                            onDelayInit();
                        }
                        return false;
                    }
                });
            }
        });
    }

    @Override
    protected void onDestroy() {
        dismissProgressDialog();
        unregisterReceiver(skinReceiver);
        super.onDestroy();
    }

    /** This activity (pages written for fragments ask for it). */
    public android.app.Activity getActivity() {
        return this;
    }

    /** Draws this page's window without hardware acceleration (call before setContentView). */
    protected void disableWindowLevelHWA() {
        getWindow().clearFlags(android.view.WindowManager.LayoutParams.FLAG_HARDWARE_ACCELERATED);
    }

    /** Tells every page that the skin changed: 1 the background, 2 the colour. */
    public void sendSkinChangedBroadcast(int type) {
        sendBroadcast(new Intent(ACTION_SKIN_CHANGED).setPackage(getPackageName()).putExtra("change_type", type));
    }

    /** The skin colour changed; pages redraw their coloured views. */
    protected void onSkinColorChanged() {
    }

    /** The skin background changed. */
    protected void onSkinBgChanged() {
    }

    /** First activity of the process created. */
    protected void onAppStart() {
    }

    protected void onFirstResume() {
    }

    protected void onNormalResume() {
    }

    /** The first frame of this activity is drawn. */
    public void onBootFinished() {
    }

    /** Work that can wait until the start is over (the main thread is idle). */
    protected void onDelayInit() {
    }

    /** Each resume, after the activity is back in front. */
    protected void refreshOnResume() {
    }

    /** The arguments the activity was started with (the tabs read them). */
    protected Bundle getInitParams() {
        return getIntent() != null ? getIntent().getExtras() : null;
    }

    protected boolean isFrameworkActivity() {
        return false;
    }

    /** Name of this page in the start-time records. */
    protected String getBootPageName() {
        return getClass().getSimpleName();
    }

    /** The activity in front of the app, this one when none is known. */
    public Activity getCurrentActivity() {
        Activity current = AppContextHolder.getInstance().getCurrentActivity();
        return current != null ? current : this;
    }

    public void showToast(int strResId) {
        showToast(getString(strResId));
    }

    public void showToast(String str) {
        Toast.makeText(this, str, Toast.LENGTH_SHORT).show();
    }

    public void showToast(int strResId, int gravity, int xOffset, int yOffset) {
        showToast(getString(strResId), gravity, xOffset, yOffset);
    }

    public void showToast(String str, int gravity, int xOffset, int yOffset) {
        Toast toast = Toast.makeText(this, str, Toast.LENGTH_SHORT);
        toast.setGravity(gravity, xOffset, yOffset);
        toast.show();
    }

    public void showToast(CharSequence str) {
        showToast(str == null ? null : str.toString());
    }

    public void showToast(CharSequence str, int gravity, int xOffset, int yOffset) {
        showToast(str == null ? null : str.toString(), gravity, xOffset, yOffset);
    }

    public void showToastLong(int strResId) {
        showToastLong(getString(strResId));
    }

    public void showToastLong(String str) {
        Toast.makeText(this, str, Toast.LENGTH_LONG).show();
    }

    public void showProgressDialog() {
        if (isFinishing()) {
            return;
        }
        if (progressDialog == null) {
            progressDialog = new ProgressDialog(this);
            progressDialog.setCancelable(true);
        }
        progressDialog.show();
    }

    /** The waiting dialog, closable by back (or not). */
    public void showProgressDialog(boolean cancelable) {
        showProgressDialog();
        if (progressDialog != null) {
            progressDialog.setCancelable(cancelable);
        }
    }

    /** Lets a touch outside the waiting dialog close it (or not). */
    public void setProgressDialogCancelOutside(boolean cancel) {
        if (progressDialog != null) {
            progressDialog.setCanceledOnTouchOutside(cancel);
        }
    }

    public void dismissProgressDialog() {
        if (progressDialog != null && progressDialog.isShowing()) {
            progressDialog.dismiss();
        }
    }

    public boolean isProgressDialogShowing() {
        return progressDialog != null && progressDialog.isShowing();
    }

    public void hideSoftInput() {
        View focus = getCurrentFocus();
        if (focus != null) {
            InputMethodManager imm = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
            imm.hideSoftInputFromWindow(focus.getWindowToken(), 0);
        }
    }

    public void showSoftInput() {
        View focus = getCurrentFocus();
        if (focus != null) {
            InputMethodManager imm = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
            imm.showSoftInput(focus, InputMethodManager.SHOW_IMPLICIT);
        }
    }

    private com.zaltatro.android.mv.VolumePopup volumePopup;

    /** The volume bar popup of this activity (made on first use). */
    public com.zaltatro.android.mv.VolumePopup getVolumnPopupWindow() {
        if (volumePopup == null) {
            volumePopup = new com.zaltatro.android.mv.VolumePopup(this, null);
        }
        return volumePopup;
    }

    /** Shows the volume bar below this view. */
    public void showVolumnWindow(View anchor) {
        getVolumnPopupWindow().show(this, anchor, 0, 0);
    }

    /** Shows the volume bar at the top of the window. */
    public void showVolumnWindow() {
        showVolumnWindow(getWindow().getDecorView());
    }

    private static android.os.HandlerThread workThread;

    /** Priority of the work thread, given when the first activity starts it. */
    protected int getWorkLooperThreadPriority() {
        return android.os.Process.THREAD_PRIORITY_BACKGROUND;
    }

    /** Looper of a background thread the activities share for their slow work. */
    public Looper getWorkLooper() {
        synchronized (AbsBaseActivity.class) {
            if (workThread == null) {
                workThread = new android.os.HandlerThread("activity_work", getWorkLooperThreadPriority());
                workThread.start();
            }
            return workThread.getLooper();
        }
    }

    // ---- one song's download through the quality selector ----

    public static final int REQUESTCODE_DOWNLOAD = 0x100;

    private com.zaltatro.android.common.entity.KGSong selectorSong;

    /** Opens the quality selector for the song; the quality chosen there is downloaded into saveDir. */
    public void downloadMusicWithSelector(com.zaltatro.android.common.entity.KGSong song, String saveDir) {
        selectorSong = song;
        Intent intent = new Intent(this, com.zaltatro.android.download.dialog.MusicSelectActivity.class);
        if (song.getDisplayName() != null) {
            intent.putExtra("title_name_key", song.getDisplayName());
        }
        if (song.getLowFileSize() >= 0) {
            intent.putExtra("low_size_key", song.getLowSizeText());
        }
        if (song.getHighFileSize() > 0) {
            intent.putExtra("high_size_key", song.getHighSizeText());
        }
        intent.putExtra("save_dir_key", saveDir);
        startActivityForResult(intent, REQUESTCODE_DOWNLOAD);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (requestCode != REQUESTCODE_DOWNLOAD || resultCode != Activity.RESULT_OK || data == null
                || selectorSong == null) {
            return;
        }
        int value = data.getIntExtra("quality_key", 1);
        com.zaltatro.common.entity.SongQuality quality = com.zaltatro.common.entity.SongQuality.QUALITY_HIGH;
        for (com.zaltatro.common.entity.SongQuality q : com.zaltatro.common.entity.SongQuality.values()) {
            if (q.getValue() == value) {
                quality = q;
            }
        }
        com.zaltatro.framework.service.DownloadServiceUtil.prepareDownload(selectorSong, quality,
                data.getStringExtra("save_dir_key"));
        com.zaltatro.android.download.DownloadJobManager.getInstance().addDownload(selectorSong, quality,
                data.getBooleanExtra("is_cover_download", false));
        selectorSong = null;
    }
}
