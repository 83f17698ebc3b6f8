/*
 * Runs a karaoke session screen: it takes an accompaniment from the arguments bundle, asks for
 * microphone permission, then configures the shared UltimateKtvPlayer and loads the accompaniment,
 * lyrics, pitch line and MV. Player events arrive through ktvCallback and the score listener and
 * drive the views. A main-looper handler shows progress every 500 ms, runs the count-in
 * indicators, auto-hides the option bar and shows toasts posted from callbacks. Remote applet
 * commands and volume keys feed the same click and volume paths as the screen. FlagHolder's
 * enabled and pending flags record whether the song player was paused on entry and should resume
 * on exit, which onDestroy acts on.
 */
package com.zaltatro.android.auto.ui.fragment.ktv;

import io.reactivex.disposables.Disposable;
import android.annotation.SuppressLint;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.res.Configuration;
import android.graphics.Color;
import android.media.AudioDeviceInfo;
import android.media.AudioManager;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.text.SpannableString;
import android.text.Spanned;
import android.text.TextUtils;
import android.text.style.ForegroundColorSpan;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.RelativeLayout;
import android.widget.SeekBar;

import androidx.annotation.ColorRes;
import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.fragment.app.DialogFragment;

import com.zaltatro.android.auto.ConfirmDialog;
import com.zaltatro.android.auto.ImageLoader;
import com.zaltatro.android.auto.statistics.AutoTraceUtils;
import com.zaltatro.android.auto.statistics.apm.ApmStatistics;
import com.zaltatro.android.auto.statistics.paymodel.PayStatistics;
import com.zaltatro.android.auto.ui.activity.BaseMvvmFragment;
import com.zaltatro.android.auto.ui.activity.main.FrameworkActivity;
import com.zaltatro.android.auto.ui.activity.main.MainLayoutHost;
import com.zaltatro.android.auto.ui.activity.main.MediaActivity;
import com.zaltatro.android.auto.ui.dialog.KtvAudioSettingsFragment;
import com.zaltatro.android.auto.ui.dialog.ScoreLevelDialog;
import com.zaltatro.android.auto.ui.dialog.SingleListDialog;
import com.zaltatro.android.auto.ui.dialog.mvquality.MvQualityConfig;
import com.zaltatro.android.auto.ui.dialog.mvquality.MvQualityDialog;
import com.zaltatro.android.auto.ui.dialog.uservip.VipDialogConstants;
import com.zaltatro.android.auto.utils.VipDialogLauncher;
import com.zaltatro.android.common.FlagHolder;
import com.zaltatro.android.common.PlayerManager;
import com.zaltatro.android.common.delegate.DelegateFragment;
import com.zaltatro.android.common.utils.AudioQualityConfig;
import com.zaltatro.common.app.boot.AppBootTimer;
import com.zaltatro.common.base.FragmentLauncher;
import com.zaltatro.common.broadcast.BroadcastUtil;
import com.zaltatro.common.devkit.config.ChannelEnum;
import com.zaltatro.common.devkit.config.ChannelUtil;
import com.zaltatro.common.permission.KGCommonRational;
import com.zaltatro.common.permission.KGPermission;
import com.zaltatro.common.permission.runtime.PermissionRequest;
import com.zaltatro.common.setting.AppSettingPrefs;
import com.zaltatro.common.utils.ClickGuard;
import com.zaltatro.common.utils.DateUtils;
import com.zaltatro.common.utils.FragmentVisibility;
import com.zaltatro.common.utils.KGLog;
import com.zaltatro.common.utils.MainThreadHandler;
import com.zaltatro.common.utils.SystemUtils;
import com.zaltatro.common.widget.HomeBottomLayout;
import com.zaltatro.framework.lyric4.BaseLyricView;
import com.zaltatro.playerHD.R;
import com.zaltatro.ultimatetv.IUltimateKtvPlayer;
import com.zaltatro.ultimatetv.KtvCallback;
import com.zaltatro.ultimatetv.UltimateKtvPlayer;
import com.zaltatro.ultimatetv.UltimateSongPlayer;
import com.zaltatro.ultimatetv.UltimateTv;
import com.zaltatro.ultimatetv.data.entity.SingerPhotoInfo;
import com.zaltatro.ultimatetv.entity.Accompaniment;
import com.zaltatro.ultimatetv.entity.Mv;
import com.zaltatro.ultimatetv.error.LoadErrorCode;
import com.zaltatro.ultimatetv.error.PlayErrorCode;
import com.zaltatro.ultimatetv.widgets.qrcode.KtvWxaQRCodeView;
import com.zaltatro.ultimatetv.wxa.IWxAppletControl;

import java.lang.ref.WeakReference;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import app.ui.binding.KtvMenuLayoutBinding;
import app.ui.binding.KtvBinding;

import config.LayoutConfig;

import app.evmedor.PlaySourceTracker2;

/**
 * K歌
 */
@Deprecated
public class KtvFragment extends BaseMvvmFragment implements View.OnClickListener {

    /**
     * Handler message codes. sendMessage2ShowDialog removes any queued message with the same code
     * before sending, so at most one of each toast or finish request waits in the queue.
     */
    private static final int MSG_PROGRESS = 1;
    private static final int MSG_MV_BUFFER_TIMEOUT = 2;
    private static final int MSG_TOAST = 3;
    private static final int MSG_FAIL_TOAST_FINISH = 4;
    private static final int MSG_HIDE_OPTION = 5;
    private static final int MSG_VIP_TIP = 6;
    private static final int MSG_HIDE_INDICATOR = 7;

    private static final String TAG = "KtvFragment";
    /**
     * Key for the Accompaniment parcelable in the arguments bundle. onPause writes the current
     * accompaniment back under this key.
     */
    public static final String SONG_ID = "song_id";
    /**
     * onPause stores the playback position in milliseconds under this key, and onViewCreated reads
     * it into restartPositionMs.
     */
    public static final String KTV_PLAY_POS = "ktv_play_pos";
    /**
     * The three track keys below are written in onSaveInstanceState and read back in
     * onRestoreSavedState.
     */
    public static final String KTV_ACC_TRACK_STATE = "ktv_acc_track_state";
    public static final String KTV_ACC_TRACK_VOLUME = "ktv_acc_track_volume";
    public static final String KTV_ACC_TRACK_TONE = "ktv_acc_track_tone";
    /**
     * Total count-in steps. The count starts at this value minus one (4), which matches the four
     * indicator views and the upper bound on hideSecond.
     */
    private static final int DEFAULT_INDICATOR_COUNT = 5;
    /**
     * Row score thresholds for the score listener: 90 or more gives scale 3, 80 to 89 gives 2, 60
     * to 79 gives 1, and anything lower gives 0.
     */
    public static final int SCORE_PERFECT = 90;
    public static final int SCORE_GOOD = 80;
    public static final int SCORE_PASS = 60;
    /**
     * Static, so it is shared across instances. It is built lazily in checkPermission and reset to
     * null after a grant or a denial.
     */
    private static PermissionRequest permissionRequest;
    private SingleListDialog modeDialog;
    private KtvAudioSettingsFragment restartDialog;
    private KtvQueuePopDialog queueDialog;
    private MvQualityDialog qualityDialog;
    private ScoreLevelDialog resultDialog;
    private int mvHeight;
    private KtvBinding binding;
    private Accompaniment accompaniment;
    /**
     * Starts from LayoutConfig. The mode dialog changes it and saves it through AppPrefs; it
     * decides which branch switchMode takes.
     */
    private boolean lyricMode = LayoutConfig.getInstance().isKtvLyricMode(); //是否是歌词模式
    /**
     * 操作按钮布局
     */
    private boolean optionVisible = true;
    /**
     * 是否展示分数布局
     */
    private boolean scoreViewEnabled = false;
    /**
     * Length in whole seconds. onReceiveAccompaniment sets it from the accompaniment's duration,
     * and onPlayPrepared overwrites it with the player's own duration before it becomes the
     * progress bar maximum.
     */
    private int totalTime;
    private int mvWidth;
    /**
     * Becomes true once load progress reaches 100. switchMode restarts playback and stops or
     * starts the MV only while this is true.
     */
    private boolean mvMode = false;
    /**
     * 播放的人声伴唱状态，记录用于保存状态
     */
    private int accTrackState = -1;
    /**
     * 播放的伴唱音量，记录用于保存状态
     */
    private int accVolume = 80;
    /**
     * Used only as a rate in the 105 record type: 50 / 100f gives 0.5 for updateMicRate.
     */
    private int micVolume = 50;
    /**
     * 播放的伴唱音调，记录用于保存状态
     */
    private int accTone = 0;
    /**
     * Second chosen by a user drag on the progress bar; onStopTrackingTouch converts it to
     * milliseconds for seekTo.
     */
    private int seekSecond = 0;
    /**
     * Number of count-in indicators still to hide. MSG_HIDE_INDICATOR hides the indicator with
     * this number and then decrements it.
     */
    private int indicatorCount = DEFAULT_INDICATOR_COUNT - 1;
    private int extraCount = 0;
    private Disposable rxDisposable;
    private KtvScoreController scoreView;
    /**
     * Makes sure only the first of onLoadError, onPlayError or onPlayStart stops firstBootTask and
     * sends an APM report for the accompaniment.
     */
    private boolean loadErrorFlag;
    /**
     * Same one-shot guard for the MV, shared by onMvPlayError and onMvPlayStart, which stop
     * secondBootTask.
     */
    private boolean mvErrorFlag;
    /**
     * Both timers start in initKtvPlayer just before loadAndPlay, so their cost time runs from the
     * load request to the first guarded callback.
     */
    private AppBootTimer firstBootTask = new AppBootTimer(111537);
    private AppBootTimer secondBootTask = new AppBootTimer(111538);
    /**
     * Set to 1 in initPlayer and to 105 when the menu delegate reports karaoke entry.
     * onPlayPrepared applies the mic rate for 105 and the accompaniment volume otherwise.
     */
    private int recordType;

    /**
     * False on the two channels checked here. Every showNoTextProgressDialog call in this class
     * checks it first.
     */
    private boolean progressEnabled = !(ChannelEnum.gaca02.isHit() || ChannelEnum.gacAH8.isHit());  //是否启用阻塞式加载框
    /**
     * Built once in initPlayer, only when the KTV menu is enabled in AudioQualityConfig; released
     * in onDestroy.
     */
    private KtvMenuDelegate recordController;

