package com.zaltatro.common.player.core.control;

import com.zaltatro.framework.service.util.PlaybackServiceUtil;

/**
 * Control of the playback service's player as the local-music scan sees it: a full scan rewrites
 * the local song records the playing queue is built from (the queue is reloaded when the scan
 * ends), so while the player is active it is paused first.
 */
public final class PlayerController {

    private PlayerController() {
    }

    /** True while the player is playing. */
    public static boolean isActive() {
        return PlaybackServiceUtil.isPlaying();
    }

    /** Pauses the player. */
    public static void deactivate() {
        PlaybackServiceUtil.pause();
    }
}
