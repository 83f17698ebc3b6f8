/*
 * Shows a resource group on the home screen as a grid of ResourceInfo items, drawn by a
 * ResourceInfoViewBinder registered on the inherited adapter. In landscape the column count is the
 * layout config's landscape item count, and in portrait it is 4. A tap on the title bar while its
 * more view is visible opens ResourceListFragment for the current group and traces a module click.
 * updateData lets the base class store the group and then passes it, with a tracker path, to the
 * binder, so setupChildViews must have created the binder first.
 */
package com.zaltatro.android.widget.home;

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
import com.zaltatro.android.auto.ui.fragment.catalogue.ResourceListFragment;
import com.zaltatro.android.auto.ui.fragment.newrec.ResourceInfoViewBinder;
import com.zaltatro.common.base.FragmentLauncher;
import com.zaltatro.playerHD.R;
import com.zaltatro.ultimatetv.entity.ResourceGroup;
import com.zaltatro.ultimatetv.entity.ResourceInfo;

import config.LayoutConfig;

public class HomeAlbumView extends HomeBaseDataView {
    private ResourceInfoViewBinder albumAdapter;

    public HomeAlbumView(Context context) {
        this(context, null);
    }
    public HomeAlbumView(Context context, @Nullable AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public HomeAlbumView(Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);


        // The listener reads the inherited resourceGroup at tap time, so it always acts on the
        // group last stored by updateData; before any group arrives, taps do nothing.
        binding.titleBar.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (resourceGroup != null) {
                    if (binding.titleBar.isMoreViewVisible()) {
                        // The fragment opens only for a non-empty group list, but the module click
                        // below is traced whenever the more view is visible, even for an empty
                        // list.
                        if (resourceGroup.list.size() > 0) {
                            Bundle bundle = new Bundle();
                            bundle.putString("FROM_HOME_TAB_ID", resourceGroup.moduleId);
                            bundle.putString("FROM_HOME_TAB_NAME", resourceGroup.name);
                            bundle.putSerializable("PlaySourceTrackerEvent", getPlaySourceTrackerEvent().append(resourceGroup.getResourceGroupName() + "/更多"));
                            // Sends the landscape item count whatever the current orientation is.
                            bundle.putInt("LAND_GRID_COUNT", LayoutConfig.getInstance().landItemNum());
                            FragmentLauncher.startFragment(ResourceListFragment.class, bundle);
                        }
                        AutoTraceUtils.traceModuleClick(resourceGroup.name, "更多", "", resourceGroup.moduleId);
                    }
                }
            }
        });
    }

    @Override
    protected void setupChildViews() {
        albumAdapter = new ResourceInfoViewBinder();
        adapter.register(ResourceInfo.class, albumAdapter);
    }

    @Override
    protected boolean needsBackground() {
        return false;
    }
    @Override
    protected RecyclerView.ItemDecoration getItemDecoration() {
        return new RecyclerView.ItemDecoration() {
            @Override
            public void getItemOffsets(@NonNull Rect outRect, @NonNull View view, @NonNull RecyclerView parent, @NonNull RecyclerView.State state) {
                // Both sides get the same margin and no vertical offset, so two neighbouring items
                // end up two margins apart.
                outRect.set(getContext().getResources().getDimensionPixelSize(R.dimen.home_rec_item_margin_hor), 0,
                        getContext().getResources().getDimensionPixelSize(R.dimen.home_rec_item_margin_hor), 0);
            }
        };
    }

    @Override
    protected RecyclerView.LayoutManager getLayoutManager() {
        return new GridLayoutManager(getContext(), getSingleMaxCount());
    }

    @Override
    protected int getSingleMaxCount() {
        return isLandscape() ? LayoutConfig.getInstance().landItemNum() : 4;
    }

    @Override
    public void updateData(ResourceGroup resourceGroup, int position) {
        super.updateData(resourceGroup, position);
        // Uses this.resourceGroup, the field that super.updateData has just set, so this line has
        // to stay after the super call.
        albumAdapter.setResourceGroup(resourceGroup);
        albumAdapter.setPlaySourceTracker(getPlaySourceTrackerEvent().append(this.resourceGroup.getResourceGroupName()));
    }
}
