/*
 * Background half of the feedback send, run on the looper FeedBackActivity passes in: for message
 * 1 it gathers the form and device fields, calls HttpClient and reports the outcome to the
 * activity's responseHandler.
 */
package com.zaltatro.playerHD.activity;

import android.os.Handler;
import android.os.Looper;
import android.os.Message;

import com.zaltatro.android.app.userfeedback.FeedbackRequest;
import com.zaltatro.android.app.userfeedback.FeedbackResponseCallback;
import com.zaltatro.common.network.HttpClient;
import com.zaltatro.common.utils.NetworkUtil;

import java.util.Hashtable;

/**
 * Message 1 sends the form (content, contact and the device's platform, model and version) to the
 * feedback address, off the main thread; the answer goes to the form's response handler.
 */
class FeedBackSendHandler extends Handler {

    private final FeedBackActivity activity;

    FeedBackSendHandler(FeedBackActivity activity, Looper looper) {
        super(looper);
        this.activity = activity;
    }

    @Override
    public void handleMessage(Message msg) {
        // Any code other than 1 is dropped and gets no answer.
        if (msg.what != 1) {
            return;
        }
        // Hashtable throws NullPointerException on a null value, so every value put below must be
        // non-null.
        Hashtable<String, String> params = new Hashtable<String, String>(8);
        params.put("content", activity.contentEdit.getText().toString().trim());
        params.put("contact", activity.contactEdit.getText().toString().trim());
        params.put("plat", NetworkUtil.getPlatform(activity));
        params.put("mode", NetworkUtil.getDeviceModel());
        params.put("version", String.valueOf(com.zaltatro.common.utils.SystemUtils.getVersionCode(activity)));
        params.put("nettype", NetworkUtil.getNetworkType(activity));
        params.put("sys", NetworkUtil.getOsVersion());
        // Success is reported whenever request returns without throwing; any Exception turns the
        // answer into failure.
        int result = FeedBackHandler.SEND_SUCCESS;
        try {
            HttpClient.getInstance().request(new FeedbackRequest(params), new FeedbackResponseCallback());
        } catch (Exception e) {
            result = FeedBackHandler.SEND_FAILURE;
        }
        // Removing a queued message with the same code first leaves at most one of each answer
        // pending.
        activity.responseHandler.removeMessages(result);
        activity.responseHandler.sendEmptyMessage(result);
    }
}
