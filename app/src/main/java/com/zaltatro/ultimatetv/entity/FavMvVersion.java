package com.zaltatro.ultimatetv.entity;

import java.io.Serializable;

/**
 * Version and size of the user's favourite MV list on the server.
 */
public class FavMvVersion implements Serializable {
    private static final transient long serialVersionUID = 1L;

    public long version;
    public int total;
    /** The user the version was asked for (set by the request). */
    public String userId;

    public void setUserId(String userId) {
        this.userId = userId;
    }
}
