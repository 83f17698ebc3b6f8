/*
 * Picks one recommended app that is not yet installed, preloads its images, and on request
 * downloads and installs its APK while driving a progress notification. The constructor may post
 * UPDATE to a background HandlerThread. WorkHandler chooses the app into mShowAppInfo and posts
 * REQUEST_OK to uiHandler, which loads the intro image and icon. A "start" broadcast schedules
 * DOWNLOAD_APP; the FileDownloader listener posts REFRESH messages back to uiHandler to advance
 * the notification or launch the installer. mShowAppInfo is written on the worker thread and read
 * on uiHandler's thread, and the static fields are shared by every instance.
 */
package com.zaltatro.android.app.startguide.recommend;

import android.app.Activity;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.os.Handler;
import android.os.HandlerThread;
import android.os.Looper;
import android.os.Message;
import android.os.Process;

import com.zaltatro.android.app.MediaActivity;
import com.zaltatro.android.app.config.AppConfig;
import com.zaltatro.android.common.widget.ImageLoader;
import com.zaltatro.common.account.AccountManager;
import com.zaltatro.common.constant.PathConstants;
import com.zaltatro.common.filemanager.entity.DownloadState;
import com.zaltatro.common.filemanager.entity.KGDownloadingInfo;
import com.zaltatro.common.filemanager.service.download.DownloadManager;
import com.zaltatro.common.util.FileDownloader;
import com.zaltatro.common.utils.FileNameUtil;
import com.zaltatro.common.utils.LogUtil;
import com.zaltatro.common.utils.NetworkUtil;
import com.zaltatro.framework.statistics.event.RecommendStatistics;
import com.zaltatro.playerHD.R;

import java.io.File;
import java.util.ArrayList;

public class GuideAppRecommendUtil {
	public static final boolean testBindingAppLogic = false;

	/**
	 * Job id returned by FileDownloader.startDownload; stays -1 until a download starts, and each
	 * start or retry overwrites it. The toggle receiver reads it to pause or resume.
	 */
	public static long DOWNLOAD_JOB_ID = -1l;
	
	private Activity mActivity;
	/**
	 * Filled when the intro image arrives, either returned directly by loadImage or through its
	 * listener; dismiss recycles it and sets it back to null.
	 */
	public static Bitmap introBitmap;
	public static boolean dataLoaded = false;
	/**
	 * UPDATE is handled by WorkHandler; every other code is handled by UiHandler.
	 */
	private static final int UPDATE = 0;
	private static final int REQUEST_OK = 1;
	private static final int REFRESH = 2;
	private static final int DOWNLOAD_APP = 4;
	private static final int UPDATEPROGRESS2 = 5;
	
	private DownloadAppNotiUtil noti;
	/**
	 * Carried in arg2 of REFRESH messages.
	 */
	private final int STATE_DOWNLOADING = 1;
	private final int STATE_DOWNLOADED = 2;
	private VersionGuideCallBack mVersionGuideCallBack;

	private UiHandler uiHandler;
	private WorkHandler mHandler;
	private HandlerThread mWorker;

	private AppRecommendProtocol.AppInfo mShowAppInfo;
	private RecommendStatistics event;
	
	public GuideAppRecommendUtil(Activity activity, VersionGuideCallBack callback) {
		mActivity = activity;
		mVersionGuideCallBack = callback;
		mHandler = new WorkHandler(getWorkLooper());
		uiHandler = new UiHandler();
		event = new RecommendStatistics();
		noti = DownloadAppNotiUtil.getInstance();
		
		// The query is skipped when recommendation is disabled or isMobileNet() is true, yet the
		// receiver below is registered either way.
		if (AppConfig.isRecommendEnabled() && !isMobileNet()) {
			mHandler.sendEmptyMessage(UPDATE);
		}
		
		IntentFilter inFilter = new IntentFilter();
		// The toggle action is registered only on SDK versions for which DownloadAppNotiUtil
		// reports no close button.
		if (DownloadAppNotiUtil.isNoCloseBtnSDKVersion()) {
			inFilter.addAction("com.zaltatro.android.recommend.download.toggle");
		}
		inFilter.addAction("com.zaltatro.android.recommend.download.start");
		inFilter.addAction(UNREGISTER_TOGGLE_RECEIVER);
		mActivity.registerReceiver(mToggleReceiver, inFilter);
	}
	
	public Drawable bitmapToDrawble(Bitmap bitmap,Context mcontext){
		return new BitmapDrawable(mcontext.getResources(), bitmap);
	}
	
