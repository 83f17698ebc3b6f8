package com.zaltatro.android.automotive;

import android.content.Context;

/**
 * Source of the car state for one channel: started with a listener that it tells each new state,
 * and asked for the state it last saw.
 */
public abstract class AbstractCarStateHelper {

    /** Car parked or no state source. */
    public static final int STATE_PARKED = 0;
    /** Car moving slowly. */
    public static final int STATE_IDLE = 1;
    /** Car driving: the pages limit what they show. */
    public static final int STATE_DRIVING = 2;

    private CarStateListener listener;
    private int carState = STATE_PARKED;

    /** Starts watching the car; each change goes to listener. */
    public void start(Context context, CarStateListener listener) {
        this.listener = listener;
        onStart(context);
    }

    public void stop() {
        onStop();
        listener = null;
    }

    public int getCarState() {
        return carState;
    }

    /** Called by the channel source with each state it reads. */
    protected void updateCarState(int state) {
        if (state == carState) return;
        carState = state;
        CarStateListener l = listener;
        if (l != null) l.onCarStateChanged(state);
    }

    protected abstract void onStart(Context context);

    protected abstract void onStop();
}
