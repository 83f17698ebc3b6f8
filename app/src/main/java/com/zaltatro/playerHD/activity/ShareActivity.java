/*
 * Lets the user edit a message and post it to QQ Weibo or Sina Weibo, chosen by the static
 * shareType in ShareListActivity, which also supplies the file name, artist name and the shared QQ
 * account and OAuth objects. Tokens arrive either as intent extras, kept in memory by
 * saveOAuthToken at creation, or as a callback data URI handled once on resume, where the verifier
 * is exchanged and the token persisted with OAuthTokenStore. The two post methods attach the
 * artist's image when it exists on disk and report success as a boolean. shareHandler and
 * uiHandler are emptied on destroy.
 */
package com.zaltatro.playerHD.activity;

import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.text.TextUtils;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;

import com.amazon.android.Kiwi;
import com.zaltatro.playerHD.R;
import com.zaltatro.android.app.config.AppConfig;
import com.zaltatro.playerHD.oauth.OAuthTokenStore;
import com.zaltatro.playerHD.oauth.WeiboOAuthManager;
import com.zaltatro.playerHD.utils.DebugLog;
import com.zaltatro.common.utils.FileUtils;
import com.qqweibo.sdk.api.QWeiboStatusPoster;
import com.qqweibo.sdk.beans.QWeiboAccount;
import com.qqweibo.sdk.core.QWeiboConfig;
import com.qqweibo.sdk.core.QWeiboOAuth;

import java.io.File;

import org.json.JSONObject;

import weibo.SinaWeiboClient;
import weibo.UploadResult;
import com.sina.weibo.sdk.exception.WeiboException;
import weibo.oauth.SinaWeiboOAuth;
import weibo.oauth.SinaWeiboToken;
import weibo.params.WeiboParams;

public class ShareActivity extends BaseCommonTitleBarActivity {

    TextView numberText;
    EditText contentEdit;
    private Button shareButton;
    private Button changeIdButton;
    private QWeiboOAuth oAuth;
    private QWeiboAccount qWeiboAccount;
    /**
     * Assigned only in fetchQWeiboAccessToken, while qWeiboAccount is also set by saveOAuthToken;
     * postQWeiboStatus reads both.
     */
    private String appKey;
    /**
     * Built in onCreateShareActivity on the looper returned by getWorkLooper, after the views
     * exist.
     */
    ShareWorkerHandler shareHandler;
    Handler uiHandler = new ShareHandler(this);

	protected void onCreateShareActivity(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        
        setContentView(R.layout.share_activity);
        
        // The title names the service for shareType; any other type gives an empty name.
        setTitleText(getString(R.string.title_share_to, getWeiboName(ShareListActivity.shareType)));
        
        initViews();
        
        Intent intent = getIntent();
        // An "oauth_token" extra is taken with its secret and kept in memory only; nothing is
        // written to OAuthTokenStore here.
        if (intent.hasExtra("oauth_token")) {
        	saveOAuthToken(intent.getStringExtra("oauth_token"),
        			intent.getStringExtra("oauth_token_secret"));
        }
        
        // The message starts filled with the shared file name and stays editable.
        contentEdit.setText(getString(R.string.share_content, ShareListActivity.fileName));
        shareHandler = new ShareWorkerHandler(this, getWorkLooper());
    }
    
    protected void onDestroyShareActivity() {
        super.onDestroy();
        // Passing null removes every pending message and runnable from both handlers.
        shareHandler.removeCallbacksAndMessages(null);
        uiHandler.removeCallbacksAndMessages(null);
    }
    
    private void initViews() {
    	numberText = (TextView) findViewById(R.id.share_text_number);
    	contentEdit = (EditText) findViewById(R.id.share_text_content);
        contentEdit.addTextChangedListener(new ShareTextWatcher(this));
        shareButton = (Button) findViewById(R.id.share_btn);
        shareButton.setOnClickListener(new ShareSendClickListener(this));
        changeIdButton = (Button) findViewById(R.id.share_change_id_btn);
        changeIdButton.setOnClickListener(new ChangeIdClickListener(this));
    }
    
