package com.zaltatro.common.network;

import java.util.Observable;

/**
 * Tells its observers of network changes (NetworkMonitor reports them). The data of a change is
 * a State: type TYPE_NET_MODE with the Integer mode (MODE_NONE / MODE_CONNECTED).
 */
public class NetworkStateObservable extends Observable {

    public static final int TYPE_NET_MODE = 2;
    public static final int MODE_NONE = 0;
    public static final int MODE_CONNECTED = 1;

    private static final NetworkStateObservable INSTANCE = new NetworkStateObservable();

    public static NetworkStateObservable getInstance() {
        return INSTANCE;
    }

    /** Reports a change to the observers. */
    public void notifyState(int type, Object value) {
        setChanged();
        notifyObservers(new State(type, value));
    }

    /** One change: its kind and its value. */
    public static class State {
        private final int type;
        private final Object value;

        public State(int type, Object value) {
            this.type = type;
            this.value = value;
        }

        public int getType() {
            return type;
        }

        public Object getValue() {
            return value;
        }
    }
}
