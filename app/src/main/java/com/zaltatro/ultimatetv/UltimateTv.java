/*
 * Acts as the SDK's process-wide facade: a lazily created singleton keeps pid, pkey, deviceId,
 * platform, app version and client IP in fields mirrored into PreferenceStore, and forwards user,
 * VIP, recent-record, cache and applet calls to other manager singletons. Startup follows a fixed
 * chain: onApplicationCreate first, then an init overload that validates and persists the
 * credentials and runs an authorization check built from the package name and signing SHA1. Only a
 * zero auth code reaches doInit, which starts or skips device activation and then registers
 * network and time broadcast receivers. Activation success runs the shared post-activation steps:
 * user setup, token refresh, device status, monitoring and data initialization. The nested Config
 * gathers tunables read from and written back to PreferenceStore, and several getters here read
 * the store directly while no Config is held.
 */
package com.zaltatro.ultimatetv;

import com.zaltatro.ultimatetv.framework.manager.LicenseAuthManager;
import com.zaltatro.android.app.config.AppConfig;
import android.annotation.SuppressLint;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.net.ConnectivityManager;
import android.os.SystemClock;
import android.text.TextUtils;
import android.util.Log;

import androidx.annotation.Keep;
import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.annotation.VisibleForTesting;

import com.google.gson.Gson;
import com.zaltatro.common.player.kugouplayer.JniGlobal;
import com.zaltatro.ultimatetv.ack.AckManager;
import com.zaltatro.ultimatetv.api.AccompanimentApi2;
import com.zaltatro.ultimatetv.api.AuthApi;
import com.zaltatro.ultimatetv.api.RetrofitHolder;
import com.zaltatro.ultimatetv.api.SignUtil;
import com.zaltatro.ultimatetv.api.model.Response;
import com.zaltatro.ultimatetv.api.network.RetryWhenHandler;
import com.zaltatro.ultimatetv.preferences.PreferenceStore;
import com.zaltatro.ultimatetv.common.process.SdkLifecycle;
import com.zaltatro.ultimatetv.data.repository.AccompanimentRepository;
import com.zaltatro.ultimatetv.data.entity.RecentPlayAudio;
import com.zaltatro.ultimatetv.data.entity.RecentSongLocal;
import com.zaltatro.ultimatetv.data.entity.User;
import com.zaltatro.ultimatetv.datacollect.SDKHound;
import com.zaltatro.ultimatetv.datacollect.apm.ApmManager;
import com.zaltatro.ultimatetv.datacollect.bi.local.BIConfig;
import com.zaltatro.ultimatetv.datacollect.bi.task.StartupInfoTask;
import com.zaltatro.ultimatetv.network.NetworkChangeReceiver;
import com.zaltatro.ultimatetv.entity.DeviceExcuseLoginInfo;
import com.zaltatro.ultimatetv.entity.DeviceStatus;
import com.zaltatro.ultimatetv.entity.KgUserIpData;
import com.zaltatro.ultimatetv.entity.LongAudioBehavior;
import com.zaltatro.ultimatetv.entity.RefreshToken;
import com.zaltatro.ultimatetv.entity.SDKAuthStatusInfo;
import com.zaltatro.ultimatetv.entity.SongInfoHelper;
import com.zaltatro.ultimatetv.entity.UserAuth;
import com.zaltatro.ultimatetv.framework.filemanager.FileCacheManager;
import com.zaltatro.ultimatetv.framework.filemanager.FileCacheManager2;
import com.zaltatro.ultimatetv.framework.manager.DeviceInfoManager;
import com.zaltatro.ultimatetv.framework.thread.KGSchedulers;
import com.zaltatro.ultimatetv.time.TimeChangeReceiver2;
import com.zaltatro.common.broadcast.BroadcastUtil;
import com.zaltatro.ultimatetv.util.DateUtil;
import com.zaltatro.ultimatetv.util.KGLog;
import com.zaltatro.ultimatetv.util.MD5Util;
import com.zaltatro.ultimatetv.util.RxUtil;
import com.zaltatro.ultimatetv.util.SHA1SignUtil;
import com.zaltatro.ultimatetv.util.SystemUtil;
import com.zaltatro.ultimatetv.wxa.IWxAppletControl;
import com.zaltatro.ultimatetv.wxa.WxAppletManager;

import io.reactivex.Observable;
import io.reactivex.ObservableSource;
import io.reactivex.disposables.CompositeDisposable;
import io.reactivex.disposables.Disposable;
import io.reactivex.schedulers.Schedulers;

import java.util.HashMap;
import java.util.List;
import java.util.Objects;
import java.util.concurrent.TimeUnit;

/**
 * KTV SDK入口
 */
@Keep
@SuppressLint("使用KGLog打印日志")
public final class UltimateTv {
    private static final String TAG = UltimateTv.class.getSimpleName();

    /**
     * Volatile so that the double-checked creation in getInstance hands other threads a fully
     * constructed instance rather than a partly built one.
     */
    private static volatile UltimateTv ultimateTv;

    /**
     * Codes accepted by setPlatform and persisted through PreferenceStore, so a stored number is
     * read back by getPlatform in later sessions; renumbering them would change how saved
     * platforms are interpreted.
     */
    public static final int PLATFORM_TV = 0;
    public static final int PLATFORM_CAR = 1;
    public static final int PLATFORM_VBOX = 2;
    public static final int PLATFORM_TV_OPERATOR = 3;

    public static final int PLATFORM_CAR_NEW = 4;

    public static final int PLATFORM_TV_NEW = 5;

    public static final int PLATFORM_CAR_NEW_1 = 6;
    public static final int PLATFORM_CAR_NEW_2 = 7;
    public static final int PLATFORM_CAR_NEW_3 = 8;
    public static final int PLATFORM_CAR_NEW_4 = 9;

    public static final int PLATFORM_HD_NEW = 10;

    /**
     * mv ffmpeg解码器
     */
    public static final boolean MV_DECODE_MODE_FFMPEG = true;
    /**
     * 自动模式，默认由sdk自动处理
     */
    public static final int MV_DECODE_MODE_AUTO = 0;
    /**
     * 使用Mediaplayer播放器
     */
    public static final int MV_DECODE_MODE_MEDIAPLAYER = 1;
    /**
     * 使用KugouPlayer硬解
     */
    public static final int MV_DECODE_MODE_HARDWARE = 2;
    /**
     * 使用KugouPlayer软解
     */
    public static final int MV_DECODE_MODE_SOFTWARE = 3;

    /**
     * 自动智能匹配VIPER
     */
    public static final int VIPER_EFFECT_TYPE_AUTO = 0;
    /**
     * 7.1.4
     */
    public static final int VIPER_EFFECT_TYPE_714 = 1;
    /**
     * 5.1
     */
    public static final int VIPER_EFFECT_TYPE_51 = 2;

    public static final long HTTPS_CERT_VALID_TIME = 1593475200;
    public static final long HTTPS_CERT_EXPIRED_TIME = 1664366400;
    /**
     * Set by init and cleared again when authorization fails; getPid, getPKey and getDeviceId
     * reload them lazily from PreferenceStore whenever the field is empty.
     */
    private static String pid;
    private static String pkey;
    private static String deviceId;

    /**
     * Zero or below means unknown; getAppVerCode then tries the stored value and finally the
     * package manager.
     */
    private static int appVerCode;
    /**
     * Written from network callbacks on io schedulers and read by getClientIp, hence volatile; it
     * is only overwritten when the server returns a non-empty IP.
     */
    public volatile static String clientIp;
    /**
     * Static so isExit works without the instance; onApplicationCreate clears it and onExitApp
     * sets it.
     */
    private static boolean mIsExit;
    /**
     * Each of these holds the request of one kind; the method that starts that request disposes
     * the previous one first, so a second call cancels an unfinished first one.
     */
    private Disposable mRefreshTokenDisposable;
    private Disposable mUpdateClientIpDisposable;
    private Disposable mGetDeviceStatusDisposable;

    private Disposable mActiveDisposable;
    /**
     * Kept so the unRegister methods can remove the very instance that was registered; null
     * whenever nothing is registered.
     */
    private NetworkChangeReceiver networkChangeReceiver;

    private TimeChangeReceiver2 timeChangeReceiver;

    /**
     * Replaced on every getAuthStatus call after the old one is disposed, which cancels any
     * authorization check still in flight.
     */
    private CompositeDisposable mSDKAuthCompositeDisposable;
    /**
     * Null until setConfig or getConfig assigns it; the proxy, https, device level and effect
     * getters read PreferenceStore directly while it is null.
     */
    private Config config;

    /**
     * -1 marks the value as not loaded yet; getPlatform then reads the stored value and keeps it
     * here.
     */
    private int platform = -1;

    // only for test
    private boolean isTestTokenRefresh = false;


    /**
     * When true, doAfterActiveSuccess leaves out initData and the host has to call initData on its
     * own.
     */
    private boolean isLateInitData = false;

    /**
     * Private so that getInstance is the only way to get an instance.
     */
    private UltimateTv() {
    }

    /**
     * The unsynchronized first check avoids locking once the instance exists; the second check
     * inside the lock stops two threads that both saw null from building two instances.
     */
    public static UltimateTv getInstance() {
        if (ultimateTv == null) {
            synchronized (UltimateTv.class) {
                if (ultimateTv == null) {
                    ultimateTv = new UltimateTv();
                }
            }
        }
        return ultimateTv;
    }

    public static void setLogMode(@KGLog.LOGMODE int mode) {
        // Uses android Log directly, so this line is written without relying on the KGLog settings
        // it is about to change.
        Log.i(TAG, "setLogMode: " + mode);
        KGLog.setLogMode(mode);
    }

    public static void enableLog(boolean enable) {
        Log.i(TAG, "enableLog: " + enable);
        KGLog.setDebug(enable);
    }

    public static void enableNativeLog(boolean enable) {
        Log.i(TAG, "enableNativeLog: " + enable);
        KGLog.setNativeLog(enable);
    }

    public static void enableHttpApiLog(boolean enable) {
        Log.i(TAG, "enableHttpApiLog: " + enable);
        KGLog.enableHttpApiLog(enable);
    }

    /**
     * 是否开启开发调试日志
     *
     * @param isEnable
     */
    public static void enableDevelopDebugLog(boolean isEnable) {
        Log.i(TAG, "enableDevelopDebugLog: " + isEnable);
        KGLog.enableDevelopDebugLog(isEnable);
    }

    /**
     * Forwards unchanged to onApplicationCreate(Context).
     */
    @Deprecated
    public static void onAppcationCreate(Context context) {
        onApplicationCreate(context);
    }

    /**
     * This is a good place to do package-wide initialization.
     *
     * @param context Use {@link Context#getApplicationContext}.
     */
    public static void onApplicationCreate(Context context) {
        // Defaults to installing the global RxJava error handler.
        onApplicationCreate(context, true);
    }

    /**
     * This is a good place to do package-wide initialization.
     *
     * @param context                 application context   Use {@link Context#getApplicationContext}
     * @param isRxJavaSetErrorHandler If the RxJava error handler needs to be set globally, pass true. False otherwise.
     */
    public static void onApplicationCreate(Context context, boolean isRxJavaSetErrorHandler) {
        Log.i(TAG, "onApplicationCreate; isRxJavaSetErrorHandler is " + isRxJavaSetErrorHandler);
        Log.i(TAG, "Version: " + UltimateLibInfo.string());
        // Clears the flag set by onExitApp, so isExit reads false again once the application is
        // created.
        mIsExit = false;
        // The rest of the application-level setup is delegated; the flag decides whether the
        // global RxJava error handler is installed.
        KGApplicationManager.getInstance().onApplicationCreateFore(context, isRxJavaSetErrorHandler);
    }

