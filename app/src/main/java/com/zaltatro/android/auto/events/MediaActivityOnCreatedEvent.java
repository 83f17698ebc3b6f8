package com.zaltatro.android.auto.events;

/** The main screen has finished its creation. */
public class MediaActivityOnCreatedEvent {
}
