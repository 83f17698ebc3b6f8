package com.zaltatro.android.appwidget;

/**
 * Keeps the home-screen widgets up to date: hands the player's events to SongPlayerManager, which
 * the widget providers listen to.
 */
public final class AppWidgetUpdater {

    private static final AppWidgetUpdater INSTANCE = new AppWidgetUpdater();

    private AppWidgetUpdater() {
    }

    public static AppWidgetUpdater getInstance() {
        return INSTANCE;
    }

    public void register() {
        SongPlayerManager.getInstance().attach();
    }
}
