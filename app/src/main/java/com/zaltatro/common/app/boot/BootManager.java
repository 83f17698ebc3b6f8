package com.zaltatro.common.app.boot;

/**
 * The process-wide timers of the start-up and first-load steps.
 */
public class BootManager {

    private static final BootManager INSTANCE = new BootManager();

    private final AppBootTimer bootTimer = new AppBootTimer(100);
    private final AppBootTimer timer = new AppBootTimer(101);
    private final AppBootTimer evmeDor = new AppBootTimer(103);
    private final AppBootTimer favSongTimer = new AppBootTimer(104);
    private final AppBootTimer playlistTimer = new AppBootTimer(105);
    private final AppBootTimer pageLoadTracker = new AppBootTimer(106);

    public static BootManager getInstance() {
        return INSTANCE;
    }

    /** App start to first screen. */
    public AppBootTimer getBootTimer() {
        return bootTimer;
    }

    /** Search / request timing with named marks. */
    public AppBootTimer getTimer() {
        return timer;
    }

    /** First playback load. */
    public AppBootTimer getEvmeDor() {
        return evmeDor;
    }

    public AppBootTimer getFavSongTimer() {
        return favSongTimer;
    }

    public AppBootTimer getPlaylistTimer() {
        return playlistTimer;
    }

    public AppBootTimer getPageLoadTracker() {
        return pageLoadTracker;
    }
}
