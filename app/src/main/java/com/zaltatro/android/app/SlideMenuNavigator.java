package com.zaltatro.android.app;

import android.content.Context;
import android.content.Intent;

import com.zaltatro.android.app.sleepcountdown.MusicAlarmFragment;
import com.zaltatro.android.audioidentify.NewAudioIdentifyFragment;
import com.zaltatro.android.monthlyproxy.MonthlyProxyMainActivity;
import com.zaltatro.android.setting.activity.SettingFragment;
import com.zaltatro.common.base.AbsFrameworkFragment;
import com.zaltatro.playerHD.activity.EQActivity;

/** Opens the pages of the side menu's entries. */
public class SlideMenuNavigator {

    /** The carrier data package page. */
    public static void openMonthlyTraffic(Context context) {
        start(context, MonthlyProxyMainActivity.class);
    }

    /** Song recognition ("music hunter") over the menu's page. */
    public static void openMusicHunter(AbsFrameworkFragment from) {
        from.startFragment(NewAudioIdentifyFragment.class, null);
    }

    /** The sleep timer. */
    public static void openMusicAlarm(Context context) {
        start(context, MusicAlarmFragment.class);
    }

    public static void openEqualizer(Context context) {
        start(context, EQActivity.class);
    }

    public static void openSettings(Context context) {
        start(context, SettingFragment.class);
    }

    private static void start(Context context, Class<?> page) {
        Intent intent = new Intent(context, page);
        if (!(context instanceof android.app.Activity)) {
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        }
        context.startActivity(intent);
    }
}
