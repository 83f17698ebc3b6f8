/*
 * Lets the user edit a share message for the current song and post it to Sina or QQ Weibo, logging
 * in first when needed. The song details and the chosen platform live in static fields of
 * DialogShareListActivity; this activity reads them, and overwrites them when started with the
 * "flag" extra. A login either reuses a token pair from OAuthTokenStore or closes this dialog and
 * opens ShareOAuthActivity with an authorization URI. When the activity later resumes with a
 * callback URI, onResume exchanges the verifier for an access token and stores it. Pressing OK
 * builds the final text and queues it on sendHandler, which runs on the background looper.
 */
package com.zaltatro.playerHD.activity;

import android.app.Dialog;
import android.content.Intent;
import android.net.Uri;
import android.net.wifi.WifiManager;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.view.View;
import android.widget.EditText;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.TextView;

import com.amazon.android.Kiwi;
import com.zaltatro.playerHD.KugouApplicationHD;
import com.zaltatro.playerHD.R;
import com.zaltatro.android.app.config.AppConfig;
import com.zaltatro.playerHD.utils.AppSettings;
import com.zaltatro.playerHD.oauth.OAuthTokenStore;
import com.zaltatro.playerHD.oauth.WeiboOAuthManager;
import com.zaltatro.playerHD.utils.DebugLog;
import com.zaltatro.common.utils.FileUtils;
import com.zaltatro.playerHD.utils.SystemUtils;
import com.zaltatro.ultimatetv.util.UrlEncoderUtil;
import com.qqweibo.sdk.api.QWeiboStatusPoster;
import com.qqweibo.sdk.beans.QWeiboAccount;
import com.qqweibo.sdk.core.IpAddressUtil;
import com.qqweibo.sdk.core.QWeiboConfig;
import com.qqweibo.sdk.core.QWeiboOAuth;
import weibo.SinaWeiboClient;
import weibo.UploadResult;
import com.sina.weibo.sdk.exception.WeiboException;
import weibo.oauth.SinaWeiboOAuth;
import weibo.oauth.SinaWeiboToken;
import weibo.params.WeiboParams;

import java.io.File;

import org.json.JSONObject;

/**
 * 分享
 */
public class DialogShareActivity extends BaseDialogActivity {
    TextView textNumber;
    RadioButton sinaRadioButton;
    RadioButton qqRadioButton;
    ShareAdapter shareAdapter;

    private SendHandler sendHandler;
    private EditText contentEdit;
    /**
     * QQ account used by postQqWeibo. It is filled only by saveToken or fetchQqAccessToken from
     * the shared static account, so it stays null until one of them has run.
     */
    private QWeiboAccount qWeiboToken;
    private QWeiboOAuth qWeiboOAuth;
    /**
     * Client IP passed to the QQ poster. It is copied from QWeiboConfig.clientIp only in loginQq
     * and fetchQqAccessToken, so a login that only reuses a saved token leaves it null.
     */
    private String localIp;

    /**
     * These handlers are created with the activity object, before onCreate runs. failureHandler
     * receives message 2 when a login request fails.
     */
    Handler mainHandler = new MainHandler(this);
    RadioGroup.OnCheckedChangeListener checkedChangeListener = new CheckedChangeListener(this);
    Handler failureHandler = new FailureHandler(this);

