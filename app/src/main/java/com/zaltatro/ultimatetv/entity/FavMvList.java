package com.zaltatro.ultimatetv.entity;

import java.io.Serializable;
import java.util.List;

/**
 * One page of the user's favourite MVs and the list version it belongs to.
 */
public class FavMvList implements Serializable {
    private static final transient long serialVersionUID = 1L;

    public int version;
    public int total;
    public List<FavMv> mvs;
    /** The user the list was asked for (set by the request, not sent by the server). */
    public String userId;

    public void setUserId(String userId) {
        this.userId = userId;
    }
}
