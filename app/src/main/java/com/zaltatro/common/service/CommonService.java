/*
 * Runs the app's shared background services inside one Android Service and exposes them through a
 * single binder. onCreate pulls the preference provider, callback provider and AppConfig from the
 * application, then starts traffic recording, push, sessions, the file manager's download engine
 * and FileServiceController, registers a logout receiver and a network/proxy receiver, and sends
 * two sticky broadcasts announcing readiness. CommonBinder, handed out by onBind, forwards each
 * remote call to those objects, mostly FileManager or its download engine. onDestroy stops them
 * again, then either kills the foreground process and itself or lets the application finish
 * shutdown, depending on AppStateManager.isExitApp().
 */
package com.zaltatro.common.service;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.IBinder;
import android.os.RemoteException;

import com.zaltatro.common.app.BackgroundProcessHandler;
import com.zaltatro.common.app.KGCommonApplication;
import com.zaltatro.common.app.lifecycle.AppExitController;
import com.zaltatro.common.callback.CallbackProvider;
import com.zaltatro.common.callback.CallbackProviderHolder;
import com.zaltatro.common.account.AccountManager;
import com.zaltatro.android.app.config.AppConfig;
import com.zaltatro.common.dex.DexLoader;
import com.zaltatro.common.download.DownloadCallback;
import com.zaltatro.common.download.impl.DefaultDownloadCallback;
import com.zaltatro.common.filemanager.IKGDownloadListener;
import com.zaltatro.common.filemanager.FileManager;
import com.zaltatro.common.filemanager.FileOperationListener;
import com.zaltatro.common.filemanager.FileStateListener;
import com.zaltatro.common.filemanager.KGDownloadJob;
import com.zaltatro.common.filemanager.control.FileServiceController;
import com.zaltatro.common.filemanager.downloadengine.entity.DownloadStatistics;
import com.zaltatro.common.filemanager.entity.FileHolder;
import com.zaltatro.common.filemanager.entity.FileHolderType;
import com.zaltatro.common.filemanager.entity.KGDownloadingInfo;
import com.zaltatro.common.filemanager.entity.KGFile;
import com.zaltatro.common.filemanager.entity.KGFileDownloadInfo;
import com.zaltatro.common.filemanager.service.receiver.FileServiceReceiver;
import com.zaltatro.common.utils.LogUtil;
import com.zaltatro.common.module.ModuleService;
import com.zaltatro.common.module.ModuleServiceFactory;
import com.zaltatro.common.network.netgate.NetgateEntity;
import com.zaltatro.common.network.netgate.NetgateManager;
import com.zaltatro.common.network.traffic.TrafficRecorder;
import com.zaltatro.common.network.traffic.TrafficType;
import com.zaltatro.common.preferences.provider.IPreference;
import com.zaltatro.common.preferences.provider.PreferenceManager;
import com.zaltatro.common.push.PushDispatcher;
import com.zaltatro.common.push.IPushMessageListener;
import com.zaltatro.common.push.PushManager;
import com.zaltatro.common.registry.InstanceRegistry;
import com.zaltatro.common.registry.OwnerRegistry;
import com.zaltatro.common.service.helper.ForeServiceHolder;
import com.zaltatro.common.service.helper.ServiceStopHelper;
import com.zaltatro.common.session.SessionManager;
import com.zaltatro.common.state.AppStateManager;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

public class CommonService extends BaseService {

    /**
     * Created in onCreate, then stopped and destroyed in onDestroy; the binder's session methods
     * use it without a null check, so they depend on onCreate having run.
     */
    private SessionManager sessionManager;
    /**
     * Singleton obtained in onCreate; nearly every CommonBinder file call delegates straight to it
     * or to its download engine.
     */
    private FileManager fileManager;
    private PushManager pushManager;
    /**
     * Both receivers are registered in onCreate and unregistered unconditionally in onDestroy, so
     * onDestroy assumes onCreate got past their registration.
     */
    private LogoutReceiver logoutReceiver;
    private FileServiceReceiver fileServiceReceiver;
    private NetgateManager netgateManager;

    /*
     * preference provider
     */
    private IPreference preferenceProvider = null; // init in the onCreate()

