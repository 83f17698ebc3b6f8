/*
 * Shows one TabEntityGroup as a grid of tabs: tapping a tab that can be edited reports it as
 * edited, and long-pressing one drags it to a new place. The outer binder keeps the tab list, grid
 * adapter, inner item binder and listener. Each TabViewHolder it builds overwrites the binding and
 * adapter fields with its own, so refreshAllTabs and getTabCount act on the latest holder and the
 * latest bound group. A holder is wired once in its constructor, and bind then swaps in a group's
 * list. Drags reorder that list in place through ItemTouchHelper and report to
 * OnTabActionListener.
 */
package com.zaltatro.android.auto.ui.fragment.tab;

import android.graphics.Rect;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.ItemTouchHelper;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.zaltatro.android.auto.entity.TabEntity;
import com.zaltatro.android.auto.entity.TabEntityGroup;
import com.zaltatro.android.widget.RecyclerItemClickListener;
import com.zaltatro.android.widget.SkinAwareViewHolder;
import com.zaltatro.android.widget.TouchHelperCallback;
import com.zaltatro.common.toast.ToastUtil;
import com.zaltatro.common.utils.KGLog;
import com.zaltatro.common.utils.SystemUtil;
import com.zaltatro.common.utils.SystemUtils;
import com.zaltatro.skincore.SkinManager;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

import me.drakeet.multitype.ItemViewBinder;
import me.drakeet.multitype.MultiTypeAdapter;

import app.ui.binding.ShowTabItemBinding;

public class TabShowViewBinder extends ItemViewBinder<TabEntityGroup, TabShowViewBinder.TabViewHolder> {

    /**
     * Starts empty and is replaced by bind with the group's own list, so swaps made while dragging
     * reorder that group's list directly.
     */
    private List<TabEntity> tabs = new ArrayList<>();
    private ShowTabItemBinding binding;
    private MultiTypeAdapter adapter;
    private TabItemAdapter binder;
    private OnTabActionListener listener;

    @Override
    protected void onViewAttachedToWindow(@NonNull TabViewHolder holder) {
        super.onViewAttachedToWindow(holder);
        // Only logs the binder class, its identity hash and SkinManager's current count; the
        // detach hook below logs the same fields.
        KGLog.d("SkinMem", "11111 onViewAttachedToWindow,className="+getClass().getName()+"-"+System.identityHashCode(this)+" count="+SkinManager.getInstance().getCount());

    }

    @Override
    protected void onViewDetachedFromWindow(@NonNull TabViewHolder holder) {
        super.onViewDetachedFromWindow(holder);
        KGLog.d("SkinMem", "11111 onViewDetachedFromWindow,className="+getClass().getName()+"-"+System.identityHashCode(this)+" count="+SkinManager.getInstance().getCount());

    }

    /**
     * Unregisters the skin of each grid cell that currently has a view holder; positions whose
     * holder is off screen or recycled come back null and are skipped. Does nothing until a holder
     * exists, because binding is null until the first constructor runs, and that constructor also
     * sets adapter.
     */
    public void refreshAllTabs(){
        if (binding == null) return;
        for (int i = 0; i< adapter.getItemCount(); i++){
            // The cast expects every cell to be a TabItemViewHolder, which holds because TabEntity
            // is the only type registered on this adapter.
            SkinAwareViewHolder holder =(TabItemAdapter.TabItemViewHolder) binding.recyclerView.findViewHolderForAdapterPosition(i);
            if (holder != null){
                holder.unregisterSkin();
            }
        }
    }

    /**
     * Owns one grid RecyclerView and is the drag target for TouchHelperCallback, applying moves to
     * the shared tab list.
     */
    public class TabViewHolder extends RecyclerView.ViewHolder implements TouchHelperCallback.ItemTouchAdapter {
        private final ShowTabItemBinding binding;
        private final ItemTouchHelper touchHelper;

        public TabViewHolder(@NonNull ShowTabItemBinding binding) {
            super(binding.getRoot());
            this.binding = binding;
            // Publishing this binding to the outer binder lets refreshAllTabs reach the grid; with
            // several holders, the last one created wins.
            TabShowViewBinder.this.binding = binding;
            adapter = new MultiTypeAdapter(tabs);
            binding.recyclerView.addItemDecoration(new RecyclerView.ItemDecoration() {
                @Override
                public void getItemOffsets(@NonNull Rect outRect, @NonNull View view, @NonNull RecyclerView parent, @NonNull RecyclerView.State state) {
                    // Every cell gets 10dp on the left and right and 20dp below, converted to
                    // pixels each time offsets are computed.
                    outRect.set(SystemUtils.dip2px(10), 0, SystemUtils.dip2px(10), SystemUtils.dip2px(20));
                }
            });
            // The column count is fixed when the holder is built: 5 in landscape, 3 otherwise, so
            // a rotation takes effect only in a holder created afterwards.
            LinearLayoutManager l = new GridLayoutManager(itemView.getContext(), SystemUtil.isLandScape() ? 5 : 3, GridLayoutManager.VERTICAL, false);
            l.setRecycleChildrenOnDetach(true);
            binding.recyclerView.setLayoutManager(l);
            binding.recyclerView.setAdapter(adapter);

            touchHelper = new ItemTouchHelper(new TouchHelperCallback(this));
            touchHelper.attachToRecyclerView(binding.recyclerView);
            binding.recyclerView.addOnItemTouchListener(new RecyclerItemClickListener(binding.recyclerView) {
                @Override
                public void onItemLongClick(RecyclerView.ViewHolder vh, int position) {
                    // Only tab cells start a drag; a long press on any other holder type is
                    // ignored.
                    if(vh instanceof TabItemAdapter.TabItemViewHolder) touchHelper.startDrag(vh);
                }
            });
            binder = new TabItemAdapter();
            adapter.register(TabEntity.class, binder);
            binder.setListener(new TabItemAdapter.OnTabItemClickListener() {
                @Override
                public void onTabItemClick(int position, TabEntity tab) {
                    // Tabs with edit 0 are fixed: a toast is shown and neither status nor the
                    // listener is touched.
                    if (tab.edit == 0) {
                        ToastUtil.makeText(itemView.getContext(), tab.name + "不能刪除哦~").show();
                        return;
                    }
                    // status is cleared before the listener runs, so the listener sees the updated
                    // tab; pos is this group's layout position and clickPos is the tab's grid
                    // position.
                    tab.status  = 0;
                    if (listener != null) {
                        listener.onTabEdited(getLayoutPosition(), position, tab);
                    }

                }
            });
        }

