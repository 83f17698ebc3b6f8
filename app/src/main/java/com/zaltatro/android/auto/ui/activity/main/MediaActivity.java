/*
 * Hosts the main in-car media screen: it ties the bottom play-control bar to UltimateSongPlayer
 * and turns broadcasts, EventBus events, voice skills and device-connect callbacks into player and
 * UI actions, including the queue of pop-up dialogs. onCreate sets the window padding, the
 * channel-specific hooks and the receivers, then initAfterCreate builds the view model and starts
 * loading favourites. The SDK-dependent setup in initSdkOnce runs at most once, either right then
 * or when the SDK init-done broadcast arrives. paddingTop is shared by changeFullScreen and both
 * inset handlers, and setActivityPadding applies it; tryListening and seekProgress gate the
 * try-listen payment flow. A static weak reference exposes the live instance to static helpers,
 * and onDestroy unregisters the receivers, listeners and skills that onCreate set up.
 */
package com.zaltatro.android.auto.ui.activity.main;

import android.app.Activity;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.pm.ActivityInfo;
import android.content.res.Configuration;
import android.graphics.Rect;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Looper;
import android.os.SystemClock;
import android.text.TextUtils;
import android.util.Log;
import android.view.Display;
import android.view.KeyEvent;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.view.WindowMetrics;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.core.graphics.Insets;
import androidx.core.view.ViewCompat;
import androidx.core.view.WindowInsetsCompat;
import androidx.fragment.app.Fragment;
import androidx.lifecycle.ViewModelProvider;

import com.google.gson.reflect.TypeToken;
import com.zaltatro.AppPrefs;
import com.zaltatro.android.app.LoginNavigator;
import com.zaltatro.android.appwidget.SongPlayerManager;
import com.zaltatro.android.auto.ScreenDensityHelper;
import com.zaltatro.android.auto.channel.geely.GeelyClient;
import com.zaltatro.android.auto.channel.hongqi.workstate.HongqiWorkStateHelper;
import com.zaltatro.android.auto.channel.hongqi.workstate.WorkStateListener;
import com.zaltatro.android.auto.channel.nio.NioChannelManager;
import com.zaltatro.android.auto.channel.nio.NioMediaCenterClient;
import com.zaltatro.android.auto.channel.strategy.ChannelTools;
import com.zaltatro.android.auto.db.KugouAutoDatabase;
import com.zaltatro.android.auto.events.EffectChangedEvent;
import com.zaltatro.android.auto.events.ForeGroundEvent;
import com.zaltatro.android.auto.events.MediaActivityOnCreatedEvent;
import com.zaltatro.android.auto.manager.LeftBottomDialogManager;
import com.zaltatro.android.auto.network.CarApi;
import com.zaltatro.android.auto.network.entity.ActivityPopDialogEntity;
import com.zaltatro.android.auto.network.entity.BaseActivityAndNoticePopDialogEntity;
import com.zaltatro.android.auto.network.entity.CarFreeDialogEntity;
import com.zaltatro.android.auto.network.entity.CrowdsPopDialogEntity;
import com.zaltatro.android.auto.network.entity.InvitePopDialogEntity;
import com.zaltatro.android.auto.network.entity.NoticePopDialogEntity;
import com.zaltatro.android.auto.network.entity.QueryLimitFreeActivityBean;
import com.zaltatro.android.auto.network.entity.ReceiveLimitFreeActivityBean;
import com.zaltatro.android.auto.network.entity.ScenePopDialogEntity;
import com.zaltatro.android.auto.network.entity.VipsPopDialogEntity;
import com.zaltatro.android.auto.statistics.AutoTraceUtils;
import com.zaltatro.android.auto.statistics.SearchStatistics;
import com.zaltatro.android.auto.statistics.apm.ApmStatistics;
import com.zaltatro.android.auto.statistics.paymodel.PayStatistics;
import com.zaltatro.android.auto.subscriber.AutoPlaySubscriber;
import com.zaltatro.android.auto.thirdparty.ThirdLoginManager;
import com.zaltatro.android.auto.ui.MediaActAgent;
import com.zaltatro.android.auto.ui.MediaActivityEventHandler;
import com.zaltatro.android.auto.ui.activity.TransitionActivity;
import com.zaltatro.android.auto.ui.dialog.AbsDriveDialogFragment;
import com.zaltatro.android.auto.ui.dialog.PlayPrivilege;
import com.zaltatro.android.auto.ui.dialog.audioquality.AudioQualityDialog;
import com.zaltatro.android.auto.ui.dialog.devqueue.DevQueueDialog;
import com.zaltatro.android.auto.ui.dialog.playlist.PlayListDialog;
import com.zaltatro.android.auto.ui.dialog.uservip.ActivityPopDialog;
import com.zaltatro.android.auto.ui.dialog.uservip.CarFreeRepoKt;
import com.zaltatro.android.auto.ui.dialog.uservip.CarFreeVipDialog;
import com.zaltatro.android.auto.ui.dialog.uservip.CrowdsActivityDialog;
import com.zaltatro.android.auto.ui.dialog.uservip.CrowdsNewIotDialog;
import com.zaltatro.android.auto.ui.dialog.uservip.CrowdsVipUpgradeDialog;
import com.zaltatro.android.auto.ui.dialog.uservip.InvitePeopleShowQRDialog;
import com.zaltatro.android.auto.ui.dialog.uservip.InviteVipPopDialog;
import com.zaltatro.android.auto.ui.dialog.uservip.SuVipGetIotDialog;
import com.zaltatro.android.auto.ui.dialog.uservip.VipDialogConstants;
import com.zaltatro.android.auto.ui.dialog.uservip.VipExpireDialog;
import com.zaltatro.android.auto.ui.fragment.ktv.Ktv2Fragment;
import com.zaltatro.android.auto.ui.fragment.main.MainFragment;
import com.zaltatro.android.auto.ui.fragment.main.PlaybackResourceController;
import com.zaltatro.android.auto.ui.fragment.mv.MvFragment;
import com.zaltatro.android.auto.ui.fragment.newrec.SongCountManager;
import com.zaltatro.android.auto.ui.fragment.player.PlayerEffectHelper;
import com.zaltatro.android.auto.ui.fragment.player.PlayerFragment;
import com.zaltatro.android.auto.ui.fragment.radioscene.VipFreeLimitDialog;
import com.zaltatro.android.auto.ui.fragment.search.SearchFragment;
import com.zaltatro.android.auto.ui.fragment.vipereffect.CarEffectManager;
import com.zaltatro.android.auto.ui.fragment.vipereffect.EqSettingFragment;
import com.zaltatro.android.auto.ui.overlay.OverlayGuideForFirstUse;
import com.zaltatro.android.auto.utils.AudioQualityUtil;
import com.zaltatro.android.auto.utils.GuessLikeUtil;
import com.zaltatro.android.auto.utils.LimitFreeManager;
import com.zaltatro.android.auto.utils.PlayTimeUtil;
import com.zaltatro.android.auto.utils.ResumeTracker;
import com.zaltatro.android.auto.utils.VipDialogLauncher;
import com.zaltatro.android.auto.viewmodel.RequestStatus;
import com.zaltatro.android.automotive.CarStateManager;
import com.zaltatro.android.common.GsonHelper;
import com.zaltatro.android.common.PlayerManager;
import com.zaltatro.android.common.SyncManager;
import com.zaltatro.android.common.delegate.DelegateFragment;
import com.zaltatro.android.common.utils.AudioQualityConfig;
import com.zaltatro.android.common.utils.RecentSongRepository;
import com.zaltatro.android.ui.UiManager;
import com.zaltatro.auto.proxy.AutoSdkAIDLRemoteService;
import com.zaltatro.auto.proxy.gac.MediaTransformUtil;
import com.zaltatro.common.app.KGCommonApplication;
import com.zaltatro.common.app.boot.AppBootTimer;
import com.zaltatro.common.app.boot.BootManager;
import com.zaltatro.common.app.boot.BootTimerRegistry;
import com.zaltatro.common.base.vipvoice.VipVoiceManager;
import com.zaltatro.common.broadcast.BroadcastUtil;
import com.zaltatro.common.config.CommonConfigKeys;
import com.zaltatro.common.config.KGConfigManager;
import com.zaltatro.common.config.KGConfigUpdater;
import com.zaltatro.common.config.UpdateConfigEvent;
import com.zaltatro.common.devkit.config.ChannelEnum;
import com.zaltatro.common.devkit.config.ChannelUtil;
import com.zaltatro.common.dialog.DialogRefreshEvent;
import com.zaltatro.common.dialog.PopDialogEvent;
import com.zaltatro.common.dialog.PopDialogManager;
import com.zaltatro.common.dialog8.BaseDialog;
import com.zaltatro.common.privacy.PrivacyInfoManager;
import com.zaltatro.common.setting.AppSettingPrefs;
import com.zaltatro.common.toast.ToastUtil;
import com.zaltatro.common.update.UpdateChecker;
import com.zaltatro.common.update.UpdateDialogEntity;
import com.zaltatro.common.config.ConfigManager;
import com.zaltatro.common.utils.DateUtils;
import com.zaltatro.common.utils.FragmentVisibility;
import com.zaltatro.common.utils.KGLog;
import com.zaltatro.common.utils.LifecycleTracker;
import com.zaltatro.common.utils.LongAudioConverter;
import com.zaltatro.common.utils.MainThreadHandler;
import com.zaltatro.common.utils.StatusBarHelper;
import com.zaltatro.common.utils.StringUtils;
import com.zaltatro.common.utils.SystemUtil;
import com.zaltatro.common.utils.SystemUtils;
import com.zaltatro.common.utils.TraceManager;
import com.zaltatro.common.utils.VipContactManager;
import com.zaltatro.common.utils.blankj.StatusBarUtils;
import com.zaltatro.common.utils.xscreen.XScreenUtils;
import com.zaltatro.common.widget.HomeBottomLayout;
import com.zaltatro.framework.scan.ScanManager;
import com.zaltatro.playerHD.R;
import com.zaltatro.skincore.SkinManager;
import com.zaltatro.ultimatetv.IUltimateDeviceConnectManager;
import com.zaltatro.ultimatetv.UltimateDeviceConnectManager;
import com.zaltatro.ultimatetv.UltimateSongPlayer;
import com.zaltatro.ultimatetv.UltimateTv;
import com.zaltatro.ultimatetv.api.model.Response;
import com.zaltatro.ultimatetv.data.HistoryAppDatabase;
import com.zaltatro.ultimatetv.data.entity.RecentSong;
import com.zaltatro.ultimatetv.data.entity.RecentSongLocal;
import com.zaltatro.ultimatetv.deviceconnect.entity.DeviceAuth;
import com.zaltatro.ultimatetv.entity.FavPlaylistVersion;
import com.zaltatro.ultimatetv.entity.ProgramVersion;
import com.zaltatro.ultimatetv.entity.SongInfo;
import com.zaltatro.ultimatetv.framework.entity.KGMusic;
import com.zaltatro.ultimatetv.framework.thread.KGThreadPool;
import com.zaltatro.ultimatetv.util.RxUtil;
import com.tencent.mmkv.MMKV;

import de.greenrobot.event.EventBus;

import io.reactivex.Observable;
import io.reactivex.ObservableSource;
import io.reactivex.Observer;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.disposables.Disposable;
import io.reactivex.schedulers.Schedulers;

import java.lang.ref.WeakReference;
import java.lang.reflect.Method;
import java.util.LinkedList;
import java.util.List;
import java.util.Locale;
import java.util.UUID;

import org.json.JSONObject;

import event.ChannelEvent;
import display.DisplayHelper;
import app.autoplay.dialog.AutoPlayGuideDialog;
import config.LayoutConfig;
import app.evmedor.PlaySourceTracker;
import popdialog.PopDialogEntry;
import app.functions.ResponseConsumer;

/**
 * Besides being the activity, it implements MainLayoutHost, so fragments can read the content
 * view, the bottom bar and the current top padding through these overrides instead of touching
 * fields.
 */
public class MediaActivity extends FrameworkActivity implements MainLayoutHost {
    public static final String TAG = "MediaActivity";

    /**
     * Host part of the deep link that handleDeepLink accepts, together with the scheme "cma", to
     * open the player page.
     */
    public static final String CONTENT_PLAYER_HOST = "com.zaltatro.android.auto.contentplayer";

    /**
     * Replaced in every onCreate, so after a recreate it points at the newest instance; being
     * weak, it does not keep a destroyed activity in memory, and getInstance then returns null.
     */
    public static WeakReference<MediaActivity> instanceRef;

    /**
     * Static and rebuilt in each onCreate, so it uses the fragment manager of the current
     * activity.
     */
    private static AutoPlayGuideDialog helper;

    /**
     * Same object as LayoutConfig.getInstance(); it is kept in a field so the key handlers can
     * forward every key down and key up to the channel code without another lookup.
     */
    private ChannelTools channelTools;
    /**
     * Created lazily by renderDevQueueDialog, and only while a user is logged in; stays null
     * otherwise.
     */
    private DevQueueDialog devQueueDialog;
    /**
     * Set to null in onDestroy after its background thread quits, which is why every later use
     * first checks for null.
     */
    private MediaActAgent mediaActAgent;
    /**
     * Created in initAfterCreate; receiver branches that run earlier or later check it for null
     * before use.
     */
    private MainViewModel viewModel;
    private HomeBottomLayout homeBottomLayout;
    private PrivacyInfoManager privacyManager;
    /**
     * Created on the first play-list click and reused afterwards, so it stays bound to the
     * fragment that was current on that first click.
     */
    private PlayListDialog playListDialog;
    /**
     * Taken from the launch intent's "isWidget" extra, default false, and only passed on to the
     * start traces.
     */
    private boolean isWidget;

    /**
     * Started in the constructor and stopped in onBootFinished, so its cost covers the whole
     * activity start, then it is handed to BootTimerRegistry.
     */
    private AppBootTimer bootTimer = new AppBootTimer(102);
    private AppBootTimer secondBootTimer = new AppBootTimer(111573);
    private volatile int playState = -1;

    private int resumeCount = 0;
    /**
     * Wall-clock time of the last queue reload started by handleAutoPlay; another auto-play intent
     * within 1000 ms of it is ignored.
     */
    private long lastAutoPlayTime = 0L;

    private boolean firstLaunchFlag = false;
    /**
     * True while playback is stopped at a try-listen boundary; while set, the bottom bar's
     * song-info callback skips the boundary check so the payment flow is not opened twice.
     */
    private boolean tryListening;
    /**
     * Last seek value, in seconds, given to checkTryListen; a login broadcast reopens the payment
     * step when this is above 0.
     */
    private int seekProgress;
    /**
     * Guard for initSdkOnce; it is flipped to true before any of the init work runs.
     */
    private volatile boolean sdkInitDone = false;
    private AutoPlaySubscriber subscriber;
    /**
     * The six handles below come from registerAppSkill and are what removeSkillHandles passes back
     * to unregister each voice skill.
     */
    private String previousHandle;
    private String nextHandle;
    private String changeHandle;
    private String pauseHandle;
    private String stopHandle;
    private String resumeHandle;

    private UpdateChecker updateManager;

    /**
     * Last window size seen by onWindowAttributesChanged, kept to detect a real change; both start
     * at 0, so the first call with any non-zero size counts as a change.
     */
    private int windowWidth;
    private int windowHeight;

    /**
     * Wall-clock time when device-connect use started (status 1); the disconnect trace reports the
     * time since this as the session length.
     */
    private long usingStartTime = 0L;

    private WorkStateListener hongqiStateListener = null;
    /**
     * Set only when a work-state callback paused playback, so a later state 0 resumes only
     * playback that this class itself paused and not playback the user stopped.
     */
    private boolean pausedByHongqi = false;
    /**
     * Top padding of the content view in pixels: 0 when the system bars are hidden, otherwise the
     * configured padding or the measured status-bar height from the inset handlers.
     */
    private int paddingTop = 0;
    /**
     * A pop-up event held back while the first-use guide is pending in landscape; the guide's
     * finish callback shows it. A newer event overwrites an older one.
     */
    private PopDialogEvent popDialogEvent;
    /**
     * Built on the first ChannelEvent and reused for every later one.
     */
    private MediaActivityEventHandler channelEventHandler;

    /**
     * The running limit-free query; it is disposed before a new query starts, so at most one
     * query's result is handled.
     */
    private Disposable subscription;

