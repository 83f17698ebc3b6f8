package com.zaltatro.android.app.receiver;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

import com.zaltatro.common.broadcast.BroadcastUtil;
import com.zaltatro.common.constant.KGIntent;
import com.zaltatro.common.utils.SystemUtils;

/**
 * Registered by the playback services for connectivity changes: when the network is usable again it
 * tells the app with {@link KGIntent#netStateAvailed}, which retries a failed SDK init and reloads pages.
 */
public class ListenNetStateReceiver extends BroadcastReceiver {

    @Override
    public void onReceive(Context context, Intent intent) {
        if (SystemUtils.isNetworkAvailable(context)) {
            BroadcastUtil.sendBroadcast(new Intent(KGIntent.netStateAvailed));
        }
    }
}
