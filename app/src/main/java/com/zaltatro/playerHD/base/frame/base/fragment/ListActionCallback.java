package com.zaltatro.playerHD.base.frame.base.fragment;

import android.view.MenuItem;
import android.view.View;
import android.widget.ListView;

/**
 * The list callback under its short name; the same as ListDelegate.ListActionCallback. Pages
 * written against it may answer under the older names (onListItemSelected, onListItemLongClick,
 * onContextMenuItemClick), which the delegate's calls reach.
 */
public interface ListActionCallback extends ListDelegate.ListActionCallback {

    default void onItemClick(ListView l, View v, int position, long id) {
    }

    default void onListItemSelected(int position) {
    }

    default boolean onListItemLongClick(int position) {
        return false;
    }

    default void onContextMenuItemClick(MenuItem item, int position, View view) {
    }

    @Override
    default void onItemSelected(int position) {
        onListItemSelected(position);
    }

    @Override
    default boolean onItemLongClick(int position) {
        return onListItemLongClick(position);
    }

    @Override
    default void onMenuItemClick(MenuItem item, int position, View view) {
        onContextMenuItemClick(item, position, view);
    }

    @Override
    default void onListItemClick(ListView l, View v, int position, long id) {
        onItemClick(l, v, position, id);
    }
}
