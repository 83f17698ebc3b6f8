package com.zaltatro.skincore;

import android.app.Activity;
import android.content.Context;
import android.view.View;
import android.view.ViewGroup;

import com.zaltatro.common.exit.AppContextHolder;
import com.zaltatro.common.utils.KGLog;

import java.util.concurrent.CopyOnWriteArrayList;

import skin.Refreshable;
import skin.SkinConfig;
import skin.SkinContextProvider;
import skin.SkinResourceManager;
import skinstate.SkinState;

/**
 * Loads skins and tells the listeners. The built-in skin is the day skin; a loaded skin file
 * (the night skin of DayNightSkinManager) makes the app dark.
 */
public class SkinManager {

    private static final String TAG = "SkinManager";

    private static final SkinManager INSTANCE = new SkinManager();

    private final CopyOnWriteArrayList<SkinObserver.SkinChangeListener> listeners = new CopyOnWriteArrayList<>();

    public static SkinManager getInstance() {
        return INSTANCE;
    }

    /**
     * Binds the skin to the application. resetSkin true (a new skin version) drops the stored
     * skin; otherwise the stored skin file is loaded again.
     */
    public static void init(Context context, boolean resetSkin) {
        SkinContextProvider.getInstance().setContext(context);
        if (resetSkin) {
            SkinState.getInstance().setSkinPath("");
        }
        String path = SkinState.getInstance().getSkinPath();
        if (!SkinResourceManager.getInstance().load(path)) {
            SkinState.getInstance().setSkinPath("");
        }
    }

    /** Loads the skin file at path ("" = built-in skin), stores it and tells the listeners. */
    public void loadSkin(String path) {
        boolean loaded = SkinResourceManager.getInstance().load(path);
        SkinState.getInstance().setSkinPath(loaded ? path : "");
        KGLog.d(TAG, "loadSkin " + path + " loaded=" + loaded);
        applySkin();
    }

    /** After a configuration change: re-reads the skin resources and re-applies the skin. */
    public void refreshSkin(Context context) {
        SkinResourceManager.getInstance().updateConfiguration();
        applySkin();
    }

    /** Tells every listener and refreshes the Refreshable views of the current activity. */
    public void applySkin() {
        String name = getSkinName();
        for (SkinObserver.SkinChangeListener listener : listeners) {
            listener.onSkinUpdate(name);
        }
        Activity activity = AppContextHolder.getInstance().getCurrentActivity();
        if (activity != null && activity.getWindow() != null) {
            refreshViews(activity.getWindow().getDecorView());
        }
    }

    private void refreshViews(View view) {
        if (view instanceof Refreshable) {
            ((Refreshable) view).refresh();
        }
        if (view instanceof ViewGroup) {
            ViewGroup group = (ViewGroup) view;
            for (int i = 0; i < group.getChildCount(); i++) {
                refreshViews(group.getChildAt(i));
            }
        }
    }

    /** Drops every listener (the main screen is gone). */
    public void release() {
        listeners.clear();
    }

    public String getSkinName() {
        return SkinConfig.getInstance().getSkinName();
    }

    public boolean isNightMode() {
        return SkinResourceManager.getInstance().isSkinLoaded();
    }

    public boolean isDayMode() {
        return !isNightMode();
    }

    public boolean isDarkSkin() {
        return isNightMode();
    }

    public boolean isDarkTheme() {
        return isNightMode();
    }

    public boolean isDarkMode() {
        return isNightMode();
    }

    /** A skin file is loaded instead of the built-in skin. */
    public boolean isCustomSkin() {
        return SkinResourceManager.getInstance().isSkinLoaded();
    }

    /** Number of registered listeners. */
    public int getCount() {
        return listeners.size();
    }

    public void addObserver(SkinObserver.SkinChangeListener listener) {
        if (listener != null) {
            listeners.addIfAbsent(listener);
        }
    }

    public void removeObserver(SkinObserver.SkinChangeListener listener) {
        listeners.remove(listener);
    }

    public void addSkinChangeListener(SkinObserver.SkinChangeListener listener) {
        addObserver(listener);
    }

    public void removeSkinChangeListener(SkinObserver.SkinChangeListener listener) {
        removeObserver(listener);
    }

    public void addSkinUpdateListener(SkinObserver.SkinChangeListener listener) {
        addObserver(listener);
    }

    public void removeSkinUpdateListener(SkinObserver.SkinChangeListener listener) {
        removeObserver(listener);
    }

    public void addSkinListener(SkinObserver.SkinChangeListener listener) {
        addObserver(listener);
    }

    public void removeSkinListener(SkinObserver.SkinChangeListener listener) {
        removeObserver(listener);
    }

    public void addListener(SkinObserver.SkinChangeListener listener) {
        addObserver(listener);
    }

    public void removeListener(SkinObserver.SkinChangeListener listener) {
        removeObserver(listener);
    }

    public void register(SkinObserver.SkinChangeListener listener) {
        addObserver(listener);
    }

    public void unregister(SkinObserver.SkinChangeListener listener) {
        removeObserver(listener);
    }

    public void addSkinObserver(SkinObserver.SkinChangeListener listener) {
        addObserver(listener);
    }

    public void removeSkinObserver(SkinObserver.SkinChangeListener listener) {
        removeObserver(listener);
    }
}
