/*
 * Hosts a web-based app market page in a WebView and links it to the native download code. The
 * page URL carries client and skin parameters, and the page calls AndroidMethodProvider (exposed
 * as "android") to start, stop, delete and install APK downloads through DownloadService and
 * PlaylistDao. Results go back to the page by loading javascript: URLs. progressMap, reached only
 * through synchronized methods, holds URLs whose progress is still being pushed. notifyProgress2
 * reposts handler message 1 after 200 ms while that map is non-empty. Each lifecycle callback runs
 * its onXxxMarketActivity body and then the matching Kiwi call.
 */
package com.zaltatro.playerHD.activity;

import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.View;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.widget.LinearLayout;

import com.amazon.android.Kiwi;
import com.zaltatro.downloader.DownloadInfo;
import com.zaltatro.framework.download.DownloadListener;
import com.zaltatro.framework.statistics.EventType;
import com.zaltatro.framework.statistics.event.ClickEvent;
import com.zaltatro.framework.task.PlayActivityEvent;
import com.zaltatro.playerHD.KugouApplicationHD;
import com.zaltatro.playerHD.R;
import com.zaltatro.android.app.config.AppConfig;
import com.zaltatro.playerHD.config.AppConfig2;
import com.zaltatro.playerHD.theme.ThemeHelper;
import com.zaltatro.playerHD.db.PlaylistDao;
import com.zaltatro.playerHD.service.DownloadService;
import com.zaltatro.playerHD.skin.SkinColorType;
import com.zaltatro.playerHD.skin.SkinManager;
import com.zaltatro.playerHD.utils.AppSettings;
import com.zaltatro.playerHD.utils.EventBus;
import com.zaltatro.common.utils.FileUtils;
import com.zaltatro.playerHD.utils.StringUtil;
import android.app.AlertDialog;

import java.io.File;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * 应用市场Activity 
 */
public class MarketActivity extends BaseCommonTitleBarActivity {
	
	/**
	 * Also used by AndroidMethodProvider to call page functions such as initStateBack and
	 * notifyError.
	 */
	WebView webView;
	private LinearLayout refreshBar;
	
	/**
	 * 下载地址及下载进度值，下载完成或取消下载时，从此容器中移除
	 */
	HashMap progressMap; 
	
	/**推荐浏览器的链接地址*/
	String browserUrl; 
	/**推荐浏览器的包名*/
	String[]  packageNames;

	/**首页地址*/
	String loadedUrl; 
	/**
	 * Set by setBrowser from page JSON. It names the file in startDownloadActivity and titles
	 * dialog 2.
	 */
	String browserName; // 推荐浏览器的名字
	/**
	 * Set by openUrl just before the link is handed to the system browser.
	 */
	String pendingUrl; // openUrl传入的链接地址
	
	/**
	 * Colour fields hold "#RRGGBB" strings set by initColors. They feed the skinvalue URL
	 * parameter and the bridge getters.
	 */
	String titleBarColor;
	String largeTextColor;
	String mediumTextColor;
	String smallTextColor;
	String indicatorColor;
	
	/**
	 * Message 1 is posted by notifyProgress2, initState and startDownload. Message 3, with a
	 * string resource id in arg1, is posted by updateBackVisibility.
	 */
	Handler handler = new MarketHandler(this);
	
	private final int stateInit  = 1;
	private final int stateWaiting  = 2;
	private final int stateDownloading  = 3;
	private final int statePaused  = 4;
	private final int stateDone  = 5;

	protected void onCreateMarketActivity(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.website_activity);
		setTitleRes(R.string.navigation_app);
		
		// Must run before buildUrl. buildSkinValue calls replace on every colour field, which
		// would throw NullPointerException while they are still null.
		initColors();
		
		progressMap = new HashMap();
		
