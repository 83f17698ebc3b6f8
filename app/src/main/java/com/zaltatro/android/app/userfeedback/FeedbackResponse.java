package com.zaltatro.android.app.userfeedback;

/** What the server answered to a feedback: the id it filed it under (null when none). */
public class FeedbackResponse {

    private String fid;

    public String getFid() {
        return fid;
    }

    void setFid(String fid) {
        this.fid = fid;
    }
}
