package com.zaltatro.android.common.adapter;

/** The row menu click listener under the name the local song list uses. */
public interface OnQuickMenuItemClickListener extends MenuListener {
}
