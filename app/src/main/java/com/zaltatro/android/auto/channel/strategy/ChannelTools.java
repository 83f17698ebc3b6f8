/*
 * Acts as one front object for a vehicle audio channel. It implements the dashboard, key button,
 * ACC listener, voice control, account, UI, key event and feature-strategy interfaces, and
 * forwards each call to an optional delegate installed through a setter. When a delegate is null,
 * each method returns a fixed fallback value or does nothing. A few methods compute their result
 * here instead: they read remote config lazily for effect and ability settings, probe native
 * library and CPU support for play effects, and use the proxy flag from the feature delegate to
 * rewrite URLs and build an HTTP proxy. Subclasses supply the UI delegate from the constructor
 * through setChannelUI; the other delegates can be set or replaced at any time.
 */
package com.zaltatro.android.auto.channel.strategy;

import android.app.Activity;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.IntentFilter;
import android.os.Build;
import android.os.Bundle;
import android.os.RemoteException;
import android.os.ResultReceiver;
import android.text.TextUtils;
import android.util.Log;
import android.view.Display;
import android.view.Window;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.zaltatro.android.automotive.AbstractCarStateHelper;
import com.zaltatro.android.automotive.CarStateHelper;
import com.zaltatro.android.common.GsonHelper;
import com.zaltatro.common.config.CommonConfigKeys;
import com.zaltatro.common.config.KGConfigManager;
import com.zaltatro.common.utils.KGLog;
import com.zaltatro.common.utils.SystemUtil;
import com.zaltatro.common.utils.SystemUtils;
import com.zaltatro.common.utils.CpuUtils;
import com.zaltatro.ultimatetv.entity.Slot;
import com.zaltatro.ultimatetv.framework.entity.KGMusic;

import channelconfig.ChannelAbility;
import channelconfig.SupportPlayEffectType;
import config.LayoutConfig;

import java.net.InetSocketAddress;
import java.net.MalformedURLException;
import java.net.Proxy;
import java.net.URL;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

/**
 * Instances come only from subclasses, which must implement setChannelUI. The interface methods
 * shown here all have forwarding bodies, so a subclass overrides only what differs for its channel
 * or installs delegates that supply it.
 */
public abstract class ChannelTools implements ChannelDashboard, ChannelKeyButton, ChannelAccListener, ChannelVoiceControl, ChannelAccountManager, ChannelUI, KeyEventChange, ChannelStrategy {
    /**
     * Used by the constructor and proxy logs; registerHardKey logs under its own literal tag
     * through the platform logger instead.
     */
    private static final String TAG = "DWM-ChannelTools";
    /**
     * Each delegate stays null until its setter runs, and a null delegate makes the matching
     * methods fall back to the constants written in each method body.
     */
    private ChannelDashboard channelDashboard;
    private ChannelKeyButton channelKeyButton;
    private ChannelAccListener channelAccListener;
    private ChannelVoiceControl channelVoiceControl;
    private ChannelAccountManager channelAccountManager;
    /**
     * Public and filled during construction by the subclass's setChannelUI, and can also be
     * written directly from outside. Every UI-style method reads it on each call, so replacing it
     * later takes effect at once.
     */
    public ChannelUI channelUI;
    private KeyEventChange keyEventChange;
    /**
     * Serves more than the strategy section: proxy use, MV decode mode, full-screen setup and
     * special focus loss also read it, so leaving it null turns off proxying and the URL rewriting
     * that depends on it.
     */
    private ChannelStrategy featureSupport;

    /**
     * Calls an overridable method during construction, which runs before the subclass's field
     * initializers and constructor body. An override of setChannelUI therefore must not rely on
     * fields the subclass sets there, because those are still default values at this point.
     */
    protected ChannelTools() {
        KGLog.d(TAG, "create ChannelTools");
        setChannelUI();
    }

    /**
     * Subclass hook that is expected to assign channelUI; it runs exactly once per instance from
     * the constructor, and leaving the field null makes every UI query return its fallback.
     */
    public abstract void setChannelUI();

    /**
     * Phase number used to gate initVoiceControl. A subclass overrides this to choose which
     * initTime value lets the voice-control delegate initialize; the base value is 0.
     */
    @Override
    public int getInitTime() {
        return 0;
    }

    /**
     * The setters only store the reference and replace any earlier delegate; passing null restores
     * the fallback behaviour for that group. No setter triggers initialization, so callers still
     * invoke the matching init methods themselves.
     */
    public void setChannelDashboard(ChannelDashboard channelDashboard) {
        this.channelDashboard = channelDashboard;
    }

    public void setChannelKeyButton(ChannelKeyButton channelKeyButton) {
        this.channelKeyButton = channelKeyButton;
    }

    public void setChannelAccListener(ChannelAccListener channelAccListener) {
        this.channelAccListener = channelAccListener;
    }

    public void setChannelVoiceControl(ChannelVoiceControl channelVoiceControl) {
        this.channelVoiceControl = channelVoiceControl;
    }

    public void setChannelAccountManager(ChannelAccountManager channelAccountManager) {
        this.channelAccountManager = channelAccountManager;
    }

    /**
     * Installing or clearing this delegate also switches useProxy, and with it the results of
     * convertToHttpUrlAndAddPortIfNeed and getOkHttpProxy.
     */
    public void setFeatureSupport(ChannelStrategy featureSupport) {
        this.featureSupport = featureSupport;
    }

    public void setKeyEventChange(KeyEventChange keyEventChange) {
        this.keyEventChange = keyEventChange;
    }

    /**
     * Lazily filled cache for getChannelAbility. Once it is set, the config is not read again, so
     * later config changes are not picked up by this instance.
     */
    private ChannelAbility channelAbility;


    @Override
    public boolean useProxy() {
        // Returns false without a feature delegate. This flag gates both the URL rewrite and the
        // proxy creation further down.
        return featureSupport != null ? featureSupport.useProxy() : false;
    }


