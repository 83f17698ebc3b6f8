package com.zaltatro.android.auto.entity;

import java.util.List;

/**
 * The rows of the KTV home (resource groups), as the server sent them.
 */
public class KtvCategoryResult {
    public final List<Object> list;

    public KtvCategoryResult(List<Object> list) {
        this.list = list;
    }
}
