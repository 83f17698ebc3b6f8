package com.zaltatro.android.app.userfeedback.history.entity;

/** A message of a feedback conversation as the server lists it (type 2: the service's answer). */
public class NetFbDetailListItem {

    private final int id;
    private final String content;
    private final String time;
    private final int type;

    public NetFbDetailListItem(int id, String content, String time, int type) {
        this.id = id;
        this.content = content;
        this.time = time;
        this.type = type;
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

    public int getType() {
        return type;
    }
}
