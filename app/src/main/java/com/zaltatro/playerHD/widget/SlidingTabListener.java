package com.zaltatro.playerHD.widget;

import android.view.View;

/** Hears the lock screen slider: a handle moved (changed) or pulled all the way (triggered; 2 = right). */
public interface SlidingTabListener {

    void onTabTriggered(View v, int whichHandle);

    void onTabChanged(View v, int whichHandle);
}
