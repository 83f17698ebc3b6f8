package com.zaltatro.android.automotive;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import androidx.lifecycle.Lifecycle;

import com.zaltatro.common.utils.KGLog;

import java.util.LinkedHashMap;
import java.util.Map;

import config.LayoutConfig;

/**
 * Car state of the whole app: starts the channel's car state helper and tells the pages that
 * registered (one listener per page name) each new state on the main thread. State 2 is driving.
 */
public class CarStateManager implements CarStateListener {

    private static final String TAG = "CarStateManager";
    private static final CarStateManager INSTANCE = new CarStateManager();

    private final Map<String, CarStateListener> listeners = new LinkedHashMap<>();
    private final Handler mainHandler = new Handler(Looper.getMainLooper());
    private Context context;
    private AbstractCarStateHelper helper;
    private boolean bound;

    public static CarStateManager getInstance() {
        return INSTANCE;
    }

    /** Whether a car state source is running, so drive mode can follow it. */
    public static boolean isDriveModeAvailable() {
        return INSTANCE.helper != null;
    }

    public void init(Context context, Lifecycle lifecycle) {
        this.context = context.getApplicationContext();
    }

    /** Starts the channel's car state helper once. */
    public synchronized void start() {
        if (helper != null || context == null) {
            return;
        }
        helper = LayoutConfig.getInstance().getCarStateHelper();
        KGLog.d(TAG, "start " + helper.getClass().getSimpleName());
        helper.start(context, this);
    }

    /** The main screen is up: the state is followed (started if the splash did not). */
    public void bind() {
        bound = true;
        if (helper == null) {
            start();
        }
        notifyAllListeners();
    }

    public void unbind() {
        bound = false;
    }

    /** Stops the helper and forgets every listener. */
    public synchronized void release() {
        if (helper != null) {
            helper.stop();
            helper = null;
        }
        synchronized (listeners) {
            listeners.clear();
        }
    }

    /** Reads the state again (e.g. after a display switch) and tells every listener. */
    public void refresh() {
        notifyAllListeners();
    }

    public int getCarState(String from) {
        int state = helper != null ? helper.getCarState() : AbstractCarStateHelper.STATE_PARKED;
        KGLog.d(TAG, "getCarState from " + from + " = " + state);
        return state;
    }

    public void register(String name, CarStateListener listener) {
        synchronized (listeners) {
            listeners.put(name, listener);
        }
    }

    public void unregister(String name, CarStateListener listener) {
        synchronized (listeners) {
            if (listeners.get(name) == listener) {
                listeners.remove(name);
            }
        }
    }

    public void notifyAllListeners() {
        onCarStateChanged(getCarState(TAG));
    }

    @Override
    public void onCarStateChanged(final int carState) {
        KGLog.d(TAG, "onCarStateChanged " + carState + ", bound " + bound);
        mainHandler.post(new Runnable() {
            @Override
            public void run() {
                CarStateListener[] copy;
                synchronized (listeners) {
                    copy = listeners.values().toArray(new CarStateListener[0]);
                }
                for (CarStateListener l : copy) {
                    l.onCarStateChanged(carState);
                }
            }
        });
    }
}