    /*
     * callback provider(?)
     */
    private CallbackProvider callbackHolder = null; // init in the onCreate()

    /*
     * binder 接口
     */
    private final IBinder binder = new CommonBinder();

    /**
     * Receives the four file-state events forwarded by fileStateListener, and is set before that
     * listener is created.
     */
    private DownloadCallback downloadCallback;
    private AppConfig appConfig;
    /**
     * Backs the binder's setTrafficAllowed and getTrafficStatus calls.
     */
    private TrafficController trafficController;
    /**
     * Kept in a field so onDestroy removes the same instance that onCreate added to fileManager.
     */
    private FileStateListener fileStateListener;

	@Override
	public void onCreate() {
        // Order matters below: config and providers are read before AccountManager.init, the
        // network receiver is registered before the download engine starts, and the second sticky
        // broadcast goes out only after the engine, state listener and progress listener are in
        // place.
        LogUtil.d("exit::CommonServiceonCreate", "==========begin==========");
		super.onCreate();
		/*
		 * 获取前后台共享的preference provider
		 */
		preferenceProvider = KGCommonApplication.getInstance().getPreferenceProvider();
		callbackHolder = KGCommonApplication.getInstance().getCallbackProvider();
		// The application object must implement BackgroundProcessHandler; if it does not, this
		// cast throws ClassCastException and onCreate stops here.
		BackgroundProcessHandler backApp = (BackgroundProcessHandler) KGCommonApplication.getInstance();
		appConfig = backApp.getAppConfig();
		AccountManager.init(appConfig);

        // binder always holds a CommonBinder, which extends ICommonService.Stub, so this cast
        // holds.
        ServiceStopHelper.setService((ICommonService) binder);

		TrafficRecorder.getInstance().start();
		
		trafficController = new TrafficController(this);
		
		/*
		 * 注册注销广播
		 */
        logoutReceiver = new LogoutReceiver();
        IntentFilter filter = new IntentFilter();
        filter.addAction("com.zaltatro.playerHD.user_logout");
        // Registered through registerOwnReceiver, which picks the overload matching the API level.
        registerOwnReceiver(logoutReceiver, filter);
		
		/*
		 * 初始化并启动推送
		 */
		pushManager = new PushManager(this);
		// Stopped and cleared again in onDestroy.
		pushManager.start();
		
        sessionManager = new SessionManager(this);
        
		/*
		 * 文件管理
		 */
		fileManager = FileManager.getInstance();
        Intent i = new Intent("com.zaltatro.android.action.filemgr_service_created");
        // Sent sticky, so a receiver registered after this point still gets the last copy of the
        // intent when it registers.
        sendStickyBroadcast(i);
        
        // 网络状态变更广播
        downloadCallback = new DefaultDownloadCallback(getApplicationContext());
        // The receiver is given the download engine, so the network and proxy broadcasts in this
        // filter reach the engine.
        fileServiceReceiver = new FileServiceReceiver(fileManager.getDownloadEngine());
        IntentFilter networkFilter = new IntentFilter();
        networkFilter.addAction("com.zaltatro.playerHD.action_unicom_available");
        networkFilter.addAction("com.zaltatro.playerHD.action_unicom_unavailable");
        networkFilter.addAction("com.zaltatro.playerHD.action_unicom_is_proxyon");
        networkFilter.addAction(android.net.Proxy.PROXY_CHANGE_ACTION);
        registerOwnReceiver(fileServiceReceiver, networkFilter);

        // The binder's startDownloadEngine can start it again later.
        fileManager.getDownloadEngine().start();
        
        // Adapts FileStateListener to DownloadCallback: each method drops musicHash and passes the
        // rest through, and onHolderTypeChanged also drops the moved flag.
        fileStateListener = new FileStateListener() {

			@Override
			public IBinder asBinder() {
				return null;
			}

			@Override
			public void onDownloadFailed(String musicHash, KGFile mfile, int quality,
					int[] pathTypes, int errCode, DownloadStatistics stat)
					throws RemoteException {
				// Each forwarding method skips the call when downloadCallback is null.
				if (downloadCallback != null)
					downloadCallback.onDownloadFailed(mfile, quality, pathTypes, errCode, stat);
			}

			@Override
			public void onDownloadFinished(String musicHash, KGFile mfile, int quality,
					int[] pathTypes, DownloadStatistics stat)
					throws RemoteException {
				if (downloadCallback != null)
					downloadCallback.onDownloadFinished(mfile, quality, pathTypes, stat);
			}

			@Override
			public void onHolderTypeChanged(String musicHash, KGFile mfile, int[] oldPathType,
					int pathType, boolean moved) throws RemoteException {
				if (downloadCallback != null)
					downloadCallback.onHolderTypeChanged(mfile, oldPathType, pathType);
			}

			@Override
			public void onCacheCleared(int sizeType, String[] tempFileKeys, String[] cachedFileKeys)
					throws RemoteException {
				if (downloadCallback != null)
					downloadCallback.onCacheCleared(sizeType, tempFileKeys, cachedFileKeys);
			}
		};
        // Removed again in onDestroy through the same field.
        fileManager.addStateListener(fileStateListener);
        
        // 注册进度监听
        try {
        	// Loaded by name, so this service does not depend on that class at compile time. A
        	// missing or non-instantiable class is only logged, and startup goes on without a
        	// download progress listener. If the class does not implement
        	// IKGDownloadListener, the cast throws ClassCastException, which none of these
        	// catches handle.
        	Class clzz = Class.forName("com.zaltatro.android.download.DownloadManagerProgressListener");
        	Object o = clzz.newInstance();
        	// Registered for the path type of the download holder type, with intimeProgress set to
        	// false.
        	fileManager.registerProgressListener(FileHolderType.FILE_HOLDER_TYPE_DOWNLOAD.getValue(),
        			(IKGDownloadListener) o, false);
		} catch (ClassNotFoundException e1) {
			e1.printStackTrace();
		} catch (InstantiationException e1) {
			e1.printStackTrace();
		} catch (IllegalAccessException e1) {
			e1.printStackTrace();
		}
        
        /*
         * 初始化网关管理
         */
        netgateManager = NetgateManager.getInstance();
        
        // Second readiness broadcast, also sticky; FileServiceController is the only component
        // started after it.
        Intent iCommonSrv = new Intent("com.zaltatro.playerHD.action.common_service_created");
        sendStickyBroadcast(iCommonSrv);
        
        // Started last; onStartCommand forwards file notifications to it and onDestroy stops it.
        FileServiceController.getInstance().start();
	}

