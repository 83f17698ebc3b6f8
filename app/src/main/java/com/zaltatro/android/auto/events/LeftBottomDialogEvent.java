package com.zaltatro.android.auto.events;

/** Asks the left-bottom dialog manager to show its next dialog. */
public class LeftBottomDialogEvent {
}
