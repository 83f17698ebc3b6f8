/*
 * Application class shared by the app's processes. attachBaseContext stores the context and main
 * thread, classifies the process by its name and installs MultiDex. In the main process it also
 * wraps the activity thread's message callback. onCreate does its work only in the main or support
 * process once MultiDex is in. It sets up logging, storage, channel adapters, player data when the
 * privacy policy is agreed, skins and the day/night theme, and in the main process a car
 * voice-skill client. exitApp tears these down. Most state is static, so other classes reach it
 * through getContext, getInstance and the process checks.
 */
package com.zaltatro.common.app;

import android.app.Application;
import android.content.Context;
import android.content.ContextWrapper;
import android.content.Intent;
import android.content.res.Configuration;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.util.Log;
import android.view.WindowManager;

import androidx.multidex.MultiDex;

import channel.ChannelAdapter;
import com.zaltatro.AppPrefs;
import com.zaltatro.android.auto.ScreenDensityHelper;
import com.zaltatro.android.auto.channel.geely.Geely636Manager;
import com.zaltatro.android.auto.channel.geely.GeelyClient;
import com.zaltatro.android.auto.channel.geely.GeelyKX11Manager;
import com.zaltatro.android.auto.channel.nio.NioMediaCenterClient;
import com.zaltatro.android.auto.channel.nio.NioMediaPlayerManager;
import com.zaltatro.android.common.PlayerManager;
import com.zaltatro.common.DayNightSkinManager;
import com.zaltatro.common.app.boot.AppBootTimer;
import com.zaltatro.common.app.lifecycle.AppLifecycle;
import com.zaltatro.common.base.FragmentLauncher;
import com.zaltatro.common.devkit.config.ChannelEnum;
import com.zaltatro.common.exit.AppContextHolder;
import com.zaltatro.common.privacy.PrivacyUtil;
import com.zaltatro.common.setting.AppSettingPrefs;
import com.zaltatro.common.setting.CommonSettingPrefs;
import com.zaltatro.common.utils.AppExitHelper;
import com.zaltatro.common.utils.BuildInfo;
import com.zaltatro.common.utils.KGLog;
import com.zaltatro.common.utils.MainThreadHandler;
import com.zaltatro.common.utils.SystemUtils;
import com.zaltatro.common.utils.TraceManager;
import com.zaltatro.common.utils.UiModeUtil;
import com.zaltatro.common.utils.log.LogInitializer;
import com.zaltatro.common.widget.OverlayManager;
import com.zaltatro.datacollect.util.ProcessUtil;
import com.zaltatro.framework.hack.SystemHackerManager;
import com.zaltatro.framework.service.KugouPlaybackService;
import com.zaltatro.skincore.SkinManager;
import com.zaltatro.ultimatetv.UltimateTv;
import com.zaltatro.playerHD.KugouApplicationHD;
import com.tencent.mmkv.MMKV;
import com.wutong.external_clientsdk.ClientManager;
import com.wutong.external_clientsdk.client.SkillClient;
import com.wutong.external_clientsdk.listener.ClientStateListener;
import hooks.AppHackCallback;
import reflection.ReflectUtil;
import skin.SkinContextProvider;

import java.lang.reflect.Field;
import java.util.Calendar;
import java.util.Locale;

