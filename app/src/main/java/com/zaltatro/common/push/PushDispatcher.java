package com.zaltatro.common.push;

import android.os.RemoteException;

import com.zaltatro.common.utils.KGLog;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * Hands push messages to the listener registered for their module (category).
 */
public class PushDispatcher {

    private static final String TAG = "PushDispatcher";
    private static final PushDispatcher INSTANCE = new PushDispatcher();
    private final Map<String, IPushMessageListener> listeners = new HashMap<>();

    public static PushDispatcher getInstance() {
        return INSTANCE;
    }

    public synchronized void register(String category, IPushMessageListener listener) {
        if (category != null && listener != null) {
            listeners.put(category, listener);
        }
    }

    public synchronized void unregister(String category) {
        listeners.remove(category);
    }

    /** A message for one module; false when no listener takes it. */
    public boolean dispatch(String category, String message, String sender) {
        IPushMessageListener listener;
        synchronized (this) {
            listener = listeners.get(category);
        }
        if (listener == null) {
            return false;
        }
        try {
            listener.onMessageReceived(message, sender);
            return true;
        } catch (RemoteException e) {
            KGLog.e(TAG, "listener of " + category + " gone: " + e);
            unregister(category);
            return false;
        }
    }

    /** Tells every listener how the last pull ended. */
    public void dispatchPullResult(boolean success) {
        List<IPushMessageListener> all;
        synchronized (this) {
            all = new ArrayList<>(listeners.values());
        }
        for (IPushMessageListener listener : all) {
            try {
                listener.onPullResult(success);
            } catch (RemoteException e) {
                KGLog.e(TAG, "pull result: " + e);
            }
        }
    }
}
