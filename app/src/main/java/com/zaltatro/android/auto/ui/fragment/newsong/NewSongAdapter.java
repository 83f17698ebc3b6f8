/*
 * Builds each page of the new-song pager: a pull-to-refresh vertical list plus an invalid-data
 * view, placed together in a ConstraintLayout. In landscape the page also gets a side tab bar, and
 * the list sits to its right. In portrait the list spans the full width. createPullRefreshView
 * supplies the list for a position, and createPageGroup arranges that list and the invalid-data
 * view around it.
 */
package com.zaltatro.android.auto.ui.fragment.newsong;

import android.content.Context;
import android.content.res.Configuration;
import android.view.View;
import android.view.ViewGroup;

import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.recyclerview.widget.LinearLayoutManager;

import com.zaltatro.android.widget.AutoInsideLayout;
import com.zaltatro.android.widget.InvalidDataView;
import com.zaltatro.android.widget.PullRefreshPagerAdapter;
import com.zaltatro.android.widget.loading.AutoPullToRefreshRecyclerView;
import com.zaltatro.common.utils.SystemUtils;
import com.zaltatro.playerHD.R;

public class NewSongAdapter extends PullRefreshPagerAdapter {
    public NewSongAdapter(Context context, int pageCount) {
        super(context, pageCount);
    }

    @Override
    public ViewGroup createPageGroup(int position, AutoPullToRefreshRecyclerView recycleView, InvalidDataView invalidDataView) {
        // Orientation is read each time a page is built, so a page keeps the layout of the
        // orientation it was built in until it is built again.
        boolean isLandscape = recycleView.getContext().getResources().getConfiguration().orientation
                == Configuration.ORIENTATION_LANDSCAPE;
        ConstraintLayout constraintLayout = new ConstraintLayout(recycleView.getContext());
        constraintLayout.setId(View.generateViewId());
        ConstraintLayout.LayoutParams params = new ConstraintLayout.LayoutParams(
                ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
        constraintLayout.setLayoutParams(params);

        //add top view
        AutoInsideLayout tabBar = new AutoInsideLayout(recycleView.getContext());
        // NewSongFragment looks up this fixed id with findViewById to attach play-all handling and
        // to show the first song's cover on the bar.
        tabBar.setId(R.id.comm_new_song_tab_bar);
        // A height of 0 means match-constraint: with top and bottom pinned to the parent, the bar
        // fills the page height minus the top margin from R.dimen.dp_25.
        params = new ConstraintLayout.LayoutParams(
                ViewGroup.LayoutParams.WRAP_CONTENT, 0);
        tabBar.setLayoutParams(params);
        tabBar.setLayoutDirection(View.LAYOUT_DIRECTION_LTR);
        // getLayoutParams returns the object just set, so the constraints below change it in
        // place, and the later setLayoutParams call makes the view apply them.
        params = (ConstraintLayout.LayoutParams) tabBar.getLayoutParams();
        params.topToTop = ConstraintLayout.LayoutParams.PARENT_ID;
        params.leftToLeft = ConstraintLayout.LayoutParams.PARENT_ID;
        params.bottomToBottom = ConstraintLayout.LayoutParams.PARENT_ID;
        params.setMargins(0,
                recycleView.getContext().getResources().getDimensionPixelSize(R.dimen.dp_25),
                0, 0);
        tabBar.setLikeVisibility(View.GONE);
        // The bar starts invisible and stays that way until the fragment receives the first page
        // of songs for this tab.
        tabBar.setVisibility(View.INVISIBLE);
        tabBar.setLayoutParams(params);
        // In portrait the bar is built but never attached, so the page holds no view with this id.
        if (isLandscape) {
            constraintLayout.addView(tabBar);
        }

        //add recycle view;
        params = new ConstraintLayout.LayoutParams(
                0, ConstraintLayout.LayoutParams.MATCH_PARENT);
        params.topToTop = ConstraintLayout.LayoutParams.PARENT_ID;
        if (isLandscape) {
            // In landscape the list starts at the tab bar's right edge; this resolves only because
            // the bar was added to this container above.
            params.leftToRight = tabBar.getId();
        } else {
            params.leftToLeft = ConstraintLayout.LayoutParams.PARENT_ID;
        }
        params.rightToRight = ConstraintLayout.LayoutParams.PARENT_ID;
        params.bottomToBottom = ConstraintLayout.LayoutParams.PARENT_ID;
        recycleView.setLayoutParams(params);
        constraintLayout.addView(recycleView);
        //add InvalidDataView
        params = new ConstraintLayout.LayoutParams(
                0, ConstraintLayout.LayoutParams.MATCH_PARENT);
        params.topToTop = ConstraintLayout.LayoutParams.PARENT_ID;
        params.leftToLeft = ConstraintLayout.LayoutParams.PARENT_ID;
        params.rightToRight = ConstraintLayout.LayoutParams.PARENT_ID;
        params.bottomToBottom = ConstraintLayout.LayoutParams.PARENT_ID;
        invalidDataView.setLayoutParams(params);
        constraintLayout.addView(invalidDataView);
        return constraintLayout;
    }

    @Override
    protected AutoPullToRefreshRecyclerView createPullRefreshView(Context context, int position) {
        AutoPullToRefreshRecyclerView recyclerView = new AutoPullToRefreshRecyclerView(context);
        // Each page's list uses a vertical LinearLayoutManager with 9dp of side padding, converted
        // to pixels by dip2px, and no vertical padding.
        recyclerView.setPadding(SystemUtils.dip2px(9.0F), 0, SystemUtils.dip2px(9.0F), 0);
        recyclerView.setLayoutManager(new LinearLayoutManager(context));
        return recyclerView;
    }
}