	@Override
	public IBinder onBind(Intent intent) {
        // Every bind receives the same CommonBinder instance created with this service.
        LogUtil.d("exit::CommonServiceonBind", "==========begin==========");
		return binder;
	}

	@Override
	public int onStartCommand(Intent intent, int flags, int startId) {
		// A null intent, as delivered when the system recreates a START_STICKY service, is
		// ignored, as is any action other than the file-notify one.
		if (intent != null) {
			String action = intent.getAction();
			if ("com.zaltatro.playerHD.ACTION_SERVICE_FILE_NOTIFY".equals(action)) {
				// The extras bundle is passed as is and is null when the intent carries no extras.
				FileServiceController.getInstance().handleNotify(intent.getExtras());
			}
		}
        // START_STICKY asks the system to recreate the service after it is killed, without
        // redelivering the last intent.
        return START_STICKY;
	}

	@Override
	public void onDestroy() {
        LogUtil.d("exit::CommonServiceonDestroy", "==========begin==========");
		super.onDestroy();
        LogUtil.d("exit::CommonServiceonDestroy", "1");
        // Marks the stop before any teardown, ahead of the session, receivers and push shutdown.
        ServiceStopHelper.setStopped(true);
        LogUtil.d("exit::CommonServiceonDestroy", "1-1");
        // stop is called before destroy on the same session manager.
        sessionManager.stop();
        LogUtil.d("exit::CommonServiceonDestroy", "2");
        sessionManager.destroy();
        LogUtil.d("exit::CommonServiceonDestroy", "3");
        // unregisterReceiver throws IllegalArgumentException for a receiver that was never
        // registered, so these two calls rely on onCreate having registered both.
        unregisterReceiver(logoutReceiver);
        LogUtil.d("exit::CommonServiceonDestroy", "4");
        unregisterReceiver(fileServiceReceiver);
        LogUtil.d("exit::CommonServiceonDestroy", "5");
		/*
		 * 停止推送
		 */
		if (pushManager != null) {
			pushManager.stop();
			pushManager = null;
		}
        LogUtil.d("exit::CommonServiceonDestroy", "6");
        // The controller is stopped and the state listener removed only after push has shut down.
        FileServiceController.getInstance().stop();
        fileManager.removeStateListener(fileStateListener);
        LogUtil.d("exit::CommonServiceonDestroy", "7");
        // Chooses between two exits: a process kill when the app-level exit flag is set, otherwise
        // a soft shutdown that leaves this process running.
        boolean pressedExitWithProcess = AppStateManager.getInstance().isExitApp();
        if (pressedExitWithProcess) {
            LogUtil.info("fortest::exit", "杀掉前台 " + AppStateManager.getInstance().getForegroundPid());
            // The foreground process is killed first, because killing this process ends execution;
            // code after the second killProcess, including the final log line, may never run.
            android.os.Process.killProcess(AppStateManager.getInstance().getForegroundPid());
            LogUtil.info("fortest::exit", "杀掉后台" + android.os.Process.myPid());
            android.os.Process.killProcess(android.os.Process.myPid());
        } else {
            LogUtil.d("exit::CommonServiceonDestroy", "8");
            // Assumes the Application subclass is KGCommonApplication; otherwise this cast throws.
            KGCommonApplication kgApp = (KGCommonApplication) getApplication();
            kgApp.onServiceDestroyed();
            // On the soft path the application is told the service is gone before
            // AppExitController shuts down.
            AppExitController.shutdown();
        }
        LogUtil.d("exit::CommonServiceonDestroy", "==========end==========");
	}
	