    /***==============================================通道扩展能力接口===========================================*/
    @NonNull
    public ChannelAbility getChannelAbility() {
        // Parses the JSON config value only on the first call; the result is kept for every later
        // call.
        if (channelAbility == null) {
            channelAbility = GsonHelper.fromJsonClass(KGConfigManager.getInstance().getConfig(CommonConfigKeys.listen_sampleparam_channel_ability), ChannelAbility.class);
            // A missing or unparseable config value leaves the parse result null. A
            // default-constructed object is used instead so that the method can keep its non-null
            // promise.
            if (channelAbility == null) {
                channelAbility = new ChannelAbility();
            }

            KGLog.d("channelAbility", channelAbility.toString());
        }
        return channelAbility;
    }

    /**
     * Caches the effect filter string, but only a non-empty one, per the check in
     * getDisablePlayEffectType.
     */
    private String disableEffectIDs;

    @NonNull
    public String getDisablePlayEffectType() {
        // An empty cached value counts as not loaded, so if the config yields an empty string,
        // every call asks the config manager again rather than caching the empty result.
        if (TextUtils.isEmpty(disableEffectIDs)) {
            disableEffectIDs = KGConfigManager.getInstance().getConfig(CommonConfigKeys.auto_cover_effect_filter);
            KGLog.d("disableEffectIDs", disableEffectIDs);
        }
        return disableEffectIDs;
    }

    /**
     * Cache for the parsed supported-effect config, filled the same way as channelAbility.
     */
    private SupportPlayEffectType supportPlayEffectType;

    @NonNull
    public SupportPlayEffectType getSupportPlayEffectType() {
        if (supportPlayEffectType == null) {
            // If the config cannot be parsed, a default instance replaces the null below, so
            // callers never need a null check.
            supportPlayEffectType = GsonHelper.fromJsonClass(KGConfigManager.getInstance().getConfig(CommonConfigKeys.listen_switchparam_support_play_effect_type), SupportPlayEffectType.class);
            if (supportPlayEffectType == null) {
                supportPlayEffectType = new SupportPlayEffectType();
            }
            KGLog.d("SupportPlayEffectType", supportPlayEffectType.toString());
        }
        return supportPlayEffectType;
    }

    @NonNull
    public int getSupportPlayEffectMinSdkVersion() {
        // Not cached: the config is read on every call, and the API level constant for KitKat is
        // the default passed to the config reader. isEnablePlayEffect calls this twice, once for
        // the log and once for the comparison.
        return KGConfigManager.getInstance().getConfigAsInt(CommonConfigKeys.listen_play_support_min_sdk_version, Build.VERSION_CODES.KITKAT);
    }

    public boolean isEnablePlayEffect() {
        // Rejects 1:1 screens before any library loading, so no native load is attempted on such
        // screens.
        if (SystemUtils.is1to1Screen(SystemUtil.isLandScape())) {
            return false;
        }

        boolean arm32AndArm64 = true;
        // Probes native support by loading the effect engine library. Any Throwable, including a
        // link error on an unsupported ABI, clears the flag instead of propagating. The load is
        // attempted on each call to this method.
        try {
            System.loadLibrary("SVAEEngineLib");
        } catch (Throwable e) {
            e.printStackTrace();
            arm32AndArm64 = false;
        }
        KGLog.d("isEnablePlayEffect", "isRealNotX86" + arm32AndArm64);
        //仅支持arm32和arm64才开启
        KGLog.d("isEnablePlayEffect", "CPUType is" + CpuUtils.getCpuType());
        int currentAPIVersion = Build.VERSION.SDK_INT;
        KGLog.d("isEnablePlayEffect", "SDK=" + currentAPIVersion + ",minSDK=" + getSupportPlayEffectMinSdkVersion());
        // All three checks must pass. The native load must succeed, the CPU type code must not be
        // 4, and the API level must be strictly above the configured minimum. For example, with
        // the default minimum of 19, a device on API 19 gets false and a device on API 21 passes
        // this check.
        return arm32AndArm64 && CpuUtils.getCpuType() != 4 && currentAPIVersion > getSupportPlayEffectMinSdkVersion();
    }

    public boolean isEnableNoMicKtv() {
        // Read from config on every call with false as the default. It uses no delegate, so
        // channels cannot override it through setters.
        return KGConfigManager.getInstance().getConfigAsBoolean2(CommonConfigKeys.LISTEN_SWITCHPARAM_NO_MIC_KTV, false);
    }


    /***==============================================通道扩展能力接口===========================================*/

    /***==============================================通道Audio接口===========================================*/

    @Override
    public boolean shouldCheckSamePlayState() {
        // Voice-control group: each query or command goes to the voice-control delegate. Without
        // one, boolean queries give false, int results give 1, and void calls do nothing.
        return channelVoiceControl != null ? channelVoiceControl.shouldCheckSamePlayState() : false;
    }

    @Override
    public int onSeek(final int position) {
        // Returns 1 when no delegate is set. Every voice command below uses the same fallback, so
        // callers cannot tell commands apart by that value.
        return channelVoiceControl != null ? channelVoiceControl.onSeek(position) : 1;
    }

    @Override
    public int onSearch(@NonNull final StringBuilder query, @NonNull final Slot[] slotArray) {
        // The query builder and slot array are passed through unchanged, so any changes the
        // delegate makes to the builder are visible to the caller.
        return channelVoiceControl != null ? channelVoiceControl.onSearch(query, slotArray) : 1;
    }

    @Override
    public int playGuessLike() {
        return channelVoiceControl != null ? channelVoiceControl.playGuessLike() : 1;
    }

    @Override
    public int onNext() {
        return channelVoiceControl != null ? channelVoiceControl.onNext() : 1;
    }

    @Override
    public int onPrevious() {
        return channelVoiceControl != null ? channelVoiceControl.onPrevious() : 1;
    }