        // 缓存当前最后一个固定 tab 的下标。
        private int lastFixedIndex = -1;

        /**
         * 计算当前数据中最后一个不可移动的 tab 下标。
         */
        private int computeLastFixedIndex() {
            // A null list gives 0, the same as a list with no fixed tab, where the final max lifts
            // -1 to 0.
            if (tabs == null) {
                return 0;
            }
            int size = tabs.size();

            int index = -1;
            // Scans the whole list and keeps the highest index with edit 0, so fixed tabs placed
            // after movable ones still count; edit values [0,0,1,0,1] give 3.
            for (int i = 0; i < size; i++) {
                TabEntity entity = tabs.get(i);
                if (entity.edit == 0) {
                    index = Math.max(index, i);
                }
            }
            return Math.max(index, 0);
        }

        @Override
        public boolean onItemMove(int fromPosition, int toPosition) {
            boolean moved = false;
            // Both positions must lie below the list size; otherwise nothing changes and false is
            // returned.
            if (fromPosition < tabs.size() && toPosition < tabs.size()) {
                KGLog.d("TabShowViewBinder","fromPosition="+fromPosition+",toPosition="+toPosition);
                // A fixed tab is never the one dragged.
                if (tabs.get(fromPosition).edit == 0) {
                    return false;
                }
                // Computed on the first move and kept until the holder is bound again.
                if(lastFixedIndex==-1){
                    lastFixedIndex = computeLastFixedIndex();
                }
                //不能移动到固定的位置，目标为固定item时，将目标位置修正到最后一个固定item的下一项
                if (tabs.get(toPosition).edit == 0) {
                    // Example: edit values [0,0,1,1,1] give lastFixedIndex 1, so dragging index 4
                    // onto 0 redirects toPosition to min(2,4)=2, and the swaps below give
                    // F,F,C,A,B. The min keeps the target inside the list when the last fixed tab
                    // is also the last item.
                    toPosition = Math.min(lastFixedIndex + 1, tabs.size() - 1);
                }
                // Adjacent swaps shift every tab between the two positions by one, which matches
                // notifyItemMoved describing a single item moving from fromPosition to toPosition.
                if (fromPosition < toPosition) {
                    for (int i = fromPosition; i < toPosition; i++) {
                        Collections.swap(tabs, i, i + 1);
                    }
                } else {
                    for (int i = fromPosition; i > toPosition; i--) {
                        Collections.swap(tabs, i, i - 1);
                    }
                }
                adapter.notifyItemMoved(fromPosition, toPosition);
                moved = true;
                if (listener != null) {
                    // The listener receives the possibly redirected toPosition, after the list and
                    // the adapter already reflect the move.
                    listener.onTabMoved(fromPosition, toPosition);
                }
            }
            return moved;
        }

        /**
         * Selection, clear, dismiss and drag start and end need no work here; only onItemMove
         * changes state.
         */
        @Override
        public void onItemSelected(int position) {

        }

        @Override
        public void onItemClear(int position) {
        }

        @Override
        public void onItemDismiss(int position) {

        }

        @Override
        public void onDragStarted(RecyclerView.ViewHolder viewHolder) {

        }

        @Override
        public void onDragFinished(RecyclerView.ViewHolder viewHolder) {

        }


        /**
         * A null group leaves the previous tabs shown. Otherwise the shared list is replaced and
         * the cached fixed index is cleared, so the next drag recomputes it for the new data.
         */
        public void bind(TabEntityGroup data) {
            if (data == null) return;
            tabs = data.tabs;
            lastFixedIndex = -1;
            // Reads the adapter from this holder's own RecyclerView rather than the outer field,
            // which a later holder may have overwritten.
            MultiTypeAdapter gridAdapter = (MultiTypeAdapter) binding.recyclerView.getAdapter();
            gridAdapter.setItems(tabs);
            gridAdapter.notifyDataSetChanged();
        }
    }


    /**
     * onTabEdited fires for a tap on a tab that is not fixed; onTabMoved fires after each accepted
     * move.
     */
    public interface OnTabActionListener {
        void onTabEdited(int pos, int clickPos, TabEntity tab);
        void onTabMoved(int fromPosition, int toPosition);
    }

    @Override
    protected void onBindViewHolder(@NonNull TabViewHolder holder, @NonNull TabEntityGroup item) {
        holder.bind(item);
    }

    @NonNull
    @Override
    protected TabViewHolder onCreateViewHolder(@NonNull LayoutInflater inflater, @NonNull ViewGroup parent) {
        // Inflates with the parent's context and without attaching, so RecyclerView adds the view
        // itself.
        return new TabViewHolder(ShowTabItemBinding.inflate(LayoutInflater.from(parent.getContext())
                , parent, false));
    }

    public void setOnTabActionListener(OnTabActionListener listener) {
        this.listener = listener;
    }

    /**
     * Counts the list of the most recently bound group, or returns 0 before any bind.
     */
    public int getTabCount() {
        return tabs.size();
    }

}