	/**
	 * Creates the background thread lazily. getLooper waits until the started thread has a looper.
	 * After dismiss nulls mWorker, a later call starts a fresh thread.
	 */
	public Looper getWorkLooper() {
		if (mWorker == null) {
			mWorker = new HandlerThread(GuideAppRecommendUtil.class.getName(),
					Process.THREAD_PRIORITY_BACKGROUND);
			mWorker.start();
		}
		return mWorker.getLooper();
	}
	
	/**
	 * Example: not-installed apps with levels 3, 1, 1, 2 give a minimum of 1, two candidates, and
	 * a random pick between them. Returns null when the query returns nothing or every app is
	 * installed.
	 */
	private AppRecommendProtocol.AppInfo getShowAppInfo() {
		ArrayList<AppRecommendProtocol.AppInfo> recAppLs = new AppRecommendProtocol(
				mActivity).QueryAppInfo();

		if (recAppLs != null && recAppLs.size() > 0) {
			ArrayList<AppRecommendProtocol.AppInfo> notInstallApps = getNotInstallApps(recAppLs);

			int minLevel = getMinLevelValue(notInstallApps);

			ArrayList<AppRecommendProtocol.AppInfo> sameLevelApps = getSameLevelApps(
					notInstallApps, minLevel);

			if (sameLevelApps.size() > 0) {
				// Math.random() is in [0,1), so the index lies in 0..size-1.
				return sameLevelApps.get((int) (Math.random() * sameLevelApps
						.size()));
			}
		}

		return null;
	}

	private ArrayList<AppRecommendProtocol.AppInfo> getNotInstallApps(
			ArrayList<AppRecommendProtocol.AppInfo> appLs) {
		ArrayList<AppRecommendProtocol.AppInfo> temps = new ArrayList<AppRecommendProtocol.AppInfo>();

		for (AppRecommendProtocol.AppInfo app : appLs) {
			if (!NetworkUtil.isAppInstalled(mActivity, app.packageName)) {
				temps.add(app);
			}
		}

		return temps;
	}
	
	private int getMinLevelValue(
			ArrayList<AppRecommendProtocol.AppInfo> notInstallApps) {
		// With an empty list this returns Integer.MAX_VALUE, which no app matches, so
		// getShowAppInfo returns null.
		int level = Integer.MAX_VALUE;
		for (AppRecommendProtocol.AppInfo app : notInstallApps) {
			level = Math.min(level, app.level);
		}

		return level;
	}
	
	private ArrayList<AppRecommendProtocol.AppInfo> getSameLevelApps(
			ArrayList<AppRecommendProtocol.AppInfo> notInstallApps, int minLevel) {

		ArrayList<AppRecommendProtocol.AppInfo> temps = new ArrayList<AppRecommendProtocol.AppInfo>();
		for (AppRecommendProtocol.AppInfo app : notInstallApps) {
			if (app.level == minLevel) {
				temps.add(app);
			}

		}

		return temps;
	}
	
	/**
	 * Requires mShowAppInfo to be non-null, which holds only after WorkHandler found an app.
	 */
	public void trackRecommendAppInstallState() {
		if (NetworkUtil.isAppInstalled(mActivity, mShowAppInfo.packageName)) {
			event.trackInstall(mShowAppInfo.name);
		}
	}
	
	/**
	 * The listener does not touch the notification itself; progress and completion are forwarded
	 * to uiHandler as REFRESH messages.
	 */
	private long downloadApkFile() {
		return FileDownloader.getInstance().startDownload(1010,
				mShowAppInfo.name,
				mShowAppInfo.url,
				new FileDownloader.DownloadListener() {
			
			@Override
			public void onStart(String key) {
				LogUtil.d("downloadApkFile", "onStart key:" + key);
			}

			@Override
			public void onProgress(String key, int progressInt) {
				LogUtil.d("downloadApkFile", "onProgress key:" + key + " progress:" + progressInt);
				// handler to update notification
				Message msgUpdate = uiHandler.obtainMessage();
				msgUpdate.what = REFRESH;
				msgUpdate.arg1 = progressInt;
				msgUpdate.arg2 = STATE_DOWNLOADING;
				uiHandler.sendMessage(msgUpdate);
			}

			@Override
			public void onError(final String key, int errorCode) {
				LogUtil.d("downloadApkFile", "onError key:" + key + " errorCode:" + errorCode);
				// retry later on these error codes
				if (errorCode == 103
						|| errorCode == 102 || 
						errorCode == 109) {	
					// For these codes DOWNLOAD_APP is reposted after 5 s, which shows the
					// notification again and starts a new download with a new job id.
					// closeDownload can cancel the retry while it is pending.
					uiHandler.sendEmptyMessageDelayed(DOWNLOAD_APP, 5000);
				} else if (errorCode == 7) {
					((MediaActivity) mActivity)
							.showToast("下载失败，"
									+ mActivity.getResources().getString(R.string.no_enough_space));
					noti.cancelNotification();
					// Makes mToggleReceiver unregister itself, so later toggle or start broadcasts
					// are ignored.
					mActivity.sendBroadcast(new Intent(UNREGISTER_TOGGLE_RECEIVER));
				} else {
					noti.cancelNotification();
					mActivity.sendBroadcast(new Intent(UNREGISTER_TOGGLE_RECEIVER));
				}
			}

			@Override
			public void onComplete(final String key, String path) {
				LogUtil.d("downloadApkFile", "onComplete key:" + key + " path:" + path);
				// handler to update notification
				Message msgUpdate = uiHandler.obtainMessage();
				msgUpdate.what = REFRESH;
				// arg1 stays 0 here; the saved file path travels in obj.
				msgUpdate.arg2 = STATE_DOWNLOADED;
				msgUpdate.obj = path;
				uiHandler.sendMessage(msgUpdate);
			}
		});
	}

