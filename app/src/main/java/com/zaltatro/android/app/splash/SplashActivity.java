/*
 * Runs the app's launch screen on three threads: a background worker looper loads the dex code, a
 * "splash thread" looper runs the startup checks, and the main looper shows dialogs and starts the
 * next screen. onCreate shows the background for the current orientation and queues
 * MSG_LOAD_DEX_FILE. A successful load schedules MSG_RELEASE_SPLASH_SCREEN, which starts skin
 * loading and sends INIT_SPLASH. INIT_SPLASH checks storage, FM resources, backups and database
 * upgrades, then waits for the skin before opening MediaActivity. A failed load instead ends in a
 * failure dialog or the feedback screen, and every key event is swallowed while the splash is up.
 */
package com.zaltatro.android.app.splash;

import android.app.Activity;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.res.Configuration;
import android.media.MediaPlayer;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.os.HandlerThread;
import android.os.Looper;
import android.os.Message;
import android.os.Process;
import android.os.SystemClock;
import android.text.Html;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.View;
import android.widget.ImageView;

import cn.com.mma.mobile.tracking.api.Countly;

import com.zaltatro.android.app.BackupDBActivity;
import com.zaltatro.android.app.KugouApplication;
import com.zaltatro.android.app.ListenSlideFragment;
import com.zaltatro.android.app.MediaActivity;
import com.zaltatro.android.app.UpdateDBActivity;
import com.zaltatro.android.app.dialog.common.ErrorDialog;
import com.zaltatro.android.app.handler.WeakActivityHandler;
import com.zaltatro.android.app.config.AppSettings;
import com.zaltatro.android.app.userfeedback.FeedBackActivity;
import com.zaltatro.android.dbupdate.DbUpdateLauncher;
import com.zaltatro.android.dbupdate.task.DbUpdateTask;
import com.zaltatro.android.setting.Setting;
import com.zaltatro.common.account.AccountManager;
import com.zaltatro.common.constant.PathConstants;
import com.zaltatro.common.dex.DexLoader;
import com.zaltatro.common.dex.DexLoadResult;
import com.zaltatro.common.entity.CrashInfo;
import com.zaltatro.common.module.fm.FmResourceManager;
import com.zaltatro.common.network.HttpClient;
import com.zaltatro.common.network.protocol.RequestPackage;
import com.zaltatro.common.network.protocol.ResponsePackage;
import com.zaltatro.common.player.core.util.CpuUtil;
import com.zaltatro.common.skin.SkinLoader;
import com.zaltatro.common.state.AppStateManager;
import com.zaltatro.common.statistics.StatisticsReporter;
import com.zaltatro.common.statistics.entity.StatisticsData;
import com.zaltatro.ultimatetv.util.DateUtil;
import com.zaltatro.common.utils.FileNameUtil;
import com.zaltatro.common.utils.FileUtils;
import com.zaltatro.common.utils.LogUtil;
import com.zaltatro.common.utils.NetworkUtil;
import com.zaltatro.framework.audio.player.LoginSoundPlayer;
import com.zaltatro.framework.database.DatabaseHelper;
import com.zaltatro.framework.database.SongDao;
import com.zaltatro.framework.fm.KugouFMApplication;
import com.zaltatro.framework.scan.ScanUtil;
import com.zaltatro.framework.service.util.PlaybackServiceUtil;
import com.zaltatro.framework.setting.preference.SettingManager;
import com.zaltatro.framework.statistics.kpi.NewCrashRequestPackage;
import com.zaltatro.framework.statistics.kpi.CrashRequestPackage;
import com.zaltatro.framework.statistics.kpi.CrashStatRequest;
import com.zaltatro.framework.statistics.kpi.DexLoadRequest;
import com.zaltatro.framework.statistics.kpi.StartupCrashRequest;
import com.zaltatro.framework.statistics.realtime.KGStatisticsRealtimeSend;
import com.zaltatro.playerHD.R;

import java.io.File;

/**
 * 启动界面
 */
public class SplashActivity extends Activity {

