/*
 * Shows a web page in a fragment and links it to subclass code. onViewCreated reads the "web_url"
 * and "web_title" arguments, builds the views, sets the JavaScript, chrome, navigation and
 * download handlers, and loads the URL. For two fixed hosts it adds device-derived code and hash
 * query parameters to that URL. The page calls Java through the "external" object, whose superCall
 * overloads forward to onQueryCode or onCallCode. Java answers by loading javascript: URLs with
 * getPageStatus JSON, with 1 after each page finishes and 0 on destroy. Links to other hosts or
 * non-web schemes are handed to other apps.
 */
package com.zaltatro.android.app.flexowebview;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.ActivityNotFoundException;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import androidx.core.view.ViewCompat;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.webkit.DownloadListener;
import android.webkit.JavascriptInterface;
import android.webkit.JsResult;
import android.webkit.WebChromeClient;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.FrameLayout;
import android.widget.LinearLayout;

import com.zaltatro.android.app.dialog.common.ErrorDialog;
import com.zaltatro.android.common.delegate.DelegateFragment;
import com.zaltatro.common.utils.LogUtil;
import com.zaltatro.common.utils.Md5Util;
import com.zaltatro.common.utils.NetworkUtil;
import com.zaltatro.playerHD.R;

@SuppressLint("SetJavaScriptEnabled")
public abstract class AbsBaseFlexoWebFragment extends DelegateFragment {
	private WebView webView;
	/**
	 * Starting URL, with common parameters already added. isTrustedHost compares hosts against it,
	 * and the refresh bar reloads it.
	 */
	private String url;
	private LinearLayout loadingBar;
	private LinearLayout refreshBar;
	private final boolean forceRefresh = false;
	private final String defaultUrl = "file:///android_asset/android_conn/index.html";
	/**
	 * Cached "code=...&hash=..." string. It is built on the first appendCommonParams call and
	 * reused for every later URL of this instance.
	 */
	private String commonParams;

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		return inflater.inflate(R.layout.felxo_web_fragment, container, false);
	}

	@Override
	public void onViewCreated(View view, Bundle savedInstanceState) {
		super.onViewCreated(view, savedInstanceState);
		// Order matters: initArguments sets url before loadUrl reads it, and initViews finds
		// webView before configureWebView and loadUrl use it.
		initArguments();
		initViews();
		configureWebView();
		loadUrl(url);
		// Registered here and removed in onDestroyView, so each view lifetime adds and removes it
		// once.
		addIgnoredView(webView);
		// onDestroyView switches the window back to pan, so resize mode is set again on restart
		// and resume.
		getActivity().getWindow().setSoftInputMode(
				WindowManager.LayoutParams.SOFT_INPUT_ADJUST_RESIZE);
	}

	@Override
	public void onFragmentRestart() {
		super.onFragmentRestart();
		getActivity().getWindow().setSoftInputMode(
				WindowManager.LayoutParams.SOFT_INPUT_ADJUST_RESIZE);
	}

	@Override
	public void onFragmentResume() {
		super.onFragmentResume();
		getActivity().getWindow().setSoftInputMode(
				WindowManager.LayoutParams.SOFT_INPUT_ADJUST_RESIZE);
	}

	@Override
	public void onDestroyView() {
		super.onDestroyView();
		removeIgnoredView(webView);
		getActivity().getWindow().setSoftInputMode(
				WindowManager.LayoutParams.SOFT_INPUT_ADJUST_PAN);
	}

	/**
	 * Answers a page call of superCall(type) with no content. The returned string goes back to
	 * JavaScript as the call's result.
	 */
	protected abstract String onQueryCode(int code);

	protected abstract String onCallCode(int code, final String content);

	/**
	 * The returned text is spliced unquoted into a javascript: call, so it must be a valid
	 * JavaScript expression such as a JSON object.
	 */
	public abstract String getPageStatus(final int type);

	private void initArguments() {
		initTitleDelegates();// 初始化标题栏
		// A missing or empty "web_url" falls back to defaultUrl. getArguments() must not be null
		// here.
		url = getArguments().getString("web_url");
		if (TextUtils.isEmpty(url))
			url = this.defaultUrl;
		// 拼接用户参数
		url = appendCommonParams(url);
		LogUtil.log("FLEXO", "mUrl is " + url);
		String title = getArguments().getString("web_title");
		getTitleDelegate().setTitle((CharSequence) title);
	}

	private String appendCommonParams(String url) {
		try {
			if (TextUtils.isEmpty(commonParams)) {
				// code is the lowercase MD5 of the device IMEI; hash is the lowercase MD5 of code
				// followed by a fixed salt.
				String code = new Md5Util().getMd5(
						NetworkUtil.getImei(getContext()), "UTF-8").toLowerCase();
				String hash = new Md5Util().getMd5(
						code + "YOUR_HASH_SALT", "UTF-8").toLowerCase();
				commonParams = "code=" + code + "&hash=" + hash;
			}
			Uri uri = Uri.parse(url);
			String host = uri.getHost();
			String pram_code = uri.getQueryParameter("code");
			String pram_hash = uri.getQueryParameter("hash");
			// Parameters are added only when the exact string is not already present, the host is
			// one of the two fixed hosts, and the URL has no code or hash parameter of its own, so
			// repeated passes do not duplicate them.
			if (!url.contains(commonParams)
					&& (host.equals("topic.vendor.example") || host
							.equals("activity.vendor.example")
					)
					&& TextUtils.isEmpty(pram_code)
					&& TextUtils.isEmpty(pram_hash)) {
				String p1 = "?";
				// An existing '?' after the start means a query string is present, so the new
				// parameters join with '&'.
				if (url.indexOf(p1) > 0)
					p1 = "&";
				url += p1 + commonParams;
			}
		} catch (Exception e) {
		}
		return url;
	}

	public void loadUrl(final String url) {
		// Skips empty URLs and calls made after onDestroy has set webView to null.
		if (!TextUtils.isEmpty(url) && webView != null)
			webView.loadUrl(url);
	}

	private void initViews() {
		webView = (WebView) findViewById(R.id.web_view);
		setHardwareLayer();
		loadingBar = (LinearLayout) findViewById(R.id.loading_bar);
		refreshBar = (LinearLayout) findViewById(R.id.refresh_bar);
		refreshBar.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View view) {
				// Retries the stored url only when a network is available. showWebView hides the
				// refresh bar before the load starts.
				if (NetworkUtil
						.isNetworkAvailable(getApplicationContext())) {
					showWebView();
					webView.loadUrl(url);
				} else {
					showToast(R.string.no_network);
				}
			}
		});
		// This class returns false, so only subclasses that override hasPlayingBar reserve the
		// bottom margin. The cast requires the WebView's parent to be a FrameLayout.
		if (hasPlayingBar()) {
			FrameLayout.LayoutParams params = (FrameLayout.LayoutParams) webView
					.getLayoutParams();
			params.bottomMargin = (int) getResources().getDimension(
					R.dimen.playing_bar_height_without_shadow);
			webView.setLayoutParams(params);
		}
	}

	private void setHardwareLayer() {
		if (NetworkUtil.needSoftwareLayer())
			ViewCompat.setLayerType(webView, View.LAYER_TYPE_SOFTWARE, null);
	}

	@Override
	public boolean hasPlayingBar() {
		return false;
	}

	private void configureWebView() {
		webView.getSettings().setJavaScriptEnabled(true);
		// Exposes JavaWebExternal to page scripts as "external"; only its @JavascriptInterface
		// methods can be called.
		webView.addJavascriptInterface(new JavaWebExternal(), "external");
		webView.setWebChromeClient(new FlexoWebChromeClient(getContext()));
		webView.setWebViewClient(new MyWebViewClient());
		webView.setDownloadListener(new MyWebViewDownLoadListener());
	}

	private void initTitleDelegates() {
		enableTitleDelegate();
		initDelegates();
	}

	class MyWebViewClient extends WebViewClient {
		@Override
		public boolean shouldOverrideUrlLoading(WebView view, String url) {
			Uri uri = Uri.parse(url);
			String scheme = uri.getScheme();
			if ("http".equalsIgnoreCase(scheme) || "https".equalsIgnoreCase(scheme)) {
				if (!isTrustedHost(uri.getHost()))
					return openExternal(url);
			} else if (!"file".equalsIgnoreCase(scheme)) {
				return openExternal(url);
			}
			// 拼接用户参数
			url = appendCommonParams(url);
			LogUtil.log("FLEXO", "shouldOverrideUrlLoading url is " + url);
			view.loadUrl(url);
			return true;
		}

		@Override
		public void onReceivedError(WebView view, int errorCode,
				String description, String failingUrl) {
			super.onReceivedError(view, errorCode, description, failingUrl);
			// Replaces the failed page with a blank document before the refresh bar is shown.
			view.loadData("<html><p></p></html>", "text/html", "utf-8");
			showRefresh();
		}

		@Override
		public void onPageFinished(WebView view, String url) {
			super.onPageFinished(view, url);
			// Tells the page it finished loading by passing getPageStatus(1), {"status":1} in the
			// subclass, as the second argument.
			loadUrl("javascript:KgWebMobileCall.pageStatus(204," + getPageStatus(1) + ")");
		}
	}

	/**
	 * A host is trusted if it equals the starting URL's host or one of the two fixed hosts; a null
	 * host is never trusted.
	 */
	private boolean isTrustedHost(String host) {
		if (host == null)
			return false;
		return host.equals(Uri.parse(this.url).getHost())
				|| host.equals("topic.vendor.example")
				|| host.equals("activity.vendor.example");
	}

	/**
	 * Always returns true, so the URL counts as handled even when no app can open it.
	 */
	private boolean openExternal(String url) {
		try {
			startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse(url)));
		} catch (ActivityNotFoundException e) {
		}
		return true;
	}

	/**
	 * The refresh bar, loading bar and web view are switched so that at most one of them is
	 * visible.
	 */
	protected void showRefresh() {
		refreshBar.setVisibility(View.VISIBLE);
		loadingBar.setVisibility(View.INVISIBLE);
		webView.setVisibility(View.INVISIBLE);
	}

	protected void showWebView() {
		webView.setVisibility(View.VISIBLE);
		refreshBar.setVisibility(View.INVISIBLE);
		loadingBar.setVisibility(View.INVISIBLE);
	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		boolean handler = true;
		switch (keyCode) {
		// Back first steps through the WebView history; only with no history left does the key
		// reach super.
		case KeyEvent.KEYCODE_BACK:
			if (webView.canGoBack()) {
				webView.goBack();
				return handler;
			}
		}
		return super.onKeyDown(keyCode, event);
	}

	@Override
	public void onDestroy() {
		// Sent before the WebView is released, because loadUrl does nothing once webView is null.
		loadUrl("javascript:KgWebMobileCall.pageStatus(204," + getPageStatus(0) + ")");
		if (webView != null) {
			webView.removeAllViews();
			webView.clearCache(true);
			webView.destroy();
			webView = null;
		}
		super.onDestroy();
	}

	class FlexoWebChromeClient extends WebChromeClient {
		private Activity context;

		FlexoWebChromeClient(Activity context) {
			this.context = context;
		}

		/**
		 * Shows the alert text in an app dialog and calls result.cancel() at once, so the page's
		 * alert() returns without waiting for the dialog.
		 */
		@Override
		public boolean onJsAlert(WebView view, String url, final String message,
				final JsResult result) {
			ErrorDialog dialog = new ErrorDialog(getActivity());
			dialog.setFirstButtonVisibility(8);
			dialog.setSecondButtonVisibility(0);
			dialog.setSecondButtonText("关闭");
			dialog.setTitle(R.string.kg_dialog_title_tip);
			dialog.setContentText(message);
			dialog.show();
			result.cancel();
			return true;
		}

		@Override
		public void onProgressChanged(WebView view, int newProgress) {
			super.onProgressChanged(view, newProgress);
		}

		@Override
		public void onReceivedTitle(WebView view, String title) {
			super.onReceivedTitle(view, title);
			// The first received title is taken as the page having loaded, so the WebView is
			// shown.
			showWebView();

		}
	}

	/**
	 * Downloads are not saved here; the URL is handed to any app that takes ACTION_VIEW, and if
	 * none exists nothing happens.
	 */
	private class MyWebViewDownLoadListener implements DownloadListener {
		@Override
		public void onDownloadStart(String url, String userAgent,
				String contentDisposition, String mimetype, long contentLength) {
			Intent intent = new Intent();
			intent.setAction("android.intent.action.VIEW");
			Uri contentUrl = Uri.parse(url);
			intent.setData(contentUrl);
			try {
				startActivity(intent);
			} catch (ActivityNotFoundException e) {
			}
		}
	}

	/**
	 * JavaScript picks the overload by argument count. These methods run on a WebView background
	 * thread, not on the main thread.
	 */
	class JavaWebExternal {
		@JavascriptInterface
		public String superCall(int type, final String content) {
			LogUtil.log("FLEXO", "网页回调  代号：" + type + "内容："
					+ content);
			return onCallCode(type, content);
		}

		@JavascriptInterface
		public String superCall(final int type) {
			LogUtil.log("FLEXO", "网页回调  代号：" + type);
			return onQueryCode(type);
		}
	}
}
