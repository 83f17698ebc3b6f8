package com.zaltatro.framework.netmusic.radio.entity;

/** A class (group) of radio channels: its id and name. */
public class ChannelClass {

    private int classId;
    private String className;

    public int getClassId() {
        return classId;
    }

    public void setClassId(int classId) {
        this.classId = classId;
    }

    public String getClassName() {
        return className;
    }

    public void setClassName(String className) {
        this.className = className;
    }
}
