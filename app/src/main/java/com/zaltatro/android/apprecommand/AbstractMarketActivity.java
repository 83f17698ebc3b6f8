/*
 * Base activity that hosts a WebView store page and pushes app-package download state to it
 * through javascript: calls. Download callbacks and subclasses fill the static progressMap, keyed
 * by URL. While the map has entries, reportProgress re-posts itself through the handler every 200
 * ms and sends a JSON array to notifyProgress. Errors and completions also call notifyError, show
 * toasts and send realtime statistics of type 302. onContentChanged requires the web, loading and
 * refresh views and sets up the WebView. Subclasses supply the JavaScript bridge object and its
 * name, and loading, refresh and web views are switched as the page loads or fails.
 */
package com.zaltatro.android.apprecommand;

import android.app.Activity;
import android.content.ActivityNotFoundException;
import android.content.DialogInterface;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.View;
import android.webkit.JsResult;
import android.webkit.WebChromeClient;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.LinearLayout;

import com.zaltatro.android.app.config.AppConfig;
import com.zaltatro.android.common.delegate.DelegateActivity;
import com.zaltatro.common.filemanager.entity.DownloadState;
import com.zaltatro.common.filemanager.entity.FileHolder;
import com.zaltatro.common.filemanager.entity.FileHolderType;
import com.zaltatro.common.filemanager.entity.KGDownloadingInfo;
import com.zaltatro.common.filemanager.entity.KGFile;
import com.zaltatro.common.filemanager.entity.KGFileDownloadInfo;
import com.zaltatro.common.filemanager.service.download.DownloadManager;
import com.zaltatro.common.skin.SkinManager;
import com.zaltatro.common.skin.SkinResources;
import com.zaltatro.common.skin.SkinUtil;
import com.zaltatro.common.statistics.StatisticsReporter;
import com.zaltatro.common.statistics.entity.StatisticsData;
import com.zaltatro.common.util.FileDownloader;
import com.zaltatro.common.utils.LogUtil;
import com.zaltatro.common.utils.NetworkUtil;
import com.zaltatro.framework.statistics.realtime.KGStatisticsRealtimeSend;
import com.zaltatro.playerHD.R;

import java.io.File;
import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

import org.json.JSONArray;
import org.json.JSONObject;

public abstract class AbstractMarketActivity extends DelegateActivity {
	
	/**
	 * Static, so every instance shares it; keys are download keys with the 1010 prefix removed by
	 * toUrl, and values run from 0 to 100.
	 */
	protected static ConcurrentHashMap<String, Integer> progressMap = new ConcurrentHashMap<String, Integer>();

	protected WebView webView;
	protected LinearLayout loadingBar;
	protected LinearLayout refreshBar;
	private View closeButton;
	
	protected final int msgUpdateProgress = 1;
	protected final int msgShowErrorTitle = 2;
	protected final int msgShowToastRes = 3;
	/**
	 * URL loads posted from callbacks come through the handler with this code, so they run under
	 * lock and are checked against destroyed.
	 */
	private final int msgLoadUrl = 10001;

	protected String backgroundColor;
	protected String textColor;
	protected String secondaryTextColor;
	protected String borderColor;
	protected String lightColor;
	protected String skinColor;
	protected String pageUrl;

	/**
	 * A Handler built without a looper is tied to the thread that constructs the activity, so
	 * callback code can post here to reach that thread.
	 */
	protected Handler handler = new Handler() {
		public void handleMessage(Message msg) {
			String info;
			switch (msg.what) {
			case msgUpdateProgress:
				reportProgress();
				break;
			case msgShowErrorTitle:
				String fileName = (String) msg.obj;
				info = getString(R.string.download_error_tips, fileName);
				showToast(info);
				break;
			case msgShowToastRes:
				int res = msg.arg1;
				showToast(res);
				break;
			case msgLoadUrl:
				String url = (String) msg.obj;
				// lock is shared with onDestroy, so a load cannot run while the WebView is being
				// destroyed, and one that arrives after destroy is skipped.
				synchronized (lock) {
					if (webView == null || url == null) {
						return;
					}
					if (!destroyed) {
						LogUtil.debug("BLUE", "load url " + url);
						webView.loadUrl(url);
					}
				}
				break;
			default:
				break;
			}
		}
	};