public class KGCommonApplication extends KugouApplicationHD implements AppLifecycle.Host, BackgroundProcessHandler {
    public static final int REQUEST_CODE_START = 9600;
    public static final int REQUEST_CODE_STOP = 9900;
    /**
     * Set true by the client-ready callback and back to false on disconnect or a failed init.
     */
    public static boolean carClientReady;
    public static final String LOG_TAG_CRASH = "vz-KGCommonApplication";
    /**
     * Set once MultiDex is installed in attachBaseContext; onCreate returns early until this is
     * true.
     */
    public static boolean multidexInstalled;
    /** Set by the car application in attachBaseContext. */
    public static int appId;
    public static final String ACTION_STOP_SERVICES = "intent_action_stop_services";
    private static final String TAG = "KGCommonApplication";
    public static final String AUTO_PACKAGE = "com.zaltatro.android.auto";
    public static final boolean DEBUG_FLAG = false;
    /**
     * detectProcessType and the process checks use the same values as literals: 1 for main, 0 for
     * support, 101 for crash, and 100 as the exclusive upper bound for the app's own processes.
     */
    private static final int PROCESS_TYPE_CRASH = 101;
    private static final int PROCESS_TYPE_LIMIT = 100;
    private static final int PROCESS_TYPE_SUPPORT = 0;
    private static final int PROCESS_TYPE_MAIN = 1;
    public static final String PLAYER_PACKAGE = "com.zaltatro.playerHD";
    public static final String SUPPORT_PACKAGE = "com.zaltatro.android.support";
    /**
     * Created only under the one car channel checked in initCarClient. Every method that uses it
     * repeats that channel check first.
     */
    public static SkillClient carClient;
    static boolean restoreFlag;
    protected static Context appContext;
    protected static AppBootTimer bootManager;
    private static Thread mainThread;
    /**
     * Built on first use by getOverlayManager.
     */
    private static OverlayManager overlayManager;
    public static int defaultStrategy;
    public static boolean exitFlag;
    public static boolean initFlag;
    public static String processName;
    public static boolean skillsRegistered;
    public static long sessionTimestamp;
    public static int startCount;
    public static int oldVersion;
    public static int savedVersion;
    public static long launchTimestamp;
    // Home tab selected last; the home page opens on it again when re-created (-1: none yet, MainFragment then opens tab 1)
    public static int currentTabIndex = -1;
    /**
     * Stays -1 until detectProcessType runs in attachBaseContext, so every process check is false
     * before then.
     */
    private static int processType;
    /**
     * Set in the constructor, so getInstance works before attachBaseContext runs.
     */
    private static KGCommonApplication instance;
    private final String crashPackageName;
    /**
     * Starts at -1, takes the current orientation in attachBaseContext, and is updated only in
     * handleConfigChange.
     */
    private int lastOrientation;
    /**
     * Handles returned when the app skills are registered. unregisterSkills uses them and then
     * clears them to null.
     */
    private String openAppHandle;
    private String closeAppHandle;

    static {
        KGCommonApplication.bootManager = new AppBootTimer(100);
        KGCommonApplication.oldVersion = -1;
        KGCommonApplication.savedVersion = -1;
        KGCommonApplication.carClientReady = false;
        KGCommonApplication.processType = -1;
        KGCommonApplication.defaultStrategy = 1;
        KGCommonApplication.restoreFlag = false;
    }

    /**
     * Registers this object as the singleton as soon as the framework creates the application.
     */
    public KGCommonApplication() {
        this.crashPackageName = "com.zaltatro.auto.crash";
        this.lastOrientation = -1;
        KGCommonApplication.instance = this;
    }

    /**
     * The skin is refreshed only when the orientation really changed. The theme follows the
     * configuration only under day/night strategy 2.
     */
    private void handleConfigChange(final Configuration newConfig) {
        if (this.lastOrientation != newConfig.orientation) {
            this.lastOrientation = newConfig.orientation;
            SkinManager.getInstance().refreshSkin(SkinContextProvider.getInstance().getContext());
        }
        if (AppPrefs.getDayNightStrategy() == 2) {
            this.changeTheme(newConfig);
        }
    }

    /**
     * The skill arguments are ignored; opening just starts the launcher activity, and the close
     * callbacks run exitApp on the singleton.
     */
    private void openAppFromSkill(final long sessionId, final String s, final int i) {
        Log.i("car_channel", "AppSkill -->smart_car_control-->open_app");
        this.launchApp();
    }

    private static void closeAppFromSkill(final long sessionId, final String s, final int i) {
        Log.i("car_channel", "AppSkill -->smart_car_control-->close_app");
        getInstance().exitApp();
    }

    private void openSystemAppFromSkill(final long sessionId, final String s, final int i) {
        Log.i("car_channel", "SystemSkill -->smart_car_control-->open_app");
        this.launchApp();
    }

