/*
 * Re-sends the platform's widget update broadcast to each of the app's widget providers that has
 * widgets on the home screen, so each redraws them at start; init is the only entry point and
 * takes the application context from AppContextHolder.
 */
package com.zaltatro.android.appwidget;

import android.appwidget.AppWidgetManager;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;

import com.zaltatro.common.exit.AppContextHolder;
import com.zaltatro.common.utils.KGLog;

/**
 * The app's home-screen widgets: at start each provider with widgets placed is asked to redraw
 * them (ACTION_APPWIDGET_UPDATE), so they show the app's state again.
 */
public final class AppWidgetController {

    private static final String TAG = "AppWidgetController";
    private static final AppWidgetController INSTANCE = new AppWidgetController();

    /**
     * Every provider class the app declares; one with no placed widget is skipped in init.
     */
    private static final Class<?>[] PROVIDERS = {
            KugouAppWidgetProvider.class, KugouAppMiniWidgetProvider.class, KugouAppWidgetProvider1.class,
            KugouAppWidgetProvider2.class, KugouAppWidgetProvider4.class, KugouAppWidgetProvider7.class,
            KugouAppWidgetProvider8.class
    };

    private AppWidgetController() {
    }

    public static AppWidgetController getInstance() {
        return INSTANCE;
    }

    public void init() {
        Context context = AppContextHolder.getInstance().getContext();
        AppWidgetManager manager = AppWidgetManager.getInstance(context);
        if (manager == null) {
            return;
        }
        for (Class<?> provider : PROVIDERS) {
            ComponentName name = new ComponentName(context, provider);
            // No ids means no widget of this provider is placed, so no broadcast is sent for it.
            int[] ids = manager.getAppWidgetIds(name);
            if (ids == null || ids.length == 0) {
                continue;
            }
            KGLog.d(TAG, "update " + provider.getSimpleName() + " x" + ids.length);
            // The explicit component sends the update to this provider alone; for example three
            // placed widgets of one provider give one broadcast carrying all three ids.
            Intent intent = new Intent(AppWidgetManager.ACTION_APPWIDGET_UPDATE).setComponent(name);
            intent.putExtra(AppWidgetManager.EXTRA_APPWIDGET_IDS, ids);
            context.sendBroadcast(intent);
        }
    }
}
