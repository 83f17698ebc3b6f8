/*
 * Runs a full-screen MV player page on top of the shared UltimateMvPlayer singleton. The static
 * starters pause any playing song, record in FlagHolder whether it should come back, and pass the
 * MV list as JSON in the fragment arguments. onViewCreated reads those arguments and binds the GL
 * surface, then after a short delay initView wires the controls and calls startPlayback, whose
 * callback turns player events into seek bar, quality label, trial tip and statistics updates. A
 * main-looper handler refreshes progress every 500 ms and hides the control panel 4 s after the
 * last interaction. onDestroy releases the player under this instance's hash code and replays the
 * paused song when both FlagHolder flags are set.
 */
package com.zaltatro.android.auto.ui.fragment.mv;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.graphics.Color;
import android.graphics.LinearGradient;
import android.graphics.Shader;
import android.graphics.drawable.ColorDrawable;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowInsets;
import android.view.WindowInsetsController;
import android.view.WindowManager;
import android.widget.SeekBar;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.constraintlayout.widget.ConstraintSet;
import androidx.core.content.ContextCompat;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.zaltatro.AppPrefs;
import com.zaltatro.android.app.LoginNavigator;
import com.zaltatro.android.auto.channel.hongqi.parkstate.HongqiParkStateHelper;
import com.zaltatro.android.auto.channel.hongqi.parkstate.ParkStateListener;
import com.zaltatro.android.auto.channel.hongqi.workstate.HongqiWorkStateHelper;
import com.zaltatro.android.auto.channel.hongqi.workstate.WorkStateListener;
import com.zaltatro.android.auto.entity.SongListInfo;
import com.zaltatro.android.auto.statistics.AutoTraceUtils;
import com.zaltatro.android.auto.statistics.apm.ApmStatistics;
import com.zaltatro.android.auto.statistics.paymodel.PayStatistics;
import com.zaltatro.android.auto.ui.activity.BaseMvvmFragment;
import com.zaltatro.android.auto.ui.activity.main.FrameworkActivity;
import com.zaltatro.android.auto.ui.activity.main.MediaActivity;
import com.zaltatro.android.auto.ui.dialog.AbsDriveDialogFragment;
import com.zaltatro.android.auto.ui.dialog.mvquality.MvQualityConfig;
import com.zaltatro.android.auto.ui.dialog.mvquality.MvQualityDialog;
import com.zaltatro.android.auto.ui.dialog.uservip.VipDialogConstants;
import com.zaltatro.android.auto.utils.ViewAnimUtils;
import com.zaltatro.android.auto.utils.VipDialogLauncher;
import com.zaltatro.android.common.FlagHolder;
import com.zaltatro.android.common.PlayerManager;
import com.zaltatro.android.common.delegate.DelegateFragment;
import com.zaltatro.common.app.boot.AppBootTimer;
import com.zaltatro.common.base.FragmentLauncher;
import com.zaltatro.common.broadcast.BroadcastUtil;
import com.zaltatro.common.devkit.config.ChannelEnum;
import com.zaltatro.common.devkit.config.ChannelUtil;
import com.zaltatro.common.setting.AppSettingPrefs;
import com.zaltatro.common.toast.ToastUtil;
import com.zaltatro.common.utils.ClickGuard;
import com.zaltatro.common.utils.DateUtils;
import com.zaltatro.common.utils.FragmentVisibility;
import com.zaltatro.common.utils.KGLog;
import com.zaltatro.common.utils.MainThreadHandler;
import com.zaltatro.common.utils.SongCache;
import com.zaltatro.common.utils.StringUtils;
import com.zaltatro.common.utils.SystemUtil;
import com.zaltatro.common.utils.SystemUtils;
import com.zaltatro.common.utils.blankj.StatusBarUtils;
import com.zaltatro.common.widget.HomeBottomLayout;
import com.zaltatro.playerHD.R;
import com.zaltatro.skincore.SkinManager;
import com.zaltatro.ultimatetv.IUltimateMvPlayer;
import com.zaltatro.ultimatetv.UltimateMvPlayer;
import com.zaltatro.ultimatetv.UltimateSongPlayer;
import com.zaltatro.ultimatetv.UltimateTv;
import com.zaltatro.ultimatetv.entity.Mv;
import com.zaltatro.ultimatetv.entity.ResourceInfo;
import com.zaltatro.ultimatetv.entity.Song;
import com.zaltatro.ultimatetv.error.LoadErrorCode;
import com.zaltatro.ultimatetv.error.PlayErrorCode;
import com.tencent.mmkv.MMKV;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

import config.LayoutConfig;
import app.ui.binding.MvFragmentBinding;
import app.evmedor.PlaySourceTracker2;

public class MvFragment extends BaseMvvmFragment implements View.OnClickListener {

    private static String TAG = MvFragment.class.getSimpleName();

    /**
     * Message codes for progressHandler: 1 refreshes the seek bar and reschedules itself, 2 fades
     * out the control panel.
     */
    private static final int MSG_UPDATE_PROGRESS = 1;
    private static final int MSG_HIDE_CONTROLS = 2;

    /**
     * Song position in ms, captured by the static starters when they pause a playing song. It is
     * static so the value survives from the caller until this instance's onDestroy hands it to
     * rePlayCurr. A starter overwrites it only when a song was actually playing.
     */
    private static long savedSongPositionMs;

    private MvFragmentBinding binding;
    /**
     * Read from the "mv" argument, which onPause also writes back. startPlayback prefers mvList
     * whenever it is non-null and uses this single MV only otherwise.
     */
    private Mv singleMv;
    /**
     * Parsed from the "mvs" JSON argument and stays null when that string is empty or absent.
     */
    private ArrayList<Mv> mvList;

    /**
     * Length of the current MV in whole seconds, set in onPrepared as getMVDuration()/1000 and
     * used as the seek bar max; e.g. 215_700 ms gives 215.
     */
    private int duration;
    /**
     * True while the user drags the seek bar, so the 500 ms tick does not move the thumb under the
     * finger.
     */
    private boolean seeking;
    /**
     * Video size from onReceiveMvSize; while either is still zero, adjustSurfaceSize falls back to
     * a 4:3 box.
     */
    private int mvWidth;
    private int mvHeight;
    private MvQualityDialog qualityDialog;
    private MvPlayQueuePopDialog queueDialog;
    /**
     * Times each load attempt for the APM report. It restarts on onNext and
     * onReceiveSupportQualityInfoList and is stopped once per attempt in onPlayStart or
     * onPlayError.
     */
    private final AppBootTimer playTracker = new AppBootTimer(111538);

    /**
     * Remembers whether the last login or VIP prompt came from the trial ending; a later login
     * broadcast resumes playback only when it is true.
     */
    private boolean tryListenEnd = false;
    /**
     * Saved-state keys read back in onRestoreSavedState; KEY_PLAY_POS holds a position in
     * milliseconds.
     */
    public static final String KEY_IS_PAUSE = "KEY_IS_PAUSE";
    public static final String KEY_PLAY_POS = "KEY_PLAY_POS";



    /**
     * Set by load error -9. The network-available broadcast restarts playback only while this is
     * true and clears it first, so several broadcasts lead to a single reload.
     */
    private boolean reloadPending = false;
    /**
     * Index into mvList to start from: the "position" argument, or the player's current index
     * (never below 0) after a network reload.
     */
    int startPosition = 0;
    /**
     * Last position in ms read by the progress tick while playing. It is reset to 0 on onNext and
     * becomes the resume point for a network reload.
     */
    private int currentPositionMs = 0;
    /**
     * Millisecond seek applied once by onPlayStart and then zeroed. 0 means no seek, so a target
     * of exactly 0 is the same as none.
     */
    int pendingSeekMs = 0;
    /**
     * True only when the drive view itself paused a playing MV, so onDriveViewHide resumes just
     * that pause and nothing else.
     */
    private boolean pausedByDriveView;
    /**
     * Set in onPause and consumed by the next onResume, so the resume logic there runs only after
     * a real pause and not on the first resume.
     */
    private boolean wasPausedOnPause = false;
    /**
     * From "mode_single": forces play mode 2 on the player without saving it, and keeps
     * MvQueueManager from being attached for paging.
     */
    private boolean singleMode = false;
    /**
     * Set by the pause button; cleared by play, next, previous and onNext. While true, onPrepared
     * pauses again and onResume does not resume. It also survives state restore through
     * KEY_IS_PAUSE.
     */
    private boolean pausedByUser = false;
    /**
     * Seek bar target in whole seconds while dragging; read when the drag ends.
     */
    private int seekValue = 0;
    /**
     * Position in ms restored from saved state; applied once in onPrepared and then zeroed.
     */
    private int savedPlayPos = 0;
    /**
     * Whether the trial tip was visible when the controls were auto-hidden, so revealControls
     * shows it again together with the panel.
     */
    private boolean visibleAfterShowAnim = false;

    /**
     * Posted 100 ms after onViewCreated. initView touches the binding and starts playback, so this
     * skips it if the fragment is no longer alive or has been detached by then.
     */
    private void initViewIfAttached() {
        if (isAlive() && !isDetached()) {
            initView();
        }
    }

