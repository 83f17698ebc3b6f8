/*
 * Runs on a background looper and answers the singer info page's requests. Each outcome is posted
 * to the activity's messageHandler for the UI thread. Message 1 asks SingerListApi for the
 * singer's details and forwards either the info object or an error code. Message 2 decides whether
 * a weibo page exists and reports that both as a statistics event and as a UI message. The handler
 * keeps no state beyond the activity, from which it reads singer, url and messageHandler.
 */
package com.zaltatro.playerHD.activity;

import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.text.TextUtils;

import com.zaltatro.android.app.config.AppConfig;
import com.zaltatro.framework.netmusic.bills.protocol.SingerListApi;

import java.io.IOException;
import java.net.HttpURLConnection;
import java.net.URL;

/**
 * Work-looper side of the singer info page: message 1 fetches the singer's details (intro and
 * counts), message 2 checks that the singer's weibo page answers (no weibo address set, or no
 * answer: "no weibo").
 */
class SingerInfoHandler extends Handler {

    /**
     * Owner whose singer, url, messageHandler and reportEvent this handler uses for its whole
     * lifetime.
     */
    private final SingerInfosActivity activity;

    SingerInfoHandler(SingerInfosActivity activity, Looper looper) {
        super(looper);
        this.activity = activity;
    }

    @Override
    public void handleMessage(Message msg) {
        if (msg.what == 1) {
            SingerListApi.SingerInfoResult result;
            try {
                // Blocking network call, which works here because this handler runs on a non-main
                // looper. A runtime failure is folded into the same error path as an unsuccessful
                // result.
                result = SingerListApi.requestSingerInfo(activity.singer.getSingerId());
            } catch (RuntimeException e) {
                result = null;
            }
            // All three checks must pass to show content; a success flag with null info still
            // takes the error path.
            if (result != null && result.success && result.info != null) {
                activity.messageHandler.obtainMessage(SingerInfoMessageHandler.MSG_SHOW_CONTENT, result.info)
                        .sendToTarget();
            } else {
                activity.messageHandler.sendEmptyMessage(SingerInfoMessageHandler.MSG_SHOW_ERROR);
            }
        } else if (msg.what == 2) {
            // Short-circuits, so with no weibo address configured no connection is opened at all;
            // both conditions must hold for hasWeibo.
            boolean hasWeibo = !TextUtils.isEmpty(AppConfig.getInstance().getWeiboUrl()) && answers(activity.url);
            // Event value 1 means a weibo page answered, 0 means none.
            activity.reportEvent(hasWeibo ? 1 : 0);
            activity.messageHandler.sendEmptyMessage(hasWeibo ? SingerInfoMessageHandler.MSG_HIDE_LOADING
                    : SingerInfoMessageHandler.MSG_NO_WEIBO);
        }
    }

    /**
     * True only when url answers with HTTP 200 within the timeouts; a malformed url, an I/O error
     * or any other final status yields false.
     */
    private static boolean answers(String url) {
        HttpURLConnection conn = null;
        try {
            conn = (HttpURLConnection) new URL(url).openConnection();
            // Ten seconds each for connecting and reading bound how long this looper stays blocked
            // before answering false.
            conn.setConnectTimeout(10000);
            conn.setReadTimeout(10000);
            return conn.getResponseCode() == HttpURLConnection.HTTP_OK;
        } catch (IOException | RuntimeException e) {
            return false;
        } finally {
            // The connection is released on every path, including a returned true.
            if (conn != null) {
                conn.disconnect();
            }
        }
    }
}
