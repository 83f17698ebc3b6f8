/*
 * Offers a two-entry list for sharing the current track to Tencent Weibo or Sina Weibo, and sends
 * the user into the matching OAuth flow. onCreate stores the track details in static fields and
 * may start a flow at once from the saved share type; otherwise a list click starts one. Each flow
 * starts by posting a message to a handler on a background looper. startQqAuth and startSinaAuth
 * then either open ShareOAuthActivity with an authorization URL when no stored token pair exists,
 * or pass the stored pair straight to ShareActivity. Both paths finish this activity before
 * starting the next one.
 */
package com.zaltatro.playerHD.activity;

import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.net.wifi.WifiManager;
import android.os.Bundle;
import android.os.Handler;
import android.text.TextUtils;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.widget.ListView;

import com.amazon.android.Kiwi;
import com.zaltatro.playerHD.R;
import com.zaltatro.playerHD.adapter.ShareMenuAdapter;
import com.zaltatro.playerHD.oauth.OAuthTokenStore;
import com.zaltatro.playerHD.oauth.WeiboOAuthManager;
import com.zaltatro.playerHD.utils.AppSettings;
import com.zaltatro.playerHD.utils.DebugLog;
import com.qqweibo.sdk.beans.QWeiboAccount;
import com.qqweibo.sdk.core.IpAddressUtil;
import com.qqweibo.sdk.core.QWeiboConfig;
import com.qqweibo.sdk.core.QWeiboOAuth;
import com.sina.weibo.sdk.exception.WeiboException;

import weibo.SinaWeiboClient;
import weibo.oauth.SinaWeiboOAuth;

public class ShareListActivity extends BaseCommonTitleBarListActivity {

	protected void onCreateShareListActivity(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.share_list_activity);
		// Messages queued by shareToQq and shareToSina are handled on the background looper rather
		// than on the UI thread.
		workHandler = new ShareListHandler(this, getBackgroundLooper());
		setTitleRes(R.string.title_share);
		//set menu
		optionsMenu = AppSettings.createMenu(this);
		
		// Item ids MENU_SHARE_TO_QQ (1) and MENU_SHARE_TO_SINA (2) are what onItemClick2 switches
		// on, and the adapter builds the list rows from this menu.
		optionsMenu.add(Menu.NONE, MENU_SHARE_TO_QQ, 0, 
				"分享到腾讯微博").setIcon(R.drawable.logo_qweibo);
		optionsMenu.add(Menu.NONE, MENU_SHARE_TO_SINA, 0, 
				"分享到新浪微博").setIcon(R.drawable.logo_sina);
		menuAdapter = new ShareMenuAdapter(this,optionsMenu);
		setListAdapter(menuAdapter);
		//set artist, file name, hash and time length
		final Intent intent = getIntent();
		// The track details go into static fields, so they outlive this instance and stay readable
		// after finish() closes it. A missing time_length becomes 0 and missing strings become
		// null.
		artistName = intent.getStringExtra("artist_name");
		fileName = intent.getStringExtra("file_name");
		hashValue = intent.getStringExtra("hash_value");
		timeLength = intent.getLongExtra("time_length", 0);
        
        System.setProperty("weibo4j.oauth.consumerKey", SinaWeiboClient.CONSUMER_KEY);
        System.setProperty("weibo4j.oauth.consumerSecret", SinaWeiboClient.CONSUMER_SECRET);
        
