package com.zaltatro.playerHD.appwidget;

import android.appwidget.AppWidgetManager;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;

/**
 * What the tablet's home-screen widget draws from: the app's last display mode; an instance asks
 * the widget to draw again (its mini lyric button follows the mini lyric setting).
 */
public final class WidgetState {

    public static int displayMode;

    private Context context;

    private WidgetState() {
    }

    public WidgetState(Context context) {
        this.context = context.getApplicationContext() != null ? context.getApplicationContext() : context;
    }

    /** Redraws the placed widgets. */
    public void refresh() {
        ComponentName provider = new ComponentName(context, KugouAppWidgetProvider2.class);
        int[] ids = AppWidgetManager.getInstance(context).getAppWidgetIds(provider);
        if (ids == null || ids.length == 0) {
            return;
        }
        Intent intent = new Intent(AppWidgetManager.ACTION_APPWIDGET_UPDATE);
        intent.setComponent(provider);
        intent.putExtra(AppWidgetManager.EXTRA_APPWIDGET_IDS, ids);
        context.sendBroadcast(intent);
    }

    /** The mini lyric was switched on: the widget shows its "off" button. */
    public void showMiniLyric() {
        refresh();
    }

    /** The mini lyric was switched off: the widget shows its "on" button. */
    public void hideMiniLyric() {
        refresh();
    }
}
