package com.zaltatro.common.skin;

import com.zaltatro.skincore.SkinManager;

/**
 * Applies a skin change announced by broadcast (SkinChangedReceiver) to the running screens.
 */
public class SkinEngine {

    /** type: what changed (0 = the whole skin); every kind re-applies the current skin. */
    public void notifySkinChanged(int type) {
        SkinManager.getInstance().applySkin();
    }
}
