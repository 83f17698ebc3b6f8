/*
 * Hosts a web page for password retrieval inside the account activity and keeps what is on screen
 * in step with the load. onActivityCreated binds the views, picks colours and starts the load with
 * the loading bar showing. The first page title reported to TitleChromeClient switches to the web
 * view, while a load error seen by PageWebViewClient brings up the refresh bar, whose button
 * reloads pageUrl when a network is available. Toast requests reach the UI through messageHandler,
 * and onDestroyView tears the WebView down under webLock.
 */
package com.zaltatro.common.useraccount.app;

import android.app.Activity;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebChromeClient;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.LinearLayout;

import com.zaltatro.common.R;
import com.zaltatro.common.utils.NetworkUtil;
import com.zaltatro.common.skin.SkinResources;
import com.zaltatro.common.skin.SkinManager;
import com.zaltatro.common.skin.SkinUtil;

import java.util.HashMap;

public class OldRetrieveByEmailFragment extends CommonBaseAccountFragment {

	/**
	 * Set in initViews and nulled in onDestroyView; the show methods and onSkinChanged need it
	 * non-null.
	 */
	protected WebView webView;
	/**
	 * Set by the first onReceivedTitle and never cleared, so only the first title in this
	 * fragment's life switches from loading to content; reloads from the refresh button show the
	 * web view themselves.
	 */
	private boolean titleReceived;
	protected LinearLayout loadingBar;
	protected LinearLayout refreshBar;

	protected String contentBgColor;
	protected String textDarkColor;
	protected String hintTextColor;
	protected String subTextColor;
	protected String lightTextColor;
	protected String titleBarColor;
	protected String pageUrl;

	protected final int stateLoading = 1;

	protected final int stateContent = 2;

	protected final int stateError = 3;
	protected static HashMap<String, Integer> colorIndexMap = new HashMap<String, Integer>();
	/**
	 * Runs on the thread that created the fragment. What 2 shows the download-error text with
	 * msg.obj as the title; what 3 shows the string resource in arg1, as sent by showErrorRes;
	 * other codes are dropped.
	 */
	protected Handler messageHandler = new Handler()
	{

		@Override
		public void handleMessage(Message msg)
		{

			switch (msg.what)
			{
			case 2:
				String title = (String) msg.obj;
				showToast((CharSequence) getString(R.string.kg_download_error_tips,
						title));
				break;
			case 3:
				int resId = msg.arg1;
				showToast(resId);
				break;

			}

		}
	};
	protected boolean destroyed = false;

	private final int colorTypePrimary = 1;

