/*
 * Shows a recommended radio module as a grid of radio items and handles the title bar's more
 * action. The constructor wires the title bar click, and setupChildViews registers a
 * RecRadioItemViewBinder for ResourceInfo items. The grid and item spacing come from the
 * overridden layout hooks. updateData hands the bound group and a play source tracker to that
 * binder, and onPlayStatusBound drives each radio cover's rotation from the player state.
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
import com.zaltatro.android.auto.ui.fragment.newrec.RecRadioItemViewBinder;
import com.zaltatro.android.auto.ui.fragment.radio.radiocategory.RadioCategoryFragment;
import com.zaltatro.common.base.FragmentLauncher;
import com.zaltatro.playerHD.R;
import com.zaltatro.ultimatetv.UltimateSongPlayer;
import com.zaltatro.ultimatetv.entity.ResourceGroup;
import com.zaltatro.ultimatetv.entity.ResourceInfo;
import config.LayoutConfig;

public class HomeRecRadioView extends HomeBaseDataView {
    /**
     * Null until setupChildViews runs; updateData dereferences it.
     */
    private RecRadioItemViewBinder radioAdapter;

    public HomeRecRadioView(Context context) {
        this(context, null);
    }

    public HomeRecRadioView(Context context, @Nullable AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public HomeRecRadioView(Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        binding.titleBar.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // The more action responds only when a group is bound and the title bar shows its
                // more view. The click is traced before a destination is chosen.
                if (resourceGroup != null && binding.titleBar.isMoreViewVisible()) {
                    AutoTraceUtils.traceModuleClick(resourceGroup.getResourceGroupName(),
                            "更多", "", resourceGroup.moduleId);
                    // Module 4889 opens the radio category page. Other modules open the generic
                    // resource list only when isMore is 1; any other value records the trace but
                    // opens no page.
                    if ("4889".equals(resourceGroup.moduleId)) {
                        AutoTraceUtils.traceEnterCategory("音乐电台");
                        Bundle bundle = new Bundle();
                        bundle.putSerializable("PlaySourceTrackerEvent", getPlaySourceTrackerEvent().append("音乐电台/更多"));
                        FragmentLauncher.startFragment(RadioCategoryFragment.class, bundle);
                    } else if (resourceGroup.isMore == 1) {
                        Bundle bundle = new Bundle();
                        bundle.putString("FROM_HOME_TAB_ID", resourceGroup.moduleId);
                        bundle.putString("FROM_HOME_TAB_NAME", resourceGroup.name);
                        bundle.putSerializable("PlaySourceTrackerEvent", getPlaySourceTrackerEvent().append(resourceGroup.name + "/更多"));
                        FragmentLauncher.startFragment(ResourceListFragment.class, bundle);
                    }
                }
            }
        });
    }

    @Override
    protected void setupChildViews() {
        radioAdapter = new RecRadioItemViewBinder();
        adapter.register(ResourceInfo.class, radioAdapter);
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
                // Every item gets the same horizontal margin on both sides and no top or bottom
                // offset.
                outRect.set(getContext().getResources().getDimensionPixelSize(R.dimen.home_rec_item_margin_hor), 0,
                        getContext().getResources().getDimensionPixelSize(R.dimen.home_rec_item_margin_hor), 0);
            }
        };
    }

    @Override
    protected RecyclerView.LayoutManager getLayoutManager() {
        // The span count equals getSingleMaxCount, so a row holds four columns in portrait or
        // LayoutConfig's landscape count.
        return new GridLayoutManager(getContext(), getSingleMaxCount());
    }
    
    @Override
    public void onPlayStatusBound(RecyclerView.ViewHolder holder,boolean isCurrentPlay) {
        // Only radio holders animate. The current item rotates while the player is playing and
        // pauses when it is not. Every other radio item has its rotation cancelled, so a recycled
        // holder stops spinning.
        if (holder instanceof RecRadioItemViewBinder.RadioViewHolder) {
            final RecRadioItemViewBinder.RadioViewHolder tHolder = (RecRadioItemViewBinder.RadioViewHolder) holder;
            if (isCurrentPlay) {
                final boolean playing = UltimateSongPlayer.getInstance().isPlaying();
                if (playing) {
                    tHolder.startRotation();
                } else {
                    tHolder.pauseRotation();
                }
            } else {
                tHolder.cancelRotation();
            }
        }
    }

    @Override
    protected int getSingleMaxCount() {
        // Landscape takes its column count from LayoutConfig; portrait is fixed at four.
        return isLandscape() ? LayoutConfig.getInstance().landItemNum() : 4;
    }

    @Override
    public void updateData(ResourceGroup resourceGroup, int moduleIndex) {
        super.updateData(resourceGroup, moduleIndex);
        // After the base binding, the binder receives the group and a tracker extended with the
        // group's name. That name is read from the resourceGroup field, not from the argument.
        radioAdapter.setResourceGroup(resourceGroup);
        radioAdapter.setPlaySourceTracker(getPlaySourceTrackerEvent().append(this.resourceGroup.getResourceGroupName()));
    }
}
