// Stand-in for the download engine's per-job options (outside, obfuscated download engine library).
package com.zaltatro.common.filemanager.downloadengine;

/** Options of one download job; the stand-in uses the speed priority to order its threads. */
public class DownloadOption {
    private final int speedPriority;
    private final boolean p2pUpload;
    private final boolean p2pDownload;
    private final boolean onlyWifi;
    private final boolean resume;
    private final boolean mockWaiting;
    private final long limitSpeed;

    public DownloadOption(int speedPriority, boolean p2pUpload, boolean p2pDownload, boolean onlyWifi,
                          boolean resume, boolean mockWaiting, long limitSpeed) {
        this.speedPriority = speedPriority;
        this.p2pUpload = p2pUpload;
        this.p2pDownload = p2pDownload;
        this.onlyWifi = onlyWifi;
        this.resume = resume;
        this.mockWaiting = mockWaiting;
        this.limitSpeed = limitSpeed;
    }

    /** Speed priority: 0 highest .. 3 lowest. */
    public int getSpeedPriority() {
        return speedPriority;
    }

    /** Go on from the bytes already in the file. */
    public boolean isResume() {
        return resume;
    }
}
