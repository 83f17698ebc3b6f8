/*
 * Builds a single download engine and passes its events on to listeners that the rest of the
 * player registers. The engine is built lazily in getInstance(). The constructor installs the
 * logger first and then calls the lazy getters for the callbacks, header provider and config, so
 * each object exists before it is handed to DownloadEngineImpl. During construction it also
 * applies the P2P settings, a stat listener and, if enabled, the HTTP proxy. Download state
 * changes become small integer states, and progress reports become byte counts, both sent to the
 * DownloadJobListener. Online stats go to the OnlineStatListener, and notifyNetworkChanged()
 * converts the platform network type into the engine's net mode and flag string.
 */
package com.zaltatro.ultimatetv.framework.filemanager;

import android.content.Context;

import com.zaltatro.common.filemanager.downloadengine.DownloadOption;
import com.zaltatro.common.filemanager.downloadengine.DownloadStateInfo;
import com.zaltatro.common.filemanager.downloadengine.DownloadEngineImpl;
import com.zaltatro.common.filemanager.downloadengine.DownloadEventExtra;
import com.zaltatro.common.filemanager.downloadengine.DownloadStatusInfo;
import com.zaltatro.common.filemanager.downloadengine.Engine;
import com.zaltatro.common.filemanager.downloadengine.EngineConfig;
import com.zaltatro.common.filemanager.downloadengine.EngineLog;
import com.zaltatro.common.filemanager.downloadengine.P2PParam;
import com.zaltatro.common.filemanager.downloadengine.http.HttpSettings;
import com.zaltatro.common.filemanager.downloadengine.stat.NatProxyClientStat;
import com.zaltatro.common.filemanager.downloadengine.stat.NatProxyServeStat;
import com.zaltatro.common.filemanager.downloadengine.stat.OnlineStat;
import com.zaltatro.common.filemanager.downloadengine.stat.RefreshStat;
import com.zaltatro.common.filemanager.downloadengine.stat.StatListener;
import com.zaltatro.common.filemanager.downloadengine.stat.UploaderStat;
import com.zaltatro.ultimatetv.ContextProvider;
import com.zaltatro.ultimatetv.UltimateTv;
import com.zaltatro.ultimatetv.api.ProxyHelper;
import com.zaltatro.ultimatetv.CacheDirManager;
import com.zaltatro.ultimatetv.util.KGLog;
import com.zaltatro.common.utils.NetworkUtil;
import com.zaltatro.ultimatetv.AutoClearConfig;

import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;

import org.apache.http.Header;
import org.apache.http.HttpHost;

/**
 * Holds the one download engine DownloadEngineImpl together with the callbacks and config it was built with. Only
 * one online-stat listener and one download listener are kept here, and each setter replaces the
 * previous one.
 */
public class DownloadEngineManager {
    private static final String TAG = "KGSDKDownloadEngineManager";
    /**
     * Marked volatile so the double-checked locking in getInstance() never lets another thread see
     * a half-built instance.
     */
    private static volatile DownloadEngineManager instance = null;

    // SDK配置
    private Engine engine;
    /**
     * This field and the ones below start null and are filled on the first call of their getter.
     * The constructor calls every getter, so after construction they are set and the engine has
     * been handed these same references.
     */
    private Engine.DownloadListener downloadListener = null;
    private Engine.NatCheckCallback natCheckCallback = null;
    private Engine.EngineCallback engineCallback;
    private HttpSettings.HeaderProvider headerProvider = null;
    private EngineConfig mConfig = null;
    private P2PParam p2PParam = null;
    /**
     * Kept as a field only so the anonymous listener built in the constructor has an owner.
     * Nothing else reads it.
     */
    private StatListener statListener;
    private DownloadEngineImpl downloadEngine;
    /**
     * Read on every online stat event rather than captured once, so replacing it takes effect for
     * the next event. While it is null, events are dropped after filtering.
     */
    private DownloadManager.OnlineStatListener onlineStatCallback;
    /**
     * Read on every state and progress event. While it is null, state changes are still mapped,
     * and finished or failed keys are still stopped, but no one hears of them.
     */
    private DownloadManager.DownloadJobListener downloadCallback;

