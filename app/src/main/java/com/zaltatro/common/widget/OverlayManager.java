/*
 * Each message is posted to a main-looper handler and shown there as a short toast, so callers on
 * any thread take the same path; errors only gain a prefix.
 */
package com.zaltatro.common.widget;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.widget.Toast;

/**
 * Shows developer messages over the app (KGCommonApplication.logDebug / logError) as toasts,
 * from any thread.
 */
public class OverlayManager {

    private final Context context;
    private final Handler handler = new Handler(Looper.getMainLooper());

    public OverlayManager(Context context) {
        // Holds the application context when there is one, so a toast posted after an activity
        // ends does not keep that activity alive.
        this.context = context.getApplicationContext() != null ? context.getApplicationContext() : context;
    }

    public void showMessage(String message) {
        show(message);
    }

    public void showError(String message) {
        show("Error: " + message);
    }

    private void show(final String text) {
        handler.post(new Runnable() {
            @Override
            public void run() {
                Toast.makeText(context, text, Toast.LENGTH_SHORT).show();
            }
        });
    }
}