    /**
     * Decides whether the invite branch of showPopDialog saves a usage record for the invite
     * pop-up.
     */
    private boolean isInviteDialogSuccess = false;

    /**
     * Reads the weak reference once into a local so the null check and get() work on the same
     * reference; returns null before the first onCreate or once the activity has been collected.
     */
    public static MediaActivity getInstance() {
        WeakReference<MediaActivity> ref = instanceRef;
        if (ref != null) {
            return ref.get();
        }
        return null;
    }

    /**
     * Starting the timer in the constructor makes the measured time include everything up to
     * onBootFinished, onCreate among it.
     */
    public MediaActivity() {
        bootTimer.start();
    }

    @Override
    protected void onAppStart() {
        super.onAppStart();
        AutoTraceUtils.traceAppStart(getIntent().getAction(), isWidget);
        if (AppPrefs.isDebugLogOn()) {
            int count = AppPrefs.getDebugLogCount();
            if (count > 0) {
                count--;
                AppPrefs.setDebugLogCount(count);
                if (count == 0) {
                    AppPrefs.setDebugLogOn(false);
                    UltimateTv.enableLog(false);
                    KGLog.enableFlag(2, false);
                    KGLog.enableFlag(1, false);
                    KGLog.setConsoleOpen(false);
                }
            }
        }
    }

    @Override
    protected void onFirstResume() {
        super.onFirstResume();
        KGLog.d(TAG, "onFirstResume");
        ResumeTracker.getInstance().onActivityResumed();
    }

    @Override
    protected void onDelayInit() {
        super.onDelayInit();
        privacyManager = new PrivacyInfoManager();
        privacyManager.requestPrivacyVersion();
        if (LayoutConfig.getInstance().supportKugouSelfUpdate()) {
            // The checker is built once and reused, so a second delayed init only starts another
            // check.
            if (updateManager == null) {
                updateManager = new UpdateChecker(this, null, false, true, true, false);
            }
            updateManager.startCheck(false);
        } else {
            // With self-update off no update pop-up will come, so the slot is marked shown
            // directly.
            PopDialogManager.getInstance().markShown(1);
        }
        LayoutConfig.getInstance().doAccountPermissionCheck();
        SearchStatistics.reportDeviceInfo();
        SearchStatistics.reportSettings();
        SearchStatistics.reportPermissions();
        SearchStatistics.reportLaunch(2);
        ApmStatistics.reportColdStart(isWidget);
        LayoutConfig.getInstance().channelCustomCommand("upLogin");
        LayoutConfig.getInstance().channelCustomCommand("upPlayState");
        SyncManager.getInstance().sync();
        TraceManager.getInstance().post(new AutoTraceUtils.AutoPlaySwitchTask());
        AutoTraceUtils.traceMaxChannelInfo(SystemUtil.getMaxChannelInfo(getApplicationContext()));
        LayoutConfig.getInstance().initCommandCallback(KGCommonApplication.getContext());
        // Needs login state, which is why it runs here and not in onCreate; a logged-out or
        // super-VIP user only has the stored trial end times cleared.
        queryLimitFreeActivity();
        VipVoiceManager.refresh();
    }

    @Override
    protected void onNormalResume() {
        super.onNormalResume();
        KGLog.d(TAG, "onNormalResume");
        ResumeTracker.getInstance().onActivityResumed();
    }

    @Override
    public void onBootFinished() {
        super.onBootFinished();
        // The timer is stopped before it is registered, so the registry receives a finished
        // measurement, then it is bound to this page name.
        bootTimer.stop();
        BootTimerRegistry.getInstance().register(bootTimer);
        BootTimerRegistry.getInstance().bind(getBootPageName(), false);
    }

    /**
     * Must run after viewModel is assigned in initAfterCreate; the observers are tied to this
     * activity's lifecycle, so they stop when it is destroyed.
     */
    public void bindViewModelObservers() {
        viewModel.favPlaylistVersionLiveData.observe(this, response -> onFavPlaylistVersion(response));
        viewModel.playlistEvents.observe(this, requestStatus -> onPlayListStatus(requestStatus));
        viewModel.songEvents.observe(this, requestStatus -> onFavSongStatus(requestStatus));
        viewModel.programVersionLiveData.observe(this, response -> onFavLongAudioVersion(response));
    }

    /**
     * Decides whether the system bars show and sets paddingTop to match, then applies the padding;
     * it runs before super.onCreate and again after a window size change on a specified screen.
     */
    public void changeFullScreen() {
        AppSettingPrefs appSettingPrefs = AppSettingPrefs.getInstance();
        // Whether the status bar shows depends on the channel config and the user setting
        boolean showStatusBar = LayoutConfig.getInstance().isShowStatusBar();
        // The inverted channel value is the default of the hidden setting, so with no user choice
        // the bar shows exactly when the channel config says so; a stored user choice wins over
        // the config.
        boolean showStatusSetting = !appSettingPrefs.isStatusBarHidden(!showStatusBar);
        KGLog.d(TAG, "changeFullScreen isShowStatusBar=" + LayoutConfig.getInstance().isShowStatusBar() +
                ", showStatusSetting=" + showStatusSetting + ", isInMultiWindowMode=" + SystemUtils.isInMultiWindowMode(this));
        KGLog.d(TAG, "Build.MODEL = " + Build.MODEL);
        // On a specified screen the bar may stay visible only when the split-screen manager
        // reports full screen or the channel forces it; otherwise it is hidden even if the user
        // enabled it.
        if (LayoutConfig.getInstance().isSpecifiedScreen()) {
            boolean isFullScreen = isSplitFullScreen();
            KGLog.d(TAG, "isFullScreen = " + isFullScreen);
            showStatusSetting = showStatusSetting && (isFullScreen || LayoutConfig.getInstance().specifiedScreenForceShowStateBar());
        }

        // In multi-window mode the bars are always shown with the configured padding, because the
        // bars cannot be hidden from inside a split window.
        if (!showStatusSetting && !SystemUtils.isInMultiWindowMode(this)) {
            StatusBarHelper.hideSystemBars(this);
            paddingTop = 0;
        } else {
            StatusBarHelper.showSystemBars(this);
            paddingTop = LayoutConfig.getInstance().getSpecifiedPaddingTop();
        }

        KGLog.d(TAG, "final activityPadding = " + paddingTop);
        // Left, right and bottom come from the config; only the top uses the paddingTop just
        // computed.
        setActivityPadding();
    }

    /**
     * Registers six voice commands with the car client, each bound to one skill method, and keeps
     * the returned handles for removeSkillHandles. The cached playing state is cleared first; any
     * failure is caught and printed so onCreate goes on without the skills.
     */
    public void registerVoiceSkills() {
        try {
            if (KGCommonApplication.carClientReady) {
                clearPlayingState();
                previousHandle = KGCommonApplication.carClient.registerAppSkill("globalctrl", "previous", (requestId, paramString, flag) -> skillPrevious(requestId, paramString, flag));
                nextHandle = KGCommonApplication.carClient.registerAppSkill("globalctrl", "next", (requestId, paramString, flag) -> skipNext(requestId, paramString, flag));
                changeHandle = KGCommonApplication.carClient.registerAppSkill("globalctrl", "change", (requestId, paramString, flag) -> skillChange(requestId, paramString, flag));
                pauseHandle = KGCommonApplication.carClient.registerAppSkill("globalctrl", "pause", (requestId, paramString, flag) -> skillPause(requestId, paramString, flag));
                stopHandle = KGCommonApplication.carClient.registerAppSkill("globalctrl", "stop", (requestId, paramString, flag) -> skillStop(requestId, paramString, flag));
                resumeHandle = KGCommonApplication.carClient.registerAppSkill("globalctrl", "resume", (requestId, paramString, flag) -> skillResume(requestId, paramString, flag));
            }
        } catch (Throwable e) {
            e.printStackTrace();
        }
    }

    /**
     * The "file" data scheme is needed because storage broadcasts carry a file: URI, and a filter
     * without a scheme would match none of them; the receiver is removed again in onDestroy.
     */
    public void registerMediaReceivers() {
        IntentFilter intentFilter = new IntentFilter();
        intentFilter.addAction(Intent.ACTION_MEDIA_EJECT);
        intentFilter.addAction(Intent.ACTION_MEDIA_BAD_REMOVAL);
        intentFilter.addAction(Intent.ACTION_MEDIA_MOUNTED);
        intentFilter.addDataScheme("file");
        BroadcastUtil.registerSysReceiver(sdCardReceiver, intentFilter);
    }

    /**
     * Clears state code 2 on the car client, the code the front-state methods do not use; the
     * channel and readiness checks make this a no-op everywhere else.
     */
    public void clearPlayingState() {
        try {
            if (KGCommonApplication.carClientReady && ChannelEnum.changanS311MCA.isHit()) {
                KGCommonApplication.carClient.clearState(2L);
                Log.i(TAG, "update state, clearPlayingState ");
            }
        } catch (Throwable e) {
            e.printStackTrace();
        }
    }

    /**
     * Clears state code 1, the same code uploadChanganFrontState uploads, so the two calls undo
     * each other when the app goes back to the foreground.
     */
    public void clearFrontState() {
        try {
            if (KGCommonApplication.carClientReady && ChannelEnum.changanS311MCA.isHit()) {
                KGCommonApplication.carClient.clearState(1L);
                Log.i(TAG, "update state, clearFrontState ");
            }
        } catch (Throwable e) {
            e.printStackTrace();
        }
    }

    /**
     * Both song arguments may be null and are passed to the bar as they are; without a bar in the
     * layout the call does nothing.
     */
    public void updateBottomLayout(boolean init, @Nullable KGMusic kgMusic, @Nullable SongInfo songInfo) {
        if (homeBottomLayout == null) {
            return;
        }
        homeBottomLayout.bindSong(kgMusic, songInfo);
    }

    /**
     * Unlike the clear and upload helpers this call is not wrapped in try/catch, so a failure in
     * resetState reaches the caller.
     */
    public void resetChanganState() {
        if (KGCommonApplication.carClientReady && ChannelEnum.changanS311MCA.isHit()) {
            KGCommonApplication.carClient.resetState();
            Log.i(TAG, "update state, resetState ");
        }
    }

    /**
     * Posting to the content view delays the read until the view is attached and the root insets
     * exist; read directly in onCreate they could still be missing.
     */
    public void postApplyInsets() {
        View contentView = findViewById(android.R.id.content);
        contentView.post(() -> this.applyWindowInsets(contentView));
    }

    /**
     * Only paddingTop changes between calls; the other three sides always come from the channel's
     * specified values.
     */
    public void setActivityPadding() {
        Log.d("topPadding", "setActivityPadding, activityPadding=" + paddingTop);
        getContentView().setPadding(LayoutConfig.getInstance().getSpecifiedPaddingLeft(), paddingTop, LayoutConfig.getInstance().getSpecifiedPaddingRight(), LayoutConfig.getInstance().getSpecifiedPaddingBottom());
    }

    /**
     * Each non-empty handle is unregistered; the fields are reset to null afterwards even if an
     * unregister threw, so a second call does nothing.
     */
    public void removeSkillHandles() {
        try {
            if (!TextUtils.isEmpty(previousHandle)) {
                KGCommonApplication.carClient.unregisterSkill(previousHandle);
            }
            if (!TextUtils.isEmpty(nextHandle)) {
                KGCommonApplication.carClient.unregisterSkill(nextHandle);
            }
            if (!TextUtils.isEmpty(changeHandle)) {
                KGCommonApplication.carClient.unregisterSkill(changeHandle);
            }
            if (!TextUtils.isEmpty(pauseHandle)) {
                KGCommonApplication.carClient.unregisterSkill(pauseHandle);
            }
            if (!TextUtils.isEmpty(stopHandle)) {
                KGCommonApplication.carClient.unregisterSkill(stopHandle);
            }
            if (!TextUtils.isEmpty(resumeHandle)) {
                KGCommonApplication.carClient.unregisterSkill(resumeHandle);
            }
        } catch (Throwable e) {
            e.printStackTrace();
        }
        previousHandle = null;
        nextHandle = null;
        changeHandle = null;
        pauseHandle = null;
        stopHandle = null;
        resumeHandle = null;
    }

    /**
     * Calls isFullScreen on the split-screen system service through reflection. The result is true
     * only when the returned object's text is exactly "true"; a null result, a missing class or
     * method, or any other exception gives false.
     */
    public boolean isSplitFullScreen() {
        try {
            Class cls = Class.forName("android.app.SplitScreenManager");
            Method isFullScreen = cls.getDeclaredMethod("isFullScreen");
            Object splitScreenManager = getSystemService("split_screen_manager");

            Object b = isFullScreen.invoke(splitScreenManager);
            if (b != null) {
                if ("true".equals(b.toString())) {
                    return true;
                } else {
                    return false;
                }
            } else {
                return false;
            }
        } catch (Exception e) {
            KGLog.d(TAG, "isFullScreen e:" + e.getMessage());
            e.printStackTrace();
        }
        return false;
    }

    /**
     * Colour 0 makes the status bar fully transparent; dark icons are used in day mode and light
     * icons at night, and the navigation bar is made transparent only where the channel asks for
     * it.
     */
    public void applyStatusBarStyle() {
        StatusBarUtils.setStatusBarColor(this, 0);
        StatusBarUtils.setLightStatusBar(this, !SkinManager.getInstance().isNightMode());
        if (LayoutConfig.getInstance().isTransparentNavBar()) {
            StatusBarUtils.setTransparentNavBar(this.getWindow());
        }
    }

    /**
     * Uploads state code 1 when the app leaves the foreground; any failure is only printed.
     */
    public void uploadChanganFrontState() {
        try {
            if (KGCommonApplication.carClientReady && ChannelEnum.changanS311MCA.isHit()) {
                KGCommonApplication.carClient.uploadState(1L);
                Log.i(TAG, "update state, uploadFrontState ");
            }
        } catch (Throwable e) {
            e.printStackTrace();
        }
    }

    @Override
    public View getMainContentView() {
        // Same view as getContainerView; both hand out the activity's content view.
        return getContentView();
    }

    /** The KTV page draws under the status bar itself, so the content loses its padding. */
    @Override
    public void onKtvVisible() {
        removeActivityPadding();
    }

    /** The status bar height last read from the window insets. */
    @Override
    public int getStatusBarHeight() {
        return AppPrefs.getSystemBarTop();
    }

    /** The top padding the content gets while the status bar shows. */
    @Override
    public int getTopInset() {
        return paddingTop;
    }

    @Override
    public void removeActivityPadding() {
        Log.d("topPadding", "removeActivityPadding");
        getContentView().setPadding(LayoutConfig.getInstance().getSpecifiedPaddingLeft(), 0, LayoutConfig.getInstance().getSpecifiedPaddingRight(), 0);
    }

    @Override
    public void onBackPressed() {
        // The current fragment gets the back press first and the activity finishes or pops only
        // when the fragment returns false.
        if (getCurrentFragment().onBackPressed()) {
            return;
        }
        super.onBackPressed();
    }