	/** Android 13+ wants the export flag: these receivers take the app's own and system broadcasts. */
	private void registerOwnReceiver(BroadcastReceiver receiver, IntentFilter filter) {
		// Example: on API 33 (TIRAMISU) or higher, the three-argument overload with
		// RECEIVER_NOT_EXPORTED is used; on API 32 or lower that flag does not exist and the
		// two-argument overload is used.
		if (android.os.Build.VERSION.SDK_INT >= android.os.Build.VERSION_CODES.TIRAMISU) {
			registerReceiver(receiver, filter, Context.RECEIVER_NOT_EXPORTED);
		} else {
			registerReceiver(receiver, filter);
		}
	}

	/**
	 * 用户注销时，同步回调修改后台状态
	 */
	class LogoutReceiver extends BroadcastReceiver {

		@Override
		public void onReceive(Context context, Intent intent) {
			// Matches by suffix; with the filter built in onCreate only this action is delivered
			// here.
			if (intent.getAction().endsWith("com.zaltatro.playerHD.user_logout")) {
				// The shared logged-in state is cleared before AccountManager is told of the
				// logout.
				AppStateManager.getInstance().setLoggedIn(false);
				AccountManager.onLogout();
			}
		}
	}

    /**
     * binder 接口，暴露给前台服务调用
     */
    class CommonBinder extends ICommonService.Stub {

        /**
         * 获取共享preference provider
         */
        @Override
        public IPreference getPreferenceProvider() throws RemoteException {
            // Set in onCreate, which runs before onBind can hand out this binder.
            return preferenceProvider;
        }

        /**
         * 通过前台注入preference provider
         */
        @Override
        public void setForePreferenceProvider(IPreference preferenceFore) throws RemoteException {
            // Stores the caller's provider in PreferenceManager's static holder; this service
            // keeps no copy.
            PreferenceManager.setForePreference(preferenceFore);
        }

        /**
         * 获取共享callback provider
         */
        @Override
        public CallbackProvider getCallbackProvider() throws RemoteException {
            return callbackHolder;
        }

        /**
         * 通过前台注入callback provider
         */
        @Override
        public void setForeCallbackProvider(CallbackProvider callbackFore) throws RemoteException {
            // Same pattern as setForePreferenceProvider, through CallbackProviderHolder.
            CallbackProviderHolder.setForeProvider(callbackFore);
        }

