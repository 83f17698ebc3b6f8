package com.zaltatro.common.eq.soundeffect;

/**
 * An effect that loads resource files: whether its files are on disk, and applying them.
 */
public interface ProgressBitmapRenderer {

    /** Applies the effect's files; true when the effect is applied at once. */
    boolean applyConfig();

    boolean isResourceReady();
}