	// initHandler 消息
	private static final int INIT_SPLASH = 0;
	/**
	 * Message codes only have meaning together with the handler they are sent to, so value 1 here
	 * and MSG_ENTRY_MEDIA_ACTIVITY can share a number because they go to initHandler and
	 * uiHandler.
	 */
	private static final int MSG_WAIT_SKIN_LOADED = 1;
	// uiHandler 消息
	private static final int MSG_SHOW_BACKUP_DIALOG = 0;
	private static final int MSG_ENTRY_MEDIA_ACTIVITY = 1;
	private static final int MSG_START_INSERT_DB_ACTIVITY = 2;
	private static final int MSG_SHOW_DATA_FULL_DIALOG = 3;
	private static final int MSG_SHOW_SPLASH_TEXT = 4;
	private static final int MSG_START_UPGRADE_DB_ACTIVITY = 5;
	/**
	 * Carries the DexLoadResult as msg.obj, and its toString becomes the reported crash message.
	 */
	private static final int MSG_LOAD_DEX_FILE_FAIL = 6;
	// workHandler 消息
	private static final int MSG_LOAD_DEX_FILE = 7;
	/**
	 * Queued on workHandler after a failed load; handleSplashMessage does nothing with it.
	 */
	private static final int MSG_INIT_DEX_FILE_DONE = 8;
	// uiHandler 消息
	private static final int MSG_RELEASE_SPLASH_SCREEN = 9;
	/**
	 * Posted once from onCreate so the background matches the orientation at launch.
	 */
	private static final int MSG_SET_SPLASH_SCREEN_BG = 10;
	/**
	 * Extra wait in ms after a dex load that finished in under this time, before the splash is
	 * released.
	 */
	private final int splashDelay = 1000;
	private final int initialMode = 1;
	/**
	 * Base time for passTime in INIT_SPLASH, which decides how much of the 1000 ms minimum is
	 * still left.
	 */
	private long startTime;
	/**
	 * Owns the looper that initHandler runs on; onDestroy quits it.
	 */
	private HandlerThread splashThread;
	/**
	 * Runs INIT_SPLASH and MSG_WAIT_SKIN_LOADED off the main thread, because both can block, the
	 * skin wait for up to 6 s.
	 */
	private WorkerHandler initHandler;
	/**
	 * Bound to the main looper, so every view change, dialog and startActivity call goes through
	 * it.
	 */
	private UiHandler uiHandler;
	/**
	 * Set on the main thread in MSG_RELEASE_SPLASH_SCREEN before INIT_SPLASH is queued, then read
	 * on splashThread to skip the backup prompt for the USB transfer action.
	 */
	private String intentAction;
	/**
	 * Starts at 1 and is only ever set to 1 in this class, so MSG_ENTRY_MEDIA_ACTIVITY passes true
	 * to startNextActivity.
	 */
	private int launchMode = initialMode;
	private final int zeroValue = 0;
	private final int oneValue = 1;
	/**
	 * Guards the remove-then-send of load messages, and is taken both by the loader thread and by
	 * handleSplashMessage.
	 */
	private Object lock = new Object();
	private Context context;
	/**
	 * Crash type stored by SettingManager, where 0 means the last run did not crash; read on the
	 * main thread and consumed by reportCrashStatistics on splashThread.
	 */
	private int lastCrashType;
	/**
	 * Runs handleSplashMessage, and so the dex load, on its own background-priority looper.
	 */
	private WorkHandler workHandler;
	/**
	 * Kept in a field so the completion listener can release it and drop the reference when
	 * playback ends.
	 */
	private LoginSoundPlayer loginSoundPlayer;
	private DbUpdateTask dbUpdateTask;
	/**
	 * Makes mergeDatabase do its check once per activity, although it is called for every
	 * initHandler message.
	 */
	private boolean mergeDone;

	/**
	 * Start point for all the timing logs below; taken before super.onCreate so they include the
	 * framework setup.
	 */
	private long onCreateElapsedTime ;//onCreate时的elapsedTime
	
	/**
	 * @see android.app.Activity#onCreate(Bundle)
	 */
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		LogUtil.debug("exit", "闪屏onCreate");
		// If an earlier launch in this process already loaded the dex code, clear the exit flag
		// here; otherwise loadDexFile clears it after a successful load.
		if(KugouApplication.isLoadDexFile) {
			LogUtil.info("exit", "SplashActivity::onCreate setExitApp false");
			AppStateManager.getInstance().setExitApp(false);
		}
		
		onCreateElapsedTime = SystemClock.elapsedRealtime();
		
		super.onCreate(savedInstanceState);
		context = this;

		// An OutOfMemoryError while inflating the layout is caught so startup goes on without the
		// layout.
		try {
			setContentView(R.layout.splash_activity);
		} catch (OutOfMemoryError e) {
			e.printStackTrace();
		}
		
		// The handlers must exist before postLoadTask, whose thread sends to workHandler.
		initHandlers();
		
		postLoadTask();
		
		// Sent through uiHandler, so the background is set on the main thread after onCreate
		// returns.
		uiHandler.obtainMessage(MSG_SET_SPLASH_SCREEN_BG).sendToTarget();

