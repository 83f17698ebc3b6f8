package com.zaltatro.ultimatetv.util;

import java.util.ArrayList;
import java.util.Collection;
import java.util.List;

/**
 * Hands an event to host callbacks: null callbacks are skipped, and an exception thrown by one
 * callback is logged so it reaches neither the player nor the other callbacks.
 */
public class CallbackUtil {
    private static final String TAG = "CallbackUtil";

    public interface Action<T> {
        void invoke(T value);
    }

    public static <T> void catchAndCheckNull(T callback, Action<T> action) {
        if (callback == null) {
            return;
        }
        try {
            action.invoke(callback);
        } catch (Exception e) {
            KGLog.e(TAG, "callback failed: " + e);
        }
    }

    /** Works on a copy, so a callback may add or remove callbacks while being called. */
    public static <T> void catchAndCheckListNull(Collection<T> callbacks, Action<T> action) {
        if (callbacks == null) {
            return;
        }
        List<T> copy;
        synchronized (callbacks) {
            copy = new ArrayList<>(callbacks);
        }
        for (T callback : copy) {
            catchAndCheckNull(callback, action);
        }
    }
}
