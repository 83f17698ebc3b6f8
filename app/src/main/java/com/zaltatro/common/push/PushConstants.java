package com.zaltatro.common.push;

/**
 * Module keys under which push listeners are registered.
 */
public final class PushConstants {
    /** The message (user feedback reply) module. */
    public static final String MESSAGE_MODULE_LISTEN = "message";

    private PushConstants() {
    }
}