    private static void closeSystemAppFromSkill(final long sessionId, final String s, final int i) {
        Log.i("car_channel", "SystemSkill -->smart_car_control-->close_app");
        getInstance().exitApp();
    }

    /**
     * Uses getContext, so appContext must already be set; attachBaseContext assigns it first.
     */
    private void initMultidex() {
        MultiDex.install(getContext());
        KGCommonApplication.multidexInstalled = true;
    }

    /**
     * Strategy 1 uses the stored night-mode choice. Strategy 2 follows the channel when it drives
     * the UI mode, and the system otherwise. Strategy 4 goes by the clock. Any other value leaves
     * the theme as it is.
     */
    private void applyThemeStrategy() {
        final int strategy = AppPrefs.getDayNightStrategy();
        KGLog.d("KGCommonApplication", String.format(Locale.getDefault(), " strategy=%d", strategy));
        if (strategy == 1) {
            final boolean nightMode = AppPrefs.isKeyNightMode();
            DayNightSkinManager.getInstance().applyDayNightMode(nightMode, true);
        }
        else if (strategy == 2) {
            boolean night = true;
            final boolean systemNight = UiModeUtil.isSystemNightMode(this);
            if (ChannelAdapter.getInstance().isUiModeWithSystemChannel()) {
                night = ChannelAdapter.getInstance().getIsNightModeByChannel(this);
            }
            else {
                night = systemNight;
            }
            DayNightSkinManager.getInstance().applyDayNightMode(night, true);
        }
        else if (strategy == 4) {
            // Registered here and unregistered again in exitApp.
            DayNightSkinManager.getInstance().registerTimeReceiver(this);
            // The hour runs 0-23. For example, 17 gives day and 18 gives night.
            final int hour = Calendar.getInstance().get(Calendar.HOUR_OF_DAY);
            KGLog.d("KGCommonApplication", String.format(Locale.getDefault(), " hour=%d", hour));
            // Day theme from 6:00 to 18:00, night theme otherwise
            if (hour >= 6 && hour < 18) {
                DayNightSkinManager.getInstance().applyDayNightMode(false, true);
            }
            else {
                DayNightSkinManager.getInstance().applyDayNightMode(true, true);
            }
        }
    }

    /**
     * The returned handles are kept so that exitApp can unregister these two skills.
     */
    private void registerSkills() {
        if (ChannelEnum.changanS311MCA.isHit()) {
            this.openAppHandle = KGCommonApplication.carClient.registerAppSkill("smart_car_control", "open_app", this::openAppFromSkill);
            this.closeAppHandle = KGCommonApplication.carClient.registerAppSkill("smart_car_control", "close_app", KGCommonApplication::closeAppFromSkill);
        }
    }

    /**
     * The results of the system-skill registrations are not stored, so unregisterSkills does not
     * remove these.
     */
    private void registerSkillHandlers() {
        if (ChannelEnum.changanS311MCA.isHit()) {
            KGCommonApplication.carClient.registerSystemSkill("smart_car_control", "open_app", this::openSystemAppFromSkill);
            KGCommonApplication.carClient.registerSystemSkill("smart_car_control", "close_app", KGCommonApplication::closeSystemAppFromSkill);
        }
    }

    private static void saveQueueOnExit() {
        if (KGLog.DEBUG) {
            KGLog.iLF("songPlayerHelper_queue_save", "saveQueue from saveOnExit --->");
        }
        // The player is marked as exiting before the queue is saved.
        PlayerManager.getInstance().setExiting(true);
        PlayerManager.getInstance().saveQueue();
    }

    private void launchApp() {
        // The launch intent is null when the package has no launcher activity; nothing is started
        // then.
        final Intent launchIntentForPackage = this.getPackageManager().getLaunchIntentForPackage(getContext().getPackageName());
        if (launchIntentForPackage != null) {
            this.startActivity(launchIntentForPackage);
        }
    }