    /**
     * The logger must be installed before DownloadEngineImpl is created so the engine's EngineLog
     * output is routed from the start.
     */
    private DownloadEngineManager() {
        initLogger();
        // Needs ContextProvider to already hold a context; the getters here build the callback
        // objects the first time.
        downloadEngine = new DownloadEngineImpl(ContextProvider.get().getContext(),
                getEngineCallback(), getNatCheckCallback(), getDownloadListener(), getHeaderProvider(), getEngineConfig());

        // 设置 p2P 配置
        downloadEngine.setP2PParam(getP2PParam());

        // Only onOnlineStat() does any work; every other stat event is ignored.
        statListener = new StatListener() {

            @Override
            public void a() {

            }

            @Override
            public void onOnlineStat(OnlineStat onlineStat) {
                // A null stat and stat types 1 and 20 are dropped before logging and before the
                // callback, so listeners never see them.
                if (onlineStat == null) {
                    return;
                }
                if (onlineStat.getType() == 1 || onlineStat.getType() == 20) {
                    return;
                }
                if (KGLog.DEBUG)
                    KGLog.d("KGSDKDownloadEngineManager", "OnOnlineStatEvent onlineStat.type:" + onlineStat.getType() + "，natType:" + onlineStat.getNatType() + "，duration:" + onlineStat.getDuration() + "，serverIP:" + onlineStat.getServerIp() + "，isSucc:" + onlineStat.isSuccess() + "，err:" + onlineStat.getError());
                // The stat object is passed through unchanged.
                if (onlineStatCallback != null) {
                    onlineStatCallback.onOnlineStat(onlineStat);
                }
            }

            @Override
            public void onNatProxyServeStat(NatProxyServeStat natServeStat) {

            }

            @Override
            public void onRefreshStat(RefreshStat refreshStat) {

            }

            @Override
            public void onNatProxyClientStat(NatProxyClientStat natClientStat) {

            }

            @Override
            public void onUploaderStat(UploaderStat uploaderStat) {

            }

            @Override
            public void h(long value) {

            }

            @Override
            public void l(long value) {

            }
        };
        downloadEngine.setStatListener(statListener);

        // The proxy is read only here, at construction. A proxy that is switched on later never
        // reaches the engine through this class.
        if (ProxyHelper.isProxyEnabled()) {
            downloadEngine.setHttpProxy(ProxyHelper.getProxyHost(), ProxyHelper.getProxyPort());
        }
    }

    /**
     * The first caller constructs the engine while holding the class lock. Every later call
     * returns that same instance without locking.
     */
    public static DownloadEngineManager getInstance() {
        if (instance == null) {
            synchronized (DownloadEngineManager.class) {
                if (instance == null) {
                    instance = new DownloadEngineManager();
                }
            }
        }

        return instance;
    }

    /**
     * The speed priority is first translated by mapSpeedPriority, and every other option argument
     * is fixed. For example, 6 becomes 1, 7 becomes 0, and 0 or any other unlisted value becomes
     * 3.
     */
    public DownloadOption getDownloadOption(int downloadSpeedPriority) {
        int downloadSpeedPriority_amend = mapSpeedPriority(downloadSpeedPriority);
        DownloadOption option = new DownloadOption(
                downloadSpeedPriority_amend,
                false,
                false,
                false,
                true,
                false,
                0L);
        if (KGLog.DEBUG)
            KGLog.d(TAG, "DownloadSpeedPriority: " + downloadSpeedPriority_amend);
        return option;
    }

    /**
     * Created once. Both methods do nothing: b always returns 0 and a returns at once, so state
     * and progress reach listeners only through the EngineCallback.
     */
    public Engine.DownloadListener getDownloadListener() {
        if (downloadListener == null) {
            downloadListener = new Engine.DownloadListener() {

                @Override
                public int b(String[] values, String first, String second, String third, byte[] data) {
                    return 0;
                }

                @Override
                public void a(String key, int code, String message, long value, DownloadEventExtra extra) {
                    return;
                }

            };
        }
        return downloadListener;
    }