    @Override
    public int onFavorite(boolean favorite) {
        return channelVoiceControl != null ? channelVoiceControl.onFavorite(favorite) : 1;
    }

    @Override
    public int onPlayMode(int mode) {
        return channelVoiceControl != null ? channelVoiceControl.onPlayMode(mode) : 1;
    }

    @Override
    public int getPlayMode() {
        // Also falls back to 1, the same number the command methods use for their results.
        return channelVoiceControl != null ? channelVoiceControl.getPlayMode() : 1;
    }

    @Override
    public int onPlay() {
        return channelVoiceControl != null ? channelVoiceControl.onPlay() : 1;
    }

    @Override
    public int onPause() {
        return channelVoiceControl != null ? channelVoiceControl.onPause() : 1;
    }

    @Override
    public int onToggle() {
        return channelVoiceControl != null ? channelVoiceControl.onToggle() : 1;
    }

    @Override
    public void onPlaySongModified() {
        if (channelVoiceControl != null) {
            channelVoiceControl.onPlaySongModified();
        }
    }

    @Override
    @Nullable
    public KGMusic getMediaInfo() {
        // The only voice-control query that can yield null; callers must handle the
        // missing-delegate case.
        return channelVoiceControl != null ? channelVoiceControl.getMediaInfo() : null;
    }

    @Override
    public void exitVoiceControl() {
        //退出语音播放、取消语音搜索
        if (channelVoiceControl != null) {
            channelVoiceControl.exitVoiceControl();
        }
    }

    @Override
    public void onPlayStateChange() {
        //播放状态改变,提供给第三方
        if (channelVoiceControl != null) {
            channelVoiceControl.onPlayStateChange();
        }
    }

    @Override
    public void initVoiceControl(@Nullable final Context context, int initTime) {
        // Forwards only when initTime equals this object's getInitTime, not the delegate's.
        // Callers can therefore invoke this at several phases, and only the matching phase
        // initializes. With the base value 0, a call with initTime 1 is ignored.
        if (channelVoiceControl == null || initTime != getInitTime()) {
            return;
        }
        channelVoiceControl.initVoiceControl(context, initTime);
    }

    @Override
    public boolean isPlaying() {
        return channelVoiceControl != null ? channelVoiceControl.isPlaying() : false;
    }

    @Override
    public int replayCurrent() {
        return channelVoiceControl != null ? channelVoiceControl.replayCurrent() : 1;
    }

    /***==============================================通道Audio接口===========================================*/


    /***==============================================通道账号相关===========================================*/

    @Override
    public boolean initAccountManager() {
        // Returns false without an account delegate, the same as a delegate reporting failure.
        return channelAccountManager != null ? channelAccountManager.initAccountManager() : false;
    }

    @Override
    public void setAccountBind(int actionCode) {
        if (channelAccountManager != null) {
            channelAccountManager.setAccountBind(actionCode);
        }
    }

    @Override
    public BroadcastReceiver getReceiver() {
        // Null without a delegate. Callers registering a receiver must check both this and
        // getIntentFilter before use.
        return channelAccountManager != null ? channelAccountManager.getReceiver() : null;
    }

    @Override
    public IntentFilter getIntentFilter() {
        return channelAccountManager != null ? channelAccountManager.getIntentFilter() : null;
    }

    @Override
    public void queryAndUpdateLoginAccount(boolean needMsgUserInfo) {
        if (channelAccountManager != null) {
            channelAccountManager.queryAndUpdateLoginAccount(needMsgUserInfo);
        }
    }

    /***==============================================通道账号相关===========================================*/


    /***==============================================通道底盘相关===========================================*/

    @Override
    public void sendKugouMusicSource() {
        // Dashboard group: each send call is forwarded as is and silently dropped when no
        // dashboard delegate is installed. Nothing is queued for a delegate set later.
        if (channelDashboard != null) {
            channelDashboard.sendKugouMusicSource();
        }
    }

    @Override
    public void sendMusicName(String name) {
        if (channelDashboard != null) {
            channelDashboard.sendMusicName(name);
        }
    }

    @Override
    public void sendMusicAlbum(String albumUrl) {
        if (channelDashboard != null) {
            channelDashboard.sendMusicAlbum(albumUrl);
        }
    }

    /**
     * Both values go to the dashboard untouched; no range or order check is made here.
     */
    @Override
    public void sendPlayProgress(long start, long end) {
        if (channelDashboard != null) {
            channelDashboard.sendPlayProgress(start, end);
        }
    }

    @Override
    public void sendPlayState(boolean isPlaying) {
        if (channelDashboard != null) {
            channelDashboard.sendPlayState(isPlaying);
        }
    }


    /***==============================================通道底盘相关===========================================*/

    /***==============================================通道按键相关===========================================*/

    @Override
    public boolean onKeyDown(final int keyCode) {
        // Reports false for every key code when no key delegate is set.
        return channelKeyButton != null ? channelKeyButton.onKeyDown(keyCode) : false;
    }

    @Override
    public boolean onKeyUp(final int keyCode) {
        return channelKeyButton != null ? channelKeyButton.onKeyUp(keyCode) : false;
    }

    /***==============================================通道按键相关===========================================*/


    @Override
    public void listenAccStatus() {
        // Does nothing until an ACC listener delegate is installed; a later setter call does not
        // start listening by itself.
        if (channelAccListener != null) {
            channelAccListener.listenAccStatus();
        }
    }


    /***==============================================通道UI样式相关===========================================*/

    @Override
    public boolean enableStartAutoPlay() {
        // UI group fallbacks differ per method. Some are true, such as auto play, animations,
        // download buttons and the side player. Others are false or numeric values, so each
        // method's fallback must be checked on its own before changing it.
        return channelUI != null ? channelUI.enableStartAutoPlay() : true;
    }

