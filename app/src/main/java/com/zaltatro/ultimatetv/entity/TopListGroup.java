/*
 * Groups rank lists under a name that Gson reads from "group_name", with the lists themselves read
 * from "tops"; each Tops entry carries one list's id, name and header picture.
 */
package com.zaltatro.ultimatetv.entity;

import com.google.gson.annotations.SerializedName;

import java.io.Serializable;
import java.util.List;

/**
 * A group of rank lists.
 */
public class TopListGroup {
    @SerializedName("group_name")
    public String groupName;
    @SerializedName("tops")
    public List<Tops> topsList;

    /**
     * Returns the tops list itself under another name; it is null when the JSON had no "tops" key.
     */
    public List<Tops> getSubgroupList() {
        return topsList;
    }

    /** One rank list: its id, name and header picture. */
    public static class Tops implements Serializable {
        private static final transient long serialVersionUID = 1L;

        @SerializedName("top_id")
        public String topId;
        @SerializedName("top_name")
        public String topName;
        @SerializedName("header_url")
        public String headerUrl;

        public String getTopName() {
            return topName;
        }
    }
}
