/*
 * Shows a password-retrieval web page in a WebView. A loading bar stays up until the page reports
 * its first title; a load error shows a refresh bar whose button reloads when the network is
 * available. showLoading, showError and showWebView each leave exactly one of the three views
 * visible. It also exposes a JavaScript interface, computes skin colours and tells the page when
 * the skin changes, while toast requests pass through handler.
 */
package com.zaltatro.playerHD.app.useraccount.app;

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

import com.zaltatro.common.skin.SkinManager;
import com.zaltatro.common.skin.SkinResources;
import com.zaltatro.common.skin.SkinUtil;
import com.zaltatro.common.utils.NetworkUtil;
import com.zaltatro.playerHD.R;

import java.util.HashMap;

/**
 * 忘记密码页面
 */
public class OldRetrieveByEmailFragment extends CommonBaseAccountFragment {
	
	protected WebView webView;
	protected LinearLayout loadingBar;
	protected LinearLayout refreshBar;

	protected String url;
	protected final int msgReload = 1;
	protected final int msgErrorText=2;
	protected final int msgErrorRes=3;
	/**
	 * msgErrorText shows obj inside the download-error template, msgErrorRes shows the string
	 * resource in arg1, and other codes are ignored.
	 */
	protected Handler handler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			switch (msg.what) {
			case msgErrorText:
				String error=(String) msg.obj;
				showToast(getString(R.string.kg_download_error_tips, error));
				break;
			case msgErrorRes:
				int resId=msg.arg1;
				showToast(resId);
				break;
			default:
				break;
			}
		};
	};

	protected boolean destroyed = false;

	protected Object lock = new Object();
	/**
	 * Set by the first onReceivedTitle so that only the first title reveals the web view.
	 */
	private boolean titleReceived;
	
	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		return inflater.inflate(R.layout.kg_old_retrieve_password_fragment, container, false);
	}
	
	@Override
	public void onActivityCreated(Bundle savedInstanceState) {
		super.onActivityCreated(savedInstanceState);
		//设置标题栏皮肤颜色
		findViewById(R.id.kg_login_title_bar).setBackgroundColor(SkinUtil.getTitleBarColor(getActivity()));
		getBackButton().setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				hideKeyboard(webView);
				finish();
			}
		});
		// initViews must run before showLoading, because it finds the bars and the web view that
		// showLoading toggles.
		initViews();
		initColors();
		showLoading();
		url="http://m.service.example/forget.php?act=html&view=0";
		webView.loadUrl(url);
	}

	private void initViews() {
		setTitleText("找回密码");
        showCloseButton();
		webView = (WebView) findViewById(R.id.app_wv);
		if (webView == null) {
			throw new RuntimeException("Your content must have a TextView whose id attribute is 'R.id.app_wv'");
		}
		loadingBar = (LinearLayout) findViewById(R.id.kg_common_loading_bar);
		if (loadingBar == null) {
			throw new RuntimeException("Your content must have a TextView whose id attribute is 'R.id.loading_bar'");
		}
		refreshBar = (LinearLayout) findViewById(R.id.refresh_bar);
		if (refreshBar == null) {
			throw new RuntimeException("Your content must have a TextView whose id attribute is 'R.id.refresh_bar'");
		}
		if (refreshBar == null) {
			throw new RuntimeException("Your content must have a TextView whose id attribute is 'R.id.common_title_colse_button'");
		}
    
		webView.setVerticalScrollBarEnabled(false);
		WebSettings set = webView.getSettings();
		set.setJavaScriptEnabled(true);
		set.setDefaultTextEncodingName("utf-8");
		set.setCacheMode(WebSettings.LOAD_NO_CACHE);
		webView.setWebViewClient(new PageWebViewClient());
		webView.setWebChromeClient(new TitleChromeClient(getActivity()));
		// Exposes getJsInterface() to the page under the name from getJsInterfaceName; in this
		// class that object is an empty String.
		webView.addJavascriptInterface(getJsInterface() , getJsInterfaceName());
		
		webView.setScrollBarStyle(WebView.SCROLLBARS_OUTSIDE_OVERLAY);
		webView.setScrollbarFadingEnabled(false);
		webView.setVerticalScrollBarEnabled(true);

		View refreshBtn = refreshBar.findViewById(R.id.btn_refresh);
		refreshBtn.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// With a network it shows the web view and loads url again; without one a
				// no-network toast is posted through handler.
				boolean network = NetworkUtil.isNetworkAvailable(getActivity().getApplicationContext());
				if (network) {
					showWebView();
					webView.loadUrl(url);
				} else {
					postToastResId(R.string.comm_no_network);
				}
			}
		});
	}
	
	protected Object getJsInterface(){
		return "";
	}
	

	class TitleChromeClient extends WebChromeClient{
        private Activity activity;
        TitleChromeClient(Activity context) {
            this.activity = context;
        }
        @Override
        public void onProgressChanged(WebView view, int newProgress) {
            super.onProgressChanged(view, newProgress);
        }

        @Override
        public void onReceivedTitle(WebView view, String title) {
            super.onReceivedTitle(view, title);
            // Later titles, including those after a reload, change nothing.
            if(!titleReceived){
            	titleReceived = true;
                showWebView();
            }
        }
    } 
	
	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		// Back steps through the WebView history and consumes the key. With no history it falls
		// through to the default case, and the superclass decides.
		switch (keyCode) {
			case KeyEvent.KEYCODE_BACK:{
				if (webView.canGoBack()) {
					webView.goBack();
					return true;
				}
			}
			default:
				return super.onKeyDown(keyCode, event);
		}
	}
	

	protected class PageWebViewClient extends WebViewClient {

		@Override
		public boolean shouldOverrideUrlLoading(WebView view, String url) {
			// Loads each link in this same WebView and returns true, so no other app opens it.
			view.loadUrl(url);
			return true;
		}

		@Override
		public void onReceivedError(WebView view, int errorCode,
				String description, String failingUrl) {
			super.onReceivedError(view, errorCode, description, failingUrl);
			// Replaces the failed page with an empty document before showing the refresh bar.
			view.loadData("<html><p></p></html>", "text/html", "utf-8");
			showError();
		}

		@Override
		public void onPageFinished(WebView view, String url) {
			super.onPageFinished(view, url);
		}
	}


	@Override
	public void onDestroyView() {
		// Marks the page destroyed and drops pending reload messages, then destroys and nulls the
		// WebView under lock.
		destroyed = true;
		handler.removeMessages(msgReload);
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

	protected void postToastResId(int resId) {
		Message msg = handler.obtainMessage(msgErrorRes, resId,0);
		msg.sendToTarget();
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

	protected void showWebView() {
		webView.setVisibility(View.VISIBLE);
		refreshBar.setVisibility(View.GONE);
		loadingBar.setVisibility(View.GONE);
	}


	protected String contentBgColor;// 内容区域背景色
	protected String titleBarColor;// 标题栏背景色
	protected String titleTextColor;// 标题栏字色
	protected String hintColor;// 提示信息字色
	protected String subTextColor;// 内容区域文字字色
	protected String pageBgColor;
	
	
	private void initColors(){
		// Fixed defaults are set first. With a skin enabled, the title bar and the content
		// background both take the skin colour string. Otherwise the title colour comes from the
		// default background index: 0 gives #72AAD6, 1 gives #DB778F, and anything else gives
		// #2A2A2A.
		contentBgColor = "#ffffff";
		titleTextColor = "#000000";
		hintColor = "#666666";
		subTextColor = "#666666";
		pageBgColor =  "#ffffff";
		if (SkinUtil.isSkinEnabled(getActivity())) {
			titleBarColor = getSkinColor(colorTypeTitle);
			contentBgColor = getSkinColor(colorTypeText);
		} else {
			int index = SkinUtil.getDefaultBgIndex();
			if (index == 0) {
				titleBarColor = "#72AAD6";
			} else if (index == 1) {
				titleBarColor = "#DB778F";
			} else {
				titleBarColor = "#2A2A2A";
			}
		}
	}
	
	protected static HashMap<String, Integer> resourceMap = new HashMap<String, Integer>();
	private final int colorTypeBase =  1;
    private final int colorTypeLight =  2;
    private final int colorTypeDark =  3;
    private final int colorTypeAccent =  4;
    private final int colorTypeTitle =  5;
    private final int colorTypeText =  6;
	private String getSkinColor(int type){
		// Types 1 to 4 read a colour string resource from the skin, types 5 and 6 both use the
		// skin colour string, and any other type falls back to the secondary colour; every result
		// passes through normalizeColor.
		int resId = 0;
		SkinResources skinRes = SkinManager.getSkinResources();
		switch (type) {
			case colorTypeBase:
				resId = skinRes.getPrimaryColorId();
				break;
			case colorTypeLight:
				resId = skinRes.getSecondaryColorId();
				break;
			case colorTypeDark:
				resId = skinRes.getTertiaryColorId();
				break;
			case colorTypeAccent:
				resId = skinRes.getQuaternaryColorId();
				break;
			case colorTypeTitle:
			case colorTypeText:
				String color = SkinUtil.getSkinColorString(getActivity());
				return normalizeColor(color);
			default:
				resId = skinRes.getSecondaryColorId();
				break;
		}
		String color = getString(resId);
		return normalizeColor(color);
	}
	
	// 将#AARRGGBB形式的颜色去掉透明度部分，不以#开头的值原样返回
	private String normalizeColor(String color){
		if(TextUtils.isEmpty(color)){
			return "";
		}
		if(!color.startsWith("#")){
			return color;
		}
		// For example #80112233 becomes #112233, a seven-character #112233 is kept unchanged, and
		// #FFF gives an empty string; only the first nine characters of longer values are read.
		if(color.length() >= 9){
			return "#" + color.substring(3, 9);
		}
		if(color.length() == 7){
			return color;
		}
		return "";
	}
	
	@Override
	protected void onSkinColorChanged() {
		initColors();
		// Recomputes the colours, then calls the page's notifySkinChanged function through a
		// javascript: URL.
		webView.loadUrl("javascript:notifySkinChanged()");
	}
	
	public String getJsInterfaceName(){
		return "android";
	}
}
