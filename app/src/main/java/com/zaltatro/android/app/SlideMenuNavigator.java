package com.zaltatro.android.app;

import android.content.Context;
import android.content.Intent;

import androidx.fragment.app.Fragment;

import com.zaltatro.common.base.AbsFrameworkFragment;
import com.zaltatro.common.utils.LogUtil;

/**
 * Opens the pages of the side menu's entries (named, not linked, like NavigationUtils' pages).
 */
public class SlideMenuNavigator {

    private static final String TAG = "SlideMenuNavigator";

    /** The carrier data package page. */
    public static void openMonthlyTraffic(Context context) {
        start(context, "com.zaltatro.android.monthlyproxy.MonthlyProxyMainActivity");
    }

    /** Song recognition ("music hunter") over the menu's page. */
    public static void openMusicHunter(AbsFrameworkFragment from) {
        String name = "com.zaltatro.android.audioidentify.NewAudioIdentifyFragment";
        try {
            from.startFragment(Class.forName(name).asSubclass(Fragment.class), null);
        } catch (ClassNotFoundException e) {
            LogUtil.e(TAG, "page not in this build: " + name);
        }
    }

    /** Songs sent from a computer over wifi: the tablet edition's transfer page (the phone has none). */
    public static void openTransfer(Context context) {
        String name = "com.zaltatro.playerHD.app.mine.localmusic.pctransfer.TransferSongFragmentDialogFragment";
        try {
            com.zaltatro.common.base.FragmentLauncher.startFragment(
                    Class.forName(name).asSubclass(Fragment.class), null);
        } catch (ClassNotFoundException e) {
            LogUtil.e(TAG, "page not in this build: " + name);
        }
    }

    /** The sleep timer. */
    public static void openMusicAlarm(Context context) {
        start(context, "com.zaltatro.android.app.sleepcountdown.MusicAlarmFragment");
    }

    public static void openEqualizer(Context context) {
        start(context, "com.zaltatro.playerHD.activity.EQActivity");
    }

    public static void openSettings(Context context) {
        // SettingFragment is a fragment: its screen is SettingHostActivity.
        start(context, "com.zaltatro.android.setting.activity.SettingHostActivity");
    }

    private static void start(Context context, String activityClass) {
        Intent intent = new Intent();
        intent.setClassName(context, activityClass);
        if (!(context instanceof android.app.Activity)) {
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        }
        try {
            context.startActivity(intent);
        } catch (android.content.ActivityNotFoundException e) {
            LogUtil.e(TAG, "page not in this build: " + activityClass);
        }
    }
}
