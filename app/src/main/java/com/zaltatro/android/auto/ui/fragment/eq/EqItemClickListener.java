/*
 * Callback that receives the position and view of a clicked list item.
 */
package com.zaltatro.android.auto.ui.fragment.eq;

import android.view.View;

import org.jetbrains.annotations.NotNull;

public interface EqItemClickListener {
    void onItemClick(int position, @NotNull View view);
}