    @Override
    @Nullable
    public String getAppBackgroundColorStr() {
        // Null means no channel-specific background colour string, and callers must handle it.
        return channelUI != null ? channelUI.getAppBackgroundColorStr() : null;
    }

    @Override
    public boolean isEnableAnimPlayState() {
        return channelUI != null ? channelUI.isEnableAnimPlayState() : true;
    }

    @Override
    public boolean showDownloadBtnInPlayerFragment() {
        return channelUI != null ? channelUI.showDownloadBtnInPlayerFragment() : true;
    }

    @Override
    public boolean showDownloadTabInLocalFragment() {
        return channelUI != null ? channelUI.showDownloadTabInLocalFragment() : true;
    }

    @Override
    public boolean popNeedPaddingOffset() {
        return channelUI != null ? channelUI.popNeedPaddingOffset() : false;
    }

    @Override
    public boolean showMVDecodeSetting() {
        return channelUI != null ? channelUI.showMVDecodeSetting() : true;
    }

    @Override
    public boolean isShowNightSwitchFollowSystem() {
        return channelUI != null ? channelUI.isShowNightSwitchFollowSystem() : false;
    }

    @Override
    public boolean isShowVipTrial() {
        return channelUI != null ? channelUI.isShowVipTrial() : true;
    }

    @Override
    public void addDayNightModeListener(final Context context) {
        if (channelUI != null) {
            channelUI.addDayNightModeListener(context);
        }
    }

    @Override
    public boolean getIsNightModeByChannel(Context context) {
        return channelUI != null ? channelUI.getIsNightModeByChannel(context) : false;
    }

    @Override
    public void removeDayNightModeListener(Context context) {
        if (channelUI != null) {
            channelUI.removeDayNightModeListener(context);
        }
    }

    @Override
    public int multiChannelSettingMargin() {
        // Margin, size and offset queries fall back to 0 without a UI delegate.
        return channelUI != null ? channelUI.multiChannelSettingMargin() : 0;
    }

    @Override
    public int getSpecifiedWidth() {
        return channelUI != null ? channelUI.getSpecifiedWidth() : 0;
    }

    @Override
    public int getSpecifiedHeight() {
        return channelUI != null ? channelUI.getSpecifiedHeight() : 0;
    }

    @Override
    public boolean isForceHideSidePlayer() {
        return channelUI != null ? channelUI.isForceHideSidePlayer() : false;
    }

    @Override
    public boolean isDialogAnimationsBottomUp() {
        return channelUI != null ? channelUI.isDialogAnimationsBottomUp() : false;
    }

    @Override
    public boolean finishMVOnBackground() {
        return channelUI != null ? channelUI.finishMVOnBackground() : false;
    }

    @Override
    public boolean hidePermissionJump() {
        return channelUI != null ? channelUI.hidePermissionJump() : false;
    }


    @Override
    public boolean isMineFragmentUsesPortraitLayout() {
        return channelUI != null ? channelUI.isMineFragmentUsesPortraitLayout() : false;
    }

    @Override
    public int landItemNum() {
        // Without a UI delegate, the item count depends on the screen. If the super-wide check
        // with arguments 2.2F and true succeeds, the count is 8; otherwise it is 5.
        return channelUI != null ? channelUI.landItemNum() : (SystemUtils.isSuperWidthScreen(2.2F, true) ? 8 : 5);
    }

    @Override
    public boolean isMvFullScreen() {
        return channelUI != null ? channelUI.isMvFullScreen() : false;
    }

    @Override
    public boolean supportFocusUI() {
        return channelUI != null ? channelUI.supportFocusUI() : false;
    }

    @Override
    public boolean isMainScreen() {
        return channelUI != null ? channelUI.isMainScreen() : true;
    }

    @Override
    public int specificLeftMargin() {
        return channelUI != null ? channelUI.specificLeftMargin() : 0;
    }

    @Override
    public int specificTopMargin() {
        return channelUI != null ? channelUI.specificTopMargin() : 0;
    }

    @Override
    public int specificRightMargin() {
        return channelUI != null ? channelUI.specificRightMargin() : 0;
    }

    @Override
    public int specificBottomMargin() {
        return channelUI != null ? channelUI.specificBottomMargin() : 0;
    }

    @Override
    public boolean isSidePlayerOnLeft() {
        return channelUI != null ? channelUI.isSidePlayerOnLeft() : false;
    }

    @Override
    public boolean isPlayQueueFromLeft() {
        return channelUI != null ? channelUI.isPlayQueueFromLeft() : false;
    }

    @Override
    public boolean forcePaddingPlayer() {
        return channelUI != null ? channelUI.forcePaddingPlayer() : false;
    }

    @Override
    public int getDefeatMvPlayerDecodeMode() {
        // Listed among the UI methods but answered by the feature delegate, so setting only
        // channelUI does not change it; the fallback is 0.
        return featureSupport != null ? featureSupport.getDefeatMvPlayerDecodeMode() : 0;
    }

    @Override
    public boolean isLandInMultiWindow() {
        return channelUI != null ? channelUI.isLandInMultiWindow() : false;
    }


    @Override
    public void fullScreenSetting(@NonNull final Window window, boolean fullScreen) {
        // Also routed to the feature delegate. Without one, the window is left untouched in both
        // the full-screen and normal cases.
        if (featureSupport != null) {
            featureSupport.fullScreenSetting(window, fullScreen);
        }
    }


    @Override
    public boolean isShowSidePlayer() {
        return channelUI != null ? channelUI.isShowSidePlayer() : true;
    }


    @Override
    public boolean dialogNeedLeftPaddingAndMainNotUsed() {
        return channelUI != null ? channelUI.dialogNeedLeftPaddingAndMainNotUsed() : false;
    }

    @Override
    public int dialogNeedLeftPaddingAndMainNotUsedOffset() {
        return channelUI != null ? channelUI.dialogNeedLeftPaddingAndMainNotUsedOffset() : 0;
    }

