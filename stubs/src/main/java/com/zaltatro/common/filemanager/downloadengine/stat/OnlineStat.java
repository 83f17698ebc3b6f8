// Stand-in for the download engine's online statistics record (outside, obfuscated library).
package com.zaltatro.common.filemanager.downloadengine.stat;

/** One online event: its type, NAT type, duration (ms), server address, success and error code. */
public class OnlineStat {
    /** Type of an HTTP file download. */
    public static final int TYPE_HTTP_DOWNLOAD = 2;

    private final int type;
    private final int natType;
    private final long duration;
    private final String serverIp;
    private final boolean success;
    private final int error;

    public OnlineStat(int type, int natType, long duration, String serverIp, boolean success, int error) {
        this.type = type;
        this.natType = natType;
        this.duration = duration;
        this.serverIp = serverIp;
        this.success = success;
        this.error = error;
    }

    public long getDuration() {
        return duration;
    }

    public int getError() {
        return error;
    }

    public int getNatType() {
        return natType;
    }

    public String getServerIp() {
        return serverIp;
    }

    public int getType() {
        return type;
    }

    public boolean isSuccess() {
        return success;
    }
}