    /**
     * Failures are only printed, and both handles are cleared either way, so a second call finds
     * nothing to unregister.
     */
    private void unregisterSkills() {
        try {
            if (!TextUtils.isEmpty(this.openAppHandle)) {
                KGCommonApplication.carClient.unregisterSkill(this.openAppHandle);
            }
            if (!TextUtils.isEmpty(this.closeAppHandle)) {
                KGCommonApplication.carClient.unregisterSkill(this.closeAppHandle);
            }
        }
        catch (Throwable t) {
            t.printStackTrace();
        }
        this.openAppHandle = null;
        this.closeAppHandle = null;
    }

    // Wraps the ActivityThread's mH callback to swallow RemoteServiceException and window BadTokenExceptions
    private void hookActivityThreadHandler(Context baseContext) {
        try {
            // Unwraps nested ContextWrappers down to the innermost base context, because the
            // private fields read below belong to that object.
            while (baseContext instanceof ContextWrapper) {
                final Context innerContext = ((ContextWrapper) baseContext).getBaseContext();
                if (innerContext == null) {
                    break;
                }
                baseContext = innerContext;
            }
            final Field packageInfoField = baseContext.getClass().getDeclaredField("mPackageInfo");
            packageInfoField.setAccessible(true);
            final Object packageInfo = packageInfoField.get(baseContext);
            final Field activityThreadField = packageInfo.getClass().getDeclaredField("mActivityThread");
            activityThreadField.setAccessible(true);
            final Object activityThread = activityThreadField.get(packageInfo);
            final Field handlerField = activityThread.getClass().getDeclaredField("mH");
            handlerField.setAccessible(true);
            final Object handler = handlerField.get(activityThread);
            // mCallback is looked up on the superclass of the mH object's class. If any field
            // lookup or cast fails, the catch below logs it and the handler stays unchanged.
            final Field callbackField = handler.getClass().getSuperclass().getDeclaredField("mCallback");
            callbackField.setAccessible(true);
            final Handler.Callback originalCallback = (Handler.Callback) callbackField.get(handler);
            callbackField.set(handler, new Handler.Callback() {
                @Override
                public boolean handleMessage(final Message message) {
                    // Messages with this code and a String payload are logged and reported as
                    // handled, so they never reach the handler's own dispatch.
                    if (message.what == 134 && message.obj instanceof String) {
                        Log.e("vz-KGCommonApplication", "Catch RemoteServiceException: " + (String) message.obj);
                        return true;
                    }
                    try {
                        // False, including when there was no original callback, lets the Handler
                        // go on to its own handleMessage.
                        return originalCallback != null && originalCallback.handleMessage(message);
                    }
                    catch (Exception ex) {
                        // Any exception from the original callback marks the message handled. For
                        // this code, window BadTokenExceptions with those two texts are first
                        // passed to rethrowBadToken, which may throw them again.
                        if (message.what == 107) {
                            if (ex instanceof WindowManager.BadTokenException && (ex.getMessage().contains("Unable to add window") || ex.getMessage().contains("permission denied for window type"))) {
                                KGCommonApplication.this.rethrowBadToken((WindowManager.BadTokenException) ex);
                            }
                            return true;
                        }
                        return true;
                    }
                }
            });
        }
        catch (Exception ex) {
            Log.e("vz-KGCommonApplication", "Catch RemoteServiceException failed: " + ex);
        }
    }

    private void changeTheme(final Configuration configuration) {
        KGLog.i("KGCommonApplication", "changeThemeIsNeed");
        // Undefined modes leave the skin unchanged.
        switch (configuration.uiMode & Configuration.UI_MODE_NIGHT_MASK) {
            case Configuration.UI_MODE_NIGHT_NO: {
                DayNightSkinManager.getInstance().setNightMode(false);
                break;
            }
            case Configuration.UI_MODE_NIGHT_YES: {
                DayNightSkinManager.getInstance().setNightMode(true);
                break;
            }
            default: {
                KGLog.i("KGCommonApplication", "changeThemeIsNeed default");
                break;
            }
        }
    }

