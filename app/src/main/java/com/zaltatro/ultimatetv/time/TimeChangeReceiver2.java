package com.zaltatro.ultimatetv.time;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.os.SystemClock;

import com.zaltatro.ultimatetv.api.SignUtil;

/**
 * Registered by UltimateTv for time, time-zone and date changes: the offset between the local
 * clock and the server time that signed requests use is worked out again from the server time
 * last received (uptime is not moved by a clock change).
 */
public class TimeChangeReceiver2 extends BroadcastReceiver {

    @Override
    public void onReceive(Context context, Intent intent) {
        if (SignUtil.sServerTime <= 0) {
            return;
        }
        long serverNow = SignUtil.sServerTime + SystemClock.uptimeMillis() - SignUtil.sUptimeMillisWhenGetServerTime;
        SignUtil.sLocalTimeDiff = serverNow - System.currentTimeMillis();
    }
}
