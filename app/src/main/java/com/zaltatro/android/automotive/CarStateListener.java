package com.zaltatro.android.automotive;

/**
 * Told when the car state changes; state 2 is driving, when pages hide what needs attention.
 */
public interface CarStateListener {
    void onCarStateChanged(int carState);
}