    /**
     * Returns true only when the QQ response JSON has "ret" equal to 0; empty text returns false
     * at once, and any exception, including unparsable JSON, is printed and gives false.
     */
    boolean postQWeiboStatus(String newMsg) {
        boolean ret = false;
        if (TextUtils.isEmpty(newMsg)) {
            return ret;
        }
        try {
        	// 发表微博
            QWeiboStatusPoster statusPoster = new QWeiboStatusPoster();
            // For artist "Adele" this is "Adele.png" in ARTIST_IMAGE_DIR; the file is sent with
            // the text if it exists, otherwise the text goes alone.
            String imagePath = AppConfig.ARTIST_IMAGE_DIR
					+ ShareListActivity.artistName + ".png";
			String retString;
			if (FileUtils.exists(imagePath)) {
				retString = statusPoster.postWithImage(qWeiboAccount,
						"json", newMsg, appKey, imagePath);
			} else {
				retString = statusPoster.post(qWeiboAccount,
						"json", newMsg, appKey);
			}
            
            DebugLog.debug(retString);
            JSONObject retJsonObject = new JSONObject(retString);
            ret = retJsonObject.getInt("ret") == 0;
            
        } catch (Exception e) {
            e.printStackTrace();
        }

        return ret;
    }

    /**
     * Uses the token pair held by WeiboOAuthManager; success means a non-null result whose id is
     * above 0. A WeiboException or a null result gives false, and empty text never builds a
     * client.
     */
    boolean postSinaWeiboStatus(String _text) {
		boolean ret = false;
		if (!TextUtils.isEmpty(_text)) {
			SinaWeiboClient client = new SinaWeiboClient();
			WeiboOAuthManager manager = WeiboOAuthManager.getInstance();
			client.setToken(manager.getToken(), manager.getTokenSecret());
			try {				
				UploadResult result;
				String imagePath = AppConfig.ARTIST_IMAGE_DIR
						+ ShareListActivity.artistName + ".png";
				if (FileUtils.exists(imagePath)) {
					result = client.uploadStatus(WeiboParams.fromText(_text), new File(
							imagePath));
				} else {
					result = client.updateStatus(WeiboParams
							.fromText(_text));
				}
				if (result != null) {
					DebugLog.debug(new StringBuilder(String.valueOf(result.getId()))
							.append(" : ").append(result.getCreatedAt()).append("  ")
							.append(result.getText()).toString());
					if (result.getId() > 0)
						ret = true;
				}
			} catch (WeiboException e) {
			}
		}

		return ret;
	}

	@Override
	protected void onBackClick(View v) {
		closeActivity();
	}
    
	protected void onResumeShareActivity() {
		super.onResume();
		// Runs on the first resume after the launching intent carries a data URI, which is then
		// cleared. The verifier in that URI is exchanged for an access token, which is then stored.
		Uri uri = getIntent().getData();
		if (uri != null) {
			getIntent().setData(null);
			// Any shareType other than "qq" or "sina" still clears the URI but exchanges nothing.
			if ("qq".equals(ShareListActivity.shareType)) {
				fetchQWeiboAccessToken(
						uri.getQueryParameter("oauth_verifier"),
						uri.getQueryParameter("oauth_token"));
			} else if ("sina".equals(ShareListActivity.shareType)) {
				// The Sina exchange needs the request token held by WeiboOAuthManager; on
				// WeiboException the error is printed and neither the in-memory nor the stored
				// token changes.
				SinaWeiboOAuth oauth = WeiboOAuthManager.getInstance().getRequestToken();
				try {
					SinaWeiboToken requestToken = oauth.getAccessToken(uri
							.getQueryParameter("oauth_verifier"));
					WeiboOAuthManager.getInstance().setAccessToken(requestToken);
					OAuthTokenStore.saveSinaToken(this, requestToken);
				} catch (WeiboException e) {
					e.printStackTrace();
				}
			}
		}
	}
	
