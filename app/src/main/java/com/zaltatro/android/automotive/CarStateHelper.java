package com.zaltatro.android.automotive;

import android.content.Context;

/**
 * Car state helper of the channels without a car-state service of their own: there is no source
 * to read, so the state stays parked and drive mode is not supported.
 */
public class CarStateHelper extends AbstractCarStateHelper {

    private static final CarStateHelper INSTANCE = new CarStateHelper();

    public static CarStateHelper getInstance() {
        return INSTANCE;
    }

    /** Whether this device gives a car state that drive mode can follow. */
    public static boolean isDriveModeSupported() {
        return false;
    }

    @Override
    protected void onStart(Context context) {
    }

    @Override
    protected void onStop() {
    }
}