    /**
     * Created once; its methods only log, and only when KGLog.DEBUG is on.
     */
    public Engine.NatCheckCallback getNatCheckCallback() {
        if (natCheckCallback == null) {
            natCheckCallback = new Engine.NatCheckCallback() {

                @Override
                public void onCheckNatResult(boolean success, String ip, int port, int natType) {
                    if (KGLog.DEBUG)
                        KGLog.d(TAG, "onCheckNatResult, ip：" + ip + ", port: " + port + ", natType: " + natType);
                }

                @Override
                public void onCheckNatFailed(boolean failed) {
                    if (KGLog.DEBUG)
                        KGLog.d(TAG, "onCheckNatFailed:" + failed);
                }

            };
        }
        return natCheckCallback;
    }

    public Engine.EngineCallback getEngineCallback() {
        if (engineCallback == null) {
            // Of these engine callbacks, only onDownloadStateChanged and onDownloadStatus reach the
            // download listener. The rest log or return fixed values: getCardInfo returns null, and
            // loadDownloadLibrary, isRealEncryptedFile and isEncryptedFile return false.
            engineCallback = new Engine.EngineCallback() {

                @Override
                public Engine.CardInfo getCardInfo() {
                    KGLog.d(TAG, "engineCallback getCardInfo");
                    return null;
                }

                @Override
                public boolean loadDownloadLibrary() {
                    KGLog.d(TAG, "engineCallback loadDownloadLibrary");
                    return false;
                }

                @Override
                public boolean isRealEncryptedFile(String key) {
                    if (KGLog.DEBUG)
                        KGLog.d(TAG, "engineCallback isRealEncryptedFile：" + key);
                    return false;
                }

                @Override
                public void onDownloadStateChanged(String key, DownloadStateInfo downloadStateInfo) {
                    if (KGLog.DEBUG) {
                        if (downloadStateInfo != null) {
                            com.zaltatro.common.filemanager.entity.DownloadState fileDownloadState = downloadStateInfo.getState();
                            KGLog.d(TAG, "engineCallback onDownloadStateChanged, key[" + downloadStateInfo.getKey() + "], info: " + downloadStateInfo + ", state: " + fileDownloadState);
                        }
                    }

                    // A null info is treated as FILE_DOWNLOAD_STATE_NONE, which no case below
                    // handles, so the state forwarded stays 0.
                    com.zaltatro.common.filemanager.entity.DownloadState fileDownloadState;
                    if (downloadStateInfo == null) {
                        fileDownloadState = com.zaltatro.common.filemanager.entity.DownloadState.FILE_DOWNLOAD_STATE_NONE;
                    } else {
                        fileDownloadState = downloadStateInfo.getState();
                    }

                    // The mapping is: waiting or mock waiting gives 3, downloading 4, succeeded 5,
                    // failed 6 and stop 7. Any other state gives 0. The listener is called after
                    // the switch for every state, including 0.
                    int downloadState = 0;
                    switch (fileDownloadState) {
                        case FILE_DOWNLOAD_STATE_DOWNLOADING:
                            downloadState = 4;
                            break;
                        case FILE_DOWNLOAD_STATE_STOP:
                            downloadState = 7;
                            break;
                        case FILE_DOWNLOAD_STATE_WAITING:
                        case FILE_DOWNLOAD_STATE_MOCK_WAITING:
                            downloadState = 3;
                            break;
                        case FILE_DOWNLOAD_STATE_FAILED:
                            // This failure log is written even when KGLog.DEBUG is off, unlike the
                            // other state logs.
                            if (downloadStateInfo != null)
                                KGLog.e(TAG, "engineCallback onDownloadStateChanged FILE_DOWNLOAD_STATE_FAILED, key[" + downloadStateInfo.getKey() + "], ErrorNo: " + downloadStateInfo.getErrorNo() + ", error: " + downloadStateInfo.getErrorCode() + ", ErrorDetail: " + downloadStateInfo.getErrorMsg());

                            // Error code 115 reports 1 to AutoClearConfig. Any other code, or a
                            // null info, reports 0.
                            if (downloadStateInfo != null && downloadStateInfo.getErrorCode() == 115) {
                                AutoClearConfig.getInstance().onDownloadFailed(1);
                            } else {    // 其他原因
                                AutoClearConfig.getInstance().onDownloadFailed(0);
                            }
                            // Both failed and succeeded call stopDownloadAndP2P(key) on the engine before the
                            // listener is notified; the stop state does not.
                            downloadState = 6;

                            // 停止下载，停止P2P
                            getInstance().downloadEngine.stopDownloadAndP2P(key);

                            break;
                        // Unlike the failed case, success reports nothing to AutoClearConfig.
                        case FILE_DOWNLOAD_STATE_SUCCEEDED:
                            downloadState = 5;
                            // 停止下载，停止P2P
                            getInstance().downloadEngine.stopDownloadAndP2P(key);

                            break;
                    }

                    if (downloadCallback != null) {
                        downloadCallback.onDownloadStateChanged(key, downloadState, downloadStateInfo);
                    }
                }

                @Override
                public void onDownloadStatus(String key, DownloadStatusInfo downloadStatusInfo) {
                    // Progress is only computed for the debug log. The listener gets the raw
                    // downloaded and total sizes, and nothing is computed when no listener is set.
                    if (downloadCallback != null) {
                        int progress = 0;
                        long downloadSize = 0;
                        long fileSize = 0;
                        // A null info still reaches the listener, with both sizes 0.
                        if (downloadStatusInfo != null) {
                            downloadSize = downloadStatusInfo.getDownloadSize();
                            fileSize = downloadStatusInfo.getFileSize();
                            if (downloadStatusInfo.getFileSize() != 0) {
                                // Multiplying before dividing keeps the long division from
                                // truncating to 0. For example, 512000 of 2048000 bytes gives
                                // 51200000 / 2048000 = 25. A file size of 0 leaves progress at 0
                                // and logs an error, and the listener still gets the sizes.
                                progress = (int) ((downloadStatusInfo.getDownloadSize() * 100) / downloadStatusInfo.getFileSize());
                            } else {
                                KGLog.e(TAG, "engineCallback onDownloadStatus info fileSize == 0 :" + key);
                            }
                            if (KGLog.DEBUG)
                                KGLog.d(TAG, "engineCallback onDownloadStatus key[" + key + "],progress[" + progress + "],avgSpeed[" + (downloadStatusInfo.getAvgSpeed() / 1024) + "KB], downloadSize[" + downloadStatusInfo.getDownloadSize() + "], fileSize[" + downloadStatusInfo.getFileSize() + "]");
                        } else {
                            KGLog.e(TAG, "engineCallback onDownloadStatus info == null  :" + key);
                        }

                        downloadCallback.onDownloadProgress(key, downloadSize, fileSize);
                    }
                }

                @Override
                public boolean isEncryptedFile(String key) {
                    if (KGLog.DEBUG)
                        KGLog.d(TAG, "engineCallback isEncryptedFile：" + key);
                    return false;
                }

                @Override
                public void onPeerIDChanged(long peerID) {
                    if (KGLog.DEBUG)
                        KGLog.d(TAG, "engineCallback onPeerIDChanged PeerID changed [" + peerID + "]");
                }

                @Override
                public void onCachedEncryptKeyChanged(String key) {
                    if (KGLog.DEBUG)
                        KGLog.d(TAG, "engineCallback onCachedEncryptKeyChanged：" + key);
                }

            };
        }
        return engineCallback;
    }

