package com.zaltatro.playerHD.net;

/** The last request of a net page for its statistics: command, how long it took, whether it got an answer. */
public class RequestInfo {

    private int cmd;
    private long costTime;
    private boolean success;

    public void record(int cmd, long startTime, boolean success) {
        this.cmd = cmd;
        this.costTime = System.currentTimeMillis() - startTime;
        this.success = success;
    }

    public int getCmd() {
        return cmd;
    }

    public long getCostTime() {
        return costTime;
    }

    public boolean isSuccess() {
        return success;
    }
}
