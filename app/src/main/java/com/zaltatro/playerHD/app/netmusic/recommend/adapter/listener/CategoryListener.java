package com.zaltatro.playerHD.app.netmusic.recommend.adapter.listener;

import com.zaltatro.android.mv.CategoryEntity;

/**
 * Told when a category is picked in the category popup: the category, and the id and name of the
 * group it belongs to.
 */
public interface CategoryListener {

    void onCategoryChanged(CategoryEntity.CategoryBase category, int groupId, String groupName);
}
