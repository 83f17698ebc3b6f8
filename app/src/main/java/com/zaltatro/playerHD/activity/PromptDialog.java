/*
 * Builds a title-less confirm dialog from the shared common_confirm_dialog layout and fills it
 * with the notice held by the AppConfig2 singleton.
 */
package com.zaltatro.playerHD.activity;

import android.app.Dialog;
import android.view.View;
import android.view.Window;
import android.widget.TextView;

import com.zaltatro.playerHD.R;
import com.zaltatro.playerHD.config.AppConfig2;

/** The server's notice (title and text of the last configuration), one OK. */
class PromptDialog extends Dialog {

    PromptDialog(MediaActivity activity) {
        super(activity);
        // requestWindowFeature must come before setContentView, because the window refuses feature
        // requests once content has been added.
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        setContentView(R.layout.common_confirm_dialog);
        ((TextView) findViewById(R.id.common_dialog_title_text)).setText(AppConfig2.getInstance().getNoticeTitle());
        ((TextView) findViewById(R.id.common_dialog_content_text)).setText(AppConfig2.getInstance().getNoticeContent());
        // The shared layout has a cancel button, and hiding it leaves OK as the dialog's only
        // button.
        findViewById(R.id.common_dialog_btn_cancel).setVisibility(View.GONE);
        findViewById(R.id.common_dialog_btn_ok).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // OK only dismisses, and no result is reported back to the activity.
                dismiss();
            }
        });
    }
}
