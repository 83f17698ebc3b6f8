package com.zaltatro.android.common.adapter;

/** The row menu click listener under the name the local music rows use. */
public interface OnMenuItemClickListener extends MenuListener {
}