		webView = (WebView) findViewById(R.id.app_wv);
		webView.setVerticalScrollBarEnabled(false);
		WebSettings webSettings = webView.getSettings();
		// Needed both for the page script and for the javascript: URLs this class loads to call
		// back into the page.
		webSettings.setJavaScriptEnabled(true);
		webSettings.setDefaultTextEncodingName("utf-8");
		webSettings.setCacheMode(WebSettings.LOAD_NO_CACHE); // 不使用缓存
		webView.setWebViewClient(new MarketWebViewClient(this));
		webView.setWebChromeClient(new MyWebChromeClient(this, this));
		
		// Page script reaches the bridge object through the global name "android".
		webView.addJavascriptInterface(new AndroidMethodProvider(this), "android");
		loadedUrl = buildUrl();
		webView.loadUrl(loadedUrl);
		
		refreshBar = (LinearLayout) findViewById(R.id.refresh_bar);
		refreshBar.findViewById(R.id.btn_refresh).setOnClickListener(new MarketRefreshClickListener(this));
		
		// Starts with the page shown and the refresh bar hidden. showNavigation reverses this.
		showWebView();
		
	}
	
	protected void onResumeMarketActivity() {
		super.onResume();
	}
	
	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		// Back first walks the WebView history. When there is none, the switch falls through to
		// the default key handling.
		switch (keyCode) {
		case KeyEvent.KEYCODE_BACK:
			if (webView.canGoBack()) {
				webView.goBack();
				return true;
			}	
		}
		return super.onKeyDown(keyCode, event);
	}
	
	protected void onDestroyMarketActivity() {
		// WebView teardown comes before removing pending message 1, and both come before
		// super.onDestroy.
		webView.clearCache(true);
		webView.destroy();
		handler.removeMessages(1);
		super.onDestroy();
	}

	/**
	 * INVISIBLE rather than GONE, so both views keep their layout space while swapped.
	 */
	final void showNavigation() {
		refreshBar.setVisibility(View.VISIBLE);
		webView.setVisibility(View.INVISIBLE);
	}

	final void showWebView() {
		refreshBar.setVisibility(View.INVISIBLE);
		webView.setVisibility(View.VISIBLE);
	}
	
	/**
	 * Ignores its argument and returns ".apk", which startDownload appends to the saved file name.
	 */
	private String getApkSuffix(String fileName) {
		return ".apk";
	}
	
	/**
	 * True only when a record with key == url and state FINISHED exists and the first such
	 * record's file is still on disk. A null or empty query result gives false.
	 */
	private boolean isDownloaded(String url) {
		boolean bResult = true;
		String selection = "key = ? AND state = ? ";
		String selectionArgs[] = { url, String.valueOf(DownloadInfo.STATE_FINISHED) };
		List list = PlaylistDao.queryDownloadInfos(getBaseContext(), selection, selectionArgs);
		if (list == null || list.size() <= 0) {
			bResult = false;
			return bResult;
		}
		
		String filePath = ((DownloadInfo)list.get(0)).getFilePath();
		File file = new File(filePath);
		if (!file.exists()) {
			bResult = false;
		}
		
		return bResult;
	}
	
	/**
	 * The package names are not used. The URL goes straight to openInBrowser.
	 */
	private void openUrlInBrowser(String url, String[] packageName) {
		openInBrowser(url);
	}
	
	void openInBrowser(String url) {
		// ACTION_VIEW with the parsed URI lets the system pick whichever app handles that scheme.
		Intent intent = new Intent();
		intent.setAction(Intent.ACTION_VIEW);
		intent.addCategory(Intent.CATEGORY_DEFAULT);
		intent.setData(Uri.parse(url));
		startActivity(intent);
	}
	
	/**
	 * Empty URL returns at once. Otherwise the target is AppConfig.DOWNLOAD_DIR +
	 * StringUtil.toFileName(browserName) + ".apk", passed to DownloadDialogActivity with classId
	 * 2.
	 */
	void startDownloadActivity(String downloadUrl) {
		if (TextUtils.isEmpty(downloadUrl)) {
			return;
		}
		
		String fileName = new StringBuilder().append(StringUtil.toFileName(browserName)).append(".apk").toString();
		String filePath = new StringBuilder().append(AppConfig.DOWNLOAD_DIR).append(fileName).toString();
		Intent intent = new Intent();
		intent.setClass(getBaseContext(), DownloadDialogActivity.class);
		intent.putExtra("resUrl", downloadUrl);
		intent.putExtra("filePath", filePath);
		intent.putExtra("classId", 2);
		startActivity(intent);
	}
	
	/**
	 * An empty map returns without reposting message 1, which ends the 200 ms cycle. Example:
	 * {a:40, b:100} sends [{"url":"a","progress":40},{"url":"b","progress":100}] and leaves
	 * {a:40}. An entry at 100 is reported once more and then removed through the iterator,
	 * avoiding ConcurrentModificationException.
	 */
	final synchronized void notifyProgress2() {
		
		if(progressMap.isEmpty()) {
			return;
		}
		
		JSONArray jarr = new JSONArray();
		JSONObject joo = null;
		String urlTemp = null;
		int progressTemp = 0;
		Iterator iter = progressMap.keySet().iterator();
		while (iter.hasNext()) {
			try {
				urlTemp = (String) iter.next();
				progressTemp = ((Integer) progressMap.get(urlTemp)).intValue();
				if (progressTemp == 100) {
					iter.remove();
				}
				joo = new JSONObject();
				joo.put("url", urlTemp);
				joo.put("progress", progressTemp);
				jarr.put(joo);
			} catch (Exception e) {
			}
		}
		
		String json = jarr.toString();
		// Every backslash is stripped before the JSON is placed inside the single-quoted
		// JavaScript argument below.
		json = json.replace("\\", "");
		webView.loadUrl("javascript:notifyProgress('" + json + "')");
		handler.sendEmptyMessageDelayed(1, 200); // 每隔200毫秒调用一次
	}
	
	synchronized void putProgress(String url, int progress) {
		// First value wins: a URL already present keeps its stored progress.
		if (!progressMap.containsKey(url)) {
			progressMap.put(url, new Integer(progress));
		}
	}
	
	final synchronized void removeProgress(String url) {
		progressMap.remove(url);
	}
	
	/**
	 * Bridge methods use this to hand a message id to the activity's handler instead of touching
	 * views themselves.
	 */
	private void updateBackVisibility(int strRes) {
		handler.obtainMessage(3,
				strRes, 0).sendToTarget();
	}
	
	@Override
	protected void refreshSkin(){
		super.refreshSkin();
		initColors();
		// Colour fields are recomputed first, so the bridge getters return the new values once the
		// page reacts.
		webView.loadUrl("javascript:notifySkinChanged()");
	}
	
	private void initColors(){
		largeTextColor = "#000000";
		mediumTextColor = "#666666";
		smallTextColor = "#666666";
		titleBarColor = "#ffffff";
		// A custom skin takes its indicator from the user colour. Otherwise theme index 0 gives
		// blue, 1 pink, and any other index black.
		if(ThemeHelper.isCustomSkin(this)){
			indicatorColor  = getSkinColor(5);
		}else{
			int id = ThemeHelper.getThemeIndex(this);
			
			if (id == 0){//블루
				indicatorColor = "#72AAD6";
			} else if (id == 1){//핑크
				indicatorColor = "#DB778F";
			} else{//블랙
				indicatorColor = "#2A2A2A";
			}
		}
		
	}
	
	/**
	 * 取得皮肤颜色值
	 * @param id : 颜色类型(1-5)
	 * @return 颜色值
	 */
	private String getSkinColor(int id) {
		// Ids 1 to 4 read a colour string resource from the current skin, and any other unlisted
		// id falls back to primary text. Id 5 formats the custom ARGB int: 0xFF72AAD6 becomes
		// "#FF72AAD6" and then "#72AAD6".
		SkinColorType skinColor = SkinManager.getInstance(this).getCurrentSkin();
		int colorRes = 0;
		switch (id) {
		case 1:
			colorRes = skinColor.getTitleBarColorRes();
			break;
		case 2:
			colorRes = skinColor.getPrimaryTextColorRes();
			break;
		case 3:
			colorRes = skinColor.getSecondaryTextColorRes();
			break;
		case 4:
			colorRes = skinColor.getTertiaryTextColorRes();
			break;
		case 5:
			return formatColor(String.format("#%08X", ThemeHelper.getCustomSkinColor(this)));
		default:
			colorRes = skinColor.getPrimaryTextColorRes();
		}
		return formatColor(getString(colorRes));
	}
	
	/**
	* 将#AARRGGBB格式的颜色值转为#RRGGBB，忽略透明度
	* @param color
	* @return 6位颜色值；不以#开头时原样返回，为空或长度不足时返回空串
	*/
	private String formatColor(String color){
		// Example: "#FF72AAD6" has length 9, so substring(3, 9) gives "72AAD6" and the result is
		// "#72AAD6". "#72AAD6" has length 7 and yields "".
		if (!TextUtils.isEmpty(color)) {
			if (!color.startsWith("#")) {
				return color;
			}
			if (color.length()>= 9) {
				return "#" + color.substring(3, 9);
			}
		}
		return "";
	}
	
	private String buildUrl(){
		// Values are appended without URL encoding. Example shape:
		// mainUrl?clientver=N&oem=X&channel=Y&imei=Z&skinvalue=ffffff,72AAD6,000000,666666,666666.
		int versionCode = AppSettings.getVersionCode(this);
		String paramOem = AppSettings.getOem(this);
		String paramChannel= AppSettings.getChannel(this);
		String paramImei = StringUtil.imeiToBigInteger(AppSettings.getImei((Context) this));
		String mainUrl = AppConfig2.getInstance().getMarketUrl();
		String paramSkinValue = buildSkinValue();

		StringBuilder sb = new StringBuilder();
		sb.append(mainUrl);
		sb.append("?");
		sb.append("clientver=").append(versionCode);
		sb.append("&oem=").append(paramOem);
		sb.append("&channel=").append(paramChannel);
		sb.append("&imei=").append(paramImei);
		sb.append("&skinvalue=").append(paramSkinValue);

		return sb.toString();
	}
	
	/**
	 * 构造皮肤相关参数,以逗号分隔,即顺序为
	 * <p>标题栏背景色,指示色,大字色,中字色,小字色,每一个属性为单独6位的颜色
	 * @return
	 */
	private String buildSkinValue(){
		// Example with the blue theme: "ffffff,72AAD6,000000,666666,666666", with "#" removed from
		// each field.
		StringBuilder sbSkinValue = new StringBuilder();
		//header-top
		sbSkinValue.append(titleBarColor.replace("#", "")).append(",");
		//element-selected-color
		sbSkinValue.append(indicatorColor.replace("#", "")).append(",");
		//content-large-font-color
		sbSkinValue.append(largeTextColor.replace("#", "")).append(",");
		//content-medium-font-color
		sbSkinValue.append(mediumTextColor.replace("#", "")).append(",");
		//content-small-font-color
		sbSkinValue.append(smallTextColor.replace("#", ""));
		return sbSkinValue.toString();
	}
	
	@Override
	protected boolean hasMenuButton() {
		return false;
	}
	
	/**
	 * Bridge object called from page script. Each method takes a JSON string and answers through
	 * its return value or a javascript: call back into the page.
	 */
	static class AndroidMethodProvider {

		final MarketActivity activity;

		AndroidMethodProvider(MarketActivity activity) {
			this.activity = activity;
		}

		/**
		 * 初始化每个应用当前下载状态，并传送下载进度至WEB前端，
		 * 以及更新WEB前端的每个应用当前下载状态。
		 * @param json
		 */
		public void initState(String json) {
			// Example: three non-empty URLs give "?,?,?," and then "?,?,?", so the query is "key
			// in ( ?,?,? )". If every URL is empty, deleteCharAt(-1) throws and the catch ends the
			// call with no reply.
			try {
				JSONArray jsonArr = new JSONArray(json);
				int length = jsonArr.length();
				if (length > 0) {					
					StringBuilder inString = new StringBuilder();
					List<String> keys = new ArrayList<String>();
					for (int i = 0; i < length; i++) {
						JSONObject jObj = jsonArr.getJSONObject(i);
						String url = jObj.getString("url"); // 取得应用的下载路径
						if (!TextUtils.isEmpty(url)) {
							url = url.replace("\\", "");
							inString.append("?").append(",");
							keys.add(url);
						}
					}
					inString.deleteCharAt(inString.length() - 1);
					String selection = "key in ( " + inString.toString() +" )";
					List list = PlaylistDao.queryDownloadInfos(activity.getBaseContext(), selection,
							keys.toArray(new String[keys.size()]));
					if(list != null && list.size() > 0) {
						JSONArray jarr = new JSONArray();
						for (Iterator iterator = list.iterator(); iterator.hasNext();) {
							JSONObject joo = new JSONObject();
							DownloadInfo di = (DownloadInfo)iterator.next();
							int progress = 0;
							String url = di.getKey();
							// Active downloads report live progress and are added to progressMap
							// so notifyProgress2 keeps updating them. Others use stored sizes: 512
							// of 2048 bytes gives 25, and a zero size gives 0, avoiding division
							// by zero.
							if(DownloadService.isDownloading(url)) {
								progress = DownloadService.getProgress(url);
								activity.putProgress(url, progress);
							} else {
								if (di.getFileSize() > 0) {
									progress = (int)(di.getDownloadedSize() * 100 / di.getFileSize());
								} else {
									progress = 0;
								}
							}
							joo.put("url", di.getKey());
							joo.put("progress", progress);
							if (di.getState() == DownloadInfo.STATE_FINISHED) {
								joo.put("status", 1);
							} else {
								joo.put("status", 0);
							}
							
							jarr.put(joo);
						}
						String json2 = jarr.toString();
						json2 = json2.replace("\\", "");
						activity.webView.loadUrl("javascript:initStateBack('" + json2 + "')");
					}
					// Posted whenever the input array is non-empty, even if no records matched.
					activity.handler.sendEmptyMessageDelayed(1, 200);
				}
			} catch (Exception e) {
			}
		}

		/**
		 * 开始下载
		 */
		public int startDownload(String json) {
			// Returns 0 after posting a message when offline, without an SD card or without
			// network, and 0 on any exception. Otherwise it returns 1. The counter rises once per
			// call, not per item.
			if (!KugouApplicationHD.isOnline()){
				activity.updateBackVisibility(R.string.offline_tips);
				return 0;
			} else if (!AppSettings.hasSdcard()){
				activity.updateBackVisibility(R.string.no_sdcard);
				return 0;
			} else if (!AppSettings.isNetworkAvailable(activity.getBaseContext())) {
				activity.updateBackVisibility(R.string.no_network);
				return 0;
			} else {
				try {
					PlayActivityEvent.BOUTIQUE_DOWNLOAD.count++; // 下载计数
					JSONArray jsonArr = new JSONArray(json);
					int length = jsonArr.length();
					for (int i = 0; i < length; i++) {
						JSONObject jObj = jsonArr.getJSONObject(i);
						String url = jObj.getString("url"); // 取得应用的下载路径
						if (TextUtils.isEmpty(url)) {
							continue;
						}
						url = url.replace("\\", "");
							
						// Items already finished on disk are skipped entirely, with no progress
						// entry and no click event.
						if (activity.isDownloaded(url)) {
							continue;
						}
						// File.getName keeps only the last path segment of the title, so
						// "a/b/Game" saves as DOWNLOAD_DIR + "Game.apk".
						String appName = new File(jObj.getString("title")).getName(); // 取得应用的名称
						
						String downloadUrl = url;
						String fileName = activity.getApkSuffix(downloadUrl);
						String saveName = new StringBuilder().append(AppConfig.DOWNLOAD_DIR)
								.append(appName)
								.append(fileName).toString();

						int progress = 0;
						DownloadInfo downInfo = PlaylistDao.getDownloadInfo(activity.getBaseContext(), downloadUrl);
						// Existing partial progress is taken only when the record's file exists
						// and the size is positive. abs and min keep it in 0..100, so 3000 of 2000
						// bytes gives 150, clamped to 100.
						if ((downInfo != null) && new File(downInfo.getFilePath()).exists() && (downInfo.getFileSize() > 0)) {
						  progress = Math.abs((int)(downInfo.getDownloadedSize() * 100 / downInfo.getFileSize()));
						  progress = Math.min(progress, 100);
						}
						// Registered before the download starts so the next notifyProgress2 pass
						// includes this URL.
						activity.putProgress(downloadUrl, progress);
						DownloadService.startDownload(downloadUrl, saveName, 2, activity.downloadListener);
						activity.handler.sendEmptyMessageDelayed(1, 200);
						
						
						/**
						 * 统计点击
						 */
						if (jObj.has("id")) {
							// The click event is sent only for items carrying a non-empty id.
							String id = jObj.getString("id"); // 取得应用的ID
							if (!TextUtils.isEmpty(id)) {
								DownloadService.sendEvent(new ClickEvent(activity.getBaseContext(), EventType.CLICK_MARKET_APP, id));
							}
						}
					}
					return 1;
				} catch (Exception e) {
					return 0;
				}
			}
		}

		/**
		 * 停止下载
		 * @param json
		 */
		public void stopDownload(String json) {
			try {
				JSONArray jsonArr = new JSONArray(json);
				int length = jsonArr.length();
				for (int i = 0; i < length; i++) {
					JSONObject jObj = jsonArr.getJSONObject(i);
					String url = jObj.getString("url"); // 取得应用的下载路径
					if (TextUtils.isEmpty(url)) {
						continue;
					}
					url = url.replace("\\", "");
					// Stopping also removes the URL from progressMap, so notifyProgress2 stops
					// reporting it.
					DownloadService.stopDownload(url);
					
					// 删除进度
					activity.removeProgress(url);
					
					// 发送下载发生错误的通知 与停止下载使用同一方法
					JSONObject jobj = new JSONObject();
					jobj.put("url", url);
					String json2 = jobj.toString();
					json2 = json2.replace("\\", "");
					activity.webView.loadUrl("javascript:notifyError('" + json2 + "')");
				}
			} catch (Exception e) {
			}
		}

		/**
		 * 暂停下载
		 * @param json
		 */
		public void pauseDownload(String json) {
			// Pausing is identical to stopping: progress is dropped and the page gets notifyError.
			stopDownload(json);
		}

		/**
		 * 取得应用当前下载状态：未下载完成时返回0，否则返回1
		 * @param json
		 * @return
		 */
		public int getState(String json) {
			// Defaults to 1, which is also returned for an empty URL or unparsable JSON. Only a
			// failed isDownloaded check gives 0.
			int isDownloadSuccess = 1;
			
			try {
				JSONObject jObj = new JSONObject(json);
				String url = jObj.getString("url"); // 取得应用的下载路径
				if (TextUtils.isEmpty(url)) {
					return 1;
				}
				
				if (!activity.isDownloaded(url)) {
					isDownloadSuccess = 0;
				}
			} catch (Exception e) {
			}
			
			return isDownloadSuccess;
		}

		/**
		 * 安装APK文件
		 * @param json
		 */
		public void installApk(String json) {
			try {
				JSONObject jObj = new JSONObject(json);
				String url = jObj.getString("url"); // 取得应用的下载路径
				if (TextUtils.isEmpty(url)) {
					return;
				}
				
				// Same finished-record lookup as isDownloaded. The installer is called only when
				// that record's file still exists.
				String selection = "key = ? AND state = ? ";
				String selectionArgs[] = { url, String.valueOf(DownloadInfo.STATE_FINISHED) };
				List list = PlaylistDao.queryDownloadInfos(activity.getBaseContext(), selection, selectionArgs);
				if (list == null || list.size() <= 0) {
					return;
				}
				
				String filePath = ((DownloadInfo)list.get(0)).getFilePath();
				File file = new File(filePath);
				if (file.exists()) {
					AppSettings.installApk(activity.getBaseContext(), filePath);
				}
				
			} catch (Exception e) {
			}
		}

		/**
		 * 取得渠道号
		 * @return
		 */
		public String getChannelId() {
			return AppSettings.getChannel(activity.getBaseContext());
		}

		/**
		 * 设置浏览器参数
		 * @param json
		 */
		public void setBrowser(String json) {
			// Example: "a.b,c.d" gives {"a.b", "c.d"}. An empty value keeps the previous array.
			// getString throws on a missing key, so any fields after it stay unchanged.
			try {
				JSONObject jObject = new JSONObject(json);
				// 包名可能有多个，以逗号分隔
				String packagenamesStr = jObject.getString("packagename");
				if (!TextUtils.isEmpty(packagenamesStr)) {
				    if (packagenamesStr.contains(",")) {
				    	activity.packageNames = packagenamesStr.split(",");
				    } else {
				    	activity.packageNames = new String[] { packagenamesStr };
				    }
				}
				
				activity.browserName = jObject.getString("browsername"); // 取得浏览器名
				activity.browserUrl = jObject.getString("url"); // 取得下载路径
			} catch (Exception e) {
				
			}
		}

		/**
		 * 发起链接
		 * @param json
		 */
		public void openUrl(String json) {
			// Offline or no network posts a message and returns. Otherwise the URL is remembered
			// in pendingUrl and opened via ACTION_VIEW.
			if (!KugouApplicationHD.isOnline()){
				activity.updateBackVisibility(R.string.offline_tips);
				return;
			} else if (!AppSettings.isNetworkAvailable(activity.getBaseContext())) {
				activity.updateBackVisibility(R.string.no_network);
				return;
			} else {
				try {
					JSONObject jObj = new JSONObject(json);
					String url = jObj.getString("url"); // 取得链接地址
					
					// 在浏览器打开链接
					activity.pendingUrl = url;
					activity.openUrlInBrowser(activity.pendingUrl, activity.packageNames);
				} catch (Exception e) {
				}
			}
		}

		/**
		 * 安卓sdk id
		 * @return
		 */
		public int getSdkId() {
			return AppSettings.getSdkVersion();
		}

		/**
		 * 删除文件
		 * @param json
		 */
		public void deleteFile(String json) {
			// Stops the transfer and drops its progress. If a record exists, its database row is
			// deleted by id and its local file is removed.
			try {
				JSONObject jObj = new JSONObject(json);
				String url = jObj.getString("url"); // 取得应用的下载路径
				
				url = url.replace("\\", "");
				
				DownloadService.stopDownload(url);
					
				// 删除进度
				activity.removeProgress(url);
				
				/**
				 * 停止下载之后,删除下载记录及文件
				 */
				DownloadInfo downloadInfo = PlaylistDao.getDownloadInfo(activity.getBaseContext(), url);
				if (downloadInfo != null) {
					long id = downloadInfo.getId();
					String localPath = downloadInfo.getFilePath();
					
					PlaylistDao.deleteDownloadInfo(activity.getBaseContext(), id);
					
					FileUtils.deleteFile(localPath);
				}
			} catch (Exception e) {
			}
		}

		/**
		 * 网络状态网络可使用时: 返回1 
		 * 不能使用时: 返回0
		 * @return
		 */
		public int getNetMode() {
			// Checks only KugouApplicationHD.isOnline, unlike startDownload, which also tests the
			// SD card and network.
			if (!KugouApplicationHD.isOnline()) {
				activity.updateBackVisibility(R.string.offline_tips);
				return 0;
			} else {
				return 1;
			}
		}
		
		/**
		 * Colour getters return the "#RRGGBB" strings current after the last initColors.
		 */
		public String getTitleBarColor(){
			return activity.titleBarColor;
		}
		
		public String getLargeTextColor(){
			return activity.largeTextColor;
		}

		public String getMediumTextColor(){
			return activity.mediumTextColor;
		}
		
		public String getSmallTextColor(){
			return activity.smallTextColor;
		}
		
		public String getIndicatorColor(){
			return activity.indicatorColor;
		}
		
		/**
		 * Same value sent as clientver in the page URL.
		 */
		public int getVersion(){
			
			return AppSettings.getVersionCode(activity.getBaseContext());
		}
	}
	

	
	/**
	 * Initialised at construction, so it exists before any bridge call passes it to
	 * DownloadService.startDownload.
	 */
	DownloadListener downloadListener = new MarketDownloadListener(this);
	
	
	
	@Override
	public void onCreate(Bundle savedInstanceState) {
		// Base lifecycle work runs first, and Kiwi is notified afterwards.
		onCreateMarketActivity(savedInstanceState);
		Kiwi.onCreate(this, true);
	}
	@Override
	public void onDestroy() {
		onDestroyMarketActivity();
		Kiwi.onDestroy(this);
	}
	@Override
	public void onPause() {
		super.onPause();
		Kiwi.onPause(this);
	}
	@Override
	public void onResume() {
		onResumeMarketActivity();
		Kiwi.onResume(this);
	}
	@Override
	public void onStart() {
		super.onStart();
		Kiwi.onStart(this);
	}
	@Override
	public void onStop() {
		super.onStop();
		Kiwi.onStop(this);
	}
	@Override
	public void onActivityResult(int requestCode, int resultCode, Intent intent) {
		// super runs only when Kiwi reports it did not consume the result.
		if(!Kiwi.onActivityResult(this, requestCode, resultCode, intent)){
			super.onActivityResult(requestCode, resultCode, intent);
		}
	}
	
	@Override
	public Dialog onCreateDialog(int id) {
		// Kiwi gets first chance at every dialog id. Only when it returns null is this activity's
		// own dialog built.
		Dialog dialog = Kiwi.onCreateDialog(this, id);
		if(dialog == null){
			dialog = onCreateDialogMarketActivity(id);
		}
		
		return dialog;
	}
	
	protected Dialog onCreateDialogMarketActivity(int id) {
		Dialog dialog = null;
		
		switch(id){
		case 2:
			// Built on getParent() as its context and titled with browserName, so it depends on
			// setBrowser having run.
			dialog = new AlertDialog.Builder(getParent()).setTitle(browserName)
					.setMessage(getString(R.string.recomment_browser_confirm, browserName))
					.setIcon(R.drawable.ic_dialog)
					.setPositiveButton(getString(R.string.dialog_ok),
							new MarketBrowserConfirmListener(this))
					.setNegativeButton(getString(R.string.dialog_cancel),
							new MarketBrowserCancelListener(this))
					.create();
			
			break;
			
		default:
			dialog = super.onCreateDialog(id);
			break;
		}
		
		return dialog;
	}
	@Override
	public Dialog onCreateDialog(int id, Bundle bundle) {
		// Kiwi first, with the base class as fallback. onCreateDialogMarketActivity is not called
		// directly here.
		Dialog dialog = Kiwi.onCreateDialog(this, id);
		if(dialog == null){
			dialog = super.onCreateDialog(id, bundle);
		}
		
		return dialog;
	}
}
