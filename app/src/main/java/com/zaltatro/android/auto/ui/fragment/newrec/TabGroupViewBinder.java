/*
 * Binds a TabEntityGroup into a titled card that holds a grid of tabs and a More button opening
 * CatalogueTabFragment. Each bound holder is recorded by adapter position through a weak
 * reference, so the Exposable methods can later ask that holder for its tab count and for the tabs
 * on screen. Tabs in the grid are drawn by TabAdapter with a play source tracker extended by
 * "音乐专区". The tracker is created lazily with an empty path unless setPlaySourceTracker supplied
 * one before the holders were created.
 */
package com.zaltatro.android.auto.ui.fragment.newrec;

import android.graphics.Rect;
import android.os.Bundle;
import android.util.SparseArray;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import androidx.annotation.Nullable;
import app.ui.binding.ItemTabGroupBinding;
import app.evmedor.PlaySourceTracker2;

import com.zaltatro.android.auto.entity.TabEntity;
import com.zaltatro.android.auto.entity.TabEntityGroup;
import com.zaltatro.android.auto.statistics.AutoTraceUtils;
import com.zaltatro.android.auto.ui.fragment.catalogue.CatalogueTabFragment;
import com.zaltatro.android.common.widget.CardItem;
import com.zaltatro.android.common.widget.Exposable;
import com.zaltatro.common.base.FragmentLauncher;
import com.zaltatro.common.widget.ViewTouchHelper;
import com.zaltatro.playerHD.R;

import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.List;

import me.drakeet.multitype.ItemViewBinder;
import me.drakeet.multitype.MultiTypeAdapter;

import config.LayoutConfig;

public class TabGroupViewBinder extends ItemViewBinder<TabEntityGroup, TabGroupViewBinder.TabGroupViewHolder> implements Exposable {
    /**
     * Shared by every holder: each bind replaces it with that group's tabs. indexOfTab,
     * getTabCount and getVisibleTabs read the holder's own group's list.
     */
    protected List<TabEntity> tabList = new ArrayList<>();
    /**
     * Keyed by adapter position; weak references let recycled holders be collected, and entries
     * are only overwritten, never removed, so a lookup may find nothing.
     */
    private SparseArray<WeakReference<TabGroupViewHolder>> holderRefs = new SparseArray<>(1);
    private PlaySourceTracker2 playSourceTracker;
    /**
     * Scratch rectangle reused by every getVisibleTabs call.
     */
    private Rect visibleRect = new Rect();

    @Override
    public CardItem buildHeaderItem(@Nullable Object item, int adapterIndex) {
        if (item instanceof TabEntityGroup) {
            TabEntityGroup group = (TabEntityGroup) item;
            // A header is built only for a group with at least one tab, with its category taken
            // from the first tab's groupType; otherwise null.
            if (group.tabs != null && !group.tabs.isEmpty()) {
                return new CardItem(getModuleId(item), group.title, String.valueOf(group.tabs.get(0).groupType), "", 0, "", "", getDataSource(item));
            }
        }
        return null;
    }

    @Override
    public List<CardItem> buildChildItems(@Nullable Object item, int adapterIndex) {
        List<CardItem> cardItems = null;
        // Null when no holder was bound at this position or it has been collected, which makes the
        // method return null.
        TabGroupViewHolder holder = holderRefs.get(adapterIndex) != null ? holderRefs.get(adapterIndex).get() : null;
        if (item instanceof TabEntityGroup && holder != null) {
            List<TabEntity> visibleTabEntityList = holder.getVisibleTabs();
            if (visibleTabEntityList != null && !visibleTabEntityList.isEmpty()) {
                // Positions are numbered on from the first visible tab's list index, 1-based.
                // Example: if the first visible tab is at index 2 and three tabs are visible, they
                // get positions 3, 4 and 5.
                int index = holder.indexOfTab(visibleTabEntityList.get(0));
                cardItems = new ArrayList<>(visibleTabEntityList.size());
                for (TabEntity tabEntity : visibleTabEntityList) {
                    cardItems.add(new CardItem(getModuleId(item), ((TabEntityGroup) item).title,
                            String.valueOf(tabEntity.groupType), String.valueOf(tabEntity.id),
                            ++index, tabEntity.name));
                }
            }
        }
        return cardItems;
    }

    @Override
    public String getDataSource(@Nullable Object item) {
        return "";
    }

    @Override
    public String getModuleId(Object item) {
        if (item instanceof TabEntityGroup) {
            return ((TabEntityGroup) item).title;
        }
        // Any other item type has no module id.
        return null;
    }

    @Override
    public int getSpanCount(@Nullable Object item, int adapterIndex) {
        // The span count is the bound holder's tab count, or 0 when no holder is known for this
        // position.
        TabGroupViewHolder holder = holderRefs.get(adapterIndex) != null ? holderRefs.get(adapterIndex).get() : null;
        if (item instanceof TabEntityGroup && holder != null) {
            return holder.getTabCount();
        }
        return 0;
    }

    public PlaySourceTracker2 getPlaySourceTracker() {
        if (playSourceTracker == null) {
            playSourceTracker = new PlaySourceTracker2("");
        }
        return playSourceTracker;
    }

