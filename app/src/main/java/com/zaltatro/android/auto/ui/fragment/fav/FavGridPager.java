/*
 * Builds each page of a pull-to-refresh pager as a padded grid list. The column gap and side
 * padding depend on screen orientation, while every page uses the same column count from the
 * layout config.
 */
package com.zaltatro.android.auto.ui.fragment.fav;

import android.content.Context;
import android.graphics.Rect;
import android.view.View;

import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.zaltatro.android.widget.PullRefreshPagerAdapter;
import com.zaltatro.android.widget.loading.AutoPullToRefreshRecyclerView;
import com.zaltatro.common.utils.SystemUtil;
import com.zaltatro.common.utils.SystemUtils;

import config.LayoutConfig;

public class FavGridPager extends PullRefreshPagerAdapter {

    public FavGridPager(Context context, int count) {
        super(context, count);
    }

    @Override
    protected AutoPullToRefreshRecyclerView createPullRefreshView(Context context, int position) {
        AutoPullToRefreshRecyclerView pullToRefreshRecyclerView = new AutoPullToRefreshRecyclerView(context);
        int itemSpacing;// 列与列之间的间距，横竖屏下不一样
        int paddingLR;// 列表布局左右的边距
        if (SystemUtil.isLandScape()) {
            // Half of the column gap goes on each side of an item, so two neighbours together give
            // the full gap; e.g. if dip2px(38) is 76 px, each side gets 38 px and columns sit 76
            // px apart.
            itemSpacing = SystemUtils.dip2px(38.0f) >> 1;
            paddingLR = SystemUtils.dip2px(17.0f);
        } else {
            itemSpacing = SystemUtils.dip2px(15.0f) >> 1;
            paddingLR = SystemUtils.dip2px(14.0f);
        }

        pullToRefreshRecyclerView.setPadding(paddingLR, 0, paddingLR, 0);
        // The column count is one less than the configured landscape item count, and it is the
        // same in both orientations.
        pullToRefreshRecyclerView.setLayoutManager(new GridLayoutManager(context, LayoutConfig.getInstance().landItemNum() - 1));
        pullToRefreshRecyclerView.addItemDecoration(new RecyclerView.ItemDecoration() {
            @Override
            public void getItemOffsets(Rect outRect, View view, RecyclerView parent, RecyclerView.State state) {
                // Adds 20dp below each item as row spacing, with no top offset.
                outRect.set(itemSpacing, 0, itemSpacing, SystemUtils.dip2px(20.0f));
            }
        });
        return pullToRefreshRecyclerView;
    }

}