		LogUtil.trace("exit", "SplashActivity.onCreate时长:" + (SystemClock.elapsedRealtime() - onCreateElapsedTime));
	}

	/**
	 * Hands MSG_LOAD_DEX_FILE to workHandler from a short-lived thread; removing any pending copy
	 * first keeps at most one load queued, and any exception is dropped.
	 */
	private void postLoadTask() {
		Thread thread = new Thread(new Runnable() {

			@Override
			public void run() {
				try {
					synchronized (lock) {
						workHandler.removeMessages(MSG_LOAD_DEX_FILE);
						workHandler.sendEmptyMessage(MSG_LOAD_DEX_FILE);// 加载dex
						System.out.println("splash ---> SETTING_SPLASH");

					}
				} catch (Exception e) {
				}

			}
		});
		thread.start();
	}

	/**
	 * Creates uiHandler on the main looper, workHandler on a new background-priority thread and
	 * initHandler on splashThread; each thread is started before getLooper, which waits until that
	 * looper is ready.
	 */
	private void initHandlers() {
		uiHandler = new UiHandler(getMainLooper());
		splashThread = new HandlerThread("splash thread");
		splashThread.start();
		workHandler = new WorkHandler(this, createWorkerLooper());
		initHandler = new WorkerHandler(splashThread.getLooper());
		// The layout may not have been inflated, so the view is checked for null first.
		if (findViewById(R.id.relativeLayout_splash) != null)
			findViewById(R.id.relativeLayout_splash).setVisibility(View.VISIBLE);
	}

	/**
	 * Starts a new background-priority HandlerThread on each call and returns its looper;
	 * onDestroy quits it through workHandler.
	 */
	public Looper createWorkerLooper() {
		HandlerThread mWorker = new HandlerThread(SplashActivity.class.getName(), Process.THREAD_PRIORITY_BACKGROUND);
		mWorker.start();

		return mWorker.getLooper();
	}

	/**
	 * 加载dex文件
	 * 
	 * @return true 代表加载成功,false 代表加载失败
	 */
	private boolean loadDexFile() {
		DexLoadResult loadResult;

		LogUtil.info("exit", "SplashActivity.onCreate isLoadDexFile--"
				+ KugouApplication.isLoadDexFile);
		// Loads at most once per process: when the static flag is already set, the call returns
		// true without touching DexLoader.
		if (KugouApplication.isLoadDexFile == false) {
			loadResult = new DexLoadResult();
			// Catches both Exception and Error, so a failing load, such as a linking error,
			// becomes a DexLoadResult with error set instead of ending the process.
			try {
				loadResult = DexLoader.create(context).load(true);
				LogUtil.trace("exit", "SplashActivity.loadResult时长:" + (SystemClock.elapsedRealtime() - onCreateElapsedTime));
				KugouApplication.isLoadDexFile = loadResult.loaded;
			} catch (Exception e) {
				e.printStackTrace();
				loadResult = new DexLoadResult();
				loadResult.error = e;
				KugouApplication.isLoadDexFile = false;
			} catch (Error e) {
				e.printStackTrace();
				loadResult = new DexLoadResult();
				loadResult.error = e;
				KugouApplication.isLoadDexFile = false;
			}
			LogUtil.info("exit", "SplashActivity.onCreate isLoadDexFile-2-"
					+ KugouApplication.isLoadDexFile);
			// On failure the result is marked not ok and posted to uiHandler as
			// MSG_LOAD_DEX_FILE_FAIL, and the caller also gets false.
			if (KugouApplication.isLoadDexFile == false) {
				if (uiHandler != null) {
					if (loadResult != null) {
						loadResult.ok = false;
					}
					uiHandler.obtainMessage(MSG_LOAD_DEX_FILE_FAIL, loadResult).sendToTarget();
				}
				return KugouApplication.isLoadDexFile;
			} else {
				// Only after a successful first load are the exit flag cleared and the services
				// bound.
				LogUtil.info("exit", "SplashActivty::loaddex over setExitApp false");
				AppStateManager.getInstance().setExitApp(false);
				KugouApplication.bingServicesAfterSplash();
			}
		}
		return KugouApplication.isLoadDexFile;
	}

	/**
	 * 打开feedback界面
	 * @param launchModeActivity 是否从崩溃对话框打开
	 * @param isInstallFail 是否安装失败
	 */
	private void openFeedbackActivity(boolean launchModeActivity, final boolean isInstallFail) {
		// The extras tell FeedBackActivity that it came from a crash report, whether it was opened
		// from the dex failure dialog, and whether installing the native libs failed.
		Intent i = new Intent(context, FeedBackActivity.class);
		i.putExtra("isFromCrashReported", true);
		i.putExtra("ISFROMCRASHDIALOG", launchModeActivity);
		i.putExtra("ISINSTALLFAIL", isInstallFail);
		context.startActivity(i);
	}

	/**
	 * Runs on workHandler's thread.
	 */
	private void handleSplashMessage(android.os.Message msg) {
		switch (msg.what) {
		case MSG_INIT_DEX_FILE_DONE:

			break;
		case MSG_LOAD_DEX_FILE:
			// Taken just before the load, so the measured time covers only loadDexFile.
			long time = System.currentTimeMillis();

            // loadDexFile has already told the UI about the failure, so this branch only queues
            // the no-op MSG_INIT_DEX_FILE_DONE.
            if (!loadDexFile()) {
                synchronized (lock) {
                workHandler.removeMessages(MSG_INIT_DEX_FILE_DONE);
                workHandler.sendEmptyMessage(MSG_INIT_DEX_FILE_DONE);
                }
            } else {
				synchronized (lock) {
				// Remove-then-send keeps one release pending. A load under 1000 ms then waits a
				// further full 1000 ms, not just the remainder: a 300 ms load releases at about
				// 1300 ms, while a 1500 ms load releases at once.
				uiHandler.removeMessages(MSG_RELEASE_SPLASH_SCREEN);
				// 加载耗时不足1S就延迟发MSG_RELEASE_SPLASH_SCREEN,否则马上发
					if ((System.currentTimeMillis() - time < splashDelay))
						uiHandler.sendEmptyMessageDelayed(MSG_RELEASE_SPLASH_SCREEN,
							splashDelay);
				else
					uiHandler.sendEmptyMessage(MSG_RELEASE_SPLASH_SCREEN);
				}
				// 播放登录提示音
				if (PlaybackServiceUtil.isPlaying() == false) {
					// Plays only when nothing is playing, so the login sound does not cut into
					// playback that is already running.
					playLoginSound();
				}
				// 后台WiFi下扫描歌曲
				if (NetworkUtil.isConnectedWifi(SplashActivity.this)) {
					// Songs are scanned in the background only on a Wi-Fi connection.
					ScanUtil.scanUpdate();
				}
            }

			// 初始化统计 SDK
			try {
				// The statistics SDK starts only when CpuUtil reports type 1, 2 or 3. This block
				// runs after both a failed and a successful load, and any Throwable from it,
				// including from DbUpdateLauncher, is dropped.
				int cputype = CpuUtil.getCpuType();
				if (cputype == 1 || cputype == 2
						|| cputype == 3) {
					Countly
							.sharedInstance()
							.init(getApplicationContext(), "http://mobilelog.example/sdkconfig.xml");
				}
				DbUpdateLauncher.launch(dbUpdateTask);
			} catch (Throwable t) {
			}

			break;
		default:
			break;
		}
	}

	/* 覆盖升级时合并数据库 */
	private void mergeDatabase() {
		// Merges at most once per activity, and only after an overwrite upgrade from an old
		// version above 5000: 5006 merges, 5000 does not. The flag is set before the check, so a
		// merge that fails is not retried on the next message.
		if (mergeDone == false) {
			mergeDone = true;
			boolean upgrade = AccountManager.isUpgradeCover();
			int oldversion = AccountManager.getOldVersion();
			if (upgrade == true && oldversion > 5000) {
				long time = System.currentTimeMillis();
				SongDao.mergeSongs();
				LogUtil.log("database merge path time : " + (System.currentTimeMillis() - time));
			}
		}
	}

	/**
	 * Plays R.raw.login only when Setting reports an audible volume, and the listener releases the
	 * player when it finishes. Any exception is swallowed, so a sound failure does not stop
	 * startup.
	 */
	private void playLoginSound() {
		try {
			if (Setting.isAudibleVolume(SplashActivity.this)) {
				loginSoundPlayer = new LoginSoundPlayer(SplashActivity.this, R.raw.login,
						new MediaPlayer.OnCompletionListener() {
							@Override
							public void onCompletion(MediaPlayer mp) {
								if (loginSoundPlayer != null) {
									loginSoundPlayer.release();
									loginSoundPlayer = null;
								}
							}
						});
				loginSoundPlayer.play();
			}
		} catch (Exception e) {
		}
	}

	
	/**
	 * Redraws the background for the new orientation; any Throwable, such as from a missing image
	 * view, is swallowed.
	 */
	@Override
	public void onConfigurationChanged(Configuration newConfig) {
		super.onConfigurationChanged(newConfig);
		try {
			setOrientationBackground(newConfig.orientation);
		} catch (Throwable t) {
		}
	}

	/**
	 * 设置横屏/竖屏背景
	 * 
	 * @param orientation
	 */
	private void setOrientationBackground(int orientation) {
		// Orientations other than portrait and landscape leave the current image unchanged.
		switch (orientation) {
		case Configuration.ORIENTATION_PORTRAIT:
			setBackgroundImage(R.drawable.bg_splash_portrait);
			break;
		case Configuration.ORIENTATION_LANDSCAPE:
			setBackgroundImage(R.drawable.bg_splash_landscape);
			break;
		}
	}

	/**
	 * 设置背景图
	 * 
	 * @param drawableId
	 */
	private void setBackgroundImage(int drawableId) {
		// Needs R.id.root_view to be in the layout.
		ImageView imgSplash = (ImageView) findViewById(R.id.root_view);
		imgSplash.setImageResource(drawableId);
		imgSplash.setVisibility(View.VISIBLE);
	}

	/**
	 * Built with the activity and the worker looper; forwards each message to handleSplashMessage
	 * together with the activity that the base class passes in.
	 */
	private static class WorkHandler extends WeakActivityHandler<SplashActivity> {

		private WorkHandler(SplashActivity splashActivity, Looper looper) {
			super(splashActivity, looper);
		}

		@Override
		public void onHandleMessage(SplashActivity act, Message msg) {
			act.handleSplashMessage(msg);
		}
	}

	/**
	 * With an empty path it keeps the layout's image and shows the beta badge only on beta builds;
	 * with a path it shows that image from its URI and hides the badge. If either view is missing,
	 * nothing changes.
	 */
	private void setSplashImage(String imgPath) {
		System.out.println("splash ---> setSplashImg");
		ImageView imgSplash = (ImageView) findViewById(R.id.root_view);
		ImageView imgBeta = (ImageView) findViewById(R.id.beta_text_view);
		if (imgSplash == null || imgBeta == null)
			return;
		if (TextUtils.isEmpty(imgPath)) {
			imgBeta.setVisibility(NetworkUtil.isBetaVersion() ? View.VISIBLE : View.GONE);
		} else {
			imgSplash.setImageURI(Uri.parse(imgPath));
			imgBeta.setVisibility(View.GONE);
		}
		imgSplash.setVisibility(View.VISIBLE);
		LogUtil.info("设置闪屏");
	}

	/**
	 * Maps the stored crash type to a report code: 1 becomes 1000, 2 becomes 1001, 3 becomes 1002,
	 * and any other nonzero value becomes 1001. A value of 0 sends nothing. The finally block
	 * resets the crash flag to 1 and stamps the current time, so one crash is reported on only one
	 * launch.
	 */
	private void reportCrashStatistics() {
		try {
			if (lastCrashType != zeroValue) { // 如果为0的话，就上次没有异常信息
				int lastType = 1001;
				switch (lastCrashType) {
				case 1:
					lastType = 1000;
					break;
				case 2:
					lastType = 1001;
					break;
				case 3:
					lastType = 1002;
					break;
				default:
					break;
				}

				StatisticsReporter.report(new StartupCrashRequest(SplashActivity.this, lastType,
						SettingManager.getInstance().getLastCrashType()));
			}
		} catch (Exception e) {
		} finally {
			// 重置崩溃标记
			try {
				SettingManager.getInstance().setCrashFlag(1);
				SettingManager.getInstance().setCrashTime(
						DateUtil.format("yyyy-MM-dd HH:mm:ss", System.currentTimeMillis()));
			} catch(Exception e) {
			}
		}
	}

	/**
	 * Callers pass 1000 when INIT_SPLASH could not be sent and 1004 for a failed dex load. Runs on
	 * a new thread and sends nothing when storage is short. Otherwise it sends one CrashInfo in
	 * two HTTP packages, ignoring responses and errors, then files a crash statistic with its JSON
	 * and a realtime event of type 0, source 0, code 14.
	 */
	private void reportCrashInfo(final String msg, final int crashType, final boolean isLackOfSpace) {
		new Thread(new Runnable() {

			@Override
			public void run() {
				if (isLackOfSpace) return;

				CrashInfo entity = new CrashInfo();
				entity.setTime(DateUtil.format("yyyy-MM-dd HH:mm:ss",
						System.currentTimeMillis()));
				entity.setMessage(msg);
				entity.setClassName(SplashActivity.class.getName());
				entity.setPid(String.valueOf(Process.myPid()));
				entity.setCrashType(String.valueOf(crashType));

				RequestPackage crashReportRequest = new CrashRequestPackage(entity);

				NewCrashRequestPackage crashPackage = new NewCrashRequestPackage(entity);
				try {
					HttpClient.getInstance().request(crashReportRequest, (ResponsePackage) null);
					HttpClient.getInstance().request((RequestPackage) crashPackage, (ResponsePackage) null);
				} catch (Exception e) {
				}

				StatisticsReporter.report(new CrashStatRequest(getApplicationContext(),
						crashType,
						entity.toJson()));

				StatisticsData data = new StatisticsData();
				data.setType(0);
				data.setSource(0);
				data.setCode(14);
				StatisticsReporter.report(new KGStatisticsRealtimeSend(
						getApplicationContext(), data));
			}
		}).start();
	}

	/**
	 * 开始下一个Activity
	 */
	private void startNextActivity(boolean launchModeActivity) {
		// Builds the paths of two older database files in the app's private databases directory.
		StringBuilder sbOld = new StringBuilder();
		sbOld.append("/data/");
		sbOld.append("data");
		sbOld.append("/");
		sbOld.append(getPackageName());
		sbOld.append("/");
		sbOld.append("databases");
		sbOld.append("/");
		sbOld.append("KugouMusic.db");

		String dbOldPath = sbOld.toString();
		sbOld = new StringBuilder();
		sbOld.append("/data/");
		sbOld.append("data");
		sbOld.append("/");
		sbOld.append(getPackageName());
		sbOld.append("/");
		sbOld.append("databases");
		sbOld.append("/");
		sbOld.append("ShoujiKugouMusic.db");

		boolean upgrade = AccountManager.isUpgradeCover();
		int oldversion = AccountManager.getOldVersion();
		File dbOld = new File(dbOldPath);
		File dbOld_v4 = new File(sbOld.toString());
		// Opens UpdateDBActivity only when launchModeActivity is false, one of the old databases
		// exists, the install overwrote an earlier one, and the old version is below 5007: 5006
		// goes to the update screen, 5007 goes straight on.
		if (launchModeActivity == false
				&& (dbOld.exists() || dbOld_v4.exists()) && upgrade == true
				&& oldversion < 5007) {
			Intent i = new Intent();
			i.setClass(SplashActivity.this, UpdateDBActivity.class);
			startActivity(i);
		} else {
			Intent i;
			// An incoming intent that has an action is reused as is, so its data and extras reach
			// MediaActivity. Without an action a fresh intent is made, and the data is copied only
			// when launchModeActivity is false.
			if (getIntent() != null) {
				if (TextUtils.isEmpty(getIntent().getAction())) {
					i = new Intent();
					if(launchModeActivity == false && getIntent().getData() != null){
						i.setAction(getIntent().getAction());
						i.setData(getIntent().getData());
					}
				} else {
					i = getIntent();
				}
			} else
				i = new Intent();

			i.setClass(SplashActivity.this, MediaActivity.class);
			startActivity(i);
			overridePendingTransition(R.anim.activity_splash_in, R.anim.activity_splash_out);

		}
		// finish runs on both paths, so the splash does not stay in the back stack.
		finish();
		
		LogUtil.trace("exit", "SplashActivity.initStartActivity时长:" + (SystemClock.elapsedRealtime() - onCreateElapsedTime));
	}

	/**
	 * @see android.app.Activity#onDestroy()
	 */
	@Override
	protected void onDestroy() {
		// Cancels the pending skin wait and quits both background loopers, clearing the worker's
		// queue first.
		super.onDestroy();
		if (initHandler != null)
			initHandler.removeMessages(MSG_WAIT_SKIN_LOADED);
		if (splashThread != null && splashThread.getLooper() != null)
			splashThread.getLooper().quit();
		if (workHandler != null) {
			workHandler.removeCallbacksAndMessages(null);
			workHandler.getLooper().quit();
		}
		
		LogUtil.trace("exit", "SplashActivity.onDestroy时长:" + (SystemClock.elapsedRealtime() - onCreateElapsedTime));
	}

	/**
	 * @see android.app.Activity#dispatchKeyEvent(KeyEvent)
	 */
	@Override
	public boolean dispatchKeyEvent(KeyEvent event) {
		// Consumes every key event before views or the key callbacks see it, so Back cannot close
		// the splash screen.
		return true;
	}

	/**
	 * @see android.app.Activity#onKeyDown(int, KeyEvent)
	 */
	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		// The key callbacks below return true as well, consuming every key they get.
		return true;
	}

	/**
	 * @see android.app.Activity#onKeyUp(int, KeyEvent)
	 */
	@Override
	public boolean onKeyUp(int keyCode, KeyEvent event) {
		return true;
	}

	/**
	 * @see android.app.Activity#onKeyLongPress(int, KeyEvent)
	 */
	@Override
	public boolean onKeyLongPress(int keyCode, KeyEvent event) {
		return true;
	}

	/**
	 * @see android.app.Activity#onKeyMultiple(int, int, KeyEvent)
	 */
	@Override
	public boolean onKeyMultiple(int keyCode, int repeatCount, KeyEvent event) {
		return true;
	}

	/**
	 * Loads the skin on a new thread and then notifies SkinLoader.lock even if loading threw, so a
	 * thread in MSG_WAIT_SKIN_LOADED wakes without waiting the full 6 s.
	 */
	private void initSkin() {
		new Thread(new Runnable() {

			@Override
			public void run() {
				try {
					SkinLoader factory = new SkinLoader();
					factory.loadSkin(getApplicationContext());
				} catch (Exception e) {
					e.printStackTrace();
				}

				synchronized (SkinLoader.lock) {
					SkinLoader.lock.notifyAll();
				}
			}

		}).start();
	}

	/**
	 * The main-thread side of the flow: dialogs, view updates and switching activities.
	 */
	private class UiHandler extends Handler {
		public UiHandler(Looper looper) {
			super(looper);
		}

		@Override
		public void handleMessage(Message msg) {
			super.handleMessage(msg);
			switch (msg.what) {
			case MSG_SHOW_BACKUP_DIALOG:
				// Confirming opens BackupDBActivity, and cancelling goes on to MediaActivity
				// through showConfirmDialog.
				showConfirmDialog("提示", "检测到备份数据,是否恢复?", new CommitCallback() {

					@Override
					public void onCommit() {
						startActivity(new Intent(SplashActivity.this, BackupDBActivity.class));
						finish();
					}
				});
				break;
			case MSG_RELEASE_SPLASH_SCREEN:
				// Read here, before INIT_SPLASH is queued, so reportCrashStatistics on
				// splashThread sees the value; the message hand-off orders the write before the
				// read.
				lastCrashType = SettingManager.getInstance().getCrashType();
				
				SettingManager.getInstance().setFirstRun(false);
				
				if (NetworkUtil.isOnline(SplashActivity.this)) {
					int userOnlineTime = SettingManager.getInstance().getOnlineTime();
					
					// Each launch made while online adds one to the stored counter, so 4 becomes
					// 5.
					SettingManager.getInstance().setOnlineTime(++userOnlineTime);
					StringBuilder sBuilder = new StringBuilder().append("online && userOnlineTime=").append(userOnlineTime);
					LogUtil.trace("userSurvey", sBuilder.toString());
				}
				
				AppSettings.setStartState(0);
				// Skin loading starts here so that it overlaps the INIT_SPLASH checks, which later
				// wait for it in MSG_WAIT_SKIN_LOADED.
				initSkin();
				intentAction = getIntent().getAction();
				
				PlaybackServiceUtil.setShowedSplashEver(true);

				try {
					// 检查是否需要升级数据库、上报崩溃信息等
					initHandler.sendEmptyMessage(INIT_SPLASH);
				} catch (Exception e) {
					reportCrashInfo(FileNameUtil.getErrorString(e),
							1000, false);
				}

				break;
			case MSG_ENTRY_MEDIA_ACTIVITY:
				runOnUiThread(new Runnable() {

					@Override
					public void run() {
						// launchMode is 1 here, so startNextActivity gets true and skips the
						// old-database check. This already runs on the main thread, so
						// runOnUiThread runs it at once.
						startNextActivity(launchMode == 1);
					}
				});
				break;
			case MSG_START_INSERT_DB_ACTIVITY: {
				Intent intent = new Intent();
				intent.setClass(SplashActivity.this, UpdateDBActivity.class);
				intent.putExtra("type", "insert");
				startActivity(intent);
				finish();
				break;
			}
			case MSG_SHOW_DATA_FULL_DIALOG:
				showDataFullDialog();
				break;
			case MSG_SHOW_SPLASH_TEXT:
				System.out.println("splash ---> INIT_SPLASH");
				String splashPath = (String) msg.obj;
				setSplashImage(splashPath);

				break;
			case MSG_START_UPGRADE_DB_ACTIVITY: {
				Intent intent = new Intent();
				intent.setClass(SplashActivity.this, UpdateDBActivity.class);
				intent.putExtra("type", "type_v6tov7");
				// The upgrade flag is cleared before starting UpdateDBActivity, so the next launch
				// does not repeat the upgrade.
				SettingManager.getInstance().setNeedUpgrade(false);// 关闭标识

				startActivity(intent);
				finish();
				break;
			}
			case MSG_LOAD_DEX_FILE_FAIL:
				// Storage counts as short when systemSize is below 10 * 1024. The dialog shows 10
				// - systemSize / 1024 with integer division, so 4096 gives 6.
				boolean isLackOfSpace = KugouApplication.systemSize < 10 * 1024 ? true : false;

				boolean isInstallFail = false;

				// 检测如果安装失败,即没有lib文件
				try {
					// The install counts as failed when the app's lib directory is missing, is not
					// a directory, or is empty.
					File file = new File(getApplicationInfo().dataDir + "/lib");
                    if (file == null || !file.isDirectory() || file.list() == null || file.list().length == 0) {
                        isInstallFail = true;
                    }
				} catch (Exception e) {
					e.printStackTrace();
				}

				// 上报
				if (!isLackOfSpace || !isInstallFail) {
					StatisticsReporter.report(new DexLoadRequest(SplashActivity.this, false));
					reportCrashInfo(msg.obj != null ? msg.obj.toString() : "dex_result_is_null_in_splash", 1004, isLackOfSpace);
				}

				// 处理
				String text = "应用初始化失败，无法启动";
				// 优先处理空间不足
				if (isLackOfSpace || isInstallFail) {
					if (isLackOfSpace) {
						text = context.getString(R.string.dex_fail_lack_of_space,
								(10 - KugouApplication.systemSize / 1024));
					} else if (isInstallFail){
						text = "安装失败，请重新安装";
					}

					final boolean installFail = isInstallFail;
					final DexFailDialog dialog = new DexFailDialog(SplashActivity.this);
					dialog.setTitleText(isInstallFail ? "悦声播放器安装失败" : "悦声播放器启动失败");
					dialog.setMessageText(text);
					dialog.setDetailText(Html.fromHtml("<u>反馈给悦声</u>"));
					dialog.setCancelText("知道了");
					dialog.setCanceledOnTouchOutside(false);
					dialog.setCancelBtnVisibility(true);
					dialog.setOKBtnText("反馈给悦声");
					dialog.setOKBtnVisibility(false);
					dialog.setOnDismissListener(new DialogInterface.OnDismissListener() {
						
						@Override
						public void onDismiss(DialogInterface dialog) {
							// 销毁当前activity
							SplashActivity.this.finish();
							
							// 并杀死进程
							android.os.Process.killProcess(android.os.Process.myPid());
						}
					});
					dialog.getOkButton().setOnClickListener(new View.OnClickListener() {

						@Override
						public void onClick(View v) {
							openFeedbackActivity(true, installFail);
							SplashActivity.this.finish();
						}
					});
					dialog.show();
				} else {
					// Any other load failure goes straight to the feedback screen without a
					// dialog.
					openFeedbackActivity(false, false);
					SplashActivity.this.finish();
				}
				break;	

			case MSG_SET_SPLASH_SCREEN_BG:
				setOrientationBackground(getResources().getConfiguration().orientation);
				break;
				
			default:
				break;
			}
		}
	}

	/**
	 * Runs on splashThread. mergeDatabase is called before every message but only works the first
	 * time.
	 */
	private class WorkerHandler extends Handler {
		public WorkerHandler(Looper looper) {
			super(looper);
		}

		@Override
		public void handleMessage(Message msg) {
			mergeDatabase();
			LogUtil.trace("exit", "SplashActivity.mergeSongsWithSamePath时长:" + (SystemClock.elapsedRealtime() - onCreateElapsedTime));
			switch (msg.what) {
			case INIT_SPLASH:
				LogUtil.trace("exit", "SplashActivity.checkLoadX86Code时长:" + (SystemClock.elapsedRealtime() - onCreateElapsedTime));
				reportCrashStatistics();
				// When storage is short only the data-full dialog appears, whose OK finishes the
				// activity. The rest of INIT_SPLASH, including the auto-login flag, is skipped.
				if (!NetworkUtil.hasEnoughSpace(getApplicationContext())) {
					uiHandler.sendEmptyMessage(MSG_SHOW_DATA_FULL_DIALOG);
					break;
				}
				LogUtil.trace("exit", "SplashActivity.checkDataFull时长:" + (SystemClock.elapsedRealtime() - onCreateElapsedTime));
				// The FM part is initialised only if it has not been created already.
				if (!KugouFMApplication.sCreated && KugouApplication.fmApplication != null) {
					KugouApplication.fmApplication.init();
				}
				LogUtil.trace("exit", "SplashActivity.fmApplication时长:" + (SystemClock.elapsedRealtime() - onCreateElapsedTime));
				boolean result = FmResourceManager.unzipResource();
				if (!result) {
					LogUtil.trace("exit", "解压FM资源包失败");
				}
				LogUtil.trace("exit", "SplashActivity.解压FM资源包时长:" + (SystemClock.elapsedRealtime() - onCreateElapsedTime));
				SettingManager.getInstance().setInitComplete(true);
				// The restore flag is cleared once read, so the backup prompt appears on one
				// launch at most.
				AppSettings.needRestoreBackup = SettingManager.getInstance().isNeedRestoreBackup();
				if (AppSettings.needRestoreBackup) {
					SettingManager.getInstance().setNeedRestoreBackup(false);
				}
				// 存在备份数据且不是从USB传输进入时，提示恢复
				if (AppSettings.needRestoreBackup && (FileUtils.exists(PathConstants.ROOT_PATH + ".backup/")
						|| FileUtils.exists(PathConstants.ROOT_PATH + ".backups/")
						|| FileUtils.exists(PathConstants.ROOT_PATH + "/.backupsv7/")
						|| FileUtils.exists(PathConstants.BACKUP_PATH))
						&& !"com.zaltatro.playerHD.action.usbtransfer".equalsIgnoreCase(intentAction)) {
					// The prompt needs the flag, one of the four backup paths, and an intent
					// action other than the USB transfer action, compared ignoring case.
					uiHandler.sendEmptyMessage(MSG_SHOW_BACKUP_DIALOG);
				} else {
					long passTime = System.currentTimeMillis() - startTime;
					LogUtil.info("exit", "闪屏使用时长" + passTime);
					LogUtil.trace("exit", "SplashActivity.MSG_INIT_APP_STATE时长:" + (SystemClock.elapsedRealtime() - onCreateElapsedTime));
					if (DatabaseHelper.needUpgrade()) {
						uiHandler.sendEmptyMessage(MSG_START_UPGRADE_DB_ACTIVITY);
					} else {
						// Fills out the rest of 1000 ms since startTime: a passTime of 300 gives a
						// delay of 700, and anything above 1000 gives 0.
						long delay;
						if (passTime > 1000L) {
							delay = 0L;
						} else {
							delay = 1000L - passTime;
						}
						launchMode = 1;
						Message message = initHandler.obtainMessage();
						message.what = MSG_WAIT_SKIN_LOADED;
						// Sent through this handler, so the skin wait also runs on splashThread.
						sendMessageDelayed(message, delay);
					}
				}
				// Reached after both the backup prompt and the normal path, but not after the
				// data-full case.
				ListenSlideFragment.saveAutoLoginFlag(true);
				break;
			case MSG_WAIT_SKIN_LOADED:
				// 等待皮肤加载完成，最多6秒
				synchronized (SkinLoader.lock) {
					// Waits up to 6000 ms only if the skin is not loaded yet. wait releases the
					// lock so initSkin's thread can notify. Both a wake-up and a timeout go on to
					// MediaActivity, whether or not the skin has loaded.
					if (SkinLoader.skinLoaded == false) {
						try {
							SkinLoader.lock.wait(6000);
						} catch (Exception e) {
						}
					}
				}
				
				LogUtil.trace("exit", "SplashActivity.MSG_ENTRY_MEDIA_ACTIVITY时长:" + (SystemClock.elapsedRealtime() - onCreateElapsedTime));
				uiHandler.sendEmptyMessage(MSG_ENTRY_MEDIA_ACTIVITY);
				break;
			default:
				break;
			}
		}
	}

	/**
	 * Run when OK is tapped in showConfirmDialog; the implementation must move on by itself.
	 */
	protected interface CommitCallback {
		public void onCommit();
	}

	/**
	 * OK runs the callback; cancel dismisses the dialog and opens MediaActivity through
	 * startNextActivity(true). Taps outside the dialog do not cancel it.
	 */
	public void showConfirmDialog(String title, String message,
			final CommitCallback dialogCommitBack) {

		final ErrorDialog commonDialog = new ErrorDialog(this);
		commonDialog.setTitleText(title);
		commonDialog.setMessageText(message);
		commonDialog.setOKBtnText("确定");
		commonDialog.setCancelBtnText("取消");
		commonDialog.setCanceledOnTouchOutside(false);
		commonDialog.setOnKeyListener(keyListener);
		commonDialog.setCancelBtnVisibility(true);
		commonDialog.setOKBtnVisibility(true);
		commonDialog.setOKClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				dialogCommitBack.onCommit();

			}
		});
		commonDialog.setCancelClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				if (commonDialog != null)
					commonDialog.dismiss();
				startNextActivity(true);

			}
		});

		commonDialog.show();

	}

	/**
	 * Consumes the first Back press, so Back does not dismiss the dialog; repeats and other keys
	 * are left to the dialog.
	 */
	private DialogInterface.OnKeyListener keyListener = new DialogInterface.OnKeyListener() {
		@Override
		public boolean onKey(DialogInterface dialog, int keyCode, KeyEvent event) {

			return keyCode == KeyEvent.KEYCODE_BACK
					&& event.getRepeatCount() == 0;

		}
	};

	/**
	 * Has only an OK button, which finishes the activity without going on to the next screen.
	 */
	public void showDataFullDialog() {
		final ErrorDialog commonDialog = new ErrorDialog(this);
		commonDialog.setTitleText(getString(R.string.data_full_tips));
		commonDialog.setCancelBtnVisibility(false);
		commonDialog.setOKBtnVisibility(true);
		commonDialog.setOKBtnText(getString(R.string.data_full_OK));
		commonDialog.setMessageText(getString(R.string.data_full_message));
		commonDialog.setOKClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				SplashActivity.this.finish();

			}
		});
		commonDialog.show();
	}
}
