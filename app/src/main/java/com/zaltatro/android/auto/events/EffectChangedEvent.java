package com.zaltatro.android.auto.events;

/** The sound effect was opened, closed or changed. */
public class EffectChangedEvent {

    /** Who posted the change (0 when not told). */
    private int source;

    public int getSource() {
        return source;
    }
}
