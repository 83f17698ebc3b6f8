/*
 * Data holder for one selected topic. SelectedTopicsProtocol fills its type (always 1), id,
 * listId, name, title, description and image URL from a recommended playlist, and
 * SelectedTopicsAdapter shows its name, description and picture. userId, singerId, time, singer
 * and url have only getters, so they keep their defaults (0 or null).
 */
package com.zaltatro.playerHD.app.netmusic.bills.selectedtopics;

/**
 * One selected topic: a song list (type 1), an album (2), a web page shown in the app (3) or
 * one opened outside it (4), with what its page needs.
 */
public class SelectedTopicEntity {

    private int type;
    /**
     * SelectedTopicsProtocol puts the parsed playlist id both here and in listId, so the two hold
     * the same number for its topics.
     */
    private int id;
    private int listId;
    private int userId;
    private int singerId;
    private String name;
    /**
     * SelectedTopicsProtocol sets this to the same playlist name as name.
     */
    private String title;
    private String time;
    private String singer;
    private String description;
    private String imageUrl;
    private String url;

    public int getType() {
        return type;
    }

    public void setType(int type) {
        this.type = type;
    }

    public int getId() {
        return id;
    }

    public void setId(int id) {
        this.id = id;
    }

    public int getListId() {
        return listId;
    }

    public void setListId(int listId) {
        this.listId = listId;
    }

    public int getUserId() {
        return userId;
    }

    public int getSingerId() {
        return singerId;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public String getTitle() {
        return title;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public String getTime() {
        return time;
    }

    public String getSinger() {
        return singer;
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

    public String getUrl() {
        return url;
    }
}
