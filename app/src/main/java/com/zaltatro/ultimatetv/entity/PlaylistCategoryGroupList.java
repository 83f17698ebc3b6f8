package com.zaltatro.ultimatetv.entity;

import com.google.gson.annotations.SerializedName;

import java.util.List;

/**
 * The playlist categories, in groups.
 */
public class PlaylistCategoryGroupList {
    public List<Group> list;

    /** A group of playlist categories. */
    public static class Group {
        @SerializedName("group_name")
        public String groupName;
        public List<Category> categories;
    }

    /** A playlist category: its id (the category_id of the playlist requests) and name. */
    public static class Category {
        @SerializedName("category_id")
        public String categoryId;
        @SerializedName("category_name")
        public String categoryName;
    }
}
