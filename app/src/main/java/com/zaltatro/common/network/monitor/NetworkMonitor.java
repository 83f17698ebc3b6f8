/*
 * Registers a receiver for connectivity broadcasts between start and stop; each broadcast calls
 * refresh. refresh reduces the network to connected or none and reports to NetworkStateObservable
 * only when that differs from the mode it last reported.
 */
package com.zaltatro.common.network.monitor;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.net.ConnectivityManager;

import com.zaltatro.common.exit.AppContextHolder;
import com.zaltatro.common.network.NetworkStateObservable;
import com.zaltatro.common.utils.NetworkUtil;

/**
 * Watches the connectivity broadcasts while started and reports each network mode change to
 * NetworkStateObservable.
 */
public class NetworkMonitor {

    private static final NetworkMonitor INSTANCE = new NetworkMonitor();

    private BroadcastReceiver receiver;
    /**
     * -1 matches neither mode, so the first refresh always reports.
     */
    private int lastMode = -1;

    public static NetworkMonitor getInstance() {
        return INSTANCE;
    }

    public synchronized void start() {
        // A second start does nothing, keeping a single registration.
        if (receiver != null) {
            return;
        }
        receiver = new BroadcastReceiver() {
            @Override
            public void onReceive(Context context, Intent intent) {
                refresh();
            }
        };
        context().registerReceiver(receiver, new IntentFilter(ConnectivityManager.CONNECTIVITY_ACTION));
    }

    public synchronized void stop() {
        if (receiver == null) {
            return;
        }
        try {
            context().unregisterReceiver(receiver);
        } catch (IllegalArgumentException e) {
            // already unregistered
        }
        // Cleared even when unregistering fails, so a later start registers again; lastMode is
        // kept, so an unchanged mode isn't reported after a restart.
        receiver = null;
    }

    /** Reads the network again and reports the mode if it changed. */
    public void refresh() {
        // The network is read outside the lock; only the compare and update of lastMode are
        // guarded.
        int mode = NetworkUtil.isNetworkAvailable(context())
                ? NetworkStateObservable.MODE_CONNECTED : NetworkStateObservable.MODE_NONE;
        synchronized (this) {
            if (mode == lastMode) {
                return;
            }
            lastMode = mode;
        }
        // Observers are told outside the lock, so their work doesn't hold this monitor.
        NetworkStateObservable.getInstance().notifyState(NetworkStateObservable.TYPE_NET_MODE, mode);
    }

    private static Context context() {
        return AppContextHolder.getInstance().getContext();
    }
}
