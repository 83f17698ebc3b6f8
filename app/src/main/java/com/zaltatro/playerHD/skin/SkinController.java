package com.zaltatro.playerHD.skin;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;

/**
 * Skin of one screen. A screen that uses the skin listens for the skin broadcasts: a changed skin
 * refreshes the screen (event 0), a loaded skin gives event 1 and an applied one event 2.
 */
public class SkinController {

    public static final String ACTION_SKIN_CHANGED = "com.kugouhd.android.skin.changed";
    public static final String ACTION_SKIN_LOADED = "com.kugouhd.android.skin.loaded";
    public static final String ACTION_SKIN_APPLIED = "com.kugouhd.android.skin.applied";

    private final SkinContext context;

    public SkinController(SkinContext context) {
        this.context = context;
    }

    /** Registers the skin receiver when the screen uses the skin. */
    public void init(boolean useSkin) {
        if (!useSkin) {
            return;
        }
        IntentFilter filter = new IntentFilter();
        filter.addAction(ACTION_SKIN_CHANGED);
        filter.addAction(ACTION_SKIN_LOADED);
        filter.addAction(ACTION_SKIN_APPLIED);
        context.register(new BroadcastReceiver() {
            @Override
            public void onReceive(Context c, Intent intent) {
                String action = intent.getAction();
                if (ACTION_SKIN_CHANGED.equals(action)) {
                    context.dispatch(0);
                } else if (ACTION_SKIN_LOADED.equals(action)) {
                    context.dispatch(1);
                } else if (ACTION_SKIN_APPLIED.equals(action)) {
                    context.dispatch(2);
                }
            }
        }, filter);
    }

    public void release() {
        context.unregister();
    }

    /** Tells every skinned screen that the skin changed. */
    public static void notifySkinChanged(Context c) {
        c.sendBroadcast(new Intent(ACTION_SKIN_CHANGED));
    }
}
