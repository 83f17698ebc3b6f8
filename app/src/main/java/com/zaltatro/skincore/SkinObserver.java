package com.zaltatro.skincore;

/**
 * Skin change notifications of SkinManager.
 */
public class SkinObserver {

    /** Told after a skin is loaded or re-applied; the argument is the skin name ("" = built-in). */
    public interface SkinChangeListener {
        void onSkinUpdate(Object skin);
    }
}
