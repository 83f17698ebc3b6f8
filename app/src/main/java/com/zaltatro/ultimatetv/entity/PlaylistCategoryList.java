package com.zaltatro.ultimatetv.entity;

import java.util.List;

/**
 * The top playlist categories.
 */
public class PlaylistCategoryList {
    public List<PlaylistCategoryGroupList.Category> list;
}
