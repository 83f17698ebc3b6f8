package com.zaltatro.android.app.dialog.confirmdialog;

import android.content.Context;
import android.content.SharedPreferences;

import com.zaltatro.playerHD.R;

/**
 * Tells the user, the first time the desktop lyric is switched on, where the lyric appears and
 * that the system may ask to let the app draw over other apps. It is shown once per install.
 */
public class DesktopLrcTipDialog extends ConfirmDialog {

    private static final String PREFS = "desktop_lrc_tip";
    private static final String KEY_SHOWN = "shown";

    public DesktopLrcTipDialog(Context context) {
        super(context);
        setCommonTitle(R.string.desktop_lrc_tip_title);
        setMessage(R.string.desktop_lrc_tip_message);
        setOKBtnText(R.string.common_ok);
        setCancelText(R.string.common_cancel);
    }

    /** True until the tip has been shown once. */
    public static boolean shouldShow(Context context) {
        return !prefs(context).getBoolean(KEY_SHOWN, false);
    }

    @Override
    public void show() {
        super.show();
        prefs(getContext()).edit().putBoolean(KEY_SHOWN, true).apply();
    }

    private static SharedPreferences prefs(Context context) {
        return context.getApplicationContext().getSharedPreferences(PREFS, Context.MODE_PRIVATE);
    }
}
