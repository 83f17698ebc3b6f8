package com.zaltatro.event;

/** Posted on EventBus when the home mini play bar changed its layout, so pages adjust to it. */
public class HomeBottomLayoutUpdateEvent {
}