    /**
     * The returned Engine is the one held inside downloadEngine, not a new one. Callers have to
     * handle a null result.
     */
    public Engine getEngine() {
        // e0 is looked up by name on DownloadEngineImpl via reflection. On any of the three caught failures,
        // engine stays null, null is returned, and the next call tries again.
        if (engine == null) {
            // 通过反射获取下载引擎内部的 Engine 实例
            try {
                // This depends on DownloadEngineImpl declaring a no-argument method named e0. If
                // it does not, NoSuchMethodException is logged and null is returned.
                Method getEngineMethod = DownloadEngineImpl.class.getDeclaredMethod("e0");
                getEngineMethod.setAccessible(true);
                engine = (Engine) getEngineMethod.invoke(downloadEngine);
            } catch (NoSuchMethodException e) {
                KGLog.e(TAG, "getEngineFromDownloadEngine:" + e);
                e.printStackTrace();
            } catch (InvocationTargetException e) {
                KGLog.e(TAG, "getEngineFromDownloadEngine:" + e);
                e.printStackTrace();
            } catch (IllegalAccessException e) {
                KGLog.e(TAG, "getEngineFromDownloadEngine:" + e);
                e.printStackTrace();
            }
        }

        if (KGLog.DEBUG)
            KGLog.d(TAG, "getEngineFromDownloadEngine:" + engine);
        return engine;
    }

