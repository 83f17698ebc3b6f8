package com.zaltatro.android.mv;

import java.util.List;

/**
 * A category tree as the server answers it: groups of categories, each group with its
 * children. Used for the MV categories and the special-list categories.
 */
public class CategoryEntity {

    public int id;
    public int status;
    public int errcode;
    public String error;
    public int timestamp;
    public List<CategoryGroup> groups;

    /** What every category has: its id and name. */
    public static class CategoryBase {
        public int id;
        public String name;

        public int getId() {
            return id;
        }

        public String getName() {
            return name;
        }
    }

    /** A category in a list, knowing its place among its siblings. */
    public static class CategoryItem extends CategoryBase {
        /** Number of siblings and this one's index among them. */
        public int count;
        public int index;

        public CategoryItem withPosition(int count, int index) {
            this.count = count;
            this.index = index;
            return this;
        }
    }

    /** A group of categories (its id is the parent id of its children). */
    public static class CategoryGroup extends CategoryItem {
        public List<CategoryLeaf> children;

        /** A category of a group: the ids and tag type its list is asked with. */
        public static class CategoryLeaf extends CategoryItem {
            public String ids;
            public int tagType;
            public String addTime;

            public CategoryLeaf() {
            }

            public CategoryLeaf(String name, String ids) {
                this.name = name;
                this.ids = ids;
            }
        }
    }

    /** A group of special-list categories. */
    public static class Group extends CategoryGroup {
        public List<SpecialCategory> categories;

        public static class SpecialCategory extends CategoryBase {
        }
    }
}
