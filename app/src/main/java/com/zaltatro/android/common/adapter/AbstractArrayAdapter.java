package com.zaltatro.android.common.adapter;

import java.util.List;

/**
 * The list adapter of BaseListAdapter under the name these list pages use.
 */
public abstract class AbstractArrayAdapter<T> extends BaseListAdapter<T> {

    public AbstractArrayAdapter() {
    }

    public AbstractArrayAdapter(List<T> data) {
        super(data);
    }
}
