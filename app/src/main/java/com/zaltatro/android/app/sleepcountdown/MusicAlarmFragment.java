/*
 * Runs a sleep countdown screen: a seek bar picks a duration, a switch view turns the countdown on
 * or off, and two panels choose between the stop and exit modes. State lives in AppConfig and is
 * reloaded into fields on every resume. Two java.util.Timer threads then post to uiHandler, so the
 * mm:ss text ticks each second and the active RoundProgressBar shrinks every 100 ms. Starting or
 * cancelling broadcasts the timer action with minutes, and the receiver handles an outside cancel
 * and app exit. refreshTimerViews must run before the timers, because it picks the TextView the
 * tick updates.
 */
package com.zaltatro.android.app.sleepcountdown;

import android.app.PendingIntent;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.graphics.Color;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.KeyEvent;
import android.view.View;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.zaltatro.android.app.config.AppConfig;
import com.zaltatro.common.utils.LogUtil;
import com.zaltatro.common.skin.SkinUtil;
import com.zaltatro.framework.service.util.BackgroundServiceUtil;
import com.zaltatro.framework.statistics.easytrace.EasyTraceEvent;
import com.zaltatro.framework.statistics.easytrace.task.EasyTraceTask;
import com.zaltatro.playerHD.R;
import com.zaltatro.playerHD.app.setting.event.PadSubActivity;
import com.zaltatro.playerHD.widget.FractionListener;
import com.zaltatro.playerHD.widget.KGFractionSeekBar;

import java.util.Timer;
import java.util.TimerTask;

