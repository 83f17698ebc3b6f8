/*
 * Broadcast receiver that quits the whole application on any broadcast it gets, by passing the
 * receiving context to exitApp.
 */
package com.zaltatro.framework.service;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

import com.zaltatro.android.app.KugouApplication;

/**
 * 收到广播后退出应用
 */
public class AppExitReceiver extends BroadcastReceiver {

    @Override
    public void onReceive(Context context, Intent intent) {
        KugouApplication.exitApp(context);
    }

}