    @Override
    public boolean isSuperWidthNeedBar() {
        return channelUI != null ? channelUI.isSuperWidthNeedBar() : false;
    }

    @Override
    public boolean superWidthShowPopPlayer() {
        return channelUI != null ? channelUI.superWidthShowPopPlayer() : false;
    }

    @Override
    public int dpiChangeWidthOffset() {
        return channelUI != null ? channelUI.dpiChangeWidthOffset() : 0;
    }

    @Override
    public boolean isRecreateAfterSwitchScreen() {
        return channelUI != null ? channelUI.isRecreateAfterSwitchScreen() : false;
    }

    @Override
    public String specialKTVName() {
        // The default label is the literal "KTV", used when no UI delegate provides a
        // channel-specific name.
        return channelUI != null ? channelUI.specialKTVName() : "KTV";
    }

    @Override
    public boolean showNightModeSetting() {
        return channelUI != null ? channelUI.showNightModeSetting() : true;
    }

    @Override
    public float forceEQSettingFragmentRatio() {
        // Falls back to -1f, a negative value that no delegate is involved in producing.
        return channelUI != null ? channelUI.forceEQSettingFragmentRatio() : -1f;
    }

    @Override
    public boolean showViperEffectUI() {
        return channelUI != null ? channelUI.showViperEffectUI() : true;
    }

    @Override
    public boolean showVipBarInMiniBar() {
        return channelUI != null ? channelUI.showVipBarInMiniBar() : true;
    }

    @Override
    public boolean hideUpdateWindow() {
        return channelUI != null ? channelUI.hideUpdateWindow() : false;
    }

    @Override
    public boolean isUseSystemOriginalToast() {
        return channelUI != null ? channelUI.isUseSystemOriginalToast() : false;
    }

    @Override
    public boolean isDefaultDarkMode() {
        return channelUI != null ? channelUI.isDefaultDarkMode() : false;
    }

    @Override
    public boolean isShowStatusBar() {
        return channelUI != null ? channelUI.isShowStatusBar() : false;
    }

    @Override
    public boolean isContentNeedMargin() {
        return channelUI != null ? channelUI.isContentNeedMargin() : false;
    }

    @Override
    public boolean isKillAppOnClickHomeBtn() {
        return channelUI != null ? channelUI.isKillAppOnClickHomeBtn() : false;
    }

    @Override
    public boolean needExpandHiResBtnHeight() {
        return channelUI != null ? channelUI.needExpandHiResBtnHeight() : false;
    }

    @Override
    public float getDialogTextExpansionMultiple() {
        // Falls back to 1f; the dialog height factor below uses the same fallback.
        return channelUI != null ? channelUI.getDialogTextExpansionMultiple() : 1f;
    }

    @Override
    public boolean needChangeDPISet() {
        return channelUI != null ? channelUI.needChangeDPISet() : false;
    }

    @Override
    public boolean isDialogNeedMargin() {
        return channelUI != null ? channelUI.isDialogNeedMargin() : false;
    }

    @Override
    public float getDialogHeightFactor() {
        return channelUI != null ? channelUI.getDialogHeightFactor() : 1f;
    }

    @Override
    public int getLoginDialogHeight() {
        // Falls back to -1, unlike the other size queries, which fall back to 0.
        return channelUI != null ? channelUI.getLoginDialogHeight() : -1;
    }

    @Override
    public boolean specialLockForDriveMode(@NonNull String className) {
        // The class name is passed through; without a delegate no class is locked in drive mode.
        return channelUI != null ? channelUI.specialLockForDriveMode(className) : false;
    }

    @Override
    public int getPlayerProgressTextSize() {
        // The text size fallbacks are fixed numbers: 13 here and for the monthly text, 10 for the
        // lyric row margin.
        return channelUI != null ? channelUI.getPlayerProgressTextSize() : 13;
    }

    @Override
    public int dailyRecMonthTextSpSize() {
        return channelUI != null ? channelUI.dailyRecMonthTextSpSize() : 13;
    }

    @Override
    public int getLyricViewCellRowMargin() {
        return channelUI != null ? channelUI.getLyricViewCellRowMargin() : 10;
    }

    @Override
    public int getLyricViewTextSize(boolean isLand) {
        // Fallback lyric size depends on orientation: 24 for landscape and 20 otherwise.
        return channelUI != null ? channelUI.getLyricViewTextSize(isLand) : (isLand ? 24 : 20);
    }

    @Override
    public boolean isForceStatusBarClearShow() {
        return channelUI != null ? channelUI.isForceStatusBarClearShow() : false;
    }

    @Override
    public boolean isHideKtv() {
        return channelUI != null ? channelUI.isHideKtv() : false;
    }

    @Override
    public boolean isLogoOnLeft() {
        return channelUI != null ? channelUI.isLogoOnLeft() : false;
    }

    @Override
    public boolean isHideMainTabExit() {
        return channelUI != null ? channelUI.isHideMainTabExit() : false;
    }

    @Override
    public boolean isChangeDarkModeByRecreate() {
        return channelUI != null ? channelUI.isChangeDarkModeByRecreate() : false;
    }

    @Override
    public boolean isTransparentNavBar() {
        return channelUI != null ? channelUI.isTransparentNavBar() : false;
    }

    @Override
    public boolean isKeepUiModeWithSystem() {
        return channelUI != null ? channelUI.isKeepUiModeWithSystem() : false;
    }

    @Override
    public boolean isUiModeWithSystemChannel() {
        return channelUI != null ? channelUI.isUiModeWithSystemChannel() : false;
    }

    @Override
    public boolean isSystemOriginalToastResetDensity() {
        // One of the few toast settings that falls back to true.
        return channelUI != null ? channelUI.isSystemOriginalToastResetDensity() : true;
    }

    @Override
    public int miniPlayBarRightOffset() {
        return channelUI != null ? channelUI.miniPlayBarRightOffset() : 0;
    }

