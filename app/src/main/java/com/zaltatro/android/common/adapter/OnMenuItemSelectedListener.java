package com.zaltatro.android.common.adapter;

/** The quick menu listener under the name the search result rows use. */
public interface OnMenuItemSelectedListener extends OnMenuItemListener {
}