        // Example: if the last started flow was Sina, shareType holds "sina", so a relaunch with
        // is_change_id true overrides the saved setting and calls shareToSina. Any type other than
        // "qq" or "sina" starts nothing and leaves the user to pick from the list.
        String type = AppSettings.getShareType(this);
        isChangeId = intent.getBooleanExtra("is_change_id", false);
        if( isChangeId ){
        	type = shareType;
        }
        if( "qq".equals( type ) ){
        	shareToQq();
        }else if( "sina".equals( type ) ){
        	shareToSina();
        }
	}
	
	
	@Override
	protected void onItemClick2(ListView list, View view, int position, long id) {
		// The adapter item at the clicked position is the MenuItem itself, so its id picks the
		// flow; any other id is ignored.
		MenuItem item = (MenuItem) menuAdapter.getItem( position );
		switch( item.getItemId() ){
			case MENU_SHARE_TO_QQ :
				shareToQq();
				break;
			case MENU_SHARE_TO_SINA :
				shareToSina();
				break;
		}
	}
	
	
	protected void onDestroyShareListActivity() {
		super.onDestroy();
		// Clearing both handlers drops any queued auth messages, so none of them runs after the
		// activity is destroyed.
		workHandler.removeCallbacksAndMessages(null);
		uiHandler.removeCallbacksAndMessages(null);
	}
	//---------------------------------------------------------------------------------
	private static final int MSG_START_SINA_AUTH = 0x02;
	private static final int MSG_START_QQ_AUTH = 0x01;
	private boolean isChangeId = false;
	/**
	 * Records "sina" in shareType first, so a later relaunch with is_change_id repeats this choice
	 * even if the flow fails. The stored token comes back as a two-element array of token and
	 * secret, and if either one is empty the whole pair counts as missing.
	 */
	final void startSinaAuth(){
		shareType = "sina";
    	String[] tokenInfo = OAuthTokenStore.getSinaToken(this);
		String oauthToken = tokenInfo[0];
		String oauthTokenSecret = tokenInfo[1];
		if( TextUtils.isEmpty(oauthToken) || TextUtils.isEmpty(oauthTokenSecret) ){
           try {
        	   // The request token is kept in the WeiboOAuthManager singleton, so it stays
        	   // available after this activity is gone.
        	   SinaWeiboOAuth sinaK = new SinaWeiboClient().getRequestToken("weibo4android://ShareActivity");
              	WeiboOAuthManager.getInstance().setRequestToken(sinaK);
   				// Appends display=mobile to the authorization URL from the SDK and passes the
   				// result to the WebView activity as intent data.
   				Uri startAuthUri = Uri.parse(sinaK.getAuthorizationUrl()+"&display=mobile");
   				
   				Intent intent = new Intent(this,ShareOAuthActivity.class);
   				intent.setData(startAuthUri);
   				DebugLog.info(startAuthUri.toString());
   				// finish() runs before startActivity, so pressing back on the next screen does not
   				// return to this list.
   				finish();
   				startActivity(intent);
   				
           } catch (WeiboException e) {
        	   // Removing before sending keeps at most one pending message of this id on the UI
        	   // handler when the request token cannot be fetched.
        	   uiHandler.removeMessages(MSG_START_SINA_AUTH);
        	   uiHandler.sendEmptyMessage(MSG_START_SINA_AUTH);
           }
       } else {// already authorized, share
    	   // Already authorized: the stored token and secret go straight to ShareActivity as
    	   // extras, which skips the browser step.
    	   Intent intent = new Intent(ShareListActivity.this,ShareActivity.class);
   	       intent.putExtra("oauth_token", oauthToken);
   	       intent.putExtra("oauth_token_secret", oauthTokenSecret);
   	       finish();
   	       startActivity(intent);
       }
	}
	
	final void startQqAuth(){
		shareType = "qq";
		// The Wi-Fi address arrives as an int from WifiInfo and is stored in dotted form in the
		// static QWeiboConfig.clientIp before any QQ request is made.
		WifiManager wifiManager = (WifiManager) getSystemService(Context.WIFI_SERVICE);
		int ipAddress = wifiManager.getConnectionInfo().getIpAddress();
		QWeiboConfig.clientIp = IpAddressUtil
				.intToIp(ipAddress);
		
		// qWeiboToken and qWeiboOAuth are static, so the request token fetched here stays
		// reachable from other classes after this activity finishes.
		qWeiboToken = new QWeiboAccount("androidkugou://ShareActivity");
		String[] tokenInfo = OAuthTokenStore.getQqToken(this);
		String oauthToken = tokenInfo[0];
		String oauthTokenSecret = tokenInfo[1];
		if( TextUtils.isEmpty(oauthToken) || TextUtils.isEmpty(oauthTokenSecret) ){
			// no stored token, request one
			try {
				qWeiboOAuth = new QWeiboOAuth();
				qWeiboToken = qWeiboOAuth.fetchRequestToken(qWeiboToken);
				// A status of 1 counts as failure. It is only logged, this activity stays open and
				// no authorization page opens.
				if (qWeiboToken.getStatus() == 1) {
					DebugLog.debug("Get Request QWeibo Token failed!");
				} else {
					// Open the authorization page
					String urlString = "http://open.t.qq.com/cgi-bin/authorize?oauth_token="
							+ qWeiboToken.getToken();
					DebugLog.debug("AndroidExample url = " + urlString);
					Uri startAuthUri = Uri.parse(urlString);
	
					Intent intent = new Intent(this,ShareOAuthActivity.class);
					intent.setData(startAuthUri);
					finish();
					startActivity(intent);
				}
			} catch (Exception e) {
	   		   // Any exception from the QQ calls, not only SDK exceptions, is caught here and
	   		   // becomes one pending UI message.
	   		   uiHandler.removeMessages(MSG_START_SINA_AUTH);
	   		   uiHandler.sendEmptyMessage(MSG_START_SINA_AUTH);
			}
		} else {// already authorized, share
			Intent intent = new Intent(ShareListActivity.this,
					ShareActivity.class);
			intent.putExtra("oauth_token", oauthToken);
			intent.putExtra("oauth_token_secret",
					oauthTokenSecret);
			finish();
			startActivity(intent);
		}
	}
	
	
    private void shareToSina(){
    	// Dialog id 1 is shown first and is built through onCreateDialog. The remove-then-send
    	// pair keeps at most one queued start request per flow, even after repeated taps.
    	showDialog(1);
    	workHandler.removeMessages(MSG_START_SINA_AUTH);
    	workHandler.sendEmptyMessage(MSG_START_SINA_AUTH);
    }
    
    private void shareToQq(){
    	showDialog(1);
    	workHandler.removeMessages(MSG_START_QQ_AUTH);
    	workHandler.sendEmptyMessage(MSG_START_QQ_AUTH);
    }

    private Handler uiHandler = new ShareListUiHandler(this);
    private Menu optionsMenu;
    private ShareMenuAdapter menuAdapter;
    public static QWeiboAccount qWeiboToken;
    public static QWeiboOAuth qWeiboOAuth;
    final static int MENU_SHARE_TO_QQ = 1;
    final static int MENU_SHARE_TO_SINA = 2;
    public static long timeLength;
    public static String fileName;
    public static String hashValue;
    public static String artistName;
    public static String shareType = "qq";
    private ShareListHandler workHandler;
    //---------------------------------------------------------------------------------
	
	
	//activity life cicle methods
	@Override
	public void onCreate(Bundle savedInstanceState) {
		// Each lifecycle callback does this activity's own work first and then forwards the same
		// event to Kiwi.
		onCreateShareListActivity(savedInstanceState);
		Kiwi.onCreate(this, true);
	}
	
	@Override
	public void onDestroy() {
		onDestroyShareListActivity();
		Kiwi.onDestroy(this);
	}
	
	@Override
	public void onPause() {		
		super.onPause();
		Kiwi.onPause(this);
	}
	
	@Override
	public void onResume() {
		super.onResume();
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
	public void onActivityResult(int requestCode, int resultCode, Intent data) {	
		// Kiwi gets the first chance at each result, and super only runs when Kiwi returns false.
		if(!Kiwi.onActivityResult(this, requestCode, resultCode, data))
			super.onActivityResult(requestCode, resultCode, data);
	}
	
	@Override
	public Dialog onCreateDialog(int id) {
		// A null from Kiwi means it does not build this dialog id, so the superclass builds it.
		final Dialog dialog = Kiwi.onCreateDialog(this, id);
		return dialog != null ? dialog : super.onCreateDialog(id);
	}
	
	@Override
	public Dialog onCreateDialog(int id, Bundle args) {
		final Dialog dialog = Kiwi.onCreateDialog(this, id);
		return dialog != null ? dialog : super.onCreateDialog(id, args);
	}
}