    @Override
    public boolean showAllTransparent() {
        return channelUI != null ? channelUI.showAllTransparent() : false;
    }

    @Override
    public boolean isDensityUpdateConfiguration() {
        return channelUI != null ? channelUI.isDensityUpdateConfiguration() : false;
    }

    @Override
    public boolean showSettingPermission() {
        return channelUI != null ? channelUI.showSettingPermission() : true;
    }

    @Override
    public boolean toastInCenter() {
        return channelUI != null ? channelUI.toastInCenter() : false;
    }

    @Override
    public boolean settingNoSelected() {
        return channelUI != null ? channelUI.settingNoSelected() : false;
    }

    @Override
    public boolean isCustomCheckUpdate() {
        return channelUI != null ? channelUI.isCustomCheckUpdate() : false;
    }

    @Override
    public boolean specifiedScreenForceShowStateBar() {
        return channelUI != null ? channelUI.specifiedScreenForceShowStateBar() : false;
    }

    @Override
    public void hideAllWindowInset(final Activity context) {
        if (channelUI != null) {
            channelUI.hideAllWindowInset(context);
        }
    }

    @Override
    public boolean directUseOriginalDpi() {
        return channelUI != null ? channelUI.directUseOriginalDpi() : false;
    }

    @Override
    public boolean autoMainUseAnimation() {
        return channelUI != null ? channelUI.autoMainUseAnimation() : true;
    }

    @Override
    public boolean isSpecifiedScreen() {
        return channelUI != null ? channelUI.isSpecifiedScreen() : false;
    }

    @Override
    public int getSpecifiedPaddingLeft() {
        return channelUI != null ? channelUI.getSpecifiedPaddingLeft() : 0;
    }

    @Override
    public int getSpecifiedPaddingTop() {
        return channelUI != null ? channelUI.getSpecifiedPaddingTop() : 0;
    }

    @Override
    public int getSpecifiedPaddingRight() {
        return channelUI != null ? channelUI.getSpecifiedPaddingRight() : 0;
    }

    @Override
    public int getSpecifiedPaddingBottom() {
        return channelUI != null ? channelUI.getSpecifiedPaddingBottom() : 0;
    }

    @Override
    public boolean hideRadioSceneRest() {
        return channelUI != null ? channelUI.hideRadioSceneRest() : false;
    }

    @Override
    public boolean isHideStatusBarSetting() {
        return channelUI != null ? channelUI.isHideStatusBarSetting() : false;
    }

    @Override
    public boolean isHideWXLogin() {
        return channelUI != null ? channelUI.isHideWXLogin() : false;
    }

    @Override
    public boolean isHideSceneSilenceButton() {
        return channelUI != null ? channelUI.isHideSceneSilenceButton() : false;
    }

    @Override
    public boolean isHideSceneOtherEffect() {
        return channelUI != null ? channelUI.isHideSceneOtherEffect() : false;
    }

    @Override
    public boolean isHideAppWidgets() {
        return channelUI != null ? channelUI.isHideAppWidgets() : false;
    }

    @Override
    public boolean isGotoSystemDesktop() {
        return channelUI != null ? channelUI.isGotoSystemDesktop() : true;
    }

    @Override
    public boolean isShowHomeBannerPlayCard() {
        return channelUI != null ? channelUI.isShowHomeBannerPlayCard() : false;
    }

    @Override
    public int getPlayBarTopYOffset() {
        return channelUI != null ? channelUI.getPlayBarTopYOffset() : 0;
    }


    @Override
    public boolean dialogTextOnLeft() {
        return channelUI != null ? channelUI.dialogTextOnLeft() : false;
    }

    @Override
    public boolean showPermissionFloatDialog() {
        return channelUI != null ? channelUI.showPermissionFloatDialog() : true;
    }

    @Override
    public boolean isFinishActivityOnKeycodeBack() {
        return channelUI != null ? channelUI.isFinishActivityOnKeycodeBack() : false;
    }

    @Override
    public int getDisplayId() {
        // Without a UI delegate, the platform's default display id is reported.
        return channelUI != null ? channelUI.getDisplayId() : Display.DEFAULT_DISPLAY;
    }

    @Override
    public boolean isHideHomeScenePlayBtn() {
        return channelUI != null ? channelUI.isHideHomeScenePlayBtn() : false;
    }

    @Override
    public boolean enableSuperWidthXOffset() {
        return channelUI != null ? channelUI.enableSuperWidthXOffset() : true;
    }

    @Override
    public boolean forceSetScreenSize() {
        return channelUI != null ? channelUI.forceSetScreenSize() : false;
    }

    @Override
    public int toastYOffset() {
        return channelUI != null ? channelUI.toastYOffset() : 0;
    }

    @Override
    public int toastXOffset() {
        return channelUI != null ? channelUI.toastXOffset() : 0;
    }

    @Override
    public boolean specialLossFocus() {
        // Another UI-section method answered by the feature delegate rather than channelUI.
        return featureSupport != null ? featureSupport.specialLossFocus() : false;
    }

    /***==============================================通道UI样式相关===========================================*/


    /***==============================================通道独有能力===========================================*/

    @Override
    public boolean changeMvPlayerDecodeMode() {
        // Channel-only abilities: each method goes to the feature delegate. This one falls back to
        // true when no delegate is set.
        return featureSupport != null ? featureSupport.changeMvPlayerDecodeMode() : true;
    }

    @Override
    public boolean customNetAvailable() {
        return featureSupport != null ? featureSupport.customNetAvailable() : false;
    }

    @Override
    public boolean enableCustomNetAvailable() {
        return featureSupport != null ? featureSupport.enableCustomNetAvailable() : false;
    }

    @Override
    @NonNull
    public String getRecordNoString() {
        // The fallback is a fixed record-number string that is always non-null, which matches the
        // annotation when no delegate is set.
        return featureSupport != null ? featureSupport.getRecordNoString() : "粤ICP备09017694号-33A";
    }

