/*
 * Passes skin-change broadcasts to the SkinEngine given at construction: for the one matching
 * action it reads the change_type extra, which defaults to 0, and forwards it to
 * notifySkinChanged.
 */
package com.zaltatro.common.skin;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

public class SkinChangedReceiver extends BroadcastReceiver {
    private SkinEngine skinEngine;

    public SkinChangedReceiver(SkinEngine skinEngine) {
        this.skinEngine = skinEngine;
    }

    @Override
    public void onReceive(Context context, Intent intent) {
        String action = intent.getAction();
        if ("com.zaltatro.playerHD.skin_changed".equals(action)) {
            int type = intent.getIntExtra("change_type", 0);
            skinEngine.notifySkinChanged(type);
        }
    }

}
