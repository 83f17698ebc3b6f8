/*
 * Starts each app process. onCreate stores the context and main thread, measures free internal
 * storage, loads the dex unless this is the :remote process, and picks BackProcessWrapper in the
 * back process or AppSettings otherwise. Services are bound only when the dex counts as loaded; a
 * foreground process without it stops early. A failed load may send two crash reports from a
 * worker thread and, in the back process, kills it. Static methods forward to LazyAppInitializer,
 * run exit cleanup and hold skin settings.
 */
package com.zaltatro.android.app;

import android.content.Context;
import android.content.Intent;
import android.os.Process;

import com.zaltatro.android.app.config.AppConfig;
import com.zaltatro.android.app.wrapper.AppSettings;
import com.zaltatro.android.app.wrapper.AppWrapper;
import com.zaltatro.android.app.wrapper.BackProcessWrapper;
import com.zaltatro.common.app.lifecycle.IApplicationLifecycle;
import com.zaltatro.common.dex.DexLoadResult;
import com.zaltatro.common.dex.DexLoader;
import com.zaltatro.common.entity.CrashInfo;
import com.zaltatro.common.network.HttpClient;
import com.zaltatro.common.network.protocol.RequestParams;
import com.zaltatro.common.network.protocol.ResponseCallback;
import com.zaltatro.common.app.AppStateManager;
import com.zaltatro.ultimatetv.util.DateUtil;
import com.zaltatro.common.utils.LogUtil;
import com.zaltatro.framework.fm.KugouFMApplication;
import com.zaltatro.framework.service.KugouBackgroundService;
import com.zaltatro.framework.service.KugouPlaybackService;
import com.zaltatro.framework.service.util.BackgroundServiceUtil;
import com.zaltatro.framework.service.util.PlaybackServiceUtil;
import com.zaltatro.framework.setting.preference.SettingManager;
import com.zaltatro.framework.statistics.kpi.CrashRequestPackage;
import com.zaltatro.framework.statistics.kpi.NewCrashRequestPackage;

import java.io.File;

public class KugouApplication extends ProcessAwareApplication implements IApplicationLifecycle {

    /**
     * Set in onCreate. Static methods that use it, such as doExitApp, fail with a
     * NullPointerException if called earlier.
     */
    private static Context mContext;
    // 主线程
    private static Thread mMainThread;
    /**
     * Replaced by a new instance on each bingServicesAfterSplash call, and null until the first
     * one.
     */
    public static KugouFMApplication fmApplication;
    /**
     * Free internal storage, read once in onCreate in whatever units
     * DexLoader.getAvailableInternalSize returns. loadDexFile compares it with 10 * 1024.
     */
    public static long systemSize = 0;

    /**
     * Set in onCreate before any branch can return. Every static forwarding method below
     * dereferences it.
     */
    private static LazyAppInitializer lazyInitApplication;

    /**
     * 默认皮肤背景图片的序号
     **/
    private static int mDefaultBgIndex;
    /**
     * 配置文件中下载皮肤数组
     **/
    private static String[] mDownBgs;
    /**
     * 自定义背景图片的路径
     **/
    private static String mCustomBgPath;
    /**
     * 下载背景图片的路径
     **/
    private static String mDownloadBgPath;
    /**
     * 是否使用自定义背景
     **/
    private static boolean mIsUseCustomBg = false;
    /**
     * 是否使用下载背景
     **/
    private static boolean mIsUseDownloadBg = false;
    /**
     * 是否获取皮肤参数
     **/
    private static boolean mGettedSkinParam = false;

    /**
     * True after a successful dex load or in the :remote process. bingServicesAfterSplash is
     * called from onCreate only when it is true.
     */
    public static boolean isLoadDexFile = false;

