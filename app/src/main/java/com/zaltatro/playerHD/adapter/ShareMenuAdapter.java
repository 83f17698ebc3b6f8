/*
 * Draws the items of a menu, held by the MenuAdapter base class, as plain TextView rows with each
 * item's icon to the left of its title.
 */
package com.zaltatro.playerHD.adapter;

import android.content.Context;
import android.view.Gravity;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.zaltatro.android.common.adapter.MenuAdapter;

/**
 * The share targets of a menu as list rows: the item's icon left of its title; getItem gives the
 * MenuItem.
 */
public class ShareMenuAdapter extends MenuAdapter {

    private final Context context;

    public ShareMenuAdapter(Context context, Menu menu) {
        super(context, menu);
        this.context = context;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        // The old view is reused only when it is a TextView. Otherwise the row is built in code,
        // so no layout is inflated.
        TextView row = convertView instanceof TextView ? (TextView) convertView : new TextView(context);
        MenuItem item = (MenuItem) getItem(position);
        // Converts 12 dp to pixels: a density of 2.0 gives 24 px, used for all four paddings and
        // for the gap between the icon and the text.
        int pad = (int) (12 * context.getResources().getDisplayMetrics().density);
        row.setPadding(pad, pad, pad, pad);
        row.setGravity(Gravity.CENTER_VERTICAL);
        row.setCompoundDrawablePadding(pad);
        row.setText(item.getTitle());
        row.setCompoundDrawablesWithIntrinsicBounds(item.getIcon(), null, null, null);
        return row;
    }
}