    @Override
    public void onConfigurationChanged(@NonNull Configuration newConfig) {
        super.onConfigurationChanged(newConfig);
        ScreenDensityHelper.fixActivityDensity(this);
        KGLog.d(TAG, "onConfigurationChanged");
        updateDisplayId("onConfigurationChanged");
        if (LayoutConfig.getInstance().needRecreateWhenConfigChange()) {
            recreate();
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        isWidget = getIntent().getBooleanExtra("isWidget", false);
        channelTools = LayoutConfig.getInstance();
        // Set before any posted task or static helper can call getInstance during creation.
        instanceRef = new WeakReference<>(this);
        changeFullScreen();
        // Window features have to be requested before any content is added, so this stays ahead of
        // super.onCreate.
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        if (ChannelEnum.fengtian203151.isHit()) {
            View decorView = getWindow().getDecorView();
            // A fixed system UI flag set on the decor view for this one channel.
            int uiOptions = 0x00000040;
            decorView.setSystemUiVisibility(uiOptions);
        } else if (ChannelEnum.nio203213.isHit()) {
            NioMediaCenterClient.forbidSystemSwipeDown(this);
        }

        super.onCreate(savedInstanceState);

        if (ChannelUtil.isQingChengChannel()) {
            this.setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE);
        }
        ThirdLoginManager.getInstance().register();
        ThirdLoginManager.sendAliveBroadcast();
        ThirdLoginManager.getInstance().checkFlags(this);
        mediaActAgent = new MediaActAgent(this);
        LeftBottomDialogManager.getInstance().register2();
        registerMediaReceivers();
        // Builds the tabs, runs the SDK-dependent setup if the SDK is ready, registers the
        // playback receiver and loads favourites.
        initAfterCreate(savedInstanceState);
        // Repeated after initAfterCreate so the density also holds for the views it created.
        ScreenDensityHelper.fixActivityDensity(this);
        KGConfigUpdater.getInstance().executeSafe();
        mediaActAgent.requestSync();
        initHomeBottomLayout();
        initCommandHelper();
        // The first-use guide starts one second later so the tab it points at already has its
        // measured bounds.
        getContentView().postDelayed(this::showFullScreenGuide, 1000L);
        updateDisplayId("onCreate");
        // Asking for insets triggers the listener path, and postApplyInsets reads the root insets
        // once after attach; the padding is set by whichever finds a different height.
        getContentView().requestApplyInsets();
        postApplyInsets();
        try {
            // Drive-mode binding can fail on a system without the car service; the throwable is
            // only printed so onCreate goes on.
            if (LayoutConfig.getInstance().isSupportDriveMode()) {
                CarStateManager.getInstance().bind();
            }
        } catch (Throwable e) {
            e.printStackTrace();
        }
        initHongqiWorkState();
        LayoutConfig.getInstance().initVoiceControl(this, 1);
        LayoutConfig.getInstance().initKeyEventListener();
        LayoutConfig.getInstance().hideAllWindowInset(this);
        // The guard prevents a second registration on the same instance, which EventBus would
        // reject.
        if (!EventBus.getDefault().isRegistered(this)) EventBus.getDefault().register(this);
        UltimateDeviceConnectManager.getInstance().addConnectStateListener(deviceConnectListener);

        if (ChannelEnum.audi.isHit()) {
            // Posted so the root view has been laid out; a root height of exactly 816 px switches
            // the shared dialog base to its tall-screen layout.
            getContentView().post(new Runnable() {
                @Override
                public void run() {
                    boolean isTallScreen = getContentView().getRootView().getHeight() == 816;
                    BaseDialog.getInstance().setTallScreen(isTallScreen);
                }
            });
        }
        // WindowMetrics exists only from API 30; on older systems only the window attribute size
        // below is logged.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.R) {
            WindowMetrics currentWindowMetrics = getWindowManager().getCurrentWindowMetrics();
            KGLog.d(TAG, "fixApplicationAndActivityDensity windowMetrics width=" + currentWindowMetrics.getBounds().width()
                    + ",height=" + currentWindowMetrics.getBounds().height());
        }
        KGLog.d(TAG, "fixApplicationAndActivityDensity windowMetrics width=" + getWindow().getAttributes().width + ",height="
                + getWindow().getAttributes().height);
        if (ChannelEnum.changanS311MCA.isHit()) {
            registerVoiceSkills();
        }
        UiManager.getInstance().attach(this);
        SyncManager.getInstance().sync();
        if (LayoutConfig.getInstance().isUiModeWithSystemChannel()) {
            LayoutConfig.getInstance().addDayNightModeListener(this);
        }
        LayoutConfig.getInstance().registerAppBroadCastReceiver(this);
        NioChannelManager.getInstance().init();
        NioChannelManager.getInstance().updateMediaInfo();
        // Created once per activity instance and released in onDestroy.
        if (subscriber == null) {
            subscriber = new AutoPlaySubscriber();
        }
        // Sent after every listener and receiver above is in place.
        EventBus.getDefault().post(new MediaActivityOnCreatedEvent());
    }

    /**
     * Only the two work-state channels get this; the listener lambda is created once, and init
     * receives the lifecycle so the helper follows this activity.
     */
    private void initHongqiWorkState() {
        if (ChannelUtil.isHongqiChannel() || ChannelUtil.isHongqi801Channel()) {
            HongqiWorkStateHelper.Companion companion = HongqiWorkStateHelper.Companion;
            companion.getInstance().init(KGCommonApplication.getContext(), this.getLifecycle());
            if (hongqiStateListener == null) {
                hongqiStateListener = this::onHongqiWorkState;
            }
            companion.getInstance().addListener(hongqiStateListener);
        }
    }

    @Override
    protected void onDestroy() {
        KGLog.d(TAG, "MediaActivity--onDestroy");
        super.onDestroy();
        if (ChannelEnum.changanS311MCA.isHit()) {
            removeSkillHandles();
        }
        if (LayoutConfig.getInstance().isUiModeWithSystemChannel()) {
            LayoutConfig.getInstance().removeDayNightModeListener(this);
        }
        LayoutConfig.getInstance().removeAppBroadCastReceiver(this);
        // Mirrors the setAlive(true) at the start of initAfterCreate.
        LifecycleTracker.setAlive(false);
        BroadcastUtil.unregisterReceiver(playbackReceiver);
        BroadcastUtil.unregisterSysReceiver(sdCardReceiver);
        ConfigManager.clear();
        if (privacyManager != null) {
            privacyManager.dispose();
        }
        UpdateChecker.release();
        if (mediaActAgent != null) {
            // The agent's background thread is stopped before the reference is dropped, so later
            // callbacks see null and skip agent work.
            mediaActAgent.quitBackgroundThread();
            mediaActAgent = null;
        }
        if (subscriber != null) {
            subscriber.release();
        }
        LeftBottomDialogManager.getInstance().unregister2();
        SkinManager.getInstance().release();
        PopDialogManager.getInstance().clear();
        EventBus.getDefault().unregister(this);
        SongCountManager.getInstance().scheduleRelease();
        if (homeBottomLayout != null) {
            homeBottomLayout.release();
        }
        UltimateDeviceConnectManager.getInstance().removeConnectStateListener(deviceConnectListener);

        try {
            if (LayoutConfig.getInstance().isSupportDriveMode()) {
                CarStateManager.getInstance().unbind();
                CarStateManager.getInstance().release();
            }
        } catch (Throwable e) {
            e.printStackTrace();
        }

        AudioQualityUtil.unregisterQualityReceiver();
        LayoutConfig.getInstance().unregisterListener();
        NioChannelManager.getInstance().release();
        // Play-source state is saved before the activity goes away so it can be read on the next
        // start.
        PlaySourceTracker.saveAll();
        PlayerEffectHelper.INSTANCE.releaseEffects();
    }

    /**
     * EventBus delivers this on the posting thread; refreshEffectState moves the bar update to the
     * main thread itself when needed.
     */
    public void onEvent(EffectChangedEvent event) {
        refreshEffectState();
    }

    /**
     * The event is shown at once unless the device is in landscape and the first-use guide has not
     * finished; then it waits in popDialogEvent for the guide's onFinish.
     */
    public void onEventMainThread(PopDialogEvent event) {
        if (AppPrefs.isFirstUseGuideDone() || !SystemUtil.isLandScape(KGCommonApplication.getContext())) {
            showPopDialog(event);
        } else {
            // Shown once the first-use guide finishes
            popDialogEvent = event;
        }
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        channelTools.onKeyDown(keyCode);
        if (KGLog.DEBUG) {
            KGLog.d(TAG, "onKeyDown keyCode:" + keyCode);
        }

        if (ChannelUtil.isOldDevelopX8664() && Ktv2Fragment.get() != null) {
            // Only on that one device type is the KTV page given the raw key, and only when a KTV
            // fragment exists.
            Ktv2Fragment.get().onKeyDown(keyCode, event);
        }

        if (keyCode == KeyEvent.KEYCODE_VOLUME_UP) {
            syncSystemVolume();
        } else if (keyCode == KeyEvent.KEYCODE_VOLUME_DOWN) {
            syncSystemVolume();
        } else if (keyCode == KeyEvent.KEYCODE_BACK) {
            if (getCurrentFragment().onBackPressed()) {
                return true;
            }
        }
        return super.onKeyDown(keyCode, event);
    }

    @Override
    public boolean onKeyUp(int keyCode, KeyEvent event) {
        channelTools.onKeyUp(keyCode);
        // Only forwards the key to the channel tools; the default handling still runs.
        return super.onKeyUp(keyCode, event);
    }

    @Override
    protected void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        handleAutoPlay(intent, false);
        handleDeepLink(intent);
    }

    @Override
    protected void onPause() {
        super.onPause();
        LifecycleTracker.setForeground(false);
        AutoSdkAIDLRemoteService.setMediaActivityResume(false);
    }

    @Override
    protected void onResume() {
        super.onResume();
        if (PlayTimeUtil.getStartTime() == 0L) {
            PlayTimeUtil.setStartTime(SystemClock.elapsedRealtime());
        }
        LifecycleTracker.setForeground(true);
        AutoSdkAIDLRemoteService.setMediaActivityResume(true);
        ScreenDensityHelper.fixActivityDensity(this);
        // The config handler ignores its argument, so passing null just reapplies the current
        // config on every resume.
        onEvent((UpdateConfigEvent) null);
        updateDisplayId("onResume");
        applyStatusBarStyle();
        if (LayoutConfig.getInstance().isCustomCheckUpdate()) {
            // The channel's own update check is delayed 2000 ms so it does not run during the
            // resume itself.
            MainThreadHandler.getHandler().postDelayed(new Runnable() {
                @Override
                public void run() {
                    LayoutConfig.getInstance().customCheckUpdate();
                }
            }, 2 * 1000);
        }
        SyncManager.getInstance().sync();
        LayoutConfig.getInstance().doAccountPermissionCheck();
        KGLog.printVersionAndChannel();
    }

    @Override
    public void onWindowAttributesChanged(WindowManager.LayoutParams params) {
        if (windowWidth != params.width || windowHeight != params.height) {
            KGLog.d("DWM", "onWindowAttributesChanged LayoutParams width:" + params.width + ",height:" + params.height);
            KGLog.d("DWM", "onWindowAttributesChanged current Width:" + windowWidth + ",height:" + windowHeight);
            windowWidth = params.width;
            windowHeight = params.height;
            FragmentVisibility.fullWindow = (windowWidth == WindowManager.LayoutParams.MATCH_PARENT && windowHeight == WindowManager.LayoutParams.MATCH_PARENT);
            FragmentVisibility.width = windowWidth;
            FragmentVisibility.height = windowHeight;
            if (LayoutConfig.getInstance().isSpecifiedScreen() && getWindow() != null && getWindow().getWindowManager() != null) {
                changeFullScreen();
                // Marks the current fragment visible again after the size change so it refreshes
                // for the new bounds.
                getCurrentFragment().setUserVisibleHint(true);
                MainThreadHandler.getHandler().postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        // By the time this delayed task runs the activity may have been destroyed;
                        // it uses getInstance rather than this.
                        ScreenDensityHelper.fixActivityDensity(MediaActivity.getInstance());
                        EventBus.getDefault().post(new DialogRefreshEvent());
                        if (getCurrentFragment() instanceof MvFragment) {
                            MvFragment mvFragment = (MvFragment) getCurrentFragment();
                            mvFragment.adjustSurfaceSize();
                        }
                        if (getCurrentFragment() instanceof SearchFragment) {
                            SearchFragment searchFragment = (SearchFragment) getCurrentFragment();
                            searchFragment.refreshHistory();
                        }
                        if (getCurrentFragment() instanceof PlayerFragment) {
                            PlayerFragment fragment = (PlayerFragment) getCurrentFragment();
                            fragment.enterFullScreenLayout(true);
                        }
                    }
                }, 1000);
            }
        }
        super.onWindowAttributesChanged(params);
    }

    @Override
    public void onWindowFocusChanged(boolean hasFocus) {
        // Refreshes the display id and redraws the content each time the window gains or loses
        // focus.
        KGLog.d("onWindowFocusChanged", "======>");
        LayoutConfig.getInstance().updateDisplayId("onWindowFocusChanged");
        getContentView().invalidate();
    }

    @Override
    public void setTheme(int resid) {
        int themeId = LayoutConfig.getInstance().showAllTransparent() ?
                R.style.Kugou_Theme_KGActivityPreviewTransparent : resid;
        super.setTheme(themeId);
    }

    public DevQueueDialog getDevQueueDialog() {
        return devQueueDialog;
    }

    /**
     * Applies the remote config to cloud recent songs. When the config allows cloud records, the
     * user's upload and show choices decide; when it does not, both are forced off and recent
     * songs stay local only. The argument is never read, which lets onResume pass null.
     */
    public void onEvent(UpdateConfigEvent event) {
        KGLog.i("SONGLISTUTIL RECENT", "config update");
        if (KGConfigManager.getInstance().getConfigAsBoolean(CommonConfigKeys.recent_to_cloud_visible)) {
            KGLog.i("SONGLISTUTIL RECENT", "config show recent");
            if (AppPrefs.isUploadRecentOn()) {
                AppPrefs.setUploadRecentOn(true);
                UltimateTv.getInstance().setIsUploadToCloud(true);
            } else {
                KGLog.i("SONGLISTUTIL RECENT", "user set up to cloud false");
            }
            // With the config on but the user's show option off, only local recent songs are
            // listed, even though uploading may still run.
            if (AppPrefs.isShowCloudRecentOn()) {
                AppPrefs.setShowCloudRecentOn(true);
                UltimateTv.getInstance().setIsOnlyLocalRecent(false);
            } else {
                KGLog.i("SONGLISTUTIL RECENT", "user set show cloud records false");
                UltimateTv.getInstance().setIsOnlyLocalRecent(true);
            }
        } else {
            KGLog.i("SONGLISTUTIL RECENT", "config close cloud records");
            AppPrefs.setShowCloudRecentOn(false);
            AppPrefs.setUploadRecentOn(false);
            UltimateTv.getInstance().setIsOnlyLocalRecent(true);
            UltimateTv.getInstance().setIsUploadToCloud(false);
        }
        // Unless the user set it themselves, auto download follows the remote switch, which
        // defaults to 1 (on) when the key is missing.
        if (!AppPrefs.isAutoDownloadSetByUser()) {
            if (KGConfigManager.getInstance().getConfigAsInt(CommonConfigKeys.listen_switchparam_auto_download_apk, 1) == 1) {
                AppSettingPrefs.getInstance().setAutoDownloadApk(true);
            } else {
                AppSettingPrefs.getInstance().setAutoDownloadApk(false);
            }
        }
        // Migration and the refresh broadcast run after every config event; the migration returns
        // at once once it has completed.
        migrateRecentSongs();
        sendUpdateRecentSongs();
    }

    /**
     * On the voice-skill channel, leaving the foreground uploads the front state and coming back
     * clears it and, if nothing is playing, resets the client state. On the two other listed
     * channels, leaving the foreground requests audio focus.
     */
    public void onEventMainThread(ForeGroundEvent foreGroundEvent) {
        Log.i(TAG, "onEventMainThread-->foreGroundEvent :" + foreGroundEvent.isForeGround);
        boolean foreGround = foreGroundEvent.isForeGround;
        if (ChannelEnum.changanS311MCA.isHit()) {
            if (!foreGround) {
                uploadChanganFrontState();
            } else {
                clearFrontState();
                if (!UltimateSongPlayer.getInstance().isPlaying()) {
                    resetChanganState();
                }
            }
        } else if (ChannelEnum.changanC211.isHit() || ChannelEnum.huayang.isHit()) {
            if (!foreGround) {
                PlayerManager.getInstance().requestAudioFocus(true, "长安c211-回到前台");
            }
        }
    }

    /**
     * The handler is built on the first channel event and reused afterwards.
     */
    public void onEvent(ChannelEvent channelEvent) {
        if (channelEventHandler == null) {
            channelEventHandler = new MediaActivityEventHandler(this);
        }
        channelEventHandler.onChannelEvent(channelEvent);
    }

    /**
     * If the player is not waiting for the SDK, the SDK-dependent setup runs now; otherwise it
     * runs when the init-done broadcast arrives.
     */
    private void initBottomLayoutIfNeeded() {
        if (!PlayerManager.getInstance().isWaitingForSdk()) {
            initSdkOnce();
        }
    }

    private void initCommandHelper() {
        // Rebuilt in every onCreate so the static helper holds the current activity's fragment
        // manager.
        helper = new AutoPlayGuideDialog(getSupportFragmentManager());
    }

    /**
     * Synchronized because several lifecycle and focus callbacks call it. For the four listed
     * channels it reads the display id through reflection on Context.getDisplay, using 0 when that
     * fails or returns null, and stores it in the client only when it differs; every channel then
     * forwards to LayoutConfig.
     */
    private synchronized void updateDisplayId(String method) {
        if (ChannelEnum.geely202831.isHit()
                || ChannelEnum.geely202989.isHit()
                || ChannelEnum.geely203063.isHit()
                || ChannelEnum.geely203075.isHit()) {
            int realDisplayId = 0;
            try {
                Method getDisplayMethod = Context.class.getDeclaredMethod("getDisplay");
                getDisplayMethod.setAccessible(true);
                Display display = (Display) getDisplayMethod.invoke(this);
                if (display != null) {
                    realDisplayId = display.getDisplayId();
                }
            } catch (Exception ex) {
                Log.e(TAG, " reflect getDisplay fun exception:" + ex);
                ex.printStackTrace();
            }
            int lastDisplayId = GeelyClient.getManager().getDisplayId();
            Log.d(TAG, method + "() updateDisplayId displayId=" + realDisplayId + ",lastDisplayId=" + lastDisplayId);
            if (lastDisplayId != realDisplayId) {
                GeelyClient.getManager().setDisplayId(realDisplayId);
            }
        }
        LayoutConfig.getInstance().updateDisplayId(method);
    }

    /**
     * Runs at most once per activity instance: it announces SDK readiness, runs auto-play as a
     * first launch, lets the agent do the old-version login, user change and contact config, and
     * sets up effects and the quality receiver.
     */
    private void initSdkOnce() {
        if (sdkInitDone) {
            return;
        }
        // The flag is set before the work so a second caller during this run returns at the check
        // above.
        sdkInitDone = true;
        BroadcastUtil.sendBroadcast(new Intent("action_ultimate_sdk_init_success"));
        handleAutoPlay(getIntent(), true);
        if (mediaActAgent != null) {
            mediaActAgent.oldVersionAutoLogin(getActivity());
            mediaActAgent.changeUserPid(getActivity());
            mediaActAgent.getVipContactConfig();
        }
        PlayerEffectHelper.INSTANCE.initPlayerEffect();
        AudioQualityUtil.registerQualityReceiver();
    }

    /**
     * Looks up the bottom bar in the content view; if the layout has none, all bar setup is
     * skipped, but the effect state is still refreshed because updatePlayBarContent checks for a
     * missing bar.
     */
    private void initHomeBottomLayout() {
        homeBottomLayout = getContentView().getHomeBottomLayout();
        if (homeBottomLayout != null) {
            // The bar starts from the player's current song, cover and play state, so it is
            // correct even when playback was already running before the activity existed.
            KGMusic curPlaySong = UltimateSongPlayer.getInstance().getCurPlaySong();
            updatePlayBarCover(curPlaySong);
            updateBottomSong(curPlaySong, UltimateSongPlayer.getInstance().getSongInfo());
            renderDevQueueDialog();
            homeBottomLayout.setControlState(UltimateSongPlayer.getInstance().isPlaying());
            homeBottomLayout.setHomeBottomLayoutCallback(new HomeBottomLayout.Callback() {
                @Override
                public void onPlayClick() {
                    // With an empty queue, a tap starts guess-like songs instead of a play or
                    // pause.
                    if (UltimateSongPlayer.getInstance().getQueueSize() == 0) {
                        KGLog.d(TAG, "onPlayBtnClicked playGuessYouLike");
                        GuessLikeUtil.playGuessLike(MainFragment.getInstance(), "播放球/队列无歌曲");
                    } else {
                        if (UltimateSongPlayer.getInstance().isPlaying()) {
                            UltimateSongPlayer.getInstance().pause();
                        } else {
                            // Only a focus result of 1 starts playback; 0 shows the focus-failure
                            // toast, and any other value does nothing.
                            int flag = PlayerManager.getInstance().requestAudioFocus(true, "onPlayBtnClicked");
                            if (1 == flag) {
                                UltimateSongPlayer.getInstance().play();
                            } else if (flag == 0) {
                                ToastUtil.makeText(KGCommonApplication.getContext(), -1, getString(R.string.request_audio_focus_fail), 0).show();
                            }
                        }
                    }
                }

                @Override
                public void onNextClick() {
                    // An empty queue starts guess-like songs; otherwise next runs only with focus,
                    // and any result other than 1 shows the toast.
                    if (UltimateSongPlayer.getInstance().getQueueSize() == 0) {
                        KGLog.d(TAG, "onNextBtnClicked playGuessYouLike");
                        GuessLikeUtil.playGuessLike(MainFragment.getInstance(), "播放球/队列无歌曲");
                    } else {
                        int flag = PlayerManager.getInstance().requestAudioFocus(true, "onNextBtnClicked");
                        if (1 == flag) {
                            UltimateSongPlayer.getInstance().next();
                        } else {
                            ToastUtil.makeText(KGCommonApplication.getContext(), -1, getString(R.string.request_audio_focus_fail), 0).show();
                        }
                    }
                }

                // Logged-out users go to login instead; otherwise the pay source and entrance are
                // recorded before the VIP page opens, in its car or super variant.
                public void onVipClick(boolean isShowCar) {
                    if (!UltimateTv.getInstance().isLogin()) {
                        LoginNavigator.openLogin(getActivity());
                        return;
                    }
                    PayStatistics.getInstance().setSource(PlaySourceTracker.getPlayFromPath()).setPayFrom("2009").setEntrance("3008");
                    VipDialogLauncher.showVipPage(getActivity(), getActivity().getSupportFragmentManager(), isShowCar ? VipDialogConstants.VipTipType.TYPE_CAR_VIP : VipDialogConstants.VipTipType.TYPE_SUPER_VIP, Boolean.TRUE, null, null);
                }

                @Override
                public void onPrevClick() {
                    // Same rules as next: empty queue starts guess-like, otherwise focus result 1
                    // moves to the previous song and any other result shows the toast.
                    if (UltimateSongPlayer.getInstance().getQueueSize() == 0) {
                        KGLog.d(TAG, "onNextBtnClicked playGuessYouLike");
                        GuessLikeUtil.playGuessLike(MainFragment.getInstance(), "播放球/队列无歌曲");
                    } else {
                        int flag = PlayerManager.getInstance().requestAudioFocus(true, "onNextBtnClicked");
                        if (1 == flag) {
                            UltimateSongPlayer.getInstance().previous();
                        } else {
                            ToastUtil.makeText(KGCommonApplication.getContext(), -1, getString(R.string.request_audio_focus_fail), 0).show();
                        }
                    }
                }

                @Override
                public void onPlayListClick() {
                    // Acts as a toggle: an open list is dismissed, a closed one is shown. Whether
                    // it is open is read from the fragment manager by its tag, not from a field.
                    if (isPlayListDialogShowing()) {
                        if (playListDialog != null) {
                            playListDialog.dismissAllowingStateLoss();
                        }
                    } else {
                        if (playListDialog == null) {
                            // The dialog is built for the fragment current at the first tap and
                            // then reused as it is.
                            playListDialog = new PlayListDialog((DelegateFragment) getCurrentFragment());
                            playListDialog.setStyle(0, R.style.QueueDialogTheme);
                        }

                        if (!isPlayListDialogShowing()) {
                            // The listener switches the bar's play-list icon on while the dialog
                            // is open and off again when it closes.
                            playListDialog.setShowListener(new AbsDriveDialogFragment.ShowListener() {
                                @Override
                                public void onShow() {
                                    getContentView().getHomeBottomLayout().getPlayControlView().updatePlayListIcon(true);
                                }

                                @Override
                                public void onDismiss() {
                                    getContentView().getHomeBottomLayout().getPlayControlView().updatePlayListIcon(false);
                                }
                            });
                            playListDialog.show(getSupportFragmentManager(), "PlayListDialog");
                            AutoTraceUtils.tracePlayListOpen("播控栏", false);
                        }
                    }

                }

                // Checks run in order and each ends with a toast: no network, multi-track without
                // a quality, then a song with no supported quality list. Only a song with at least
                // one supported quality opens the dialog.
                public void onQualityClick() {
                    AutoTraceUtils.traceClick("切换音质", "");
                    if (!SystemUtil.isNetworkConected(KGCommonApplication.getContext())) {
                        ToastUtil.makeTextRes(KGCommonApplication.getContext(), -1, R.string.comm_no_network, 0).show();
                        return;
                    }
                    if (isMultiTrackNoQuality()) {
                        showToast("多音轨模式生效中，暂不支持切换音质");
                        return;
                    }
                    SongInfo songInfo = UltimateSongPlayer.getInstance().getSongInfo();
                    if (songInfo == null || songInfo.getSupportQualityInfoList() == null || songInfo.getSupportQualityInfoList().isEmpty()) {
                        showToast("无法切换音质");
                        return;
                    } else {
                        // Built with the current top padding and the bar and content heights so
                        // the dialog can place itself above the bar.
                        AudioQualityDialog audioQualityDialog = new AudioQualityDialog(getActivityPadding());
                        audioQualityDialog.setHomeBottomLayout(true, homeBottomLayout.getHeight(), DisplayHelper.INSTANCE.getContentHeight());
                        audioQualityDialog.setupQualityList(UltimateSongPlayer.getInstance().getSongInfo(), UltimateSongPlayer.getInstance().getCurrentPlayQuality());
                        audioQualityDialog.setStyle(0, R.style.NewUiDialogTheme);
                        audioQualityDialog.show(getSupportFragmentManager(), "AutoRichanAudioQuality");
                        audioQualityDialog.setShowListener(new AbsDriveDialogFragment.ShowListener() {
                            @Override
                            public void onShow() {
                            }

                            @Override
                            public void onDismiss() {
                            }
                        });
                    }

                }

                @Override
                public void onSongInfoChanged(int seekValue, @Nullable SongInfo songInfo) {
                    if (!tryListening) {
                        checkTryListen(seekValue, UltimateSongPlayer.getInstance().getSongInfo());
                    }
                }

                // Opening the effect settings is refused with a toast while a device is connected,
                // while AI magic or accompany mode is on, or while a surround quality plays;
                // otherwise the source is recorded and the effect settings page opens.
                public void onEffectClick() {
                    AutoTraceUtils.traceClick("点击音效", "");
                    if (UltimateDeviceConnectManager.getInstance().isUsing()) {
                        showToast("该功能暂未支持");
                        return;
                    }
                    if (AudioQualityConfig.getInstance().isAiMagicPlaying()) {
                        showToast("AI魔法不支持切换蝰蛇音效");
                        return;
                    }
                    if (AudioQualityConfig.getInstance().isAccompanyMode()) {
                        showToast("伴唱模式不支持切换蝰蛇音效");
                        return;
                    }
                    if (AudioQualityUtil.isSurroundQuality(UltimateSongPlayer.getInstance().getCurrentPlayQuality())) {
                        showToast(StringUtils.getQualityName(UltimateSongPlayer.getInstance().getCurrentPlayQuality()) + "暂不支持蝰蛇音效");
                        return;
                    }
                    PayStatistics.getInstance().setSource("播控栏/音效开关");
                    getCurrentFragment().startFragment(EqSettingFragment.class, null);
                    AutoTraceUtils.traceEffectEntry("/播控栏", AppPrefs.isMultiTrackOpen());
                }

                public void onIdle() {

                }

                @Override
                public void onItemClick() {
                    openPlayerFragment();
                }

                @Override
                public void onPlayStateChanged(boolean play) {
                    setPlayingState(play);
                }

                @Override
                public void onLikeClick() {
                    // The layout traces the click and toggles the favourite itself.
                }

                @Override
                public void onListEmpty() {
                    GuessLikeUtil.playGuessLike(MainFragment.getInstance(), "播放球/队列无歌曲");
                }

                @Override
                public void onPageReset() {
                    homeBottomLayout.refreshPlayInfo("onPageReset");
                }

                @Override
                public void onLoginClick() {
                    VipDialogLauncher.showLoginDialog(getActivity().getSupportFragmentManager(), "/播控栏/登录");
                }
            });
        }
        refreshEffectState();
    }

    /**
     * Sets the bar's effect label. A surround quality without AI magic, or active multi-track,
     * shows the plain label "音效" in non-setting mode. Otherwise the current effect name is shown
     * and setting mode is on only when that name is not the plain label and the effect is switched
     * on.
     */
    private void refreshEffectState() {
        boolean isMagicQuality = AudioQualityUtil.isSurroundQuality(UltimateSongPlayer.getInstance().getCurrentPlayQuality());
        boolean isAiMagic = AudioQualityConfig.getInstance().isAiMagicOn();
        if ((!isAiMagic && isMagicQuality) || isMultiTrackQualityActive()) {
            updatePlayBarContent("音效", false);
        } else {
            String effectName = CarEffectManager.getInstance().getCurrentEffectName();
            boolean canSetEffect = (!"音效".equals(effectName) && CarEffectManager.getInstance().getSoundEffectOpen());
            updatePlayBarContent(effectName, canSetEffect);
        }
    }

    /**
     * True when multi-track is enabled and switched on and a quality is set (not -1);
     * isMultiTrackNoQuality covers the same case with quality -1, so the two never both hold.
     */
    private boolean isMultiTrackQualityActive() {
        return UltimateSongPlayer.getInstance().isMultiTrackEnable() && AppPrefs.isMultiTrackOpen() &&
                UltimateSongPlayer.getInstance().getCurrentPlayQuality() != -1;
    }

    private boolean isMultiTrackNoQuality() {
        return UltimateSongPlayer.getInstance().isMultiTrackEnable() && AppPrefs.isMultiTrackOpen() &&
                UltimateSongPlayer.getInstance().getCurrentPlayQuality() == -1;
    }

    /**
     * The playback receiver calls refreshEffectState, possibly off the main thread, so the bar is
     * touched directly only on the main looper and otherwise through runOnUiThread.
     */
    private void updatePlayBarContent(String content, boolean isSettingMode) {
        if (Looper.myLooper() == Looper.getMainLooper()) {
            if (homeBottomLayout != null) {
                homeBottomLayout.showTip(content, isSettingMode);
            }

        } else {
            runOnUiThread(() -> updateBottomContent(content, isSettingMode));
        }
    }

    private void updateBottomContent(String content, boolean isSettingMode) {
        if (homeBottomLayout != null) {
            homeBottomLayout.showTip(content, isSettingMode);
        }
    }

    private boolean isPlayListDialogShowing() {
        // Checking by tag also finds a dialog the fragment manager restored, which the
        // playListDialog field would not know about.
        Fragment playListDialogFragment = getSupportFragmentManager().findFragmentByTag("PlayListDialog");
        return playListDialogFragment != null && playListDialogFragment.isAdded();
    }

    /**
     * Stops playback outside the try-listen window. Positions are in ms, seekValue in seconds:
     * with begin 30000 and end 60000 the window is 30 to 60 s, so seeking to 75 or to 10 stops and
     * pauses playback. An end of 0 means no upper limit. Magic mode skips the check entirely.
     */
    private void checkTryListen(int seekValue, @Nullable SongInfo songInfo) {
        seekProgress = seekValue;
        KGLog.d("DWM", "checkForTryListen seekValue:" + seekValue + ",songInfo:" + songInfo);
        if (NioChannelManager.getInstance().isMagicModeActive() || AudioQualityConfig.getInstance().isMagicMode()) {
            KGLog.d("DWM", "current is magic mode;return");
            return;
        }
        if (songInfo != null && songInfo.isTryListen()) {
            int tryBeginSec = songInfo.getTryBeginPos() / 1000;
            int tryEndSec = songInfo.getTryEndPos() / 1000;
            if (tryBeginSec > seekValue || (tryEndSec > 0 && tryEndSec < seekValue)) {
                // The player-wide flag and the local flag are both set so other code and the bar
                // callback both know the boundary was hit.
                PlayerManager.getInstance().tryListenFlag = true;
                tryListening = true;
                if (UltimateSongPlayer.getInstance().isPlaying()) {
                    UltimateSongPlayer.getInstance().pause();
                }
                // Logged-in users go straight to payment; logged-out users see the login dialog,
                // and dismissing it while still logged out skips to the next song.
                if (UltimateTv.getInstance().isLogin()) {
                    startTryListenPayment();
                } else {
                    VipDialogLauncher.showAutoLoginDialog(getActivity().getSupportFragmentManager(), this::onTryListenAutoNext, PlaySourceTracker.getPlayFromPath() + "/试听");
                }
            }

        }
    }

    /**
     * Only a URI with scheme "cma" and the content-player host opens the player page, with empty
     * arguments; any other or missing URI is ignored.
     */
    private void handleDeepLink(Intent intent) {
        Uri uri = intent.getData();
        if (uri != null && "cma".equals(uri.getScheme()) && CONTENT_PLAYER_HOST.equals(uri.getHost())) {
            Bundle data = new Bundle();
            getCurrentFragment().startFragment(PlayerFragment.class, data);
        }
    }

    /**
     * If the user already has VIP rights for the song, playback restarts from 0 and the block is
     * lifted. Otherwise the super-VIP dialog or the try-listen tip is shown, and each skips to the
     * next song through its callback.
     */
    private void startTryListenPayment() {
        if (UltimateTv.getInstance().isVipForSong()) {
            UltimateSongPlayer.getInstance().seekTo(0);
            UltimateSongPlayer.getInstance().play();
            tryListening = false;
        } else {
            PayStatistics.getInstance().setPayFrom("200402");
            if (PlayerManager.getInstance().isCurrentSongSuVip()) {
                VipDialogLauncher.showLongAudioVipDialog(KGCommonApplication.getContext(), MainFragment.getInstance().getFragmentManager(), "suvip", true, this::onSuVipAutoNext, null);
            } else {
                VipDialogLauncher.showVipTip(KGCommonApplication.getContext(), MainFragment.getInstance().getFragmentManager(), VipDialogConstants.VipTipType.TYPE_TRY, this::onTryAutoNext);
            }
        }
    }

    /**
     * Runs when the login dialog is dismissed; the song is skipped only if the user is still
     * logged out, so a completed login leaves playback to the login broadcast.
     */
    private void onTryListenAutoNext(View view) {
        if (!UltimateTv.getInstance().isLogin()) {
            tryListening = false;
            UltimateSongPlayer.getInstance().autoNext();
        }
    }

    /**
     * Both payment callbacks move on to the next song and lift the try-listen block.
     */
    private void onSuVipAutoNext(View view) {
        UltimateSongPlayer.getInstance().autoNext();
        tryListening = false;
    }

    private void onTryAutoNext(View view) {
        UltimateSongPlayer.getInstance().autoNext();
        tryListening = false;
    }

    /**
     * Acts only on an intent with AUTO_PLAY true while nothing plays. Without a resumed queue it
     * flags and broadcasts a reload; with one it plays after 800 ms. The debounce uses only reload
     * times: a reload at t=10000 ms makes another intent at 10600 ms return early.
     */
    private void handleAutoPlay(Intent intent, boolean isFirstLaunch) {
        KGLog.d("handleAutoPlay", "handleAutoPlay firstCreate: " + isFirstLaunch);
        boolean startAppAutoPlayExtra = intent.getBooleanExtra("AUTO_PLAY", false);
        boolean fromSdkExtra = intent.getBooleanExtra("FROM_SDK", false);
        KGLog.d("handleAutoPlay", "handleAutoPlay startAppAutoPlayExtra: " + startAppAutoPlayExtra + "   ,fromSdkExtra =  " + fromSdkExtra + " ,isPlaying = " + UltimateSongPlayer.getInstance().isPlaying() + "  SongPlayerHelper.getInstance().isResumedPlay() = " + PlayerManager.getInstance().isResumedPlay());
        if (startAppAutoPlayExtra) {
            if ((!UltimateSongPlayer.getInstance().isPlaying())) {
                long currentTimeMillis = System.currentTimeMillis();
                if (currentTimeMillis - lastAutoPlayTime < 1000L) {
                    return;
                }
                if (!PlayerManager.getInstance().isResumedPlay()) {
                    lastAutoPlayTime = currentTimeMillis;
                    PlayerManager.reloadQueueFlag = true;
                    BroadcastUtil.sendBroadcast(new Intent("reload_queue_is_empty"));
                } else {
                    // The 800 ms delay gives the resumed queue time to settle before focus is
                    // requested.
                    MainThreadHandler.getHandler().postDelayed(() -> requestAudioFocusAndPlay(), 800L);
                }
            }
        }
    }

    /**
     * Static, so the delayed task holds no reference to the activity. Without focus result 1
     * nothing happens; with focus, an empty queue starts guess-like songs and anything else
     * resumes playback.
     */
    private static void requestAudioFocusAndPlay() {
        int flag = PlayerManager.getInstance().requestAudioFocus(true, "auto sdk");
        KGLog.d("handleAutoPlay", "requestAudioFocus state: " + flag);
        if (1 == flag) {
            if (UltimateSongPlayer.getInstance().getQueueSize() == 0) {
                GuessLikeUtil.playGuessLike(null, "语音控制");
            } else {
                UltimateSongPlayer.getInstance().play();
            }
        }
    }

    /**
     * State 1 pauses running playback and remembers that; state 0 resumes only if this class
     * paused it; any other state is ignored.
     */
    private void onHongqiWorkState(int state) {
        if (state == 0 && pausedByHongqi && !UltimateSongPlayer.getInstance().isPlaying()) {
            UltimateSongPlayer.getInstance().play();
            pausedByHongqi = false;
        } else if (state == 1 && UltimateSongPlayer.getInstance().isPlaying()) {
            UltimateSongPlayer.getInstance().pause();
            pausedByHongqi = true;
        }
    }

    /**
     * Chooses between showing and granting. If nothing has been granted yet it grants. If value is
     * "3", collect type 1 shows the dialog directly and any other type grants. For other values
     * only collect type 2 grants; everything else shows nothing.
     */
    private void showCarFreeDialog(CarFreeDialogEntity entity) {
        KGLog.i(TAG, "showCarFreeDialog " + entity.getHasGotCount() + "," + entity.getRemainCount());
        if (entity.getHasGotCount() == 0) {
            showCarFreeGrant(entity);
        } else {
            if ("3".equals(entity.getValue())) {
                if (1 == entity.getCollectType()) {
                    CarFreeRepoKt.recordDialogShown();
                    CarFreeVipDialog dialog = new CarFreeVipDialog();
                    dialog.setEntity(entity);
                    dialog.show(getCurrentFragment().getChildFragmentManager(), "CarFreeVipDialog");
                } else {
                    showCarFreeGrant(entity);
                }
            } else if (2 == entity.getCollectType()) {
                showCarFreeGrant(entity);
            }
        }
    }

    private void showCarFreeGrant(CarFreeDialogEntity en) {
        // An entity that cannot be granted ends the flow silently.
        if (!en.getCanGrant()) {
            return;
        }
        // The dialog is shown only from the success callback; a failed grant is only logged.
        CarFreeVipDialog.Companion.grantCarFreeVip(en.getActivityId(), () -> showCarFreeVipDialog(en), () -> logGrantFailed());
    }

    private void showCarFreeVipDialog(CarFreeDialogEntity en) {
        // The entity is marked unlocked and the showing is recorded before the dialog appears, so
        // the repo already knows about it when the dialog opens.
        CarFreeRepoKt.markEntityAsUnlocked(en);
        CarFreeRepoKt.recordDialogShown();
        CarFreeVipDialog dialog = new CarFreeVipDialog();
        dialog.setEntity(en);
        dialog.show(getCurrentFragment().getChildFragmentManager(), "CarFreeVipDialog");
    }

    /**
     * Dispatches one queued pop-up by the type of its data and records usage in the preferences. A
     * null event or entry refreshes the limit-free state instead; an entry with show false does
     * nothing.
     */
    private void showPopDialog(PopDialogEvent popDialogEvent) {
        if (popDialogEvent != null && popDialogEvent.entry != null) {
            KGLog.d("PopDialog", "data =" + popDialogEvent.entry.data);
            PopDialogEntry entry = popDialogEvent.entry;
            if (entry.show) {
                Object data = entry.data;
                if (data instanceof UpdateDialogEntity) {
                    UpdateChecker.showUpdateDialog(this, (UpdateDialogEntity) data);
                } else if (data instanceof VipsPopDialogEntity) {
                    VipsPopDialogEntity vipsPopDialogEntity = (VipsPopDialogEntity) data;
                    String vipsPopDialogEntityStr;
                    // Limit type 1 keys the record by user id plus dialog type plus value, for
                    // example user "77", type 4 and value "a" give "774a"; other limit types share
                    // one key of type plus value across users.
                    if (vipsPopDialogEntity.limitType == 1) {
                        vipsPopDialogEntityStr = AppPrefs.getStringValue(String.format(Locale.getDefault(), "%s%d%s", AppPrefs.getKugouUserId(), vipsPopDialogEntity.dialogType, vipsPopDialogEntity.value));
                    } else {
                        vipsPopDialogEntityStr = AppPrefs.getVipDialogEntity(String.format(Locale.getDefault(), "%d%s", vipsPopDialogEntity.dialogType, vipsPopDialogEntity.value));
                    }
                    KGLog.d("popDialog", " vipsPopDialogEntityStr=" + vipsPopDialogEntityStr);
                    VipsPopDialogEntity localEntity = GsonHelper.fromJson(vipsPopDialogEntityStr, VipsPopDialogEntity.class);
                    if (!TextUtils.isEmpty(vipsPopDialogEntityStr) && localEntity != null) {
                        // With a stored record, usedTimes becomes stored plus one and today's date
                        // is added to the pop list of the VIP kind; without one the entity is
                        // saved with its own count.
                        vipsPopDialogEntity.usedTimes = localEntity.usedTimes + 1;
                        String kuGouUserId = UltimateTv.getInstance().getLoginUser().getUserId();
                        if (TextUtils.equals(vipsPopDialogEntity.enablePopVipType, "suvip")) {
                            AppPrefs.saveSuVipPopDate(kuGouUserId, GsonHelper.toJson(buildPopList(AppPrefs.getSuVipPopDate(kuGouUserId))));
                        } else if (TextUtils.equals(vipsPopDialogEntity.enablePopVipType, "car")) {
                            AppPrefs.saveCarVipPopDate(kuGouUserId, GsonHelper.toJson(buildPopList(AppPrefs.getCarVipPopDate(kuGouUserId))));
                        } else if (TextUtils.equals(vipsPopDialogEntity.enablePopVipType, "svip")) {
                            AppPrefs.saveSVipPopDate(kuGouUserId, GsonHelper.toJson(buildPopList(AppPrefs.getSVipPopDate(kuGouUserId))));
                        }
                    }
                    // The same key rule as the read above is used to write the record back, so the
                    // read and the write always hit the same entry.
                    if (vipsPopDialogEntity.limitType == 1) {
                        AppPrefs.putString(String.format(Locale.getDefault(), "%s%d%s", AppPrefs.getKugouUserId(), vipsPopDialogEntity.dialogType, vipsPopDialogEntity.value), GsonHelper.toJson(vipsPopDialogEntity));
                    } else {
                        AppPrefs.saveVipDialogEntity(String.format(Locale.getDefault(), "%d%s", vipsPopDialogEntity.dialogType, vipsPopDialogEntity.value), GsonHelper.toJson(vipsPopDialogEntity));
                    }
                } else if (data instanceof BaseActivityAndNoticePopDialogEntity) {
                    // Notice and activity records are stored per user when limitType is 1 and
                    // globally otherwise, mirroring the VIP branch.
                    String kuGouUserId = AppPrefs.getKugouUserId();
                    if (data instanceof NoticePopDialogEntity) {
                        NoticePopDialogEntity entity = (NoticePopDialogEntity) data;
                        ActivityPopDialog activityDialog = new ActivityPopDialog();
                        // The dialog is shown first, then the usage record is updated;
                        // setSendEventWhenDismiss makes the dialog post an event when it closes.
                        activityDialog.setEntity(entity);
                        activityDialog.setSendEventWhenDismiss(true);
                        activityDialog.setStyle(0, R.style.NewUiDialogTheme);
                        activityDialog.show(getCurrentFragment().getChildFragmentManager(), "ActivityDialog");
                        String noticePopDialogEntityStr;
                        if (entity.limitType == 1) {
                            noticePopDialogEntityStr = AppPrefs.getNoticeDialogEntityByUserId(kuGouUserId);
                        } else {
                            noticePopDialogEntityStr = AppPrefs.getNoticeDialogEntity();
                        }
                        KGLog.d("popDialog", "kuGouUserId= " + kuGouUserId + ",noticePopDialogEntityStr=" + noticePopDialogEntityStr);
                        NoticePopDialogEntity localEntity = GsonHelper.fromJson(noticePopDialogEntityStr, NoticePopDialogEntity.class);
                        if (!TextUtils.isEmpty(noticePopDialogEntityStr) && localEntity != null) {
                            // With a stored record, the count grows by one and the stored date
                            // list, plus today, replaces the incoming one.
                            entity.usedTimes = localEntity.usedTimes + 1;
                            entity.popupDateList = localEntity.popupDateList;
                            entity.popupDateList.add(DateUtils.getTodayDate());
                        }
                        if (entity.limitType == 1) {
                            AppPrefs.saveNoticeDialogEntityByUserId(kuGouUserId, GsonHelper.toJson(entity));
                        } else {
                            AppPrefs.saveNoticeDialogEntity(GsonHelper.toJson(entity));
                        }
                    } else if (data instanceof ActivityPopDialogEntity) {
                        ActivityPopDialogEntity entity = (ActivityPopDialogEntity) data;
                        ActivityPopDialog activityDialog = new ActivityPopDialog();
                        activityDialog.setEntity(entity);
                        activityDialog.setSendEventWhenDismiss(true);
                        activityDialog.setStyle(0, R.style.NewUiDialogTheme);
                        activityDialog.show(getCurrentFragment().getChildFragmentManager(), "ActivityDialog");
                        String activityPopDialogEntityStr;
                        if (entity.limitType == 1) {
                            activityPopDialogEntityStr = AppPrefs.getActivityDialogEntityByUserId(kuGouUserId);
                        } else {
                            activityPopDialogEntityStr = AppPrefs.getActivityDialogEntity();
                        }
                        KGLog.d("popDialog", "kuGouUserId= " + kuGouUserId + ",activityPopDialogEntityStr=" + activityPopDialogEntityStr);
                        ActivityPopDialogEntity localEntity = GsonHelper.fromJson(activityPopDialogEntityStr, ActivityPopDialogEntity.class);
                        if (localEntity != null) {
                            entity.usedTimes = localEntity.usedTimes + 1;
                            entity.popupDateList = localEntity.popupDateList;
                            entity.popupDateList.add(DateUtils.getTodayDate());
                        }
                        if (entity.limitType == 1) {
                            AppPrefs.saveActivityDialogEntityByUserId(kuGouUserId, GsonHelper.toJson(entity));
                        } else {
                            AppPrefs.saveActivityDialogEntity(GsonHelper.toJson(entity));
                        }
                    } else if (data instanceof InvitePopDialogEntity) {
                        InvitePopDialogEntity invitePopDialogEntity = (InvitePopDialogEntity) data;
                        isInviteDialogSuccess = false;
                        // Type 1 shows the QR dialog at once and marks success; every other type
                        // first asks the agent to give a VIP and shows its dialog from the success
                        // callback.
                        if (invitePopDialogEntity.dialogType == 1) {
                            isInviteDialogSuccess = true;
                            InvitePeopleShowQRDialog dialog = new InvitePeopleShowQRDialog();
                            dialog.setEntity(invitePopDialogEntity);
                            dialog.setSendEventWhenDismiss(true);
                            dialog.setStyle(0, R.style.NewUiDialogTheme);
                            dialog.show(getCurrentFragment().getChildFragmentManager(), "InvitePeopleShowQRDialog");
                        } else {
                            if (mediaActAgent != null) {
                                // A random 16-character partner number: the UUID's 32 hex digits
                                // without dashes, cut to the first 16.
                                String partnerNo = UUID.randomUUID().toString().replace("-", "").substring(0, 16);
                                KGLog.d(TAG, "partnerNo:" + partnerNo + ",activityId:" + invitePopDialogEntity.activityId);
                                mediaActAgent.giveCommonVip(partnerNo, invitePopDialogEntity.activityId, new MediaActAgent.ResultCallback<String>() {
                                    @Override
                                    public void onSuccess(String result) {
                                        isInviteDialogSuccess = true;
                                        InviteVipPopDialog dialog = new InviteVipPopDialog();
                                        dialog.setPopEntity(invitePopDialogEntity);
                                        dialog.setSendEventWhenDismiss(true);
                                        dialog.setStyle(0, R.style.NewUiDialogTheme);
                                        dialog.show(getCurrentFragment().getChildFragmentManager(), "InviteGiveCommonVipDialog");
                                    }

                                    @Override
                                    public void onFailure(String msg) {
                                        isInviteDialogSuccess = false;
                                    }
                                });
                            }
                        }

                        KGLog.d("popDialog_invite", "isInviteDialogSuccess " + isInviteDialogSuccess);
                        // Usage is saved only when isInviteDialogSuccess is true at this point,
                        // keyed by user, dialog type and activity id, for example "77_1_act9".
                        if (isInviteDialogSuccess) {
                            String key = String.format(Locale.getDefault(), "%s_%d_%s", kuGouUserId, invitePopDialogEntity.dialogType, invitePopDialogEntity.activityId);
                            String entityStr = AppPrefs.getInvitePeopleDialogEntity(key);
                            KGLog.d("popDialog_invite", "kuGouUserId= " + kuGouUserId + ",entityStr=" + entityStr);
                            InvitePopDialogEntity localEntity = GsonHelper.fromJson(entityStr, InvitePopDialogEntity.class);
                            if (!TextUtils.isEmpty(entityStr) && localEntity != null) {
                                invitePopDialogEntity.usedTimes = localEntity.usedTimes + 1;
                                invitePopDialogEntity.popupDateList = localEntity.popupDateList;
                                invitePopDialogEntity.popupDateList.add(DateUtils.getTodayDate());
                            }
                            AppPrefs.saveInvitePeopleDialogEntity(key, GsonHelper.toJson(invitePopDialogEntity));
                        }
                    } else if (data instanceof CrowdsPopDialogEntity) {
                        CrowdsPopDialogEntity crowdsPopDialogEntity = (CrowdsPopDialogEntity) data;
                        int dialogType = crowdsPopDialogEntity.dialogType;
                        // Types 7, 2 and 12 show the expiry dialog, 1 the IoT grant dialog, 10 the
                        // new-IoT dialog, 4, 5, 8 and 11 the upgrade dialog, and 3, 6 and 9 the
                        // activity dialog; any other type shows nothing but still gets a usage
                        // record below.
                        if (dialogType == 7 || dialogType == 2 || dialogType == 12) {
                            VipExpireDialog dialog = new VipExpireDialog();
                            dialog.setEntity(crowdsPopDialogEntity);
                            dialog.setSendEventWhenDismiss(true);
                            dialog.setStyle(0, R.style.NewUiDialogTheme);
                            dialog.show(getCurrentFragment().getChildFragmentManager(), "VipExpireDialog");
                        } else if (dialogType == 1) {
                            SuVipGetIotDialog dialog = new SuVipGetIotDialog();
                            dialog.setCrowdsEntity(crowdsPopDialogEntity);
                            dialog.setSendEventWhenDismiss(true);
                            dialog.setStyle(0, R.style.NewUiDialogTheme);
                            dialog.show(getCurrentFragment().getChildFragmentManager(), "SuVipGetIotVipDialog");
                        } else if (dialogType == 10) {
                            CrowdsNewIotDialog dialog = new CrowdsNewIotDialog();
                            dialog.setEntity(crowdsPopDialogEntity);
                            dialog.setSendEventWhenDismiss(true);
                            dialog.setStyle(0, R.style.NewUiDialogTheme);
                            dialog.show(getCurrentFragment().getChildFragmentManager(), "CrowdsNewIotUserGetIotVipDialog");
                        } else if (dialogType == 4 || dialogType == 5 || dialogType == 8 || dialogType == 11) {
                            CrowdsVipUpgradeDialog dialog = new CrowdsVipUpgradeDialog();
                            dialog.setEntity(crowdsPopDialogEntity);
                            dialog.setSendEventWhenDismiss(true);
                            dialog.setStyle(0, R.style.NewUiDialogTheme);
                            dialog.show(getCurrentFragment().getChildFragmentManager(), "CrowdsVipUpgradeDialog");
                        } else if (dialogType == 3 || dialogType == 6 || dialogType == 9) {
                            CrowdsActivityDialog dialog = new CrowdsActivityDialog();
                            dialog.setEntity(crowdsPopDialogEntity);
                            dialog.setSendEventWhenDismiss(true);
                            dialog.setStyle(0, R.style.NewUiDialogTheme);
                            dialog.show(getCurrentFragment().getChildFragmentManager(), "CrowdsActivityDialog");
                        }

                        // Keyed like the invite record: user, dialog type and activity id joined
                        // by underscores.
                        String key = String.format(Locale.getDefault(), "%s_%d_%s", kuGouUserId, crowdsPopDialogEntity.dialogType, crowdsPopDialogEntity.activityId);
                        String entityStr = AppPrefs.getVipCrowdsDialogEntity(key);
                        CrowdsPopDialogEntity localEntity = GsonHelper.fromJson(entityStr, CrowdsPopDialogEntity.class);
                        if (KGLog.DEBUG) {
                            KGLog.d("popDialog_crowds", "key=" + key + ",kuGouUserId=" + kuGouUserId + "\n,entityStr=" + entityStr + "\n,localEntity=" + localEntity);
                        }
                        if (!TextUtils.isEmpty(entityStr) && localEntity != null) {
                            crowdsPopDialogEntity.usedTimes = localEntity.usedTimes + 1;
                            crowdsPopDialogEntity.popupDateList = localEntity.popupDateList;
                            crowdsPopDialogEntity.popupDateList.add(DateUtils.getTodayDate());
                        }
                        AppPrefs.saveVipCrowdsDialogEntity(key, GsonHelper.toJson(crowdsPopDialogEntity));
                    } else if (data instanceof CarFreeDialogEntity) {
                        showCarFreeDialog((CarFreeDialogEntity) data);
                    }
                }
            }
            // Every non-null entry ends here; only a null event or entry reaches the limit-free
            // refresh below.
            return;
        }
        KGLog.d("PopDialog", "show free");
        LimitFreeManager.getInstance().refresh();
    }

    /**
     * Wraps the migrated list in a success Response so flatMap can pass it on in the shape the
     * observer expects.
     */
    private static ObservableSource<Response<List<RecentSong>>> wrapRecentSongs(List<RecentSong> list1) throws Exception {
        return Observable.just(Response.success(list1));
    }

    private static void logGrantFailed() {
        KGLog.i(TAG, "grantCarFreeVip failed");
    }

    /**
     * Sets audio quality 8 before anything else, then shows the limit-free dialog from the JSON
     * stored under KEY_FREE_LIMIT2. An empty or unparseable value leaves only the quality change.
     */
    private void showFreeLimitDialog() {
        AudioQualityUtil.setAudioQuality(8, true);
        String kGFreeLimitMusicCount = AppPrefs.getStringPref("KEY_FREE_LIMIT2");
        if (!TextUtils.isEmpty(kGFreeLimitMusicCount)) {
            ScenePopDialogEntity entity = GsonHelper.fromJson(kGFreeLimitMusicCount, ScenePopDialogEntity.class);
            if (entity != null) {
                VipFreeLimitDialog vipFreeLimitDialog = new VipFreeLimitDialog();
                vipFreeLimitDialog.setStyle(0, R.style.NewUiDialogTheme);
                PlayPrivilege privilege = PlayPrivilege.LIMIT_FREE;
                // The dialog gets the limit-free privilege twice and VIP as the third argument.
                vipFreeLimitDialog.setDialogType(privilege, privilege, PlayPrivilege.VIP);
                vipFreeLimitDialog.setPopEntity(entity);
                vipFreeLimitDialog.show(getCurrentFragment().getChildFragmentManager(), "FreeLimit-Dialog");
                vipFreeLimitDialog.setActionClickListener(new VipFreeLimitDialog.OnActionClickListener() {
                    @Override
                    public void onActionClick() {
                        AutoTraceUtils.traceFreeLimitAction();
                    }
                });
                AutoTraceUtils.traceFreeLimitShow();
            }
        }

    }

    /**
     * Only logged-in users without super VIP query the sound-quality trials; for everyone else
     * both stored trial end times are cleared. The request and its handling run on IO threads.
     */
    private void queryLimitFreeActivity() {
        if (UltimateTv.getInstance().isLogin() && !UltimateTv.getInstance().isSuperVip()) {
            RxUtil.dispose(subscription);
            subscription = CarApi.queryTrialList("sound_quality").subscribeOn(Schedulers.io())
                    .observeOn(Schedulers.io())
                    .subscribe(new ResponseConsumer<Response<QueryLimitFreeActivityBean>>() {
                        @Override
                        public void accept(Response<QueryLimitFreeActivityBean> response) throws Exception {
                            // Any failure, missing data or empty trial list ends the handling
                            // without touching the stored end times.
                            if (response == null || !response.isSuccess() || response.getData() == null || response.getData().getTrialList() == null || response.getData().getTrialList().isEmpty()) {
                                return;
                            }
                            boolean recvMore = false;
                            if (response.getData().getUserTrialList() != null && !response.getData().getUserTrialList().isEmpty()) {
                                // Scans the user's trials and stops at the first rights id "1",
                                // recording its end time and whether more can be received. A "2"
                                // is recorded only if it comes before that "1": for ["2","1"] both
                                // are stored, for ["1","2"] only the first.
                                for (QueryLimitFreeActivityBean.UserTrialList userTrialList : response.getData().getUserTrialList()) {
                                    if ("1".equals(userTrialList.getRightsId())) {
                                        recvMore = userTrialList.getRecvMore() > 0;
                                        AppPrefs.setQualityTrialEndTime(userTrialList.getEndTime());
                                        break;
                                    } else if ("2".equals(userTrialList.getRightsId())) {
                                        AppPrefs.setSecondTrialEndTime(userTrialList.getEndTime());
                                    }
                                }
                            }

                            if (response.getData().getUserTrialList() == null || response.getData().getUserTrialList().isEmpty()) {
                                for (QueryLimitFreeActivityBean.TrialList trialList : response.getData().getTrialList()) {
                                    if ("1".equals(trialList.getRightsId()) && recvMore) {
                                        receiveLimitFreeActivity(0, trialList.getActivity().getActivityId());
                                    }
                                }
                            }
                        }
                    });
        } else {
            AppPrefs.setQualityTrialEndTime("");
            AppPrefs.setSecondTrialEndTime("");
        }
    }

    /**
     * Observes on the main thread because a successful claim shows a dialog. Only a successful
     * response with status 0 stores the new end time and shows the limit-free dialog.
     */
    private void receiveLimitFreeActivity(int receiveType, String activityId) {
        CarApi.receiveTrial("sound_quality", activityId, receiveType).subscribeOn(Schedulers.io()).observeOn(AndroidSchedulers.mainThread()).subscribe(new ResponseConsumer<Response<ReceiveLimitFreeActivityBean>>() {
            @Override
            public void accept(Response<ReceiveLimitFreeActivityBean> response) throws Exception {
                if (response.getData() != null && response.isSuccess() && response.getData().getStatus() == 0) {
                    AppPrefs.setQualityTrialEndTime(response.getData().getEndTime());
                    showFreeLimitDialog();
                }
            }
        });
    }

    /**
     * Voice skills: previous, change and next act at once with focus requested first. The
     * empty-queue check only logs, so the player call runs even on an empty queue.
     */
    private static void skillPrevious(long requestId, String paramString, int flag) {
        Log.i(TAG, "AppSkill -->previous");
        if (UltimateSongPlayer.getInstance().getQueueSize() <= 0) {
            Log.d(TAG, "onPrevious fail: queue is empty");
        }
        PlayerManager.getInstance().requestAudioFocus(true, "长安s311mca语音助手-previous");
        PlayerManager.getInstance().playPrevious();
    }

    private static void skillChange(long requestId, String paramString, int flag) {
        Log.i(TAG, "AppSkill -->change");
        if (UltimateSongPlayer.getInstance().getQueueSize() <= 0) {
            Log.d(TAG, "onPrevious fail: queue is empty");
        }
        PlayerManager.getInstance().requestAudioFocus(true, "长安s311mca语音助手-change");
        UltimateSongPlayer.getInstance().next();
    }

    /**
     * Pause, stop and resume are carried out one second after the voice command arrives; stop
     * pauses just like pause.
     */
    private void skillPause(long requestId, String paramString, int flag) {
        Log.i(TAG, "AppSkill -->pause");
        MainThreadHandler.getHandler().postDelayed(new Runnable() {
            @Override
            public void run() {
                UltimateSongPlayer.getInstance().pause();
            }
        }, 1000L);

    }

    private void skillStop(long requestId, String paramString, int flag) {
        Log.i(TAG, "AppSkill -->stop");
        MainThreadHandler.getHandler().postDelayed(new Runnable() {
            @Override
            public void run() {
                UltimateSongPlayer.getInstance().pause();
            }
        }, 1000L);
    }

    private void skillResume(long requestId, String paramString, int flag) {
        Log.i(TAG, "AppSkill -->resume");
        MainThreadHandler.getHandler().postDelayed(new Runnable() {
            @Override
            public void run() {
                // Focus is requested right before play so the resumed audio is allowed to start.
                PlayerManager.getInstance().requestAudioFocus(true, "长安s311mca语音助手-resume");
                UltimateSongPlayer.getInstance().play();
            }
        }, 1000L);
    }

    private static void skipNext(long requestId, String paramString, int flag) {
        Log.i(TAG, "AppSkill -->next");
        if (UltimateSongPlayer.getInstance().getQueueSize() <= 0) {
            Log.d(TAG, "onPrevious fail: queue is empty");
        }
        PlayerManager.getInstance().requestAudioFocus(true, "长安s311mca语音助手-next");
        UltimateSongPlayer.getInstance().next();
    }

    /**
     * On an error the favourite-song load timer is stopped and the load is reported with its cost
     * time and with whether the local song table is empty; other states are ignored.
     */
    private static void onFavSongStatus(RequestStatus requestStatus) {
        if (requestStatus.state == RequestStatus.RequestState.ERROR) {
            KGLog.d(TAG, "favSongListStatusLiveData ERROR");
            BootManager.getInstance().getFavSongTimer().stop();
            // RxUtil.sync waits for the database query, so the report includes the empty-table
            // flag in the same call.
            ApmStatistics.reportListLoad(BootManager.getInstance().getFavSongTimer().getCostTime(), BootManager.getInstance().getFavSongTimer().getCostTime(), RxUtil.sync(KugouAutoDatabase.getInstance().getSongDao().getAll().toObservable()).isEmpty(), true, false, "playlist", 0);
        }
    }

    /**
     * The same error report as for songs, using the play-list timer and the local favourite-list
     * table.
     */
    private static void onPlayListStatus(RequestStatus requestStatus) {
        if (requestStatus.state == RequestStatus.RequestState.ERROR) {
            KGLog.d(TAG, "playLstStatusLiveData ERROR");
            BootManager.getInstance().getPlaylistTimer().stop();
            ApmStatistics.reportListLoad(BootManager.getInstance().getPlaylistTimer().getCostTime(), BootManager.getInstance().getPlaylistTimer().getCostTime(), RxUtil.sync(KugouAutoDatabase.getInstance().favListDao().queryAll().toObservable()).isEmpty(), true, false, "playlist", 0);
        }
    }

    /**
     * When the server's long-audio favourite version is above the local one, for example 7 over 5,
     * a sync is started; equal or lower versions, or a missing response, do nothing.
     */
    private void onFavLongAudioVersion(Response favLongAudioVersion) {
        if (favLongAudioVersion != null && favLongAudioVersion.data != null) {
            int localVersion = AppPrefs.getFavLongAudioVersion();
            KGLog.d("favVersion", "favLongAudioVersion:" + localVersion + ", response.data.version:" + ((ProgramVersion) favLongAudioVersion.data).version);
            if (((ProgramVersion) favLongAudioVersion.data).version > localVersion) {
                viewModel.loadFavSync();
            }
        }
    }

    /**
     * A higher server version, for example 7 over a local 5, starts the play-list timer, fetches
     * the lists and saves 7 right away, so the same version does not trigger another fetch.
     */
    private void onFavPlaylistVersion(Response favPlaylistVersionResponse) {
        if (favPlaylistVersionResponse != null && favPlaylistVersionResponse.data != null) {
            int favPlaylistVersion = AppPrefs.getFavPlaylistVersion();
            KGLog.d("favVersion", "favPlaylistVersion:" + favPlaylistVersion + ", response.data.version:" + ((FavPlaylistVersion) favPlaylistVersionResponse.data).version);
            if (((FavPlaylistVersion) favPlaylistVersionResponse.data).version > favPlaylistVersion) {
                BootManager.getInstance().getPlaylistTimer().start();
                viewModel.fetchFavPlaylists();
                AppPrefs.saveFavPlaylistVersion(((FavPlaylistVersion) favPlaylistVersionResponse.data).version);
            }
        }
    }

    private void setBottomPlaying(final boolean isPlaying) {
        if (homeBottomLayout != null) {
            homeBottomLayout.setControlState(isPlaying);
        }
    }

    /**
     * Turns the system volume into a rounded percent: current 9 of 15 gives round(60.0) = 60,
     * which is sent to a connected device.
     */
    private void syncSystemVolume() {
        int curVolume = SystemUtils.getCurrVolume(KGCommonApplication.getContext());
        int maxVolume = SystemUtils.getMaxVolume(KGCommonApplication.getContext());
        int targetVolume = (int) Math.round(curVolume * 100.00 / maxVolume);
        if (KGLog.DEBUG) {
            KGLog.d(TAG, "curVolume:" + curVolume + " maxVolume:" + maxVolume + " targetVolume:" + targetVolume);
        }
        sendDeviceVolume(targetVolume);
    }

    /**
     * Sends the volume only while a device connection is in use; completion and errors are
     * ignored.
     */
    private void sendDeviceVolume(final int targetVolume) {
        if (KGLog.DEBUG) {
            KGLog.d(TAG, "sendDeviceConnectSongVolume targetVolume:" + targetVolume);
        }
        if (UltimateDeviceConnectManager.getInstance().isUsing()) {
            JSONObject volume = new JSONObject();
            try {
                volume.put("volume", targetVolume);
            } catch (Exception ex) {
                ex.printStackTrace();
            }
            UltimateDeviceConnectManager.getInstance().sendAction(1, "song", volume, new IUltimateDeviceConnectManager.ActionCallback() {
                @Override
                public void onComplete() {
                }

                @Override
                public void onError(int code, String msg) {
                }
            });
        }
    }

    /**
     * Opens the player page only when the queue holds at least one song; an empty queue leaves the
     * tap without effect.
     */
    private void openPlayerFragment() {
        int size = UltimateSongPlayer.getInstance().getQueueSize();
        if (size > 0) {
            Bundle bundle = new Bundle();
            getCurrentFragment().startFragment(PlayerFragment.class, bundle);
        }
    }

    /**
     * The queue dialog is created and loaded once, on the first call made while logged in;
     * logged-out calls only log.
     */
    private void renderDevQueueDialog() {
        if (UltimateTv.getInstance().isLogin()) {
            if (devQueueDialog == null) {
                devQueueDialog = new DevQueueDialog(getSupportFragmentManager());
                devQueueDialog.initData();
            }
            KGLog.d(TAG, "renderPlayBarDevQueDialog...");
        } else {
            KGLog.d(TAG, "renderPlayBarDevQueDialog...but no user login");
        }
    }

    @Override
    public HomeBottomLayout getHomeBottomLayout() {
        return homeBottomLayout;
    }

    public void updateBottomSong(@Nullable KGMusic kgMusic, @Nullable SongInfo songInfo) {
        updateBottomLayout(false, kgMusic, songInfo);
    }

    /**
     * Prefers the medium album image and falls back to the full one when the medium path is empty;
     * a null song leaves the bar as it is.
     */
    private void updatePlayBarCover(KGMusic kgMusic) {
        if (kgMusic != null) {
            String cover = TextUtils.isEmpty(kgMusic.getAlbumImgMedium()) ? kgMusic.getAlbumImg() : kgMusic.getAlbumImgMedium();
            if (homeBottomLayout != null) {
                homeBottomLayout.refreshPlayInfo(cover);
            }
        }
    }

    /**
     * Copies the old recent-song table into the player's store once. The flag is set only after
     * every row is inserted, so a failure leaves it unset and the next config event tries again.
     */
    private void migrateRecentSongs() {
        if (AppPrefs.isRecentMigrateOld()) {
            return;
        }
        KGLog.i("SONGLISTUTIL RECENT", "START TO MIGRATE");
        HistoryAppDatabase.getInstance().songDao().getAll().flatMap(list -> wrapRecentSongs(list)).subscribe(new Observer<Response<List<RecentSong>>>() {
            @Override
            public void onSubscribe(Disposable d) {
            }

            @Override
            public void onNext(Response<List<RecentSong>> result) {
                for (RecentSong recentSong : result.getData()) {
                    RecentSongLocal local = LongAudioConverter.toRecentSongLocal(recentSong);
                    UltimateTv.getInstance().insertOrUpdate(local);
                }
                AppPrefs.markRecentMigrateOld();
            }

            @Override
            public void onError(Throwable e) {
                KGLog.i("SONGLISTUTIL RECENT", "MIGRATE FAIL  " + e.getMessage());
            }

            @Override
            public void onComplete() {

            }
        });
    }

    private void monitorStatusBarHeight() {
        // Registers onApplyInsets as the content view's inset listener, replacing any listener set
        // on that view before.
        KGLog.d("ApplyWindowInsets", "monitorStatusBarHeight exec");
        ViewCompat.setOnApplyWindowInsetsListener(getContentView(), (view, insets) -> onApplyInsets(view, insets));
    }

    /**
     * Same value as getTopInset; both hand out the current paddingTop.
     */
    @Override
    public int getActivityPadding() {
        return paddingTop;
    }

    @Override
    public View getContainerView() {
        return getContentView();
    }

    /**
     * Called from onCreate after super.onCreate. Marks the app alive, builds tabs, runs the SDK
     * setup if ready, registers the playback receiver, inits the player manager, creates the view
     * model and loads favourites when logged in, then handles a deep link in the launch intent.
     */
    private void initAfterCreate(Bundle savedInstanceState) {
        LifecycleTracker.setAlive(true);

        initTabs();

        initBottomLayoutIfNeeded();

        registerActionReceivers();

        PlayerManager.getInstance().init();

        viewModel = new ViewModelProvider(this).get(MainViewModel.class);
        bindViewModelObservers();
        if (UltimateTv.getInstance().isLogin()) {
            viewModel.loadFavPlaylists();
            viewModel.loadFavPrograms();
            // Favourite songs are loaded only once the liked-list id is known; otherwise the id
            // broadcast starts the load later.
            if (!TextUtils.isEmpty(AppPrefs.getMyLikePlaylistId())) {
                BootManager.getInstance().getFavSongTimer().start();
                viewModel.loadFavSongs();
            }
            // Login mode 0 is traced as token login and 1 as account login; other modes are not
            // traced.
            int loginMode = AppPrefs.getLoginMode();
            if (loginMode == 0) {
                AutoTraceUtils.traceLogin(AutoTraceUtils.LOGIN_TYPE_TOKEN, 0, "自动");
            } else if (loginMode == 1) {
                AutoTraceUtils.traceLogin(AutoTraceUtils.LOGIN_TYPE_ACCOUNT, 0, "自动");
            }
        }
        handleDeepLink(getIntent());
    }

    /**
     * Dark-mode channels either recreate the live activity in place or start TransitionActivity
     * with no animation; NEW_TASK is needed because the start uses the application context.
     */
    public static void recreateActivity() {
        try {
            if (LayoutConfig.getInstance().isChangeDarkModeByRecreate()) {
                Activity activity = MediaActivity.getInstance();
                if (activity != null) {
                    activity.recreate();
                }

            } else {
                Context context = KGCommonApplication.getContext();
                Intent intent = new Intent(context, TransitionActivity.class);
                intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                MediaActivity mediaActivity = MediaActivity.getInstance();
                if (mediaActivity != null) {
                    mediaActivity.overridePendingTransition(0, 0);
                }
                context.startActivity(intent);
            }
        } catch (Exception ex) {
            ex.printStackTrace();
        }
    }

    /**
     * Reads the status-bar height even while the bar is hidden, falling back to the visible
     * frame's top when that gives 0. The heights are stored in AppPrefs, and the top padding
     * follows the height only when the bar is not hidden.
     */
    private void applyWindowInsets(View contentView) {
        WindowInsetsCompat compat = ViewCompat.getRootWindowInsets(contentView);
        int statusHeight;

        if (compat != null) {
            Log.d("StatusBar", "insets != null ");
            // getInsetsIgnoringVisibility gives the bar's size even while it is hidden, so the
            // stored height stays right in full-screen mode.
            Insets insets = compat.getInsetsIgnoringVisibility(WindowInsetsCompat.Type.statusBars());
            statusHeight = insets.top;
        } else {
            statusHeight = 0;
        }

        if (statusHeight == 0) {
            Rect windowVisibleDisplayFrame = new Rect();
            getWindow().getDecorView().getWindowVisibleDisplayFrame(windowVisibleDisplayFrame);
            statusHeight = windowVisibleDisplayFrame.top;
        }
        int oldSystemBarTop = AppPrefs.getSystemBarTop();
        int oldSystemBarBottom = AppPrefs.getSystemBarBottom();
        if (oldSystemBarTop == -1 || oldSystemBarTop != statusHeight) {
            AppPrefs.setSystemBarTop(statusHeight);
        }
        // The bottom value stored here is always 0; only onApplyInsets stores a real bottom inset.
        if (oldSystemBarBottom == -1 || oldSystemBarBottom != 0) {
            AppPrefs.setSystemBarBottom(0);
        }

        KGLog.d("ApplyWindowInsets", "windowInsets SystemBarTop " + statusHeight + " 默认方法高度：" + XScreenUtils.getDefaultHeight(getActivity()) + " current paddingTop:" + paddingTop + " SystemBarBottom:0");

        boolean isHideStatusBar = AppSettingPrefs.getInstance().isStatusBarHidden(!LayoutConfig.getInstance().isShowStatusBar());
        // For example a 48 px bar with paddingTop 0 sets paddingTop to 48 and re-applies the
        // padding; a hidden bar leaves the padding as it is.
        if (statusHeight >= 0 && paddingTop != statusHeight && !isHideStatusBar) {
            paddingTop = statusHeight;
            setActivityPadding();
        }

        Log.d("StatusBar", "Height: " + statusHeight);
    }

    /**
     * All playback, login, SDK, network and queue actions arrive on one receiver, which is removed
     * in onDestroy; the song counter registers its own receiver here as well.
     */
    private void registerActionReceivers() {
        IntentFilter intentFilter = new IntentFilter();
        intentFilter.addAction("com.zaltatro.ultimatetv.action.play_song_modified");
        intentFilter.addAction("com.zaltatro.ultimatetv.action.play_song_info_modified");
        intentFilter.addAction("com.zaltatro.android.auto.music.playstatechanged");
        intentFilter.addAction("action_resume_play_queue_empty");
        intentFilter.addAction("action_recover_play_info");
        intentFilter.addAction("action_resume_play_success");
        intentFilter.addAction("action_ultimate_sdk_refresh_token");
        intentFilter.addAction("action_ultimate_sdk_init_done");
        intentFilter.addAction("action_get_my_like_playlist_id");
        intentFilter.addAction("com.zaltatro.android.auto.user_logout");
        intentFilter.addAction("com.zaltatro.android.auto.user_login_success");
        intentFilter.addAction("com.zaltatro.android.auto.action.ACTION_USER_INFO_GET_SUCCESS");
        intentFilter.addAction("KUGOU_ID_RECEIVED");
        intentFilter.addAction("action_net_state_availed");
        intentFilter.addAction("ACTION_SHOW_LONG_AUDIO_SU_VIP");

        BroadcastUtil.registerReceiver(playbackReceiver, intentFilter);
        SongCountManager.getInstance().registerReceiver();
    }

    /**
     * Reacts only to media eject, and only when the current song is a local file. It then clears
     * the queue, stops and clears the scan, shows a toast and starts guess-like songs on a pool
     * thread; any throwable is swallowed.
     */
    private final BroadcastReceiver sdCardReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            String action = intent.getAction();
            String path = intent.getData().getPath();
            if (KGLog.DEBUG) {
                KGLog.i("sdcard", action + ",path:" + path);
            }
            if (action.equals(Intent.ACTION_MEDIA_EJECT)) {
                try {
                    KGMusic playSong = UltimateSongPlayer.getInstance().getCurPlaySong();
                    if (playSong != null && !TextUtils.isEmpty(playSong.localFilePath)) {
                        UltimateSongPlayer.getInstance().clearPlayQueue();
                        if (ScanManager.getInstance(KGCommonApplication.getContext()).isScanning()) {
                            ScanManager.getInstance(KGCommonApplication.getContext()).stopScan();
                        }
                        ScanManager.getInstance(KGCommonApplication.getContext()).clearScanResult();
                        ScanManager.getInstance(KGCommonApplication.getContext()).clearScanCache();
                        ToastUtil.makeText(MediaActivity.this, -1, "sd卡已移除，为您播放猜你喜欢歌曲", 0).show();
                        KGThreadPool.getInstance().execute(this::notifyCardRemoved);
                    }
                } catch (Throwable e) {
                    if (KGLog.DEBUG) {
                        KGLog.i("sdcard", "throwable:" + e);
                    }
                }
            }
        }

        private void notifyCardRemoved() {
            GuessLikeUtil.playGuessLike((DelegateFragment) getCurrentFragment(), "SD卡移除");
        }
    };

    /**
     * Dispatches each action string to its own branch; UI updates go through runOnUiThread so they
     * run on the main thread whichever thread delivers the broadcast.
     */
    private final BroadcastReceiver playbackReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            String action = intent.getAction();
            if (KGLog.DEBUG) {
                KGLog.d(TAG, "onReceive, action:" + action);
            }
            if ("com.zaltatro.ultimatetv.action.play_song_modified".equals(action)) {
                final KGMusic kgMusic = intent.getParcelableExtra("kgmusic");
                MediaTransformUtil.getInstance().onPlayAudioChange(kgMusic);
                if (KGLog.DEBUG) {
                    KGLog.d(TAG, "ACTION_PLAY_SONG_MODIFIED, kgMusic:" + kgMusic);
                }
                if (kgMusic != null) {
                    // A null song skips the UI update, but the quality config is still told that
                    // the song changed.
                    runOnUiThread(() -> onPlaySongModified(kgMusic));
                }
                AudioQualityConfig.getInstance().onAction("com.zaltatro.ultimatetv.action.play_song_modified");
            } else if ("com.zaltatro.ultimatetv.action.play_song_info_modified".equals(action)) {
                final SongInfo songInfo = (SongInfo) intent.getSerializableExtra("songInfo");
                if (KGLog.DEBUG) {
                    KGLog.d(TAG, "ACTION_PLAY_SONG_INFO_MODIFIED, songInfo:" + songInfo);
                }
                if (songInfo != null) {
                    if (homeBottomLayout != null) {
                        runOnUiThread(() -> onSongInfoModified(songInfo));
                    }

                    AudioQualityConfig.getInstance().onAction("com.zaltatro.ultimatetv.action.play_song_info_modified");
                    NioChannelManager.getInstance().updateMediaInfo();
                    // Checked at the try window's start position, so a song whose window ends
                    // before it starts is stopped as soon as its info arrives.
                    checkTryListen(songInfo.tryBeginPos / 1000, songInfo);
                }
                // Runs for every info broadcast, even with a null song info, because the quality
                // may have changed.
                refreshEffectState();
            } else if ("action_get_my_like_playlist_id".equals(action)) {
                if (KGLog.DEBUG) {
                    KGLog.d(TAG, "ACTION_GET_MY_LIKE_PLAYLIST_ID");
                }
                if (viewModel != null && UltimateTv.getInstance().isLogin()) {
                    BootManager.getInstance().getFavSongTimer().start();
                    viewModel.loadFavSongs();
                }
            } else if ("com.zaltatro.android.auto.user_login_success".equals(action)) {
                if (KGLog.DEBUG) {
                    KGLog.d(TAG, "USER_LOGIN_SUCCESS_ACTION");
                }
                MainThreadHandler.getHandler().postDelayed(() -> onUserLoginRefresh(), 600L);
                LayoutConfig.getInstance().channelCustomCommand("upLogin");
                boolean isPlaying = UltimateSongPlayer.getInstance().isPlaying();
                if (KGLog.DEBUG) {
                    KGLog.d(TAG, "USER_LOGIN_SUCCESS_ACTION， isPlaying=" + isPlaying);
                }
                // Replay the current song so its url is requested with the new token
                if (!AudioQualityUtil.autoSwitchEnabled) {
                    UltimateSongPlayer.getInstance().rePlayCurr(UltimateSongPlayer.getInstance().getPlayPositionMs(), true);
                }
                renderDevQueueDialog();
                PlayerEffectHelper.INSTANCE.initPlayerEffect();
                SyncManager.getInstance().sync();
                LimitFreeManager.getInstance().refresh();
                // A try-listen block hit while logged out left seekProgress above 0, so after
                // login the payment step opens again for that song.
                if (seekProgress > 0) {
                    startTryListenPayment();
                }
                VipVoiceManager.clearCache();
                VipVoiceManager.refresh();
            } else if ("KUGOU_ID_RECEIVED".equals(action)) {
                if (mediaActAgent != null) {
                    MainThreadHandler.getHandler().postDelayed(() -> onKugouIdReceived(), 800L);
                }
            } else if ("com.zaltatro.android.auto.user_logout".equals(action)) {
                if (KGLog.DEBUG) {
                    KGLog.d(TAG, "ACTION_USER_LOGOUT");
                }
                // Logout resets VIP-only state: a VIP quality falls back to quality 1,
                // multi-channel and accompany are switched off, effects close, the VIP type
                // becomes -1 and the level 0, and the trial end time is cleared.
                viewModel.scheduleCacheClear();
                if (AudioQualityUtil.isVipQuality(AppPrefs.getSongQuality())) {
                    UltimateTv.Config config = UltimateTv.getInstance().getConfig();
                    config.defaultSongQuality(1);
                    UltimateTv.getInstance().setConfig(config);
                    AppPrefs.saveSongQuality(1);
                }
                if (AppPrefs.isMultiChannelFeatureEnabled()) {
                    AppPrefs.saveMultiChannelFeature(false);
                    UltimateSongPlayer.getInstance().enableMultiChannelFeature(false);
                }
                AppPrefs.setAccompanyOn(false);
                CarEffectManager.getInstance().closeEffectOnLogout();

                LayoutConfig.getInstance().channelCustomCommand("upLogin");
                AppPrefs.setUserVipType(-1);

                // That channel's manager handles logout there; every other channel resets the
                // quality config.
                if (ChannelEnum.nio203213.isHit()) {
                    NioChannelManager.getInstance().onLogout();
                } else {
                    AudioQualityConfig.getInstance().onLogout();
                }
                AppPrefs.setUserLevel(0);
                AppPrefs.setQualityTrialEndTime("");
                AudioQualityUtil.setAudioQuality(0, true);
                VipVoiceManager.clearCache();
                VipContactManager.getInstance().onUserChanged();
                if (mediaActAgent != null) {
                    mediaActAgent.getVipContactConfig();
                }
            } else if ("com.zaltatro.android.auto.music.playstatechanged".equals(action)) {
                // The bar, the widget, the channel and the media transform each get the new play
                // state, read once more from the player.
                setPlayingState(UltimateSongPlayer.getInstance().isPlaying());
                SongPlayerManager.getInstance().updatePlayState(UltimateSongPlayer.getInstance().isPlaying());
                LayoutConfig.getInstance().channelCustomCommand("upPlayState");
                MediaTransformUtil.getInstance().onPlayStateChange();
                LayoutConfig.getInstance().customUpdatePlayState(KGCommonApplication.getContext(), UltimateSongPlayer.getInstance().isPlaying());
            } else if ("action_resume_play_queue_empty".equals(action)) {
                GuessLikeUtil.playGuessLike(null, "/播放队列-无歌曲");
            } else if ("action_recover_play_info".equals(action)) {
                KGMusic kgMusic = UltimateSongPlayer.getInstance().getCurPlaySong();
                updatePlayBarCover(kgMusic);
                updateBottomSong(kgMusic, UltimateSongPlayer.getInstance().getSongInfo());
            } else if ("action_resume_play_success".equals(action)) {
                VipDialogLauncher.onResumePlaySuccess();
            } else if ("action_ultimate_sdk_init_done".equals(action)) {
                if (KGLog.DEBUG) {
                    KGLog.d(TAG, "onReceive, ACTION_ULTIMATE_SDK_INIT_DONE:");
                }
                // Only init code 0 runs the SDK setup; a missing code reads as -1 and is ignored.
                if (intent.getIntExtra("key_sdk_init_code", -1) == 0) {
                    initSdkOnce();
                }
            } else if ("action_ultimate_sdk_refresh_token".equals(action)) {
                if (KGLog.DEBUG) {
                    KGLog.d(TAG, "onReceive, ACTION_ULTIMATE_SDK_REFRESH_TOKEN");
                }
                String authId = intent.getStringExtra("key_auth_id");
                String token = intent.getStringExtra("key_auth_token");
                // A missing expire time is passed on as -1.
                long expire = intent.getLongExtra("key_auth_expire_time", -1L);
                ThirdLoginManager.getInstance().refreshToken(authId, token, expire);
            } else if ("com.zaltatro.android.auto.action.ACTION_USER_INFO_GET_SUCCESS".equals(action)) {
                if (viewModel != null && UltimateTv.getInstance().isLogin()) {
                    viewModel.loadFavPlaylists();
                    viewModel.loadFavPrograms();
                    if (!TextUtils.isEmpty(AppPrefs.getMyLikePlaylistId())) {
                        BootManager.getInstance().getFavSongTimer().start();
                        viewModel.loadFavSongs();
                    }
                }
            } else if ("action_net_state_availed".equals(action)) {
                PlayerEffectHelper.INSTANCE.initPlayerEffect();
                if (mediaActAgent != null) {
                    mediaActAgent.getVipContactConfig();
                }
            } else if ("ACTION_SHOW_LONG_AUDIO_SU_VIP".equals(action)) {
                if (!UltimateTv.getInstance().isLogin()) {
                    LoginNavigator.openLoginWithSource(getActivity(), "/点播音频");
                } else {
                    VipDialogLauncher.showLongAudioVipDialog(KGCommonApplication.getContext(), getActivity().getSupportFragmentManager(), "suvip", true, null, null);
                }
            }
        }

        // Uses the player's current song with the broadcast song info.
        private void onSongInfoModified(SongInfo songInfo) {
            updateBottomSong(UltimateSongPlayer.getInstance().getCurPlaySong(), songInfo);
        }

        private void onPlaySongModified(KGMusic kgMusic) {
            updatePlayBarCover(kgMusic);
            // Only local files update the bar's song text here; online songs wait for the
            // song-info broadcast.
            if (!TextUtils.isEmpty(kgMusic.localFilePath)) {
                updateBottomSong(kgMusic, null);
            }
        }

        // Runs 600 ms after login: reloads favourites, reapplies the config, syncs recent songs on
        // IO threads and broadcasts the refresh once the sync delivers a result.
        private void onUserLoginRefresh() {
            if (viewModel != null && UltimateTv.getInstance().isLogin()) {
                viewModel.loadFavPlaylists();
                viewModel.loadFavPrograms();
            }
            onEvent(new UpdateConfigEvent());
            RecentSongRepository.syncRecentSongs().observeOn(Schedulers.io()).subscribeOn(Schedulers.io()).subscribe(new Observer<Response<List<RecentSongLocal>>>() {
                @Override
                public void onSubscribe(Disposable d) {

                }

                @Override
                public void onNext(Response<List<RecentSongLocal>> response) {
                    sendUpdateRecentSongs();
                }

                @Override
                public void onError(Throwable e) {

                }

                @Override
                public void onComplete() {

                }
            });
            SyncManager.getInstance().sync();
        }

        // Shows the pending pop-ups 5 and 2, in that order, then refreshes the contact config; it
        // is queued only while the agent exists.
        private void onKugouIdReceived() {
            PopDialogManager.getInstance().showPending(5);
            PopDialogManager.getInstance().showPending(2);
            mediaActAgent.getVipContactConfig();
        }
    };

    /**
     * Listens to the device-connect manager; only update messages and usage-status changes do work
     * here, and both hop to the main thread.
     */
    private final IUltimateDeviceConnectManager.ConnectStateListener deviceConnectListener = new IUltimateDeviceConnectManager.ConnectStateListener() {
        @Override
        public void onConnectSuccess() {

        }

        @Override
        public void onConnectFailed(int code, String msg) {

        }

        @Override
        public void updateDeviceAuth(DeviceAuth auth) {

        }

        @Override
        public void onReceiveUpdateMsg(int action, String media, Object object) {
            // Messages arriving after the activity started finishing are dropped.
            Activity activity = getActivity();
            if (activity == null || activity.isFinishing()) {
                return;
            }
            activity.runOnUiThread(() -> handleMediaAction(media, action, object));
        }

        @Override
        public void onReceiveError(int code, String msg) {

        }

        @Override
        public void onUsingStatusChange(int status, String reason) {
            Activity activity = getActivity();
            if (activity == null || activity.isFinishing()) {
                return;
            }
            activity.runOnUiThread(() ->
                    handleUsingStatus(status, reason)
            );
        }

        // Status 1 records the start time, marks device-connect use in both channel configs and
        // clears the current play resource and list ids. Status 2 clears the marks, shows a toast
        // and traces the session length.
        private void handleUsingStatus(int status, String reason) {
            if (KGLog.DEBUG) {
                KGLog.d(TAG, "onUsingStatusChange status:" + status + " reason:" + reason);
            }
            boolean isPostset = true;
            if (status == 1) {
                usingStartTime = System.currentTimeMillis();
                NioChannelManager.getInstance().setDeviceConnectUsing(true);
                AudioQualityConfig.getInstance().setDeviceConnectUsing(true);
                PlaybackResourceController.getInstance().clearCurPlayResource();
                MMKV.defaultMMKV().encode("cur_playing_list_id", "");
                MMKV.defaultMMKV().encode("last_playing_list_id", "");

            } else if (status == 2) {
                NioChannelManager.getInstance().setDeviceConnectUsing(false);
                AudioQualityConfig.getInstance().setDeviceConnectUsing(false);
                // An empty reason shows the default disconnect text.
                String toastText = TextUtils.isEmpty(reason) ? "投播已断开" : reason;
                ToastUtil.makeText(MediaActivity.this, -1, toastText, 0).show();
                // The three known reason texts are replaced by shorter trace labels and set
                // isPostset to false; any other reason is traced as it came, with true.
                if ("账号切换，投播已断开".equals(reason)) {
                    reason = "设备端账号变更";
                    isPostset = false;
                } else if ("投播已断开".equals(reason)) {
                    reason = "手动断开连接";
                    isPostset = false;
                } else if ("被投播设备主动操作，投播已断开".equals(reason)) {
                    reason = "设备端主动切换投播列表外的内容";
                    isPostset = false;
                }

                // For example a start at 1000 ms and a disconnect at 61000 ms trace "60000".
                AutoTraceUtils.traceCastDisconnect(String.valueOf(System.currentTimeMillis() - usingStartTime), isPostset, reason);
            }
        }

        // Action 7 requests audio focus for any media type. For songs, action 4 syncs a favourite
        // change unless it is the device's own reply, and action 5 handles volume: "syncreq"
        // answers with the current percent and "set" applies a percent.
        private void handleMediaAction(String media, int action, Object object) {
            if (KGLog.DEBUG) {
                KGLog.d(TAG, "onAction mediaType:" + media + " mediaAction:" + action);
            }
            if (action == 7) {
                PlayerManager.getInstance().requestAudioFocus(true, "onReceiveUpdateMsg " + action);
            }
            if ("song".equals(media)) {
                if (action == 4) {
                    JSONObject data = (JSONObject) object;
                    if (data != null) {
                        String mode = data.optString("mode");
                        // A "syncreply" is the answer to our own volume or favourite sync, so it
                        // is not sent on again.
                        if (!"syncreply".equals(mode)) {
                            ToastUtil.makeText(MediaActivity.this, -1, "收藏同步中", 0).show();
                            Intent intent = new Intent("ACTION_LIKE_STATE_UPDATE_FROM_DEVICE_CONNECT");
                            intent.putExtra("media_id", data.optString("media_id"));
                            intent.putExtra("fav", data.optInt("favorite"));
                            BroadcastUtil.sendBroadcast(intent);
                        }

                    }

                } else if (action == 5) {
                    JSONObject data = (JSONObject) object;
                    if (data != null) {
                        int percent = data.optInt("value");
                        String mode = data.optString("mode");
                        int curVolume = SystemUtils.getCurrVolume(KGCommonApplication.getContext());
                        int maxVolume = SystemUtils.getMaxVolume(KGCommonApplication.getContext());
                        // The percent is scaled to the stream's steps: 60 with a maximum of 15
                        // gives round(9.0) = 9.
                        int targetVolume = (int) Math.round(maxVolume * percent * 0.01);
                        if (KGLog.DEBUG) {
                            KGLog.d(TAG, "percent:" + percent + " curVolume:" + curVolume + " maxVolume:" + maxVolume + " targetVolume:" + targetVolume);
                        }
                        if ("syncreq".equals(mode)) {
                            // Integer division: 7 of 15 gives 700 / 15 = 46.
                            int volumePercent = curVolume * 100 / maxVolume;
                            sendDeviceVolume(volumePercent);
                            return;
                        }
                        if ("set".equals(mode)) {
                            SystemUtils.setVolume(targetVolume);
                        }
                    }
                }
            }
        }
    };

    /**
     * Only in landscape, and only while the main fragment exists, is the guide laid over the
     * panorama tab; when it finishes, the held-back pop-up is shown, and a null one only refreshes
     * the limit-free state.
     */
    private void showFullScreenGuide() {
        if (SystemUtil.isLandScape(KGCommonApplication.getContext())) {
            MainFragment mainFragment = MainFragment.getInstance();
            if (mainFragment != null) {
                new OverlayGuideForFirstUse(getContentView(), homeBottomLayout, mainFragment.getTabRect("全景声"))
                        .setCallback(new OverlayGuideForFirstUse.Callback() {
                            @Override
                            public void onFinish() {
                                showPopDialog(popDialogEvent);
                            }
                        });
            }
        }
    }

    /**
     * Posts to the main thread so receiver threads can report a play state.
     */
    private void setPlayingState(final boolean isPlaying) {
        runOnUiThread(() -> setBottomPlaying(isPlaying));
    }

    /**
     * Stores the system-bar insets and makes the top padding follow the top inset. An unchanged
     * height returns at once, for example 48 px top with paddingTop 48; the insets are always
     * returned unconsumed.
     */
    private WindowInsetsCompat onApplyInsets(View v, WindowInsetsCompat insets) {
        Insets systemBarInsets = insets.getInsets(WindowInsetsCompat.Type.systemBars());
        int statusBarTop = systemBarInsets.top;
        int statusBarBottom = systemBarInsets.bottom;
        int oldSystemBarTop = AppPrefs.getSystemBarTop();
        int oldSystemBarBottom = AppPrefs.getSystemBarBottom();
        if (oldSystemBarTop == -1 || oldSystemBarTop != statusBarTop) {
            AppPrefs.setSystemBarTop(statusBarTop);
        }
        if (oldSystemBarBottom == -1 || oldSystemBarBottom != statusBarBottom) {
            AppPrefs.setSystemBarBottom(statusBarBottom);
        }

        if (statusBarTop == paddingTop) {
            return insets;
        }
        KGLog.d("ApplyWindowInsets", "windowInsets SystemBarTop " + statusBarTop + " 默认方法高度：" + XScreenUtils.getDefaultHeight(getActivity()) + " current paddingTop:" + paddingTop + " SystemBarBottom:" + systemBarInsets.bottom);
        if (statusBarTop >= 0 && paddingTop != statusBarTop) {
            paddingTop = statusBarTop;
            setActivityPadding();
        }

        return insets;
    }

    /**
     * The refresh broadcast goes out 1500 ms later, after the migration or sync has had time to
     * write.
     */
    private void sendUpdateRecentSongs() {
        MainThreadHandler.getHandler().postDelayed(new Runnable() {
            @Override
            public void run() {
                BroadcastUtil.sendBroadcast(new Intent("action_update_recent_songs"));
            }
        }, 1500L);
    }

    /**
     * Gives the helper built by the latest onCreate, or null if no activity has been created yet.
     */
    public static AutoPlayGuideDialog getCachedHelper() {
        return helper;
    }

    /**
     * Parses a stored JSON list of dates, starts a new list when the text is empty or cannot be
     * parsed, and appends today's date: "[\"a\"]" becomes the list a followed by today.
     */
    private LinkedList<String> buildPopList(String str) {
        LinkedList<String> popList = new LinkedList<>();
        if (!TextUtils.isEmpty(str)) {
            popList = (LinkedList<String>) GsonHelper.fromJson(str,
                    new TypeToken<LinkedList<String>>() {
                    }.getType());
            if (popList == null) {
                popList = new LinkedList<>();
            }
        }
        popList.add(DateUtils.getTodayDate());

        return popList;
    }
}
