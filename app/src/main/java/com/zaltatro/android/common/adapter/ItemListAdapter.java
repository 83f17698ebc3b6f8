package com.zaltatro.android.common.adapter;

import java.util.List;

/**
 * The list adapter of BaseListAdapter under the name these list pages use.
 */
public abstract class ItemListAdapter<T> extends BaseListAdapter<T> {

    public ItemListAdapter() {
    }

    public ItemListAdapter(List<T> data) {
        super(data);
    }
}