    /**
     * This is a good place to do package-wide termination.
     *
     * @param context Use {@link Context#getApplicationContext}.
     */
    public void onExitApp(Context context) {
        Log.i(TAG, "Version: " + UltimateLibInfo.string());
        Log.i(TAG, "onExitApp");
        // Both unregister calls do nothing when init never registered the receivers, so exit is
        // allowed before or without init.
        unRegisterNetworkChangeReceiver();
        unRegisterTimeChangeReceiver();
        // Set before SdkLifecycle.exit runs, so any isExit check made during that call already
        // returns true.
        mIsExit = true;
        SdkLifecycle.exit();
    }

    /**
     * Init library core data with activating device.
     *
     * @param pid      {@link UltimateTv#pid}
     * @param pkey     {@link UltimateTv#pkey}
     * @param deviceId {@link UltimateTv#deviceId}
     * @param callback result callback
     */

    public synchronized void init(Context context, @NonNull String pid,
                                  @NonNull String pkey, @NonNull String deviceId,
                                  Callback callback) {
        // Activation is requested and the post-activation step is a no-op, so existing login state
        // is left untouched, unlike the User overloads where a null user clears it.
        init(context, pid, pkey, deviceId, true, () -> noOp(), callback);
    }

    /**
     * Init library core data with activating device.
     *
     * @param pid      {@link UltimateTv#pid}
     * @param pkey     {@link UltimateTv#pkey}
     * @param deviceId {@link UltimateTv#deviceId}
     * @param user     see {@link User}
     * @param callback result callback
     */
    public synchronized void init(Context context, @NonNull String pid,
                                  @NonNull String pkey, @NonNull String deviceId,
                                  @Nullable User user, Callback callback) {
        // Always requests activation; the user is applied through initUser only after activation
        // succeeds.
        init(context, pid, pkey, deviceId, true, user, callback);
    }

    /**
     * Init library core data with activating device.
     *
     * @param pid         {@link UltimateTv#pid}
     * @param pkey        {@link UltimateTv#pkey}
     * @param deviceId    {@link UltimateTv#deviceId}
     * @param user        see {@link User}
     * @param callback    result callback
     * @param hasActivate whether device has activate
     */
    public synchronized void init(Context context, @NonNull String pid,
                                  @NonNull String pkey, @NonNull String deviceId,
                                  boolean hasActivate, @Nullable User user, Callback callback) {
        // Wrapping initUser in a Runnable defers saving or clearing the user until
        // doAfterActiveSuccess, so nothing happens to the login if authorization or activation
        // fails.
        init(context, pid, pkey, deviceId, hasActivate, () -> initUser(user), callback);
    }

    //user		登录的用户信息
    private static void initUser(User user) {
        // A null user logs out through clearUser, which drops the stored user and the recent,
        // purchase, favorite and device queue caches.
        if (user == null) {
            clearUser();
        } else {
            KGLog.i(TAG, "init, user: " + user);

            // A user with an invalid token is ignored without touching the user already stored.
            if (user.isTokenValid()) {
                UserManager.getInstance().saveUser(user);
            }
        }
    }

    /**
     * Core init: validates and stores the credentials, then hands over to getAuthStatus, whose
     * result arrives later on an io scheduler except when the package name or signature is empty,
     * in which case the failure is reported on the calling thread.
     */
    private synchronized void init(Context context, @NonNull String pid, @NonNull String pkey,
                                   @NonNull String deviceId,
                                   boolean hasActivate, @Nullable Runnable afterActive, Callback callback) {
        Log.i(TAG, "init2, pid: " + pid);
        Log.i(TAG, "Version: " + UltimateLibInfo.string());
        // Recorded before validation, so even a call that throws below updates the init timestamp.
        PreferenceStore.getInstance().setKgSdkInitDatetime(System.currentTimeMillis());
        // Empty credentials throw instead of being reported through the callback, so callers have
        // to check them before calling.
        if (TextUtils.isEmpty(pid) || TextUtils.isEmpty(pkey)) {
            throw new IllegalArgumentException("pid, pkey cannot be empty!");
        }
        if (TextUtils.isEmpty(deviceId)) {
            throw new IllegalArgumentException("deviceId cannot be empty!");
        }
        UltimateTv.pid = pid;
        UltimateTv.pkey = pkey;
        UltimateTv.deviceId = deviceId;
        // Persisted so the lazy getters can restore them after the static fields have been
        // emptied.
        PreferenceStore.getInstance().putString2("pid", pid);
        PreferenceStore.getInstance().putString2("pkey", pkey);
        PreferenceStore.getInstance().putString2("deviceId", deviceId);
        // Cache directories are prepared before the authorization check and regardless of its
        // outcome.
        CacheDirManager.getInstance().initDirs();

        getAuthStatus(context, pid, pkey, new AuthCallback() {
            @Override
            public void onAuthResult(int code, String msg) {
                KGLog.i(TAG, "getAuthStatus  code:" + code + ", msg: " + msg);
                // Only code 0 counts as authorized; the cached-authorization paths report 0 even
                // when their IP lookup fails.
                if (code == 0) {
                    LicenseAuthManager.getInstance().setSdkAuthorized(true);
                    doInit(pid, deviceId, afterActive, hasActivate, callback);
                } else {
                    LicenseAuthManager.getInstance().setSdkAuthorized(false);
                    // On rejection the credentials are dropped from memory and overwritten in the
                    // store, so the lazy getters cannot bring the rejected values back.
                    UltimateTv.deviceId = null;
                    UltimateTv.pid = null;
                    UltimateTv.pkey = null;
                    PreferenceStore.getInstance().putString2("pid", "");
                    PreferenceStore.getInstance().putString2("pkey", "");
                    PreferenceStore.getInstance().putString2("deviceId", "");
                    if (callback != null) {
                        // The failure code and message go straight to the caller; activation never
                        // starts and no receivers are registered in this case.
                        callback.onInitResult(code, msg);
                    }
                    // Traces a failed startup with the failure message; the success trace is sent
                    // from doAfterActiveSuccess.
                    SDKHound.trace(new StartupInfoTask(KGApplicationManager.mContext, false, msg));
                }
            }
        });
    }

    private synchronized void doInit(String pid, String deviceId,
                                     @Nullable Runnable afterActive, boolean hasActivate, Callback callback) {
        // With hasActivate false no request is made: the pair is marked active, code 0 with an
        // empty message is reported, and the post-activation steps run at once.
        if (hasActivate) {
            innerActiveDevice(pid, deviceId, afterActive, callback);
        } else {//不请求激活接口，直接记为已激活
            // The key is pid followed by deviceId, for example pid "p1" and deviceId "d9" give
            // "p1d9", the same key innerActiveDevice checks, so a later init that does request
            // activation also skips the network call.
            PreferenceStore.getInstance().putBoolean2(pid + deviceId, true);
            if (callback != null) {
                callback.onInitResult(0, "");
            }
            doAfterActiveSuccess(afterActive, callback);
        }
        // Registration happens right after activation is started or skipped, without waiting for
        // an asynchronous activation result, so the receivers are active even if that request
        // later fails.
        registerNetworkChangeReceiver();
        registerTimeChangeReceiver();
    }

    private void innerActiveDevice(String pid, String deviceId, @Nullable Runnable afterActive, Callback callback) {
        Log.i(TAG, "innerActiveDevice, pid: " + pid + ", " + deviceId);
        // A pair already marked active reports code 0 with "already active" and runs the
        // post-activation steps without any request.
        if (PreferenceStore.getInstance().getBoolean(pid + deviceId, false)) {
            if (callback != null) {
                callback.onInitResult(0, "already active");
            }
            doAfterActiveSuccess(afterActive, callback);
            return;
        }
        // Cancels an activation still running from an earlier init before starting a new one.
        RxUtil.dispose(mActiveDisposable);
        // Retry behaviour comes from RetryWhenHandler with argument 2; an error that still reaches
        // subscribe is reported by onInitError as code -1.
        mActiveDisposable = AccompanimentApi2.activeDevice()
                .subscribeOn(KGSchedulers.io())
                .observeOn(KGSchedulers.io())
                .retryWhen(new RetryWhenHandler(2))
                .subscribe(response -> onActiveResponse(pid, deviceId, afterActive, callback, response),
                        throwable -> onInitError(callback, throwable));
    }

    /**
     * Used only when this package and signature were authorized before: apart from a cancellation,
     * an IP lookup failure or the 1500 ms timeout still reports code 0, so init carries on with
     * the cached authorization.
     */
    private static void onCachedAuthError(AuthCallback authCallback, Throwable throwable) throws Exception {
        if (KGLog.DEBUG) {
            KGLog.d(TAG, "getPublicIp, throwable: " + throwable.getLocalizedMessage());
        }
        // A message containing "Canceled" is taken as a cancellation and no callback is made at
        // all.
        if ((!TextUtils.isEmpty(throwable.getMessage()) && throwable.getMessage().contains("Canceled"))) {
            return;
        }
        if (authCallback != null) {
            authCallback.onAuthResult(0, "SignAuth success before.");
        }
    }

    /**
     * Stores the client IP and server time when the response carries them, then reports code 0
     * whatever the response said, because the authorization itself is already cached.
     */
    private static void onCachedAuthResponse(AuthCallback authCallback, Response response) throws Exception {
        if (KGLog.DEBUG) {
            KGLog.d(TAG, "getPublicIp, response: " + response);
        }
        if (response.isSuccess() && response.getData() != null) {
            if (!TextUtils.isEmpty(((KgUserIpData) response.getData()).getKgUserIp())) {
                UltimateTv.clientIp = ((KgUserIpData) response.getData()).getKgUserIp();
                PreferenceStore.getInstance().putString2("clientIp", clientIp);
            }
            // The timestamp is multiplied by 1000 into milliseconds and compared with the local
            // clock; for example a server value of 1000 with a local clock of 998000 ms gives
            // sLocalTimeDiff 2000. The uptime taken at the same moment is stored next to it.
            if (((KgUserIpData) response.getData()).getTimestamp() > 0) {
                SignUtil.sUptimeMillisWhenGetServerTime = SystemClock.uptimeMillis();
                SignUtil.sServerTime = ((KgUserIpData) response.getData()).getTimestamp() * 1000L;
                SignUtil.sLocalTimeDiff = (SignUtil.sServerTime - System.currentTimeMillis());
                if (KGLog.DEBUG) {
                    KGLog.d(TAG, "getPublicIp, serverTime： " + DateUtil.getDateString(SignUtil.sServerTime));
                }
            }
        }
        if (authCallback != null) {
            authCallback.onAuthResult(0, "SignAuth success before.");
        }
    }

    /**
     * Reports -1 with the error text when the message is empty or does not contain "Canceled"; the
     * error is logged in every case.
     */
    private static void onAuthStatusError(AuthCallback authCallback, Throwable throwable) throws Exception {
        if (TextUtils.isEmpty(throwable.getMessage()) || !throwable.getMessage().contains("Canceled")) {
            if (authCallback != null) {
                authCallback.onAuthResult(-1, throwable.getLocalizedMessage());
            }
        }
        KGLog.e(TAG, "getPublicIp flatMap getAuthStatus, exception: " + throwable.getLocalizedMessage());
    }

