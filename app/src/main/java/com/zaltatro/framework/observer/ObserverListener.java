package com.zaltatro.framework.observer;

/** Hears the events the ObserverManager passes on (an event code and its data). */
public interface ObserverListener {

    void onEvent(int event, Object data);
}
