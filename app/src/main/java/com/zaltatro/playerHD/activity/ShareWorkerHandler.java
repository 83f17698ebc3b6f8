package com.zaltatro.playerHD.activity;

import android.os.Handler;
import android.os.Looper;
import android.os.Message;

/** Posts ShareActivity's text (msg.obj) to the chosen platform off the UI thread; the outcome goes to its UI handler. */
class ShareWorkerHandler extends Handler {

    private final ShareActivity activity;

    ShareWorkerHandler(ShareActivity activity, Looper looper) {
        super(looper);
        this.activity = activity;
    }

    @Override
    public void handleMessage(Message msg) {
        String text = (String) msg.obj;
        boolean posted = "qq".equals(ShareListActivity.shareType)
                ? activity.postQWeiboStatus(text) : activity.postSinaWeiboStatus(text);
        activity.uiHandler.sendEmptyMessage(posted ? ShareHandler.POSTED : ShareHandler.FAILED);
    }
}
