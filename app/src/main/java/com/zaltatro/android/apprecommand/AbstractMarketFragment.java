/*
 * Hosts a web page in a WebView and connects it to app downloads and skin colors; each subclass
 * supplies the JavaScript interface object and the name it is exposed under. onActivityCreated
 * finds the web, loading and refresh views, configures the WebView and its clients, and sets the
 * colors. ErrorWebViewClient switches to the refresh bar on load errors, and AlertChromeClient
 * shows the page once its first title arrives. DownloadCallback records download percentages in
 * the static progressMap and hands UI work to handler, whose progress loop pushes the map into the
 * page through javascript: URLs every 200 ms until the map empties. onDestroyView stops that loop
 * and destroys the WebView under lock.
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
import android.view.View;
import android.webkit.JsResult;
import android.webkit.WebChromeClient;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.LinearLayout;

import com.zaltatro.android.common.delegate.DelegateFragment;
import com.zaltatro.common.utils.NetworkUtil;
import com.zaltatro.common.skin.SkinManager;
import com.zaltatro.common.skin.SkinUtil;
import com.zaltatro.framework.download.DownloadFile;
import com.zaltatro.framework.service.DownloadListener2;
import com.zaltatro.framework.service.util.BackgroundServiceUtil;
import com.zaltatro.android.app.config.AppConfig;
import com.zaltatro.playerHD.R;

import java.util.Iterator;
import java.util.concurrent.ConcurrentHashMap;

import org.json.JSONArray;
import org.json.JSONObject;

public abstract class AbstractMarketFragment extends DelegateFragment {

	protected WebView webView;
	protected LinearLayout loadingBar, refreshBar;
	private View titleCloseButton;
	// 是否已收到网页标题（收到后才显示WebView）
	private boolean titleReceived;

	/**
	 * Created in onActivityCreated; its callbacks touch the WebView only through posts to handler.
	 */
	protected DownloadCallback downloadCallback;

	/**
	 * Message codes for handler: msgProgress runs one progress push, msgDownloadError carries the
	 * file title in obj, and msgToast carries a string resource id in arg1.
	 */
	protected final int msgProgress = 1, msgDownloadError = 2, msgToast = 3;
	/**
	 * Static, so one map is shared by every instance of every subclass; it maps a download key to
	 * a percent from 0 to 100. onDownloadStateChanged only updates keys already present, so a
	 * download is tracked only after something else puts its key here.
	 */
	protected static ConcurrentHashMap<String, Integer> progressMap = new ConcurrentHashMap<String, Integer>();
	/**
	 * Created with no Looper argument, so it delivers on the looper of the thread that constructs
	 * the fragment; this keeps WebView and toast work on that thread.
	 */
	protected Handler handler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			switch (msg.what) {
			case msgProgress:
				notifyProgress2();
				break;
			case msgDownloadError:
				String title = (String) msg.obj;
				showToast(getString(R.string.download_error_tips, title));
				break;
			case msgToast:
				int res = msg.arg1;
				showToast(res);
				break;
			}
		};
	};
	protected boolean destroyed = false;

	/**
	 * Guards WebView teardown in onDestroyView; subclasses can hold it while they use webView.
	 */
	protected Object lock = new Object();
	/**
	 * Hex "#RRGGBB" strings set by initColors at the end of onActivityCreated; headerColor and
	 * bgColor can be "" when a skin color cannot be normalized.
	 */
	protected String bgColor;
	protected String textColor;
	protected String subTextColor;
	protected String hintColor;
	protected String lightColor;
	protected String headerColor;
	/**
	 * Reloaded by the refresh button; its host also decides which clicked links stay inside the
	 * WebView.
	 */
	protected String refreshUrl;

	/**
	 * Name under which the object from createJsInterface is visible to page scripts; both are
	 * called once in onActivityCreated.
	 */
	public abstract String getJsInterfaceName();

	protected abstract Object createJsInterface();

	@Override
	public void onActivityCreated(Bundle savedInstanceState) {
		super.onActivityCreated(savedInstanceState);
		downloadCallback = new DownloadCallback();

		enableTitleDelegate();
		initDelegates();

		// Each required view is checked at once, so a layout without the id fails here instead of
		// as a later null dereference.
		webView = (WebView) getView().findViewById(R.id.app_wv);
		if (webView == null) {
			throw new RuntimeException("Your content must have a TextView whose id attribute is 'R.id.app_wv'");
		}
		loadingBar = (LinearLayout) getView().findViewById(R.id.loading_bar);
		if (loadingBar == null) {
			throw new RuntimeException("Your content must have a TextView whose id attribute is 'R.id.loading_bar'");
		}
		refreshBar = (LinearLayout) getView().findViewById(R.id.refresh_bar);
		if (refreshBar == null) {
			throw new RuntimeException("Your content must have a TextView whose id attribute is 'R.id.refresh_bar'");
		}

		titleCloseButton = getView().findViewById(R.id.common_title_colse_button);
		if (refreshBar == null) {
			throw new RuntimeException("Your content must have a TextView whose id attribute is 'R.id.common_title_colse_button'");
		}

		webView.setVerticalScrollBarEnabled(false);
		WebSettings set = webView.getSettings();
		// JavaScript is needed both for the bridge object and for the javascript: URLs that push
		// progress and errors; LOAD_NO_CACHE makes every load go to the network.
		set.setJavaScriptEnabled(true);
		set.setDefaultTextEncodingName("utf-8");
		set.setCacheMode(WebSettings.LOAD_NO_CACHE);

		webView.setWebViewClient(new ErrorWebViewClient());
		webView.setWebChromeClient(new AlertChromeClient(getActivity()));
		webView.addJavascriptInterface(createJsInterface(), getJsInterfaceName());

		View.OnClickListener refreshClickListener = new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				// Offline mode shows its dialog, a live network shows the loading bar and reloads
				// refreshUrl, and otherwise a no-network toast is queued.
				if (!AppConfig.isOnlineMode()) {
					NetworkUtil.showOfflineModeDialog(getActivity());
				} else if (NetworkUtil.isNetworkAvailable(getApplicationContext())) {
					showLoading();
					webView.loadUrl(refreshUrl);
				} else {
					showToastRes(R.string.no_network);
				}
			}
		};

		refreshBar.findViewById(R.id.btn_refresh).setOnClickListener(refreshClickListener);

		initColors();
	}

	@Override
	public void onDestroyView() {
		// Pending msgProgress messages are dropped so the 200 ms progress loop stops with the
		// view.
		destroyed = true;
		handler.removeMessages(msgProgress);
		// The WebView is destroyed and nulled under lock; the error script posted from
		// onDownloadError checks for null before loading.
		synchronized (lock) {
			if (webView != null) {
				webView.removeAllViews();
				webView.clearCache(true);
				webView.destroy();
				webView = null;
			}
		}
		super.onDestroyView();
	}

	protected class ErrorWebViewClient extends WebViewClient {
		@Override
		public boolean shouldOverrideUrlLoading(WebView view, String url) {
			// Links on the same host as refreshUrl load in place; for example, with refreshUrl on
			// a.example, a link to a.example/y stays, while b.example opens through ACTION_VIEW. A
			// missing handler activity is ignored. Returning true means the WebView loads nothing
			// by itself.
			if (TextUtils.equals(Uri.parse(url).getHost(), Uri.parse(refreshUrl).getHost())) {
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
		public void onReceivedError(WebView view, int errorCode, String description, String failingUrl) {
			super.onReceivedError(view, errorCode, description, failingUrl);
			// A blank page replaces the WebView's error page before the refresh bar is shown.
			view.loadData("<html><p></p></html>", "text/html", "utf-8");
			showRefresh();
		}

		@Override
		public void onPageFinished(WebView view, String url) {
			super.onPageFinished(view, url);
		}
	}

	class AlertChromeClient extends WebChromeClient {
		private Activity activity;

		AlertChromeClient(Activity context) {
			activity = context;
		}

		@Override
		public boolean onJsAlert(WebView view, String url, String message, final JsResult result) {
			// The dialog is built on the parent activity when the host activity is embedded in
			// one.
			android.app.AlertDialog.Builder builder = new android.app.AlertDialog.Builder(activity.getParent() == null ? activity : activity.getParent());
			builder.setTitle("提示");
			builder.setMessage(message);
			builder.setPositiveButton(android.R.string.ok, new DialogInterface.OnClickListener() {
				@Override
				public void onClick(DialogInterface dialog, int which) {
					// OK and cancel both call cancel(), so the page's alert() returns either way;
					// returning true suppresses the WebView's own dialog.
					result.cancel();
				}
			});
			builder.setOnCancelListener(new DialogInterface.OnCancelListener() {
				@Override
				public void onCancel(DialogInterface dialog) {
					result.cancel();
				}
			});
			builder.show();
			return true;
		}

		@Override
		public void onProgressChanged(WebView view, int newProgress) {
			super.onProgressChanged(view, newProgress);
		}

		@Override
		public void onReceivedTitle(WebView view, String title) {
			super.onReceivedTitle(view, title);
			// Only the first title switches from the loading view to the WebView.
			if (!titleReceived) {
				titleReceived = true;
				showWebView();
			}
		}
	}

	class DownloadCallback extends DownloadListener2.Stub {
		@Override
		public void onDownloadStateChanged(DownloadFile downloadFile, int state) {
			// Only class ids 2 and 4 are handled; every other download is ignored.
			if (downloadFile.getClassId() == 2 || downloadFile.getClassId() == 4) {
				String url = downloadFile.getKey();
				long completeSize = downloadFile.getHaveRead();
				long globalSize = downloadFile.getFileSize();
				if (progressMap.containsKey(url)) {
					// Percent by integer math: 512 of 2048 bytes gives 25; an unknown size of 0
					// gives 0; the result is clamped to 0–100, and reaching 100 starts the APK
					// install.
					int complete = globalSize > 0 ? (int) (completeSize * 100 / globalSize) : 0;
					complete = Math.min(Math.abs(complete), 100);
					progressMap.put(url, new Integer(complete));
					if (complete == 100) {
						NetworkUtil.installApk(getApplicationContext(), downloadFile.getFilePath());
					}
				}
				// State 4 drops the entry whether or not it was tracked.
				if (state == 4) {
					progressMap.remove(url);
				}
			}
		}

		@Override
		public void onDownloadError(DownloadFile downloadFile, int errorType) {
			if (downloadFile.getClassId() == 2 || downloadFile.getClassId() == 4) {
				String url = downloadFile.getKey();
				// The last known percent is reported, or 0 if the download was not tracked.
				Integer removed = progressMap.remove(url);
				int complete = removed != null ? removed : 0;
				try {
					JSONObject data = new JSONObject();
					data.put("url", url);
					data.put("status", 0);
					data.put("progress", complete);
					String info = data.toString().replace("\\", "");
					// Class id 4 also stops the download in the service and clears its progress.
					if (downloadFile.getClassId() == 4) {
						BackgroundServiceUtil.stopDownload(url);
						removeProgress(url);
					}
					final String errorScript = "javascript:notifyError('" + info + "')";
					// Posted to handler so the script loads on the WebView's thread.
					handler.post(new Runnable() {
						@Override
						public void run() {
							if (webView != null) {
								webView.loadUrl(errorScript);
							}
						}
					});
					String downloadTitle = downloadFile.getFileName();
					// "song.apk" becomes "song"; a name without a dot is kept as is.
					if (!TextUtils.isEmpty(downloadTitle) && downloadTitle.lastIndexOf(".") != -1) {
						downloadTitle = downloadTitle.substring(0, downloadTitle.lastIndexOf("."));
					}
					handler.obtainMessage(msgDownloadError, downloadTitle).sendToTarget();
				} catch (Exception e) {
				}
			}
		}
	}

	/**
	 * Synchronized with removeProgress on the instance. With map {a:40, b:100}, it sends
	 * [{status:1,url:a,progress:40},{status:2,url:b,progress:100}] and removes b. The next run is
	 * always scheduled, and a run that finds the map empty sends nothing, which ends the loop.
	 */
	protected synchronized void notifyProgress2() {
		if (!progressMap.isEmpty()) {
			JSONArray jsonArray = new JSONArray();
			Iterator<String> iterator = progressMap.keySet().iterator();
			while (iterator.hasNext()) {
				try {
					JSONObject data = new JSONObject();
					String url = iterator.next().toString();
					// A key removed by another thread makes get return null; the unboxing
					// exception is caught and that entry is skipped.
					int complete = progressMap.get(url);
					if (complete == 100) {
						iterator.remove();
						data.put("status", 2);
					} else {
						data.put("status", 1);
					}
					data.put("url", url);
					data.put("progress", complete);
					jsonArray.put(data);
				} catch (Exception e) {
					continue;
				}
			}
			String info = jsonArray.toString().replace("\\", "");
			try {
				// Exceptions from loadUrl are ignored, including a webView already nulled by
				// onDestroyView.
				webView.loadUrl("javascript:notifyProgress('" + info + "')");
			} catch (Exception e1) {
			}
			handler.sendEmptyMessageDelayed(msgProgress, 200);
		}
	}

	protected synchronized void removeProgress(String url) {
		progressMap.remove(url);
	}

	protected void showToastRes(int res) {
		// Routed through handler so any thread may call it; the resource id travels in arg1.
		handler.obtainMessage(msgToast, res, 0).sendToTarget();
	}

	protected void showLoading() {
		// Each of the three show methods leaves exactly one of the loading bar, refresh bar and
		// WebView visible.
		loadingBar.setVisibility(View.VISIBLE);
		refreshBar.setVisibility(View.GONE);
		webView.setVisibility(View.GONE);
	}

	protected void showRefresh() {
		refreshBar.setVisibility(View.VISIBLE);
		loadingBar.setVisibility(View.GONE);
		webView.setVisibility(View.GONE);
	}

	protected void showWebView() {
		webView.setVisibility(View.VISIBLE);
		refreshBar.setVisibility(View.GONE);
		loadingBar.setVisibility(View.GONE);
	}

	/**
	 * Selectors for getSkinColor; initColors uses only 5 and 6.
	 */
	private final int colorTypePrimary = 1;
	private final int colorTypeSecondary = 2;
	private final int colorTypeTertiary = 3;
	private final int colorTypeQuaternary = 4;
	private final int colorTypeSkinFive = 5;
	private final int colorTypeSkinSix = 6;

	/**
	 * White background, black text and grey secondary text are the defaults. A custom skin then
	 * overrides header and background; otherwise the header follows the default background index
	 * 0, 1 or any other value.
	 */
	private void initColors() {
		bgColor = "#ffffff";
		textColor = "#000000";
		subTextColor = "#666666";
		hintColor = "#666666";
		lightColor = "#ffffff";
		if (SkinUtil.isCustomSkin(getContext())) {
			headerColor = getSkinColor(colorTypeSkinFive);
			bgColor = getSkinColor(colorTypeSkinSix);
		} else {

			int defaultBgIndex = SkinUtil.getDefaultBgIndex();
			if (defaultBgIndex == 0) {
				headerColor = "#72AAD6";
			} else if (defaultBgIndex == 1) {
				headerColor = "#DB778F";
			} else {
				headerColor = "#2A2A2A";
			}
		}
	}

	/**
	 * Types 1–4 look up a color resource id on SkinResources and read it with getString; types 5
	 * and 6 both return the custom skin color; unknown types fall back to the secondary color.
	 * Every result passes through normalizeColor.
	 */
	private String getSkinColor(int colorType) {
		String skinColor;
		com.zaltatro.common.skin.SkinResources skinRes = SkinManager.getSkinResources();
		int resId;
		switch (colorType) {
		case colorTypePrimary:
			resId = skinRes.getPrimaryColorId();
			break;
		case colorTypeSecondary:
			resId = skinRes.getSecondaryColorId();
			break;
		case colorTypeTertiary:
			resId = skinRes.getTertiaryColorId();
			break;
		case colorTypeQuaternary:
			resId = skinRes.getQuaternaryColorId();
			break;
		case colorTypeSkinFive:
		case colorTypeSkinSix:
			skinColor = SkinUtil.getCustomSkinColor(getContext());
			skinColor = normalizeColor(skinColor);
			return skinColor;
		default:
			resId = skinRes.getSecondaryColorId();
			break;
		}

		skinColor = getString(resId);
		skinColor = normalizeColor(skinColor);
		return skinColor;
	}

	// "#AARRGGBB" 转为 "#RRGGBB"，不以 "#" 开头的原样返回
	private String normalizeColor(String skinColor) {
		if (TextUtils.isEmpty(skinColor))
			return "";
		if (!skinColor.startsWith("#"))
			return skinColor;
		// Example: "#FF72AAD6" becomes "#72AAD6"; a short form such as "#72AAD6" (length 7)
		// returns "", as does null or "".
		if (skinColor.length() < 9)
			return "";
		skinColor = "#" + skinColor.substring(3, 9);
		return skinColor;
	}
}
