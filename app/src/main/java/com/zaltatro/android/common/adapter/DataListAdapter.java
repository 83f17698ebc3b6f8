package com.zaltatro.android.common.adapter;

import java.util.List;

/**
 * The list adapter of BaseListAdapter under the name these list pages use.
 */
public abstract class DataListAdapter<T> extends BaseListAdapter<T> {

    public DataListAdapter() {
    }

    public DataListAdapter(List<T> data) {
        super(data);
    }
}
