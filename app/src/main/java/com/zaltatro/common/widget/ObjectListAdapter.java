package com.zaltatro.common.widget;

import android.widget.BaseAdapter;

import com.zaltatro.common.app.KGCommonApplication;
import com.zaltatro.common.utils.KGLog;

import java.util.ArrayList;
import java.util.List;

/**
 * 持有对象列表的适配器基类，统一封装了对列表对象的增删改查操作。
 */
public abstract class ObjectListAdapter<T> extends BaseAdapter {
    /**
     * No mutator here calls notifyDataSetChanged, so callers must notify the view themselves.
     * items starts non-null and no shown method reassigns it.
     */
    protected ArrayList<T> items = new ArrayList<T>();

    public ObjectListAdapter() {}

    /**
     * Insert one item into the existing list at the given position.
     *
     * @param item
     *            The new item to insert into the list.
     */
    public void insertItem(int position, T item) {
        checkUiThread();

        // 做边界限制(对象对于边界的限制)
        if (position < 0 || position > items.size() || item == null)
            return;

        // Valid positions are 0..size inclusive, and size appends. A null item is ignored.
        items.add(position, item);
    }

    public void insertItems(int position, List<T> list) {
        checkUiThread();

        if (position < 0 || position > items.size() || list == null || list.size() <= 0)
            return;

        items.addAll(position, list);
    }

    public void addItem(T item) {
        checkUiThread();

        if (item == null)
            return;

        items.add(item);
    }

    public void addItems(List<T> list) {
        checkUiThread();

        if (list == null || list.size() <= 0)
            return;
        items.addAll(list);
    }

    public void addItemArray(T[] ts) {
        checkUiThread();

        if (ts == null || ts.length <= 0)
            return;
        // 遍历该数组向列表增加项目
        for (T item : ts) {
            // Null elements are added here, unlike addItem, which ignores null.
            items.add(item);
        }
    }
    // 调试模式下，非主线程修改列表内容时抛出异常
    protected void checkUiThread() {
        // The check runs only in debug builds. Release builds allow mutation from any thread.
        if (KGLog.isDebug() && Thread.currentThread() != KGCommonApplication.getMainThread()) {
            throw new RuntimeException("Make sure the content of your adapter is modified from UI thread");
        }
    }

    public void clearItems() {
        checkUiThread();
        items.clear();
    }

    // 获取目前适配器Item数量信息
    @Override public int getCount() {
        if (items == null)
            return 0;

        return items.size();
    }

    @Override public T getItem(int position) {
        if (position < 0 || position >= items.size())
            return null;
        return items.get(position);
    }

    @Override public long getItemId(int position) {
        // The id is just the position, so ids change when items are inserted or removed.
        return position;
    }

    /**
     * Get the items used by the adapter.
     *
     * @return The items used by the adapter held by the adapter.
     */
    public ArrayList<T> getItems() {
        // Returns the live list. Changes made through it skip checkUiThread.
        return items;
    }

    public ArrayList<T> copyItems() {
        // A shallow copy: the list is new, but the elements are shared.
        return (ArrayList<T>) getItems().clone();
    }

    public void removeItemAt(int position) {
        checkUiThread();
        // 先检查传进来的索引值，是否有效，再执行移除操作
        if (position >= 0 && position < items.size()) {
            items.remove(position);
        }
    }

    public void removeItem(T item) {
        checkUiThread();
        if (item != null) {
            // Removes only the first element equal to item.
            items.remove(item);
        }
    }

    public void removeItems(List<T> list) {
        checkUiThread();

        if (list != null && list.size() > 0) {
            // removeAll drops every occurrence of each element in list.
            items.removeAll(list);
        }
    }

    abstract public T[] toArray();

    public ObjectListAdapter(List<T> items) {
        // The field initializer runs first, so items exists here. Constructing on a non-main
        // thread throws in debug builds.
        setItems(items);
    }

    public ObjectListAdapter(T[] items) {
        setItemArray(items);
    }
    /**
     * Set the items used by the adapter.
     *
     * @param list
     *            The items used by the adapter.
     */
    public void setItems(List<T> list) {
        checkUiThread();

        // Passing the adapter's own list would otherwise clear it before copying, leaving it
        // empty.
        if (items == list) {
            return;
        }

        items.clear();

        if (list != null) {
            items.addAll(list);
        }
    }

    /**
     * Set the items used by the adapter.
     *
     * @param ts
     *            An array of items used by the adapter.
     * @see #ObjectListAdapter(Object[])
     */
    public void setItemArray(T[] ts) {
        checkUiThread();

        // No same-instance check is needed here, because an array is never the backing list.
        items.clear();

        if (ts != null) {
            for (T item : ts) {
                items.add(item);
            }
        }
    }


}
