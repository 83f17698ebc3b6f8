/*
 * Handles the invite check's answer, first closing the progress dialog the click listener opened.
 * ACCEPTED saves the verified flag, starts MediaActivity and finishes the invite screen; REFUSED
 * writes the refusal into the result view.
 */
package com.zaltatro.playerHD.activity;

import android.content.Intent;
import android.os.Handler;
import android.os.Message;

import com.zaltatro.playerHD.R;
import com.zaltatro.playerHD.utils.AppSettings;

/** The invite check's answer: an accepted code is kept and the main screen opens; a refused one is said. */
class InviteResultHandler extends Handler {

    /**
     * Codes sent by the check handler. Any other what value only closes the dialog.
     */
    static final int ACCEPTED = 1;
    static final int REFUSED = 2;

    private final InviteActivity activity;

    InviteResultHandler(InviteActivity activity) {
        this.activity = activity;
    }

    @Override
    public void handleMessage(Message msg) {
        if (activity.progressDialog.isShowing()) {
            activity.progressDialog.dismiss();
        }
        if (msg.what == ACCEPTED) {
            // The flag is saved before MediaActivity starts, so it is in place when that screen
            // opens.
            AppSettings.setInviteVerified(activity, true);
            activity.startActivity(new Intent(activity, MediaActivity.class));
            activity.finish();
        } else if (msg.what == REFUSED) {
            activity.resultView.setText(R.string.hdact_invite_refused);
        }
    }
}