    @Override
    public boolean isMediaSessionOnlySendUrl() {
        return featureSupport != null ? featureSupport.isMediaSessionOnlySendUrl() : false;
    }

    @Override
    public boolean isKtvLyricMode() {
        return featureSupport != null ? featureSupport.isKtvLyricMode() : false;
    }

    @Override
    public String convertToHttpUrlAndAddPortIfNeed(String url) {
        // Without proxy use, the URL is returned exactly as given, including null or empty values.
        if (!useProxy()) {
            return url;
        }
        if (!TextUtils.isEmpty(url)) {
            String lowerCase = url.toLowerCase();
            // The https test must come first because every https string also starts with http. The
            // lowercase copy is used only for these tests, so mixed-case schemes are still
            // matched.
            if (lowerCase.startsWith("https")) {
                try {
                    // The parse happens before any change. If it throws, the original URL is
                    // returned unchanged.
                    URL newURL = new URL(url);
                    // Keeps everything after the scheme. For an https URL, the protocol length is
                    // 5, so the result is "http" followed by "://" and the rest of the original
                    // text.
                    url = "http" + url.substring(newURL.getProtocol().length());
                    String host = newURL.getHost();
                    // A negative port means none was written. The default port 443 is then
                    // appended to the first occurrence of the host, quoted so that dots and
                    // replacement characters are taken literally. An explicit port such as 8443 is
                    // kept, and only the scheme changes.
                    if (newURL.getPort() < 0) {
                        // Because the scheme is now http while the port is 443, the request still
                        // reaches the TLS port, for example through the proxy built by
                        // getOkHttpProxy.
                        url = url.replaceFirst(Pattern.quote(host), Matcher.quoteReplacement(host + ":443"));
                    }
                } catch (MalformedURLException e) {
                    e.printStackTrace();
                }
            } else if (lowerCase.startsWith("http")) {
                try {
                    URL newURL = new URL(url);
                    String host = newURL.getHost();
                    // Plain http URLs keep their scheme and only gain ":80" when no port is
                    // written. String.replace changes every occurrence of the host text, not just
                    // the first.
                    if (newURL.getPort() < 0) {
                        url = url.replace(host, host + ":80");
                    }
                } catch (MalformedURLException e) {
                    e.printStackTrace();
                }
            }
        }
        return url;
    }


    /**
     * Falls back to true when no feature delegate is set.
     */
    @Override
    @NonNull
    public boolean enableRecordNoClick() {
        //icp备案号是否可点
        return featureSupport != null ? featureSupport.enableRecordNoClick() : true;
    }

    @Override
    public Proxy getOkHttpProxy() {
        // Defaults to a direct connection; only when useProxy is true is an HTTP proxy built.
        Proxy proxy = Proxy.NO_PROXY;
        if (useProxy()) {
            // The host and port come from the layout config singleton, not from the feature
            // delegate's getProxyHost and getProxyPort. The InetSocketAddress constructor throws
            // IllegalArgumentException for a null host or a port outside 0 to 65535.
            String host = LayoutConfig.getInstance().getProxyHost();
            int port = LayoutConfig.getInstance().getProxyPort();
            // The host and port are logged only in debug builds of the logger.
            if (KGLog.DEBUG) KGLog.d(TAG, "proxyHost = " + host + ", proxyPort =" + port);
            proxy = new Proxy(Proxy.Type.HTTP, new InetSocketAddress(host, port));
        }
        return proxy;
    }

    @Override
    public boolean isHighQualityImage() {
        return featureSupport != null ? featureSupport.isHighQualityImage() : true;
    }

    @Override
    public void customUpdatePlayState(@NonNull Context context, boolean isPlaying) {
        if (featureSupport != null) {
            featureSupport.customUpdatePlayState(context, isPlaying);
        }
    }

    @Override
    public boolean customSessionActionCallback(@NonNull String action, @NonNull Bundle bundle) {
        return featureSupport != null ? featureSupport.customSessionActionCallback(action, bundle) : false;
    }

    @Override
    public boolean customSessionCallback(@NonNull String command, @NonNull Bundle extras, @NonNull ResultReceiver cb) {
        return featureSupport != null ? featureSupport.customSessionCallback(command, extras, cb) : false;
    }

    @Override
    public boolean sendPauseToAudioFocusHandler() {
        return featureSupport != null ? featureSupport.sendPauseToAudioFocusHandler() : false;
    }

    @Override
    public void channelCustomCommand(@NonNull String action) {
        if (featureSupport != null) {
            featureSupport.channelCustomCommand(action);
        }
    }

    @Override
    @NonNull
    public AbstractCarStateHelper getCarStateHelper() {
        // Never null: without a feature delegate, the shared car-state helper singleton is used.
        return featureSupport != null ? featureSupport.getCarStateHelper() : CarStateHelper.getInstance();
    }

    @Override
    public void backToSystemHomeAction(@NonNull Activity activity) {
        if (featureSupport != null) {
            featureSupport.backToSystemHomeAction(activity);
        }
    }

    @Override
    public void doAccountPermissionCheck() {
        if (featureSupport != null) {
            featureSupport.doAccountPermissionCheck();
        }
    }

    @Override
    @NonNull
    public String doTokenAndUidDecrypt(@Nullable final String inString) {
        // Without a feature delegate, the input string is returned untouched.
        return featureSupport != null ? featureSupport.doTokenAndUidDecrypt(inString) : inString;
    }

    @Override
    public void initCommandCallback(@NonNull Context context) {
        if (featureSupport != null) {
            featureSupport.initCommandCallback(context);
        }
    }

    @Override
    public boolean isDisableHomeRadioScene() {
        return featureSupport != null ? featureSupport.isDisableHomeRadioScene() : false;
    }

