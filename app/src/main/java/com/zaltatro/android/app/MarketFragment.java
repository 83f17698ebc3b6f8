/*
 * Hosts a market web page in the inherited WebView and bridges it to the app's download, install
 * and package-query services. The page calls AndroidMethodProvider on the WebView's JavaScript
 * thread; those methods queue, pause or delete downloads keyed by url and answer by posting
 * javascript: strings to messageHandler, which makes every WebView call after the first load in
 * onCreate. AppListHandler fetches the app list on the work looper, stores it in appList, sets
 * per-app statuses through refreshAppStates and pushes the result to the page as f2a.load. appList
 * and its status strings are read and changed from onResume, the bridge thread and the work
 * looper.
 */
package com.zaltatro.android.app;

import android.content.Intent;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.text.TextUtils;
import android.util.Base64;
import android.webkit.JavascriptInterface;

import com.zaltatro.android.app.config.ConfigKeys;
import com.zaltatro.android.app.config.AppConfig;
import com.zaltatro.android.apprecommand.AbstractMarketActivity;
import com.zaltatro.common.config.ConfigManager;
import com.zaltatro.common.filemanager.entity.FileHolder;
import com.zaltatro.common.filemanager.entity.FileHolderType;
import com.zaltatro.common.filemanager.entity.KGDownloadingInfo;
import com.zaltatro.common.filemanager.entity.KGFileDownloadInfo;
import com.zaltatro.common.filemanager.service.download.DownloadManager;
import com.zaltatro.common.network.HttpClient;
import com.zaltatro.common.network.protocol.RequestParams;
import com.zaltatro.common.network.protocol.ResponseCallback;
import com.zaltatro.common.statistics.StatisticsReporter;
import com.zaltatro.common.util.FileDownloader;
import com.zaltatro.common.utils.FileNameUtil;
import com.zaltatro.common.utils.LogUtil;
import com.zaltatro.common.utils.NetworkUtil;
import com.zaltatro.framework.statistics.kpi.AppDownloadStatistics;
import com.zaltatro.playerHD.R;

import java.io.File;
import java.net.URLEncoder;
import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Depends on inherited members (webView, lock, destroyed, progressMap, handler, downloadListener,
 * pageUrl and the skin colors) that it uses but does not declare.
 */
public class MarketFragment extends AbstractMarketActivity {
	/**
	 * Replaced by every AppListHandler fetch, with null when the response has no list; its AppInfo
	 * status strings are rewritten in place by refreshAppStates and startClubDownload.
	 */
	private ArrayList<AppListData.AppInfo> appList;
	private String openedUrl;
	private AppListHandler clubHandler = null;
	private final int initialFlag = 1;
	/**
	 * Counts fetch retries after an empty list; capped at 5 and never reset in this class, so the
	 * limit covers all fetches made by one activity.
	 */
	private int retryCount = 0;
	
	/**
	 * Filled by setBrowser from a comma-separated list; an empty list from the page keeps the
	 * previous value.
	 */
	private String[] browserPackageNames;
	private String browserName;
	private String browserUrl;
	
