package com.zaltatro.android.common.adapter;

import java.util.List;

/**
 * The list adapter of BaseListAdapter under the name these list pages use.
 */
public abstract class AbstractKGAdapter<T> extends BaseListAdapter<T> {

    public AbstractKGAdapter() {
    }

    public AbstractKGAdapter(List<T> data) {
        super(data);
    }
}
