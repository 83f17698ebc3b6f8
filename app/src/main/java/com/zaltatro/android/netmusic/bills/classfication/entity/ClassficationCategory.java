package com.zaltatro.android.netmusic.bills.classfication.entity;

/** A song list category of the category page: the server's category id, name, picture and banner picture. */
public class ClassficationCategory {

    private int id;
    private String name;
    private String imageUrl;
    private String bannerUrl;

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

    public String getImageUrl() {
        return imageUrl;
    }

    public void setImageUrl(String imageUrl) {
        this.imageUrl = imageUrl;
    }

    public String getBannerUrl() {
        return bannerUrl;
    }

    public void setBannerUrl(String bannerUrl) {
        this.bannerUrl = bannerUrl;
    }
}