    /**
     * Runs from onCreate, and the order of steps matters. The title uses whatever shareType is
     * already in the static field. initViews must run before contentEdit.setText. The "flag"
     * extras must be copied into the static song fields before the default text is built from
     * fileName.
     */
    protected void onCreateDialogShareActivity(Bundle state) {
        super.onCreate(state);
        setContentView(R.layout.hd5_dialog_share_activity);
        setDialogTitleText(getString(R.string.title_share_to, getPlatformName(DialogShareListActivity.shareType)));

        shareAdapter = new ShareAdapter(this, getBackgroundLooper());
        initViews();

        Intent intent = getIntent();
        // With "flag" set, the song details in the intent replace the shared static ones. Without
        // it, the values left by DialogShareListActivity are used as they are.
        if (intent.getBooleanExtra("flag", false)) {
            DialogShareListActivity.artistName = intent.getStringExtra("artist_name");
            DialogShareListActivity.fileName = intent.getStringExtra("file_name");
            DialogShareListActivity.hashValue = intent.getStringExtra("hash_value");
            DialogShareListActivity.timeLength = intent.getLongExtra("time_length", 0);
        }
        // This is the token pair handed over by DialogShareListActivity when it found a saved
        // login. saveToken routes it by the current shareType, so shareType must already name the
        // right platform.
        if (intent.hasExtra("oauth_token")) {
            saveToken(intent.getStringExtra("oauth_token"), intent.getStringExtra("oauth_token_secret"));
        }

        /*
         * 初始化参数（新浪微博参数）
         */
        System.setProperty("weibo4j.oauth.consumerKey", SinaWeiboClient.CONSUMER_KEY);
        System.setProperty("weibo4j.oauth.consumerSecret", SinaWeiboClient.CONSUMER_SECRET);
        contentEdit.setText(getString(R.string.share_content, DialogShareListActivity.fileName));

        // Created last, so nothing can reach the background looper before the views and song
        // fields are set.
        sendHandler = new SendHandler(this, getBackgroundLooper());
    }

    /**
     * Pending send and main-thread messages are dropped so that none of them is handled after the
     * activity is gone.
     */
    protected void onDestroyDialogShareActivity() {
        super.onDestroy();
        sendHandler.removeCallbacksAndMessages(null);
        mainHandler.removeCallbacksAndMessages(null);
    }

    private void initViews() {
        textNumber = (TextView) findViewById(R.id.share_text_number);
        contentEdit = (EditText) findViewById(R.id.share_text_content);
        contentEdit.addTextChangedListener(new TextNumberWatcher(this));

        RadioGroup radioGroup = (RadioGroup) findViewById(R.id.share_radio_group);
        radioGroup.setOnCheckedChangeListener(checkedChangeListener);

        sinaRadioButton = (RadioButton) findViewById(R.id.share_sina_radiobutton);
        qqRadioButton = (RadioButton) findViewById(R.id.share_qq_radiobutton);
    }

    /**
     * 用于登录新浪微博
     */
    final void loginSina() {

        // Sina is recorded as the platform first, so that saveToken and the resume callback both
        // take the Sina branch.
        DialogShareListActivity.shareType = "sina";

        String[] tokens = OAuthTokenStore.getSinaToken(this);
        String token = tokens[0];
        String tokenSecret = tokens[1];
        // 假如之前保存过了
        if (!TextUtils.isEmpty(token) && !TextUtils.isEmpty(tokenSecret)) {
            saveToken(token, tokenSecret);
        } else {
            try {

                // The request token is kept in the WeiboOAuthManager singleton because this
                // activity is finished before the callback arrives; onResume reads it back to
                // exchange the verifier.
                SinaWeiboOAuth mSinaOAuth = new SinaWeiboClient().getRequestToken("weibo4android://DialogShareActivity");
                WeiboOAuthManager.getInstance().setRequestToken(mSinaOAuth);
                String weiboUrl = mSinaOAuth.getAuthorizationUrl() + "&display=mobile";
                Uri uri = Uri.parse(weiboUrl);
                Intent intent = new Intent(this, ShareOAuthActivity.class);
                intent.setData(uri);
                DebugLog.debug(uri.toString());
                finish();
                startActivity(intent);
            } catch (WeiboException e) {
                // Removing any pending message 2 before sending one keeps at most one failure
                // message from this path in the queue.
                failureHandler.removeMessages(2);
                failureHandler.sendEmptyMessage(2);
            }
        }

    }