	protected String logTag = "BLUE-store-download";

	protected FileDownloader.DownloadListener downloadListener = new FileDownloader.DownloadListener() {

		// Keyed by the raw download key, not the URL; an entry is dropped in onError or onComplete
		// once the time cost is taken.
		private Map<String, Long> startTimes = new HashMap<String, Long>();

		@Override
		public void onStart(String key) {
			LogUtil.debug(logTag, "onStart " + key);
			Long startMillies = System.currentTimeMillis();
			startTimes.put(key, startMillies);
		}

		@Override
		public void onProgress(String key, int progress) {
			LogUtil.debug(logTag, "onProgress " + key + " " + progress);
			String url = toUrl(key);
			progressMap.put(url, new Integer(progress));
		}

		@Override
		public void onError(String key, int errorCode) {
			LogUtil.debug(logTag, "onError " + key + " " + errorCode);
			String url = toUrl(key);

			// The last recorded progress before the failure, or 0 if none was recorded, goes both
			// to the page and into the statistic.
			Integer progressInteger = progressMap.get(url);
			int progress = 0;
			if (progressInteger != null) {
				progress = progressInteger.intValue();
			}

			try {
				JSONObject data = new JSONObject();
				data.put("url", url);
				data.put("status", 0);
				data.put("progress", progress);
				String info = data.toString();
				// Every backslash that JSON escaping put in is removed, so the text can sit inside
				// the single-quoted javascript argument.
				info = info.replace("\\", "");
				handler.obtainMessage(msgLoadUrl,
						"javascript:notifyError('" + info + "')")
						.sendToTarget();

				KGFile file = DownloadManager.getFile(key);
				String title = "";
				if (file != null) {
					title = file.getFileName();
				}
				// The toast shows the file name without its extension, for example "game.apk"
				// becomes "game"; it stays empty when no file is found.
				if (!TextUtils.isEmpty(title)) {
					if (title.lastIndexOf(".") != -1) {
						title = title.substring(0, title.lastIndexOf("."));
					}
				}
				handler.obtainMessage(msgShowErrorTitle, title).sendToTarget();
			} catch (Exception e) {
			}
			// Runs even when building the page message throws, so a failed download always drops
			// out of the progress map.
			progressMap.remove(url);

			long timeCost = 0;
			Long startMillies = startTimes.get(key);
			if (startMillies != null) {
				timeCost = System.currentTimeMillis() - startMillies;
			}

			// Example: 12,345 ms, progress 37 and error 5 give 12 * 100000 + 37 * 1000 + 5 =
			// 1237005.
			int para = computeParam(timeCost, progress, errorCode);
			StatisticsData statisticsData = new StatisticsData();
			String domainState = "";
			if (!TextUtils.isEmpty(url)) {
				try {
					// The statistic carries the URL-encoded URL, or an empty string when the URL
					// is empty.
					domainState = URLEncoder.encode(url, "UTF-8");
				} catch (UnsupportedEncodingException e) {
				}
			}
			statisticsData.setDomainState(domainState);
			statisticsData.setState(0); // 失败
			statisticsData.setPara(para);
			statisticsData.setType(302);
			StatisticsReporter.send(new KGStatisticsRealtimeSend(
					getApplicationContext(), statisticsData));

			startTimes.remove(key);
		}

		@Override
		public void onComplete(String key, String filePath) {
			LogUtil.debug(logTag, "onComplete " + key + " " + filePath);
			String url = toUrl(key);
			
			// Marking 100 makes the next reportProgress send status 2 for this URL and then remove
			// it.
			progressMap.put(url, new Integer(100));
			NetworkUtil.installApk(getApplicationContext(), filePath);

			long timeCost = 0;
			Long startMillies = startTimes.get(key);
			if (startMillies != null) {
				timeCost = System.currentTimeMillis() - startMillies;
			}
			
			// Progress 100 becomes 0 after the modulo in computeParam, so 8,500 ms reports 8 *
			// 100000 = 800000.
			int para = computeParam(timeCost, 100, 0);
			
			StatisticsData statisticsData = new StatisticsData();
			String domainState = "";
			if (!TextUtils.isEmpty(url)) {
				try {
					domainState = URLEncoder.encode(url, "UTF-8");
				} catch (UnsupportedEncodingException e) {
				}
			}
			statisticsData.setDomainState(domainState);
			statisticsData.setState(1); // 成功
			statisticsData.setPara(para);
			statisticsData.setType(302);
			StatisticsReporter.send(new KGStatisticsRealtimeSend(
					getApplicationContext(), statisticsData));

			startTimes.remove(key);
		}
	
		private int computeParam(long cost, int progress, int error) {
			// seconds * 100000 + two-digit progress * 1000 + error code
			cost = (int) (cost / 1000);
			// Keeps progress to two digits; a full 100 folds to 0.
			progress = progress % 100;
			return (int) (cost * 100000 + progress * 1000 + error);
		}
	};