    /**
     * Three outcomes: a successful response with status 0 reports 0 and caches the sign; a
     * successful response with any other status reports -1 with a fixed message; any other
     * response passes on its own code and message.
     */
    private static void onAuthStatusResponse(AuthCallback authCallback, String key, String newAuth, Response response) throws Exception {
        if (KGLog.DEBUG) {
            KGLog.d(TAG, "getPublicIp flatMap getAuthStatus, response: " + response);
        }
        if (response.isSuccess() && response.getData() != null) {
            if (((SDKAuthStatusInfo) response.getData()).getStatus() == 0) {
                if (authCallback != null) {
                    authCallback.onAuthResult(0, response.getMsg());
                }
                // Cached only after the callback has run; the next getAuthStatus for the same pid
                // and package finds this sign and takes the shorter IP-only path.
                PreferenceStore.getInstance().putString2(key, MD5Util.niu2Sign(newAuth));
            } else {
                if (authCallback != null) {
                    authCallback.onAuthResult(-1, "SDK鉴权失败，请检查是否已邮件ExampleCo登记当前所用pid对应的包名和签名SHA1，并确保和当前使用包名和签名一致。");
                }
            }
            return;
        }
        if (authCallback != null) {
            authCallback.onAuthResult(response.getCode(), response.getMsg());
        }
    }

    /**
     * Middle step of the uncached authorization: stores IP and server time like the cached path,
     * then chains the real status request. A failed or empty IP response becomes a Response
     * carrying -1 instead of an error, so it reaches onAuthStatusResponse and not
     * onAuthStatusError.
     */
    private static ObservableSource<? extends Response> fetchAuthStatusAfterIp(String packageName, String sha1, Response response) throws Exception {
        // Strict log mode suppresses this debug line, as the response holds the client IP.
        if (KGLog.DEBUG && !KGLog.isStrictLogMode()) {
            KGLog.d(TAG, "getPublicIp, response: " + response);
        }
        if (response.isSuccess() && response.getData() != null) {
            if (!TextUtils.isEmpty(((KgUserIpData) response.getData()).getKgUserIp())) {
                UltimateTv.clientIp = ((KgUserIpData) response.getData()).getKgUserIp();
                PreferenceStore.getInstance().putString2("clientIp", clientIp);
            }
            // Server time is updated before the status request is built, so the request is created
            // after SignUtil holds the new offset.
            if (((KgUserIpData) response.getData()).getTimestamp() > 0) {
                SignUtil.sUptimeMillisWhenGetServerTime = SystemClock.uptimeMillis();
                SignUtil.sServerTime = ((KgUserIpData) response.getData()).getTimestamp() * 1000L;
                SignUtil.sLocalTimeDiff = (SignUtil.sServerTime - System.currentTimeMillis());
                if (KGLog.DEBUG) {
                    KGLog.d(TAG, "getPublicIp, serverTime： " + DateUtil.getDateString(SignUtil.sServerTime));
                }
            }
            return AccompanimentApi2.getAuthStatus(packageName, sha1);
        }
        return Observable.just(Response.fail(-1, "getPublicIp failed."));
    }

    /**
     * The throwable's message is passed as is and may be null.
     */
    private static void onInitError(Callback callback, Throwable throwable) throws Exception {
        if (callback != null) {
            callback.onInitResult(-1, throwable.getMessage());
        }
    }

    /**
     * On success the pair is marked active, device info is reported and the post-activation steps
     * run before onInitResult; the callback, when present, then gets the response code and the
     * response's toString whether or not it succeeded.
     */
    private void onActiveResponse(String pid, String deviceId, Runnable afterActive, Callback callback, Response response) throws Exception {
        if (response.isSuccess()) {
            PreferenceStore.getInstance().putBoolean2(pid + deviceId, true);

            getDeviceInfoManager().reportDeviceInfo(false);
            doAfterActiveSuccess(afterActive, callback);
        }
        if (callback != null) {
            callback.onInitResult(response.getCode(), response.toString());
        }

    }

    /**
     * Shared by all three activation outcomes: skipped, already active and a successful request.
     */
    private void doAfterActiveSuccess(@Nullable Runnable afterActive, Callback callback) {
        // Runs first so that a user passed to init is saved before refreshToken checks whether
        // anyone is logged in.
        if (afterActive != null) {
            afterActive.run();
        }
        // Without a callback the token refresh is skipped entirely here.
        if (callback != null) {
            refreshToken(callback);
        }
        // Limited to one request per 24 hours by the stored last-update time.
        getDeviceStatus();

        ApmManager.getInstance().start();

        // Traces a successful startup; the failure trace is sent from init.
        SDKHound.trace(new StartupInfoTask(KGApplicationManager.mContext, true, ""));

        // Hosts that set late init call initData themselves once they are ready.
        if (!this.isLateInitData) {
            initData();
        }
        // The upload loop starts last, after the startup trace has been queued.
        SDKHound.startUploadLoop();

    }

    /**
     * Built on first use and then reused; the field it fills is declared below initData.
     */
    private DeviceInfoManager getDeviceInfoManager() {
        if (deviceInfoManager == null) {
            deviceInfoManager = new DeviceInfoManager();
        }
        return deviceInfoManager;
    }

    /**
     * Public for hosts that use setLateInitData(true); otherwise doAfterActiveSuccess calls it. It
     * starts device info, data, ack, cache move, config, purchase, favorite, lyric filter, device
     * connect and sound effect refreshes in that order, with purchases refreshed without forcing.
     */
    public void initData() {
        getDeviceInfoManager().refreshDeviceInfo();
        DataInitializer.getInstance().initialize();
        AckManager.getInstance().start();
        FileCacheManager2.getInstance().scheduleMoveDownloadData();
        AppConfig.getInstance().refreshConfig();
        //刷新权益数据
        PurchaseManager.getInstance().refreshPurchasedInfo(false);
        FavoriteCacheManager.getInstance().refreshForCurrentUser();
        LyricFilterConfig.getInstance().fetchConfig();
        UltimateDeviceConnectManager.getInstance().connect();
        SoundEffectHelper.getInstance().fetchCarAtmosEffectConfig();
    }


    private DeviceInfoManager deviceInfoManager;

    /**
     * 设置音质
     *
     * @param quality
     */
    public void setDefaultQuality(int quality) {
        // Invalid qualities are rejected with an error log and the stored value is kept; only
        // PreferenceStore is updated, not a Config object already held.
        if (KGLog.DEBUG) {
            KGLog.d(TAG, String.format("setDefaultQuality, quality: [%d]", quality));
        }
        if (SongInfoHelper.checkDefaultQualityValid(quality)) {
            PreferenceStore.getInstance().setDefaultSongQuality(quality);
        } else {
            KGLog.e(TAG, "setDefaultQuality fail");
        }
    }

    /**
     * A user counts only when non-null with a valid token; rejections are logged through android
     * Log.
     */
    private boolean checkUserValid(User user) {
        if (user == null || !user.isTokenValid()) {
            Log.e(TAG, "checkUserValid: user is null or invalid.");
            return false;
        }
        return true;
    }

    /**
     * 设置是否只展示本地最近记录
     *
     * @param isOnlyLocalRecent true:只展示本地获取最近记录;false:展示远程+本地
     */
    public void setIsOnlyLocalRecent(boolean isOnlyLocalRecent) {
        if (KGLog.DEBUG) {
            KGLog.d(TAG, "setIsOnlyLocalRecent, isOnlyLocalRecent: " + isOnlyLocalRecent);
        }
        // Only forwards to RecentSyncManager; nothing is stored here.
        RecentSyncManager.getInstance().setShowLocalOnly(isOnlyLocalRecent);
    }

    /**
     * 获取是否只使用本地最近记录
     */
    public boolean getIsOnlyLocalRecent() {
        if (KGLog.DEBUG) {
            KGLog.d(TAG, "getIsOnlyLocalRecent");
        }
        // Read from RecentSyncManager, so it reflects the last setIsOnlyLocalRecent as far as that
        // manager keeps it.
        return RecentSyncManager.getInstance().isShowLocalOnly();
    }

    /**
     * 设置是否上传到云端
     *
     * @param isUploadToCloud true:上传到云端,false:不会上传到云端
     */
    public void setIsUploadToCloud(boolean isUploadToCloud) {
        if (KGLog.DEBUG) {
            KGLog.d(TAG, "setIsUploadToCloud, isUploadToCloud: " + isUploadToCloud);
        }
        // Forwards the caller's permission to RecentSyncManager.
        RecentSyncManager.getInstance().setUserAllowUpload(isUploadToCloud);
    }

    /**
     * 设置最近记录的最多返回条数
     *
     * @param recentListLimit
     */
    @Deprecated
    public void setRecentListLimit(int recentListLimit) {
        if (KGLog.DEBUG) {
            KGLog.d(TAG, "setRecentListLimit, limit: " + recentListLimit);
        }
        // Forwards the limit as given, without range checks.
        RecentSyncManager.getInstance().setResultLimit(recentListLimit);
    }

    /**
     * 设置用户登录信息
     *
     * @param context
     * @param user    登录所返回数据，必要条件
     */
    public void setUser(Context context, @NonNull User user) {
        // Without a callback the token refresh may still run, but its result is not reported to
        // anyone.
        setUser(context, user, null);
    }

    /**
     * 设置用户登录信息
     *
     * @param context
     * @param user    登录所返回数据，必要条件
     */
    public synchronized void setUser(Context context, @NonNull User user, @Nullable Callback callback) {
        if (KGLog.DEBUG) {
            KGLog.i(TAG, "setUser, user: " + user);
        }
        // An invalid user is ignored apart from the log, and the previous login stays in place.
        if (checkUserValid(user)) {
            UserManager.getInstance().saveUser(user);
            // Runs only when the last successful refresh is more than 24 hours old, so a freshly
            // set user does not always trigger a request.
            refreshToken(callback);
        }
    }

    /**
     * 获取用户信息
     *
     * @return
     */
    public User getLoginUser() {
        // Read from UserManager each time; this class keeps no copy of the user.
        return UserManager.getInstance().getLoginUser();
    }

    public synchronized void refreshUserInfo(Context context, UserInfoRefreshCallback callback) {
        // The context is not used; refresh and result delivery are left to UserManager.
        UserManager.getInstance().refreshUserInfo(callback);
    }

    /**
     * 查询是否登录
     */
    public boolean isLogin() {
        return UserManager.getInstance().isLogin();
    }

    /**
     * 查询是否包含歌曲或ksing vip
     */
    @Deprecated
    public boolean isVip() {
        // Same result as isKSingOrSongVip.
        return isKSingVip() || isVipForSong();
    }

    public boolean isVipForSong() {
        // Each of these VIP checks reads UserManager at call time, so results change after
        // setUser, refreshUserInfo or logout.
        return UserManager.getInstance().isVipForSong();
    }

    public boolean isTvVip() {
        return UserManager.getInstance().isTvVip();
    }

    /**
     * 超级VIP
     */
    public boolean isSuperVip() {
        return UserManager.getInstance().isSuperVip();
    }

    public boolean isKSingVip() {
        return UserManager.getInstance().isVipForKSing();
    }

    public boolean isKSingOrSongVip() {
        return isKSingVip() || isVipForSong();
    }

    /**
     * 车机Vip
     */
    public boolean isCarVip() {
        return UserManager.getInstance().isCarVip();
    }

    public boolean isCarFree() {
        return UserManager.getInstance().isCarFree();
    }

    public boolean isVoiceBoxVip() {
        return UserManager.getInstance().isVoiceBoxVip();
    }

