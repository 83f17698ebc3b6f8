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

    public long c() {
        return duration;
    }

    public int d() {
        return error;
    }

    public int e() {
        return natType;
    }

    public String g() {
        return serverIp;
    }

    public int h() {
        return type;
    }

    public boolean i() {
        return success;
    }
}
