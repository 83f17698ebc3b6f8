package com.zaltatro.android.app.player.widget;

import android.content.Context;
import android.graphics.drawable.ColorDrawable;
import android.os.Handler;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.PopupWindow;
import android.widget.TextView;

/**
 * A short tip over the player (seek time, lyric offset): a text shown at a place of the page that
 * goes away by itself a moment after the last change.
 */
public class FadePanel extends PopupWindow {

    private static final long SHOW_MS = 2000;

    private final TextView textView;
    private final Handler handler = new Handler(Looper.getMainLooper());
    private final Runnable dismissRunnable = new Runnable() {
        @Override
        public void run() {
            if (isShowing()) {
                dismiss();
            }
        }
    };

    public FadePanel(Context context) {
        super(context);
        textView = new TextView(context);
        textView.setTextColor(0xFFFFFFFF);
        int pad = (int) (8 * context.getResources().getDisplayMetrics().density);
        textView.setPadding(pad * 2, pad, pad * 2, pad);
        setContentView(textView);
        setWidth(ViewGroup.LayoutParams.WRAP_CONTENT);
        setHeight(ViewGroup.LayoutParams.WRAP_CONTENT);
        setBackgroundDrawable(new ColorDrawable(0xB3000000));
        setAnimationStyle(android.R.style.Animation_Toast);
    }

    public void setText(CharSequence text) {
        textView.setText(text);
    }

    /** Shows text at (x, y) of parent by gravity, and starts the timer that hides it. */
    public void show(Context context, View parent, int gravity, int x, int y, CharSequence text) {
        setText(text);
        showAtLocation(parent, gravity, x, y);
        restartDismissTimer();
    }

    /** The tip stays another moment from now. */
    public void restartDismissTimer() {
        handler.removeCallbacks(dismissRunnable);
        handler.postDelayed(dismissRunnable, SHOW_MS);
    }
}