	/**
	 * Uses the no-argument Handler, so it runs on the looper of the thread that created the
	 * activity; bridge methods post here instead of touching the WebView from their own thread.
	 */
	private Handler messageHandler = new Handler() {
		@Override
		public void handleMessage(final Message msg) {
			switch (msg.what) {
			// The payload is inserted unquoted, so it must be a JSON object literal; both senders
			// here pass JSONObject.toString().
			case 1:
				String appinfo = (String)msg.obj;
				synchronized (lock) {
					if (webView!= null && appinfo != null && !destroyed) {
						webView.loadUrl("javascript:f2a.load(" + appinfo + ")");
					}
				}
				break;
			// Loads whatever url or javascript: string a bridge method built; the checks run under
			// the inherited lock together with destroyed.
			case 3:
				String url = (String) msg.obj;
				synchronized (lock) {
					if (webView != null && url != null && !destroyed) {
						LogUtil.d("BLUE", "load url " + url);
						webView.loadUrl(url);
					}
				}
				break;
			// Announces downloads the page does not know yet, as status 1 with progress 0.
			case 4:
				@SuppressWarnings("unchecked")
				ArrayList<AppListData.AppInfo> downloadingList = (ArrayList<AppListData.AppInfo>) msg.obj;
				JSONArray notifyArray = new JSONArray();
				if (downloadingList != null && webView != null && progressMap != null) {
					for (AppListData.AppInfo downingApp : downloadingList) {
						// Urls already in progressMap are skipped and new ones are added, so each
						// url is announced at most once while it stays in the map; two urls with
						// one already tracked give a one-element array.
						if (!progressMap.containsKey(downingApp.url)) {
							progressMap.put(downingApp.url, 0);
							try {
								JSONObject json = new JSONObject();
								json.put("status", 1);
								json.put("url", downingApp.url);
								json.put("progress", 0);
								notifyArray.put(json);
							} catch (JSONException e) {

							}
						}
					}
					synchronized (lock) {
						if (notifyArray.length() > 0 && webView != null
								&& !destroyed) {
							// The array is passed as a single-quoted string, so the page has to
							// parse it itself.
							webView.loadUrl("javascript:f2a.initStateBack('"
									+ notifyArray.toString() + "')");
						}
					}
				}
				break;
			}
		}
	};

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.website_activity);
		enableTitleDelegate ();
		getTitleDelegate().setBackVisible(false);
		initDelegates();
		// A missing or empty title extra falls back to the default navigation title.
		String title = getIntent().getStringExtra("title");
		if (TextUtils.isEmpty(title))
		{
			getTitleDelegate().setTitle(R.string.navigation_appsandgames);
		}
		else{
			getTitleDelegate().setTitle((CharSequence)title);
		}
		// Created before the page loads so getClubData from the page finds a handler; list fetches
		// run on the work looper, off the UI thread.
		clubHandler = new AppListHandler(getWorkLooper());
		pageUrl = buildMarketUrl();
		LogUtil.d("appandgame", pageUrl);
        // In offline mode or without a connection the page is not loaded; the refresh view is
        // shown instead.
        if (AppConfig.isOnlineMode() &&  NetworkUtil.isNetworkAvailable(KugouApplication.getContext()))
        {
            showLoading();
            webView.loadUrl(pageUrl);
        }
        else
        {
            showRefresh();
        }
	}
	
	@Override
	protected void onResume() {
		super.onResume();
		// States are recomputed first, so apps installed or removed while the activity was paused
		// show their current status before the page gets them.
		refreshAppStates();
		if (appList != null)
		{
			JSONArray apps = new JSONArray();
			for (AppListData.AppInfo appinfo : appList) {
				try {
					JSONObject jobj = new JSONObject();
					jobj.put("status", appinfo.status);
					jobj.put("url", appinfo.url);
					apps.put(jobj);
				} catch (JSONException e) {
				}
			}
			// Sends only status and url pairs, as a quoted JSON string, through message 3.
			messageHandler.obtainMessage(
					3,"javascript:f2a.screenBackInit('" + apps.toString() + "')"
			).sendToTarget();
		}
	}
	
	/**
	 * Builds the page URL from an outer_url extra or the configured market URL, followed by
	 * client, device and skin parameters.
	 */
	private String buildMarketUrl() {
		String outerUrl = getIntent().getStringExtra("outer_url");
		StringBuilder sb = new StringBuilder();
		if (!TextUtils.isEmpty(outerUrl)) {
			sb.append(outerUrl);
			// An outer URL that already contains '?', such as "a/b?c=1", gets '&' before
			// clientver; one without a query gets '?'.
			if (!outerUrl.contains("?")) {
				sb.append("?");
			} else {
				sb.append("&");
			}
		} else {
			// The configured URL always gets '?', so it is expected to have no query of its own.
			sb.append(ConfigManager.getInstance().getConfig(ConfigKeys.APP_MARKET_URL));
			sb.append("?");
		}
		int clientVer = NetworkUtil.getVersionCode(mContext);
		String oem = NetworkUtil.getOemId(mContext);
		String channel = NetworkUtil.getChannelId(mContext);
		// Only the IMEI is passed through toSafeName; the other values are appended as they are.
		String imei = FileNameUtil.toSafeName(NetworkUtil.getImei(mContext));
		sb.append("clientver=" + clientVer);
		sb.append("&oem=" + oem);
		sb.append("&channel=" + channel);
		sb.append("&imei=" + imei);
		sb.append("&skinvalue=" + buildSkinValue());
		/*
		 * 皮肤颜色
		 */
		return sb.toString();
	}

	/**
	 * Joins five skin colors with commas after removing '#': light, skin, text, secondary text,
	 * then border; "#112233" contributes "112233".
	 */
	private String buildSkinValue() {
		String s1 = lightColor.replace("#", "") + ",";
		String s2 = skinColor.replace("#", "") + ",";
		String s3 = textColor.replace("#","") + ",";
		String s4 = secondaryTextColor.replace("#", "") + ",";
		return s1 + s2 + s3 + s4 + borderColor.replace("#", "");
	}

	@Override
	protected Object createJsInterface() {
		return new AndroidMethodProvider();
	}

	@Override
	public String getJsInterfaceName() {
		return "android";
	}

	/**
	 * Each method takes the page's JSON as a string and swallows parse errors; all download keys
	 * are built with the same 1010 type, so start, stop, delete and install find the same entry.
	 */
	class AndroidMethodProvider {
		@JavascriptInterface
		public void initState(String urlJsonArray) {
			try {
				JSONArray urlArray = new JSONArray(urlJsonArray);
				int size = urlArray.length();
				if (size > 0) {
					StringBuilder sBuilder = new StringBuilder();
					JSONArray jsonArray = new JSONArray();
					for (int i = 0; i < size; i++) {
						String resUrl = urlArray.getJSONObject(i).getString(
								"url");
						if (!TextUtils.isEmpty(resUrl)) {
							resUrl = resUrl.replace("\\", "");
							String key = FileDownloader.buildKey(
									1010, resUrl);
							KGFileDownloadInfo fielDownloadInfo = DownloadManager
									.getDownloadInfo(key);
							if (fielDownloadInfo != null) {
								JSONObject data = new JSONObject();
								int progress = getDownloadProgress(resUrl);
								data.put("url", resUrl);
								data.put("progress", progress);
								// Status 1 marks a finished file (progress 100) and 0 one still in
								// progress.
								if (progress == 100) {
									data.put("status", 1);
								} else {
									data.put("status", 0);
								}
								jsonArray.put(data);
							}
						}
					}
					String info = jsonArray.toString().replace("\\", "");
					// initStateBack is called as a global function, unlike the f2a.* calls
					// elsewhere.
					messageHandler.obtainMessage(
							3, "javascript:initStateBack('" + info + "')")
							.sendToTarget();
					handler.sendEmptyMessageDelayed(1, 200L);
				}
			} catch (Exception e) {
			}
		}

		@JavascriptInterface
		public int startDownload(String urlJsonArray) {
			int result = 0;
			if (!canLoadContent()) {
				return result;
			}
			try {
				JSONArray urlArray = new JSONArray(urlJsonArray);
				int size = urlArray.length();
				for (int index = 0; index < size; index++) {
					JSONObject jsonObj = urlArray.getJSONObject(index);
					String resUrl = jsonObj.getString("url");
					if (!TextUtils.isEmpty(resUrl)) {
						resUrl = resUrl.replace("\\", "");
						// Files that are already downloaded are skipped without queueing.
						if (isDownloaded(resUrl))
							continue;
						String fileName = jsonObj.getString("title");
						
						// Progress is seeded at 0 before the download is queued.
						addProgressIfAbsent(resUrl, 0);
						// A nonzero result from addDownload is treated as queued; only then is the
						// delayed update posted and, if the entry has a non-empty id, a download
						// statistic reported.
						if (FileDownloader.getInstance().addDownload(
								1010, fileName, resUrl, downloadListener) != 0) {
							handler.sendEmptyMessageDelayed(1, 200L);
							//app统计
							if (jsonObj.has("id"))
							{
								String appId = jsonObj.getString("id");
								if(!TextUtils.isEmpty(appId))
								{
									AppDownloadStatistics appAdStatistics =new AppDownloadStatistics(getApplicationContext(),appId);
									   StatisticsReporter.report(appAdStatistics);
								}
							}
						} 
					}
				}
				// Reached even if every entry was skipped; a missing url or title throws instead
				// and returns 0, although earlier entries may already be queued.
				result = 1;
			} catch (Exception e) {
			}
			return result;
		}

		@JavascriptInterface
		public void stopDownload(String urlJsonArray) {
			try {
				JSONArray urlArray = new JSONArray(urlJsonArray);
				int size = urlArray.length();
				for (int i = 0; i < size; i++) {
					String resUrl = urlArray.getJSONObject(i).getString("url");
					if (!TextUtils.isEmpty(resUrl)) {
						resUrl = resUrl.replace("\\", "");
						stopDownloadTasks(resUrl);
						removeProgress(resUrl);
						JSONObject data = new JSONObject();
						data.put("url", resUrl);
						String info = data.toString().replace("\\", "");
						messageHandler.obtainMessage(
								3,
								"javascript:notifyError('" + info + "')")
								.sendToTarget();
					}
				}
			} catch (Exception e) {

			}
		}

		@JavascriptInterface
		public void pauseDownload(String urlJsonArray) {
			 // Pausing is handled exactly like stopping; no resumable state is kept here.
			 stopDownload(urlJsonArray);
		}

		@JavascriptInterface
		public int getState(String urlJson) {
			int state = 1;
			try {
				String url = new JSONObject(urlJson).getString("url");
				state = 1;
				if (!TextUtils.isEmpty(url) && !isDownloaded(url)) {
					state = 0;
				}
			} catch (Exception e) {

			}
			return state;
		}

		@JavascriptInterface
		public void installApk(String urlJson) {
			boolean isSuccess = false;
			try {

				String url = new JSONObject(urlJson).getString("url");
				if (!TextUtils.isEmpty(url)) {

					KGFileDownloadInfo downloadInfo = DownloadManager
							.getDownloadInfo(FileDownloader.buildKey(
									1010, url));
					// Only download state 1 with an existing temp file counts; the APK is
					// installed straight from its temp path.
					if (downloadInfo != null
							&& downloadInfo.getDownloadState() == 1) {
						String filePath = downloadInfo.getTempPath();
				          //检查文件是否真正下载完成
				          File apkFile = new File(filePath);
				          if (apkFile.exists())
				          {
				        	  isSuccess = true;
				        	  NetworkUtil.installApk(getApplicationContext(),filePath);
				          }
					}
				}
				// Reached for a missing url, no download info, another state or a missing file; a
				// parse error skips the notice and only prints the stack trace.
				if (!isSuccess) {
					JSONObject data = new JSONObject();
					data.put("url", url);
					String info = data.toString().replace("\\", "");
					messageHandler.obtainMessage(
							3,
							"javascript:notifyError('" + info + "')")
							.sendToTarget();
				}
			} catch (Exception e) {
				e.printStackTrace();
			}
		}

		@JavascriptInterface
		public String getChannelId() {
			return NetworkUtil
					.getChannelId(getApplicationContext());
		}

		
		@JavascriptInterface
		// Stores the browser package names, browser name and URL sent by the page
		public void setBrowser(String browserInfoJson) {
			try {
				JSONObject browserInfo = new JSONObject(browserInfoJson);
				String packageNames = browserInfo.getString("packagename");
				if (!TextUtils.isEmpty(packageNames))
				{
					// "a.b" becomes a one-element array and "a.b,c.d" two names.
					if (packageNames.contains(",")) {
						browserPackageNames = packageNames.split(",");
					} else {
						browserPackageNames = new String[] { packageNames };
					}
				}
				
				// getString throws if browsername or url is missing, after the package names have
				// already been stored.
				browserName = browserInfo.getString("browsername");
				browserUrl = browserInfo.getString("url");
			} catch (Exception e) {
			}
		}
		

		@JavascriptInterface
		public void openUrl(String urlJson) {
			if (!AppConfig.isOnlineMode())
			{
				NetworkUtil.openNetworkSettings(getActivity());
				return;
			}
			if (!NetworkUtil.isNetworkAvailable(getApplicationContext()))
			{
				postToast(R.string.no_network);
				return;
			}
			try {
				String targetUrl = new JSONObject(urlJson).getString("url");
				openedUrl = targetUrl;
				// openInBrowser passes only the url on, to an ACTION_VIEW intent, so the system
				// chooses the viewer.
				openInBrowser(targetUrl, browserPackageNames);
			} catch (Exception e) {
			}

		}

		@JavascriptInterface
		public int getSdkId() {
			return NetworkUtil.getSdkVersion();
		}

		@JavascriptInterface
		public void deleteFile(String urlJson) {
			try {
				String url = new JSONObject(urlJson).getString("url")
						.replace("\\", "");
				stopDownloadTasks(url);
				removeProgress(url);
				String key = FileDownloader.buildKey(
						1010, url);
				DownloadManager.deleteFile(key);
			} catch (Exception e) {
			}
		}

		@JavascriptInterface
		public int getNetMode() {
			boolean isOnLineMode = AppConfig.isOnlineMode();
			int result = 0;
			if (isOnLineMode) {
				result = 1;
			}
			else
			{
				NetworkUtil.openNetworkSettings(getActivity());
			}
			return result;
		}

		/**
		 * These getters return the raw skin colors, '#' included, unlike buildSkinValue, which
		 * removes it.
		 */
		@JavascriptInterface
		public String getTitleBarColor() {
			return lightColor;
		}

		@JavascriptInterface
		public String getLargeTextColor() {
			return textColor;
		}

		@JavascriptInterface
		public String getMediumTextColor() {
			return secondaryTextColor;
		}

		@JavascriptInterface
		public String getSmallTextColor() {
			return borderColor;
		}

		@JavascriptInterface
		public String getIndicatorColor() {
			return skinColor;
		}

		@JavascriptInterface
		public int getVersion() {
			return NetworkUtil.getVersionCode(getApplicationContext());
		}

		@JavascriptInterface
		public String getInstalledPackages() {
			try {
				List<PackageInfo> infos = mContext.getPackageManager()
						.getInstalledPackages(0);
				if (infos != null && infos.size() > 0) {
					JSONArray jsonArray = new JSONArray();
					for (PackageInfo info : infos) {
						if ((info.applicationInfo.flags & ApplicationInfo.FLAG_SYSTEM) == 0) {
							JSONObject data = new JSONObject();
							data.put("packageName", info.packageName);
							data.put("versionCode", info.versionCode);
							data.put(
									"appName",
									info.applicationInfo
											.loadLabel(getPackageManager()));
							jsonArray.put(data);
						}
					}
					return jsonArray.toString().replace("\\", "");
				}
			} catch (Exception ex) {

			}
			return "";
		}

		@JavascriptInterface
		public void openApp(String jsonPackagename) {
			String packageName = jsonPackagename;
			try {
				PackageManager packageManager = mContext.getPackageManager();
				// getLaunchIntentForPackage returns null for packages without a launcher activity;
				// any exception from starting it is swallowed.
				Intent intent = packageManager
						.getLaunchIntentForPackage(packageName);
				startActivity(intent);
			} catch (Exception ex) {

			}
		}
		
		@JavascriptInterface
		public void pauseClubDownload(String urlJsonArray) {
			
			stopClubDownload(urlJsonArray);
		}

		@JavascriptInterface
		public void stopClubDownload(String urlJsonArray) {
			try {
				JSONArray urlArray = new JSONArray(urlJsonArray);
				int size = urlArray.length();
				for (int i = 0; i < size; i++) {
					String resUrl = urlArray.getJSONObject(i).getString("url");
					if (!TextUtils.isEmpty(resUrl)) {
						resUrl = resUrl.replace("\\", "");
						stopDownloadTasks(resUrl);
						removeProgress(resUrl);
						
						// Runs once per url inside the loop, so each stopped app moves back to
						// download or update.
						refreshAppStates();
						messageHandler.obtainMessage(
								3,
								"javascript:f2a.stopApp('" + resUrl + "')")
								.sendToTarget();
					}
				}
			} catch (Exception e) {

			}
		}

		@JavascriptInterface
		public int startClubDownload(String urlJsonArray) {
			int result = 0;
			if (!canLoadContent()) {
				return result;
			}
			try {
				JSONArray urlArray = new JSONArray(urlJsonArray);
				int size = urlArray.length();
				for (int index = 0; index < size; index++) {
					JSONObject jsonObj = urlArray.getJSONObject(index);
					String resUrl = jsonObj.getString("url");
					if (!TextUtils.isEmpty(resUrl)) {
						resUrl = resUrl.replace("\\", "");
						if (isDownloaded(resUrl) == true) {
							continue;
						}
						String fileName = jsonObj.getString("title");
						addProgressIfAbsent(resUrl, 0);
						// Urls not in appList are still queued; only the status change is skipped.
						AppListData.AppInfo info = findAppInfo(resUrl);
						if (info != null)
							info.status = "downloading";
						
						if (FileDownloader.getInstance().addDownload(
								1010, fileName,
								resUrl, downloadListener) != 0) {
							handler.sendEmptyMessageDelayed(1,
									200L);
						}
					}
				}
				result = 1;
			} catch (Exception e) {
			}
			return result;
		}

		@JavascriptInterface
		public String getClubState(String jsonurl) {
			String state = "exception";
			try {
				String url = new JSONObject(jsonurl).getString("url");
				AppListData.AppInfo appinfo = findAppInfo(url);
				state = appinfo != null  ? appinfo.status : "null";
			} catch (Exception e) {
			}
			return state;
		}
		

		@JavascriptInterface
		public void getClubData() {
			if (clubHandler != null) {
				clubHandler.obtainMessage(1).sendToTarget();
			}
		}

		@JavascriptInterface
		public void deleteClubFile(String urlJson) {
			try {
				String url = new JSONObject(urlJson).getString("url")
						.replace("\\", "");
				stopDownloadTasks(url);
				removeProgress(url);
				String key = FileDownloader.buildKey(
						1010, url);
				DownloadManager.deleteFile(key);
				refreshAppStates();
				
				messageHandler.obtainMessage(
						3,
						"javascript:f2a.stopApp('" + url + "')")
						.sendToTarget();
			} catch (Exception e) {
			}
		}
		
	}
	
	/**
	 * Sets each app's status from whether it is installed, the version difference and the download
	 * state: install, downloading, update, download or complete.
	 */
	private void refreshAppStates ()
	{
		if (appList != null)
		{
			PackageManager pm = mContext.getPackageManager();
			for (AppListData.AppInfo info : appList) 
			{
				try {
					PackageInfo packinfo = pm.getPackageInfo(info.packageName, 0);
					// Listed "3.2" against installed "3.1" gives 32 - 31 = 1, so the app takes the
					// install, downloading or update branch.
					if (compareVersions(info.versionName, packinfo.versionName) > 0)
					{
						if (isDownloaded(info.url))
						{
							info.status = "install";
						}
						else 
						{
							if (isDownloading(info.url))
							{
								info.status = "downloading";
							}
							else
							{
								info.status = "update";
							}
						}
					}
					else
					{
						// Installed at the same or a newer version: any running download is
						// paused, its progress dropped and the page told to stop that app.
						info.status="complete";
						if (isDownloading(info.url))
						{
							stopDownloadTasks(info.url);
							removeProgress(info.url);
							messageHandler.obtainMessage(
									3,
									"javascript:f2a.stopApp('" + info.url + "')")
									.sendToTarget();
						}
					}
				} catch (PackageManager.NameNotFoundException e) {
					// getPackageInfo throws NameNotFoundException for packages that are not
					// installed, so this branch handles apps that are missing from the device.
					if (isDownloaded(info.url))
					{
						info.status = "install";
					}
					else 
					{
						if (isDownloading(info.url))
						{
							info.status = "downloading";
						}
						else
						{
							info.status = "download";
						}
					}
				}
			}
		}
	}
	
	/**
	 * Removes Latin letters and the listed CJK ranges, splits on dots and scores major*10 + minor;
	 * "v2.5.1" against "2.4" gives 25 - 24 = 1. Returns 0 if either name is null.
	 */
	private static int compareVersions(String name1, String name2) {
		int result = 0;
		if (name1 != null && name2 != null) {
			String temname1 = name1.replaceAll(
					"[a-zA-Z]|[\\u4E00-\\u9FA5\\uF900-\\uFA2D]", "");
			String temname2 = name2.replaceAll(
					"[a-zA-Z]|[\\u4E00-\\u9FA5\\uF900-\\uFA2D]", "");
			String[] name1array = temname1.split("\\.");
			String[] name2array = temname2.split("\\.");
			int version1 = 0;
			int version2 = 0;
			try {
				if (name1array.length > 0) {
					version1 = Integer.valueOf(name1array[0]) * 10;
					if (name1array.length > 1) {
						version1 += Integer.valueOf(name1array[1]);
					}
				}
				if (name2array.length > 0) {
					version2 = Integer.valueOf(name2array[0]) * 10;
					if (name2array.length > 1) {
						version2 += Integer.valueOf(name2array[1]);
					}
				}
				result = version1 - version2;
			} catch (Exception ex) {
				// A part that is not a number, for example "" left from "beta", makes
				// Integer.valueOf throw, so the original strings are compared lexicographically.
				result = name1.compareTo(name2);
			}

		}
		return result;
	}
	
	/**
	 * Linear search by exact url match; null when appList is null or no entry matches.
	 */
	private AppListData.AppInfo findAppInfo(String url)
	{
		if (appList != null)
		{
			Iterator<AppListData.AppInfo> iterator = appList.iterator();
			while (iterator.hasNext()) {
				AppListData.AppInfo info = iterator.next();
				if (info.url.equals(url)) {
					return info;
				}
			}
		}
		return null;
	}
	
	/**
	 * Pauses, without deleting, every job in the app-package holder whose key equals this url's
	 * key.
	 */
	private void stopDownloadTasks(String url) {
		String key = FileDownloader.buildKey(
				1010
				, url);
		// The holder name is the app-package prefix, an underscore and the key.
		FileHolder downloadHolder = new FileHolder(FileHolderType.FILE_HOLDER_TYPE_APPPACKAGE.getDirectory(),
				FileHolderType.FILE_HOLDER_TYPE_APPPACKAGE.getPrefix() + "_" + key);
		List<KGDownloadingInfo> downloadingInfos = DownloadManager.getDownloadingInfos(downloadHolder);
		if (downloadingInfos != null) {
			LogUtil.w(logTag, "downloadingInfos count is " + downloadingInfos.size());
			for (KGDownloadingInfo thisDownloadingInfo : downloadingInfos) {
				if (TextUtils.equals(thisDownloadingInfo.getKey(), key)) {
					DownloadManager.pauseDownload(thisDownloadingInfo.getJobId());
				}
			}
		}
	}
	
	// Loads the app list on the work looper and passes it to the page
	private class AppListHandler extends Handler {
		public AppListHandler(Looper looper) {
			super(looper);
		}

		@Override
		public void handleMessage(final Message msg) {

			switch (msg.what) {
			case 1:
				String para = "src=kugou&version="
						+ NetworkUtil
								.getAppVersion(getApplicationContext());
				// The query is Base64-encoded with DEFAULT flags, which add a trailing newline,
				// and then URL-encoded.
				para = URLEncoder.encode(Base64.encodeToString(para.getBytes(),
						Base64.DEFAULT));

				RequestParams req = new AppListRequest(para, mContext);
				ResponseCallback resp = new AppListResponse();
				AppListData rdata = new AppListData();
				HttpClient client = HttpClient.getInstance();
				try {
					// On a request exception the page gets a status 0 error payload, but the
					// response is still read below.
					client.request(req, resp);
				} catch (Exception ex) {
                    try {
                        JSONObject appinfo = new JSONObject();
                        appinfo.put("status", 0);
                        appinfo.put("error", "网络出错");
                        messageHandler.obtainMessage(1, appinfo.toString()).sendToTarget();
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }

					}
                resp.getResponseData(rdata);
                ArrayList<AppListData.AppInfo> applist = rdata.appList;
				// appList is replaced before the null check, so an empty result clears the
				// previous list.
				appList = applist;
				if (applist != null)
				{
					refreshAppStates();
					try {
						JSONObject appinfo = new JSONObject();
						appinfo.put("status", 1);
						JSONArray apps = new JSONArray();
                        for (AppListData.AppInfo info : applist) {
							JSONObject app = new JSONObject();
							app.put("appName", info.appName);
							app.put("url", info.url);
							app.put("logoUrl", info.logoUrl);
							app.put("content", "");
							app.put("apkSize", info.apkSize);
							app.put("versionName", info.versionName);
							app.put("packageName", info.packageName);
							app.put("type", info.type);
							app.put("status", info.status);
							apps.put(app);
						} 
						appinfo.put("data", apps);
						messageHandler.obtainMessage(1, appinfo.toString())
						.sendToTarget();
					} catch (JSONException e) {

					}
				}
				else
				{
					// An empty result retries every 500 ms, up to 5 times in total.
					if (retryCount < 5)
					{
					retryCount++;
					clubHandler.sendEmptyMessageDelayed(1,500);
					}
				}

				break;
			}

		}
	}

	/**
	 * Opens the url with a default ACTION_VIEW intent; an empty url does nothing.
	 */
	private void openIntentUrl(String url) {
		if (!TextUtils.isEmpty(url)) {
			Intent intent = new Intent();
			intent.setAction(Intent.ACTION_VIEW);
			intent.addCategory(Intent.CATEGORY_DEFAULT);
			intent.setData(Uri.parse(url));
			startActivity(intent);
		}
	}
	
	/**
	 * The package names are accepted but not used; only the url reaches openIntentUrl.
	 */
	private void openInBrowser(String url,String[] packageNames) {
        openIntentUrl(url);
	}
}
