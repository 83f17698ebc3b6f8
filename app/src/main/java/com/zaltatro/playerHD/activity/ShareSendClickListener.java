package com.zaltatro.playerHD.activity;

import android.os.Message;
import android.text.TextUtils;
import android.view.View;

import com.zaltatro.playerHD.R;

/** Sends ShareActivity's text: empty or too long text is refused, else the post goes to the work handler. */
class ShareSendClickListener implements View.OnClickListener {

    private final ShareActivity activity;

    ShareSendClickListener(ShareActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(View v) {
        String text = activity.contentEdit.getText().toString().trim();
        if (TextUtils.isEmpty(text)) {
            return;
        }
        if (text.length() > ShareTextWatcher.MAX_LENGTH) {
            activity.showMessageRes(R.string.share_content_length_tip);
            return;
        }
        // Only the latest text stays queued.
        activity.shareHandler.removeMessages(0);
        activity.shareHandler.sendMessage(Message.obtain(activity.shareHandler, 0, text));
    }
}
