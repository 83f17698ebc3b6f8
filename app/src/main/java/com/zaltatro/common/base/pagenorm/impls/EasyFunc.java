package com.zaltatro.common.base.pagenorm.impls;

import android.app.Activity;
import android.app.ProgressDialog;
import android.content.Context;

/**
 * Common page functions: a progress dialog that a page shows while it waits and closes again.
 */
public class EasyFunc {

    private ProgressDialog progressDialog;

    /** style: ProgressDialog style (0 spinner); does nothing without a living page. */
    public void showProgressDialog(Context page, int style, boolean cancelable, String message) {
        if (page == null || (page instanceof Activity && ((Activity) page).isFinishing())) {
            return;
        }
        dismissProgressDialog();
        progressDialog = new ProgressDialog(page);
        progressDialog.setProgressStyle(style == ProgressDialog.STYLE_HORIZONTAL ? ProgressDialog.STYLE_HORIZONTAL : ProgressDialog.STYLE_SPINNER);
        progressDialog.setCancelable(cancelable);
        if (message != null) {
            progressDialog.setMessage(message);
        }
        progressDialog.show();
    }

    public void dismissProgressDialog() {
        if (progressDialog != null && progressDialog.isShowing()) {
            progressDialog.dismiss();
        }
        progressDialog = null;
    }
}
