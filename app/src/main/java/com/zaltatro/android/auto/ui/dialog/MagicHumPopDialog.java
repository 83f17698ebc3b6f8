/*
 * Builds a small floating panel that turns a song's magic sound mode on and off and sets two
 * levels with sliders: microphone volume and accompaniment volume. User input reaches the shared
 * AudioQualityConfig and PlayerManager singletons through each slider's SeekerListener or through
 * the switch click handler. Each of those paths ends in scheduleDismiss. That call restarts a 10
 * second auto-close timer and a 150 ms refresh timer. The refresh timer sends the
 * ACTION_PLAY_MAGIC_MODE_CHANGE broadcast, and the dialog's own MagicModeReceiver turns it into
 * refreshSwitchState, which redraws the switch and both sliders from the singletons.
 */
package com.zaltatro.android.auto.ui.dialog;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.graphics.Color;
import android.graphics.drawable.GradientDrawable;
import android.os.Build;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.zaltatro.android.auto.statistics.paymodel.PayStatistics;
import com.zaltatro.android.auto.ui.dialog.uservip.VipDialogConstants;
import com.zaltatro.android.auto.ui.fragment.ktv.KtvMenuDelegate;
import com.zaltatro.android.auto.ui.fragment.vipereffect.CarEffectManager;
import com.zaltatro.android.auto.utils.VipDialogLauncher;
import com.zaltatro.android.common.PlayerManager;
import com.zaltatro.android.common.utils.AudioQualityConfig;
import com.zaltatro.android.widget.DraggableImageView;
import com.zaltatro.common.broadcast.BroadcastUtil;
import com.zaltatro.common.config.CommonConfigKeys;
import com.zaltatro.common.config.KGConfigManager;
import com.zaltatro.common.exit.AppContextHolder;
import com.zaltatro.common.permission.KGCommonRational;
import com.zaltatro.common.permission.KGPermission;
import com.zaltatro.common.permission.runtime.PermissionRequest;
import com.zaltatro.common.toast.ToastUtil;
import com.zaltatro.common.config.ConfigManager;
import com.zaltatro.common.utils.KGLog;
import com.zaltatro.common.utils.MainThreadHandler;
import com.zaltatro.common.utils.SystemUtils;
import com.zaltatro.playerHD.R;
import com.zaltatro.ultimatetv.UltimateSongPlayer;
import com.zaltatro.ultimatetv.entity.SongInfo;

import app.ui.binding.MagicHumPopBinding;

import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.disposables.Disposable;

import java.lang.ref.WeakReference;
import java.util.List;
import java.util.concurrent.TimeUnit;

import app.functions.ResponseConsumer;

/**
 * The constructor registers a receiver, so each new instance is listening before it has a view.
 * onViewCreated builds the sliders, and onResume sizes the window and auto-enables the mode.
 * onDestroyView unregisters the receiver and stops the timers.
 */
public class MagicHumPopDialog extends AbsDriveDialogFragment {
    private static final String TAG_LOG = "MagicHumPopDialog";
    private static final int DISMISS_DELAY_SECONDS = 10;
    private static final int SEEK_DEBOUNCE_MS = 150;

    /**
     * Set only when the device supports no-mic singing. Each use checks it for null.
     */
    private KtvMenuDelegate acappellaController;
    /**
     * Also null unless no-mic singing is supported. The slider callbacks and the switch handler
     * call it only after a null check.
     */
    private KtvMenuDelegate.KaraokeListener acappellaListener;
    private MagicSeekerPanel noMicSeeker;
    private MagicSeekerPanel beatSeeker;
    private MagicHumPopBinding binding;
    private final String sourceId;
    /**
     * Starts from a remote config flag, and initView forces it to true when no-mic singing is
     * supported. onResume reads it to choose the window height and to show or hide the microphone
     * row.
     */
    private boolean showNoMicSwitch = KGConfigManager.getInstance().getConfigAsBoolean2(CommonConfigKeys.LISTEN_SWITCHPARAM_MAGIC_HUM_SHOW_NO_MIC, false);
    private Disposable dismissTimer;
    private Disposable refreshTimer;
    /**
     * Tracks whether the microphone path is usable. refreshSwitchState and the karaoke listener
     * both overwrite it, so its value reflects whichever ran last.
     */
    private boolean micEnabled;
    /**
     * Static, so one pending RECORD_AUDIO request is shared by every instance of this dialog. It
     * is cleared back to null on both grant and deny, so the next request is built fresh.
     */
    private static PermissionRequest permissionRequest;
    /**
     * Static flag set while a permission prompt is showing. It stops another instance or another
     * slider move from starting a second prompt.
     */
    private static boolean permissionPending;
    private MagicModeReceiver magicReceiver;