    /**
     * Handles remote commands from the applet. onResume registers it with UltimateTv and onPause
     * removes it. onKeyDown also calls its two volume methods, so hardware keys and remote
     * commands change volume in the same steps.
     */
    private IWxAppletControl wxAppletControl = new IWxAppletControl() {
        @Override
        public void onConnectSucess() {
            showToast("点歌服务已连接");
        }

        @Override
        public void onConnectFailed(int i, String s) {
            // Only disconnect codes 1, 2 and 3 produce a toast; any other failure code is ignored.
            if (i == 1 || i == 2 || i == 3) {
                showToast("点歌服务已断开；" + s);
            }
        }

        @Override
        public void onDownVolume() {
            // Lowers volume in steps of 10 and clamps at 0. For example 80 becomes 70, and 5
            // becomes 0. At 0 it only shows a toast, but it still calls setAccVolume on every
            // press.
            if (accVolume > 10) {
                accVolume = accVolume - 10;
            } else if (accVolume > 0) {
                accVolume = 0;
            } else {
                showToast("音量已调至最小");
            }
            UltimateKtvPlayer.getInstance().setAccVolume(accVolume);
            KGLog.d(TAG, "onDownVolume");
        }

        @Override
        public void onUpVolume() {
            // Raises volume in steps of 10 and clamps at 100. For example 95 becomes 100; at 100
            // it only shows a toast, and setAccVolume is still called.
            if (accVolume < 90) {
                accVolume = accVolume + 10;
            } else if (accVolume < 100) {
                accVolume = 100;
            } else {
                showToast("音量已调至最大");
            }

            UltimateKtvPlayer.getInstance().setAccVolume(accVolume);
            KGLog.d(TAG, "onUpVolume");

        }

        @Override
        public void onResetPlay() {
            KGLog.d(TAG, "onResetPlay ktvResultDialog=" + resultDialog);
            // The remote restart replays a click on the restart button, so it goes through onClick
            // and shows the same confirmation dialog as a tap. Any open result dialog is closed
            // first.
            runOnUITread(new Runnable() {
                @Override
                public void run() {
                    if (resultDialog != null && resultDialog.isShowing()) {
                        resultDialog.dismiss();
                    }
                    binding.restartButton.performClick();
                }
            });
        }

        @Override
        public void onPlayOrPause() {
            KGLog.d(TAG, "onPlayOrPause");
            // Toggles based on the player's current state. The play button icon is updated through
            // onPlayPause and onPlayStart rather than here.
            if (UltimateKtvPlayer.getInstance().isPlaying()) {
                UltimateKtvPlayer.getInstance().pause();
            } else {
                UltimateKtvPlayer.getInstance().resume();
            }
        }

        @Override
        public void onPlayNextToSingAcc() {
            KGLog.d(TAG, "onPlayNextToSingAcc ktvResultDialog=" + resultDialog);
            runOnUITread(new Runnable() {
                @Override
                public void run() {
                    // Replays a click on the next button, so onClick's result-dialog handling and
                    // queue check apply to remote skips too.
                    binding.nextButton.performClick();
                }
            });
        }

        @Override
        public void onAddToSingAccAndSetTop() {

        }

        @Override
        public void onTopToSingAcc(int index) {
            KGLog.d(TAG, "onTopToSingAcc, index = " + index);
        }

        @Override
        public void onAddToSingAcc(Accompaniment accompaniment) {
            KGLog.d(TAG, "onAddToSingAcc, " + accompaniment);
            // Remote song additions are tagged with their own play-source label for tracking.
            setPlaySourceTrackerEvent("小程序点歌");
        }

        @Override
        public void onDeleteToSingAcc(int index) {
            KGLog.d(TAG, "onDeleteToSingAcc, index = " + index);
        }

        @Override
        public void onClearToSingAccList() {
            showToast("已清除点歌队列");
        }

        @Override
        public void onClearSungAccList() {
            showToast("已清除已唱队列");
        }

        @Override
        public void onSwitchAccState() {
            KGLog.d(TAG, "onSwitchAccState");
            runOnUITread(new Runnable() {
                @Override
                public void run() {
                    // Replays a click on the original-track switch, so switchOrigin's check that
                    // the accompaniment has an original track also applies here.
                    binding.originSwitch.performClick();
                }
            });
        }

        @Override
        public void onUpMicVolume() {
            KGLog.d(TAG, "onUpMicVolume");
            showToast("当前不支持麦克风音量调节");
        }

        @Override
        public void onDownMicVolume() {
            KGLog.d(TAG, "onDownMicVolume");
            showToast("当前不支持麦克风音量调节");
        }

        @Override
        public void onChangeEffect() {
            KGLog.d(TAG, "onChangeEffect");
            showToast("暂不支持");
        }
    };

    /**
     * 用于恢复播放状态的播放位置
     */
    private long restartPositionMs = 0;

    /**
     * 记录录音初始化是否成功
     */
    private boolean recordInitOk = false;

