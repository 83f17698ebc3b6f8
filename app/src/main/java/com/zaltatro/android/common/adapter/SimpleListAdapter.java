package com.zaltatro.android.common.adapter;

import java.util.List;

/**
 * The list adapter of BaseListAdapter under the name the radio title list uses.
 */
public abstract class SimpleListAdapter<T> extends BaseListAdapter<T> {

    public SimpleListAdapter() {
    }

    public SimpleListAdapter(List<T> data) {
        super(data);
    }
}