    public MagicHumPopDialog(String source) {
        sourceId = source;
        // Always true for a new instance, because field initializers leave the receiver null.
        // Registration therefore happens exactly once per instance and is undone in onDestroyView.
        if (magicReceiver == null) {
            magicReceiver = new MagicModeReceiver(this);
            BroadcastUtil.registerReceiver(magicReceiver, new IntentFilter("ACTION_PLAY_MAGIC_MODE_CHANGE"));
        }
    }

    private void initView() {
        // The karaoke controller and listener exist only on devices that support no-mic singing.
        // On other devices the microphone slider's callback stops at the null check on the
        // controller.
        if (AudioQualityConfig.getInstance().isNoMicSupported()) {
            showNoMicSwitch = true;
            acappellaController = new KtvMenuDelegate(getContext(), true);
            acappellaListener = new KtvMenuDelegate.KaraokeListener() {

                @Override
                public void onKaraokeExit() {
                    if (KGLog.DEBUG)
                        KGLog.d(TAG_LOG, "onClose");
                    AudioQualityConfig.getInstance().closeEffect("magic_acappella");
                }

                @Override
                public void onKaraokeEnter() {
                    if (KGLog.DEBUG)
                        KGLog.d(TAG_LOG, "onOpen");
                    // If the permission is already held, the effect opens at once and the
                    // controller takes the current mic volume as a 0 to 1 rate. Otherwise the
                    // lambda runs later, from the grant callback.
                    if (ensureMicPermission(() -> {
                        micEnabled = true;
                        AudioQualityConfig.getInstance().openEffect("magic_acappella");
                    })) {
                        micEnabled = true;
                        AudioQualityConfig.getInstance().openEffect("magic_acappella");
                        int volume = PlayerManager.getInstance().getMicVolume();
                        acappellaController.setMicRate(volume / 100f);
                    } else {
                        // While the permission is missing or a prompt is pending, the microphone
                        // slider is dimmed to show it has no effect.
                        micEnabled = false;
                        noMicSeeker.setEnabledAlpha(false);
                    }
                }
            };
        }

        // The microphone slider. Its callback writes the mic volume and enters karaoke mode, and
        // it also switches on the magic sound when the value is above zero.
        noMicSeeker = new MagicSeekerPanel(binding.volumeIconNoMic, binding.seekBarNoMic, binding.seekBarNoMicProgress, binding.seekBarNoMicBack, binding.text1, binding.text11, R.drawable.magic_hum_mic_open, R.drawable.magic_hum_mic_close, new SeekerListener() {

            @Override
            public void onValue(int value) {
                if (KGLog.DEBUG)
                    KGLog.d(TAG_LOG, "noMicSeeker onValue=" + value);
                SongInfo songInfo = UltimateSongPlayer.getInstance().getSongInfo();
                // Every early return still calls scheduleDismiss, so the auto-close timer restarts
                // and the UI refreshes even when nothing was changed.
                if (songInfo == null || songInfo.getMagicSoundInfoList() == null) {
                    scheduleDismiss();
                    return;
                }
                SongInfo.MagicSoundInfo magicSoundInfo = null;
                // Takes the first entry whose quality name contains "acappella". The switch
                // handler uses an exact-match search instead.
                for (SongInfo.MagicSoundInfo item : songInfo.getMagicSoundInfoList()) {
                    if (item.soundQuality.contains("acappella")) {
                        magicSoundInfo = item;
                        break;
                    }
                }
                if (magicSoundInfo == null) {
                    scheduleDismiss();
                    return;
                }
                // Preview (try-listen) songs stop here with a VIP prompt, before any volume is
                // written.
                if (songInfo.isTryListen()) {
                    PayStatistics.getInstance().setEntryId("2043");
                    VipDialogLauncher.showVipTip(getContext(), getParentFragmentManager(), VipDialogConstants.VipTipType.TYPE_SUPER_VIP);
                    scheduleDismiss();
                    return;
                }
                PlayerManager.getInstance().setMicVolume(value);
                // Entering karaoke here runs the permission check. That can set micEnabled to
                // false, which the next check then reads.
                if (acappellaListener != null) {
                    acappellaListener.onKaraokeEnter();
                }
                if (acappellaController == null || !micEnabled) {
                    scheduleDismiss();
                    return;
                }
                if (value > 0) {
                    if (!AudioQualityConfig.getInstance().isMagicModeOn()) {
                        ToastUtil.makeText(getContext(), "已开启伴唱模式").show();
                    }
                    applyMagicSound(magicSoundInfo);
                    // An accompaniment level of 0 or 1 is raised to 100 so the backing track stays
                    // audible once the mode turns on.
                    if (AudioQualityConfig.getInstance().getAccompanyVolume() <= 1) {
                        AudioQualityConfig.getInstance().setAccompanyVolume(100);
                    } else {
                        AudioQualityConfig.getInstance().setAccompanyVolume(AudioQualityConfig.getInstance().getAccompanyVolume());
                    }
                }
                // The 0 to 100 slider value becomes a 0 to 1 rate. For example, 60 gives 0.6.
                acappellaController.setMicRate(value / 100f);
                scheduleDismiss();
            }
        });

        // The accompaniment slider. Zero turns the magic mode off, and any other value turns it on
        // with that accompaniment level.
        beatSeeker = new MagicSeekerPanel(binding.volumeIconBeat, binding.seekBarBeat, binding.seekBarBeatProgress, binding.seekBarBeatBack, binding.text2, binding.text21, R.drawable.magic_hum_volume_open, R.drawable.magic_hum_volume_close, new SeekerListener() {

            @Override
            public void onValue(int value) {
                if (KGLog.DEBUG)
                    KGLog.d(TAG_LOG, "beatSeekerv onValue=" + value);

                SongInfo songInfo = UltimateSongPlayer.getInstance().getSongInfo();
                if (songInfo == null || songInfo.getMagicSoundInfoList() == null) {
                    scheduleDismiss();
                    return;
                }
                SongInfo.MagicSoundInfo magicSoundInfo = null;
                for (SongInfo.MagicSoundInfo item : songInfo.getMagicSoundInfoList()) {
                    if (item.soundQuality.contains("acappella")) {
                        magicSoundInfo = item;
                        break;
                    }
                }
                if (magicSoundInfo == null) {
                    scheduleDismiss();
                    return;
                }
                if (songInfo.isTryListen()) {
                    PayStatistics.getInstance().setEntryId("2043");
                    VipDialogLauncher.showVipTip(getContext(), getParentFragmentManager(), VipDialogConstants.VipTipType.TYPE_SUPER_VIP);
                    scheduleDismiss();
                    return;
                }
                // At zero, karaoke is exited first. The level is then reset to 100 before the mode
                // closes, so a later enable does not start silent.
                if (value == 0) {
                    if (micEnabled && acappellaListener != null) {
                        acappellaListener.onKaraokeExit();
                    }
                    AudioQualityConfig.getInstance().setAccompanyVolume(100);
                    AudioQualityConfig.getInstance().closeMagicMode();
                } else {
                    if (!AudioQualityConfig.getInstance().isMagicModeOn()) {
                        ToastUtil.makeText(getContext(), "已开启伴唱模式").show();
                    }
                    applyMagicSound(magicSoundInfo);
                    // Re-entering karaoke here re-applies the mic effect after the magic sound
                    // changes, but only when the microphone path is already enabled.
                    if (micEnabled && acappellaListener != null) {
                        acappellaListener.onKaraokeEnter();
                    }
                    // The slider value is stored directly as the accompaniment volume. For
                    // example, 40 stores 40.
                    AudioQualityConfig.getInstance().setAccompanyVolume(value);
                }
                scheduleDismiss();
            }
        });
        binding.switchBtn.setOnClickListener(MagicHumPopDialog.this::onSwitchClick);
        // Whether the icon is shown depends only on the config at view creation.
        // refreshSwitchState does not update it later.
        binding.mainSuImg.setVisibility(AudioQualityConfig.getInstance().shouldHideMainSuIcon() ? View.GONE : View.VISIBLE);
    }

