package com.zaltatro.common.service.listener;

/**
 * Listener of a playback service's play state, registered through the service util (the ringtone
 * service). No callback is declared yet: nothing in the tree reports or implements one.
 */
public interface PlayStateListener {
}