    // 播放模式 2 为单曲循环
    private static void playNextOrRestart(View view) {
        // Used as the VIP dialog's action; the view argument is ignored.
        if (UltimateMvPlayer.getInstance().getPlayMode() == 2) {
            UltimateMvPlayer.getInstance().restart();
        } else {
            UltimateMvPlayer.getInstance().next();
        }
    }

    /**
     * Same as playNextOrRestart, but it acts only while the user is still logged out when the
     * login dialog's action runs.
     */
    private static void playNextOrRestartForTrial(View view) {
        if (!UltimateTv.getInstance().isLogin()) {
            if (UltimateMvPlayer.getInstance().getPlayMode() == 2) {
                UltimateMvPlayer.getInstance().restart();
            } else {
                UltimateMvPlayer.getInstance().next();
            }
        }
    }

    /**
     * Opens the page through the delegate when one is given, otherwise through the global
     * FragmentLauncher; startMvByResourceInfo calls it 500 ms after being invoked.
     */
    private static void launchMvFragment(@Nullable DelegateFragment mDelegateFragment, Bundle bundle) {
        if (mDelegateFragment == null) {
            FragmentLauncher.startFragment(MvFragment.class, bundle);
        } else {
            mDelegateFragment.startFragment(MvFragment.class, bundle);
        }
    }

    /**
     * Same launch path, called by startMvBySongList after its 500 ms delay.
     */
    private static void launchSingleMvFragment(@Nullable DelegateFragment mDelegateFragment, Bundle bundle) {
        if (mDelegateFragment == null) {
            FragmentLauncher.startFragment(MvFragment.class, bundle);
        } else {
            mDelegateFragment.startFragment(MvFragment.class, bundle);
        }
    }