    /**
     * 获取数据
     *
     * @param recentRecordCallback
     */
    public void getRecent(SyncRecentRecordCallback recentRecordCallback, boolean isShowLocalOnly) {
        // The flag is passed per call and does not change the setting made by
        // setIsOnlyLocalRecent.
        RecentSyncManager.getInstance().getRecentRecords(recentRecordCallback, isShowLocalOnly);
    }

    /**
     * 获取数据
     *
     * @param recentRecordCallback
     */
    @Deprecated
    public void getRecent(SyncRecentRecordCallback recentRecordCallback) {
        //默认老的行为
        RecentSyncManager.getInstance().getRecentRecords(recentRecordCallback, false);
    }

    /**
     * 获取最近播放记录
     *
     * @param recentRecordCallback
     */
    public void getRecentRecords(SyncRecentRecordCallback recentRecordCallback) {
        // Uses the limited query of RecentSyncManager, in contrast to getRecent.
        RecentSyncManager.getInstance().getRecentRecordsLimited(recentRecordCallback);
    }

    /**
     * 中断当前最近记录的获取
     */
    public void interruptGetRecent() {
        // Asks RecentSyncManager to stop a fetch that is running.
        RecentSyncManager.getInstance().interruptSync();
    }


    /**
     * 删除单条最近记录
     *
     * @param id
     */
    @Deprecated
    public void deleteItemInRecentQueue(String id) {

        if (KGLog.DEBUG) {
            KGLog.d(TAG, "deleteItemInRecentQueue, id： " + id);
        }
        // Deletes one record through RecentSyncManager; the list method below returns a result,
        // this one does not.
        RecentSyncManager.getInstance().deleteRecord(id);
    }

    /**
     * 批量删除最近记录
     *
     * @param ids
     * @return
     */
    public boolean deleteItemsInRecentQueue(List<String> ids) {
        if (KGLog.DEBUG) {
            KGLog.d(TAG, "deleteItemsInRecentQueue, size is： " + ids.size());
        }
        // The boolean comes straight from RecentSyncManager.
        return RecentSyncManager.getInstance().deleteRecords(ids);
    }

    /**
     * 清除
     */
    public boolean clearRecentQueue() {
        if (KGLog.DEBUG) {
            KGLog.d(TAG, "clearRecentQueue...");
        }
        // Clears only recent records, unlike logout, which also clears purchases, favorites and
        // the device queue.
        return RecentSyncManager.getInstance().clearAllRecords();
    }

    /**
     * 插入或更新最近播放记录
     *
     * @param recentSongLocal
     */
    public void insertOrUpdate(RecentSongLocal recentSongLocal) {
        if (KGLog.DEBUG) {
            KGLog.d(TAG, "migrateOldRecent, recentSongLocal: " + recentSongLocal.toString());
        }
        // The debug log names this a migration, but the call records the song as played.
        RecentSyncManager.getInstance().recordPlay(recentSongLocal);
    }

    /**
     * 更新云端播放记录
     *
     * @param recentSongLocal
     */
    public void updateCloud(RecentSongLocal recentSongLocal) {
        if (KGLog.DEBUG) {
            KGLog.d(TAG, "update cloud, recentSongLocal: " + recentSongLocal.toString());
        }
        // Updates the stored media info of the record rather than recording a new play.
        RecentSyncManager.getInstance().updateMediaInfo(recentSongLocal);
    }

    /**
     * 强制刷新已购买信息
     */
    public void refreshPurchasedInfo() {
        if (KGLog.DEBUG) {
            KGLog.d(TAG, "refreshPurchasedInfo, forceUpdate");
        }
        // Passes true to force the refresh, whereas initData passes false.
        PurchaseManager.getInstance().refreshPurchasedInfo(true);
    }

    /**
     * 设置歌词过滤关键字，列表为空时关闭过滤
     *
     * @param filterList
     */
    public void setLyricFilterString(@Nullable List<String> filterList) {
        // A null or empty list turns the filter off by storing no keywords.
        if (filterList == null || filterList.size() == 0) {
            if (KGLog.DEBUG) {
                KGLog.d(TAG, "setLyricFilterString, close filter.");
            }
            PreferenceStore.getInstance().setLyricFilterKeywords("");
        } else {
            // Joins the keywords with '|'; for example ["a", "b"] builds "a|b|", and the trailing
            // separator is removed below to give "a|b".
            StringBuilder keywords = new StringBuilder();
            for (int i = 0; i < filterList.size(); i++) {
                keywords.append(filterList.get(i)).append('|');
            }
            // With a non-empty list at least one '|' has been appended, so this branch always
            // runs.
            if (keywords.length() > 0) {
                keywords.deleteCharAt(keywords.length() - 1);
            }
            if (KGLog.DEBUG) {
                KGLog.d(TAG, "setLyricFilterString, size of keyboard is : " + keywords.toString());
            }
            PreferenceStore.getInstance().setLyricFilterKeywords(keywords.toString());
        }
    }

    /**
     * 设置来源平台，用于指定埋点字段
     *
     * @param platform 平台
     */
    public void setPlatform(int platform) {
        // Kept in memory and in the store, so getPlatform does not need the store until the
        // process restarts.
        this.platform = platform;
        PreferenceStore.getInstance().setPlatform(platform);
    }

    /**
     * 返回 平台对应的key
     */
    public int getPlatform() {
        // Loads the stored platform only while the field still holds -1.
        if (platform == -1) {
            platform = PreferenceStore.getInstance().getPlatform();
        }
        return platform;
    }

    public String getPlatformString() {
        String platformEn = "androidTv";
        int type = getPlatform();
        // This reads through getPlatform(), so an unset field is loaded from the store first.
        // Every value not listed, including -1 and PLATFORM_TV_NEW through PLATFORM_HD_NEW,
        // maps to "androidTv".
        switch (type) {
            case PLATFORM_TV: {
                platformEn = "androidTv";
                break;
            }
            case PLATFORM_VBOX: {
                platformEn = "androidVbox";
                break;
            }
            case PLATFORM_CAR_NEW:
            case PLATFORM_CAR: {
                platformEn = "androidCar";
                break;
            }
            case PLATFORM_TV_OPERATOR: {
                platformEn = "androidTvOperator";
                break;
            }
        }
        // Unknown codes keep the initial "androidTv".
        return platformEn;
    }

    /**
     * set app version code
     *
     * @param verCode app version code
     */
    public void setAppVerCode(int verCode) {
        // Stored as well, so a new process can read it before the host calls this again.
        appVerCode = verCode;
        PreferenceStore.getInstance().setAppVersionCode(verCode);
    }

    /**
     * 依次取内存、已保存的值，最后取包信息中的版本号
     */
    public static synchronized int getAppVerCode() {
        // Values of zero or below count as unset at each stage; for example memory 0, store 0 and
        // package 37 give 37, which is cached in memory but not written to the store.
        int verCode = appVerCode;
        if (verCode > 0) {
            return verCode;
        }
        int savedVerCode = PreferenceStore.getInstance().getAppVersionCode();
        if (savedVerCode > 0) {
            appVerCode = savedVerCode;
            return savedVerCode;
        }
        try {
            // A failed lookup returns 0 without caching it, so the next call tries the package
            // manager again.
            return appVerCode = ContextProvider.get().getContext().getPackageManager()
                    .getPackageInfo(ContextProvider.get().getContext().getPackageName(), 0).versionCode;
        } catch (Exception e) {
            e.printStackTrace();
            return 0;
        }
    }

    /**
     * 获取客户端IP
     */
    public static String getClientIp() {
        if (TextUtils.isEmpty(clientIp) || "0.0.0.0".equals(clientIp)) {
            clientIp = PreferenceStore.getInstance().getString("clientIp", "");
            if (TextUtils.isEmpty(clientIp) || "0.0.0.0".equals(clientIp)) {
                clientIp = SystemUtil.getClientIp();
            }
        }
        return clientIp;
    }

    /**
     * SDK配置
     */
    public static final class Config {
        /**
         * baseUrlProxyMap 的key
         */
        public static final int BASEURL_PROXY_KEY_THIRDSSO = 100;
        /**
         * Keys of baseUrlProxyMap; the map is persisted by setConfig, so the numbers are stored
         * and should stay the same.
         */
        public static final int BASEURL_PROXY_KEY_THIRDSSO_MDELAY = 101;
        public static final int BASEURL_PROXY_KEY_THIRDSSO_MLISTEN = 102;
        public static final int BASEURL_PROXY_KEY_CLOUD_HOST = 103;
        public static final int BASEURL_PROXY_KEY_KG_BBSULBIG = 201;
        public static final int BASEURL_PROXY_KEY_WXAPI = 300;

        /**
         * connection timeout
         */
        int connectTimeout;
        /**
         * receive timeout
         */
        int readTimeout;
        /**
         * IO failures retry
         */
        boolean isHttpRetryConnect;
        /**
         * mv是否使用ffmpeg extractor
         */
        boolean useFFmpegExtractor;
        /**
         * mv解码模式(硬/软/自动)
         */
        int forceMvPlayerDecodeMode;
        /**
         * 播放音质(song)
         */
        int defaultSongQuality;
        /**
         * 默认视频码率档位(mv)
         */
        int defaultMvQuality;

        /**
         * 视频码率自动选档
         */
        boolean mvQualityChoose;

        /**
         * Base url proxy map, set proxy url to replace base url. If donot need proxy, do not set.
         * <ol>
         * <li> BASEURL_PROXY_KEY_THIRDSSO
         * <li> BASEURL_PROXY_KEY_THIRDSSO_MDELAY
         * <li> BASEURL_PROXY_KEY_THIRDSSO_MLISTEN
         * <li> BASEURL_PROXY_KEY_KG_BBSULBIG
         * <li> BASEURL_PROXY_KEY_CLOUD_HOST
         * <li> BASEURL_PROXY_KEY_WXAPI
         * </ol>
         */
        HashMap<Integer, String> baseUrlProxyMap;

        /**
         * ignore certificate expired or not yet valid (device timestamp offset)
         */
        boolean ignoreCertExpiredOrNotYetValid;
        /**
         * Set together with the ignore flag by ignoreCertExpiredOrNotYetValid, or alone by
         * deviceTimestampOffset and UltimateTv.setDeviceTimestampOffset.
         */
        long deviceTimestampOffset;

        /**
         * 是否开启歌曲缓存，默认开启；
         */
        boolean isSongPlayerCache;
        /**
         * recent sync max records
         */
        int maxSyncSongRecord;
        /**
         * 是否开启已缓存歌曲加速播放；
         */
        boolean isSongFastWhenCached;

        /**
         * 是否歌曲跳转时强制不需要淡入淡出
         */
        boolean isForceNotFadeInOutWhenSongSeek;

        /**
         * mv播放静音音量
         */
        float mvMuteVolume;
        /**
         * 歌词过滤开关，默认关闭；
         */
        boolean isFilterAiLyric;

        /**
         * Always the inverse of isFilterAiLyric; the constructor and both setters keep the two in
         * step, and setConfig persists only the filter flag.
         */
        @Deprecated
        boolean isShowAiLyric;

        /**
         * 是否KTV模式下隐藏带歌词mv的歌词
         */
        boolean isHideLyricWhenMvWithLyricInKtv;

        /**
         * Read through UltimateTv's proxy getters whenever a Config is held; otherwise those
         * getters read the stored values.
         */
        boolean useNetworkProxyMode;
        String networkProxyHost;
        int networkProxyPort;

        /**
         * toString prints this field under the name proxyUrlPort.
         */
        int proxyHttpsUrlPort;

        boolean useHttpsUrl;
        //设备等级
        int deviceLevel;

