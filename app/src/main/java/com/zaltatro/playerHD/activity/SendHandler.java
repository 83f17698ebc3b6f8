package com.zaltatro.playerHD.activity;

import android.os.Handler;
import android.os.Looper;
import android.os.Message;

/** DialogShareActivity's work handler: posts the text (msg.obj), what 1 to Tencent Weibo, 2 to Sina Weibo. */
class SendHandler extends Handler {

    private final DialogShareActivity activity;

    SendHandler(DialogShareActivity activity, Looper looper) {
        super(looper);
        this.activity = activity;
    }

    @Override
    public void handleMessage(Message msg) {
        String text = (String) msg.obj;
        boolean posted = msg.what == 1 ? activity.postQqWeibo(text) : activity.postSinaWeibo(text);
        activity.mainHandler.sendEmptyMessage(posted ? MainHandler.POSTED : MainHandler.FAILED);
    }
}
