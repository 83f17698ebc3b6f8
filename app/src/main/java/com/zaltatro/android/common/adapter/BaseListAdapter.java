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

    public List<T> getDataList() {
        return dataList;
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
}