    @Override
    protected void onBindViewHolder(@NonNull TabGroupViewHolder holder, @NonNull TabEntityGroup tabEntityGroup) {
        // getPosition gives the holder's adapter position, so a holder rebound elsewhere is
        // recorded under its new position and replaces any earlier entry there.
        holderRefs.put(getPosition(holder), new WeakReference<>(holder));
        holder.bindTabGroup(tabEntityGroup);
    }

    @NonNull
    @Override
    protected TabGroupViewHolder onCreateViewHolder(@NonNull LayoutInflater inflater, @NonNull ViewGroup viewGroup) {
        ItemTabGroupBinding binding = ItemTabGroupBinding.inflate(inflater, viewGroup, false);
        return new TabGroupViewHolder(binding);
    }

    /**
     * Returns this for chaining; it only affects tabs if called before holders are created, since
     * each holder reads the tracker in its constructor.
     */
    public ItemViewBinder<TabEntityGroup, TabGroupViewHolder> setPlaySourceTracker(PlaySourceTracker2 playSourceTrackerEvent) {
        this.playSourceTracker = playSourceTrackerEvent;
        return this;
    }

    public class TabGroupViewHolder extends RecyclerView.ViewHolder {

        private final ItemTabGroupBinding binding;
        private MultiTypeAdapter adapter;
        private TabEntityGroup tabEntityGroup;
        /**
         * Starts empty for the adapter and is replaced by the group's own list on each bind.
         */
        private List<TabEntity> tabs = new ArrayList<>();

        public TabGroupViewHolder(@NonNull ItemTabGroupBinding binding) {
            super(binding.getRoot());
            this.binding = binding;
            adapter = new MultiTypeAdapter(tabs);
            binding.rvTabs.setHasFixedSize(true);
            binding.rvTabs.setNestedScrollingEnabled(false);
            binding.rvTabs.setAdapter(adapter);
            // Uses 4 columns when landItemNum is 5 or fewer and 5 columns otherwise.
            int columnCount = LayoutConfig.getInstance().landItemNum() <= 5 ? 4 : 5;
            binding.rvTabs.setLayoutManager(new GridLayoutManager(itemView.getContext(), columnCount));
            RecyclerView.ItemDecoration decoration = createItemDecoration();
            binding.rvTabs.addItemDecoration(decoration);
            adapter.register(TabEntity.class, new TabAdapter().withPlaySourceTracker(getPlaySourceTracker().append("音乐专区")));

            binding.viewMore.setOnClickListener(this::onMoreClick);
        }

        /**
         * Relies on tabEntityGroup, which bindTabGroup sets; the new fragment gets a tracker path
         * ending in the group title plus "/更多".
         */
        private void onMoreClick(View view) {
            Bundle bundle = new Bundle();
            bundle.putSerializable("PlaySourceTrackerEvent", getPlaySourceTracker().append(tabEntityGroup.title.concat("/更多")));
            FragmentLauncher.startFragment(CatalogueTabFragment.class, bundle);
            AutoTraceUtils.traceClick(tabEntityGroup.title, "更多", "", "音乐专区");
        }

        public void bindTabGroup(TabEntityGroup tabEntityGroup) {
            // A null group is ignored and the holder keeps showing its previous content.
            if (tabEntityGroup == null) {
                return;
            }
            this.tabEntityGroup = tabEntityGroup;
            binding.tvTitle.setText(tabEntityGroup.title);
            tabs = tabEntityGroup.tabs;
            // Also replaces the binder-wide tabList, as its own comment describes.
            tabList = tabs;
            adapter.setItems(tabs);
            adapter.notifyDataSetChanged();
        }

        /**
         * Compares by identity and returns 0 when the tab is not found, the same result as for the
         * first tab.
         */
        public int indexOfTab(TabEntity tab) {
            int index = 0;
            for (int i = 0; i < tabs.size(); i++) {
                if (tabs.get(i) == tab) {
                    index = i;
                    break;
                }
            }
            return index;
        }

        public List<TabEntity> getVisibleTabs() {
            List<TabEntity> tabEntityList = null;
            // Child i of the grid is paired with tab i, so this relies on attached children lining
            // up with list positions from 0. Returns null when the adapter is empty, otherwise a
            // list that may be empty.
            int count = adapter.getItemCount();
            if (count > 0) {
                tabEntityList = new ArrayList<>();
                for (int i = 0; i < count; i++) {
                    View child = binding.rvTabs.getChildAt(i);
                    if (ViewTouchHelper.isViewVisible(child, visibleRect)) {
                        tabEntityList.add(tabs.get(i));
                    }
                }
            }
            return tabEntityList;
        }

        private RecyclerView.ItemDecoration createItemDecoration() {
            return new RecyclerView.ItemDecoration() {
                @Override
                public void getItemOffsets(@NonNull Rect outRect, @NonNull View view,
                                           @NonNull RecyclerView parent, @NonNull RecyclerView.State state) {
                    // Every tab gets the same horizontal margin on both sides and none vertically,
                    // so neighbouring tabs are separated by twice that margin.
                    outRect.set(view.getContext().getResources().getDimensionPixelSize(R.dimen.home_rec_item_margin_hor),
                            0,
                            view.getContext().getResources().getDimensionPixelSize(R.dimen.home_rec_item_margin_hor),
                            0);
                }
            };
        }

        public int getTabCount() {
            return tabs.size();
        }
    }
}
