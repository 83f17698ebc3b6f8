/*
 * Builds the notice from the shared confirm layout with its cancel button hidden. The subtitle and
 * message are read from the MediaActivity's fields once, while the dialog is being built.
 */
package com.zaltatro.playerHD.activity;

import android.app.Dialog;
import android.text.TextUtils;
import android.view.View;
import android.view.Window;
import android.widget.TextView;

import com.zaltatro.playerHD.R;

/** The server's update notice (update type other than normal / forced): its subtitle and text, one OK. */
class NoticeDialog extends Dialog {

    NoticeDialog(MediaActivity activity) {
        super(activity);
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        setContentView(R.layout.common_confirm_dialog);
        TextView title = (TextView) findViewById(R.id.common_dialog_title_text);
        // A null or empty subtitle falls back to the generic update tips title.
        if (TextUtils.isEmpty(activity.updateSubtitle)) {
            title.setText(R.string.update_tips);
        } else {
            title.setText(activity.updateSubtitle);
        }
        ((TextView) findViewById(R.id.common_dialog_content_text)).setText(activity.updateMessage);
        // Only OK is left, and it just dismisses the dialog.
        findViewById(R.id.common_dialog_btn_cancel).setVisibility(View.GONE);
        findViewById(R.id.common_dialog_btn_ok).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dismiss();
            }
        });
    }
}
