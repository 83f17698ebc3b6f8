package com.zaltatro.android.netmusic.discovery.category.adapter;

import com.zaltatro.android.mv.CategoryEntity;

/** Told of a category cell picked, with the id and name of the group it belongs to (0 and "" for none). */
public interface OnCategorySelectedListener {

    void onCategorySelected(CategoryEntity.CategoryItem category, int groupId, String groupName);
}
