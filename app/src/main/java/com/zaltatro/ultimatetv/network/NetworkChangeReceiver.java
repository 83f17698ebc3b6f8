package com.zaltatro.ultimatetv.network;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;

import com.zaltatro.common.utils.NetworkUtil;
import com.zaltatro.ultimatetv.UltimateTv;

/**
 * Registered by UltimateTv for connectivity changes: once a network is up again, the client IP
 * (and with it the server time) is fetched anew.
 */
public class NetworkChangeReceiver extends BroadcastReceiver {

    @Override
    public void onReceive(Context context, Intent intent) {
        if (intent == null || !ConnectivityManager.CONNECTIVITY_ACTION.equals(intent.getAction())) {
            return;
        }
        if (NetworkUtil.isNetworkAvailable(context)) {
            UltimateTv.getInstance().setClientIpIfNetworkChange();
        }
    }
}