    /**
     * Called 300 ms after onResume. It simulates a switch click so the mode turns on whenever the
     * panel opens with it off.
     */
    private void clickSwitchIfOff() {
        if (!AudioQualityConfig.getInstance().isMagicModeOn()) {// 如果当前没有开启
            binding.switchBtn.callOnClick();// 那么就模拟点击
        }
    }

    /**
     * Returns true only when RECORD_AUDIO is already granted. Otherwise it starts at most one
     * prompt, returns false, and leaves the callback to run on grant.
     */
    private boolean ensureMicPermission(Runnable callback) {
        if (AudioQualityConfig.getInstance().hasRecordPermission()) {
            return true;
        }
        KGLog.d(TAG_LOG, "checkPermission permissionShow=" + permissionPending);
        if (permissionPending) {
            return false;
        }
        if (permissionRequest == null) {
            // Requesting a runtime permission shows a prompt, so the request is kept across calls
            // until it is granted or denied.
            permissionRequest = KGPermission.with(this).runtime().permission("android.permission.RECORD_AUDIO");
        }
        permissionRequest.rationale(
                new KGCommonRational.Builder(requireContext())
                        .setTitleResId(R.string.comm_rational_microphone_ask)
                        .setContentResId(R.string.comm_rational_kgktv_record_final)
                        .setLocationResId(R.string.comm_rational_permission_location)
                        .build());
        permissionRequest.onGranted((permission, grantedPermissions) -> {
            onPermissionGranted(callback, permission, grantedPermissions);
        });
        permissionRequest.onDenied(permissions -> {
            ToastUtil.makeText(AppContextHolder.getInstance().getContext(), "无录音权限, 无法无麦K歌!").show();
            permissionPending = false;
            permissionRequest = null;
        });
        permissionRequest.start();
        // Set after start() so that calls during the prompt take the pending branch above and
        // return false.
        permissionPending = true;
        return false;
    }

