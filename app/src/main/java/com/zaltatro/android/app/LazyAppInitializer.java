package com.zaltatro.android.app;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.os.SystemClock;
import android.widget.Toast;

import com.zaltatro.android.app.wrapper.AppWrapper;

/**
 * The start-up work that waits until the splash is done: service binding through the process's
 * wrapper, exit saving, and the application-wide toasts.
 */
public class LazyAppInitializer {

    /** The wrapper of this process, set by KugouApplication.onCreate. */
    public static AppWrapper appWrapper;

    // A long message is not shown again while the same one still shows
    private static final long LONG_TOAST_MS = 3500;

    private static LazyAppInitializer sInstance;

    private final Context mContext;
    private final Handler mMainHandler = new Handler(Looper.getMainLooper());
    private volatile boolean mInited;
    private String mLastLongMsg;
    private long mLastLongMsgTime;

    private LazyAppInitializer(Context context) {
        mContext = context.getApplicationContext() != null ? context.getApplicationContext() : context;
    }

    public static synchronized LazyAppInitializer getInstance(Context context) {
        if (sInstance == null) {
            sInstance = new LazyAppInitializer(context);
        }
        return sInstance;
    }

    /** Binds the services once; later calls do nothing. */
    public void init() {
        if (mInited) {
            return;
        }
        mInited = true;
        bindService();
    }

    public boolean isInited() {
        return mInited;
    }

    /** Records that the start-up was done by the caller. */
    public void onInit() {
        mInited = true;
    }

    /** Releases the bindings; the next init binds again. */
    public void onExit() {
        if (appWrapper != null) {
            appWrapper.onExit(mContext);
        }
        mInited = false;
    }

    public void saveWhenExit() {
        if (appWrapper != null) {
            appWrapper.saveWhenExit();
        }
    }

    /** (Re)binds the services of this process. */
    public void bindService() {
        if (appWrapper != null) {
            appWrapper.bindServices(mContext);
        }
    }

    public void showMsg(String msg) {
        show(msg, Toast.LENGTH_SHORT);
    }

    public void showLongMsg(String msg) {
        show(msg, Toast.LENGTH_LONG);
    }

    public void showNoRepeatLongMsg(String msg) {
        long now = SystemClock.elapsedRealtime();
        if (msg != null && msg.equals(mLastLongMsg) && now - mLastLongMsgTime < LONG_TOAST_MS) {
            return;
        }
        mLastLongMsg = msg;
        mLastLongMsgTime = now;
        showLongMsg(msg);
    }

    private void show(final String msg, final int duration) {
        if (msg == null) {
            return;
        }
        Runnable r = new Runnable() {
            @Override
            public void run() {
                Toast.makeText(mContext, msg, duration).show();
            }
        };
        if (Looper.myLooper() == Looper.getMainLooper()) {
            r.run();
        } else {
            mMainHandler.post(r);
        }
    }
}
