package com.zaltatro.android.scan.widget;

import android.content.Context;

import com.zaltatro.android.app.dialog.confirmdialog.ConfirmDialog;
import com.zaltatro.playerHD.R;

/**
 * Asked when the scan page is left while a scan runs: ok stops the scan and leaves, cancel stays.
 */
public class ExitConfirmDialog extends ConfirmDialog {

    public ExitConfirmDialog(Context context, DialogListener listener) {
        super(context, listener);
        setCommonTitle(R.string.title_scan);
        setMessage(R.string.scan_exit_confirm_message);
    }
}
