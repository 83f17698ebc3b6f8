package com.zaltatro.android.netmusic.bills.classfication.entity;

/**
 * One special (a song list published under a category): its ids, name, picture and intro.
 */
public class SpecialBill {

    private int specialId;
    private int listId;
    private int userId;
    private String name;
    private String imageUrl;
    private String intro;

    public int getSpecialId() {
        return specialId;
    }

    public void setSpecialId(int specialId) {
        this.specialId = specialId;
    }

    /** Id of the song list behind the special. */
    public int getListId() {
        return listId;
    }

    public void setListId(int listId) {
        this.listId = listId;
    }

    /** Id of the user the list belongs to (0 when the server names none). */
    public int getUserId() {
        return userId;
    }

    public void setUserId(int userId) {
        this.userId = userId;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public String getImageUrl() {
        return imageUrl;
    }

    public void setImageUrl(String imageUrl) {
        this.imageUrl = imageUrl;
    }

    public String getIntro() {
        return intro;
    }

    public void setIntro(String intro) {
        this.intro = intro;
    }
}