    /**
     * Listens for song player state broadcasts. If the song player has started playing, the
     * karaoke page sets pending and finishes; onDestroy then checks FlagHolder to decide whether
     * to call play on the song player.
     */
    private final BroadcastReceiver playStateReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            String action = intent.getAction();
            if (KGLog.DEBUG) {
                KGLog.d(TAG, "onReceive, action:" + action);
            }
            // 酷狗音乐起播时退出K歌界面
            if ("com.zaltatro.android.auto.music.playstatechanged".equals(action)) {
                boolean isPlaying = UltimateSongPlayer.getInstance().isPlaying();
                if (isPlaying) {
                    FlagHolder.getInstance().pending = true;
                    finish();
                }
            }
        }
    };

    /**
     * Registered with the player in loadAndPlay and detached and nulled in onDestroy. Most
     * branches touch binding, which stays set until onDestroy.
     */
    private KtvCallback ktvCallback = new KtvCallback() {
        @Override
        public void onLoadError(int type, int code, String msg) {
            KGLog.d(TAG, "onLoadError, type: " + type + ", code: " + code + ", msg: " + msg);
            if (!loadErrorFlag) {
                loadErrorFlag = true;
                firstBootTask.stop();
                KGLog.d(TAG, "APMSenderAdapter onLoadError");
                // Codes 800001 and -7 pass true in the fourth argument of the failure report;
                // every other code passes false.
                if (code == 800001 || code == -7) {
                    ApmStatistics.reportPlayFail(firstBootTask.getCostTime(), accompaniment.accId, lyricMode, true, code, msg);
                } else {
                    ApmStatistics.reportPlayFail(firstBootTask.getCostTime(), accompaniment.accId, lyricMode, false, code, msg);
                }
            }
            // Type 0 failures concern the accompaniment. Codes -2, -10 and 200003 end the page
            // through MSG_FAIL_TOAST_FINISH. Code -19 re-initialises and reloads, but only when
            // initPlayer succeeds. Code -4 opens the VIP tip. Other codes only show a toast, so
            // the page stays open.
            if (type == 0) {
                if (code == -2) {
                    sendMessage2ShowDialog(MSG_FAIL_TOAST_FINISH, "sdk未初始化，请先初始化sdk");
                } else if (code == -19) {
                    if (initPlayer()) {
                        loadAndPlay();
                    }
                } else if (code == -10) {
                    sendMessage2ShowDialog(MSG_FAIL_TOAST_FINISH, "未登录无法进行K歌，请先登录");
                } else if (code == 200003) {
                    sendMessage2ShowDialog(MSG_FAIL_TOAST_FINISH, "未登录或者登录信息已过期，请先登录");
                } else if (code == -9) {
                    // The progress dialog is closed here only for -9; the other toast-only codes
                    // leave it as it is.
                    dismissProgressDialog();
                    sendMessage2ShowDialog(MSG_TOAST, "下载伴奏失败，请检查网络");
                } else if (code == -5) {
                    sendMessage2ShowDialog(MSG_TOAST, "下载伴奏失败，资源链接为空");
                } else if (code == -4) {
                    sendMessage2ShowDialog(MSG_VIP_TIP, "限免体验次数已用完");
                } else if (code == -8) {
                    sendMessage2ShowDialog(MSG_TOAST, "切换下一首失败： " + msg);
                } else {
                    sendMessage2ShowDialog(MSG_TOAST, "下载伴奏失败，请重试");
                }

            } else if (type == 1) {
                // Type 1 failures concern the MV. The container is hidden only for -6 or a
                // non-zero code, but every type 1 call hides the loading view, shows the no-MV
                // layout and re-applies the mode layout without restarting.
                if (code == -6) {
                    binding.mvContainer.setVisibility(View.INVISIBLE);
                    sendMessage2ShowDialog(MSG_TOAST, "视频：无MV");
                } else if (code != 0) {
                    binding.mvContainer.setVisibility(View.INVISIBLE);
                    sendMessage2ShowDialog(MSG_TOAST, "视频：MV加载失败");
                }
                binding.mvLoadingView.setVisibility(View.GONE);
                binding.noMvLayout.setVisibility(View.VISIBLE);
                switchMode(false, false);
            } else if (type == 2) {
                if (code != 0) {
                    // Lyric load code 800001 is not shown to the user; any other non-zero code
                    // shows a toast.
                    if (code != 800001) {
                        sendMessage2ShowDialog(MSG_TOAST, "歌词加载失败");
                    }
                }
            } else if (type == 3) {
                // When the pitch line fails, both the pitch view and the score board are hidden,
                // since scoring draws on the pitch view.
                if (code != 0) {
                    sendMessage2ShowDialog(MSG_TOAST, "音高线加载失败");
                    binding.pitchView.setVisibility(View.GONE);
                    binding.scoreBoardView.setVisibility(View.GONE);
                }
            }
        }

        @Override
        public void onLoadError(int type, LoadErrorCode errorCode) {

        }

        @Override
        public void onLoadProgressUpdate(final int progress) {
            KGLog.d(TAG, "onLoadProgressUpdate, progress: " + progress);
            if (binding == null) {
                return;
            }
            // The first progress update opens the blocking progress dialog, if it is enabled.
            // Reaching 100 closes it and sets mvMode, which unlocks the restart paths in
            // switchMode.
            if (!isProgressDialogShowing() && progressEnabled) {
                showNoTextProgressDialog(true);
            }
            if (progress == 100) {
                dismissProgressDialog();
                mvMode = true;
            }
        }

        @Override
        public void OnMvFirstFrameRendered() {
            if (binding != null) {
                binding.mvLoadingView.setVisibility(View.GONE);
            }
        }

        @Override
        public void onPlayComplete() {
            KGLog.d(TAG, "onPlayComplete");
            binding.playingAnimView.pauseAnimation();
        }

        @Override
        public void onPlayError(int code, String msg) {
            KGLog.e(TAG, "onPlayError, code： " + code);
            if (!loadErrorFlag) {
                loadErrorFlag = true;
                firstBootTask.stop();
                KGLog.d(TAG, "APMSenderAdapter onPlayError");
                ApmStatistics.reportPlayFail(firstBootTask.getCostTime(), accompaniment.accId, lyricMode, false, code, msg);
            }
            binding.playButton.setImageResource(R.drawable.byd_player_play);
            // Every play error ends the page. Code 8 does it through the handler, with a failure
            // toast about recording; all other codes show a plain toast and finish at once, with
            // pending set so the song player may resume.
            if (code == 8) {
                sendMessage2ShowDialog(MSG_FAIL_TOAST_FINISH, "录音异常，请打开录音权限或关闭其他录音软件！");
                return;
            }
            if (code == 1) {
                showToast("文件不存在");
            } else if (code == 2) {
                showToast("不支持的格式");
            } else if (code == 5) {
                showToast("连接失败");
            } else if (code == 7) {
                showToast("未知错误");
            } else if (code == 1022) {
                showToast("伴奏播放失败");
            } else if (code == 1020) {
                showToast("伴奏播放失败");
            } else if (code == 1024) {
                showToast("录音器录制异常建议重唱");
            } else {
                showToast("未知错误");
            }
            FlagHolder.getInstance().pending = true;
            finish();
        }

        @Override
        public void onPlayError(int i, int i1, String s) {

        }

        @Override
        public void onPlayError(PlayErrorCode errorCode) {

        }

        @Override
        public void onMvPlayError(int code, String msg) {
            KGLog.d(TAG, "onMvPlayError");
            // An MV failure is reported once, then the buffering timeout is cancelled, MV playback
            // is stopped and the surface hidden. Both titles are set to the MV error text, which
            // onMvBufferingEnd later checks to restore the song title.
            if (!mvErrorFlag) {
                mvErrorFlag = true;
                secondBootTask.stop();
                KGLog.d(TAG, "APMSenderAdapter onMvPlayError");
                ApmStatistics.reportMvError(secondBootTask.getCostTime(), accompaniment.accId, false, false, code, msg, true);
            }
            showToast("MV播放出错");
            handler.removeMessages(MSG_MV_BUFFER_TIMEOUT);
            UltimateKtvPlayer.getInstance().stopMvPlay();
            binding.mvSurfaceView.setVisibility(View.INVISIBLE);
            binding.titleText.setText("视频：MV播放出错");
            binding.titleTextSecondary.setText("视频：MV播放出错");
        }

        @Override
        public void onMvPrepared() {
            KGLog.d(TAG, "onMvPrepared");
            AutoTraceUtils.traceKtvMvPrepared(accompaniment.songName + " - " + accompaniment.singerName,
                    accompaniment.duration + "",
                    getPlaySourceTrackerEvent().getSourcePath(),
                    accompaniment.accId,
                    getPlaySourceTrackerEvent().getSourcePath(),
                    "");
        }

        @Override
        public void onMvPlayStart() {
            KGLog.d(TAG, "onMvPlayStart");
            if (!mvErrorFlag) {
                mvErrorFlag = true;
                secondBootTask.stop();
                KGLog.d(TAG, "APMSenderAdapter onMvPlayStart");
                ApmStatistics.reportMvStart(secondBootTask.getCostTime(), accompaniment.accId, false, true);
            }

            // restartPositionMs comes from the position saved in onPause. It is applied once, on
            // the first MV start after creation, and then cleared.
            if (restartPositionMs != 0) {
                UltimateKtvPlayer.getInstance().seekTo((int) restartPositionMs);
                restartPositionMs = 0;
            }
            if (isProgressDialogShowing()) {
                dismissProgressDialog();
            }
            // If the drive overlay is already visible when the MV starts, playback is paused and
            // flagged so onDriveViewHide can resume it.
            if (isDriveViewShow()) {
                pausedByDrive = true;
                UltimateKtvPlayer.getInstance().pause();
            }
            handler.removeMessages(MSG_MV_BUFFER_TIMEOUT);
        }

        @Override
        public void onMvBufferingStart() {
            KGLog.d(TAG, "onMvBufferingStart");
            if (!isProgressDialogShowing() && progressEnabled) {
                showNoTextProgressDialog(true);
            }
            handler.removeMessages(MSG_MV_BUFFER_TIMEOUT);
            // Each buffering start restarts a 15 second timer. Buffering end, MV start or MV error
            // cancel it; if it fires while not in lyric mode, the dialog asking whether to drop
            // the MV appears.
            handler.sendEmptyMessageDelayed(MSG_MV_BUFFER_TIMEOUT, 15 * 1000);
        }

        @Override
        public void onMvBufferingEnd() {
            KGLog.d(TAG, "onMvBufferingEnd");
            // The error text is detected by exact comparison with the string set in onMvPlayError;
            // only then are both titles rebuilt as singer-song.
            if ("视频：MV播放出错".equals(binding.titleText.getText())) {
                binding.titleText.setText(String.format("%s-%s", accompaniment.getSingerName(), accompaniment.getSongName()));
                binding.titleTextSecondary.setText(String.format("%s-%s", accompaniment.getSingerName(), accompaniment.getSongName()));
            }
            if (isProgressDialogShowing()) {
                dismissProgressDialog();
            }
            handler.removeMessages(MSG_MV_BUFFER_TIMEOUT);
        }

        @Override
        public void onMvPlayPause() {

        }

        @Override
        public void onPlayPrepared() {
            binding.indicator1.setVisibility(View.VISIBLE);
            binding.indicator2.setVisibility(View.VISIBLE);
            binding.indicator3.setVisibility(View.VISIBLE);
            binding.indicator4.setVisibility(View.VISIBLE);
            // The duration is truncated to whole seconds, for example 215400 ms gives 215, and
            // becomes the progress bar maximum so ticks can set progress in seconds.
            totalTime = (int) UltimateKtvPlayer.getInstance().getPlayDurationMs() / 1000;
            KGLog.d(TAG, "onPlayPrepared, mTotalTime: " + totalTime);
            if (binding != null) {
                binding.currentTimeText.setText(DateUtils.formatSeconds(0L));
                binding.progressBar.setMax(totalTime);
            }

            // In karaoke mode (record type 105) only the mic rate is sent, through the menu
            // delegate. Otherwise the stored accompaniment volume is applied. The tone is applied
            // in both cases.
            if (recordType == 105) {
                if (recordController != null) {
                    recordController.updateMicRate(micVolume / 100f);
                }
            } else {
                UltimateKtvPlayer.getInstance().setAccVolume(accVolume);
            }
            UltimateKtvPlayer.getInstance().setAccTone(accTone);
        }

        @Override
        public void onReceiveAccompaniment(final Accompaniment accompaniment) {
            // correct merges the received data into the accompaniment held by this fragment, and
            // the titles and duration below are read from that merged copy, not from the argument.
            KtvFragment.this.accompaniment.correct(accompaniment);
            if (accompaniment != null) {
                String albumImg = accompaniment.getAlbumImg();
                if (TextUtils.isEmpty(albumImg)) {
                    binding.backgroundImage.setImageResource(R.drawable.ktv_default_bg);
                } else {
                    // A missing album image uses the default background directly; a failed load
                    // falls back to the same drawable.
                    ImageLoader.with(KtvFragment.this).load(albumImg).fallback(R.drawable.ktv_default_bg).into(binding.backgroundImage);
                }
            }
            binding.titleText.setText(String.format("%s-%s", KtvFragment.this.accompaniment.getSingerName(), KtvFragment.this.accompaniment.getSongName()));
            binding.titleText.setEllipsize(TextUtils.TruncateAt.MARQUEE);
            binding.titleText.setEnableMarquee(true);
            binding.titleTextSecondary.setText(String.format("%s-%s", KtvFragment.this.accompaniment.getSingerName(), KtvFragment.this.accompaniment.getSongName()));
            binding.titleTextSecondary.setEllipsize(TextUtils.TruncateAt.MARQUEE);
            binding.titleTextSecondary.setEnableMarquee(true);
            // Duration is in milliseconds; dividing by 1000 gives the seconds shown in the total
            // time text.
            totalTime = KtvFragment.this.accompaniment.getDuration() / 1000;
            binding.totalTimeText.setText(DateUtils.formatSeconds(totalTime));
        }

        @Override
        public void onReceiveSingerPhotos(SingerPhotoInfo singerPhotoInfo) {

        }

        @Override
        public void onReceiveMvSize(int width, int height) {
            if (KGLog.DEBUG) {
                KGLog.d(TAG, "onReceiveMvSize, width： " + width + ", height: " + height);
            }
            binding.qualityButton.setVisibility(View.VISIBLE);
            // The quality label is refreshed from the player's current MV quality each time a size
            // is reported.
            binding.qualityButton.setText(getCurrentQualityName(UltimateKtvPlayer.getInstance().getMvQuality()));
            if (binding == null) {
                return;
            }
            if (binding.mvSurfaceView.getVisibility() != View.VISIBLE) {
                binding.mvSurfaceView.setVisibility(View.VISIBLE);
            }
            // Stores the reported size and re-fits the surface to the container.
            updateMvLayout(width, height);
        }

        @Override
        public void onRestart(@Nullable Mv mv) {
            // The surface is shown again after a restart only when an MV exists and the screen is
            // in MV mode.
            if (mv != null && binding != null && binding.mvSurfaceView.getVisibility() != View.VISIBLE && !lyricMode) {
                binding.mvSurfaceView.setVisibility(View.VISIBLE);
            }
        }

        @Override
        public void onReceiveMv(Mv mv) {
            if (KGLog.DEBUG) {
                KGLog.d(TAG, "onReceiveMv getSupportQualityInfoList： " + UltimateKtvPlayer.getInstance().getSupportQualityInfoList());
            }
            if (binding != null && binding.mvSurfaceView.getVisibility() != View.VISIBLE) {
                binding.mvSurfaceView.setVisibility(View.VISIBLE);
            }
            // stopMv is true here, so in lyric mode the player is told not to play the MV it just
            // received; in MV mode this only re-applies the MV layout.
            switchMode(true, false);
        }

        @Override
        public void onMvComplete() {
            if (KGLog.DEBUG) {
                KGLog.d(TAG, "onMvComplete ");
            }
        }

        @Override
        public void onPlayPause() {
            KGLog.d(TAG, "onPlayPause");
            handler.removeMessages(MSG_PROGRESS);
            binding.playButton.setImageResource(R.drawable.byd_player_play);
            binding.playingAnimView.pauseAnimation();
        }

        @Override
        public void onPlayStart() {
            // Playback that starts while the app has no audio focus is paused at once.
            if (!com.zaltatro.AppPrefs.hasAudioFocus()) {
                UltimateKtvPlayer.getInstance().pause();
            }

            if (!loadErrorFlag) {
                loadErrorFlag = true;
                firstBootTask.stop();
                KGLog.d(TAG, "APMSenderAdapter onPlayStart");
                ApmStatistics.reportPlayStart(firstBootTask.getCostTime(), accompaniment.accId, lyricMode);
            }
            KGLog.d(TAG, "onPlayStart");
            int lyricBeginTime = UltimateKtvPlayer.getInstance().getLyricBeginTimeMs();
            // Negative begin times are clamped to 0. For example a begin time of 12300 ms gives
            // hideSecond 4 (capped) and hideMillSecond 300; 2500 ms gives hideSecond 2 and
            // hideMillSecond 500.
            lyricBeginTimeMs = Math.max(0, lyricBeginTime);
            hideSecond = Math.min(4, lyricBeginTimeMs / 1000);
            hideMillSecond = lyricBeginTimeMs % 1000;
            KGLog.d(TAG, "DWM getLyricBeginTime=" + lyricBeginTimeMs + ",hideSecond="
                    + hideSecond + ",hideMillSecond=" + hideMillSecond);
            handler.removeMessages(MSG_PROGRESS);
            handler.sendEmptyMessage(MSG_PROGRESS);

            if (binding != null) {
                binding.playButton.setImageResource(R.drawable.byd_player_pause);
                long positionMs = UltimateKtvPlayer.getInstance().isPlaying() ? UltimateKtvPlayer.getInstance().getPlayPositionMs() : 0;
                // differSecond turns positive once playback is within hideSecond whole seconds of
                // the lyric start. With begin 12300, hideMillSecond 300 and hideSecond 4: at 8000
                // ms, (8000 - 12300 + 300) / 1000 + 4 = 0; at 8500 ms, -3 + 4 = 1.
                int differSecond = (int) ((positionMs - lyricBeginTimeMs + hideMillSecond) / 1000) + hideSecond;
                // When a countdown was cut off by a pause, it is resumed here with the number of
                // indicators that should still be visible; the count never goes below 0.
                if (indicatorHiding || showingOption) {
                    hideIndicator(hideSecond - differSecond > 0 ? hideSecond - differSecond : 0);
                }
            }

            // The original-track state is re-read from the player on each start, so it matches any
            // change made by next() or a restart.
            accTrackState = UltimateKtvPlayer.getInstance().getAccTrackState() ? 1 : 0;
            onStateChanged(accTrackState);
            binding.playingAnimView.playAnimation();
        }

        @Override
        public void onMvSeekComplete() {

        }

        @Override
        public void onSeekComplete() {

        }

        @Override
        public void onSyncMvPositionStart(long l, long l1) {

        }

        @Override
        public void onNext(Accompaniment accompaniment) {
            KGLog.d(TAG, "onNext: accompaniment = " + accompaniment);
        }

        @Override
        public void onMergeProgress(final int progress) {
            if (KGLog.DEBUG) {
                KGLog.d(TAG, "onMergeProgress: " + progress);
            }
            if (!isProgressDialogShowing() && progressEnabled) {
                showNoTextProgressDialog(true);
            }
        }

        @Override
        public void onMergeError(int errorCode, String msg) {
            if (KGLog.DEBUG) {
                KGLog.d(TAG, "onMergeError: " + errorCode);
            }
            if (isProgressDialogShowing()) {
                dismissProgressDialog();
            }
            showResultDialog();
        }

        @Override
        public void onMergeCompleted(String resultFile) {
            if (KGLog.DEBUG) {
                KGLog.d(TAG, "onMergeCompleted: " + resultFile);
            }
            if (isProgressDialogShowing()) {
                dismissProgressDialog();
            }
            showResultDialog();
        }
    };

    private int lyricBeginTimeMs = 0; //歌词开始时间
    private int hideSecond = DEFAULT_INDICATOR_COUNT - 1;
    private int hideMillSecond = 0;

    /**
     * perfectCount counts consecutive rows at 90 or more, and any lower row resets it. For example
     * rows 92, 95, 85 give counts 1, 2, 0, with scale levels 3, 3, 2.
     */
    private IUltimateKtvPlayer.OnScoreUpdateListener onScoreUpdateListener = new IUltimateKtvPlayer.OnScoreUpdateListener() {
        int perfectCount = 0;
        int scaleLevel = 0;

        @Override
        public void onRowScoreUpdate(int rowIndex, int rowScore) {
            // 分数更新
            if (rowScore >= SCORE_PERFECT) {
                perfectCount++;
                scaleLevel = 3;
            } else {
                perfectCount = 0;
                if (rowScore >= SCORE_GOOD) {
                    scaleLevel = 2;
                } else if (rowScore >= SCORE_PASS) {
                    scaleLevel = 1;
                } else {
                    scaleLevel = 0;
                }
            }
            KGLog.d(TAG, "rowIndex=" + rowIndex + "  rowScore=" + rowScore + "perfectCount=" + perfectCount + " scale=" + scaleLevel);
            if (scoreView != null) {
                scoreView.showScore(scaleLevel, perfectCount);
            }
        }
    };

    /**
     * count is how many indicators stay visible; they are hidden from indicator4 downward. A count
     * of 3 hides only indicator4, and 0 hides all four. A count of 4 or more hides nothing. While
     * paused nothing changes and indicatorHiding stays true, so onPlayStart retries.
     */
    private void hideIndicator(int count) {
        if (KGLog.DEBUG) {
            KGLog.d(TAG, "DWM hideIndicator count=" + count);
        }
        indicatorHiding = true;
        if (UltimateKtvPlayer.getInstance().isPlaying()) {
            if (count == 3) {
                binding.indicator4.setVisibility(View.INVISIBLE);
            } else if (count == 2) {
                binding.indicator4.setVisibility(View.INVISIBLE);
                binding.indicator3.setVisibility(View.INVISIBLE);
            } else if (count == 1) {
                binding.indicator4.setVisibility(View.INVISIBLE);
                binding.indicator3.setVisibility(View.INVISIBLE);
                binding.indicator2.setVisibility(View.INVISIBLE);
            } else if (count == 0) {
                binding.indicator4.setVisibility(View.INVISIBLE);
                binding.indicator3.setVisibility(View.INVISIBLE);
                binding.indicator2.setVisibility(View.INVISIBLE);
                binding.indicator1.setVisibility(View.INVISIBLE);
            }
            indicatorHiding = false;
            // Any remaining visible indicators are then removed one per second by
            // MSG_HIDE_INDICATOR, counting down from this value.
            indicatorCount = Math.min(count, 4);
            if (indicatorCount > 0) {
                hideIndicatorInTime();
            }
        }
    }

    private void hideIndicatorInTime() {
        // Clears any pending step first, so only one one-second countdown chain runs at a time.
        handler.removeMessages(MSG_HIDE_INDICATOR);
        handler.sendEmptyMessageDelayed(MSG_HIDE_INDICATOR, 1000);
    }

    /**
     * Bound to the main looper, so messages sent from player callbacks on other threads update
     * views on the main thread.
     */
    private Handler handler = new Handler(Looper.getMainLooper()) {
        @Override
        public void handleMessage(Message msg) {
            switch (msg.what) {
                case MSG_PROGRESS:
                    // Progress tick. Position reads as 0 while not playing, which keeps the skip
                    // button visible and skips the score and time updates.
                    long positionMs = UltimateKtvPlayer.getInstance().isPlaying() ? UltimateKtvPlayer.getInstance().getPlayPositionMs() : 0;

                    int differSecond = (int) ((positionMs - lyricBeginTimeMs + hideMillSecond) / 1000) + hideSecond;
                    if (KGLog.DEBUG) {
                        KGLog.d(TAG, "DWM positionMs =" + positionMs + " ,getLyricBeginTime=" + lyricBeginTimeMs + ",hideMillSecond="
                                + hideMillSecond);
                        KGLog.d(TAG, "DWM hideSecond=" + hideSecond + ",differSecond=" + differSecond);
                    }
                    // The first tick inside the count-in window hides the skip button and starts
                    // the indicator countdown. While the button stays hidden, later ticks skip
                    // this step, so the countdown starts only once per approach to the lyrics.
                    if (differSecond > 0) {
                        if (binding.skipButton.getVisibility() == View.VISIBLE) {
                            binding.skipButton.setVisibility(View.INVISIBLE);
                            hideIndicator(hideSecond - differSecond > 0 ? hideSecond - differSecond : 0);
                        }
                    } else {
                        binding.skipButton.setVisibility(View.VISIBLE);
                        binding.skipLayout.setVisibility(View.VISIBLE);
                    }

                    // Score board, elapsed time and progress are refreshed only for a positive
                    // position. The progress bar is set only when the whole second has changed.
                    if (binding != null && positionMs > 0) {
                        binding.scoreBoardView.updateScore(UltimateKtvPlayer.getInstance().getAverageScore(), UltimateKtvPlayer.getInstance().getTotalScore(), UltimateKtvPlayer.getInstance().getScoreLevel());
                        binding.currentTimeText.setText(DateUtils.formatSeconds((int) positionMs / 1000));
                        if (binding.progressBar.getProgress() != positionMs / 1000) {
                            binding.progressBar.setProgress((int) positionMs / 1000);
                        }
                    }

                    // The tick reschedules itself every 500 ms. It stops only when MSG_PROGRESS is
                    // removed, as in onPlayPause, showTipsAndFinish and release.
                    handler.removeMessages(MSG_PROGRESS);
                    handler.sendEmptyMessageDelayed(MSG_PROGRESS, 500);

                    break;

                case MSG_MV_BUFFER_TIMEOUT:
                    // The timeout dialog is skipped in lyric mode, since the MV is not shown
                    // there.
                    if (!lyricMode) {
                        showMVBufferTimeoutDialog();
                    }
                    break;
                case MSG_TOAST:
                    String toast = (String) msg.obj;
                    showToast(toast);
                    break;
                case MSG_FAIL_TOAST_FINISH:
                    String message = (String) msg.obj;
                    showFailToast(message);
                    // pending marks this exit as one after which onDestroy may resume the song
                    // player.
                    FlagHolder.getInstance().pending = true;
                    finish();
                    break;
                case MSG_HIDE_OPTION:
                    // The option bar auto-hides only during playback; while paused it stays
                    // visible until the user toggles it.
                    if (UltimateKtvPlayer.getInstance().isPlaying()) {
                        hideOptionLayout();
                    }
                    break;
                case MSG_VIP_TIP:
                    // Records a pay statistic for this accompaniment, then shows the VIP tip.
                    // Clicking the tip's button leaves the page with pending set.
                    PayStatistics.getInstance().setPosition("2012").setFunction("3011").setSource(getPlaySourceTrackerEvent().getSourcePath()).report(accompaniment.getAccId());
                    VipDialogLauncher.showVipTip(getContext(), getParentFragmentManager(), VipDialogConstants.VipTipType.TYPE_KTV, new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            FlagHolder.getInstance().pending = true;
                            finish();
                        }
                    });
                    break;
                case MSG_HIDE_INDICATOR:
                    // showingOption stays true while a countdown is running. If playback is paused
                    // mid-count, the chain stops here with the flag still set, and onPlayStart
                    // resumes the count.
                    showingOption = true;
                    if (UltimateKtvPlayer.getInstance().isPlaying()) {
                        if (indicatorCount == 4) {
                            binding.indicator4.setVisibility(View.GONE);
                        } else if (indicatorCount == 3) {
                            binding.indicator3.setVisibility(View.GONE);
                        } else if (indicatorCount == 2) {
                            binding.indicator2.setVisibility(View.GONE);
                        } else if (indicatorCount == 1) {
                            binding.indicator1.setVisibility(View.GONE);
                        }
                        KGLog.d(TAG, "DWM currentTime:" + SystemUtils.getCurrentTime());
                        // After hiding the indicator numbered indicatorCount, the next one is
                        // scheduled a second later until the count reaches 0.
                        indicatorCount--;
                        if (indicatorCount > 0) {
                            hideIndicatorInTime();
                        } else {
                            showingOption = false;
                        }
                    }
                    break;
                default:
                    break;
            }
        }
    };

    /**
     * Set at the start of hideIndicator and cleared only when it ran during playback.
     */
    private boolean indicatorHiding;
    private boolean showingOption;
    /**
     * Set when the drive overlay pauses playback, so onDriveViewHide resumes only what it paused
     * itself.
     */
    private boolean pausedByDrive;

    /**
     * Resolves a color resource through the fragment's resources, without applying a theme.
     */
    public int getColor(@ColorRes int id) {
        return getResources().getColor(id);
    }

    private void hideOptionInTime() {
        // Any earlier hide request is replaced, so each interaction restarts the 10 second delay.
        handler.removeMessages(MSG_HIDE_OPTION);
        handler.sendEmptyMessageDelayed(MSG_HIDE_OPTION, 10 * 1000);
    }

    /**
     * Timers start before loadAndPlay so the first load outcome can stop them. A failed initPlayer
     * only adds a toast here; loading is still requested.
     */
    private void initKtvPlayer() {
        if (!initPlayer()) {
            showFailToast("初始化播放器失败!");
        }
        firstBootTask.start();
        secondBootTask.start();
        loadAndPlay();
    }

    /**
     * Prepares the shared player for recording. init is keyed by this fragment's hashCode, the
     * same key release uses. It turns on auto-merge, records 48 kHz stereo, sets record type 1,
     * creates the menu delegate once, and picks a preferred input device. Returns whether
     * recording init succeeded.
     */
    private boolean initPlayer() {
        KGLog.d(TAG, "initPlayer state=" + accTrackState);
        if (accTrackState == -1) {
            accTrackState = 0;
        }
        recordInitOk = UltimateKtvPlayer.getInstance().init(String.valueOf(hashCode()), true);
        UltimateKtvPlayer.getInstance().setAutoMerge(true);
        UltimateKtvPlayer.getInstance().setRecordSampleRateAndChannels(48000, 2);

        recordType = 1;
        UltimateKtvPlayer.getInstance().setRecordType(recordType);
        // The menu stub is inflated only when the delegate is first created. Later initPlayer
        // calls, such as the one for load code -19, reuse the existing delegate.
        if (AudioQualityConfig.getInstance().isKtvMenuEnabled() && recordController == null) {
            recordController = new KtvMenuDelegate(getHostActivity(), getPlaySourceTrackerEvent().getSourcePath(),
                    accompaniment.getAccId(), KtvMenuLayoutBinding.bind(binding.menuStub.inflate()), new KtvMenuDelegate.KaraokeListener() {
                @Override
                public void onKaraokeExit() {
                    FlagHolder.getInstance().pending = true;
                    KtvFragment.this.finish();
                }

                @Override
                public void onKaraokeEnter() {
                    // Entering karaoke through the menu switches to record type 105 and restarts
                    // the accompaniment player with it.
                    recordType = 105;
                    UltimateKtvPlayer.getInstance().setRecordType(recordType);
                    UltimateKtvPlayer.getInstance().reInitAccPlayerAndRestart(true);
                }
            }, false);
        }
        UltimateKtvPlayer.getInstance().setUseAudioTrackPlayer(true);
        // AudioManager.getDevices needs API 23, so device selection is skipped on older systems.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            AudioManager audioManager = (AudioManager) requireActivity().getSystemService(Context.AUDIO_SERVICE);
            AudioDeviceInfo[] audioDeviceInfos = audioManager.getDevices(AudioManager.GET_DEVICES_INPUTS);
            AudioDeviceInfo preferredDevice = null;
            // 录音设备优先级，数值越大越优先
            Map<Integer, Integer> prioMap = new HashMap<>();
            prioMap.put(AudioDeviceInfo.TYPE_USB_HEADSET, 100);
            prioMap.put(AudioDeviceInfo.TYPE_USB_DEVICE, 99);
            prioMap.put(AudioDeviceInfo.TYPE_BUILTIN_MIC, 98);
            prioMap.put(AudioDeviceInfo.TYPE_TV_TUNER, 97);
            prioMap.put(AudioDeviceInfo.TYPE_HDMI, 96);
            prioMap.put(AudioDeviceInfo.TYPE_LINE_ANALOG, 95);
            // A device replaces the current choice only when both types are in prioMap and its
            // priority is higher. For example BUILTIN_MIC then USB_HEADSET picks the headset. If
            // the first device's type is not in the map, every comparison continues and that first
            // device stays chosen.
            for (AudioDeviceInfo curDevice : audioDeviceInfos) {
                if (KGLog.DEBUG) {
                    KGLog.i(TAG, "setPreferRecordDevice 11 device Type:" + curDevice.getType());
                }
                if (preferredDevice != null) {
                    if (KGLog.DEBUG) {
                        KGLog.i(TAG, "setPreferRecordDevice 22 device:" + curDevice + " preferredDevice：" + preferredDevice);
                    }
                    // 判断录音设备的优先级
                    if (prioMap.get(preferredDevice.getType()) == null || prioMap.get(curDevice.getType()) == null
                            || prioMap.get(preferredDevice.getType()) >= prioMap.get(curDevice.getType())) {
                        continue;
                    }
                }
                preferredDevice = curDevice;
            }

            if (preferredDevice != null) {
                UltimateKtvPlayer.getInstance().setPreferRecordDevice(preferredDevice.getType());
                if (KGLog.DEBUG) {
                    KGLog.i(TAG, "setPreferRecordDevice 33 preferredDevice Type:" + preferredDevice.getType());
                }
            }
        }
        // The toast is shown here for every failed init, including retries from load code -19.
        if (!recordInitOk) {
            showToast("录音通道异常，请打开录音权限或关闭其他录音软件！");
        }
        return recordInitOk;
    }

    private void initView() {
        // Part of the view setup runs only after microphone permission is settled, before
        // listeners and the player.
        binding.wxLoginLayout.setVisibility(LayoutConfig.getInstance().isHideWXLogin() ? View.GONE : View.VISIBLE);
        UltimateKtvPlayer.getInstance().setUseTotalScore(true);
        UltimateKtvPlayer.getInstance().setGLSurfaceView(binding.mvSurfaceView);
        binding.fullLyricView.setCellAlignMode(3);
        binding.fullLyricView.setIsBoldText(true);
        binding.fullLyricView.setTextHighLightColor(getResources().getColor(R.color.color_0090FF));
        // Landscape uses stroked, larger lyrics: 36 dp or 46 dp, depending on the channel check.
        if (isLandScape()) {
            binding.fullLyricView.setHighLightStroke(true);
            binding.fullLyricView.setStrokeColor(Color.WHITE);
            binding.fullLyricView.setStrokePenSize(SystemUtils.dip2px(5.0F));
            binding.fullLyricView.setTextSize(SystemUtils.dip2px(ChannelUtil.isHuaWeiBMWChannel() ? 36.0F : 46.0F));
        } else {
            binding.fullLyricView.setTextSize(SystemUtils.dip2px(22.0F));
        }
        binding.fullLyricView.setDefaultMsg("酷狗音乐，就是歌多");
        // The score board and pitch view are shown or hidden together, following the stored
        // preference.
        scoreViewEnabled = com.zaltatro.AppPrefs.isKtvShowScoreView();
        binding.scoreBoardView.setVisibility(scoreViewEnabled ? View.VISIBLE : View.GONE);
        binding.pitchView.setVisibility(!scoreViewEnabled ? View.GONE : View.VISIBLE);
        // In landscape, margins and padding depend on whether scoring is shown. The MV lyric block
        // sits above the score view when it is shown, otherwise above the option layout.
        if (isLandScape()) {
            ((RelativeLayout.LayoutParams) binding.skipButton.getLayoutParams())
                .setMarginStart(SystemUtils.dip2px(scoreViewEnabled ? 20.0F : 65.0F));
            binding.mvLyricLayout.setPadding(
                SystemUtils.dip2px(scoreViewEnabled ? 104.0F : 65.0F),
                SystemUtils.dip2px(25.0F),
                SystemUtils.dip2px(scoreViewEnabled ? 20.0F : 65.0F),
                SystemUtils.dip2px(scoreViewEnabled ? 20.0F : 30.0F));
            ((RelativeLayout.LayoutParams) binding.mvLyricLayout.getLayoutParams()).addRule(RelativeLayout.ABOVE,
                scoreViewEnabled ? R.id.score_view : R.id.layout_option);
        }
        binding.pitchView.setBgColor(getColor(R.color.transparent));
        binding.pitchView.setShowMode(1);
        binding.pitchView.setDrawScore(false);
        binding.pitchView.setRoundHeight(SystemUtils.dip2px(10.0F));
        binding.pitchView.setMidLineWidth(SystemUtils.dip2px(2.0F));
        binding.pitchView.setMidLineColor(Color.parseColor("#00D2FF"));
        binding.pitchView.setPitchHeightMultiple(1.5f);
        binding.pitchView.setHitPitchLineColor(Color.parseColor("#990090FF"));
        binding.pitchView.setArrowRes(R.drawable.ktv_song_point_arrow);
        binding.pitchView.setArrowHintAffectRes(R.drawable.ktv_song_point_light);
        binding.pitchView.setAffectRes(R.drawable.ktv_song_point_music_01, R.drawable.ktv_song_point_music_02, 0);
        // 设置气泡扩散过程中的颜色
        binding.pitchView.setCircleColor1(Color.parseColor("#FF9A00"));
        binding.pitchView.setCircleColor2(Color.parseColor("#66FF9A00"));
        // 设置显示的视图背景
        binding.pitchView.setDiffBg(true,
            getColor(R.color.ktv_pitch_bg_start_color_dark),
            getColor(R.color.ktv_pitch_bg_end_color_dark));

        // Wraps the pitch view; the score listener sends it each row's scale level and perfect
        // streak.
        scoreView = new KtvScoreController(getContext(), binding.pitchView);

        binding.qrCodeView.setCallback(new KtvWxaQRCodeView.Callback() {
            @Override
            public void bindSuccess() {

            }

            @Override
            public void loadError(int i, String s) {

            }

            @Override
            public void onQRCodeExpired() {
                // An expired QR code is reloaded automatically, in addition to the tap-to-refresh
                // text below.
                binding.qrCodeView.reloadQRCode();
            }

            @Override
            public void getIdentifyCodeEnd() {

            }

            @Override
            public void onQRCodeDisplay() {

            }
        });
        binding.qrCodeView.setLoadWhenVisible(true);
        binding.qrCodeView.setFlExpiredBackgroundColor(Color.parseColor("#B3000000"));
        binding.qrCodeView.setBtnExpiredLineSpace(0f, 1.1f);
        SpannableString b = new SpannableString("二维码已过期\n点击刷新");
        // Index 7 is just after the newline, so only the second line of the expired text is
        // colored.
        b.setSpan(new ForegroundColorSpan(Color.parseColor("#00A9FF")), 7, b.length(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
        binding.qrCodeView.setBtnExpiredText(b);


        binding.playingAnimView.setAnimation("lottie/playing_anim.json");
    }

    private void loadAndPlay() {
        // Audio focus is requested before loading. The callback is set before loadAndPlay so that
        // callbacks during loading reach it.
        PlayerManager.getInstance().requestAudioFocus(true, "ktv_loadAndPlay");
        if (UltimateTv.getInstance().isKSingVip()) {
            UltimateKtvPlayer.getInstance().setHqAccQuality(true, false);
        }
        UltimateKtvPlayer.getInstance().setKtvCallback(ktvCallback);
        UltimateKtvPlayer.getInstance().loadAndPlay(getHostActivity(), false, accompaniment,
                binding.lyricView, binding.pitchView, false);

        // The full-screen lyric view is attached after loading starts, alongside the lyric and
        // pitch views passed to loadAndPlay.
        UltimateKtvPlayer.getInstance().addLyricView(binding.fullLyricView);
    }

    /**
     * Set in onCreate. getInstance returns null before any instance exists or after the referenced
     * fragment has been collected.
     */
    public static WeakReference<KtvFragment> instance;

    public static KtvFragment getInstance(){
        if(instance!=null){
            return instance.get();
        }
        return null;
    }

    private void hideOptionLayout() {
        optionVisible = false;
        binding.optionLayout.setVisibility(View.GONE);
    }

    private void applyMvQuality(int quality) {
        // The label changes only when the player accepts the new quality; otherwise the old label
        // stays and a failure toast is shown.
        boolean isSwitchQualitySuccessed = UltimateKtvPlayer.getInstance().setMvQuality(quality);
        if (isSwitchQualitySuccessed) {
            binding.qualityButton.setText(getCurrentQualityName(quality));
            showSuccessedToast("画质切换成功！");
        } else {
            showFailToast("画质切换失败！");
        }
    }

    /**
     * Handles the result dialog buttons. Action 0 offers a restart with nextSong true, so
     * declining exits. Action 2 moves to the next song with the lower queue threshold. Any other
     * action exits with pending set.
     */
    private void onResultAction(int action) {
        if (action == 0) {
            showRestartDialog(true);
        } else if (action == 2) {
            showTipsAndFinish(true);
        } else {
            FlagHolder.getInstance().pending = true;
            finish();
        }
    }

    private static void startKtvFragment(DelegateFragment mDelegateFragment, Bundle bundle) {
        // Without a delegate the fragment is started through FragmentLauncher; otherwise through
        // the delegate.
        if (mDelegateFragment == null) {
            FragmentLauncher.startFragment(KtvFragment.class, bundle);
        } else {
            mDelegateFragment.startFragment(KtvFragment.class, bundle);
        }
    }

    /**
     * Shown after merging finishes or fails. The footer formats the defeated percentage to two
     * decimals plus a percent sign, for example 87.456 becomes 87.46%.
     */
    @SuppressLint("DefaultLocale")
    private void showResultDialog() {
        resultDialog = new ScoreLevelDialog(getContext());
        resultDialog.setFooterText(String.format("恭喜你打败了%.2f%%的歌唱家",
                UltimateKtvPlayer.getInstance().percentageOfDefeated()));
        resultDialog.setScoreLevel(UltimateKtvPlayer.getInstance().getScoreLevel());
        resultDialog.setDescriptionText(accompaniment.getSongName());
        resultDialog.setTitleText(accompaniment.getSingerName());
        resultDialog.setClickCallback(action -> {
            onResultAction(action);
        });
        resultDialog.show();
    }

    private void registerReceiver() {
        IntentFilter filter = new IntentFilter();
        // Registered in onViewCreated and unregistered in onDestroyView.
        filter.addAction("com.zaltatro.android.auto.music.playstatechanged");
        BroadcastUtil.registerReceiver(playStateReceiver, filter);
    }

    private void release() {
        KGLog.d(TAG, "release");
        // Removing every message stops the progress tick, the countdown, pending toasts and
        // timeouts before the player is released with the same hashCode key used in init.
        handler.removeCallbacksAndMessages(null);
        UltimateKtvPlayer.getInstance().release(String.valueOf(hashCode()));
        try {
            // The keep-screen-on flag added in onViewCreated is cleared; an exception here is only
            // logged.
            requireActivity().getWindow().clearFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
        } catch (Exception e) {
            KGLog.e(TAG, "getWindow().clearFlags Exception" + e);
        }
        if (rxDisposable != null) {
            rxDisposable.dispose();
        }
    }

    /**
     * Any message already queued with this code is replaced, so repeated errors of one kind
     * produce one toast or one finish request.
     */
    public void sendMessage2ShowDialog(int what, String message) {
        Message msg = Message.obtain();
        msg.what = what;
        msg.obj = message;
        handler.removeMessages(what);
        handler.sendMessage(msg);
    }

    /**
     * Entry point. It pauses the song player and records in FlagHolder whether it was playing, so
     * onDestroy knows whether to resume it. The handoff flag tells onCreate that this check has
     * already been done. The fragment is started 500 ms later on the main thread.
     */
    public static void start(DelegateFragment mDelegateFragment, Accompaniment accompaniment, PlaySourceTracker2 psTracker) {
        FlagHolder.getInstance().pending = false;
        if (UltimateSongPlayer.getInstance().isPlaying()) {
            UltimateSongPlayer.getInstance().pause();
            PlayerManager.getInstance().setPlayingState(false);
            FlagHolder.getInstance().enabled = true;
        } else {
            FlagHolder.getInstance().enabled = false;
        }
        Bundle bundle = new Bundle();
        bundle.putParcelable(KtvFragment.SONG_ID, accompaniment);
        bundle.putSerializable("PlaySourceTrackerEvent", psTracker);
        bundle.putBoolean("ktv_song_handoff", true);
        // 延迟500ms再启动K歌页
        MainThreadHandler.get().postDelayed(() -> {
            startKtvFragment(mDelegateFragment, bundle);
        }, 500);
    }

    private void setListener() {
        binding.backButton.setOnClickListener(this);
        binding.touchArea.setOnClickListener(this);
        binding.mvContainer.setOnClickListener(this);
        binding.skipButton.setOnClickListener(this);
        binding.playButton.setOnClickListener(this);
        binding.modeButton.setOnClickListener(this);
        binding.qualityButton.setOnClickListener(this);
        binding.originText.setOnClickListener(this);
        binding.originSwitch.setOnClickListener(this);
        binding.restartButton.setOnClickListener(this);
        binding.settingButton.setOnClickListener(this);
        binding.nextButton.setOnClickListener(this);
        binding.queueButton.setOnClickListener(this);
        // The bar is disabled, so it only shows progress; the seek listener below acts only on
        // changes marked as coming from the user.
        binding.progressBar.setEnabled(false);
        binding.progressBar.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {
            @Override
            public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
                if (fromUser) {
                    KtvFragment.this.seekSecond = progress;
                }
            }

            @Override
            public void onStartTrackingTouch(SeekBar seekBar) {
                KGLog.d(TAG, "onStartTrackingTouch");
            }

            @Override
            public void onStopTrackingTouch(SeekBar seekBar) {
                UltimateKtvPlayer.getInstance().seekTo(seekSecond * 1000);
                KGLog.d(TAG, "onStopTrackingTouch");
            }
        });
        // Tapping the lyrics toggles the option bar only when focus UI is not supported.
        if (!LayoutConfig.getInstance().supportFocusUI()) {
            binding.lyricView.setOnLyricViewClickListener(new BaseLyricView.OnLyricViewClickListener() {
                @Override
                public void onClick(View v) {
                    toggleOptionLayout();
                }

                @Override
                public void onDoubleClick() {

                }
            });
        }
        // Row scores flow from the player to onScoreUpdateListener and then to scoreView.
        UltimateKtvPlayer.getInstance().setOnScoreUpdateListener(onScoreUpdateListener);

    }

    /**
     * Shown only while the fragment is visible, and it can only be closed with its buttons.
     * Cancelling hides the surface and stops the MV; the positive button has no listener, so the
     * MV keeps loading.
     */
    private void showMVBufferTimeoutDialog() {
        if (!isVisible()) {
            return;
        }
        ConfirmDialog dialog = new ConfirmDialog(getContext());
        dialog.setMessage("MV加载时间有点长，是否不再播放MV？?");
        dialog.setPositiveText("继续加载");
        dialog.setCancelText("取消播放");
        dialog.setButtonMode(2);
        dialog.setNegativeClickListener(() -> {
            if (binding.mvSurfaceView != null) {
                binding.mvSurfaceView.setVisibility(View.INVISIBLE);
            }
            UltimateKtvPlayer.getInstance().stopMvPlay();
        });
        dialog.setCanceledOnTouchOutside(false);
        dialog.setCancelable(false);
        dialog.show();
    }

    private void showModeDialog() {
        modeDialog = new SingleListDialog(getContext());
        modeDialog.setTitleText("播放背景");
        modeDialog.setDescText("切换模式将从头开始唱哦~");
        modeDialog.setOption1Text("MV模式");
        modeDialog.setOption2Text("歌词模式");
        // Option index 1 is lyric mode. Only a real change is saved and applied, and switchMode is
        // called with toStart so playback restarts once loading has finished.
        modeDialog.selectOption(lyricMode ? 1 : 0);
        modeDialog.setClickCallback(selected -> {
            boolean lyricModeNew = selected == 1;
            if (lyricMode != lyricModeNew) {
                lyricMode = lyricModeNew;
                com.zaltatro.AppPrefs.saveKtvIsLyricMode(lyricMode);
                switchMode(false, true);
            }
        });
        modeDialog.show();
    }


    private void updateMvLayout(int width, int height) {
        this.mvWidth = width;
        this.mvHeight = height;
        updateMvLayout();
    }

    private void showQualityDialog() {
        // The height passed to the dialog comes from SystemUtils on one channel and from
        // MediaActivity on all others.
        int navHeight = ChannelEnum.hongqi203211.isHit() ? SystemUtils.getStatusBarHeight() :
                MediaActivity.getInstance().getStatusBarHeight();
        qualityDialog = new MvQualityDialog(true, navHeight);
        List<com.zaltatro.ultimatetv.IUltimateKtvPlayer.MvQualityInfo> list = UltimateKtvPlayer.getInstance().getSupportQualityInfoList();
        qualityDialog.setQualityList(list, UltimateKtvPlayer.getInstance().getMvQuality());
        qualityDialog.setStyle(DialogFragment.STYLE_NORMAL, R.style.NewUiDialogTheme);
        qualityDialog.setOnQualitySelectListener(quality -> {
            applyMvQuality(quality);
        });
        qualityDialog.show(getChildFragmentManager(), TAG);
    }

    private void showQueueDialog() {
        // An already visible queue dialog is not opened again.
        if (queueDialog != null && queueDialog.isVisible()) {
            return;
        }
        queueDialog = new KtvQueuePopDialog(KtvFragment.this, accompaniment, new KtvQueuePopDialog.SelectListener<Accompaniment>() {
            @Override
            public void onSelect(int i, @Nullable Accompaniment accompaniment) {
                // Selecting a queue entry moves to the next song with nextSong false, which needs
                // more than one entry in the to-sing queue.
                showTipsAndFinish(false);
            }
        });
        queueDialog.setStyle(DialogFragment.STYLE_NORMAL, R.style.QueueDialogTheme);
        queueDialog.show(getChildFragmentManager(), KtvQueuePopDialog.Companion.getTag());
    }

    /**
     * Confirming closes the queue dialog and restarts in the current mode. Declining leaves the
     * page only when called from the result dialog (nextSong true).
     */
    private void showRestartDialog(boolean nextSong) {
        ConfirmDialog dialog = new ConfirmDialog(getContext());
        dialog.setContentText("确定要重唱吗？");
        dialog.setButtonMode(2);
        dialog.setPositiveClickListener(() -> {
            if (queueDialog != null && queueDialog.isVisible()) {
                queueDialog.dismiss();
            }
            switchMode(false, true);
        });
        dialog.setNegativeClickListener(() -> {
            if (nextSong) {
                FlagHolder.getInstance().pending = true;
                finish();
            }
        });
        dialog.show();
    }

    private void showSetDialog() {

    }

    /**
     * Shows the option bar and restarts its hide timer, resets the score board and the count-in
     * counter, then lays out the mode. stopMv tells the player not to play the MV in lyric mode.
     * toStart restarts playback only after loading has reached 100 (mvMode). Both modes end with
     * the same dark styling.
     */
    private void switchMode(boolean stopMv, boolean toStart) {
        binding.optionLayout.setVisibility(View.VISIBLE);
        hideOptionInTime();
        binding.scoreBoardView.reset();
        indicatorCount = DEFAULT_INDICATOR_COUNT - 1;
        if (lyricMode) {
            if (stopMv) {
                UltimateKtvPlayer.getInstance().doNotPlayMv();
            }
            if (toStart) {
                // Lyric mode stops the MV before restarting the accompaniment; MV mode restarts
                // first and then starts the MV.
                if (mvMode) {
                    UltimateKtvPlayer.getInstance().stopMvPlay();
                    UltimateKtvPlayer.getInstance().restart();
                }
            }
            if (getHostActivity() instanceof FrameworkActivity) {
                ((FrameworkActivity) getHostActivity()).changeBackGroundForNightMode(false);
            }
            binding.lyricModeLayout.setVisibility(View.VISIBLE);
            binding.mvSurfaceView.setVisibility(View.GONE);
            binding.mvLyricLayout.setVisibility(View.GONE);
            binding.noMvLayout.setVisibility(View.GONE);
            binding.modeButton.setText("歌词模式");
        } else {
            if (toStart) {
                if (mvMode) {
                    UltimateKtvPlayer.getInstance().restart();
                    UltimateKtvPlayer.getInstance().startMvPlay();
                }
            }
            if (getHostActivity() instanceof FrameworkActivity) {
                ((FrameworkActivity) getHostActivity()).changeBackGroundForNightMode(true);
            }
            binding.lyricModeLayout.setVisibility(View.GONE);
            binding.mvSurfaceView.setVisibility(View.VISIBLE);
            binding.mvLyricLayout.setVisibility(View.VISIBLE);
            // The no-MV layout stays visible in MV mode when an earlier MV load error hid the
            // container.
            if (binding.mvContainer.getVisibility() != View.VISIBLE) {
                binding.noMvLayout.setVisibility(View.VISIBLE);
            }
            binding.modeButton.setText("MV模式");
        }
        binding.backButton.setImageResource(R.drawable.ic_detail_back_white);
        binding.scoreBoardView.setAlwaysDarkMode(true);
        binding.fullLyricView.setTextColor(Color.WHITE);
        binding.lyricView.setTextColor(Color.WHITE);
        binding.optionLayout.setBackgroundColor(getColor(R.color.ktv_option_color_dark));
        binding.skipButton.setBackgroundResource(R.drawable.ktv_skip_btn_black);
        binding.skipButton.setTextColor(getColor(R.color.ktv_skip_text_color_dark));
        binding.pitchView.setBackgroundColor(getColor(R.color.ktv_option_color_dark));
        binding.pitchView.setBgColor(getColor(R.color.ktv_option_color_dark));
        binding.pitchView.setPitchLineColor(getColor(R.color.ktv_pitch_color_dark));
        binding.originText.setTextColor(getColor(R.color.ktv_option_text_color_dark));
        // Only the closed state sets its icon here; the open icon set elsewhere is left unchanged.
        if (accTrackState == 0) {
            binding.originSwitch.setImageResource(R.drawable.ktv_original_switch_close_icon_black);
        }
        binding.restartButton.setImageResource(R.drawable.ktv_restart_icon_black);
        binding.settingButton.setImageResource(R.drawable.ktv_setting_icon_black);
    }

    private void switchOrigin() {
        // Without an original track the state is not changed; the playable code is logged for
        // diagnosis.
        if (!accompaniment.hasOrigin()) {
            KGLog.d(TAG, "playableCode = " + UltimateKtvPlayer.getInstance().getPlayableCode());
            showToast("当前伴奏没有原唱");
            return;
        }
        if (accTrackState == 0) {
            accTrackState = 1;
            binding.originSwitch.setImageResource(R.drawable.ktv_original_switch_open);
        } else {
            accTrackState = 0;
            // The closed icon has a black variant that is used in landscape MV mode.
            if (!lyricMode && isLandScape()) {
                binding.originSwitch.setImageResource(R.drawable.ktv_original_switch_close_icon_black);
            } else {
                binding.originSwitch.setImageResource(R.drawable.ktv_original_switch_close_icon);
            }
        }
        // The trace receives whether the original track is now off, then the new state is sent to
        // the player.
        AutoTraceUtils.traceOriginSwitch(getPlaySourceTrackerEvent().getSourcePath(), "K歌播放页", accTrackState == 0);
        UltimateKtvPlayer.getInstance().setAccTrackState(accTrackState);
    }

    private void showTipsAndFinish(boolean nextSong) {
        // Checks the to-sing queue total against 0 when nextSong is true, otherwise against 1. For
        // example, with a total of 1, the next button normally shows the toast, but after closing
        // the result dialog it proceeds.
        if (UltimateKtvPlayer.getInstance().getAccToSingQueueTotal(getContext()) <= (nextSong ? 0 : 1)) {
            showToast("没有下一曲了, 请扫码点歌!");
            return;
        }
        if (queueDialog != null && queueDialog.isVisible()) {
            queueDialog.dismiss();
        }
        // Progress ticks stop during the switch; onPlayStart restarts them for the new song.
        handler.removeMessages(MSG_PROGRESS);
        if (progressEnabled) {
            showNoTextProgressDialog(true);
        }
        // next() is called only when audio focus is granted (return value 1). The original-track
        // state is reset to 0 in either case.
        if (1 == PlayerManager.getInstance().requestAudioFocus(true, "ktv-player")) {
            UltimateKtvPlayer.getInstance().next();
        }
        accTrackState = 0;
    }

    /**
     * Showing the bar again restarts the 10 second auto-hide; hiding it is immediate.
     */
    private void toggleOptionLayout() {
        if (optionVisible) {
            hideOptionLayout();
        } else {
            optionVisible = true;
            binding.optionLayout.setVisibility(View.VISIBLE);
            hideOptionInTime();
        }
    }

    @SuppressLint("代码格式")
    private void onStateChanged(int accTrackState) {
    }

    /**
     * Maps the player's quality code to a display name: 4, 3, 2 and 1 map to FHD, HD, QHD and SD.
     * Any other value, including 0, maps to LD.
     */
    public String getCurrentQualityName(int currentQualityType) {
        if (currentQualityType == 4) {
            return MvQualityConfig.MvQuality.MV_QUALITY_FHD.qualityName;
        } else if (currentQualityType == 3) {
            return MvQualityConfig.MvQuality.MV_QUALITY_HD.qualityName;
        } else if (currentQualityType == 2) {
            return MvQualityConfig.MvQuality.MV_QUALITY_QHD.qualityName;
        } else if (currentQualityType == 1) {
            return MvQualityConfig.MvQuality.MV_QUALITY_SD.qualityName;
        } else {
            return MvQualityConfig.MvQuality.MV_QUALITY_LD.qualityName;
        }
    }

    @Override
    public void onClick(View v) {
        if (!ClickGuard.canClick()) return;
        // Views are matched by identity against the current binding.
        KtvBinding viewBinding = this.binding;
        if (v == viewBinding.backButton) {
            FlagHolder.getInstance().pending = true;
            finish();
        } else if (v == viewBinding.queueButton) {
            AutoTraceUtils.traceKtvClick("已点");
            showQueueDialog();
        } else if (v == viewBinding.nextButton) {
            AutoTraceUtils.traceKtvClick("下一首");
            // If the result dialog was open, it is closed and the next request uses the lower
            // queue threshold.
            boolean dismiss = false;
            // 先关掉结果弹窗
            if (resultDialog != null && resultDialog.isShowing()) {
                resultDialog.dismiss();
                dismiss = true;
            }
            showTipsAndFinish(dismiss);
        } else if (v == viewBinding.skipButton) {
            try {
                handler.removeMessages(MSG_PROGRESS);
                // Seeks to hideSecond seconds before the lyrics, then ticks at once. With begin
                // 12300 and hideSecond 4 the target is 8300 ms, where differSecond is 1, so the
                // skip button hides and the three-step countdown starts.
                UltimateKtvPlayer.getInstance().seekTo(lyricBeginTimeMs - hideSecond * 1000);
                handler.sendEmptyMessage(MSG_PROGRESS);
            } catch (Exception e) {
                if(KGLog.DEBUG) {
                    KGLog.e(TAG, "exception:" + e.getMessage());
                }
            }
        } else if (v == viewBinding.touchArea || v == viewBinding.mvContainer) {
            toggleOptionLayout();
        } else if (v == viewBinding.settingButton) {
            AutoTraceUtils.traceKtvClick("设置");

            showSetDialog();
        } else if (v == viewBinding.qualityButton) {
            AutoTraceUtils.traceKtvClick("画质");
            showQualityDialog();
        } else if (v == viewBinding.playButton) {
            // Resume needs audio focus. The icon changes only on success; pausing changes the icon
            // at once.
            hideOptionInTime();
            if (UltimateKtvPlayer.getInstance().isPlaying()) {
                AutoTraceUtils.traceKtvClick("暂停");
                binding.playButton.setImageResource(R.drawable.byd_player_play);
                UltimateKtvPlayer.getInstance().pause();
            } else {
                AutoTraceUtils.traceKtvClick("播放");
                if (1 == PlayerManager.getInstance().requestAudioFocus(true, "ktv-player")) {
                    binding.playButton.setImageResource(R.drawable.byd_player_pause);
                    UltimateKtvPlayer.getInstance().resume();
                }
            }
        } else if (v == viewBinding.modeButton) {
            AutoTraceUtils.traceKtvClick("K歌模式");
            hideOptionInTime();
            showModeDialog();
        } else if (v == viewBinding.originText || v == viewBinding.originSwitch) {
            AutoTraceUtils.traceKtvClick("原唱开关");
            hideOptionInTime();
            switchOrigin();
        } else if (v == viewBinding.restartButton) {
            AutoTraceUtils.traceKtvClick("重唱");
            hideOptionInTime();
            showRestartDialog(false);
        }
    }

    /**
     * After a configuration change the night background is re-applied: on for MV mode, off for
     * lyric mode.
     */
    @Override
    public void onConfigurationChanged(@NonNull Configuration newConfig) {
        super.onConfigurationChanged(newConfig);
        if (getHostActivity() instanceof FrameworkActivity) {
            ((FrameworkActivity) getHostActivity()).changeBackGroundForNightMode(!lyricMode);
        }
    }

    /**
     * Stores the weak instance. The song-player check is skipped on the environment tested by
     * isOldDevelopX8664 and when start() has already paused the player for this launch.
     */
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        instance = new WeakReference<>(this);

        if (ChannelUtil.isOldDevelopX8664()) return;
        // start() has already paused the song player and set the flags for this launch.
        if (getArguments() != null && getArguments().getBoolean("ktv_song_handoff", false)) return;
        FlagHolder.getInstance().pending = false;
        if (UltimateSongPlayer.getInstance().isPlaying()) {
            UltimateSongPlayer.getInstance().pause();
            FlagHolder.getInstance().enabled = true;
        } else {
            FlagHolder.getInstance().enabled = false;
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // binding is created here and cleared only in onDestroy, after onDestroyView has released
        // its views.
        binding = KtvBinding.inflate(inflater, container, false);
        return binding.getRoot();
    }

    /**
     * Releases the menu delegate, turns off the MV-mode night background, and detaches the
     * callback, handler and score listener. The song player is resumed only when it was paused on
     * entry (enabled) and the exit set pending, and only if audio focus is granted.
     */
    @Override
    public void onDestroy() {
        super.onDestroy();
        if (recordController != null) {
            recordController.release();
        }
        if (!lyricMode) {
            if (getHostActivity() instanceof FrameworkActivity) {
                ((FrameworkActivity) getHostActivity()).changeBackGroundForNightMode(false);
            }
        }
        UltimateKtvPlayer.getInstance().setKtvCallback(null);
        ktvCallback = null;
        // The handler is cleared and nulled, so messages cannot reach it after this point.
        if (handler != null) {
            handler.removeCallbacksAndMessages(null);
            handler = null;
        }
        UltimateKtvPlayer.getInstance().setOnScoreUpdateListener(null);
        onScoreUpdateListener = null;
        com.zaltatro.glide.utils.ImageLoader.release();
        if (FlagHolder.getInstance().enabled && FlagHolder.getInstance().pending) {
            if (1 == PlayerManager.getInstance().requestAudioFocus(true, "ktv-player")) {
                UltimateSongPlayer.getInstance().play();
            }
            FlagHolder.getInstance().enabled = false;
        }
        binding.playerContainer.removeAllViews();
        if (binding != null) {
            binding = null;
        }
    }

    /**
     * Dismisses dialogs, turns KTV mode off, unregisters the receiver, releases the lyric and
     * pitch views, then releases the player and clears the screen flag through release().
     */
    @Override
    public void onDestroyView() {
        super.onDestroyView();
        dismissProgressDialog();
        PlayerManager.getInstance().setKtvMode(false);
        BroadcastUtil.unregisterReceiver(playStateReceiver);
        if (modeDialog != null && modeDialog.isShowing()) {
            modeDialog.dismiss();
        }
        if (restartDialog != null && restartDialog.getDialog() != null && restartDialog.getDialog().isShowing()) {
            restartDialog.dismiss();
        }
        binding.lyricView.release();
        binding.fullLyricView.release();
        binding.pitchView.destroy();
        release();
    }

    @Override
    protected void onDriveViewCloseClick() {
        // Closing the drive overlay leaves the page without setting pending.
        finish();
    }

    @Override
    protected void onDriveViewHide() {
        // Resumes only playback that the drive overlay paused itself.
        if (pausedByDrive) {
            UltimateKtvPlayer.getInstance().resume();
            pausedByDrive = false;
        }
    }

    @Override
    protected void onDriveViewShow() {
        // Pauses and flags playback only when it was running, and closes any progress dialog so it
        // does not show over the overlay.
        if (UltimateKtvPlayer.getInstance().isPlaying()) {
            pausedByDrive = true;
            UltimateKtvPlayer.getInstance().pause();
        }
        if (isProgressDialogShowing()) {
            dismissProgressDialog();
        }
    }

    @Override
    public void onFragmentPause() {
        super.onFragmentPause();
        // Lets the player pause and resume its view work with the fragment's visibility.
        UltimateKtvPlayer.getInstance().onViewPause();
    }

    @Override
    public void onFragmentResume() {
        super.onFragmentResume();
        UltimateKtvPlayer.getInstance().onViewResume();
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // Volume keys change the accompaniment volume in steps of 10, like remote commands, and
        // the event is still passed to the superclass.
        if (keyCode == KeyEvent.KEYCODE_VOLUME_UP) {
            wxAppletControl.onUpVolume();
        } else if (keyCode == KeyEvent.KEYCODE_VOLUME_DOWN) {
            wxAppletControl.onDownVolume();
        }
        return super.onKeyDown(keyCode, event);
    }

    @Override
    public void onPause() {
        super.onPause();
        // The applet control is removed on pause and added back in onResume, so remote commands
        // only act while the page is in the foreground.
        UltimateTv.getInstance().removeWXAppletControlImpl(wxAppletControl);
        final Bundle bundle = getArguments();
        if (null != bundle) {
            // Writing into the arguments lets a re-created fragment reload the same accompaniment
            // and start again near this position.
            bundle.putParcelable(SONG_ID, accompaniment);
            bundle.putLong(KtvFragment.KTV_PLAY_POS, UltimateKtvPlayer.getInstance().getPlayPositionMs());
        }
    }

    /**
     * State is restored into the fields, and the switch icon is updated. The player calls only
     * happen when recording init succeeded, so volume and tone wait for onPlayPrepared otherwise.
     */
    @Override
    public void onRestoreSavedState(Bundle bundle) {
        super.onRestoreSavedState(bundle);
        KGLog.d(TAG, "onRestoreSavedState bundle=" + bundle);
        if (bundle != null) {
            if (bundle.containsKey(KTV_ACC_TRACK_STATE)) {
                accTrackState = bundle.getInt(KTV_ACC_TRACK_STATE, 0);
                if (accTrackState == 1) {
                    binding.originSwitch.setImageResource(R.drawable.ktv_original_switch_open);
                } else {
                    if (!lyricMode && isLandScape()) {
                        binding.originSwitch.setImageResource(R.drawable.ktv_original_switch_close_icon_black);
                    } else {
                        binding.originSwitch.setImageResource(R.drawable.ktv_original_switch_close_icon);
                    }
                }
                if (recordInitOk) {
                    UltimateKtvPlayer.getInstance().setAccTrackState(accTrackState);
                }
            }
            if (recordInitOk) {
                if (bundle.containsKey(KTV_ACC_TRACK_VOLUME)) {
                    accVolume = bundle.getInt(KTV_ACC_TRACK_VOLUME, 50);
                    try {
                        UltimateKtvPlayer.getInstance().setAccVolume(accVolume);
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }
                if (bundle.containsKey(KTV_ACC_TRACK_TONE)) {
                    accTone = bundle.getInt(KTV_ACC_TRACK_TONE, 0);
                    UltimateKtvPlayer.getInstance().setAccTone(accTone);
                }
            }
        }
    }

    /**
     * Tracks the page view, registers the remote control, and applies the night background for MV
     * mode. If the song player is playing, the page exits with pending set.
     */
    @Override
    public void onResume() {
        super.onResume();
        AutoTraceUtils.traceKtvPageShow(getPlaySourceTrackerEvent().getSourcePath(), String.valueOf(accompaniment.duration), accTrackState == 0, "");
        UltimateTv.getInstance().addWXAppletControlImpl(wxAppletControl);
        if (getHostActivity() instanceof FrameworkActivity) {
            ((FrameworkActivity) getHostActivity()).changeBackGroundForNightMode(!lyricMode);
        }
        if (UltimateSongPlayer.getInstance().isPlaying()) {
            FlagHolder.getInstance().pending = true;
            finish();
        }
    }

    @Override
    public void onSaveInstanceState(Bundle outState) {
        // Track state, volume and tone are saved so onRestoreSavedState can apply them again.
        outState.putInt(KTV_ACC_TRACK_STATE, accTrackState);
        outState.putInt(KTV_ACC_TRACK_VOLUME, accVolume);
        outState.putInt(KTV_ACC_TRACK_TONE, accTone);
        KGLog.d(TAG, "onSaveInstanceState outState=" + outState);
        super.onSaveInstanceState(outState);
    }

    /**
     * Turns KTV mode on and registers the receiver before checking arguments. Without an
     * accompaniment only a failure toast is shown and no player setup runs.
     */
    @Override
    public void onViewCreated(final View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        setShowAutoPlayBar(false);
        PlayerManager.getInstance().setKtvMode(true);
        registerReceiver();
        Bundle bundle = getArguments();
        if (bundle == null || !bundle.containsKey(SONG_ID)) {
            showFailToast("没有获取到伴奏");
            return;
        }
        requireActivity().getWindow().addFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
        if (bundle.containsKey(SONG_ID)) {
            Accompaniment accompaniment = bundle.getParcelable(SONG_ID);
            // The passed accompaniment is copied into a new instance, so later correct calls
            // change this copy and not the bundle's object.
            this.accompaniment = new Accompaniment();
            this.accompaniment.correct(accompaniment);
            this.accompaniment.setAlbumImg(accompaniment.getAlbumImg());
        }
        if (bundle.containsKey(KTV_PLAY_POS)) {
            restartPositionMs = bundle.getLong(KtvFragment.KTV_PLAY_POS, 0);
        }
        checkPermission();
    }

    /**
     * When KGPermission.uCantAskMePermissionState returns true, setup runs at once. Otherwise a
     * static request with a rationale is started; granting runs the same setup, and denying exits
     * with pending set.
     */
    private void checkPermission() {
        if (KGPermission.uCantAskMePermissionState(getContext(), "android.permission.RECORD_AUDIO")) {
            initView();
            setListener();
            initKtvPlayer();
        } else {
            if (permissionRequest == null) {
                permissionRequest = KGPermission.with(this).runtime().permission("android.permission.RECORD_AUDIO");
            }
            permissionRequest.rationale(new KGCommonRational.Builder(getHostActivity())
                    .setTitleResId(R.string.comm_rational_microphone_ask)
                    .setContentResId(R.string.comm_rational_record_final)
                    .setLocationResId(R.string.comm_rational_permission_location).build());
            permissionRequest.onGranted((permissions, flag) -> {
                initView();
                setListener();
                initKtvPlayer();
                permissionPending = false;
                permissionRequest = null;
            });
            permissionRequest.onDenied(permissions -> {
                showFailToast("无录音权限, 无法K歌!");
                FlagHolder.getInstance().pending = true;
                finish();
                permissionPending = false;
                permissionRequest = null;
            });
            // permissionPending is static, so another instance does not start a second request
            // while one is open; both callbacks clear it.
            if (permissionPending) return;
            permissionRequest.start();
            permissionPending = true;
        }
    }

    private static boolean permissionPending;

    @Override
    public void setUserVisibleHint(boolean isVisibleToUser) {
        super.setUserVisibleHint(isVisibleToUser);
        // Visibility is stored in a global flag. Becoming visible removes the activity padding
        // and, when the status bar is shown, moves the header views below it.
        FragmentVisibility.visible = isVisibleToUser;
        if (isVisibleToUser) {
            if (MediaActivity.getInstance() != null) {
                MediaActivity.getInstance().removeActivityPadding();
                if (binding == null) {
                    return;
                }
                if (!AppSettingPrefs.getInstance().isStatusBarHidden(!LayoutConfig.getInstance().isShowStatusBar())) {
                    if (isLandScape()) {
                        ((RelativeLayout.LayoutParams) binding.mvContainer.getLayoutParams()).topMargin = MediaActivity.getInstance().getStatusBarHeight();
                        ((RelativeLayout.LayoutParams) binding.backButton.getLayoutParams()).topMargin = MediaActivity.getInstance().getStatusBarHeight();
                    } else {
                        ((RelativeLayout.LayoutParams) binding.headerLayout.getLayoutParams()).topMargin = MediaActivity.getInstance().getStatusBarHeight() + getResources().getDimensionPixelSize(R.dimen.dp_20);
                    }
                }
            }

        } else {
            if (MediaActivity.getInstance() != null && getView() != null) {
                MediaActivity.getInstance().setActivityPadding();
            }
        }

        // Updates the bottom bar on every visibility change, using isShowAutoPlayBar, which
        // onViewCreated turns off.
        updateHomeBottomLayoutVisible(isVisibleToUser);
    }

    private void updateHomeBottomLayoutVisible(boolean isVisibleToUser) {
        // Does nothing unless the host activity implements MainLayoutHost; the content view is
        // redrawn after the bar update.
        MainLayoutHost mainLayoutHost = getHostActivity() instanceof MainLayoutHost ? ((MainLayoutHost) getHostActivity()) : null;
        if (mainLayoutHost != null) {
            if (mainLayoutHost.getHomeBottomLayout() != null) {
                HomeBottomLayout layout = mainLayoutHost.getHomeBottomLayout();
                if (layout != null) {
                    layout.setEnableVisible(isShowAutoPlayBar());
                }
            }
            mainLayoutHost.getMainContentView().postInvalidate();
        }
    }

    /**
     * Fits the surface into the container while keeping the MV's aspect ratio, with 4:3 used when
     * the size is unknown. For example, a 1920x1080 container with a 60 px status bar leaves 1020.
     * A 1280x720 MV gives 1920x1080, which is too tall, so the result is 1813x1020.
     */
    private void updateMvLayout() {
        if (binding == null || binding.mvSurfaceView.getVisibility() != View.VISIBLE) {
            return;
        }
        ViewGroup.LayoutParams lp = binding.mvSurfaceView.getLayoutParams();

        int parentWidth = binding.mvContainer.getWidth();
        int parentHeight = binding.mvContainer.getHeight(); //高度包含状态栏
        if (!AppSettingPrefs.getInstance().isStatusBarHidden(!LayoutConfig.getInstance().isShowStatusBar())) {
            parentHeight = parentHeight - MediaActivity.getInstance().getStatusBarHeight();
        }
        KGLog.d("DWM", "parentWidth:" + parentWidth + ",parentHeight:" + parentHeight + ",width:" + mvWidth + ",height:" +
                mvHeight);
        KGLog.d("DWM", "scoreView:" + binding.pitchView.getVisibility() + ",scoreViewHeight:" + binding.pitchView.getHeight());
        if (mvHeight > 0 && mvWidth > 0) {
            lp.width = parentWidth;
            lp.height = parentWidth * mvHeight / mvWidth;
            if (lp.height > parentHeight) {
                lp.height = parentHeight;
                lp.width = parentHeight * mvWidth / mvHeight;
            }
        } else {
            lp.width = parentWidth;
            lp.height = parentWidth * 3 / 4;
            if (lp.height > parentHeight) {
                lp.height = parentHeight;
                lp.width = parentHeight * 4 / 3;
            }
        }
        // On one channel the computed height is scaled by 1.15 after fitting.
        if (ChannelEnum.huaweiVolvo.isHit()) {
            lp.height = (int) (lp.height * 1.15);
        }
        KGLog.d("DWM", "mv width:" + lp.width + ",height:" + lp.height);
        binding.mvSurfaceView.setLayoutParams(lp);
        // The surface buffer is fixed to the same size as the layout.
        binding.mvSurfaceView.getHolder().setFixedSize(lp.width, lp.height);
    }
}
