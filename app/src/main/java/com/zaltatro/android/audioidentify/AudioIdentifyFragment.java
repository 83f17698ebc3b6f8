/*
 * Runs a song-identification screen: it pauses playback, creates a MusicHunter with a callback,
 * and switches between a start/retry layout, an identifying layout and a network-error layout.
 * Button and icon clicks call startIdentify, which checks the network and online mode before
 * starting the hunter. Clicks on the sine wave or the stop button stop and cancel it.
 * MusicHunterCallback turns hunter events into layout changes, statistics reports and, on a match,
 * a result activity, and this screen then finishes. A connectivity receiver, the callbacks and the
 * clicks share the flags identifying, identifyPending, netError and firstSum, while a handler
 * repaints both wave views every 100 ms until destroyed is set.
 */
package com.zaltatro.android.audioidentify;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.graphics.drawable.GradientDrawable;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.KeyEvent;
import android.view.View;
import android.widget.Button;
import android.widget.ImageButton;
import android.widget.TextView;

import com.zaltatro.android.app.KugouApplication;
import com.zaltatro.android.app.config.AppConfig;
import com.zaltatro.android.app.swipeback.KGSwipeBackActivity;
import com.zaltatro.android.audioidentify.view.CircleWaveView;
import com.zaltatro.android.audioidentify.view.SineWaveView;
import com.zaltatro.common.network.PageInfo;
import com.zaltatro.common.statistics.StatisticsReporter;
import com.zaltatro.common.statistics.entity.StatisticsData;
import com.zaltatro.common.statistics.error.ErrorInfo;
import com.zaltatro.common.utils.LogUtil;
import com.zaltatro.common.utils.NetworkUtil;
import com.zaltatro.framework.musichunter.MusicHunter;
import com.zaltatro.framework.musichunter.MusicHunterListener;
import com.zaltatro.framework.musichunter.MusicHunterResult;
import com.zaltatro.framework.netmusic.bills.entity.BillsPageResult;
import com.zaltatro.framework.service.util.BackgroundServiceUtil;
import com.zaltatro.framework.service.util.PlaybackServiceUtil;
import com.zaltatro.framework.statistics.easytrace.EasyTraceEvent;
import com.zaltatro.framework.statistics.easytrace.task.EasyTraceTask;
import com.zaltatro.framework.statistics.error.ErrorType;
import com.zaltatro.framework.statistics.error.ErrorUploadTask;
import com.zaltatro.framework.statistics.kpi.KpiStatisticsTask;
import com.zaltatro.framework.statistics.realtime.KGStatisticsRealtimeSend;
import com.zaltatro.playerHD.R;

/**
 * Although named as a fragment, it extends KGSwipeBackActivity and is started and finished as an
 * activity; all inner classes reach its fields and views directly.
 */
public class AudioIdentifyFragment extends KGSwipeBackActivity {
    private SineWaveView sineWaveView;
    private CircleWaveView circleWaveView;
    private MusicHunter musicHunter;
    private Button stopButton, startButton;
    /**
     * Cleared in onCreate and set as the last step of onDestroy; RefreshHandler checks it before
     * scheduling the next repaint.
     */
    private boolean destroyed;
    private RefreshHandler refreshHandler;
    private ImageButton initIcon;
    /**
     * Read from the START_IDENTIFY_ON_CREATE intent extra and defaults to false; when true,
     * onCreate starts identification without a click.
     */
    private boolean startOnCreate = false;
    private ConnectivityReceiver connectivityReceiver;
    private boolean netError = false;// 正在识别时网络错误，用来标识网络恢复时重置界面
    private boolean identifyPending = false;// 正在等待识别中，供网络广播接收器是否接收事件
    /**
     * Picks between the start and restart trace events and KPI reports. startIdentify sets it only
     * after the hunter is started, so a start blocked by the network or offline mode still counts
     * as a first start.
     */
    private boolean hasStarted = false;
    /**
     * Set by showIdentifyingUi when the hunter reports onStart, and cleared by onCancel, onStop
     * and onFinish; onDestroy and the back key cancel the hunter only while it is true.
     */
    private boolean identifying = false;
    private GradientDrawable buttonBackground;
    /**
     * Lets the progress KPI be reported once per run: onProgress clears it, and the cancel, stop
     * and finish callbacks set it again.
     */
    private boolean firstSum = true;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // Must run before the startOnCreate check at the end of onCreate.
        readIntentExtra();

