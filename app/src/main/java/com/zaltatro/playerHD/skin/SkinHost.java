package com.zaltatro.playerHD.skin;

import android.app.Activity;
import android.content.BroadcastReceiver;
import android.content.IntentFilter;
import android.view.LayoutInflater;

/**
 * A screen that takes part in skinning: it hands its activity to the controller, registers the
 * controller's skin receiver and gets the skin events (0 refresh, 1 loaded, 2 applied).
 */
public interface SkinHost {

    Activity getActivity();

    void addSkinReceiver(BroadcastReceiver receiver, IntentFilter intentFilter);

    void removeSkinReceiver(BroadcastReceiver receiver);

    void setLayoutFactory(LayoutInflater.Factory factory);

    void onSkinEvent(int id);
}
