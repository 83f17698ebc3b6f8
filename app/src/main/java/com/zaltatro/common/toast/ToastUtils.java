/*
 * Builds toasts whose view is a vertical, centred column: an optional icon above white text, on an
 * optional background drawable, always shown at the middle of the screen. Every makeCustomToast
 * overload and alias stores its toast in the static field current before returning it. cancelToast
 * and prepare cancel that stored toast and clear the field. The instance returned by getInstance
 * holds no state; all behaviour is static. showToast instead takes the plain ToastUtil path and is
 * never stored.
 */
package com.zaltatro.common.toast;

import android.content.Context;
import android.view.Gravity;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

/**
 * Custom toasts with an icon on a background drawable; keeps the last one so it can be cancelled.
 */
public class ToastUtils {

    private static final ToastUtils INSTANCE = new ToastUtils();
    /**
     * Holds the last toast made by makeCustomToast, whether or not the caller showed it; only
     * cancelToast clears it.
     */
    private static Toast current;

    public static ToastUtils getInstance() {
        return INSTANCE;
    }

    /** Drops the toast left from before so the next one starts fresh. */
    public static void prepare() {
        cancelToast();
    }

    public static void cancelToast() {
        // The null check makes repeated cancel calls harmless; clearing the field afterwards stops
        // a second call from cancelling the same toast again.
        if (current != null) {
            current.cancel();
            current = null;
        }
    }

    public static Toast makeCustomToast(Context context, int iconRes, CharSequence text, int backgroundRes, int duration) {
        Context app = context.getApplicationContext() != null ? context.getApplicationContext() : context;
        LinearLayout layout = new LinearLayout(app);
        layout.setOrientation(LinearLayout.VERTICAL);
        layout.setGravity(Gravity.CENTER);
        // 0 or a negative id leaves the layout without a background, so only the white text shows.
        if (backgroundRes > 0) {
            layout.setBackgroundResource(backgroundRes);
        }
        // At 16 dp on every side, pad comes to 32 px at density 2.0.
        int pad = (int) (16 * app.getResources().getDisplayMetrics().density);
        layout.setPadding(pad, pad, pad, pad);
        if (iconRes > 0) {
            ImageView icon = new ImageView(app);
            icon.setImageResource(iconRes);
            layout.addView(icon);
        }
        TextView tv = new TextView(app);
        tv.setText(text);
        tv.setTextColor(0xFFFFFFFF);
        layout.addView(tv);
        Toast toast = new Toast(app);
        toast.setView(layout);
        toast.setDuration(duration);
        toast.setGravity(Gravity.CENTER, 0, 0);
        // The toast is stored before the caller shows it, so a later cancelToast or prepare
        // removes it even if it is still on screen.
        current = toast;
        return toast;
    }

    public static Toast makeCustomToast(Context context, int iconRes, int textRes, int backgroundRes, int duration) {
        return makeCustomToast(context, iconRes, context.getString(textRes), backgroundRes, duration);
    }

    public static Toast makeText(Context context, int iconRes, CharSequence text, int backgroundRes, int duration) {
        return makeCustomToast(context, iconRes, text, backgroundRes, duration);
    }

    public static Toast makeToast(Context context, int iconRes, CharSequence text, int backgroundRes, int duration) {
        return makeCustomToast(context, iconRes, text, backgroundRes, duration);
    }

    /**
     * This toast is not stored in current, so cancelToast does not reach it.
     */
    public static void showToast(Context context, CharSequence text) {
        ToastUtil.showToast(context, text);
    }
}