        String useWeilaiDomain;
        int viperDecorateEffectType;

        boolean useDeviceConnect;
        /**
         * Not persisted by setConfig; the constructor builds a fresh default from BIConfig.Builder
         * each time.
         */
        BIConfig biConfig;

        boolean usePlayListFastApi;

        /**
         * Starts from the persisted values, so a new Config reflects earlier setConfig calls; if
         * any read throws, the fields are reassigned to the hard-coded defaults below, replacing
         * values already read.
         */
        public Config() {
            try {
                connectTimeout = PreferenceStore.getInstance().getHttpConnectTimeout();
                readTimeout = PreferenceStore.getInstance().getHttpReadTimeout();
                isHttpRetryConnect = PreferenceStore.getInstance().isHttpRetryConnect();
                useFFmpegExtractor = PreferenceStore.getInstance().isMvPlayerFfmpegDecodeType();
                forceMvPlayerDecodeMode = PreferenceStore.getInstance().getForceMvPlayerDecodeType();
                defaultMvQuality = PreferenceStore.getInstance().getDefaultMvQuality();
                mvQualityChoose = PreferenceStore.getInstance().isMvQualityAutoChoose();
                baseUrlProxyMap = PreferenceStore.getInstance().getHttpBaseUrlProxyMap();
                ignoreCertExpiredOrNotYetValid = PreferenceStore.getInstance().isIgnoreCertExpiredOrNotYetValid();
                deviceTimestampOffset = PreferenceStore.getInstance().getDeviceTimestampOffset();
                isSongPlayerCache = PreferenceStore.getInstance().isSongPlayerCache();
                maxSyncSongRecord = PreferenceStore.getInstance().getSongRecentSyncMax();
                isSongFastWhenCached = PreferenceStore.getInstance().isSongFastWhenCached();
                // The song quality comes from SongInfoHelper instead of a PreferenceStore getter.
                defaultSongQuality = SongInfoHelper.getDefaultQuality();
                isForceNotFadeInOutWhenSongSeek = PreferenceStore.getInstance().isForceNotFadeInOutWhenSongSeek();
                mvMuteVolume = PreferenceStore.getInstance().getMvMuteVolume();
                isFilterAiLyric = PreferenceStore.getInstance().isLyricFilterOpen();
                // Derived, so it never disagrees with the filter flag after construction.
                isShowAiLyric = !isFilterAiLyric;
                isHideLyricWhenMvWithLyricInKtv = PreferenceStore.getInstance().isShowLyricForMv();
                useNetworkProxyMode = PreferenceStore.getInstance().isUseNetworkProxyMode();
                networkProxyHost = PreferenceStore.getInstance().getNetworkProxyHost();
                networkProxyPort = PreferenceStore.getInstance().getNetworkProxyPort();
                proxyHttpsUrlPort = PreferenceStore.getInstance().getProxyHttpsUrlPort();
                useHttpsUrl = PreferenceStore.getInstance().isUseHttpsUrl();
                deviceLevel = PreferenceStore.getInstance().getDeviceLevel();
                useWeilaiDomain = PreferenceStore.getInstance().getUseWeilaiDomain();
                viperDecorateEffectType = PreferenceStore.getInstance().getViperDecorateEffectType();
                useDeviceConnect = PreferenceStore.getInstance().isUseDeviceConnect();
                biConfig = new BIConfig.Builder().build();
                usePlayListFastApi = PreferenceStore.getInstance().isUsePlaylistFastApi();
            } catch (Throwable throwable) {
                // Fallback values: 10000 ms timeouts, retries on, ffmpeg extraction, automatic
                // decoding, automatic viper effect, a sync limit of 500 records and proxy mode
                // off.
                connectTimeout = 10000;
                readTimeout = 10000;
                isHttpRetryConnect = true;
                useFFmpegExtractor = MV_DECODE_MODE_FFMPEG;
                forceMvPlayerDecodeMode = MV_DECODE_MODE_AUTO;
                defaultSongQuality = 0;
                defaultMvQuality = 4;
                mvQualityChoose = true;
                baseUrlProxyMap = new HashMap<>();
                ignoreCertExpiredOrNotYetValid = false;
                deviceTimestampOffset = 0L;
                isSongPlayerCache = true;
                isSongFastWhenCached = true;
                isForceNotFadeInOutWhenSongSeek = false;
                mvMuteVolume = 0;
                isFilterAiLyric = false;
                isShowAiLyric = !isFilterAiLyric;
                isHideLyricWhenMvWithLyricInKtv = true;
                useNetworkProxyMode = false;
                networkProxyHost = "fd53:7cb8:383:3::108";
                networkProxyPort = 50007;
                proxyHttpsUrlPort = 443;
                useHttpsUrl = false;
                deviceLevel = -1;
                useWeilaiDomain = "";
                viperDecorateEffectType = VIPER_EFFECT_TYPE_AUTO;
                maxSyncSongRecord = 500;
                useDeviceConnect = false;
                usePlayListFastApi = true;
                throwable.printStackTrace();
            }
        }

        /**
         * connect-timeout
         */
        public Config connectTimeout(long timeout, TimeUnit unit) {
            // The duration is converted to milliseconds by checkDuration; for example 5 SECONDS
            // gives 5000.
            connectTimeout = checkDuration("connect-timeout", timeout, unit);
            return this;
        }

        /**
         * read-timeout
         */
        public Config readTimeout(long timeout, TimeUnit unit) {
            // Same conversion and checks as connectTimeout.
            readTimeout = checkDuration("read-timeout", timeout, unit);
            return this;
        }

        /**
         * Converts to whole milliseconds that fit an int. Negative durations and null units throw;
         * more than Integer.MAX_VALUE ms throws; zero is allowed, but a positive duration that
         * truncates to 0 ms, such as 500 MICROSECONDS, throws as too small. Example: 3 MINUTES
         * gives 180000.
         */
        private static int checkDuration(String name, long duration, TimeUnit unit) {
            if (duration < 0) {
                throw new IllegalArgumentException(name + " < 0");
            }
            Objects.requireNonNull(unit, "unit == null");
            long millis = unit.toMillis(duration);
            if (millis > Integer.MAX_VALUE) {
                throw new IllegalArgumentException(name + " too large.");
            }
            if (millis == 0 && duration > 0) {
                throw new IllegalArgumentException(name + " too small.");
            }
            return (int) millis;
        }

        public Config setIsHttpRetryConnect(boolean isHttpRetryConnect) {
            this.isHttpRetryConnect = isHttpRetryConnect;
            return this;
        }

        public Config setUseFfmpegExtractor(boolean useFFmpegExtractor) {
            if (KGLog.DEBUG) {
                KGLog.d(TAG, "setUseFfmpegExtractor: " + useFFmpegExtractor);
            }
            // Applies only to this object until setConfig stores it.
            this.useFFmpegExtractor = useFFmpegExtractor;
            return this;
        }

        @Deprecated
        public Config forceMvPlayerDeCodeType(int forceMvPlayerDecodeMode) {
            this.forceMvPlayerDecodeMode = forceMvPlayerDecodeMode;
            return this;
        }

        /**
         * Takes any int; the MV_DECODE_MODE constants give the documented modes.
         */
        public Config forceMvPlayerDecodeMode(int mode) {
            this.forceMvPlayerDecodeMode = mode;
            return this;
        }

        /**
         * Keeps the caller's map itself, so changes made to it later are seen until setConfig
         * persists it.
         */
        public Config baseUrlProxyMap(HashMap<Integer, String> baseUrlProxyMap) {
            this.baseUrlProxyMap = baseUrlProxyMap;
            return this;
        }

        public Config defaultSongQuality(int quality) {
            // An invalid quality is ignored, leaving the previous value, and is logged only in
            // debug builds.
            if (SongInfoHelper.checkDefaultQualityValid(quality)) {
                this.defaultSongQuality = quality;
            } else {
                if (KGLog.DEBUG) {
                    KGLog.e(TAG, "config defaultSongQuality fail:" + quality);
                }
            }
            return this;
        }

        public Config defaultMvQuality(int quality) {
            // No validation here, unlike defaultSongQuality.
            this.defaultMvQuality = quality;
            return this;
        }

        public Config mvQualityChoose(boolean choose) {
            this.mvQualityChoose = choose;
            return this;
        }

        /**
         * Sets both values in one call; UltimateTv.setIgnoreCertExpiredOrNotYetValid also clears
         * the Retrofit instances, this setter does not.
         */
        public Config ignoreCertExpiredOrNotYetValid(boolean ignoreCertExpiredOrNotYetValid, long deviceTimestampOffset) {
            this.ignoreCertExpiredOrNotYetValid = ignoreCertExpiredOrNotYetValid;
            this.deviceTimestampOffset = deviceTimestampOffset;
            return this;
        }

        public Config deviceTimestampOffset(long deviceTimestampOffset) {
            this.deviceTimestampOffset = deviceTimestampOffset;
            return this;
        }

        public Config songPlayerCache(boolean isSongPlayerCache) {
            this.isSongPlayerCache = isSongPlayerCache;
            return this;
        }

        public Config songFastWhenCached(boolean isSongFastWhenCached) {
            this.isSongFastWhenCached = isSongFastWhenCached;
            return this;
        }

        public Config forceNotFadeInOutWhenSongSeek(boolean isForceNotFadeInOutWhenSongSeek) {
            this.isForceNotFadeInOutWhenSongSeek = isForceNotFadeInOutWhenSongSeek;
            return this;
        }


        /**
         * 是否显示AI歌词
         */
        public Config setShowAiLyric(boolean isShowAiLyric) {
            // Updates both lyric flags so they stay inverse.
            this.isShowAiLyric = isShowAiLyric;
            this.isFilterAiLyric = !isShowAiLyric;
            return this;
        }

        /**
         * 设置是否过滤AI歌词
         */
        public Config setFilterAiLyric(boolean isFilterAiLyric) {
            // Same pairing as setShowAiLyric, seen from the filter side.
            this.isFilterAiLyric = isFilterAiLyric;
            this.isShowAiLyric = !isFilterAiLyric;
            return this;

        }

        /**
         * set whether hide lyric for mv with lyric in KTV mode
         */
        public Config setHideLyricWhenMvWithLyricInKtv(boolean isHideLyric) {
            this.isHideLyricWhenMvWithLyricInKtv = isHideLyric;
            return this;
        }

        /**
         * 设置mv player mute状态下音量大小
         *
         * @param volume
         * @return
         */
        public Config setMvMuteVolume(float volume) {
            // Stored as given, with no range check.
            this.mvMuteVolume = volume;
            return this;
        }

        /**
         * 设置是否使用网络代理模式
         *
         * @param useNetworkProxyMode
         * @return
         */
        public Config setNetworkProxyMode(boolean useNetworkProxyMode) {
            this.useNetworkProxyMode = useNetworkProxyMode;
            return this;
        }

        /**
         * 设置网络代理服务地址
         *
         * @param host proxy host
         * @param port proxy port
         */
        public Config setNetworkProxy(String host, int port) {
            // Host and port are stored without validation and only take effect when proxy mode is
            // on through setNetworkProxyMode.
            this.networkProxyHost = host;
            this.networkProxyPort = port;
            return this;
        }

        public Config setProxyHttpsUrlPort(int port) {
            proxyHttpsUrlPort = port;
            return this;
        }

        /**
         * 设置是否使用https地址
         *
         * @param isUseHttpsUrl
         * @return
         */
        public Config setUseHttpsUrl(boolean isUseHttpsUrl) {
            this.useHttpsUrl = isUseHttpsUrl;
            return this;
        }