    @Override
    public void notifyPlayQueue() {
        if (featureSupport != null) {
            featureSupport.notifyPlayQueue();
        }
    }

    @Override
    public void onServiceTaskRemoved() {
        if (featureSupport != null) {
            featureSupport.onServiceTaskRemoved();
        }
    }

    @Override
    public int getProxyPort() {
        // The delegate's proxy values are exposed here, and the fallbacks are port 0 and an empty
        // host. getOkHttpProxy does not read them.
        return featureSupport != null ? featureSupport.getProxyPort() : 0;
    }

    @Override
    @NonNull
    public String getProxyHost() {
        return featureSupport != null ? featureSupport.getProxyHost() : "";
    }

    /**
     * Any RemoteException thrown by the delegate propagates to the caller; without a delegate
     * nothing happens.
     */
    @Override
    public void release(@NonNull Context context) throws RemoteException {
        if (featureSupport != null) {
            featureSupport.release(context);
        }
    }

    @Override
    public void customCheckUpdate() {
        if (featureSupport != null) {
            featureSupport.customCheckUpdate();
        }
    }

    @Override
    public boolean updateLastPlayStateBuffering() {
        return featureSupport != null ? featureSupport.updateLastPlayStateBuffering() : false;
    }

    @Override
    public boolean isBootNotAutoStartApp() {
        return featureSupport != null ? featureSupport.isBootNotAutoStartApp() : false;
    }

    @Override
    public void registerAppBroadCastReceiver(Context context) {
        if (featureSupport != null) {
            featureSupport.registerAppBroadCastReceiver(context);
        }
    }

    @Override
    public void removeAppBroadCastReceiver(Context context) {
        if (featureSupport != null) {
            featureSupport.removeAppBroadCastReceiver(context);
        }
    }

    /**
     * Falls back to false, the same as every other MediaBrowser and session option in this
     * section.
     */
    @Override
    public boolean isSupportShowItemByMediaBrowser() {
        return featureSupport != null ? featureSupport.isSupportShowItemByMediaBrowser() : false;
    }

    @Override
    public boolean isSupportDriveMode() {
        //开启驾驶模式
        return featureSupport != null ? featureSupport.isSupportDriveMode() : false;
    }

    @Override
    @NonNull
    public String getDriveModeTextTips() {
        // Without a feature delegate, a fixed built-in drive-mode tip text is returned.
        return featureSupport != null ? featureSupport.getDriveModeTextTips() : "当前正处于驾驶状态，为了您的行驶安全。\n该内容暂不可用，请在停车状态下查看。";
    }

    @Override
    @NonNull
    public String getCarVin() {
        return featureSupport != null ? featureSupport.getCarVin() : "";
    }

    @Override
    @NonNull
    public String getAutoCopyrightForbiddenTips(Context context) {
        return featureSupport != null ? featureSupport.getAutoCopyrightForbiddenTips(context) : "";
    }

    @Override
    @NonNull
    public String getCopyrightForbiddenTips(Context context) {
        return featureSupport != null ? featureSupport.getCopyrightForbiddenTips(context) : "";
    }

    @Override
    public boolean isMediaSessionKeepActive() {
        return featureSupport != null ? featureSupport.isMediaSessionKeepActive() : false;
    }

    @Override
    public boolean stopRadioSceneOnBackground() {
        return featureSupport != null ? featureSupport.stopRadioSceneOnBackground() : false;
    }

    @Override
    public boolean forceOpenLog() {
        return featureSupport != null ? featureSupport.forceOpenLog() : false;
    }

    @Override
    public void updateDisplayId(@NonNull String from) {
        if (featureSupport != null) {
            featureSupport.updateDisplayId(from);
        }
    }

    @Override
    public boolean isPlayFromIdByIndex() {
        return featureSupport != null ? featureSupport.isPlayFromIdByIndex() : false;
    }

    @Override
    public void unregisterListener() {
        // Key-event group: these three calls go to the keyEventChange delegate and do nothing
        // without one.
        if (keyEventChange != null) {
            keyEventChange.unregisterListener();
        }
    }

    @Override
    public void initKeyEventListener() {
        if (keyEventChange != null) {
            keyEventChange.initKeyEventListener();
        }
    }

    @Override
    public void transformEvent() {
        if (keyEventChange != null) {
            keyEventChange.transformEvent();
        }
    }

    @Override
    public boolean useSelfDriveMode() {
        return featureSupport != null ? featureSupport.useSelfDriveMode() : false;
    }

    @Override
    public boolean isNeedAutoSdkLyric() {
        return featureSupport != null ? featureSupport.isNeedAutoSdkLyric() : false;
    }

    @Override
    public boolean needRecreateWhenConfigChange() {
        return featureSupport != null ? featureSupport.needRecreateWhenConfigChange() : false;
    }

    @Override
    public void registerHardKey(@NonNull Context context) {
        // Logs at info level on every call, with the delegate's null state, through the platform
        // logger regardless of the debug flag.
        Log.i("ChannelTools", "registerHardKey,featureSupport is null?" + (featureSupport == null));
        if (featureSupport != null) {
            featureSupport.registerHardKey(context);
        }
    }

    @Override
    public void unRegisterHardKey() {
        if (featureSupport != null) {
            featureSupport.unRegisterHardKey();
        }
    }

    @Override
    public boolean supportKugouSelfUpdate() {
        // Falls back to true, so self-update stays enabled unless a feature delegate turns it off.
        return featureSupport != null ? featureSupport.supportKugouSelfUpdate() : true;
    }

    @Override
    public boolean processFocusChangeInMediaSession() {
        return featureSupport != null ? featureSupport.processFocusChangeInMediaSession() : false;
    }

    @Override
    public boolean isOpenSVWTraffic() {
        // Returns false directly without consulting any delegate, so only a subclass override can
        // change it.
        return false;
    }
    /***==============================================通道独有能力===========================================*/
}