    /**
     * 用于登录腾讯微博
     */
    final void loginQq() {
        DialogShareListActivity.shareType = "qq";

        // The QQ SDK reads the client IP from QWeiboConfig. It is built from the Wi-Fi
        // connection's integer address, converted to text, and is also kept in localIp for
        // posting.
        QWeiboConfig.clientIp = IpAddressUtil.intToIp(((WifiManager) getSystemService(WIFI_SERVICE)).getConnectionInfo().getIpAddress());
        localIp = QWeiboConfig.clientIp;
        // A fresh account with the callback scheme replaces any earlier one in the static field,
        // before the saved token check.
        DialogShareListActivity.qWeiboToken = new QWeiboAccount("androidmusic://DialogShareActivity");

        String[] tokens = OAuthTokenStore.getQqToken(this);
        String token = tokens[0];
        String tokenSecret = tokens[1];
        // 假如之前保存过了
        if (!TextUtils.isEmpty(token) && !TextUtils.isEmpty(tokenSecret)) {
            saveToken(token, tokenSecret);
        } else {
            try {
                DialogShareListActivity.qWeiboOAuth = new QWeiboOAuth();
                DialogShareListActivity.qWeiboToken = DialogShareListActivity.qWeiboOAuth.fetchRequestToken(DialogShareListActivity.qWeiboToken);
                // 获取临时票据失败
                if (DialogShareListActivity.qWeiboToken.getStatus() == 1) {
                    DebugLog.info("Get Request QWeibo Token failed!");
                } else {
                    // 获取临时票据成功
                    String url = "http://open.t.qq.com/cgi-bin/authorize?oauth_token=" + DialogShareListActivity.qWeiboToken.getToken();
                    DebugLog.info("AndroidExample url = " + url);
                    Uri uri = Uri.parse(url);
                    Intent intent = new Intent(this, ShareOAuthActivity.class);
                    intent.setData(uri);
                    finish();
                    startActivity(intent);
                }
            } catch (Exception e) {
                failureHandler.removeMessages(2);
                failureHandler.sendEmptyMessage(2);
            }
        }
    }

    /**
     * 发腾讯微博
     */
    boolean postQqWeibo(String content) {
        // Returns true only when the reply JSON has ret 0. Empty content, any exception (including
        // unparsable JSON) or a non-zero ret all give false. It needs qWeiboToken and localIp, set
        // by a QQ login path.
        boolean result = false;
        if (!TextUtils.isEmpty(content)) {
            try {
                QWeiboStatusPoster poster = new QWeiboStatusPoster();
                // The artist image is attached only if the file exists. Its path is the image
                // directory plus artistName plus ".png"; for example, artist "Adele" gives the
                // directory followed by "Adele.png".
                String path = AppConfig.ARTIST_IMAGE_DIR + DialogShareListActivity.artistName + ".png";
                String str;
                if (FileUtils.isFileExists(path)) {
                    str = poster.postWithImage(qWeiboToken, "json", content, localIp, path);
                } else {
                    str = poster.post(qWeiboToken, "json", content, localIp);
                }
                DebugLog.debug(str);
                JSONObject jsonObject = new JSONObject(str);
                int ret = jsonObject.getInt("ret");
                if (ret == 0) {
                    result = true;
                }

            } catch (Exception e) {
                e.printStackTrace();
            }
        }

        return result;
    }

    /**
     * 发送新浪微博
     */
    boolean postSinaWeibo(String content) {
        // Returns true only when the upload result has a positive id. Empty content, a null result
        // or a WeiboException all give false. The access token comes from WeiboOAuthManager, set
        // by saveToken or by the resume callback.
        boolean result = false;
        if (!TextUtils.isEmpty(content)) {

            SinaWeiboClient client = new SinaWeiboClient();
            client.setToken(WeiboOAuthManager.getInstance().getToken(), WeiboOAuthManager.getInstance().getTokenSecret());
            try {
                UploadResult upload;
                String path = AppConfig.ARTIST_IMAGE_DIR + DialogShareListActivity.artistName + ".png";
                if (FileUtils.isFileExists(path)) {
                    upload = client.uploadStatus(WeiboParams.fromText(content), new File(path));
                } else {
                    upload = client.updateStatus(WeiboParams.fromText(content));
                }

                if (upload != null) {
                    DebugLog.debug(upload.getId() + " : " + upload.getCreatedAt() + "  " + upload.getText());
                    if (upload.getId() > 0) {
                        result = true;
                    }
                }

            } catch (WeiboException e) {
            }

        }

        return result;
    }