    @Override
    public void onCreate(Context appContext) {
        super.onCreate(appContext);
        mContext = appContext;
        systemSize = DexLoader.getAvailableInternalSize();
        LogUtil.debug("exit", "KugouApplication.onCreate");
        mMainThread = Thread.currentThread();

        // The :remote process skips loading and is treated as loaded, so it always goes on to bind
        // services in one of the branches below.
        if (!getCurrentProcessName().equals("com.zaltatro.android:remote")) {
            loadDexFile();
            LogUtil.debug("exit", "onCreate return" + isLoadDexFile);
        } else {
            isLoadDexFile = true;
        }

        // Obtained before the early return, so the static forwarders have an initializer in every
        // process.
        lazyInitApplication = LazyAppInitializer.getInstance(mContext);

        // A foreground process whose dex did not load keeps an AppSettings wrapper but skips
        // service binding.
        if (isForeProcess() && !isLoadDexFile) {
            LogUtil.debug("exit", "onCreate return");
            LogUtil.debug("exit", "前台进程onCreate pid=" + Process.myPid());
            LazyAppInitializer.appWrapper = new AppSettings(this);
            return;
        }

        LogUtil.debug("exit", "onCreate continue.");
        if (isBackProcess()) {
            LogUtil.debug("exit", "后台进程onCreate pid=" + Process.myPid());
            LazyAppInitializer.appWrapper = new BackProcessWrapper(this);
            if (isLoadDexFile) {
                bingServicesAfterSplash();
            }
        } else {
            LogUtil.debug("exit", "前台进程onCreate pid=" + Process.myPid());
            LazyAppInitializer.appWrapper = new AppSettings(this);
            if (isLoadDexFile) {
                bingServicesAfterSplash();
            }
        }
    }

    /**
     * Copies the pid that AppStateManager held into AppSettings.lastProcessId before replacing it
     * with this process's pid, so lastProcessId keeps the value recorded before this call.
     */
    private static void initForeProcess(Context context) {
        AppSettings.lastProcessId = AppStateManager.getInstance().getProcessId();
        int mypid = Process.myPid();
        AppStateManager.getInstance().setProcessId(mypid);
    }

    /**
     * When accept is true the report is skipped, but the back-process kill below still runs. The
     * work is done on a new thread, so the HTTP requests do not block onCreate.
     */
    private void sendStartCrash(final String msg, final int exceptionType, final boolean accept) {
        new Thread(new Runnable() {

            @Override
            public void run() {
                if (!accept) {
                    CrashInfo info = new CrashInfo();
                    info.setTime(DateUtil.format("yyyy-MM-dd HH:mm:ss", System.currentTimeMillis()));
                    info.setMessage(msg);
                    info.setActivityName(HDSplashActivity.class.getName());
                    info.setPid(String.valueOf(Process.myPid()));
                    info.setCrashType(String.valueOf(exceptionType));
                    RequestParams requestPackage = new CrashRequestPackage(info);
                    NewCrashRequestPackage newCrashRequestPackage = new NewCrashRequestPackage(info);
                    try {
                        // Both report formats are sent with no callback. Any exception is ignored
                        // so that the kill step still runs.
                        HttpClient.getInstance().request(requestPackage, (ResponseCallback) null);
                        HttpClient.getInstance().request(newCrashRequestPackage, (ResponseCallback) null);
                    } catch (Exception e) {
                    }
                }
                // 后台进程加载dex失败时结束进程
                if (isBackProcess()) {
                    LogUtil.debug("exit", "dex加载失败杀掉后台进程");
                    Process.killProcess(Process.myPid());
                }
            }
        }).start();

    }