        public Config setUsePlayListFastApi(boolean isUsePlayListFastApi) {
            this.usePlayListFastApi = isUsePlayListFastApi;
            return this;
        }

        /**
         * 设置设备等级
         *
         * @param level
         * @return
         */
        public Config setDeviceLevel(int level) {
            // Stored as given; the fallback value is -1.
            this.deviceLevel = level;
            return this;
        }

        public int getDeviceLevel() {
            return deviceLevel;
        }


        public Config setUseWeilaiDomain(String domainId) {
            this.useWeilaiDomain = domainId;
            return this;
        }

        /**
         * Always the inverse of isFilterAiLyric.
         */
        public boolean getIsShowAiLyric() {
            return isShowAiLyric;
        }


        /**
         * read-timeout
         */
        public int getReadTimeout() {
            return readTimeout;
        }

        /**
         * connect-timeout
         */
        public int getConnectTimeout() {
            return connectTimeout;
        }

        public boolean getIsHttpRetryConnect() {
            return isHttpRetryConnect;
        }

        public int getForceMvPlayerDecodeMode() {
            return forceMvPlayerDecodeMode;
        }

        @Deprecated
        public int getForceMvPlayerDecodeType() {
            return forceMvPlayerDecodeMode;
        }

        public boolean getUseFfmpegExtractor() {
            return useFFmpegExtractor;
        }

        public int getDefaultSongQuality() {
            return defaultSongQuality;
        }

        public int getDefaultMvQuality() {
            return defaultMvQuality;
        }

        public boolean getMvQualityChoose() {
            return mvQualityChoose;
        }

        public long getDeviceTimestampOffset() {
            return deviceTimestampOffset;
        }

        public boolean isIgnoreCertExpiredOrNotYetValid() {
            return ignoreCertExpiredOrNotYetValid;
        }

        public HashMap<Integer, String> getBaseUrlProxyMap() {
            return baseUrlProxyMap;
        }

        /**
         * 判断是否歌曲播放器是否缓存；
         *
         * @return
         */
        public boolean isSongPlayerCache() {
            return this.isSongPlayerCache;
        }

        /**
         * 判断是否歌曲加速播放；
         *
         * @return
         */
        public boolean isSongFastWhenCached() {
            return this.isSongFastWhenCached;
        }


        /**
         * 是否歌曲跳转时强制不需要淡入淡出
         *
         * @return
         */
        public boolean isForceNotFadeInOutWhenSongSeek() {
            return isForceNotFadeInOutWhenSongSeek;
        }

        /**
         * Mv播放静音时的音量大小
         *
         * @return
         */
        public float getMvMuteVolume() {
            return mvMuteVolume;
        }

        public boolean isUseNetworkProxyMode() {
            return useNetworkProxyMode;
        }

        public String getNetworkProxyHost() {
            return networkProxyHost;
        }

        public int getNetworkProxyPort() {
            return networkProxyPort;
        }

        public int getProxyHttpsUrlPort() {
            return proxyHttpsUrlPort;
        }

        public boolean getUseHttpsUrl() {
            return useHttpsUrl;
        }

        public int getMaxSyncSongRecord() {
            return maxSyncSongRecord;
        }

        public String getUseWeilaiDomain() {
            return useWeilaiDomain;
        }

        public int getViperDecorateEffectType() {
            return viperDecorateEffectType;
        }

        public Config setViperDecorateEffectType(int viperDecorateEffectType) {
            this.viperDecorateEffectType = viperDecorateEffectType;
            return this;
        }

        /**
         * The count is stored as given and persisted by setConfig as the recent sync maximum.
         */
        public Config setMaxSyncRecords(int max) {
            this.maxSyncSongRecord = max;
            return this;
        }

        public Config setBiConfig(BIConfig config) {
            this.biConfig = config;
            return this;
        }

        public BIConfig getBiConfig() {
            return this.biConfig;
        }

        public boolean isUseDeviceConnect() {
            return useDeviceConnect;
        }

        public Config setUseDeviceConnect(boolean useDeviceConnect) {
            this.useDeviceConnect = useDeviceConnect;
            return this;
        }

        public boolean isUsePlayListFastApi() {
            return usePlayListFastApi;
        }

        @Override
        public String toString() {
            // Leaves out isShowAiLyric, isHideLyricWhenMvWithLyricInKtv, useWeilaiDomain and
            // biConfig.
            return "Config{"
                    + "connectTimeout=" + connectTimeout
                    + ", readTimeout=" + readTimeout
                    + ", isHttpRetryConnect=" + isHttpRetryConnect
                    + ", forceMvPlayerDecodeMode=" + forceMvPlayerDecodeMode
                    + ", useFFmpegExtractor=" + useFFmpegExtractor
                    + ", defaultSongQuality=" + defaultSongQuality
                    + ", defaultMvQuality=" + defaultMvQuality
                    + ", mvQualityChoose=" + mvQualityChoose
                    + ", baseUrlProxyMap=" + baseUrlProxyMap
                    + ", ignoreCertExpiredOrNotYetValid=" + ignoreCertExpiredOrNotYetValid
                    + ", deviceTimestampOffset=" + deviceTimestampOffset
                    + ", isSongPlayerCache=" + isSongPlayerCache
                    + ", isSongFastWhenCached=" + isSongFastWhenCached
                    + ", isForceNotFadeInOutWhenSongSeek=" + isForceNotFadeInOutWhenSongSeek
                    + ", mvMuteVolume=" + mvMuteVolume
                    + ", isFilterAiLyric=" + isFilterAiLyric
                    + ", useNetworkProxyMode=" + useNetworkProxyMode
                    + ", networkProxyHost=" + networkProxyHost
                    + ", networkProxyPort=" + networkProxyPort
                    + ", proxyUrlPort=" + proxyHttpsUrlPort
                    + ", useHttpsUrl=" + useHttpsUrl
                    + ", deviceLevel=" + deviceLevel
                    + ", maxSyncSongRecord=" + maxSyncSongRecord
                    + ", viperDecorateEffectType=" + viperDecorateEffectType
                    + ", useDeviceConnect=" + useDeviceConnect
                    + ", usePlayListFastApi=" + usePlayListFastApi
                    + '}';
        }
    }

    /**
     * Get {@link UltimateTv.Config}
     */
    public Config getConfig() {
        // Builds a Config from the stored values on first use; building it here does not write
        // anything back to the store.
        if (config == null) {
            config = new Config();
        }
        return config;
    }

    /**
     * Init with the given config.
     *
     * @param config config of ultimate sdk
     */

    public synchronized void init(Context context, String pid, String pkey, Config config, Callback callback) {
        // The config is applied before init so that its persisted settings are in place when
        // authorization and activation run.
        setConfig(config);
        init(context, pid, pkey, callback);
    }

    public synchronized void init(Context context, String pid, String pkey, Callback callback) {
        KGLog.i(TAG, "init, Version: " + UltimateLibInfo.string());
        // Uses the device id from SystemUtil and then goes through the four-string overload, with
        // activation and a no-op post-activation step.
        init(context, pid, pkey, SystemUtil.getDeviceId(context), callback);
    }

    /**
     * Configure ultimate sdk.
     *
     * @param config @see {@link Config} , {@code null} means a default config
     */
    public void setConfig(Config config) {
        // Persists every field except isShowAiLyric, which follows from the filter flag, and
        // biConfig, then keeps the object itself. A failed write is only printed and the config is
        // still adopted, so memory and store can differ afterwards.
        Log.i(TAG, "setConfig, config: " + config);

        if (config != null) {
            try {
                PreferenceStore.getInstance().setHttpReadTimeout(config.readTimeout);
                PreferenceStore.getInstance().setHttpConnectTimeout(config.connectTimeout);
                PreferenceStore.getInstance().setHttpRetryConnect(config.isHttpRetryConnect);
                PreferenceStore.getInstance().setDefaultSongQuality(config.defaultSongQuality);
                PreferenceStore.getInstance().setDefaultMvQuality(config.defaultMvQuality);
                PreferenceStore.getInstance().setMvQualityAutoChoose(config.mvQualityChoose);
                PreferenceStore.getInstance().setForceMvPlayerDecodeType(config.forceMvPlayerDecodeMode);
                PreferenceStore.getInstance().setMvPlayerFfmpegDecodeType(config.useFFmpegExtractor);
                PreferenceStore.getInstance().setHttpBaseUrlProxyMap(config.baseUrlProxyMap);
                PreferenceStore.getInstance().setIgnoreCertExpiredOrNotYetValid(config.ignoreCertExpiredOrNotYetValid);
                PreferenceStore.getInstance().setDeviceTimestampOffset(config.deviceTimestampOffset);
                PreferenceStore.getInstance().setSongPlayerCache(config.isSongPlayerCache);
                PreferenceStore.getInstance().setSongRecentSyncMax(config.maxSyncSongRecord);
                PreferenceStore.getInstance().setSongFastWhenCached(config.isSongFastWhenCached);
                PreferenceStore.getInstance().setForceNotFadeInOutWhenSongSeek(config.isForceNotFadeInOutWhenSongSeek);
                PreferenceStore.getInstance().setMvMuteVolume(config.mvMuteVolume);
                PreferenceStore.getInstance().setLyricFilterOpen(config.isFilterAiLyric);

                PreferenceStore.getInstance().setUseNetworkProxyMode(config.useNetworkProxyMode);
                PreferenceStore.getInstance().setNetworkProxyHost(config.networkProxyHost);
                PreferenceStore.getInstance().setNetworkProxyPort(config.networkProxyPort);
                PreferenceStore.getInstance().setProxyHttpsUrlPort(config.proxyHttpsUrlPort);

                PreferenceStore.getInstance().setUseHttpsUrl(config.useHttpsUrl);
                PreferenceStore.getInstance().setDeviceLevel(config.deviceLevel);

                PreferenceStore.getInstance().setUseWeilaiDomain(config.useWeilaiDomain);
                PreferenceStore.getInstance().setViperDecorateEffectType(config.viperDecorateEffectType);

                PreferenceStore.getInstance().setShowLyricForMv(config.isHideLyricWhenMvWithLyricInKtv);

                PreferenceStore.getInstance().setUseDeviceConnect(config.useDeviceConnect);
                PreferenceStore.getInstance().setUsePlaylistFastApi(config.usePlayListFastApi);
            } catch (Exception e) {
                e.printStackTrace();
            }
            this.config = config;
        } else {
            // A null config does not reset the store; it only replaces the held object with one
            // rebuilt from what is already stored.
            this.config = new Config();
        }
    }

    /**
     * Set whether to show lyrics in the mv in the karaoke scene.
     *
     * @param isAlwaysShowLyric 是否显示mv中的歌词
     */
    @Deprecated
    public void setIsShowLyricForMv(boolean isAlwaysShowLyric) {
        if (KGLog.DEBUG) {
            KGLog.d(TAG, "setIsShowLyricForMv, isAlwaysShowLyric: " + isAlwaysShowLyric);
        }
        // Inverts the flag and changes only the held Config; nothing reaches the store until
        // setConfig is called with it.
        getConfig().setHideLyricWhenMvWithLyricInKtv(!isAlwaysShowLyric);
    }

    /**
     * 是否允许下载
     */
    public static int getIfAllowDownload() {
        // Returns -1 when nothing has been stored under the key.
        return PreferenceStore.getInstance().getInt2("allowDownload", -1);
    }