    /**
     * Built on first use from the singleton, so it needs the constructor to have run.
     */
    private static OverlayManager getOverlayManager() {
        if (KGCommonApplication.overlayManager == null) {
            KGCommonApplication.overlayManager = new OverlayManager(KGCommonApplication.instance);
        }
        return KGCommonApplication.overlayManager;
    }

    /**
     * Static bridges that the anonymous client listener calls to reach the private registration
     * methods.
     */
    static void registerCarClient(final KGCommonApplication kgCommonApplication) {
        kgCommonApplication.registerSkills();
    }

    static void registerCarHandlers(final KGCommonApplication kgCommonApplication) {
        kgCommonApplication.registerSkillHandlers();
    }

    private void initCarClient() {
        if (ChannelEnum.changanS311MCA.isHit()) {
            // When the client is ready, system skills are registered first and then app skills.
            // Disconnects and init failures only clear the ready flag.
            ClientManager.getInstance().init(getContext(), new ClientStateListener() {
                @Override
                public void onClientReady() {
                    Log.i("car_channel", "onClientReady: ");
                    KGCommonApplication.carClientReady = true;
                    KGCommonApplication.registerCarHandlers(KGCommonApplication.this);
                    KGCommonApplication.registerCarClient(KGCommonApplication.this);
                }

                @Override
                public void onClientDisconnect() {
                    Log.i("car_channel", "onClientDisconnect: ");
                    KGCommonApplication.carClientReady = false;
                }

                @Override
                public void onInitFailed(final int n, final String s) {
                    Log.i("car_channel", "onInitFailed: ");
                    KGCommonApplication.carClientReady = false;
                }
            });
            Log.i("car_channel", "initIng ClientManager .................");
            // The client is fetched right after init, but skill registration waits for
            // onClientReady.
            KGCommonApplication.carClient = ClientManager.getInstance().getClient(getContext(), "\u793a\u4f8b\u64ad\u653e\u5668", 2L);
        }
    }

    /**
     * The main process carries the application id as its name. Unknown process names stay -1,
     * which isKugouProcess and isMainProcess both treat as not ours.
     */
    private void detectProcessType() {
        KGCommonApplication.processName = ProcessUtil.getProcessName(this);
        // The main process carries the package name, so the result depends on which application id
        // this build uses.
        if (getPackageName().equals(KGCommonApplication.processName)) {
            KGCommonApplication.processType = 1;
        }
        else if ("com.zaltatro.android.support".equals(KGCommonApplication.processName)) {
            KGCommonApplication.processType = 0;
        }
        else if ("com.zaltatro.auto.crash".equals(KGCommonApplication.processName)) {
            KGCommonApplication.processType = 101;
        }
        else {
            KGCommonApplication.processType = -1;
        }
    }

    /**
     * The player, queue, play mode and receivers are set up in that order. The last queue is
     * restored only if none has been restored yet, so repeated calls do not reload it.
     */
    public static void initPlayerData() {
        PlayerManager.getInstance().initPlayer();
        PlayerManager.getInstance().initQueue();
        PlayerManager.getInstance().initPlayMode();
        PlayerManager.getInstance().initReceivers();
        if (!PlayerManager.getInstance().hasRestoredQueue()) {
            PlayerManager.getInstance().restoreLastQueue();
        }
    }

