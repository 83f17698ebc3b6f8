/*
 * Turns the market page's script alerts into native dialogs. The page's script waits until its
 * JsResult is confirmed or cancelled, so every path here ends the result. Returning true tells the
 * web view the alert is handled here, so it shows none of its own.
 */
package com.zaltatro.playerHD.activity;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.webkit.JsResult;
import android.webkit.WebChromeClient;
import android.webkit.WebView;

/** The market page's script alerts, shown as dialogs of the page. */
class MyWebChromeClient extends WebChromeClient {

    private final Context context;
    private final MarketActivity activity;

    MyWebChromeClient(Context context, MarketActivity activity) {
        this.context = context;
        this.activity = activity;
    }

    @Override
    public boolean onJsAlert(WebView view, String url, String message, final JsResult result) {
        // A finishing activity can no longer host a dialog, so the alert is cancelled at once and
        // the waiting script is released.
        if (activity.isFinishing()) {
            result.cancel();
            return true;
        }
        new AlertDialog.Builder(context).setMessage(message)
                .setPositiveButton(android.R.string.ok, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        result.confirm();
                    }
                })
                .setOnCancelListener(new DialogInterface.OnCancelListener() {
                    // Dismissing the dialog without OK, for example with the back key, also ends
                    // the result, so the script is not left waiting.
                    @Override
                    public void onCancel(DialogInterface dialog) {
                        result.cancel();
                    }
                })
                .show();
        return true;
    }
}
