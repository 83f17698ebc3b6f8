/*
 * Every public method here funnels into build, differing only in which of centring, icon, text and
 * duration it fixes. Text-only forms default to no icon (-1) and Toast.LENGTH_SHORT. Resource
 * forms first resolve the string with context.getString. makeCustomText is the one shortcut that
 * centres. Each show and showToast method builds a toast the same way and shows it at once, so the
 * caller keeps no handle to cancel it.
 */
package com.zaltatro.common.toast;

import android.content.Context;
import android.view.Gravity;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

/**
 * Toasts of the app. The make* methods build a toast for the caller to show; an icon id above 0 puts the
 * icon before the text (-1 or 0: text only); the show* methods show at once.
 */
public class ToastUtil {

    public static Toast makeText(Context context, CharSequence text) {
        return makeText(context, -1, text, Toast.LENGTH_SHORT);
    }

    public static Toast makeText(Context context, int iconRes, CharSequence text, int duration) {
        return build(context, false, iconRes, text, duration);
    }

    public static Toast makeText(Context context, int iconRes, int textRes, int duration) {
        return build(context, false, iconRes, context.getString(textRes), duration);
    }

    /** {@code center}: show in the middle of the screen instead of the bottom. */
    public static Toast makeText(Context context, boolean center, int iconRes, CharSequence text, int duration) {
        return build(context, center, iconRes, text, duration);
    }

    public static Toast makeTextRes(Context context, int textRes) {
        return build(context, false, -1, context.getString(textRes), Toast.LENGTH_SHORT);
    }

    public static Toast makeTextRes(Context context, int iconRes, int textRes, int duration) {
        return build(context, false, iconRes, context.getString(textRes), duration);
    }

    /**
     * Same result as makeText(Context, int, CharSequence, int); both forward to build with center
     * false.
     */
    public static Toast makeIconText(Context context, int iconRes, CharSequence text, int duration) {
        return build(context, false, iconRes, text, duration);
    }

    public static Toast makeTextWithIcon(Context context, int iconRes, CharSequence text, int duration) {
        return build(context, false, iconRes, text, duration);
    }

    /**
     * Unlike the other icon shortcuts, this one passes center true, like makeText(context, true,
     * ...).
     */
    public static Toast makeCustomText(Context context, int iconRes, CharSequence text, int duration) {
        return build(context, true, iconRes, text, duration);
    }

    public static Toast makeToast(Context context, CharSequence text) {
        return build(context, false, -1, text, Toast.LENGTH_SHORT);
    }

    public static Toast makeToast(Context context, int iconRes, CharSequence text, int duration) {
        return build(context, false, iconRes, text, duration);
    }

    public static void showToast(Context context, CharSequence text) {
        makeText(context, text).show();
    }

    public static void showToast(Context context, int textRes) {
        makeTextRes(context, textRes).show();
    }

    public static void showToast(Context context, int iconRes, CharSequence text, int duration) {
        makeText(context, iconRes, text, duration).show();
    }

    public static void showToast(Context context, boolean center, int iconRes, CharSequence text, int duration) {
        makeText(context, center, iconRes, text, duration).show();
    }

    /**
     * Only forwards to showToast; the text reaches build with no icon and Toast.LENGTH_SHORT.
     */
    public static void show(Context context, CharSequence text) {
        showToast(context, text);
    }

    public static void show(Context context, int textRes) {
        showToast(context, textRes);
    }

    private static Toast build(Context context, boolean center, int iconRes, CharSequence text, int duration) {
        // The application context is preferred, so the toast and its views hold no reference to
        // the calling activity; the given context is the fallback when getApplicationContext
        // returns null.
        Context app = context.getApplicationContext() != null ? context.getApplicationContext() : context;
        Toast toast;
        // Only a positive id builds the custom icon row; 0 and -1 both take the platform's plain
        // text toast below.
        if (iconRes > 0) {
            toast = new Toast(app);
            LinearLayout layout = new LinearLayout(app);
            layout.setOrientation(LinearLayout.HORIZONTAL);
            layout.setGravity(Gravity.CENTER_VERTICAL);
            // The padding scales 12 dp by screen density: at density 2.0 pad is 24 px, so the row
            // gets 24 px left and right and 12 px top and bottom.
            int pad = (int) (12 * app.getResources().getDisplayMetrics().density);
            layout.setPadding(pad, pad / 2, pad, pad / 2);
            // 0xCC alpha over black gives a mostly opaque dark background, so the white text set
            // below stays readable.
            layout.setBackgroundColor(0xCC000000);
            ImageView icon = new ImageView(app);
            icon.setImageResource(iconRes);
            layout.addView(icon, new LinearLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT,
                    ViewGroup.LayoutParams.WRAP_CONTENT));
            TextView tv = new TextView(app);
            tv.setText(text);
            tv.setTextColor(0xFFFFFFFF);
            // Left padding only, half of pad, to keep the text apart from the icon before it.
            tv.setPadding(pad / 2, 0, 0, 0);
            layout.addView(tv);
            toast.setView(layout);
            toast.setDuration(duration);
        } else {
            toast = Toast.makeText(app, text, duration);
        }
        // Centring is applied after either branch, so it works for the custom icon toast and the
        // plain platform toast alike.
        if (center) {
            toast.setGravity(Gravity.CENTER, 0, 0);
        }
        return toast;
    }
}
