package com.zaltatro.common.entity;

/**
 * Base of the events the pages post on the EventBus; the subscriber's onEvent parameter type picks the event.
 */
public abstract class BaseEvent {
}