    /**
     * A stored version of -1 together with a first launch counts as a new install: the current
     * version and git version are stored and install and update times are stamped. Otherwise, when
     * SystemUtils reports an over-install, the old values are saved as "previous" and then
     * overwritten. In every other case the cover flag is cleared.
     */
    private void checkVersionUpgrade() {
        KGCommonApplication.oldVersion = AppSettingPrefs.getInstance().getVersionCode();
        final String oldGitVersion = AppPrefs.getGitVersion();
        final int versionCode = SystemUtils.getVersionCode(this);
        Log.d("KGApplication", "oldVersion: " + KGCommonApplication.oldVersion + ",currentVer: " + versionCode + ",oldGitVersion: " + oldGitVersion);
        if (KGCommonApplication.oldVersion == -1 && AppPrefs.isFirstLaunch()) {
            Log.d("KGApplication", "isNewInstall");
            AppSettingPrefs.getInstance().setVersionCode(versionCode);
            final String gitVersion = BuildInfo.getGitVersion();
            AppPrefs.saveGitVersion(gitVersion);
            AppPrefs.saveIsCover(false);
            AppPrefs.setHasUpgraded(false);
            AppPrefs.setInstallTime(System.currentTimeMillis());
            AppPrefs.setUpdateTime(System.currentTimeMillis());
        }
        else if (SystemUtils.isCover()) {
            Log.d("KGApplication", "isCover");
            // The previous values are written before the version code is overwritten below, so
            // they keep the old install's data.
            AppPrefs.setPreviousVersionCode(KGCommonApplication.oldVersion);
            AppPrefs.setPreviousGitVersion(oldGitVersion);
            final String gitVersion = BuildInfo.getGitVersion();
            AppPrefs.saveGitVersion(gitVersion);
            AppSettingPrefs.getInstance().setVersionCode(versionCode);
            AppPrefs.saveIsCover(true);
            AppPrefs.setCoverTime(System.currentTimeMillis());
            AppPrefs.setUpdateTime(System.currentTimeMillis());
        }
        else {
            AppPrefs.saveIsCover(false);
        }
    }

    public static boolean isKugouProcess() {
        Log.i("exit", "processType: " + KGCommonApplication.processType + " MAX_KUGOU_PROCESS_TYPE : " + 100);
        // For example, main (1) and support (0) give true, while crash (101) and unknown (-1) give
        // false.
        return KGCommonApplication.processType >= 0 && KGCommonApplication.processType < 100;
    }

    /** Binds the app's services again; an edition's application binds its own. */
    public void rebindServices() {
    }

    public static boolean isCrashProcess() {
        return KGCommonApplication.processType == 101;
    }

    /**
     * Starts the given service with the "action_exit_app" action, leaving the shutdown to that
     * service. It needs appContext from attachBaseContext.
     */
    protected void exitService(final Class clazz) {
        final Intent intent = new Intent("action_exit_app");
        intent.setClass(KGCommonApplication.appContext, clazz);
        KGCommonApplication.appContext.startService(intent);
    }

    public static String getAppPackageName() {
        return KGCommonApplication.appContext.getPackageName();
    }

    public static KGCommonApplication getInstance() {
        return KGCommonApplication.instance;
    }

    /** The preference cache the common service shares (the foreground's changes land in it). */
    private final com.zaltatro.common.preferences.provider.IPreference preferenceProvider =
            new com.zaltatro.common.preferences.provider.PreferenceManager.SinglePrimaryMapStub();
    /**
     * An anonymous Stub subclass with no members of its own.
     */
    private final com.zaltatro.common.callback.CallbackProvider callbackProvider =
            new com.zaltatro.common.callback.CallbackProvider.Stub() {
            };

    @Override
    public com.zaltatro.android.app.config.AppConfig getAppConfig() {
        return com.zaltatro.android.app.config.AppConfig.getInstance();
    }

    public com.zaltatro.common.preferences.provider.IPreference getPreferenceProvider() {
        return preferenceProvider;
    }

    public com.zaltatro.common.callback.CallbackProvider getCallbackProvider() {
        return callbackProvider;
    }

    /** The common service stopped without an app exit: the link to it is dropped. */
    public void onServiceDestroyed() {
        com.zaltatro.common.service.helper.ServiceStopHelper.unbind(this);
    }

    public static AppBootTimer getBootManager() {
        return KGCommonApplication.bootManager;
    }

    public static Context getContext() {
        return KGCommonApplication.appContext;
    }

    /** The same application context as getContext(). */
    public static Context getAppContext() {
        return getContext();
    }

    public static Thread getMainThread() {
        return KGCommonApplication.mainThread;
    }

    /**
     * True once attachBaseContext has installed MultiDex.
     */
    public static boolean isInitialized() {
        return KGCommonApplication.multidexInstalled;
    }

