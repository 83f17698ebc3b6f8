package com.zaltatro.framework.observer;

/** The app-wide event tracker the tablet song list fetches. */
public class ObserverManager {

    private static final ObserverManager INSTANCE = new ObserverManager();

    public static ObserverManager getInstance() {
        return INSTANCE;
    }

    private ObserverManager() {
    }
}