    /**
     * Handles the OAuth callback. The data URI is cleared first so that a later resume does not
     * try to exchange the same verifier again. The branch taken depends on shareType, which the
     * login method set before leaving.
     */
    protected void onResumeDialogShareActivity() {
        super.onResume();
        Uri uri = getIntent().getData();
        if (uri != null) {
            getIntent().setData(null);
            if ("qq".equals(DialogShareListActivity.shareType)) {
                String oauthVerifier = uri.getQueryParameter("oauth_verifier");
                String oauthToken = uri.getQueryParameter("oauth_token");
                fetchQqAccessToken(oauthVerifier, oauthToken);
            } else if ("sina".equals(DialogShareListActivity.shareType)) {
                SinaWeiboOAuth mSinaOAuth = WeiboOAuthManager.getInstance().getRequestToken();
                // Without a stored request token the verifier cannot be exchanged. The callback is
                // ignored, and the early return also skips updating the radio buttons.
                if (mSinaOAuth == null) {
                    return;
                }
                try {
                    SinaWeiboToken sinaWeiboToken = mSinaOAuth.getAccessToken(uri.getQueryParameter("oauth_verifier"));

                    if (sinaWeiboToken == null) {
                        return;
                    }
                    WeiboOAuthManager.getInstance().setAccessToken(sinaWeiboToken);
                    OAuthTokenStore.saveSinaToken(this, sinaWeiboToken);
                    // Login type 1 marks Sina; fetchQqAccessToken stores 2 for QQ.
                    AppSettings.saveShareLoginType(this, 1);
                } catch (WeiboException e) {
                    e.printStackTrace();
                }
            }
        }

        /*
         * 设置按钮状态
         */
        if ("sina".equals(DialogShareListActivity.shareType)) {
            sinaRadioButton.setChecked(true);
        } else if ("qq".equals(DialogShareListActivity.shareType)) {
            qqRadioButton.setChecked(true);
        }
    }

    /**
     * 获取腾讯微博的token
     */
    public void fetchQqAccessToken(String oauth_verifier, String oauth_token) {
        // Continues the QQ login with the static account and OAuth object created by loginQq, so
        // both must be set. A null account makes setVerifier throw a NullPointerException.
        qWeiboToken = DialogShareListActivity.qWeiboToken;
        qWeiboOAuth = DialogShareListActivity.qWeiboOAuth;
        qWeiboToken.setVerifier(oauth_verifier);
        qWeiboToken.setToken(oauth_token);
        localIp = QWeiboConfig.clientIp;

        /* 获取授权令牌 */
        try {
            qWeiboToken = qWeiboOAuth.fetchAccessToken(qWeiboToken);
        } catch (Exception e) {
            DebugLog.info("Get QWeibo Access Token failed!");
            e.printStackTrace();
            return;
        }
        // 获取授权令牌失败
        if (qWeiboToken.getStatus() == 2) {
            DebugLog.info("Get QWeibo Access Token failed!");
        } else {
            // 保存令牌
            OAuthTokenStore.saveQqToken(this, qWeiboToken);
            AppSettings.saveShareLoginType(this, 2);
        }
    }

    /**
     * 保存token
     */
    public void saveToken(String token, String tokenSecret) {
        // Applies a token pair to the platform named in shareType. For QQ it goes onto the shared
        // account (created if absent), which qWeiboToken then points to. For Sina a new access
        // token is set in WeiboOAuthManager. Any other value, including null, does nothing.
        if ("qq".equals(DialogShareListActivity.shareType)) {
            if (DialogShareListActivity.qWeiboToken == null) {
                DialogShareListActivity.qWeiboToken = new QWeiboAccount("androidmusic://DialogShareActivity");
            }
            qWeiboToken = DialogShareListActivity.qWeiboToken;
            qWeiboToken.setToken(token);
            qWeiboToken.setTokenSecret(tokenSecret);
        } else if ("sina".equals(DialogShareListActivity.shareType)) {
            SinaWeiboToken sinaWeiboToken = new SinaWeiboToken(token, tokenSecret);
            WeiboOAuthManager.getInstance().setAccessToken(sinaWeiboToken);
        }
    }

