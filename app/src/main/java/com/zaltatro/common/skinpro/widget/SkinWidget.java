package com.zaltatro.common.skinpro.widget;

/**
 * A view that repaints itself in the colours of the current skin when asked.
 */
public interface SkinWidget {

    void updateSkin();
}
