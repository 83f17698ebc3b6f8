package com.zaltatro.android.appwidget;

import android.appwidget.AppWidgetManager;
import android.content.Context;

import com.zaltatro.common.exit.AppContextHolder;

/**
 * What the home-screen widgets share: the application context, the widget manager and the edge
 * in pixels covers are loaded at.
 */
public final class WidgetEnvironment {

    public static final Context context = AppContextHolder.getInstance().getContext();
    public static final AppWidgetManager appWidgetManager = AppWidgetManager.getInstance(context);
    /** Covers are loaded as squares of this edge (px). */
    public static final int COVER_SIZE = 300;

    private WidgetEnvironment() {
    }
}