    /**
     * Refresh errors are only logged; the callback hears nothing and the stored refresh time stays
     * unchanged, so the next call tries again.
     */
    private static void onRefreshTokenError(Throwable throwable) throws Exception {
        if (KGLog.DEBUG) {
            KGLog.i(TAG, "refreshToken, throwable: " + String.valueOf(throwable));
        }
    }

    /**
     * Same IP and server time handling as the authorization paths, but with no callback.
     */
    private static void onClientIpResponse(Response response) throws Exception {
        if (KGLog.DEBUG && !KGLog.isStrictLogMode()) {
            KGLog.d(TAG, "refreshClientIp, response: " + response);
        }
        if (response.isSuccess() && response.getData() != null) {
            if (!TextUtils.isEmpty(((KgUserIpData) response.getData()).getKgUserIp())) {
                UltimateTv.clientIp = ((KgUserIpData) response.getData()).getKgUserIp();
                PreferenceStore.getInstance().putString2("clientIp", clientIp);
            }

            if (((KgUserIpData) response.getData()).getTimestamp() > 0) {
                SignUtil.sUptimeMillisWhenGetServerTime = SystemClock.uptimeMillis();
                SignUtil.sServerTime = ((KgUserIpData) response.getData()).getTimestamp() * 1000L;
                SignUtil.sLocalTimeDiff = (SignUtil.sServerTime - System.currentTimeMillis());
                if (KGLog.DEBUG) {
                    KGLog.d(TAG, "getPublicIp, serverTime： " + DateUtil.getDateString(SignUtil.sServerTime));
                }
            }
        }
    }

    @Deprecated
    public void setAutoClearLimit(long sizeLimit, long time) {
        // Forwards to AutoClearConfig without enabling or disabling any cleaner, unlike the
        // three-argument version.
        AutoClearConfig.getInstance().setLimit(sizeLimit, time);
    }

    public void getRecentLongAudio(@NonNull SyncRecentLAudioRecordCallback callback) {
        // The callback is required and results arrive through it.
        RecentLBookSyncManager.getInstance().syncHistory(callback);
    }

    public void deleteRecentLongAudio(List<String> ids, @NonNull SyncRecentLAudioRecordCallback callback) {
        RecentLBookSyncManager.getInstance().deleteRecords(ids, callback);
    }

    /**
     * 按专辑id查询播放历史
     */
    public List<RecentPlayAudio> queryLongAudioHistoryByIds(List<String> albumIds) {
        // Returns local records by album id, while queryLongAudioHistoryBySongs asks for valid
        // records by song id.
        return RecentLBookSyncManager.getInstance().getLocalRecords(albumIds);
    }

    /**
     * 按歌曲id查询播放历史
     */
    public List<RecentPlayAudio> queryLongAudioHistoryBySongs(List<String> songIds) {
        return RecentLBookSyncManager.getInstance().getValidRecords(songIds);
    }

    /**
     * Used as the post-activation step when init receives no user.
     */
    private static void noOp() {
    }

    /**
     * clearCache chooses between UserManager.logout and clearUser(true); in both cases the recent,
     * purchase, favorite and device queue caches are cleared afterwards.
     */
    public static void logout(boolean clearCache) {
        if (clearCache) {
            UserManager.getInstance().logout();
        } else {
            UserManager.getInstance().clearUser(true);
        }

        RecentSyncManager.getInstance().clearAll();
        PurchaseManager.getInstance().clear();
        FavoriteCacheManager.getInstance().clearCache();
        DevQueSyncManager.getInstance().clear();
    }

    /**
     * Intending to clear user's authorization and cache.
     */
    public static void clearUser() {
        // Same as logout(false).
        logout(false);
    }

    /**
     * This and the following proxy, https and device level getters prefer the held Config and read
     * the store only while none is held; after setConfig both agree unless a store write failed.
     */
    public String getNetworkProxyHost() {
        if (config == null) {
            return PreferenceStore.getInstance().getNetworkProxyHost();
        } else {
            return config.networkProxyHost;
        }
    }

    public int getNetworkProxyPort() {
        if (config == null) {
            return PreferenceStore.getInstance().getNetworkProxyPort();
        } else {
            return config.networkProxyPort;
        }
    }

    public int getProxyUrlPort() {
        if (config == null) {
            return PreferenceStore.getInstance().getProxyHttpsUrlPort();
        } else {
            return config.proxyHttpsUrlPort;
        }

    }

    public boolean useNetworkProxyMode() {
        if (config == null) {
            return PreferenceStore.getInstance().isUseNetworkProxyMode();
        } else {
            return config.useNetworkProxyMode;
        }
    }

    public boolean useHttpsUrl() {
        if (config == null) {
            return PreferenceStore.getInstance().isUseHttpsUrl();
        } else {
            return config.useHttpsUrl;
        }
    }

    public int getDeviceLevel() {
        if (config == null) {
            return PreferenceStore.getInstance().getDeviceLevel();
        } else {
            return config.deviceLevel;
        }

    }

    /**
     * Static, so it can be read before getInstance has ever been called.
     */
    public static boolean isExit() {
        return UltimateTv.mIsExit;
    }

    public static void setExit(boolean isExit) {
        UltimateTv.mIsExit = isExit;
    }

    /**
     * Follows the same Config-first rule as the proxy getters.
     */
    public int getViperDecorateEffectType() {
        if (config == null) {
            return PreferenceStore.getInstance().getViperDecorateEffectType();
        } else {
            return config.viperDecorateEffectType;
        }
    }

    @VisibleForTesting
    public static void stopSupportProcess() {
        Log.i(TAG, "stopSupportProcess");
        // Stopping is left to SdkLifecycle.
        SdkLifecycle.stopSupportProcess();
    }

    /**
     * Switches on the AutoClearConfig cleaner and turns FileCacheManager off;
     * setAutoClearCacheConfig does the reverse, so the last of the two calls decides. Note the
     * argument order: size, read count, the fixed 64, then write count.
     */
    @Deprecated
    public void setAutoClearLimit(final long sizeLimit, final long maxWriteCount, final long maxReadCount) {
        AutoClearConfig.getInstance().setEnabled(true);
        FileCacheManager.getInstance().enable(false);
        AutoClearConfig.getInstance().setLimitAndCounts(sizeLimit, maxReadCount, 64L, maxWriteCount);
    }

    public void setAutoClearCacheConfig(final long cacheMaxMilliseconds, final long clearSizeMb, final int minLaunchTimes) {
        // Mirror image of the three-argument setAutoClearLimit: AutoClearConfig off,
        // FileCacheManager on.
        AutoClearConfig.getInstance().setEnabled(false);
        FileCacheManager.getInstance().enable(true);
        FileCacheManager.getInstance().setAutoClearCacheConfig(cacheMaxMilliseconds, clearSizeMb, minLaunchTimes);
    }

    public String getCacheFilesDirectory() {
        return CacheDirManager.getInstance().getSavedCacheDir();
    }

    public int setCacheFilesDirectory(String directory) {
        // Returns CacheDirManager's result unchanged.
        return CacheDirManager.getInstance().setDirectoryPath(directory);
    }

    public void setCacheValidTime(long time) {
        // Forwards the value to the accompaniment repository without checking it.
        AccompanimentRepository.getInstance().setCacheValidTime(time);
    }

    public long getCacheSize(Context context) {
        return AccSourceManager.getCacheSize(context);
    }

    public void clearCache(Context context) {
        KGLog.d(TAG, "clearCache");
        // Cache size and clearing are both handled by AccSourceManager.
        AccSourceManager.clearCache(context);
    }

    public List<LongAudioBehavior> getLongAudioBehavior() {
        return RecentLBookSyncManager.getInstance().collectPlayBehaviors();
    }

    public void addWXAppletControlImpl(IWxAppletControl control) {
        // Registration and removal are kept by WxAppletManager; this class holds no list.
        WxAppletManager.getInstance().addWXAppletControlImpl(control);
    }

    public void removeWXAppletControlImpl(IWxAppletControl control) {
        WxAppletManager.getInstance().removeWXAppletControlImpl(control);
    }

    public boolean isDeviceAllowDownload() {
        // Reflects the last successful getDeviceStatus response, which writes this flag.
        return PreferenceStore.getInstance().isDeviceAllowDownload();
    }

    /**
     * Interface definition for callback to be invoked about init.
     */
    @Keep
    public interface Callback {
        /**
         * Called after the initialization completes.
         *
         * @param code result code.
         * @param msg  message hint.
         */
        void onInitResult(int code, String msg);

        /**
         * Called when the token has been refreshed.
         *
         * @param userAuth Refreshable token
         */
        void onRefreshToken(UserAuth userAuth);
    }

    /**
     * Internal result channel of getAuthStatus; code 0 lets init go on to doInit, any other code
     * stops it.
     */
    private interface AuthCallback {
        void onAuthResult(int code, String msg);
    }

    @Keep
    public interface UserInfoRefreshCallback {
        /**
         * Called after the user info has been refreshed.
         *
         * @param code refresh result code.
         * @param msg  message hint.
         */
        void onRefreshUserInfoResult(int code, String msg);
    }


    public static void enableCatchNativeCrash(boolean isCatch) {
        // Only stores the flag; nothing here acts on it.
        PreferenceStore.getInstance().setCatchNativeCrash(isCatch);
    }

    public static String getPid() {
        // After an authorization failure the store holds nothing for these keys, so this getter
        // and the two below return empty until a later init succeeds.
        if (TextUtils.isEmpty(pid)) {
            pid = PreferenceStore.getInstance().getString("pid", "");
        }
        return pid;
    }

    public static String getPKey() {
        if (TextUtils.isEmpty(pkey)) {
            pkey = PreferenceStore.getInstance().getString("pkey", "");
        }
        return pkey;
    }

    public static String getDeviceId() {
        if (TextUtils.isEmpty(deviceId)) {
            deviceId = PreferenceStore.getInstance().getString("deviceId", "");
        }
        return deviceId;
    }

    public static String getDeviceType() {
        // Read only from the store; no setter for this key is in this class.
        return PreferenceStore.getInstance().getString("deviceType", "");
    }

    /**
     * Skipped while nobody is logged in; otherwise a request goes out at most once per 86,400,000
     * ms (24 hours) after the last successful refresh. Example: a refresh 10 hours ago makes this
     * return without a request.
     */
    private void refreshToken(Callback callback) {
        if (!UserManager.getInstance().isLogin()) {
            return;
        }
        // Test hook: reports the current auth once, clears the flag, then continues to the usual
        // time check.
        if (isTestTokenRefresh) {
            isTestTokenRefresh = false;
            callback.onRefreshToken(UserManager.getInstance().getUserAuth());
        }
        long refreshTokenLastUpdateTime = PreferenceStore.getInstance().getRefreshTokenLastUpdateTime();
        if (System.currentTimeMillis() - refreshTokenLastUpdateTime < 86_400_000L) {
            return;
        }
        // A refresh still running is cancelled before a new one starts.
        RxUtil.dispose(mRefreshTokenDisposable);
        mRefreshTokenDisposable = AccompanimentApi2.refreshToken()
                .subscribeOn(KGSchedulers.io())
                .observeOn(KGSchedulers.io())
                .retryWhen(new RetryWhenHandler(2))
                .subscribe(new RefreshTokenConsumer(callback), throwable -> onRefreshTokenError(throwable));
    }

