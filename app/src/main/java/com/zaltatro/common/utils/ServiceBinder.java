package com.zaltatro.common.utils;

import android.app.Service;
import android.content.Context;
import android.content.Intent;
import android.content.ServiceConnection;

/**
 * Binds a service of this app by its class.
 */
public class ServiceBinder {

    /** Returns whether the bind request was accepted; flags as for Context.bindService. */
    public static boolean bind(Context context, Class<? extends Service> cls, ServiceConnection conn, int flags) {
        return context.bindService(new Intent(context, cls), conn, flags);
    }
}