	/**
	 * Built without a looper, so it runs on the looper of the thread that calls the constructor.
	 */
	private class UiHandler extends Handler {
		@Override
		public void handleMessage(Message msg) {
			switch (msg.what) {
			case REFRESH: {
				int state = msg.arg2;
				int progress = msg.arg1;
				if (state == STATE_DOWNLOADING) {
					noti.setProgress(progress);
					noti.updateProgress();
				} else if (state == STATE_DOWNLOADED) {
					event.trackDownloadComplete(mShowAppInfo.name);

					noti.cancelNotification();

					IntentFilter inFilter = new IntentFilter();
					inFilter.addAction("android.intent.action.PACKAGE_ADDED");
					inFilter.addDataScheme("package");
					// Registered before launching the installer so the PACKAGE_ADDED broadcast for
					// this install can be caught. The "package" data scheme is required because
					// that broadcast carries a package: URI.
					mActivity.registerReceiver(mOnSuccessReceiver, inFilter);
					
					mActivity.sendBroadcast(new Intent(UNREGISTER_TOGGLE_RECEIVER));
					
					NetworkUtil.installApk(mActivity, (String)msg.obj);
				}
				break;
			}
			case REQUEST_OK: {
				// Both images are cached in the hidden .appimage folder under the app root, named
				// from their URLs.
				String fileSavePath = PathConstants.APP_ROOT_PATH + File.separator
						+ ".appimage" + File.separator;
				ImageLoader loader = new ImageLoader(mActivity);

				Bitmap bitmap = null;
				try {
					bitmap = loader.loadImage(mShowAppInfo.imgUrl,
									  fileSavePath + FileNameUtil.toFileName(mShowAppInfo.imgUrl),
									  new ImageLoader.ImageLoadListener() {
											@Override
											public void imageLoaded(Bitmap bitmap,
													String imageUrl) {

												if (bitmap != null) {
													introBitmap = bitmap;
													dataLoaded = true;
												}
											}
										});
				} catch (Exception e) {
					e.printStackTrace();
				}

				// Covers the case where loadImage returns the bitmap at once instead of only
				// through the listener; both paths store it the same way.
				if (bitmap != null) {
					introBitmap = bitmap;
					dataLoaded = true;
				}

				try {
					// Reuses the bitmap variable for the icon, whose result goes to the
					// notification logo.
					bitmap = loader.loadImage(mShowAppInfo.iconUrl,
									  fileSavePath + FileNameUtil.toFileName(mShowAppInfo.iconUrl),
									  new ImageLoader.ImageLoadListener() {
											@Override
											public void imageLoaded(Bitmap bitmap,
													String imageUrl) {
												if (bitmap != null) {
													noti.setLogoBitmap(bitmap);
												}
											}
										});
				} catch (Exception e) {
					e.printStackTrace();
				}

				if (bitmap != null) {
					noti.setLogoBitmap(bitmap);
				}
				break;
			}
			case DOWNLOAD_APP:
				noti.showNotification(mShowAppInfo, GuideAppRecommendUtil.this);
				DOWNLOAD_JOB_ID = downloadApkFile();
				break;
				
			case UPDATEPROGRESS2:
				noti.updateProgress2();
				break;
			default:
				break;
			}

		}
	}
	
	/**
	 * Runs on mWorker's looper, so the protocol query and the install checks stay off the thread
	 * that owns uiHandler.
	 */
	private class WorkHandler extends Handler {

		public WorkHandler(Looper looper) {
			super(looper);
		}

		@Override
		public void handleMessage(Message msg) {

			switch (msg.what) {
			case UPDATE:
				mShowAppInfo = getShowAppInfo();
				if (mShowAppInfo != null) {
					// Images are loaded only when an app was chosen.
					uiHandler.sendEmptyMessage(REQUEST_OK);
				}
				break;

			default:
				break;
			}
		}
	}
	
