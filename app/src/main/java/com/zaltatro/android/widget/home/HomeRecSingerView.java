/*
 * Shows a recommended singer module as a grid of resource items and routes the title bar's more
 * action. setupChildViews registers a ResourceAdapter for ResourceInfo items, and the grid and
 * spacing come from the overridden layout hooks. updateData passes the bound group and a play
 * source tracker on to that adapter.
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
import com.zaltatro.android.auto.ui.fragment.newrec.ResourceAdapter;
import com.zaltatro.android.auto.ui.fragment.singer.singerlistcategory.SingerCategoryFragment;
import com.zaltatro.common.base.FragmentLauncher;
import com.zaltatro.playerHD.R;
import com.zaltatro.ultimatetv.entity.ResourceGroup;
import com.zaltatro.ultimatetv.entity.ResourceInfo;
import config.LayoutConfig;

public class HomeRecSingerView extends HomeBaseDataView {
    /**
     * Null until setupChildViews runs; updateData dereferences it.
     */
    private ResourceAdapter singerAdapter;

    public HomeRecSingerView(Context context) {
        this(context, null);
    }

    public HomeRecSingerView(Context context, @Nullable AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public HomeRecSingerView(Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        binding.titleBar.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Acts only with a bound group and a visible more view. Module 4903 opens the
                // singer category page, and other modules open the resource list with the module
                // id and name when isMore is 1. The click is traced afterwards in every case, even
                // when no page opens.
                if (resourceGroup != null && binding.titleBar.isMoreViewVisible()) {
                    if ("4903".equals(resourceGroup.moduleId)) {
                        AutoTraceUtils.traceEnterCategory("歌手");
                        Bundle bundle = new Bundle();
                        // The tracker is extended in two chained steps, first with the group name
                        // and then with the fixed label. The radio module instead passes one
                        // string joined with a slash.
                        bundle.putSerializable("PlaySourceTrackerEvent", getPlaySourceTrackerEvent().append(resourceGroup.name).append("更多"));
                        FragmentLauncher.startFragment(SingerCategoryFragment.class, bundle);
                    } else if (resourceGroup.isMore == 1) {
                        Bundle bundle = new Bundle();
                        bundle.putString("FROM_HOME_TAB_ID", resourceGroup.moduleId);
                        bundle.putString("FROM_HOME_TAB_NAME", resourceGroup.name);
                        bundle.putSerializable("PlaySourceTrackerEvent", getPlaySourceTrackerEvent().append(resourceGroup.name).append("更多"));
                        FragmentLauncher.startFragment(ResourceListFragment.class, bundle);
                    }
                    AutoTraceUtils.traceModuleClick(resourceGroup.name,
                            "更多", "", resourceGroup.moduleId);
                }
            }
        });
    }

    @Override
    protected void setupChildViews() {
        singerAdapter = new ResourceAdapter();
        adapter.register(ResourceInfo.class, singerAdapter);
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
                // Same horizontal margin on the left and right of each item, and zero top and
                // bottom.
                outRect.set(getContext().getResources().getDimensionPixelSize(R.dimen.home_rec_item_margin_hor), 0,
                        getContext().getResources().getDimensionPixelSize(R.dimen.home_rec_item_margin_hor), 0);
            }
        };
    }

    @Override
    protected RecyclerView.LayoutManager getLayoutManager() {
        // Column count follows getSingleMaxCount: LayoutConfig's landscape value, or four in
        // portrait.
        return new GridLayoutManager(getContext(), getSingleMaxCount());
    }

    @Override
    protected int getSingleMaxCount() {
        return isLandscape() ? LayoutConfig.getInstance().landItemNum() : 4;
    }

    @Override
    public void updateData(ResourceGroup resourceGroup, int moduleIndex) {
        super.updateData(resourceGroup, moduleIndex);
        // The adapter gets the group and a tracker extended with the group's name after the base
        // class has bound the data.
        singerAdapter.setResourceGroup(resourceGroup);
        singerAdapter.setPlaySourceTracker(getPlaySourceTrackerEvent().append(this.resourceGroup.getResourceGroupName()));
    }
}
