package com.zaltatro.framework.observer;

import java.util.concurrent.CopyOnWriteArrayList;

/** One app-wide list of event listeners; an event told to it goes to every listener. */
public class ObserverManager {

    private static final ObserverManager INSTANCE = new ObserverManager();

    private final CopyOnWriteArrayList<ObserverListener> listeners = new CopyOnWriteArrayList<ObserverListener>();

    public static ObserverManager getInstance() {
        return INSTANCE;
    }

    private ObserverManager() {
    }

    public void register(ObserverListener listener) {
        listeners.addIfAbsent(listener);
    }

    public void unregister(ObserverListener listener) {
        listeners.remove(listener);
    }

    public void notifyEvent(int event, Object data) {
        for (ObserverListener listener : listeners) {
            listener.onEvent(event, data);
        }
    }
}
