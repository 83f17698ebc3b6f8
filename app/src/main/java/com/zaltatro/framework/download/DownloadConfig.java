package com.zaltatro.framework.download;

/**
 * Settings of the download engine.
 */
public class DownloadConfig {

    private static final DownloadConfig INSTANCE = new DownloadConfig();

    /** Length (ms) of the window over which the download speed is measured. */
    private long speedInterval = 1000;

    public static DownloadConfig getInstance() {
        return INSTANCE;
    }

    public long getSpeedInterval() {
        return speedInterval;
    }
}
