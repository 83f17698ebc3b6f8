/*
 * Holds the fields an ad's content is opened with, as a plain bean. Each private field has a
 * getter and a setter that store and return the value unchanged, with no checks and no derived
 * values. Nothing is set at construction, so an int field that was never given a value reads 0 and
 * a String field reads null.
 */
package com.zaltatro.android.common.entity;

/**
 * What an in-app ad (type 1) opens: the kind of content (list, album, singer, radio, ranking...) and the fields its page is opened with.
 */
public class AdvertiseContent {

    /**
     * Read to pick which page opens. A value of 0 means it was never set, since the field has no
     * initializer.
     */
    private int contentType;
    private int id;
    private String name;
    private int listId;
    private int listUserId;
    private String singerName;
    private int singerId;
    private String description;
    /**
     * imageUrl and listImageUrl are stored independently, so setting one leaves the other as it
     * was.
     */
    private String imageUrl;
    private String listImageUrl;
    private int subType;

    public int getContentType() {
        return contentType;
    }

    public void setContentType(int contentType) {
        this.contentType = contentType;
    }

    public int getId() {
        return id;
    }

    public void setId(int id) {
        this.id = id;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public int getListId() {
        return listId;
    }

    public void setListId(int listId) {
        this.listId = listId;
    }

    public int getListUserId() {
        return listUserId;
    }

    public void setListUserId(int listUserId) {
        this.listUserId = listUserId;
    }

    public String getSingerName() {
        return singerName;
    }

    public void setSingerName(String singerName) {
        this.singerName = singerName;
    }

    public int getSingerId() {
        return singerId;
    }

    public void setSingerId(int singerId) {
        this.singerId = singerId;
    }

    public String getDescription() {
        return description;
    }

    public void setDescription(String description) {
        this.description = description;
    }

    public String getImageUrl() {
        return imageUrl;
    }

    public void setImageUrl(String imageUrl) {
        this.imageUrl = imageUrl;
    }

    public String getListImageUrl() {
        return listImageUrl;
    }

    public void setListImageUrl(String listImageUrl) {
        this.listImageUrl = listImageUrl;
    }

    public int getSubType() {
        return subType;
    }

    public void setSubType(int subType) {
        this.subType = subType;
    }

}
