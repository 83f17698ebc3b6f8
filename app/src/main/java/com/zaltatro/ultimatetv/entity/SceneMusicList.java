/*
 * Decodes the scene songs from the JSON key "songs" into list, and getList returns that same list
 * reference.
 */
package com.zaltatro.ultimatetv.entity;

import com.google.gson.annotations.SerializedName;

import java.io.Serializable;
import java.util.List;

/**
 * The background songs the relax-space scenes play (scene/music/list).
 */
public class SceneMusicList implements Serializable {
    private static final transient long serialVersionUID = 1L;

    @SerializedName("songs")
    public List<Song> list;

    public List<Song> getList() {
        return list;
    }
}
