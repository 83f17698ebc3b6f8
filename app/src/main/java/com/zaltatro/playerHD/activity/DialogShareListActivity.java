/*
 * Shows a two-item list (Sina Weibo, QQ Weibo), starts the login for the chosen platform and then
 * hands over to DialogShareActivity. Its public static fields carry the song details, the current
 * platform and the QQ OAuth objects to DialogShareActivity, which reads them after this activity
 * finishes. onCreate copies the song extras into the statics and picks a platform from settings.
 * It then posts message 1 to ShareHandler for QQ or 2 for Sina; item clicks post the same
 * messages. The login methods either forward a saved token pair to DialogShareActivity or open
 * ShareOAuthActivity with an authorization URI, and they finish this activity in both cases.
 */
package com.zaltatro.playerHD.activity;

import android.app.Dialog;
import android.content.Intent;
import android.net.Uri;
import android.net.wifi.WifiManager;
import android.os.Bundle;
import android.os.Handler;
import android.text.TextUtils;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ListView;

import com.amazon.android.Kiwi;
import com.zaltatro.playerHD.R;
import com.zaltatro.playerHD.utils.AppSettings;
import com.zaltatro.playerHD.oauth.OAuthTokenStore;
import com.zaltatro.playerHD.oauth.WeiboOAuthManager;
import com.zaltatro.playerHD.utils.DebugLog;
import com.qqweibo.sdk.beans.QWeiboAccount;
import com.qqweibo.sdk.core.IpAddressUtil;
import com.qqweibo.sdk.core.QWeiboConfig;
import com.qqweibo.sdk.core.QWeiboOAuth;
import weibo.SinaWeiboClient;
import com.sina.weibo.sdk.exception.WeiboException;
import weibo.oauth.SinaWeiboOAuth;

import java.util.ArrayList;

/**
 * 通过弹出对话框,在不同平台之间实现分享
 */
public class DialogShareListActivity extends BaseDialogActivity implements AdapterView.OnItemClickListener {

    /**
     * Platform key, "sina" or "qq", read by DialogShareActivity to choose its posting and token
     * branches. onCreate resets it to "sina" each time.
     */
    public static String shareType = "sina";
    /**
     * Shared QQ account and OAuth object. loginQq creates them, and
     * DialogShareActivity.fetchQqAccessToken continues with them after the browser callback.
     */
    public static QWeiboAccount qWeiboToken;
    public static QWeiboOAuth qWeiboOAuth;
    // 歌曲名
    public static String fileName;
    // 歌手名
    public static String artistName;
    // 作品hash值
    public static String hashValue;
    // 时长
    public static long timeLength;

    ArrayList shareItems;
    /**
     * Set from the "is_change_id" extra. When true, the platform from before the reset is used
     * instead of the saved setting.
     */
    private boolean isChangeId = false;
    private ListAdapter listAdapter;
    private ShareHandler shareHandler;
    /**
     * Receives message 2 when a login request fails or throws.
     */
    private Handler failureHandler = new ListFailureHandler(this);

    protected void onCreateDialogShareListActivity(Bundle state) {
        super.onCreate(state);
        setContentView(R.layout.dialog_share_list_activity);

        ListView listView = (ListView) findViewById(R.id.dialog_ring_setting_list);
        setDialogTitleText(R.string.dialog_share_list_title);

        shareItems = new ArrayList();
        shareItems.add(getString(R.string.dialog_share_sina_weibo));
        shareItems.add(getString(R.string.dialog_share_qq_weibo));

        shareHandler = new ShareHandler(this, getBackgroundLooper());

        // The platform from before the reset is kept so that a re-login can target it.
        String previousShareType = shareType;
        shareType = "sina";

        /*
         * 获取参数
         */
        Intent intent = getIntent();
        artistName = intent.getStringExtra("artist_name");
        fileName = intent.getStringExtra("file_name");
        hashValue = intent.getStringExtra("hash_value");
        timeLength = intent.getLongExtra("time_length", 0);

        /*
         * 初始化参数（新浪微博参数）
         */
        System.setProperty("weibo4j.oauth.consumerKey", SinaWeiboClient.CONSUMER_KEY);
        System.setProperty("weibo4j.oauth.consumerSecret", SinaWeiboClient.CONSUMER_SECRET);

        /*
         * 按上次选择的平台登录
         */
        String clickType = AppSettings.getShareType(this);
        // With this extra, the platform held in shareType before it was reset is chosen.
        isChangeId = intent.getBooleanExtra("is_change_id", false);
        // 假如重新登录的是另外一个平台
        if (isChangeId) {
            clickType = previousShareType;
        }

        // Example: the setting says "qq", but is_change_id is true and the static held "sina", so
        // startSinaLoad runs. Any other value, such as an empty setting, starts no login and only
        // the list is shown.
        if ("qq".equals(clickType)) {
            startQqLoad();
        } else if ("sina".equals(clickType)) {
            startSinaLoad();
        }

        listAdapter = new ListAdapter(this);
        listView.setAdapter(listAdapter);
        listView.setOnItemClickListener(this);
        // There is no OK button; choosing a list item is the only action.
        setOkButtonVisible(false);
    }