	private final int colorTypeSecondary = 2;
	private final int colorTypeTertiary = 3;
	private final int colorTypeQuaternary = 4;
	private final int colorTypeTitle = 5;
	private final int colorTypeContent = 6;

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState)
	{
		return inflater.inflate(
				R.layout.kg_old_retrieve_password_fragment,
				container, false);
	}

	@Override
	public void onActivityCreated(Bundle savedInstanceState)
	{
		super.onActivityCreated(savedInstanceState);
		findViewSafe(R.id.kg_login_title_bar).setBackgroundColor(
				SkinUtil.getTitleBarColor(getActivity()));
		getBackButton().setOnClickListener(new View.OnClickListener()
		{

			@Override
			public void onClick(View v)
			{
				hideKeyboard(webView);
				finish();
			}
		});
		// initViews must run before showLoading, which touches the bars and web view it binds.
		// pageUrl is kept so the refresh button can reload the same page.
		initViews();
		initColors();
		showLoading();
		pageUrl = "http://m.music.example/forget.php?act=html&view=0";
		webView.loadUrl(pageUrl);
	}

	private void initViews()
	{
		setTitleText("找回密码");
		setCloseIcon();
		webView = (WebView) findViewSafe(R.id.app_wv);
		// Each required view is checked, so a layout without one fails here with a
		// RuntimeException rather than at a later dereference.
		if (webView == null)
		{
			throw new RuntimeException(
					"Your content must have a TextView whose id attribute is 'R.id.app_wv'");
		}
		loadingBar = (LinearLayout) findViewSafe(R.id.kg_common_loading_bar);
		if (loadingBar == null)
		{
			throw new RuntimeException(
					"Your content must have a TextView whose id attribute is 'R.id.loading_bar'");
		}
		refreshBar = (LinearLayout) findViewSafe(R.id.refresh_bar);
		if (refreshBar == null)
		{
			throw new RuntimeException(
					"Your content must have a TextView whose id attribute is 'R.id.refresh_bar'");
		}
		if (refreshBar == null)
		{
			throw new RuntimeException(
					"Your content must have a TextView whose id attribute is 'R.id.common_title_colse_button'");
		}
		webView.setVerticalScrollBarEnabled(false);
		WebSettings set = webView.getSettings();
		// Script is enabled so the page can reach the object from getJsInterface and receive
		// notifySkinChanged; with no cache, each load, including a refresh, goes to the network.
		set.setJavaScriptEnabled(true);
		set.setDefaultTextEncodingName("utf-8");
		set.setCacheMode(WebSettings.LOAD_NO_CACHE);
		webView.setWebViewClient(new PageWebViewClient());
		webView.setWebChromeClient(new TitleChromeClient(getActivity()));
		webView.addJavascriptInterface(getJsInterface(), getJsInterfaceName());
		refreshBar.findViewById(R.id.btn_refresh).setOnClickListener(
				new View.OnClickListener()
				{

					@Override
					public void onClick(View v)
					{
						// Without a network the bars stay as they are and a toast is queued
						// through showErrorRes instead.
						if (NetworkUtil.isNetworkAvailable(getActivity().getApplicationContext()))
						{
							showWebView();
							webView.loadUrl(pageUrl);
						}
						else
						{
							showErrorRes(R.string.comm_no_network);
						}
					}
				});
	}

	/**
	 * Subclasses override this and getJsInterfaceName to expose their own object to page scripts.
	 */
	protected Object getJsInterface()
	{
		return "";
	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event)
	{
		boolean b = false;
		switch (keyCode)
		{
		// With web history, Back steps back in the page and is consumed; with none, the case falls
		// through to default so the fragment's normal back handling runs.
		case KeyEvent.KEYCODE_BACK:
			if (webView.canGoBack())
			{
				webView.goBack();
				b = true;
				break;
			}

		default:
			b = super.onKeyDown(keyCode, event);
			break;
		}
		return b;
	}

	protected Object webLock = new Object();

	@Override
	public void onDestroyView()
	{
		destroyed = true;

		messageHandler.removeMessages(1);
		// Teardown happens under webLock so code that locks on the same object sees either a live
		// WebView or null, never one half destroyed.
		synchronized (webLock)
		{
			if (webView != null)
			{
				webView.removeAllViews();
				webView.clearCache(true);
				webView.destroy();
				webView = null;
			}
		}
		super.onDestroyView();
	}

	protected void showErrorRes(int resId)
	{
		// Posting instead of toasting directly lets callers on any thread reach the UI thread;
		// arg1 carries the resource id for case 3.
		messageHandler.obtainMessage(stateError, resId, 0).sendToTarget();
	}

	protected void showLoading()
	{
		// showLoading, showError and showWebView each make one of the three views visible and hide
		// the other two.
		loadingBar.setVisibility(View.VISIBLE);
		refreshBar.setVisibility(View.GONE);
		webView.setVisibility(View.GONE);
	}

	protected void showError()
	{
		refreshBar.setVisibility(View.VISIBLE);
		loadingBar.setVisibility(View.GONE);
		webView.setVisibility(View.GONE);
	}

	protected void showWebView()
	{
		webView.setVisibility(View.VISIBLE);
		refreshBar.setVisibility(View.GONE);
		loadingBar.setVisibility(View.GONE);
	}

	protected class PageWebViewClient extends WebViewClient
	{

		@Override
		public boolean shouldOverrideUrlLoading(WebView view, String url)
		{

			// Every link is loaded in this same WebView instead of leaving for an external
			// browser.
			view.loadUrl(url);
			return true;
		}

		@Override
		public void onReceivedError(WebView view, int errorCode,
				String description, String failingUrl)
		{
			super.onReceivedError(view, errorCode, description, failingUrl);
			// Blank HTML replaces the browser's own error page before the refresh bar is shown.
			view.loadData("<html><p></p></html>", "text/html", "utf-8");
			showError();
		}

		@Override
		public void onPageFinished(WebView view, String url)
		{
			super.onPageFinished(view, url);
		}

	}

	class TitleChromeClient extends WebChromeClient
	{
		private Activity activity;

		TitleChromeClient(Activity context)
		{
			activity = context;
		}

		@Override
		public void onProgressChanged(WebView view, int newProgress)
		{
			super.onProgressChanged(view, newProgress);
		}

		@Override
		public void onReceivedTitle(WebView view, String title)
		{
			super.onReceivedTitle(view, title);
			if (!titleReceived)
			{
				titleReceived = true;
				showWebView();
			}
		}
	}

	private void initColors()
	{

		// Text colours always start from fixed defaults. Under a custom skin the title bar and
		// content background both come from the skin colour string; otherwise only the title bar
		// is set, chosen by default background index 0, 1 or anything else.
		contentBgColor = "#ffffff";
		textDarkColor = "#000000";
		hintTextColor = "#666666";
		subTextColor = "#666666";
		lightTextColor = "#ffffff";
		if (SkinUtil.isCustomSkin(getActivity()))
		{
			titleBarColor = getSkinColor(colorTypeTitle);
			contentBgColor = getSkinColor(colorTypeContent);
		}
		else
		{
			int defaultBgIndex = SkinUtil.getDefaultBgIndex();
			if (defaultBgIndex == 0)
			{
				titleBarColor = "#72AAD6";
			}
			else if (defaultBgIndex == 1)
			{
				titleBarColor = "#DB778F";
			}
			else
			{
				titleBarColor = "#2A2A2A";
			}
		}
	}

	private String getSkinColor(int colorType)
	{
		SkinResources skinRes = SkinManager.getSkinResources();
		int colorResId;
		String colorStr = "";

		// Types 1 to 4 read a colour resource from the current SkinResources; title and content
		// return the skin colour string directly; an unknown type falls back to the secondary
		// colour.
		switch (colorType)
		{
		case colorTypePrimary:
			colorResId = skinRes.getPrimaryColorId();
			break;
		case colorTypeSecondary:
			colorResId = skinRes.getSecondaryColorId();
			break;
		case colorTypeTertiary:
			colorResId = skinRes.getTertiaryColorId();
			break;
		case colorTypeQuaternary:
			colorResId = skinRes.getQuaternaryColorId();
			break;
		case colorTypeTitle:
		case colorTypeContent:
			String str = SkinUtil.getSkinColorString(getActivity());
			colorStr = normalizeColor(str);
			return colorStr;
		default:
			colorResId = skinRes.getSecondaryColorId();
		}

		String str = getString(colorResId);
		colorStr = normalizeColor(str);
		return colorStr;
	}

	// Turns "#AARRGGBB" into "#RRGGBB"; values without '#' are returned unchanged
	private String normalizeColor(String str)
	{
		// Worked values: "#FF112233" has 9 characters, keeps characters 3 to 8 and becomes
		// "#112233"; a 7-character "#112233" is kept; "#1234" becomes ""; null or empty gives "".
		if (!TextUtils.isEmpty(str))
		{
			if (!str.startsWith("#"))
			{
				return str;
			}
			if (str.length() >= 9)
			{
				str = "#" + str.substring(3, 9);
			}
			else if (str.length() != 7)
			{
				str = "";
			}

		}
		else
		{
			str = "";
		}
		return str;
	}

	@Override
	protected void onSkinChanged()
	{
		super.onSkinChanged();
		// Colours are recomputed first, then the page's notifySkinChanged script function is
		// called so the page can restyle itself.
		initColors();
		webView.loadUrl("javascript:notifySkinChanged()");
	}

	public String getJsInterfaceName()
	{
		return "android";
	}
}
