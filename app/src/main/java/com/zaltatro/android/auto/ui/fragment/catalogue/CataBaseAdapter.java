/*
 * Renders each ResourceGroup row as one HomeBaseDataView, supplied by the subclass, and implements
 * Exposable so each row can be turned into CardItems for exposure reporting. onCreateViewHolder
 * wraps the view from createItemView in a DataHolder. onBindViewHolder then stores a weak
 * reference to that holder under its adapter position and passes the group to the view's
 * updateData. buildChildItems and getSpanCount look the holder up by that position, so they return
 * null or 0 for a position with no bound holder or a collected one. A tracker set through
 * setPlaySourceTrackerEvent reaches subclasses through getPlaySourceEvent when they create item
 * views.
 */
package com.zaltatro.android.auto.ui.fragment.catalogue;

import android.content.Context;
import android.util.SparseArray;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.recyclerview.widget.RecyclerView;

import com.zaltatro.android.auto.entity.CategoryItem;
import com.zaltatro.android.auto.entity.ResourceTypeMapper;
import com.zaltatro.android.common.widget.CardItem;
import com.zaltatro.android.common.widget.Exposable;
import com.zaltatro.android.widget.home.HomeBaseDataView;
import com.zaltatro.ultimatetv.entity.ResourceGroup;
import com.zaltatro.ultimatetv.entity.ResourceInfo;

import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.List;

import me.drakeet.multitype.ItemViewBinder;
import app.evmedor.PlaySourceTracker2;

public abstract class CataBaseAdapter extends ItemViewBinder<ResourceGroup, CataBaseAdapter.DataHolder> implements Exposable {

    /**
     * Maps adapter position to the holder last bound there. The references are weak, so this
     * binder does not keep holders alive. The initial capacity of 1 grows as positions are added.
     */
    private SparseArray<WeakReference<DataHolder>> holderRefs = new SparseArray<>(1);
    private PlaySourceTracker2 playSourceTrackerEvent;

    /**
     * A null input, an unknown type, or a CategoryItem with no children gives an empty string. A
     * CategoryItem otherwise reports its first child's data source.
     */
    @Override
    public String getDataSource(@Nullable Object o) {
        if (o == null) {
            return "";
        }
        if (o instanceof ResourceGroup) {
            return ((ResourceGroup) o).dataSource;
        } else if (o instanceof CategoryItem) {
            CategoryItem mItem = (CategoryItem) o;
            if (mItem.getItems().isEmpty()) {
                return "";
            } else {
                return mItem.getItems().get(0).getDataSource();
            }
        } else if (o instanceof ResourceInfo) {
            return ((ResourceInfo) o).getDataSource();
        } else {
            return "";
        }
    }

    @org.jetbrains.annotations.Nullable
    @Override
    public List<CardItem> buildChildItems(@org.jetbrains.annotations.Nullable Object o, int adapterPosition) {
        List<CardItem> list = null;
        DataHolder dataHolder = holderRefs.get(adapterPosition) != null ? holderRefs.get(adapterPosition).get() : null;
        if (o instanceof ResourceGroup && dataHolder != null) {
            List<ResourceInfo> currentList = dataHolder.dataView.getVisibleChildInfoList();
            if (currentList != null && !currentList.isEmpty()) {
                int index = dataHolder.dataView.indexOfInfo(currentList.get(0));
                list = new ArrayList<>(currentList.size());
                for (ResourceInfo info : currentList) {
                    index++;
                    list.add(new CardItem(
                            getModuleId(o),
                            ((ResourceGroup) o).name,
                            ResourceTypeMapper.mapType(info.getResourceType()),
                            info.resourceId,
                            index,
                            info.resourceName,
                            "", info.dataSource));
                }
            }
        }
        return list;
    }

    @org.jetbrains.annotations.Nullable
    @Override
    public CardItem buildHeaderItem(@org.jetbrains.annotations.Nullable Object o, int position) {
        if (o instanceof ResourceGroup) {
            ResourceGroup group = (ResourceGroup) o;
            if (group.getInfoList() != null && !group.getInfoList().isEmpty()) {
                ResourceInfo info = group.getInfoList().get(0);
                return new CardItem(
                        getModuleId(o),
                        group.name,
                        ResourceTypeMapper.mapType(info.getResourceType()),
                        "",
                        0,
                        "",
                        "", getDataSource(o));
            }
        }
        return null;
    }

    @Override
    public String getModuleId(@Nullable Object o) {
        if (o instanceof ResourceGroup) {
            return ((ResourceGroup) o).moduleId;
        }
        return null;
    }

    @Override
    public int getSpanCount(@Nullable Object o, int adapterPosition) {
        DataHolder dataHolder = holderRefs.get(adapterPosition) != null ? holderRefs.get(adapterPosition).get() : null;
        if (o instanceof ResourceGroup && dataHolder != null) {
            return dataHolder.dataView.getItemCount();
        }
        return 0;
    }

    @Override
    protected void onBindViewHolder(@NonNull DataHolder holder, @NonNull ResourceGroup item) {
        // Records the holder under its position so buildChildItems and getSpanCount can reach
        // its data view.
        holderRefs.put(getPosition(holder), new WeakReference<>(holder));
        // The adapter position is passed on as the second argument of the view's updateData.
        holder.bind(item, getPosition(holder));
    }

    @NonNull
    @Override
    protected DataHolder onCreateViewHolder(@NonNull LayoutInflater inflater, @NonNull ViewGroup parent) {
        return new DataHolder(createItemView(parent.getContext()));
    }

    /**
     * Must return a HomeBaseDataView, because the DataHolder constructor casts to that type and
     * would throw ClassCastException otherwise.
     */
    protected abstract View createItemView(Context context);

    public class DataHolder extends RecyclerView.ViewHolder {

        private HomeBaseDataView dataView;

        public DataHolder(@NonNull View itemView) {
            super(itemView);
            dataView = (HomeBaseDataView) itemView;
        }

        public void bind(ResourceGroup resourceGroup, int position) {
            dataView.updateData(resourceGroup, position);
        }

    }

    /**
     * Returns this binder so the call can be chained where it is registered. The tracker only
     * reaches item views created after it is set.
     */
    public ItemViewBinder<ResourceGroup, DataHolder> setPlaySourceTrackerEvent(PlaySourceTracker2 playSourceTrackerEvent) {
        this.playSourceTrackerEvent = playSourceTrackerEvent;
        return this;
    }

    public PlaySourceTracker2 getPlaySourceEvent() {
        return playSourceTrackerEvent;
    }
}
