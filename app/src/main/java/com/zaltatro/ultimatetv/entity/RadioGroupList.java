/*
 * Models one named group of radios decoded by Gson, each radio a nested Serializable record with
 * id, name and picture, so the whole group can go through Java serialization.
 */
package com.zaltatro.ultimatetv.entity;

import com.google.gson.annotations.SerializedName;

import java.io.Serializable;
import java.util.List;

/**
 * One group of radios.
 */
public class RadioGroupList implements Serializable {
    private static final transient long serialVersionUID = 1L;

    @SerializedName("group_name")
    public String groupName;
    /**
     * The JSON key "radios" maps to the field list; it is null when that key is absent.
     */
    @SerializedName("radios")
    public List<Radio> list;

    public String getGroupName() {
        return groupName;
    }

    /** A radio: its id, name and picture. */
    public static class Radio implements Serializable {
        private static final transient long serialVersionUID = 1L;

        @SerializedName("radio_id")
        public String radioId;
        @SerializedName("radio_name")
        public String radioName;
        @SerializedName("radio_img")
        public String radioImg;
    }
}