    /**
     * 显示对话框,并发送消息去登录
     */
    private void startSinaLoad() {
        // The progress dialog is shown before message 2 is queued. removeMessages keeps at most
        // one pending Sina login request.
        showDialog(1);
        shareHandler.removeMessages(2);
        shareHandler.sendEmptyMessage(2);
    }

    /**
     * Same as startSinaLoad, but with message 1 for a QQ login.
     */
    private void startQqLoad() {
        showDialog(1);
        shareHandler.removeMessages(1);
        shareHandler.sendEmptyMessage(1);
    }

    @Override
    public void onItemClick(AdapterView parent, View view, int position, long id) {
        // Positions follow the order in which shareItems were added: 0 is Sina, 1 is QQ. shareType
        // is set before the message is queued. Unlike the start methods, no progress dialog is
        // shown here.
        switch (position) {
            case 0:
                // 新浪微博
                DialogShareListActivity.shareType = "sina";
                shareHandler.removeMessages(2);
                shareHandler.sendEmptyMessage(2);

                break;

            case 1:
                // 腾讯微博
                DialogShareListActivity.shareType = "qq";
                shareHandler.removeMessages(1);
                shareHandler.sendEmptyMessage(1);

                break;
        }
    }

    protected void onDestroyDialogShareListActivity() {
        super.onDestroy();
    }

    /**
     * 用于登录新浪微博，进行登录新浪微博
     */
    final void loginSina() {
        // A saved pair is not applied here. It is passed as extras to DialogShareActivity, whose
        // onCreate calls saveToken with it.
        DialogShareListActivity.shareType = "sina";

        String[] tokens = OAuthTokenStore.getSinaToken(this);
        String token = tokens[0];
        String tokenSecret = tokens[1];
        // 假如之前保存过了
        if (!TextUtils.isEmpty(token) && !TextUtils.isEmpty(tokenSecret)) {
            Intent intent = new Intent(this, DialogShareActivity.class);
            intent.putExtra("oauth_token", token);
            intent.putExtra("oauth_token_secret", tokenSecret);
            finish();
            startActivity(intent);
        } else {
            try {
                // The request token goes into the WeiboOAuthManager singleton because this
                // activity finishes before the callback; DialogShareActivity.onResume reads it
                // back.
                SinaWeiboOAuth mSinaOAuth = new SinaWeiboClient().getRequestToken("weibo4android://DialogShareActivity");
                WeiboOAuthManager.getInstance().setRequestToken(mSinaOAuth);
                String weiboUrl = mSinaOAuth.getAuthorizationUrl() + "&display=mobile";
                Uri uri = Uri.parse(weiboUrl);
                Intent intent = new Intent(this, ShareOAuthActivity.class);
                intent.putExtra("start_activity_mode", 0);
                intent.setData(uri);
                DebugLog.debug(uri.toString());
                finish();
                startActivity(intent);
            } catch (WeiboException e) {
                failureHandler.removeMessages(2);
                failureHandler.sendEmptyMessage(2);
            }
        }
    }

    /**
     * 用于登录腾讯微博，进行登录腾讯微博
     */
    final void loginQq() {
        DialogShareListActivity.shareType = "qq";

        // The client IP is taken from the Wi-Fi connection. The static account is recreated on
        // every call, so any earlier request token is dropped.
        QWeiboConfig.clientIp = IpAddressUtil.intToIp(((WifiManager) getSystemService(WIFI_SERVICE)).getConnectionInfo().getIpAddress());
        DialogShareListActivity.qWeiboToken = new QWeiboAccount("androidmusic://DialogShareActivity");

        String[] tokens = OAuthTokenStore.getQqToken(this);
        String token = tokens[0];
        String tokenSecret = tokens[1];
        // 假如之前保存过了
        if (!TextUtils.isEmpty(token) && !TextUtils.isEmpty(tokenSecret)) {
            Intent intent = new Intent(this, DialogShareActivity.class);
            intent.putExtra("oauth_token", token);
            intent.putExtra("oauth_token_secret", tokenSecret);
            finish();
            startActivity(intent);
        } else {
            try {
                DialogShareListActivity.qWeiboOAuth = new QWeiboOAuth();
                DialogShareListActivity.qWeiboToken = DialogShareListActivity.qWeiboOAuth.fetchRequestToken(DialogShareListActivity.qWeiboToken);
                // 获取临时票据失败
                if (DialogShareListActivity.qWeiboToken.getStatus() == 1) {
                    DebugLog.info("Get Request QWeibo Token failed!");
                    failureHandler.removeMessages(2);
                    failureHandler.sendEmptyMessage(2);
                } else {
                    // 获取临时票据成功
                    String url = "http://open.t.qq.com/cgi-bin/authorize?oauth_token=" + DialogShareListActivity.qWeiboToken.getToken();
                    DebugLog.info("AndroidExample url = " + url);
                    Uri uri = Uri.parse(url);
                    Intent intent = new Intent(this, ShareOAuthActivity.class);
                    intent.putExtra("start_activity_mode", 0);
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
        onCreateDialogShareListActivity(state);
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
        onDestroyDialogShareListActivity();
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
}
