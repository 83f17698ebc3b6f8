package com.zaltatro.playerHD.protocol;

import android.content.Context;

import com.zaltatro.playerHD.entity.RecommendCategory;
import com.zaltatro.ultimatetv.api.model.Response;
import com.zaltatro.ultimatetv.entity.PlaylistCategoryGroupList;

import java.util.ArrayList;

/**
 * Reads the recommend categories: every category of every group of the answer becomes a type-1
 * RecommendCategory (its cid opens the category's bills); categories whose id is no number are
 * left out.
 */
public class RecommendResponseHandler extends ResponseHandler {

    private final ArrayList<RecommendCategory> items = new ArrayList<RecommendCategory>();

    /** The asking page; the answer is read without it. */
    public RecommendResponseHandler(Context context) {
    }

    @Override
    public void handleResponse(Object answer) {
        items.clear();
        if (!(answer instanceof Response)) {
            return;
        }
        Object data = ((Response<?>) answer).getData();
        if (!(data instanceof PlaylistCategoryGroupList) || ((PlaylistCategoryGroupList) data).list == null) {
            return;
        }
        for (PlaylistCategoryGroupList.Group group : ((PlaylistCategoryGroupList) data).list) {
            if (group.categories == null) {
                continue;
            }
            for (PlaylistCategoryGroupList.Category c : group.categories) {
                try {
                    items.add(new RecommendCategory(1, Integer.parseInt(c.categoryId.trim()),
                            c.categoryName, group.groupName));
                } catch (RuntimeException e) {
                    // no numeric id: not listed
                }
            }
        }
    }

    @Override
    public void getResponseData(Object target) {
        if (target instanceof RecommendResponse) {
            ((RecommendResponse) target).setItems(new ArrayList(items));
        }
    }
}
