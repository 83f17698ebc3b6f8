package com.zaltatro.android.common.entity;

/**
 * An ad of the navigation page: its id, title, kind (1 opens the content, 2 an H5 page in the app, 3 an outside link) and what it opens.
 */
public class Advertise {

    private int id;
    private String title;
    private int type;
    private String url;
    private AdvertiseContent content;

    public int getId() {
        return id;
    }

    public void setId(int id) {
        this.id = id;
    }

    public String getTitle() {
        return title;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public int getType() {
        return type;
    }

    public void setType(int type) {
        this.type = type;
    }

    public String getUrl() {
        return url;
    }

    public void setUrl(String url) {
        this.url = url;
    }

    public AdvertiseContent getContent() {
        return content;
    }

    public void setContent(AdvertiseContent content) {
        this.content = content;
    }

}
