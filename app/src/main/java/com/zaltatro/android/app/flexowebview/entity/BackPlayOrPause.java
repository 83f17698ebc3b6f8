package com.zaltatro.android.app.flexowebview.entity;

/** Whether the player plays ("play") or not ("pause"), for the web page's code 125. */
public class BackPlayOrPause {
    private String status;

    public String getStatus() {
        return status;
    }

    public void setStatus(String status) {
        this.status = status;
    }
}
