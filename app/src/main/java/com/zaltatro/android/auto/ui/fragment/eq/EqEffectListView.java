/*
 * Defines what an equalizer effect list view must provide: its EqModeItem entries by list or
 * position, creating and binding an item view for each position, and selecting an item by position
 * or clearing the selection.
 */
package com.zaltatro.android.auto.ui.fragment.eq;

import android.view.View;
import android.view.ViewGroup;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

import java.util.List;

import skin.Refreshable;

public interface EqEffectListView extends Refreshable {
    @NotNull List<EqModeItem> getItems();

    @NotNull View createItemView(int position, @Nullable ViewGroup parent);

    @NotNull EqModeItem getItem(int position);

    void refresh();

    void selectItem(int position);

    void clearSelection();

    void bindItemView(@Nullable View view, int position);
}
