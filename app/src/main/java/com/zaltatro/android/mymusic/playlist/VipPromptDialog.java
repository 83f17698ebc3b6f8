/*
 * Confirm dialog whose message and buttons depend on VIP state. An active VIP, meaning isVip and
 * not out of date, gets a notice with the OK button hidden and the cancel button relabeled. Every
 * other case gets the out-of-date text or, for non-VIPs, the become-smart tip, with both buttons
 * relabeled.
 */
package com.zaltatro.android.mymusic.playlist;

import android.app.Activity;
import android.widget.TextView;

import com.zaltatro.android.R;
import com.zaltatro.android.app.dialog.confirmdialog.ConfirmDialog;

public class VipPromptDialog extends ConfirmDialog {

	public VipPromptDialog(Activity activity, DialogListener listener, boolean isVip, boolean isVipOutDate) {
		super(activity, listener);
		setContentView(R.layout.playlist_vip_prompt_dialog);
		TextView contentTv = (TextView) findViewById(R.id.content_tv);
		setCommonTitle(R.string.vip_dialog_title);
        if (isVip&&!isVipOutDate) {
        	contentTv.setText(R.string.impart_vip_super);
        	setCancelText(R.string.dialog_delete_confirm);
        	setOKBtnVisibility(false);
        } else {
        	if (isVipOutDate) {
        		contentTv.setText(R.string.vip_out_of_date);
        	} else {
        		contentTv.setText(R.string.playlist_become_smart_tips);
        	}
        	setCancelText(R.string.reset_password);
        	setOKBtnText(R.string.cancel);
        }
	}
	
}
