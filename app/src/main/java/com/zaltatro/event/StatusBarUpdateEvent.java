package com.zaltatro.event;

/** The status bar setting changed; pages lay their tops out again. */
public class StatusBarUpdateEvent {
}
