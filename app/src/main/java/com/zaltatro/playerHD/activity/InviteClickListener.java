/*
 * Reads the typed invite code and shows an inline notice if it is empty. Otherwise it shows the
 * progress dialog and queues message 1 with the code on the activity's inviteTask handler.
 */
package com.zaltatro.playerHD.activity;

import android.text.TextUtils;
import android.view.View;

import com.zaltatro.playerHD.R;

/** The invite button: a typed code goes to the check on the worker thread. */
class InviteClickListener implements View.OnClickListener {

    private final InviteActivity activity;

    InviteClickListener(InviteActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(View v) {
        // Trimmed, so input made only of whitespace counts as empty.
        String code = activity.inviteCodeInput.getText().toString().trim();
        if (TextUtils.isEmpty(code)) {
            activity.resultView.setText(R.string.hdact_invite_empty);
            return;
        }
        activity.progressDialog.show();
        // Drops checks still waiting in the queue so only the latest code is sent; a check already
        // running still finishes.
        activity.inviteTask.removeMessages(1);
        activity.inviteTask.obtainMessage(1, code).sendToTarget();
    }
}
