package com.zaltatro.playerHD.skin;

import android.app.Activity;
import android.content.BroadcastReceiver;
import android.content.IntentFilter;
import android.view.LayoutInflater;

/**
 * What the skin controller knows of its screen: the host and whether the host's receiver is
 * registered, so it is registered and removed once.
 */
public class SkinContext {

    private final SkinHost host;
    private BroadcastReceiver receiver;

    public SkinContext(SkinHost host) {
        this.host = host;
    }

    public Activity getActivity() {
        return host.getActivity();
    }

    void register(BroadcastReceiver receiver, IntentFilter filter) {
        if (this.receiver == null) {
            this.receiver = receiver;
            host.addSkinReceiver(receiver, filter);
        }
    }

    void unregister() {
        if (receiver != null) {
            host.removeSkinReceiver(receiver);
            receiver = null;
        }
    }

    void setLayoutFactory(LayoutInflater.Factory factory) {
        host.setLayoutFactory(factory);
    }

    void dispatch(int id) {
        host.onSkinEvent(id);
    }
}
