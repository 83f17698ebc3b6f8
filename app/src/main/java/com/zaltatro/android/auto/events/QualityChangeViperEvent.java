package com.zaltatro.android.auto.events;

/** The audio quality changed to or from the viper quality. */
public class QualityChangeViperEvent {
}