    /**
     * Static because it touches only the static request state. The callback carries any work on
     * the dialog instance.
     */
    private static void onPermissionGranted(Runnable callback, String permission, List grantedPermissions) {
        if (callback != null) {
            callback.run();
        }
        permissionPending = false;
        permissionRequest = null;
    }


    /**
     * Toggles the magic mode. Turning it on needs a supported magic sound for the current song and
     * permission to use the mode; otherwise the user gets a toast, or a VIP prompt.
     */
    private void onSwitchClick(View v) {
        if (AudioQualityConfig.getInstance().isMagicModeOn()) {// 如果当前开启了，那么就关闭
            if (acappellaListener != null) {
                acappellaListener.onKaraokeExit();
            }
            AudioQualityConfig.getInstance().closeMagicMode();
            binding.switchBtn.setImageResource(R.drawable.magic_mode_pop_switch_close);
        } else {// 如果当前没有开启，那么就开启
            SongInfo songInfo = UltimateSongPlayer.getInstance().getSongInfo();
            if (songInfo != null && songInfo.getMagicSoundInfoList() != null) {
                SongInfo.MagicSoundInfo magicSoundInfo = null;
                // There is no break, so if several entries are named exactly "magic_acappella",
                // the last one wins.
                for (SongInfo.MagicSoundInfo item : songInfo.getMagicSoundInfoList()) {
                    if (item.soundQuality.equals("magic_acappella")) {
                        magicSoundInfo = item;
                    }
                }
                if (magicSoundInfo == null || !AudioQualityConfig.getInstance().isMagicSoundSupported(magicSoundInfo)) {
                    ToastUtil.makeText(AppContextHolder.getInstance().getContext(), "当前歌曲暂不支持伴唱模式").show();
                } else {
                    if (AudioQualityConfig.getInstance().canUseMagicMode()) {
                        applyMagicSound(magicSoundInfo);
                        // Same floor as the microphone slider: a level of 0 or 1 becomes 100 so
                        // the accompaniment can be heard.
                        if (AudioQualityConfig.getInstance().getAccompanyVolume() <= 1) {
                            AudioQualityConfig.getInstance().setAccompanyVolume(100);
                        }
                        ToastUtil.makeText(getContext(), "已开启伴唱模式").show();
                    } else {
                        PayStatistics.getInstance().setEntryId("2043");
                        VipDialogLauncher.showVipTip(getContext(), getParentFragmentManager(), VipDialogConstants.VipTipType.TYPE_SUPER_VIP);
                    }
                }
            } else if (!SystemUtils.isAvailedNetSetting(getContext()) && ConfigManager.getInstance().isNetworkCheckEnabled()) {
                ToastUtil.makeCustomText(getContext(), 0, "未找到可用的网络连接", 0).show();
            } else {
                ToastUtil.makeText(AppContextHolder.getInstance().getContext(), "当前歌曲暂不支持伴唱模式").show();
            }
        }
        // Runs on every branch, including failures, so the switch image always matches the
        // config's real state.
        refreshSwitchState(true);
        scheduleDismiss();
    }