        /**
         * 获取共享application配置
         */
        @Override
        public AppConfig getAppConfig() throws RemoteException {
            return appConfig;
        }

		@Override
		public void setTrafficAllowed(boolean enable) throws RemoteException {
			// trafficController is built in onCreate, before the binder can be bound.
			trafficController.setAllowed(enable);
		}

		@Override
		public int getTrafficStatus() throws RemoteException {
			return trafficController.getStatus();
		}

		@Override
		public void recordRequest(int trafficType) throws RemoteException {
			// The int is read as an ordinal of TrafficType. Example: if TrafficType had five
			// values, 0 to 4 would be recorded and 5 or -1 dropped silently, so callers must use
			// the same enum order.
			TrafficType []values = TrafficType.values();
			if (trafficType >= 0 && trafficType < values.length)
				TrafficRecorder.getInstance().recordRequest(values[trafficType]);
		}

		@Override
		public void recordTraffic(int type, long length) throws RemoteException {
			// Same ordinal check as recordRequest; length is passed on unchecked.
			TrafficType []values = TrafficType.values();
			if (type >= 0 && type < values.length)
				TrafficRecorder.getInstance().recordTraffic(values[type], length);
		}

		@Override
		public void registerPushListener(String category, IPushMessageListener callback)
				throws RemoteException {
			// Listeners are keyed by category, so unregisterPushListener needs only the category.
			PushDispatcher.getInstance().register(category, callback);
		}

		@Override
		public void unregisterPushListener(String category) throws RemoteException {
			PushDispatcher.getInstance().unregister(category);
		}

        /**
         * 后台停止通知
         * @throws RemoteException
         */
        @Override
        public void releaseBackground() throws RemoteException {
            LogUtil.info("exit", "background service release");
            // Logs and hands the release to AppExitController; restartBackground is its
            // counterpart.
            AppExitController.onRelease();
        }

        /**
         * 后台开启通知
         * @throws RemoteException
         */
    	@Override
    	public void restartBackground() throws RemoteException {
            LogUtil.info("exit", "background service restart");
            AppExitController.onRestart();
    	}

		@Override
        public void setSessionContent(String content) {
            // Content and session queries go to sessionManager, which onDestroy stops and
            // destroys.
            sessionManager.setContent(content);
        }
        
        @Override
        public boolean hasSession() {
            return sessionManager.hasSession();
        }

		@Override
		public boolean isFileExist(String fileKey) throws RemoteException {
			return fileManager.isFileExist(fileKey);
		}

		@Override
		public boolean resumeJob(long jobId) throws RemoteException {
			// Jobs are addressed by the ids that addDownloadJob and addDownloadJobs return.
			return fileManager.resumeJob(jobId);
		}

		@Override
		public boolean pauseJob(long jobId) throws RemoteException {
			return fileManager.pauseJob(jobId);
		}

        @Override
        public void registerHolder(FileHolder owner) throws RemoteException {
            fileManager.registerHolder(owner);
        }

        @Override
        public void unregisterHolder(FileHolder owner) throws RemoteException {
            // Unlike most methods here, this one and getAllDownloadingInfos tolerate a null
            // fileManager.
            if (fileManager != null) {
                fileManager.unregisterHolder(owner);
            }
        }
        
        @Override
        public KGDownloadingInfo getDownloadingInfo(long jobId) {
        	return fileManager.getDownloadingInfo(jobId);
        }
		
		@Override
		public List<KGDownloadingInfo> getDownloadingInfos(FileHolder owner)
				throws RemoteException {
			return fileManager.getDownloadingInfos(owner);
		}
		
		@Override
		public List<KGDownloadingInfo> getAllDownloadingInfos() throws RemoteException {
			// Falls back to an empty list of capacity 0, never null.
			return  fileManager != null ? fileManager.getAllDownloadingInfos() : new ArrayList<KGDownloadingInfo>(0);
		}
		
		@Override
		public KGDownloadJob addDownload(KGFile mfile, FileHolder owner, boolean downloadNow)
                throws RemoteException {
            return fileManager.addDownload(mfile, owner, downloadNow);
        }
		
