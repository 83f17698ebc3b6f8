package com.zaltatro.android.common.adapter;

import java.util.List;

/**
 * The list adapter of BaseListAdapter under the name these list pages use.
 */
public abstract class AbstractListAdapter<T> extends BaseListAdapter<T> {

    public AbstractListAdapter() {
    }

    public AbstractListAdapter(List<T> data) {
        super(data);
    }
}