    /**
     * Starts from an empty DexLoadResult so the catch blocks have an object to record the error
     * in. Catching Error as well as Exception keeps a failed load from aborting onCreate. load is
     * passed true outside the foreground process.
     */
    private void loadDexFile() {
        DexLoadResult result = new DexLoadResult();
        try {
            result = DexLoader.getInstance(mContext).load(!isForeProcess());
            isLoadDexFile = result.loaded;
        } catch (Exception e) {
            isLoadDexFile = false;
            result.error = e;
            e.printStackTrace();
        } catch (Error e) {
            isLoadDexFile = false;
            result.error = e;
            e.printStackTrace();
        }

        if (!isLoadDexFile && result != null) {
            result.failed = true;
            // For example, a systemSize of 8192 is below 10240, so lessSystemSize is true and
            // sendStartCrash skips the report.
            boolean lessSystemSize = systemSize < 10 * 1024 ? true : false;
            boolean isLibCopy = false;
            try {
                File file = new File(mContext.getApplicationInfo().dataDir + "/lib");
                // A dataDir/lib that is absent, not a directory or empty sets isLibCopy to true.
                // An exception during the check leaves it false.
                if (file == null || !file.isDirectory() || file.list() == null
                        || file.list().length == 0) {
                    isLibCopy = true;
                } else {
                    isLibCopy = false;
                }
            } catch (Exception e) {
                e.printStackTrace();
            }

            // With skipReport set, sendStartCrash is not called at all, so a back process is not
            // killed here either.
            if (!result.skipReport) {
                sendStartCrash(result.toString(), 1004, lessSystemSize || isLibCopy);
            }
        }
    }

    public static void appsCreate() {
        try {
            if (isForeProcess() && isLoadDexFile) {
            }
        } catch (Exception e) {
            LogUtil.error("ClassNotFound", e.getMessage());
        }
    }

    /**
     * Needs mContext and lazyInitApplication from onCreate. Each call builds a new
     * KugouFMApplication and runs init again, and initForeProcess is reached only in the
     * foreground process.
     */
    public static void bingServicesAfterSplash() {
        // 兼听模块
        fmApplication = new KugouFMApplication();
        fmApplication.onAppCreate(mContext);

        lazyInitApplication.init();
        appsCreate();
        if (isForeProcess()) {
            initForeProcess(mContext);
        }
    }

    /**
     * This and the forwarders that follow have no logic of their own. Before onCreate sets
     * lazyInitApplication, each of them throws NullPointerException.
     */
    public static boolean isInited() {
        return lazyInitApplication.isInited();
    }

    public static void onInit() {
        lazyInitApplication.onInit();
    }

    /**
     * 
     * <br>
     * <br>
     * 说明:应用程序退出
     */
    public static void onExit() {
        lazyInitApplication.onExit();
    }

    /**
     * 
     * <br>
     * <br>
     * 说明:应用退出数据处理
     */
    public static void saveWhenExit() {
        lazyInitApplication.saveWhenExit();
    }

    /**
     * 
     * <br>
     * <br>
     * 说明:前后台进程的重绑定
     */
    public static void bindtService() {
        lazyInitApplication.bindService();
    }

    public static void showMsg(String msg) {
        lazyInitApplication.showMsg(msg);
    }

    public static void showLongMsg(String msg) {
        lazyInitApplication.showLongMsg(msg);
    }

    public static void showNoRepeatLongMsg(String msg) {
        lazyInitApplication.showNoRepeatLongMsg(msg);
    }

    /**
     * Unlike methods that read mContext directly, this one also returns a context before onCreate.
     */
    public static Context getContext() {
        // this edition's application is not the one the manifest starts: the running one stands in
        return mContext != null ? mContext : com.zaltatro.common.exit.AppContextHolder.getInstance().getContext();
    }

    /** 获取主线程 */
    public static Thread getMainThread() {
        // Holds the thread that ran onCreate, and is null before that.
        return mMainThread;
    }

    /**
     * Null until onCreate assigns an AppSettings or BackProcessWrapper.
     */
    public static AppWrapper getAppWrapper() {
        return LazyAppInitializer.appWrapper;
    }

    /**
     * Only asks the VM to collect garbage.
     */
    public void onLowMemory() {
        System.gc();
    }

    /**
     * Goes through getContext, so it also works before onCreate.
     */
    public static String getAppPackageName() {
        return getContext().getPackageName();
    }

    /**
     * 
     * <br>
     * <br>
     * 说明:应用退出
     */
    public static void exitApp(Context context) {

        // The context argument is ignored; doExitApp uses the stored mContext.
        doExitApp();
    }

