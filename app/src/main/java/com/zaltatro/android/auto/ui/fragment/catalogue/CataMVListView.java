/*
 * Shows a ResourceGroup's items as a grid of MV cards under the base view's title bar.
 * setupChildViews registers a CataMVAdapter for ResourceInfo items on the base view's adapter, and
 * updateData hands that adapter the group and a tracker extended with the group name. The grid has
 * landItemNum() minus 2 columns in landscape and 2 in portrait. Tapping a card opens MvFragment on
 * the group's list at that position. Tapping the title bar opens ResourceListFragment when the
 * group allows more, and logs a click trace either way.
 */
package com.zaltatro.android.auto.ui.fragment.catalogue;

import android.content.Context;
import android.graphics.Rect;
import android.os.Bundle;
import android.util.AttributeSet;
import android.view.View;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.zaltatro.android.auto.statistics.AutoTraceUtils;
import com.zaltatro.android.auto.ui.fragment.mv.MvFragment;
import com.zaltatro.android.widget.home.HomeBaseDataView;
import com.zaltatro.common.base.FragmentLauncher;
import com.zaltatro.playerHD.R;
import com.zaltatro.ultimatetv.entity.ResourceGroup;
import com.zaltatro.ultimatetv.entity.ResourceInfo;

import config.LayoutConfig;

public class CataMVListView extends HomeBaseDataView {

    private CataMVAdapter mvAdapter;

    public CataMVListView(Context context) {
        this(context, null);
    }

    public CataMVListView(Context context, @Nullable AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public CataMVListView(Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        // Runs after super(...), because the listener is attached to binding.titleBar from the
        // base view.
        initMoreClickListener();
    }

    private void initMoreClickListener() {
        binding.titleBar.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Ignores clicks before any group is bound, or while moreView reports that it
                // is hidden.
                if (resourceGroup == null || !binding.titleBar.isMoreViewVisible()) {
                    return;
                }
                // Only a group whose isMore is 1 navigates. Others still fall through to the trace
                // call below.
                if (resourceGroup.isMore == 1) {
                    Bundle bundle = new Bundle();
                    bundle.putString("FROM_HOME_TAB_ID", resourceGroup.moduleId);
                    bundle.putString("FROM_HOME_TAB_NAME", resourceGroup.name);
                    // These counts match getSingleMaxCount. For example, a landItemNum() of 6
                    // gives 4 landscape columns, and portrait uses 2.
                    bundle.putInt("LAND_GRID_COUNT", LayoutConfig.getInstance().landItemNum() - 2);
                    bundle.putInt("PORT_GRID_COUNT", 2);
                    // The tracker path gets the group name plus "/" and the more label appended.
                    bundle.putSerializable("PlaySourceTrackerEvent", getPlaySourceTrackerEvent().append(resourceGroup.name + "/" + "更多"));
                    FragmentLauncher.startFragment(ResourceListFragment.class, bundle);
                }
                // A null moduleId is reported as "default_id".
                AutoTraceUtils.traceClick(resourceGroup.name, "更多", "", resourceGroup.moduleId != null ? resourceGroup.moduleId : "default_id");
            }
        });
    }

    @Override
    protected boolean needsBackground() {
        return false;
    }

    @Override
    protected void setupChildViews() {
        // mvAdapter is only assigned here, so setupChildViews must have run before updateData is
        // called, or updateData dereferences null.
        mvAdapter = new CataMVAdapter(this::onMvItemClick);
        adapter.register(ResourceInfo.class, mvAdapter);
    }

    @Override
    public void updateData(ResourceGroup resourceGroup, int tabIndex) {
        super.updateData(resourceGroup, tabIndex);
        mvAdapter.setResourceGroup(resourceGroup);
        // Each update builds a fresh tracker: the view's tracker with this group's name appended.
        mvAdapter.setPlaySourceTracker(getPlaySourceTrackerEvent().append(resourceGroup.getResourceGroupName()));
    }

    @Override
    protected int getSingleMaxCount() {
        // Orientation is read on every call. With a landItemNum() of 5 this gives 3 in landscape
        // and 2 in portrait.
        return isLandscape() ? LayoutConfig.getInstance().landItemNum() - 2 : 2;
    }

    @Override
    protected RecyclerView.ItemDecoration getItemDecoration() {
        return new RecyclerView.ItemDecoration() {
            @Override
            public void getItemOffsets(@NonNull Rect outRect, @NonNull View view, @NonNull RecyclerView parent, @NonNull RecyclerView.State state) {
                // Applies the same horizontal margin on both sides of every item and none
                // vertically, so neighbouring cards sit two margins apart.
                outRect.set(getContext().getResources().getDimensionPixelSize(R.dimen.home_rec_item_margin_hor), 0,
                        getContext().getResources().getDimensionPixelSize(R.dimen.home_rec_item_margin_hor), 0);
            }
        };
    }

    @Override
    protected RecyclerView.LayoutManager getLayoutManager() {
        // The column count is fixed when this layout manager is created, using the orientation at
        // that moment.
        return new GridLayoutManager(getContext(), getSingleMaxCount());
    }

    private void onMvItemClick(ResourceInfo info, int pos) {
        // Returns without action when no group or item list is bound. Otherwise it opens playback
        // on the whole list, starting at the clicked layout position.
        if (resourceGroup == null || resourceGroup.list == null) {
            return;
        }
        MvFragment.startMvByResourceInfo(null, resourceGroup.list, pos, getPlaySourceTrackerEvent().append(resourceGroup.getResourceGroupName()));
    }
}