		@Override
		public void removeFileHolder(String fileKey, FileHolder owner) throws RemoteException {
			// Same call as releaseFileHolder: both pass fileKey and owner to
			// fileManager.releaseFile.
			fileManager.releaseFile(fileKey, owner);
		}

		@Override
		public void releaseFileHolder(String fileKey, FileHolder owner) throws RemoteException {
			fileManager.releaseFile(fileKey, owner);
		}
		
		@Override
		public KGFile getFile(String musicHash, int quality) throws RemoteException {
			return fileManager.getFile(musicHash, quality);
		}

		@Override
		public List<KGFile> getFiles(String musicHash) throws RemoteException {
			return fileManager.getFiles(musicHash);
		}

		@Override
		public boolean registerProgressListener(int pathType, IKGDownloadListener progressListener,
				boolean intimeProgress) throws RemoteException {
			return fileManager.registerProgressListener(pathType, progressListener, intimeProgress);
		}

		@Override
		public void unregisterProgressListener(int pathTpye) throws RemoteException {
			fileManager.unregisterProgressListener(pathTpye);
		}

		@Override
		public void addStateListener(FileStateListener stateListener)
				throws RemoteException {
			fileManager.addStateListener(stateListener);
		}

		@Override
		public void removeStateListener(FileStateListener stateListener)
				throws RemoteException {
			fileManager.removeStateListener(stateListener);
		}
		
		@Override
		public void setOperationListener(FileOperationListener listener)
				throws RemoteException {
			fileManager.setOperationListener(listener);
		}

		@Override
		public void pauseAll() throws RemoteException {
			fileManager.pauseAll();
		}

		@Override
		public KGFile getFileByKey(String key) throws RemoteException {
			return fileManager.getFileByKey(key);
		}

		@Override
		public int getDownloadCount(FileHolder owner) throws RemoteException {
			// Only owner.getType() is passed, so the count is per holder type rather than per
			// holder instance; a null owner throws NullPointerException here.
			return fileManager.getDownloadCount(owner.getType());
		}

		@Override
		public void setDownloadDir(int fileType, String dir) throws RemoteException {
			fileManager.setDownloadDir(fileType, dir);
		}

		@Override
		public void setDefaultCacheDir(String cacheDir) throws RemoteException {
			fileManager.setDefaultCacheDir(cacheDir);
		}

		@Override
		public void setCacheDir(int fileType, String cacheDir) throws RemoteException {
			fileManager.setCacheDir(fileType, cacheDir);
		}

		@Override
		public boolean holdFile(KGFile mfile, FileHolder owner)
				throws RemoteException {
			return fileManager.holdFile(mfile, owner);
		}

		@Override
		public int addDownloads(KGFile[] mfiles, FileHolder owner,
				boolean downloadNow) throws RemoteException {
			// Returns the int from fileManager, whereas addDownloadJobs below returns the job ids.
			return fileManager.addDownloads(mfiles, owner, downloadNow);
		}
		
		@Override
		public long[] addDownloadJobs(KGFile[] mfiles, FileHolder owner,
				boolean downloadNow) throws RemoteException {
			return fileManager.addDownloadJobs(mfiles, owner, downloadNow);
		}

		@Override
		public boolean removeFile(String fileKey, FileHolder owner)
				throws RemoteException {
			return fileManager.removeFile(fileKey, owner);
		}

		@Override
		public boolean clearHolder(FileHolder owner) throws RemoteException {
			return fileManager.clearHolder(owner);
		}

		@Override
		public boolean clearHolderType(int holderType) throws RemoteException {
			return fileManager.clearHolderType(holderType);
		}

		@Override
		public boolean deleteFileByKey(String fileKey) throws RemoteException {
			return fileManager.deleteFileByKey(fileKey);
		}

		@Override
		public boolean hasDownloading(FileHolder owner) throws RemoteException {
			return fileManager.hasDownloading(owner);
		}

		@Override
		public boolean deleteJob(long jobId) throws RemoteException {
			return fileManager.deleteJob(jobId);
		}

		@Override
		public KGFile getFileById(long fileId) throws RemoteException {
			return fileManager.getFileById(fileId);
		}
		