    /**
     * Stores the chosen magic sound under this dialog's source id and then reopens the car audio
     * effect chain.
     */
    private void applyMagicSound(SongInfo.MagicSoundInfo magicSoundInfo) {
        AudioQualityConfig.getInstance().setMagicSound(sourceId, magicSoundInfo);// 设置伴唱模式
        CarEffectManager.getInstance().openEffect(null, false);
    }

    /**
     * Each call cancels the previous timer, so the dialog closes 10 seconds after the last
     * interaction. dismissAllowingStateLoss lets it close even after state has been saved.
     */
    private void scheduleDismiss() {
        if (dismissTimer != null) {
            dismissTimer.dispose();
        }
        dismissTimer = io.reactivex.Observable.timer(DISMISS_DELAY_SECONDS, TimeUnit.SECONDS).observeOn(AndroidSchedulers.mainThread()).subscribe(new ResponseConsumer<Long>() {
            @Override
            public void accept(Long l) throws Exception {
                MagicHumPopDialog.this.dismissAllowingStateLoss();
            }
        });
        // Every interaction also restarts the refresh debounce. Several quick slider moves
        // therefore produce one broadcast.
        scheduleRefresh();
    }

    /**
     * After 150 ms without another call, it broadcasts the mode change, but only while the mode is
     * on. Other listeners and this dialog's own receiver then re-read the state.
     */
    private void scheduleRefresh() {
        if (refreshTimer != null) {
            refreshTimer.dispose();
        }
        refreshTimer = io.reactivex.Observable.timer(SEEK_DEBOUNCE_MS, TimeUnit.MILLISECONDS).observeOn(AndroidSchedulers.mainThread()).subscribe(new ResponseConsumer<Long>() {
            @Override
            public void accept(Long l) throws Exception {
                if (AudioQualityConfig.getInstance().isMagicModeOn()) {
                    BroadcastUtil.sendBroadcast(new Intent("ACTION_PLAY_MAGIC_MODE_CHANGE"), true);
                }
            }
        });
    }

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        binding = MagicHumPopBinding.inflate(LayoutInflater.from(getContext()), container, false);
        return binding.getRoot();
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // Unregisters here, not on dismiss, matching the registration that the constructor makes.
        if (magicReceiver != null) {
            BroadcastUtil.unregisterReceiver(magicReceiver);
        }
        if (dismissTimer != null) {
            dismissTimer.dispose();
        }
        if (refreshTimer != null) {
            refreshTimer.dispose();
        }
        // Releases the karaoke controller, which exists only on no-mic devices.
        if (acappellaController != null) {
            acappellaController.release();
        }
    }

    @Override
    public void onResume() {
        super.onResume();
        // Hidden until the sliders are laid out in the posted runnable below, so stale slider
        // positions are never shown.
        binding.getRoot().setVisibility(View.INVISIBLE);
        AudioQualityConfig.getInstance().setSource(sourceId);
        if (getDialog() != null && getDialog().getWindow() != null) {
            Window window = getDialog().getWindow();
            // Below API 23, the height is scaled by 1.2. For example, with the microphone row
            // shown, the height is dip2px(270) × 1.2.
            float scale = Build.VERSION.SDK_INT < Build.VERSION_CODES.M ? 1.2f : 1;
            int height = showNoMicSwitch ? 270 : 185;
            window.setLayout(SystemUtils.dip2px(360), (int) (SystemUtils.dip2px(height) * scale));
            window.setBackgroundDrawableResource(R.color.transparent);
            WindowManager.LayoutParams params = window.getAttributes();
            params.dimAmount = 0.0f;
            window.setAttributes(params);
            binding.noMicGroup.setVisibility(showNoMicSwitch ? View.VISIBLE : View.GONE);
            // Posted so it runs after layout. layoutSeeker needs the measured widths of the bar
            // and the track.
            binding.getRoot().post(new Runnable() {
                @Override
                public void run() {
                    beatSeeker.layoutSeeker();
                    noMicSeeker.layoutSeeker();
                    binding.getRoot().setVisibility(View.VISIBLE);
                    refreshSwitchState(false);
                }
            });
            // Starts the 10 second auto-close even if the user never touches the panel.
            scheduleDismiss();
            MainThreadHandler.getInstance().postDelayed(new Runnable() {
                @Override
                public void run() {
                    clickSwitchIfOff();
                }
            }, 300);
        }
    }

    @Override
    public void onViewCreated(@NonNull View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        initView();
    }

    /**
     * Redraws everything from the config. When anim is true and the mode is on with a nonzero
     * level, animateToValue is used; otherwise applyValue sets the value directly, and a slider
     * shows 0 when the mode is off.
     */
    private void refreshSwitchState(boolean anim) {
        final boolean magicEnabled = AudioQualityConfig.getInstance().isMagicModeOn();
        if (magicEnabled) {
            binding.switchBtn.setImageResource(R.drawable.magic_mode_pop_switch_open);
        } else {
            binding.switchBtn.setImageResource(R.drawable.magic_mode_pop_switch_close);
        }
        // Overwrites the karaoke listener's result with the config's view of the microphone.
        micEnabled = AudioQualityConfig.getInstance().isMicEnabled();
        noMicSeeker.setEnabledAlpha(micEnabled && AudioQualityConfig.getInstance().canUseMagicMode());
        if (micEnabled) {
            int volume = PlayerManager.getInstance().getMicVolume();
            if (!anim || !magicEnabled || volume == 0) {
                noMicSeeker.applyValue(magicEnabled ? volume : 0);
            } else {
                noMicSeeker.animateToValue(volume);
            }
        } else {
            noMicSeeker.applyValue(0);
        }
        int beatVolume = AudioQualityConfig.getInstance().getAccompanyVolume();
        if (!anim || !magicEnabled || beatVolume == 0) {
            beatSeeker.applyValue(magicEnabled ? beatVolume : 0);
        } else {
            beatSeeker.animateToValue(beatVolume);
        }
        // The accompaniment slider is dimmed unless the mode is usable and the current song
        // supports it.
        boolean supportMagic = AudioQualityConfig.getInstance().canUseMagicMode() && AudioQualityConfig.getInstance().isCurrentSongSupported();
        beatSeeker.setEnabledAlpha(supportMagic);
    }

    private interface SeekerListener {
        void onValue(int value);
    }

    /**
     * Holds the dialog through a WeakReference, so the registered receiver alone does not keep a
     * closed dialog reachable.
     */
    private static class MagicModeReceiver extends BroadcastReceiver {
        private WeakReference<MagicHumPopDialog> dialogRef;

        public MagicModeReceiver(MagicHumPopDialog dialog) {
            dialogRef = new WeakReference<>(dialog);
        }

        @Override
        public void onReceive(Context context, Intent intent) {
            // The binding check skips broadcasts that arrive before onCreateView has inflated the
            // layout.
            if (dialogRef.get() != null && dialogRef.get().binding != null) {
                dialogRef.get().refreshSwitchState(false);
            }
        }
    }

    /**
     * Connects one draggable thumb, its filled track, a percentage title, a hint and an icon. The
     * value is reported to a SeekerListener, either when a drag ends or when the track is tapped.
     */
    private class MagicSeekerPanel {
        private String titlePrefix;
        private int openIconRes;
        private int closeIconRes;

        private TextView titleRatioText;
        private SeekerListener seekerListener;
        private DraggableImageView bar;
        private TextView progressText;
        private ImageView volumeIcon;
        private TextView backArea;
        private TextView titleTipText;

        /**
         * While locked is true, applyValue returns before touching the bar.
         */
        private boolean locked = false;

        public MagicSeekerPanel(ImageView volumeIcon, DraggableImageView bar, TextView progressText, TextView backArea, TextView text1, TextView tipText, int openIconRes, int closeIconRes, SeekerListener listener) {
            this.volumeIcon = volumeIcon;
            this.bar = bar;
            this.progressText = progressText;
            this.seekerListener = listener;
            this.backArea = backArea;
            this.titleRatioText = text1;
            this.titleTipText = tipText;
            this.openIconRes = openIconRes;
            this.closeIconRes = closeIconRes;
            // The title text at construction becomes the fixed prefix, and updateValue appends the
            // percentage to it.
            titlePrefix = text1.getText().toString();
            bindListeners();
        }

        private void updateValue(float value) {
            // For example, a prefix "Mic" and a value of 40 display "Mic 40%".
            titleRatioText.setText(titlePrefix.concat(" " + (int) value + "%"));
            // At zero, the hint appears only if the thumb is visible, the icon switches to its off
            // image, and the fill becomes transparent. Any other value hides the hint and colours
            // the fill.
            if (value == 0f) {
                if (bar.getVisibility() == View.VISIBLE) {
                    titleTipText.setVisibility(View.VISIBLE);
                }
                volumeIcon.setImageResource(closeIconRes);
                tintBackground(bar, "#0DFFFFFF");
                tintBackground(progressText, "#00FFFFFF");
                bar.setAlpha(1f);
            } else {
                titleTipText.setVisibility(View.GONE);
                volumeIcon.setImageResource(openIconRes);
                tintBackground(progressText, "#6D80FD");
                tintBackground(bar, "#FFFFFF");
                bar.setAlpha(0.2f);
            }
        }

        private void bindListeners() {
            bar.setOnSlideEndListener(new DraggableImageView.OnSlideEndListener() {

                @Override
                public void onSlideEnd(int progressValue) {
                    // The listener is told the value before the fill and text are updated. The
                    // fill's width is set to the x position of the thumb's centre.
                    seekerListener.onValue(progressValue);
                    final int x = (int) (bar.getX() + bar.getWidth() / 2);
                    progressText.setWidth(x);
                    updateValue(progressValue);
                }

                @Override
                public boolean interceptSlide() {
                    // Returning true blocks the drag. That happens when there is no current song,
                    // and for preview songs, which also get a VIP prompt.
                    SongInfo songInfo = UltimateSongPlayer.getInstance().getSongInfo();
                    if (songInfo != null) {
                        if (songInfo.isTryListen()) {
                            PayStatistics.getInstance().setEntryId("2043");
                            VipDialogLauncher.showVipTip(getContext(), getParentFragmentManager(), VipDialogConstants.VipTipType.TYPE_SUPER_VIP);
                            return true;
                        }
                        return false;
                    }
                    return true;
                }
            });
            backArea.setOnTouchListener(new View.OnTouchListener() {
                @Override
                public boolean onTouch(View v, MotionEvent event) {
                    int value = -1;
                    // Only ACTION_DOWN is handled, so a tap sets the value once. Moves and ups
                    // return false.
                    if (event.getAction() == MotionEvent.ACTION_DOWN) {
                        switch (event.getAction()) {
                            case MotionEvent.ACTION_DOWN:
                                // The tap position becomes a percentage of the track width,
                                // snapped at both ends. On a 300 px track, x=6 gives 2 and snaps
                                // to 0, x=150 gives 50, and x=295 gives 98 and snaps to 100.
                                value = (int) (100 * event.getX() / v.getWidth());
                                if (value <= 3) {
                                    value = 0;
                                } else if (value >= 97) {
                                    value = 100;
                                }
                                break;
                        }
                    } else {
                        return false;
                    }
                    // The checks run in order: network, then song support, then permission to use
                    // the mode. The first failure consumes the touch without changing the value.
                    if (!SystemUtils.isAvailedNetSetting(getContext()) && ConfigManager.getInstance().isNetworkCheckEnabled()) {
                        ToastUtil.makeCustomText(getContext(), 0, "未找到可用的网络连接", 0).show();
                        return true;
                    }
                    if (!AudioQualityConfig.getInstance().isCurrentSongSupported()) {
                        ToastUtil.makeText(AppContextHolder.getInstance().getContext(), "当前歌曲暂不支持伴唱模式").show();
                        return true;
                    }
                    if (!AudioQualityConfig.getInstance().canUseMagicMode()) {
                        VipDialogLauncher.showVipTip(getContext(), getParentFragmentManager(), VipDialogConstants.VipTipType.TYPE_SUPER_VIP);
                        return true;
                    }
                    // The slider moves before the listener runs, so the UI shows the tapped value
                    // even if the listener returns early.
                    applyValue(value);
                    if (seekerListener != null) {
                        seekerListener.onValue(value);
                    }
                    return true;
                }
            });
        }

        private void tintBackground(View view, String color) {
            // This cast requires the view's background to be a GradientDrawable. Any other
            // background throws ClassCastException.
            GradientDrawable drawable = (GradientDrawable) view.getBackground();
            drawable.setColor(Color.parseColor(color));
        }

        /**
         * Only the fill's alpha changes. The thumb stays draggable whether enabled is true or
         * false.
         */
        private void setEnabledAlpha(boolean enable) {
            if (enable) {
                progressText.setAlpha(1f);
            } else {
                progressText.setAlpha(0.3f);
            }
        }

        private void applyValue(int value) {
            if (locked) {
                return;
            }
            bar.setValue(value);
            final int x = (int) (bar.getX() + bar.getWidth() / 2);
            progressText.setWidth(x);
            updateValue(value);
        }

        private void animateToValue(int value) {

        }

        private void layoutSeeker() {
            // The thumb may move from half its width to the track's right edge minus its full
            // width. Both ends need measured widths, which is why onResume calls this from a
            // posted runnable.
            bar.setSlideRange(bar.getWidth() / 2, backArea.getRight() - bar.getWidth());
        }

    }
}
