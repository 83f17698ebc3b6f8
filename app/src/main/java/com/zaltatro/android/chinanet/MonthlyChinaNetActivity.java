/*
 * Hosts a web page in a WebView under a title bar. It shows a loading bar until the page title
 * arrives, then the content, and a refresh bar after a load error. onCreate inflates the layout,
 * sets up the title bar, wires the views, picks colour strings from the skin state, and loads the
 * URL read from ConfigManager. Toast requests go through handler, and onDestroy tears down the
 * WebView while holding lock. Subclasses can supply the JavaScript bridge object and its name
 * through createJsBridge and getJsName.
 */
package com.zaltatro.android.chinanet;

import android.app.Activity;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.View;
import android.webkit.WebChromeClient;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.ImageView;
import android.widget.LinearLayout;

import com.zaltatro.android.app.config.ConfigKeys;
import com.zaltatro.android.app.swipeback.KGSwipeBackActivity;
import com.zaltatro.common.config.ConfigManager;
import com.zaltatro.common.utils.NetworkUtil;
import com.zaltatro.common.skin.SkinManager;
import com.zaltatro.common.skin.SkinResources;
import com.zaltatro.common.skin.SkinUtil;
import com.zaltatro.playerHD.R;

import java.util.HashMap;

public class MonthlyChinaNetActivity extends KGSwipeBackActivity {
	protected static HashMap<String, Integer> colorCache = new HashMap<>();
	protected WebView webView;
	protected LinearLayout loadingBar;
	protected LinearLayout refreshBar;
	protected String bgColor;
	protected String textColor;
	protected String subTextColor;
	protected String borderColor;
	protected String titleTextColor;
	protected String titleBarColor;
	protected String url;
	private ImageView titleBackButton;
	private boolean titleReceived;
	protected final int msgRefresh = 1;
	protected final int msgError = 2;
	protected final int msgToast = 3;
	/**
	 * The switch uses literal codes matching the fields above: 2 toasts a download error using
	 * msg.obj as the text argument, 3 toasts the string resource in arg1; any other code, 1
	 * included, does nothing.
	 */
	protected Handler handler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			switch (msg.what) {
				case 2:
					String str = (String) msg.obj;
					showToast(getString(R.string.kg_download_error_tips, str));
					break;
				case 3:
					int resid = msg.arg1;
					showToast(resid);
			}

		}

	};
	protected boolean destroyed = false;
	/**
	 * Guards the WebView teardown in onDestroy.
	 */
	protected Object lock = new Object();
	private final int extraCodeA = 1;
	private final int extraCodeB = 2;
	private final int extraCodeC = 3;
	private final int extraCodeD = 4;
	private final int extraCodeE = 5;
	private final int extraCodeF = 6;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// The layout must contain app_wv, kg_common_loading_bar and refresh_bar, or initViews
		// throws.
		setContentView(R.layout.kg_old_retrieve_password_fragment);
		enableTitleDelegate();
		initDelegates();
		getTitleDelegate().setTitle((CharSequence) "示例音乐流量包");
		getTitleDelegate().setBackButtonVisible(false);
		getTitleDelegate().setMenuButtonVisible(false);
		findViewById(R.id.kg_login_title_bar).setBackgroundColor(SkinUtil.getTitleBarColor(getActivity()));
		titleBackButton = (ImageView) findViewById(R.id.kg_login_title_bar_btn_back);
		titleBackButton.setImageResource(R.drawable.ic_common_title_bar_back);
		titleBackButton.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				hideSoftInput();
				finish();
			}
		});
		initViews();
		initColors();
		// Loading bar first; onReceivedTitle swaps in the content, and onReceivedError swaps in
		// the refresh bar.
		showLoading();
		// Kept in a field so the refresh button reloads the same address.
		url = ConfigManager.getInstance().getConfig(ConfigKeys.MONTHLY_CHINA_NET_URL);
		webView.loadUrl(url);
	}

	private void initViews() {
		webView = (WebView) findViewById(R.id.app_wv);
		if (webView == null) {
			throw new RuntimeException("Your content must have a TextView whose id attribute is \'R.id.app_wv\'");
		}
		loadingBar = (LinearLayout) findViewById(R.id.kg_common_loading_bar);
		if (loadingBar == null) {
			throw new RuntimeException("Your content must have a TextView whose id attribute is \'R.id.loading_bar\'");
		}
		refreshBar = (LinearLayout) findViewById(R.id.refresh_bar);
		if (refreshBar == null) {
			throw new RuntimeException("Your content must have a TextView whose id attribute is \'R.id.refresh_bar\'");
		}
		if (refreshBar == null) {
			throw new RuntimeException("Your content must have a TextView whose id attribute is \'R.id.common_title_colse_button\'");
		}
		webView.setVerticalScrollBarEnabled(false);
		WebSettings ws = webView.getSettings();
		ws.setJavaScriptEnabled(true);
		ws.setDefaultTextEncodingName("utf-8");
		// 2 is WebSettings.LOAD_NO_CACHE, so pages are always fetched from the network.
		ws.setCacheMode(2);
		webView.setWebViewClient(new ChinaNetWebViewClient());
		webView.setWebChromeClient(new MonthlyChinaNetActivity.ProgressWebChromeClient(this.getActivity()));
		// The bridge object is exposed to page scripts under getJsName(), "android" here.
		webView.addJavascriptInterface(this.createJsBridge(), this.getJsName());
		refreshBar.findViewById(R.id.btn_refresh).setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// Reloads only when a network is available; otherwise a toast is queued through
				// handler.
				if (NetworkUtil.isNetworkAvailable(getActivity().getApplicationContext())) {
					showContent();
					webView.loadUrl(url);
				} else {
					postToast(R.string.comm_no_network);
				}
			}
		});
	}

	protected Object createJsBridge() {
		return "";
	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		// Back with WebView history steps back and consumes the key; otherwise the case falls
		// through to default and the superclass handles it.
		boolean result = true;
		switch (keyCode) {
			case KeyEvent.KEYCODE_BACK:
				if (webView.canGoBack()) {
					webView.goBack();
					break;
				}
			default:
				result = super.onKeyDown(keyCode, event);
				break;
		}

		return result;
	}

	@Override
	public void onDestroy() {
		destroyed = true;
		// Drops any pending code-1 messages before teardown.
		handler.removeMessages(1);
		synchronized (lock) {
			if (webView != null) {
				webView.removeAllViews();
				webView.clearCache(true);
				webView.destroy();
				// Cleared inside the lock, so code that holds lock afterwards sees that the view
				// is gone.
				webView = null;
			}
		}

		super.onDestroy();
	}

	protected void postToast(int resid) {
		handler.obtainMessage(3, resid, 0).sendToTarget();
	}

	protected void showLoading() {
		loadingBar.setVisibility(View.VISIBLE);
		refreshBar.setVisibility(View.GONE);
		webView.setVisibility(View.GONE);
	}

	protected void showError() {
		refreshBar.setVisibility(View.VISIBLE);
		loadingBar.setVisibility(View.GONE);
		webView.setVisibility(View.GONE);
	}

	protected void showContent() {
		webView.setVisibility(View.VISIBLE);
		refreshBar.setVisibility(View.GONE);
		loadingBar.setVisibility(View.GONE);
	}

	private void initColors() {
		bgColor = "#ffffff";
		textColor = "#000000";
		subTextColor = "#666666";
		borderColor = "#666666";
		titleTextColor = "#ffffff";
		// With a custom skin, codes 5 and 6 both read the same skin colour string, so the title
		// bar and background match; otherwise the title bar colour depends on the default
		// background index 0, 1, or any other value.
		if (SkinUtil.isCustomSkin(getActivity())) {
			titleBarColor = getSkinColor(5);
			bgColor = getSkinColor(6);
		} else {
			int bgid = SkinUtil.getDefaultBgIndex();
			if (bgid == 0) {
				titleBarColor = "#72AAD6";
			} else if (bgid == 1) {
				titleBarColor = "#DB778F";
			} else {
				titleBarColor = "#2A2A2A";
			}
		}

	}

	/**
	 * Codes 1 to 4 read a string resource from the skin's colour ids, codes 5 and 6 read the skin
	 * colour string, and any other code uses the secondary id; every result then passes through
	 * normalizeColor.
	 */
	private String getSkinColor(int colorid) {
		String color = "";
		SkinResources skinres = SkinManager.getSkinResources();
		int id;
		switch (colorid) {
			case 1:
				id = skinres.getPrimaryColorId();
				color = getString(id);
				color = normalizeColor(color);
				break;
			case 2:
				id = skinres.getSecondaryColorId();
				color = getString(id);
				color = normalizeColor(color);
				break;
			case 3:
				id = skinres.getTertiaryColorId();
				color = getString(id);
				color = normalizeColor(color);
				break;
			case 4:
				id = skinres.getQuaternaryColorId();
				color = getString(id);
				color = normalizeColor(color);
				break;
			case 5:
				color = SkinUtil.getSkinColorString(this.getActivity());
				color = normalizeColor(color);
				break;
			case 6:
				color = SkinUtil.getSkinColorString(getActivity());
				color = normalizeColor(color);
				break;
			default:
				id = skinres.getSecondaryColorId();
				color = getString(id);
				color = normalizeColor(color);
				break;
		}

		return color;
	}

	// "#AARRGGBB" -> "#RRGGBB"; values without '#' are returned unchanged
	private String normalizeColor(String color) {
		if (!TextUtils.isEmpty(color)) {
			if (!color.startsWith("#")) {
				return color;
			}

			// "#FF72AAD6" becomes "#72AAD6"; a shorter '#' value, null or empty input all fall
			// through to "".
			if (color.length() >= 9) {
				color = "#" + color.substring(3, 9);
				return color;
			}
		}

		color = "";
		return color;
	}

	@Override
	protected void onSkinColorChanged() {
		super.onSkinColorChanged();
		initColors();
		// Recomputes the colours, then calls the page's notifySkinChanged script function.
		webView.loadUrl("javascript:notifySkinChanged()");
	}

	public String getJsName() {
		return "android";
	}

	class ProgressWebChromeClient extends WebChromeClient {
		private Activity activity;

		ProgressWebChromeClient(Activity activity) {
			this.activity = activity;
		}

		@Override
		public void onProgressChanged(WebView view, int newProgress) {
			super.onProgressChanged(view, newProgress);
		}

		@Override
		public void onReceivedTitle(WebView view, String title) {
			super.onReceivedTitle(view, title);
			// Only the first title switches to the content view; later titles change nothing.
			if (!titleReceived) {
				titleReceived = true;
				showContent();
			}

		}

	}

	protected class ChinaNetWebViewClient extends WebViewClient {
		protected ChinaNetWebViewClient() {
		}

		@Override
		public boolean shouldOverrideUrlLoading(WebView view, String url) {
			// Every navigation is loaded in this same WebView, and returning true stops the
			// default handling.
			view.loadUrl(url);
			return true;
		}

		@Override
		public void onReceivedError(WebView view, int errorCode, String description, String failingUrl) {
			super.onReceivedError(view, errorCode, description, failingUrl);
			String data = "<html><p></p></html>";
			// Replaces the failed page with an empty document, and the refresh bar is shown
			// instead.
			view.loadData(data, "text/html", "utf-8");
			showError();
		}

		@Override
		public void onPageFinished(WebView view, String url) {
			super.onPageFinished(view, url);
		}

	}

}
