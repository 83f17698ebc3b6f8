package com.zaltatro.playerHD.widget;

import android.app.Activity;
import android.content.Context;
import android.graphics.drawable.ColorDrawable;
import android.os.Handler;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.PopupWindow;
import android.widget.TextView;

/**
 * A short tip in a small popup (seek time, lyric offset, a form hint) that goes away by itself
 * a while after it was last shown or touched up.
 */
public class TipPopup extends PopupWindow {

    private static final long HIDE_DELAY = 2000L;

    private final TextView textView;
    private final Handler handler = new Handler(Looper.getMainLooper());
    private final Runnable hideTask = new Runnable() {
        @Override
        public void run() {
            if (isShowing()) {
                dismiss();
            }
        }
    };
    private View anchor;
    private long showDuration = HIDE_DELAY;

    public TipPopup(Context context) {
        super(context);
        textView = new TextView(context);
        textView.setTextColor(0xFFFFFFFF);
        textView.setBackgroundColor(0xCC000000);
        int pad = (int) (8 * context.getResources().getDisplayMetrics().density);
        textView.setPadding(pad * 2, pad, pad * 2, pad);
        setContentView(textView);
        setWidth(ViewGroup.LayoutParams.WRAP_CONTENT);
        setHeight(ViewGroup.LayoutParams.WRAP_CONTENT);
        setBackgroundDrawable(new ColorDrawable(0));
        setTouchable(false);
    }

    /** A tip shown under the view (show()). */
    public static TipPopup create(View anchor) {
        TipPopup popup = new TipPopup(anchor.getContext());
        popup.anchor = anchor;
        return popup;
    }

    public void setText(int resId) {
        textView.setText(resId);
    }

    public void setTipText(String text) {
        textView.setText(text);
    }

    public boolean isTipShowing() {
        return isShowing();
    }

    /** Shows the tip under the view it was made for. */
    public void show() {
        if (anchor != null && anchor.getWindowToken() != null) {
            showAsDropDown(anchor);
            resetHideTimer();
        }
    }

    /** Shows the text at gravity (x, y) of the parent's window. */
    public void showTip(Activity activity, View parent, int gravity, int x, int y, String text) {
        if (activity.isFinishing() || parent.getWindowToken() == null) {
            return;
        }
        setTipText(text);
        showAtLocation(parent, gravity, x, y);
        resetHideTimer();
    }

    /** How long (ms) the tip stays after it was last shown. */
    public void setShowDuration(long duration) {
        this.showDuration = duration;
    }

    /** The tip stays a while longer. */
    public void resetHideTimer() {
        handler.removeCallbacks(hideTask);
        handler.postDelayed(hideTask, showDuration);
    }
}
