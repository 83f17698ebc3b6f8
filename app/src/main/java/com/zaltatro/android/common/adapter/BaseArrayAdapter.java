package com.zaltatro.android.common.adapter;

import java.util.List;

/**
 * The list adapter of BaseListAdapter under the name these list pages use.
 */
public abstract class BaseArrayAdapter<T> extends BaseListAdapter<T> {

    public BaseArrayAdapter() {
    }

    public BaseArrayAdapter(List<T> data) {
        super(data);
    }
}
