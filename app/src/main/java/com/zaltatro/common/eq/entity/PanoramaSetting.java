package com.zaltatro.common.eq.entity;

/**
 * One panorama (viper atmos) sound setting of the effect engine, known by its id; the player keeps
 * the chosen one and the preferences keep custom ones as JSON.
 */
public class PanoramaSetting {
    private long id;

    public PanoramaSetting() {
    }

    public PanoramaSetting(long id) {
        this.id = id;
    }

    public long getId() {
        return id;
    }

    public void setId(long id) {
        this.id = id;
    }
}
