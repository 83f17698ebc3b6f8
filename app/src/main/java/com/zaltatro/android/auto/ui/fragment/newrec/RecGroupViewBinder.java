/*
 * Shows one resource group per list row inside a data view that each subclass builds, and answers
 * exposure queries for that row. Binding stores a weak reference to the holder under its adapter
 * position; buildChildItems and getSpanCount look the holder up by that position to read what the
 * view currently shows. Header and child cards carry the group's module id, name and data source.
 * A play-source tracker is created lazily or injected, and subclasses pass it to each item view
 * they create.
 */
package com.zaltatro.android.auto.ui.fragment.newrec;

import android.content.Context;
import android.util.SparseArray;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.recyclerview.widget.RecyclerView;

import app.evmedor.PlaySourceTracker2;

import com.zaltatro.android.auto.entity.CategoryItem;
import com.zaltatro.android.auto.entity.ResourceTypeMapper;
import com.zaltatro.android.auto.ScreenDensityHelper;
import com.zaltatro.android.common.widget.CardItem;
import com.zaltatro.android.common.widget.Exposable;
import com.zaltatro.android.widget.home.HomeBaseDataView;
import com.zaltatro.ultimatetv.entity.ResourceGroup;
import com.zaltatro.ultimatetv.entity.ResourceInfo;

import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.List;

import me.drakeet.multitype.ItemViewBinder;

/**
 * 资源组的展示，每项使用自定义view
 */
public abstract class RecGroupViewBinder extends ItemViewBinder<ResourceGroup, RecGroupViewBinder.GroupViewHolder> implements Exposable {

    /**
     * Weak so recycled holders can be collected; a missing or cleared entry makes the exposure
     * methods return null or 0.
     */
    private SparseArray<WeakReference<GroupViewHolder>> holderRefs = new SparseArray<>(1);

    /**
     * Reads the child's bundle: types 1 and 3 each map to a fixed label, while any other type, a
     * missing key or no bundle gives an empty string.
     */
    private String getPlaylistTypeName(ResourceInfo resourceInfo) {
        if (resourceInfo.getBundle() != null && resourceInfo.getBundle().containsKey("KEY_PLAYLIST_TYPE")) {
            int type = resourceInfo.getBundle().getInt("KEY_PLAYLIST_TYPE");
            if (type == 1) {
                return "时刻歌单";
            } else if (type == 3) {
                return "设备歌单";
            }
        }
        return "";
    }

    /**
     * For a category item the first group's source is used, empty when it has no groups; a
     * ResourceInfo gives its own source, and other types or null give an empty string.
     */
    @Nullable
    @Override
    public String getDataSource(@Nullable Object itemData) {
        if (itemData == null) {
            return "";
        }
        String dataSource = "";
        if (itemData instanceof ResourceGroup) {
            dataSource = ((ResourceGroup) itemData).dataSource;
        } else if (itemData instanceof CategoryItem) {
            if (!((CategoryItem) itemData).getGroupList().isEmpty()) {
                dataSource = ((CategoryItem) itemData).getGroupList().get(0).getDataSource();
            }
        } else if (itemData instanceof ResourceInfo) {
            return ((ResourceInfo) itemData).getDataSource();
        }
        return dataSource;
    }

    /**
     * Cards are numbered from one within the view's data: if the first visible child sits at index
     * 4, the cards get 5, 6 and so on, because displayIndex is pre-incremented. Returns null when
     * no live holder is stored for this position or nothing is visible.
     */
    @Override
    public @Nullable List<CardItem> buildChildItems(@Nullable Object itemData, int position) {
        if (itemData instanceof ResourceGroup) {
            if (holderRefs.get(position) == null || holderRefs.get(position).get() == null) {
                return null;
            }
            List<ResourceInfo> visibleChildInfoList = holderRefs.get(position).get().dataView.getVisibleChildInfoList();
            if (visibleChildInfoList == null || visibleChildInfoList.isEmpty()) {
                return null;
            }
            int displayIndex = holderRefs.get(position).get().dataView.indexOfInfo(visibleChildInfoList.get(0));
            List<CardItem> list = new ArrayList<>(visibleChildInfoList.size());
            for (ResourceInfo resourceInfo : visibleChildInfoList) {
                CardItem cardItem = new CardItem(
                        getModuleId(itemData),
                        ((ResourceGroup) itemData).name,
                        ResourceTypeMapper.mapType(resourceInfo.getResourceType()),
                        resourceInfo.resourceId,
                        ++displayIndex,
                        resourceInfo.resourceName,
                        getPlaylistTypeName(resourceInfo),
                        getDataSource(itemData)
                );
                list.add(cardItem);
            }
            return list;
        }
        return null;
    }

