/*
 * Holder of one history entry as FeedbackResponse parses it from the server's JSON: id, text and
 * time string, set once by the constructor and only read afterwards.
 */
package com.zaltatro.android.app.userfeedback.history.entity;

/** A feedback as the history server lists it. */
public class NetFeedbackItem {

    private final int id;
    private final String content;
    private final String time;

    public NetFeedbackItem(int id, String content, String time) {
        this.id = id;
        this.content = content;
        this.time = time;
    }

    public int getId() {
        return id;
    }

    public String getContent() {
        return content;
    }

    public String getTime() {
        return time;
    }
}
