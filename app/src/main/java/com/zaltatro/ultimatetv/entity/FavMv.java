/*
 * Holds five strings that Gson fills from snake_case keys. The class is Serializable, so an
 * instance can be passed or stored whole.
 */
package com.zaltatro.ultimatetv.entity;

import com.google.gson.annotations.SerializedName;

import java.io.Serializable;

/**
 * An MV in the user's favourite list.
 */
public class FavMv implements Serializable {
    private static final transient long serialVersionUID = 1L;

    @SerializedName("mv_id")
    public String mvId;
    @SerializedName("mv_name")
    public String mvName;
    @SerializedName("mv_img")
    public String mvImg;
    @SerializedName("singer_name")
    public String singerName;
    /**
     * Kept as the string the server sends; nothing here parses it as a time.
     */
    @SerializedName("collect_time")
    public String collectTime;
}