    /**
     * Typed after the first child, with blank resource id, name and label and index 0; a group
     * with no children gives null.
     */
    @Override
    public @Nullable CardItem buildHeaderItem(@Nullable Object itemData, int position) {
        if (itemData instanceof ResourceGroup) {
            ResourceGroup group = ((ResourceGroup) itemData);
            if (group.getInfoList() == null || group.getInfoList().isEmpty()) {
                return null;
            }
            return new CardItem(
                    getModuleId(itemData),
                    ((ResourceGroup) itemData).name,
                    ResourceTypeMapper.mapType(group.getInfoList().get(0).getResourceType()),
                    "",
                    0,
                    "",
                    "",
                    getDataSource(itemData)
            );
        }
        return null;
    }

    @Override
    public String getModuleId(@Nullable Object itemData) {
        if (itemData instanceof ResourceGroup) {
            return ((ResourceGroup) itemData).moduleId;
        }
        return null;
    }

    /**
     * Uses the bound view's item count, or 0 when no live holder is stored for this position.
     */
    @Override
    public int getSpanCount(@Nullable Object itemData, int position) {
        if (itemData instanceof ResourceGroup) {
            if (holderRefs.get(position) == null || holderRefs.get(position).get() == null) {
                return 0;
            }
            return holderRefs.get(position).get().dataView.getItemCount();
        }
        return 0;
    }

    private PlaySourceTracker2 playSourceTracker;

    /**
     * Created on the first call when nothing was injected.
     */
    public PlaySourceTracker2 getPlaySourceTracker() {
        if (playSourceTracker == null) playSourceTracker = new PlaySourceTracker2();
        return playSourceTracker;
    }

    /**
     * Stored before binding so exposure lookups for this position find the newest holder,
     * replacing any older entry.
     */
    @Override
    protected void onBindViewHolder(@NonNull GroupViewHolder holder, @NonNull ResourceGroup item) {
        holderRefs.put(getPosition(holder), new WeakReference<>(holder));
        holder.bind(item, getPosition(holder));
    }

    @NonNull
    @Override
    protected GroupViewHolder onCreateViewHolder(@NonNull LayoutInflater inflater, @NonNull ViewGroup parent) {
        if (ScreenDensityHelper.isInitialized()) {
            ScreenDensityHelper.refreshContextDensity(parent.getContext());
        }
        return new GroupViewHolder(createItemView(parent.getContext()));
    }

    /**
     * The cast requires createItemView to return a HomeBaseDataView; any other view throws
     * ClassCastException here.
     */
    public class GroupViewHolder extends RecyclerView.ViewHolder {
        private HomeBaseDataView dataView;

        public GroupViewHolder(@NonNull View itemView) {
            super(itemView);
            dataView = (HomeBaseDataView) itemView;
        }

        public void bind(ResourceGroup resourceGroup, int position) {
            dataView.updateData(resourceGroup, position);
        }
    }

    protected abstract View createItemView(Context context);

    /**
     * Returns this for chaining; views already created were given the previous tracker, so set it
     * before holders are created.
     */
    public RecGroupViewBinder setPlaySourceTracker(PlaySourceTracker2 playSourceTrackerEvent) {
        this.playSourceTracker = playSourceTrackerEvent;
        return this;
    }
}
