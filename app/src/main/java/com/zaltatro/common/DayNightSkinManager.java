/*
 * Switches the app between a day look and a night look through a single enum instance, and owns
 * the receiver for minute ticks. Night mode copies a skin bundled in assets into the cache
 * directory, loads it through SkinManager and saves the choice in AppPrefs. Day mode loads an
 * empty skin path and saves the opposite choice. Which branch does any work depends on the skin
 * path SkinState reports, so a repeated request for the current mode is skipped unless it is
 * forced.
 */
package com.zaltatro.common;

import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.text.TextUtils;

import com.zaltatro.AppPrefs;
import com.zaltatro.TimeChangeReceiver;
import com.zaltatro.common.app.KGCommonApplication;
import com.zaltatro.common.utils.FileUtils;
import com.zaltatro.common.utils.KGLog;
import com.zaltatro.skincore.SkinManager;

import java.io.IOException;
import java.io.InputStream;

import skinstate.SkinState;

public enum DayNightSkinManager {
    instance;

    public static final String TAG = DayNightSkinManager.class.getSimpleName();

    public static final String SKIN_FILE_NAME = "kugouAutoSkin-debug.skin";

    private TimeChangeReceiver timeReceiver;

    /**
     * ACTION_TIME_TICK fires once a minute and reaches only receivers registered in code, so it
     * cannot be declared statically. Each call unregisters and replaces the stored receiver.
     */
    public void registerTimeReceiver(Context context) {
        if (timeReceiver != null) {
            unregisterTimeReceiver(context);
        }
        IntentFilter filter = new IntentFilter();
        filter.addAction(Intent.ACTION_TIME_TICK);
        timeReceiver = new TimeChangeReceiver();
        KGLog.d(TAG, " registerTimeChangeReceiver ");
        context.registerReceiver(timeReceiver, filter);
    }

    public void unregisterTimeReceiver(Context context) {
        try {
            KGLog.d(TAG, " unregisterTimeChangeReceiver ");
            // If this call throws, for example because the receiver is not registered, the
            // exception is swallowed and timeReceiver keeps its old value.
            context.unregisterReceiver(timeReceiver);
            timeReceiver = null;
        } catch (Exception e) {
        }
    }

    /**
     * 切换夜间模式式时候的逻辑，直接调这个方法，哪天改逻辑的时候就改这个方法
     *
     * @param nightMode  true 应用成夜间模式
     * @param forceApply true 强制应用
     */
    public void applyDayNightMode(boolean nightMode, boolean forceApply) {
        // An empty path counts as the day look and any other path as a loaded skin; both branches
        // below use this to decide whether to act.
        String initialSkinPath = SkinState.getInstance().getSkinPath();

        KGLog.d(TAG, "updateDayNightMode() isNight = " + nightMode + "，skinPath = " +
                initialSkinPath + "，forceLoad = " + forceApply);
        if (nightMode) {
            try {
                // The night skin is copied and loaded only when no skin is loaded yet or the
                // caller forces it; otherwise a night request does nothing.
                if (TextUtils.isEmpty(initialSkinPath) || forceApply) {
                    KGLog.d(TAG, "change to night!");
                    InputStream inputStream = KGCommonApplication.getContext().getResources().
                            getAssets().open(SKIN_FILE_NAME);

                    String skinPath = KGCommonApplication.getInstance().getCacheDir() + "/" +
                            SKIN_FILE_NAME;

                    FileUtils.copyStreamToFile(inputStream, skinPath);
                    SkinManager.getInstance().loadSkin(skinPath);
                    AppPrefs.saveNightMode(true);
                }
            } catch (IOException ex) {
                KGLog.d(TAG, "updateDayNightMode() error = " + ex);
                ex.printStackTrace();
            }
        } else {
            // forceApply has no effect in this branch: the switch to day runs only while some skin
            // path is set.
            if (!TextUtils.isEmpty(initialSkinPath)) {
                KGLog.d(TAG, "change to day!");
                SkinManager.getInstance().loadSkin("");
                AppPrefs.saveNightMode(false);
            }
        }
    }

    public static DayNightSkinManager getInstance() {
        return instance;
    }

    public TimeChangeReceiver getTimeReceiver() {
        return timeReceiver;
    }

    public void setNightMode(boolean nightMode) {
        applyDayNightMode(nightMode, false);
    }
}
