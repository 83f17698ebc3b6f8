/*
 * A modal list popup with three fixed rows. The listener setter wraps the popup's item clicks so
 * that each click first closes the popup and then passes the clicked row's index on.
 */
package com.zaltatro.android.app.player;

import android.content.Context;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.ListPopupWindow;

import com.zaltatro.playerHD.R;

/**
 * The player's singer-portrait menu: 0 search a portrait, 1 portrait full screen on/off,
 * 2 report a wrong portrait; a pick closes it and goes to the listener.
 */
public class PlayerMoreMenu extends ListPopupWindow {

    public interface OnItemSelectedListener {
        void onItemSelected(int position);
    }

    public PlayerMoreMenu(Context context) {
        super(context);
        // The array order sets the positions the listener receives (0, 1, 2), so reordering these
        // strings changes what each index means to callers.
        setAdapter(new ArrayAdapter<String>(context, android.R.layout.simple_list_item_1, new String[]{
                context.getString(R.string.player_more_search_avatar),
                context.getString(R.string.player_more_avatar_full_screen),
                context.getString(R.string.player_more_avatar_error)}));
        // Modal makes the popup take focus while it shows, so keys such as back go to it rather
        // than to the window behind.
        setModal(true);
    }

    /**
     * There is one item click listener, so calling this again replaces the earlier listener.
     */
    public void setOnItemSelectedListener(final OnItemSelectedListener listener) {
        setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // The popup is dismissed before the listener runs, so the listener acts with the
                // menu already closed.
                dismiss();
                listener.onItemSelected(position);
            }
        });
    }
}