	public void fetchQWeiboAccessToken(String verifier, String oauthToken) {
		// qWeiboAccount starts as the same object as ShareListActivity.qWeiboToken, so setting the
		// verifier and token also changes that shared account; afterwards the field holds whatever
		// fetchAccessToken returns.
		qWeiboAccount = ShareListActivity.qWeiboToken;
		oAuth = ShareListActivity.qWeiboOAuth;
		qWeiboAccount.setVerifier(verifier);
		qWeiboAccount.setToken(oauthToken);
		// 取得appKey
		appKey = QWeiboConfig.APP_KEY;
		try {
			qWeiboAccount = oAuth.fetchAccessToken(qWeiboAccount);
		} catch (Exception e) {
			// On this path appKey is already set and the shared account keeps the new verifier and
			// token.
			DebugLog.error("Get QWeibo Access Token failed!");
			e.printStackTrace();
			return;
		}
		// Status 2 counts as failure. If the exchange threw, nothing is stored.
		if (qWeiboAccount.getStatus() == 2) {
			DebugLog.error("Get QWeibo Access Token failed!");
		} else {
			OAuthTokenStore.saveQqToken(this, qWeiboAccount);
		}
	}
	
	/**
	 * Keeps the pair in memory only: for "qq" on the shared account, for "sina" as a new token in
	 * WeiboOAuthManager; other types are ignored.
	 */
	public void saveOAuthToken(String oauthToken, String tokenSecret) {
		if ("qq".equals(ShareListActivity.shareType)) {
			qWeiboAccount = ShareListActivity.qWeiboToken;
			qWeiboAccount.setToken(oauthToken);
			qWeiboAccount.setTokenSecret(tokenSecret);
		} else if ("sina".equals(ShareListActivity.shareType)) {
			SinaWeiboToken token = new SinaWeiboToken(oauthToken, tokenSecret);
			WeiboOAuthManager.getInstance().setAccessToken(token);
		}
	}
	
	@Override
	public void onBackPressed() {
		closeActivity();
	}
	
	final void closeActivity() {				
		finish();
	}
	
	/**
	 * Clears the stored token for the current service, then reopens ShareListActivity with the
	 * same file, artist, hash and length from its static fields and is_change_id set to true.
	 */
	final void changeShareAccount() {
		if ("qq".equals(ShareListActivity.shareType)) {
			OAuthTokenStore.clearQqToken((Context) this);
		} else if ("sina".equals(ShareListActivity.shareType)) {
			OAuthTokenStore.clearSinaToken((Context) this);
		}
		Intent intent = new Intent(this, ShareListActivity.class);
		intent.putExtra("file_name",
				ShareListActivity.fileName);
		intent.putExtra("artist_name",
				ShareListActivity.artistName);
		intent.putExtra("hash_value",
				ShareListActivity.hashValue);
		intent.putExtra("time_length",
				ShareListActivity.timeLength);
		intent.putExtra("is_change_id", true);
		finish();
		startActivity(intent);
	}
	
	/**
	 * Display name for the service; any other type, including null, gives an empty string.
	 */
	private String getWeiboName(String shareType) {
		if ("qq".equals(shareType)) {
			return "腾讯微博";
		} else if ("sina".equals(shareType)) {
			return "新浪微博";
		} else {
			return "";
		}
	}

	
    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent i) {
        // Kiwi gets the result first; the superclass sees it only when Kiwi reports it unhandled.
        if (!Kiwi.onActivityResult(this, requestCode, resultCode, i))
            super.onActivityResult(requestCode, resultCode, i);
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        onCreateShareActivity(savedInstanceState);
        Kiwi.onCreate(this, true);
    }

    @Override
    public Dialog onCreateDialog(int id) {
        Dialog dialog = Kiwi.onCreateDialog(this, id);
        if (dialog != null)
            return dialog;
        else
            return super.onCreateDialog(id);
    }

    @Override
    public Dialog onCreateDialog(int id, Bundle args) {
        Dialog dialog = Kiwi.onCreateDialog(this, id);
        if (dialog != null)
            return dialog;
        else
            return super.onCreateDialog(id, args);
    }


    @Override
    public void onDestroy() {
        // super.onDestroy runs and both handlers are emptied before Kiwi.onDestroy.
        onDestroyShareActivity();
        Kiwi.onDestroy(this);
    }

    @Override
    public void onPause() {
        super.onPause();
        Kiwi.onPause(this);
    }


    @Override
    public void onResume() {
        // onResumeShareActivity calls super.onResume and handles any callback URI before
        // Kiwi.onResume.
        onResumeShareActivity();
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
}
