/*
 * Shows a dialog that cannot be cancelled, counting down the sleep timer's remaining seconds as
 * read from AppConfig when the views are set up. A Handler message with what = 1 fires every
 * second, subtracts 1000 ms and redraws the text until less than a second is left, and then the
 * activity finishes. The positive button cancels the timer by zeroing the alarm time and
 * broadcasting that. The negative button just closes the dialog, and an app exit broadcast closes
 * it too.
 */
package com.zaltatro.android.app.sleepcountdown;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.pm.ActivityInfo;
import android.content.res.Configuration;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.widget.TextView;

import com.zaltatro.android.app.config.AppConfig;
import com.zaltatro.android.common.dialog.BaseDialogActivity;
import com.zaltatro.framework.service.util.BackgroundServiceUtil;
import com.zaltatro.framework.statistics.easytrace.task.SleepModeTraceTask;
import com.zaltatro.playerHD.R;

public class DialogSleepModeConfirmActivity extends BaseDialogActivity {

    private final int mode = 1;
    private TextView messageView = null;
    private long remainingMillis = 0;
    /**
     * Handles the one-second tick. For example, 3500 ms left shows 3, then 2500 shows 2 and 1500
     * shows 1; at 500 the value is under 1000, so finish() is called.
     */
    private Handler countdownHandler = new Handler() {
        @Override
        public void handleMessage(android.os.Message msg) {
            super.handleMessage(msg);

            switch (msg.what) {
                case 1:
                    remainingMillis -= 1000;

                    if (remainingMillis < 1000) {
                        finish();
                    }

                    // Still reached after finish(); with a value of 0 it finishes again instead of
                    // scheduling another tick.
                    updateCountdown(remainingMillis / 1000);

                    break;
            }
        }
    };

    private BroadcastReceiver exitReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            String action = intent.getAction();
            if ("com.zaltatro.playerHD.app_exit".equals(action)) {
                finish();
            }
        }
    };

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // Locks the activity to the orientation it had when it was created.
        int orientation = this.getResources().getConfiguration().orientation;
        if (Configuration.ORIENTATION_LANDSCAPE == orientation) {
            this.setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE);// 横屏
        } else {
            this.setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);// 竖屏
        }

        setContentView(R.layout.dialog_sleep_mode_confirm_activity);

        setDialogTitle(R.string.music_alarm_title);
        // initViews must run before updateCountdown, because it loads remainingMillis and finds
        // messageView, which showMessage writes to.
        initViews();
        setDialogCancelable(false);

        updateCountdown(remainingMillis / 1000);

        setNegativeText("知道了");

        if (AppConfig.isTimedStopMode()) {
            setPositiveText(R.string.music_alarm_dialog_to_stop);
        } else {
            setPositiveText(R.string.music_alarm_dialog_to_exit);
        }

        // Trace value 2 is sent when the dialog is shown; the buttons send 0 for cancel and 1 for
        // confirm.
        BackgroundServiceUtil.trace(new SleepModeTraceTask(getBaseContext(), 2));
    }

    private void initViews() {
        remainingMillis = AppConfig.getSleepRemainingMillis();
        IntentFilter filter = new IntentFilter();
        filter.addAction("com.zaltatro.playerHD.app_exit");
        registerReceiver(exitReceiver, filter);

        messageView = (TextView)findViewById(R.id.dialog_message);
    }

    @Override
    protected void onDestroy() {
        // Removes the receiver registered in initViews and any pending tick, so no tick is handled
        // after the activity is destroyed.
        unregisterReceiver(exitReceiver);
        countdownHandler.removeMessages(1);

        super.onDestroy();
    }

    private void updateCountdown(long second) {
        if (second >= 1) {
            String message = null;
            if (AppConfig.isTimedStopMode()) {
                message = "您已设定定时停止功能，将于" + second + "秒后自动停止播放";
            } else {
                message = "您已设定定时关闭功能，将于" + second + "秒后自动退出酷狗音乐";
            }

            showMessage(message);
            // Clearing pending ticks before posting keeps at most one tick queued, even though
            // both onCreate and the handler call this method.
            countdownHandler.removeMessages(1);
            countdownHandler.sendEmptyMessageDelayed(1, 1000);
        } else {
            finish();
        }
    }

    private void showMessage(String str) {
        messageView.setText(str);
    }

    @Override
    protected void onCancelClick(View view) {
        BackgroundServiceUtil.trace(new SleepModeTraceTask(this, 0));
        finish();
    }

    @Override
    protected void onConfirmClick(View view) {
        BackgroundServiceUtil.trace(new SleepModeTraceTask(this, 1));
        // Zeroing the stored alarm time and broadcasting alarm_time 0 with from_dialog set passes
        // the cancellation to whatever receives the sleep alarm timer action.
        AppConfig.setSleepAlarmTime(0L);
        sendBroadcast(new Intent("com.zaltatro.playerHD.action.sleep.alarm.timer").putExtra("alarm_time", 0)
                .putExtra("from_dialog", true));
        finish();
    }

}
