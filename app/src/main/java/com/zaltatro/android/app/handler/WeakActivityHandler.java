package com.zaltatro.android.app.handler;

import android.app.Activity;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;

import java.lang.ref.WeakReference;

/**
 * A Handler that holds its activity weakly: messages reach onHandleMessage while the activity
 * is still referenced and are dropped once it has been collected, so a queued message never
 * keeps a closed activity alive.
 */
public abstract class WeakActivityHandler<T extends Activity> extends Handler {

    private final WeakReference<T> activityRef;

    public WeakActivityHandler(T activity, Looper looper) {
        super(looper);
        activityRef = new WeakReference<>(activity);
    }

    @Override
    public final void handleMessage(Message msg) {
        T activity = activityRef.get();
        if (activity != null) {
            onHandleMessage(activity, msg);
        }
    }

    public abstract void onHandleMessage(T act, Message msg);
}