	/**
	 * destroyed and lock together keep the handler from touching the WebView during or after
	 * onDestroy.
	 */
	protected boolean destroyed = false;
	protected Object lock = new Object();

	private String toUrl(String key) {
		String url = "";
		if (!TextUtils.isEmpty(key)) {
			// Removes every occurrence of the prefix that buildKey makes for type 1010 with an
			// empty URL; replaceAll treats that prefix as a regular expression.
			url = key.replaceAll(
					FileDownloader.buildKey(1010, ""),
					"");
		}
		return url;
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
	}
	
	@Override
	public void onContentChanged() {
		super.onContentChanged();
		
		enableTitleDelegate(null);
		
		initDelegates();
		
		// Each required view missing from the layout throws here, while the content is being set.
		webView = (WebView) findViewById(R.id.app_wv);
		if (webView == null) {
			throw new RuntimeException(
					"Your content must have a TextView whose id attribute is 'R.id.app_wv'");
		}

		loadingBar = (LinearLayout) findViewById(R.id.loading_bar);
		if (loadingBar == null) {
			throw new RuntimeException(
					"Your content must have a TextView whose id attribute is 'R.id.loading_bar'");
		}

		refreshBar = (LinearLayout) findViewById(R.id.refresh_bar);
		if (refreshBar == null) {
			throw new RuntimeException(
					"Your content must have a TextView whose id attribute is 'R.id.refresh_bar'");
		}
		
		closeButton = findViewById(R.id.common_title_colse_button);
		if (refreshBar == null) {
			throw new RuntimeException(
					"Your content must have a TextView whose id attribute is 'R.id.common_title_colse_button'");
		}

		webView.setVerticalScrollBarEnabled(false);

		WebSettings set = webView.getSettings();
		set.setJavaScriptEnabled(true);
		set.setDefaultTextEncodingName("utf-8");
		// The store page is never taken from cache.
		set.setCacheMode(WebSettings.LOAD_NO_CACHE);

		webView.setWebViewClient(new PageLoadWebViewClient());
		webView.setWebChromeClient(new JsAlertChromeClient(this));
		// The bridge object and its name both come from the subclass, once per content change.
		webView.addJavascriptInterface(createJsInterface(),
				getJsInterfaceName());

		refreshBar.findViewById(R.id.btn_refresh).setOnClickListener(
				new View.OnClickListener() {

					@Override
					public void onClick(View v) {
						if (NetworkUtil
								.isNetworkAvailable(getApplicationContext())) {
							// loadFailed is cleared before reloading so onPageFinished can reveal
							// the WebView if the retry succeeds.
							loadFailed = false;
							showLoading();
							webView.loadUrl(pageUrl);
						} else {
							postToast(R.string.no_network);
						}
					}
				});

		applyColors();
	};

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		boolean handled = false;

		switch (keyCode) {
		case KeyEvent.KEYCODE_BACK:
			// Back first walks the page history; only when there is none does the key go to the
			// default handling.
			if (webView.canGoBack()) {
				webView.goBack();
				handled = true;
				break;
			}
			// no history: fall through to the default handling
		default:
			handled = super.onKeyDown(keyCode, event);
			break;
		}

