package com.zaltatro.playerHD.entity;

/** A singer category of the singer page: id (the singer list's type), name and picture. */
public class SingerType {

    private int classId;
    private String className;
    private String imageUrl;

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

    public String getImageUrl() {
        return imageUrl;
    }

    public void setImageUrl(String imageUrl) {
        this.imageUrl = imageUrl;
    }
}