public class MusicAlarmFragment extends PadSubActivity {
    public static PendingIntent timerIntent = null;
    public static PendingIntent exitIntent = null;
    public static PendingIntent stopIntent = null;
    public static PendingIntent cancelIntent = null;
    /**
     * Static, so shared across instances; true when the stop panel is the chosen mode and false
     * for the exit panel, mirrored in AppConfig's stop-playback flag.
     */
    private static boolean stopSelected;
    /**
     * Both timers run on their own background threads and only post to uiHandler; they are created
     * only in scheduleTimers, which cancels the old ones first, so at most one of each is live.
     */
    private Timer countdownTimer;
    private Timer progressTimer;
    private final int typeFirst = 1; // 类型一
    private final int typeSecond = 2; // 类型二
    private final int typeThird = 3; // 类型三
    /**
     * Grey ring colour for the panel that is not in use.
     */
    private int inactiveColor;
    private RoundProgressBar stopProgressBar;
    private RoundProgressBar exitProgressBar;
    private RelativeLayout stopLayout;
    private RelativeLayout exitLayout;
    /**
     * Points at the timer text of whichever panel is active; it is assigned only in
     * refreshTimerViews, so it stays null until that method has run.
     */
    private TextView timerText;
    private Runnable countdownUpdater;
    private Runnable progressUpdater;
    /**
     * Remaining milliseconds for the arc, counted down by 100 every 100 ms so the arc moves in
     * small steps; it starts equal to millisLeft.
     */
    private long progressMillis;
    /**
     * Remaining milliseconds shown as mm:ss, counted down by 1000 each second; once it is no
     * longer positive, refreshCountdownText ends the countdown.
     */
    private long millisLeft;
    /**
     * Selected duration in minutes; it is the denominator of the arc fraction.
     */
    private int totalMinutes;
    private int skinColor;
    private int trackColor;
    /**
     * -1 means no countdown; otherwise it is the 0-based index into the seek bar's time values.
     */
    private int selectedPosition = -1;//滑动条位置
    public final int modeOff = 0;
    public final int modeStop = 1;
    public final int modeExit = 2;
    private KGFractionSeekBar fractionSeekBar;
    private View openCloseView;


    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.music_alarm_activity);
        initTitleBar();
        // Settings load before bindViews because the progress bars are coloured with trackColor
        // and skinColor computed there.
        loadSettings();
        bindViews();

        // Needs fractionSeekBar and openCloseView, which bindViews looks up.
        restoreSeekBar();

        getTitleDelegate().setTitle(R.string.navigation_more_musicalarm);
        resizeContent();
    }

    /*
     * init title bar
     */
    private void initTitleBar() {
        enableTitleDelegate();
        initDelegates();
        getTitleDelegate().setRightButtonVisible(false);
        getTitleDelegate().setSecondaryButtonVisible(false);
    }

    /*
     * load skin,settings
     */
    private void loadSettings() {
        selectedPosition = AppConfig.getAlarmPosition();
        totalMinutes = AppConfig.getAlarmMinutes();
        // Both counters start from the single persisted remaining time, so after a resume the arc
        // and the text restart from the same value.
        progressMillis = millisLeft = AppConfig.getAlarmMillisLeft();
        stopSelected = AppConfig.isAlarmStopPlayback();

        // get skin color
        skinColor = SkinUtil.getThemeColor(this);
        int red = Color.red(skinColor);
        int green = Color.green(skinColor);
        int blue = Color.blue(skinColor);
        // Theme colour at alpha 0x33 (51 of 255, about 20% opacity), used for the unfilled ring.
        trackColor = Color.argb(0x33, red, green, blue);
        inactiveColor = Color.parseColor("#D7D7D7");

        // Recreated on each loadSettings call; the timer tasks read the field each time they fire,
        // so they post the latest instance.
        countdownUpdater = new Runnable() {
            @Override
            public void run() {
                refreshCountdownText();
            }
        };
        progressUpdater = new Runnable() {
            @Override
            public void run() {
                refreshProgress();
            }
        };
    }

    /*
     * register receiver, bind views and listeners
     */
    private void bindViews() {
        IntentFilter filter = new IntentFilter();
        filter.addAction("com.zaltatro.playerHD.action.sleep.alarm.timer");
        filter.addAction("com.zaltatro.playerHD.app_exit");
        filter.addAction("com.zaltatro.playerHD.action.ACTION_ALARM_CHANGE_BY_OUTER");
        filter.addAction("music_alarm_stop_action");
        // Unregistered in onDestroy. This activity's own timer broadcasts also arrive here, but
        // they carry no from_dialog extra, so the receiver ignores them.
        registerReceiver(alarmReceiver, filter);

        fractionSeekBar = (KGFractionSeekBar) findViewById(R.id.dialog_setting_sleepmode_seekbar);
        fractionSeekBar.setOnFractionChangeListener(new FractionListener() {
            @Override
            public void onFractionSelected(int mCurFraction) {
                // The seek bar reports a 1-based fraction: fraction 3 selects index 2 and
                // getTimeValues()[2] as the minutes.
                applyFraction(mCurFraction - 1, fractionSeekBar.getTimeValues()[mCurFraction - 1]);
            }
        });
        openCloseView = findViewById(R.id.alarm_open_or_close);
        openCloseView.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                // Reads the persisted remaining time rather than the field, so the switch acts on
                // what startCountdown or cancelTimer last stored.
                if (AppConfig.getAlarmMillisLeft() > 0) {
                    if (selectedPosition != -1) {
                        BackgroundServiceUtil.trace(new EasyTraceTask(getActivity(), EasyTraceEvent.CLICK_CANCEL_TIMER));
                    }
                    // Clears the selection and minutes in both the fields and AppConfig;
                    // cancelTimer then zeroes the counters, stops the timers and stores 0.
                    selectedPosition = -1;
                    AppConfig.setAlarmPosition(selectedPosition);

                    totalMinutes = 0;
                    AppConfig.setAlarmMinutes(totalMinutes);
                    // Removing pending messages first keeps at most one background refresh queued.
                    uiHandler.removeMessages(MSG_UI_UPDATE_BACKGROUND);
                    uiHandler.sendEmptyMessage(MSG_UI_UPDATE_BACKGROUND);
                    cancelTimer();
                } else {
                    // Turning on reuses the last position, or the first entry if none was chosen:
                    // selectedPosition -1 gives realIndex max(1, 0) = 1, so index 0.
                    fractionSeekBar.setProgress(0);
                    int realIndex = Math.max(1, selectedPosition + 1);
                    applyFraction(realIndex - 1, fractionSeekBar.getTimeValues()[realIndex - 1]);
                }
                // Runs synchronously after either branch and reads AppConfig, which cancelTimer or
                // startCountdown has just written.
                updateSwitchBackground();
            }
        });

        stopLayout = (RelativeLayout) findViewById(R.id.music_alarm_layout_stop);
        exitLayout = (RelativeLayout) findViewById(R.id.music_alarm_layout_exit);
        stopLayout.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                // Acts only when the mode actually changes, so repeated taps neither trace nor
                // redraw.
                if (!stopSelected) {
                    BackgroundServiceUtil.trace(new EasyTraceTask(getActivity(), EasyTraceEvent.CLICK_TO_STOP_TIMER));
                    AppConfig.setAlarmStopPlayback(true);
                    stopSelected = true;
                    refreshTimerViews(false);
                }
            }
        });
        exitLayout.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                if (stopSelected) {
                    BackgroundServiceUtil.trace(new EasyTraceTask(getActivity(), EasyTraceEvent.CLICK_TO_EXIT_TIMER));
                    AppConfig.setAlarmStopPlayback(false);
                    stopSelected = false;
                    refreshTimerViews(false);
                }
            }
        });
          /* Initialize progress bars, set the color of the dot */
        stopProgressBar = (RoundProgressBar) stopLayout.findViewById(R.id.music_alarm_roundProgressBar);
        exitProgressBar = (RoundProgressBar) exitLayout.findViewById(R.id.music_alarm_roundProgressBar);
        // Colour 0 is fully transparent, so both arcs and dots stay hidden until a countdown
        // colours them.
        stopProgressBar.setCricleColor(trackColor);
        stopProgressBar.setCricleProgressColor(0);
        stopProgressBar.setColorID(0);
        exitProgressBar.setCricleColor(trackColor);
        exitProgressBar.setCricleProgressColor(0);
        exitProgressBar.setColorID(0);

        ((TextView) stopLayout.findViewById(R.id.music_alarm_timer)).setTextColor(skinColor);
        ((TextView) exitLayout.findViewById(R.id.music_alarm_timer)).setTextColor(skinColor);

    }

    /**
     * reponse slide 更新ui view,timer
     */
    private void applyFraction(int indexFraction, int fraction) {
        // selectedPosition must be set before startCountdown, because scheduleTimers starts the
        // timers only when it is not -1.
        selectedPosition = indexFraction;
        AppConfig.setAlarmPosition(selectedPosition);
        totalMinutes = fraction;
        // Minutes become milliseconds in int arithmetic: 30 minutes gives 30 * 60 * 1000 =
        // 1,800,000. A value of 0 makes startCountdown do nothing.
        startCountdown(totalMinutes * 60 * 1000);

        AppConfig.setAlarmMinutes(totalMinutes);

        uiHandler.removeMessages(MSG_UI_UPDATE_BACKGROUND);
        uiHandler.sendEmptyMessage(MSG_UI_UPDATE_BACKGROUND);
    }

    /*
     * to refresh timer views and progress views
     */
    private void refreshTimerViews(boolean loadSettings) {
        // Only the chosen panel gets its timer text and coloured arc; the other panel's timer text
        // is hidden and its label set to the non-selected string.
        if (stopSelected) {
        /* to display the active countdown timer */
            timerText = (TextView) stopLayout.findViewById(R.id.music_alarm_timer);
            // No countdown: arcs and dots turn transparent, while the timer text stays visible
            // with whatever text it last held.
            if (selectedPosition == -1) {
                stopProgressBar.setCricleProgressColor(0);
                stopProgressBar.setColorID(0);
                exitProgressBar.setCricleProgressColor(0);
                exitProgressBar.setColorID(0);
                timerText.setVisibility(View.VISIBLE);
            } else {
                if (millisLeft > 0) {
                    timerText.setText(formatTime(millisLeft));
                    stopProgressBar.setCricleColor(trackColor);
                    stopProgressBar.setCricleProgressColor(skinColor);
                    stopProgressBar.setColorID(skinColor);
                    // Arc fraction on a 0..1000 scale: with 15 minutes (900,000 ms) and 450,000 ms
                    // left, round(0.5 * 1000) = 500, which is half the ring at the bar's default
                    // max of 1000.
                    stopProgressBar.setProgress((int) Math
                            .round(((double) progressMillis / (totalMinutes * 60 * 1000)) * 1000));
                    timerText.setVisibility(View.VISIBLE);
                    exitProgressBar.setCricleColor(inactiveColor);
                    exitProgressBar.setCricleProgressColor(0);
                    exitProgressBar.setColorID(0);
                }
            }
            ((TextView) stopLayout.findViewById(R.id.music_alarm_count_to_stop)).setText(R.string.music_alarm_to_stop);
            exitLayout.findViewById(R.id.music_alarm_timer).setVisibility(View.GONE);
            ((TextView) exitLayout.findViewById(R.id.music_alarm_count_to_exit))
                    .setText(R.string.music_alarm_to_exit_nonselected);
        } else {
            timerText = (TextView) exitLayout.findViewById(R.id.music_alarm_timer);
            if (selectedPosition == -1) {
                stopProgressBar.setCricleProgressColor(0);
                stopProgressBar.setColorID(0);
                exitProgressBar.setCricleProgressColor(0);
                exitProgressBar.setColorID(0);
                timerText.setVisibility(View.VISIBLE);
            } else {
                if (millisLeft > 0) {
                    timerText.setText(formatTime(millisLeft));
                    timerText.setVisibility(View.VISIBLE);
                    exitProgressBar.setCricleColor(trackColor);
                    exitProgressBar.setCricleProgressColor(skinColor);
                    exitProgressBar.setColorID(skinColor);
                    exitProgressBar.setProgress((int) Math
                            .round(((double) progressMillis / (totalMinutes * 60 * 1000)) * 1000));
                    stopProgressBar.setCricleColor(inactiveColor);
                    stopProgressBar.setCricleProgressColor(0);
                    stopProgressBar.setColorID(0);
                }
            }
            ((TextView) exitLayout.findViewById(R.id.music_alarm_count_to_exit)).setText(R.string.music_alarm_to_exit);
            stopLayout.findViewById(R.id.music_alarm_timer).setVisibility(View.GONE);
            ((TextView) stopLayout.findViewById(R.id.music_alarm_count_to_stop))
                    .setText(R.string.music_alarm_to_stop_nonselected);
        }
        // The colour setters do not redraw the bars, so both are invalidated here.
        stopProgressBar.invalidate();
        exitProgressBar.invalidate();
    }

    /**
     * Start Countdown Timer
     */
    private void startCountdown(long millis) {
        // Non-positive durations are ignored, leaving any running countdown and the stored state
        // as they are.
        if (millis > 0) {
            progressMillis = millis;
            millisLeft = millis;
            // Counters are set before scheduleTimers, which redraws the views from them straight
            // away.
            scheduleTimers(false);
            AppConfig.setAlarmMillisLeft(millisLeft);
            // The broadcast carries whole minutes: 1,800,000 ms / 1000 / 60 = 30.
            sendBroadcast(new Intent("com.zaltatro.playerHD.action.sleep.alarm.timer").putExtra("alarm_time",
                    millis / 1000 / 60));
        }
    }

    /**
     * To cancel Timer
     */
    private void cancelTimer() {
        progressMillis = 0;
        millisLeft = 0;
        // With millisLeft at 0, scheduleTimers takes its stop branch, which cancels both timers
        // and resets the views.
        scheduleTimers(false);
        AppConfig.setAlarmMillisLeft(0);
        sendBroadcast(new Intent("com.zaltatro.playerHD.action.sleep.alarm.timer").putExtra("alarm_time", 0));
    }

    /*
     * format remaining time
     */
    private java.lang.String formatTime(long timeDifference) {
        String durationformat;
        // Minutes are not wrapped at 60: 5,430,500 ms is 5430 s, formatted as 90:30, and the
        // leftover milliseconds are dropped.
        long secs = timeDifference / 1000;
        durationformat = "%1$02d:%2$02d";
        Object[] timeArgs = {secs / 60, secs % 60};
        return String.format(durationformat, timeArgs);
    }

    /**
     * 计时器
     */
    private void scheduleTimers(boolean firstFlag) {
        // firstFlag is true only from reloadState; it halves the first delays so the views tick
        // sooner after a resume.
        long delay = firstFlag ? 500 : 1000;
        long progressDelay = firstFlag ? 50 : 100;
        if (millisLeft > 0 && selectedPosition != -1) {
            // Any previous timers are cancelled first so a restart never leaves two tickers
            // decrementing the same counter.
            if (countdownTimer != null) {
                countdownTimer.cancel();
            }
            if (progressTimer != null) {
                progressTimer.cancel();
            }
            // Draws the current state at once instead of waiting for the first tick;
            // refreshCountdownText takes its display branch here because the same condition was
            // just checked.
            refreshCountdownText();
            refreshProgress();

            findViewById(R.id.music_alarm_bottom).setVisibility(View.VISIBLE);

            countdownTimer = new Timer();
            countdownTimer.schedule(new TimerTask() {

                @Override
                public void run() {
                    // The view work and the decrement are both posted to the main thread, where the
                    // fields are also read and reset.
                    uiHandler.post(countdownUpdater);
                    // Posted after the refresh, so each tick first shows the current value and
                    // then subtracts a second; once the value is not above 0, the next refresh
                    // ends the countdown.
                    uiHandler.post(new Runnable() {
                        @Override
                        public void run() {
                            if (millisLeft > 0) {
                                millisLeft -= 1000;
                                LogUtil.debug("AlarmDebug", "mMilliLeft:" + millisLeft);
                            }
                        }
                    });
                }
            }, delay, 1000);

            progressTimer = new Timer();
            // Ten ticks a second: with 1,800,000 ms, each tick takes 1/18,000 of the ring off
            // progressMillis before the 0..1000 rounding.
            progressTimer.schedule(new TimerTask() {

                @Override
                public void run() {
                    uiHandler.post(progressUpdater);
                    uiHandler.post(new Runnable() {
                        @Override
                        public void run() {
                            if (progressMillis > 0) {
                                progressMillis -= 100;
                                LogUtil.debug("AlarmDebug", "mProgressMilli:" + progressMillis);
                            }
                        }
                    });
                }
            }, progressDelay, 100);

        } else {
            // Stop branch: both timers are cancelled and dropped, both panels return to the
            // initial countdown text, arcs and dots turn transparent and the bottom area is
            // hidden.
            if (countdownTimer != null) {
                countdownTimer.cancel();
                countdownTimer = null;
            }
            if (progressTimer != null) {
                progressTimer.cancel();
                progressTimer = null;
            }
            ((TextView) stopLayout.findViewById(R.id.music_alarm_timer)).setText(R.string.music_alarm_init_countdown);
            ((TextView) exitLayout.findViewById(R.id.music_alarm_timer)).setText(R.string.music_alarm_init_countdown);

            stopProgressBar.setCricleProgressColor(0);
            stopProgressBar.setColorID(0);
            exitProgressBar.setCricleProgressColor(0);
            exitProgressBar.setColorID(0);

            stopProgressBar.invalidate();
            exitProgressBar.invalidate();

            findViewById(R.id.music_alarm_bottom).setVisibility(View.GONE);
        }
    }

    /*
     * 动态显示countdown时间
     */
    private void refreshCountdownText() {
        // Uses the same active test as scheduleTimers. When time is used up or the selection was
        // cleared, it resets the counters and calls scheduleTimers(false), whose stop branch never
        // calls back here.
        if (millisLeft > 0 && selectedPosition != -1) {
            timerText.setText(formatTime(millisLeft));
            timerText.setVisibility(View.VISIBLE);

        } else {
            selectedPosition = -1;
            progressMillis = 0;
            millisLeft = 0;
            scheduleTimers(false);

            uiHandler.removeMessages(MSG_UI_UPDATE_BACKGROUND);
            uiHandler.sendEmptyMessage(MSG_UI_UPDATE_BACKGROUND);
        }
    }

    /*
    * 绘制进度
    */
    private void refreshProgress() {
        // Leaves the bars untouched when no countdown is active; clearing them is left to the stop
        // branch of scheduleTimers.
        if (millisLeft > 0 && selectedPosition != -1) {
            if (stopSelected) {
                stopProgressBar.setCricleColor(trackColor);
                stopProgressBar.setCricleProgressColor(skinColor);
                stopProgressBar.setColorID(skinColor);
                stopProgressBar.setProgress((int) Math
                        .round(((double) progressMillis / (totalMinutes * 60 * 1000)) * 1000));
                exitProgressBar.setCricleColor(inactiveColor);
                exitProgressBar.setCricleProgressColor(0);
                exitProgressBar.setColorID(0);
            } else {
                exitProgressBar.setCricleColor(trackColor);
                exitProgressBar.setCricleProgressColor(skinColor);
                exitProgressBar.setColorID(skinColor);
                stopProgressBar.setCricleColor(inactiveColor);
                stopProgressBar.setCricleProgressColor(0);
                stopProgressBar.setColorID(0);
                exitProgressBar.setProgress((int) Math
                        .round(((double) progressMillis / (totalMinutes * 60 * 1000)) * 1000));
            }
        }
    }

    @Override
    public void onDestroy() {
        // Timers are stopped before the receiver is unregistered so no further ticks are scheduled
        // for this activity.
        if (countdownTimer != null) {
            countdownTimer.cancel();
            countdownTimer = null;
        }
        if (progressTimer != null) {
            progressTimer.cancel();
            progressTimer = null;
        }
        unregisterReceiver(alarmReceiver);
        super.onDestroy();
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // The menu key is consumed here and not passed on.
        if (keyCode == KeyEvent.KEYCODE_MENU)
            return true;
        return super.onKeyDown(keyCode, event);
    }

    @Override
    public void onResume() {
        super.onResume();
        // Every resume rebuilds the fields, views and timers from what AppConfig holds.
        reloadState();
    }

    /*
     * (重新执行onresume时，执行本方法.)重新读取定时信息,更新ui和内部计时器.
     */
    private void reloadState() {
        // reload settings
        loadSettings();
        // timer views
        refreshTimerViews(true);
        // progressbars
        scheduleTimers(true);

        // The switch background is refreshed through the handler after the timers are set up.
        uiHandler.removeMessages(MSG_UI_UPDATE_BACKGROUND);
        uiHandler.sendEmptyMessage(MSG_UI_UPDATE_BACKGROUND);

    }

    /**
     * 重置滑动条位置
     */
    private void restoreSeekBar() {
        // Only an active countdown moves the seek bar; selection is 1-based, so position 2 selects
        // fraction 3.
        if (AppConfig.getAlarmMillisLeft() > 0) {
            fractionSeekBar.setSelection(selectedPosition + 1);
        }

        updateSwitchBackground();
    }

    /*
     * update switch button view's background by its on/off state.
     */
    private void updateSwitchBackground() {
        // Shows open while the stored remaining time is positive, and closed at zero or below.
        if (AppConfig.getAlarmMillisLeft() > 0) {
            openCloseView.setBackgroundResource(R.drawable.kg_eq_open);
        } else {
            openCloseView.setBackgroundResource(R.drawable.kg_eq_close);
        }
    }

    private static final int MSG_UI_UPDATE_BACKGROUND = 2;

    /**
     * A no-argument Handler binds to the thread that builds the activity, the main thread, so
     * posted runnables and messages run where views may be changed.
     */
    private Handler uiHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);

            switch (msg.what) {
                case MSG_UI_UPDATE_BACKGROUND:// when timer state is changed,
                    // update view state.
                    updateSwitchBackground();
                    break;
            }
        }
    };

    private BroadcastReceiver alarmReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            String action = intent.getAction();
            if ("com.zaltatro.playerHD.action.sleep.alarm.timer".equals(action)) {
                long alarmTime = intent.getIntExtra("alarm_time", 0);
                boolean finish = intent.getBooleanExtra("from_dialog", false);
                // Only a zero-minute message flagged from_dialog clears the countdown. It resets
                // the fields and stops the timers as cancelTimer does, but writes nothing to
                // AppConfig and sends no broadcast.
                if (alarmTime == 0 && finish) {
                    selectedPosition = -1;
                    progressMillis = 0;
                    millisLeft = 0;
                    scheduleTimers(false);

                    uiHandler.removeMessages(MSG_UI_UPDATE_BACKGROUND);
                    uiHandler.sendEmptyMessage(MSG_UI_UPDATE_BACKGROUND);
                }
            } else if ("com.zaltatro.playerHD.app_exit".equals(action)) {
                // An app-wide exit closes this screen.
                finish();
            } else if ("com.zaltatro.playerHD.action.ACTION_ALARM_CHANGE_BY_OUTER".equals(action)) {

            }
        }
    };
}