        setContentView(R.layout.audio_identify_activity);

        destroyed = false;
        initTitle();

        PlaybackServiceUtil.pause(false);
        // Both the handler and the hunter must exist before bindViews, which sends the first
        // repaint message and wires listeners that call the hunter.
        refreshHandler = new RefreshHandler();
        musicHunter = new MusicHunter(new MusicHunterCallback());
        bindViews();

        connectivityReceiver = new ConnectivityReceiver();
        IntentFilter filter = new IntentFilter();
        filter.addAction(ConnectivityManager.CONNECTIVITY_ACTION);
        // Registered before any identification starts, so losing the network while a request is
        // pending is noticed; onDestroy unregisters it.
        registerReceiver(connectivityReceiver, filter);
        // hasStarted is set before startIdentify here, so an automatic start takes startIdentify's
        // restart branch and logs and reports as a restart. Without the extra, only the
        // enter-screen trace is sent.
        if (startOnCreate) {
            hasStarted = true;
            startIdentify();
        } else {
            BackgroundServiceUtil.trace(new EasyTraceTask(this, EasyTraceEvent.CLICK_ENTER_IDENTIFY_IDENTIFY));
        }
    }

    private void readIntentExtra() {
        startOnCreate = getIntent().getBooleanExtra("START_IDENTIFY_ON_CREATE", false);
    }

    private void initTitle() {
        enableTitleDelegate(null);
        initDelegates();
    }

    /**
     * Sets the title with back and menu hidden, wires the click listeners, shows the start layout
     * and starts the repaint loop.
     */
    private void bindViews() {
        getTitleDelegate().setTitle(R.string.title_audio_identify);

        getTitleDelegate().setBackVisible(false);
        getTitleDelegate().setMenuVisible(false);
        sineWaveView = (SineWaveView) findViewById(R.id.id_sine_wave);
        sineWaveView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Stops and cancels without changing the layout; the retry layout appears only if
                // the callback's onCancel runs.
                musicHunter.stop();
                musicHunter.cancel();
                LogUtil.debug("jdoe", "点击停止识别");
                StatisticsReporter.report(new KpiStatisticsTask(AudioIdentifyFragment.this, 15));
                BackgroundServiceUtil.trace(new EasyTraceTask(AudioIdentifyFragment.this,
                        EasyTraceEvent.CLICK_STOP_LOGO_IDENTIFY));
            }
        });

        initIcon = (ImageButton) findViewById(R.id.id_init_icon);
        initIcon.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                // Only the trace event depends on hasStarted here; startIdentify sends the
                // matching KPI report.
                if (!hasStarted) {
                    BackgroundServiceUtil.trace(new EasyTraceTask(AudioIdentifyFragment.this,
                            EasyTraceEvent.CLICK_START_LOGO_IDENTIFY));
                } else {
                    BackgroundServiceUtil.trace(new EasyTraceTask(AudioIdentifyFragment.this,
                            EasyTraceEvent.CLICK_RESTART_LOGO_IDENTIFY));
                }
                startIdentify();
            }
        });

        circleWaveView = (CircleWaveView) findViewById(R.id.id_circle_first);
        stopButton = (Button) findViewById(R.id.btn_stop_audio_identify);
        stopButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                musicHunter.stop();
                musicHunter.cancel();

                BackgroundServiceUtil.trace(new EasyTraceTask(AudioIdentifyFragment.this,
                        EasyTraceEvent.CLICK_STOP_IDENTIFY));
                LogUtil.debug("jdoe", "点击停止识别");
                StatisticsReporter.report(new KpiStatisticsTask(AudioIdentifyFragment.this, 15));
            }
        });

        startButton = (Button) findViewById(R.id.btn_start_audio_identify);
        startButton.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                if (!hasStarted) {
                    BackgroundServiceUtil.trace(new EasyTraceTask(AudioIdentifyFragment.this,
                            EasyTraceEvent.CLICK_START_IDENTIFY));
                } else {
                    BackgroundServiceUtil.trace(new EasyTraceTask(AudioIdentifyFragment.this,
                            EasyTraceEvent.CLICK_RESTART_IDENTIFY));
                }
                startIdentify();
            }
        });

        View netStartBtn = findViewById(R.id.btn_refresh);
        netStartBtn.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                // Only returns to the start layout, which also clears identifyPending;
                // identification still needs another click.
                if (NetworkUtil.isNetworkAvailable(AudioIdentifyFragment.this)) {
                    resetUi();
                } else {
                    showToast(R.string.no_network);
                }
            }

        });

        resetUi();
        // First message of the loop in RefreshHandler, which reschedules itself every 100 ms.
        refreshHandler.sendEmptyMessage(0);

        buttonBackground = new GradientDrawable();
        buttonBackground.setCornerRadius(5f);
        buttonBackground.setColor(getResources().getColor(R.color.color_disable));
    }


    /**
     * identifyPending is set before the checks, so the receiver keeps watching even after a failed
     * start. Example: with no network, netError and the error layout are set. When Wi-Fi later
     * connects, the receiver sees both flags, clears netError and calls resetUi, which shows the
     * start layout and clears identifyPending.
     */
    private void startIdentify() {
        identifyPending = true;
        if (!NetworkUtil.isNetworkAvailable(this)) {
            netError = true;
            showNetErrorUi();
            return;
        }

        // In offline mode only the dialog is shown; identifyPending stays true and hasStarted is
        // unchanged.
        if (!AppConfig.isOnlineMode()) {
            NetworkUtil.showOfflineModeDialog(this);
            return;
        }

        // The layout is not switched here; the callback's onStart does that.
        musicHunter.start();

        if (!hasStarted) {
            LogUtil.debug("jdoe", "点击开始识别");
            hasStarted = true;
            StatisticsReporter.report(new KpiStatisticsTask(this, 12));

        } else {
            LogUtil.debug("jdoe", "点击重新识别");
            StatisticsReporter.report(new KpiStatisticsTask(this, 14));
        }
    }

    /**
     * Clearing identifyPending makes the receiver ignore later broadcasts until the next
     * startIdentify.
     */
    private void resetUi() {
        identifyPending = false;
        ((Button) (findViewById(R.id.btn_start_audio_identify))).setText(R.string.audio_identify_start_btn);
        ((TextView) (findViewById(R.id.id_text_restart))).setText(R.string.audio_identify_start_msg);
        findViewById(R.id.layout_audio_init).setVisibility(View.VISIBLE);
        findViewById(R.id.layout_audio_identifying).setVisibility(View.GONE);
        findViewById(R.id.txt_audio_bottom_hint).setVisibility(View.VISIBLE);
        findViewById(R.id.layout_audio_net_error).setVisibility(View.GONE);
    }

    /**
     * Same layout as resetUi but with retry texts, and it leaves identifyPending as it is, so the
     * receiver keeps reacting after a failed run.
     */
    private void showRetryUi() {
        ((Button) (findViewById(R.id.btn_start_audio_identify))).setText(R.string.audio_identify_retry_btn);
        ((TextView) (findViewById(R.id.id_text_restart))).setText(R.string.audio_identify_retry_msg);
        findViewById(R.id.layout_audio_init).setVisibility(View.VISIBLE);
        findViewById(R.id.layout_audio_identifying).setVisibility(View.GONE);
        findViewById(R.id.txt_audio_bottom_hint).setVisibility(View.VISIBLE);
        findViewById(R.id.layout_audio_net_error).setVisibility(View.GONE);
    }

    /**
     * The only place identifying becomes true.
     */
    private void showIdentifyingUi() {
        identifying = true;
        findViewById(R.id.layout_audio_init).setVisibility(View.GONE);
        findViewById(R.id.layout_audio_identifying).setVisibility(View.VISIBLE);
        findViewById(R.id.txt_audio_bottom_hint).setVisibility(View.GONE);
        findViewById(R.id.layout_audio_net_error).setVisibility(View.GONE);
    }

    /**
     * Changes no flag; callers set netError themselves.
     */
    private void showNetErrorUi() {
        findViewById(R.id.layout_audio_init).setVisibility(View.GONE);
        findViewById(R.id.layout_audio_identifying).setVisibility(View.GONE);
        findViewById(R.id.txt_audio_bottom_hint).setVisibility(View.GONE);
        findViewById(R.id.layout_audio_net_error).setVisibility(View.VISIBLE);
    }

    /**
     * Cancels only a running identification but always stops the hunter. It then removes any
     * queued repaint and sets destroyed, so a message already being handled does not reschedule.
     */
    @Override
    public void onDestroy() {
        super.onDestroy();
        if (identifying) {
            LogUtil.debug("jdoe", "识别过程中退出页面");
            StatisticsReporter.report(new KpiStatisticsTask(this, 16));
            musicHunter.cancel();
        }
        musicHunter.stop();
        unregisterReceiver(connectivityReceiver);
        refreshHandler.removeMessages(0);
        destroyed = true;
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // The menu key is consumed without calling super. The back key stops the hunter, cancels
        // it only while identifying, then falls through to super so the usual back handling still
        // runs.
        switch (keyCode) {
            case KeyEvent.KEYCODE_MENU:
                return true;

            case KeyEvent.KEYCODE_BACK:
                musicHunter.stop();
                if (identifying) {
                    musicHunter.cancel();
                }
                break;
        }

        return super.onKeyDown(keyCode, event);
    }

    /** 网络状态变化接收器 */
    private class ConnectivityReceiver extends BroadcastReceiver {

        /**
         * Acts only while identifyPending is true. Only the mobile and Wi-Fi network types are
         * checked, and a connection on either counts as online. When online, the start layout is
         * restored only if an earlier error set netError. When offline, or when no
         * ConnectivityManager is returned, it flags the error, stops the hunter and shows the
         * error layout.
         */
        @Override
        public void onReceive(Context context, Intent intent) {
            String action = intent.getAction();
            if (ConnectivityManager.CONNECTIVITY_ACTION.equals(action)) {
                if (!identifyPending) {
                    return;
                }
                ConnectivityManager connectivityManager = (ConnectivityManager) getSystemService(Context.CONNECTIVITY_SERVICE);
                if (connectivityManager != null) {
                    NetworkInfo mobNetInfo = connectivityManager.getNetworkInfo(ConnectivityManager.TYPE_MOBILE);
                    NetworkInfo wifiNetInfo = connectivityManager.getNetworkInfo(ConnectivityManager.TYPE_WIFI);

                    if ((mobNetInfo != null && mobNetInfo.isConnected())
                            || (wifiNetInfo != null && wifiNetInfo.isConnected())) {

                        if (netError) {
                            netError = false;
                            resetUi();
                        }

                    } else {
                        netError = true;
                        musicHunter.stop();
                        showNetErrorUi();
                    }

                } else {
                    netError = true;
                    musicHunter.stop();
                    showNetErrorUi();
                }
            }
        }
    }

    /**
     * Each failure path (init failure, server disconnect, no connection, finish without songs)
     * shows the retry layout, stops the hunter, reports a KPI, sends a realtime record with state
     * 0 and uploads an ErrorInfo whose type names the failure.
     */
    private class MusicHunterCallback implements MusicHunterListener {

        @Override
        public void onInitFailed() {

            // The toast text reports that audio identification failed to initialise.
            showToast("听歌识曲初始化失败！");
            LogUtil.info("asmith", "onNotConnect");
            showRetryUi();
            musicHunter.stop();
            StatisticsReporter.report(new KpiStatisticsTask(AudioIdentifyFragment.this, 9));
            final StatisticsData data = new StatisticsData();
            data.setType(58);
            data.setState(0);
            StatisticsReporter.report(new KGStatisticsRealtimeSend(AudioIdentifyFragment.this, data));

            StatisticsReporter.report(new ErrorUploadTask(AudioIdentifyFragment.this, new ErrorInfo(56,
                    ErrorType.NOT_CONNECT)));
        }

        @Override
        public void onStart() {
            showIdentifyingUi();
            LogUtil.debug("jdoe", "onStart");
        }

        @Override
        public void onVolumeChanged(double volume) {
            // Only stores the amplitude; the repaint loop redraws the view every 100 ms.
            sineWaveView.setAmplifier((float) volume);
        }

        /**
         * Re-enables the stop button and the sine wave, changes the stop button's text and shows
         * the retry layout.
         */
        @Override
        public void onCancel() {
            identifying = false;
            firstSum = true;
            LogUtil.info("asmith", "onCancel()");
            stopButton.setEnabled(true);
            sineWaveView.setEnabled(true);
            stopButton.setText(R.string.stopped_music_hunter);
            showRetryUi();
        }

        /**
         * Resets only the flags; the layout stays as it is.
         */
        @Override
        public void onStop() {
            identifying = false;
            firstSum = true;
            LogUtil.info("asmith", "onStop");
        }

        @Override
        public void onFinish(MusicHunterResult argResult, long offset) {
            LogUtil.info("asmith", "onFinish");
            identifying = false;
            firstSum = true;
            PageInfo pageResult = null;
            if (argResult != null) {
                pageResult = argResult.getPageInfo();
            }

            final StatisticsData data = new StatisticsData();
            // Network details are copied only when the result has page info; otherwise only the
            // type and state are set.
            if (pageResult != null) {
                data.setDelay(pageResult.getDelay());
                data.setServerIp(pageResult.getServerIp());
                data.setNetworkType(pageResult.getNetworkType());
                data.setErrorCode(pageResult.getErrorCode());
            }
            data.setType(58);
            BillsPageResult result = null;
            if (argResult != null) {
                result = argResult.getResult();
            }
            // The short-circuit order matters: each test runs only once the value before it is
            // known to be non-null, so a missing result never throws.
            if (argResult == null || result == null || result.getSongs() == null || result.getSongs().size() == 0) {
                StatisticsReporter.report(new KpiStatisticsTask(AudioIdentifyFragment.this, 8));
                showRetryUi();
                musicHunter.stop();
                data.setState(0);
                final ErrorInfo uploadData = new ErrorInfo(56);

                // 设置错误信息
                if (argResult != null && argResult.hasError()) {
                    uploadData.setErrorMessage(argResult.getErrorMessage());
                    if (argResult.isServerError()) {
                        uploadData.setErrorType(ErrorType.SERVER_ERROR);
                        StatisticsReporter.report(new ErrorUploadTask(AudioIdentifyFragment.this, uploadData));

                    } else {
                        uploadData.setErrorType(ErrorType.DATA_ERROR);
                        StatisticsReporter.report(new ErrorUploadTask(AudioIdentifyFragment.this, uploadData));
                    }
                } else {
                    uploadData.setErrorType(ErrorType.UNKNOWN);
                    StatisticsReporter.report(new ErrorUploadTask(AudioIdentifyFragment.this, uploadData));
                }

            } else if (result.getSongs() != null && result.getSongs().size() == 1) {// 如果是一首歌
                // Only this branch sends the extra KPI, using the application context.
                StatisticsReporter.report(new KpiStatisticsTask(KugouApplication.getContext(), 18));
                StatisticsReporter.report(new KpiStatisticsTask(AudioIdentifyFragment.this, 2));
                Bundle bundle = new Bundle();
                bundle.putParcelable("song", result.getSongs().get(0));
                Intent intent = new Intent(AudioIdentifyFragment.this, AudioIdentifyAccurateFragment.class);
                intent.putExtras(bundle);
                startActivity(intent);
                data.setState(1);
                // Finishing after startActivity takes this screen off the back stack, so leaving
                // the result screen does not come back here.
                finish();

            } else {
                // 如果是多首并返回歌曲列表
                StatisticsReporter.report(new KpiStatisticsTask(AudioIdentifyFragment.this, 2));
                Bundle bundle = new Bundle();
                bundle.putParcelableArrayList("songList", result.getSongs());
                Intent intent = new Intent(AudioIdentifyFragment.this, AudioIdentifyIndistinctFragment.class);
                intent.putExtras(bundle);
                startActivity(intent);
                data.setState(1);
                finish();
            }

            // 执行实时上传操作
            StatisticsReporter.report(new KGStatisticsRealtimeSend(AudioIdentifyFragment.this, data));
        }

        /**
         * Same failure sequence as onNotConnect but with a different KPI and the DISCONNECT_SERVER
         * error type.
         */
        @Override
        public void onDisconnectServer() {
            LogUtil.info("asmith", "onDisconnectServer");
            showRetryUi();
            musicHunter.stop();
            StatisticsReporter.report(new KpiStatisticsTask(AudioIdentifyFragment.this, 10));
            final StatisticsData data = new StatisticsData();
            data.setType(58);
            data.setState(0);
            StatisticsReporter.report(new KGStatisticsRealtimeSend(AudioIdentifyFragment.this, data));
            StatisticsReporter.report(new ErrorUploadTask(AudioIdentifyFragment.this, new ErrorInfo(56,
                    ErrorType.DISCONNECT_SERVER)));
        }

        /**
         * Unlike onInitFailed, this path shows no toast.
         */
        @Override
        public void onNotConnect() {
            LogUtil.info("asmith", "onNotConnect");
            showRetryUi();
            musicHunter.stop();
            StatisticsReporter.report(new KpiStatisticsTask(AudioIdentifyFragment.this, 9));
            final StatisticsData data = new StatisticsData();
            data.setType(58);
            data.setState(0);
            StatisticsReporter.report(new KGStatisticsRealtimeSend(AudioIdentifyFragment.this, data));
            StatisticsReporter.report(new ErrorUploadTask(AudioIdentifyFragment.this, new ErrorInfo(56,
                    ErrorType.NOT_CONNECT)));
        }

        @Override
        public void onProgress() {
            // report the duration event only once per identification
            if (firstSum) {
                StatisticsReporter.report(new KpiStatisticsTask(AudioIdentifyFragment.this, 32));
                LogUtil.info("bwong", "sum");
            }
            // Cleared on every call; only the cancel, stop and finish callbacks set it again, so a
            // new run reports once more.
            firstSum = false;
        }
    }

    /**
     * Created in onCreate with the no-argument Handler constructor, so it runs on the looper of
     * that thread. Only message 0 is handled.
     */
    private class RefreshHandler extends Handler {

        @Override
        public void handleMessage(Message msg) {
            switch (msg.what) {
                case 0:
                    sineWaveView.invalidate();
                    circleWaveView.invalidate();
                    if (!destroyed) {
                        // Repaints about ten times per second; removeMessages in onDestroy and
                        // this check together end the loop.
                        refreshHandler.sendEmptyMessageDelayed(0, 100);
                    }
                    break;
            }
        }
    }
}