		@Override
		public List<KGFileDownloadInfo> getHolderDownloadInfos(int fileType)
				throws RemoteException {
			return fileManager.getHolderDownloadInfos(fileType);
		}
		
		@Override
		public boolean renameFile(long fileid, String newName) throws RemoteException {
			return fileManager.renameFile(fileid, newName);
		}

		@Override
		public boolean removeFileFromHolder(long fileId, FileHolder owner) throws RemoteException {
			return fileManager.removeFileFromHolder(fileId, owner);
		}

		@Override
		public boolean deleteFileFromHolder(long fileId, FileHolder owner)
				throws RemoteException {
			return fileManager.deleteFileFromHolder(fileId, owner);
		}
		
		@Override
		public KGDownloadJob addDownloadJob(KGFile mfile, FileHolder owner, boolean downloadNow,
				boolean stopOther) throws RemoteException {
			// stopOther is passed to fileManager unchanged.
			return fileManager.addDownloadJob(mfile, owner, downloadNow, stopOther);
		}
		
		@Override
		public void setMaxDownloadCount(int size, FileHolder owner) throws RemoteException {
			fileManager.setMaxDownloadCount(size, owner);
		}

		@Override
		public void setBandwidth(long bandwidth, int holderType) {
			fileManager.setBandwidth(bandwidth, holderType);
		}

		@Override
		public void resumeAll() throws RemoteException {
			fileManager.resumeAll();
		}

		@Override
		public List<KGFile> getFilesByIds(long[] ids) throws RemoteException {
			return fileManager.getFilesByIds(ids);
		}
		
		@Override
		public KGFileDownloadInfo getDownloadInfo(String key) throws RemoteException {
			return fileManager.getDownloadInfo(key);
		}
		
		@Override
		public long addLocalFile(String filepath, String name, int quality, int bitrate,
				long duration, String pinyinName, String pinyinNameSimple,
				String digitName, String digitNameSimple, long filesize,
				String mimetype, String singer) throws RemoteException {
			return fileManager.addLocalFile(filepath, name, quality, bitrate,
					duration, pinyinName, pinyinNameSimple, digitName,
					digitNameSimple, filesize, mimetype, singer);
		}

		@Override
		public void updateFile(KGFile mfile) throws RemoteException {
			fileManager.updateFile(mfile);
		}

		@Override
		public List<FileHolder> getHolders(String filehash, int quality)
				throws RemoteException {
			return fileManager.getHolders(filehash, quality);
		}

		@Override
		public void setOnline(boolean online) throws RemoteException {
			// fileManager is always told; sessionManager is notified only when going online, never
			// when going offline.
			fileManager.setOnline(online);
			if (online && sessionManager != null)
				sessionManager.onOnline();
		}

		@Override
		public void startDownloadEngine() throws RemoteException {
			// Same start call as in onCreate.
			fileManager.getDownloadEngine().start();
		}
		
		@Override
		public boolean isDownloadEngineRunning() throws RemoteException {
			return fileManager.getDownloadEngine().isRunning();
		}
		
		@Override
		public String getMvPlayUrl(String mvUrl, String mvHash, long mvSize,
				String mp3Hash) throws RemoteException {
			// MV URL, cache progress and cache path queries go to the download engine rather than
			// to fileManager itself.
			return fileManager.getDownloadEngine().getMvPlayUrl(mvUrl, mvHash, mvSize, mp3Hash);
		}

		@Override
		public void setMinFreeSpace(long minFreespace) throws RemoteException {
			fileManager.getDownloadEngine().setMinFreeSpace(minFreespace);
		}
		
		@Override
		public long[] getMvCacheProgress(String mvHash, String audioHash) throws RemoteException {
			return fileManager.getDownloadEngine().getMvCacheProgress(mvHash, audioHash);
		}
		
		@Override
		public String getMvCachePath(String mvHash, String audioHash) throws RemoteException {
			return fileManager.getDownloadEngine().getMvCachePath(mvHash, audioHash);
		}

		@Override
		public void addFileToHolder(long musicId, FileHolder owner) throws RemoteException {
			fileManager.addFileToHolder(musicId, owner);
		}
		
