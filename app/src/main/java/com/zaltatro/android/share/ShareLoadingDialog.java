package com.zaltatro.android.share;

import android.app.ProgressDialog;
import android.content.Context;
import android.os.Handler;
import android.os.Looper;

/**
 * The "sharing..." wait of the WeChat share pages; may be shown and hidden from any thread (the
 * dialog itself is handled on the main thread).
 */
public class ShareLoadingDialog {

    private final ProgressDialog dialog;
    private final Handler mainHandler = new Handler(Looper.getMainLooper());

    public ShareLoadingDialog(Context context) {
        dialog = new ProgressDialog(context);
        dialog.setCanceledOnTouchOutside(false);
        dialog.setMessage("正在分享...");
    }

    public void showLoading() {
        mainHandler.post(new Runnable() {
            @Override
            public void run() {
                if (!dialog.isShowing()) {
                    dialog.show();
                }
            }
        });
    }

    public void hideLoading() {
        mainHandler.post(new Runnable() {
            @Override
            public void run() {
                if (dialog.isShowing()) {
                    dialog.dismiss();
                }
            }
        });
    }

    public void showProgress() {
        showLoading();
    }

    public void hideProgress() {
        hideLoading();
    }
}