    /**
     * Created once; it gives no proxy and an empty header array for any URL.
     */
    public HttpSettings.HeaderProvider getHeaderProvider() {
        if (headerProvider == null) {
            headerProvider = new HttpSettings.HeaderProvider() {

                @Override
                public HttpHost getProxy(String url) {
                    return null;
                }

                @Override
                public Header[] getHeaders(String url) {
                    return new Header[0];
                }

            };
        }
        return headerProvider;
    }

    /**
     * Built once. The constructor passes it to the engine, so changing it afterwards has no effect
     * through this class. d and h both take the device id, and mvDir takes CacheDirManager.mvDir as it
     * is at first call.
     */
    public EngineConfig getEngineConfig() {
        // Reads UltimateTv.getDeviceId() and CacheDirManager.mvDir only on this first build. Later
        // changes to either never reach the config.
        if (mConfig == null) {
            // 下载引擎初始化参数
            mConfig = new EngineConfig();

            mConfig.b = 7701;
            mConfig.c = 0;
            mConfig.d = UltimateTv.getDeviceId();
            mConfig.e = 9000;
            mConfig.f = 201;
            mConfig.g = Integer.parseInt("3217");
            mConfig.h = UltimateTv.getDeviceId();
            mConfig.mvDir = CacheDirManager.mvDir;
            mConfig.w = true;
        }
        return mConfig;
    }

    /**
     * Built once and applied by the constructor through setP2PParam().
     */
    public P2PParam getP2PParam() {
        // Built once and reused, so the values set here are the only ones ever applied.
        if (p2PParam == null) {
            p2PParam = new P2PParam();  // p2p配置
            p2PParam.q(true);
            p2PParam.r(200);
        }

        return p2PParam;
    }

    // 通知引擎网络环境变化
    public void notifyNetworkChanged() {
        // Reads the current network state each time it is called. Nothing in this class calls it,
        // so whoever watches connectivity must call it on every change.
        Context context = ContextProvider.get().getContext();
        int netMode;
        int networkTYPE = NetworkUtil.getNetWorkType5G(context);
        String flag = "";

        // For example, type 5 gives netMode 2 and the flag "net:4g," followed by the mobile type
        // string. Type 2 gives netMode 1 with an empty flag, and any other type gives 0 with an
        // empty flag.
        switch (networkTYPE) {
            case 1:
            case 3:
            case 4:
            case 5:
                netMode = 2;    // 移动网络
                String currentMobileNetworkType = NetworkUtil.getCurrentMobileNetworkType(context);
                flag = "net:" + getNetworkFlag(networkTYPE) + "," + currentMobileNetworkType;
                break;
            case 2:
                netMode = 1;
                break;
            default:
                netMode = 0;
                break;
        }

        if (KGLog.DEBUG)
            KGLog.d(TAG, "notifyNetworkChanged netMode:" + netMode + " , flag:" + flag);
        // Goes through getDownloadEngine() and passes null as the third argument.
        getDownloadEngine().notifyNetworkChanged(netMode, flag, null);
    }

