package com.zaltatro.ultimatetv.entity;

import java.io.Serializable;

/**
 * A long-audio program (book) as the book lists show it: id, name and cover picture.
 */
public class BookResource implements Serializable {
    private static final transient long serialVersionUID = 1L;

    public int id;
    public String name;
    public String pic;

    public int getResourceId() {
        return id;
    }

    public String getResourceName() {
        return name;
    }

    public String getResourcePic() {
        return pic;
    }

    public void setResourceName(String name) {
        this.name = name;
    }

    public void setResourcePic(String pic) {
        this.pic = pic;
    }
}
