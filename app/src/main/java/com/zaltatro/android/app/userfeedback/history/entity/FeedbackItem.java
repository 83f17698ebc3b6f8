package com.zaltatro.android.app.userfeedback.history.entity;

/** A feedback of the user's history list: its text and time; two items are the same feedback when their ids are. */
public class FeedbackItem {

    public final String content;
    public final String time;
    private int id;

    public FeedbackItem(String content, String time) {
        this.content = content;
        this.time = time;
    }

    public int getId() {
        return id;
    }

    public void setId(int id) {
        this.id = id;
    }

    @Override
    public boolean equals(Object o) {
        return o instanceof FeedbackItem && ((FeedbackItem) o).id == id;
    }

    @Override
    public int hashCode() {
        return id;
    }
}