		return handled;
	}
	
	@Override
	protected void onDestroy() {
		// Set before taking lock, so a msgLoadUrl message that is still queued sees it and skips
		// the load.
		destroyed = true;
		
		// Stops the progress polling loop; toast and load messages stay queued.
		handler.removeMessages(msgUpdateProgress);
		synchronized (lock) {
			if (webView != null) {
				webView.removeAllViews();
				webView.clearCache(true);
				webView.destroy();
			}
		}

		super.onDestroy();
	}

	/**
	 * Each entry becomes {status, url, progress}: status 2 for 100, which is also removed, else 1.
	 * The method re-posts itself after 200 ms, so after the last entry completes it runs once
	 * more, finds the map empty and stops.
	 */
	protected synchronized void reportProgress() {
		if (!progressMap.isEmpty()) {
			JSONArray jsonArray = new JSONArray();
			Iterator<String> keys = progressMap.keySet().iterator();
			while (keys.hasNext()) {
				try {
					JSONObject data = new JSONObject();
					String key = keys.next();
					int progress = progressMap.get(key).intValue();

					if (progress == 100) {
						// Removing through the iterator means a finished download is reported as
						// complete exactly once.
						keys.remove();
						data.put("status", 2);
					} else {
						data.put("status", 1);
					}

					data.put("url", key);
					data.put("progress", progress);

					jsonArray.put(data);
				} catch (Exception e) {
				}
			}

			String info = jsonArray.toString();
			info = info.replace("\\", "");
			try {
				sendProgressToPage(info);
			} catch (Exception e) {
			}

			handler.sendEmptyMessageDelayed(msgUpdateProgress, 200);
		}
	}
	
	/**
	 * Subclasses can override how the array reaches the page; by default it goes to
	 * notifyProgress.
	 */
	protected void sendProgressToPage(String info) {
		webView.loadUrl("javascript:notifyProgress('" + info + "')");
	}

	/**
	 * An existing value is kept, so this only seeds a starting value for a URL.
	 */
	protected synchronized void addProgressIfAbsent(String key, int progress) {
		if (!progressMap.containsKey(key)) {
			progressMap.put(key, new Integer(progress));
		}
	}

	protected synchronized void removeProgress(String key) {
		progressMap.remove(key);
	}

	protected void postToast(int resId) {
		// The resource id travels in arg1, so this can be called from any thread and the toast
		// appears on the handler's thread.
		handler.obtainMessage(msgShowToastRes, resId, 0).sendToTarget();
	}

	protected void showLoading() {
		loadingBar.setVisibility(View.VISIBLE);
		refreshBar.setVisibility(View.INVISIBLE);
		webView.setVisibility(View.INVISIBLE);
	}

	protected void showRefresh() {
		refreshBar.setVisibility(View.VISIBLE);
		loadingBar.setVisibility(View.INVISIBLE);
		webView.setVisibility(View.INVISIBLE);
	}

	protected void showWeb() {
		webView.setVisibility(View.VISIBLE);
		refreshBar.setVisibility(View.INVISIBLE);
		loadingBar.setVisibility(View.INVISIBLE);
	}

	/**
	 * True only when a download record exists, its state is not 0, its temp file exists, and a
	 * nonzero file size equals the downloaded size.
	 */
	protected boolean isDownloaded(String url) {
		boolean isDownloaded = false;
		String id = FileDownloader.buildKey(1010, url);

		KGFileDownloadInfo fileInfo = DownloadManager.getDownloadInfo(id);
		if (fileInfo != null) {
			if (fileInfo.getDownloadState() != 0) {
				String filePath = fileInfo.getTempPath();
				if (new File(filePath).exists()) {
					if (fileInfo.getFileSize() != 0
							&& fileInfo.getDownloadSize() == fileInfo.getFileSize()) {
						isDownloaded = true;
					}
				}
			}
		}

		return isDownloaded;
	}

	protected boolean isDownloading(String url) {
		boolean isDownloading = false;

		String id = FileDownloader.buildKey(1010, url);
		// Active downloads are looked up under a holder named with the app-package type name plus
		// "_" plus the key.
		FileHolder holder = new FileHolder(
				FileHolderType.FILE_HOLDER_TYPE_APPPACKAGE.getId(),
				FileHolderType.FILE_HOLDER_TYPE_APPPACKAGE.getName() + "_" + id);

		List<KGDownloadingInfo> downloadingInfos = DownloadManager.getDownloadingInfos(holder);
		if (downloadingInfos != null) {
			for (KGDownloadingInfo thisDownloadingInfo : downloadingInfos) {
				if (TextUtils.equals(thisDownloadingInfo.getKey(), id)) {
					if (thisDownloadingInfo.getDownloadState() == DownloadState.FILE_DOWNLOAD_STATE_DOWNLOADING) {
						isDownloading = true;
					}
				}
			}
		}

		return isDownloading;
	}

	protected int getDownloadProgress(String url) {
		int progress = 0;

		String id = FileDownloader.buildKey(1010, url);

		KGFileDownloadInfo fileInfo = DownloadManager.getDownloadInfo(id);
		// State 1 counts as complete, 100; state 0 gives stored bytes over file size; anything
		// else falls back to the active-download list.
		if (fileInfo != null && fileInfo.getDownloadState() == 1) {
			progress = 100;
		} else if (fileInfo != null && fileInfo.getDownloadState() == 0) {
			if (fileInfo.getFileSize() == 0) {
				progress = 0;
			} else {
				// Float division then truncation: 2,999 of 10,000 bytes gives 29, and a zero size
				// is reported as 0.
				progress = (int) ((float) (fileInfo.getDownloadSize()) / fileInfo.getFileSize() * 100);
			}
		} else {
			FileHolder holder = new FileHolder(
					FileHolderType.FILE_HOLDER_TYPE_APPPACKAGE.getId(),
					FileHolderType.FILE_HOLDER_TYPE_APPPACKAGE.getName() + "_" + id);

			List<KGDownloadingInfo> downloadingInfos = DownloadManager
					.getDownloadingInfos(holder);
			if (downloadingInfos != null) {
				for (KGDownloadingInfo thisDownloadingInfo : downloadingInfos) {
					if (TextUtils.equals(thisDownloadingInfo.getKey(), id)) {
						if (thisDownloadingInfo.getDownloadState() == DownloadState.FILE_DOWNLOAD_STATE_DOWNLOADING) {
							progress = (int) (((float) (thisDownloadingInfo
									.getDownloadedSize()) / thisDownloadingInfo.getFileSize()) * 100);
						}
					}
				}
			}
		}

		return progress;
	}

	/**
	 * Codes passed to getColorByType; types 5 and 6 both resolve to the same custom skin color.
	 */
	private final int typePrimary = 1;
	private final int typeSecondary = 2;
	private final int typeTertiary = 3;
	private final int typeQuaternary = 4;
	private final int typeCustomColor = 5;
	private final int typeCustomColorAlt = 6;

	/**
	 * Set when a load fails and kept until the refresh button clears it, so the blank error page
	 * never reveals the WebView.
	 */
	private boolean loadFailed = false;

	private void applyColors() {

		// Fixed defaults; with a custom skin, skinColor and backgroundColor both take the custom
		// skin color.
		backgroundColor = "#ffffff";
		textColor = "#000000";
		secondaryTextColor = "#666666";
		borderColor = "#666666";
		lightColor = "#ffffff";

		if (SkinUtil.isCustomSkin(this)) {
			skinColor = getColorByType(typeCustomColor);
			backgroundColor = getColorByType(typeCustomColorAlt);
		} else {
			// Default backgrounds 0 and 1 map to their own colors; any other index uses the dark
			// color.
			int colorIndex = SkinUtil.getDefaultBgIndex();
			if (colorIndex == 0) {
				skinColor = "#72AAD6";
			} else if (colorIndex == 1) {
				skinColor = "#DB778F";
			} else {
				skinColor = "#2A2A2A";
			}
		}
	}

	private String getColorByType(int colorType) {
		String color;
		SkinResources res = SkinManager.getSkinResources();

		int id = 0;
		switch (colorType) {
		case typePrimary:
			id = res.getPrimaryColorId();
			break;
		case typeSecondary:
			id = res.getSecondaryColorId();
			break;
		case typeTertiary:
			id = res.getTertiaryColorId();
			break;
		case typeQuaternary:
			id = res.getQuaternaryColorId();
			break;
		case typeCustomColor:
		case typeCustomColorAlt:
			color = SkinUtil.getCustomSkinColor(this);
			return normalizeColor(color);
		default:
			id = res.getSecondaryColorId();
			break;
		}

		color = getString(id);
		return normalizeColor(color);
	}

	// "#AARRGGBB" becomes "#RRGGBB"; values without "#" are returned unchanged
	private String normalizeColor(String color) {
		if (!TextUtils.isEmpty(color)) {
			if (color.startsWith("#")) {
				if (color.length() >= 9) {
					color = "#" + color.substring(3, 9);
				} else {
					// A "#" value shorter than nine characters, such as "#72AAD6", becomes empty,
					// while "#FF72AAD6" becomes "#72AAD6".
					color = "";
				}
			}
		} else {
			color = "";
		}

		return color;
	}

	@Override
	protected void onSkinColorChanged() {
		super.onSkinColorChanged();
		
		applyColors();
		// Colors are recomputed first so the page can read the new values when notified.
		webView.loadUrl("javascript:notifySkinChanged()");
	}
	
	/**
	 * Checks run in order: network permission, then SD card, then connectivity. The first failure
	 * shows a dialog or toast, and true comes back only when all pass.
	 */
	protected boolean canLoadContent() {
		boolean allowed = false;

		if (!AppConfig.isNetworkAllowed()) {
			NetworkUtil.showNetworkRestrictedDialog(getActivity());
		} else if (!NetworkUtil.hasSdcard()) {
			postToast(R.string.no_sdcard);
		} else if (!NetworkUtil.isNetworkAvailable(
				getApplicationContext())) {
			postToast(R.string.no_network);
		} else {
			allowed = true;
		}

		return allowed;
	}
	
	protected abstract Object createJsInterface();
	public abstract String getJsInterfaceName();
	
	class JsAlertChromeClient extends WebChromeClient{
		
		private Activity activity;
		
		JsAlertChromeClient(Activity context){
			activity=context;
		}
		
		@Override
		public boolean onJsAlert(WebView view, String url, String message,
				final JsResult result) {
			android.app.AlertDialog.Builder dialog = new android.app.AlertDialog.Builder(
					(null==activity.getParent()?activity:activity.getParent()));
			dialog.setTitle("提示");
			dialog.setMessage(message);
			dialog.setPositiveButton(android.R.string.ok, new DialogInterface.OnClickListener() {
				
				@Override
				public void onClick(DialogInterface dialog, int which) {
					// Both OK and cancel call cancel on the result, so the page's script resumes
					// either way; returning true stops the WebView from showing its own dialog.
					result.cancel();
				}
			});
			dialog.setOnCancelListener(new DialogInterface.OnCancelListener() {

				@Override
				public void onCancel(DialogInterface dialog) {
					result.cancel();
				}
			});
			dialog.show();
			return true;
		}
		

		@Override
		public void onProgressChanged(WebView view, int newProgress) {
			super.onProgressChanged(view, newProgress);
		}

		@Override
		public void onReceivedTitle(WebView view, String title) {
			super.onReceivedTitle(view, title);
		}
	}

	protected class PageLoadWebViewClient extends WebViewClient {
		@Override
		public boolean shouldOverrideUrlLoading(WebView view, String url) {
			// Links on the same host as pageUrl stay in the WebView; others open through
			// ACTION_VIEW, and are dropped when no app handles them.
			if (TextUtils.equals(Uri.parse(url).getHost(), Uri.parse(pageUrl).getHost())) {
				view.loadUrl(url);
			} else {
				try {
					startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse(url)));
				} catch (ActivityNotFoundException e) {
				}
			}
			return true;
		}

		@Override
		public void onReceivedError(WebView view, int errorCode,
				String description, String failingUrl) {
			super.onReceivedError(view, errorCode, description, failingUrl);
			// The failed page is replaced with an empty document, and loadFailed keeps that
			// document's finish from switching back to the web view.
			view.loadData("<html><p></p></html>", "text/html", "utf-8");
			showRefresh();
			loadFailed = true;
		}

		@Override
		public void onPageFinished(WebView view, String url) {
			super.onPageFinished(view, url);
			if (!loadFailed) {
				showWeb();
			}
		}

	}
}
