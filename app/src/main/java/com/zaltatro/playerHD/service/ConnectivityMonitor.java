package com.zaltatro.playerHD.service;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.net.ConnectivityManager;

import com.zaltatro.common.utils.NetworkUtil;

import java.util.ArrayList;
import java.util.List;

/**
 * Watches the network from the first start of playback on: when the connection goes away the
 * screens are told that playback waits for data ("play_buffering"), when it comes back that it
 * goes on ("buffering_resume_play").
 */
class ConnectivityMonitor extends BroadcastReceiver {

    private static final List<ConnectivityMonitor> REGISTERED = new ArrayList<ConnectivityMonitor>();

    private Context context;
    private boolean registered;
    private boolean connected = true;

    ConnectivityMonitor(Context context) {
        this.context = context;
    }

    void onPlayStart() {
        if (registered || context == null) {
            return;
        }
        connected = NetworkUtil.isNetworkAvailable(context);
        context.registerReceiver(this, new IntentFilter(ConnectivityManager.CONNECTIVITY_ACTION));
        registered = true;
        synchronized (REGISTERED) {
            REGISTERED.add(this);
        }
    }

    @Override
    public void onReceive(Context c, Intent intent) {
        boolean now = NetworkUtil.isNetworkAvailable(c);
        if (now != connected) {
            connected = now;
            c.sendBroadcast(new Intent(now ? "com.kugouhd.android.buffering_resume_play"
                    : "com.kugouhd.android.play_buffering"));
        }
    }

    void stop() {
        if (registered && context != null) {
            context.unregisterReceiver(this);
        }
        registered = false;
        synchronized (REGISTERED) {
            REGISTERED.remove(this);
        }
    }

    void release() {
        stop();
        context = null;
    }

    /** Stops every monitor still watching for the service (its application context). */
    static void unregister(Context service) {
        List<ConnectivityMonitor> copy;
        synchronized (REGISTERED) {
            copy = new ArrayList<ConnectivityMonitor>(REGISTERED);
        }
        for (ConnectivityMonitor monitor : copy) {
            if (monitor.context == service.getApplicationContext()) {
                monitor.stop();
            }
        }
    }
}
