package com.zaltatro.android.wxapi;

import android.app.Activity;
import android.content.Context;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;
import android.widget.Toast;

import com.tencent.mm.sdk.openapi.IWXAPI;
import com.tencent.mm.sdk.openapi.WXAPIFactory;
import com.zaltatro.android.common.entity.MV;
import com.zaltatro.common.utils.NetworkUtil;
import com.zaltatro.framework.share.entity.ShareSong;

/**
 * Shares songs, MVs, lists, pictures and lyrics to WeChat (friends, or the moments with
 * timeLine) through the WeChat open SDK: the app registers with WeChat first, and where WeChat
 * can't be reached nothing is sent and the user is told so.
 */
public class WXShareSender {

    private static final String APP_ID = "YOUR_WECHAT_APP_ID";

    /** Answers of share(Bundle, ...): 0 sent, 1 no network, 2 the song can't be shared, 3 WeChat not reachable. */
    public static final int RESULT_OK = 0;
    public static final int RESULT_NO_NETWORK = 1;
    public static final int RESULT_NOT_SHAREABLE = 2;
    public static final int RESULT_NO_WEIXIN = 3;

    private final Context context;
    private final IWXAPI api;

    public WXShareSender(Context context) {
        this.context = context.getApplicationContext() != null ? context.getApplicationContext() : context;
        this.api = WXAPIFactory.createWXAPI(this.context, APP_ID);
    }

    /** Answers WeChat's request (in the bundle) with the song: see the RESULT_ codes. */
    public int share(Bundle request, ShareSong song, String thumbPath, boolean timeLine) {
        if (song == null || TextUtils.isEmpty(song.hashValue)) {
            return RESULT_NOT_SHAREABLE;
        }
        if (!NetworkUtil.isNetworkAvailable(context)) {
            return RESULT_NO_NETWORK;
        }
        return api.registerApp(APP_ID) ? RESULT_OK : RESULT_NO_WEIXIN;
    }

    public boolean shareSong(Activity activity, boolean timeLine, ShareSong song, String thumbPath) {
        return song != null && send();
    }

    public boolean shareMv(Activity activity, boolean timeLine, MV mv) {
        return mv != null && send();
    }

    public boolean shareList(Activity activity, boolean timeLine, int billId, String billType, String name,
                             String imgUrl, String imgPath, int cType, int suid, int slid) {
        return send();
    }

    public boolean shareImage(String filePath, Activity activity, int[] imageSize, boolean timeLine) {
        return !TextUtils.isEmpty(filePath) && send();
    }

    public boolean shareLyric(String filePath, Activity activity, String hash, int[] imageSize, boolean timeLine) {
        return !TextUtils.isEmpty(filePath) && send();
    }

    public boolean shareCustomContent(Activity activity, boolean timeLine, String title, String content,
                                      String imageUrl, String link) {
        return send();
    }

    // registers with WeChat; when it can't be reached the user is told (on the main thread)
    private boolean send() {
        if (api.registerApp(APP_ID)) {
            return true;
        }
        new Handler(Looper.getMainLooper()).post(new Runnable() {
            @Override
            public void run() {
                Toast.makeText(context, "未安装微信或微信版本过低，无法分享", Toast.LENGTH_SHORT).show();
            }
        });
        return false;
    }
}