    /**
     * 
     * <br>
     * <br>
     * 说明:执行应用退出清理工作
     */
    private static void doExitApp() {
        // Sends the lockscreen-exit and app-exit actions first. It then resets the exit time to 0
        // and clears the message-push exit flag that exitBackProcessForMessagePush sets.
        mContext.sendBroadcast(new Intent("com.zaltatro.playerHD.lockscreen_exit"));
        mContext.sendBroadcast(new Intent("com.zaltatro.playerHD.app_exit"));
        LogUtil.info("exit", "exitApp");
        AppConfig.setExitTime(0L);
        SettingManager.getInstance().setExitForMessagePush(false);

        // DLNA playback is stopped, while local playback is only paused. The notification is
        // cancelled in both cases.
        if (PlaybackServiceUtil.isUsingDLNAPlayer()) {
            PlaybackServiceUtil.stop();
        } else {
            PlaybackServiceUtil.pauseWhenExit();
        }
        PlaybackServiceUtil.cancelNotification();
    }

    /**
     * 
     * <br>
     * <br>
     * 说明:后台进程退出
     */
    public static void exitBackProcess() {
        LogUtil.info("exit", "exitBackProcess");
    }

    public static void exitBackProcessForMessagePush() {
        LogUtil.info("exit", "exitBackProcessForMessagePush");
        // The flag is set true here and cleared again by doExitApp. State is saved through both
        // util classes before the unbind and stopService calls, so the save calls run while the
        // services are still bound.
        SettingManager.getInstance().setExitForMessagePush(true);
        PlaybackServiceUtil.cancelNotification();
        BackgroundServiceUtil.saveOnExit();
        PlaybackServiceUtil.saveOnExit();
        BackgroundServiceUtil.unbindFromService(mContext);
        PlaybackServiceUtil.unbindFromService(mContext);
        mContext.stopService(new Intent(mContext, KugouBackgroundService.class));
        mContext.stopService(new Intent(mContext, KugouPlaybackService.class));
    }

    @Override
    public void onAppCreate(Context appContext) {
        // This lifecycle entry point runs the full onCreate, so each call repeats the whole
        // process startup.
        onCreate(appContext);
    }

    /**
     * The skin background getters and setters below only read and write static fields. Nothing
     * here checks or persists the values, which last only for the life of the process.
     */
    public static String[] getDownBgs() {
        return mDownBgs;
    }

    public static void setDownBgs(String[] downBgs) {
        mDownBgs = downBgs;
    }

    public static int getDefaultBgIndex() {
        return mDefaultBgIndex;
    }

    public static void setDefaultBgIndex(int mDefaultBgIndex) {
        KugouApplication.mDefaultBgIndex = mDefaultBgIndex;
    }

    public static String getCustomBgPath() {
        return mCustomBgPath;
    }

    public static void setCustomBgPath(String mCustomBgPath) {
        KugouApplication.mCustomBgPath = mCustomBgPath;
    }

    public static String getDownloadBgPath() {
        return mDownloadBgPath;
    }

    public static void setDownloadBgPath(String downloadBgPath) {
        mDownloadBgPath = downloadBgPath;
    }

    public static boolean isUseCustomBg() {
        return mIsUseCustomBg;
    }

    public static void setIsUseCustomBg(boolean isUseCustomBg) {
        KugouApplication.mIsUseCustomBg = isUseCustomBg;
    }

    public static boolean isUseDownloadBg() {
        return mIsUseDownloadBg;
    }

    public static void setIsUseDownloadBg(boolean isUseDownloadBg) {
        KugouApplication.mIsUseDownloadBg = isUseDownloadBg;
    }

    public static boolean isGettedSkinParam() {
        return mGettedSkinParam;
    }

    public static void setGettedSkinParam(boolean gettedSkinParam) {
        KugouApplication.mGettedSkinParam = gettedSkinParam;
    }

}
