/*
 * Hosts a WebView page in a fragment, taking the page URL and title from the fragment arguments
 * and falling back to a bundled asset page. Before loading, and again on every in-page web
 * navigation, two device-derived query parameters are appended for two specific hosts. The page is
 * told through a JavaScript call when it finishes loading and when the fragment is destroyed, with
 * the payload supplied by subclasses through buildStatusJson. A load error swaps the WebView for a
 * refresh bar, which reloads when tapped if the network is up. The window's soft-input mode is set
 * to resize while the fragment shows and back to pan when its view is destroyed.
 */
package com.zaltatro.playerHD.flexowebview;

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
import android.webkit.JsResult;
import android.webkit.WebChromeClient;
import android.webkit.WebSettings;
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

	// 是否开启播放工具栏
	private final boolean showsPlayingBar = false;
	
	private WebView webView;
	private final String defaultUrl = "file:///android_asset/android_conn/index.html";
	private String currentUrl = "";

	private LinearLayout loadingBar;
	private LinearLayout refreshBar;

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		return inflater.inflate(R.layout.felxo_web_fragment, container, false);
	}

	@Override
	public void onViewCreated(View view, Bundle savedInstanceState) {
		super.onViewCreated(view, savedInstanceState);
		
		// Order matters: the URL must be read before loading, and loadUrl does nothing until
		// initViews has found the WebView.
		readArguments();
		initViews();
		initWebView();
		loadUrl(currentUrl);
		
		addIgnoredView(webView);

		getActivity().getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_ADJUST_RESIZE);
	}
	
	@Override
	public void onFragmentRestart() {
		super.onFragmentRestart();
		getActivity().getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_ADJUST_RESIZE);
	}
	
	@Override
	public void onFragmentResume() {
		super.onFragmentResume();
		getActivity().getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_ADJUST_RESIZE);
	}

	@Override
	public void onDestroyView() {
		super.onDestroyView();
		removeIgnoredView(webView);
		getActivity().getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_ADJUST_PAN);
	}
	
	private String webParams;

	private void readArguments() {
		// Delegates are set up here, before the title delegate is used below.
		setupDelegates();
		
		// getArguments must be non-null; an absent or empty "web_url" falls back to the bundled
		// page.
		currentUrl = getArguments().getString("web_url");
				
		if (TextUtils.isEmpty(currentUrl) )
			currentUrl = defaultUrl;
		
		currentUrl = appendAuthParams(currentUrl);

		LogUtil.debug("BLUE", "mUrl is " + currentUrl);
		
		String title = getArguments().getString("web_title");
		getTitleDelegate().setTitle((CharSequence)title);
	}

	private String appendAuthParams(String url) {
		try {
			// webParams is built once per fragment and reused. code is the lowercase MD5 of the
			// device IMEI, and hash is the lowercase MD5 of code followed by a fixed suffix.
			if (TextUtils.isEmpty(webParams)) {
				String imei = new Md5Util().getMd5(NetworkUtil.getImei(getContext()), "UTF-8").toLowerCase();
				String md5Imei = new Md5Util().getMd5(imei + "HASH_SALT_PLACEHOLDER", "UTF-8").toLowerCase();
				webParams = "code="+imei+"&hash="+md5Imei;
			}
			
			Uri uri = Uri.parse(url);
			String host = uri.getHost();
			String codeParam = uri.getQueryParameter("code");
			String hashParam = uri.getQueryParameter("hash");
			// Parameters are added only when the URL does not already contain them, its host is
			// one of the two listed, and it has neither a code nor a hash query parameter.
			if (!url.contains(webParams)) {
				if ((host.equals("topic.example") || host.equals("event.example"))) {
					if (TextUtils.isEmpty(codeParam) && TextUtils.isEmpty(hashParam)) {

							// Example: ".../page" becomes ".../page?code=…&hash=…", while
							// ".../page?id=3" gets "&code=…&hash=…" appended. A '?' at position 0
							// is not treated as the start of a query.
							String prefix = url.indexOf("?") > 0 ? "&" : "?";
							url = url + prefix + webParams;

					}
				}
			}
		} catch (Exception e) {
			// Do nothing.
		}
		// Any exception in the steps above, such as one caused by the null host of a file: URL,
		// returns the URL unchanged.
		return url;
	}

	public void loadUrl(String url) {
		// Empty URLs are ignored, as are calls made before initViews or after onDestroy has
		// cleared the WebView.
		if(!TextUtils.isEmpty(url) && webView != null) {
			webView.loadUrl(url);
		}
	}

	private void initViews() {
		webView = (WebView) findViewById(R.id.web_view);
		
		applyLayerType();

		loadingBar = (LinearLayout) findViewById(R.id.loading_bar);
		refreshBar = (LinearLayout) findViewById(R.id.refresh_bar);

		refreshBar.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View arg0) {
				// The WebView is made visible again before the current URL, with its parameters,
				// is reloaded.
				if (NetworkUtil.isNetworkAvailable(getApplicationContext())) {
					showWebView();
					webView.loadUrl(currentUrl);
				} else {
					showToast(R.string.no_network);
				}
			}
		});
		
		
		if(hasPlayingBar()) {
			FrameLayout.LayoutParams params = (FrameLayout.LayoutParams)webView.getLayoutParams();
			params.bottomMargin = (int)getResources().getDimension(R.dimen.playing_bar_height_without_shadow);
			webView.setLayoutParams(params);
		}
	}

	private void applyLayerType() {
		// The WebView is drawn in software only when NetworkUtil.needSoftwareLayer says so.
		if(NetworkUtil.needSoftwareLayer()) {
			ViewCompat.setLayerType(webView, ViewCompat.LAYER_TYPE_SOFTWARE, null);
		}
	}

	private void initWebView() {

		WebSettings settings = webView.getSettings();
		settings.setJavaScriptEnabled(true);

		// The bridge object registered under the name "external" declares no methods.
		webView.addJavascriptInterface(new ExternalJsBridge(), "external");
		webView.setWebChromeClient(new AlertChromeClient(getContext()));
		webView.setWebViewClient(new PageViewClient());
		webView.setDownloadListener(new ExternalDownloadListener());
	}

	/**
	 * Every download is handed to the system via ACTION_VIEW. The download is dropped if no activity
	 * can handle the URL.
	 */
	private class ExternalDownloadListener implements DownloadListener {

		@Override
		public void onDownloadStart(String url, String userAgent,
				String contentDisposition, String mimetype, long contentLength) {
			Intent intent = new Intent();
			intent.setAction(Intent.ACTION_VIEW);
			Uri content_url = Uri.parse(url);
			intent.setData(content_url);
			try {
				startActivity(intent);
			} catch (ActivityNotFoundException e) {
				LogUtil.debug("BLUE", "no activity for download url " + url);
			}
		}
	}

	private void setupDelegates() {
		enableTitleDelegate();
		initDelegates();
	}

	/**
	 * 刷新
	 */
	protected void showRefreshState() {
		refreshBar.setVisibility(View.VISIBLE);
		loadingBar.setVisibility(View.INVISIBLE);
		webView.setVisibility(View.INVISIBLE);
	}

	protected void showWebView() {
		webView.setVisibility(View.VISIBLE);
		refreshBar.setVisibility(View.INVISIBLE);
		loadingBar.setVisibility(View.INVISIBLE);
	}

	class AlertChromeClient extends WebChromeClient {

		private Activity activity;

		AlertChromeClient(Activity context) {
			this.activity = context;
		}

		@Override
		public boolean onJsAlert(WebView view, String url, String message, JsResult result) {

			ErrorDialog errorDlg = new ErrorDialog(getActivity());
			errorDlg.setNegativeButtonVisibility(View.GONE);
			errorDlg.setPositiveButtonVisibility(View.VISIBLE);
			errorDlg.setPositiveButtonText("关闭");
			errorDlg.setTitle(R.string.kg_dialog_title_tip);
			errorDlg.setMessage(message);
			errorDlg.show();
			// Cancelling at once lets the page's alert() return without waiting for the dialog,
			// and returning true suppresses the WebView's own alert box.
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
			// Receiving a title counts as a successful load and hides the loading and refresh
			// bars.
			showWebView();
		}
	}

	class PageViewClient extends WebViewClient {

		@Override
		public boolean shouldOverrideUrlLoading(WebView view, String url) {
			// A non-web scheme (tel:, mailto: ...) goes to a matching app. Every web navigation is
			// reloaded in this WebView with parameters added. Returning true stops the WebView's
			// own load.
			String scheme = Uri.parse(url).getScheme();
			if (!"http".equalsIgnoreCase(scheme) && !"https".equalsIgnoreCase(scheme)
					&& !"file".equalsIgnoreCase(scheme)) {
				try {
					startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse(url)));
				} catch (android.content.ActivityNotFoundException e) {
				}
				return true;
			}
			String export = appendAuthParams(url);
			LogUtil.debug("BLUE", "shouldOverrideUrlLoading url is " + export);
			// Loading through view.loadUrl rather than returning false lets appendAuthParams add
			// the parameters to every followed web link.
			view.loadUrl(export);
			return true;
		}

		@Override
		public void onReceivedError(WebView view, int errorCode,
				String description, String failingUrl) {
			super.onReceivedError(view, errorCode, description, failingUrl);
			// A blank page replaces the WebView's own error page before the refresh bar takes its
			// place.
			view.loadData("<html><p></p></html>", "text/html", "utf-8");
			showRefreshState();
		}

		@Override
		public void onPageFinished(WebView view, String url) {
			super.onPageFinished(view, url);
			// Page status 204 with buildStatusJson(1) marks the page as loaded; onDestroy sends
			// the same call with 0.
			loadUrl("javascript:KgWebMobileCall.pageStatus(204,"+buildStatusJson(1)+")");
		}
	}

	class ExternalJsBridge {
	}

	public abstract String buildStatusJson(int status);

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		boolean handled = true;
		switch (keyCode) {
		case KeyEvent.KEYCODE_BACK:
			// Back walks the page history first and falls through to the fragment's default
			// handling only when there is no history left.
			if (webView.canGoBack()) {
				webView.goBack();
			} else {
				handled = super.onKeyDown(keyCode, event);
			}
			break;
		default:
			handled = super.onKeyDown(keyCode, event);
			break;
		}
		return handled;
	}

	@Override
	public void onDestroy() {
		// Sent while webView still exists. Afterwards the field is null, so any later loadUrl call
		// does nothing.
		loadUrl("javascript:KgWebMobileCall.pageStatus(204,"+buildStatusJson(0)+")");
		if (webView != null) {
			webView.removeAllViews();
			webView.clearCache(true);
			webView.destroy();
			webView = null;
		}
		super.onDestroy();
	}

	@Override
	public boolean hasPlayingBar() {
		return showsPlayingBar;
	}
}