    /**
     * On the gaca02 and gacAH8 channels it switches the window to fullscreen flags, but only while
     * FragmentVisibility.count is zero or below, and in both cases skips the insets path.
     * Elsewhere, on Android 11 or later with the MV full-screen layout enabled, it hides the
     * status and navigation bars through WindowInsetsController. Called from onCreate and on every
     * visibility change.
     */
    private void hideSystemBars() {
        if (ChannelEnum.gaca02.isHit() || ChannelEnum.gacAH8.isHit()) {
            if (FragmentVisibility.count <= 0) {
                getHostActivity().getWindow().clearFlags(WindowManager.LayoutParams.FLAG_FORCE_NOT_FULLSCREEN);
                getHostActivity().getWindow().addFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN);
                getHostActivity().getWindow().getDecorView().setSystemUiVisibility(2050);
                return;
            }
            return;
        }
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.R && LayoutConfig.getInstance().isMvFullScreen()) {
            final WindowInsetsController windowInsetsController = getHostActivity().getWindow().getDecorView().getWindowInsetsController();
            windowInsetsController.hide(WindowInsets.Type.statusBars());
            windowInsetsController.hide(WindowInsets.Type.navigationBars());
        }
    }

    /**
     * Undoes hideSystemBars from onDestroy. On Android 11 or later it always brings back the
     * navigation bar, and the status bar only if the app setting does not hide it. On the two GAC
     * channels it swaps the window flags back and reapplies the activity's status bar style.
     */
    private void showSystemBars() {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.R) {
            final WindowInsetsController windowInsetsController = getHostActivity().getWindow().getDecorView().getWindowInsetsController();
            if (!AppSettingPrefs.getInstance().isHideStatusBar()) {
                windowInsetsController.show(WindowInsets.Type.statusBars());
            }
            windowInsetsController.show(WindowInsets.Type.navigationBars());
        }
        if (ChannelEnum.gaca02.isHit() || ChannelEnum.gacAH8.isHit()) {
            getHostActivity().getWindow().clearFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN);
            getHostActivity().getWindow().addFlags(WindowManager.LayoutParams.FLAG_FORCE_NOT_FULLSCREEN);
            MediaActivity.getInstance().applyStatusBarStyle();
        }
    }

    /**
     * Restarts the 4000 ms auto-hide countdown. Removing first means only the latest interaction
     * counts: taps at 0 s and 3 s hide the panel at 7 s, not at 4 s.
     */
    private void scheduleHideControls() {
        progressHandler.removeMessages(MSG_HIDE_CONTROLS);
        progressHandler.sendEmptyMessageDelayed(MSG_HIDE_CONTROLS, 4000);
    }


    /**
     * Allows dismissal after state has been saved. Called when a new MV starts and when the view
     * is destroyed.
     */
    private void dismissQualityDialog() {
        if (qualityDialog != null) {
            qualityDialog.dismissAllowingStateLoss();
        }
    }

    /**
     * Pauses a playing MV when the Hongqi park-state value is 1. Other values leave playback as it
     * is, and nothing here resumes it.
     */
    private static void onParkStateChanged(int parkBrakeSwitch) {
        if (parkBrakeSwitch == 1) {
            if (UltimateMvPlayer.getInstance().isPlaying()) {
                UltimateMvPlayer.getInstance().pause();
            }
        }
    }

    private ParkStateListener parkStateListener = null;

    /**
     * Hongqi and Hongqi 801 only. The helper is initialised with this fragment's lifecycle. The
     * listener is created once and reused, so onDestroy removes the same instance that was added.
     */
    private void registerParkStateListener() {
        if (ChannelUtil.isHongqiChannel() || ChannelUtil.isHongqi801Channel()) {
            HongqiParkStateHelper.Companion.getInstance().init(getContext(), getLifecycle());
            if (parkStateListener == null) {
                parkStateListener = i -> onParkStateChanged(i);
            }
            HongqiParkStateHelper.Companion.getInstance().addListener(parkStateListener);
        }
    }

    /**
     * Same rule as the park-state handler: value 1 pauses a playing MV and any other value does
     * nothing.
     */
    private static void onWorkStateChanged(int parkBrakeSwitch) {
        if (parkBrakeSwitch == 1) {
            if (UltimateMvPlayer.getInstance().isPlaying()) {
                UltimateMvPlayer.getInstance().pause();
            }
        }
    }

    private WorkStateListener workStateListener = null;

    /**
     * Unlike the park helper there is no init call here. It registers the lazily created listener,
     * which onDestroy removes again.
     */
    private void registerWorkStateListener() {
        if (ChannelUtil.isHongqiChannel() || ChannelUtil.isHongqi801Channel()) {
            if (workStateListener == null) {
                workStateListener = i -> onWorkStateChanged(i);
            }
            HongqiWorkStateHelper.Companion.getInstance().addListener(workStateListener);
        }
    }


    /**
     * quality indexes MvQualityConfig.qualities to get the traced code. Saving to AppPrefs matters
     * because onPrepared resets the player to the saved quality for every later MV, while
     * setMvQuality changes the current one.
     */
    private void onQualitySelected(int quality) {
        String code = MvQualityConfig.qualities.get(quality).name;
        AutoTraceUtils.traceMvQualityChange(getPlaySourceTrackerEvent().getSourcePath(), code);
        AppPrefs.saveMvQuality(quality);
        UltimateMvPlayer.getInstance().setMvQuality(quality);
    }


    /**
     * Wires every control to onClick, styles the seek bar, restores the persisted play mode and
     * starts playback. It needs the binding to exist; apart from the network-reload broadcast it
     * is the only caller of startPlayback.
     */
    private void initView() {
        binding.ivPlayPause.setOnClickListener(this);
        binding.ivMvPlayerBack.setOnClickListener(this);
        binding.ivNext.setOnClickListener(this);
        binding.ivPrevious.setOnClickListener(this);
        binding.ivPlayQueue.setOnClickListener(this);
        binding.ivPlayMode.setOnClickListener(this);
        binding.tvQuality.setOnClickListener(this);
        binding.clRoot.setOnClickListener(this);
        binding.vClickArea.setOnClickListener(this);
        binding.tvTrialTip.setOnClickListener(this);

        binding.sbProgress.setProgressDrawable(ContextCompat.getDrawable(getContext(), R.drawable.player_seekbar_progress));
        binding.sbProgress.setThumb(ContextCompat.getDrawable(getContext(), R.drawable.player_seekbar_thumb));
        binding.sbProgress.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {
            @Override
            public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
                // Only user drags update seekValue and the time label; the programmatic
                // setProgress calls from the tick and the seek callbacks are ignored here. Each
                // drag step also extends the auto-hide timer through revealControls.
                if (fromUser) {
                    seekValue = progress;
                    if (KGLog.DEBUG) {
                        KGLog.d(TAG, "onProgressChanged seekValue=" + seekValue);
                    }
                    if (binding != null) {
                        binding.sbProgress.setTimeText(DateUtils.formatSeconds(seekValue));
                    }
                    revealControls();
                }
            }

            @Override
            public void onStartTrackingTouch(SeekBar seekBar) {
                seeking = true;
                KGLog.d(TAG, "onStartTrackingTouch");
            }

            @Override
            public void onStopTrackingTouch(SeekBar seekBar) {
                // Seeks only if the player has an MV. The target keeps the current sub-second part
                // and replaces the whole seconds: at 12_345 ms with seekValue 30 it seeks to 345 +
                // 30_000 = 30_345 ms. A failure is only logged, and seeking is cleared either way
                // so the tick moves the thumb again.
                if (UltimateMvPlayer.getInstance().getCurMv() != null) {
                    if (KGLog.DEBUG) {
                        KGLog.d(TAG, "onStopTrackingTouch seekValue=" + seekValue + ", pos:" + UltimateMvPlayer.getInstance().getMVCurrentPosition());
                    }
                    try {
                        UltimateMvPlayer.getInstance().seekTo(UltimateMvPlayer.getInstance().getMVCurrentPosition() % 1000 + seekValue * 1000);
                    } catch (Exception e) {
                        KGLog.d(TAG, e.toString());
                    }
                }
                seeking = false;
            }
        });

        // Persisted mode, default 1. Single mode overrides it with 2 on the player only, so the
        // saved choice stays as it was.
        int playMode = MMKV.defaultMMKV().decodeInt("mv_play_mode_select", 1);
        UltimateMvPlayer.getInstance().setPlayMode(playMode);
        if (singleMode) {
            UltimateMvPlayer.getInstance().setPlayMode(2);
        }
        // Icon only, without a toast, on first show; then the loading dialog goes up before
        // startPlayback.
        updatePlayModeIcon(false);
        showLoadingWithTimeout();
        startPlayback();
    }

    private void hidePlayQueueDialog() {
        if (queueDialog != null) {
            queueDialog.hideQueue();
        }
    }

    /**
     * Maps the player's mode to an icon and, when asked, a toast: 1 is sequential, 2 single
     * repeat, and any other value random.
     */
    private void updatePlayModeIcon(boolean isShowToast) {
        int playMode = UltimateMvPlayer.getInstance().getPlayMode();
        if (playMode == 1) {
            binding.ivPlayMode.setImageResource(R.drawable.ic_player_mode_cycle);
            if(isShowToast) {
                ToastUtil.makeText(getContext(),"顺序播放").show();
            }

        } else if (playMode == 2) {
            binding.ivPlayMode.setImageResource(R.drawable.ic_player_mode_single);
            if(isShowToast) {
                ToastUtil.makeText(getContext(),"单曲循环").show();
            }
        } else {
            binding.ivPlayMode.setImageResource(R.drawable.ic_player_mode_random);
            if(isShowToast) {
                ToastUtil.makeText(getContext(),"随机播放").show();
            }
        }
    }

    /**
     * The gradient span is estimated as text size times character count, e.g. 24 px and 20
     * characters give 480 px; beyond that CLAMP repeats the end colour. The shader stays on the
     * view's paint until replaced.
     */
    private void applyGradientText(TextView tv, String start, String end) {
        float textWidth = tv.getPaint().getTextSize() * tv.getText().length();
        LinearGradient gradient = new LinearGradient(0, 0, textWidth, 0, Color.parseColor(start),
                Color.parseColor(end), Shader.TileMode.CLAMP);
        tv.getPaint().setShader(gradient);
        tv.invalidate();
    }

    /**
     * Landscape only: top padding from LayoutConfig's specified height and right padding from its
     * specified width; left and bottom are set to zero.
     */
    private void applyLandscapePadding() {
        if (isLandScape()) {
            if (binding.clContent != null) {
                binding.clContent.setPadding(0, LayoutConfig.getInstance().getSpecifiedHeight(),
                        LayoutConfig.getInstance().getSpecifiedWidth(), 0);
            }
        }
    }

    /**
     * Always restarts the auto-hide timer but animates only when the panel is hidden, so repeated
     * calls while it shows just extend the timer. The collapsed view is animated in the same step,
     * and the trial tip comes back only if MSG_HIDE_CONTROLS found it visible.
     */
    private void revealControls() {
        scheduleHideControls();
        if (binding.clControl.getVisibility() != View.VISIBLE) {
            ViewAnimUtils.showWithAnim(binding.clControl, true, null);
            ViewAnimUtils.showWithAnim(binding.clCollapsed, false, null);
            if (KGLog.isDebug()) {
                KGLog.d(TAG, "visibleAfterShowAnim=" + visibleAfterShowAnim);
            }
            if (visibleAfterShowAnim) {
                ViewAnimUtils.showWithAnim(binding.tvTrialTip, true, null);
            }
        }
    }



    /**
     * Logged in: chooses the VIP tip type and pay position id from the current quality (1, 2, 3 or
     * anything else) and attaches playNextOrRestart only when called for a trial end whose trial
     * end time is above 1000. Logged out: shows the login dialog, whose action advances only while
     * the user is still logged out. The flag goes into tryListenEnd for the login broadcast.
     */
    private void showLoginOrVipDialog(boolean playNextOnConditionOrLogin) {
        tryListenEnd = playNextOnConditionOrLogin;
        KGLog.d(TAG, "showLoginOrVipDialog");
        AutoTraceUtils.traceMvPlayerClick("开通会员");
        if (UltimateTv.getInstance().isLogin()) {
            int curQuality = UltimateMvPlayer.getInstance().getMvQuality();
            VipDialogConstants.VipTipType type;
            if (curQuality == 1) {
                type = VipDialogConstants.VipTipType.TYPE_MV_SD;
                PayStatistics.getInstance().setPositionId("201306");
            } else if (curQuality == 2) {
                type = VipDialogConstants.VipTipType.TYPE_MV_QHD;
                PayStatistics.getInstance().setPositionId("201302");
            } else if (curQuality == 3) {
                type = VipDialogConstants.VipTipType.TYPE_MV_HD;
                PayStatistics.getInstance().setPositionId("201301");
            } else {
                type = VipDialogConstants.VipTipType.TYPE_MV_FHD;
                PayStatistics.getInstance().setPositionId("201305");
            }
            VipDialogLauncher.showVipTip(getContext(),
                    getChildFragmentManager(),
                    type,
                    playNextOnConditionOrLogin && UltimateMvPlayer.getInstance().getTrialEndTime() > 1000
                            ? (view -> playNextOrRestart(view)) : null);
        } else {
            VipDialogLauncher.showAutoLoginDialog(
                    getParentFragmentManager(),
                    playNextOnConditionOrLogin ? (view -> {
                        playNextOrRestartForTrial(view);
                    }) : null, getPlaySourceTrackerEvent().getSourcePath() + "/" + "试听");
        }
    }

    /**
     * The Hongqi channel shows no loading dialog. Elsewhere the dialog becomes cancelable by an
     * outside touch after 3000 ms, so the user can tap it away if loading stalls.
     */
    private void showLoadingWithTimeout() {
        if (ChannelUtil.isHongqiChannel()) {
            return;
        }
        showNoTextProgressDialog();
        MainThreadHandler.getHandler().postDelayed(new Runnable() {
            @Override
            public void run() {
                setProgressDialogCancelOutside(true);
            }
        }, 3000);
    }

    /**
     * Listens for song play-state changes, network availability and login success; onDestroyView
     * unregisters it.
     */
    private void registerReceiver() {
        IntentFilter filter = new IntentFilter();
        filter.addAction("com.zaltatro.android.auto.music.playstatechanged");
        filter.addAction("action_net_state_availed");
        filter.addAction("com.zaltatro.android.auto.user_login_success");
        BroadcastUtil.registerReceiver(playerReceiver, filter);
    }

    @Override
    protected boolean isEnableFullScreen() {
        return LayoutConfig.getInstance().isMvFullScreen();
    }

    /**
     * Closing the drive view closes the whole MV page.
     */
    @Override
    protected void onDriveViewCloseClick() {
        finish();
    }

    @Override
    protected void onDriveViewHide() {
        // 恢复播放
        if (pausedByDriveView) {
            // Resumes only a pause the drive view caused; an MV that was already paused when the
            // view appeared stays paused.
            UltimateMvPlayer.getInstance().resume();
            pausedByDriveView = false;
        }
    }

    @Override
    protected void onDriveViewShow() {
        // Hides the loading dialog and pauses a playing MV, marking the pause so onDriveViewHide
        // can undo it. onPlayStart repeats this if playback begins while the view is still up.
        if (isProgressDialogShowing()) {
            dismissProgressDialog();
        }
        if (UltimateMvPlayer.getInstance().isPlaying()) {
            pausedByDriveView = true;
            UltimateMvPlayer.getInstance().pause();
        }
    }

    /**
     * The bottom bar's visibility follows isShowAutoPlayBar(), which onViewCreated sets to false,
     * rather than the visibleToUser argument; the content view is redrawn afterwards.
     */
    private void updateHomeBottomLayoutVisible(boolean visibleToUser) {
        MediaActivity activity = MediaActivity.getInstance();
        if (activity != null) {
            if (activity.getHomeBottomLayout() != null) {
                HomeBottomLayout layout = activity.getHomeBottomLayout();
                if (layout != null) {
                    if (isShowAutoPlayBar()) {
                        layout.setEnableVisible(true);
                    } else {
                        layout.setEnableVisible(false);
                    }
                }
            }
            activity.getContentView().postInvalidate();
        }
    }

    /**
     * Main-looper handler for both message codes. The progress tick stores the position in ms and
     * shows whole seconds, so 95_400 ms shows 95. It reschedules every 500 ms even while paused
     * and stops only when onPlayError, onPlayComplete or onDestroy removes it.
     */
    private final Handler progressHandler = new Handler(Looper.getMainLooper()) {
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            switch (msg.what) {
                case MSG_UPDATE_PROGRESS:
                    if (UltimateMvPlayer.getInstance().isPlaying()) {
                        currentPositionMs = UltimateMvPlayer.getInstance().getMVCurrentPosition();
                        int position = UltimateMvPlayer.getInstance().getMVCurrentPosition() / 1000;
                        updateProgressTime(position, duration);
                        if (!seeking) {
                            binding.sbProgress.setProgress(position);
                        }
                    }
                    // Removing before sending keeps a single pending tick, even when onPrepared
                    // has also sent one.
                    progressHandler.removeMessages(MSG_UPDATE_PROGRESS);
                    progressHandler.sendEmptyMessageDelayed(MSG_UPDATE_PROGRESS, 500L);
                    break;
                case MSG_HIDE_CONTROLS:
                    // Fades out the panel and, before hiding the trial tip, records whether it was
                    // showing so the next reveal can restore it.
                    ViewAnimUtils.hideWithAnim(binding.clControl, true);
                    if (binding.tvTrialTip.getVisibility() == View.VISIBLE) {
                        visibleAfterShowAnim = true;
                        ViewAnimUtils.hideWithAnim(binding.tvTrialTip, true);
                    } else {
                        visibleAfterShowAnim = false;
                    }
                    if (KGLog.isDebug()) {
                        KGLog.d(TAG, "set visibleAfterShowAnim=" + visibleAfterShowAnim);
                    }
                    ViewAnimUtils.hideWithAnim(binding.clCollapsed, false);
                    break;
            }
        }
    };

    /**
     * Song play-state change: if a song is now playing, the page closes with FlagHolder.pending
     * set. Login success: refreshes trial info and the tip, and resumes only if the prompt came
     * from a trial end.
     */
    private final BroadcastReceiver playerReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            String action = intent.getAction();
            if (KGLog.DEBUG) {
                KGLog.d(TAG, "onReceive, action:" + action);
            }
            if ("com.zaltatro.android.auto.music.playstatechanged".equals(action)) {
                if (UltimateSongPlayer.getInstance().isPlaying()) {
                    FlagHolder.getInstance().pending = true;
                    finish();
                }
            } else if ("com.zaltatro.android.auto.user_login_success".equals(action)) {
                UltimateMvPlayer.getInstance().refreshTrialInfo();
                updateTrialTip();
                if (tryListenEnd) {
                    UltimateMvPlayer.getInstance().resume();
                }
            } else if ("action_net_state_availed".equals(action)) {
                // Copied only when a reload is pending, so the reloaded MV's onPlayStart seeks
                // back to the last ticked position.
                if (reloadPending) {
                    pendingSeekMs = currentPositionMs;
                    startPosition = Math.max(UltimateMvPlayer.getInstance().getCurMvIndex(), 0);
                    reloadPending = false;
                    startPlayback();
                }
            }
        }
    };

    /**
     * Builds a fresh callback on each call, so playCompleted and statReported start false for
     * every load. With a list it requests focus, replaces the player's callback and plays from
     * startPosition whatever the focus result is. With only singleMv it loads the MV just when
     * focus returns 1, and adds the callback instead. Either way the quality label starts with a
     * fixed default text until onPrepared updates it.
     */
    public void startPlayback() {
        IUltimateMvPlayer.Callback callback = new IUltimateMvPlayer.Callback() {
            // Per-load flags: statReported limits the APM report to one per attempt, and
            // playCompleted carries into that report whether the previous MV finished.
            private boolean playCompleted = false;
            private boolean statReported = false;

            @Override
            public void onNext(Mv mv) {
                KGLog.d(TAG, "onNext, mv: " + mv);
                // A new MV re-arms the once-per-MV report, clears the user pause so onPrepared
                // does not pause it, and drops the last MV's ticked position.
                statReported = false;
                pausedByUser = false;
                currentPositionMs = 0;
                playTracker.start();
                dismissQualityDialog();
                hidePlayQueueDialog();
                binding.tvMvName.setText(mv.mvName);
            }

            @Override
            public void onPlayStart() {
                KGLog.d(TAG, "onPlayStart");
                // Pauses at once when AppPrefs says the app lacks audio focus; the rest of the
                // start handling still runs.
                if (!AppPrefs.hasAudioFocus()) {
                    UltimateMvPlayer.getInstance().pause();
                }
                // Posted to the main thread; it reads the player's current MV only when it runs,
                // not when it is posted.
                MainThreadHandler.execute(new Runnable() {
                    @Override
                    public void run() {
                        Mv targetMv = UltimateMvPlayer.getInstance().getCurMv();
                        PayStatistics.getInstance().setSource(getPlaySourceTrackerEvent().getSourcePath()).setMvId(targetMv.mvId);
                        AutoTraceUtils.traceMvPlay(
                                targetMv.mvName + " - " + targetMv.singerName,
                                String.valueOf(UltimateMvPlayer.getInstance().getMVDuration()),
                                getPlaySourceTrackerEvent().getSourcePath(),
                                targetMv.mvId,
                                String.valueOf(UltimateMvPlayer.getInstance().getMvQuality()),
                                getPlaySourceTrackerEvent().pageName(),
                                getPlaySourceTrackerEvent().pagePath()
                        );
                    }
                });

                // Only the first start of an attempt is reported, as a success. A second
                // onPlayStart in the same attempt is not counted until onNext or a new quality
                // list re-arms the flag.
                if (!statReported) {
                    playTracker.stop();
                    ApmStatistics.reportMvPlaySuccess(playTracker.getCostTime(),
                            UltimateMvPlayer.getInstance().getCurMv().getMvId(),
                            playCompleted, false);
                    playCompleted = false;
                    statReported = true;
                }

                dismissProgressDialog();
                // Applies, once, the resume point from the "playing_cur_pos" argument or a network
                // reload; zeroing it lets later starts begin at their natural position.
                if (pendingSeekMs != 0) {
                    UltimateMvPlayer.getInstance().seekTo(pendingSeekMs);
                    pendingSeekMs = 0;
                }

                revealControls();
                updatePlayState();
                hidePlayQueueDialog();
                updateTrialTip();

                // If the drive view is up when playback begins, the MV is paused and marked so
                // that hiding the view resumes it.
                if (isDriveViewShow()) {
                    pausedByDriveView = true;
                    UltimateMvPlayer.getInstance().pause();
                }
            }

            @Override
            public void onPlayPause() {
                KGLog.d(TAG, "onPlayPause");
                updatePlayState();
                hidePlayQueueDialog();

            }

            @Override
            public void OnFirstFrameRendered() {
                KGLog.d(TAG, "OnFirstFrameRendered");
                if (binding != null) {
                    // The cover image stays up until the first video frame has rendered.
                    binding.ivCover.setVisibility(View.GONE);
                }

            }

            @Override
            public void onPlayError(int errorCode, String errorMessage) {
                KGLog.d(TAG, "onPlayStart, code: " + errorCode);
                // Same once-per-attempt guard as onPlayStart, but it sends an error report that
                // carries the code and message.
                if (!statReported) {
                    playTracker.stop();
                    ApmStatistics.reportMvPlayError(playTracker.getCostTime(),
                            UltimateMvPlayer.getInstance().getCurMv().getMvId(),
                            playCompleted, false, errorCode, errorMessage, false
                    );
                    playCompleted = false;
                    statReported = true;
                }
                // Shows a message chosen by buildPlayErrorMessage and stops the progress tick
                // until a later onPrepared starts it again.
                showToast(buildPlayErrorMessage(errorCode));
                dismissProgressDialog();
                hidePlayQueueDialog();
                updatePlayState();
                progressHandler.removeMessages(MSG_UPDATE_PROGRESS);
            }

            @Override
            public void onPlayComplete() {
                KGLog.d(TAG, "onPlayComplete");
                // Only marks completion and stops the tick; nothing here moves to the next MV. The
                // flag goes into the next start or error report.
                playCompleted = true;
                progressHandler.removeMessages(MSG_UPDATE_PROGRESS);
            }

            @Override
            public void onPrepared() {
                KGLog.d(TAG, "onPrepared");
                // Resets the player to the saved quality when they differ. The label shows the
                // player's quality only when it is not above the saved one: current 2 with saved 3
                // sets 3 and labels 2; current 4 with saved 3 sets 3 and leaves the label as it
                // was.
                int curQuality = UltimateMvPlayer.getInstance().getMvQuality();
                int saveMvQuality = AppPrefs.getMvQuality();
                KGLog.d(TAG, ("onPrepared mvQuality = " + curQuality
                        + ", saveMvQuality = " + saveMvQuality));
                if (curQuality != saveMvQuality) {
                    UltimateMvPlayer.getInstance().setMvQuality(saveMvQuality);
                }
                if (curQuality <= saveMvQuality) {
                    binding.tvQuality.setText(StringUtils.getQualityName(curQuality));
                }
                // Duration and seek bar max are in whole seconds; position ticks divide by 1000 in
                // the same way.
                duration = UltimateMvPlayer.getInstance().getMVDuration() / 1000;
                binding.sbProgress.setMax(duration);
                binding.tvMvName.setText(UltimateMvPlayer.getInstance().getCurMv().mvName);
                // Keeps a user pause in effect across preparation of the same or a restored MV.
                if (pausedByUser) {
                    UltimateMvPlayer.getInstance().pause();
                }
                // Restored position: 83_500 ms seeks to 83_500 and puts the bar and time text at
                // 83 s; the value is used once.
                if (savedPlayPos > 0) {
                    int pos = savedPlayPos / 1000;
                    UltimateMvPlayer.getInstance().seekTo(savedPlayPos);
                    savedPlayPos = 0;
                    binding.sbProgress.setProgress(pos);
                    updateProgressTime(pos, duration);
                } else {
                    updateProgressTime(0, duration);
                }

                dismissProgressDialog();
                progressHandler.removeMessages(MSG_UPDATE_PROGRESS);
                // Starts the 500 ms progress tick for this MV.
                progressHandler.sendEmptyMessage(MSG_UPDATE_PROGRESS);
                hidePlayQueueDialog();
                // Pages the queue in only when MvQueueManager has resource params. With 20 queued
                // and current index 15, 5 remain, so page + 1 loads if total is above 20.
                if (MvQueueManager.instance.resourceParams != null) {
                    int mvQueueSize = UltimateMvPlayer.getInstance().getMvQueue().size();
                    if (mvQueueSize - UltimateMvPlayer.getInstance().getCurMvIndex() <= 5 && mvQueueSize < MvQueueManager.instance.resourceParams.total) {
                        MvQueueManager.instance.loadPage(MvQueueManager.instance.resourceParams.page + 1);
                    }
                }
            }

            @Override
            public void onBufferingStart() {
                KGLog.d(TAG, "onBufferingStart");
                // Shows the loading dialog again (not on Hongqi); onBufferingEnd dismisses it.
                showLoadingWithTimeout();
            }

            @Override
            public void onBufferingEnd() {
                KGLog.d(TAG, "onBufferingEnd");
                dismissProgressDialog();
            }

            @Override
            public void onBufferingUpdate(int percent) {
                KGLog.d(TAG, "onBufferingUpdate" + ", percent = " + percent);
            }

            @Override
            public void onReceiveMvSize(int widthPixels, int heightPixels) {
                KGLog.d(TAG, "onReceiveMvSize" + " width:" + widthPixels + "   height:" + heightPixels);
                mvWidth = widthPixels;
                mvHeight = heightPixels;
                // Resizes the surface to the new aspect ratio at once.
                adjustSurfaceSize();
            }

            @Override
            public void onReceiveSupportQualityInfoList(List<IUltimateMvPlayer.VideoQualityInfo> qualityInfoList) {
                KGLog.d(TAG, "onReceiveSupportQualityInfoList qualityInfoList :" + qualityInfoList);
                // Treated as the start of a new attempt: re-arms the report and restarts the
                // timer.
                statReported = false;
                playTracker.start();
            }

            @Override
            public void onLoadError(int errorCode, String errorMessage) {
                // -6: no playable link, so the page closes with FlagHolder.pending set. 200003:
                // login missing or expired, so it closes, opens login and returns before
                // updatePlayState. -9: network failure, which arms reloadPending for the network
                // broadcast. -7 is only logged, and other codes just refresh the play state.
                if (errorCode == -6) {
                    showToast("当前MV无播放链接");
                    FlagHolder.getInstance().pending = true;
                    finish();
                } else if (errorCode == 200003) {
                    showToast("未登录或者登录信息已过期，请先登录");
                    finish();
                    LoginNavigator.openLogin(getContext(), "/点播MV");
                    return;
                } else if (errorCode == -9) {
                    showToast("MV加载失败，请检查网络");
                    reloadPending = true;
                    dismissProgressDialog();
                } else if (errorCode == -7) {
                    KGLog.d(TAG, "传入fromSource字段错误");
                }
                updatePlayState();
            }

            @Override
            public void onTrialPlayEnd() {
                KGLog.d(TAG, "onTrialPlayEnd");
                // Brings the bar and time text to where the trial stopped, then opens the prompt
                // in trial-end mode so a purchase or login can continue playback.
                int position = UltimateMvPlayer.getInstance().getMVCurrentPosition() / 1000;
                updateProgressTime(position, duration);
                binding.sbProgress.setProgress(position);
                updatePlayState();
                showLoginOrVipDialog(true);
            }

            @Override
            public void onBufferingUpdate(String mvId, int percent) {
                KGLog.d(TAG, "onBufferingUpdate percent = " + percent);
            }

            @Override
            public void onLoadError(LoadErrorCode errorCode) {

            }

            @Override
            public void onPlayError(int what, int extra, String errorMessage) {

            }

            @Override
            public void onPlayError(PlayErrorCode errorCode) {

            }

            @Override
            public void onPlayQueueModify() {

            }

            @Override
            public void onPlayStop() {

            }

            @Override
            public void onSeekComplete() {
                // Syncs the bar and time text to the position the player landed on, in whole
                // seconds.
                int position = UltimateMvPlayer.getInstance().getMVCurrentPosition() / 1000;
                updateProgressTime(position, duration);
                binding.sbProgress.setProgress(position);
            }
        };

        if (mvList != null) {
            PlayerManager.getInstance().requestAudioFocus(true, "mv_player");
            UltimateMvPlayer.getInstance().setCallback(callback);
            UltimateMvPlayer.getInstance().play(mvList, startPosition, true);
        } else {
            if (1 == PlayerManager.getInstance().requestAudioFocus(true, "mv_player")) {
                if (singleMv != null) {
                    binding.tvMvName.setText(singleMv.mvName);
                    UltimateMvPlayer.getInstance().addCallback(callback);
                    UltimateMvPlayer.getInstance().loadMv(singleMv.getMvId(),
                            singleMv.getFormSource(),
                            singleMv.getFromSourceId(), true);
                }
            }
        }

        binding.tvQuality.setText("标清");
    }

    /**
     * Fits the video inside the parent's content box while keeping its aspect ratio. It tries full
     * width first and, if that is too tall, uses full height instead.
     */
    public void adjustSurfaceSize() {
        if (binding == null) {
            return;
        }
        View parentView = (View) binding.glsvMv.getParent();
        ViewGroup.LayoutParams lp = binding.glsvMv.getLayoutParams();

        int rootWidth = parentView.getMeasuredWidth() - parentView.getPaddingLeft() - parentView.getPaddingRight();
        int rootHeight = parentView.getMeasuredHeight() - parentView.getPaddingTop() - parentView.getPaddingBottom();

        KGLog.d(TAG, "lp.width:" + lp.width + "   lp.height:" + lp.height);
        KGLog.d(TAG, "parentWidth:" + rootWidth + "   parentHeight:" + rootHeight);

        // Example with a 1280x600 box and a 1920x1080 MV: the height at full width is
        // 1280*1080/1920 = 720, which is above 600, so it becomes 600 high by 1920*600/1080 = 1066
        // wide (integer division).
        if (mvHeight > 0 && mvWidth > 0) {
            lp.width = rootWidth;
            lp.height = rootWidth * mvHeight / mvWidth;
            if (lp.height > rootHeight) {
                lp.height = rootHeight;
                lp.width = mvWidth * rootHeight / mvHeight;
            }
        } else {
            // Before a size is known, the same box gives 4:3: 1280*3/4 = 960 is above 600, so 600
            // high by 600*4/3 = 800 wide.
            lp.width = rootWidth;
            lp.height = rootWidth * 3 / 4;
            if (lp.height > rootHeight) {
                lp.height = rootHeight;
                lp.width = rootHeight * 4 / 3;
            }
        }

        KGLog.d(TAG, ">>>>>>>>>>lp.width:" + lp.width + "   lp.height:" + lp.height);

        binding.glsvMv.setLayoutParams(lp);
        // The surface buffer is pinned to the same size as the view.
        binding.glsvMv.getHolder().setFixedSize(lp.width, lp.height);
    }


    @Override
    public void onClick(View v) {
        if (v != binding.vClickArea) {
            revealControls();
        }
        if (v == binding.ivPlayPause) {
            // Pause marks pausedByUser so preparation and onResume keep the MV paused.
            if (UltimateMvPlayer.getInstance().isPlaying()) {
                AutoTraceUtils.traceMvPlayerClick("暂停");
                pausedByUser = true;
                UltimateMvPlayer.getInstance().pause();
            } else {
                AutoTraceUtils.traceMvPlayerClick("播放");
                // Resuming needs a focus result of 1; otherwise the tap does nothing and
                // pausedByUser stays set.
                if (1 == PlayerManager.getInstance().requestAudioFocus(true, "mv-player")) {
                    UltimateMvPlayer.getInstance().resume();
                    pausedByUser = false;
                }
            }
        } else if (v == binding.ivMvPlayerBack) {
            // Leaving through back sets pending, so onDestroy replays a song the starter had
            // paused.
            FlagHolder.getInstance().pending = true;
            finish();
        } else if (v == binding.ivNext) {
            AutoTraceUtils.traceMvPlayerClick("下一首");
            // Next and previous also need audio focus, and they clear a user pause since a new MV
            // is requested.
            if (1 == PlayerManager.getInstance().requestAudioFocus(true, "mv-player")) {
                UltimateMvPlayer.getInstance().next();
                pausedByUser = false;
            }
        } else if (v == binding.ivPrevious) {
            AutoTraceUtils.traceMvPlayerClick("上一首");
            if (1 == PlayerManager.getInstance().requestAudioFocus(true, "mv-player")) {
                UltimateMvPlayer.getInstance().previous();
                pausedByUser = false;
            }
        } else if (v == binding.ivPlayQueue) {
            AutoTraceUtils.traceMvPlayerClick("播放列表");
            // Returns early unless SystemUtil.isFastClick(1000) is true, then needs a current MV
            // and ClickGuard.canClick(). The hide timer is cancelled so the panel stays up while
            // the queue is open.
            if (!SystemUtil.isFastClick(1000)) {
                return;
            }
            if (UltimateMvPlayer.getInstance().getCurMv() == null) {
                showToast("播放队列没有MV，请添加MV后再操作");
                return;
            }
            if (ClickGuard.canClick()) {
                progressHandler.removeMessages(MSG_HIDE_CONTROLS);
                // The top inset comes from the status bar height on the hongqi203211 channel and
                // from MediaActivity's top inset otherwise.
                queueDialog = new MvPlayQueuePopDialog(this, ChannelEnum.hongqi203211.isHit()? SystemUtils.getStatusBarHeight(): MediaActivity.getInstance().getTopInset());
                queueDialog.setStyle(AbsDriveDialogFragment.STYLE_NORMAL, R.style.QueueDialogTheme);
                queueDialog.show(getChildFragmentManager(), MvPlayQueuePopDialog.Companion.getDialogTag());
            }
        } else if (v == binding.ivPlayMode) {
            AutoTraceUtils.traceMvPlayerClick("播放模式");
            if (!SystemUtil.isFastClick(1000)) {
                return;
            }
            // Cycles the mode 1 to 2 to 3 and back to 1; e.g. mode 3 becomes 1. The choice is
            // persisted before being applied.
            int curPlayMode = UltimateMvPlayer.getInstance().getPlayMode();
            int modeTarget = curPlayMode + 1;
            if (modeTarget > 3) {
                modeTarget = 1;
            }
            MMKV.defaultMMKV().encode("mv_play_mode_select", modeTarget);
            UltimateMvPlayer.getInstance().setPlayMode(modeTarget);
            updatePlayModeIcon(true);
        } else if (v == binding.tvQuality) {
            AutoTraceUtils.traceMvPlayerClick("画质");
            if (ClickGuard.canClick()) {
                // Cancels the auto-hide while the dialog is open; closing the dialog calls
                // revealControls, which restarts the timer, and a selection goes through
                // onQualitySelected.
                progressHandler.removeMessages(MSG_HIDE_CONTROLS);
                qualityDialog = new MvQualityDialog(
                        false, ChannelEnum.hongqi203211.isHit()? SystemUtils.getStatusBarHeight(): MediaActivity.getInstance().getTopInset());
                List<IUltimateMvPlayer.VideoQualityInfo> qualityInfos = UltimateMvPlayer.getInstance().getSupportQualityInfoList();
                int curQuality = UltimateMvPlayer.getInstance().getMvQuality();
                qualityDialog.setData(qualityInfos, curQuality);
                qualityDialog.setStyle(AbsDriveDialogFragment.STYLE_NORMAL, R.style.NewUiDialogTheme);
                qualityDialog.setOnDismissCallback(this::revealControls);
                qualityDialog.setOnQualitySelectListener(this::onQualitySelected);
                qualityDialog.show(getChildFragmentManager(), "AutoMvQualityDialog");
            }
        } else if (v == binding.vClickArea) {
            AutoTraceUtils.traceMvPlayerClick("点击屏幕切换全屏模式");
            // Hidden panel: show it. Visible panel: cancel the pending hide and hide it now.
            if (binding.clControl.getVisibility() != View.VISIBLE) {
                revealControls();
            } else {
                progressHandler.removeMessages(MSG_HIDE_CONTROLS);
                progressHandler.sendEmptyMessage(MSG_HIDE_CONTROLS);
            }
        } else if (v == binding.tvTrialTip) {
            // Opened from the trial tip, so no play-next action is attached and tryListenEnd is
            // cleared.
            showLoginOrVipDialog(false);
        }
    }


    private boolean isAnyVip() {
        return false;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // The binding is kept for the whole view lifetime; the callbacks and handlers below read
        // it.
        binding = MvFragmentBinding.inflate(inflater, container, false);
        return binding.getRoot();
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The GAC channels get a transparent window background; onDestroy restores the splash
        // background only for gaca02.
        if (ChannelEnum.gaca02.isHit() || ChannelEnum.gacAH8.isHit()) {
            getHostActivity().getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
        }
        hideSystemBars();
    }

    @Override
    public void onViewCreated(@NonNull View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        setShowAutoPlayBar(false);
        PlayerManager.getInstance().setMvPageOpen(true);
        registerReceiver();
        // The player is initialised under this instance's hash code, the same key onDestroy passes
        // to release.
        UltimateMvPlayer.getInstance().init(getContext(), String.valueOf(hashCode()));
        String mvsJson = null;
        SongListInfo recordResourceInfo = null;
        if (getArguments() != null) {
            // "position" is a queue index and "playing_cur_pos" a position in ms; onPause writes
            // both back into these arguments so a rebuilt page restarts where it stopped.
            startPosition = getArguments().getInt("position", 0);
            pendingSeekMs = getArguments().getInt("playing_cur_pos", 0);
            singleMv = (Mv) getArguments().getSerializable("mv");
            mvsJson = getArguments().getString("mvs", "");
            singleMode = getArguments().getBoolean("mode_single", false);
            recordResourceInfo = (SongListInfo) getArguments().getSerializable("recordResourceInfo");
        }
        // Paging is set up only for a list started from a resource and not in single mode. The
        // params are copied field by field into a new SongListInfo before MvQueueManager stores
        // them.
        if (recordResourceInfo != null && !singleMode) {
            MvQueueManager.getInstance().attach(this);
            SongListInfo sliObj = new SongListInfo();
            sliObj.page = recordResourceInfo.page;
            sliObj.pageSize = recordResourceInfo.pageSize;
            sliObj.resourceId = recordResourceInfo.resourceId;
            sliObj.total = recordResourceInfo.total;
            sliObj.resourceType = recordResourceInfo.resourceType;
            sliObj.source = recordResourceInfo.source;
            MvQueueManager.getInstance().resourceParams = sliObj;
            KGLog.d(TAG, "recordResourceInfo = " + recordResourceInfo);
        }
        // An empty "mvs" string leaves mvList null, so startPlayback falls back to singleMv.
        if (!TextUtils.isEmpty(mvsJson)) {
            mvList = new Gson().fromJson(mvsJson, new TypeToken<List<Mv>>() {
            }.getType());
        }
        applyLandscapePadding();
        UltimateMvPlayer.getInstance().setGLSurfaceView(binding.glsvMv);
        // Playback starts 100 ms later through initViewIfAttached.
        MainThreadHandler.getHandler().postDelayed(this::initViewIfAttached, 100);
        registerWorkStateListener();
        registerParkStateListener();
    }

    @Override
    public void onFragmentResume() {
        super.onFragmentResume();
    }

    @Override
    public void onResume() {
        super.onResume();
        // Traces the page view with the player's current MV duration.
        AutoTraceUtils.traceMvPageShow(getPlaySourceTrackerEvent().getSourcePath(), String.valueOf(UltimateMvPlayer.getInstance().getMVDuration()));
        KGLog.d(TAG, "onResume");
        // Marks the framework activity as showing an MV; onDestroy clears the mark.
        if (getHostActivity() instanceof FrameworkActivity) {
            ((FrameworkActivity) getHostActivity()).setMvPlaying(true);
        }
        // Acts only after an onPause. If a song is playing by now the page closes, otherwise an MV
        // the user did not pause resumes once focus returns 1.
        if (wasPausedOnPause) {
            wasPausedOnPause = false;
            if (UltimateSongPlayer.getInstance().isPlaying()) {
                FlagHolder.getInstance().pending = true;
                finish();
            } else if (!pausedByUser) {
                if (1 == PlayerManager.getInstance().requestAudioFocus(true, "mv_player")) {
                    UltimateMvPlayer.getInstance().resumeMv();
                }
            }
        }

    }

    @Override
    public void setUserVisibleHint(boolean isVisibleToUser) {
        super.setUserVisibleHint(isVisibleToUser);
        KGLog.d(TAG, "setUserVisibleHint, setUserVisibleHint:" + isVisibleToUser);
        if (getHostActivity() == null) {
            return;
        }
        hideSystemBars();
        if (isVisibleToUser) {
            if (MediaActivity.getInstance() != null) {
                MediaActivity.getInstance().removeActivityPadding();
                if (!AppSettingPrefs.getInstance().isStatusBarHidden(!LayoutConfig.getInstance().isShowStatusBar())) {
                    // Margin side 3 is ConstraintSet.TOP. In landscape the video and top
                    // background sit below the top inset, except on Hongqi 801 where they get
                    // none; the back button always gets the inset.
                    ConstraintSet cSet = new ConstraintSet();
                    cSet.clone(binding.clRoot);
                    if (isLandScape()) {
                        cSet.setMargin(R.id.glsv_mv, 3, ChannelUtil.isHongqi801Channel() ? 0 : MediaActivity.getInstance().getTopInset());
                        cSet.setMargin(R.id.cl_top_bg, 3, ChannelUtil.isHongqi801Channel() ? 0 : MediaActivity.getInstance().getTopInset());
                    }
                    cSet.setMargin(R.id.iv_mv_player_back, 3, MediaActivity.getInstance().getTopInset());
                    cSet.applyTo(binding.clRoot);
                }
                // The status bar is hidden only when the MV layout is not full screen and no
                // custom skin is active; the else branch restores it under the same condition.
                if (!LayoutConfig.getInstance().isMvFullScreen() && !SkinManager.getInstance().isCustomSkin()) {
                    StatusBarUtils.setStatusBarVisibility(getHostActivity(), false);
                }
            }
        } else {
            if (MediaActivity.getInstance() != null) {
                if (getView() != null) {
                    MediaActivity.getInstance().setActivityPadding();
                    if (!LayoutConfig.getInstance().isMvFullScreen() && !SkinManager.getInstance().isCustomSkin()) {
                        StatusBarUtils.restoreStatusBar(MediaActivity.getInstance().getWindow());
                    }
                }
            }
        }
        updateHomeBottomLayoutVisible(isVisibleToUser);
    }

    @Override
    public void onDestroyView() {
        // Detaches the surface from the player and closes every dialog before unregistering the
        // receiver, so no callback or broadcast reaches a dead view through them.
        super.onDestroyView();
        UltimateMvPlayer.getInstance().releaseView(binding.glsvMv);
        dismissQualityDialog();
        if (queueDialog != null) {
            queueDialog.dismissAllowingStateLoss();
        }
        dismissProgressDialog();
        KGLog.d(TAG, "onDestroyView");
        PlayerManager.getInstance().setMvPageOpen(false);
        BroadcastUtil.unregisterReceiver(playerReceiver);
    }

    @Override
    public void onDestroy() {
        // Restores the window, clears the queue paging state and stops both handler messages
        // before releasing the player under this instance's key.
        super.onDestroy();
        if (getHostActivity() instanceof FrameworkActivity) {
            ((FrameworkActivity) getHostActivity()).setMvPlaying(false);
        }
        if (ChannelEnum.gaca02.isHit()) {
            getHostActivity().getWindow().setBackgroundDrawableResource(R.drawable.bg_splash);
        }
        showSystemBars();
        MvQueueManager.getInstance().clearParams();
        MvQueueManager.getInstance().detach();
        progressHandler.removeMessages(MSG_HIDE_CONTROLS);
        progressHandler.removeMessages(MSG_UPDATE_PROGRESS);
        UltimateMvPlayer.getInstance().release(String.valueOf(hashCode()));
        // Replays the paused song from savedSongPositionMs only when a starter recorded one as
        // playing (enabled) and the page closed in a way that set pending, and only if audio focus
        // returns 1.
        if (FlagHolder.getInstance().enabled && FlagHolder.getInstance().pending) {
            int playRet = PlayerManager.getInstance().requestAudioFocus(true, "player");
            if (1 == playRet) {
                UltimateSongPlayer.getInstance().rePlayCurr(savedSongPositionMs);
            }
        }
        // Removes the Hongqi listeners added in onViewCreated; a listener that was never created
        // is skipped.
        if (ChannelUtil.isHongqiChannel() || ChannelUtil.isHongqi801Channel()) {
            if (workStateListener != null) {
                HongqiWorkStateHelper.Companion.getInstance().removeListener(workStateListener);
            }
            if (parkStateListener != null) {
                HongqiParkStateHelper.Companion.getInstance().removeListener(parkStateListener);
            }
        }
        dismissProgressDialog();
        KGLog.d(TAG, "onDestroy, isSongPlaying:" + FlagHolder.getInstance().enabled);
    }

    @Override
    public void onPause() {
        super.onPause();
        KGLog.d(TAG, "onPause");
        // Marks the pause so the next onResume decides between closing and resuming, then pauses
        // the MV.
        wasPausedOnPause = true;
        UltimateMvPlayer.getInstance().pause();

        Bundle args = getArguments();
        if (args != null) {
            int pos = UltimateMvPlayer.getInstance().getCurMvIndex();
            Mv mv = UltimateMvPlayer.getInstance().getCurMv();
            int curPosition = UltimateMvPlayer.getInstance().getMVCurrentPosition();
            // With a current MV, its object, index and ms position are written into the arguments;
            // Math.max turns a negative index or position into 0. onViewCreated reads these as
            // startPosition and pendingSeekMs.
            if (mv != null) {
                args.putSerializable("mv", mv);
                args.putInt("position", Math.max(pos, 0));
                args.putInt("playing_cur_pos", Math.max(curPosition, 0));
            }
        }
        // Some layouts close the page whenever it goes to the background.
        if (LayoutConfig.getInstance().finishMVOnBackground()) {
            finish();
        }
    }

    @Override
    public void onRestoreSavedState(Bundle savedInstanceState) {
        super.onRestoreSavedState(savedInstanceState);
        KGLog.d(TAG, "onRestoreSavedState bundle=" + savedInstanceState);
        // Only keys actually present are read, so a bundle without them keeps the field defaults.
        if (savedInstanceState != null) {
            if (savedInstanceState.containsKey(KEY_IS_PAUSE)) {
                pausedByUser = savedInstanceState.getBoolean(KEY_IS_PAUSE, false);
            }
            if (savedInstanceState.containsKey(KEY_PLAY_POS)) {
                savedPlayPos = savedInstanceState.getInt(KEY_PLAY_POS, 0);
            }
        }
    }

    @Override
    public void onSaveInstanceState(Bundle outState) {
        // The position is stored in ms; onPrepared converts it to seconds only for display.
        outState.putBoolean(KEY_IS_PAUSE, pausedByUser);
        outState.putInt(KEY_PLAY_POS, UltimateMvPlayer.getInstance().getMVCurrentPosition());
        KGLog.d(TAG, "onSaveInstanceState outState=" + outState);
        super.onSaveInstanceState(outState);
    }

    public void updateTrialTip() {
        // Logged out: a fixed 60 s trial text. Logged in with a trial: the text gives the quality
        // name and trial length. Otherwise the tip is hidden. The gradient is applied in every
        // case, visible or not.
        if (!UltimateTv.getInstance().isLogin()) {
            binding.tvTrialTip.setVisibility(View.VISIBLE);
            binding.tvTrialTip.setText("视频60s试看中，登录畅享完整版");
        } else {
            int mvQuality = UltimateMvPlayer.getInstance().getMvQuality();
            KGLog.d(TAG, "onPrepared mvQuality = " + mvQuality);
            if (!isAnyVip()) {
                if (UltimateMvPlayer.getInstance().isTrialMode()) {
                    // Trial length in seconds is (end - begin)/1000; an end of 90_000 and a begin
                    // of 30_000 give 60 s.
                    binding.tvTrialTip.setText(StringUtils.getQualityName(mvQuality) + "画质"
                            + (UltimateMvPlayer.getInstance().getTrialEndTime()
                            - UltimateMvPlayer.getInstance().getTrialBeginTime()) / 1000
                            + "s试看中，开通会员畅享完整版");
                    Mv curMv = UltimateMvPlayer.getInstance().getCurMv();
                    String extra = "";
                    String mvId = curMv != null ? curMv.mvId : "";
                    JSONObject object = new JSONObject();
                    try {
                        object.put("mvid", mvId);
                        extra = object.toString();
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                    // A pay exposure report with the quality's track code and the MV id goes out
                    // every time this runs in trial mode, i.e. on each play start and each login
                    // success.
                    PayStatistics.getInstance().setPositionId(getQualityTrackCode(mvQuality)).setType("3037").setExtra(extra).report();
                    binding.tvTrialTip.setVisibility(View.VISIBLE);
                } else {
                    binding.tvTrialTip.setVisibility(View.GONE);
                }
            } else {
                binding.tvTrialTip.setVisibility(View.GONE);
            }
        }
        applyGradientText(binding.tvTrialTip, "#FFD8A5", "#FFDEB5");
    }

    public void updatePlayState() {
        // Passes the playing state to LayoutConfig first, then picks the landscape or portrait
        // icon pair.
        LayoutConfig.getInstance().customUpdatePlayState(getApplicationContext(), UltimateMvPlayer.getInstance().isPlaying());
        if (isLandScape()) {
            binding.ivPlayPause.setImageResource(UltimateMvPlayer.getInstance().isPlaying()
                    ? R.drawable.ic_player_pause : R.drawable.ic_player_play);
        } else {
            binding.ivPlayPause.setImageResource(UltimateMvPlayer.getInstance().isPlaying()
                    ? R.drawable.byd_player_pause : R.drawable.byd_player_play);
        }
    }

    private void updateProgressTime(int position, int duration) {
        // Both values are whole seconds, formatted by DateUtils.formatSeconds.
        binding.sbProgress.updateTimeText(DateUtils.formatSeconds(position), DateUtils.formatSeconds(duration));
    }

    public static void startMvFragment(DelegateFragment mDelegateFragment, SongListInfo recordResourceInfo, List<Mv> mvList, int position, PlaySourceTracker2 playSourceTrackerEvent) {
        // Delegates with an empty singer id.
        startMvByMvList(mDelegateFragment, recordResourceInfo, mvList, position, playSourceTrackerEvent, "");
    }

    private String buildPlayErrorMessage(int errorCode) {
        // Maps permission codes 3999 and 4001 to 4004 to specific messages; any other code gets
        // the generic retry message.
        String s;
        switch (errorCode) {
            case 3999:
                s = "未知原因,无权播放";
                break;
            case 4001:
                s = "需要登录能播放";
                break;
            case 4002:
                s = "会员MV，非会员不能播放";
                break;
            case 4003:
                s = "付费内容，须购买才可播放";
                break;
            case 4004:
                s = "MV无版权不能播放";
                break;
            default:
                s = "MV播放出错，请稍后重试";
                break;
        }
        return s;
    }

    // 试看上报使用的画质编码
    private String getQualityTrackCode(int quality) {
        // 1 and any value outside 2 to 4 give "201309"; 2 gives "201308", 3 gives "201307" and 4
        // gives "201303".
        String s = "201309";
        if (quality != 1) {
            if (quality != 2) {
                if (quality != 3) {
                    if (quality == 4) {
                        s = "201303";
                    }
                } else {
                    s = "201307";
                }
            } else {
                s = "201308";
            }
        }
        return s;
    }

    public static void startMvByMvList(DelegateFragment mDelegateFragment, SongListInfo recordResourceInfo, List<Mv> mvList, int position, PlaySourceTracker2 playSourceTrackerEvent, String singerId) {
        // 未登录就提示登录
        if (!UltimateTv.getInstance().isLogin()) {
            LoginNavigator.gotoLogin(mDelegateFragment, "/点播MV");
            return;
        }

        // pending is cleared for the new page. enabled records whether a song was playing; if so
        // it is paused and its position saved for the replay in onDestroy.
        FlagHolder.getInstance().pending = false;
        if (UltimateSongPlayer.getInstance().isPlaying()) {
            UltimateSongPlayer.getInstance().pause();
            FlagHolder.getInstance().enabled = true;
            savedSongPositionMs = UltimateSongPlayer.getInstance().getPlayPositionMs();
            PlayerManager.getInstance().setSongPlaying(false);
        } else {
            FlagHolder.getInstance().enabled = false;
        }
        KGLog.d(TAG, "startMvFragmentByMvList, isSongPlaying:" + FlagHolder.getInstance().enabled);

        Bundle bundle = new Bundle();
        // The list travels as Gson JSON under "mvs" together with the start index and the tracking
        // event.
        bundle.putString("mvs",  new Gson().toJson(mvList));
        bundle.putInt("position", position);
        bundle.putSerializable("PlaySourceTrackerEvent", playSourceTrackerEvent);
        if (recordResourceInfo != null) {
            bundle.putSerializable("recordResourceInfo", recordResourceInfo);
            if (KGLog.isDebug()) {
                KGLog.d(TAG, "startMvFragmentByMvList, resourceType:" + recordResourceInfo.resourceType + ",resourceId:" + recordResourceInfo.resourceId + ",currPage:" + recordResourceInfo.page);
            }
        }

        // Unlike the other two starters, this one opens the page at once without the 500 ms delay.
        if (mDelegateFragment == null) {
            FragmentLauncher.startFragment(MvFragment.class, bundle);
        } else {
            mDelegateFragment.startFragment(MvFragment.class, bundle);
        }
    }

    public static void startMvByResourceInfo(DelegateFragment mDelegateFragment, List<ResourceInfo> mItems, int position, PlaySourceTracker2 playSourceTrackerEvent) {
        // 未登录就提示登录
        if (!UltimateTv.getInstance().isLogin()) {
            LoginNavigator.gotoLogin(mDelegateFragment, "/点播MV");
            return;
        }


        FlagHolder.getInstance().pending = false;
        if (UltimateSongPlayer.getInstance().isPlaying()) {
            UltimateSongPlayer.getInstance().pause();
            FlagHolder.getInstance().enabled = true;
            savedSongPositionMs = UltimateSongPlayer.getInstance().getPlayPositionMs();
            PlayerManager.getInstance().setSongPlaying(false);
        } else {
            FlagHolder.getInstance().enabled = false;
        }
        KGLog.d(TAG, "startMvFragmentByResourceInfo, isSongPlaying:" + FlagHolder.getInstance().enabled);


        List<Mv> mvList = new ArrayList<>();
        // Builds an Mv from each item's id, name and singer, skipping any that compare equal to
        // one already added.
        for (ResourceInfo info : mItems) {
            Mv mv = new Mv();
            mv.setMvId(info.getResourceId());
            mv.setMvName(info.resourceName);
            mv.setSingerName(info.singerName);
            if (!mvList.contains(mv)) {
                mvList.add(mv);
            }
        }


        Bundle bundle = new Bundle();
        bundle.putString("mvs",  new Gson().toJson(mvList));
        bundle.putInt("position", position);
        bundle.putSerializable("PlaySourceTrackerEvent", playSourceTrackerEvent);

        // The page opens 500 ms after this call returns.
        MainThreadHandler.getHandler().postDelayed(() -> launchMvFragment(mDelegateFragment, bundle), 500);
    }

    public static void startMvBySongList(DelegateFragment mDelegateFragment, List<Song> mSongList, String mvId, SongListInfo recordResourceInfo, PlaySourceTracker2 playSourceTrackerEvent) {
        // 未登录就提示登录
        if (!UltimateTv.getInstance().isLogin()) {
            LoginNavigator.gotoLogin(mDelegateFragment, "/点播MV");
            return;
        }

        FlagHolder.getInstance().pending = false;
        if (UltimateSongPlayer.getInstance().isPlaying()) {
            UltimateSongPlayer.getInstance().pause();
            FlagHolder.getInstance().enabled = true;
            savedSongPositionMs = (int) UltimateSongPlayer.getInstance().getPlayPositionMs();
            PlayerManager.getInstance().setSongPlaying(false);
        } else {
            FlagHolder.getInstance().enabled = false;
        }

        KGLog.d(TAG, "startMvFragmentBySongList, isSongPlaying:" + FlagHolder.getInstance().enabled);

        Bundle bundle = new Bundle();
        List<Mv> mvList = new ArrayList<>();
        for (int i = 0; i < mSongList.size(); i++) {
            Song song = mSongList.get(i);
            String mvIdTemp = song.getMvId();
            // A missing id or "-1" falls back to the cached copy of the song, if that copy has a
            // usable id.
            if (TextUtils.isEmpty(mvIdTemp) || "-1".equals(mvIdTemp)) {
                Song songDb = SongCache.getInstance().get(song.songId);
                if (songDb != null && !TextUtils.isEmpty(songDb.getMvId()) && !"-1".equals(songDb.getMvId())) {
                    mvIdTemp = songDb.mvId;
                }
            }

            boolean isMvIdCorrect = !StringUtils.isEmpty(mvIdTemp) && !"-1".equals(mvIdTemp);
            if (isMvIdCorrect) {
                Mv mv = new Mv();
                mv.setMvId(mvIdTemp);
                mv.setMvName(song.songName);
                mv.setSingerName(song.singerName);
                // Keeps only songs whose resolved id equals mvId, so every entry in the list is
                // that one MV.
                if (!mvList.contains(mv) && mvId.equals(mvIdTemp)) {
                    mvList.add(mv);
                }
            }
        }

        bundle.putString("mvs", new Gson().toJson(mvList));
        // Starts at index 0 in single mode, which forces play mode 2 and keeps queue paging off.
        bundle.putInt("position", 0);
        bundle.putBoolean("mode_single", true);
        bundle.putSerializable("PlaySourceTrackerEvent", playSourceTrackerEvent);
        if (recordResourceInfo != null) {
            bundle.putSerializable("recordResourceInfo", recordResourceInfo);
        }

        MainThreadHandler.getHandler().postDelayed(() -> launchSingleMvFragment(mDelegateFragment, bundle), 500);
    }


}