    public static boolean isMainProcess() {
        return KGCommonApplication.processType == 1;
    }

    public static boolean isRestoring() {
        return KGCommonApplication.restoreFlag;
    }

    public static boolean isSupportProcess() {
        return KGCommonApplication.processType == 0;
    }

    @Override
    protected void attachBaseContext(final Context context) {
        // The base context must be attached before getResources, the package name and the process
        // lookup can be used.
        super.attachBaseContext(context);
        this.lastOrientation = this.getResources().getConfiguration().orientation;
        Log.e("KGCommonApplication", "-------------- attachBaseContext --------------");
        // Assigned before initMultidex, which reads it through getContext.
        KGCommonApplication.appContext = context;
        KGCommonApplication.mainThread = Thread.currentThread();
        this.detectProcessType();
        this.initMultidex();
        KGCommonApplication.launchTimestamp = System.currentTimeMillis();
        if (isCrashProcess()) {
            Log.e("vz-KGUncaughtHandler", "-------------- \u5d29\u6e83\u7edf\u8ba1\u8fdb\u7a0b\u542f\u52a8attachBaseContext --------------");
        }
        if (isMainProcess()) {
            // The message callback is wrapped only in the main process.
            this.hookActivityThreadHandler(context);
        }
        if (isKugouProcess()) {
            isInitialized();
        }
    }

    public static void logDebug(final String s) {
        getOverlayManager().showMessage(s);
    }

    public static void logError(final String s) {
        getOverlayManager().showError(s);
    }

    /**
     * Marks the app as exited, reports playback stopped to the channel and releases hard keys. It
     * then saves the queue, tells the playback service to exit and releases helpers, the channel
     * manager and the time receiver. Channel-specific teardown runs last.
     */
    public void exitApp() {
        AppSettingPrefs.getInstance().setAppExited(true);
        ChannelAdapter.getInstance().sendPlayState(false);
        ChannelAdapter.getInstance().unRegisterHardKey();
        saveQueueOnExit();
        AppContextHolder.getInstance().onExit();
        this.exitService(KugouPlaybackService.class);
        AppExitHelper.release();
        if (GeelyClient.getManager() != null) {
            GeelyClient.getManager().release();
        }
        DayNightSkinManager.getInstance().unregisterTimeReceiver(getContext());
        // Runs on the main thread 500 ms later, after the rest of exitApp has finished.
        MainThreadHandler.getHandler().postDelayed(KGCommonApplication::exitUltimateTv, 500L);
        if (ChannelEnum.changanS311MCA.isHit()) {
            this.unregisterSkills();
        }
        if (ChannelEnum.nio203213.isHit()) {
            NioMediaCenterClient.unRegisterNioMediaController();
        }
        if (ChannelEnum.shangqidazhongMos3_2.isHit() || ChannelEnum.dazhong203045.isHit() || ChannelEnum.dazhong203135.isHit() || ChannelEnum.dazhong203047.isHit()) {
            // The channel client is reached by class name through reflection: getInstance is
            // invoked statically and release is called on the returned object.
            final Class clientClass = ReflectUtil.findClass("com.zaltatro.android.auto.channel.dazhong.DaZhongClient");
            ReflectUtil.invoke(clientClass, "release", null, ReflectUtil.invokeStatic(clientClass, "getInstance", null));
        }
    }

    private static void exitUltimateTv() {
        UltimateTv.getInstance().onExitApp(getContext());
    }

    @Override
    public void onConfigurationChanged(final Configuration configuration) {
        super.onConfigurationChanged(configuration);
        // lastOrientation still holds the old value here, because only the posted
        // handleConfigChange updates it.
        if (this.lastOrientation != configuration.orientation) {
            FragmentLauncher.onOrientationChanged();
        }
        ScreenDensityHelper.setupApplicationDensity2(this);
        // Posted, so the skin and theme updates run after this callback returns.
        MainThreadHandler.getHandler().post(() -> this.handleConfigChange(configuration));
    }

