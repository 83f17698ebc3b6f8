package com.zaltatro.common.widget;

import com.zaltatro.common.utils.UiThreadUtil;
import com.zaltatro.common.widget.recyclerview.KGRecyclerView;

import java.util.ArrayList;
import java.util.List;

/**
 * A RecyclerListAdapter holds a list of items shown in a KGRecyclerView.
 */
public abstract class RecyclerListAdapter<T> extends KGRecyclerView.Adapter {

    /**
     * The items used by the adapter.
     */
    protected ArrayList<T> items = new ArrayList<T>();

    /**
     * No mutator below calls a notify method, so callers refresh the KGRecyclerView themselves.
     */
    abstract public T[] toArray();

    /**
     * Create a new RecyclerListAdapter that initially contains no items.
     */
    public RecyclerListAdapter() {
    }

    /**
     * Create a new RecyclerListAdapter with an initial set of items.
     * 
     * @param items
     *            A list containing the items used by the adapter.
     */
    public RecyclerListAdapter(List<T> items) {
        // The field initializer runs first, so items exists, and setItems runs checkUiThread
        // during construction.
        setItems(items);
    }

    /**
     * Create a new RecyclerListAdapter with an initial set of items.
     * 
     * @param items
     *            An array containing the items used by the adapter.
     */
    public RecyclerListAdapter(T[] items) {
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
     * @see #RecyclerListAdapter(Object[])
     */
    public void setItemArray(T[] ts) {
        checkUiThread();

        items.clear();

        if (ts != null) {
            for (T item : ts) {
                // Null elements are copied as-is, unlike addItem, which ignores null.
                items.add(item);
            }
        }
    }

    /**
     * Insert an item into the existing list at the given position.
     * 
     * @param position
     *            The index at which the item is inserted.
     */
    public void insertItem(int position, T item) {
        checkUiThread();

        if (position < 0 || position > items.size() || item == null)
            return;

        // Valid positions are 0..size inclusive, and size appends. Out-of-range positions and null
        // items are ignored.
        items.add(position, item);
    }

    public void insertItems(int position, List<T> list) {
        checkUiThread();

        if (position < 0 || position > items.size() || list == null || list.size() <= 0)
            return;

        items.addAll(position, list);
    }

    /**
     * Add an item to the rear of the existing list.
     * 
     * @param item
     *            The item to add.
     */
    public void addItem(T item) {
        checkUiThread();

        if (item == null)
            return;

        items.add(item);
    }

    /**
     * Add items to the rear of the existing list.
     * 
     * @param list
     *            The items to add.
     */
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

        for (T item : ts) {
            items.add(item);
        }
    }

    /**
     * Clear all items from the adapter's list of items.
     */
    public void clearItems() {
        checkUiThread();
        items.clear();
    }

    @Override
    public int getItemCount() {
        if (items == null)
            return 0;

        return items.size();
    }

    public T getItem(int position) {
        if (position < 0 || position >= items.size())
            return null;
        return items.get(position);
    }

    @Override
    public long getItemId(int position) {
        // The id is the position, so ids are not stable across inserts or removals.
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

    /**
     * Get the items copy used by the adapter. this is a copy.
     *
     * @return The items used copy by the adapter.
     */
    public ArrayList<T> copyItems() {
        // A shallow copy: the list is new, but the elements are shared.
        return (ArrayList<T>) getItems().clone();
    }

    // remove items from adapter
    public void removeItemAt(int position) {
        checkUiThread();

        if (position < 0 || position >= items.size())
            return;
        items.remove(position);
    }

    public void removeItem(T item) {
        checkUiThread();

        if (item == null)
            return;
        // Removes only the first element equal to item.
        items.remove(item);
    }

    protected void checkUiThread() {
        UiThreadUtil.checkUiThread();
    }
}