    /**
     * The annotation marks the return value as a SpeedPriority value for the download engine.
     */
    @com.zaltatro.common.filemanager.downloadengine.SpeedPriority
    private int mapSpeedPriority(int downloadSpeedPriority) {
        // 2, 6 and 8 map to 1, and 7 maps to 0. Everything else, including negative numbers, maps
        // to 3.
        switch (downloadSpeedPriority) {
            case 2:
            case 6:
            case 8:
                return 1;
            case 7:
                return 0;
            default:
                return 3;
        }
    }

    /**
     * Only called for types 1, 3, 4 and 5, so the empty-string fallback is never reached from
     * notifyNetworkChanged().
     */
    private String getNetworkFlag(int networkType) {
        switch (networkType) {
            case 1:
            case 5:
                return "4g";
            case 3:
                return "3g";
            case 4:
                return "2g";
        }

        return "";
    }

    private void initLogger() {
        // This routes the engine's log output to KGLog under TAG plus ".NLog". Two-part messages
        // are joined with "_:_", and isDebug() makes the engine's debug switch follow KGLog.DEBUG.
        EngineLog.setLogger(new EngineLog.Logger() {
            @Override
            public boolean isDebug() {
                return KGLog.DEBUG;
            }

            // Levels differ per method: b, e, i and the two library-load reports log at info; c,
            // m, n and the three exception methods log at error; d and f log at debug.
            @Override
            public void b(String s) {
                KGLog.i(TAG + ".NLog", s);
            }

            @Override
            public void c(String s) {
                KGLog.e(TAG + ".NLog", s);
            }

            @Override
            public void d(String s, String s1) {
                KGLog.d(TAG + ".NLog", s + "_:_" + s1);
            }

            @Override
            public void e(String s, String s1) {
                KGLog.i(TAG + ".NLog", s + "_:_" + s1);
            }

            @Override
            public void f(String s) {
                KGLog.d(TAG + ".NLog", s);
            }

            @Override
            public void onLoadLibSuccessByFilePath(String s) {
                KGLog.i(TAG + ".NLog", "onLoadLibSuccessByFilePath:" + s);
            }

            @Override
            public void i(String s, String s1) {
                KGLog.i(TAG + ".NLog", s + "_:_" + s1);
            }

            @Override
            public void onLoadLibSuccessByName(String s) {
                KGLog.i(TAG + ".NLog", "onLoadLibSuccessByName:" + s);
            }

            @Override
            public void uploadException(Throwable throwable) {
                KGLog.e(TAG + ".NLog", "uploadException:" + throwable.toString());
            }

            @Override
            public void m(String s, String s1) {
                KGLog.e(TAG + ".NLog", s + "_:_" + s1);
            }

            @Override
            public void n(String s, String s1, Throwable throwable) {
                KGLog.e(TAG + ".NLog", s + "_:_" + s1 + "_:_" + throwable);
            }

            @Override
            public void printException(Throwable throwable) {
                KGLog.e(TAG + ".NLog", "printException:" + throwable.toString());
            }

            @Override
            public void sendSoLoadException(Throwable throwable) {
                KGLog.e(TAG + ".NLog", "sendSoLoadException:" + throwable.toString());
            }
        });
    }

    /**
     * Replaces any earlier listener; null stops forwarding.
     */
    public void setOnlineStatCallback(DownloadManager.OnlineStatListener callback) {
        this.onlineStatCallback = callback;
    }

    /**
     * Replaces any earlier listener. Only one job listener receives the state and progress events
     * of every download key.
     */
    public void setDownloadCallback(DownloadManager.DownloadJobListener callback) {
        this.downloadCallback = callback;
    }

    /**
     * Set in the constructor, so it is never null once getInstance() has returned.
     */
    public DownloadEngineImpl getDownloadEngine() {
        return downloadEngine;
    }
}
