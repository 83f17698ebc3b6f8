package com.zaltatro.common.app;

import android.content.Context;
import android.graphics.drawable.Drawable;

import com.zaltatro.android.auto.boot.PlaybackListener;

/**
 * Boot preloader: loads the first screen's backgrounds and classes ahead of use and tells its
 * listeners once it is ready.
 */
public abstract class PlaybackHub {

    public abstract void start();

    public abstract void startDrawablePreload();

    public abstract void startClassPreload();

    public abstract void addListener(PlaybackListener listener);

    public abstract void removeListener(PlaybackListener listener);

    /** The main page background; clear hands it over and drops the cached one. */
    public abstract Drawable getMainBackground(boolean clear);

    public abstract Drawable getNavigationTopBackground(boolean clear);

    public abstract boolean isReady();

    public abstract boolean isStarted();

    public abstract void reset(Context context);

    public abstract ProgressBitmapRenderer getProgressBitmapRenderer(Context context);
}
