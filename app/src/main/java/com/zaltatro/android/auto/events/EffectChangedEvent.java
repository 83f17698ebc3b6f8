package com.zaltatro.android.auto.events;

/** The sound effect was opened, closed or changed. */
public class EffectChangedEvent {
}
