/*
 * Launches the splash activity after boot completes or audio output disconnects, but only when app
 * config allows boot auto-start and the boot-playback setting is on.
 */
package com.zaltatro.android.auto.receiver;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.text.TextUtils;

import com.zaltatro.android.auto.ui.activity.SplashPureActivity;
import com.zaltatro.common.setting.AppSettingPrefs;

import com.zaltatro.android.app.config.AppConfig;

public class AutoStartReceiver extends BroadcastReceiver {

    public static final String BOOT_COMPLETED_ACTION = "android.intent.action.BOOT_COMPLETED";//开机完成广播
    public static final String AUDIO_BECOMING_NOISY_ACTION = "android.media.AUDIO_BECOMING_NOISY"; //声音输出设备断开

    /**
     * Set before the launch attempt, so later matching broadcasts to this same instance do
     * nothing; it is not persisted.
     */
    private boolean hasLaunched = false;

    @Override
    public void onReceive(Context context, Intent intent) {
        // The config check comes first, so every action is ignored when it is set.
        if (AppConfig.getInstance().isBootNotAutoStartApp()) {
            return;
        }
        boolean needStart = false;
        final String action = intent.getAction();
        if ((TextUtils.equals(action, BOOT_COMPLETED_ACTION) || TextUtils.equals(action, AUDIO_BECOMING_NOISY_ACTION))
                && !hasLaunched) {
            // Only the two listed actions read the preference; any other action leaves needStart
            // false.
            needStart = AppSettingPrefs.getInstance().isBootPlayback();
        }

        if (needStart) {
            hasLaunched = true;
            try {
                final Intent startIntent = new Intent(context, SplashPureActivity.class);
                // A receiver's context has no activity task, so the activity needs a new one.
                startIntent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                context.startActivity(startIntent);
            } catch (Throwable e) {
                e.printStackTrace();
            }

        }

    }
}
