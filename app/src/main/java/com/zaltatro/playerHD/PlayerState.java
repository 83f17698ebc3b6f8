package com.zaltatro.playerHD;

import java.util.Observable;

/** The player's changes, observed by the services: post() hands an event to every observer. */
public class PlayerState extends Observable {

    private static final PlayerState INSTANCE = new PlayerState();

    public static PlayerState getInstance() {
        return INSTANCE;
    }

    private PlayerState() {
    }

    public void post(PlayerEvent event) {
        setChanged();
        notifyObservers(event);
    }
}