		@Override
		public boolean hasFile(long musicId) throws RemoteException {
			return fileManager.hasFile(musicId);
		}

		@Override
		public boolean containsFile(long musicId, FileHolder owner)
				throws RemoteException {
			return fileManager.containsFile(musicId, owner);
		}

		@Override
		public void clearCache() throws RemoteException {
			fileManager.clearCache();
		}

		@Override
		public boolean containsFileKey(String filehash, FileHolder owner)
				throws RemoteException {
			return fileManager.containsFileKey(filehash, owner);
		}
	
		@Override
		public KGFileDownloadInfo[] getDownloadInfos(String filehash, FileHolder owner)
				throws RemoteException {
			return fileManager.getDownloadInfos(filehash, owner);
		}
		
		@Override
		public boolean deleteFile(KGFile mfile) throws RemoteException {
			return fileManager.deleteFile(mfile);
		}
		
		@Override
		public KGFile[] getFileArray(long[] ids) throws RemoteException {
			return fileManager.getFileArray(ids);
		}

		@Override
		public KGFile getFileByPath(String path) throws RemoteException {
			return fileManager.getFileByPath(path);
		}
		
		@Override
		public Map getFileMap() throws RemoteException {
			return fileManager.getFileMap();
		}

		@Override
		public List<KGDownloadingInfo> getDownloadingInfosByType(int pathType)
				throws RemoteException {
			return fileManager.getDownloadingInfosByType(pathType);
		}
		
		@Override
		public List<FileHolder> getHoldersByFileId(long fileId) throws RemoteException {
			return fileManager.getHoldersByFileId(fileId);
		}
	
		@Override
		public void releaseDownloadEngine() throws RemoteException {
			// Releases the engine; startDownloadEngine can start it again.
			fileManager.getDownloadEngine().release();
		}
		
		@Override
		public void reloadFiles() throws RemoteException {
			fileManager.reloadFiles();
		}

		@Override
		public void registerInstance(int instanceCode) throws RemoteException {
			// Instance codes and owner ids live in their registries; this service holds no copy.
			InstanceRegistry.getInstance().register(instanceCode);
		}
        
        @Override
        public void setForeCommonService(IForeCommonService forecommon) throws RemoteException {
            // Stores the foreground service interface statically in ForeServiceHolder.
            ForeServiceHolder.setForeService(forecommon);
        }

        @Override
        public void addOwner(int RelationshipOwner) throws RemoteException {
            OwnerRegistry.getInstance().register(RelationshipOwner);
        }

        @Override
        public void removeOwner(int RelationshipOwner) throws RemoteException {
            OwnerRegistry.getInstance().unregister(RelationshipOwner);
        }

        @Override
        public ModuleService getModuleService() throws RemoteException {
            // Returns whatever ModuleServiceFactory currently supplies.
            return ModuleServiceFactory.get();
        }

        @Override
        public boolean isClassAvailable(String entry, String jarName) throws RemoteException {
            // Tries Class.forName(entry) first; only when that throws an Exception is jarName
            // loaded through DexLoader, and the loader's result is returned without looking up
            // entry again. Example: an entry already loadable returns true and jarName is never
            // used.
            boolean result = false;
            try {
                Class.forName(entry);
                result = true;
            } catch (Exception e) {
                result = DexLoader.getInstance(getApplicationContext()).load(jarName);
            }
            return result;
        }

        @Override
        public boolean hasClass(String existName) throws RemoteException {
            // Same lookup as isClassAvailable without the loading fallback: any Exception yields
            // false.
            boolean result = false;
            try {
                Class.forName(existName);
                result = true;
            } catch (Exception e) {
            }
            return result;
        }

        @Override
        public void checkFiles() throws RemoteException {
            fileManager.checkFiles();
        }

        @Override
        public NetgateEntity getNetgateEntity(String domain) throws RemoteException {
            // Netgate lookups and availability reports go to the NetgateManager singleton captured
            // in onCreate.
            return netgateManager.getEntity(domain);
        }

        @Override
        public void setNetgateAvailable(String url, boolean success) throws RemoteException {
            netgateManager.setAvailable(url, success);
        }
	}
}
