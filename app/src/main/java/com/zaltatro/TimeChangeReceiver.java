package com.zaltatro;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

import com.zaltatro.common.DayNightSkinManager;

import java.util.Calendar;

/**
 * Registered by DayNightSkinManager while the theme follows the time of day: on every minute
 * tick it applies the day skin from 6:00 to 18:00 and the night skin otherwise.
 */
public class TimeChangeReceiver extends BroadcastReceiver {

    @Override
    public void onReceive(Context context, Intent intent) {
        if (!Intent.ACTION_TIME_TICK.equals(intent.getAction())) {
            return;
        }
        int hour = Calendar.getInstance().get(Calendar.HOUR_OF_DAY);
        DayNightSkinManager.getInstance().setNightMode(!(hour >= 6 && hour < 18));
    }
}