    /**
     * Waits DelayBeforeGet (5000 ms) on the io scheduler before asking, and each new call disposes
     * the pending one, so several calls within 5 seconds produce a single lookup after the last
     * one.
     */
    public void setClientIpIfNetworkChange() {
        if (KGLog.DEBUG) {
            KGLog.d(TAG, "setClientIpIfNetworkChange");
        }
        RxUtil.dispose(mUpdateClientIpDisposable);
        mUpdateClientIpDisposable = AuthApi.getPublicIp()
                .delaySubscription(DelayBeforeGet, TimeUnit.MILLISECONDS, KGSchedulers.io())
                .subscribeOn(KGSchedulers.io())
                .observeOn(KGSchedulers.io())
                .subscribe(response -> onClientIpResponse(response), throwable -> onPublicIpError(throwable));
    }

    /**
     * Reads the store, not the held Config.
     */
    public long getDeviceTimestampOffset() {
        return PreferenceStore.getInstance().getDeviceTimestampOffset();
    }

    public void setDeviceTimestampOffset(long deviceTimestampOffset) {
        // Updates the held Config, creating it if needed, and the store together.
        getConfig().deviceTimestampOffset = deviceTimestampOffset;
        PreferenceStore.getInstance().setDeviceTimestampOffset(deviceTimestampOffset);
    }

    public boolean isIgnoreCertExpiredOrNotYetValid() {
        // Reads the store, not the held Config.
        return PreferenceStore.getInstance().isIgnoreCertExpiredOrNotYetValid();
    }

    public void setIgnoreCertExpiredOrNotYetValid(boolean isIgnore, long deviceTimestampOffset) {
        Config config = getConfig();
        config.ignoreCertExpiredOrNotYetValid = isIgnore;
        config.deviceTimestampOffset = deviceTimestampOffset;
        PreferenceStore.getInstance().setIgnoreCertExpiredOrNotYetValid(isIgnore);
        PreferenceStore.getInstance().setDeviceTimestampOffset(deviceTimestampOffset);
        // Cached Retrofit instances are cleared after the new setting has been stored, so they are
        // rebuilt instead of reused.
        RetrofitHolder.clearAllRetrofitInstance();
    }

    public void unRegisterNetworkChangeReceiver() {
        // Does nothing when no receiver is registered, so it is fine to call repeatedly.
        if (networkChangeReceiver != null) {
            BroadcastUtil.unregisterSysReceiver(networkChangeReceiver);
            networkChangeReceiver = null;
        }
    }

    private void registerNetworkChangeReceiver() {
        // Unregistering first means repeated init calls never leave two network receivers
        // registered.
        unRegisterNetworkChangeReceiver();
        networkChangeReceiver = new NetworkChangeReceiver();
        IntentFilter intentFilter = new IntentFilter();
        intentFilter.addAction(ConnectivityManager.CONNECTIVITY_ACTION);
        BroadcastUtil.registerSysReceiver(networkChangeReceiver, intentFilter);
    }

    public void unRegisterTimeChangeReceiver() {
        if (timeChangeReceiver != null) {
            BroadcastUtil.unregisterSysReceiver(timeChangeReceiver);
            timeChangeReceiver = null;
        }
    }

    private void registerTimeChangeReceiver() {
        // Same replace-then-register pattern as the network receiver, listening for time, time
        // zone and date changes.
        unRegisterTimeChangeReceiver();
        timeChangeReceiver = new TimeChangeReceiver2();
        IntentFilter intentFilter = new IntentFilter();
        intentFilter.addAction(Intent.ACTION_TIME_CHANGED);
        intentFilter.addAction(Intent.ACTION_TIMEZONE_CHANGED);
        intentFilter.addAction(Intent.ACTION_DATE_CHANGED);
        BroadcastUtil.registerSysReceiver(timeChangeReceiver, intentFilter);
    }

    /**
     * 获取授权状态
     *
     * @param kgPid
     * @param kgKey
     * @param authCallback
     */
    private void getAuthStatus(Context context, @NonNull String kgPid,
                               @NonNull String kgKey, final AuthCallback authCallback) {
        // Package name and signing SHA1 identify the calling app; the authorization result depends
        // on both.
        String pkgName = context.getPackageName();
        String sha1 = SHA1SignUtil.getSignSHA1(context);
        if (KGLog.DEBUG) {
            KGLog.d(TAG, "getAuthStatus deviceId:" + deviceId + " , pid: " + kgPid + " , pkgName: " + pkgName + " , sha1: " + sha1);
        }
        // Cancels any check still running from an earlier init before starting a new one.
        RxUtil.dispose(mSDKAuthCompositeDisposable);
        mSDKAuthCompositeDisposable = new CompositeDisposable();
        if (!TextUtils.isEmpty(pkgName) && !TextUtils.isEmpty(sha1)) {
            // The cache key is pid followed by package name, for example "p1" and "com.a" give
            // "p1com.a"; the value is the niu2Sign of package name plus SHA1, so a different
            // signature no longer matches and the full check runs again.
            String key = kgPid + pkgName;
            String newAuth = pkgName + sha1;
            // 已鉴权过的包名和签名只刷新公网IP
            if (MD5Util.niu2Sign(newAuth).equals(PreferenceStore.getInstance().getString(key, ""))) {
                // Cached path: only the public IP is refreshed, with a 1500 ms timeout, and the
                // outcome is reported as authorized.
                Disposable disposable = AuthApi.getPublicIp()
                        .subscribeOn(KGSchedulers.io())
                        .observeOn(KGSchedulers.io())
                        .timeout(CachedAuthTimeOut, TimeUnit.MILLISECONDS)
                        .subscribe(response -> onCachedAuthResponse(authCallback, response),
                                throwable -> onCachedAuthError(authCallback, throwable));
                mSDKAuthCompositeDisposable.add(disposable);
                return;
            }
            // Uncached path: public IP first, then the status request chained in flatMap; only a
            // status 0 answer stores the sign for next time.
            Disposable disposable = AuthApi.getPublicIp()
                    .subscribeOn(Schedulers.io())
                    .observeOn(Schedulers.io())
                    .flatMap(res -> fetchAuthStatusAfterIp(pkgName, sha1, res))
                    .subscribeOn(KGSchedulers.io())
                    .observeOn(Schedulers.io())
                    .subscribe(response -> onAuthStatusResponse(authCallback, key, newAuth, response),
                            throwable -> onAuthStatusError(authCallback, throwable));
            mSDKAuthCompositeDisposable.add(disposable);
        } else {
            // Reported on the calling thread, before any request is made.
            if (authCallback != null) {
                authCallback.onAuthResult(-1, "PackageName or signatures empty.");
            }
        }
    }

    private static void onPublicIpError(Throwable throwable) throws Exception {
        // Failures are only logged; clientIp keeps its previous value.
        if (KGLog.DEBUG) {
            KGLog.d(TAG, "getPublicIp, exception： " + throwable.getLocalizedMessage());
        }
    }

    /**
     * Records the refresh time on every successful response, even when getRefresh() is not 1, so
     * the 24-hour gate restarts. The user's auth is replaced only when getRefresh() is 1 and the
     * user id matches ignoring case, which keeps a response for another account from overwriting
     * the current login.
     */
    private static class RefreshTokenConsumer implements io.reactivex.functions.Consumer<Response<RefreshToken>> {

        private Callback callback;

        public RefreshTokenConsumer(Callback callback) {
            this.callback = callback;
        }

        @Override
        public void accept(Response<RefreshToken> response) throws Exception {
            if (KGLog.DEBUG) {
                KGLog.i(TAG, "refreshToken, response: " + response);
            }
            if (response.isSuccess()) {
                PreferenceStore.getInstance().setRefreshTokenLastUpdateTime(System.currentTimeMillis());
            }
            User user = UserManager.getInstance().getLoginUser();
            if (response.isSuccess() && response.getData() != null && response.getData().getRefresh() == 1) {
                if (user.getUserId().equalsIgnoreCase(response.getData().getUserId())) {
                    user.setUserAuth(response.getData());
                    UserManager.getInstance().saveUser(user);
                    if (callback != null) {
                        callback.onRefreshToken(response.getData());
                    }
                }
            }
        }
    }

    /**
     * Time and download flag are written only for a successful response with data;
     * getAllowDownload() equal to 1 means allowed.
     */
    private static void onDeviceStatusResponse(Response response) throws Exception {
        if (KGLog.DEBUG) {
            KGLog.i(TAG, "getDeviceStatus, response: " + response);
        }
        if (response.isSuccess() && response.getData() != null) {
            PreferenceStore.getInstance().setDeviceStatusLastUpdateTime(System.currentTimeMillis());
            PreferenceStore.getInstance().setDeviceAllowDownload(((DeviceStatus) response.getData()).getAllowDownload() == 1);
        }
    }

    /**
     * Same 24-hour gate as refreshToken, based on the device status update time.
     */
    private void getDeviceStatus() {
        long deviceStatusLastUpdateTime = PreferenceStore.getInstance().getDeviceStatusLastUpdateTime();
        if (System.currentTimeMillis() - deviceStatusLastUpdateTime < 86_400_000L) {
            return;
        }
        RxUtil.dispose(mGetDeviceStatusDisposable);
        mGetDeviceStatusDisposable = AccompanimentApi2.getDeviceStatus()
                .subscribeOn(KGSchedulers.io())
                .observeOn(KGSchedulers.io())
                .retryWhen(new RetryWhenHandler(2))
                .subscribe(response -> onDeviceStatusResponse(response), throwable -> ignoreError(throwable));
    }

    /**
     * Passing an error consumer, even an empty one, keeps RxJava from treating a failure as an
     * unhandled error.
     */
    private static void ignoreError(Throwable throwable) throws Exception {
    }


    // only for test
    @VisibleForTesting
    public void setTestTokenRefresh(boolean testTokenRefresh) {
        // Read and cleared by refreshToken.
        isTestTokenRefresh = testTokenRefresh;
    }

    // only for test
    @VisibleForTesting
    public void testSingExcuseLoginExpired() {
        DeviceExcuseLoginInfo deviceExcuseLoginInfo = new DeviceExcuseLoginInfo();
        // Stores an expiry time equal to now in seconds, so the sing info counts as expiring at
        // once.
        deviceExcuseLoginInfo.setExpireTime(System.currentTimeMillis() / 1000L);
        PreferenceStore.getInstance().setDeviceSingExcuseLoginInfo(new Gson().toJson(deviceExcuseLoginInfo));
    }

    // only for test
    @VisibleForTesting
    public void testSongExcuseLoginExpired() {
        DeviceExcuseLoginInfo deviceExcuseLoginInfo = new DeviceExcuseLoginInfo();
        // Same as the sing variant but written to the song excuse login info.
        deviceExcuseLoginInfo.setExpireTime(System.currentTimeMillis() / 1000L);
        PreferenceStore.getInstance().setDeviceExcuseLoginInfo(new Gson().toJson(deviceExcuseLoginInfo));

    }

    // only for test
    @VisibleForTesting
    public void testNativeCrash() {
        // Deliberately crashes native code.
        JniGlobal.makeNativeCrash("testNativeCrash, 我崩溃了啊啊啊！！！");
    }

    public void refreshVipInterestsConfig() {
        // Same config refresh that initData starts.
        AppConfig.getInstance().refreshConfig();
    }

    /**
     * Delay before the public IP request in setClientIpIfNetworkChange, and timeout of the cached
     * authorization IP lookup.
     */
    private static final long DelayBeforeGet = 5 * 1000; // in ms
    private static final int CachedAuthTimeOut = 1500; // in ms

    //是否延迟调用数据拉取接口
    public void setLateInitData(boolean isLateInitData) {
        // Takes effect only when set before activation succeeds, since doAfterActiveSuccess reads
        // it at that moment.
        this.isLateInitData = isLateInitData;
    }

}
