package com.zaltatro.android.app.userfeedback.history.entity;

/** The server's answer to a sent message: status 1 taken, 0 refused. */
public class NetFbReplyItem {

    private int status;

    public int getStatus() {
        return status;
    }

    public void setStatus(int status) {
        this.status = status;
    }
}