    @Override
    public void onCreate() {
        super.onCreate();
        // Crash and unknown processes skip all the setup below.
        if (!isKugouProcess()) {
            return;
        }
        if (!isInitialized()) {
            return;
        }
        AppContextHolder.getInstance().init(this);
        KGLog.init();
        ScreenDensityHelper.initApplicationDensity(this);
        LogInitializer.init(this);
        UltimateTv.onApplicationCreate(this);
        MMKV.initialize(this);
        Log.d("KGApplication", "currentVer: " + SystemUtils.getVersionCode(this) + ",gitVersion:" + BuildInfo.getGitVersion());
        ChannelAdapter.getInstance().getCarVin();
        ChannelAdapter.getInstance().listenAccStatus();
        ChannelAdapter.getInstance().registerHardKey(getContext());
        // Player data and the account manager are only set up after the privacy policy has been
        // agreed.
        if (PrivacyUtil.isPolicyAgreed()) {
            initPlayerData();
            ChannelAdapter.getInstance().initAccountManager();
        }
        // A manager is set only for the listed channels; for all others getManager stays null and
        // init is skipped.
        if (ChannelEnum.geely202831.isHit() || ChannelEnum.geely203075.isHit()) {
            GeelyClient.setManager(new Geely636Manager());
        }
        else if (ChannelEnum.geely202989.isHit() || ChannelEnum.geely203063.isHit()) {
            GeelyClient.setManager(new GeelyKX11Manager());
        }
        if (GeelyClient.getManager() != null) {
            GeelyClient.getManager().init();
        }
        if (ChannelEnum.dazhong203045.isHit() || ChannelEnum.dazhong203135.isHit() || ChannelEnum.dazhong203047.isHit()) {
            final Class clientClass = ReflectUtil.findClass("com.zaltatro.android.auto.channel.dazhong.DaZhongClient");
            final Object client = ReflectUtil.invokeStatic(clientClass, "getInstance", null);
            ReflectUtil.invoke(clientClass, "registerVehicleSpeedListener", null, client);
            ReflectUtil.invoke(clientClass, "getCnsMobilePermissionStatus", null, client);
        }
        // Channels that do not allow auto play have the launch-playback setting turned off on
        // every start.
        if (!ChannelAdapter.getInstance().enableStartAutoPlay()) {
            CommonSettingPrefs.getInstance().setLaunchPlayback(false);
        }
        SystemHackerManager.startHack(this, new AppHackCallback());
        if (PrivacyUtil.isPolicyAgreed()) {
            TraceManager.init();
        }
        this.checkVersionUpgrade();
        // A stored skin version that differs from this constant makes SkinManager initialize with
        // true and then stores the constant. The next start then takes the false path.
        if (-609727980 == AppPrefs.getSkinVersion()) {
            SkinManager.init(this, false);
        }
        else {
            SkinManager.init(this, true);
            AppPrefs.setSkinVersion(-609727980);
        }
        this.applyThemeStrategy();
        // The car client is created only in the main process.
        if (isMainProcess()) {
            this.initCarClient();
        }
        if (ChannelEnum.nio203213.isHit()) {
            // Errors are caught and logged, so a failing service init does not stop onCreate.
            try {
                new NioMediaPlayerManager(this).initService();
            }
            catch (Throwable t) {
                KGLog.e("KGCommonApplication", "nio init throwable=" + t);
            }
        }
    }

    /**
     * Rethrows only in a gray package. Otherwise the caller's true result swallows the exception.
     */
    void rethrowBadToken(final WindowManager.BadTokenException ex) {
        if (SystemUtils.isGrayPackage()) {
            throw ex;
        }
    }

    public static void setRestoring(final boolean b) {
        KGCommonApplication.restoreFlag = b;
    }

    // Sends the app's task behind the launcher, keeping it running (logo tap on cars without a desktop jump)
    public void moveToBackground() {
        // Does nothing when there is no current activity.
        android.app.Activity activity = AppContextHolder.getInstance().getCurrentActivity();
        if (activity != null) {
            activity.moveTaskToBack(true);
        }
    }
}
