package com.zaltatro.android.app.userfeedback.history.entity;

import android.text.TextUtils;

/** One message of a feedback conversation: the user's (reply false) or the service's answer. */
public class FbDetailItem {

    private String content;
    private long time;
    private boolean reply;

    public String getContent() {
        return content;
    }

    public void setContent(String content) {
        this.content = content;
    }

    public long getTime() {
        return time;
    }

    public void setTime(long time) {
        this.time = time;
    }

    public boolean isReply() {
        return reply;
    }

    public void setReply(boolean reply) {
        this.reply = reply;
    }

    /** The same message: same side, text and time. */
    @Override
    public boolean equals(Object o) {
        if (!(o instanceof FbDetailItem)) {
            return false;
        }
        FbDetailItem other = (FbDetailItem) o;
        return reply == other.reply && time == other.time && TextUtils.equals(content, other.content);
    }

    @Override
    public int hashCode() {
        return (content == null ? 0 : content.hashCode()) * 31 + (int) (time ^ (time >>> 32)) + (reply ? 1 : 0);
    }
}