    @Override
    public void onBackPressed() {
        finishActivity();
    }

    /**
     * 关闭DialogShareActivity
     */
    final void finishActivity() {
        finish();
    }

    /**
     * @param platform
     *            qq或者sina
     * @return qq或sina时返回"微博"，否则返回空串
     */
    private String getPlatformName(String platform) {
        if ("qq".equals(platform)) {
            return "微博";
        } else if ("sina".equals(platform)) {
            return "微博";
        }

        return "";
    }

    /**
     * Checks offline mode, then the network, then a chosen platform, and stops at the first
     * failure with a message. The edited text, or the default hashtag when it is empty, may be at
     * most 96 characters after trimming. For example, 100 characters give 96 - 100 = -4 and the
     * tip is shown; exactly 96 give 0 and the text is sent.
     */
    @Override
    protected void onOkClick(View v) {
        // 离线模式
        if (!KugouApplicationHD.isOnlineMode()) {
            showMessageRes(R.string.offline_tips);
            // 网络异常
        } else if (!AppSettings.isNetworkAvailable(getApplicationContext())) {
            showMessageRes(R.string.no_network);
            // 没有选分享对象
        } else if (DialogShareListActivity.shareType == null) {
            showMessageRes(R.string.dialog_share_message);
        } else {
            StringBuilder textContent = new StringBuilder();

            String str = contentEdit.getText().toString();
            // 没有输入内容
            if (TextUtils.isEmpty(str)) {
                str = "#音乐分享#";
            }
            textContent.append(str);

            // 超过限制
            if (96 - textContent.toString().trim().length() < 0) {
                showMessageRes(R.string.share_content_length_tip);
            } else {
                // The link is appended after the length check, so it does not count toward the 96.
                // The file name has its spaces removed and is URL-encoded, and a null fileName
                // makes replaceAll throw.
                textContent.append(" ").append(getString(R.string.share_link, UrlEncoderUtil.encode(DialogShareListActivity.fileName.replaceAll(" ", "")), DialogShareListActivity.hashValue, DialogShareListActivity.timeLength, DialogShareListActivity.shareType));

                Message message = new Message();
                message.obj = textContent.toString();
                // what is 1 for QQ and 2 for any other platform. Earlier queued sends of either
                // kind are removed so that only the latest text is posted.
                message.what = "qq".equals(DialogShareListActivity.shareType) ? 1 : 2;
                showDialog(1);
                sendHandler.removeMessages(1);
                sendHandler.removeMessages(2);
                sendHandler.sendMessage(message);
            }
        }
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Kiwi gets the result first; the default handling runs only when it returns false.
        if (Kiwi.onActivityResult(this, requestCode, resultCode, data) == false) {
            super.onActivityResult(requestCode, resultCode, data);
        }
    }

    @Override
    public void onCreate(Bundle state) {
        // Each lifecycle callback below runs this activity's own work first and then notifies
        // Kiwi.
        onCreateDialogShareActivity(state);
        Kiwi.onCreate(this, true);
    }

    @Override
    public Dialog onCreateDialog(int id) {
        // Kiwi may supply the dialog for an id; otherwise the base class creates it.
        Dialog dialog = Kiwi.onCreateDialog(this, id);
        return dialog != null ? dialog : super.onCreateDialog(id);
    }

    @Override
    public Dialog onCreateDialog(int id, Bundle args) {
        Dialog dialog = Kiwi.onCreateDialog(this, id);
        return dialog != null ? dialog : super.onCreateDialog(id, args);
    }

    @Override
    public void onDestroy() {
        onDestroyDialogShareActivity();
        Kiwi.onDestroy(this);
    }

    @Override
    public void onPause() {
        super.onPause();
        Kiwi.onPause(this);
    }

    @Override
    public void onResume() {
        onResumeDialogShareActivity();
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