	private BroadcastReceiver mOnSuccessReceiver = new BroadcastReceiver() {
		// data string has the form "package:<name>"
		private static final int PACKAGE_NAME_START_INDEX = 8;

		@Override
		public void onReceive(Context context, Intent intent) {

			if (intent != null
					&& intent.getAction().equals(
							"android.intent.action.PACKAGE_ADDED")) {
				String packageName = intent.getDataString();
				if (packageName != null
						&& packageName.length() > PACKAGE_NAME_START_INDEX) {
					packageName = packageName
							.substring(PACKAGE_NAME_START_INDEX);

					if (packageName.equals(mShowAppInfo.packageName)) {
						event.trackInstall(mShowAppInfo.name);

						// Unregisters only after the chosen app is installed; installs of other
						// packages leave the receiver listening.
						mActivity.unregisterReceiver(this);
					}
				}
			}
		}
	};
	
	private static final String UNREGISTER_TOGGLE_RECEIVER = "unregister.toggle.receiver";
	
	private BroadcastReceiver mToggleReceiver = new BroadcastReceiver() {
		@Override
		public void onReceive(Context context, Intent intent) {
			// Pauses a running download, resumes one in any state other than succeeded, and for a
			// succeeded job schedules DOWNLOAD_APP again. The pause and resume paths refresh the
			// notification 600 ms later through UPDATEPROGRESS2.
			if (intent.getAction().equals("com.zaltatro.android.recommend.download.toggle")) {
				KGDownloadingInfo downloadInfo = DownloadManager.getDownloadingInfo(DOWNLOAD_JOB_ID);
				if (downloadInfo != null) {
					DownloadState state = downloadInfo.getState();
					if (state == DownloadState.FILE_DOWNLOAD_STATE_DOWNLOADING) {
						DownloadManager.pauseDownload(DOWNLOAD_JOB_ID);
						
						Message msg = uiHandler.obtainMessage();
						msg.what = UPDATEPROGRESS2;
						uiHandler.sendMessageDelayed(msg, 600);
					} else if (state != DownloadState.FILE_DOWNLOAD_STATE_DOWNLOADING
							&& state != DownloadState.FILE_DOWNLOAD_STATE_SUCCEEDED) {
						DownloadManager.resumeDownload(DOWNLOAD_JOB_ID);
						
						Message msg = uiHandler.obtainMessage();
						msg.what = UPDATEPROGRESS2;
						uiHandler.sendMessageDelayed(msg, 600);
					} else {
						uiHandler.sendEmptyMessageDelayed(DOWNLOAD_APP, 500);
						noti.updateProgress();
					}
				}
			} else if (intent.getAction().equals("com.zaltatro.android.recommend.download.start")) {
				// The click is counted only when the sender sets the fromDialog extra to true.
				if (intent.getBooleanExtra("fromDialog", false)) {
					event.trackDownloadClick(mShowAppInfo.name);
				}
				uiHandler.sendEmptyMessageDelayed(DOWNLOAD_APP, 500);
				// The download still runs after this call, because DOWNLOAD_APP is handled on
				// uiHandler and only the worker thread is stopped.
				dismiss();
			} else if (intent.getAction().equals(UNREGISTER_TOGGLE_RECEIVER)) {
				mActivity.unregisterReceiver(this);
			}
		}
	};
	
	/**
	 * Removes only a pending DOWNLOAD_APP, scheduled or a retry; a download already started keeps
	 * running.
	 */
	public void closeDownload() {
		if (uiHandler != null) {
			uiHandler.removeMessages(DOWNLOAD_APP);
		}
	}
	
	/**
	 * True only when the device is on a mobile network and AccountManager does not allow
	 * mobile-network use.
	 */
	public boolean isMobileNet() {
		return NetworkUtil.isMobileNetwork(mActivity)
				&& !AccountManager.isMobileNetAllowed();
	}
	
	public void dismiss() {
		if (mActivity != null && introBitmap != null
				&& !introBitmap.isRecycled()) {
			introBitmap.recycle();
			introBitmap = null;
		}

		// The callback is cleared after use, so calling dismiss again does not fire it twice.
		if (mVersionGuideCallBack != null) {
			mVersionGuideCallBack.dismissCallBack();
			
			mVersionGuideCallBack = null;
		}

		if (mWorker != null) {
			// Quitting drops any UPDATE still queued; the broadcast receivers stay registered.
			mWorker.quit();
		}
		mWorker = null;
	}
	
	/**
	 * Notified once by dismiss, when the guide closes.
	 */
	public interface VersionGuideCallBack {
		public void dismissCallBack();
	}
}
