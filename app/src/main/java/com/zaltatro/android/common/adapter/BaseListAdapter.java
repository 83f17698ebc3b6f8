package com.zaltatro.android.common.adapter;

import android.widget.BaseAdapter;

import java.util.ArrayList;
import java.util.List;

/**
 * A list adapter over a list of items of one type; subclasses draw the rows. The list is the
 * adapter's own: setData replaces it, clearData empties it. Callers redraw with
 * notifyDataSetChanged.
 */
public abstract class BaseListAdapter<T> extends BaseAdapter {

    protected List<T> dataList = new ArrayList<>();

    public BaseListAdapter() {
    }

    /** Starts with the given items (the list is kept, not copied). */
    public BaseListAdapter(List<T> data) {
        setData(data);
    }

    public void setData(List<T> data) {
        dataList = data != null ? data : new ArrayList<T>();
    }

    /** Replaces the items and redraws. */
    public void setNewData(List<T> data) {
        setData(data);
        notifyDataSetChanged();
    }

    /** Puts the items in at position (at the end when position is past it). */
    public void insertData(int position, List<T> items) {
        if (items != null) {
            dataList.addAll(Math.max(0, Math.min(position, dataList.size())), items);
        }
    }

    public List<T> getDataList() {
        return dataList;
    }

    /** The items as an ArrayList (the list itself when it is one, else a copy). */
    public ArrayList<T> getData() {
        return dataList instanceof ArrayList ? (ArrayList<T>) dataList : new ArrayList<T>(dataList);
    }

    /** Puts the items after the ones there. */
    public void addData(List<T> items) {
        if (items != null) {
            dataList.addAll(items);
        }
    }

    /** Drops the item at position (nothing outside the list). */
    public void removeItem(int position) {
        if (position >= 0 && position < dataList.size()) {
            dataList.remove(position);
        }
    }

    public void removeData(int position) {
        removeItem(position);
    }

    public void clearData() {
        dataList.clear();
    }

    @Override
    public int getCount() {
        return dataList.size();
    }

    /** The item at position, or null outside the list. */
    @Override
    public T getItem(int position) {
        return position >= 0 && position < dataList.size() ? dataList.get(position) : null;
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    private boolean editMode;

    /** Rows show their check boxes (the list is in edit / multi-select mode). */
    public void setEditMode(boolean editMode) {
        this.editMode = editMode;
    }

    public boolean isEditMode() {
        return editMode;
    }

    public boolean isMultiSelectMode() {
        return editMode;
    }

    public boolean isSelectMode() {
        return editMode;
    }
}
