/*
 * Renders a group of tabs as a grid inside one list row and turns a tap on a tab into a
 * group-level callback. Each row holds its own RecyclerView whose MultiTypeAdapter uses
 * TabItemAdapter for the cells. bind() sorts the group's tabs by groupType, hands them to that
 * adapter and shows an empty view when there are none. A tap marks the tab's status as 1 and then
 * calls the OnTabChangeListener with the row position, the cell index and the tab.
 */
package com.zaltatro.android.auto.ui.fragment.tab;

import android.graphics.Rect;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.zaltatro.android.auto.entity.TabEntity;
import com.zaltatro.android.auto.entity.TabEntityGroup;
import com.zaltatro.common.utils.CollectionUtils;
import com.zaltatro.common.utils.SystemUtil;
import com.zaltatro.common.utils.SystemUtils;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

import me.drakeet.multitype.ItemViewBinder;
import me.drakeet.multitype.MultiTypeAdapter;

import app.ui.binding.TabGroupBinding;

public class TabGroupAdapter extends ItemViewBinder<TabEntityGroup, TabGroupAdapter.TabGroupViewHolder> {

    /**
     * Together with tabItemAdapter and tabs, held by the binder rather than the holder, so each
     * new holder replaces them and bind() updates the grid of the most recently created holder.
     */
    private MultiTypeAdapter adapter;
    private TabItemAdapter tabItemAdapter;
    private OnTabChangeListener listener;
    private List<TabEntity> tabs = new ArrayList<>();
    private TabSelectFragment fragment;

    public TabGroupAdapter(TabSelectFragment fragment) {
        this.fragment = fragment;
    }

    @NonNull
    @Override
    protected TabGroupAdapter.TabGroupViewHolder onCreateViewHolder(@NonNull LayoutInflater layoutInflater, @NonNull ViewGroup viewGroup) {
        return new TabGroupAdapter.TabGroupViewHolder(TabGroupBinding.inflate(LayoutInflater.from(viewGroup.getContext()), viewGroup, false));
    }

    @Override
    protected void onBindViewHolder(@NonNull TabGroupAdapter.TabGroupViewHolder groupViewHolder, @NonNull TabEntityGroup cpiGroupInfo) {
        groupViewHolder.bind(cpiGroupInfo);
    }

    public void setOnTabChangeListener(OnTabChangeListener listener) {
        this.listener = listener;
    }

    public interface OnTabChangeListener {
        /**
         * groupPosition is the row's layout position in the outer list; childIndex is the cell's
         * position in the inner grid.
         */
        void onTabChanged(int groupPosition, int childIndex, TabEntity tabEntity);
    }

    public class TabGroupViewHolder extends RecyclerView.ViewHolder {

        private final TabGroupBinding binding;

        public TabGroupViewHolder(@NonNull TabGroupBinding binding) {
            super(binding.getRoot());
            this.binding = binding;
            adapter = new MultiTypeAdapter(tabs);
            binding.recyclerView.addItemDecoration(new RecyclerView.ItemDecoration() {
                @Override
                public void getItemOffsets(@NonNull Rect outRect, @NonNull View view, @NonNull RecyclerView parent, @NonNull RecyclerView.State state) {
                    // Adds 10dp on either side and 20dp under each cell, with no top gap.
                    outRect.set(SystemUtils.dip2px(10.0F), 0, SystemUtils.dip2px(10.0F), SystemUtils.dip2px(20.0F));
                }
            });
            //横竖屏差异化显示
            GridLayoutManager mGridLayoutManager = new GridLayoutManager(itemView.getContext(), SystemUtil.isLandScape() ? 5 : 3, RecyclerView.VERTICAL, false);
            // The grid has five columns in landscape and three in portrait; its children are
            // recycled when it is detached.
            mGridLayoutManager.setRecycleChildrenOnDetach(true);
            binding.recyclerView.setLayoutManager(mGridLayoutManager);
            //设置适配器
            binding.recyclerView.setAdapter(adapter);
            tabItemAdapter = new TabItemAdapter();
            adapter.register(TabEntity.class, tabItemAdapter);
            tabItemAdapter.setListener(new TabItemAdapter.OnTabItemClickListener() {
                @Override
                public void onTabItemClick(int childIndex, TabEntity tabEntity) {
                    //标记为显示状态
                    tabEntity.status = 1;
                    // The listener runs after status has been set, so it already sees the tab as
                    // shown; with no listener the tab is still marked.
                    if (listener != null) {
                        listener.onTabChanged(getLayoutPosition(), childIndex, tabEntity);
                    }
                }
            });
        }

        public void bind(TabEntityGroup groupInfo) {
            if (groupInfo == null) {
                return;
            }
            List<TabEntity> items = groupInfo.tabs;
            // Sorts the group's own list in place, so the TabEntityGroup passed in is reordered
            // too; tabs with equal groupType keep their relative order because the sort is stable.
            Collections.sort(items, (info1, info2) -> compareGroupType(info1, info2));
            tabs = items;
            adapter.setItems(tabs);
            adapter.notifyDataSetChanged();

            boolean emptyTip = CollectionUtils.isEmpty(tabs);
            // A null or empty list hides the grid and shows emptyView instead.
            binding.recyclerView.setVisibility(emptyTip ? View.GONE : View.VISIBLE);
            binding.emptyView.setVisibility(emptyTip ? View.VISIBLE : View.GONE);
        }
    }

    private static int compareGroupType(TabEntity info1, TabEntity info2) {
        // Orders by groupType ascending: 2 against 5 gives -3, so the first tab sorts earlier.
        return info1.groupType - info2.groupType;
    }
}
